/*
 * Holds every per-application value a server application reads and writes, and gives uniform
 * access to four object stores. The global store is one static SaObjectStorage, made at class load
 * and tagged in the static block. The appl store is found or created in SaGlobalHolder under
 * SA_APPL_STORE_NAME plus the name derived from the runtime class, so all objects of one class
 * share it. The session and temp stores are made lazily for each object. Each area offers the same
 * family of get, set and remove calls that forward to its store, and the remove-all calls hand
 * over a context object. The small-file-upload calls reach the post data handler only after
 * checking that it is a SaSmallFileUpload.
 */
package TorreNo;

import Sa.SaICrypt;
import TorreNo.security.SaUser;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The data of a server application: the per-request values (arguments,
 * environment, headers, state), the settings read from the configuration,
 * the browser and zone values, and the object stores of the four areas
 * (global, application, session, temp) held as SaObjectStorage objects.
 * SaApp.resetAll() clears the per-request values after each request; the
 * session store lives as long as the application object (its session).
 */
public class SaAppData
{
	/** Key prefix in SaGlobalHolder for the store of one application. */
	public static final String SA_APPL_STORE_NAME = new String("SA_APPL_STORE::");

	/** Browser data by user agent, loaded from the BrowserInfo section once. */
	protected static Hashtable m_browserInfos = null;
	/**
	 * Static, like m_browserInfos, so there is one flag for the whole class rather than one per
	 * application object; both start at their empty values.
	 */
	protected static boolean m_browserSectionLoaded = false;

	/** The global area, shared by all applications. */
	protected static SaObjectStorage m_globalStore = new SaObjectStorage();

	// Request input
	protected SaHashtable theArgs = null;
	protected SaHashtable theEnvs = null;
	protected SaHashtable theHeaders = null;
	protected SaHashtable theKeyedArgs = null;
	protected String ARGV1 = null;
	protected Vector argList = null;
	protected String contentStr = null;
	protected String theAct = null;
	/**
	 * Raw multipart body. setMutliPartData assigns it together with m_multiPart, so through that
	 * setter the flag is true exactly when this array is non-null.
	 */
	protected byte[] m_massiveData = null;
	protected boolean m_multiPart = false;
	protected SaIPostDataHandler m_postDataHandler = null;
	/**
	 * Maps a content type string to its SaIContentTypeHandler. It stays null until the first
	 * SaRegContentHandler call, and keys match by exact string equality, so "text/xml" and
	 * "Text/XML" are separate entries.
	 */
	protected Hashtable m_typeHandlers = null;
	protected Hashtable m_parsedExts = null;

	// State
	protected Hashtable theState = null;
	protected Hashtable theInternalState = null;
	protected Hashtable theEncInternalState = null;
	protected boolean m_stateChange = false;
	protected boolean m_encStateChange = false;
	/**
	 * The two deleted flags are set and read through SaSetStateDeleteFlag/SaGetStateDeleteFlag and
	 * the Enc pair below; resetAll here leaves them as they are.
	 */
	protected boolean m_stateDeletedFlag = false;
	protected boolean m_encStateDeletedFlag = false;
	protected String m_stateHeader = null;
	protected String m_internalStateHeader = null;
	protected String m_encInternalStateHeader = null;
	protected String m_oldStateString = null;
	protected String m_oldEncStateString = null;
	protected int m_stateServerErrorCode = 0;
	protected int theServerSideState = 0;
	protected int theStateServerCookie = -1;
	protected int theEncStateServerCookie = -1;
	protected long theStateServerCookieExt = -1;
	protected long theEncStateServerCookieExt = -1;
	protected C m_stateServer = null;
	protected String m_stateHost = null;
	protected SaStateInformation m_inProcState = null;
	protected long m_stateTimeout = -1L;
	protected boolean m_stateTimedOut = false;
	protected boolean m_useCachedState = true;
	protected boolean m_startState = true;
	protected boolean m_externalState = false;
	protected Hashtable theVarList = null;

