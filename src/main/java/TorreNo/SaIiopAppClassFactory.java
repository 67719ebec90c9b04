/*
 * Runs application requests that arrive outside a servlet container, such as over IIOP. Each
 * request is parsed into an environment table, an application instance is found or created, and
 * the instance's output is collected. All state is static and shared: the configuration, session
 * monitor, state information, client context and UBS object are set by setters or setSharedMembers
 * and read on every request. doRequest, doRequest2 and doRequestExt get the single factory
 * instance and create the session monitor and state information on first use. They then call
 * handleRequest2 or handleRequestExt, where a session id selects a stored instance, or else a new
 * instance is loaded and stored when affinity is on.
 */
package TorreNo;

import Sa.SaClientApp;
import TorreNo.servlet.SaServletUtils;

import java.net.InetAddress;
import java.net.URL;

/**
 * Static request factory for containers, such as CORBA/IIOP, that don't use
 * servlets to process requests.
 */
public class SaIiopAppClassFactory
{
	/**
	 * Raw command line kept by setArgs and returned by getArgs.
	 */
	protected static String [] m_args;
	/**
	 * Cached host:port string, set by setArgs or SaSetHostPortString, or built on the first
	 * SaGetHostPortString call otherwise.
	 */
	protected static String m_hostPort;
	/**
	 * Single factory instance created lazily by getCF; request handling runs on it while every
	 * other field is static.
	 */
	protected static SaIiopAppClassFactory m_cf;
	/**
	 * Default configuration file name returned by getCFileName; setConfig loads whatever filename
	 * it is given instead.
	 */
	protected static String m_cfilename="D:\\sapphire\\config\\sajava.ini";
	/**
	 * Counts getCount calls; the value getCount returns comes from the session monitor, not from
	 * this counter.
	 */
	protected static int m_count = 0;
	protected static SaStateInformation m_state = null;	
	/**
	 * Holds stored application instances by session id: attach assigns an id and lookup finds the
	 * instance again.
	 */
	protected static SaSessionMonitor m_sessions = null;	
	/**
	 * Loaded configuration; setConfig and setSharedMembers only accept one that has loaded, and
	 * setConfig keeps the first.
	 */
	protected static SaProfile m_config = null;
	protected static SaSessionTimeout m_sessionTimeout = null;
	protected static SaStateTimeout m_stateTimeout = null;
	protected static SaServerMonitor m_monitor = null;
	// this is the configuation time
	protected static long m_whenRead;
	// this is the last time the config was checked
	protected static long m_lastTime;
	/**
	 * Set to the load time by setConfig and by the first setSharedMembers call that supplies a
	 * configuration.
	 */
	protected static long m_lastChecked;
	public static String CONFIG = new String("saconfig");
	/**
	 * Milliseconds, compared in checkConfig against the time elapsed since m_lastChecked.
	 */
	public static int m_checkTime = 120000; // 2 minutes
	protected static	String m_iiopName;
	/**
	 * Handed to every app through setClientContext just before processRequest.
	 */
	protected static Object m_clientContext;
	protected static Object m_iiopObject;
	/**
	 * Port number from the "port" command-line argument; stays 0 when that argument is missing or
	 * not a number.
	 */
	protected static int m_asPort = 0;
	/**
	 * Supplies the profile used by handleRequest2 and the context for the session-affinity lookup.
	 */
	protected static SaUbs m_ubs = null;



	/**
	 * Get a host and port string which might be something like localhost:80 The string won't include any slashes.
	 * @return String, the host:port string
	 */
	public static synchronized String SaGetHostPortString()
	{
		// Once a value is cached it is returned unchanged, so setArgs or SaSetHostPortString take
		// precedence when they are called first.
		if (m_hostPort != null)
		{
			return m_hostPort;
		}
		String host = "";
		String port = "80";
		try
		{	
			if (host == null) host = InetAddress.getLocalHost().getHostName();
		}
		catch (java.lang.Exception e)
		{
			if (host == null) host = "localhost";
		}
		// The built string is cached, so this path runs at most once unless m_hostPort is reset to
		// null.
		m_hostPort = new StringBuffer(host).append(":").append(port).toString();
		return m_hostPort;
	}



	/**
	 * SaGetSessionId : try to get an existing session id from a cookie
	 * @param cook, the cookie
	 * @param appname, the name of the application without 'Start'
	 * @return int, the session id or 0 if none was to be found
	 */
	public static int SaGetSessionId(String cook, String appname)
	{
		SaHashtable cookieTable;
		SaHashtable encTable;
		int sessionId = 0;

		cookieTable = new SaHashtable();
		encTable = new SaHashtable();

		/* short cut for no existing cookie. */
		if (cook == null) return (sessionId);
		// The cookie is split on ';' into name=value pairs, and the entry named SA_ plus the
		// application name is taken; appname Shop looks up SA_Shop.
		cookieTable.load(cook, ';', '=');
		String encStr = (String)cookieTable.get (new StringBuffer("SA_").append(appname).toString());
		if (encStr == null) 
			return sessionId;

		// The entry is passed through C.SaDefaultDecrypt, and the result is split on '~' into
		// name=value pairs from which CLIENTID is read.
		encStr = C.SaDefaultDecrypt(encStr);
		encTable.load(encStr, '~', '=');
		String sessionStr = (String)encTable.get ("CLIENTID");
		if (sessionStr == null) return sessionId;
		try
		{
			// Any failure (no cookie, no entry, no CLIENTID, or a value that is not an integer)
			// leaves 0, which callers treat as no session; a CLIENTID of "12" gives 12.
			sessionId = Integer.parseInt(sessionStr);
			if (sessionId != 0) 
				return sessionId;
		}
		catch (NumberFormatException e)
		{
			sessionId = 0;
		}
		return sessionId;
	}

