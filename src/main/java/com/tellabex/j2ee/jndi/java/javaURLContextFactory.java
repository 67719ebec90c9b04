package com.tellabex.j2ee.jndi.java;

import com.tellabex.j2ee.jndi.J2EEJndiContextManager;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 * Implements the ObjectFactory to be called for java
 * URL JNDI names.  Returns the environment context
 * of the current component.
 */
public class javaURLContextFactory implements ObjectFactory
{
	protected static Context m_context;

	/**
	 * Returns the current component's environment context
	 * when no object is given, otherwise null.
	 */
	public Object getObjectInstance(Object obj, Name name, Context ctx, Hashtable env) throws Exception
	{
		Object context = null;
		
		// Only a null reference object is resolved. The calling thread's current component context
		// is returned, or null if none is set.
		if (obj == null)
		{
			// java:comp/env lookup
			context = J2EEJndiContextManager.getComponentEnvironmentContext();
		}

		return context;
	}
}
