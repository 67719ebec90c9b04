package TorreNo;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class SaAppBase extends SaAppData implements SaIOutPut {

    // Key prefix for state store entries kept in SaGlobalHolder.
    public static final String JDBC_STATE_STORENAME =
        new String("SAJDBC_STATE_STORENAME::");
    public static final String HTTP_COOKIE = new String("HTTP_COOKIE");

    // Highest allowed vendor value.
    public static int SGELASTVEND = 4;
    protected int m_statePort = -1;

    // Internal state variable name that holds the current state server name.
    public static final String SA_STATE_SERVER_INTERNAL_VAR_NAME =
        new String("stateServerNm");
    // This is the name of the state server during a run.
    protected String m_currentStateServer;
    protected String m_stateClassName = null; // Class name taken from the state server entry.
    protected Hashtable m_stateObjects = null; // Objects put in state.

    // Reads the main config file.
    // An application-specific file_path in the config, or the
    // HTTP_BLUESTONE_FILE_PATH environment value, sets the HTML directory.
    public int SaReadConfigFileExt() {
        // Check for app specific directory before calling SaReadConfigFile().
        if (theConfig != null) {
            String opt = theConfig.getString(SaGetAppNameFromClassName(),
                "file_path", null);

            // A one-character file_path is ignored here, while the environment value below needs
            // only one character.
            if ( (opt != null) && (opt.length() > 1)) {
                SaSetHtmlDir(opt);
            }

        }

        // Call the old config reader to do the hard stuff.
        int ret = SaReadConfigFile();

        // This is the last place here that sets the HTML directory, so a non-empty environment
        // value wins over file_path.
        String dirnam = SaGetenv("HTTP_BLUESTONE_FILE_PATH");

        if (dirnam != null && dirnam.length() >= 1) {
            SaSetHtmlDir(dirnam);
        }

        return ret;
    }

 //built-in static helpers
    /**  Standard read file to a binary buffer.
     *  On error, or for an empty file, will return a null array.
     */
    public static byte[] SaReadFileToBinary(File file) {

        byte[] data = null;
        FileInputStream in = null;

        //Get the length
        long length = file.length();

        int ilen = (int) length;
        if (length < 1) {
            // A missing or empty file gives null rather than an empty array.
            return null;
        }

        try {
            // The array is sized from the length taken before the file is opened, and the loop
            // reads exactly that many bytes.
            data = new byte[ilen];
            in = new FileInputStream(file);
            for (int offset = 0; offset < ilen;) {
                offset += in.read(data, offset, ilen - offset);
            }
            in.close();
            return data;
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e1) {}
            }
            return null;
        }
    }

    /**  Read file to a buffer by name.
     *  If the path is not absolute, it will be resolved relative to the HTML Base Path.
     *  On error, will return a null array.
     *  @see java.io.File
     */
    public byte[] SaReadFileToBinary(String fileName) {

        String dirname = SaGetHtmlDir();
        return SaReadFileToBinary(dirname, fileName);
    }


    /**  Read file to a buffer by name.
     *  If the path is not absolute, it will be resolved relative to the dirname given.
     */
    public static byte[] SaReadFileToBinary(String dirname, String fileName) {

        if (fileName == null) {
            return null;
        }
        if (fileName.length() < 1) {
            return null;
        }

        File fchk = new File(fileName);

        // If the path is Absolute, do not resolve with dirname!
        if (fchk.isAbsolute()) {
            // new File(null, name) resolves like new File(name). An absolute name is read as
            // given, and a relative one with a null dirname resolves against the working
            // directory.
            dirname = null; // If the path is relative, use the dirname resolution
        }

        // Now try to read the file.
        File f = new File(dirname, fileName);
        return SaReadFileToBinary(f);
    }


    /**  Read file to a String by name.
     *  If the path is not absolute, it will be resolved relative to the HTML Base Path.
     *  On error, will return a null String.
     *  @see java.io.File
     */
    public String SaReadFileToString(String fileName) {

        String dirname = SaGetHtmlDir();
        return SaReadFileToString(dirname, fileName);
    }

    /** Read file to a String by name.
     *  If the path is not absolute, it will be resolved relative to the dirname given.
     */
    public static String SaReadFileToString(String dirname, String fileName) {
        return SaReadFileToString(dirname, fileName, null); // Default is no debug.
    }

    /** Read file to a String by name.
     *  If the path is not absolute, it will be resolved relative to the dirname given.
     *  Pass in a null app, and you get traditional behavior.
     *  If the SaApp instance is set to print file case mismatches, the names are
     *  printed and a case mismatch of the path name is reported.
     */
    public static String SaReadFileToString(String dirname, String fileName, SaApp app) {

        if (fileName == null) {
            return null;
        }
        if (fileName.length() < 1) {
            return null;
        }

        File fchk = new File(fileName);

        // If the path is Absolute, do not resolve with dirname!
        if (fchk.isAbsolute()) {
            // Same resolution rule as in SaReadFileToBinary(String, String).
            dirname = null; // If the path is relative, use the dirname resolution
        }

        // Get the length from the File object.
        File f = new File(dirname, fileName);
        long length = f.length();

        int ilen = (int) length;
        if (length < 1) {
            // A missing or empty file gives "" here, while SaReadFileToBinary gives null for the
            // same case.
            return "";
        }

        // While the flag is on, fn and afn go to stderr on every read, not only on a mismatch.
        if (app != null && app.getPrintFileCaseMismatch()) {
            // Remove the Windows ambiguity (pun not intended)
            String f1 = fileName.replace('\\', '/');
            String f2 = f.getAbsolutePath().replace('\\', '/');

            System.err.println("fn=" + f1);
            System.err.println("afn=" + f2);

            // A name that is not the tail of its absolute path is reported, through SaDebug when
            // it is enabled, otherwise to stderr.
            if (!f2.endsWith(f1)) {
                if (SaDebug.getEnabled()) {
                    SaDebug.log("File has wrong case:" + fileName);
                } else {
                    System.err.println("File has wrong case:" + fileName);
                }
            }
        }

        String str = null;
        FileInputStream in = null;
        byte data[];

        try {
            data = new byte[ilen];
            in = new FileInputStream(f);

            for (int offset = 0; offset < ilen;) {
                offset += in.read(data, offset, ilen - offset);
            }

            // This implementation deletes CR chars (windows)
            int j = 0;

            // Compacting in place works because j never passes i. Example: the 4 bytes "a\r\nb"
            // become "a\nb" with j = 3. The bytes after j are left over and ignored.
            for (int i = 0; i < ilen; i++) {
                if (data[i] != 13) { // Take out CRs.
                    data[j] = data[i]; // data is reused at final size, should be ok
                    j++;
                }
            }

            // This constructor turns each byte into one char with high byte 0, without charset
            // decoding. Byte 0xE9 becomes char U+00E9.
            str = new String(data, 0, 0, j);
            in.close();
            return str;
        }

        catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e1) {}
            }
            return null;
        }
    }


