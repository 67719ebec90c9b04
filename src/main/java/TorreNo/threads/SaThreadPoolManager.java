/*
 * Holds one process-wide SaThreadPool behind class-synchronized accessors. getGlobalThreadPool
 * creates and starts it lazily on first call, SaCreateGlobalPool only peeks and may return null,
 * and setGlobalThreadPool swaps it for any pool the caller supplies.
 */
package TorreNo.threads;

import TorreNo.SaThreadPool;

/**
 *  Utility class used to create a global thread pool 
 */
public class SaThreadPoolManager
{
   protected static SaThreadPool m_threadPool = null; //global thread pool

   /**
    * return the global thread pool without creating it; may be null.
    */
   public static synchronized SaThreadPool SaCreateGlobalPool()
   {
      return m_threadPool;
   }

   /** get the global thread pool. If not created yet it will be created now. */
   public static synchronized SaThreadPool getGlobalThreadPool()
   {
      if(null != m_threadPool)
      {
         return m_threadPool;
      }
      
      m_threadPool = new SaThreadPool("GlobalWorkerThreads",new SaDefaultThreadFactory(), 
                                      1, 0,  10,  -1, -1, -1, -1, -1);
      // Started before being returned, whereas a pool passed to setGlobalThreadPool is stored as
      // it is.
      m_threadPool.start();
      
      return m_threadPool;
   }
   
   /** replace the global thread pool and return the previous one. */
   public static synchronized SaThreadPool setGlobalThreadPool(SaThreadPool threadPool)
   {
      SaThreadPool old = m_threadPool;
      m_threadPool = threadPool;
      return old;
   }
}
