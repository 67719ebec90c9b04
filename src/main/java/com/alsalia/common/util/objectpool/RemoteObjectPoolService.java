package com.alsalia.common.util.objectpool;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * com.alsalia.common.util.objectpool.RemoteObjectPoolService
 * 888 Interface for a remote object pool
 */
public interface RemoteObjectPoolService extends Remote, ObjectPoolCommon
{
    /** 888 Acquire an object from the pool */
        public Object acquire(Object owner, Object intent, Object key, int timeout) throws ObjectPoolException, RemoteException;
    /** 888 Release a previously acquired poolable back to the pool */
        public void release(Object poolable) throws ObjectPoolException, RemoteException;
}
