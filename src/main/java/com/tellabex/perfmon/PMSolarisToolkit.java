package com.tellabex.perfmon;

/**
 * This is a Solaris specific performance monitor toolkit.
 *
 */

public class PMSolarisToolkit extends PMOSToolkit
{
	/**
	 * Returns a new stats object on every call. Nothing is cached.
	 */
	public PMSysStats createSysStats(IPMManager mgr)
	{
		return new PMSolarisSysStats(mgr);
	}
}
