/*
 * Samples HP-UX system load by running vmstat -S 1 4, averaging six columns of its output and
 * reporting each average to the manager as a stat message. On each update, separateData cuts the
 * output into a header line and a body, getColNums records which token position holds each wanted
 * heading, and calcValues sums those positions across the body rows and divides by how many rows
 * it counted. Text, column positions and the six reusable messages persist in fields between
 * calls, so each step depends on what the previous step stored.
 */
package com.tellabex.perfmon;

import com.tellabex.util.SaExecUtils;

import java.util.StringTokenizer;

/**
 * PMSysStats subclass fully collects system stats on HP-UX systems.
 * */
public class PMHP_UXSysStats extends PMSysStats implements IPMConstants
{
    public static final String VMSTATS_COMMAND = "vmstat -S 1 4";

    public static final String SWAP_COL_HEADING = "free";
    /**
     * Page activity is read from the si and so columns.
     */
    public static final String PAGE_IN_COL_HEADING = "si";
    public static final String PAGE_OUT_COL_HEADING = "so";
    public static final String CPU_USERTIME_COL_HEADING = "us";
    public static final String CPU_SYSTIME_COL_HEADING = "sy";
    public static final String CPU_IDLETIME_COL_HEADING = "id";

    private String m_vmStatsRes = "";
    private String m_statHeader = "";
    private String m_statBody = "";
    /**
     * The value -1 marks a heading not yet found. Token positions start at 0, so such a column is
     * never summed and reports 0.0. A found position survives later calls even if a later header
     * lacks that heading.
     */
    private int m_swapColNum = -1;
    private int m_pageInColNum = -1;
    private int m_pageOutColNum = -1;
    private int m_cpuUserTimeColNum = -1;
    private int m_cpuSysTimeColNum = -1;
    private int m_cpuIdleTimeColNum = -1;
    private double m_swapVal = 0;
    private double m_pageInVal = 0;
    private double m_pageOutVal = 0;
    private double m_cpuUserTimeVal = 0;
    private double m_cpuSysTimeVal = 0;
    private double m_cpuIdleTimeVal = 0;

    /**
     * The messages are built once in the constructor and reused, with Value overwritten on each
     * update.
     */
    private PMMsgBase m_swapValMsg;
    private PMMsgBase m_pageInValMsg;
    private PMMsgBase m_pageOutValMsg;
    private PMMsgBase m_cpuUserTimeValMsg;
    private PMMsgBase m_cpuSysTimeValMsg;
    private PMMsgBase m_cpuIdleTimeValMsg;

    public PMHP_UXSysStats(IPMManager mgr)
    {
	super(mgr);

        m_swapValMsg     = new PMMsgBase(mgr, PM_MSG_NAME_AVAILABLESWAP, PM_MSG_TYPE_STAT);
        m_pageInValMsg   = new PMMsgBase(mgr, PM_MSG_NAME_SWAPPAGESIN  , PM_MSG_TYPE_STAT);
        m_pageOutValMsg  = new PMMsgBase(mgr, PM_MSG_NAME_SWAPPAGESOUT , PM_MSG_TYPE_STAT);
        m_cpuUserTimeValMsg  = new PMMsgBase(mgr, PM_MSG_NAME_CPUUSERTIME, PM_MSG_TYPE_STAT);
        m_cpuSysTimeValMsg  = new PMMsgBase(mgr, PM_MSG_NAME_CPUSYSTIME, PM_MSG_TYPE_STAT);
        m_cpuIdleTimeValMsg  = new PMMsgBase(mgr, PM_MSG_NAME_CPUIDLETIME, PM_MSG_TYPE_STAT);
    }
 
    /**
     * Lines are split at each newline. Every line after the first is tokenized, and the tokens at
     * the recorded positions are totalled. For example, a free column reading 500, 400, 410 and
     * 420 over four lines ends with lineNum 4, a total of 400 + 410 + 420 = 1230, and an average
     * of 1230 / 3 = 410.0.
     */
    private void calcValues()
    {
        int colNum = 0;
        String token = null;
        StringTokenizer st = null;

        int lineNum = 0;
        int beg = 0;
        int end = 0;

        int swapColTot = 0;
        int pageInColTot = 0;
        int pageOutColTot = 0;
        int cpuUserTimeColTot = 0;
        int cpuSysTimeColTot = 0;
        int cpuIdleTimeColTot = 0;

        int len = m_statBody.length();
        while (beg < len && end != -1)
        {
	    end = m_statBody.indexOf("\n", beg);

            try
            {
		String line;
		if (end == -1)
		    line = m_statBody.substring(beg);
		else
		    line = m_statBody.substring(beg, end);

		// the first body line is skipped
		if (lineNum > 0)
		{
		    colNum = 0;
		    st = new StringTokenizer(line);
		    while (st.hasMoreTokens())
		    {
			token = st.nextToken();
			// Non-integer tokens are ignored, yet their line is still counted in the divisor.
			try
			{
			    if (colNum == m_swapColNum)
				swapColTot += Integer.parseInt(token);
			    else if (colNum == m_pageInColNum)
				pageInColTot += Integer.parseInt(token);
			    else if (colNum == m_pageOutColNum)
				pageOutColTot += Integer.parseInt(token);
			    else if (colNum == m_cpuUserTimeColNum)
				cpuUserTimeColTot += Integer.parseInt(token);
			    else if (colNum == m_cpuSysTimeColNum)
				cpuSysTimeColTot += Integer.parseInt(token);
			    else if (colNum == m_cpuIdleTimeColNum)
				cpuIdleTimeColTot += Integer.parseInt(token);
			}
			catch (NumberFormatException e) {}

			colNum++;
		    }
		}
	    }	
            catch (StringIndexOutOfBoundsException e) {}

            beg = end + 1;
            lineNum++;
	}

	// Excludes the skipped first line from the count. An empty or one-line body is held at a
	// divisor of 1, which yields 0.0 rather than a division by zero.
	if(--lineNum < 1)
	    lineNum = 1;

        m_swapVal  = (double)swapColTot / lineNum;
        m_pageInVal  = (double)pageInColTot / lineNum;
        m_pageOutVal  = (double)pageOutColTot / lineNum;
        m_cpuUserTimeVal  = (double)cpuUserTimeColTot / lineNum;
        m_cpuSysTimeVal  = (double)cpuSysTimeColTot / lineNum;
        m_cpuIdleTimeVal  = (double)cpuIdleTimeColTot / lineNum;
    }

