/*
 * Marks a server as failed for a limited time; getFailed clears the mark itself once failInterval
 * milliseconds have passed since setFailed(true).
 */
package TorreNo;

public class SaStateServerEntryBase
{
	protected boolean m_failed;
	protected long m_failTime;
	/**
	 * Ten minutes in milliseconds, shared by all entries.
	 */
	protected static long failInterval = 60 * 10 * 1000;


	public static synchronized long getFailInterval ()
	{
		return (failInterval);
	}


	public synchronized boolean getFailed ()
	{

		if (m_failed == false)
			return (false);

		long aNow = System.currentTimeMillis ();
		if (aNow > (m_failTime + getFailInterval ()))
		{
			m_failed = false;
			return (false);
		}

		return (true);
	}


	public static synchronized void setFailInterval (long theInterval /* In seconds */)
	{
		// Seconds are clamped to 60..7200 before conversion; e.g. 30 becomes 60000 ms.
		if (theInterval < 60)	// Minimum is 1 minute.
			theInterval = 60;
		if (theInterval > (7200))	// Maximum is 2 hours.
			theInterval = 7200;

		failInterval = (theInterval * 1000);
	}


	public synchronized void setFailed (boolean theFlag)
	{
		if (theFlag == false)
		{
			m_failed = false;
			return;
		}

		m_failTime = System.currentTimeMillis ();
		m_failed = true;
	}

}