	/**
	 * SaIsDynamic: check whether dynamic classes are turned on for an application. The application's
	 * section of the configuration is checked first, then the sapphire section.
	 * @param config, SaProfile the configuration to use to check
	 * @param aname, name of the application
	 * @return boolean, true if dynamicClasses is set to true, false if not
	 */
	public static boolean SaIsDynamic(SaProfile config, String aname)
	{
		boolean threadIt = false;
		if (config != null)
		{
			// The application's own setting wins whenever present, even "false": application false
			// with sapphire true yields false. Only a case-insensitive "true" enables it, and a
			// null config gives false.
			String val = config.getString(aname, "dynamicClasses", null);
			if (val == null)
				val = config.getString("sapphire", "dynamicClasses", null);
			if (
				(val != null) &&
				(val.equalsIgnoreCase("true"))
			   )
			{
				threadIt = true;
			}
		}
		return threadIt;
	}

	/**
	 * Set the host and port string like localhost:80 for this server.
	 * @param str, String the host and port.
	 */
	public static synchronized void SaSetHostPortString(String str)
	{
		// A null argument clears the cache, so the next SaGetHostPortString call rebuilds the
		// string.
		m_hostPort = str;
	}

	/**
	 * Record the time of a configuration check. The configuration is not reread here.
	 * @return int, always 0
	 */
	public static synchronized int checkConfig()
	{
		long now = System.currentTimeMillis();
		// Only m_lastTime is updated; m_lastChecked and the configuration itself are left as they
		// are.
		m_lastTime = now;
		if (now <= (m_lastChecked + m_checkTime))
			return 0;
		return 0;

	}

	/**
	 * check to see if session affinity is turned on. The configuration is checked first, globally
	 * and for the application, then the session id number in the cookie.
	 * @param cook, the cookie to parse or null if no cookie is present
	 * @param appname, the name of the application without 'Start'
	 * @param cname, the name of the class without '.class' this is needed for the cookie check
	 * @param config, the configuration settings.
	 * @return boolean, true if session affinity should be used
	 */
	public static boolean checkSessionAffinity(String cook, String appname, String cname, SaProfile config)
	{
		SaHashtable cookieTable;
		SaHashtable encTable;
		int sessionId = 0;

		cookieTable = new SaHashtable();
		encTable = new SaHashtable();

		// check the value of the config file.
		if (config != null)
		{
			// A global "true" returns at once. Any other global value does not block the
			// application section, so global false with application true still gives true.
			String val = config.getString("sapphire", "affinity", null);
			if (val != null)
			{
				// global value set, honor this
				if (val.equalsIgnoreCase("true")) 
				{
					return true;
				}
			}	
			if (appname != null)
			{
				val = config.getString(appname, "affinity", null);
				if (val != null)
				{
					// application value set, honor this
					if (val.equalsIgnoreCase("true")) 
					{
						return true;
					}
				}	
			}
		}

		// check the value passed in as a cookie
		if (cook == null) return false;
		// if the class can't be loaded we can't do anything
		if (cname == null) return false;

		cookieTable.load(cook, ';', '=');
		String encStr = (String)cookieTable.get (new StringBuffer("SA_").append(appname).toString());
		if (encStr == null) 
			return false;

		encStr = C.SaDefaultDecrypt(encStr);
		encTable.load(encStr, '~', '=');
		String sessionStr = (String)encTable.get ("CLIENTID");
		if (sessionStr == null) return false;
		try
		{
			// CLIENTID=7 gives true; CLIENTID=0 or a non-numeric value falls through to false.
			sessionId = Integer.parseInt(sessionStr);
			if (sessionId != 0) 
				return true;
		}
		catch (NumberFormatException e)
		{
			sessionId = 0;
		}
		return false;
	}


	/**
	 * This convenience method calls doRequest2 without the headers. It is used to allow Sapphie
	 * applications to run under IIOP. 
	 * @param method String the request method
	 * @param headers String the headers as a blob
	 * @param url String the url string is really the path of the Sapphie application
	 * @param args String the simple HTML form post arguments
	 */
	 public static String doRequest(String method, 
						   String headers, 
						   String url, 
						   String args
						   )
	{
		// The request headers are still passed on; only the response headers are left out of the
		// returned string.
		return doRequest2(method, headers, url, args, false);
	}

	/**
	 * Get the shared factory instance, make sure the session monitor and state information
	 * exist, and pass the request to handleRequest2 on that instance.
	 * @param method String the request method
	 * @param headers String the headers as a blob
	 * @param url String the url string is really the path of the Sapphie application
	 * @param args String the simple HTML form post arguments
	 * @param includeResponseHeaders  if true headers will preceed the html out
	 */
	 public static String doRequest2(String method, 
						   String headers, 
						   String url, 
						   String args,
						   boolean includeResponseHeaders
						   )
	{
		// Together with the lazy creation below, this lets the first request work even when
		// setSharedMembers was never called.
		SaIiopAppClassFactory cf = SaIiopAppClassFactory.getCF();
		// check that the session monitor and state information have been created
		// if not create them
		synchronized (cf)
		{
			// Every caller locks the same factory instance, so two first requests cannot each
			// create and initialise their own monitor or state.
			if (m_sessions == null)
			{
				m_sessions = new SaSessionMonitor();
				m_sessions.init();
			}
			if (m_state == null)
			{
				m_state = new SaStateInformation();
				m_state.init();
			}
		}
		// handleRequest2 runs outside the lock, so requests proceed in parallel and only each app
		// instance's processing is serialised.
		return cf.handleRequest2(method, headers, url, args, includeResponseHeaders);
	}

