/*
 * Holds the names and codes shared across the performance-monitoring package: connection option
 * names, message type codes, message names, attribute names and property keys. Classes such as
 * PMAIXSysStats implement the interface so they can use these constants unqualified. They pass a
 * message name both to PMMsgBase and to IPMManager.getState, and they store each reading under an
 * attribute name.
 */
package com.tellabex.perfmon;

/**
 * Interface fields are implicitly static and final, so each entry is a compile-time constant
 * inlined into the classes that use it; after changing a value, those classes must be recompiled.
 */
public interface IPMConstants
{
    // These are connection attirbute names
	public final static String PM_CON_OPTION_SAMHOST = "SamHost";
	public final static String PM_CON_OPTION_SAMPORT = "SamPort";
	public final static String PM_CON_OPTION_UBSPORT = "UbsPort";

    // These are Message types
	public final static int PM_MSG_TYPE_STAT  = 0 ;
	/**
	 * These are the codes returned by IPMMessage.getMsgType. The system stats classes build every
	 * message with PM_MSG_TYPE_STAT.
	 */
	public final static int PM_MSG_TYPE_EVENT = 1 ;
	public final static int PM_MSG_TYPE_TEXT  = 2 ;
		
    // These are the message names we know about
    public final static String PM_MSG_NAME_CLICK_EVENT = "ClickEvent";
    
    public final static String PM_MSG_NAME_INT_DURATION = "IntDur";
    public final static String PM_MSG_NAME_BIND_DURATION = "BindDur";
    public final static String PM_MSG_NAME_DATAOBJ_DURATION = "DataObjDur";
    public final static String PM_MSG_NAME_CONTGEN_DURATION = "ContGenDur";
    public final static String PM_MSG_NAME_DB_CON_TIME = "DbConTime";
    
    public final static String PM_MSG_NAME_JVM_STATS = "JVMStats";
    
    public final static String PM_MSG_NAME_LOG_DS_ERR = "LogDSErr";
    public final static String PM_MSG_NAME_DEAD_CONN = "DeadConn";
    
    /**
     * A message name is also the key that IPMManager.getState checks before a reading is added, so
     * two messages given the same name would share one enabled state.
     */
    public final static String PM_MSG_NAME_SYS_STATS = "SysStats";
    
    public final static String PM_MSG_NAME_JVMFREEMEM       = "FreeMemory";
    public final static String PM_MSG_NAME_JVMTOTMEM        = "TotalMemory";
    public final static String PM_MSG_NAME_JVMTHREADCOUNT   = "ThreadCount";
    
    public final static String PM_MSG_NAME_AVAILABLEBYTES    = "AvailableBytes";
    public final static String PM_MSG_NAME_COMMITEDBYTES     = "CommitedBytes";
    public final static String PM_MSG_NAME_PAGEFAULTS        = "PageFaults";
    public final static String PM_MSG_NAME_DISKBYTESREAD     = "DiskBytesRead";
    public final static String PM_MSG_NAME_DISKBYTESWRITE    = "DiskBytesWrite";
    public final static String PM_MSG_NAME_DISKREADSPERSEC   = "DiskReadsPerSec";
    public final static String PM_MSG_NAME_DISKWRITESPERSEC  = "DiskWritesPerSec";
    /**
     * The six names PM_MSG_NAME_CPUUSERTIME through PM_MSG_NAME_CPUIDLETIME each carry one
     * averaged vmstat column from the AIX and HP-UX stats classes.
     */
    public final static String PM_MSG_NAME_CPUUSERTIME       = "CpuUserTime";
    public final static String PM_MSG_NAME_AVAILABLESWAP     = "AvailableSwap";
    public final static String PM_MSG_NAME_SWAPPAGESIN       = "SwapPagesIn";
    public final static String PM_MSG_NAME_SWAPPAGESOUT      = "SwapPagesOut";
    public final static String PM_MSG_NAME_CPUSYSTIME        = "CpuSysTime";
    public final static String PM_MSG_NAME_CPUIDLETIME       = "CpuIdleTime";

    // These are the message attributes we know about
    public final static String PM_ATTR_NAME_CLICKMSG = "Details";
    public final static String PM_ATTR_NAME_TITLE    = "Title";
    /**
     * The stats classes store each average here as a String, for example "95.0".
     */
    public final static String PM_ATTR_NAME_VALUE    = "Value";
    public final static String PM_ATTR_NAME_USER     = "User";
    
    public final static String PM_ATTR_NAME_ACTIVATORNAME = "ActName";
    public final static String PM_ATTR_NAME_ACTIVATORTYPE = "ActType";
    public final static String PM_ATTR_NAME_PAGENAME      = "PageName";
    
    public final static String PM_ATTR_NAME_PATH_INFO    = "PathInfo";
    public final static String PM_ATTR_NAME_HOST_TITLE   = "HostTitle";
    public final static String PM_ATTR_NAME_PORT_NUM     = "PortNum";

    public final static String PM_ATTR_NAME_TIME         = "Time";
    
    public final static String PM_ATTR_NAME_DBERRTYPE     = "Type";
    public final static String PM_ATTR_NAME_DBERRMAJCODE  = "MajCode";
    public final static String PM_ATTR_NAME_DBERRMINCODE  = "MinCode";
    public final static String PM_ATTR_NAME_DBERRMSG      = "Msg";
    public final static String PM_ATTR_NAME_DBERRSTATE    = "State";
    public final static String PM_ATTR_NAME_DBERRLINE     = "Line"; 
    public final static String PM_ATTR_NAME_DBNAME        = "Db"; 
    public final static String PM_ATTR_NAME_DBSERVERNAME  = "Server"; 
    public final static String PM_ATTR_NAME_DBVENDORNAME  = "Vendor"; 
    
    /**
     * Because this is a constant true, any branch on it is resolved at compile time.
     */
    public final static boolean PERF_MON_ON = true;
    public final static String PERF_MON_PACKAGE_NAME = "com.tellabex.perfmon";

    // Property section and key names
    public final static String SECTION_PERFMON = "performance monitoring" ;
    public final static String PERFMON_NAME_CONCLASS = "connection class" ;
	
}
