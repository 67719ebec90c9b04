package com.tellabex.perfmon;

/**
 * The default toolkit, which creates the no-op PMDefaultSysStats.
 */
public class PMDefaultToolkit extends PMOSToolkit
{
    /**
     * Fallback toolkit whose collector runs no command and sends no messages.
     */
    public PMSysStats createSysStats(IPMManager mgr)
    {
	return new PMDefaultSysStats(mgr);
    }
}
