/*
 * Hook that logs in on demand; its result becomes the calling thread's client security context.
 */
package com.tellabex.rmi;

public interface SaRmiClientLoginCallback {

  /**
   * Executes the login callback.  The returned object becomes the security
   * context of the current thread in the SaRmiClientLoginManager.
   *
   * @return Object security context.
   */
  public Object executeLogin(Object provider);
}
