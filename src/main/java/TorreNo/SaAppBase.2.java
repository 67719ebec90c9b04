package TorreNo;

import Sa.SaEncrypt;
import Sa.SaICrypt;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * These are the main base classes used by the applications.  All
 * apps inherit their methods from these classes.
 *
 * @see SaApp
 */

/*
 * Class          : SaAppBase
 * Purpose        : This is the base class for all application classes.
 */
public class SaAppBase 
extends SaAppData 
implements SaIOutPut

{

	/*
	 * Public Constants 
	 */

	public static final String HTTP_COOKIE= new String("HTTP_COOKIE") ;
	
	// Encoded characters for query strings

	public static final int SA_SP_LEN = "&sp;".length() ;
	/**
	 * Every %xx constant below must stay exactly this many characters long, because
	 * SaFixHtmlQString compares only SA_PERC_LEN characters.
	 */
	public static final int SA_PERC_LEN = "%20".length() ;
	public static final String SA_SP = new String("%20") ;
	public static final String SA_POUND = new String("%23") ;
	public static final String SA_SEMI = new String("%3b") ;
	public static final String SA_COLON = new String("%3a") ;
	public static final String SA_EQ = new String("%3d") ;
	public static final String SA_SLASH = new String("%2f") ;
	public static final String SA_QUEST = new String("%3f") ;
	public static final String SA_PLUS = new String("%2b") ;
	public static final String SA_AND = new String("%26") ;
	
	// all-in-one display strings

	static public final String SA_HTML_B= new String("<HTML>\n") ;
	static public final String SA_HTML_E= new String("</HTML>") ;
	static public final String SA_HEAD_B= new String("<HEAD>") ;
	static public final String SA_HEAD_E= new String("</HEAD>") ;
	static public final String SA_TITLE_B= new String("<TITLE>") ;
	static public final String SA_TITLE_E= new String("</TITLE>") ;
	static public final String SA_BODY_B= new String("<BODY>\n") ;
	static public final String SA_BODY_E= new String("</BODY>") ;
	
	// for comment and anchor parsing

	static public final String SA_COMMENT = new String("##Sa_") ;
	static public final String SA_UNCOMMENT = new String("##") ;
	static public final String SA_ANCH_END = new String("/A>") ;
	static public final String SA_ANCH_HREF = new String("HREF") ;
	/**
	 * These lengths are used to step past the markers once they are found.
	 */
	static public final int uncomment_len = SA_UNCOMMENT.length() ;
	static public final int comment_len = SA_COMMENT.length() ;
	static public final int anch_end_len = SA_ANCH_END.length() ;
	static public final int href_beg_len = SA_ANCH_HREF.length() ;
	
	/**
	 * This is the name of the internal state variable that carries the state server name in the
	 * cookie.
	 */
	static public final String SA_STATE_SERVER_INTERNAL_VAR_NAME =
		new String("stateServerNm");
	/**
	 * This suffix is appended to a server name to find that server's section in the configuration.
	 */
	static public final String SA_STATE_SERVER_SECTION_SUFFIX =
		new String("_stateServer");
	
	/*
	 * Protected static 
	 */

	/**
	 * A list of the state server entries, one for each state server.
	 * Accessed only as a static object.
	 */
	protected static Hashtable m_stateServerEntries;

	/**
	 * A list of the JDBC state server entries, one for each JDBC state server.
	 * Accessed only as a static object.
	 */
	protected static Hashtable m_jdbcStateServerEntries;
		
	/*
	 * Protected 
	 */

	// Objects kept alongside the state variables
	protected Hashtable m_stateObjects = null;
	
	/*
	 * Public Methods 
	 */

	/**
	 * Adds a set of JDBC state server entries to a pool
	 * of entries.  These are "global" (JVM-wide) and not limited
	 * to a single application instance.
	 * 
	 * @param entries	a hash table of the entries to add, with
	 * the names of the state servers as the keys.
	 * 
	 * @return	true, if the addition was done without errors,
	 * otherwise false.
	 */
	public static synchronized boolean
	SaAddJdbcStateServerEntries(Hashtable entries)
	{
		// Check whether the supplied list is not valid.
		if ( entries == null ) {
			return false;
		}
		
		// Check whether the global JDBC state server list is
		// not yet initialized.
		if ( m_jdbcStateServerEntries == null ) {
			// Initialize the list.
			m_jdbcStateServerEntries = new Hashtable();
		}
		
		// Get a list of names of the new supplied entries.
		Enumeration keys = entries.keys();
		
		// Check whether the keys of the given new entries are invalid.
		if ( keys == null ) {
			return false;
		}
		
		// Cycle through each of the names of the new state
		// server entries.
		while ( keys.hasMoreElements() ) {
			Object ob = keys.nextElement();
			
			// Check whether the name is not valid.
			if ( ob == null || !(ob instanceof String) ) {
				continue;
			}
			
			String name = (String)ob;
			
			// Check whether a state server with this name already exists.
			if ( m_jdbcStateServerEntries.containsKey(name) ) {
				continue;
			}
			
			// Get the entry for this state server.
			ob = entries.get(name);
			
			// Check whether the entry was not found.
			if ( ob == null || !(ob instanceof SaJDBCStateEntry) ) {
				continue;
			}
			
			// Add this new JDBC state server entry to the global list
			// of JDBC state server entries.
			m_jdbcStateServerEntries.put(name, ob);
		}
		
		// If we reach here, all is well.
		return true;	
	}


	/**
	 * Add multiple state servers. Return null if failed.
	 */
	protected synchronized Hashtable
	SaAddMultiStateServers(String optionName)
	{
		// Check whether the configuration file is not valid.
		if ( theConfig == null ) {
			return null;
		}
		
		// Get the optional list of state server names, if any.
		String nms = getAppOpt(optionName);
		
		// Check whether none were provided.
		if ( nms == null || nms.length() < 1 ) {
			return null;
		}
		
		// Create an array of the names of the state servers.
		String[] serverNames = SaLib.parseString(nms, ",");
		
		// Check whether the list of names is not valid.
		if ( serverNames == null || serverNames.length < 1 ) {
			return null;
		}
		
		// Initialize a hash table for the information about
		// the desired state servers.
		Hashtable entries = new Hashtable();
		
		// Initialize the number of state servers in this list.
		int size = serverNames.length;
		
		// Initialize a reference that will be used to point at the
		// entry for a state server.
		SaStateServerEntry entry = null;
		
		// Initialize the name for a section of the application's
		// configuration file.
		String sectionName = null;

		// Cycle through each of the state server names.
		for ( int i=0; i < size; i++ ) {
			
			// Skip over a NULL element.
			if ( serverNames[i] == null ) {
				continue;
			}
		
			// Form the name of the section in the application's
			// configuration file that contains the information
			// for this state server.
			sectionName =
					new StringBuffer(String.valueOf(serverNames[i]))
					.append(SA_STATE_SERVER_SECTION_SUFFIX)
					.toString();
			
			// Try to get section.
			Vector section = theConfig.getSection(sectionName,null);
			
			// If this section was not found.
			if ( section == null ) {
				continue;  // Move to the next state server name.
			}

			// Otherwise, try to get the system information for this server.
			
			// 'host' and 'port' default to null so that we can detect if
			// those are missing.
			String host = theConfig.getString(sectionName, "host", null);
			String port = theConfig.getString(sectionName, "port", null);
			String stClass =
					theConfig.getString(sectionName, "stateClass", null);
			
			// Check to see if the class value was not found.
			if ( stClass == null ) {
				// Default to TorreNo.SaStateServer.
				stClass = theConfig.getString(
					"StateServer",
					"stateClass",
					"TorreNo.SaStateServer");
			}
			
			// Set the default port for a state server.
			int thePort = 1200;
			// Autostart the state server by default.
			boolean autoStart = true;
			
			// Try to get the autostart setting for this server.
			String str = theConfig.getString(sectionName, "autoStart", null);
			// Check whether it is not found.
			if ( str == null ) {
				// Try to get the global default setting.
				str = theConfig.getString("StateServer", "autoStart", null);
			}
			
			// Only "false", in any case, turns autostart off. A value in the server's own section
			// wins over the global StateServer section.
			if ( "false".equalsIgnoreCase(str) ) {
				autoStart = false;
			}

			// Check whether the host name was not found.
			if ( host == null ) {
				// If the local host lookup fails, host stays null and the entry is still added.
				try {
					host = InetAddress.getLocalHost().getHostName();
				} catch ( Exception e ) {
				}
			}

			// Try to convert the port number, if found, to an integer.
			try {
				// A missing port gives parseInt(null), which throws, so a missing or non-numeric
				// port keeps 1200.
				thePort = Integer.parseInt(port);
			} catch ( Exception e ) {
			}

			// Create an entry for this state server.
			entry = new SaStateServerEntry();

			// Add this new state server to the list of state servers entries.
			
			entry.m_hostName = host;
			entry.m_port = thePort;
			entry.m_clsName = stClass;
			entry.m_autoStart = autoStart;
						
			// A name listed twice keeps the entry built last. If no listed server has a section,
			// an empty table is returned, not null.
			entries.put(serverNames[i], entry);
		}
		
		// If we reach here, all is well.
		return entries;
	}

	public
	void SaAddSapphireHeader(String name, String value)
	{
		// Check if the value is not valid.

		if( value == null) {
			return ;
		}
		
		// Get the information for the cookie path, if any.
		String path = getCookiePath();
		
		// Check whether there is a valid cookie path.
		if ( path != null ) {
			// Format the cookie path string for use below.
			path = new StringBuffer("; path=")
				.append(path)
				.toString();
			
			// Get any extra information for this cookie.
			String extra = getExtraCookieInfo();
			
			// Check whether we have some extra information.
			if ( extra != null ) {
				// Add the extra information to the string.
				path = new StringBuffer(String.valueOf(path))
					.append(extra)
					.toString();
			}
			
			// Add the path to the cookie string.
			value = new StringBuffer(String.valueOf(value))
						.append(path)
						.toString();
		} else {
			// Get any extra information for this cookie.
			String extra = getExtraCookieInfo();
			
			// Check whether we have some extra information.
			if ( extra != null ) {
				// Add the extra information to the string.
				value = new StringBuffer(String.valueOf(value))
						.append(extra)
						.toString();
			}
		}
		
		// Now add the header.
		SaAddHeader(name,value);
	}
	
	/**
	 * Add a set of state server entries to a pool
	 * of entries.  These are "global" (JVM-wide) and not limited
	 * to a single application instance.
	 * 
	 * @param entries	a hash table of the entries to add, with
	 * the names of the state servers as the keys.
	 * 
	 * @return	true, if the addition was done without errors,
	 * otherwise false.
	 */
	public static synchronized boolean
	SaAddStateServerEntries(Hashtable entries)
	{
		// Check whether the supplied list is not valid.
		if ( entries == null ) {
			return false;
		}
		
		// Check whether the global state server list is
		// not yet initialized.
		if ( m_stateServerEntries == null ) {
			// Initialize the list.
			m_stateServerEntries = new Hashtable();
		}
		
		// Get a list of names of the new supplied entries.
		Enumeration keys = entries.keys();
		
		// Check whether the keys of the given new entries are invalid.
		if ( keys == null ) {
			return false;
		}
		
		// Cycle through each of the names of the new state
		// server entries.
		while ( keys.hasMoreElements() ) {
			Object ob = keys.nextElement();
			
			// Check whether the name is not valid.
			if ( ob == null || !(ob instanceof String) ) {
				continue;
			}
			
			String name = (String)ob;
			
			// Check whether a state server with this name already exists.
			if ( m_stateServerEntries.containsKey(name) ) {
				continue;
			}
			
			// Get the entry for this state server.
			ob = entries.get(name);
			
			// Check whether the entry was not found.
			if ( ob == null || !(ob instanceof SaStateServerEntry) ) {
				continue;
			}
			
			// Add this new state server entry to the global list of
			// state server entries.
			m_stateServerEntries.put(name, ob);
		}
		
		// If we reach here, all is well.
		return true;	
	}

	public
	int
	SaAllowConfigFile(int flag)
	{
		theAllowConfigFile = flag;
		return 1;
	}

	public
	int SaAllowSQL(int flag)
	{
		allowSQL = flag;
		return 1;
	}

	public
	int SaAllowShutDown(int allow)
	{
		allowShut = allow;
		return 0;
	}
	

	/**
	 * Take an anchor string and return its distinct pieces in an array:
	 * the start up to the closing quote of the href, the rest of the
	 * opening tag, the end tag and the text in between.
	 */
	public
	String[]
	SaAnchStringToPieceList(String inptr)
	{
		int pos = 0;
		int origpos = 0;

		int endpos = -1;
		String [] ret = new String[4] ;
		
		// check param
		if(inptr == null) return null;

		int length = inptr.length();
		if (length < 1) return null;

		// look for header
		while (pos < length) {
			char c = inptr.charAt(pos);
			// Only whitespace may come before the '<'. Any other leading character rejects the
			// string.
			if (!Character.isSpace(c)) {
				if (c == '<') {
					break;
				}
				return null;
			}
			pos++;
		}

		pos++;
		if (pos >= length) return null;

		char c = inptr.charAt(pos);
		if (c != 'A' && c != 'a') return null;
		
		// Searches run on the upper-cased copy so HREF and /A> match in any case. The slices are
		// cut from the original string, so the case of the text is kept.
		String upStr = inptr.toUpperCase();
		
		pos = upStr.indexOf(SA_ANCH_HREF,pos);
		if(pos < 0) return null;
		pos += href_beg_len;
		if(pos >= length) return null;
		
		pos = upStr.indexOf('=',pos);
		if(pos < 0) return null;
		pos++;
		if(pos >= length) return null;
		
		pos = upStr.indexOf('\"',pos);
		if(pos < 0) return null;
		pos++;
		if(pos >= length) return null;
		
		pos = upStr.indexOf('\"',pos);
		if(pos < 0) return null;

		// ret[0] runs up to, but not including, the closing quote of the href. For <A
		// HREF="x.html">text</A> it is <A HREF="x.html, ret[1] is ">, ret[3] is text and ret[2] is
		// </A>.
		ret[0] = inptr.substring(0,pos);

		endpos = pos;
		pos = upStr.indexOf('>',pos);
		if(pos < 0) return null;
		pos++;
		// The opening tag must be followed by at least one more character, or the result is null.
		if(pos >= length) return null;

		ret[1] = inptr.substring(endpos,pos);

		endpos = pos;
		pos = upStr.indexOf('<',pos);
		if(pos < 0) return null;

		ret[3] = inptr.substring(endpos,pos);

		endpos = pos;
		pos = upStr.indexOf(SA_ANCH_END,pos);
		if(pos < 0) return null;
		pos += anch_end_len;
		// The end tag may finish exactly at the end of the string, which is why this test uses >
		// rather than >=.
		if(pos > length) return null;

		ret[2] = inptr.substring(endpos,pos);

		return ret;
	}
	

	/**
	 * Returns true if the backup state servers act as backups
	 * of the main state server.
	 */
	public boolean
	SaAreBackupStateServersBackups()
	{
		return true;
	}

	public
	int
	SaAreDefaults()
	{
		if (m_useDefaults == 0) return 0;
		// Defaults count only if they are switched on and both the server and database names are
		// non-empty.
		if (m_defServer == null || m_defDb == null ||
			m_defServer.length() < 1 ||  m_defDb.length() < 1)
				return 0;
		return 1;
	}
	
	public
	void
	SaBeginMsgBox(String title)
	{
		String str;
		if (title == null) {
			str = "Results";
		} else {
			// A given title is escaped for HTML. The default title "Results" is printed as is. The
			// page opened here is closed by SaEndMsgBox.
			str = SaMakeHtmlString(title);
		}
		SaPrint(SA_HTML_B);
		SaPrint(SA_HEAD_B);
		SaPrint(SA_TITLE_B);
		SaPrint(str);
		SaPrint(SA_TITLE_E);
		SaPrint(SA_HEAD_E);
		SaPrint(SA_BODY_B);		
	}
	

	/**
	 * Initialize for shopping cart operations. Default is to return true.
	 * Non sapphire api clients can override this function to do their own
	 * initializations.
	 */
	public
	boolean
	SaCartInit()
	{
		return true;
	}

	public
	int
	SaCatFile(String filename)
	{

		// try to read file
		String contents = SaReadFileToString(SaGetHtmlDir(),filename);
		if (contents == null) return 0;

		// if successful then print it
		SaPrint(contents);
		return 1;
	}

	public
	int SaCheckLicense()
	{
		return 1;
	}

	/**
	 * Check the sites in the list for this filename.
	 * Returns true if at least one site has rows for it and
	 * none has an empty result.
	 */
	protected
	boolean
	SaCheckSiteList(Vector list, String filename)
	{
		// error checking		
		boolean flag = false;
		SaCbs cbs = null;

		if(list == null) return false;
		
		int size = list.size();

		if(size < 1) return false;
		
		String str;
		
		for(int i = 0; i < size; i++) {

			Object ob = list.elementAt(i);
			if(ob instanceof String) {
				str = (String) ob;

				if(str != null) {
					cbs = SaGetCbsForThis(filename, str);
					if(cbs != null) {

						// One site with no rows makes the whole check fail at once. Sites with no
						// result object are ignored. The method returns true only if at least one
						// site had rows.
						if(cbs.SaGetNumRows(0) <= 0) {
							return false;
						}
						flag = true;
					}
				}
			}
		}

		return flag;
	}
	
	public
	int SaCleanClient() 
	{

		return 0;
	}
	
	public
	boolean SaCleanConnections()
	{
		return true;
	}

	public
	void SaClearKeyList() {
		theKeyList = null;
	}

	public
	void
	SaClearTheErrors()
	{
		theErrorStrings = null;
	}

	public
	boolean SaDebug(int kind, String str)
	{
		if (!m_useDebug && !m_useLog) {
			return true;
		}

		if (m_debug == null && m_useDebug) {
			 // With debugging on but no debug sink set, output goes to standard error.
			 System.err.print(str);
		} else if (m_useDebug) {
			m_debug.SaPrint(str);
		}
		
		// The log is written whenever either debugging or logging is on.
		SaLog(str);
		return true;
	}

	public
	void
	SaDebugArgs(String name)
	{
		// initialize args
		((SaApp) this).readTheArgs();

		// if a NULL filename then just return
		if (name == null || name.length() < 0) return;

		// try to read file
		String contents = SaReadFileToString(name);
			
		// if problem then just return
		if (contents == null) return;

		// try to turn it into a vector
		Vector list = C.SaParseFileString(contents,"\n", null);

		if(list == null) return;

			
		// save the new args
		theArgs = new SaHashtable();

		// put name=value in
		int size = list.size();

		String val;

		for(int i = 0; i < size; i++) {


			Object ob = list.elementAt(i);
			if(ob == null) continue;

			if(ob instanceof String) {

				val = (String) ob;
				int length = val.length();

				if(length < 1) continue;

				int pos = val.indexOf('=');

				// A line is kept only if '=' is neither its first nor its last character, so "a="
				// and "=b" are dropped. The split is at the first '=', so "a=b=c" stores a ->
				// "b=c".
				if(pos > 0 && pos < (length-1)) {
					String nm = val.substring(0,pos);
					val = val.substring(pos + 1);

					theArgs.put(nm,val);
				}
			}
		}
	}

	public
	void
	SaDebugEnv(String name)
	{
		// if a NULL filename then just return
		if (name == null || name.length() < 0) return;

		// try to read file

		String contents = SaReadFileToString(name);
			
		// if problem then just return
		if (contents == null) return;

		// try to turn it into a vector
		Vector list = C.SaParseFileString(contents, "\n", null);

		if(list == null) return;
			
		// save the new environment
		theEnvs = new SaHashtable();

		// put name=value in
		int size = list.size();
		String val;
		
		for(int i = 0; i < size; i++) {


			Object ob = list.elementAt(i);
			if(ob == null) continue;

			if(ob instanceof String) {

				val = (String) ob;
				int length = val.length();

				if(length < 1) continue;

				int pos = val.indexOf('=');

				if(pos > 0 && pos < (length-1)) {
					String nm = val.substring(0,pos);
					val = val.substring(pos + 1);

					theEnvs.put(nm,val);
				}
			}
		}	
	}

	/**
	 * decrypt with the configured crypt, or the default one
	 */
	public
	String SaDecrypt(String s)
	{
		// A null input gives an empty string, never null.
		if(s == null) return "";
		
		if(m_crypt != null) {
			// The key is set again before every use, so the shared crypt object always works with
			// m_keyStr.
			m_crypt.setKey(m_keyStr);
			return m_crypt.SaDecode(s);
		} else {
			return SaDefaultDecrypt(s,false);
		}		
	}

	public
	String SaDecryptStateJDBCEntry(String val)
	{
		if(val == null) val = "";
	
		SaICrypt crypt = new SaEncrypt();
		val = crypt.SaDecode(val);

		if(val == null) val = "";
		// This undoes SaEncryptStateJDBCEntry in reverse order, decoding before the binary step.
		return SaAppServerEntries.SaBinDecryptInPlace(val,val.length());	
	}

	public
	String
	SaDefaultDecrypt(String s, boolean useKey)
	{
		// check param
		if(s == null) return "";
		
		// create crypt
		SaICrypt crypt = new SaEncrypt();

		// set key if wanted 
		if(useKey) {
			crypt.setKey(String.valueOf(m_ekey));
		}
		
		return crypt.SaDecode(s);
	}

	/**
	 * encrypt based on default
	 */
	public 
	String
	SaDefaultEncrypt(String s, boolean useKey)
	{
		// check param
		if(s == null) return "";
		
		SaICrypt crypt = new SaEncrypt();

		if(useKey) {
			crypt.setKey(String.valueOf(m_ekey));
		}

		return crypt.SaEncode(s);
	}

	/**
	 * delete all encrypted internal state variables
	 */
	public
	void
	SaDeleteAllEncInternalStateVars()
	{
		theEncInternalState = null;
		m_encStateDeletedFlag = true;
		m_encStateChange = true;
	}

	

	/**
	 * remove all headers.
	 */
	public
	void SaDeleteAllHeaders()
	{
		// remove headers
		theHeaders = null;
	}

	public
	void
	SaDeleteAllInternalStateVars()
	{
		theInternalState = null;
	}

	
	/**
	 * remove all state variables and flag the state as deleted.
	 */
	public
	void
	SaDeleteAllStateVars()
	{
		theState = null;
		m_stateObjects = null;
		m_stateChange = true;
		// Clearing everything marks the state as both changed and deleted.
		SaSetStateDeleteFlag(true);
	}

	public
	void
	SaDeleteEncInternalStateVar(String name)
	{
		// check params
		if(theEncInternalState == null) return;
		
		if(name == null) return;

		Object ob = theEncInternalState.remove(name);

		// The change flag is raised only when a variable was actually removed.
		if(ob != null) m_encStateChange = true;

		// if the hash is now empty then invalidate, unless
		// we are using a state server
		if(theEncInternalState.isEmpty() && theServerSideState == 0) {
			theEncInternalState = null;
			SaSetStateDeleteFlag(true);
		}
	}

	

	/*
	 * remove the first value of a header and return the next one.
	 * The header is dropped when no value is left.
	 */
	public
	Object SaDeleteHeader(String name)
	{
		// check params
		if(name == null) return null;
		if(theHeaders == null) return null;
		
		// do the removal
		Object ob = theHeaders.remove(name,0);

		ob = theHeaders.get(name,0);

		if(ob == null) {
			theHeaders.remove(name);
			
		}

		return ob;
	}
	
	/**
	 * remove an internal state variable.
	 */
	public
	void SaDeleteInternalStateVar(String name)
	{
		// check params
		if(theInternalState == null) return;
		
		if(name == null) return;
		
		theInternalState.remove(name);
	}

	/**
	 * remove a state variable.
	 */
	public
	void SaDeleteStateVar(String name)
	{
		// check params
		if(theState == null) return; 
		
		if(name == null) return;

		Object ob = theState.remove(name);

		if(ob != null) m_stateChange = true;

		if (m_stateObjects != null) {

			// The companion object is removed as well, so m_stateObjects holds nothing for a name
			// that is no longer in theState.
			m_stateObjects.remove(name);
		}

		// if the hash is now empty then invalidate, unless
		// we are using a state server
		if(theState.isEmpty() && theServerSideState == 0) {
			theState = null;
			SaSetStateDeleteFlag(true);
		}
	}

	public
	boolean
	SaDidPrint()
	{
		//Signal the print anyway
		didPrint = true;
		return true;
	}

	/* 
	 * Protected Methods 
	 */

	/**
	 * Set the internal state variables from the cookie and the state
	 * server name, if any. Returns true if the state is to be
	 * invalidated and has timed out, false otherwise.
	 */
	protected
	boolean
	SaDidStateTimeoutAndSetValues()
	{
		// get the cookie. If it is found then set the 
		// variables. This handles POSTs
		String cookie = SaGetenv(HTTP_COOKIE);
		if(cookie == null) return false;
		// The cookie must be applied first, because the state server name and LAT below are read
		// from the internal state it fills.
		SaSetInternalStateVarsFromCookie(cookie);
		
		// set the state server name
		String stateServerName =
			SaGetInternalStateVar(SA_STATE_SERVER_INTERNAL_VAR_NAME);
		
		if(stateServerName != null) SaSetStateServerName(stateServerName);
		
		// find how to calc time
		boolean invalidate = !getDontInvalidateStateID();
		// no state server then we must invalidate
		if(theServerSideState == 0) {
			// With no server-side state, the timeout is always checked, whatever
			// getDontInvalidateStateID says.
			invalidate = true;
		}
		// set state timeout
		String lat = SaGetInternalStateVar("LAT");
		if(lat == null) return false;
		if(invalidate) {
			// on any failure just return false
			try {
				// LAT is read as whole seconds, to match the seconds-based "now" below. A LAT that
				// does not parse lands in the catch and counts as not timed out.
				long llat = Long.parseLong(lat);

				SaSetupStateServerTimeout();

				long sto = getStateTimeout();

				// if over 12 hours just set to 12 hours
				long to = sto;
				if(to > 60 * 60 * 12) {
					to = 60*60*12;
				}
				// but never less than this value!
				if(to < sto) to = sto;

				long now = System.currentTimeMillis()/1000;
         
				// For example, with LAT 1000 and a timeout of 3600, the state expires once now
				// passes 4600.
				if(now > llat + to) {

					// timed out
					return true;
				}
			} catch(Exception e) {
			}
		}

		// not timed out
		return false;
	}

	public
	boolean
	SaDisconnectStateServer()
	{
		// Only a server-side state mode of 1 holds a connection to release.
		if (theServerSideState != 1) return true;

		// let the state server know we are not using it anymore
		SaReturnStateServer();

		// if the pointer is empty then probably the return did nothing
		if (m_stateServer == null) return true;

		// otherwise disconnect it
		m_stateServer.SaDisconnect();
		// When the pool is kept, the reference is dropped after disconnecting.
		if (getKeepStateServerPool()) {
			m_stateServer = null;
		}
		return true;
	}

	/*
	 * returns whether a site hook is set
	 */
	
	protected
	boolean SaDoSiteHook()
	{

		if(siteHook == null) return false;
		
		return true;		
	}

	/**
	 * encrypt with the configured crypt and key, or the default one
	 */
	public
	String SaEncrypt(String s)
	{
		if(s == null) return "";
		
		if(m_crypt != null) {
			m_crypt.setKey(m_keyStr);
			return m_crypt.SaEncode(s);
		} else {
			return SaDefaultEncrypt(s,false);
		}	
	}

	public
	String SaEncryptStateJDBCEntry(String val)
	{
		if(val == null) val = "";
		
		// The two encryption steps must stay the mirror of SaDecryptStateJDBCEntry. Here the
		// binary step runs first and encoding second. Decryption decodes first and undoes the
		// binary step second.
		val = SaAppServerEntries.SaBinEncryptInPlace(val,val.length());

		if(val == null) val = "";
		SaICrypt crypt = new SaEncrypt();
		val = crypt.SaEncode(val);	
		return val;
	}
	
	public
	void
	SaEndMsgBox()
	{
		SaPrint(SA_BODY_E);
		SaPrint(SA_HTML_E);
	}

	protected
	Vector
	SaExtractSiteListFromFrag(String frag)
	{
		Vector list = null;

		// check param
		if(frag == null) return null;

		// length check
		if(frag.length() < 1) return null;
		
		// look for open

		int pos = 0;
		int lastspot;
		String sub;

		while(pos >= 0) {

			pos = frag.indexOf(SA_COMMENT,pos);

			if(pos < 0) break;

			// The search starts one past the opener. "##Sa_" cannot contain "##" again, so the
			// closer found always lies at or after pos + comment_len and the substring below is
			// never reversed. For example "x ##Sa_site1## y" gives ["site1"].
			lastspot = frag.indexOf(SA_UNCOMMENT,pos+1);

			// An opener with no closing "##" ends the scan. Earlier names are still returned. Null
			// means no names were found.
			if(lastspot < 0) break;
			// skip over the text found
			pos += comment_len;
			sub = frag.substring(pos,lastspot);

			if (sub != null) {

				// add to vector. create one if need be
				if(list == null) list = new Vector();
				
				list.addElement(sub);
				
				// finally set pos to num after uncomment
				
				lastspot += uncomment_len;
				pos = lastspot;
			}


		}
		return list;
	}

	/**
	 * fix the quick string parsed string
	 *
	 *    this returns back what was passed in but appropriately
	 *     converts %xx encoded chars back to original
	 */
	public
	String SaFixHtmlQString(String str)
	{
		// check param
		if(str == null) return null;

		StringBuffer ret = new StringBuffer("");

		int length = str.length();
		char c;

		for(int i = 0; i < length; i++) {

			c = str.charAt(i);

			switch(c) {
			case '%':

				// The match ignores case, so "%3B" decodes the same as "%3b". Each test compares
				// exactly SA_PERC_LEN (3) characters. A '%' that matches no table entry is copied
				// as is, for example "%41" stays "%41".
				if(str.regionMatches(true, i, SA_SP, 0, SA_PERC_LEN)) {
					ret.append(' ');
					// Skips the rest of the escape, since the loop adds one more. For example
					// "a%20b" becomes "a b" after i moves from 1 to 3.
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_SP, 0, SA_PERC_LEN)) {
					ret.append(' ');
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_POUND, 0, SA_PERC_LEN)) {

					ret.append('#');
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_SEMI, 0 , SA_PERC_LEN)) {

					ret.append(';');
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_COLON, 0, SA_PERC_LEN)) {
					ret.append(':');
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_EQ, 0, SA_PERC_LEN)) {
					ret.append('=');
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_SLASH, 0, SA_PERC_LEN)) {
					ret.append('/');
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_QUEST, 0, SA_PERC_LEN)) {
					ret.append('?');
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_PLUS, 0, SA_PERC_LEN)) {
					ret.append('+');
					i += SA_PERC_LEN - 1;
					break;
				}

				if(str.regionMatches(true, i, SA_AND, 0, SA_PERC_LEN)) {
					ret.append('&');
					i += SA_PERC_LEN - 1;
					break;
				}
				
				ret.append(c);
				break;
				
			// Without an "&sp;" match there is no break, so control falls through to the default
			// case and the '&' is copied unchanged.
			case '&':

				if(str.regionMatches(true, i, "&sp;", 0, SA_SP_LEN)) {
					ret.append(' ');
					// Skips the rest of "&sp;": 4 characters, minus the one the loop adds.
					i += SA_SP_LEN - 1;
					break;
				}
								
			default:

				ret.append(c);
			}
		}

		return ret.toString();
	}

	//          Static Methods
	//

	/*
	 * formatted output method - works like
	 * the C printf.
	 */
	public static
	boolean SaFprintf(SaIOutPut out, String format)
	{
		// if no output then fail
		if(out == null || format == null) {
			return false;
		}
		out.SaPrint(format);
		return true;
	}	

	public static
	boolean SaFprintf(SaIOutPut out, String format,  String str)
	{
		// The single argument is wrapped in a one-element array and passed to the array form.
		String[] v = new String[1];
		v[0] = str;
		return SaFprintf(out,format,v);
	}
	
}
