package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.SaHashtable;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.SessionBean;

/** The instance cache for stateless session beans */
public class SaEjbStatelessBeanCache {

    /** The pooled instances, keyed by name */
    private static SaHashtable m_cache = new SaHashtable();
    
    /** The cache size */
    private static int m_cacheSize     = 
        SaEjbRuntimeContext.getProfile().getInt("ejb", 
                                                "statelessBeanCacheSize", 
                                                -1);

    /**
     * Delete an instance of a stateless session bean
     * @param jndiName the key used for instance retrieval
     * @param bean the instance
     */
    public static synchronized void deleteInstance(String jndiName, 
                                                   SessionBean bean) {
        // Context clearing errors are only logged, so the removal still takes place.
        try {
            bean.setSessionContext (null);
        } catch (Exception e) {
            SaDebug.log("SaEjbStatelessBeanCache: setSessionContext threw exception: " + e);     
        }
        m_cache.remove(jndiName);
    }

    /**
     * Get an instance of a stateless session bean
     * @param jndiName the key used for instance retrieval
     * @param context the context to set on the session bean
     * @param ejbObjectImpl the ejb object corresponding to the context
     */
    public static synchronized SessionBean 
        getInstance(String jndiName, 
                    SaSessionEjbContext context, 
                    SaEjbBean ejbObjectImpl) {
        // The instances pooled under a name come back as a Vector.
        Vector pool = m_cache.getAll(jndiName);
        if (pool != null) {
            // See if we have one in the vector
            int size = pool.size();
            if (size > 0) {
                // The last instance is taken, so the pool behaves as a stack.
                SessionBean instance = (SessionBean) pool.remove (size - 1);
                // Force a setting of the context so that we don't
                // allow the access of any transactional methods
                // if the instance is retrieved by some EJB
                // activation or loading method
                try {
                    // Reset the instance's context to null
                    ((SaEjbContext) context).SaSetEjbObject(null);
                    /*
                     * The tx methods are made inaccessible during
                     * this setSessionContext call and then made
                     * accessible again
                     */
                    context.setTxMethodsAccessible (false);
                    instance.setSessionContext (context);
                    context.setTxMethodsAccessible (true);
                    // Now reset the ejb object in the context to the
                    // real one
                    ((SaEjbContext) context).SaSetEjbObject(ejbObjectImpl);
                    return instance;
                } catch (RemoteException e) {
                    SaDebug.log("SaSessionEjbContext.setBeanInstance:  Error setting context of stateless session bean.");
                    // The instance has already left the pool and is not returned to it.
                    return null;
                }
            }
        }
        // Pool doesn't exist, or has no instances, so let's make some
        try {    
            // A new instance is made from the descriptor's ejb class through the EJB class loader.
            // Any failure, including the rethrown RemoteException, yields null.
            String className = 
                ejbObjectImpl.getDeploymentDescriptor().getEjbClass();
        
            SessionBean instance = 
                (SessionBean)
                SaEjbServer.getEjbClassLoader().loadClass(className).newInstance();
            // Now set the context to the instance
            try {
                instance.setSessionContext (context);
                return instance;
            } catch (RemoteException e) {
                SaDebug.log("SaSessionEjbContext.setBeanInstance:  Error setting context of stateless session bean.");
                throw e;
            }
        } catch (Exception e) {
            SaDebug.log("SaEjbStatelessBeanCache.getInstance: Error creating new instance " + e.getMessage());
            return null;
        }
    }

    /**
     * Release an instance of a stateless session bean
     * @param jndiName the key used for instance retrieval
     * @param bean the instance
     */
    public static synchronized void releaseInstance(String jndiName, 
                                                    SessionBean bean) {
        try {
            // Null beans are never pooled.
            if (bean == null) {
                return;
            }
        } catch (Exception e) {
            SaDebug.log("SaEjbStatelessBeanCache: setSessionContext threw exception: " + e);        
        }
        boolean addIt = true;
        // The default of -1 means no limit. With a limit of 2, a bean is dropped once its pool
        // holds 2 instances. A name with no pool yet always accepts the bean.
        if (m_cacheSize > -1) {
            Vector pool = m_cache.getAll(jndiName);
            if (pool != null) {
                int size = pool.size();
                if (size >= m_cacheSize) {
                    addIt = false;
                }
            }
        }
        if (addIt) {
            m_cache.add(jndiName, bean);
        }
    }

}