    /**
     * Assigns each wanted heading its zero-based token position in the header. A repeated heading
     * keeps its last position.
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
            else if (token.equals(PAGE_IN_COL_HEADING))
                m_pageInColNum = curColNum;
            else if (token.equals(PAGE_OUT_COL_HEADING))
                m_pageOutColNum = curColNum;
            else if (token.equals(CPU_USERTIME_COL_HEADING))
                m_cpuUserTimeColNum = curColNum;
            else if (token.equals(CPU_SYSTIME_COL_HEADING))
                m_cpuSysTimeColNum = curColNum;
            else if (token.equals(CPU_IDLETIME_COL_HEADING))
                m_cpuIdleTimeColNum = curColNum;

            curColNum++;
        }
    }

    /**
     * Drops the first output line, keeps the second as the header and the rest as the body. The
     * header starts with its newline, which StringTokenizer skips as a delimiter. With fewer than
     * two newlines, substring throws and the exception is swallowed. A null result also returns
     * early, and in both cases header and body keep the last call's text, or empty strings on the
     * first call.
     */
    private void separateData()
    {
        if (m_vmStatsRes == null)
            return;

        try
        {
            // second line is the column header, the rest is the body
            int beg = m_vmStatsRes.indexOf("\n");
            int end = m_vmStatsRes.indexOf("\n", beg+1);
            m_statHeader = m_vmStatsRes.substring(beg, end);
            m_statBody = m_vmStatsRes.substring(end+1);
        }
        catch (StringIndexOutOfBoundsException e) {}
    }

    /**
     * The return value is always true, even when m_mgr is null.
     */
    public boolean update()
    {
	if (m_mgr != null)
	{
	    // run vmstat and average the sampled columns
	    m_vmStatsRes = SaExecUtils.SaExecProcessToString(VMSTATS_COMMAND);
	    separateData();

            getColNums();
            calcValues();

	    // A reading is added only when the manager reports its name as enabled, and the value is
	    // stored as its String form.
	    if (m_mgr.getState(PM_MSG_NAME_AVAILABLESWAP))
	    {
		m_swapValMsg.setAttr(PM_ATTR_NAME_VALUE, String.valueOf(m_swapVal));
		m_mgr.addMsg(m_swapValMsg);
	    }

	    if (m_mgr.getState(PM_MSG_NAME_SWAPPAGESIN))
	    {
		m_pageInValMsg.setAttr(PM_ATTR_NAME_VALUE, String.valueOf(m_pageInVal));
		m_mgr.addMsg(m_pageInValMsg);
	    }
	    
	    if (m_mgr.getState(PM_MSG_NAME_SWAPPAGESOUT))
	    {
		m_pageOutValMsg.setAttr(PM_ATTR_NAME_VALUE, String.valueOf(m_pageOutVal));
		m_mgr.addMsg(m_pageOutValMsg);
	    }
	    
	    if (m_mgr.getState(PM_MSG_NAME_CPUUSERTIME))
	    {
		m_cpuUserTimeValMsg.setAttr(PM_ATTR_NAME_VALUE, String.valueOf(m_cpuUserTimeVal));
		m_mgr.addMsg(m_cpuUserTimeValMsg);
	    }

	    if (m_mgr.getState(PM_MSG_NAME_CPUSYSTIME))
	    {
		m_cpuSysTimeValMsg.setAttr(PM_ATTR_NAME_VALUE, String.valueOf(m_cpuSysTimeVal));
		m_mgr.addMsg(m_cpuSysTimeValMsg);
	    }

	    if (m_mgr.getState(PM_MSG_NAME_CPUIDLETIME))
	    {
		m_cpuIdleTimeValMsg.setAttr(PM_ATTR_NAME_VALUE, String.valueOf(m_cpuIdleTimeVal));
		m_mgr.addMsg(m_cpuIdleTimeValMsg);
	    }

	    // Runs once after the readings are added, even if none was enabled.
	    m_mgr.processMsgs();
	}

	return true;
    }
}
