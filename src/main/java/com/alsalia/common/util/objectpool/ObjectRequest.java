package com.alsalia.common.util.objectpool;

/**
 * com.alsalia.common.util.objectpool.ObjectRequest
 * 888 An interface providing information about the context
 * of an object request from within the constraints of a
 * poolable object.
 *
 */
public interface ObjectRequest
{
    /**
     * 888 Gets the reason the object was requested
     */
        public Object getIntent();
    /**
     * 888 Gets the unique object key for which an object is
     * being requested
     */
        public Object getKey();
    /**
     * 888 Gets the parent object that requested the object
     */
        public Object getOwner();
    /**
     * 888 Gets the pool that was used for the object request
     */
        public ObjectPoolControl getPool();
}
