package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SaPageData is a per-page front over one SaApp. Nearly every instance method forwards to theApp,
 * and when theApp is null it returns a fixed fallback instead of throwing. Callers test for these
 * fallbacks, so they must stay as they are: null for objects, arrays and enumerations; false for
 * most flags; -1 for levels, lengths and zone; 0 for the state server error flag; true for the
 * remove-all calls and the cache flag; and a marker string for the application name. The
 * global-area methods are static and call SaAppData or SaObjectStorage directly, so they work with
 * no SaApp at all.
 */
public class SaPageData {
    /**
     * This class never assigns theApp itself; it is protected so subclasses or package code can.
     * Until it is set, setters do nothing and getters return their fallbacks. Values set before
     * then are dropped, not queued for later.
     */
    protected SaApp theApp;
    protected Hashtable theActs = new Hashtable();
    /**
     * The plain getters below return these as stored, with no null check and no lock. Each is null
     * until something assigns it.
     */
    protected String pagename, actName, urlName;

    /**
     * getZone returns -1 when no SaApp is set. That matches none of these three values, so a
     * caller that switches on the zone needs a default branch.
     */
    final public static int INTERNET = 0;
    final public static int HYBRID   = 1;
    final public static int INTRANET = 2;

    // browser types for getBrowserType()
    final public static int IE       = 0;
    final public static int NETSCAPE = 1;
    final public static int HOTJAVA  = 2;
    /**
     * getBrowserType returns -1, not NOT_KNOWN, when no SaApp is set. A check against NOT_KNOWN
     * alone does not catch the case where there is no application.
     */
    final public static int NOT_KNOWN= 3;

    public String  SaGetAppName() { 
	// A marker string is returned instead of null, so callers that concatenate or compare the name
	// never get a NullPointerException from here. To detect a missing application, though, they
	// must compare against this exact text.
	if (theApp == null) return "ERROR_APP_NAME_NOT_SET";

	return theApp.SaGetAppName(); 
    } 

    public boolean SaGetCacheConfigFile() { 
	// With no SaApp this reports true, the opposite of the other boolean getters in this class,
	// which report false.
	if (theApp == null) return true;

	return theApp.SaGetCacheConfigFile(); 
    } 

    public SaIContentTypeHandler SaGetContentHandler(String cType) {
	if (theApp == null) return null;

	return theApp.SaGetContentHandler(cType);
    }

    public String  SaGetEncInternalStateHeader() {
	if (theApp == null) return null;

	return theApp.SaGetEncInternalStateHeader();
    }

    public boolean SaGetEncStateDeleteFlag(){
	// false with no SaApp, the same as the flag being cleared, so the two cases cannot be told
	// apart.
	if (theApp == null) return false;

	return theApp.SaGetEncStateDeleteFlag();
    }
    
    public String SaGetInternalStateHeader(){
	if (theApp == null) return null;

	return theApp.SaGetInternalStateHeader();
    }

    public boolean SaGetStateDeleteFlag(){
	if (theApp == null) return false;

	return theApp.SaGetStateDeleteFlag();
    }

    public String SaGetStateHeader(){
	if (theApp == null) return null;

	return theApp.SaGetStateHeader();
    }

    public int SaGetStateServerErrorFlag(){ 
	// Returning 0 with no SaApp means a caller cannot tell "no application" apart from a flag
	// explicitly set to 0 through SaSetStateServerErrorFlag.
	if (theApp == null) return 0;

	return theApp.SaGetStateServerErrorFlag(); 
    } 

    public boolean SaGetUsingHttp11() { 
	// false with no SaApp, the same value as an explicit SaSetUsingHttp11(false).
	if (theApp == null) return false;

	return theApp.SaGetUsingHttp11(); 
    } 

    public boolean SaRegContentHandler(String cType, SaIContentTypeHandler handler) {
	// With no SaApp the handler is not kept anywhere. Registration must be repeated once an
	// application is set.
	if (theApp == null) return false;

	return theApp.SaRegContentHandler(cType, handler);
    }

    public void SaSetAppName(String name) { 
	if (theApp == null) return;

	theApp.SaSetAppName(name); 
    } 

    public void SaSetCacheConfigFile(boolean flag) { 
	if (theApp == null) return;

	theApp.SaSetCacheConfigFile(flag); 
    } 

    public void SaSetEncInternalStateHeader(String str) {
	// With no SaApp the header is dropped, and SaGetEncInternalStateHeader keeps returning null.
	if (theApp == null)  return;

	theApp.SaSetEncInternalStateHeader(str);
    }

    public void SaSetEncStateDeleteFlag(boolean flag){
	if (theApp == null) return;

	theApp.SaSetEncStateDeleteFlag(flag);
    }
    
    public void SaSetInternalStateHeader(String str){
	if (theApp == null) return;

	theApp.SaSetInternalStateHeader(str);
    }

    public void SaSetStateDeleteFlag(boolean flag){
	if (theApp == null) return;

	theApp.SaSetStateDeleteFlag(flag);
    }
    
    public void SaSetStateHeader(String str){
	if (theApp == null) return;

	theApp.SaSetStateHeader(str);
    }

    public void SaSetStateServerErrorFlag(int val) {
	if (theApp == null) return;

	theApp.SaSetStateServerErrorFlag(val);
    }

    public void SaSetUsingHttp11(boolean flag) { 
	if (theApp == null) return;

	theApp.SaSetUsingHttp11(flag); 
    } 