	// Configuration and names
	protected SaProfile theConfig = null;
	protected String theConfigFileName = null;
	protected boolean m_cacheConfigFile = true;
	protected String theAppName = null;
	protected String theRealAppName = null;
	protected String theHtmlPath = null;
	protected String theHtmlURL = null;
	protected String theCgiURL = null;
	protected String theGifURL = null;
	protected String theSecureURL = null;
	protected String theNonSecureURL = null;
	protected String theStartupHtml = null;
	protected String theDebugFile = null;
	protected String theEnvFile = null;
	protected String m_protocolString = null;
	protected String m_portString = null;
	protected boolean m_useAbsoluteURL = false;
	protected boolean m_preProcURL = false;
	protected String m_utilPackage = null;
	protected String m_remoteClass = null;
	protected String m_databaseClass = null;
	protected String m_orbHost = null;
	protected String m_defUser = null;
	protected String m_defPasswd = null;
	protected String m_defServer = null;
	protected String m_defDb = null;
	protected int m_defVendor = -1;
	protected int m_useDefaults = 0;
	protected Hashtable theAlias = null;
	protected boolean m_useAlias = false;
	protected boolean m_lockClasses = true;
	protected boolean m_autoStart = true;
	protected boolean m_startNameService = true;
	protected int theAsmPort = -1;
	protected int theKey = 0;
	protected String m_keyStr = null;
	protected int m_ekey = 127;
	protected SaICrypt m_crypt = null;
	protected int theAllowConfigFile = 0;
	protected int allowShut = 0;
	protected int allowSQL = 0;
	protected int useAppLogin = 0;
	protected int doCommonLogin = 0;
	protected int printLoginError = 0;
	protected int relocatableProject = 0;
	protected int thePrintArgs = 0;
	protected int thePrintEnv = 0;
	protected int m_apiMaxNum = 0;
	protected int m_maxRows = -1;
	protected int m_hangTimeOut = 0;
	protected Vector theOptions = null;

	// Output and templates
	protected SaIOutPut m_out = null;
	protected PrintStream m_Print = null;
	protected SaIOutPut m_log = null;
	protected SaIOutPut m_debug = null;
	protected boolean m_useLog = false;
	protected boolean m_useDebug = false;
	protected boolean m_doDebug = false;
	protected Hashtable m_debugLevels = null;
	protected boolean m_useConsole = true;
	protected SaIConsoleHandler m_console = null;
	protected SaMsgErrHandler m_msgHandler = null;
	protected boolean didPrint = false;
	protected boolean m_usingHttp11 = false;
	protected Vector theHtmlFiles = null;
	protected String thisHtml = null;
	protected String currentPtr = null;
	protected String m_play = null;
	protected String m_playDepth = null;
	protected boolean m_depth = false;
	protected int m_currentPos = 0;
	protected int m_currentDepthPos = 0;
	protected int maxLoops = 1500;
	protected int moveAd = 0;
	protected int skip_anch = 0;
	protected int skip_over = 0;
	protected Vector theKeyList = null;
	protected Vector theErrorStrings = null;
	protected Vector theFullSites = null;
	protected Vector theSites = null;
	protected SaSiteHook siteHook = null;
	protected SaPreProc preProc = null;
	protected SaTempSrc tempSrc = null;

	// Pages, requests and transactions
	protected Vector thePages = new Vector();
	protected SaPage m_page = null;
	protected Vector theRequests = null;
	protected SaRequestCF m_reqCF = new SaRequestCF();
	protected SaRemotes remotes = new SaRemotes();
	protected int m_numPgInvokes = 0;
	/** Most page lookups (getPageByName) in one request; stops forwards that never end. */
	protected int m_maxPgInvokes = 1000;
	protected String m_forwardPage = null;
	protected String m_forwardAct = null;
	protected boolean m_forwardForm = false;
	protected boolean m_inTrans = false;
	protected boolean m_rollbackOnly = false;
	protected Object m_clientContext = null;

	// Session, login and access control
	protected int m_sessId = 0;
	protected int m_sessTimeOut = 0;
	protected int m_sessAccess = 0;
	protected boolean m_sessionAffinity = false;
	protected int m_usageCount = 0;
	protected SaILogin m_logger = null;
	protected SaLogins m_loginRecs = null;
	protected SaILoginHandler m_loginHandler = null;
	protected SaUser m_currentUser = null;
	protected String m_loginName = null;
	protected boolean m_alwaysValidateLogin = false;
	protected boolean m_allowShortLoginName = true;
	protected boolean m_checkAppACL = false;
	protected boolean m_checkPageACL = false;
	protected boolean m_checkActivatorACL = false;
	protected boolean m_checkSimDefinitionACL = false;
	protected boolean m_checkSimImplementationACL = false;
	protected boolean m_allowAccessWithoutACL = true;

	// Browser and zone
	protected int m_jsAble = 0;
	protected int m_vbsAble = 0;
	protected int m_javaAble = 0;
	protected int m_dynAble = 0;
	protected int m_htmlAble = 0;
	protected int m_zone = 0;
	/**
	 * The browser type, version and platform start at 3 and keep that value until the matching
	 * setters below change them.
	 */
	protected int m_browserType = 3;
	protected int m_browserVersion = 3;
	protected int m_clientPlatform = 3;

	// Stores: the session store lasts as long as this object, the temp store one request
	protected SaObjectStorage m_sessionStore = null;
	protected SaObjectStorage m_tempStore = null;

