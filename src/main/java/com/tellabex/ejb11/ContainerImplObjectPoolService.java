/*
 * Wraps an ObjectPool built from the caller's ObjectManager and starts it in the constructor, so
 * acquire and release work once construction succeeds; both pass straight to the pool.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.alsalia.common.util.objectpool.ObjectManager;
import com.alsalia.common.util.objectpool.ObjectPool;
import com.alsalia.common.util.objectpool.ObjectPoolException;
import com.alsalia.common.util.objectpool.ObjectPoolService;

public class ContainerImplObjectPoolService implements ObjectPoolService {

    ObjectPool m_pool;

    public ContainerImplObjectPoolService(ObjectManager manager) throws EjbContainerException {
        m_pool = new ObjectPool(manager);
        // Set before start so it applies from the first object the pool hands out.
        m_pool.setCheckOnRelease(true);
        try {
            m_pool.start();
        } catch (ObjectPoolException e) {
            SaDebug.log("ContainerImplObjectPoolService: exception starting pool");
            // A start failure becomes the checked EjbContainerException, so no service exists with
            // an unstarted pool.
            throw new EjbContainerException("Could not start object pool.");
        }
    }

    //-------------------------------------------------------------------------
    // acquire and release methods
    //-------------------------------------------------------------------------

    public Object acquire() throws ObjectPoolException {
        // Passes null owner, intent and group and a timeout of -1; ObjectPool decides what these
        // mean.
        return acquire(null, null, null, -1);
    }
    
    public Object acquire(Object owner, Object intent, Object group, long timeout) throws ObjectPoolException {
        // delegate
        return m_pool.acquire(owner, intent, group, timeout);
    }
    
    public void release(Object object) throws ObjectPoolException {
        // delegate
        m_pool.release(object);
    }
}
