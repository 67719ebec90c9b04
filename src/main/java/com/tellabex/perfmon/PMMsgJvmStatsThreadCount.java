/*
 * Stat message named ThreadCount; when the message ends, its Value attribute is set to the JVM's
 * live thread count as a decimal string.
 */
package com.tellabex.perfmon;

import java.lang.management.ManagementFactory;

public class PMMsgJvmStatsThreadCount extends PMMsgBase
{
  public PMMsgJvmStatsThreadCount(IPMManager mgr)
  {
    super(mgr,"ThreadCount",PM_MSG_TYPE_STAT);
  }

  /**
   * Live threads in the JVM, read at end time just before queueing.
   */
  public boolean end()
  {
    setAttr("Value",String.valueOf(ManagementFactory.getThreadMXBean().getThreadCount()));
    return super.end();
  }
}
