/*
 * Builds pieces of ini-style configuration text as strings. These pieces are app-server sections
 * (a bracketed header plus session_affinity, type, program and host lines), single host lines
 * listing one host with comma-separated ports, and generic sections built from raw text or a
 * Properties object. All the int-port builders funnel into SaMakeHostPortString(String, int[]),
 * whose output the int-port section builder embeds, and finished sections can be joined with
 * SaCombineSections. Bad input, such as a null or empty name, host or port array, gives null
 * rather than an exception. Two helpers build file paths under the directory given by the SAPPHIRE
 * environment lookup.
 */
package TorreNo;

import java.util.Enumeration;
import java.util.Properties;

public class SaServerBeanUtils {

    /* Section separator string - cannot appear elsewhere in ini file
     * string (i.e. not at start of line).
     */
    public final static String SECT_SEP = new String("\n;\n");

    /**
     * Combine one or more ini file sections into a single chunk of ini
     * file text.
     *
     * @param sections An array of the ini file sections to combine.
     *
     *	<pre>
     *	for example:
     *
     *  "[sect1]\nopt1=1\nopt2=2"
     *  "[sect2]\nopt3=null"
     *  "[sect3]\nopt4=new\nopt3=null"
     *
     * </pre>
     *
     * @return A string which contains the non-null sections in the given
     *	order, each followed by the section separator string.
     */

    public static String SaCombineSections(String sections[]) {

	StringBuffer buf = new StringBuffer(500);
	int size = 0;

	// A null array is treated as empty, so the result is an empty string; null entries are
	// skipped, e.g. {"[a]\nx=1", null, "[b]"} gives "[a]\nx=1\n;\n[b]\n;\n".
	if (sections != null) {
	    size = sections.length;
	}
	for(int i = 0; i < size; i++) {
	    if (sections[i] != null) {
		buf.append(sections[i]);
		buf.append(SECT_SEP);
	    }
	}
	return buf.toString();
    }

    public static String SaGetAppServerSection(String appName, String host,
						int port, boolean sessionAffinity) {
	// javaType defaults to true here and in the other three-argument overloads, producing a type=1
	// line.
	return SaGetAppServerSection(appName, host, port, sessionAffinity, true);
    }

    public static String SaGetAppServerSection(String appName, String host,
						int port, boolean sessionAffinity,
						boolean javaType) {

	int ports[];

	// Wrapping the single port in a one-element array lets the array overload do all validation
	// and formatting.
	ports = new int[1];
	ports[0] = port;
	return SaGetAppServerSection(appName, host,
				ports, sessionAffinity, javaType);
    }

    public static String SaGetAppServerSection(String appName, String host,
						int ports[],
						boolean sessionAffinity) {
	return SaGetAppServerSection(appName, host, ports, sessionAffinity, true);
    }

    public static String SaGetAppServerSection(String appName, String host,
						int ports[],
						boolean sessionAffinity,
						boolean javaType) {

	StringBuffer buf = new StringBuffer(500);
	String hostPort;

	// Any missing piece returns null instead of a partial section; these checks match
	// SaMakeHostPortString's, so hostPort below cannot be null.
	if (appName == null || appName.length() < 1) {
	    return null;
	}
	if (host == null || host.length() < 1) {
	    return null;
	}
	if (ports == null || ports.length < 1) {
	    return null;
	}
	// hostPort already ends in '\n', so e.g. ("app", "h", {80,81}, true, true) yields
	// "[app]\nsession_affinity=1\ntype=1\nprogram=app\nhost=h:80,81\n".
	hostPort = SaMakeHostPortString(host, ports);
	/*
	* [section header]\n
	* session_affinity=0\n
	* type=1\n
	* program=name\n
	* host=host:port\n
	*/
	buf.append('[');
	buf.append(appName);
	buf.append(']');
	buf.append('\n');
	buf.append("session_affinity=");
	if (sessionAffinity == true) {
	    buf.append('1');
	} else {
	    buf.append('0');
	}
	buf.append('\n');
	buf.append("type=");
	if (javaType == true) {
	    buf.append('1');
	} else {
	    buf.append('0'); 
	}
	buf.append('\n');
	// In this overload the program line is written whatever javaType is; the String[] overload
	// writes it only for the java type.
	buf.append("program=");
	buf.append(appName);
	buf.append('\n');
	buf.append(hostPort);

	return (buf.toString());
    }

