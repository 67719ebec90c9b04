/*
 * Supplies one shared LogManager: getManager looks it up in JNDI under a fixed name or, failing
 * that, builds one by reflection and tries to bind it there for later lookups.
 */
package com.tellabex.common.util.logging;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public abstract class LogManagerFactory
{
	public final static String CLASS = LogManagerFactory.class.getName();
	private static LogManager s_manager = null;
	private static Context s_context = null;


	static protected LogManager createManager()
	{
		LogManager manager = null;
		final String className = System.getProperty("com.tellabex.common.util.logging.LogManager", "com.alsalia.common.util.logging.LogManagerImpl");
		try
		{
			Class clazz = Class.forName(className);
			manager = (LogManager)clazz.newInstance();
			manager.init();
		}
		catch(Throwable t)
		{
			// Any failure, from a missing class to an init error, gives null instead of an
			// exception.
			manager = null;
		}
		return manager;
	}

	static public LogManager getManager()
	{
		synchronized(CLASS)
		{
			// Setup runs only while both fields are null; a failed InitialContext resets s_context
			// so a later call retries.
			if(s_manager == null && s_context == null)
			{
				try
				{
					s_context = new InitialContext();
					try
					{
						s_manager = (LogManager)s_context.lookup("global.logging");
					}
					catch(NamingException ex)
					{
						s_manager = createManager();
						try
						{
							s_context.createSubcontext("global");
						}
						catch(NamingException ex1)
						{
						}
						try
						{
							s_context.bind("global.logging", s_manager);
						}
						catch(NamingException ex2)
						{
						}
					}
				}
				catch(NamingException ex)
				{
					s_context = null;
				}
			}
		}
		return s_manager;
	}
}