	/**
	 * Clears the per-request values kept here only; SaApp.resetAll() clears the rest
	 * and then calls this.
	 */
	public void resetAll() {
		// Dropping the in-process state means SaGetInProcState returns null at the start of the
		// next request until SaSetInProcState is called again.
		m_inProcState = null;
		// The two sim ACL checks go back to their false default each request, so a check switched
		// on for one request does not carry into the next.
		m_checkSimDefinitionACL = false;
		m_checkSimImplementationACL = false;
	}

	/**
	 * Called when the session of this application ends: the session objects are told
	 * (SaISessionObject.onSessionEnd) and removed.
	 */
	public boolean OnSessionExpired() {
		// Returns what removeSessionAll returns. Because sessionStore() builds the store on
		// demand, expiring an object that never stored a session value first creates an empty
		// session store and then clears it.
		return removeSessionAll();
	}

	// Names and configuration
	public String SaGetAppName() { return theAppName; }
	public void SaSetAppName(String name) { theAppName = name; }
	public String SaGetRealAppName() { return theRealAppName; }
	public void SaSetRealAppName(String name) { theRealAppName = name; }

	/** The application name made from the class name, e.g. "my.app.App.class". */
	public String SaGetAppNameFromClassName() {
		// getClass() gives the runtime class, so a subclass gets its own name and therefore its
		// own appl store in applStore().
		return SaLib.SaGetAppNameFromAppClassName(getClass().getName());
	}

	public SaProfile SaGetConfig() { return theConfig; }
	public void SaSetConfig(SaProfile config) { theConfig = config; }
	public boolean SaGetCacheConfigFile() { return m_cacheConfigFile; }
	public void SaSetCacheConfigFile(boolean flag) { m_cacheConfigFile = flag; }
	public String getUtilPackage() { return m_utilPackage; }
	public String getPortString() { return m_portString; }
	public boolean getUseAbsoluteUrl() { return m_useAbsoluteURL; }
	public boolean getPreProcURL() { return m_preProcURL; }
	public boolean getAutoStart() { return m_autoStart; }
	public boolean getStartNameService() { return m_startNameService; }
	public int SaGetMaxRows() { return m_maxRows; }
	public int SaGetHangTimeOut() { return m_hangTimeOut; }
	/**
	 * Stores the value without any range check and always returns 0.
	 */
	public int SaSetHangTimeOut(int time) { m_hangTimeOut = time; return 0; }
	public void setClientContext(Object context) { m_clientContext = context; }
	/**
	 * Always returns true; a null page is accepted and simply clears m_page.
	 */
	public boolean setPage(SaPage page) { m_page = page; return true; }

	// Request input
	public String getARGV1() { return ARGV1; }
	public void setARGV1(String arg) { ARGV1 = arg; }
	public Vector getRequests() { return theRequests; }
	public void setRequests(Vector reqs) { theRequests = reqs; }

	/** Takes all the values of the form argument nm out of the arguments and returns them. */
	public Vector removeVectorOfArgs(String nm) {
		// No arguments yet, or a null name, gives null. Otherwise every value under nm is taken
		// out of theArgs, and the result of SaHashtable.removeAll is cast to Vector.
		if (theArgs == null || nm == null) return null;
		return (Vector)theArgs.removeAll(nm);
	}

	/** Adds the values back as values of the form argument nm. */
	public void setVectorOfArgs(String nm, Vector values) {
		// A null list or name changes nothing; otherwise theArgs is created if needed, even for an
		// empty list. Together with removeVectorOfArgs, this lets a caller take an argument's
		// values out, edit the Vector and put them back.
		if (values == null || nm == null) return;
		if (theArgs == null) theArgs = new SaHashtable();
		// Each element goes in with its own add call, so a list of "a" and "b" gives two add calls
		// under nm, in that order.
		for (int i = 0; i < values.size(); i++) {
			theArgs.add(nm, values.elementAt(i));
		}
	}

	public void setMutliPartData(byte[] data) {
		m_massiveData = data;
		// Passing null clears the data and the multipart flag together; any non-null array, even
		// an empty one, sets the flag.
		m_multiPart = (data != null);
	}

	/**
	 * The small-file-upload calls below work only while this handler is a SaSmallFileUpload.
	 */
	public SaIPostDataHandler SaGetPostDataHandler() { return m_postDataHandler; }
	public void SaSetPostDataHandler(SaIPostDataHandler handler) { m_postDataHandler = handler; }

	public SaIContentTypeHandler SaGetContentHandler(String cType) {
		// A null type, or no handler registered yet, gives null without touching the table.
		if (cType == null || m_typeHandlers == null) return null;
		return (SaIContentTypeHandler)m_typeHandlers.get(cType);
	}

