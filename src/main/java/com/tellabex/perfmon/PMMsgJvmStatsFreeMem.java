/*
 * Reports the JVM's free memory, read from Runtime when end runs, to the manager as a type-0
 * message.
 */
package com.tellabex.perfmon;

public class PMMsgJvmStatsFreeMem extends PMMsgBase
{
  public PMMsgJvmStatsFreeMem(IPMManager mgr)
  {
    super(mgr,"FreeMemory",0);
  }

  public boolean end()
  {
    Runtime runObj = Runtime.getRuntime();
    setAttr("Value",String.valueOf(runObj.freeMemory()));
    return super.end();
  }
}
