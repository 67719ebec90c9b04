/*
 * Samples Linux vmstat output and averages six of its columns into performance messages for the
 * manager. update runs the command and then calls separateData, getColNums and calcValues; each
 * step reads fields written by the step before it, so the order is fixed. separateData splits the
 * heading line from the data lines, getColNums finds where the wanted headings sit, and calcValues
 * averages those columns. Each enabled statistic is sent through one reused PMMsgBase whose Value
 * attribute is overwritten on every update.
 */
package com.tellabex.perfmon;

import com.tellabex.util.SaExecUtils;

import java.util.StringTokenizer;

/**
 * This class captures vmstats events from the Linux platform and
 * stores them into a PMMsgBase object.  We use the UNIX SA
 * interface to collect the data.
 *
 */

public class PMLinuxSysStats extends PMSysStats implements IPMConstants
{
  /**
   * Takes four samples one second apart. calcValues drops the first, so three samples are
   * averaged.
   */
  public static final String VMSTATS_COMMAND    = "vmstat 1 4";
  public static final String SWAP_COL_HEADING   = "free";
  public static final String PAGE_IN_COL_HEADING = "si";
  public static final String PAGE_OUT_COL_HEADING = "so";
  public static final String CPU_USERTIME_COL_HEADING = "us";
  public static final String CPU_SYSTIME_COL_HEADING = "sy";
  public static final String CPU_IDLETIME_COL_HEADING = "id";

  private String m_vmStatsRes = "";
  private String m_statHeader = "";
  private String m_statBody = "";

  /**
   * Positions are set by getColNums. -1 matches no column, so that total stays zero. The positions
   * are only overwritten between updates, never reset.
   */
  private int m_swapColNum = -1;
  private int m_pageInColNum = -1;
  private int m_pageOutColNum = -1;
  private int m_cpuUserTimeColNum = -1;
  private int m_cpuSysTimeColNum = -1;
  private int m_cpuIdleTimeColNum = -1;

  /**
   * Averages from the latest output, replaced on every update.
   */
  private double m_swapVal = 0.0;
  private double m_pageInVal = 0.0;
  private double m_pageOutVal = 0.0;
  private double m_cpuUserTimeVal = 0.0;
  private double m_cpuSysTimeVal = 0.0;
  private double m_cpuIdleTimeVal = 0.0;

  private PMMsgBase m_swapValMsg;
  private PMMsgBase m_pageInValMsg;
  private PMMsgBase m_pageOutValMsg;
  private PMMsgBase m_cpuUserTimeValMsg;
  private PMMsgBase m_cpuSysTimeValMsg;
  private PMMsgBase m_cpuIdleTimeValMsg;

  public PMLinuxSysStats(IPMManager mgr)
  {
    super(mgr);

    // With message type 0, PMManager.addMsg queues these messages instead of sending them at once.
    m_swapValMsg = new PMMsgBase(mgr,"AvailableSwap",
			         0);

    m_pageInValMsg = new PMMsgBase(mgr,"SwapPagesIn",
			           0);

    m_pageOutValMsg = new PMMsgBase(mgr,"SwapPagesOut",
			            0);

    m_cpuUserTimeValMsg = new PMMsgBase(mgr,"CpuUserTime",
			                0);

    m_cpuSysTimeValMsg = new PMMsgBase(mgr,"CpuSysTime",
			               0);

    m_cpuIdleTimeValMsg = new PMMsgBase(mgr,"CpuIdleTime",
			                0);
  }

  private void calcValues()
  {
    int curColNum;
    int swapColTot = 0;
    int pageInColTot = 0;
    int pageOutColTot = 0;
    int cpuUserTimeColTot = 0;
    int cpuSysTimeColTot = 0;
    int cpuIdleTimeColTot = 0;
    String token = null;
    StringTokenizer st = null;
    int lineNum = 0;
    int len = m_statBody.length();
    int beg = 0;
    int end = 0;
    String line;

    // Walks the body one line at a time. A last line without a trailing newline is taken whole,
    // and end becomes -1, which stops the loop.
    while ((beg < len) && (end != -1))
    {
      end = m_statBody.indexOf("\n",beg);
      try
      {
        if (end == -1)
	{
	  line = m_statBody.substring(beg);
	}
	else
          line = m_statBody.substring(beg,end);

	// the first data line is skipped
	if (lineNum > 0)
        {
	  // Tokens are split on whitespace, so curColNum counts columns the same way getColNums
	  // counted headings.
	  curColNum = 0;
          st = new StringTokenizer(line);
	  while (st.hasMoreTokens())
	  {
	    token = st.nextToken();
	    // The else chain adds a token to at most one total. Non-numeric tokens are ignored but
	    // still advance the column.
	    try
	    {
	      if (curColNum == m_swapColNum)
	        swapColTot += Integer.parseInt(token);
	      else
	      if (curColNum == m_pageInColNum)
	        pageInColTot += Integer.parseInt(token);
	      else
	      if (curColNum == m_pageOutColNum)
	        pageOutColTot += Integer.parseInt(token);
	      else
	      if (curColNum == m_cpuUserTimeColNum)
	        cpuUserTimeColTot += Integer.parseInt(token);
	      else
	      if (curColNum == m_cpuSysTimeColNum)
	        cpuSysTimeColTot += Integer.parseInt(token);
	      else
	      if (curColNum == m_cpuIdleTimeColNum)
	        cpuIdleTimeColTot += Integer.parseInt(token);
	    } catch (NumberFormatException e)
	    {
	    }
	    ++curColNum;
	  }
	}
      } catch (StringIndexOutOfBoundsException e) {}
      beg = end + 1;
      ++lineNum;
    }

    // lineNum counted the skipped first line, so it is taken off the divisor. For example, four
    // lines give a divisor of 3, and us values 5, 7 and 9 after the skipped line average 7.0. An
    // empty body gives -1, which is raised to 1 so every value stays 0.0.
    --lineNum;
    if (lineNum < 1)
      lineNum = 1;

    m_swapVal = ((double) swapColTot )/ lineNum;
    m_pageInVal = ((double) pageInColTot ) / lineNum;
    m_pageOutVal = ((double) pageOutColTot )/ lineNum;
    m_cpuUserTimeVal = ((double) cpuUserTimeColTot) / lineNum;
    m_cpuSysTimeVal = ((double) cpuSysTimeColTot) / lineNum;
    m_cpuIdleTimeVal = ((double) cpuIdleTimeColTot) / lineNum;
  }