	public boolean SaRegContentHandler(String cType, SaIContentTypeHandler handler) {
		// Null arguments are refused with false, since Hashtable rejects null keys and values;
		// registering a type again replaces the earlier handler.
		if (cType == null || handler == null) return false;
		if (m_typeHandlers == null) m_typeHandlers = new Hashtable();
		m_typeHandlers.put(cType, handler);
		return true;
	}

	// Small file upload, through the SaSmallFileUpload post data handler
	public boolean SaSmallFileUploadCheckImplementation() {
		// instanceof is false for a null handler, so every SaSmallFileUpload accessor below
		// returns null, or -1 for lengths, when no handler is set or the handler is of another
		// kind.
		return (m_postDataHandler instanceof SaSmallFileUpload);
	}

	public void SaSmallFileUploadSetDir(String dir) {
		// Unlike the other small-file-upload calls, this one needs no SaSmallFileUpload check,
		// because setTempDir is called through SaIPostDataHandler; with no handler it does
		// nothing.
		if (m_postDataHandler != null) m_postDataHandler.setTempDir(dir);
	}

	public String SaSmallFileUploadRetCType(String elementName) {
		if (!SaSmallFileUploadCheckImplementation()) return null;
		// The cast cannot fail here, because the check just above has confirmed the handler type.
		return ((SaSmallFileUpload)m_postDataHandler).retCType(elementName);
	}

	/**
	 * The Pos variants take an int position in place of an element name and pass it through
	 * unchanged.
	 */
	public String SaSmallFileUploadRetCTypePos(int pos) {
		if (!SaSmallFileUploadCheckImplementation()) return null;
		return ((SaSmallFileUpload)m_postDataHandler).retCTypePos(pos);
	}

	public byte[] SaSmallFileUploadRetContent(String elementName) {
		if (!SaSmallFileUploadCheckImplementation()) return null;
		return ((SaSmallFileUpload)m_postDataHandler).retContent(elementName);
	}

	public byte[] SaSmallFileUploadRetContentPos(int pos) {
		if (!SaSmallFileUploadCheckImplementation()) return null;
		return ((SaSmallFileUpload)m_postDataHandler).retContentPos(pos);
	}

	public String SaSmallFileUploadRetFileName(String elementName) {
		if (!SaSmallFileUploadCheckImplementation()) return null;
		return ((SaSmallFileUpload)m_postDataHandler).retFileName(elementName);
	}

	public String SaSmallFileUploadRetFileNamePos(int pos) {
		if (!SaSmallFileUploadCheckImplementation()) return null;
		return ((SaSmallFileUpload)m_postDataHandler).retFileNamePos(pos);
	}

	public String SaSmallFileUploadRetHeader(String elementName) {
		if (!SaSmallFileUploadCheckImplementation()) return null;
		return ((SaSmallFileUpload)m_postDataHandler).retHeader(elementName);
	}

	public String SaSmallFileUploadRetHeaderPos(int pos) {
		if (!SaSmallFileUploadCheckImplementation()) return null;
		return ((SaSmallFileUpload)m_postDataHandler).retHeaderPos(pos);
	}

	public int SaSmallFileUploadRetLen(String elementName) {
		// -1 is the value returned for a missing SaSmallFileUpload handler, kept apart from a real
		// length of 0.
		if (!SaSmallFileUploadCheckImplementation()) return -1;
		return ((SaSmallFileUpload)m_postDataHandler).retLen(elementName);
	}

	public int SaSmallFileUploadRetLenPos(int pos) {
		if (!SaSmallFileUploadCheckImplementation()) return -1;
		return ((SaSmallFileUpload)m_postDataHandler).retLenPos(pos);
	}

	// State
	public String SaGetStateHeader() { return m_stateHeader; }
	public void SaSetStateHeader(String str) { m_stateHeader = str; }
	public String SaGetInternalStateHeader() { return m_internalStateHeader; }
	public void SaSetInternalStateHeader(String str) { m_internalStateHeader = str; }
	public String SaGetEncInternalStateHeader() { return m_encInternalStateHeader; }
	public void SaSetEncInternalStateHeader(String str) { m_encInternalStateHeader = str; }
	public boolean SaGetStateDeleteFlag() { return m_stateDeletedFlag; }
	public void SaSetStateDeleteFlag(boolean flag) { m_stateDeletedFlag = flag; }
	public boolean SaGetEncStateDeleteFlag() { return m_encStateDeletedFlag; }
	public void SaSetEncStateDeleteFlag(boolean flag) { m_encStateDeletedFlag = flag; }
	public int SaGetStateServerErrorFlag() { return m_stateServerErrorCode; }
	public void SaSetStateServerErrorFlag(int val) { m_stateServerErrorCode = val; }
	public SaStateInformation SaGetInProcState() { return m_inProcState; }
	public void SaSetInProcState(SaStateInformation state) { m_inProcState = state; }
	/**
	 * Kept as a long, unlike the int time values elsewhere; the getter and setter pass it through
	 * unchanged, and it starts at -1.
	 */
	public long getStateTimeout() { return m_stateTimeout; }
	public void setStateTimeout(long timeout) { m_stateTimeout = timeout; }
	public boolean isSessionAffinity() { return m_sessionAffinity; }
	public void setSessionAffinity(boolean flag) { m_sessionAffinity = flag; }
	public boolean SaGetUsingHttp11() { return m_usingHttp11; }
	public void SaSetUsingHttp11(boolean flag) { m_usingHttp11 = flag; }

