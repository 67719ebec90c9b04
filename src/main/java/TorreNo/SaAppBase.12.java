package TorreNo;

import com.tellabex.perfmon.IPMCon;
import com.tellabex.perfmon.IPMManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Class that all other Sa classes will extend.
// It has all the features to fill in the beginning of the source
// with the new variables for applications
public class SaAppBase extends SaAppData implements SaIOutPut {

	// counter shared by all instances, used to hand out random start values
	static public SaCountId m_stateIdCounter =
		new SaCountId(); 

	
	/**
	 * 2400000 ms is 40 minutes; shared by every instance and changed only through
	 * setStatePurgeTime.
	 */
	protected static long STATE_PURGE_PERIOD = 2400000L;

	
	/**
	 * -1 means no port was set; setStateServerPort only stores 1 to 65535.
	 */
	protected int m_statePort = -1;

	// this flag is set whenever the state server name is changed
	protected boolean m_stateServerNameChanged = false;


	/** keep a counter to provide a unique id for taking on
		page unit ids.
	*/
	protected long m_lastUniqueId = -1;

	protected boolean m_dontPrintErrorsUntilNormalPrint = false;

	
	/** when using a state server, the variable will hold onto all
		the client's state for the current session.
	*/
	protected SaCachedState m_cachedState = null;


	// this flag is for transaction state changes.
	//  by default, state is to be changed normally.
	//  but during a transaction, we set it so it's not changed.
	protected boolean m_dontCommitStateChanges = false;

	/**
	 * Must be true before setDontCommitStateChanges has any effect.
	 */
	protected boolean m_useTransactionalState = false;

    // temporary copy of encoded state
    protected String m_encTempString = null;

	// temporary copy of regular state
	protected String m_stateTempString = null;

	// buffer for output
	protected StringBuffer m_outputBuffer = null;

	protected IPMManager m_pmMgr = null;
	protected IPMCon m_pmCon = null;


	// objects stored in the state, serialized when the state is checked for changes
	protected Hashtable m_stateObjects  = null;


	// objects transferred with the state server
	// caller must determine that these are actually being used
	protected Object m_inputObject = null;
	protected Object m_outputObject = null;

	// whether cookies carry a path
	protected boolean m_useCookiePath=true;

	// extra information added to the cookie
	protected String m_extraCookieInfo=null;

	// If we set this flag true, we will print errors when
	//   we find a directory or file name does not match the
	//   case specified in the code.
	protected boolean m_printFileCaseMismatch = false;
	// have we determine if we were supposed to print this mismatch?
	protected boolean m_printFileCaseMismatchSet = true;



	// status code for the web server, -1 when unset
	protected int m_webServerStatus = -1;





	// when true, state objects are not serialized into the state
	//  when checking for state changes
	protected boolean m_transactStateObjects = false;


	/** should we print warnings to help ease the transition
		to case preserving files.
	*/ 
	public boolean getPrintFileCaseMismatch() {
		// check and see if we have picked up this setting
		if ( m_printFileCaseMismatchSet ) {
			// Once the flag is marked as set, the stored value wins over the application option
			// and the config file.
			return m_printFileCaseMismatch;
		}
		// application option
		String val = getAppOpt("reportWrongCaseFileName");
		// Only "true", in any case, turns it on; other values fall through to the next source.
		if ( val != null ) {
			if ( val.equalsIgnoreCase("true") ) {
				return true;
			}
		}
		

		// check the general config file for default
		val = SaGetConfig().getString( "JSP" , "reportWrongCaseFileName" , null );
		// The config default is read only when the application option did not turn it on.
		if ( val != null ) {
			if ( val.equalsIgnoreCase("true") ) {
				return true;
			}
		}
		return m_printFileCaseMismatch;
	}

	/** the quality of service stored in the internal state
		variable "qos", or 0 if it is missing or not a number
	*/


