package com.tellabex.ejb11.jndi.java;

import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 * JNDI looks up a "java:" URL context by the class name "java.javaURLContextFactory" under a
 * package prefix. Renaming this class or its package would stop it being found.
 */
public class javaURLContextFactory implements ObjectFactory
{
    protected static Context m_context;

    /**
     * Returns the EJB bean environment context.
     *
     * @param refObject The possibly null object containing location or
     *            reference information.
     * @param name The name of this object relative to nameCtx.
     *                Ignored in this implementation.
     * @param nameCtx The context relative to which the name
     *                parameter is specified.
     *                Ignored in this implementation.
     * @param environment Environment information that may have been
     *                used in the creation of context.
     *                Ignored in this implementation.
     * @return The EJB bean environment context if refObject is null,
     *         otherwise null.
     * @exception Exception If an error occurs while resolving the reference.
     */
    public Object getObjectInstance(Object refObject, 
                                    Name name,
                                    Context nameCtx, 
                                    Hashtable environment)
        throws Exception
    {

        Object instance = null;

        // Any non-null reference gets null back. Under the ObjectFactory contract, null means this
        // factory cannot create the object, so other factories may be tried.
        if (refObject == null)
        {
            // no special reference information, return our own context
            instance = SaEjbJndiContextManager.getEjbBeanEnvironmentContext();
        }

        return instance;
    }


}
