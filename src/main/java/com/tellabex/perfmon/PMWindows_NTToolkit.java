/*
 * Creates the Windows statistics collector for the given manager.
 */
package com.tellabex.perfmon;

public class PMWindows_NTToolkit extends PMOSToolkit
{
    public PMSysStats createSysStats(IPMManager mgr)
    {
        return new PMWindows_NTSysStats( mgr );
    }
}