	public int getQualityOfService() {
		String s = SaGetInternalStateVar("qos")	;
		int i = 0;

		try {
			// A missing variable reaches parseInt as null, which throws NumberFormatException, so
			// it also yields 0.
			i = Integer.parseInt(s);
		}
		catch (NumberFormatException e ) {
			// we let the default value of
			//   0 through
			return ( 0 );

		}

		
		return ( i );
	}


	
	synchronized public static int getRandomMod()  {
		int next;
		// Rebuilt here if the static counter was cleared; the method is synchronized on the class,
		// like getRandomStartMod.
		if ( m_stateIdCounter == null ) {
			m_stateIdCounter = new SaCountId();
		}

		// let's skip the value 1000000
		m_stateIdCounter.setSkipValues(-1,1000000);
		next =  m_stateIdCounter.getNextId();
		if ( next < 0 ) {
			next  = -next;
		}
		return ( next );
	}



	// this value is retrieved from the m_stateIdCounter
	//    and is static.
	// we need to retrieve a value in which to start
	//   some counters
	static protected int m_startRandom = -1;

	/**	
		Returns a positive random start value, chosen once
		and then kept for all later calls.
	*/
	synchronized public static int getRandomStartMod() {
		
		// return the random number we already
		//   choose if we have one
		if ( m_startRandom != -1 ) {
			// -1 marks that no value was chosen yet; resetAll does not clear this static value.
			return ( m_startRandom );
		}
		
		
		
		// Only the first caller picks the value; the class lock keeps two callers from both
		// picking one.
		m_startRandom = SaAppBase.getRandomMod();
		if ( m_startRandom < 0 ) {
			m_startRandom = - m_startRandom;
		}
		return ( m_startRandom );
	}


	

	/** Enable or disable whether you will use session affinity for state
		servers, default is on.
		
	    @see setUseMultiStateServers
	*/
	// by default, we will have server affinity enabled
	protected boolean m_serverAffinityForState = true;


	// have we set the affinity for the port
	protected boolean m_serverAffinityByPort = true;	

	public boolean getServerAffinityForState() {
		return ( m_serverAffinityForState );
	}


	/** The class name for the state storage class.
	*/

	public String getStateClassName() {
		return (m_stateClassName);
	}
	/** Get the period that we check for timed
		out sessions.
	*/
	synchronized public static long getStatePurgeTime() {
		return ( STATE_PURGE_PERIOD );
	}

	/** tells us whether someone had set the state server name
	*/
		

	public boolean getStateServerNameChanged() {
		return  m_stateServerNameChanged; 
	}

	public int getStateServerPort() {
		return ( m_statePort );
	}

	public int getStateServerType() {
		return ( theServerSideState );
	}

	/** the String keys of a hashtable as an array,
		null for a null table
	*/
	public static String[] getStringArrayFromHashtableKeys( Hashtable tb ) {
		if ( tb == null ) {
			return ( null );
		}
		int size = tb.size();
		String[] nms = new String[size];
		Enumeration keys = tb.keys();
		int count = 0;
		while ( keys.hasMoreElements() ) {
			// count advances for every key, so a non-String key leaves a null slot at its position
			// and the array length always equals the table size.
			count++;
			Object ob = keys.nextElement();
			if ( ob != null && ob instanceof String ) {
				String name = (String)ob;
				// Keys are placed in enumeration order, which a Hashtable does not fix.
				nms[count - 1] = name;
			}
		}
		return ( nms );
	}

	public boolean getTimeoutBrowserState() {
		return ( m_timeoutBrowserState );
	}

	public boolean getTransactStateObjects() {
		return ( m_transactStateObjects );
	}

	public boolean getUseCookiePath() {
		return ( m_useCookiePath );
	}

	synchronized public boolean getUseMultiStateServers() {
		return ( m_useMultipleStateServers );
	}

	public boolean getUseTransactionalState() {
		return ( m_useTransactionalState );
	}

	public int getWebServerStatus() {
		return ( m_webServerStatus );
	}

	/** name of the state server
	*/
	protected String m_stateServerNameString;

	protected boolean m_useMultipleStateServers;

	protected String m_currentStateServer;

	protected boolean m_keepStateServerConnectionOpen = false;

	protected boolean m_keepStateServerPool = false;

	protected boolean m_dontInvalidateStateID = false;

	protected String m_stateClassName = null;

	protected boolean m_stateCachePurged = false;
		



  

  
	/** sets up the cart and cleans the connections for a client
	*/
	public boolean handleClient() {
		SaCartInit();
		SaCleanConnections();
		return ( true );
	}

	
	/**
		Did the internal state change in the previous page.
		
		Used by state/application servers to determine whether
		they need to write out state info,
		or could have used the old state 	
	*/
	
