package com.tellabex.jndi.sapphire;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 *  Implementation of ObjectFactory to support SaUniform binding on the
 *  client side.
 *
 *      When no reference object is given, this implementation returns a single shared
 *      SapphireContext; otherwise it returns null.
 */
public class sapphireURLContextFactory
	implements ObjectFactory {

    /**
     * A shared SapphireContext is returned only when refObj is null; otherwise the result is null.
     * name, nameCtx and env are never read.
     */
    public Object getObjectInstance (
			Object refObj,
			Name name,
			Context nameCtx,
			Hashtable env)
		throws Exception {

		Object retObject = null;

		if (refObj == null) {	
			// create it
			if (m_context == null) 
				m_context = new SapphireContext();
 
 			retObject = m_context;
			}			 

		return retObject;
		}

	/**
	 * Static, so every factory instance hands out the same context.
	 */
	protected static Context m_context;
	}