    public static String SaGetAppServerSection(
			String appName,
			String hostPortStrings[],
			boolean sessionAffinity) {

	return SaGetAppServerSection(
			appName,
			hostPortStrings,
			sessionAffinity,
			true);

    }

    public static String SaGetAppServerSection(
			String appName,
			String hostPortStrings[],
			boolean sessionAffinity,
			boolean javaType) {

	StringBuffer buf = new StringBuffer(500);
	int size;

	if (appName == null || appName.length() < 1) {
	    return null;
	}
	// Only the array itself is checked; if every entry is null the section still gets its header,
	// session_affinity and type lines but no host lines.
	if (hostPortStrings == null || hostPortStrings.length < 1) {
	    return null;
	}
	/*
	* [section header]\n
	* session_affinity=0\n
	* type=1\n
	* program=name\n	(java type only)
	* host=host:port\n
	* host=host:port\n
	* host=...
	*/
	buf.append('[');
	buf.append(appName);
	buf.append(']');
	buf.append('\n');
	buf.append("session_affinity=");
	if (sessionAffinity == true) {
	    buf.append('1');
	} else {
	    buf.append('0');
	}
	buf.append('\n');

	buf.append("type=");
	if (javaType == true) {
	    buf.append('1');
	} else {
	    buf.append('0');
	}
	buf.append('\n');

	if (javaType == true) {
	    buf.append("program=");
	    buf.append(appName);
	    buf.append('\n');
	}

	size = hostPortStrings.length;

	for (int i = 0; i < size; i++) {
	    if (hostPortStrings[i] != null) {
		// Each entry is copied verbatim, so it must already carry its own key such as host=; a
		// newline is added after every non-null entry.
		buf.append(hostPortStrings[i]);
		buf.append('\n');
	    }
	}

	return (buf.toString());
    }

    public static String SaGetLocalAppFileName() {
	String	cfile = "";
	String	sappDir;
	String	fileSep;

	// Null is returned when the environment lookup or the separator property gives null; with
	// SAPPHIRE=/opt/s on a '/' system the result is /opt/s/config/apserver.txt.
	sappDir = SaSIMUtils.SaGetEnv("SAPPHIRE");
	if (sappDir == null) {
	    return null;
	}
	fileSep = System.getProperty("file.separator");
	if (fileSep == null) {
	    return null;
	}
	cfile = new StringBuffer(sappDir)
		.append(fileSep)
		.append("config").append(fileSep)
		.append("apserver.txt").toString();
	return cfile;
    }

    public static String SaGetLocalConfigFileName() {
	String	cfile = "";
	String	sappDir;
	String	fileSep;

	// Same path rule as SaGetLocalAppFileName but naming sajava.ini, e.g.
	// /opt/s/config/sajava.ini.
	sappDir = SaSIMUtils.SaGetEnv("SAPPHIRE");
	if (sappDir == null) {
	    return null;
	}
	fileSep = System.getProperty("file.separator");
	if (fileSep == null) {
	    return null;
	}
	cfile = new StringBuffer(sappDir)
		.append(fileSep)
		.append("config").append(fileSep)
		.append("sajava.ini").toString();
	return cfile;
    }

    public static String SaMakeExtHostPortString(String filePath,
						String progName,
						String hostPorts) {

	// program=progName\n
	// file_path=filePath\n
	// host=.....
	StringBuffer buf = new StringBuffer(500);

	// Each of the three parts is optional and skipped when null, so all nulls give an empty
	// string; hostPorts gets a newline appended after it as well.
	if (progName != null) {
	    buf.append("program=");
	    buf.append(progName);
	    buf.append('\n');
	}
	if (filePath != null) {
	    buf.append("file_path=");
	    buf.append(filePath);
	    buf.append('\n');
	}
	if (hostPorts != null) {
	    buf.append(hostPorts);
	    buf.append('\n');
	}
	return buf.toString();
    }