	public boolean hasStateChanged() {
		// With a server-side state of 0 the stored objects are still copied into the state, but a
		// change is reported whatever the comparison finds.
		if ( theServerSideState == 0 ) {
			// serialize the stored objects into the state
			//  but always report a change
			if ( ! getTransactStateObjects() ) {
				if ( m_stateObjects != null ) {
					boolean change = hasStateObjectsChangedAndSerialize();
					if ( change ) {
						m_stateChange = true;
					}
				}
			}

			return true;
		}
		else {
			// we are storing objects
			//  write out the stored objects to the state
			if ( ! getTransactStateObjects() ) {
				// During a transaction the objects stay in m_stateObjects unserialized, because
				// serializing clears that table.
				if ( ! m_dontCommitStateChanges ) {
					if ( m_stateObjects != null ) {
						boolean change = hasStateObjectsChangedAndSerialize();
						// we changed.  write it out now!
						if ( change ) {
							m_stateChange = true;
							return true;
						}
					}
				}
			}
		
			if( m_stateChange == true  && !m_dontCommitStateChanges ) {
				return true;
			}
			// state  on client has changed
			if ( m_encStateChange && !m_dontCommitStateChanges ) {
				return true;
			}
			// the state server information changed
			if ( m_stateServerNameChanged ) {
				return true;
			}
			// we purged our cache
			if ( m_stateCachePurged && !m_dontCommitStateChanges ) {
				return true;
			}
			if ( m_dontCommitStateChanges ) {
				return false;
			}
			// no information here
			return false;
		}
	} //  end method hasStateChanged



	/**
		@returns  if the serialized state changed
	
	*/		
	public boolean hasStateObjectsChangedAndSerialize() {
		boolean changed = false; 
		Enumeration enumeration = null;
		Object obj = null;
		String nm  = null;
		String val = null;
		String serialized = null;

		if ( getTransactStateObjects() ) {
			return false;
		}
		if ( m_stateObjects == null ) {
			return false;
		}
		
		enumeration = m_stateObjects.keys();
		while ( enumeration.hasMoreElements() ) {
			obj = enumeration.nextElement();
			if(obj == null ){
			}
			else if ( obj instanceof String ) {
				nm = (String)obj;
				obj = m_stateObjects.get(nm);
				if ( obj != null ) {
					// serialize it to a string, skip objects that fail
					try {
						serialized = SaSerialUtils.SaGetObjectToString(obj);
					} catch ( Throwable thr ) {
						// An object that fails to serialize is skipped and its old state value is
						// left as it was.
						continue;
					}
					if ( serialized != null ) {
						// normal non-secure state
						val = SaGetStateVar(nm);
						// no existing value, add in this one
						if ( val == null ) {
							changed = true;
							if ( theState == null ) {
                 				theState = new Hashtable();
							}
              				theState.put( nm , serialized );
						}
						// does the new value not match the old?
						else if ( ! val.equals(serialized) ) {
							changed = true;
							if ( theState == null ) {
                 				theState = new Hashtable();
							}
              				theState.put( nm , serialized );
						}
					}
				} // object is valid
			}
		} //  end while

		// The table is dropped after one pass, so each stored object is serialized once; later
		// calls return false until new objects are stored.
		m_stateObjects = null;

		return ( changed );
	}