/** Return the actual activator name for a given alias.
     *  If none is found, will return a null String.
     */
    public String SaRegGetActNameFromAlias(String str) {

        if (str == null) {
            return null;
        }
        if (str.length() < 1) {
            return null;
        }
        if (theAlias != null) {
            Object ob = theAlias.get(str);
            if (ob != null && ob instanceof String) {
                String alias = (String) ob;
                // An empty mapped name counts as not found.
                if (alias.length() > 0) {
                    return alias;
                }
            }
        }
        return null;
    }

    /**Suggested sugar. Easily detect a site that is similar to an include, and just request to have the given file printed when needed.
    */
    public void SaRegIncludeHtml(String file, String site, String filename) {
        SaRegisterFuncSite(file, site, new SaIncludeHtml(), filename);
    }

    /** Register a function for a given site in a specific HTML template.

    */
    public int SaRegisterFuncSite(String file, String site, SaSiteCallback func,
                                  Object client) {
        // Kind 1 marks a callback site. SaRegisterStringSite passes 0 for string sites.
        return SaRegisterSite(file, site, null, func, client, 1 /*func */);
    }


	/** Register an activator alias.
	    Returns 0 on success, 1 if either name is null or empty.
	*/
    public int SaRegisterHtmlAlias(String aliasName, String realOne) {

        if (aliasName == null) {
            return 1;
        }
        if (realOne == null) {
            return 1;
        }
        if (aliasName.length() < 1) {
            return 1;
        }
        if (realOne.length() < 1) {
            return 1;
        }

        if (theAlias == null) {
            theAlias = new Hashtable();
        }

        // A later registration of the same alias replaces the earlier one.
        theAlias.put(aliasName, realOne);

        return 0;
    }


	/** Register a site entry.
	    With a non-empty file, the entry goes to the full-site list and the file is added
	    to the HTML templates; otherwise it goes to the general site list.
	*/
    protected int SaRegisterSite(String file, String site, String value,
                                 SaSiteCallback func, Object client,
                                 int kind) {

        boolean which = false;

        if (site == null) {
            return 0;
        }
        if (site.length() < 1) {
            return 0;
        }

        if (file != null && (file.length() > 0)) {
            which = true;
        }

        Vector list;

        if (which) {
            if (theFullSites == null) {
                theFullSites = new Vector();
            }
            // Add the file to the list of possible sites to fill in
            SaAddHtmlTemp(file);
            list = theFullSites;
        } else {
            if (theSites == null) {
                theSites = new Vector();
            }
            list = theSites;
        }

        SaSiteStruct elem = new SaSiteStruct();

        elem.m_kind = kind;
        elem.m_temp = file;
        elem.m_site = site;
        elem.m_value = value;
        elem.m_client = client;
        elem.m_func = func;

        // Repeated registrations are all kept, in the order made.
        list.addElement(elem);

        // Returns 1 when an entry is added and 0 for a null or empty site, the reverse of the
        // 0-on-success setters.
        return (1);
    }


	/** Register a specific string later retrieved as a named site in a specific HTML template.

	*/
    public int SaRegisterStringSite(String file, String site,
                                    String value) {
        return SaRegisterSite(file, site, value, null, null, 0 /*str */);
    }

	/** Set the relocatable project flag.

	*/
    public int SaRelocatableProject(int flag) {
        relocatableProject = flag;
        return 0;
    }

    /** Attempt to remove this HTML file from the internal list.
	 *  Return true on success,
	 *  Will return false if file is not found in current list.
	 */
    public boolean SaRemoveHtmlTemp(String file) {
        if (file == null) {
            return false;
        }

        if (theHtmlFiles == null) {
            return false;
        }
        int size = theHtmlFiles.size();
        for (int i = 0; i < size; i++) {
            Object ob = theHtmlFiles.elementAt(i);
            if (ob == null || !(ob instanceof String)) {
                continue;
            }
            String str = (String) ob;
            if (str.equals(file)) {
                // Only the first match is removed. The method returns at once, so the index shift
                // after removal does not matter.
                theHtmlFiles.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    protected boolean SaResetDidPrint() {
        didPrint = false;
        return true;
    }

    public void SaResetHtmlList() {
        theHtmlFiles = null;
    }

    /** Restore skip flag. See SaSetSkipOver.
     */
    public void SaResetSkipOver() {
        skip_over = 0;
    }

    /** Drops the reference to the state server when the connection is kept open.
      */
    public boolean SaReturnStateServer() {
        // Every path returns true. The reference is dropped only when the connection is kept open.
        if (!getKeepStateServerConnectionOpen()) {
            return true;
        }

        if (m_stateServer != null) {
            m_stateServer = null;
        }

        return true;
    }


    /** Utility function that inserts a \ escape before the following special characters ; | < > `.
    */
    public String SaSafeExecArg(String arg) {

        if (arg == null) {
            return null;
        }

        // 100 is only the initial capacity, and longer arguments grow the buffer.
        StringBuffer buffer = new StringBuffer(100);

        int length = arg.length();

        for (int i = 0; i < length; i++) {
            char ch = arg.charAt(i);
            if (ch == ';' ||
                ch == '|' ||
                ch == '<' ||
                ch == '>' ||
                ch == '`') {
                // Example: "a;b|c" becomes "a\;b\|c". Only these five characters are escaped.
                buffer.append('\\');
            }
            buffer.append(ch);
        }
        return buffer.toString();
    }

	/** Unimplemented at this time.
	*/
    public int SaSetCacheNumConn(int num) {
        return 0;
    }

    /** Allows user to set the alternate url path to the cgi directories.
    */
    public int SaSetCgiURL(String url) {
        if (url == null) {
            return 1;
        }
        if (url.length() < 1) {
            return (1);
        }

        theCgiURL = url;

        return 0;
    }

    /** Allows user to override the path to the config file.
     */
    public int SaSetConfigFile(String fileURL) {
        if (fileURL == null) {
            return 1;
        }
        if (fileURL.length() < 1) {
            return (1);
        }
        theConfigFileName = fileURL;

        return 0;
    }

	/** Sets the content string.
	*/
    public int SaSetContentString(String str) {
        contentStr = str;
        return 0;
    }

    public boolean SaSetCurrentActivator(String act) {
        theAct = act;
        return true;
    }

    /**
     * Each position only moves forward, and a smaller pos is ignored. m_depth chooses which of the
     * two positions is advanced.
     */
    public void SaSetCurrentPtr(int pos) {
        if (!m_depth) {
            if (pos > m_currentPos) {
                m_currentPos = pos;
            }
        } else {
            if (pos > m_currentDepthPos) {
                m_currentDepthPos = pos;
            }
        }
    }


	/** Sets the name of the debug output file (path included).
	*/
    public boolean SaSetDebugFile(String nm) {
        theDebugFile = nm;
        return true;
    }

    /**  This sets the default password for the DB.
		See Also: SaSetDefaultUser.
	*/
    public int SaSetDefaultPass(String pass) {
        m_defPasswd = pass;
        return 0;
    }


    /**  This sets the default user for the DB.
		See Also: SaSetDefaultPass.
	*/
    public int SaSetDefaultUser(String user) {
        m_defUser = user;
        return 0;
    }


	/** This sets the default vendor for the DB.
	    Values outside -1..SGELASTVEND are rejected with -1.
	*/
    public int SaSetDefaultVendor(int vend) {
        // -1 is accepted and SGELASTVEND is inclusive, so with 4 the valid values are -1 to 4.
        // SGELASTVEND is not final, so the bound follows its current value.
        if (vend < -1 || vend > SGELASTVEND) {
            return -1;
        }
        m_defVendor = vend;
        return 0;
    }


    /** This sets the default DB, and server instance for the DB.
	*/
    public int SaSetDefaults(String server, String db) {
        m_defServer = server;
        m_defDb = db;
        return 0;
    }

	/** Sets the common login flag.

	*/
    public int SaSetDoCommonLog(int flag) {
        doCommonLogin = flag;
        return 0;
    }

    /** Set an Encrypted internal state variable.
	*/
    public void SaSetEncInternalStateVar(String name, String value) {
        if ( (name == null) || (value == null)) {
            return;
        }

        if (theEncInternalState == null) {
            theEncInternalState = new Hashtable();
        }

        Object ob = theEncInternalState.put(name, value);
        if (ob != null && ob instanceof String) {
            String str = (String) ob;
            int len = str.length();
            // Same rule as SaSetStateVar: an equal value of up to 500 chars is no change, and
            // anything else sets m_encStateChange.
            if (len <= 500 && str.equals(value)) {
                return; // No real change.
            }
        }
        m_encStateChange = true;
    }

    public boolean SaSetEncInternalStateVarsFromCookie(String cookie) {
        String value = null;

        if (cookie == null) {
            return false;
        }

        // Look for the string.
        String lookup = new StringBuffer("SA_Enc_")
            .append(SaGetAppName()).append("=").toString();
        // The lookup is case-insensitive on "SA_Enc_" + app name + "=", and the value runs to the
        // next ';' or the end of the cookie.
        int pos = cookie.toLowerCase().indexOf(lookup.toLowerCase());
        if (pos >= 0) {
            // Start copy after pos + len of lookup.
            pos += lookup.length();
            // Find semicolon after this pos.
            int epos = cookie.indexOf(';', pos);
            // If -1, then to end of string, else to pos epos-1.
            String temp;
            if (epos >= 0) {
                temp = cookie.substring(pos, epos); // isolate the key data.
            } else {
                temp = cookie.substring(pos);
            }

            theEncInternalState = null;

            // depending on mode, get cookie state data.
            if (theServerSideState != 1 && theServerSideState != 2) {
                if (theServerSideState == 3) {
                    temp = value;
                }
            } else {
                temp = value;
            }
            if (theServerSideState != 0) {
                temp = SaGetEncStateStringFromBoth();
            }
            value = SaDecrypt(temp);
            theEncInternalState = SaLib.SaNVPListFromStringWithEsc(value, '=',
                '~');
        }

        m_encStateChange = false; // Cannot have changed, just got set up.

        return true;
    }

    public boolean SaSetEnvFile(String nm) {
        theEnvFile = nm;
        return true;
    }

    public int SaSetGifURL(String url) {
        if (url == null) {
            return 1;
        }
        if (url.length() < 1) {
            return (1);
        }

        theGifURL = url;

        return 0;
    }

    /** Set the header for any output.
     *	A header consists of a name value pair.
	 *  If the pair already exists, the new value will overwrite the current value.
	 *  The names and values should conform to the HTTP specifications.
     */
    public void SaSetHeader(String name, String value) {

        if (name == null || value == null) {
            return;
        }

        if (theHeaders == null) {
            theHeaders = new SaHashtable();
        }

        // Note that ensuring a one-time add is done here.  No duplicates later on.
        theHeaders.remove(name);
        theHeaders.add(name, value);

        return;
    }

	/** Sets the path used to resolve relative HTML file names.

	*/
    public int SaSetHtmlDir(String dirnam) {
        if (dirnam == null) {
            return 1;
        }
        if (dirnam.length() < 1) {
            return (1);
        }

        theHtmlPath = dirnam;

        return 0;
    }

    public int SaSetHtmlURL(String url) {
        if (url == null) {
            return 1;
        }
        if (url.length() < 1) {
            return (1);
        }

        theHtmlURL = url;

        return 0;
    }

    /**  Initialize state server cookies.
     *
     *  Puts SA_USER_appname and SA_Enc_appname cookies with the given value
     *  into the HTTP_COOKIE environment value, if no cookie exists yet.
     */


    public boolean SaSetInitialStateServerCookie(int cookie) {
        // Reject zero and -1 values as error.
        if (cookie == 0 || cookie == -1) {
            return false;
        }

        // Standard check.
        String str = SaGetenv(HTTP_COOKIE);
        // This only applies before any HTTP_COOKIE exists. An existing cookie is never
        // overwritten.
        if (str != null) {
            return false;
        }

        // If this is not -1, then we've already set this value.
        if (theStateServerCookie != -1) {
            return false; // Somebody already set this.
        }

        String lookup = "";

        // build cookie string.
        lookup = new StringBuffer("SA_USER_")
            .append(SaGetAppName()).append("=").append(cookie).append("; ")
            .append("SA_Enc_")
            .append(SaGetAppName()).append("=").append(cookie).toString();

        // Put the cookie into the environment array.
        SaPutenv(HTTP_COOKIE, lookup);

        // For app name Shop and cookie 42, HTTP_COOKIE becomes "SA_USER_Shop=42; SA_Enc_Shop=42".
        return true;

    }


    /**
     * The long variant checks theStateServerCookieExt, not theStateServerCookie. Neither variant
     * sets those fields itself.
     */
    public boolean SaSetInitialStateServerCookie(long cookie) {
        // Reject zero and -1 values as error.
        if (cookie == 0 || cookie == -1) {
            return false;
        }

        // Standard check.
        String str = SaGetenv(HTTP_COOKIE);
        if (str != null) {
            return false;
        }

        // If this is not -1, then we've already set this value.
        if (theStateServerCookieExt != -1) {
            return false; // Somebody already set this.
        }

        String lookup = "";

        // build cookie string.
        lookup = new StringBuffer("SA_USER_")
            .append(SaGetAppName()).append("=").append(cookie).append("; ")
            .append("SA_Enc_")
            .append(SaGetAppName()).append("=").append(cookie).toString();

        // Put the cookie into the environment array.
        SaPutenv(HTTP_COOKIE, lookup);

        return true;

    }


    /** Set an internal state variable.
	*/
    public void SaSetInternalStateVar(String name, String value) {
        if ( (name == null) || (value == null)) {
            return;
        }

        if (theInternalState == null) {
            theInternalState = new Hashtable();
        }

        theInternalState.put(name, value);
    }

    public boolean SaSetInternalStateVarsFromCookie(String cookie) {

        if (cookie == null) {
            return false;
        }

        // Look for the string.
        String lookup = new StringBuffer("SA_")
            .append(SaGetAppName()).append("=").toString();

        // The match is case-insensitive on "SA_" + app name + "=", and the value runs to the next
        // ';' or the end. For app name Shop, the cookie "x=1; sa_shop=abc; y=2" gives "abc".
        // "SA_Enc_Shop=" does not contain "SA_Shop=", so the encrypted cookie is not matched.
        int pos = cookie.toLowerCase().indexOf(lookup.toLowerCase());
        if (pos >= 0) {
            // Start copy after pos + len of lookup.
            pos += lookup.length();
            // Find semicolon after this pos.
            int epos = cookie.indexOf(';', pos);
            // If -1, then to end of string, else to pos epos-1.
            String temp;
            if (epos >= 0) {
                temp = cookie.substring(pos, epos); // isolate the key data.
            } else {
                temp = cookie.substring(pos);
            }

            theInternalState = null;

            String value = SaDefaultDecrypt(temp, false);
            theInternalState = SaLib.SaNVPListFromStringWithEsc(value, '=',
                '~');
        }

        // true is returned even when the cookie has no entry for this app, and theInternalState is
        // then left as it was.
        return true;
    }


	/** Sets the key option.
	*/
    public int SaSetKOption(int key) {
        theKey = key;
        return 0;
    }

	/** Sets the maximum loop count.
		Non-positive values are ignored and return 0.
	*/
    public int SaSetMaxLoops(int loops) {
        // Returns 1 when the value is stored and 0 when it is ignored.
        if (loops <= 0) {
            return 0;
        }

        maxLoops = loops;

        return 1;
    }


    /** Allows user to set the alternate url path to non-secure HTML.
    */
    public int SaSetNonSecureURL(String url) {
        if (url == null) {
            return 1;
        }
        if (url.length() < 1) {
            return (1);
        }

        theNonSecureURL = url;

        return 0;
    }

    /**
     * Set the ORB host.
     * A null host clears the value. An empty host falls back to the
     * orbHost application option, if a config is present.
	 */

    public int SaSetOrbHost(String host) {


		/* kill the existing value if null is passed.*/
        if (host == null) {
            // null clears the host without consulting the config. Only an empty string triggers
            // the fallback.
            m_orbHost = "";
            return 0;
        }
        m_orbHost = host;

        /* if empty, take the configured value */
        if (m_orbHost.length() < 1 && theConfig != null) {
            // If orbHost is not configured, m_orbHost stays empty.
            String val = getAppOpt("orbHost");
            if (val != null) {
                m_orbHost = val;
            }
        }

        return 0;
    }

    /**
     * seed is ignored, and the result is always 0.
     */
    public int SaSetOrbSeed(int seed) {
        return 0;
    }

    /** Set the list of HTML files to play.

	*/
    public boolean SaSetPlayList(String[] files) {

        // The list is replaced even when files is null or empty, so those calls clear it.
        theHtmlFiles = new Vector();

        if (files == null) {
            return true;
        }
        int size = files.length;
        if (size == 0) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            // Null and empty names are skipped, so the list can be shorter than files.
            if (files[i] != null && files[i].length() > 0) {
                theHtmlFiles.addElement(files[i]);
            }
        }
        return true;
    }


    public int SaSetPreProc(SaPreProc hook) {
        preProc = hook;
        return 0;
    }

    /** Use this to turn on or off the printing of the HTTP args of the request.
    */
    public int SaSetPrintArgs(int flag) {
        thePrintArgs = flag;
        return 1;
    }

    /** Use this to turn on or off the printing of the ENV available to the request.
	*/
    public int SaSetPrintEnv(int flag) {
        thePrintEnv = flag;
        return 1;
    }

    /**  Set the flag for printing login errors.
     */
    public int SaSetPrintLogError(int flag) {
        printLoginError = flag;

        return 0;
    }

    public int SaSetSecureURL(String url) {
        if (url == null) {
            return 1;
        }
        if (url.length() < 1) {
            return (1);
        }

        theSecureURL = url;

        return 0;
    }



        /** Select one of the supported state models (0 to 3).
	 *
	 * Values outside that range are ignored.
	 * Models 0 and 2 turn off multiple state servers.
	 * Model 3 falls back to model 2 if the JDBC state entry cannot be set up.
	*/
    public void SaSetServerSideState(int flag) {
        if (flag < 0 || flag > 3) {
            return; // don't honor this request
        }

		/*
		  If it is one of the direct model constants, set and return quickly.
		 */
        if (flag == 0 || flag == 2) {

			// Ensure that multiple stateservers flag is not on. Its not allowed.
            setUseMultiStateServers(false);

            theServerSideState = flag;
            return;
        }



           // Look for the configs for the multi-servers
        if (getUseMultiStateServers()) {
            // Locking on the runtime class makes instances of the same class check and fill the
            // shared SaGlobalHolder entry one at a time, so the setup from the config runs at most
            // once per key. A subclass locks its own class object.
            synchronized (getClass()) {
            Object ob = SaGlobalHolder
                .getObject(new StringBuffer("MULTI_")
                           .append(JDBC_STATE_STORENAME)
                           .append(SaGetAppNameFromClassName())
                           .toString());
                // No entry means no instance has tried the setup yet. A plain Object stored below
                // marks a failed setup and a String marks success, so later calls read the marker
                // instead of retrying.
                if (ob == null) {
                boolean sflag = SaSetupMultiStateServersFromConfig(flag);
                if (sflag == false) {
                        SaGlobalHolder
                            .storeObject(new StringBuffer("MULTI_")
                                         .append(JDBC_STATE_STORENAME)
                                         .append(SaGetAppNameFromClassName())
                                         .toString(), new Object());
                        setUseMultiStateServers(false);
                    } else {
                        SaGlobalHolder
                            .storeObject(new StringBuffer("MULTI_")
                                         .append(JDBC_STATE_STORENAME)
                                         .append(SaGetAppNameFromClassName())
                                         .toString(), new String());
                    }
                }
                else if (! (ob instanceof String)) {
                // The entry holds the failure marker, so multiple state servers stay off for this
                // instance too.
                setUseMultiStateServers(false);
                }
            }

        }

		// Flag 1 skips this block and is stored as given below.
		if (flag == 3) {
            // With multiple state servers on, model 3 is kept without setting up the single JDBC
            // entry.
            if (getUseMultiStateServers()) {
                theServerSideState = flag;
                return;
            }

            synchronized (getClass()) {
            // Look for it, if its there, do nothing else.
            // Else try to set it up from the config.
            Object ob = SaGlobalHolder
                .getObject(JDBC_STATE_STORENAME +
                           SaGetAppNameFromClassName());
            // A failure is recorded with a plain Object so later instances go straight to model 2
            // without rereading the config.
            if (ob == null) {

                boolean sflag = SaSetupJDBCStateEntryFromConfig();
                if (sflag == false) {
                    // The connection is not defined correctly in the config.
                        SaGlobalHolder.storeObject(JDBC_STATE_STORENAME +
                                                   SaGetAppNameFromClassName(),
                                                   new Object());
                        System.err.println(
                            "JDBC state not set correctly.");
                        System.err.println("Using server-side state server.");
                    theServerSideState = 2;
                    return;
                }
            }
            else if (! (ob instanceof SaJDBCStateEntry)) {
                    // Somebody stashed a different kind of object here. Cannot flip into JDBC state mode.
                theServerSideState = 2;
                return;
            }
            }

        }


            theServerSideState = flag;

        return;
    }



    /**  Set the server side type and option to use multiple copies of the DB state server.

	 @see SaApp#SaSetServerSideState(int)
     @param flag of server side state
     @param useMultiple
     @return true if the flags were set as requested.
	*/
    public boolean SaSetServerSideState(int flag, boolean useMultiple) {
        // This is set first because SaSetServerSideState(int) may turn it off again.
        setUseMultiStateServers(useMultiple);
        SaSetServerSideState(flag);

        // false means the request was adjusted. Flag 0 or 2 with useMultiple true turns multiple
        // servers off, a failed JDBC setup for flag 3 leaves model 2, and a flag outside 0..3
        // keeps the old model.
        if (theServerSideState != flag) {
            return false;
        }
        if (getUseMultiStateServers() != useMultiple) {
            return false;
        }

        return true;
    }

    /** Sets the site hook.
     *
     */
    public int SaSetSiteHook(SaSiteHook hook) {
        siteHook = hook;
        return 0;
    }

    /** Sets the skip flag. See SaResetSkipOver.
	*/
    public void SaSetSkipOver() {
        skip_over = 1;
    }

    /** Sets the startup HTML file name.
     */
    public int SaSetStartupHtml(String start) {
        if (start == null) {
            return 1;
        }
        if (start.length() < 1) {
            return (1);
        }

        theStartupHtml = start;

        return 0;
    }





    /** Set a state variable using the contents of a binary buffer.

	// Saves contents in a string var with name given.

	*/

    public boolean SaSetStateBinary(String name, byte[] contents) {

        if ( (name == null) || (contents == null)) {
            return false;
        }

        String str = null;

        try {
            // Each byte becomes one char with high byte 0, so every byte value 0..255 maps to its
            // own char.
            str = new String(contents, 0);
        } catch (Throwable e) {
            return false;
        }

        // A string built from a non-null array is never null, so this check never returns.
        if (str == null) {
            return false;
        }

        SaSetStateVar(name, str);

        return true;
    }


    /** Puts a serializable object into state, under the name given.
     * In state model 2 the object itself is stored; otherwise it is serialized to a string state variable.
     */
    public boolean SaSetStateObject(String name, Object ob) {

        // Model 2 stores the object itself, unserialized. Its null checks happen in
        // SaSetStateObjectInt.
        if (theServerSideState == 2) {
            return SaSetStateObjectInt(name, ob);
        }

        if ( (name == null) || (ob == null)) {
            return false;
        }

        String str = null;
        try {
            str = SaSerialUtils.SaGetObjectToString(ob);
        } catch (Throwable e) {
            return false;
        }

        if (str == null) {
            return false;
        }

		// Add the element to the list of state vars.
		SaSetStateVar(name,str);

            // This must come after SaSetStateVar, which removes name from m_stateObjects. Putting
            // the object first would lose it again.
            if (!getTransactStateObjects()) { // Keep the object itself when not transacting objects.
            if (m_stateObjects == null) {
                m_stateObjects = new Hashtable();
            }
            m_stateObjects.put(name, ob);
        }

        return true;
    }


    /** Puts an Object into state, in order for later retrieval.
     */
    protected boolean SaSetStateObjectInt(String name, Object ob) {
        if ( (name == null) || (ob == null)) {
            return false;
        }

        if (theState == null) {
            theState = new Hashtable();
        }

        theState.put(name, ob);

        // Unlike SaSetStateVar there is no equality check, so putting any object marks the state
        // changed.
        m_stateChange = true; // Will be forcing store.

        return true;
    }

    /** Allows user to set the two state cookies to the same value
    */
    public boolean SaSetStateServerCookies(int cook) {
        // Both cookies get the same value, with no check for 0 or -1, unlike
        // SaSetInitialStateServerCookie.
        theStateServerCookie = cook;
        theEncStateServerCookie = cook;

        return true;
    }

    /** Common method for setting the state server name data.
     */
    protected boolean SaSetStateServerName(String stateServerName) {

        // First we find state var of name "stateServerNm", and we delete it
        SaDeleteInternalStateVar(SA_STATE_SERVER_INTERNAL_VAR_NAME);

        // The changed flag is set whenever a name was already present, even if the new name is the
        // same.
        if (m_currentStateServer != null) {
            setStateServerNameChanged(true);
        }

        // set value
        m_currentStateServer = stateServerName;
        // The old variable is already deleted and m_currentStateServer already updated, so a null
        // name leaves no name in internal state and returns false.
        if (stateServerName == null) {
            return false;
        }

        // Now do the work to set the internal state var, so it will get stashed in cookie.
        SaSetInternalStateVar(SA_STATE_SERVER_INTERNAL_VAR_NAME,
                              stateServerName);

        return true;
    }

    /** Sets the state server values from the given entry.
     */
    public boolean SaSetStateServerValuesFromEntry(SaStateServerEntry entry) {
        if (entry == null) {
            return false;
        }

        // Only copies four fields from entry into this instance.
        m_statePort = entry.m_port;
        m_stateClassName = entry.m_clsName;
        m_stateHost = entry.m_hostName;
        m_autoStart = entry.m_autoStart;

        return true;
    }

    /** Set a NVP using the String name and value given.
	*/
    public void SaSetStateVar(String name, String value) {
        if ( (name == null) || (value == null)) {
            return;
        }

        if (theState == null) {
            theState = new Hashtable();
        }

        Object ob = theState.put(name, value);

        // Remove anything of same name from object list.
        if (m_stateObjects != null) {
            // name now maps to a string in theState, so any kept object for the same name is
            // dropped.
            m_stateObjects.remove(name);
        }

        // Only previous strings of up to 500 chars are compared. A longer previous value always
        // counts as a change, which skips a long comparison at the cost of an extra store.
        if (ob != null && ob instanceof String) {
            String str = (String) ob;
            int len = str.length();
            if (len <= 500 && str.equals(value)) {
                return; // No real change.
            }
        }
        m_stateChange = true;
    }
}