    public String SaSmallFileUploadRetCType(String elementName) {
	if (theApp == null) return null;

	return theApp.SaSmallFileUploadRetCType(elementName);
    }
    
    public String SaSmallFileUploadRetCTypePos(int pos) {
	// pos is passed through unchecked; no bounds are applied in this class.
	if (theApp == null) return null;

	return theApp.SaSmallFileUploadRetCTypePos(pos);
    }

    public byte[] SaSmallFileUploadRetContent(String elementName) {
	if (theApp == null) return null;

	return theApp.SaSmallFileUploadRetContent(elementName);
    }
    
    public byte[] SaSmallFileUploadRetContentPos(int pos) {
	if (theApp == null) return null;

	return theApp.SaSmallFileUploadRetContentPos(pos);
    }
    
    public String SaSmallFileUploadRetFileName(String elementName) {
	if (theApp == null) return null;

	return theApp.SaSmallFileUploadRetFileName(elementName);
    }
    
    public String SaSmallFileUploadRetFileNamePos(int pos) {
	if (theApp == null) return null;

	return theApp.SaSmallFileUploadRetFileNamePos(pos);
    }
    
    public String SaSmallFileUploadRetHeader(String elementName) {
	if (theApp == null) return null;

	return theApp.SaSmallFileUploadRetHeader(elementName);
    }
    
    public String SaSmallFileUploadRetHeaderPos(int pos) {
	if (theApp == null) return null;

	return theApp.SaSmallFileUploadRetHeaderPos(pos);
    }
    
    public int SaSmallFileUploadRetLen(String elementName) {
	// -1 can never be a byte length. It keeps "no application" distinct from an upload whose
	// length is 0.
	if (theApp == null) return -1;

	return theApp.SaSmallFileUploadRetLen(elementName);
    }
    
    public int SaSmallFileUploadRetLenPos(int pos) {
	// Same -1 convention as SaSmallFileUploadRetLen; pos is passed through unchecked, so any range
	// rule belongs to SaApp.
	if (theApp == null) return -1;

	return theApp.SaSmallFileUploadRetLenPos(pos);
    }
    
    public void SaSmallFileUploadSetDir(String dir) {
	// With no SaApp the directory is not remembered here, so an application attached later will
	// not see it.
	if (theApp == null) return;

	theApp.SaSmallFileUploadSetDir(dir);
    }
    
    /**
     * Returns an enumeration of all the keys for application variables
     */
    synchronized public Enumeration applKeys() {
	// The lock is held only while the Enumeration is fetched. Iterating over it happens without
	// the lock, so changes to the application area during iteration are not held off by this
	// method.
	if (theApp == null) return null;

	return theApp.applKeys();
    }

    /**
     * Returns an enumeration of all the objects stored in the application area
     */
    synchronized public Enumeration applObjects() {
	if (theApp == null) return null;

	return theApp.applObjects();
    }

    /**
     * Get the name of the current action to be run
     *
     * @return          name of the current action
     */
    public String getActName() { return actName; }

    /**
     * Returns a copy of stored callbacks from the application level, if any
     *
     * @return          copy of the stored callbacks for this name,
     *		if there are any
     */
    synchronized public SaCbs getApplCbs(String nm) {
	if (theApp == null) return null;

	return theApp.getApplCbs(nm);
     }

    /**
     * Returns an array of all the keys for application variables
     */
    synchronized public String[] getApplKeys() {
	if (theApp == null) return null;

	return theApp.getApplKeys();
    }

    /**
     * Returns an array of all the keys for application variables of the given
     * class.
     */
    synchronized public String[] getApplKeysByClass(Class className) {
	if (theApp == null) return null;

	return theApp.getApplKeysByClass(className);
    }

    /**
     * Returns an array of all the keys for application variables of the given
     * class name.
     */
    synchronized public String[] getApplKeysByClassName(String className) {
	if (theApp == null) return null;

	return theApp.getApplKeysByClassName(className);
    }

    /**
     * Returns a copy of the stored object from the application storage, or
     * null if no object with this name could be found.
     *
     * @param nm              key value to retrieve application object
     * @return                a copy of the object stored under this key
     */
    synchronized public Object getApplObject(String nm) {
	// Instance methods lock this SaPageData, not theApp. Two page objects that share one SaApp do
	// not block each other here, so any exclusion across pages has to come from SaApp or
	// SaAppData.
	if (theApp == null) return null;

	return theApp.getApplObject(nm);
    }

    /**
     * Returns a copy of the stored object from the application storage that has
     * the given key and class, or null if no object with this key and class
     * could be found.
     *
     * @param nm              key value to retrieve application object
     */
    synchronized public Object getApplObjectByClass(Class className, String nm) {
	if (theApp == null) return null;

	return theApp.getApplObjectByClass(className, nm);
    }

    /**
     * Returns a copy of the stored object from the application storage that has
     * the given key and class name, or null if no object with this key and
     * class name could be found.
     *
     * @param nm              key value to retrieve application object
     */
    synchronized public Object getApplObjectByClassName(String className, String nm) {
	if (theApp == null) return null;

	return theApp.getApplObjectByClassName(className, nm);
    }

    /**
     * Returns an array of all the objects stored in the application area
     */
    synchronized public Object[] getApplObjects() {
	if (theApp == null) return null;

	return theApp.getApplObjects();
    }

