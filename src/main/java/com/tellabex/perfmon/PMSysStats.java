/*
 * Runs a background thread that calls the abstract update() once per collection interval until
 * end() is called. start() creates and starts the thread only while m_thread is null, and sets
 * m_running first. run() waits on m_threadSem for the interval, then checks m_running again. end()
 * clears the flag under the same lock and notifies, so a waiting thread wakes early and exits
 * without another update. Subclasses supply update() to gather and publish the statistics.
 */
package com.tellabex.perfmon;

public abstract class PMSysStats extends PMMsgBase implements IPMConstants, Runnable
{
    /**
     * Passed to Object.wait, which takes milliseconds, so the default pause between updates is 30
     * seconds.
     */
    public final static int DEFAULT_COLLECTION_INTERVAL = 30000;
    public final static int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY;

    public PMSysStats(IPMManager mgr)
    {
        this(mgr, DEFAULT_COLLECTION_INTERVAL, DEFAULT_THREAD_PRIORITY);
    }

    public PMSysStats(
        IPMManager mgr,
        int collectionInterval,
        int threadPriority
    )
    {
        super(mgr, "SysStats", 1);
        // The setters replace invalid values with the defaults, so the thread never gets a
        // negative wait or an illegal priority.
        setCollectionInterval(collectionInterval);
        setThreadPriority(threadPriority);
    }

    public boolean end()
    {
        synchronized( m_threadSem )
        {
            // The flag is cleared while holding the lock, so run() sees it as soon as it regains
            // the monitor after the notify.
            m_running = false;
            if (m_thread != null)
                m_threadSem.notify();
        }
        return true;
    }

    public void finalize()
    {
        end();
    }

    public int getCollectionInterval()
    {
        return m_collectionInterval;
    }

    public int getThreadPriority()
    {
        return m_threadPriority;
    }

    public void run()
    {
        // If start() never set m_running, the loop body never runs and the thread ends at once.
        boolean done = !m_running;

        while (!done)
        {
            synchronized( m_threadSem )
            {
                if( m_thread == null )
                {
                    done = true;
                }
                else
                {
                    if( m_running )
                    {
                        try
                        {
                            // wait releases the monitor, which lets end() enter and notify. A zero
                            // interval is accepted, and wait(0) then blocks until a notify
                            // arrives.
                            m_threadSem.wait( m_collectionInterval );
                        }
                        catch( InterruptedException e ) {}
                    }
                    // Checked again after waking, so an end() during the wait stops the loop
                    // before a final update.
                    done = !m_running;
                }
            }
        	
            // update() runs outside the lock, so a slow update does not block end() or start().
            if( !done )
                update();
        }
    }

    public void setCollectionInterval( int collectionInterval )
    {
        if (collectionInterval < 0)
            m_collectionInterval = DEFAULT_COLLECTION_INTERVAL;
        else
            m_collectionInterval = collectionInterval;
    }

    public void setThreadPriority( int threadPriority )
    {
        // Priorities outside 1..10 fall back to NORM_PRIORITY (5), so setPriority in start()
        // cannot throw IllegalArgumentException.
        if( (threadPriority < Thread.MIN_PRIORITY) || (threadPriority > Thread.MAX_PRIORITY)
          )
            m_threadPriority = DEFAULT_THREAD_PRIORITY;
        else
            m_threadPriority = threadPriority;
    }

    public boolean start()
    {
        synchronized( m_threadSem )
        {
            if( m_thread == null )
            {
                m_thread = new Thread(this);
                // Priority and the running flag are set before the thread starts, so run() sees
                // m_running as true on its first check.
                m_thread.setPriority( m_threadPriority );

                m_running = true;
                m_thread.start();
            }
        }
        return true;
    }

    public abstract boolean update();

    /**
     * A zero-length array that serves only as the monitor shared by start(), run() and end().
     */
    protected final int[] m_threadSem = new int[0];
    protected boolean m_running = false;
    protected Thread  m_thread = null;
    protected int m_collectionInterval = DEFAULT_COLLECTION_INTERVAL;
    protected int m_threadPriority = DEFAULT_THREAD_PRIORITY;
}
