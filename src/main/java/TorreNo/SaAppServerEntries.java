/*
 * Routes web requests to configured server instances over sockets, using a table of server
 * entries, each holding a list of host and port instances. init parses the configuration text into
 * that table, and SaAppServRefreshConfigFile rebuilds it when the file's modification time
 * advances. processShutdowns then copies use counts and failure state from the old table to the
 * new one and stops instances that are gone. SaProcessRequest finds the server from the path info,
 * picks an instance from the session cookie or through SaAppServGetInstance, and forwards the
 * request with processRequest, retrying on failure. Instance choice shares use counts, failure
 * stamps, recheck times and the order of each instance list, mostly under m_lock; init creates
 * that lock, so it must run before any lookup.
 */
package TorreNo;

import Sa.SaEncrypt;
import Sa.SaICrypt;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
      <bold>Sapphire Application Server Entries.</bold><br>
      This class stores the information contained in an application server configuration
      file (by default named apserver.txt), and provides various methods for
      obtaining server and/or instance entries in it, refreshing the
      configuration file, pinging instances, starting and stopping instances,
      and performing all application server maintenance.<br>
      Additionally it reads and stores the sajava.ini file for starting up
      java instances, sends the new java configuration to java instances,
      marks failed machines, etc.<p>
*/
public class SaAppServerEntries{

/**
     This is returned by GetAttribKind for an unknown attribute.
*/
public static final int AS_ATTR_DEF = -1;

/**
     This is returned by GetAttribKind.
*/
public static final int AS_ATTR_SESSAFF = 0;

/**
     This is returned by GetAttribKind.
*/
public static final int AS_ATTR_TYPE = 1;

/**
     This is returned by GetAttribKind.
*/
public static final int AS_ATTR_PROG = 2;

/**
     This is returned by GetAttribKind.
*/
public static final int AS_ATTR_HOST = 3;

/**
     This is returned by GetAttribKind.
*/
public static final int AS_ATTR_FILEPATH = 4;

/**
     This is returned by GetAttribKind.
*/
public static final int AS_ATTR_AUTOSTART = 5;

/**
     This is gotten from asm socket mgr extension dependent socketMgr attribute
     and is stored in the server entry.
*/
public static final int AS_ATTR_SOCKETMGR = 6;

/**
     This is used for accelerator/firewall servers only.
*/
public static final int AS_ATTR_AFFINITYONLY = 7;

/**
     This is used for quality of service information for instances of a server.
*/
public static final int AS_ATTR_QOS = 8;

/**
     This is returned by GetPortKind for a missing value.
*/
public static final int AS_PORT_DEF = -1;

/**
     This is returned by GetPortKind.
*/
public static final int AS_PORT_SINGLE = 0;

/**
     This is returned by GetPortKind.
*/
public static final int AS_PORT_RANGE = 2;

/**
     This is returned by GetPortKind.
*/
public static final int AS_PORT_NUMOF = 3;

/**
     This is the request status indicating success.
*/
public static final int AS_REQ_SUCCESS = 1;

/**
     This is the request status indicating no data returned.
*/
public static final int AS_REQ_NORETURN = -2;

/**
     This is the request status indicating failure.
*/
public static final int AS_REQ_FAILED = 0;

/**
     This is the request status indicating a bad input parameter.
*/
public static final int AS_REQ_BADINPUT = -1;

/**
     This is returned by SaAppServProcessHeader when the server asks for
     the java configuration.
*/
public static final int AS_SEND_JAVA_CONFIG = 2;

/**
     Status code indicating socket timeout during read.
*/
public static final int TIMEOUT = -1;

/**
     Status code indicating general failure.
*/
public static final int FAILURE = -2;

/**
     Indicates we don't check qos for instances.
*/
public static final int AS_NO_QOS = 0;

/**
     Indicates we are equal to check qos for instances.
*/
public static final int AS_EQUAL_QOS_CHECK = 1;

/**
     Indicates we are less than or equal to check qos for instances.
*/
public static final int AS_LESS_OR_EQUAL_QOS_CHECK = 2;

//-----------

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_SESSAFF = new String("session_affinity");

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_TYPE = new String("type");

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_PROG = new String("program");

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_HOST = new String("host");

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_FILEPATH = new String("file_path");

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_AUTOSTART = new String("autostart");

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_SOCKETMGR = new String("socketMgr");

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_AFFINITYONLY = new String("affinityOnly");

/**
     String constant for the connectivity configuration option name.
*/
public static final String SAS_ATTR_QOS = new String("qos");

/**
     This is a string identifying the version of the sapphire protocol in
     use.
*/
public static final String SAPPHIRE_PROTOCOL_VALUE_40 = new String("Sapphire4.0");

/**
     This is a string identifying the name of the sapphire protocol
     between servers and clients.
*/
public static final String SAPPHIRE_PROTOCOL_NAME = new String("Sapphire_Protocol");

/**
     This is the default port for communication with the Sapphire AppMan.
*/
public static final int SA_APPMAN_DEFPORT = 12345;

/**
     This is used to separate environment variables passed to SaAppMan.
*/
public static final char SaEnvSeparator = 0x04;

/**
     This marks the end of the environment variables.
*/
public static final char SaEndOfEnv = 0x05;

/**
     This is a string which is passed to application servers for shutdown.
*/
public static final String SaShutdownString = new String("SHUTDOWN");

/**
     This is a string which is passed to application servers for ping.
*/
public static final String SaPingString = new String("PING");

/**
     This is a string which is returned by an application server for a ping.
*/
public static final String SaPingResponse = new String("Hello\n\n\n");

/**
     This is to indicate this app server wants to use the Sapphire AppMan
     to start it.
*/
public static final String ASM_PORT_FLAG = new String("-asm");

/**
     This is a special marker that indicates the portnumber that should
     be replaced.
*/
public static final String ASM_PORT_MARKER = new String("$SAASM");

/**
     This is the default command (before arguments are added), for a 4.0 server
     manager compliant java instance.
*/
public static final String JAVA_COMMAND = new String("//localhost//$SAJVM");

/**
     This is the default java startup class.
*/
protected  String JAVA_CONTROLLER = new String("TorreNo.SaUbs");

/**
     This is the String used for the -port arguments to java
     classes serving as application servers.
*/
public static final String SaPortArgString = new String("-port");

/**
     This is the header to be used to send information about a client.
*/
public static final String SaSocketHeaderTemplate = new String("Env-Length = ");

/**
     This is the header to be used to send information about a client.
*/
public static final String SaSocketHeaderTemplateEnd = new String("\nPost-Length = ");

/**
     This is the header to be used to send information about a client.
*/
public static final String SaSocketMgrHeaderTemplate = new String("Cmd-Length = ");

/**
     This is the string used to indicate the size of the file being io'ed.
*/
public static final String ASM_CONFIG_HEADER = new String("Config-Length = ");

/**
     This is the string the sapphire manager will return if it successfully
     updated its configuration.
*/
public static final String ASM_CONFIG_REPONSE = new String("OK");

/**
     This is the name for the special app server just for classes ending in
     .class.
*/
public static final String AS_GENERIC_APPSERVER = new String("SapphireGenericAppServer");

/**
     This is the default socket timeout for socket writes and
     recv timeouts in times where all the data should be ready.
     (e.g. getting environment variables from client, reading header
     info, etc.)<br>
     The units are in milliseconds.  The default is 20 seconds.
*/
public static int SaSockTO = 20000;

/**
     This is the default socket timeout for socket reads in times where there
     may be a significant amount of processing going on, and thus necessitating
     a longer timeout.<br>
     The units are in milliseconds.  The default is 300 seconds.
*/
public static int SaSockReadTO = 300000;

/**
   This is code saying send the default error page.
*/
public static final String AS_ERROR_DEFAULT = "defaultError";

/**
   This is code saying send the error page indicating that the server
   could not be found.
*/
public static final String AS_ERROR_SERVER_NOT_FOUND = "serverNotFound";

/**
   This is code saying send the debug error page.
*/
public static final String AS_ERROR_DEBUG_PAGE = "debugPage";

/**
   This is code saying send the error page indicating that the server
   was rejecting connections.
*/
public static final String AS_ERROR_CLIENT_PAGE = "clientPage";

/**
   This is code saying send the page saying no path_info was sent to the web server.
*/
public static final String AS_ERROR_NO_PATH_INFO = "noPathInfo";

/**
   This is code saying send the page saying we cannot contact the target server.
*/
public static final String AS_ERROR_CANNOT_CONTACT = "cannotContact";

/**
   This is code saying send the page saying there was an error in post data.
*/
public static final String AS_ERROR_POST_DATA = "postData";

/**
   This is code saying send the page saying no data was returned from the server.
*/
public static final String AS_ERROR_NO_DATA_RETURNED = "noDataReturned";

/**
   This is code saying  the application is sending an error content type.
*/
public static final String AS_ERROR_CONTENT_TYPE = "errorContentType";

// end of Constants

protected String m_errorContentType = "text/html";

/**
 * Maps each server name from the configuration to its SaAppServerEntry. init replaces it with a
 * fresh table on every parse, and it stays null until some section yields an entry.
 */
protected Hashtable m_appls;
/**
 * Keyed by the error id constants and filled by SaAppServErrorNew.
 */
protected Hashtable m_errorPages;    /* entries of type SaAppServError */
/**
 * Configuration text with everything up to the first '[' removed. While it is null,
 * SaAppServRefreshConfigFile always checks the file.
 */
protected String m_appServerText;
/**
 * Path of the configuration file; SaAppServRefreshConfigFile returns false while it is null.
 */
protected String m_appServerFile;
/**
 * Modification time of the configuration file at the last reload, in milliseconds. A reload
 * happens only when the file's time is strictly greater, and init sets this to the current time
 * when it is still 0.
 */
protected long m_lastAccess;
/**
 * When false, the configuration file is consulted only while m_appServerText is null.
 */
protected boolean m_rereadServerFile = true;
/**
 * Largest span or count that GetPorts accepts in one port value. With 100, 20000-20100 (a
 * difference of 100) passes but 20000-20101 is refused.
 */
protected int m_maxPorts = 100;
/**
 * Highest port number accepted for an instance. SaMakeInstanceEntries drops single ports above it
 * and stops expanding a range at the first port above it.
 */
protected int m_maxPort = 65535;

/**
 * Profile last loaded as the java configuration; InstallJavaIniFile also reads its tuning options
 * from it.
 */
protected SaProfile m_config;
/**
 * Text form of that profile. SaAppServSendJavaConfigMessageLL sends it to instances, and
 * SaAppServInstStart refuses java starts while it is null.
 */
protected String m_sajavaText;
protected String m_sajavaFile;
/**
 * Modification time of the java configuration file when it was last loaded; GetJavaIni reloads
 * only when the file is newer.
 */
protected long m_lastSaJavaAccess;
protected boolean m_rereadJavaFile = true;
/**
 * True keeps instance lists in configuration order; false lets InstallEntries and SaReshuffle
 * shuffle them.
 */
protected boolean m_inOrder = true;
protected boolean m_dontShowVersion = false;
/**
 * When true, a request that got no reply header is retried instead of ending the retry loop.
 */
protected boolean m_retryOnNoData = false;
/**
 * Selects the protocol-level ping in SaAppServInstPing instead of a bare connect.
 */
protected boolean m_doSlowPing = false;
protected int m_refreshSleepTime = 1; // millisecs to sleep before rereading apserver
/**
 * One of AS_NO_QOS, AS_EQUAL_QOS_CHECK or AS_LESS_OR_EQUAL_QOS_CHECK. It decides whether an
 * instance's qos must equal the request's qos, be at most that value, or is ignored.
 */
protected int m_qosCheck = AS_NO_QOS;

/**
 * Milliseconds slept between pings while waiting for a started instance or app manager.
 */
protected int SaAppServConnRetryDelay = 1000;
/**
 * Maximum number of pings in those waits.
 */
protected int SaAppServConnAttemptLimit = 20;
/**
 * Maximum milliseconds spent in those waits; whichever limit is hit first ends the wait. With the
 * defaults of 20 attempts, 1000 ms delay and 20000 ms, that is about 20 pings over about 20
 * seconds.
 */
protected long SaAppServConnTimeOutLimit = 20000;
/**
 * Read from the connectTimeout option, 0 unless configured.
 */
protected int m_connectTimeout = 0;
/**
 * When false, SaStartAppMan returns false without trying to reach a manager.
 */
protected boolean m_autostartDAL = true;
protected boolean m_fullLog = false;
/**
 * Nonzero makes SaAppServInstRelease stamp m_failed with the failure time and clear it on success.
 */
protected int m_RecordFailedInstances = 1;
/**
 * For session affinity servers, use counts are raised in SaAppServGetInstance and lowered in
 * SaAppServInstRelease only while this is 0.
 */
protected int m_SAAlg = 1;
/**
 * Read from instFailInterval, given in seconds and stored in milliseconds.
 */
protected int m_InstFailInterval = 60000;
/**
 * Nonzero makes processShutdowns actually send shutdowns for removed instances; with 0 they are
 * only dropped from the table.
 */
protected int m_shutdownOnRefresh = 0;
/**
 * Bytes per read when processRequest streams post data from the input.
 */
protected int m_postDataBlockSize = 8192;
/**
 * Created by doFirstTime. It guards instance selection and release, and SaAppServGetInstance and
 * SaAppServInstStart release and retake it around blocking socket work, so their callers must hold
 * it.
 */
private SaLock m_lock = null;
/**
 * Port of the app manager, contacted by SaAppServInstStart and SaPingAppman.
 */
protected int m_appmanPort = SA_APPMAN_DEFPORT;
protected Object m_context = null;
/**
 * Cleared by setShutdownMode(AS_SHUTDOWN_NONE). While false, no java instance of a removed server
 * is queued for shutdown.
 */
protected boolean m_doShutdowns = true;
/**
 * Retry count for request processing; setMaxRetries keeps it within 1 to 50.
 */
protected int m_maxRetries = 10;
/**
 * Milliseconds an instance stays in its recheck window after SaMoveHostToBackAndFail: 1000 * 60 *
 * 30 = 1,800,000, i.e. 30 minutes.
 */
protected long FAIL_INTERVAL = 1000 * 60 * 30;

/**
 * Shutdown modes. ALL queues every removed java instance, OPT queues only those whose host and
 * port no java server in the new table still uses, and NONE disables shutdowns.
 */
public static int AS_SHUTDOWN_ALL = 0;
public static int AS_SHUTDOWN_OPT = 1;
public static int AS_SHUTDOWN_NONE = 2;

protected int m_shutDownMode = AS_SHUTDOWN_OPT;

/**
 * Minimum gap between reshuffles: 1000 * 60 * 10 = 600,000 ms.
 */
protected long SHUFFLE_MILLIS = 1000 * 60 * 10;
/**
 * SaReshuffle does nothing before this time; init sets it one interval ahead.
 */
protected long m_nextReshuffle = 0;

/**
 * Local host name found by doFirstTime, compared ignoring case in isHostLocal.
 */
protected String m_hostName = "";

protected String m_javaAppman = "java TorreNo.SaAppman";

/**
 * Makes doFirstTime run its body only once.
 */
protected boolean m_inited = false;

/**
 * Set of host names seen failing, keyed by name with placeholder values. When a host succeeds
 * again, SaUnfailHost removes it and unfails every instance on it.
 */
protected Hashtable m_failedHosts;

/**
 * When true, SaAppServGetByName falls back to the generic server for any unknown name, not only
 * for names containing .class.
 */
protected boolean m_allowCProxy = false;


/**
    An error page entry read from the configuration.
*/
private class SaAppServError
{
    /**
     * Error id this page belongs to. status is the HTTP status sent with the page: 500 unless the
     * configuration gives a numeric second value.
     */
    String name;
    String fileName;
    int status;
}

/**
 * Values decoded from a session affinity cookie. host is null and port and qos are 0 when a value
 * is absent or not numeric.
 */
public class CookieInfo
{
	String host;
	int port;
	int qos;
}


/*-----------------------------------------------------------------------------*/
public int GetAttribKind(String nm)
{
	// Maps a trimmed attribute name from a server section to its AS_ATTR_ code by exact,
	// case-sensitive comparison. For example, " host " gives AS_ATTR_HOST but "Host" gives
	// AS_ATTR_DEF, which makes SaMakeServerEntry ignore the line.
	if (nm == null)
		return AS_ATTR_DEF;
	nm = nm.trim();
	if (nm == null)
		return AS_ATTR_DEF;
	if (nm.equals(SAS_ATTR_SESSAFF))
		return AS_ATTR_SESSAFF;
	if (nm.equals(SAS_ATTR_AUTOSTART))
		return AS_ATTR_AUTOSTART;
	if (nm.equals(SAS_ATTR_SOCKETMGR))
		return AS_ATTR_SOCKETMGR;
	if (nm.equals(SAS_ATTR_AFFINITYONLY))
		return AS_ATTR_AFFINITYONLY;
	if (nm.equals(SAS_ATTR_QOS))
		return AS_ATTR_QOS;
	if (nm.equals(SAS_ATTR_TYPE))
		return AS_ATTR_TYPE;
	if (nm.equals(SAS_ATTR_PROG))
		return AS_ATTR_PROG;
	if (nm.equals(SAS_ATTR_HOST))
		return AS_ATTR_HOST;
	if (nm.equals(SAS_ATTR_FILEPATH))
		return AS_ATTR_FILEPATH;
	return AS_ATTR_DEF;
}

/*-----------------------------------------------------------------------------*/
public int GetIntValue(String val, int def)
{
	// Returns def for null or for anything Integer.parseInt rejects, such as "12a" or " 12".
	// Surrounding spaces are not trimmed here, so callers trim first.
	if (val == null)
		return def;
	try
	{
		int i = Integer.parseInt(val);
		return i;
	}
	catch (Exception e)
	{
		return def;
	}
}

/*-----------------------------------------------------------------------------*/
public synchronized String GetJavaIni()
{
	// re-init from sajava.ini
	if (m_rereadJavaFile || m_sajavaText == null)
	{
		// Reloads only if the file's modification time is newer than the last load. A missing file
		// reports 0 and never passes. A failed load keeps the old text and time, so the next call
		// tries again.
		long ftime = m_lastSaJavaAccess;
		try
		{
			if (m_sajavaFile != null)
			{
				File f = new File(m_sajavaFile);
				ftime = f.lastModified();
			}
		}
		catch (Exception e) { }

		if (ftime > m_lastSaJavaAccess)
		{
			SaProfile prof = new SaProfile();
			boolean flag = prof.load(m_sajavaFile);
			if (flag == true)
			{
				m_sajavaText = prof.toString();
				m_config = prof;
				m_lastSaJavaAccess = ftime;
			}

		}

	}

	// Null when no java configuration was ever loaded or installed.
	return m_sajavaText;
}

/*-----------------------------------------------------------------------------*/
public int GetPortKind(String val)
{
	// A dash marks a range and takes precedence over a space: "100-110" is AS_PORT_RANGE, "100 5"
	// is AS_PORT_NUMOF and "100" is AS_PORT_SINGLE. Only the presence of the characters is
	// checked, not whether the numbers parse.
	if (val == null)
		return AS_PORT_DEF;
	int pos = val.indexOf('-');
	if (pos >= 0)
		return AS_PORT_RANGE;
	pos = val.indexOf(' ');
	if (pos >= 0)
		return AS_PORT_NUMOF;
	return AS_PORT_SINGLE;
}

/*-----------------------------------------------------------------------------*/
public int[] GetPorts(String val)
{
	// Expands a range or a start-and-count value into port numbers and returns null for anything
	// malformed. A plain single port also yields null here, because SaMakeInstanceEntries handles
	// that case without calling this method.
	int ports[] = null;
	if (val == null)
		return null;
	String vals[] = null;

	int pos = val.indexOf('-');
	if (pos >= 0)
	{
		// The value must split into exactly two parts, both ends must be positive, and the second
		// must not be below the first.
		vals = SaLib.parseString(val, "-");
		if (vals == null || vals.length != 2)
			return null;
		int port1 = GetIntValue(vals[0], 0);
		if (port1 <= 0)
			return null;
		int port2 = GetIntValue(vals[1], 0);
		if (port2 <= 0)
			return null;
		if (port2 < port1)
			return null;
		// Example: "20000-20003" gives 20000, 20001, 20002 and 20003. With m_maxPorts at 100,
		// "20000-20101" is refused because the difference, 101, exceeds it.
		if (port2 - port1 > m_maxPorts)
			return null;
		ports = new int[port2 - port1 + 1];
		for (int i = 0; i <= (port2 - port1); i++)
		{
			ports[i] = port1 + i;
		}
		return ports;
	}
	pos = val.indexOf(' ');
	if (pos >= 0)
	{
		// Here the second number is a count, so "20000 3" gives 20000, 20001 and 20002. A count
		// above m_maxPorts is refused, and ports are not checked against m_maxPort here.
		vals = SaLib.parseString(val, " ");
		if (vals == null || vals.length != 2)
			return null;
		int port1 = GetIntValue(vals[0], 0);
		if (port1 <= 0)
			return null;
		int port2 = GetIntValue(vals[1], 0);
		if (port2 <= 0)
			return null;
		if (port2 <= 0)
			return null;
		if (port2 > m_maxPorts)
			return null;
		ports = new int[port2];

		for (int i = 0; i < port2; i++)
		{
			ports[i] = port1 + i;
		}
		return ports;
	}

	return ports;
}

/*-----------------------------------------------------------------------------*/
public String GetServerName(String nm)
{
	// Turns a section's first line into a server name. It trims the line, rejects lines shorter
	// than 3 characters or starting with ';', and strips one leading '[' and one trailing ']'.
	// init has usually removed the leading bracket already, so both "MyServer]" and "[MyServer]"
	// give "MyServer".
	if (nm == null)
		return null;
	nm = nm.trim();
	if (nm == null)
		return null;
	int length = nm.length();
	if (length < 3)
		return null;
	if (nm.charAt(0) == ';')
		return null;
	if (nm.charAt(0) == '[')
		nm = nm.substring(1);
	if (nm.endsWith("]"))
		nm = nm.substring(0, nm.length() - 1);
	return nm;
}

/*-----------------------------------------------------------------------------*/
/**
      This method installs the entries passed in, in its internal list.<br>
      <br>
      @param entry pointer to the SaAppServerEntry to add instances to.
      @param arrEntries is an array of SaAppServerInstanceEntry arrays
      @param numEntries tells how many pointers on the arrEntries are useable
      @returns true if succesful
*/
public synchronized boolean InstallEntries(SaAppServerEntry entry,
			SaAppServerInstanceEntry arrEntries[][], int numEntries)
{
	// Fails unless there is an entry and at least numEntries rows. Null rows and null cells are
	// skipped.
	if (entry == null || numEntries < 1 || arrEntries == null)
		return false;
	if (arrEntries.length < numEntries)
		return false;
	if (entry.m_inst == null)
		entry.m_inst = new Vector();
	if (entry.m_affinityInst == null)
		entry.m_affinityInst = new Vector();
	for (int i = 0; i < numEntries; i++)
	{
		if (arrEntries[i] == null)
			continue;
		int size = arrEntries[i].length;
		for (int j = 0; j < size; j++)
		{
			if (arrEntries[i][j] == null)
				continue;
			// Affinity-only instances go to a separate list that only the host-and-port lookups
			// search, so SaAppServGetInstance never hands them out.
			if (arrEntries[i][j].m_affinityOnly == 1)
				entry.m_affinityInst.addElement(arrEntries[i][j]);
			else
				entry.m_inst.addElement(arrEntries[i][j]);
		}
	}
	// An entry with only affinity-only instances counts as a failure, and SaMakeServerEntry then
	// drops it.
	if (entry.m_inst.size() <= 0)
		return false;
	if (m_inOrder == true)
		return true;
	// Gives each newly parsed server a random starting order when random order is configured.
	SaRandomizeInstances(entry);
	return true;
}

/*-----------------------------------------------------------------------------*/
/**
      This method allows applications to install the java configuration manually.<br>
      <br>
      @param profile is a SaProfile with the configuration of the java nodes.
      This would normally be created from the sajava.ini file.
      @param fname is the file name.
*/
public synchronized boolean InstallJavaIniFile(SaProfile profile, String fname)
{
	if (profile == null)
		return false;

	// The first install stamps the current time, so GetJavaIni reloads the file only if it changes
	// after this install.
	if (m_lastSaJavaAccess == 0)
		m_lastSaJavaAccess = (new java.util.Date()).getTime();
	m_sajavaText = profile.toString();

	m_sajavaFile = fname;
	m_config = profile;
	// Error pages are read from the same profile before the options below.
	SaAppServInitErrorPages(profile);

	// Only the value true, ignoring case, turns the generic fallback on; any other value leaves
	// the current setting unchanged rather than clearing it.
	String sstr = m_config.getString("sapphire", "isProxy", null);
	if (sstr != null)
	{
		if (sstr.length() > 0 &&  sstr.equalsIgnoreCase("true"))
			m_allowCProxy = true;
	}
	// debug
	String sval = m_config.getString("LBBServlet", "log", null);
	// The values true and false switch debug logging on and off; any other value enables it and is
	// passed on to SaDebug.enable.
	if (sval != null)
	{
		if (sval.equalsIgnoreCase("true"))
		{
			SaDebug.enable(true);
			SaDebug.log("Debugging enabled");
		}
		else if (sval.equalsIgnoreCase("false"))
		{
			SaDebug.enable(false);
		}
		else
		{
			SaDebug.enable(true, sval);
		}
		SaDebug.log(new StringBuffer("debugging set to ").append(sval).toString());
	}

	// random order
	sval = profile.getString("LBBServlet", "randomOrder", null);
	// The value true selects random order; any other value keeps configuration order.
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("random order set to ").append(sval).toString());
		if (sval.equalsIgnoreCase("true"))
			setInOrder(false);
		else
			setInOrder(true);
	}

	// dont show version
	sval = profile.getString("LBBServlet", "dontShowVersion", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("dontShowVersion ").append(sval).toString());
		if (sval.equalsIgnoreCase("true"))
			setDontShowVersion(true);
		else
			setDontShowVersion(false);
	}

	// Passed to SaSocketExt as given, without any check here.
	sval = profile.getString("LBBServlet", "socketMgr", null);
	if (sval != null)
	{
        SaSocketExt.setSocketMgrString(sval);
	}

	// retry on no data
	sval = profile.getString("LBBServlet", "retryOnNoData", null);
	if (sval != null)
	{
		if (sval.equalsIgnoreCase("true"))
			setRetryOnNoData(true);
		else
			setRetryOnNoData(false);
	}


	// short timeout
	sval = profile.getString("LBBServlet", "shortTimeout", null);
	// The numeric options below keep their previous value when parsing fails, so a mistyped number
	// leaves the old setting in place.
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("shortTimeout set to ").append(sval).toString());
		int oldto = SaSockTO;
		try
		{
			// Milliseconds applied to socket writes and short reads. SaSockTO is static, so this
			// changes the value for every object of this class.
			SaSockTO = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			SaSockTO = oldto;
		}
	}

	// find retries
	sval = profile.getString("LBBServlet", "findRetry", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer(" find retry set to ").append(sval).toString());
		// setMaxRetries ignores values outside 1 to 50, so for example findRetry=0 leaves the
		// current count unchanged.
		int retries = getMaxRetries();
		try
		{
			retries = Integer.parseInt(sval);
			setMaxRetries(retries);
		}
		catch (NumberFormatException e)
		{
			setMaxRetries(retries);
		}
	}

	// post data block size
	sval = profile.getString("LBBServlet", "postDataBlockSize", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("postDataBlockSize set to ").append(sval).toString());
		// The parsed value becomes the read block size used when processRequest streams post data.
		int size = getPostDataBlockSize();
		try
		{
			size = Integer.parseInt(sval);
			setPostDataBlockSize(size);
		}
		catch (NumberFormatException e)
		{
			setPostDataBlockSize(size);
		}
	}

	// long timeout
	sval = profile.getString("LBBServlet", "longTimeout", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("long timeout set to ").append(sval).toString());
		int oldto = SaSockReadTO;
		try
		{
			// Also static; it bounds socket reads while processRequest waits for reply data.
			SaSockReadTO = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			SaSockReadTO = oldto;
		}
	}

	// slow ping
	sval = profile.getString("LBBServlet", "slowPing", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer(" slow ping set to ").append(sval).toString());
		if (sval.equalsIgnoreCase("true"))
			setDoSlowPing(true);
		else
			setDoSlowPing(false);
	}

	// shutdownmode
	sval = profile.getString("LBBServlet", "optimizeShutdown", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("optimize shutdown set to ").append(sval).toString());
		// The value true selects AS_SHUTDOWN_OPT and anything else selects AS_SHUTDOWN_ALL; this
		// option cannot select AS_SHUTDOWN_NONE.
		if (sval.equalsIgnoreCase("true"))
			setShutdownMode(AS_SHUTDOWN_OPT);
		else
			setShutdownMode(AS_SHUTDOWN_ALL);
	}

	// javaAppman
	sval = profile.getString("LBBServlet", "javaAppman", null);
	if (sval != null)
		setJavaAppman(sval);


