/*
 * Keeps one process-wide table that maps string ids to ThreadLocal instances. A ThreadLocal is
 * created under a name once and later looked up by that name. Both operations lock the same shared
 * table.
 */
package com.tellabex.ejb11.util;

import java.util.HashMap;

public class ThreadLocalMgr
{
    public static class ThreadLocalExistsException extends Exception
    {
        public ThreadLocalExistsException()
        {
            super();
        }
        
        public ThreadLocalExistsException(String s)
        {
            super(s);
        }
    }

    private static HashMap m_threadLocalTbl = new HashMap();

    public static ThreadLocal createThreadLocal(String id) throws ThreadLocalExistsException
    {
        ThreadLocal tl = new ThreadLocal();
        synchronized (m_threadLocalTbl)
        {
            // A second create with the same id throws instead of replacing, so the first
            // registered ThreadLocal stays in place.
            if (m_threadLocalTbl.get(id) != null)
            {
                throw new ThreadLocalExistsException(id + " is already in use");
            }
            m_threadLocalTbl.put(id, tl);
        }
        return tl;
    }
    
    public static ThreadLocal getThreadLocal(String id)
    {
        HashMap table = null;

        synchronized (m_threadLocalTbl)
        {
            // The table is copied under the lock and read outside it. An unknown id yields null.
            table = (HashMap)m_threadLocalTbl.clone();
        }
        
        return (ThreadLocal)table.get(id);
    }
}
