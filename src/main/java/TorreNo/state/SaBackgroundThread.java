/*
 * Runs a subclass's execute() over and over on its own thread. start() makes and starts the
 * thread. run() waits the set interval on the thread object's monitor and then calls execute().
 * stop() clears m_running and notifies that monitor, so a pending wait ends at once. join() after
 * stop() waits for the worker to finish and clears m_thread, so a later start() can make a new
 * thread.
 */
package TorreNo.state;

public abstract class SaBackgroundThread implements Runnable
{
   /**
    * In this class 0 (DEFAULT) means use the matching DEFAULT_ constant and -1 (UNLIMITED) means
    * no time limit; DEFAULT_JOIN_TIMEOUT is itself -1, so join(0) also waits with no limit.
    */
   public static final int UNLIMITED = -1;
   public static final int DEFAULT = 0;
   public static final int DEFAULT_EXECUTE_INTERVAL = 1000;
   public static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY;
   public static final int DEFAULT_JOIN_TIMEOUT = -1;

   protected boolean m_running;
   protected Thread m_thread;
   protected int m_executeInterval;
   protected int m_threadPriority;

   public SaBackgroundThread ()
   {
      m_running = false;
      m_thread = null;
      m_executeInterval = DEFAULT;
      m_threadPriority = DEFAULT;
   }

   abstract public void execute ();

   public void finalize ()
   {
      stop ();
   }

   public void join (long timeout)
   {
      if (m_thread != null)
      {
         try
         {
            if (timeout == DEFAULT)
               timeout = DEFAULT_JOIN_TIMEOUT;
            if (timeout == UNLIMITED)
               m_thread.join ();
            else
               m_thread.join (timeout);
         }
         catch (InterruptedException e)
         {
            /* if interrupted, ignore */;
         }
         // Cleared even when the join timed out or was interrupted, so a later start() creates a
         // fresh thread.
         m_thread = null;
      }
   }

   // Waits for the execute interval (or a stop notification), then
   // calls execute() as long as the thread is still running.
   public void run ()
   {
      while (true)
      {
         // The wait holds m_thread's monitor, the same one stop() locks, so stop() can only flip
         // the flag and notify while this thread waits or is outside the block; hence the flag is
         // checked both before and after the wait.
         synchronized (m_thread)
         {
            if (!m_running)
               return;
            try
            {
               // Read on every pass, so a later start() call that changes the interval takes
               // effect at the next wait.
               int interval = m_executeInterval;
               if (interval == DEFAULT)
                  interval = DEFAULT_EXECUTE_INTERVAL;
               if (interval == UNLIMITED)
                  m_thread.wait ();
               else
                  m_thread.wait (interval);
            }
            catch (InterruptedException e)
            {
               /* if interrupted, ignore */;
            }
            if (!m_running)
               return;
         }
         // Runs outside the lock, so stop() never blocks behind a long execute(); a stop() during
         // execute() is seen at the next check.
         execute ();
      }
   }

   public void start (int executeInterval, int threadPriority)
   {
      m_executeInterval = executeInterval;
      m_threadPriority = threadPriority;
      // When a thread already exists, only the stored interval and priority change; the new
      // priority is not applied to the running thread.
      if (m_thread == null)
      {
         m_thread = new Thread (this);

         m_thread.setPriority (m_threadPriority == DEFAULT ? DEFAULT_THREAD_PRIORITY : m_threadPriority);
         // m_running is set under the worker's lock before it starts, so run() sees true on its
         // first check unless stop() has run since.
         synchronized (m_thread)
         {
            m_running = true;
            m_thread.start ();
         }
      }
   }

   public void stop ()
   {
      if (m_thread != null)
      {
         synchronized (m_thread)
         {
            m_running = false;
            m_thread.notify ();
         }
      }
   }
}