    /**
     * Returns an array of all the objects stored in the application area that
     * are of the given class.
     */
    synchronized public Object[] getApplObjectsByClass(Class className) {
	if (theApp == null) return null;

	return theApp.getApplObjectsByClass(className);
    }

    /**
     * Returns an array of all the objects stored in the application area that
     * are of the given class name.
     */
    synchronized public Object[] getApplObjectsByClassName(String className) {
	if (theApp == null) return null;

	return theApp.getApplObjectsByClassName(className);
    }

    /**
     * Returns a copy of stored request data from the application level, if any
     *
     * @return          copy of the stored request data for this name,
     *		if there are any
     */
    synchronized public SaRequest getApplRequest(String nm) {
	if (theApp == null) return null;

	return theApp.getApplRequest(nm);
     }

    /**
     * Get the browser's dynamic level
     *
     * @return          browser's dynamic level (-1 if no application is set)
     */
    public int getBrowserDynLevel() { 
	// -1 comes only from the branch with no application; any other value is SaApp's.
	if (theApp == null) return -1;

	return theApp.getBrowserDynLevel(); 
    }

    /**
     * Get the browser's HTML level
     *
     * @return          browser's HTML level (-1 if no application is set)
     */
    public int getBrowserHtmlLevel() { 
	if (theApp == null) return -1;

	return theApp.getBrowserHtmlLevel(); 
    }

    /**
     * Get the browser's Java level
     *
     * @return          browser's Java level (-1 if no application is set)
     */
    public int getBrowserJavaLevel() { 
	if (theApp == null) return -1;

	return theApp.getBrowserJavaLevel(); 
    }

    /**
     * Get the browser's JavaScript level
     *
     * @return          browser's JavaScript level (-1 if no application is set)
     */
    public int getBrowserJsLevel() { 
	if (theApp == null) return -1;

	return theApp.getBrowserJsLevel(); 
    }

    /**
     * Get the browser type
     *
     * @return          browser type
     *		(IE, NETSCAPE, or HOTJAVA)
     */
    public int getBrowserType() { 
	// -1 here is outside IE through NOT_KNOWN; see the constants above.
	if (theApp == null) return -1;

	return theApp.getBrowserType(); 
    }

    /**
     * Get the browser's VBScript level
     *
     * @return          browser's VBscript version (-1 if no application is set)
     */
    public int getBrowserVbsLevel() { 
	if (theApp == null) return -1;

	return theApp.getBrowserVbsLevel(); 
    }

    /**
     * Get the browser version number
     *
     * @return          browser version number (-1 if no application is set)
     */
    public int getBrowserVersion() { 
	if (theApp == null) return -1;

	return theApp.getBrowserVersion(); 
    }

    /**
     * Get client browser's Java level
     *
     * @return          client browser's Java level (-1 if no application is set)
     */
    public int getClientJavaLevel() {
	// Unlike the other browser levels, this one has no matching setter in this class.
	if (theApp == null) return -1;

	return theApp.getClientJavaLevel(); 
    }

    /**
     * Get client browser's platform
     *
     * @return          client browser's platform (-1 if no application is set)
     */
    public int getClientPlatform() { 
	if (theApp == null) return -1;

	return theApp.getClientPlatform(); 
    }

    /**
     * Returns a copy of stored callbacks from the global level, if any
     *
     * @return          copy of the stored callbacks for this name,
     *		if there are any
     */
    synchronized public SaCbs getGlobalCbs(String nm) {
	// Unlike the static global methods, this goes through theApp. It returns null when no SaApp is
	// set, even though the global area itself can be reached without one.
	if (theApp == null) return null;

	return theApp.getGlobalCbs(nm);
    }

    /**
     * Returns an array of all the keys for global variables
     */
    synchronized public static String[] getGlobalKeys() {
	// Static synchronized methods lock SaPageData.class, a different monitor from the one the
	// instance methods use. A global call and a session or temp call on the same object can
	// therefore run at the same time. These static methods never look at theApp.
	return SaAppData.getGlobalKeys();
    }

    /**
     * Returns an array of all the keys for global variables of the given
     * class.
     */
    synchronized public static String[] getGlobalKeysByClass(Class className) {
	return SaAppData.getGlobalKeysByClass(className);
    }

    /**
     * Returns an array of all the keys for global variables of the given
     * class name.
     */
    synchronized public static String[] getGlobalKeysByClassName(String className) {
	return SaAppData.getGlobalKeysByClassName(className);
    }

    /**
     * Returns a copy of the stored object from the global storage, or
     * null if no object with this name could be found.
     *
     * @param nm              key value to retrieve global object
     * @return                a copy of the object stored under this key
     */
    synchronized public static Object getGlobalObject(String nm) {
	return SaAppData.getGlobalObject(nm);
    }

    /**
     * Returns a copy of the stored object from the global storage that has
     * the given key and class, or null if no object with this key and
     * class could be found.
     *
     * @param nm              key value to retrieve global object
     */
    synchronized public static
	Object getGlobalObjectByClass(Class className, String nm) {
	return SaAppData.getGlobalObjectByClass(className, nm);
    }

    /**
     * Returns a copy of the stored object from the global storage that has
     * the given key and class name, or null if no object with this key and
     * class name could be found.
     *
     * @param nm              key value to retrieve global object
     */
    synchronized public static
	Object getGlobalObjectByClassName(String className, String nm) {
	return SaAppData.getGlobalObjectByClassName(className, nm);
    }