	// Templates
	public int SaGetSkipAnch() { return skip_anch; }
	/**
	 * Through these two calls skip_anch takes only 1 or 0, so SaGetSkipAnch can be read as a flag.
	 */
	public void SaSetSkipAnch() { skip_anch = 1; }
	public void SaResetSkipAnch() { skip_anch = 0; }

	/** How many requests this application object has run. */
	public int getUsageCount() { return m_usageCount; }

	// Browser and zone
	public int getBrowserDynLevel() { return m_dynAble; }
	public void setBrowserDynLevel(int lev) { m_dynAble = lev; }
	public int getBrowserHtmlLevel() { return m_htmlAble; }
	public void setBrowserHtmlLevel(int lev) { m_htmlAble = lev; }
	public int getBrowserJavaLevel() { return m_javaAble; }
	public void setBrowserJavaLevel(int lev) { m_javaAble = lev; }
	/**
	 * Reads the same field as getBrowserJavaLevel, so setBrowserJavaLevel changes both values.
	 */
	public int getClientJavaLevel() { return m_javaAble; }
	public int getBrowserJsLevel() { return m_jsAble; }
	public void setBrowserJsLevel(int lev) { m_jsAble = lev; }
	public int getBrowserVbsLevel() { return m_vbsAble; }
	public void setBrowserVbsLevel(int lev) { m_vbsAble = lev; }
	public int getBrowserType() { return m_browserType; }
	public void setBrowserType(int lev) { m_browserType = lev; }
	public int getBrowserVersion() { return m_browserVersion; }
	public void setBrowserVersion(int lev) { m_browserVersion = lev; }
	public int getClientPlatform() { return m_clientPlatform; }
	public void setClientPlatform(int lev) { m_clientPlatform = lev; }
	public int getZone() { return m_zone; }
	public void setZone(int lev) { m_zone = lev; }

	// Stores
	/** The application area of this application, kept in SaGlobalHolder under its name. */
	protected SaObjectStorage applStore() {
		// With the class-name example above, the key becomes "SA_APPL_STORE::my.app.App.class";
		// every object of the same class builds the same key.
		String nm = SA_APPL_STORE_NAME + SaGetAppNameFromClassName();
		// The lock is the SaObjectStorage class object, shared by all instances, so two objects of
		// one application class cannot both miss the lookup and each store a different store.
		// Callers already hold their own lock on this, so the order is always this object first,
		// then the class lock; keep that order.
		synchronized (SaObjectStorage.class) {
			Object ob = SaGlobalHolder.getObject(nm);
			// A missing key gives null, which fails instanceof. A value of any other type under
			// the key is also passed over and then replaced by the new store.
			if (ob instanceof SaObjectStorage) return (SaObjectStorage)ob;
			SaObjectStorage store = new SaObjectStorage();
			// The kind is set before the store is published to SaGlobalHolder, so no other caller
			// sees it untagged.
			store.setKind(SaObjectStorage.SA_APPL);
			SaGlobalHolder.storeObject(nm, store);
			return store;
		}
	}

	/**
	 * Built on first use and then kept for the life of this object. The lock on this is the same
	 * one the session accessors already hold, so the reentrant call costs no extra lock.
	 */
	protected synchronized SaObjectStorage sessionStore() {
		if (m_sessionStore == null) {
			m_sessionStore = new SaObjectStorage();
			m_sessionStore.setKind(SaObjectStorage.SA_SESS);
		}
		return m_sessionStore;
	}

	/**
	 * Same lazy pattern as sessionStore(), with the store tagged SA_TEMP.
	 */
	protected synchronized SaObjectStorage tempStore() {
		if (m_tempStore == null) {
			m_tempStore = new SaObjectStorage();
			m_tempStore.setKind(SaObjectStorage.SA_TEMP);
		}
		return m_tempStore;
	}

	/** The temp area of the current request. */
	public SaObjectStorage getTempStorage() { return tempStore(); }

