package com.tellabex.perfmon;

/**
 * AIX class which implements PMOSToolkit create* methods.
 */
public class PMAIXToolkit extends PMOSToolkit
{
    /**
     * Called through PMOSToolkit to get the AIX vmstat collector bound to mgr.
     */
    public PMSysStats createSysStats(IPMManager mgr)
    {
	return new PMAIXSysStats(mgr);
    }
}
