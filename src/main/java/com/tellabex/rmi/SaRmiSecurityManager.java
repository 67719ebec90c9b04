/*
 * Server-side, per-thread holder of the caller's SaIRmiUser, set as each incoming call is
 * unmarshalled.
 */
package com.tellabex.rmi;

public class SaRmiSecurityManager{
  private static ThreadLocal m_users = new ThreadLocal();

  /**
   * Null on any thread that has not yet received a call context.
   */
  public static SaIRmiUser getSecurityContext(){
    return (SaIRmiUser)m_users.get();
  }

  public static synchronized void setSecurityContext(SaIRmiUser context){
    m_users.set(context);
  }

}