    /**
     * Returns an array of all the objects stored in the global area
     */
    synchronized public static Object[] getGlobalObjects() {
	return SaAppData.getGlobalObjects();
    }

    /**
     * Returns an array of all the objects stored in the global area of the
     * given class.
     */
    synchronized public static Object[] getGlobalObjectsByClass(Class className) {
	return SaAppData.getGlobalObjectsByClass(className);
    }

    /**
     * Returns an array of all the objects stored in the global area of the
     * given class name.
     */
    synchronized public static
	Object[] getGlobalObjectsByClassName(String className) {
	return SaAppData.getGlobalObjectsByClassName(className);
    }

    /**
     * Returns a copy of stored request data from the global level, if any
     *
     * @return          copy of the stored request data for this name,
     *		if there are any
     */
    synchronized public SaRequest getGlobalRequest(String nm) {
	// Like getGlobalCbs, this needs a SaApp; with none it returns null even if a global request is
	// stored.
	if (theApp == null) return null;

	return theApp.getGlobalRequest(nm);
     }

    /**
     * Get the page name
     *
     * @return          page name
     */
    public String getPageName() { return pagename; }

    /**
     * Returns a copy of stored callbacks from the session level, if any
     *
     * @return          copy of the stored callbacks for this name,
     *		if there are any
     */
    synchronized public SaCbs getSessionCbs(String nm) {
	if (theApp == null) return null;

	return theApp.getSessionCbs(nm);
     }

    /**
     * Returns an array of all the keys for session variables
     */
    synchronized public String[] getSessionKeys() {
	if (theApp == null) return null;

	return theApp.getSessionKeys();
    }

    /**
     * Returns an array of all the keys for session variables of the given
     * class.
     */
    synchronized public String[] getSessionKeysByClass(Class className) {
	if (theApp == null) return null;

	return theApp.getSessionKeysByClass(className);
    }

    /**
     * Returns an array of all the keys for session variables of the given
     * class name.
     */
    synchronized public String[] getSessionKeysByClassName(String className) {
	if (theApp == null) return null;

	return theApp.getSessionKeysByClassName(className);
    }

    /**
     * Returns a copy of the stored object from the session storage, or
     * null if no object with this name could be found.
     *
     * @param nm              key value to retrieve session object
     * @return                a copy of the object stored under this key
     */
    synchronized public Object getSessionObject(String nm) {
	// Null with no SaApp is the same value returned for a key with no stored object.
	if (theApp == null) return null;

	return theApp.getSessionObject(nm);
    }

    /**
     * Returns a copy of the stored object from the session storage that has
     * the given key and class, or null if no object with this key and
     * class could be found.
     *
     * @param nm              key value to retrieve session object
     */
    synchronized public Object getSessionObjectByClass(Class className, String nm) {
	if (theApp == null) return null;

	return theApp.getSessionObjectByClass(className, nm);
    }

    /**
     * Returns a copy of the stored object from the session storage that has
     * the given key and class name, or null if no object with this key and
     * class name could be found.
     *
     * @param nm              key value to retrieve session object
     */
    synchronized public
	Object getSessionObjectByClassName(String className, String nm) {
	if (theApp == null) return null;

	return theApp.getSessionObjectByClassName(className, nm);
    }

    /**
     * Returns an array of all the objects stored in the session area
     */
    synchronized public Object[] getSessionObjects() {
	if (theApp == null) return null;

	return theApp.getSessionObjects();
    }

    /**
     * Returns an array of all the objects stored in the session area of the
     * given class.
     */
    synchronized public Object[] getSessionObjectsByClass(Class className) {
	if (theApp == null) return null;

	return theApp.getSessionObjectsByClass(className);
    }

    /**
     * Returns an array of all the objects stored in the session area of the
     * given class name.
     */
    synchronized public
	Object[] getSessionObjectsByClassName(String className) {
	if (theApp == null) return null;

	return theApp.getSessionObjectsByClassName(className);
    }

    /**
     * Returns a copy of stored request data from the session level, if any
     *
     * @return          copy of the stored request data for this name,
     *		if there are any
     */
    synchronized public SaRequest getSessionRequest(String nm) {
	if (theApp == null) return null;

	return theApp.getSessionRequest(nm);
     }

    /**
     * Returns a copy of stored callbacks from the temp level, if any
     *
     * @return          copy of the stored callbacks for this name,
     *		if there are any
     */
    synchronized public SaCbs getTempCbs(String nm) {
	if (theApp == null) return null;

	return theApp.getTempCbs(nm);
     }

    /**
     * Returns an array of all the keys for temp variables
     */
    synchronized public String[] getTempKeys() {
	if (theApp == null) return null;

	return theApp.getTempKeys();
    }

    /**
     * Returns an array of all the keys for temp variables of the given
     * class.
     */
    synchronized public String[] getTempKeysByClass(Class className) {
	if (theApp == null) return null;

	return theApp.getTempKeysByClass(className);
    }

    /**
     * Returns an array of all the keys for temp variables of the given
     * class name.
     */
    synchronized public String[] getTempKeysByClassName(String className) {
	if (theApp == null) return null;

	return theApp.getTempKeysByClassName(className);
    }

    /**
     * Returns a copy of the stored object from the temp storage, or
     * null if no object with this name could be found.
     *
     * @param nm              key value to retrieve temp object
     * @return                a copy of the object stored under this key
     */
    synchronized public Object getTempObject(String nm) {
	if (theApp == null) return null;

	return theApp.getTempObject(nm);
    }

