package com.alsalia.common.util.objectpool;

/**
 * <B>Tick</B>
 * <DL>
 * <DD>A LRU staleness timer for resources.  Although this
 *     class does not implement this resource timer as a
 *     counting semaphore, it does provide a means for any
 *     resource pool to keep a resource's last-accessed
 *     time, and any resource reaper task to check a pool
 *     for staleness.
 * </DL>
 * <P>
 * @see         ObjectPool
 */
class Tick extends Thread {
    //
    //#---------------------------------------------------------------------------
    //
    private static long m_time = System.currentTimeMillis();
    //
    //#---------------------------------------------------------------------------
    //
/**
888 Constructs and starts a resource staleness timer for internal use. */
    public Tick()
    {
        // *
        //  * Framework thread properties.
        //
        setDaemon(true);
        // *
        //  * High priority to get a very accurate
        //  * representation of the current time.
        //
        setPriority(MAX_PRIORITY);
        // *
        //  * Its go' time...
        //
        start();
    }

    //
    //#---------------------------------------------------------------------------
    //
/**
888 Returns the last tick time.
<P>@return the last tick time */
    public long getTime()
    {
        // *
        //  * Return the shared time.
        //
        synchronized(this) {
            // run() holds this lock for its whole loop and frees it only while waiting. A reader
            // therefore never sees an update half done, and the value is about one second old at
            // most.
            return(m_time);
        }
    }

    //
    //#---------------------------------------------------------------------------
    //
/**
888 {@link Runnable#run Thread.run} that keeps a record of
a last accessed time, such that LRU searches and comparisons
may avoid frequent calls to the
{@link System#currentTimeMillis System.currentTimeMillis()}
method. */
    public void run()
    {
        // *
        //  * Only one tick at a time.
        //
        synchronized(this) {
            //
            while(true) {
                // *
                //  * Update the internal tick time.
                //
                m_time = System.currentTimeMillis();
                // *
                //  * Wait one second until the next tick.
                //
                try {
                    // wait, unlike sleep, releases the monitor so getTime can enter. An interrupt
                    // only makes the next update come early, and the loop never ends; the daemon
                    // flag keeps this thread from holding the JVM open.
                    wait(1000L);
                }
                catch(InterruptedException e) {
                    // *
                    //  * Do nothing.
                    //
                }
            }
        }
    }
}