	/** given the information cookie in a state server enabled site,
		check to see if it looks like it has the correct
		host and portnumber for state storage
	*/
	public static boolean isClientSessionIDValid( String httpBluestone , 
		String httpCookie , String appName ) {

		// we aren't passing in the internal information
		//  so we cant' run this check
		if ( appName == null ) {
			// Missing input of any kind yields true; only a stale LAT or a host or port mismatch
			// yields false.
			return ( true );
		}
		String cookie = httpCookie;

		if ( cookie == null )  {
			return ( true );
		}
		if ( cookie.length() < 1 ) {
			return ( true );
		}
	
		// look for the delimeter that separates cookies
		//  for this application, and then parse out
		//  the cookie

		int epos;
		String temp;

		
		Hashtable theInternalState = null;
		String oldhst   = null;
		String oldprt   = null;

		Object ob;

		
		// craft the field named we're looking for
		String lookup = new StringBuffer( "SA_" )
		   .append( appName ).append( "=" ).toString();
		// case insensitive search
		int pos = cookie.toLowerCase().indexOf( lookup.toLowerCase() );

		if ( pos >= 0 ) {
			pos += lookup.length();
			epos = cookie.indexOf( ';' , pos );
			if ( epos >= 0 ) {
				temp = cookie.substring( pos , epos );
			}  else {
				temp = cookie.substring( pos );
			}
			// temp should have a encrypted form of
			//  the information we need, let's decypher and parse it
			// though note, that it still has the 'esc' characters
			SaApp app = new  SaApp();
			String value = app.SaDefaultDecrypt(temp ,false );
			
			theInternalState = 
				SaLib.SaNVPListFromStringWithEsc( value , '=' , '~' );
			
			if ( theInternalState == null ) {
				return ( true );
			}
			
			
			Object lob = theInternalState.get("LAT");
			if ( lob != null ) {
				if (lob instanceof String) {
					String LAT = (String)lob;
					
					long lat = 0;
					try {
						lat = Long.parseLong(LAT);
						// maximum age in seconds (1.5 days)
						long maxlat = 129600L;
						long now = System.currentTimeMillis();
						now /= 1000;
						// old url?
						if ( (lat + maxlat) < now ) {
							return ( false );
						}
					} catch (Exception e) {}
				}
			}


			// now see if the state managed from the new
			//  cookie looks like it matches the state
			//  	from the state server info cookie
			ob = theInternalState.get("host");
			if ( ob instanceof String ) {
				oldhst = (String)ob;
			}

			ob = theInternalState.get("port");
			if ( ob instanceof String ) {
				oldprt = (String)ob;
			}
			
			if ( oldhst == null || 
				oldprt == null ) {
				return ( true );
			}
			if ( oldhst.length() < 1 || 
				oldprt.length() < 1 ) {
				return ( true );
			}


			// old hostname and port are valid
			// let's see if they conflict with the
			//  sa_info information
			
			String bhttp = httpBluestone;
			if ( bhttp == null ) {
				// don't have the new cookie, then
				//  just let it slide
				return ( true );
			}
			if ( bhttp.length() < 1 ) {
				// same
				return ( true );
			}

			String hst = null , prt = null;
			// This cookie is plain name=value pairs split by ';', unlike the escaped '~' list
			// decrypted above.
			Hashtable p = SaLib.SaNVPListFromString(bhttp,"=",";");
			if ( p != null ) {
				ob = p.get("host");
				if ( ob instanceof String ) {
					hst = (String) ob;
				}
				ob = p.get("port");
				if ( ob instanceof String ) {
					prt = (String) ob;
				}
			}
			
			if ( hst == null || prt == null ) {
				return ( true );
			}
			if ( hst.length() < 1 || 
				prt.length() < 1 ) {
				return ( true );
			}

			// Port and host must match exactly, case included.
			if ( ! prt.equals(oldprt) ) {
				return ( false );
			}

			// old and new hostnames don't match!!!!
			if ( ! hst.equals(oldhst) ) {
				return ( false );
			}

			return ( true );
		}
		return ( true );
	}


		
	
	protected boolean isLastRow(SaCbs cbs , int row) {
		if ( cbs == null ) {
			return false;
		}

		if ( cbs.getGroups() < 1 ) {
			return false;
		}
		
		int nrows = cbs.SaGetRealNumRows();
		
		// True only when at least one row follows row: with 5 real rows, rows 0 to 3 give true and
		// row 4 gives false.
		if ( (row+1) >= nrows ) {
			return false;
		}
		return true;
	}

	/**
	Any non-empty page name counts as registered.
	*/
	public boolean isPageReg(String pg) {
		if ( pg == null ) {
			return ( false );
		}
		if ( pg.length() < 1 ) {
			return ( false );
		}
		
 		// The names collected by regPage are not consulted here.
 		return ( true );
	}
	

	
	
	/** Whether session affinity is allowed for state servers.
		This function always returns true.
	*/
	public boolean isSessionAffinityAllowed() {
		return ( true );
	}



	/** dynamically load an Sa class object,
		and returns it as an SaApp object,
		or null if it is not one.
	*/
	public static SaApp loadApp(String appname)  {
		Object ob;
		ob =  loadObj(appname);
		if ( ob == null ){
			return ( null );
		}
		
		if ( ob instanceof SaApp ){
			return ( (SaApp) ob );
		}
		else {
			return ( null );
		}
		
	} // loadApp

	
	/** dynamically load an Sa class object
		given the fully qualified class name
	*/

