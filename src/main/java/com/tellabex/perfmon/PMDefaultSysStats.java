package com.tellabex.perfmon;

/**
 * Does not collect any stats, essentially performs no-ops.
 *
 */
public class PMDefaultSysStats extends PMSysStats
{
    public PMDefaultSysStats(IPMManager mgr)
    {
	super(mgr);
    }

    /**
     * Reports success without running any command or queuing messages for the manager.
     */
    public boolean update()
    {
	return true;
    }
}