//------------------
	// autostartDAL
	sval = profile.getString("LBBServlet", "autoStartDAL", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("autostartDAL set to ").append(sval).toString());
		if (sval.equalsIgnoreCase("true"))
			m_autostartDAL = true;
		else
			m_autostartDAL = false;
	}


	sval = profile.getString("LBBServlet", "connectTimeout", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("connectimeout set to ").append(sval).toString());
		int oldto = m_connectTimeout;
		try
		{
			m_connectTimeout = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			m_connectTimeout = oldto;
		}
	}


	sval = profile.getString("LBBServlet", "refreshSleepTime", null);
	if (sval != null)
	{
		int oldto = m_refreshSleepTime;
		try
		{
			m_refreshSleepTime = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			m_refreshSleepTime = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "qosCheck", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("qosCheck set to ").append(sval).toString());
		int oldto = m_qosCheck;
		try
		{
			// Expected to be AS_NO_QOS (0), AS_EQUAL_QOS_CHECK (1) or AS_LESS_OR_EQUAL_QOS_CHECK
			// (2).
			m_qosCheck = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			m_qosCheck = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "verifyLaunchAttempts", null);
	if (sval != null)
	{
		int oldto = SaAppServConnAttemptLimit;
		try
		{
			SaAppServConnAttemptLimit = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			SaAppServConnAttemptLimit = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "verifyLaunchTimeout", null);
	if (sval != null)
	{
		long oldto = SaAppServConnTimeOutLimit;
		try
		{
			// The value is parsed as an int and widened to the long limit, so a number above
			// Integer.MAX_VALUE keeps the previous limit.
			SaAppServConnTimeOutLimit = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			SaAppServConnTimeOutLimit = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "verifyLaunchDelay", null);
	if (sval != null)
	{
		int oldto = SaAppServConnRetryDelay;
		try
		{
			SaAppServConnRetryDelay = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			SaAppServConnRetryDelay = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "recordFailedInstances", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("recordFailedInstances set to ").append(sval).toString());
		int oldto = m_RecordFailedInstances;
		try
		{
			m_RecordFailedInstances = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			m_RecordFailedInstances = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "SAAlg", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("saalg set to ").append(sval).toString());
		int oldto = m_SAAlg;
		try
		{
			m_SAAlg = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			m_SAAlg = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "shutdownOnRefresh", null);
	if (sval != null)
	{
		int oldto = m_shutdownOnRefresh;
		try
		{
			m_shutdownOnRefresh = Integer.parseInt(sval);
		}
		catch (NumberFormatException e)
		{
			m_shutdownOnRefresh = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "instFailInterval", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("instfailinterval set to ").append(sval).toString());
		int oldto = m_InstFailInterval;
		try
		{
			// Given in seconds and scaled to milliseconds: 90 becomes 90000.
			m_InstFailInterval = Integer.parseInt(sval);
			m_InstFailInterval *= 1000;
		}
		catch (NumberFormatException e)
		{
			m_InstFailInterval = oldto;
		}
	}

	sval = profile.getString("LBBServlet", "failInterval", null);
	if (sval != null)
	{
		SaDebug.log(new StringBuffer("faileInterval set to ").append(sval).toString());
		long oldto = FAIL_INTERVAL;
		try
		{
			// Also given in seconds: failInterval=120 gives 120,000 ms. The one-minute minimum of
			// setFailTime does not apply on this path.
			FAIL_INTERVAL = Long.parseLong(sval);
			FAIL_INTERVAL *= 1000;
		}
		catch (NumberFormatException e)
		{
			FAIL_INTERVAL = oldto;
		}
	}

	return true;
}

/*-----------------------------------------------------------------------------*/
public static boolean SaAddToShutDownList(Hashtable list,
							SaAppServerInstanceEntry inst)
{
	if (list == null || inst == null)
		return false;
	if (inst.m_hostName == null)
		return false;
	// The key is the port, a colon and the host, e.g. "20000:hostA", so an instance shared by
	// several removed servers is queued once. The first instance added under a key is kept.
	String key = new StringBuffer().append(inst.m_port)
					.append(":").append(inst.m_hostName).toString();
	Object ob = list.get(key);
	if (ob == null)
		list.put(key, inst);
	return true;
}

/*-----------------------------------------------------------------------------*/
/* This goes through every instance of every server and starts the instances
   that are marked for autostart and do not answer a ping.
 */
public synchronized int SaAppServAutoStartAll()
{

	// Returns 0 when there is no configuration and 1 otherwise, whatever the individual starts
	// did.
	if (m_appls == null)
		return 0;

	// go through the hashtable which holds all the instances
Enumeration keys = m_appls.keys();
while (keys.hasMoreElements())
{
	Object key = keys.nextElement();
	Object ob = m_appls.get(key);
	if (ob == null)
	{
		SaDebug.log("Error in autostart, null entry");
		continue;
	}
	if (ob instanceof SaAppServerEntry == false)
	{
		SaDebug.log("Error in autostart, entry not instance of SaAppServerEntry");
		continue;
	}

	SaAppServerEntry server = (SaAppServerEntry)ob;

	// go through the instances of this server
	if (server.m_inst != null)
	{
		int numInst = server.m_inst.size();
		for (int j=0; j<numInst; j++)
		{
			ob = server.m_inst.elementAt(j);
			if (ob instanceof SaAppServerInstanceEntry == false)
			{
				SaDebug.log(
					"Error in autostart, entry not instance of SaAppServerInstanceEntry");
				continue;
			}
			SaAppServerInstanceEntry inst = (SaAppServerInstanceEntry)ob;
			if (inst == null)
			{
				SaDebug.log("Error in autostart, instance is null");
				continue;
			}

			// start this instance if it is marked for autostart and not running
			if (inst.m_autoStart == 1)
			{
				// The ping runs without the lock. The lock is taken only around
				// SaAppServInstStart, which expects it to be held and releases it while
				// connecting.
				if (	SaAppServInstPing(inst) != true)
				{
						m_lock.acquireWait(0);
						SaAppServInstStart(inst);
						m_lock.release();
				}
			}

		}
	}
}

return 1;
}

/*-----------------------------------------------------------------------------*/
/* This method disables the instance.
*/
public boolean SaAppServDisableInstanceByNameHostPort(String name, String host, int port)
{
	SaAppServerInstanceEntry inst = SaAppServGetInstanceByNameHostPort(name, host, port, null);
	if (inst == null)
		return false;
	else
	{
		// Stores status 1 for the instance. The lookup also searches affinity-only instances, and
		// false means no server, host and port matched.
		inst.m_status = 1;
		return true;
	}
}


/*-----------------------------------------------------------------------------*/
/* This method enables the instance.
*/
public boolean SaAppServEnableInstanceByNameHostPort(String name, String host, int port)
{
	SaAppServerInstanceEntry inst = SaAppServGetInstanceByNameHostPort(name, host, port, null);
	if (inst == null)
		return false;
	// Status 0 is the enabled value; the disable method sets the same field to 1.
	inst.m_status = 0;
	return true;
}

/*-----------------------------------------------------------------------------*/
void SaAppServErrorNew(SaProfile profile, String errorMessageId)
{

	// get the parameter value
	String fileName = profile.getString("LBBServlet", errorMessageId, null);
	// The option named by the error id holds the page file, optionally followed by a status. An
	// absent option returns early and leaves any earlier entry for that id in place.
	if (fileName == null)
		return;

	// parse the parameter value
	Vector V = C.SaParseFileString(fileName, ",", null);
	if (V == null || V.size() < 1)
		return;
	fileName = (String)V.elementAt(0);
	// The first element of the parsed vector is the file name. A second element, if present and
	// numeric, replaces the default status of 500.
	int status = 500;
	if (V.size() > 1)
	{
		try { status = Integer.parseInt((String)V.elementAt(1)); }
		catch (Exception e) { }
	}

	// create and initialize the object
	SaAppServError p = new SaAppServError();
	p.name = errorMessageId;
	p.fileName = fileName;
	p.status = status;

	if (m_errorPages == null)
		m_errorPages = new Hashtable();
	// A later call for the same id replaces the earlier entry.
	m_errorPages.put(errorMessageId, p);        // add it to our hashtable
}

/*-----------------------------------------------------------------------------*/
/* This method currently always returns 0.

@param host is the name of the host to get port from
*/
public synchronized int SaAppServGetAvailablePort(String host)
{
	return 0;
}

/*-----------------------------------------------------------------------------*/
public SaAppServerInstanceEntry SaAppServGetBetterInstance(SaAppServerEntry s,
		SaAppServerInstanceEntry failedInst, int qos, SaAppServerInstanceEntry least,
		int start, int end, String failedHost)
{
	// Scans s.m_inst from start up to end (exclusive) and improves on least. The first idle,
	// unfailed instance passing the qos test wins at once. Otherwise a failed least is replaced by
	// any unfailed match, and an unfailed least by a match with a strictly lower use count.
	// Instances on failedHost are never chosen, so a retry moves to another machine.
	SaAppServerInstanceEntry temp;

	long now = (new java.util.Date()).getTime();
	Object ob;
	for (int i = start; i < end; i++)
	{
		try
		{
			// Indexes beyond the list are skipped by catching the exception that elementAt throws.
			ob = s.m_inst.elementAt(i);
		}
		catch (Exception e) { continue; }
		if (ob ==  null)
			continue;
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		temp = (SaAppServerInstanceEntry)ob;
		if (temp == null)
			continue;
		// Any failure stamp not later than now is cleared before the tests below.
		if (temp.m_failed <= now)
			temp.m_failed = 0;
		// Instances inside their recheck window are skipped, except the one at index 0, which
		// decides whether the windows still matter.
		if (temp.m_recheckFailTime > now)
		{
			// only recheck the first instance
			if (i != 0)
			{
				continue;
			}
			else
			{
				// shuffle this host
				boolean allFailed = true;
				int maxIndex = s.m_inst.size();
				// If any instance's window has ended, that instance is reset and index 0 stays
				// skipped. Only when every instance is still in its window are all of them
				// unfailed, so that something can still be chosen.
				for (int j = 0; j < maxIndex; j++)
				{
					SaAppServerInstanceEntry temp2 = (SaAppServerInstanceEntry)
															s.m_inst.elementAt(j);
					if (temp2.m_recheckFailTime <= now)
					{
						temp2.m_recheckFailTime = 0;
						allFailed = false;
						break;
					}
				}
				if (allFailed == false)
				{
					continue;
				}

				// failed everything so just recheck them
				SaAppServUnfailAll(s);
			}
		}
		else
		{
			temp.m_recheckFailTime = 0;
		}

		// Example: a retry after a failure on hostA skips every hostA instance, even an idle one.
		if (failedHost != null && temp.m_hostName != null &&
				temp.m_hostName.equals(failedHost))
		{
			continue;
		}
		// qos test example. With AS_LESS_OR_EQUAL_QOS_CHECK and a request qos of 5, instances with
		// m_qos 3 or 5 pass and 7 fails; with AS_EQUAL_QOS_CHECK only 5 passes.
		if (
				temp.m_useCount == 0 && temp.m_failed == 0 &&
 							(
				m_qosCheck == AS_NO_QOS ||
					(m_qosCheck == AS_LESS_OR_EQUAL_QOS_CHECK && temp.m_qos <= qos)
					||
					(m_qosCheck == AS_EQUAL_QOS_CHECK && qos == temp.m_qos)
 							)
			)
		{
			least = temp;
			break;
		}
		// A failed current choice is replaced by the first unfailed qos match, whatever its use
		// count.
		if (least.m_failed > 0)
		{
			if (temp.m_failed == 0 &&
							(
							m_qosCheck == AS_NO_QOS ||
							(m_qosCheck == AS_LESS_OR_EQUAL_QOS_CHECK &&
								temp.m_qos <= qos)
							||
							(m_qosCheck == AS_EQUAL_QOS_CHECK && qos == temp.m_qos)
							)
				)
				least = temp;
		}
		else if (temp.m_useCount < least.m_useCount && temp.m_failed == 0 &&
				least != failedInst &&
							(
							m_qosCheck == AS_NO_QOS ||
							(m_qosCheck == AS_LESS_OR_EQUAL_QOS_CHECK &&
								temp.m_qos <= qos)
							||
							(m_qosCheck == AS_EQUAL_QOS_CHECK && qos == temp.m_qos)
							)
				)
		{
			// A strictly lower use count wins, so ties keep the earlier instance. This branch is
			// skipped while least is the failed instance passed in.
			least = temp;
		}
	}
	return least;
}

/*-----------------------------------------------------------------------------*/
/**
      This method returns the application server entry with the given name
      in the application server completion file.
      @param name is the name of the server sought.
      @returns SaAppServerEntry if successful, null otherwise.
*/
public SaAppServerEntry SaAppServGetByName(String name)
{
	// Tries an exact name lookup first. On a miss, a name containing .class after its first
	// character, or any name while the generic fallback is on, maps to the generic server entry if
	// one is configured.
	if (m_appls == null || name == null)
		return null;
	Object ob = m_appls.get(name);
	if (ob != null)
	{
		if (ob instanceof SaAppServerEntry == true)
			return (SaAppServerEntry)ob;
	}
	int pos = name.indexOf(".class");
	if (pos > 0 || m_allowCProxy == true)
	{
		ob = m_appls.get(AS_GENERIC_APPSERVER);
		if (ob == null)
			return null;
		if (ob instanceof SaAppServerEntry == true)
			return (SaAppServerEntry)ob;
	}
	return null;
}

/**
 * Checks the configuration file for changes before the lookup, so callers see a reloaded table.
 */
public SaAppServerEntry SaAppServGetByNameExt(String name)
{
	SaAppServRefreshConfigFile();
	return SaAppServGetByName(name);
}

/*-----------------------------------------------------------------------------*/
public SaAppServerEntry SaAppServGetByNameNoOther(String name)
{
	// Same exact lookup without the generic fallback. getServerFromPathInfo uses it to try each
	// candidate name.
	if (m_appls == null || name == null)
		return null;
	Object ob = m_appls.get(name);
	if (ob == null)
		return null;
	if (ob instanceof SaAppServerEntry == false)
		return null;
	return (SaAppServerEntry)ob;
}


/*-----------------------------------------------------------------------------*/
String SaAppServGetErrorContentType()
{
	// Falls back to text/html if the field has been cleared.
	if (m_errorContentType == null)
		m_errorContentType = new String("text/html");
	return m_errorContentType;
}


/*-----------------------------------------------------------------------------*/
public byte[] SaAppServGetErrorPage(String errorMessageId)
{
	// Reads the whole file configured for the id. It returns null when no pages are configured,
	// the id is unknown, or reading fails, and SaPrintError then prints its plain message instead.
	byte[] contents = null;
	if (m_errorPages == null)
		return null;
	SaAppServError p = (SaAppServError)m_errorPages.get(errorMessageId);
	if (p == null)
	{
		return null;
	}
	try
	{
		File f = new File(p.fileName);

		// The file length is cast to int to size the buffer, which readFully then fills
		// completely.
		int size = (int) f.length();
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		contents = new byte[size];
		in.readFully(contents);
		in.close();
	}
	catch (Exception e)
	{
		return null;
	}


	return contents;
}

/*-----------------------------------------------------------------------------*/
/*  Returns the HTTP status configured for the error page, 500 if there is none. */
int SaAppServGetErrorStatus(String errorMessageId)
{
	if (m_errorPages == null)
		return 500;
	SaAppServError p = (SaAppServError)m_errorPages.get(errorMessageId);
	if (p == null)
	{
		return 500;
	}
	return p.status;
}

/*-----------------------------------------------------------------------------*/
/*  Gets the host, port and qos stored in the session affinity cookie for the
    path info. */
public CookieInfo SaAppServGetInfoFromCookie(String pathinfo, String cookie)
{

	return SaAppServGetInfoFromCookie(pathinfo, cookie, null);
}

/*-----------------------------------------------------------------------------*/
/*  Gets the host, port and qos stored in the session affinity cookie for the
    server, or for the path info if the server does not give the cookie name. */
public CookieInfo SaAppServGetInfoFromCookie(String pathinfo, String cookie,
		SaAppServerEntry server)
{
	CookieInfo ci = new CookieInfo();
	Hashtable theInternalState = null;

	if (cookie == null || pathinfo == null) return null;
	String value;
	String lookup = null;
	// For java-type servers other than the generic one, the cookie name comes from the server
	// name. Otherwise it is derived from the path info, the same rule SaAppServInstGetReuseString
	// uses for the app name.
	if (server != null)
	{
		if (server.m_type == 1)
		{
			if (AS_GENERIC_APPSERVER.equals(server.m_name) == false)
			{
				String nm = SaLib.SaGetAppNameFromAppLookupName(server.m_name);
				lookup = new StringBuffer("SA_").append(nm).append("=").toString();
			}
		}
	}
	if (lookup == null)
		lookup = new StringBuffer("SA_")
			.append(SaAppServNameFromPathInfo(pathinfo)).append("=").toString();

	// Looks for "SA_<name>=" anywhere in the cookie header and takes the value up to the next ';'
	// or the end. For example, in "a=1; SA_Foo=xyz; b=2" the value is "xyz".
	int pos = cookie.indexOf(lookup);
	if (pos >= 0)
	{
		pos += lookup.length();
		int epos = cookie.indexOf(';', pos);
		String temp;
		if (epos >= 0)
			temp = cookie.substring(pos, epos);
		else
			temp = cookie.substring(pos);
		theInternalState = null;
		// The value is decoded through SaEncrypt and split into name-value pairs on '=' and '~'. A
		// missing host leaves ci.host null, and ci is still returned.
		value = SaDefaultDecrypt(temp);
				// process cookie decoding it through SaDecode() and splitting it into a
				// hashtable where the data occurs in pairs of the original name and value
				theInternalState = SaLib.SaNVPListFromString(value, "=", "~");
		if (theInternalState == null)
			return null;
		ci.host = null;
		ci.qos = 0;
				ci.port = 0;
		Object ob = theInternalState.get("host");
		if (ob instanceof String)
			ci.host = (String)ob;
		ob = theInternalState.get("port");
		if (ob instanceof String)
		{
			try { ci.port = Integer.parseInt((String)ob); }
			catch (Exception e) { }
		}
		ob = theInternalState.get("qos");
		if (ob instanceof String)
		{
			try { ci.qos = Integer.parseInt((String)ob); }
			catch (Exception e) { }
		}
		return ci;
	}
	else
	{
				return null;
	}
}


//-----------------------------------------------------------------------------
/**
      This method returns a SaAppServerInstanceEntry which is the best choice
      given the guidelines set forth in the application server configuration file,
      applications, etc.<br><br>

      @param s is the SaAppServerEntry we want to get an instance of.
      @returns SaAppServerInstanceEntry if successful, null otherwise.
*/
public SaAppServerInstanceEntry SaAppServGetInstance(SaAppServerEntry s,
					SaAppServerInstanceEntry failedInst)
{
	// Passes AS_NO_QOS, whose value is 0, as the request's qos; whether qos matters still depends
	// on m_qosCheck.
	return SaAppServGetInstance(s, failedInst, AS_NO_QOS);
}

//-----------------------------------------------------------------------------
/**
      This method returns a SaAppServerInstanceEntry which is the best choice
      given the guidelines set forth in the application server configuration file,
      applications, etc.<br><br>

      @param s is the SaAppServerEntry we want to get an instance of.
      @returns SaAppServerInstanceEntry if successful, null otherwise.
*/
public SaAppServerInstanceEntry SaAppServGetInstance(SaAppServerEntry s,
				SaAppServerInstanceEntry failedInst, int qos)
{
	// Picks an instance for s and raises its use count. The caller must hold m_lock: when
	// failedInst is given, the lock is released around pinging and restarting that instance and
	// taken again before the method returns.
	SaAppServerInstanceEntry temp;

	long beginTime = (new java.util.Date()).getTime();

	// if we are in order do what we have always done
	// else randomize the hosts
	if (failedInst == null)
	{
		// Only first attempts trigger the periodic reshuffle, so a retry does not reorder the list
		// it is walking.
		SaReshuffle(beginTime);
	}

	if (s != null && s.m_inst != null)
	{
		// get the next instance Entry and bump the instance count
		int maxIndex = s.m_inst.size();
		// With session affinity the scan starts at a rotating index, wrapped to 0 past the end.
		// Without it, every request starts at index 0, so lower indexes are preferred.
		if (s.m_reuseInstance == 1)
		{
			if (s.m_instIndex >= maxIndex) s.m_instIndex = 0;
		}
		else
		{
			s.m_instIndex = 0;
		}

		// get the starting instance
		Object ob = s.m_inst.elementAt(s.m_instIndex);
		SaAppServerInstanceEntry least = null;
		if (ob instanceof SaAppServerInstanceEntry == true)
			least = (SaAppServerInstanceEntry)ob;
		if (least == null)
			return null;

		// see if we have a qos preference
		if (m_qosCheck != AS_NO_QOS)
		{
			// If the starting instance fails the qos test, the first instance in list order that
			// passes replaces it, and null is returned when none passes. Example: with
			// AS_EQUAL_QOS_CHECK, qos 2 and list qos values 1, 2, 2, the instance at index 1 is
			// taken.
			if ((m_qosCheck == AS_LESS_OR_EQUAL_QOS_CHECK && qos < least.m_qos) ||
				(m_qosCheck == AS_EQUAL_QOS_CHECK && qos != least.m_qos))
			{
				least = null;
				for (int i=0; i<maxIndex; i++)
				{
					ob = s.m_inst.elementAt(i); // get the best candidate so far
					if (ob instanceof SaAppServerInstanceEntry == true)
					{
						temp = (SaAppServerInstanceEntry)ob;
						if ((m_qosCheck == AS_LESS_OR_EQUAL_QOS_CHECK &&
								qos >= temp.m_qos) ||
							(m_qosCheck == AS_EQUAL_QOS_CHECK && qos == temp.m_qos))
						{
							least = temp;
							break;
						}
					}
				}
				if (least == null)
					return null;
			}
		}

		// always recheck the first guy if its recheckFailTime has expired, skip
		// the last part of this check if s.m_instIndex == 0
		if (least.m_recheckFailTime > beginTime)
		{
			// A starting instance still in its recheck window sends the scan back to index 0. The
			// rotating index is then moved one past the start, so the next request begins one step
			// further on.
			if (s.m_instIndex != 0)
			{
				s.m_instIndex = 0;
				ob = s.m_inst.elementAt(s.m_instIndex);
				least = null;
				if (ob instanceof SaAppServerInstanceEntry == true)
					least = (SaAppServerInstanceEntry)ob;
				if (least == null)
					return null;
			}
		}

		// now bump to next instance
		s.m_instIndex += 1;

		// if the failed instance is passed in, check if it is running, if not start it
		if (failedInst != null)
		{
			// Releasing the lock here lets other requests proceed during the ping and restart,
			// which can last up to the verify limits.
			m_lock.release();
			if (SaAppServInstPing(failedInst) != true)
			{
				// SaAppServInstStart expects the lock to be held and returns with it held.
				m_lock.acquireWait(0);
				boolean alive = SaAppServInstStart(failedInst);

				if (alive == true)
				{
					// this will sleep until either it returns ok or we timeout
					boolean ready = false;
					int attempt = 0;
					long elapsed = 0;
					long started = (new java.util.Date()).getTime();
					m_lock.release();
					// Polls the restarted instance until it answers, SaAppServConnAttemptLimit
					// pings are made, or SaAppServConnTimeOutLimit milliseconds pass, sleeping
					// SaAppServConnRetryDelay between tries. Server types other than 0 and 1 never
					// count as ready.
					while(true)
					{
						switch (failedInst.m_serv.m_type)
						{
							case 0:
								ready =  SaAppServInstPing(failedInst);
								break;
							case 1:
								ready = SaAppServInstPing(failedInst);
								break;
							default:
								ready = false;
								break;
						}
						attempt++;
						long now = (new java.util.Date()).getTime();
						elapsed = now - started;
						if (ready == true ||
									attempt >= SaAppServConnAttemptLimit ||
									elapsed >= SaAppServConnTimeOutLimit)
						{
							alive = ready;
							// The lock is retaken before leaving the loop, so the rest of the
							// method runs under it.
							m_lock.acquireWait(0);
							break;
						}
						SaAsSleep(SaAppServConnRetryDelay);
					}
				}

				// A dead instance and every instance on its host move to the back of the list and
				// into the recheck window. If the dead instance was also the starting point, the
				// choice restarts from the new first instance.
				if (alive == false)
				{
					if (s.m_reuseInstance == 0)
					{
						SaMoveHostToBackAndFail(failedInst, beginTime);
						if (least == failedInst)
							least = (SaAppServerInstanceEntry)s.m_inst.elementAt(0);
					}
					else
					{
						SaMoveHostToBackAndFail(failedInst, beginTime);
						if (least == failedInst)
						{
							s.m_instIndex = 0;
							least =
									(SaAppServerInstanceEntry)s.m_inst.elementAt(s.m_instIndex);
						}
					}
				}
				else
				{
					// A successfully restarted instance is used directly, with its failure
					// cleared.
					least = failedInst;
					least.m_failed = 0;
				}
			}
			else
			{
				SaDebug.log("SaAppServGetInstance 3");
				// The failed instance answered the ping, so it is reused once the lock is retaken.
				m_lock.acquireWait(0);
				least = failedInst;
				least.m_failed = 0;
			}
		}

		String failedHost = null;
		if (failedInst != null)
			failedHost = failedInst.m_hostName;

		// now loop through the list of instances
		// to find the most appropriate instance
		if ( (least.m_useCount != 0 || least.m_failed > 0) && maxIndex != 0)
		{
			// A search happens only when the chosen instance is busy or failed. The first pass
			// covers the rotating index to the end. If that leaves nothing idle and unfailed, a
			// second pass covers index 0 through the rotating index. Example: with 4 instances and
			// m_instIndex 2, the passes cover 2..3 and then 0..2.
			least = SaAppServGetBetterInstance(s, failedInst, qos,
										least, s.m_instIndex, maxIndex, failedHost);

			// this is a special check to handle the case where the first host
			// is down and caused recheckFailTime to be set but we really did need
			// to check that first host
			if ( least == null ||
						(least.m_useCount > 0)  || (least.m_failed > 0))
			{
				least = SaAppServGetBetterInstance(s, failedInst, qos,
					least, 0, s.m_instIndex + 1, failedHost);
			}

		}

		// bump up its use count
		if (s.m_reuseInstance != 0)
		{
			// For affinity servers the use count changes only while m_SAAlg is 0;
			// SaAppServInstRelease follows the same rule when lowering it.
			if (m_SAAlg == 0)
				least.m_useCount++;
		}
		else
		{
			least.m_useCount++;
		}

		// return that least used instance
		return least;
	}
	else
		return null;
}

/*-----------------------------------------------------------------------------*/
/**
      This method returns a SaAppServerInstanceEntry which is the best choice
      given the guidelines set forth in the application server configuration file,
      applications, etc.<br><br>
      This does not currently support affinity.
      @param name is the name of the application server to get an instance of.
      @returns SaAppServerInstanceEntry if successful, null otherwise.
*/
public SaAppServerInstanceEntry SaAppServGetInstanceByName(String name,
		SaAppServerInstanceEntry failedInst)
{
	return SaAppServGetInstanceByName(name, failedInst, AS_NO_QOS);
}

/*-----------------------------------------------------------------------------*/
/**
      This method returns a SaAppServerInstanceEntry which is the best choice
      given the guidelines set forth in the application server configuration file,
      applications, etc.<br><br>
      This does not currently support affinity.
      @param name is the name of the application server to get an instance of.
      @returns SaAppServerInstanceEntry if successful, null otherwise.
*/
public SaAppServerInstanceEntry SaAppServGetInstanceByName(String name,
		SaAppServerInstanceEntry failedInst, int qos)
{
	if (name == null || m_appls == null)
		return null;

	// The lookup and the selection run as one step under m_lock.
	m_lock.acquireWait(0);
	SaAppServerEntry server = SaAppServGetByName(name);
	if (server == null)
	{
		m_lock.release();
		return null;
	}

	SaAppServerInstanceEntry inst = SaAppServGetInstance(server, failedInst, qos);
	m_lock.release();

	return inst;
}

//-----------------------------------------------------------------------------
/**
      This method returns an instance entry given the
      server entry, the host name, and port.
*/
public SaAppServerInstanceEntry SaAppServGetInstanceByNameHostPort(SaAppServerEntry serv,
			String host, int port, SaAppServerInstanceEntry failedInst)
{
	if (serv == null || serv.m_inst == null)
		return null;
	// Every return path below releases the lock taken here.
	m_lock.acquireWait(0);

	int size = serv.m_inst.size();
	for (int i = 0; i < size; i++)
	{
		Object ob = serv.m_inst.elementAt(i);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		SaAppServerInstanceEntry inst = (SaAppServerInstanceEntry)ob;
		if (inst == null)
			continue;
		// host must be non-null here; the callers in this class either test it or build it from a
		// substring. The comparison is case-sensitive and the port must match exactly.
		if (inst.m_port == port && host.equals(inst.m_hostName))
		{
			m_lock.release();
			return inst;
		}
	}
	if (serv.m_affinityInst == null)
	{
		m_lock.release();
		return null;
	}

	size = serv.m_affinityInst.size();
	for (int i = 0; i < size; i++)
	{
		Object ob = serv.m_affinityInst.elementAt(i);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		SaAppServerInstanceEntry inst = (SaAppServerInstanceEntry)ob;
		if (inst == null)
			continue;
		if (inst.m_port == port && host.equals(inst.m_hostName))
		{
			m_lock.release();
			return inst;
		}
	}

	m_lock.release();
	return null;

}

/*-----------------------------------------------------------------------------*/
/**
      This method returns an instance entry given the
      server name, the host name, and port.
*/
public SaAppServerInstanceEntry SaAppServGetInstanceByNameHostPort(String name,
			String host, int port, SaAppServerInstanceEntry failedInst)
{
	// A name without a configured entry gives a null server, and therefore a null result.
	if (name == null || host == null) return null;
	SaAppServerEntry serv = SaAppServGetByName(name);
	return SaAppServGetInstanceByNameHostPort(serv, host, port, failedInst);
}

/*-----------------------------------------------------------------------------*/
/**
      This method returns a SaAppServerInstanceEntry which is the best choice
      given the guidelines set forth in the application server configuration file,
      applications, etc.<br><br>
      This does not currently support affinity.
      @param server is the application server to get an instance of.
      @returns SaAppServerInstanceEntry if successful, null otherwise.
*/
public SaAppServerInstanceEntry SaAppServGetInstanceForServer(SaAppServerEntry server,
		SaAppServerInstanceEntry failedInst)
{
	return SaAppServGetInstanceForServer(server, failedInst, AS_NO_QOS);
}

/*-----------------------------------------------------------------------------*/
/**
      This method returns a SaAppServerInstanceEntry which is the best choice
      given the guidelines set forth in the application server configuration file,
      applications, etc.<br><br>
      This does not currently support affinity.
      @param server is the application server to get an instance of.
      @returns SaAppServerInstanceEntry if successful, null otherwise.
*/
public SaAppServerInstanceEntry SaAppServGetInstanceForServer(SaAppServerEntry server,
			SaAppServerInstanceEntry failedInst, int qos)
{
	if (server == null)
		return null;

	// Same locking as the by-name variant. SaProcessRequest calls this with the instance that
	// failed on the previous try.
	m_lock.acquireWait(0);
	SaAppServerInstanceEntry inst = SaAppServGetInstance(server, failedInst, qos);
	m_lock.release();

	return inst;
}

/*-----------------------------------------------------------------------------*/
/**
      This method currently always returns null.
*/
public synchronized int[] SaAppServGetJavaPorts(String host)
{
	return null;
}

/*-----------------------------------------------------------------------------*/
/**
      This method currently always returns null.
*/
public SaAppServerInstanceEntry SaAppServGetRandomInstanceByName(String name,
	SaAppServerInstanceEntry failedInst)
{
	return null;
}

/*-----------------------------------------------------------------------------*/
/**
      This method must be called to get the extra data stored by the client
      for server affinity to work.<br>
      @param pathinfo is pathInfo as sent to the primary web server.
      @param cookie is the cookie info string which came with the request
      to the primary web server.
      @returns null if the cookie info is not found, a string of the format:<br>
      <i><br>
      &lthostname&gt;:&ltport number&gt;<br>
      </i><br>
      The cookie looked for is named SA_&ltapplication name&gt;, where
      &ltapplication name&gt; is derived from the pathInfo by
      SaAppServNameFromPathInfo. Its value is decoded into name value pairs
      holding the host and port.
*/
public String SaAppServGetReuseInfoFromCookie(String pathinfo, String cookie)
{
	String value;
	String host = null;
	String port = null;
	Hashtable theInternalState = null;

	if (cookie == null)
		return null;

	// Here the cookie name always comes from the path info. The result joins host and port with
	// ':', e.g. "hostA:20000", and is null if either value is missing.
	String lookup = new StringBuffer("SA_")
		.append(SaAppServNameFromPathInfo(pathinfo)).append("=").toString();

	int pos = cookie.indexOf(lookup);
	if (pos >= 0)
	{
		pos += lookup.length();
		int epos = cookie.indexOf(';', pos);

		String temp;
		if (epos >= 0)
			temp = cookie.substring(pos, epos);
		else
			temp = cookie.substring(pos);
		theInternalState = null;
		value = SaDefaultDecrypt(temp);
				// process cookie decoding it through SaDecode() and splitting it into a
				// hashtable where the data occurs in pairs of the original name and value
				theInternalState = SaLib.SaNVPListFromString(value, "=", "~");
		if (theInternalState == null)
			return null;

		Object ob = theInternalState.get("host");
		if (ob instanceof String)
			host = (String)ob;
		if (host == null)
			return null;

		ob = theInternalState.get("port");
		if (ob instanceof String)
			port = (String)ob;
		if (port == null)
			return null;

		return new StringBuffer().append(host).append(":").append(port).toString();
	}
	else
	{
		return null;
	}
}

/*-----------------------------------------------------------------------------*/
void SaAppServInitErrorPages(SaProfile profile)
{
	String contentType = null;
	if (profile == null)
		return;
	// Each id is looked up as an option of the same profile section; ids without an option keep
	// any page installed earlier.
	SaAppServErrorNew(profile, AS_ERROR_DEFAULT);
	SaAppServErrorNew(profile, AS_ERROR_SERVER_NOT_FOUND);
	SaAppServErrorNew(profile, AS_ERROR_DEBUG_PAGE);
	SaAppServErrorNew(profile, AS_ERROR_CLIENT_PAGE);
	SaAppServErrorNew(profile, AS_ERROR_NO_PATH_INFO);
	SaAppServErrorNew(profile, AS_ERROR_CANNOT_CONTACT);
	SaAppServErrorNew(profile, AS_ERROR_POST_DATA);
	SaAppServErrorNew(profile, AS_ERROR_NO_DATA_RETURNED);
	// One content type applies to all page files and defaults to text/html.
	contentType = profile.getString("LBBServlet", AS_ERROR_CONTENT_TYPE, null);
	if (contentType == null)
		contentType = "text/html";
	m_errorContentType = contentType;
}


/*-----------------------------------------------------------------------------*/
/* This method creates the reuse string for session affinity from the host and
   port of the instance and the application name, which is taken from the server
   name for java servers or from the pathInfo of the original request.
*/
public String SaAppServInstGetReuseString(SaAppServerInstanceEntry inst, String pathInfo)
{
	if (inst == null || pathInfo == null || inst.m_hostName == null)
		return null;
	// The app name is chosen by the same rule SaAppServGetInfoFromCookie uses for the cookie name.
	String aname = null;
	SaAppServerEntry server = inst.m_serv;
	if (server != null)
	{
		if (server.m_type == 1)
		{
			if (AS_GENERIC_APPSERVER.equals(server.m_name) == false)
				aname = SaLib.SaGetAppNameFromAppLookupName(server.m_name);
		}
	}
	if (aname == null)
		aname = SaAppServNameFromPathInfo(pathInfo);
	// Example: host hostA, port 20000 and app Foo give "host=hostA;port=20000;app=Foo".
	String reuseString = new StringBuffer().append("host=")
		.append(inst.m_hostName).append(";").append("port=").append(inst.m_port)
		.append(";").append("app=").append(aname).toString();
	return reuseString;
}

/*-----------------------------------------------------------------------------*/
/* This method attempts to connect to the host&port to see if an application
   is running there.
*/
public boolean SaAppServInstPing(SaAppServerInstanceEntry inst)
{
	int len;
	SaSocketExt sockfd = null;

	if (inst == null || inst.m_hostName == null)
		return false;

	// assume it is not running, if it is running this will be set correctly to true below
	inst.m_running = 0;

	try
	{
		// Fast mode treats a successful connect as alive. Slow mode also checks the protocol
		// header, sends the ping string followed by "\n\r\n", and compares the reply.
		sockfd = new SaSocketExt(inst.m_hostName, inst.m_port, true, inst.m_serv.m_secure);
		if (m_doSlowPing != true)
		{
			try
			{
				if (sockfd == null)
					return false;
				sockfd.close();
				return true;
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			if (SaSocketCheckProtocol(sockfd) != true)
				return false;
			sockfd.send(SaPingString, SaSockTO);
			sockfd.flush();
			sockfd.send("\n\r\n", SaSockTO);
			sockfd.flush();

			// read a reply from the server to verify our ping response
			StringBuffer sstr = new StringBuffer();
			// Reads at most 49 characters. The reply must equal the 8-character ping response
			// exactly, so any extra or missing character fails.
			int bytesRead = SaSocketReadN(sockfd, sstr, 49, SaSockTO);
			String buf2 = sstr.toString();
			if (bytesRead <= 0)
			{
				sockfd.close();
				return false;
			}

			// verify our response
			boolean ret = true;
			len = SaPingResponse.length();
			if (len != bytesRead)
				ret = false;
			else if (buf2.equals(SaPingResponse) != true)
				ret = false;

			sockfd.close();
			if (ret == true)
				inst.m_running = 1;
			else
			{
				inst.m_running = 0;
			}
			return ret;
		}
	}
	catch (Exception e)
	{
		if (sockfd != null)
		{
			try { sockfd.close(); }
			catch (Exception e1) { }
		}
		return false;
	}

	return false;
}

/*-----------------------------------------------------------------------------*/
/* Releases an instance when a request is done with it, updating the failed
   hosts, the failure time and the use count of the instance.
*/
public void SaAppServInstRelease(SaAppServerInstanceEntry p, int failed)
{
	if (p == null)
		return;
	// Takes m_lock itself, so processRequest calls it without holding the lock.
	m_lock.acquireWait(0);
	// Success clears the host's failed mark and the recheck times of its instances. Failure adds
	// the host to m_failedHosts, so a later success there can unfail the whole host.
	if (failed == 0)
		SaUnfailHost(p);
	else
	{
		if (m_failedHosts == null)
			m_failedHosts = new Hashtable();
		m_failedHosts.put((Object)p.m_hostName, new Object());
	}
	// m_failed holds the failure time in milliseconds, which SaAppServGetBetterInstance compares
	// with the current time.
	if (m_RecordFailedInstances != 0)
	{
		if (failed == 1)
		{
			p.m_failed = (new java.util.Date()).getTime();
		}
		else
		{
			p.m_failed = 0;
		}
	}
	// The decrements mirror the increments in SaAppServGetInstance. For affinity servers a failure
	// also lowers m_sessions.
	if (p.m_serv != null && p.m_serv.m_reuseInstance != 0)
	{
		if (m_SAAlg == 0)
			p.m_useCount--;
		if (failed != 0)
			p.m_sessions--;
	}
	else
	{
		p.m_useCount--;
	}
	// Clamped at 0, so an extra release cannot make the count negative.
	if (p.m_useCount < 0) p.m_useCount = 0;
	m_lock.release();
}

/*-----------------------------------------------------------------------------*/
/* This is the method, that attempts to shutdown an application server instance
   through a socket connection. */
public boolean SaAppServInstShutdown(SaAppServerInstanceEntry p)
{
	SaSocketExt sockfd = null;

	if (p == null || p.m_hostName == null)
		return false;

	try
	{
		// Connects, requires the protocol header, then sends the shutdown string followed by
		// "\n\r\n". true means the message was written, not that the instance has stopped.
		sockfd = new SaSocketExt(p.m_hostName, p.m_port, true, p.m_serv.m_secure);
		if (SaSocketCheckProtocol(sockfd) != true)
		{
			sockfd.close();
			return false;
		}
		sockfd.send(SaShutdownString, SaSockTO);
		sockfd.flush();
		sockfd.send("\n\r\n", SaSockTO);
		sockfd.flush();
		sockfd.close();
		return true;
	}
	catch (Exception e)
	{
		if (sockfd != null)
		{
			try { sockfd.close(); }
			catch (Exception e1) { }
		}
		return false;
	}
}


/*-----------------------------------------------------------------------------*/
/* This asks the application manager on the host of the instance to start the
instance, trying to start the manager first if it cannot be reached.
Returns true if the manager replied that it started the instance,
returns false otherwise.
*/
public boolean SaAppServInstStart(SaAppServerInstanceEntry p)
{
	SaSocketExt sockfd = null;
	int cmdlen = 0;
	String cmdStr = null;

	// Requires a host and a positive port. The caller holds m_lock; it is released while
	// connecting to the app manager and is held again on every return.
	if (p == null || p.m_hostName == null || p.m_port <= 0)
		return false;

	m_lock.release();

	// First connection attempt to the manager. On failure SaStartAppMan tries to bring the manager
	// up, and a second attempt below decides the outcome.
	try
	{
		// to see if we could make a connect
		sockfd = new SaSocketExt(p.m_hostName, m_appmanPort, true, false);
	}
	catch (Exception e)
	{
		// was not really running if exception was a connection refused
		SaStartAppMan(p.m_hostName);
	}

	m_lock.acquireWait(0);
	try
	{
		if (sockfd == null)
		{
			// to see if we could make a connect
			try
			{
				m_lock.release();
				sockfd = new SaSocketExt(p.m_hostName, m_appmanPort, true, false);
				m_lock.acquireWait(0);
			}
			catch (Exception e)
			{
				m_lock.acquireWait(0);
				return false;
			}
		}

		// now write the request to start the process
		switch (p.m_serv.m_type)
		{
			// Java servers get the fixed command, the controller class, -port, the instance port,
			// -asm and the port marker, each separated by SaEnvSeparator. A secure server with a
			// socket manager also gets -socketMgr and its value.
			case 1:
				// Java instances can only be started once the java configuration text is loaded.
				if (m_sajavaText == null)
				{
					sockfd.close();
					return false;
				}

				cmdStr = new StringBuffer().append(JAVA_COMMAND).append(SaEnvSeparator)
						.append(JAVA_CONTROLLER).append(SaEnvSeparator).append(SaPortArgString)
						.append(SaEnvSeparator).append(p.m_port).append(SaEnvSeparator)
						.append(ASM_PORT_FLAG).append(SaEnvSeparator).append(ASM_PORT_MARKER)
						.toString();
				if (p.m_serv.m_secure == true && p.m_serv.m_socketMgr != null)
						cmdStr = new StringBuffer().append(cmdStr).append(SaEnvSeparator)
						.append("-socketMgr ").append(p.m_serv.m_socketMgr).toString();
				break;

			default:

				// Other types run their program with -port and the port. For example, "prog",
				// "-port" and "20000" joined by SaEnvSeparator make 4+1+5+1+5 = 16 characters.
				if (p.m_program == null)
				{
					sockfd.close();
					return false;
				}
				cmdStr = new StringBuffer().append(p.m_program).append(SaEnvSeparator)
						.append(SaPortArgString).append(SaEnvSeparator)
						.append(p.m_port).toString();
				break;
		} // switch

		// send the command id to the socket
		if (cmdStr != null)
			cmdlen = cmdStr.length();
		// The manager header carries the command length. The command then follows, scrambled by
		// SaBinEncryptInPlace2 with that same length, which also seeds its key.
		if (SaSocketWriteMgrHeader(sockfd, cmdlen) != true)
		{
			sockfd.close();
			return false;
		}
		byte[] bytes = SaBinEncryptInPlace2(cmdStr, cmdlen);
		sockfd.send(bytes, SaSockTO);
		sockfd.flush();

		// read a reply from the server to verify the start
		StringBuffer sstr = new StringBuffer();
		// Reads up to 19 characters. A reply starting with OK marks the instance running and
		// resets its use count; an empty reply marks it not running.
		int bytesRead = SaSocketReadN(sockfd, sstr, 19, SaSockTO);
		String buf2 = sstr.toString();
		sockfd.close();

		// verify the reply
		if (bytesRead <= 0)
		{
			p.m_running = 0;
			p.m_failed++;
			return false;
		}
		if (buf2.startsWith(ASM_CONFIG_REPONSE))
		{
			p.m_running = 1;
			p.m_useCount = 0;
			return true;
		}
		else
		{
			return false;
		}
	}
	catch (Exception e)
	{
		if (sockfd != null)
		{
			try { sockfd.close(); }
			catch (Exception e1) { }
		}
		return false;
	}

}


/*-----------------------------------------------------------------------------*/
/**
      This method returns the name with on which matching should be done when
      looking up servers. For a class file path starting with a slash this is
      the path up to ".class" with slashes replaced by dots, else it is the
      part after the last slash, or null if there is no slash.
*/
public String SaAppServNameFromPathInfo(String path_info)
{
	// Examples: "/pkg/Foo.class/extra" is cut after .class and becomes "pkg.Foo.class",
	// "pkg/Foo.class" gives "Foo.class", "/app/servlet" gives "servlet", and a value with no slash
	// gives null.
	if (path_info == null)
		return null;
	int cpos = path_info.indexOf(".class");
	// Anything after .class, such as extra path or parameters, is dropped; a value that merely
	// ends in .class is left as it is.
	if (cpos > 0 && cpos < path_info.length() - 1)
	{
		// keep going for parameters
		path_info = path_info.substring(0, cpos + ".class".length());
	}
	// Only class paths with a leading slash become dotted names; other values keep just their last
	// path segment.
	if (cpos > 0 && path_info.startsWith("/"))
	{
		path_info = path_info.substring(1);
		return path_info.replace('/', '.');
	}
	int pos = path_info.lastIndexOf('/');
	if (pos < 0)
		return null;
	return path_info.substring(pos + 1);
}


/*-----------------------------------------------------------------------------*/
public Vector SaAppServParsePortString(String block)
{
	// Parses the port part of an autostart value into Integer objects. Unlike GetPorts, it also
	// accepts comma lists and single ports and applies no m_maxPorts limit. A bad number throws
	// NumberFormatException to the caller.
	int i;
	String[] s = null;
	Vector p = new Vector();

	if (block == null || block.length() == 0)
		return null;

	// see if there is a comma, use it to split the string
	if (block.indexOf(',') != -1)
	{
		// "20000, 20002" gives 20000 and 20002; each item is trimmed before parsing.
		s = SaLib.parseString(block, ",");
		if (s == null)                          // this is an error condition
			return null;
		for (i=0; i<s.length; i++)
		{
			String t1 = s[i];
			if (t1 != null)
			{
				int port = Integer.parseInt(t1.trim());
				p.addElement(new Integer(port));
			}
		}
		return p;
	}

	// see if there is a dash, use it to create the sequential thing i.e 110-125
	else if ( (i=block.indexOf('-')) != -1)
	{
		// "110-125" gives 16 ports; a reversed range is logged and yields null.
		String t1 = block.substring(0, i);
		int port = Integer.parseInt(t1);
		int lastPort = Integer.parseInt(block.substring(i+1));
		if (port > lastPort)
		{
			SaDebug.log("port > lastPort while parsing apserver.txt");
			return null;
		}
		while( port <= lastPort)
		{
			p.addElement(new Integer(port));
			port += 1;
		}
		return p;

	}
	else if ( (i=block.indexOf(' ')) != -1)
	{
		// Start and count: "110 3" gives lastPort = 3 - 1 + 110 = 112, i.e. 110, 111 and 112. A
		// count below 1 still yields the start port.
		int port = Integer.parseInt(block.substring(0, i));
		int lastPort = Integer.parseInt(block.substring(i+1)) - 1 + port;
		if (lastPort < port)
			lastPort = port;
		while (port <= lastPort)
		{
			p.addElement(new Integer(port));
			port += 1;
		}
		return p;
	}
	else
	{
		// a single port
		int port = Integer.parseInt(block);
		p.addElement(new Integer(port));                // add port to instance's list
		return p;
	}
}


//-----------------------------------------------------------------------------
/*  Process the important portion of the protocol header coming from the
    application server.
*/
/**
      This method is used to process the header sent by an application server
      to check its protocol version and whether it asks for the java configuration.

      @param sockfd is a SaSocketExt connected to the application server.
      Nothing should have been done on it since waiting for it to open.
      @return AS_REQ_FAILED on failure, AS_SEND_JAVA_CONFIG if the server asks
      for the java configuration, AS_REQ_SUCCESS otherwise.
*/
public static int SaAppServProcessHeader(SaSocketExt sockfd)
{

	// if the socket is null just return 0
	if (sockfd == null)
	{
		SaDebug.log("Null socket in SaAppServProcessHeader.\n");
		return AS_REQ_FAILED;
	}

	// read the header
	String header = SaSocketReadHeader(sockfd);
	if (header == null)
	{
		SaDebug.log("Could not read header from application server socket.\n");
		return AS_REQ_FAILED;
	}

	// get the sapphire version/protocol
	SaHashtable nvpl = SaLib.SaNVPListFromStringExt(header, "=", "\n");
	if (nvpl == null)
	{
		SaDebug.log("Could not parse header from application server socket.\n");
		return AS_REQ_FAILED;
	}

	// check the protocol name
	String nvp = null;
	Object ob = nvpl.get(SAPPHIRE_PROTOCOL_NAME);
	if (ob instanceof String)
		nvp = (String)ob;
	if (nvp == null)
	{
			SaDebug.log("Could not determine protocol of application server\n");
			return AS_REQ_FAILED;
	}

	// check the protocol value
	if (nvp.equals(SAPPHIRE_PROTOCOL_VALUE_40) == false)
	{
			SaDebug.log("This server extension cannot handle this protocol " + nvp);
			return AS_REQ_FAILED;
	}

	// see if the server asks for the java configuration
	nvp = null;
	ob = nvpl.get("Send_Java_Config");
	if (ob instanceof String)
		nvp = (String)ob;
	if (nvp == null)
		return AS_REQ_SUCCESS;
	return AS_SEND_JAVA_CONFIG;
}

//-----------------------------------------------------------------------------
/**
      This method rereads the apserver.txt file if it has changed, and
      completely rebuilds its in memory form.
      @return true if successful.
*/
public synchronized boolean SaAppServRefreshConfigFile()
{

	if (m_appServerFile == null)
		return false;
	// When rereading is off, the file is consulted only until text has been loaded once.
	if (m_rereadServerFile || m_appServerText == null)
	{
		long ftime = m_lastAccess;
		try
		{
			File f = new File(m_appServerFile);
			// An unreadable modification time leaves ftime at the last value, so no reload
			// happens.
			ftime = f.lastModified();
		}
		catch (Exception e) { }

		if (ftime > m_lastAccess)
		{
			// The new time is recorded before reading, so a bad read is not retried until the file
			// changes again.
			m_lastAccess = ftime;
			try
			{
				// give ample time for other read to finish
				Thread.sleep(m_refreshSleepTime);
			}
			catch (InterruptedException ie) { }

			boolean foundEOC = false;
			int retryCount = 0;
			String str = null;
			// Up to three reads are made until the text contains the [End Of Config] marker. After
			// three tries, the last text read is used even without the marker.
			while (foundEOC == false && retryCount < 3)
			{
				str = SaAppBase.SaReadFileToString(null, m_appServerFile);
				retryCount++;
				if (str.indexOf("[End Of Config]") != -1)
				{
					foundEOC = true;
					break;
				}
			}
			// The table is rebuilt under m_lock, so instance selection, which takes the same lock,
			// does not see it half built.
			m_lock.acquireWait(0);
			init(str, m_appServerFile);
			m_lock.release();
			return true;

		}
	}
	// Also true when nothing changed or rereading is off.
	return true;
}

/*-----------------------------------------------------------------------------*/
/**
     This method is used to send the message using SaAppServSendConfigMessageLL method.
 <p>
     @param instPtr is the instance whose host and port are connected to.
     @param fileStr is a string with the entire configuration file
     as it should appear.  It should have all the carriage returns in it exactly
     as it is desired that they appear in the file.
*/
public boolean SaAppServSendConfigMessage(SaAppServerInstanceEntry instPtr, String fileStr)
{

	int bufferLen = 256;
	boolean result = false;
	SaSocketExt sockfd = null;

	if (instPtr == null || instPtr.m_hostName == null || fileStr == null ||
		instPtr.m_port <= 0)
	{
		return false;
	}
	try
	{
		// Opens a connection to the instance, requires the protocol header, and hands the socket
		// to SaAppServSendConfigMessageLL. The socket is closed on every path.
		sockfd = new SaSocketExt(instPtr.m_hostName, instPtr.m_port, true, instPtr.m_serv.m_secure);
		if (SaSocketCheckProtocol(sockfd) != true)
		{
			sockfd.close();
			return false;
		}
		else
		{
			result = SaAppServSendConfigMessageLL(instPtr, fileStr, sockfd);
			sockfd.close();
			return result;
		}
	}
	catch (Exception e)
	{
		if (sockfd != null)
		{
			try { sockfd.close(); }
			catch (Exception e1) { }
		}
		return false;
	}
}

/*-----------------------------------------------------------------------------*/
/**
     This method sends a configuration over the socket and checks that the
     reply is OK.
 <p>
     @param instPtr is not used.
     @param fileStr is the string that the file should be replaced with.
     @param sockfd is the socket to use for I/O.
*/
public boolean SaAppServSendConfigMessageLL(SaAppServerInstanceEntry instPtr, String fileStr, SaSocketExt sockfd)
{

	int bufferLen = 256;
	boolean result = false;

	if (fileStr == null || sockfd == null || fileStr == null )
		return false;

	int fileLen = fileStr.length();
	// Sends "Config-Length = N\n\n" and then the text, e.g. N is 1500 for a 1500-character text.
	// It then reads up to 256 characters of reply, and success requires a reply starting with OK.
	String buffer = new StringBuffer().append(ASM_CONFIG_HEADER).append(fileLen)
		.append("\n\n").toString();
	try
	{
		sockfd.send(buffer, SaSockTO);
		sockfd.flush();
		sockfd.send(fileStr, SaSockTO);
		sockfd.flush();
		StringBuffer sstr = new StringBuffer();
		SaSocketReadN(sockfd, sstr, bufferLen, SaSockTO);
		String buf2 = sstr.toString();
		result = buf2.startsWith(ASM_CONFIG_REPONSE);
		return result;
	}
	catch (Exception e)
	{
		return false;
	}
}

/*-----------------------------------------------------------------------------*/
/**
     This method is used send the Java configuration over the socket.
 <p>
     @param instPtr is not used.
     @param sockfd is the socket to use for I/O.
*/
public boolean SaAppServSendJavaConfigMessageLL(SaAppServerInstanceEntry instPtr,
		SaSocketExt sockfd)
{
	boolean success = true;
	String theJavaConfigText = null;

	// Sends the stored java text installed by InstallJavaIniFile or loaded by GetJavaIni; a null
	// text makes the send fail.
	theJavaConfigText = getJavaIniText();

	if(success == true)
		success = SaAppServSendConfigMessageLL(instPtr, theJavaConfigText, sockfd);

	return success;
}

/*-----------------------------------------------------------------------------*/
/* This clears the failure state of every instance of the server.
*/
int SaAppServUnfailAll(SaAppServerEntry server)
{
	SaAppServerInstanceEntry tinst;
	if (server == null || server.m_inst == null)
		return 1;
	int numInst = server.m_inst.size();
	// Clears both the recheck window and the failure stamp of every instance without touching
	// m_failedHosts; always returns 1.
	for (int j=0; j<numInst; j++)
	{
		tinst = (SaAppServerInstanceEntry)server.m_inst.elementAt(j);
		tinst.m_recheckFailTime = 0;
		tinst.m_failed = 0;
	}
	return 1;

}

//-----------------------------------------------------------------------------
public synchronized boolean SaAppServUpdateInstanceDirs(SaAppServerEntry pServ,
	SaAppServerInstanceEntry pInst)
{
		return true;
}

//-----------------------------------------------------------------------------
public synchronized boolean SaAppServUpdateInstanceExeNames(SaAppServerEntry pServ)
{
		return true;
}

//-----------------------------------------------------------------------------
public synchronized boolean SaAppServValidateName(String name)
{
	return true;
}

//-----------------------------------------------------------------------------
public synchronized boolean SaAppServValidatePort(int port, SaAppServerInstanceEntry pInst,
	String host, int deplType, String servName)
{
	return true;
}



//-----------------------------------------------------------------------------
public synchronized boolean SaAppServWriteConfig()
{
	return true;
}


/*-----------------------------------------------------------------------------*/
/*  This takes a value in milliseconds and sleeps.
*/
public void SaAsSleep(int millisec)
{
	try
	{
		// An interruption is swallowed, so the sleep can end early without notice.
		Thread.sleep(millisec);
	}
	catch (Exception e) { }
}


//-----------------------------------------------------------------------------
// This takes an encrypted string and decrypts it
/**
     This method takes a string in input and reverses the Crypt algorithm
     of SaBinEncryptInPlace on it.
 <p>
     @param input is the string to XOR the len part of
     @param length is the number of characters to decrypt, it also seeds the key.
     @return the decrypted string
*/
public static String SaBinDecryptInPlace(String input, int length)
{
	// Declare all the vars that we need
	int index=0;
	StringBuffer buf = new StringBuffer();
	char b1, b2;

	// The key starts at length % 254 + 1, e.g. 5 for length 4. After each character it becomes
	// (key + encrypted character) % 254 + 1, so it always stays within 1 to 254.
	char key = (char)((length % 254) + 1);
	// input must hold at least length characters. Advancing the key with the encrypted character
	// b2 matches SaBinEncryptInPlace, which advances with its output, so the two methods invert
	// each other for the same length.
	while (index < length)
	{
		b1 = b2 = input.charAt(index);
		b1 = (char)(b1 ^ key);
		key = (char)(((key + b2) % 254) + 1);
		buf.append(b1);
		index++;
	}
	return buf.toString();

}



//-----------------------------------------------------------------------------
// This takes a string and encrypts it.
/**
     This method takes a string in input and does the Crypt algorithm
     on it.
 <p>
     @param input is the string to XOR the len part of
     @param length is the number of characters to encrypt, it also seeds the key.
     @return the new string
*/
public static String SaBinEncryptInPlace(String input, int length)
{
	// Declare all the vars that we need
	int index=0;
	StringBuffer buf = new StringBuffer();
	char b;

	// Each character is XORed with the running key, and the XORed result feeds the next key; a
	// length of 4 starts with key 5.
	char key = (char)((length % 254) + 1);
	while (index < length)
	{
		b = input.charAt(index);
		b = (char)(b ^ key);
		key = (char)(((key + b) % 254) + 1);
		buf.append(b);
		index++;
	}
	return buf.toString();

}

//-----------------------------------------------------------------------------
public static byte[] SaBinEncryptInPlace2(String input, int length)
{
	// Declare all the vars that we need
	int index=0;
	// Same scheme written into bytes. The cast keeps only the low 8 bits, so only characters below
	// 256 keep their value.
	byte[] buf = new byte[length];
	char b;

	char key = (char)((length % 254) + 1);
	while (index < length)
	{
		b = input.charAt(index);
		b = (char)(b ^ key);
		key = (char)(((key + b) % 254) + 1);
		buf[index] = (byte)b;
		index++;
	}
	return buf;
}


/*-----------------------------------------------------------------------------*/
public String SaCookieGetValue(String cookie, String name)
{
	return null;

}


//-----------------------------------------------------------------------------
public String SaDefaultDecrypt(String s)
{
	if (s == null)
		return "";
	SaICrypt crypt = new SaEncrypt();
	return (crypt.SaDecode(s));
}


//-----------------------------------------------------------------------------
/*-----------------------------------------------------------------------------*/
public String SaGetEnvVariables(SaHashtable envs, String bluestoneEnvValue,
		String filePath)
{
	String ret;

	if (envs == null)
		return null;
	// A reuse value replaces every earlier value under that name before it is put, so the instance
	// sees a single value.
	if (bluestoneEnvValue != null)
	{
		if (envs.get("HTTP_BLUESTONE") != null)
			envs.removeAll("HTTP_BLUESTONE");
		envs.put("HTTP_BLUESTONE", bluestoneEnvValue);
	}

	// The instance's file path is added as another variable when one is configured. The result
	// joins each pair as name, '=', value and SaEnvSeparator, e.g. A=1 and B=2 give
	// A=1<sep>B=2<sep>.
	if (filePath != null)
		envs.put("HTTP_BLUESTONE_FILE_PATH", filePath);

	// output the environment with all important information
	ret = SaNVPListToString(envs, '=', SaEnvSeparator);

	return ret;
}


//-----------------------------------------------------------------------------
public int SaGetStatusByNameHostPort(String name, String host, int port)
{
	// -1 means no instance matched; otherwise returns the status set by the enable and disable
	// methods.
	SaAppServerInstanceEntry inst = SaAppServGetInstanceByNameHostPort(name, host, port, null);
	if (inst == null)
		return -1;
	else
		return (inst.m_status);
}

//-----------------------------------------------------------------------------
/**
     This method creates the instance entries from the information passed in.

     @param server is the server entry which this instance will be
     matched with.
     @param hStr is the string in the form:
     <br><i>
     host_name:port1, port2,...<br>
     host_name:port_start number_of_ports<br>
     host_name:port-port<br>
     </i><br>
     @param prog is the program to execute when it does not make a connectino
     on the port_number (or its already in use) [given command line pars using by default "-port port_number"].
     @param filepath is the path to this instance's class files (for java).
     @return the array of instance entries, or null if none could be made.
*/
public SaAppServerInstanceEntry[] SaMakeInstanceEntries(SaAppServerEntry server,
							String hStr, String prog, String filepath)
{
	// Instances from this overload are not affinity-only and carry qos 0.
	return SaMakeInstanceEntries(server, hStr, prog, filepath, 0, AS_NO_QOS);
}


//-----------------------------------------------------------------------------
/**
     This method creates the instance entries from the information passed in.

     @param server is the server entry which this instance will be
     matched with.
     @param hStr is the string in the form:
     <br><i>
     host_name:port1, port2,...<br>
     host_name:port_start number_of_ports<br>
     host_name:port-port<br>
     </i><br>
     @param prog is the program to execute when it does not make a connectino
     on the port_number (or its already in use) [given command line pars using by default "-port port_number"].
     @param filepath is the path to this instance's class files (for java).
     @return the array of instance entries, or null if none could be made.
*/
public SaAppServerInstanceEntry[] SaMakeInstanceEntries(SaAppServerEntry server,
							String hStr, String prog, String filepath, int affinityOnly,
		 int qos)
{

	SaAppServerInstanceEntry ientry = null;
	SaAppServerInstanceEntry entries[] = null;
	Vector vec = new Vector();
	String hname = null;

	// Servers of type 0 need a program, while the java type does not; the type must therefore be
	// set before the host lines are parsed.
	if (hStr == null || server == null)
		return null;

	// servers of type 0 need a program
	if (prog == null && server.m_type == 0)
		return null;

	// at this point, we should have a : seperating the host from port numbers
	String[] nvp = SaLib.parseString(hStr, ":");
	// The value must split on ':' into exactly a host part and a port part, e.g.
	// "hostA:20000,20010-20012".
	if (nvp == null)
		return null;
	if (nvp.length != 2)
		return null;
	if (nvp[0] == null || nvp[0].length() < 1)
		return null;
	hname = new String(nvp[0]);

	// parse the ports
	String[] vals = SaLib.parseString(nvp[1], ",");
	// Port items are separated by commas; each item is trimmed and classified by GetPortKind.
	if (vals == null)
		return null;

	int slen = vals.length;
	if (slen == 0) return null;

	for (int i = 0; i < slen; i++)
	{
		if (vals[i] == null)
			continue;
		vals[i] = vals[i].trim();
		if (vals[i] == null)
			continue;

		int portKind = GetPortKind(vals[i]);
		int[] ports = null;

		switch (portKind)
		{
			case AS_PORT_DEF:
				continue;
			case AS_PORT_SINGLE:
				// A single port must be between 1 and m_maxPort; otherwise it is skipped without
				// notice.
				int port = GetIntValue(vals[i], 0);
				if (port > 0 && port <= m_maxPort)
				{
					ientry = getNewSaAppServerInstanceEntry();
					ientry.m_port = port;
					ientry.m_hostName = hname;
					ientry.m_program = prog;
					ientry.m_filePath = filepath;
					ientry.m_serv = server;
					ientry.m_qos = qos;
					ientry.m_affinityOnly = affinityOnly;
					vec.addElement(ientry);
				}
				break;
			case AS_PORT_NUMOF:
			case AS_PORT_RANGE:
				ports = GetPorts(vals[i]);
				if (ports != null)
				{
					int plen = ports.length;
					for (int j = 0; j < plen; j++)
					{
						// Expansion stops at the first port above m_maxPort and keeps the ports
						// below it. With m_maxPort 65535, "65534 5" yields only 65534 and 65535.
						if (ports[j] > m_maxPort) break;
						ientry = getNewSaAppServerInstanceEntry();
						ientry.m_port = ports[j];
						ientry.m_hostName = hname;
						ientry.m_program = prog;
						ientry.m_filePath = filepath;
						ientry.m_serv = server;
						ientry.m_qos = qos;
						ientry.m_affinityOnly = affinityOnly;
						vec.addElement(ientry);
					}
				}
				break;
		}
	}

	// Returns null when no item produced an instance.
	int size = vec.size();
	if (size == 0) return null;
	entries = new SaAppServerInstanceEntry[size];
	for (int i=0; i<size; i++)
		entries[i] = (SaAppServerInstanceEntry)vec.elementAt(i);
	return entries;

}

//-----------------------------------------------------------------------------
/**
      This method parses a section of text which is a section of the apserver.txt
      file pointed to by section and creates
      an instance of SaAppServerEntry using the data in the section.

      <br><i>
      section should be in the form:
      <br>
      ServerName]<br>
      name=value<br>
      name=value<br>
      <br></i><br>

      The supported names are session_affinity, type, program, host,
      file_path, autostart, socketMgr, affinityOnly and qos.
      The program, file_path, affinityOnly and qos values apply to the host
      lines that follow them.
<p>
      @param section is the string which is the area of the configuration
      file that pertains to this server.
     @return the server entry, or null if it has no usable instances.
*/
public SaAppServerEntry SaMakeServerEntry(String section)
{

	String program = null;
	String filepath = null;
	Hashtable props = null;
	int qos = 0;
	int affinityOnly = 0;

	if (section == null)
		return null;

	// split the section into lines
	String[] strs = SaLib.parseString(section, "\n");
	if (strs == null)
		return null;
	int slen = strs.length;
	// A section needs a name line and at least one more line.
	if (slen < 2)
		return null;

	// create the server entry
	SaAppServerEntry entry = getNewSaAppServerEntry();
	int numEntries;

	SaAppServerInstanceEntry ientries[] = null;
	// One row per line after the name line, enough for a host line on each; numEntries counts the
	// rows filled.
	SaAppServerInstanceEntry arrEntries[][] =
			new SaAppServerInstanceEntry[slen-1][];
	numEntries = 0;
	for (int i=0; i<slen-1; i++)
		arrEntries[i] = null;

	// get the server name
	String nm = GetServerName(strs[0]);
	if (nm == null)
		return null;
	entry.m_name = nm;

	// set up the type; the generic server's host lines need no program
	if (entry.m_name.equals(AS_GENERIC_APPSERVER))
		entry.setType(1);

	// loop through the parameters
	String[] nvp = null;
	String autoStartString = null;
	// Settings apply in file order. program, file_path, affinityOnly and qos are captured when a
	// host line is reached, so they affect only the host lines that follow them.
	for (int i = 1; i < slen; i++)
	{
		if (strs[i] == null)
			continue;
		// Lines that do not split on '=' into exactly two parts are ignored.
		nvp = SaLib.parseString(strs[i], "=");
		if (nvp == null || nvp.length != 2)
			continue;

		// found a parameter
		int attribKind = GetAttribKind(nvp[0]);
		switch (attribKind)
		{
			case AS_ATTR_DEF:
				continue;
			// session_affinity and type take integers; non-numeric values become 0.
			case AS_ATTR_SESSAFF:
				int ival = GetIntValue(nvp[1], 0);
				entry.setReuse(ival);
				break;
			case AS_ATTR_TYPE:
				ival = GetIntValue(nvp[1], 0);
				entry.setType(ival);
				break;
			case AS_ATTR_QOS:
				try
				{
					qos = Integer.parseInt(nvp[1].trim());
				}
				catch (Exception e)
				{
					qos = 0;
				}
				break;
			case AS_ATTR_AFFINITYONLY:
				try
				{
					affinityOnly = Integer.parseInt(nvp[1].trim());
				}
				catch (Exception e)
				{
					affinityOnly = 0;
				}
				break;
			case AS_ATTR_PROG:
				program = nvp[1].trim();
				break;
			case AS_ATTR_FILEPATH:
				filepath = nvp[1].trim();
				break;
			case AS_ATTR_HOST:
				// SaMakeInstanceEntries checks the type when the host line is reached, so a type
				// line placed after the host lines does not affect them.
				ientries = SaMakeInstanceEntries(entry,
							nvp[1].trim(), program, filepath, affinityOnly, qos);
				if (ientries != null)
				{
					arrEntries[numEntries] = ientries;
					numEntries++;
				}
				break;
			case AS_ATTR_SOCKETMGR:
				// An empty value turns secure sockets off. Any other value turns them on and names
				// the socket manager passed when java instances are started.
				if (nvp[1] == null || nvp[1].length() == 0)
				{
					entry.m_secure = false;
				}
				else
				{
					entry.m_secure = true;
					entry.m_socketMgr = new String(nvp[1]);
				}
				break;
			case AS_ATTR_AUTOSTART:
				// Kept until all instances exist, because processAutoStartString only marks
				// existing instances by host and port.
				autoStartString = new String(nvp[1]);
				break;
		} // end switch
	} // end for each entry - if there are any, process it

	// set up the type
	if (entry.m_name.equals(AS_GENERIC_APPSERVER))
		entry.setType(1);

	// now take the entries in ientries and put them in the entry
	boolean done = InstallEntries(entry, arrEntries, numEntries);

	if (autoStartString != null)
	{
		processAutoStartString(autoStartString, entry);
	}

	// An entry without usable instances is discarded.
	if (done)
		return entry;
	else
		return null;
}

/*-----------------------------------------------------------------------------*/
public boolean SaMoveFailedInstToBack(SaAppServerEntry server)
{
	if (server == null)
		return false;
	if (server.m_inst == null)
		return false;
	// Moves every instance with a nonzero recheck time to the back. Walking from the end reverses
	// their relative order, e.g. [X, F1, Y, F2] becomes [X, Y, F2, F1].
	int vsize = server.m_inst.size();
	int[] indices = new int[vsize];
	Object ob;
	SaAppServerInstanceEntry tinst;
	for (int i=0; i<vsize; i++)
		indices[i] = -1;

	for (int i=0; i<vsize; i++)
	{
		ob = server.m_inst.elementAt(i);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		tinst = (SaAppServerInstanceEntry)ob;
		if (tinst.m_recheckFailTime != 0)
			indices[i] = i;
	}

	for (int i=vsize-1; i >= 0; i--)
	{
		if (indices[i] == -1)
			continue;
		ob = server.m_inst.elementAt(i);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		tinst = (SaAppServerInstanceEntry)ob;
		server.m_inst.removeElementAt(i);
		server.m_inst.addElement(tinst);
	}
	return true;
}

/*-----------------------------------------------------------------------------*/
public boolean SaMoveFailsToBack()
{
	// Applies that to every server. It runs after reshuffles and reloads, so instances still in
	// their recheck window end up at the back of their lists.
	if (m_appls == null)
		return false;
	Enumeration keys = m_appls.keys();
	while (keys.hasMoreElements())
	{
		Object key = keys.nextElement();
		Object ob = m_appls.get(key);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerEntry == false)
			continue;
		SaAppServerEntry oserv = (SaAppServerEntry)ob;
		SaMoveFailedInstToBack(oserv);
	}
	return true;
}

/*-----------------------------------------------------------------------------*/
public boolean SaMoveHostToBackAndFail(SaAppServerInstanceEntry inst, long now)
{
	if (inst == null)
		return false;
	if (inst.m_serv == null)
		return false;
	if (inst.m_serv.m_inst == null)
		return false;
	SaAppServerEntry server = inst.m_serv;


	// move this instance to the back of the list
	int index = -1;
	// Without a host name, only this instance moves and enters the recheck window.
	if (inst.m_hostName == null)
	{
		index = server.m_inst.indexOf(inst);
		if (index < 0)
			return true;
		server.m_inst.removeElementAt(index);
		server.m_inst.addElement(inst);
		inst.m_recheckFailTime = now + FAIL_INTERVAL;
		return true;
	}
	if (m_failedHosts == null)
		m_failedHosts = new Hashtable();
	// The host is remembered as failed, so the next success on it unfails all of its instances.
	m_failedHosts.put((Object)inst.m_hostName, new Object());

	// get the host to move back
	int vsize = server.m_inst.size();
	if (vsize < 1) return true;
	index = server.m_inst.indexOf(inst);
	String host = inst.m_hostName;

	Object ob;

	int[] indices = new int[vsize];
	SaAppServerInstanceEntry tinst;
	for (int i=0; i<vsize; i++)
	{
		indices[i] = -1;
	}

	// Other instances on the same host are collected and moved in reverse order, then this
	// instance is appended last. For example, [A1, B1, A2, B2] failing A1 becomes [B1, B2, A2,
	// A1], and every A instance gets recheck time now + FAIL_INTERVAL.
	for (int i=0; i<vsize; i++)
	{
		if (i == index)
			continue;
		ob = server.m_inst.elementAt(i);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		tinst = (SaAppServerInstanceEntry)ob;
		if (tinst.m_hostName == null)
			continue;
		if (host.equals(tinst.m_hostName))
		{
			indices[i] = i;
		}
	}
	for (int i=vsize-1; i >= 0; i--)
	{
		if (indices[i] == -1)
			continue;
		ob = server.m_inst.elementAt(i);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		tinst = (SaAppServerInstanceEntry)ob;
		server.m_inst.removeElementAt(i);
		server.m_inst.addElement(tinst);
		tinst.m_recheckFailTime = now + FAIL_INTERVAL;
	}

	// If the instance was not in the list, only the other instances on its host move.
	if (index != -1)
	{
		server.m_inst.removeElement(inst);
		server.m_inst.addElement(inst);
		inst.m_recheckFailTime = now + FAIL_INTERVAL;
	}
	return true;
}

//-----------------------------------------------------------------------------
/*  This converts a Property list into a string delimited by the characters
    passed in. */
public String SaNVPListToString(SaHashtable tbl, char sep, char nsep)
{
	if (tbl == null)
		return null;
	int index = 0;
	int limit = 0;
	Object key = null;
	Vector vector = null;
	StringBuffer result = new StringBuffer();

	// A key may hold several values, and each value produces its own key, sep, value, nsep group;
	// key order follows the table's enumeration.
	Enumeration keys = tbl.keys();
	while (keys.hasMoreElements())
	{
		key = keys.nextElement();
		vector = tbl.getVector(key);
		if (vector == null)
			continue;
		index = 0;
		limit = vector.size();
		while (index < limit)
		{
			result.append(new StringBuffer().append(key).append(sep)
				.append(vector.elementAt(index)).append(nsep).toString());
			index++;
		}
	}
	return (result.toString());
}

//-----------------------------------------------------------------------------
public boolean SaPingAppman(String hname)
{
	SaSocketExt sockfd = null;

	// to see if we could make a connect
	try
	{
		// The manager counts as alive when a connection to its port can be opened.
		sockfd = new SaSocketExt(hname, m_appmanPort, true, false);
		sockfd.close();
		return true;
	}
	catch (Exception e)
	{
		if (sockfd != null)
		{
			try { sockfd.close(); }
			catch (Exception e1) { }
		}
		return false;
	}
}

//-----------------------------------------------------------------------------
/**
    This method is used to print an error message as an html page.<br>
    This must be called in the event that an error should be sent back to the
    client, such as when a class cannot be found.
    @param output is where the page is printed.
    @param emsg is the text error message that should be output.
*/
public boolean SaPrintError(SaIOutPut output, String emsg)
{
	if (output == null)
		return false;

	if (emsg == null)
		emsg = "UNKNOWN ERROR";

	// The message text is inserted as given; SaProcessRequest escapes the path info before passing
	// it here.
	output.SaPrint("Content-type: text/html\n\n");

	output.SaPrint("<html><head><title>Sapphire LBB Servlet Error</title></head><body>\n");
	output.SaPrint("<h3>The Sapphire LBB Servlet has encountered an error.</h3>\n");
	output.SaPrint("<pre>");
	output.SaPrint(emsg);
	output.SaPrint("</pre></body></html>\n");

	return true;
}

/*-----------------------------------------------------------------------------*/
/**
    This method is used to print an error message with the appropriate header
    for the page type indicated.<br>
    This must be called in the event that an error should be sent back to the
    client, such as when a class cannot be found.
    This sends the configured error page file for the error code.
    If one is not found or for some reason cannot be read, it outputs "emsg" as
    the message.<br>
    @param output is where the page is printed.
    @param errorMessageId is the appropriate error code from the list above.
    @param emsg is the text error message that should be output instead
    of the error page if the error page file does not exist or cannot be read.
*/
private boolean SaPrintError(SaIOutPut output, String errorMessageId, String emsg)
{
	if(output == null)
		return false;

	if (emsg == null)
		emsg = "UNKNOWN ERROR";

	// get the error resource file name
	byte[] contents = SaAppServGetErrorPage(errorMessageId);
	// Falls back to the plain page when no file is configured for the id or it cannot be read.
	if (contents == null)
	{
		return SaPrintError(output, emsg);
	}
	output.SaPrint("Content-type: ");
	String contentType = SaAppServGetErrorContentType();
	if (contentType == null)
		contentType = "text/html";
	output.SaPrint(contentType);
	// Content-length is the file's byte count, and the bytes go out unchanged through
	// localPrintBinary.
	output.SaPrint("\nContent-length: " + contents.length + "\n\n");
	return localPrintBinary(output, contents, 0, contents.length);
}

/*-----------------------------------------------------------------------------*/
/*  Encodes the HTML special characters of a text for use in a page. */
private static String escapeHtml(String s)
{
	if (s == null)
		return null;
	// Replaces the five characters with entities, e.g. a<b becomes a&lt;b; the buffer starts 16
	// characters larger than the input to allow for growth.
	StringBuffer b = new StringBuffer(s.length() + 16);
	for (int i = 0; i < s.length(); i++)
	{
		char c = s.charAt(i);
		switch (c)
		{
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c); break;
		}
	}
	return b.toString();
}

/*-----------------------------------------------------------------------------*/
public int SaProcessRequest(SaIOutPut output, SaHashtable envs, String qstr)
{
	// Passes no input stream and clen 0, so any post data must arrive in qstr.
	return SaProcessRequest(output, envs, qstr, null, 0);
}

//-----------------------------------------------------------------------------
/**
    This is the method called to process a client's request.<p>
    @param output will either be a SaPrintStreamExt or SaPrintStream or the Servlet.
    @param envs holds the environment variables of the request.
    @param qstr is the post data if it has already been read, or null.
	@param input is used to get post data, in some of the servers it will be a special
	SaInput, in others it will be whatever was used to run the servlet.
    @param clen is the length of the post data to read from input.
    @return -1 if output or envs is null, 1 if the request was processed
    successfully, and 0 otherwise.
*/
public int SaProcessRequest(SaIOutPut output, SaHashtable envs, String qstr, InputStream input,
		int clen)
{

	String method = null; // Need to track the request method and pathinfo
	String pathInfo;

	String cookie = null;
	SaAppServerInstanceEntry inst = null;
	SaAppServerInstanceEntry failedInst = null;
	SaAppServerEntry appServ = null;
	String host = null;
	String port = null;
	int portNum = 0;
	// maxRetries caps both the affinity loop and the allocation loop.
	int maxRetries = getMaxRetries();
	int qos = 0;
	String qosString = null;

	if (output == null || envs == null)
		return -1;

	pathInfo = null;

	// get the method being used
	Object ob = envs.get("REQUEST_METHOD");
	if (ob instanceof String)
		method = (String)ob;
	if (method == null)
		return 0;

	// if post, set pass the post data out to the hosting webserver
	if (method.equalsIgnoreCase("POST") == true)
	{
		// Only GET and POST are served, and GET sends no post data. For POST, an already read qstr
		// overrides clen with its length; otherwise clen is the number of bytes to stream from
		// input.
		if (qstr != null)
			clen = qstr.length();
	}

	// get does nothing special here
	else if (method.equalsIgnoreCase("GET") == false)
		return 0;
	else
		clen = 0;

	// get the pathinfo (i.e. the requested URL?)
	ob = envs.get("PATH_INFO");
	if (ob instanceof String)
		pathInfo = (String)ob;
	// Without path info a plain page is printed, prefixed with the version unless that is hidden,
	// and 0 is returned.
	if (pathInfo == null || pathInfo.length() < 1)
	{
		String msg = new String("You have Successfully contacted the Sapphire LBB<br>" +
			"No PATH_INFO was sent by the web server.<br>" +
			"This is normal if you are testing your configuration.<br>");
		if (getDontShowVersion() == false)
			msg = SaApp.SaGetVersion() + "<br>" + msg;
		SaPrintError(output, msg);
		return 0;
	}

	// The configuration is reloaded, if its file changed, before the server is looked up.
	SaAppServRefreshConfigFile();

	// look for the application server
	// based on the path info
	appServ = getServerFromPathInfo(pathInfo);
	// The path info is escaped because it is echoed into the page.
	if (appServ == null)
	{
		SaPrintError(output, "The server: " + escapeHtml(pathInfo) + " is not registered");
		return 0;
	}

	// now do the request using the application server object
	int retStatus = 0;

	// look for cookie
	ob = envs.get("HTTP_COOKIE");
	if (ob instanceof String)
		cookie = (String)ob;
	// Host, port and qos come from the affinity cookie. The qos is used for instance choice even
	// when the server has no affinity.
	if (cookie != null)
	{
		CookieInfo ci = SaAppServGetInfoFromCookie(pathInfo, cookie, appServ);
		if (ci != null)
		{
			host = ci.host;
			portNum = ci.port;
			qos = ci.qos;
		}
	}

	// only look for the instance (if there is one) if server implements sessionaffinity
	if (appServ.m_reuseInstance != 0)
	{
		// An affinity server routes to the cookie's instance if that instance is still in the
		// configuration.
		if (host != null)
			inst = SaAppServGetInstanceByNameHostPort(appServ, host, portNum, null);

		// if found then process the request
		if (inst != null)
		{
			// Retries the same instance. The loop stops on success, or on no reply when
			// m_retryOnNoData is off.
			for (int retryCount=0; retryCount<maxRetries; retryCount++)
			{
				// nothing should have been printed to the client if no data was returned
				retStatus = processRequest(inst, pathInfo, output, envs, qstr, clen, input);
				if ((	retStatus == AS_REQ_NORETURN && m_retryOnNoData == false) ||
					retStatus == AS_REQ_SUCCESS) break;
			}
		}
	}

	// only look for a new server if the server did not implement sessionaffinity,
	// or the host attribute could not be found, i.e. no instance was found
	if (retStatus == 0)
	{
		// loop searches for an instance until the instance chosen corresponds to one
		// previously set up in apserver.txt, if successful then process the request
		for (int retryCount=0; retryCount<maxRetries; retryCount++)
		{
			// Only a status of 0 leads here: no affinity instance was used, or every affinity
			// attempt failed. A no-reply status from the affinity loop skips this loop and goes to
			// the final check.
			inst = SaAppServGetInstanceForServer(appServ, failedInst, qos);
			if (inst == null)
			{
				SaPrintError(output, "Can't allocate a server");
				return 0;
			}

			retStatus = processRequest(inst, pathInfo, output, envs, qstr, clen, input);
			if ((	retStatus == AS_REQ_NORETURN && m_retryOnNoData == false) ||
					retStatus == AS_REQ_SUCCESS) break;
			// Each retry passes the instance that just failed, so SaAppServGetInstance pings or
			// restarts it and avoids its host.
			failedInst = inst;      // not zero on the retries
		}
	}
	// Any final status other than success prints a failure page and returns 0.
	if (retStatus != AS_REQ_SUCCESS)
	{
		SaPrintError(output, "The request failed");
		return 0;
	}

  return 1;
}

/*-----------------------------------------------------------------------------*/
public boolean SaRandomizeInstances(SaAppServerEntry entry)
{
	if (entry == null || entry.m_inst == null)
		return false;

	Random rand = new Random();
	int size = entry.m_inst.size();
	int num1;
	int num2;
	Object ob1;
	// Makes 2 * size random swap attempts, e.g. 8 for 4 instances, and skips pairs with the same
	// index. An empty list runs no iterations, so the modulo never sees 0.
	for (int i=0; i<2 * size; i++)
	{
		num1 = rand.nextInt() % size;
		num2 = rand.nextInt() % size;
		// nextInt can be negative, so the remainder is negated into the range 0 to size - 1.
		if (num1 < 0)
			num1 = -num1;
		if (num2 < 0)
			num2 = -num2;
		if (num1 == num2)
			continue;
		ob1 = entry.m_inst.elementAt(num1);
		if (ob1 == null)
			continue;
		Object ob2 = entry.m_inst.elementAt(num2);
		if (ob2 == null)
			continue;
		entry.m_inst.setElementAt(ob2, num1);
		entry.m_inst.setElementAt(ob1, num2);
	}
	return true;
}

/*-----------------------------------------------------------------------------*/
public boolean SaReshuffle(long beginTime)
{
	if (m_inOrder == false && m_appls != null)
	{
		// Runs at most once per SHUFFLE_MILLIS, and only in random order mode. It clears ended
		// recheck windows, shuffles each list, then moves instances still in a window to the back.
		if (beginTime < m_nextReshuffle) return true;

		Enumeration keys = m_appls.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object ob = m_appls.get(key);
			if (ob == null)
				continue;
			if (ob instanceof SaAppServerEntry == false)
				continue;
			SaAppServerEntry serv = (SaAppServerEntry)ob;
			SaUnfailInstances(serv, beginTime);
			SaRandomizeInstances(serv);
		}
		SaMoveFailsToBack();
		m_nextReshuffle = beginTime + SHUFFLE_MILLIS;
		return true;
	}
	return true;
}

/*-----------------------------------------------------------------------------*/
/* This take the hashtable of instances and sends the shutdown message to each one.
This is used to shutdown instances which will either no longer be referenced or
whose startup values have changed and need to be reinitialize (esentially shutdown
then start).
*/
public boolean SaShutDownList(Hashtable list)
{
	if (list == null)
		return false;
	// Enumerates the queued instances, one per port:host key, and ignores the individual shutdown
	// results.
	Enumeration keys = list.elements();
	while (keys.hasMoreElements())
	{
		Object ob = keys.nextElement();
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		SaAppServerInstanceEntry inst = (SaAppServerInstanceEntry)ob;
		SaAppServInstShutdown(inst);
	}
	return true;
}

//-----------------------------------------------------------------------------
/**
      This method reads the header of the connection and checks that the
      application server speaks the Sapphire 4.0 protocol.

      @param sockfd is a SaSocketExt connected to the application server.
<p>
      @return returns false if there was an error or the protocol is not
      supported, otherwise it returns true.
<p><i>
      The header is a list of lines of the form<br>
      &ltHeader_Keyword&gt=&ltValue&gt<br>
      ended by an empty line, for example<br>
      Sapphire_Protocol=Sapphire4.0
</i>
*/
public boolean SaSocketCheckProtocol(SaSocketExt sockfd)
{
	// Consumes the header from the socket, so this must be the first read on a fresh connection.
	// The protocol value must equal the protocol value constant exactly.
	String header = SaSocketReadHeader(sockfd);
	if (header == null)
		return false;
	SaHashtable nvpl = SaLib.SaNVPListFromStringExt(header, "=", "\n");
	if (nvpl == null)
		return false;
	String val = null;
	Object ob = nvpl.get(SAPPHIRE_PROTOCOL_NAME);
	if (ob instanceof String)
		val = (String)ob;
	if (val == null)
		return false;
	if (SAPPHIRE_PROTOCOL_VALUE_40.equals(val) == false)
		return false;
	return true;
}

//-----------------------------------------------------------------------------
/**
      This method reads the header lines from the socket up to the first empty
      line, dropping carriage returns.
      @return the header, or null if a character could not be read.
*/
public static String SaSocketReadHeader(SaSocketExt sockfd)
{
	if (sockfd == null)
		return null;
	StringBuffer buf = new StringBuffer(1000);
	// Reads at most 4998 characters and drops carriage returns. Two newlines in a row end the
	// header and both are kept, e.g. "a=b\r\n\r\n" gives "a=b\n\n". Reaching the limit returns
	// what was read so far.
	int maxlen = 4999;
	int gotaLF = 0;
	SaCharacter sac = new SaCharacter();
	int n = 1;
	while (n < maxlen)
	{
		// recvCh returns 0 on success, and any other result gives null; 20000 is passed as its
		// timeout argument.
		int nread = sockfd.recvCh(sac, 20000);
		if (nread != 0)
			return null;
		char c = sac.get();
		if (c != '\r')
		{
			if (c == '\n')
			{
				buf.append(c);
				// two newlines in a row end the header
				if (gotaLF == 1)
					break;
				gotaLF = 1;
			}
			else
			{
				buf.append(c);
				gotaLF = 0;
			}
		}
		n++;
	}
	return buf.toString();
}

//-----------------------------------------------------------------------------
/**
      This method reads up to nbytes characters from the socket into ptr.
      @return the number of characters read, TIMEOUT on a timeout,
      FAILURE on other errors.
*/
public static int SaSocketReadN(SaSocketExt fd, StringBuffer ptr, int nbytes,
		int timeoutMilliseconds)
{
	// Returns 0 for bad arguments, the same value an empty read gives.
	if (fd == null || ptr == null || nbytes <= 0)
		return 0;
	if (fd.m_in == null)
		return 0;
	// Applies the timeout, then reads one character at a time until nbytes characters or end of
	// stream. A timeout returns TIMEOUT even after some data was read, though those characters
	// stay in ptr.
	fd.updateTimeout(timeoutMilliseconds, false);
	int data = 0;
	int length = nbytes;
	int read = 0;
	try
	{
		for (int i = 0; i < length; i++)
		{
			data = fd.m_in.read();
			if (data < 0)
				break;
			read++;
			ptr.append((char)data);
		}
		return read;
	}
	catch (InterruptedIOException e)
	{
		return TIMEOUT;
	}
	catch (IOException e)
	{
		return FAILURE;
	}
}

//-----------------------------------------------------------------------------
public boolean SaSocketWriteHeader(SaSocketExt fd, int envLength, int cmdLength)
{
	if (fd == null)
		return false;
	// Example: an environment length of 120 and a post length of 0 give "Env-Length =
	// 120\nPost-Length = 0\n\n".
	String val = new StringBuffer().append(SaSocketHeaderTemplate).append(envLength)
		.append(SaSocketHeaderTemplateEnd).append(cmdLength).append("\n\n").toString();
	try
	{
		fd.send(val, SaSockTO);
		fd.flush();
	}
	catch (Exception e) { }
	return true;
}

//-----------------------------------------------------------------------------
public static boolean SaSocketWriteMgrHeader(SaSocketExt fd, int cmdLength)
{
	if (fd == null)
		return false;
	// Example: "Cmd-Length = 16\n\n" for a 16-character command.
	String val = new StringBuffer().append(SaSocketMgrHeaderTemplate).append(cmdLength)
		.append("\n\n").toString();
	try
	{
		fd.send(val, SaSockTO);
		fd.flush();
	}
	catch (Exception e) { }
	return true;
}

//-----------------------------------------------------------------------------
public boolean SaStartAppMan(String hname)
{
	if (hname == null)
		return false;
	if (m_autostartDAL == false)
		return false;
	// Remote hosts go to SaStartRemoteAppMan, which returns false for any non-null host.
	boolean loc = isHostLocal(hname);
	if (loc == false)
		return SaStartRemoteAppMan(hname);
	try
	{
		// The result is then decided by waiting for the manager with SaVerifyAppman.
		Runtime.getRuntime();
	}
	catch (Throwable e)
	{
		return false;
	}
	return SaVerifyAppman(hname);
}

//-----------------------------------------------------------------------------
public boolean SaStartRemoteAppMan(String hname)
{
	if (hname == null)
		return false;
	return false;
}

//-----------------------------------------------------------------------------
/*  If the host of the instance was marked as failed, this clears the failure
    state of every instance on that host. */
public boolean SaUnfailHost(SaAppServerInstanceEntry inst)
{
	if (inst == null)
		return false;
	if (inst.m_serv == null || inst.m_serv.m_inst == null)
		return false;
	// Hosts not marked as failed only have this instance's recheck time cleared.
	if (inst.m_hostName == null)
	{
		inst.m_recheckFailTime = 0;
		return true;
	}
	if (m_failedHosts == null)
	{
		inst.m_recheckFailTime = 0;
		return true;
	}
	Object f = m_failedHosts.get(inst.m_hostName);
	if (f == null)
	{
		inst.m_recheckFailTime = 0;
		return true;
	}
	// The mark is removed first. Then every instance on that host, in every server, has its
	// recheck time and failure stamp cleared.
	m_failedHosts.remove(inst.m_hostName);
	String host = inst.m_hostName;
	SaAppServerEntry server = null;
	int vsize = 0;
	SaAppServerInstanceEntry tinst = null;
	Enumeration keys = m_appls.keys();
	while (keys.hasMoreElements())
	{
		Object key = keys.nextElement();
		Object ob = m_appls.get(key);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerEntry == false)
			continue;
		server = (SaAppServerEntry)ob;
		vsize = server.m_inst.size();
		for (int i = 0; i < vsize; i++)
		{
			ob = server.m_inst.elementAt(i);
			if (ob == null)
				continue;
			if (ob instanceof SaAppServerInstanceEntry == false)
				continue;
			tinst = (SaAppServerInstanceEntry)ob;
			if (tinst.m_hostName != null && host.equals(tinst.m_hostName))
			{
				tinst.m_recheckFailTime = 0;
				tinst.m_failed = 0;
			}
		}
	}
	return true;
}

