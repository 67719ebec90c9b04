package TorreNo;

import java.util.Date;
import java.util.Hashtable;

/**
* SaServerMonitor class.  Monitors number of attached clients.
*
*/
public class SaServerMonitor {

    private Hashtable m_threadList=null;
    private boolean m_shutdownInitiated=false;
    private int m_shutdownStatus=0;
    private long m_access=0;
    private long m_create=0;
    private long m_count=0;

    public SaServerMonitor() {
	m_threadList = null;
	m_shutdownInitiated = false;
	m_shutdownStatus = 0;
    }

    /**
     * Attach client thread.
     *
     * @param thread The client thread that wishes to connect.
     * @return The number of attached threads.
     */

    public synchronized int attach(Thread thread) {
    
    	if (m_threadList == null) {
    	    init();
    	}
    	if (thread != null) {
    	    // The thread is both key and value, so attaching the same thread twice counts once.
    	    m_threadList.put(thread, thread);
    	    Date date = new Date();
    	    // Only attach refreshes the idle clock; detach leaves it alone.
    	    m_access = date.getTime();
    	}
    	return (m_threadList.size());
    }

    public synchronized int attachCount() {
    
	if (m_threadList == null) {
	    return 0;
	}
	return (m_threadList.size());
    }

    /**
     * Detach client thread.
     *
     * @param  thread  The client thread that wishes to disconnect.
     * @return	The number of attached threads.
     */

    public synchronized int detach(Thread thread) {

	if (m_threadList == null) {
	    init();
	}
	m_threadList.remove(thread);
	return(m_threadList.size());
    }

    public synchronized long incrementServiceCount() {
	m_count = m_count + 1;
	return(m_count);
    }

    /**
     * Discards every attached thread and restarts both the creation and idle clocks.
     */
    public boolean init() {
	m_threadList = new Hashtable();
	m_shutdownInitiated = false;
	m_shutdownStatus = 0;
	Date date = new Date();
	m_create = date.getTime();
	m_access = date.getTime();
	return true;
    }

    /**
     * Server is in the process of shutting down.
     *
     * @param  inShutdownStatus	Reason for shutdown.
     */

    public synchronized void initiateShutdown(int inShutdownStatus) {
	m_shutdownInitiated = true;
	// A zero status marks shutdown without replacing a reason recorded earlier.
	if (inShutdownStatus != 0) {
	    m_shutdownStatus = inShutdownStatus;
	}
    }

    /**
     * Return number of seconds server has been running.
     *
     * @return  the number of seconds.
     */

    public synchronized long secondsAlive() {
	Date date = new Date();
	// Division truncates, so 1999 ms counts as 1 second. Until init runs the creation time is 0,
	// so the result is seconds since the epoch.
	long alive = (date.getTime() - m_create) / 1000;
	return (alive);
    }

    public synchronized long secondsIdle() {
    
	Date date = new Date();
	long idle = (date.getTime() - m_access) / 1000;
	return (idle);
    }

    public synchronized long serviceCount() {
	return(m_count);
    }

    public synchronized boolean shutdownInitiated() {
	return(m_shutdownInitiated);
    }

    public synchronized int shutdownStatus() {
	return(m_shutdownStatus);
    }
}
