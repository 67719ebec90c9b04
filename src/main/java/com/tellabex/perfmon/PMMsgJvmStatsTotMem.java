/*
 * Reports the JVM's total memory, read from Runtime when end runs, to the manager as a type-0
 * message.
 */
package com.tellabex.perfmon;

public class PMMsgJvmStatsTotMem extends PMMsgBase
{
  public PMMsgJvmStatsTotMem(IPMManager mgr)
  {
    super(mgr,"TotalMemory",0);
  }

  public boolean end()
  {
    Runtime runObj = Runtime.getRuntime();
    setAttr("Value",String.valueOf(runObj.totalMemory()));
    return super.end();
  }
}