//-----------------------------------------------------------------------------
public boolean SaUnfailInstances(SaAppServerEntry serv, long now)
{
	if (serv == null || serv.m_inst == null)
		return false;
	int size = serv.m_inst.size();
	for (int i = 0; i < size; i++)
	{
		Object ob = serv.m_inst.elementAt(i);
		if (ob instanceof SaAppServerInstanceEntry == false)
			continue;
		SaAppServerInstanceEntry inst = (SaAppServerInstanceEntry)ob;
		// Only windows that have ended are cleared; failure stamps are left as they are.
		if (inst != null && inst.m_recheckFailTime <= now && inst.m_recheckFailTime != 0)
			inst.m_recheckFailTime = 0;
	}
	return true;
}

//-----------------------------------------------------------------------------
/*  Pings the application manager until it answers or the attempt or time
    limit is reached. */
public boolean SaVerifyAppman(String hname)
{
	boolean ready = false;
	int attempt = 0;
	long elapsed = 0;
	long started = (new java.util.Date()).getTime();
	boolean alive = false;
	while (true)
	{
		// Uses the same attempt, time and delay limits as the restart wait in
		// SaAppServGetInstance; with the defaults, up to 20 pings one second apart within 20
		// seconds.
		ready = SaPingAppman(hname);
		attempt++;
		long now = (new java.util.Date()).getTime();
		elapsed = now - started;
		if (ready == true ||
					attempt >= SaAppServConnAttemptLimit ||
					elapsed >= SaAppServConnTimeOutLimit)
			break;
		SaAsSleep(SaAppServConnRetryDelay);
	}
	alive = ready;
	return alive;
}