  /**
   * Gives each wanted heading the zero-based position of its token. For headings r b swpd free
   * buff cache si so bi bo in cs us sy id wa, free is 3, si 6, so 7, us 12, sy 13 and id 14. A
   * repeated heading keeps its later position.
   */
  private void getColNums()
  {
    int curColNum = 0;
    String token = null;
    StringTokenizer st = new StringTokenizer(m_statHeader);
    while (st.hasMoreTokens())
    {
      token = st.nextToken();
      if (token.equals(SWAP_COL_HEADING))
        m_swapColNum = curColNum;
      else
      if (token.equals(PAGE_IN_COL_HEADING))
        m_pageInColNum = curColNum;
      else
      if (token.equals(PAGE_OUT_COL_HEADING))
        m_pageOutColNum = curColNum;
      else
      if (token.equals(CPU_USERTIME_COL_HEADING))
        m_cpuUserTimeColNum = curColNum;
      else
      if (token.equals(CPU_SYSTIME_COL_HEADING))
        m_cpuSysTimeColNum = curColNum;
      else
      if (token.equals(CPU_IDLETIME_COL_HEADING))
        m_cpuIdleTimeColNum = curColNum;
      ++curColNum;
    }
  }

  private void separateData()
  {
    if (m_vmStatsRes == null)
      return;

    // the column headings are on the second line, the data follows
    try 
    {
      // Drops the first line and takes the second as the heading line. The leading newline stays
      // in it, and StringTokenizer skips it. With fewer than two newlines, substring throws and
      // both fields keep their previous values.
      int beg = m_vmStatsRes.indexOf("\n");
      int end = m_vmStatsRes.indexOf("\n",beg+1);
      m_statHeader = m_vmStatsRes.substring(beg,end);
      m_statBody = m_vmStatsRes.substring(end+1);
    } catch (StringIndexOutOfBoundsException e) {}
  }

  public boolean update()
  {
    if (m_mgr != null)
    {
      m_vmStatsRes = SaExecUtils.SaExecProcessToString(VMSTATS_COMMAND);
      separateData();
      getColNums();
      calcValues();

      // A statistic is reported only when its state was set true; getState returns false for names
      // never set.
      if (m_mgr.getState("AvailableSwap") == true)
      {
        m_swapValMsg.setAttr("Value",String.valueOf(m_swapVal));
        m_mgr.addMsg(m_swapValMsg);
      }

      if (m_mgr.getState("SwapPagesIn") == true)
      {
        m_pageInValMsg.setAttr("Value",String.valueOf(m_pageInVal));
        m_mgr.addMsg(m_pageInValMsg);
      }

      if (m_mgr.getState("SwapPagesOut") == true)
      {
        m_pageOutValMsg.setAttr("Value",String.valueOf(m_pageOutVal));
        m_mgr.addMsg(m_pageOutValMsg);
      }

      if (m_mgr.getState("CpuUserTime") == true)
      {
        m_cpuUserTimeValMsg.setAttr("Value",
		                    String.valueOf(m_cpuUserTimeVal));
        m_mgr.addMsg(m_cpuUserTimeValMsg);
      }

      if (m_mgr.getState("CpuSysTime") == true)
      {
        m_cpuSysTimeValMsg.setAttr("Value",
		                   String.valueOf(m_cpuSysTimeVal));
        m_mgr.addMsg(m_cpuSysTimeValMsg);
      }

      if (m_mgr.getState("CpuIdleTime") == true)
      {
        m_cpuIdleTimeValMsg.setAttr("Value",
		                    String.valueOf(m_cpuIdleTimeVal));
        m_mgr.addMsg(m_cpuIdleTimeValMsg);
      }

      // Sends everything queued in the manager, not only the messages added here.
      m_mgr.processMsgs();
    }
    return true;
  }
}
