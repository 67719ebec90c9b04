package com.tellabex.perfmon;

/**
 * This class captures JVM events and stores them into PMMsgBase 
 * objects.  It keeps several JVM statistics messages and
 * sends each of them to the manager when it ends.
 *
 */

public class PMMsgJvmStats extends PMMsgBase
{
  private PMMsgJvmStatsFreeMem	 m_freeMemStat;
  private PMMsgJvmStatsTotMem	 m_totMemStat;
  private PMMsgJvmStatsThreadCount  m_threadCountStat;

  /**
   * Only statistics enabled when this object is built are ever reported. With a null manager none
   * are created and end() does nothing.
   */
  public PMMsgJvmStats(IPMManager mgr)
  {
    if (mgr == null)
      return;

    if (mgr.getState("FreeMemory") == true)
      m_freeMemStat = new PMMsgJvmStatsFreeMem(mgr);

    if (mgr.getState("TotalMemory") == true)
      m_totMemStat = new PMMsgJvmStatsTotMem(mgr);

    if (mgr.getState("ThreadCount") == true)
      m_threadCountStat = new PMMsgJvmStatsThreadCount(mgr);
  }

  /**
   * This message is never queued itself. Its PathInfo, or "" when unset, is copied to each child
   * before the child is ended.
   */
  public boolean end()
  {
    String pathInfo = (String) getAttr("PathInfo");
    if (pathInfo == null)
      pathInfo = "";

    if (m_freeMemStat != null)
    {
      m_freeMemStat.setAttr("PathInfo",pathInfo);
      m_freeMemStat.end();
    }

    if (m_totMemStat != null)
    {
      m_totMemStat.setAttr("PathInfo",pathInfo);
      m_totMemStat.end();
    }

    if (m_threadCountStat != null)
    {
      m_threadCountStat.setAttr("PathInfo",pathInfo);
      m_threadCountStat.end();
    }

    return true;
  }
}