//-----------------------------------------------------------------------------
public synchronized boolean init(String fileContents)
{
	// Passes no file name, so SaAppServRefreshConfigFile returns false and never reloads
	// afterwards.
	return init(fileContents, null);
}

//-----------------------------------------------------------------------------
/**
     This method parses a file contents string pointed to by fileContents and creates
     an entry for each server section described in it (see SaMakeServerEntry).
<p>
     @param fileContents is the text of the configuration file.
     @param fname is the file name of the configuration file.
     @return true if successful.
*/
public synchronized boolean init(String fileContents, String fname)
{

	// do things that need to be done once only
	doFirstTime();

	// doFirstTime has already run at this point, so m_lock exists even if this call returns false.
	Hashtable old_appls = null;
	if (fileContents == null)
		return false;

	// skip any text before the first '['
	int index = fileContents.indexOf('[');
	// Text up to and including the first '[' is dropped, and sections are split on "\n[", so each
	// piece starts with a server name. A '[' that is not at a line start stays inside its section.
	if (index != -1)
	{
		fileContents = fileContents.substring(index + 1); // skip the first '['
	}

	/* Split server sections into a string array */
	String[] sects = SaLib.parseString(fileContents, "\n[");

	if (sects == null)
		return false;
	int slen = sects.length;
	if (slen == 0)
		return false;

	// do the creation of new server entries and instances to match the file
	m_appServerText = fileContents;
	// Overwritten even with null, which the one-argument overload passes.
	m_appServerFile = fname;
	if (m_lastAccess == 0)
		m_lastAccess = (new java.util.Date()).getTime();

	// keep the old list to carry over state and process shutdowns
	if (m_appls != null)
	{
		// The old table is kept aside, so processShutdowns can copy state from it and find removed
		// instances.
		old_appls = m_appls;
		m_appls = new Hashtable();
	}

	// make a server entry from each section
	for (int i = 0; i < slen; i++)
	{
		SaAppServerEntry entry = SaMakeServerEntry(sects[i]);
		if (entry == null)
			continue;
		if (entry.m_name == null)
			continue;
		if (m_appls == null)
			m_appls = new Hashtable();
		// A later section with the same name replaces an earlier one.
		m_appls.put(entry.m_name, entry);       // add it to our hashtable
	} // for each section - if there are any, process it

	// Pushes the next reshuffle a full interval past this parse.
	m_nextReshuffle = (new java.util.Date()).getTime() + SHUFFLE_MILLIS;

	// On the first parse there is nothing to compare, so no shutdowns happen.
	if (old_appls == null)
		return true;

	return processShutdowns(old_appls);
}

