package com.alsalia.common.util.objectpool;

/**
 * <B>ObjectPoolListener</B>
 * <DL>
 * <DD>Interface for notification of asynchronous
 *     {@link ObjectPoolEvent ObjectPoolEvent} state
 *     transitions.
 * </DL>
 * <P>
 * @see         ObjectPool
 * @see         ObjectPoolEvent
 */
public interface ObjectPoolListener {
    //
    //#---------------------------------------------------------------------------
    //
/**
888 Handles object pool state change events
<P>@param event the pool event */
    public abstract void handleObjectPoolEvent(ObjectPoolEvent event);
}