	// appl area
	public synchronized Enumeration applKeys() { return applStore().keys(); }
	public synchronized Enumeration applObjects() { return applStore().objects(); }
	public synchronized String[] getApplKeys() { return applStore().getKeys(); }
	public synchronized String[] getApplKeysByClass(Class className) { return applStore().getKeysByClass(className); }
	public synchronized String[] getApplKeysByClassName(String className) { return applStore().getKeysByClassName(className); }
	public synchronized Object getApplObject(String nm) { return applStore().getObject(nm); }
	public synchronized Object getApplObjectByClass(Class className, String nm) { return applStore().getObjectByClass(className, nm); }
	public synchronized Object getApplObjectByClassName(String className, String nm) { return applStore().getObjectByClassName(className, nm); }
	public synchronized Object[] getApplObjects() { return applStore().getObjects(); }
	public synchronized Object[] getApplObjectsByClass(Class className) { return applStore().getObjectsByClass(className); }
	public synchronized Object[] getApplObjectsByClassName(String className) { return applStore().getObjectsByClassName(className); }
	public synchronized Object setApplObject(String nm, Object ob) { return applStore().setObject(nm, ob); }
	public synchronized Object setApplObjectByClass(Class className, String nm, Object ob) { return applStore().setObjectByClass(className, nm, ob); }
	public synchronized Object setApplObjectByClassName(String className, String nm, Object ob) { return applStore().setObjectByClassName(className, nm, ob); }
	/**
	 * Two-argument overload of the name above. It forwards to setObjectByItsClassName, which the
	 * other areas expose as set...ByItsClassName.
	 */
	public synchronized Object setApplObjectByClassName(String nm, Object ob) { return applStore().setObjectByItsClassName(nm, ob); }
	public synchronized Object removeApplObject(String nm) { return applStore().removeObject(nm); }
	public synchronized Object removeApplObjectByClass(Class className, String nm) { return applStore().removeObjectByClass(className, nm); }
	public synchronized Object removeApplObjectByClassName(String className, String nm) { return applStore().removeObjectByClassName(className, nm); }
	/**
	 * Passes this object as the context of the removal, the same as the session and temp removals.
	 */
	public synchronized boolean removeApplAll() { return applStore().removeAll(this); }
	public synchronized boolean removeApplAllByClass(Class className) { return applStore().removeAllByClass(className, this); }
	public synchronized boolean removeApplAllByClassName(String className) { return applStore().removeAllByClassName(className, this); }
	/**
	 * The typed helpers use the class-keyed store calls with SaCbs.class or SaRequest.class and
	 * cast the result to that fixed type.
	 */
	public synchronized SaCbs getApplCbs(String nm) { return (SaCbs)applStore().getObjectByClass(SaCbs.class, nm); }
	public synchronized SaCbs storeApplCbs(String nm, SaCbs cbs) { return (SaCbs)applStore().setObjectByClass(SaCbs.class, nm, cbs); }
	public synchronized SaCbs removeApplCbs(String nm) { return (SaCbs)applStore().removeObjectByClass(SaCbs.class, nm); }
	public synchronized SaRequest getApplRequest(String nm) { return (SaRequest)applStore().getObjectByClass(SaRequest.class, nm); }
	public synchronized SaRequest storeApplRequest(String nm, SaRequest req) { return (SaRequest)applStore().setObjectByClass(SaRequest.class, nm, req); }
	public synchronized SaRequest removeApplRequest(String nm) { return (SaRequest)applStore().removeObjectByClass(SaRequest.class, nm); }

