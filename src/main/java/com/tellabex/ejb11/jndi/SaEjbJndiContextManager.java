package com.tellabex.ejb11.jndi;

import com.tellabex.ejb11.SaEjbBeanMarker;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaMessageDrivenEjbDeploymentDescriptor;
import com.tellabex.j2ee.jndi.J2EEJndiContextManager;
import com.tellabex.util.SaResult;

import java.util.Hashtable;

import javax.naming.Context;

/**
 * Static facade that delegates to J2EEJndiContextManager.
 */
public class SaEjbJndiContextManager
{
    private static Hashtable m_jndiCtxs = new Hashtable();
    private static Hashtable m_threadEjbContexts = new Hashtable();
    private static Hashtable m_resources = new Hashtable();


    /**
     * @return the EJB bean or message driven bean environment context for the
     *        current thread of execution
     */
    static public Context getEjbBeanEnvironmentContext()
    {
        // Unsynchronized, unlike getResource and registerResource, so it does not wait on this
        // class's lock.
        return J2EEJndiContextManager.getEjbBeanEnvironmentContext();
    }


    /**
     * Get a registered resource
     *
     * @param name name of resource
     */
    static public synchronized Object getResource(String name)
    {
        // Synchronized on this class. That serializes only calls made through this facade, not
        // direct calls to J2EEJndiContextManager.
        return J2EEJndiContextManager.getResource(name);
    }


    /**
     * Register a resource in naming context
     *
     * @param name name of resource
     * @param resource resource object
     */
    static public synchronized void registerResource(String name, Object resource)
    {
        J2EEJndiContextManager.registerResource(name, resource);
    }


    /**
     * @param ejbName name of the EJB bean
     */
    static public void setCurrentBean(String ejbName)
    {
        // Same as passing a null bean object.
        setCurrentBean(ejbName, null);
    }
    
    
    /**
     *
     * @param ejbName name of the EJB bean
     * @param ejbObject the java object that was created for the EJB
     *  bean, or null
     */
    static public void setCurrentBean(String ejbName, SaEjbBeanMarker ejbObject)
    {
        J2EEJndiContextManager.setCurrentBean(ejbName, ejbObject);
    }
    
    
    /**
     * Call to initialize EJB bean environment context for the thread
     * of execution for a session bean.
     *
     * @return result of the initialization
     */
    static public SaResult setEjbBeanEnvironmentContext(SaDeploymentDescriptor dd)
    {
        return J2EEJndiContextManager.setEjbBeanEnvironmentContext(dd);
    }
    
    
    /**
     * Call to initialize EJB bean environment context for the thread
     * of execution for a message-driven bean.
     *
     * @return result of the initialization
     */
    static public SaResult setEjbBeanEnvironmentContext(SaMessageDrivenEjbDeploymentDescriptor dd)
    {
        return J2EEJndiContextManager.setEjbBeanEnvironmentContext(dd);
    }


    /**
     * Unsets the current bean.
     *
     * @return the name returned by J2EEJndiContextManager.unsetBean()
     */    
    static public synchronized String unsetBean()
    {
        // The name is passed back unchanged. This call holds the same class lock as the resource
        // methods.
        String name = J2EEJndiContextManager.unsetBean();
        return name;
    }


    /**
     * Holds a bean name and an optional bean object; the one-argument constructor leaves the
     * object null. Both fields are set only in the constructors.
     */
    static class BeanEntry
    {
        private String m_name;
        private SaEjbBeanMarker m_ejbObject;
        public BeanEntry(String name)
        {
            this(name, null);
        }
        public BeanEntry(String name, SaEjbBeanMarker bean)
        {
            m_name = name;
            m_ejbObject = bean;
        }
        public SaEjbBeanMarker getEjbObject()
        {
            return m_ejbObject;
        }
        public String getName()
        {
            return m_name;
        }
    }
}