	/**
	 * Get the shared factory instance, make sure the session monitor and state information
	 * exist, and pass the request to handleRequestExt on that instance.
	 * This allows processing of SOAP requests.
	 * The output is returned in element 0, followed by the response headers.
	 * @param method String the request method
	 * @param headers SaHashtable the headers 
	 * @param url String the url string is really the path of the Sapphie application
	 * @param args SaHashtable of HTML inputs or SOAP arguments
	 */
	 public static String[] doRequestExt(String method, 
						   SaHashtable headers, 
						   String url, 
						   SaHashtable args
						   )
	{
		// Same setup as doRequest2, but the result is the array from handleRequestExt, with the
		// body first and then the header lines.
		SaIiopAppClassFactory cf = SaIiopAppClassFactory.getCF();
		// check that the session monitor and state information have been created
		// if not create them
		synchronized (cf)
		{
			if (m_sessions == null)
			{
				m_sessions = new SaSessionMonitor();
				m_sessions.init();
			}
			if (m_state == null)
			{
				m_state = new SaStateInformation();
				m_state.init();
			}
		}
		return cf.handleRequestExt(method, headers, url, args);
	}

	/**
	 * Get a SaApp based on an existing session. If there is no session id or the object that is used for the session id isn't there
	 * we make a new class.
	 * @param cook, String, cookie reported or null if there is none. 
	 * @param appname, String, the name of the class without 'Start'
	 * @param cname, String, the name of the class including 'Start'
	 * @param useAffinity, boolean true if session affinity should be used
	 * @return SaApp, the application instance that matches the cookie information
	 */
	public synchronized static SaApp getAppFromCookie(String cook, String appname, String cname, boolean useAffinity)
	{
		// Every path that cannot find a stored instance falls back to getAppNewAppInstance. The
		// result is null only when a cookie is present but cname is null, or when
		// getAppNewAppInstance itself returns null.
		SaHashtable cookieTable;
		SaHashtable encTable;
		int sessionId = 0;
		SaApp app = null;

		cookieTable = new SaHashtable();
		encTable = new SaHashtable();

		if (cook == null)
			return (getAppNewAppInstance(cname, useAffinity));

		if (cname == null)
			return null;

		cookieTable.load(cook, ';', '=');
		String encStr = (String)cookieTable.get (new StringBuffer("SA_").append(appname).toString());
		if (encStr == null)
			return (getAppNewAppInstance(cname, useAffinity));

		// Same cookie format as in SaGetSessionId: an SA_ plus appname entry, passed through
		// C.SaDefaultDecrypt, then split on '~' to read CLIENTID.
		encStr = C.SaDefaultDecrypt(encStr);
		encTable.load(encStr, '~', '=');
		String sessionStr = (String)encTable.get ("CLIENTID");
		if (sessionStr == null)
			return (getAppNewAppInstance(cname, useAffinity));
		try
		{
			sessionId = Integer.parseInt(sessionStr);
		}
		catch (NumberFormatException e)
		{
			sessionId = 0;
		}
		if (sessionId == 0)
			return (getAppNewAppInstance(cname, useAffinity));
		// a session id that does not pass the validity check gets a new instance
		boolean valid = true;
		valid = SaAppBase.isClientSessionIDValid(null, cook, appname);
		if (!valid)
			return (getAppNewAppInstance(cname, useAffinity));
		// get the session and return
		app = getAppInstanceFromId (cname, sessionId);
		// Null here means either no stored object for the id or one of another class; in both
		// cases a fresh instance is made rather than failing.
		if (app == null) {
			return (getAppNewAppInstance(cname, useAffinity));
		} else return app;
		// getAppFromCookie

	}
		
	/**
	 * Get the application class name from the path info of the request.
	 */
	public static String getAppFromPathInfo(String pinfo)
	{
		// The result is used as the class name that is loaded and compared against stored
		// instances.
		return SaLib.SaGetAppClassNameFromPathInfo (pinfo);
	}
		
	/**
	 * getAppInstanceFromId, get an SaApp object based on a session id number
	 */
	public static synchronized SaApp getAppInstanceFromId (int sid)
	{
		SaApp app;
		Object ob;
		
		// Id 0 means no session, and a missing monitor means nothing was ever stored, so both
		// return null without a lookup.
		if (sid == 0) return null;
		if (m_sessions == null)
			return null;

		app = null;
		ob = m_sessions.lookup(sid);
		if (ob != null)
		{
			// Stored objects that are not SaApp are treated as absent.
			if (ob instanceof SaApp)
			{
				app = (SaApp)ob;
			}
		}
		return app;
		// getAppInstanceFromId
	}

	/**
	 * getAppInstanceFromId, get an SaApp object based on a session id number.
	 * Check the class we get as well. This is just about makeing sure we don't get the wrong app.
	 */
	public static synchronized SaApp getAppInstanceFromId (String cname, int sid)
	{
		SaApp app;
		Object ob;
		Class classDesc;
		
		if (sid == 0) return null;
		if (cname == null) return null;
		if (m_sessions == null)
			return null;

		app = null;
		ob = m_sessions.lookup(sid);
		if (ob != null)
		{
			classDesc = ob.getClass();
			// The comparison uses Class.getName, so cname must be the fully qualified name; a
			// stored pkg.ShopStart compared with cname ShopStart gives null.
			if (!classDesc.getName().equals(cname)) return null;
		}
		// A null lookup result fails this test, so a missing session also gives null.
		if (ob instanceof SaApp)
		{
			app = (SaApp)ob;
		}
		return app;
		// getAppInstanceFromId
	}