	public static Object loadObj(String obname)  {
		Object ob=null;
		
		if(obname == null) {
			return ( null );
		}
		if ( obname.length() < 1 ) {
			return ( null );
		}
		
		/* use java to dynamically find the right object */
		try {
			Class cl = Class.forName( obname );
			if(cl == null ) {
				SaDebug.log( "SaAppBase.loadObj:  could not create class for " +
					obname);
				return ( null );
			}
			// Needs a public no-argument constructor; every failure is logged the same way and
			// yields null, so callers cannot tell the causes apart.
			ob =  cl.newInstance();
		}
		catch ( ClassNotFoundException e1 ) {
			SaDebug.log( "SaAppBase.loadObj:  could not create class for " +
				obname);
			ob = null;
		}
		catch ( IllegalAccessException e2 ) {
			SaDebug.log( "SaAppBase.loadObj:  could not create class for " +
				obname);
			ob = null;
		}
		catch ( InstantiationException e3  ) {
			SaDebug.log( "SaAppBase.loadObj:  could not create class for " +
				obname);
			ob = null;
		}
		catch ( Exception e4  ) {
			SaDebug.log( "SaAppBase.loadObj:  could not create class for " +
				obname);
			ob = null;
		}

		return (ob);
		
	} // loadObj
	
	/** dynamically load a Page
		by its registered name, first within
		the application's package, then as a fully qualified name.
	*/

	public SaPage loadPage(String pagename)  {
		Object ob = null;
		boolean flag = isPageReg(pagename);
		
		if ( flag == false) {
			return ( null );
		}
		
		
		// This one by default attempts to load
		//   the object from the application's package
		ob =  loadObj(new StringBuffer( String.valueOf( getPackageName() ) ).append(".").append(pagename).toString());
		
		// let's try with fqn now
		if ( ob == null ) {
			ob  =  loadObj(pagename);
		}

		if ( ob == null ) {
			return (null);
		}
		
		if ( ob instanceof SaPage ) {

			// keep a global copy of the page object when classes are locked
			if(m_lockClasses)
			{
				Object value=null;
				value=SaGlobalHolder.getObject(new StringBuffer( String.valueOf( getPackageName() ) ).append(".").append(pagename).toString());
				if(value==null){
					value=loadObj(new StringBuffer( String.valueOf( getPackageName() ) ).append(".").append(pagename).toString());
					SaGlobalHolder.storeObject(new StringBuffer( String.valueOf( getPackageName() ) ).append(".").append(pagename).toString(),
						value);
				}
			}


			return ( (SaPage) ob );
		} else {
			return ( null );
		}
		
	} // loadpage


	 	
	/** whether the cookie needs a path; always true
	*/
	public boolean needsCookiePath() {
		return ( true );
	}


	/** parse an arg list in the case of function implementations.
	*/

	public boolean parseQueryString( String instr) {
		int pos = 0;
		int lastpos;
		int length;
		if ( instr == null ) {
			return ( false );
		}
		// Returns true when there is nothing to split and false once arguments were added; argList
		// is appended to, never cleared.
		if ( ! instr.startsWith("FNC=") ) {
			return ( true );
		}
		// Example: "FNC=a___x___y" gives ARGV1 "FNC=a" and adds "x" and "y" to argList.
		pos = instr.indexOf( "___", pos );
		if ( pos <= 0  ) {
			ARGV1 = instr;
			return ( true );
		}
		ARGV1 = instr.substring(0,pos);
		length = instr.length();


		int argLen = "___".length();
		pos += argLen;

		lastpos = -1;
		for( ; pos > 0 && pos < length; 
				pos +=  argLen  ){
			lastpos = pos;
			pos = instr.indexOf( "___" , pos );
			if ( pos < 0 ) {
				break;
			}
			if (  pos >= length ) {
				break;
			}
			String sub;

			sub = instr.substring ( lastpos , pos  );
			
			if ( sub != null ) {
				if ( argList == null ) {
					argList = new Vector();
				}
				argList.addElement( sub );
			}
		}
	    if ( lastpos > 0 ) {
			String sub = instr.substring ( lastpos);
			if ( sub != null ) {
				if ( argList == null ) {
					argList = new Vector();
				}
				argList.addElement( sub );
			}
		}
		return ( false );
		
	} // parseQueryString

	  
	/** Registers a page name; empty or null names are refused.
	*/
	public boolean regPage(String pg) {
		if ( pg == null ) {
			return ( false );
		}
		if ( pg.length() < 1 ) {
			return ( false );
		}

 		thePages.addElement( pg );
		return ( true );
	}


