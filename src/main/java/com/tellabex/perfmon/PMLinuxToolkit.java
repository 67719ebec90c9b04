package com.tellabex.perfmon;

/**
 * This is a Linux specific performance monitor toolkit.
 *
 */

public class PMLinuxToolkit extends PMOSToolkit
{
    /**
     * Returns a new stats object on every call. Nothing is cached.
     */
    public PMSysStats createSysStats(IPMManager mgr)
    {
        return new PMLinuxSysStats(mgr);
    }
}
