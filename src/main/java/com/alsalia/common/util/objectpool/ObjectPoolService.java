package com.alsalia.common.util.objectpool;

/**
 * com.alsalia.common.util.objectpool.ObjectPoolService
 * 888 Interface for the local ObjectPool Service
 */
public interface ObjectPoolService extends ObjectPoolCommon
{
    /** 888 Acquire an object from the pool */
        public Object acquire(Object owner, Object intent, Object key, long timeout) throws ObjectPoolException;
    /** 888 Release a previously acquired poolable back to the pool */
        public void release(Object object) throws ObjectPoolException;
}