	/**
		Reset all the per-request settings to their defaults
	*/	


	public void resetAll() {
		
		// the webserver setting only lasts for
		//  one explicit call.
		// then reset back to unsure
		m_webServerStatus = -1;

		m_extraCookieInfo = null;

		m_useCookiePath = true;
				
		m_outputObject = null;
		m_inputObject = null;
		m_transactStateObjects = false;
		m_stateObjects = null;
		

		m_stateServerNameString = null;

		m_useMultipleStateServers = false;

		m_currentStateServer = null;
		m_statePort = -1;
		m_keepStateServerConnectionOpen = false;
		m_keepStateServerPool = false;


		m_dontInvalidateStateID = false;


		// by default, no timeout of the state server
		m_timeoutBrowserState = false;

		m_stateClassName = null;

		m_serverAffinityForState = true;
		m_stateServerNameChanged = false;


		m_serverAffinityByPort = true;	

		m_lastUniqueId = -1;


		m_stateCachePurged = false;
			
		m_dontPrintErrorsUntilNormalPrint = false;

		m_cachedState = null;

		m_dontCommitStateChanges = false;
		
		m_encTempString = null;
		m_stateTempString = null;
		
		m_useTransactionalState = false;

			m_outputBuffer = null;
			
		// Fields of the base class are reset after this class's own.
		super.resetAll();
		
	} // resetAll()

	

	public boolean resetUseStateCache() {
		m_useCachedState = false;
		return ( true );
	}

	

	/** should tell the server to write out the server
		cookie every time
	*/
	public boolean sendServerCookieAlways() {
		return ( true );
	}


	/** print text, through the servlet print stream when there is one
	*/

	public boolean servletSaPrint(String str) {
		boolean result ;
		if ( !( m_out instanceof  SaPrintStreamExt) ) {
			result = SaPrint (str);
		}
		// in this branch, we're using a servlet
		else {
			result = servletSaPrint (str ,false );
		}
		return ( result );
	} //servletSaPrint



	// if this is a plain printstream
	//  then we just print the text with the flush flag.
	// otherwise, when flushing, the headers are written
	//  first if nothing was printed yet
	public boolean servletSaPrint(String str , boolean flush) {
		boolean result ;
		if ( !( m_out instanceof  SaPrintStreamExt) ) {
			result = SaPrint (str,flush );
		}


		// in this branch, we're using a servlet, so we
		//  want to print out the header
		else {

			// Headers are written once, before the first flushed output, and SaDidPrint keeps them
			// from being written again.
			if ( flush ) {
				if ( ! SaGetDidPrint() ) {
					// this just prints out the values
					//  set by the functions
					SaWriteAllHeaders();
					SaDidPrint();
				}
			}
			// call up the tree
			result = ((SaPrintStreamExt)m_out).SaPrint(str,flush);
		}
		return ( result );
	} //servletSaPrint



	

	/** If you're using transactional state, then you can buffer up
		state information without committing it.
		Without transactional state this flag is always false.
	*/
	public void setDontCommitStateChanges( boolean dontCommitStateChanges ){
		// Without transactional state the request is ignored and changes are always committed.
		if ( ! m_useTransactionalState ) {
			m_dontCommitStateChanges = false;
			return;
		}
		m_dontCommitStateChanges = dontCommitStateChanges;
	}



	
	public void setDontInvalidateStateID(boolean dontInvalidateStateID) {
		m_dontInvalidateStateID = dontInvalidateStateID;
	}

	public void setDontPrintErrorsUntilNormalPrint( boolean dontPrintErrorsUntilNormalPrint ) {
		m_dontPrintErrorsUntilNormalPrint = dontPrintErrorsUntilNormalPrint;
	}


	public void setExtraCookieInfo(String extraCookieInfo) {
		m_extraCookieInfo = extraCookieInfo;
	}
	