/*-----------------------------------------------------------------------------*/
public boolean isHostLocal(String hn)
{
	// Null and empty names count as local. Otherwise a name is local when it is localhost, equals
	// the name found by doFirstTime ignoring case, or resolves to the same address as the local
	// host; lookup failures count as remote.
	if (hn == null)
		return true;
	if (hn.length() < 1)
		return true;
	if (hn.equalsIgnoreCase("localhost") == true)
		return true;
	if (m_hostName != null)
	{
		if (hn.equalsIgnoreCase(m_hostName) == true)
			return true;
	}
	try
	{
		InetAddress loc_add = InetAddress.getLocalHost();
		InetAddress rem_add = InetAddress.getByName(hn);
		if (loc_add.equals(rem_add))
			return true;
	}
	catch (Exception e) { }
	return false;
}

//-----------------------------------------------------------------------------
public boolean isJavaHostPostUsedByJava(String host, int port)
{
	// Searches the current table, which during processShutdowns is the new one, for a java-type
	// server with an instance on this host and port. This keeps AS_SHUTDOWN_OPT from stopping a
	// process the new configuration still uses under another server.
	if (host == null)
		return false;
	if (m_appls == null)
		return false;
	Enumeration keys = m_appls.keys();
	while (keys.hasMoreElements())
	{
		Object key = keys.nextElement();
		Object ob = m_appls.get(key);
		if (ob == null)
			continue;
		if (ob instanceof SaAppServerEntry == false)
			continue;
		SaAppServerEntry oserv = (SaAppServerEntry)ob;
		if (oserv.m_type == 0)
			continue;
		int size = oserv.m_inst.size();
		for (int i = 0; i < size; i++)
		{
			ob = oserv.m_inst.elementAt(i);
			if (ob == null)
				continue;
			if (ob instanceof SaAppServerInstanceEntry == false)
				continue;
			SaAppServerInstanceEntry oinst = (SaAppServerInstanceEntry)ob;
			if (oinst.m_port != port)
				continue;
			if (oinst.m_hostName == null)
				continue;
			if (oinst.m_hostName.equals(host) == true)
				return true;
		}
	}
	return false;
}