    /**
     * Returns a copy of the stored object from the temp storage that has
     * the given key and class, or null if no object with this key and
     * class could be found.
     *
     * @param nm              key value to retrieve temp object
     */
    synchronized public Object getTempObjectByClass(Class className, String nm) {
	if (theApp == null) return null;

	return theApp.getTempObjectByClass(className, nm);
    }

    /**
     * Returns a copy of the stored object from the temp storage that has
     * the given key and class name, or null if no object with this key and
     * class name could be found.
     *
     * @param nm              key value to retrieve temp object
     */
    synchronized public Object getTempObjectByClassName(String className, String nm) {
	if (theApp == null) return null;

	return theApp.getTempObjectByClassName(className, nm);
    }

    /**
     * Returns an array of all the objects stored in the temp area
     */
    synchronized public Object[] getTempObjects() {
	if (theApp == null) return null;

	return theApp.getTempObjects();
    }

    /**
     * Returns an array of all the objects stored in the temp area of the
     * given class.
     */
    synchronized public Object[] getTempObjectsByClass(Class className) {
	if (theApp == null) return null;

	return theApp.getTempObjectsByClass(className);
    }

    /**
     * Returns an array of all the objects stored in the temp area of the
     * given class name.
     */
    synchronized public Object[] getTempObjectsByClassName(String className) {
	if (theApp == null) return null;

	return theApp.getTempObjectsByClassName(className);
    }

    /**
     * Returns a copy of stored request data from the temp level, if any
     *
     * @return          copy of the stored request data for this name,
     *		if there are any
     */
    synchronized public SaRequest getTempRequest(String nm) {
	if (theApp == null) return null;

	return theApp.getTempRequest(nm);
     }

    /**
     * Get the host's url
     *
     * @return          host's url
     */
    public String getUrlName() { return urlName; }

    /**
     * Get the zone the servlet is running in
     *
     * @return          zone 
     */
    public int getZone() { 
	if (theApp == null) return -1;

	return theApp.getZone();
    }

    /**
     * Returns an enumeration of all the keys for global variables
     */
    synchronized public static Enumeration globalKeys() {

	// As with applKeys, the class lock covers only fetching the Enumeration, not walking it.
	return SaAppData.globalKeys();
    }

    /**
     * Returns an enumeration of all the objects stored in the global area
     */
    synchronized public static Enumeration globalObjects() {
	return SaAppData.globalObjects();
    }

    /**
     * Is the application cache storage being used for this Java Bean
     * to be persisted in a cache.
     */
    public static boolean isStoreNameByClass(Class className, String nm,
	String storeName) {
	// Unlike the other static helpers here, this is not synchronized, and it calls SaObjectStorage
	// rather than SaAppData.
	return SaObjectStorage.isStoreNameByClass(className, nm, storeName);
    }

    /**
     * Is the application cache storage being used for this Java Bean
     * to be persisted in a cache.
     */
    public static boolean isStoreNameByClassName(String className, String nm,
	String storeName) {
	return SaObjectStorage.isStoreNameByClassName(className, nm, storeName);
    }

    /**
     * Remove all application variables
     */
    synchronized public boolean removeApplAll() {
	// With no SaApp there is nothing to remove, and true is returned. Callers that treat false as
	// failure see success.
	if (theApp == null) return true;

	return theApp.removeApplAll();
    }

    /**
     * Remove all application variables which were of the given class.
     */
    synchronized public boolean removeApplAllByClass(Class className) {
	if (theApp == null) return true;

	return theApp.removeApplAllByClass(className);
    }

    /**
     * Remove all application variables which were of the given class name.
     */
    synchronized public
	boolean removeApplAllByClassName(String className) {
	if (theApp == null) return true;

	return theApp.removeApplAllByClassName(className);
    }

    /**
     * Remove a callback object from the application level
     *
     * @param nm	name of the callback object to be removed
     * @return		old callback object removed or null if not exist
     */
    synchronized public SaCbs removeApplCbs(String nm) {
	if (theApp == null) return null;

	return theApp.removeApplCbs(nm);
    }

    /**
     * Remove an object associated with the given key from the application area
     *
     * @return the object that the given key was associated with
     */
    synchronized public Object removeApplObject(String nm) {
	if (theApp == null) return null;

	return theApp.removeApplObject(nm);
    }

    /**
     * Remove an object associated with the given key from the application area
     *
     * @return the object that the given key was associated with
     */
    synchronized public Object removeApplObjectByClass(Class className,
      String nm) {
	if (theApp == null) return null;

	return theApp.removeApplObjectByClass(className, nm);
    }

    /**
     * Remove an object associated with the given key from the application area
     *
     * @return the object that the given key was associated with
     */
    synchronized public Object removeApplObjectByClassName(String className,
      String nm) {
	if (theApp == null) return null;

	return theApp.removeApplObjectByClassName(className, nm);
    }

    /**
     * Remove a request object from the application level
     *
     * @param nm	name of the request object to be removed
     * @return		old request object removed or null if not exist
     */
    synchronized public SaRequest removeApplRequest(String nm) {
	if (theApp == null) return null;

	return theApp.removeApplRequest(nm);
    }

    /**
     * Remove all global variables
     */
    synchronized public static boolean removeGlobalAll(Object context) {
	// context is passed to SaAppData unchanged; this class gives it no meaning and needs no SaApp
	// for the call.
	return SaAppData.removeGlobalAll(context);
    }