	// session area
	public synchronized Enumeration sessionKeys() { return sessionStore().keys(); }
	public synchronized Enumeration sessionObjects() { return sessionStore().objects(); }
	public synchronized String[] getSessionKeys() { return sessionStore().getKeys(); }
	public synchronized String[] getSessionKeysByClass(Class className) { return sessionStore().getKeysByClass(className); }
	public synchronized String[] getSessionKeysByClassName(String className) { return sessionStore().getKeysByClassName(className); }
	public synchronized Object getSessionObject(String nm) { return sessionStore().getObject(nm); }
	public synchronized Object getSessionObjectByClass(Class className, String nm) { return sessionStore().getObjectByClass(className, nm); }
	public synchronized Object getSessionObjectByClassName(String className, String nm) { return sessionStore().getObjectByClassName(className, nm); }
	public synchronized Object[] getSessionObjects() { return sessionStore().getObjects(); }
	public synchronized Object[] getSessionObjectsByClass(Class className) { return sessionStore().getObjectsByClass(className); }
	public synchronized Object[] getSessionObjectsByClassName(String className) { return sessionStore().getObjectsByClassName(className); }
	public synchronized Object setSessionObject(String nm, Object ob) { return sessionStore().setObject(nm, ob); }
	public synchronized Object setSessionObjectByClass(Class className, String nm, Object ob) { return sessionStore().setObjectByClass(className, nm, ob); }
	public synchronized Object setSessionObjectByClassName(String className, String nm, Object ob) { return sessionStore().setObjectByClassName(className, nm, ob); }
	public synchronized Object setSessionObjectByItsClassName(String nm, Object ob) { return sessionStore().setObjectByItsClassName(nm, ob); }
	public synchronized Object removeSessionObject(String nm) { return sessionStore().removeObject(nm); }
	public synchronized Object removeSessionObjectByClass(Class className, String nm) { return sessionStore().removeObjectByClass(className, nm); }
	public synchronized Object removeSessionObjectByClassName(String className, String nm) { return sessionStore().removeObjectByClassName(className, nm); }
	/**
	 * OnSessionExpired ends here, with this object as the context.
	 */
	public synchronized boolean removeSessionAll() { return sessionStore().removeAll(this); }
	public synchronized boolean removeSessionAllByClass(Class className) { return sessionStore().removeAllByClass(className, this); }
	public synchronized boolean removeSessionAllByClassName(String className) { return sessionStore().removeAllByClassName(className, this); }
	public synchronized SaCbs getSessionCbs(String nm) { return (SaCbs)sessionStore().getObjectByClass(SaCbs.class, nm); }
	public synchronized SaCbs storeSessionCbs(String nm, SaCbs cbs) { return (SaCbs)sessionStore().setObjectByClass(SaCbs.class, nm, cbs); }
	public synchronized SaCbs removeSessionCbs(String nm) { return (SaCbs)sessionStore().removeObjectByClass(SaCbs.class, nm); }
	public synchronized SaRequest getSessionRequest(String nm) { return (SaRequest)sessionStore().getObjectByClass(SaRequest.class, nm); }
	public synchronized SaRequest storeSessionRequest(String nm, SaRequest req) { return (SaRequest)sessionStore().setObjectByClass(SaRequest.class, nm, req); }
	public synchronized SaRequest removeSessionRequest(String nm) { return (SaRequest)sessionStore().removeObjectByClass(SaRequest.class, nm); }

	// temp area
	public synchronized Enumeration tempKeys() { return tempStore().keys(); }
	public synchronized Enumeration tempObjects() { return tempStore().objects(); }
	public synchronized String[] getTempKeys() { return tempStore().getKeys(); }
	public synchronized String[] getTempKeysByClass(Class className) { return tempStore().getKeysByClass(className); }
	public synchronized String[] getTempKeysByClassName(String className) { return tempStore().getKeysByClassName(className); }
	public synchronized Object getTempObject(String nm) { return tempStore().getObject(nm); }
	public synchronized Object getTempObjectByClass(Class className, String nm) { return tempStore().getObjectByClass(className, nm); }
	public synchronized Object getTempObjectByClassName(String className, String nm) { return tempStore().getObjectByClassName(className, nm); }
	public synchronized Object[] getTempObjects() { return tempStore().getObjects(); }
	public synchronized Object[] getTempObjectsByClass(Class className) { return tempStore().getObjectsByClass(className); }
	public synchronized Object[] getTempObjectsByClassName(String className) { return tempStore().getObjectsByClassName(className); }
	public synchronized Object setTempObject(String nm, Object ob) { return tempStore().setObject(nm, ob); }
	public synchronized Object setTempObjectByClass(Class className, String nm, Object ob) { return tempStore().setObjectByClass(className, nm, ob); }
	public synchronized Object setTempObjectByClassName(String className, String nm, Object ob) { return tempStore().setObjectByClassName(className, nm, ob); }
	public synchronized Object setTempObjectByItsClassName(String nm, Object ob) { return tempStore().setObjectByItsClassName(nm, ob); }
	public synchronized Object removeTempObject(String nm) { return tempStore().removeObject(nm); }
	public synchronized Object removeTempObjectByClass(Class className, String nm) { return tempStore().removeObjectByClass(className, nm); }
	public synchronized Object removeTempObjectByClassName(String className, String nm) { return tempStore().removeObjectByClassName(className, nm); }
	/**
	 * Only empties the store; m_tempStore itself stays set, so the next tempStore() call returns
	 * the same, now empty, store.
	 */
	public synchronized boolean removeTempAll() { return tempStore().removeAll(this); }
	public synchronized boolean removeTempAllByClass(Class className) { return tempStore().removeAllByClass(className, this); }
	public synchronized boolean removeTempAllByClassName(String className) { return tempStore().removeAllByClassName(className, this); }
	public synchronized SaCbs getTempCbs(String nm) { return (SaCbs)tempStore().getObjectByClass(SaCbs.class, nm); }
	public synchronized SaCbs storeTempCbs(String nm, SaCbs cbs) { return (SaCbs)tempStore().setObjectByClass(SaCbs.class, nm, cbs); }
	public synchronized SaCbs removeTempCbs(String nm) { return (SaCbs)tempStore().removeObjectByClass(SaCbs.class, nm); }
	public synchronized SaRequest getTempRequest(String nm) { return (SaRequest)tempStore().getObjectByClass(SaRequest.class, nm); }
	public synchronized SaRequest storeTempRequest(String nm, SaRequest req) { return (SaRequest)tempStore().setObjectByClass(SaRequest.class, nm, req); }
	public synchronized SaRequest removeTempRequest(String nm) { return (SaRequest)tempStore().removeObjectByClass(SaRequest.class, nm); }

