/*
 * Thread factory that builds a plain Thread in the given group with the given target and name, and
 * does nothing when asked to destroy one.
 */
package TorreNo.threads;

import TorreNo.SaIThreadFactory;

/**
 *  Default thread factory
 */
public class SaDefaultThreadFactory implements SaIThreadFactory
{
   /*
    *  create a thread
    */
   public Thread createThread(ThreadGroup group, Runnable target, String name)
   {
      return new Thread(group, target, name);
   }
   /*
    *  destroy a thread
    */
   public void destroyThread(Thread thread)
   {
   }
}
