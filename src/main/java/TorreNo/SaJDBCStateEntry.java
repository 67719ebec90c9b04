package TorreNo;

public class SaJDBCStateEntry extends SaStateServerEntryBase
{
	public String m_servName;
	public String m_dbName;
	public String m_tableName;
	public String m_userName;
	public String m_password;
	public int m_vendor;

	protected long m_nextPurgeTime;
	
	/**
	 * Returns true when the purge period has elapsed, and schedules the next purge. A zero
	 * m_nextPurgeTime means unscheduled; the first call starts the schedule and returns doFirst.
	 */
	public synchronized boolean getNeedPurge(boolean doFirst)
	{
		long now = System.currentTimeMillis();
		
		boolean doPurge = false;
		
		// If the purge time hasn't been set yet, assign it now.
		if (m_nextPurgeTime == 0)
		{
			m_nextPurgeTime = now + SaAppBase.getStatePurgeTime();
			if (doFirst)
				doPurge = true;
		}
		
		if (doPurge || (now >= m_nextPurgeTime))
		{	// Set the next purge time
			m_nextPurgeTime = now + SaAppBase.getStatePurgeTime();
			return true;
		}
		
		return false;
	}

}
