package com.tellabex.ejb11.resources;

/**
 *  Any object responding to a JNDI lookup for a resource
 * should implement this interface. This interface provides methods to 
 * set the authentication types and information.
 *
 */

public interface SaIResourceAuthentication {

    /** The authentication is done by the container. */
    public static final int CONTAINER   = 0;

    /** The authentication is done by the application. */
    public static final int APPLICATION = 1;

    /**
     * This method sets the authentication type for a resource.
     *
     * @param authType Authentication type - either
     * CONTAINER or APPLICATION.
     */
    public void setAuthenticationType(int authType);

    /**
     * This method sets the password for this connection.
     * 
     * @param password Password
     */
    public void setPassword(String password);
    
    /**
     * This method sets the username for this connection.
     *
     * @param username username
     */
    public void setUser(String username);

} // end interface