    /**
     * Remove all global variables of the given class
     */
    synchronized public static
	boolean removeGlobalAllByClass(Class className, Object context) {
	return SaAppData.removeGlobalAllByClass(className, context);
    }

    /**
     * Remove all global variables of the given class name
     */
    synchronized public static
	boolean removeGlobalAllByClassName(String className, Object context) {
	return SaAppData.removeGlobalAllByClassName(className, context);
     }

    /**
     * Remove a callback object from the global level
     *
     * @return old callback object removed or null if not exist
     */
    synchronized public static SaCbs removeGlobalCbs(String nm) {
	// Removal is static and needs no SaApp, while storeGlobalCbs and getGlobalCbs both need one.
	// With no SaApp, a global callback can still be removed here but cannot be read or replaced.
	return SaAppData.removeGlobalCbs(nm);
    }

    /**
     * Remove an object associated with the given key from the global area
     *
     * @return the object that the given key was associated with
     */
    synchronized public static Object removeGlobalObject(String nm) {
	return SaAppData.removeGlobalObject(nm);
    }

    /**
     * Remove an object from the global area associated with the given key and
     * class.
     *
     * @return the object that the given key was associated with
     */
    synchronized public static
	Object removeGlobalObjectByClass(Class className, String nm) {
	return SaAppData.removeGlobalObjectByClass(className, nm);
    }

    /**
     * Remove an object from the global area associated with the given key and
     * class name.
     *
     * @return the object that the given key was associated with
     */
    synchronized public static
	Object removeGlobalObjectByClassName(String className, String nm) {
	return SaAppData.removeGlobalObjectByClassName(className, nm);
    }

    /**
     * Remove a request object from the global level
     *
     * @return old request object removed or null if not exist
     */
    synchronized public static SaRequest removeGlobalRequest(String nm) {
	// Same split as removeGlobalCbs: this removal needs no SaApp, but storeGlobalRequest and
	// getGlobalRequest do.
	return SaAppData.removeGlobalRequest(nm);
    }

    /**
     * Remove all session variables
     */
    synchronized public boolean removeSessionAll() {
	// Same convention as removeApplAll: true when no SaApp is set.
	if (theApp == null) return true;

	return theApp.removeSessionAll();
    }

    /**
     * Remove all session variables of the given class
     */
    synchronized public boolean removeSessionAllByClass(Class className) {
	if (theApp == null) return true;

	return theApp.removeSessionAllByClass(className);
    }

    /**
     * Remove all session variables of the given class name
     */
    synchronized public boolean removeSessionAllByClassName(String className) {
	if (theApp == null) return true;

	return theApp.removeSessionAllByClassName(className);
    }

    /**
     * Remove a callback object from the session level
     *
     * @param nm	name of the callback object to be removed
     * @return		old callback object removed or null if not exist
     */
    synchronized public SaCbs removeSessionCbs(String nm) {
	if (theApp == null) return null;

	return theApp.removeSessionCbs(nm);
    }

    /**
     * Remove an object associated with the given key from the session area
     *
     * @return the object that the given key was associated with
     */
    synchronized public Object removeSessionObject(String nm) {
	if (theApp == null) return null;

	return theApp.removeSessionObject(nm);
    }

    synchronized public Object removeSessionObjectByClass(Class className,
      String nm) {
	// Null with no SaApp; otherwise whatever SaApp returns for this class and key.
	if (theApp == null) return null;

	return theApp.removeSessionObjectByClass(className, nm);
    }

    synchronized public Object removeSessionObjectByClassName(String className,
      String nm) {
	// Null with no SaApp; otherwise whatever SaApp returns for this class name and key.
	if (theApp == null) return null;

	return theApp.removeSessionObjectByClassName(className, nm);
    }

    /**
     * Remove a request object from the session level
     *
     * @param nm	name of the request object to be removed
     * @return		old request object removed or null if not exist
     */
    synchronized public SaRequest removeSessionRequest(String nm) {
	if (theApp == null) return null;

	return theApp.removeSessionRequest(nm);
    }

    /**
     * Remove all temp variables
     */
    synchronized public boolean removeTempAll() {
	// Same convention as removeApplAll: true when no SaApp is set.
	if (theApp == null) return true;

	return theApp.removeTempAll();
    }

    /**
     * Remove all temp variables of the given class
     */
    synchronized public boolean removeTempAllByClass(Class className) {
	if (theApp == null) return true;

	return theApp.removeTempAllByClass(className);
    }

    /**
     * Remove all temp variables of the given class name
     */
    synchronized public boolean removeTempAllByClassName(String className) {
	if (theApp == null) return true;

	return theApp.removeTempAllByClassName(className);
    }

    /**
     * Remove a callback object from the temp level
     *
     * @param nm	name of the callback object to be removed
     * @return		old callback object removed or null if not exist
     */
    synchronized public SaCbs removeTempCbs(String nm) {
	if (theApp == null) return null;

	return theApp.removeTempCbs(nm);
    }

    /**
     * Remove an object associated with the given key from the temp storage
     *
     * @return the object that the given key was associated with
     */
    synchronized public Object removeTempObject(String nm) {
	if (theApp == null) return null;

	return theApp.removeTempObject(nm);
    }

    /**
     * Remove an object from the temp storage associated with the given key and
     * class.
     *
     * @return the object that the given key was associated with
     */
    synchronized public
	Object removeTempObjectByClass(Class className, String nm) {
	if (theApp == null) return null;

	return theApp.removeTempObjectByClass(className, nm);
    }

