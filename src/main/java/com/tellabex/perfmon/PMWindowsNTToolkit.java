package com.tellabex.perfmon;

// This class provides methods for creating the following:
//
// NT system statistics.
//
public class PMWindowsNTToolkit extends PMOSToolkit
{
    public PMSysStats createSysStats(IPMManager manager)
    {
        // Each call builds a new collector. Its thread does not run until start() is called.
        return new PMWindowsNTSysStats(manager);
    }
}