	/**
	 * Get the application name from the name of the class
	 * @param pinfo, the name of the application class
	 */
	public static String getAppNameFromClassName(String pinfo)
	{
		return SaLib.SaGetAppNameFromAppClassName(pinfo);
	}


	/**
	 * getAppNewAppInstance, check that we can load the class. Return null if not,
	 * the app if we can. We know that no session id is being used at this point.
	 */
	public static SaApp getAppNewAppInstance(String cname, boolean useAffinity)
	{
		SaApp app;
		int sessid;

		app = null;
		sessid = 0;

		// get the app class
		app = SaAppBase.loadApp(cname);
		
		// The instance is stored in the session monitor only when the caller asks for affinity and
		// the app allows it. Otherwise the app's session id is set to 0 and the instance serves
		// this request only.
		if (useAffinity && app != null && app.isSessionAffinityAllowed())
		{
			// store the app
			sessid = SaIiopAppClassFactory.storeAppInstanceById(app);
		}
		// set a session id
		if (app != null)
			app.SaSetSessionId(sessid);

		return app;
		// getAppNewAppInstance
	}

	/** 
	 * getArgs, this method returns reference to the raw command line.
	 */
	public synchronized static String [] getArgs()
	{
		return m_args;
	}


	/** 
	 * getAsPort, this method returns port number to use if any.
	 */
	public synchronized static int getAsPort()
	{
		return m_asPort;
	}

	/** 
	 * getCF : return the instance of SaIiopAppClassFactory. If no instance exists,
	 * then create a new one.
	 */
	public synchronized static SaIiopAppClassFactory getCF()
	{
		// Synchronised on the class, so concurrent first calls still share one instance.
		if (m_cf == null)
			m_cf = new SaIiopAppClassFactory();
		return m_cf;
	}
	
	/** 
	 * getCFileName.
	 */
	public synchronized static String getCFileName()
	{
		return m_cfilename;
	}

	/** getClientContext.
	 * This method may return null if the the setClientContext method hasn't been called. The object
	 * is passed to each app before it processes a request.
	 */
	public synchronized static Object getClientContext()
	{
		return m_clientContext;
	}

	/** 
	 * getConfig.
	 */
	public synchronized static SaProfile getConfig()
	{
		return m_config;
	}

	/**
	 * Count this call and return the next handle from the session monitor, creating the
	 * monitor if needed.
	 */
	public synchronized static int getCount()
	{
		// The monitor is created here too, so handles can be drawn before any request; m_count
		// only records how many were drawn.
		if (m_sessions == null)
		{
			m_sessions = new SaSessionMonitor();
			m_sessions.init();
		}
		m_count++;
		return m_sessions.nextHandle();
	}

	/** 
	 * getIiopName.
	 */
	public synchronized static String getIiopName()
	{
		return m_iiopName;
	}

	/** getIiopObject.
	 * This method may return null if the the setIiopObject method hasn't been called.
	 */
	public synchronized static Object getIiopObject()
	{
		return m_iiopObject;
	}

	/**
	 * getState : Get the state of objects that allows sessions to coordinate between themselves.
	 */
	public synchronized static SaStateInformation getState()
	{
		return m_state;
	}


	/**
	 * getUbs, returns the SaUbs object if one has been set
	 * @return SaUbs, the last one set.
	 */
	public synchronized static SaUbs getUbs()
	{
		// Null until setUbs is called; handleRequest2 calls getProfile on this value, so setUbs
		// needs to come before requests.
		return m_ubs;
	}


	/**
	 * handleRequest: pass a request to an instance of this class. That instance then processes
	 * this request, and gives you the results
	 * @param method, String the request method
	 * @param headers, String header fields in a blob
	 * @param url, String the url request. might include a query
	 * @param fargs, String the form arguments of a POST
	 * @return String the output or HTML error codes if something happens.
	 */
	public String handleRequest(String method, 
			String headers, 
			String url, 
			String fargs
			)
	{
		// Response headers are left out of the returned string.
		return handleRequest2(method, headers, url, fargs, false);
	}

