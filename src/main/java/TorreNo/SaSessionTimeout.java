/*
 * A daemon thread that wakes every m_period seconds, stops once the server monitor reports
 * shutdown, and otherwise runs the cached-state purge, the session-monitor purge and the app idle
 * handlers in that order. Each call's exceptions are swallowed, so one failing step cannot skip
 * the others or end the loop.
 */
package TorreNo;

public class SaSessionTimeout extends Thread
{
    static public long DEFAULT_PERIOD = 600;

    protected SaServerMonitor m_serverMonitor = null;
    protected SaSessionMonitor m_sessionMonitor = null;
    protected long m_period = 0;

    public SaSessionTimeout(
	SaServerMonitor serverMonitor, 
	SaSessionMonitor sessionMonitor, 
	long timeoutPeriod)
    {
	m_serverMonitor = serverMonitor;
	m_sessionMonitor = sessionMonitor;
	m_period = timeoutPeriod;
	this.setDaemon(true);
    }

    public synchronized void run() 
    {
	while(true) {

	    try {
		this.wait(m_period * 1000);
	    } catch (InterruptedException e) {
	    }

	    if (m_serverMonitor.shutdownInitiated()) {
		break;
	    }

	    try {
		SaCachedState.SaPurgeCache();
	    } catch (Exception e) {}
	    try {
		m_sessionMonitor.purge();
	    } catch (Exception e) {}

	    try {
		SaApp.DoIdleHandlers();
	    } catch (Exception e) {}
	}
    }
}