    /**
     * Remove an object from the temp storage associated with the given key and
     * class name.
     *
     * @return the object that the given key was associated with
     */
    synchronized public
	Object removeTempObjectByClassName(String className, String nm) {
	if (theApp == null) return null;

	return theApp.removeTempObjectByClassName(className, nm);
    }

    /**
     * Remove a request object from the temp level
     *
     * @param nm	name of the request object to be removed
     * @return		old request object removed or null if not exist
     */
    synchronized public SaRequest removeTempRequest(String nm) {
	if (theApp == null) return null;

	return theApp.removeTempRequest(nm);
    }

    /**
     * Returns an enumeration of all the keys for session variables
     */
    synchronized public Enumeration sessionKeys() {
	// The lock covers only the call; iterating over the returned Enumeration is not guarded by it.
	if (theApp == null) return null;

	return theApp.sessionKeys();
    }

    /**
     * Returns an enumeration of all the objects stored in the session area
     */
    synchronized public Enumeration sessionObjects() {
	if (theApp == null) return null;

	return theApp.sessionObjects();
    }

    /**
     * Set an object in the application area, associated with the given key
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public Object setApplObject(String nm, Object ob) {
	// With no SaApp nothing is stored and null comes back. That is the same value given for "no
	// previous entry", so a null result does not confirm the object was stored.
	if (theApp == null) return null;

	return theApp.setApplObject(nm, ob);
    }

    /**
     * Set an object in the application area, associated with the given key
     * and class.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public
	Object setApplObjectByClass(Class className, String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setApplObjectByClass(className, nm, ob);
    }

    /**
     * Set an object in the application area, associated with the given key
     * and class name.
     */
    synchronized public
	Object setApplObjectByClassName(String nm, Object ob) {
	// This two-argument overload takes no class name. It forwards to SaApp's two-argument
	// setApplObjectByClassName, not to the three-argument form below.
	if (theApp == null) return null;

	return theApp.setApplObjectByClassName(nm, ob);
    }

    /**
     * Set an object in the application area, associated with the given key
     * and class name.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public
	Object setApplObjectByClassName(String className, String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setApplObjectByClassName(className, nm, ob);
    }

    /**
     * Set the level for the browser's dynamic capability
     *
     * @param lev		level of the browser's dynamic level
     */
    public void setBrowserDynLevel(int lev) { 
	// With no SaApp the level is dropped, and getBrowserDynLevel keeps returning -1.
	if (theApp == null) return;

	theApp.setBrowserDynLevel(lev); 
    }

    /**
     * Set the level for the browser's html capability
     *
     * @param lev		level of the browser's html level
     */
    public void setBrowserHtmlLevel(int lev) { 
	if (theApp == null) return;

	theApp.setBrowserHtmlLevel(lev); 
    }

    /**
     * Set the level for the browser's java capability
     *
     * @param lev		level of the browser's java level
     */
    public void setBrowserJavaLevel(int lev) { 
	if (theApp == null) return;

	theApp.setBrowserJavaLevel(lev); 
    }

    /**
     * Set the level for the browser's Java Script capability
     *
     * @param lev		level of the browser's js level
     */
    public void setBrowserJsLevel(int lev) { 
	if (theApp == null) return;

	theApp.setBrowserJsLevel(lev); 
    }

    /**
     * Set the level for the browser's type
     *
     * @param lev		IE, NETSCAPE, or HOTJAVA
     */
    public void setBrowserType(int lev) { 
	// lev is passed on unchecked. Values outside IE through NOT_KNOWN reach SaApp exactly as
	// given.
	if (theApp == null) return;

	theApp.setBrowserType(lev); 
    }

    /**
     * Set the level for the browser's VBScript capability
     *
     * @param lev		level of the browser's vbs version
     */
    public void setBrowserVbsLevel(int lev) { 
	if (theApp == null) return;

	theApp.setBrowserVbsLevel(lev); 
    }

    /**
     * Set the level for the browser's major version number
     *
     * @param lev		level of the browser's version #
     */
    public void setBrowserVersion(int lev) { 
	if (theApp == null) return;

	theApp.setBrowserVersion(lev); 
    }

    /**
     * Set the level for the client browser's platform
     *
     * @param lev		level of the client browser's platform
     */
    public void setClientPlatform(int lev) { 
	if (theApp == null) return;

	theApp.setClientPlatform(lev); 
    }