	/**
	 * handleRequest: pass a request to an instance of this class. That instance then processes
	 * this request, and gives you the results.
	 * @param method, the request method
	 * @param headers, headers as a single blob in a string
	 * @param url, the uri where Sapphie class exists
	 * @param fargs, the form arguments of a POST
	 * @param includeResponseHeaders, if true the headers will be included in the result
	 * @return String the output or HTML error codes if something happens.
	 */
	public String handleRequest2(String method, 
						   String headers, 
						   String url, 
						   String fargs,
						   boolean includeResponseHeaders
						   )
	{
		boolean formPost;
		SaApp app;
		int port;
		int sessid;
		SaHashtable args;
		SaHashtable envs;
		String qstring;
		String refer;
		String pathinfo;
		boolean useAffinity;
		String appname;
		String alias;
		

		// port stays -1 for the whole method and is passed as-is to processRequest; formPost
		// decides whether fargs is parsed.
		formPost = false;
		app = null;
		port = -1;
		sessid = 0;
		args = new SaHashtable();
		envs = new SaHashtable();
		qstring = "";
		refer = "";
		pathinfo = "";
		useAffinity = false;
		appname = null;

		/* the header blob has one name/value pair per row */
		if (headers !=null)
		{
			String [] rows;
			String vstr;
			String [] cols;
			int len;
			int i;
			String nm;
			String vl;
			// Each row of the blob, split on SaClientApp.headSep, is split again on
			// SaClientApp.valSep. Only rows with at least two parts and a non-null name and value
			// go into envs, and any parts after the second are ignored.
			rows = SaLib.parseString(headers, SaClientApp.headSep);
			if (rows != null)
			{
				if (rows.length > 0)
				{
					len = rows.length;
					for (i = 0; i < len; i++)
					{
						vstr = rows[i];
						if (vstr != null)
						{
							cols = SaLib.parseString(vstr, SaClientApp.valSep);
							if (cols != null)
							{
								if (cols.length > 1)
								{
									// we always should get two
									nm = cols[0];
									vl = cols[1];
									if (nm != null)
									{
										if (vl != null)
										{
											envs.put(nm, vl);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Both are read once, so the whole request uses the same configuration and state objects.
		SaProfile config = getConfig();
		SaStateInformation state = getState();

		// step 1: get app instance or session to use
		String pinfo = url;
		// "/apps/ShopStart?FNC=list" gives qstring "FNC=list" and pinfo "/apps/ShopStart". The
		// "?CMD=" marker is checked second, so it wins when both appear.
		int pos = url.indexOf("?FNC=");
		if (pos >= 0)
		{
			qstring = url.substring(pos+1);
			pinfo = url.substring(0, pos);
		}
		pos = url.indexOf("?CMD=");
		if (pos >= 0)
		{
			qstring = url.substring(pos+1);
			pinfo = url.substring(0, pos);
		}

		// pinfo becomes the application class name and appname the name derived from it; alias
		// starts as appname and may be replaced by the UBS lookup.
		pinfo = getAppFromPathInfo (pinfo);
		appname = getAppNameFromClassName (pinfo);
		alias = appname;
		
		// check for a session id sent in the headers.
		// check for a value returned by the server. This always happens
		// on subsequent calls if the prevoius call set it
		Object ob = envs.get("SA_CLIENT_ID");
		// A missing or non-numeric SA_CLIENT_ID leaves sessid at 0, which means a new call.
		if (ob instanceof String)
		{
			String vstr = (String)ob;
			if (vstr != null)
			{
				try
				{
					sessid = Integer.parseInt(vstr);
				}
				catch (java.lang.Exception e)
				{
				}
			}
		}
		if (sessid != 0)
		{
			// check that the session id is valid based on the app
			String hcook = null;
			Object hcob = envs.get("HTTP_COOKIE");
			if (hcob instanceof String)
			{
				hcook = (String)hcob;
			}
			String hblue = null;
			Object hbob = envs.get("HTTP_BLUESTONE");
			if (hbob instanceof String)
			{
				hblue = (String)hbob;
			}
			// The id is kept only if SaAppBase accepts it for this application given the
			// HTTP_BLUESTONE and HTTP_COOKIE values; otherwise the request is treated as new.
			if (!SaAppBase.isClientSessionIDValid (hblue, hcook, appname))
			{
				sessid = 0;
			}
		}
		if (sessid != 0)
		{
			// try to get an app instance if one exists
			app = getAppInstanceFromId (pinfo, sessid);
			// An id with no stored instance of this class also falls back to a new call.
			if (app == null)
			{
				sessid = 0;
			}
		}
		String cstr = null;
		if (sessid == 0)
		{
			// This is a new call
			// use the info from UBS to direct this call if possible
			SaSamUbsContext suc = new SaSamUbsContext();
			// A new call first asks the UBS context for an alias and a session-affinity app. Any
			// exception clears app and is logged, and the block below loads a fresh instance if
			// sessid is still 0.
			suc.init(m_ubs, null);
			try
			{
				alias = suc.getAliasFromPathInfo(url);

				SessionApp sa = suc.getSessionAffinityApp(envs, m_ubs, alias);
				sessid = sa.m_sessionId;
				app = sa.m_app;
			}
			catch (Exception e)
			{
				// reset things
				app = null;
				SaDebug.log("Exception getting session affinity info", e);
			}
		}
		if (sessid == 0)
		{
			// get the app instance and store it if pinfo can be instantiated
			app = SaAppBase.loadApp(pinfo);
			// cstr is always null here, so only the sapphire or application affinity setting can
			// turn affinity on.
			useAffinity = SaIiopAppClassFactory.checkSessionAffinity(cstr, appname, pinfo, config);
			if (useAffinity)
			{
				boolean allowed = true;
				if (app != null)
				{
					allowed = app.isSessionAffinityAllowed();
				}
				// An app that failed to load still reaches here, but storeAppInstanceById returns
				// 0 for a null app.
				if (allowed)
				{
					// store the app
					sessid = SaIiopAppClassFactory.storeAppInstanceById(app);
				}
			}
		}

		// The URL is escaped before it is placed in the error page, so request text is not emitted
		// as markup.
		if (app == null)
		{
			StringBuffer out = new StringBuffer(200);
			out.append("<HTML><HEAD>");
			out.append("<TITLE>Error : Not Found</TITLE>");
			out.append("</HEAD><BODY>");
			out.append(new StringBuffer("<H3>ERROR : Can't find application class : ").append(SaServletUtils.escapeStringForHtml(url)).toString());
			out.append("</H3></BODY></HTML>");
			return (out.toString());
		}
		// run request for app
		try
		{
			// A path with no scheme or host makes URL throw, giving port 80 and an empty name. A
			// full URL with no port gives getPort -1, so SERVER_PORT becomes "-1".
			URL uparse = new URL(url);
			envs.put("SERVER_PORT",String.valueOf(uparse.getPort()));
			envs.put("SERVER_NAME",uparse.getHost());
		}
		catch (Exception e)
		{
			envs.put("SERVER_PORT","80");
			envs.put("SERVER_NAME","");
		}
	
		SaIiopAppCFOut output = new SaIiopAppCFOut();

		if (method == null)
			method = "";
		if (fargs == null)
			fargs = "";
		envs.put("REQUEST_METHOD", method);
		envs.put("QUERY_STRING", qstring);
		// The length counts characters of the form string; "a=1&b=2" gives 7.
		envs.put("CONTENT_LENGTH", String.valueOf(fargs.length()));
		envs.put("SERVER_PROTOCOL", "HTTP/1.0");
		envs.put("CONTENT_TYPE", "text/html");
		if ("POST".equalsIgnoreCase(method))
		{
			formPost = true;
		}

		// Only POST bodies are parsed into args; for other methods args stays empty and the app
		// sees the data only through QUERY_STRING.
		if (formPost)
		{
			if (fargs != null)
			{
				// non-RFC 1867 flat-form-encoding
				args.loadHtmlArgs(fargs);
			}
		}

		// Requests that share a stored instance through the same session id are processed one at a
		// time.
		synchronized (app)
		{
			app.SaSetAppName(alias);
			app.setClientContext (getClientContext());
			// The profile comes from the UBS object for the alias, not from the shared
			// configuration read above.
			app.processRequest (output, 
					envs, 
					args, 
					getUbs().getProfile (alias),
					state, 
					sessid, 
					port);
			// end synchronized 
		}

		StringBuffer b;
		// With headers included, the result is the header text, a newline, then the body;
		// otherwise it is just the body.
		if (includeResponseHeaders)
		{
			b = output.getHeaders();
			b.append("\n");
			b.append(output.getOutput().toString());
		}
		else
		{
			b = output.getOutput();
		}
		if (b == null) return ("");

		StringBuffer out = null;
		output = null;
		app = null;

		// Garbage collection is requested after the request only when dynamicClasses is true for
		// this application or, failing that, in the sapphire section.
		boolean doDyn = this.SaIsDynamic(config, appname);
		if (doDyn)
		{
			System.gc();
		}
		return b.toString();
	}

	/**
	 * handleRequestExt: processes SOAP requests but also allows us to use either http or soap details transparently.
	 * The output is returned as return[0], followed by the response header lines. 
	 * @param method, String the request method
	 * @param headers, SaHashtable <br> or null if we don't have any
	 * @param url, String the url request. might include a query
	 * @param fargs, SaHashtable <br> as provided by Sapphie
	 * @return String[] the output or HTML error codes if something happens, then the headers.
	 */
	public String[] handleRequestExt(String method, 
						   SaHashtable headers, 
						   String url, 
						   SaHashtable fargs
						   )
	{
		boolean formPost;
		SaApp app;
		int port;
		int sessid;
		SaHashtable args;
		SaHashtable envs;
		String qstring;
		String refer;
		String pathinfo;
		boolean useAffinity;
		String appname;
		

		formPost = false;
		app = null;
		port = -1;
		sessid = 0;
		// The caller's tables are used directly, so the SERVER_*, REQUEST_METHOD and other entries
		// written below land in the caller's headers table when one was given.
		args = fargs;
		envs = headers;
		qstring = "";
		refer = "";
		pathinfo = "";
		useAffinity = false;
		appname = null;
		// The default result has three entries: the body, the content type text/html, and an empty
		// string.
		String [] ret = new String[3];


		if (envs == null)
		{
			envs = new SaHashtable();
		}

		SaProfile config = getConfig();
		SaStateInformation state = getState();

		// step 1: get app instance or session to use
		String pinfo = url;
		// Unlike handleRequest2, only a "?FNC=" marker splits the URL, so "?CMD=" stays in pinfo.
		int pos = url.indexOf("?FNC=");
		if (pos >= 0)
		{
			qstring = url.substring(pos+1);
			pinfo = url.substring(0, pos);
		}

		pinfo = getAppFromPathInfo (pinfo);
		appname = getAppNameFromClassName (pinfo);
		
		// check for a session id sent in the headers.
		// check for a value returned by the server. This always happens
		// on subsequent calls if the prevoius call set it
		String vstr = null;
		Object ob = envs.get("SA_CLIENT_ID");
		if (ob instanceof String)
		{
			vstr = (String)ob;
			if (vstr != null)
			{
				try
				{
					sessid = Integer.parseInt(vstr);
				}
				catch (java.lang.Exception e)
				{
				}
			}
		}
		String cstr = null;
		Object cob = envs.get("HTTP_COOKIE");
		if (cob instanceof String)
		{
			cstr = (String)cob;
		}
		String bstr = null;
		Object bob = envs.get("HTTP_BLUESTONE");
		if (bob instanceof String)
		{
			bstr = (String)bob;
		}
		// maybe we have a cookie around
		if (sessid == 0)
		{
			// When no SA_CLIENT_ID header gave an id, the SA_ cookie entry is tried, as in
			// SaGetSessionId.
			sessid = SaGetSessionId(cstr, appname);
		}
		// check that the session id is valid based on the app
		boolean invalid = false;
		// The validity check runs even when sessid is already 0, and a failed check forces a new
		// instance whatever source gave the id.
		invalid = !SaAppBase.isClientSessionIDValid (bstr, cstr, appname);
		if (invalid)
		{
			sessid = 0;
		}
		if (sessid != 0)
		{
			// try to get an app instance if one exists
			app = getAppInstanceFromId (pinfo, sessid);
			if (app == null)
			{
				sessid = 0;
			}
		}
		if (sessid == 0)
		{
			// get the app instance and store it if pinfo can be instantiated
			app = SaAppBase.loadApp(pinfo);
			// Passing a null cookie means only the configuration settings can enable affinity.
			useAffinity = SaIiopAppClassFactory.checkSessionAffinity(null, appname, pinfo, config);
			if (useAffinity)
			{
				boolean allowed = true;
				if (app != null)
				{
					allowed = app.isSessionAffinityAllowed();
				}
				if (allowed)
				{
					// store the app
					sessid = SaIiopAppClassFactory.storeAppInstanceById(app);
				}
			}
		}

		if (app == null)
		{
			StringBuffer out = new StringBuffer(200);
			out.append("<HTML><HEAD>");
			out.append("<TITLE>Error : Not Found</TITLE>");
			out.append("</HEAD><BODY>");
			out.append(new StringBuffer("<H3>ERROR : Can't find application class : ").append(SaServletUtils.escapeStringForHtml(url)).toString());
			out.append("</H3></BODY></HTML>");
			// The error page uses the same three-entry shape: body, text/html, and an empty third
			// entry.
			ret[0] = out.toString();
			ret[1] = "text/html";
			ret[2] = "";
			return ret;
		}

		// run request for app
		try
		{
			URL uparse = new URL(url);
			envs.put("SERVER_PORT",String.valueOf(uparse.getPort()));
			envs.put("SERVER_NAME",uparse.getHost());
		}
		catch (Exception e)
		{
			envs.put("SERVER_PORT","80");
			envs.put("SERVER_NAME","");
		}
	
		SaIiopAppCFOut output = new SaIiopAppCFOut();

		if (method == null)
			method = "";
		if (fargs == null)
			fargs = new SaHashtable();
		envs.put("REQUEST_METHOD", method);
		envs.put("QUERY_STRING", qstring);
		envs.put("SERVER_PROTOCOL", "HTTP/1.0");
		envs.put("CONTENT_TYPE", "text/html");
		if ("POST".equalsIgnoreCase(method))
		{
			formPost = true;
		}

		synchronized (app)
		{
			app.SaSetAppName(appname);
			app.setClientContext (getClientContext());
			// Unlike handleRequest2, the shared configuration is passed as the profile and appname
			// as the application name.
			app.processRequest (output, 
					envs, 
					args, 
					config,
					state, 
					sessid, 
					port);
			// end synchronized 
		}

		StringBuffer b;
		b = output.getOutput();
		if (b == null) 
		{
			ret[0] = "";
			ret[1] = "text/html";
			ret[2] = "";
			return (ret);
		}
		// fetching the headers allows the app to set arbitrary headers
		StringBuffer heads = output.getHeaders();
		// Without headers the default three-entry shape is kept.
		if (heads == null)
		{
			ret[0] = b.toString();
			ret[1] = "text/html";
			ret[2] = "";
		}
		else
		{
			int ssize;
			// convert the headers to an array of strings
			String sval = heads.toString();
			// Each header line becomes one entry after the body; two header lines give an array of
			// three (body, first line, second line), with no text/html default added.
			String [] svals = SaLib.SaDelimtedStringToStringsEx(sval, "\n");
			if (svals != null)
			{
				ssize = svals.length;
				ret = new String[ssize+1];
				ret[0] = b.toString();
				for (int i = 1; i < ssize+1; i++)
				{
					ret[i] = svals[i-1];
				}
			}
			else
			{
				ret[0] = b.toString();
				ret[1] = "text/html";
				ret[2] = "";
			}
		}
		

		StringBuffer out = null;
		output = null;
		app = null;

		// Same garbage-collection rule as in handleRequest2.
		boolean doDyn = this.SaIsDynamic(config, appname);
		if (doDyn)
		{
			System.gc();
		}

		return ret;
	}

	/**
	 * loadSaIStartServer : load a class instance that implements the SaIStartServer interface
	 * So it is type compatable we want it to return SaIStartServer. Yet we also want
	 * to return null on error.
	 */
	public static SaIStartServer loadSaIStartServer(String appname)
	{
		SaIStartServer serv;
		// Null is returned both when the class cannot be loaded and when the object does not
		// implement SaIStartServer, so callers need only a null check.
		Object ob = SaAppBase.loadObj(appname);

		if (ob == null) 
		{
			return null;
		}
		else
		{
			/* check this is a SaIStartServer object */
			if (ob instanceof SaIStartServer)
			{
				serv = (SaIStartServer)ob;
				return serv;
			}
			else
			{
				return null;
			}
		}
		// loadSaIStartServer
	}
 
	/** 
	 * setArgs : load the command line into the memory structure. 
	 * should always be called in main
	 * Reads the port and host values to build the host:port string.
	 */
	public synchronized static void setArgs(String [] args)
	{
		SaCommandLine	cmd;
		String port;
		String host;


		// A null array leaves the previous command line, port and host:port unchanged.
		if (args == null) return;
		m_args = args;
		if (args != null)
		{
			cmd = new SaCommandLine(args);
			// Port 8080 with no host gives m_asPort 8080 and the local host name followed by
			// ":8080". A non-numeric port leaves m_asPort unchanged but is still copied into the
			// string.
			port = cmd.argValueString("port");
			host = cmd.argValueString("host");
			// A missing port gives "80" in the string but leaves m_asPort as it was.
			if (port == null) port = "80";
			else
			{
				try
				{
					m_asPort = Integer.parseInt(port);
				}
				catch (java.lang.Exception e)
				{
				}
			}
			if (host == null)
			{
				try
				{
					host = InetAddress.getLocalHost().getHostName();
				}
				catch (Exception e)
				{
					host = "localhost";
				}
			}
			// This overwrites any value set by SaSetHostPortString or built earlier.
			m_hostPort = new StringBuffer(host).append(":").append(port).toString();
		}
		// setArgs
	}

	/** 
	 * setClientContext : this method is called to set the context object passed to each app.
	 */
	public synchronized static boolean setClientContext(Object context)
	{
		// A null context is stored as well; the return value is always true.
		m_clientContext = context;
		return (true);
	}
	
	/**
	 * This method loads the configuration. Once a configuration is loaded we don't load
	 * it again. It is only needed once.
	 * @param filename, String, the name of the file to load the configration from
	 * @return boolean, true if success, false otherwise
	 */
	public static synchronized boolean setConfig(String filename)
	{
		boolean flag;
		if (filename == null) 
		{
			return false;
		}

		// Only the first successful load is kept; later calls return false even for a different
		// file.
		if (m_config != null)
		{
			return false;
		}

		m_config = new SaProfile();
		flag = m_config.load(filename);
		if (flag == false) 
		{
			// On a failed load the field is cleared, so a later call can try again.
			m_config = null;
			return false;
		}
		// All three timestamps start equal, so checkConfig measures from the load time.
		m_whenRead = System.currentTimeMillis();
		m_lastChecked = m_whenRead;
		m_lastTime = m_whenRead;
		return true;
	}

	/*
	 * setIiopName : set the name of this iiop object used to find it
	 */
	public synchronized static void setIiopName(String nm)
	{
		m_iiopName = nm;
	}

	/** 
	 * setIiopObject : this method is called to set an arbitrary object that is
	 * available to all calls through getIiopObject.
	 */
	public synchronized static boolean setIiopObject(Object context)
	{
		// Stored as given, null included; the return value is always true.
		m_iiopObject = context;
		return (true);
	}

	/** 
	 * This sets the shared static members of this class. Null values are ignored, and a
	 * configuration is only taken if it has been loaded. When the first configuration is set,
	 * the server class named by cfServerClass is started if there is one.
	 */
	public synchronized static void setSharedMembers(SaStateInformation state,
														SaProfile config, 
														SaSessionMonitor sessions
														)
	{
		// Reject updates if null is sent.
		if (state != null)
		{
			m_state = state;
		}
		// remember the old config so we can know if this one is new
		SaProfile oldconfig = m_config;
		// A config that has not loaded is ignored, leaving the current one in place.
		if (config != null)
		{
			if (config.loaded())
				m_config = config;
		}
		// Reject updates if null is sent.
		if (sessions != null)
		{
			m_sessions = sessions;
		}
		// The startup block runs only on the change from no configuration to one.
		if (m_config != null)
		{
			if (oldconfig == null)
			{
			// setup the initial time, if there is a config
				m_whenRead = System.currentTimeMillis();
				m_lastChecked = m_whenRead;
				m_lastTime = m_whenRead;
				// this is the first time the config was set
				String val = m_config.getString("sapphire", "cfServerClass", null);
				// cfServerClass in the sapphire section names a class implementing SaIStartServer.
				// After startServer, the call sleeps ten seconds while holding the class lock, so
				// other synchronized static calls wait.
				if (val != null)
				{
					try
					{
						SaIStartServer serv = loadSaIStartServer(val);
						if (serv != null)
						{
							serv.startServer();
							// give the server time to start
							Thread.sleep(10000);
						}
					}
					catch (Throwable t)
					{
						// Any failure is only printed; the configuration set above stays in place.
						System.err.println(t.getMessage());
					}
				}
						
			}
		}
		return;
		// setsharedmembers
	}

 
	/**
	 * setUbs : set the calling ubs object it was used for the last call.
	 * @param ubs, SaUbs, the ubs object to set
	 */
	public synchronized static void setUbs(SaUbs ubs)
	{
		// Replaces the object used by every following request.
		m_ubs = ubs;
	}
 
	/**
	 * setupTimeoutThreads() : start up all of the timeout threads for session ids and
	 * state information
	 */
	public synchronized static void setupTimeoutThreads()
	{
		// start threads
		m_monitor = new SaServerMonitor();
		// The timeouts get the monitor and state objects held at this moment. Objects created
		// later by doRequest2 or getCount are not seen by them, so setSharedMembers should supply
		// both first.
		m_sessionTimeout = new SaSessionTimeout(m_monitor, 
				   			m_sessions, 
				   			SaSessionTimeout.DEFAULT_PERIOD);
		m_sessionTimeout.start();
		m_stateTimeout = new SaStateTimeout(m_monitor, 
				   					m_state, 
				   					SaStateTimeout.DEFAULT_PERIOD);
		m_stateTimeout.start();
	}

	/**
	 * storeAppInstanceById, get a session id number to be used for an app instance	
	 * and then store that instance.
	 */
	public synchronized static int storeAppInstanceById(SaApp app)
	{
		// A null app or a missing monitor gives 0, which callers treat as no stored session.
		if (app == null)
			return 0;
		if (m_sessions == null)
			return 0;

		return m_sessions.attach(app);        
		// storeAppInstanceById
	}

    
} // SaIiopAppClassFactory
