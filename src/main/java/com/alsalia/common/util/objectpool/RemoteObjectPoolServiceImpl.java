/*
 * Exposes an ObjectPool to remote callers over RMI: the inherited UnicastRemoteObject constructor
 * exports this object when it is built, and acquire and release hand each call straight to the
 * wrapped pool, adding no state or logic of their own.
 */
package com.alsalia.common.util.objectpool;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * com.alsalia.common.util.objectpool.RemoteObjectPoolServiceImpl
 * 888 Implementation for a remote object pool
 */
public class RemoteObjectPoolServiceImpl extends UnicastRemoteObject implements RemoteObjectPoolService
{
  //-----------------------------------------------------------
  // *
  // *  Variables
  // *
  //-----------------------------------------------------------
  private ObjectPool m_pool = null;

  //-----------------------------------------------------------
  // *
  // *  Constructors
  // *
  //-----------------------------------------------------------
  public RemoteObjectPoolServiceImpl(ObjectPool pool) throws RemoteException
  {
    // The pool is kept as passed; both remote methods forward to it.
    m_pool = pool;
  }

  //-----------------------------------------------------------
  // *
  // *  Methods
  // *
  //-----------------------------------------------------------
  /** 888 Acquire an object from the pool */
    public Object acquire(Object owner, Object intent, Object key, int timeout)
        throws ObjectPoolException, RemoteException
      {
        // Any ObjectPoolException raised by the pool reaches the remote caller unchanged.
        return m_pool.acquire(owner, intent, key, timeout);
      }
  /** 888 Release a previously acquired poolable back to the pool */
    public void release(Object poolable)
        throws ObjectPoolException, RemoteException
      {
        // The object is forwarded exactly as the caller sent it.
        m_pool.release(poolable);
      }
}