    public static String SaMakeHostPortString(String host, int port) {
	int ports[];

	ports = new int[1];
	ports[0] = port;
	return SaMakeHostPortString(host, ports);
    }

    public static String SaMakeHostPortString(String host, int start_port,
						int num) {
	// The range is capped at 100 ports; num of 0 makes an empty array, which the array overload
	// turns into null, while a negative num makes the array allocation throw
	// NegativeArraySizeException.
	if (num > 100) {
	    num = 100;
	}
	int ports[] = new int[num];
	for (int i = 0; i < num; i++) {
	    // Consecutive ports from start_port, e.g. start 8000 with num 3 gives 8000, 8001, 8002.
	    ports[i] = start_port + i;
	}
	return SaMakeHostPortString(host, ports);
    }

    public static String SaMakeHostPortString(String host, int ports[]) {

	StringBuffer buf = new StringBuffer(500);
	int size;

	if (host == null || host.length() < 1) {
	    return null;
	}
	if (ports == null || ports.length < 1) {
	    return null;
	}
	size = ports.length;

	// Always on own line
	// write as: host=host_name:port,port
	buf.append("host=");
	buf.append(host);
	buf.append(':');
	// A comma follows every port but the last: {80,81,82} with host h gives "host=h:80,81,82\n".
	for (int i = 0; i < size; i++) {
	    buf.append(ports[i]);
	    if (i < (size - 1)) {
		buf.append(',');
	    }
	}
	buf.append('\n');

	return buf.toString();
    }

    public static String SaMakeHostPortStringStartStop(String host,
	int start_port, int stop_port) {

	StringBuffer buf = new StringBuffer(500);
	int num;
	int temp;

	// Swapping makes argument order irrelevant: (9005, 9000) becomes start 9000, num 6, listing
	// 9000 through 9005; spans over 100 ports are cut to the first 100 by the delegate.
	if (start_port > stop_port) {
	    temp = start_port;
	    start_port = stop_port;
	    stop_port = temp;
	}
	num = stop_port - start_port + 1;

	return(SaServerBeanUtils.SaMakeHostPortString(host, start_port, num));
    }

    public static String SaMakeIniSection(String sectionName, String contents) {

	StringBuffer buf = new StringBuffer(500);

	if (sectionName == null || sectionName.length() < 1) {
	    return null;
	}
	// SECT_SEP follows both the header and the contents, giving "[name]\n;\ncontents\n;\n"; null
	// contents leave the header and two separators.
	buf.append('[');
	buf.append(sectionName);
	buf.append(']');
	buf.append(SECT_SEP);
	if (contents != null) {
	    buf.append(contents);
	}
	buf.append(SECT_SEP);
	return buf.toString();
    }

    public static String SaMakeIniSection(String sectionName, Properties props) {

	// Null props give a null fragment, so the section is still built, just without contents.
	String propStr = SaMakeIniSectionFragment(props);
	return SaMakeIniSection(sectionName, propStr);
    }

    public static String SaMakeIniSectionFragment(Properties props) {

	StringBuffer buf = new StringBuffer(500);
	Object ob;

	if (props == null) {
	    return null;
	}
	// Properties.propertyNames also includes keys from the default list, and the order of lines
	// follows the enumeration, not insertion order.
	Enumeration propNames = props.propertyNames();
	if (propNames == null) {
	    return null;
	}
	while (propNames.hasMoreElements()) {
	    ob = propNames.nextElement();
	    if (ob != null && ob instanceof String) {
		String propName = (String)ob;
		// Empty names are skipped; a name whose getProperty result is null is still written as
		// "name=" with nothing after the '='.
		if (propName.length() >= 1) {
		    String propVal = props.getProperty(propName);
		    buf.append(propName);
		    buf.append('=');
		    if(propVal != null) {
			buf.append(propVal);
		    }
		    buf.append('\n');
		}
	    }
	}
	return buf.toString();
    }

    public static void main (String args[]) {

	String val;

	// Manual check that prints one app-server section for a single port with session affinity on.
	val = SaGetAppServerSection("/state_test.class", "apphost.example", 12300, true);
	System.out.println(val);
    }
}