/*-----------------------------------------------------------------------------*/
/**
      This method prints a binary to any class implementing SaIOutPut.
*/
private boolean localPrintBinary(SaIOutPut output, byte[] contents, int offset, int len)
{
	if (contents == null)
		return true;
	if (output != null)
	{
		// For socket-backed output the bytes are written raw to the socket's output stream, after
		// any text printed earlier has been flushed by the caller.
		if (output instanceof SaPrintStreamExt)
		{
			SaPrintStreamExt ps = (SaPrintStreamExt)output;
			Socket s = ps.SaGetSocket();
			OutputStream os = null;
			try
			{
				os = new BufferedOutputStream(s.getOutputStream());
				os = s.getOutputStream();
			}
			catch (Exception e) { os = null; }

			if (os != null)
			{
				try
				{
					os.write(contents, offset, len);
					os.flush();
					return true;
				}
				catch (IOException ioe)
				{
					SaDebug.log("IO Exception in Print Binary, stop button probably pressed", ioe);
					return false;
				}
				catch (Exception e)
				{
					SaDebug.log("Error in SaPrintBinary", e);
					return false;
				}
			}
		}
		else
		{
			// Other outputs get the bytes converted to a String with the platform default charset.
			try { output.SaPrint(new String(contents, offset, len)); }
			catch (Exception e)
			{
				SaDebug.log("could not convert binary to string", e);
			}
		}
	}
	return false;
}

