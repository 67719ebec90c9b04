/*
 * Holds the client-side security context per thread; SaUnicastRef writes it into every outgoing
 * call. getSecurityContext fills the context lazily, from the thread's login callback if one is
 * set, else with a default SaRmiUser named after the user.name property. Once the context is
 * non-null, the callback is no longer consulted. So setLoginCallback must come before the thread's
 * first call, unless setContext resets the context.
 */
package com.tellabex.rmi;

public class SaRmiClientLoginManager {

  /**
   * Per-thread context; once set, it is reused by every later call on that thread.
   */
  private static ThreadLocal m_context = new ThreadLocal();
  private static ThreadLocal m_callback = new ThreadLocal();

  public SaRmiClientLoginManager(){
  }

  /**
   * Returns the current login info associated with the current thread.  If it
   * doesn't exist it will call the login callback if it exists.  If that doesn't
   * exist it will set the security context to the system user, currently the java
   * user.name property.
   *
   * @param req Object
   * @return Object
   */
  public static Object getSecurityContext(Object req){
    SaRmiClientLoginCallback callback = (SaRmiClientLoginCallback)m_callback.get();
    // If the callback returns null, the context stays empty and the callback runs again on the
    // next call.
    if (m_context.get() == null && callback != null){
      m_context.set(callback.executeLogin(req));
    } else if (m_context.get() == null){
      // The default user has only a name; its password is null and it is marked not valid.
      m_context.set(new SaRmiUser());
      ((SaRmiUser)m_context.get()).setName(System.getProperty("user.name"));
    }
    return m_context.get();
  }

  /**
   * Sets the security context for the current thread.
   *
   * @param context Object
   */
  public static void setContext(Object context){
    m_context.set(context);
  }

  /**
   * Sets the login callback for the current thread.
   *
   * @param callback SaRmiClientLoginCallback
   */
  public static void setLoginCallback(SaRmiClientLoginCallback callback){
    m_callback.set(callback);
  }
}