	// global area, shared by every application
	static {
		// Runs once when the class is initialised. The m_globalStore initialiser comes earlier in
		// the text, so the store already exists when it is tagged here.
		m_globalStore.setKind(SaObjectStorage.SA_GOBAL);
	}

	/**
	 * The global calls are static and take no lock of their own, so any thread safety comes from
	 * SaObjectStorage; they work without an SaAppData object.
	 */
	public static Enumeration globalKeys() { return m_globalStore.keys(); }
	public static Enumeration globalObjects() { return m_globalStore.objects(); }
	public static String[] getGlobalKeys() { return m_globalStore.getKeys(); }
	public static String[] getGlobalKeysByClass(Class className) { return m_globalStore.getKeysByClass(className); }
	public static String[] getGlobalKeysByClassName(String className) { return m_globalStore.getKeysByClassName(className); }
	public static Object getGlobalObject(String nm) { return m_globalStore.getObject(nm); }
	public static Object getGlobalObjectByClass(Class className, String nm) { return m_globalStore.getObjectByClass(className, nm); }
	public static Object getGlobalObjectByClassName(String className, String nm) { return m_globalStore.getObjectByClassName(className, nm); }
	public static Object[] getGlobalObjects() { return m_globalStore.getObjects(); }
	public static Object[] getGlobalObjectsByClass(Class className) { return m_globalStore.getObjectsByClass(className); }
	public static Object[] getGlobalObjectsByClassName(String className) { return m_globalStore.getObjectsByClassName(className); }
	public static Object setGlobalObject(String nm, Object ob) { return m_globalStore.setObject(nm, ob); }
	public static Object setGlobalObjectByClass(Class className, String nm, Object ob) { return m_globalStore.setObjectByClass(className, nm, ob); }
	public static Object setGlobalObjectByClassName(String className, String nm, Object ob) { return m_globalStore.setObjectByClassName(className, nm, ob); }
	public static Object setGlobalObjectByItsClassName(String nm, Object ob) { return m_globalStore.setObjectByItsClassName(nm, ob); }
	public static Object removeGlobalObject(String nm) { return m_globalStore.removeObject(nm); }
	public static Object removeGlobalObjectByClass(Class className, String nm) { return m_globalStore.removeObjectByClass(className, nm); }
	public static Object removeGlobalObjectByClassName(String className, String nm) { return m_globalStore.removeObjectByClassName(className, nm); }
	/**
	 * Being static, the global removals have no this to pass, so the caller supplies the context
	 * object.
	 */
	public static boolean removeGlobalAll(Object context) { return m_globalStore.removeAll(context); }
	public static boolean removeGlobalAllByClass(Class className, Object context) { return m_globalStore.removeAllByClass(className, context); }
	public static boolean removeGlobalAllByClassName(String className, Object context) { return m_globalStore.removeAllByClassName(className, context); }
	/**
	 * Typed helpers for the global area, built like the appl ones on the class-keyed calls.
	 */
	public static SaCbs getGlobalCbs(String nm) { return (SaCbs)m_globalStore.getObjectByClass(SaCbs.class, nm); }
	public static SaCbs storeGlobalCbs(String nm, SaCbs cbs) { return (SaCbs)m_globalStore.setObjectByClass(SaCbs.class, nm, cbs); }
	public static SaCbs removeGlobalCbs(String nm) { return (SaCbs)m_globalStore.removeObjectByClass(SaCbs.class, nm); }
	public static SaRequest getGlobalRequest(String nm) { return (SaRequest)m_globalStore.getObjectByClass(SaRequest.class, nm); }
	public static SaRequest storeGlobalRequest(String nm, SaRequest req) { return (SaRequest)m_globalStore.setObjectByClass(SaRequest.class, nm, req); }
	public static SaRequest removeGlobalRequest(String nm) { return (SaRequest)m_globalStore.removeObjectByClass(SaRequest.class, nm); }
}