/*-----------------------------------------------------------------------------*/
static public void main(String args[])
{
	// Test driver: loads apserver.txt and sajava.ini from the directory given as the first
	// argument, runs sample lookups, and exits after printing a message when the last lookup finds
	// nothing.
	String dir = args.length > 0 ? args[0] : "e:/sapphire/config";
	File f = new File(dir, "apserver.txt");
	String afile = f.getAbsolutePath();
	String str = SaAppBase.SaReadFileToString(dir, "apserver.txt");
	SaAppServerEntries as = new SaAppServerEntries();
	boolean flag = as.init(str, afile);
	System.err.println(String.valueOf(flag));

	SaProfile prof = new SaProfile();
	String jname = new File(dir, "sajava.ini").getPath();
	prof.load(jname);
	as.InstallJavaIniFile(prof, jname);

SaAppServerInstanceEntry inst = as.SaAppServGetInstanceByName("/LoginTest.class", null);
inst = as.SaAppServGetInstanceByNameHostPort("/largeupload.class",
			"devhost.example", 20000, null);

inst = as.SaAppServGetInstanceByName("/LoginTest.class", null, 2);
inst = as.SaAppServGetInstanceByName("/LoginTest.class", null, 5);

if (inst == null)
{
	System.err.println("Can't find");
	System.exit(0);
}

}

//-----------------------------------------------------------------------------
private void printDebugUsage(SaIOutPut output)
{
	StringBuffer b = new StringBuffer();
	SaAppServerInstanceEntry tinst;
	SaAppServerEntry server;
	// Lists every instance as host:port with its failure stamp, use count and recheck time, one
	// per line, printed through the plain error page.
	Enumeration keys = m_appls.keys();
	while (keys.hasMoreElements())
	{
		Object key = keys.nextElement();
		Object ob = m_appls.get(key);
		if (ob instanceof SaAppServerEntry == false)
			continue;
		server = (SaAppServerEntry)ob;
		if (server == null || server.m_inst == null)
			continue;
		int numInst = server.m_inst.size();
		for (int j=0; j<numInst; j++)
		{
			tinst = (SaAppServerInstanceEntry)server.m_inst.elementAt(j);
			b.append(new StringBuffer().append(tinst.m_hostName).append(":")
				.append(tinst.m_port).append(" f:")
				.append(tinst.m_failed).append(" u:").append(tinst.m_useCount)
				.append(" rcft:")
				.append(tinst.m_recheckFailTime).append("\n").toString());
		}
	}
	SaPrintError(output, b.toString());
}

// process the autoStart=string from apserver.txt
public int processAutoStartString(String s, SaAppServerEntry entry)
{
	Vector autoStartPorts;
	// The value is a ';'-separated list of host:ports items, e.g. "hostA:20000-20002;hostB:20010".
	// Processing stops at the first item without ':' or with unparsable ports, leaving earlier
	// items applied, and 1 is returned in every case.
	String[] asph = SaLib.parseString(s, ";");

	if (asph == null) return 1;
	for (int j = 0; j < asph.length; j++)
	{
		String hostandports = asph[j];
		int i;
		int port;

		if (hostandports == null) return 1;

		i = hostandports.indexOf(':');
		if (i == -1)
		{
			// no ':', or syntax error, just return 1;
			return 1;
		}
		String portstring = hostandports.substring(i+1);
		String host = new String(hostandports.substring(0, i));
		if (portstring == null) return 1;
		autoStartPorts = SaAppServParsePortString(portstring);

		if (autoStartPorts == null) return 1;
		for (int k = 0; k<autoStartPorts.size(); k++)
		{
			Integer ival = (Integer)autoStartPorts.elementAt(k);
			port = ival.intValue();
			// Only instances that already exist in this entry are marked; unknown host and port
			// pairs are ignored.
			SaAppServerInstanceEntry inst =
				SaAppServGetInstanceByNameHostPort(entry, host, port, null);

			if (inst != null)
			{
				inst.setAutoStart(1);
			}
		}
	}

	return 1;
}

/*-----------------------------------------------------------------------------*/
public int processRequest(SaAppServerInstanceEntry inst, String pathinfo,
	SaIOutPut output, SaHashtable envs, String qstr, int clen)
{
	// Passes no input stream, so post data has to come through qstr.
	return processRequest(inst, pathinfo, output, envs, qstr, clen, null);
}


