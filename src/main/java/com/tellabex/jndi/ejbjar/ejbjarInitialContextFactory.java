/*
 * Serves as the JNDI initial-context factory and hands out one ejbjarContext that every caller
 * shares. The context is built on the first call from that call's environment and kept in a static
 * field. Later calls return it unchanged and ignore their own environment.
 */
package com.tellabex.jndi.ejbjar;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class ejbjarInitialContextFactory implements InitialContextFactory  {

  /**
   * Static, so every instance of this factory returns the same context.
   */
  protected static Context m_context;

  public Context getInitialContext(Hashtable environment) throws NamingException {
    if (m_context == null) { m_context = new ejbjarContext(environment); }
    return m_context;
  }

}
