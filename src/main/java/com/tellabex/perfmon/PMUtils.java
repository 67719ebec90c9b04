/*
 * Returns a JVM statistics message if the manager has any of FreeMemory, TotalMemory or
 * ThreadCount enabled. Otherwise it returns one shared null message.
 */
package com.tellabex.perfmon;

public class PMUtils
{
    public static IPMMessage getJvmMsg(IPMManager mgr)
    {
        if (mgr != null &&
            (mgr.getState("FreeMemory") ||
             mgr.getState("TotalMemory") ||
             mgr.getState("ThreadCount"))
           )
        {
            return new PMMsgJvmStats(mgr);
        }
        return m_nullMsg;
    }

    public static PMMsgNull getNullMsg()
    {
        return m_nullMsg;
    }

    private static final PMMsgNull m_nullMsg = new PMMsgNull();
}