//-----------------------------------------------------------------------------
/**
      This method given the instance, pathinfo string, the input object, the output object
      will handle opening a connection to the instance and then handling the i/o.
<p>
      @param input is used to get post data when qstr is null.
      @param output is the output stream to which the results from the instance
      connection are sent.
      @return -2 if no data is returned (nothing should have been printed to the client)
      1 if everything was successful, 0 if an error occurred, -1 if there was a bad parameter
*/
public int processRequest(SaAppServerInstanceEntry inst, String pathinfo,
	SaIOutPut output, SaHashtable envs, String qstr, int clen, InputStream input)
{

	boolean alreadySent = false;
	SaSocketExt sockfd = null;
	boolean success = true;
	String env = null;
	int retStat = 0;
	int bytesRead = 0;

	// Returns AS_REQ_BADINPUT (-1) for missing arguments and 0 for an instance without a host or a
	// positive port.
	if (output == null || envs == null || inst == null || pathinfo == null)
		return -1;
	if (inst.m_hostName == null || inst.m_port <= 0)
		return 0;

	try
	{
		sockfd = new SaSocketExt(inst.m_hostName, inst.m_port, true, inst.m_serv.m_secure);

		// Get info about the application server's protocol to see if it is supported
		int protocolStatus = SaAppServProcessHeader(sockfd);
		// The instance speaks first, so its header is read before anything is sent.
		if (protocolStatus == AS_REQ_FAILED)
		{
			// the application server's protocol is not supported
			SaAppServInstRelease(inst, 1);
			sockfd.close();
			return AS_REQ_FAILED;
		}
		// When the instance asks for the java configuration, it is sent on this connection. A
		// fresh connection is then opened, and its header must now be a plain success.
		if (protocolStatus == AS_SEND_JAVA_CONFIG)
		{
			SaAppServSendJavaConfigMessageLL(inst, sockfd);
			sockfd.close();
			sockfd = new SaSocketExt(inst.m_hostName, inst.m_port, true, inst.m_serv.m_secure);
			protocolStatus = SaAppServProcessHeader(sockfd);
			if (protocolStatus != AS_REQ_SUCCESS)
			{
				SaAppServInstRelease(inst, 1);
				sockfd.close();
				return 0;
			}
		}

		String val = null;

		// write the environment information and the header for it
		if (success == true)
		{
			// add the reuse string when the server uses session affinity
			String reuseString = null;
			// Only servers with session_affinity 1 get the reuse string added to the environment.
			if (inst.m_serv.m_reuseInstance == 1)
				reuseString = SaAppServInstGetReuseString(inst, pathinfo);
			env = SaGetEnvVariables(envs, reuseString, inst.m_filePath);
			if (env == null)
				return 0;
			int envLen = env.length();
			// Header format, e.g. "Env-Length = 120\nPost-Length = 0\n\n". It is sent in one piece
			// with the environment text and any post data string.
			val = new StringBuffer().append(SaSocketHeaderTemplate).append(envLen)
				.append(SaSocketHeaderTemplateEnd).append(clen).append("\n\n").toString();
		}

/*-----------------------------------------------------------------------------*/

		// now send the data to the server once we get a socket
		// this should be in the format
		// SaSocketHeaderTemplate + env length + SaSocketHeaderTemplateEnd
		// + post data length + newline + newline(line terminator) + env + post data
		boolean multiPart = false;
		if (val != null)
		{
			sockfd.send(val + env + (qstr!=null ? qstr :""), SaSockTO);
			// Without a post data string, clen bytes are streamed from input in blocks of
			// getPostDataBlockSize. Example: clen 20000 with block size 8192 reads 8192, 8192 and
			// then at most 3616.
			if (qstr == null)
			{
				int blockSize = getPostDataBlockSize();
				try
				{
					int bytes_read = 0;
					byte[] data = new byte[blockSize];
					while (bytes_read < clen)
					{
						int br;
						if (bytes_read + blockSize > clen)
						{
							int bytesToWrite = clen - bytes_read;
							br = input.read(data, 0, bytesToWrite);
						}
						else
							br = input.read(data, 0, blockSize);
						bytes_read += br;
						sockfd.send(data, 0, br, SaSockTO);
					}
				}
				catch (Exception e)
				{
					sockfd.close();
					SaAppServInstRelease(inst, 1);
					System.err.println("Exception reading post data" + e);
					return AS_REQ_SUCCESS;
				}
			}
			sockfd.flush();

			alreadySent = true;
		}

		// Scan the header received from the server
		retStat = AS_REQ_SUCCESS;
		// The reply's header lines are copied to the output up to an empty line. If they cannot be
		// read, the instance is released as failed, and AS_REQ_NORETURN lets SaProcessRequest
		// decide whether to retry.
		if (scan_script_header(sockfd, output) == true)
		{
			// dont need to do anything
		}
		else
		{
			retStat = AS_REQ_NORETURN;
			SaDebug.log("could not read script header");
			SaAppServInstRelease(inst, 1);
			sockfd.close();
			return AS_REQ_NORETURN;
		}

		boolean done = false;

		// Return the data
		int totalBytesRead = 0;
		String data = null;
		// Flushes the header already printed, so body bytes written directly to the socket follow
		// it.
		if (output instanceof SaPrintStreamExt)
		{
			SaPrintStreamExt ps = (SaPrintStreamExt)output;
        	ps.getOut().flush();
		}

		// copy the rest of the reply to the output
		while (success == true && done == false)
		{
			// Reads whatever is available, or 1024-byte chunks when nothing is reported, until a
			// read returns less than 1; an IO error ends the copy.
			int avail = sockfd.recvAvail();
			if (avail == 0) avail = 1024;
			byte[] buf = new byte[avail];
			try
			{
				bytesRead = sockfd.read(buf, SaSockReadTO);
				if (bytesRead < 1)
				{
					done = true;
					continue;
				}
				localPrintBinary(output, buf, 0, bytesRead);    // print out to the socket
				totalBytesRead += bytesRead;
			}
			catch (IOException e)
			{
				// go ahead to release the connection even though there was an exception
				success = (totalBytesRead > 0);
				done = true;
			}
		} // end while

		// result processed successfully
		sockfd.close();
		// reset the state to be 0
		SaAppServInstRelease(inst, 0);

		// Once the header has been copied, the instance is released as succeeded and the result is
		// AS_REQ_SUCCESS.
		return retStat;
	} // here if we could not allocate a socket and make the connection
	catch (Exception e)
	{
		// A connection or protocol exception releases the instance as failed and returns the
		// status reached so far, which is 0 before the header is scanned.
		SaDebug.log("Exception in process request", e);
		if (sockfd != null)
		{
			try { sockfd.close(); }
			catch (Exception e1) { }
		}
		SaAppServInstRelease(inst, 1);
	}

	return retStat;
}

//-----------------------------------------------------------------------------
/**
      This method should be called whenever m_appls has been replaced by new
      configurations allowing the processing of shutdowns and carrying the
      old state information over to the new entries.
*/
public boolean processShutdowns(Hashtable old_appls)
{
	if (old_appls == null)
		return true;

	// check each application and mark the hosts
	int oi, ni;
	SaAppServerEntry oserv = null;
	SaAppServerEntry nserv = null;
	SaAppServerInstanceEntry oinst, ninst;
	int size, nsize;
	Object ob;
	Hashtable jShutdowns = new Hashtable();
	// Captured once, so every carried recheck time is compared with the same instant.
	long beginTime = (new java.util.Date()).getTime();

	// shutdown all old deleted services
	if (old_appls != null)
	{
		// shutdown all servers which have been completely removed from the config
		Enumeration keys = old_appls.keys();
		// First pass: servers whose name is gone from the new table. Program servers are shut down
		// directly when m_shutdownOnRefresh is set. Java instances are queued unless shutdowns are
		// off, and in AS_SHUTDOWN_OPT only if no java server in the new table uses their host and
		// port.
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();

			ob = m_appls.get(key);
			if (ob != null && ob instanceof SaAppServerEntry == true)
				continue;

			ob = old_appls.get(key);
			if (ob == null)
				continue;
			if (ob instanceof SaAppServerEntry == false)
				continue;
			oserv = (SaAppServerEntry)ob;
			if (oserv.m_type == 0)
			{
				if (oserv.m_inst == null)
					continue;
				size = oserv.m_inst.size();
				for (oi = 0; oi < size; oi++)
				{
					ob = oserv.m_inst.elementAt(oi);
					if (ob == null)
						continue;
					if (ob instanceof SaAppServerInstanceEntry == false)
						continue;
					oinst = (SaAppServerInstanceEntry)ob;
					if (m_shutdownOnRefresh != 0)
						SaAppServInstShutdown(oinst);
				}
			}
			else
			{
				if (oserv.m_inst == null)
						continue;
				size = oserv.m_inst.size();
				for (oi = 0; oi < size; oi++)
				{
					ob = oserv.m_inst.elementAt(oi);
					if (ob == null)
						continue;
					if (ob instanceof SaAppServerInstanceEntry == false)
						continue;
					oinst = (SaAppServerInstanceEntry)ob;
					if (m_doShutdowns != true)
						continue;
					if (m_shutDownMode == AS_SHUTDOWN_OPT)
					{
						boolean eFlag = isJavaHostPostUsedByJava(oinst.m_hostName,
							oinst.m_port);
						if (eFlag == false)
							SaAddToShutDownList(jShutdowns, oinst);
					}
					else
					{
						SaAddToShutDownList(jShutdowns, oinst);
					}
				}
			}
			// Removed servers are dropped from the old table, so the second pass sees only names
			// present in both tables.
			old_appls.remove(key);
		}

		// go through each old server and put host and other information into
		// its new counterpart
		// also for instances which have been completely removed send them to the
		// shutdown list
		keys = old_appls.keys();
		// Second pass: for each old instance, the new instance with the same port and host
		// inherits the use count, running flag, failure stamp, creation flag and any recheck
		// window that has not ended. An old instance with no match is shut down or queued as in
		// the first pass.
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			ob = m_appls.get(key);
			if (ob == null)
				continue; // no new counterpart
			if (ob instanceof SaAppServerEntry == false)
				continue;
			nserv = (SaAppServerEntry)ob;

			ob = old_appls.get(key);
			if (ob == null)
				continue; // no old counterpart
			if (ob instanceof SaAppServerEntry == false)
				continue;
			oserv = (SaAppServerEntry)ob;

			if (oserv.m_inst == null) continue;
			size = oserv.m_inst.size();
			for (oi = 0; oi < size; oi++)
			{
				ob = oserv.m_inst.elementAt(oi);
				if (ob == null)
						continue;
				if (ob instanceof SaAppServerInstanceEntry == false)
					continue;
				oinst = (SaAppServerInstanceEntry)ob;
				ninst = null;

				nsize = (nserv.m_inst != null) ? nserv.m_inst.size() : 0;
				for (ni = 0; ni < nsize; ni++)
				{
					ob = nserv.m_inst.elementAt(ni);
					if (ob == null)
							continue;
					if (ob instanceof SaAppServerInstanceEntry == false)
						continue;
					SaAppServerInstanceEntry xinst = (SaAppServerInstanceEntry)ob;
					if (xinst.m_port != oinst.m_port)
						continue;
					if (xinst.m_hostName == null)
						continue;
					// If several new instances match, the last one wins.
					if (xinst.m_hostName.equals(oinst.m_hostName) == true)
					{
						ninst = xinst;
					}
				}

				if (oserv.m_type == 0)
				{
					if (ninst == null)
					{
						if (m_shutdownOnRefresh != 0)
							SaAppServInstShutdown(oinst);
						continue;
					}
					ninst.m_useCount = oinst.m_useCount;
					ninst.m_running = oinst.m_running;
					ninst.m_failed = oinst.m_failed;
					ninst.m_justCreated = oinst.m_justCreated;
					if (oinst.m_recheckFailTime > beginTime)
						ninst.m_recheckFailTime = oinst.m_recheckFailTime;
					continue;
				}

				// java server entries
				if (ninst == null)
				{
					if (m_shutDownMode == AS_SHUTDOWN_OPT)
					{
						boolean eFlag = isJavaHostPostUsedByJava(oinst.m_hostName,
							oinst.m_port);
						if (eFlag == false)
							SaAddToShutDownList(jShutdowns, oinst);
					}
					else
					{
						SaAddToShutDownList(jShutdowns, oinst);
					}
					continue;
				}
				ninst.m_useCount = oinst.m_useCount;
				ninst.m_running = oinst.m_running;
				ninst.m_failed = oinst.m_failed;
				ninst.m_justCreated = oinst.m_justCreated;
				if (oinst.m_recheckFailTime > beginTime)
					ninst.m_recheckFailTime = oinst.m_recheckFailTime;
			}
		}
	} // if old list is not null

	// Carried-over recheck windows push those instances to the back of the new lists.
	SaMoveFailsToBack();

	// Queued java shutdowns are sent only when m_shutdownOnRefresh is nonzero.
	if (m_shutdownOnRefresh != 0)
		SaShutDownList(jShutdowns);
	return true;
}

//-----------------------------------------------------------------------------
/*  This reads header lines from the server up to the first empty line and
    copies them, and the empty line, to the output. */
/**
  @param sockfd is a SaSocketExt connected to the server the user is to receive
  data from.
*/
public static boolean scan_script_header(SaSocketExt sockfd, SaIOutPut output)
{
	int bytesRead;
	int SaMaxHeaderLineSize = 4096;
	char[] w = new char[SaMaxHeaderLineSize];

	String name=null;

	if (sockfd == null || output == null)
		return false;

	SaString sstr = new SaString();
	while (true)
	{
		// recvLn returns 0 on success with the line in sstr. Any other result, including a timeout
		// after SaSockReadTO, fails the scan.
		bytesRead = sockfd.recvLn(sstr, SaSockReadTO);
		if (bytesRead != 0)     // Look for empty line
		{
			SaDebug.log("recvLn failed");
			return false;
		}
		name = sstr.toString();

		if (name == null)
			name = "";

		// check to see if it is an empty line
		bytesRead = name.length();
		// The empty line is forwarded too, so the client receives a complete header block.
		if (bytesRead == 0)
		{
			output.SaPrint("\n"); // send the empty line
			break;
		}

		//send the remote application's header line back to the client
		output.SaPrint(name);
		output.SaPrint("\n"); // send the line
	} // end of while (1)

	return true;
}

/*-----------------------------------------------------------------------------*/
public synchronized void setConnAttemptLimit(int num)
{
	// Negative values are ignored; 0 is accepted.
	if (num >= 0)
		SaAppServConnAttemptLimit = num;
}

/*-----------------------------------------------------------------------------*/
public synchronized void setConnRetryDelay(int msec)
{
	// Delays of 100 ms or less are ignored.
	if (msec > 100) // millisecs
		SaAppServConnRetryDelay = msec;
}

/*-----------------------------------------------------------------------------*/
public synchronized void setConnTimeOutLimit(long msec) // millisecs
{
	// Limits of 1000 ms or less are ignored.
	if (msec > 1000)
		SaAppServConnTimeOutLimit = msec;
}

//-----------------------------------------------------------------------------
public synchronized void setContext(Object ctx)
{
	m_context = ctx;
}

//-----------------------------------------------------------------------------
public synchronized void setDoShutdowns(boolean flag)
{
	m_doShutdowns = flag;
}

//-----------------------------------------------------------------------------
public synchronized void setDoSlowPing(boolean flag)
{
	m_doSlowPing = flag;
}

//-----------------------------------------------------------------------------
public synchronized void setDontShowVersion(boolean flag)
{
	m_dontShowVersion = flag;
}

//-----------------------------------------------------------------------------
public synchronized void setFailTime(long num)
{
	// Intervals under 60,000 ms, one minute, are ignored.
	if (num < 60000) return;
	FAIL_INTERVAL = num;
}

//-----------------------------------------------------------------------------
public synchronized void setInOrder(boolean flag)
{
	m_inOrder = flag;
}

//-----------------------------------------------------------------------------
public synchronized void setJavaAppman(String cmd)
{
	m_javaAppman = cmd;
}

//-----------------------------------------------------------------------------
public synchronized void setJavaIniText(String txt)
{
	m_sajavaText = txt;
}

/*-----------------------------------------------------------------------------*/
public synchronized void setMaxPort(int num)
{
	// Values below 2 are ignored.
	if (num > 1)
		m_maxPort = num;
}

/*-----------------------------------------------------------------------------*/
public synchronized void setMaxPorts(int num)
{
	if (num > 1)
		m_maxPorts = num;
}

//-----------------------------------------------------------------------------
public synchronized void setMaxRetries(int num)
{
	// Values outside 1 to 50 are ignored, so 0 and 51 both keep the old count.
	if (num < 1 || num > 50) return;
	m_maxRetries = num;
}

//-----------------------------------------------------------------------------
public synchronized void setPostDataBlockSize(int num)
{
	m_postDataBlockSize = num;
}

//-----------------------------------------------------------------------------
public synchronized void setRereadJavaFile(boolean flag)
{
	m_rereadJavaFile = flag;
}

//-----------------------------------------------------------------------------
public synchronized void setRetryOnNoData(boolean flag)
{
	m_retryOnNoData = flag;
}

//-----------------------------------------------------------------------------
public synchronized void setShutdownMode(int num)
{
	// Also sets m_doShutdowns, which becomes false only for AS_SHUTDOWN_NONE.
	if (num < AS_SHUTDOWN_ALL || num > AS_SHUTDOWN_NONE) return;
	m_shutDownMode = num;
	if (m_shutDownMode == AS_SHUTDOWN_NONE)
		m_doShutdowns = false;
	else
		m_doShutdowns = true;

}

//-----------------------------------------------------------------------------
public SaAppServerInstanceEntry getNewSaAppServerInstanceEntry()
{
	// Overridable factory that SaMakeInstanceEntries uses for every new instance.
	return new SaAppServerInstanceEntry();
}

//-----------------------------------------------------------------------------
public SaAppServerEntry getNewSaAppServerEntry()
{
	return new SaAppServerEntry();
}

//-----------------------------------------------------------------------------
public boolean doFirstTime()
{
	// The body runs only once; later calls return at once.
	if (m_inited == true)
		return true;

	String ourhost = null;
	try
	{
		ourhost = InetAddress.getLocalHost().getHostName();
	}
	catch (Exception e) { }

	if (ourhost != null)
		m_hostName = ourhost;
	// The lock exists only after this runs, so every method that takes m_lock needs init to have
	// been called first.
	m_lock = new SaLock();

	m_inited = true;
	return true;
}

//-----------------------------------------------------------------------------
public SaAppServerEntry getServerFromPathInfo(String pathInfo)
{
    SaAppServerEntry appServ = null;
	// Candidate names from the path info are tried in order with exact lookups. Only if none
	// matches does the full path info go through SaAppServGetByName with its generic fallback.
	String[] names = SaLib.SaGetAppLookUpNamesFromPathInfo(pathInfo);
	if (names != null)
	{
		int nsize = names.length;
		for (int n = 0; n < nsize; n++)
		{
			appServ = SaAppServGetByNameNoOther(names[n]);
			if (appServ != null)
				break;
		}
	}
	if (appServ == null)
		appServ = SaAppServGetByName(pathInfo);
	return appServ;
}

//-----------------------------------------------------------------------------
public synchronized int getConnAttemptLimit()
{
	return SaAppServConnAttemptLimit;
}

//-----------------------------------------------------------------------------
public synchronized int getConnRetryDelay()
{
	return SaAppServConnRetryDelay;
}

//-----------------------------------------------------------------------------
public synchronized long getConnTimeOutLimit()
{
	return SaAppServConnTimeOutLimit;
}

//-----------------------------------------------------------------------------
public synchronized Object getContext()
{
	return m_context;
}

//-----------------------------------------------------------------------------
public synchronized boolean getDoShutdowns()
{
	return m_doShutdowns;
}

//-----------------------------------------------------------------------------
public synchronized boolean getDoSlowPing()
{
	return m_doSlowPing;
}

//-----------------------------------------------------------------------------
public synchronized boolean getDontShowVersion()
{
	return m_dontShowVersion;
}

//-----------------------------------------------------------------------------
public synchronized long getFailTime()
{
	return FAIL_INTERVAL;
}

//-----------------------------------------------------------------------------
public synchronized boolean getInOrder()
{
	return m_inOrder;
}

//-----------------------------------------------------------------------------
public synchronized String getJavaAppman()
{
	return m_javaAppman;
}

//-----------------------------------------------------------------------------
public synchronized String getJavaIniText()
{
	// Returns the stored text without checking the file; GetJavaIni is the variant that reloads
	// it.
	return m_sajavaText;
}

//-----------------------------------------------------------------------------
public synchronized int getMaxPort()
{
	return m_maxPort;
}

//-----------------------------------------------------------------------------
public synchronized int getMaxPorts()
{
	return m_maxPorts;
}

//-----------------------------------------------------------------------------
public synchronized int getMaxRetries()
{
	return m_maxRetries;
}

//-----------------------------------------------------------------------------
public synchronized int getPostDataBlockSize()
{
	return m_postDataBlockSize;
}

//-----------------------------------------------------------------------------
public synchronized boolean getRereadJavaFile()
{
	return m_rereadJavaFile;
}

//-----------------------------------------------------------------------------
public synchronized boolean getRetryOnNoData()
{
	return m_retryOnNoData;
}

//-----------------------------------------------------------------------------
public synchronized int getShutdownMode()
{
	return m_shutDownMode;
}

} // end SaAppServerEntries class
