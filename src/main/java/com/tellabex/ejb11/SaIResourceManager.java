/*
 * Contract for resource managers: they take a user, a password and a CONTAINER or APPLICATION
 * authentication type, then hand out the resource.
 */
package com.tellabex.ejb11;

public interface SaIResourceManager
{
    static public final int CONTAINER=0;
    static public final int APPLICATION=1;

    public void setAuthenticationType(int authType);
    public void setUser(String user);
    public void setPassword(String pwd);
    public Object getResource();

}
