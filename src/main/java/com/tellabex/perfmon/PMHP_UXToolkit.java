package com.tellabex.perfmon;

/**
 * HP-UX class which implements PMOSToolkit create* methods.
 */
public class PMHP_UXToolkit extends PMOSToolkit
{
    /**
     * Called through PMOSToolkit to get the HP-UX vmstat collector bound to mgr.
     */
    public PMSysStats createSysStats(IPMManager mgr)
    {
	return new PMHP_UXSysStats(mgr);
    }
}