	public void setInputObject( Object ob ) {
		m_inputObject = ob;
	}



	
	/** whether to keep the connection to the state server open
		@see setKeepStateServerPool 
	*/
	synchronized public void setKeepStateServerConnectionOpen(boolean keepOpen) {
		m_keepStateServerConnectionOpen = keepOpen;
	}

	/** Should the state server keep a pool of connections
	*/
	synchronized public void setKeepStateServerPool(boolean keepPool) {
		m_keepStateServerPool = keepPool;
	}
	

	
	/** set the buffer that output is collected in
	*/

	public void setOutputBuffer( StringBuffer outputBuffer) {
		m_outputBuffer = outputBuffer;
	}
	
	public void setOutputObject( Object ob ) {
		m_outputObject = ob;
	}


	public void setPMCon( IPMCon pmCon ) {
		m_pmCon = pmCon;
	}

	public void setPMManager( IPMManager pmMgr ) {
		m_pmMgr = pmMgr;
	}

	public void setPrintFileCaseMismatch( boolean printFileCaseMismatch ) {
		m_printFileCaseMismatchSet = true;
		m_printFileCaseMismatch = printFileCaseMismatch;
	}


	/** Sets the quality of service for the client session,
		and removes the host, port and client id information.
	*/

	public void setQualityOfService( int QOS ) {

		SaSetInternalStateVar("qos",String.valueOf(QOS));

		// The host and port entries go with the old quality of service.
		SaDeleteInternalStateVar("host");
		SaDeleteInternalStateVar("port");


		
		// for good measure, remove the 
		//  clientid value, since it's
		//  likely to be bogus
		SaDeleteEncInternalStateVar("CLIENTID");
		
	}// setQualityOfService


	// this function can turn on/off state affinity
	public void setServerAffinityForState(boolean serverAffinityForState) {
		m_serverAffinityForState = serverAffinityForState;
	}
	
	public void setStateClassName( String stateClassName ) { 
		m_stateClassName = stateClassName;
	}
	


	/** sets the purge period, given in seconds.
	*/
	synchronized public static void setStatePurgeTime(int sec) {
		// never purge sooner than 20 minutes
		if ( sec < 1200 ) {
			// Example: 600 seconds becomes 1200000 ms, while 3600 seconds becomes 3600000 ms.
			STATE_PURGE_PERIOD = 1200*1000;
		}
		else {
			STATE_PURGE_PERIOD = sec * 1000;
		}

	}

	protected boolean m_timeoutBrowserState = false;


	public void setStateServerNameChanged(boolean stateServerNameChanged) {
		m_stateServerNameChanged = stateServerNameChanged;
	}

	public void setStateServerPort(int port) {
		// ignore ports outside 1..65535
		if ( port < 1 ) {
			// A rejected port leaves the previous value in place, -1 if none was set.
			return;
		}
		if ( port >= 65536 ) {
			return;
		}
		
		m_statePort = port;
	}

	public void setTimeoutBrowserState( boolean timeoutBrowserState ) {
		m_timeoutBrowserState = timeoutBrowserState;
	}

	

	/** when set, state objects are not serialized into the state
		when checking for state changes
	*/
	public void setTransactStateObjects( boolean transactStateObjects ) {
		m_transactStateObjects = transactStateObjects;
	}	




	/** whether cookies carry a path */
	public void setUseCookiePath(boolean useCookiePath) {
		m_useCookiePath = useCookiePath;
	}

	/** is the user using multiple state servers to store
		incoming client state.
	    @see setServerAffinityForState
	*/

	synchronized public void setUseMultiStateServers( boolean useMulti ) {
		m_useMultipleStateServers = useMulti;
	}

	/** whether to use transactional state
	*/
	public void setUseTransactionalState( boolean useTransactionalState ) {
		m_useTransactionalState = useTransactionalState;
	}

	public void setWebServerStatus( int webServerStatus ) {
		m_webServerStatus =  webServerStatus;
	}



	/** we use this routine to set the application name
	*/
	public boolean setupAppName() {
		String aname = SaLib.SaGetAppNameFromApp ( ( SaApp ) this );
		this.SaSetAppName( aname );
		this.SaSetRealAppName( aname );
		return ( true );
	}

} // end class SaAppBase
