/*
 * Works as a JNDI object factory. A null urlInfo gets back the shared context from
 * ejbjarInitialContextFactory; any other input gets null, which tells JNDI this factory cannot
 * create the object.
 */
package com.tellabex.jndi.ejbjar;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

public class ejbjarURLContextFactory implements ObjectFactory  {

  public Object getObjectInstance(Object urlInfo, Name name, Context nameCtx, Hashtable environment) throws Exception {

    if (urlInfo == null) {
      // A new factory is made each time, but its context field is static, so every call returns
      // the same context.
      return (new ejbjarInitialContextFactory()).getInitialContext(environment);
    }
    return null;
  }

}