    /**
     * Set an object in the global area, associated with the given key
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public static Object setGlobalObject(String nm, Object ob) {

	// Global values can be set with no SaApp attached, unlike session, temp and application
	// values, which are dropped in that case.
	return SaAppData.setGlobalObject(nm, ob);
    }

    /**
     * Set an object in the global area, associated with the given key
     * and class.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public static
	Object setGlobalObjectByClass(Class className, String nm, Object ob) {
	return SaAppData.setGlobalObjectByClass(className, nm, ob);
    }

    /**
     * Set an object in the global area, associated with the given key
     * and class name.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public static
	Object setGlobalObjectByClassName(String className, String nm,
	Object ob) {
	return SaAppData.setGlobalObjectByClassName(className, nm, ob);
    }

    /**
     * Set an object in the global area, associated with the given key
     * and class name.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public static
	Object setGlobalObjectByItsClassName(String nm, Object ob) {
	// Static and independent of theApp, unlike setSessionObjectByItsClassName and
	// setTempObjectByItsClassName, which return null and store nothing when no SaApp is set.
	return SaAppData.setGlobalObjectByItsClassName(nm, ob);
    }

    /**
     * Set an object in the session area, associated with the given key
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public Object setSessionObject(String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setSessionObject(nm, ob);
    }

    /**
     * Set an object in the session area, associated with the given key
     * and class.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public
	Object setSessionObjectByClass(Class className, String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setSessionObjectByClass(className, nm, ob);
    }

    /**
     * Set an object in the session area, associated with the given key
     * and class name.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public
	Object setSessionObjectByClassName(String className, String nm, 
	Object ob) {
	if (theApp == null) return null;

	return theApp.setSessionObjectByClassName(className, nm, ob);
    }

    /**
     * Set an object in the session area, associated with the given key
     * and class name.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public
	Object setSessionObjectByItsClassName(String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setSessionObjectByItsClassName(nm, ob);
    }

    /**
     * Set an object in the temp area, associated with the given key
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public Object setTempObject(String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setTempObject(nm, ob);
    }

    /**
     * Set an object in the temp area, associated with the given key
     * and class.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public
	Object setTempObjectByClass(Class className, String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setTempObjectByClass(className, nm, ob);
    }

    /**
     * Set an object in the temp area, associated with the given key
     * and class name.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public
	Object setTempObjectByClassName(String className, String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setTempObjectByClassName(className, nm, ob);
    }

    /**
     * Set an object in the temp area, associated with the given key
     * and class name.
     *
     * @return the object that the given key was previously associated with,
     *		if any
     */
    synchronized public
	Object setTempObjectByItsClassName(String nm, Object ob) {
	if (theApp == null) return null;

	return theApp.setTempObjectByItsClassName(nm, ob);
    }

    /**
     * Set the zone 
     *
     * @param lev		zone
     */
    public void setZone(int lev) { 
	// lev is not checked against INTERNET through INTRANET before it is forwarded.
	if (theApp == null) return;

	theApp.setZone(lev); 
    }

    /**
     * Store a callback object in the application storage
     *
     * @param nm	name of callback for stored request data
     *		to be stored under
     * @return		old callback for this name if there was one
     */
    synchronized public SaCbs storeApplCbs(String nm, SaCbs cbs) {
	if (theApp == null) return null;

	return theApp.storeApplCbs(nm, cbs);
    }

    /**
     * Store a request object at the application level
     *
     * @param nm	name of request for stored request data
     *		to be stored under
     * @return		old request for this name if there was one
     */
    synchronized public SaRequest storeApplRequest(String nm, SaRequest req) {
	if (theApp == null) return null;

	return theApp.storeApplRequest(nm, req);
    }

    /**
     * Store a callback object in the global storage
     *
     * @param nm	name of callback for stored request data
     *		to be stored under
     * @return		old callback for this name if there was one
     */
    synchronized public SaCbs storeGlobalCbs(String nm, SaCbs cbs) {
	// With no SaApp this stores nothing and returns null. That result is the same as a store that
	// had no earlier callback to replace, so null does not confirm the store happened.
	if (theApp == null) return null;

	return theApp.storeGlobalCbs(nm, cbs);
    }

    /**
     * Store a request object at the global level
     *
     * @param nm	name of request for stored request data
     *		to be stored under
     * @return		old request for this name if there was one
     */
    synchronized public SaRequest storeGlobalRequest(String nm, SaRequest req) {
	// With no SaApp nothing is stored and null is returned, so null alone does not show that the
	// request was kept.
	if (theApp == null) return null;

	return theApp.storeGlobalRequest(nm, req);
    }

    /**
     * Store a callback object in the session storage
     *
     * @param nm	name of callback for stored request data
     *		to be stored under
     * @return		old callback for this name if there was one
     */
    synchronized public SaCbs storeSessionCbs(String nm, SaCbs cbs) {
	if (theApp == null) return null;

	return theApp.storeSessionCbs(nm, cbs);
    }

    /**
     * Store a request object at the session level
     *
     * @param nm	name of request for stored request data
     *		to be stored under
     * @return		old request for this name if there was one
     */
    synchronized public SaRequest storeSessionRequest(String nm,
      SaRequest req) {
	if (theApp == null) return null;

	return theApp.storeSessionRequest(nm, req);
    }

    /**
     * Store a callback object in the temp storage
     *
     * @param nm	name of callback for stored request data
     *		to be stored under
     * @return		old callback for this name if there was one
     */
    synchronized public SaCbs storeTempCbs(String nm, SaCbs cbs) {
	if (theApp == null) return null;

	return theApp.storeTempCbs(nm, cbs);
    }

    /**
     * Store a request object at the temp level
     *
     * @param nm	name of request for stored request data
     *		to be stored under
     * @return		old request for this name if there was one
     */
    synchronized public SaRequest storeTempRequest(String nm, SaRequest req) {
	if (theApp == null) return null;

	return theApp.storeTempRequest(nm, req);
    }

    /**
     * Returns an enumeration of all the keys for temp variables
     */
    synchronized public Enumeration tempKeys() {
	// The lock covers only the call; iterating over the returned Enumeration is not guarded by it.
	if (theApp == null) return null;

	return theApp.tempKeys();
    }

    /**
     * Returns an enumeration of all the objects stored in the temp area
     */
    synchronized public Enumeration tempObjects() {
	if (theApp == null) return null;

	return theApp.tempObjects();
    }
}
