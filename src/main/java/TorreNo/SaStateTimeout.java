/*
 * A daemon thread that drops expired state elements every m_period seconds, stops once the monitor
 * reports shutdown, and requests garbage collection every fourth pass.
 */
package TorreNo;

public class SaStateTimeout extends Thread
{
	public static long DEFAULT_PERIOD = 600;		/* 10 minutes */

	protected SaServerMonitor m_monitor;
	protected SaStateInformation m_state;
	protected long m_period;		/* In seconds */
	protected int m_timesRan;


	public SaStateTimeout (SaServerMonitor aMonitor, SaStateInformation theState,
				long aPeriod)
	{
		m_monitor = null;
		m_state = null;
		m_period = 0;
		m_timesRan = 0;

		m_monitor = aMonitor;
		m_state = theState;
		m_period = aPeriod;

		setDaemon (true);
	}


	public synchronized void run ()
	{
		for (;;)
		{
			try
			{
				// Waits on this thread object, so a notify or interrupt ends the wait early; a
				// period of 0 waits until notified.
				this.wait (m_period * 1000);
			}

			catch (InterruptedException anIEx)
			{
			}

			if (m_monitor.shutdownInitiated () == true)
				return;

			synchronized (m_state)
			{
				m_state.timeoutElements ();
			}

			m_timesRan ++;
			if ( (m_timesRan % 4) == 0)
				System.gc ();

		}

	}

}
