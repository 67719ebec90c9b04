package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

// **************************************************
//
// cleans up timed out sessions
//
// **************************************************
public class SessionEjbReaper extends Thread
{
    protected long m_timeBetweenIterations;
    private boolean m_terminateThread = false;

    public SessionEjbReaper()
    {
	// The interval defaults to 1200000 ms, that is 20 minutes, when the profile lacks
	// sessionReaperInterval. A non-numeric value throws NumberFormatException out of the
	// constructor. Without a profile the interval stays 0.
	setConfigurationValues();
    }

    // **************************************************
    //
    // main entrance point for thread
    //
    // **************************************************
    public void run()
    {
	SaDebug.log("SessionEjbReaper.run: session reaper started.");

	while (true)
	{
	    try
	    {
		try
		{
		    Thread.sleep(m_timeBetweenIterations);
		}
		catch (InterruptedException e)
		{
		    // An interrupt only cuts the sleep short; the sweep still runs.
		    SaDebug.log("SessionEjbReaper.run: Reaper thread interrupted during sleep");
		}

		// get a list of all the beans
		Object[] objects = SessionEjbHolder.instance().getArray();

		for (int i = 0; i < objects.length; i++)
		{
		    // The holder must contain only stateful beans. Any other entry throws here, and the
		    // outer catch abandons the rest of that sweep.
		    SaStatefulSessionEjbBean bean = (SaStatefulSessionEjbBean) objects[i];

		    // get lock on object to ensure we aren't in it when
		    // we are trying to check the time
		    synchronized (bean)
		    {
			// not currently accessible so bypass
			if (!bean.blsw_isAccessible())
			    continue;

			// remove the bean if it is not in a method and has exceeded its timeout period
			if (!bean.inMethod() && bean.checkSessionTimeout())
			{
			    // take out of the list
			    SessionEjbHolder.instance().removeSessionBean(bean);

			    // and have bean remove itself
			    try
			    {
				bean.processRemove();
			    }
			    catch (Exception e)
			    {
				e.printStackTrace();

				SaDebug.log("SessionEjbReaper unable to remove timed out bean.");
			    }
			}
		    }
		}

		objects = null;

		// The flag is checked only after a full sleep and sweep, so stopping can take up to one
		// interval.
		if (m_terminateThread)
		{
		    return;
		}
	    }
	    catch (Throwable t)
	    {
		// Catching Throwable keeps the reaper looping after any failure.
		SaDebug.log("ERROR: session ejb reaper caught throwable " + t);
	    }
	}
    }


    private void setConfigurationValues()
    {
	SaProfile profile = SaEjbRuntimeContext.getProfile();

	if (profile != null)
	{
	    String timeBetweenIterations = profile.getString("ejb", "sessionReaperInterval", "1200000");

	    m_timeBetweenIterations = Long.valueOf(timeBetweenIterations).longValue();
	}

	SaDebug.log("Time between reaping intervals: " + m_timeBetweenIterations);
    }

    public void terminateThread()
    {
	m_terminateThread = true;
    }}
