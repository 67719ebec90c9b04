package TorreNo;

import TorreNo.net.SaDefaultSocketMgr;
import TorreNo.net.SaISocketMgr;
import TorreNo.net.SaServerSocketFactory;
import TorreNo.servlet.SaServletUtils;

import com.tellabex.ejb11.SaIEjbServer;
import com.tellabex.ejb11.SaStartEjbServer;
import com.tellabex.perfmon.IPMCon;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;

/** Broker server (UBS). */
public class SaUbs implements SaIThreadFactory, SaIUbs, SaIUbsConstants, SaIRuntimeConfigConstants
{
	protected String[]                        m_args = null;
	protected String						  m_samHost = "";
	protected int							  m_samPort = -1; // Port for SAM connections
	protected int                             m_asmPort = -1;
	protected SaProfile                       m_config = new SaProfile();
	protected SaSessionMonitor                m_sessionMonitor = null;
	protected SaSessionTimeout                m_sessionTimeout = null;
	protected SaStateInformation              m_state = null;
	protected SaStateTimeout                  m_stateTimeout = null;
	protected SaIiopAppClassFactory           m_IiopFactory = null;

	protected SaAppServStats m_sam = null;
	private String m_pmConClassName = null;
	
	protected SaThreadPool                    m_threadPool = null;
	public SaServerMonitor                    m_monitor = null;
	protected String                          m_socketMgrName = null;
	protected SaISocketMgr                    m_socketMgrImpl = null;
	protected SaServerSocketFactory           m_ssf = null;
	protected String                          m_serverAddr = null;
	protected int                             m_serverPort = DEFAULT_SERVER_PORT;
	protected int                             m_queueLimit = DEFAULT_ACCEPT_QUEUE;
	protected int                             m_cycleLimit = DEFAULT_CYCLE_LIMIT;
	protected int                             m_threadIni = DEFAULT_THREAD_INI;
	protected int                             m_threadMin = DEFAULT_THREAD_MIN;
	protected int                             m_threadMax = DEFAULT_THREAD_MAX;
	protected int                             m_threadCycle = DEFAULT_THREAD_CYCLE;
	protected int                             m_threadIdle = DEFAULT_THREAD_IDLE;
	protected int                             m_threadLife = DEFAULT_THREAD_LIFE;
	protected int                             m_threadAcquire = DEFAULT_THREAD_ACQUIRE; // unused
	protected int                             m_threadRetry = DEFAULT_THREAD_RETRY;  // unused
	protected int                             m_acceptTimeout = DEFAULT_ACCEPT_TIMEOUT;
	protected int                             m_clientSoTimeout = DEFAULT_CLIENT_SOCKET_READ_TIMEOUT;
	protected boolean                         m_clientSoNoDelay = true;
	protected String                          m_contextName = "TorreNo.SaSamUbsContext";
	protected String                          m_debug = null;
	protected boolean                         m_exit = false;
	protected int                             m_exitStatus = 0;
	protected int                             m_cycleCount = 0;
	protected ServerSocket                    m_serverSocket = null;
	protected Class                           m_contextClass = null;
	protected Class                           m_defaultContextClass = null;
    protected boolean                         m_runtimeProfilesExist = false;
	
    /**
     * Puts "TorreNo" at the front of java.protocol.handler.pkgs, keeping any packages already listed
     * after a "|" separator. URL handler lookup then tries TorreNo first. This runs once, when the
     * class loads, so it takes effect before any URL is built by code reached from main.
     */
    static
    {
        // Make sure the TorreNo protocol handlers are present
        String packages =
            System.getProperty("java.protocol.handler.pkgs");
        Properties systemProps = System.getProperties();

        if ( (packages == null) || (packages.length() == 0) )
            systemProps.put("java.protocol.handler.pkgs", "TorreNo");
        else
            systemProps.put("java.protocol.handler.pkgs",
            		        "TorreNo"+"|"+packages);

        System.setProperties(systemProps);
    }
	
	/** Close server socket. */
	protected void
	closeServerSocket()
	{
		final String METHOD = "closeServerSocket";
		
		try
		{
			if (m_serverSocket != null)
			{
				m_serverSocket.close();
				
				SaDebug.log(this, METHOD, "Socket closed.");
			}
		}
		catch (IOException E)
		{
			SaDebug.log(this, METHOD, "Error closing server socket", E);
		}
	}
	
	/** Create thread for thread factory.
	    	@param   group  Thread group.
	    	@param   runner Startable runnable object.
	    	@param   name   Thread name to use.                         
	    	@return		New thread. */
	public Thread
	createThread(ThreadGroup group, Runnable runner, String name)
    {
        return (new Thread(group, runner, name));
    }

	/** 
	 * Logs current ubs configuration.
	 * Called at startup for debug trace purposes only.
	 * @param  method Name of calling method for trace messages.
	 */
	public void
	debugConfiguration(String method)
	{
		SaDebug.log(this, method, "UBS Version = " + SaApp.SaGetVersion());
		SaDebug.log(this, method, "SocketMgr   = " + m_socketMgrName);
		SaDebug.log(this, method, "Addr        = " + m_serverAddr);
		SaDebug.log(this, method, "Port        = " + m_serverPort);
		SaDebug.log(this, method, "Queue       = " + m_queueLimit);
		SaDebug.log(this, method, "Cycle       = " + m_cycleLimit);
		SaDebug.log(this, method, "Asm         = " + m_asmPort);
		SaDebug.log(this, method, "Sam Host    = " + m_samHost);
		SaDebug.log(this, method, "Sam Port    = " + m_samPort);
		// Prints true when m_config is null, not the profile itself.
		SaDebug.log(this, method, "Config      = " + (m_config == null));
		SaDebug.log(this, method, "ThreadIni   = " + m_threadIni);
		SaDebug.log(this, method, "ThreadMin   = " + m_threadMin);
		SaDebug.log(this, method, "ThreadMax   = " + m_threadMax);
		SaDebug.log(this, method, "ThreadCycle = " + m_threadCycle);
		SaDebug.log(this, method, "ThreadIdle  = " + m_threadIdle);
		SaDebug.log(this, method, "ThreadLife  = " + m_threadLife);
		SaDebug.log(this, method, "ClientSoTimeout = " + m_clientSoTimeout);
		SaDebug.log(this, method, "ClientSoNoDelay = " + m_clientSoNoDelay);
		SaDebug.log(this, method, "Debug       = " + m_debug);
	}

	/** Thread factory destroyThread method; does nothing.
	    		@param   thread    Thread to destroy. */
	public void 
	destroyThread(Thread thread)
	{
    }

	/** Entry point of UBS.
	    		@param   args      Command line arguments.
	    		@param   inProfile Profile; not used.
	    		@return  Exit status. */
	public int
	execute(String[]   args,
	        SaProfile  inProfile)
	{
		final String METHOD = "execute";
		boolean success = true;
		Socket socket = null;

        /* process configuration information */
        processConfiguration();
        
		/* object debug information in trace file */
		debugConfiguration(METHOD);

		/* initialize components of broker server */
		if (startup() == false)
			m_exit = true;
        
		/* begin accepting client connections and processing client request */
		SaDebug.log(this, METHOD, "Accepting clients.");

		// m_exit is tested first. After a failed startup() the && short-circuits before
		// m_serverSocket or m_threadPool are touched. A m_cycleLimit of 0 means no limit on
		// accepted connections. A null m_serverSocket, which is left by a failed
		// openServerSocket(), ends the loop at once.
		while ((m_exit == false) &&
		       (m_serverSocket != null) && 
		       (m_threadPool.getThreadCount() != 0) &&
		       ((m_cycleLimit == 0) || (m_cycleCount < m_cycleLimit)) )
		{
			try
			{
				/* loop waiting for client connection */
				socket = m_serverSocket.accept();
                
                // Set client connection options
                socket.setSoTimeout(m_clientSoTimeout);
				socket.setTcpNoDelay(m_clientSoNoDelay);
			}
			catch (InterruptedIOException E)
			{
				continue;
			}
			catch (Throwable T)
			{
				SaDebug.log(this, "Accept failed.", T);
				continue;
			}

			/* process client request */
			SaDebug.log(this, METHOD, 
                        "Accepted " + (m_cycleCount+1) + " of " + m_cycleLimit + 
                        ".");

			processRequest(socket);
		}

		/* shutdown components of broker server */
		shutdown();

		SaDebug.log(this, METHOD, "End(" + m_exitStatus + ")");

		return m_exitStatus;
	}
	
	/**
	 * 
	 * @return The default profile.
	 */
    public SaProfile getProfile() {
        return m_config;
    }
    
    /**
     * Returns the runtime profile associated with the 
     * given context id, or the default profile if no 
     * runtime profiles exist.
     * 
     * @param context The context whose profile is to be 
     * retrieved.
     * @return See above.
     */
    public SaProfile getProfile(String context) {
        
        // The runtime context is consulted only when a non-empty master profile was found in
        // processConfiguration(); otherwise every context shares m_config.
        if(m_runtimeProfilesExist) {
	        SaRuntimeContext runtimeContext = SaRuntimeContext.getContext();
	        SaLayeredProfile layeredProfile = runtimeContext.getProfile(context);
	        
	        return layeredProfile.getFlatProfile();
        }
        else {
            return getProfile();
        }
    }
	
	/** Entry point of UBS.
	    		@param   args  Command line arguments.
	    	*/
	public static void
	main(String[] args)
    {
        // The runtime context must be initialised before execute(), because processConfiguration()
        // reads everything from SaRuntimeContext.getContext().
        SaRuntimeContext.initContext(args);
        /* create broker server object */
        SaUbs ubs = new SaUbs();

        /* execute broker server */
        System.exit(ubs.execute(args, null));
    }
	
	/** Open server socket.
			@return true if successful, else false */
	protected boolean
	openServerSocket()
	{
		final String  METHOD = "openServerSocket";
		boolean       success = true;
    
		/* create an instance of the socket manager */
		if(m_socketMgrName != null)
		{
			Class       classObj = null;
			
			try
			{
				// A socket manager that cannot be loaded is logged, and the code falls through to
				// the default manager below.
				classObj = Class.forName(m_socketMgrName);
				m_socketMgrImpl = (SaISocketMgr) classObj.newInstance();
			}	catch(Throwable E) 
			{
				SaDebug.log(this, METHOD, "Exception loading socket manager " + 
							m_socketMgrName, E);		
			}
		}
		
		/* use default socket manager */
		if (m_socketMgrImpl == null)
		{
			SaDebug.log(this, METHOD, "Using default socket manager.");
				
			m_socketMgrImpl = new SaDefaultSocketMgr();
		}
		
		/* Verify that connection can be established to specified port */
		try
		{
			// Probes the port by connecting to it. A successful connect means something is already
			// listening, so the open is refused. An IOException is taken to mean the port is free.
			// With no address configured, the probe goes to localhost.
			Socket socket = null;
			
			if (m_serverAddr == null)
			{
				SaDebug.log(this, METHOD, 
							"Checking socket on port " + m_serverPort + ".");
				
				socket = new Socket("localhost", m_serverPort);
			}
			else
			{
				SaDebug.log(this, METHOD, 
							"Checking socket on " + m_serverAddr + ":" + m_serverPort + ".");
				
				socket = new Socket(m_serverAddr, m_serverPort);
			}
			
			if (socket != null)
			{
				socket.close();
				socket = null;
			}
			SaDebug.log(this, METHOD, "Socket is in use.");
			
			success = false;
		}
		catch (IOException Ignore)
		{
			SaDebug.log(this, METHOD, "Socket is available.");
		}
		
		if (success)
		{
			// A null factory fails the open rather than falling back to plain sockets.
			m_ssf = m_socketMgrImpl.getServerSocketFactory();
			
			if (m_ssf == null)
			{
				SaDebug.log(this, METHOD, "Server socket factory is NULL.");
				success = false;
			}
		}
		
		/* Open the server socket */
		if (success)
		{
			try
			{
				if (m_serverAddr == null)
				{
					// Only this branch replaces a negative queue limit with 50. The address branch
					// below passes m_queueLimit unchanged, including the -1 default.
					if (m_queueLimit < 0)
						m_queueLimit = 50;
				
					SaDebug.log(this, METHOD, 
								"Creating server socket on port " + m_serverPort + ".");
					
					m_serverSocket = m_ssf.createServerSocket(m_serverPort, 
                                                          	  m_queueLimit);
				}
				else
				{
					SaDebug.log(this, METHOD, 
								"Creating server socket on " + m_serverAddr+ ":" + m_serverPort + ".");
					
					m_serverSocket = m_ssf.createServerSocket(m_serverPort, 
                                                          	  m_queueLimit,
                                                          	  InetAddress.getByName(m_serverAddr));
				}
				
				if (m_serverSocket != null)
				{
					// Makes accept() in execute() throw after m_acceptTimeout ms instead of
					// blocking for ever.
					m_serverSocket.setSoTimeout(m_acceptTimeout);
				}
			}
			catch (Throwable T)
			{
				SaDebug.log(this, METHOD, "Error opening server socket", T);
				m_serverSocket = null;
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * Reads the UBS settings from the runtime context.
	 */
	private void processConfiguration() {

        SaRuntimeContext rtContext = SaRuntimeContext.getContext();

        // Connection to SAM
        m_samHost = rtContext.getString("sam", "samHost", m_samHost);
        m_samPort = rtContext.getInt("sam", "samPort", m_samPort);
        m_pmConClassName = rtContext.getString(
                "performance monitoring", 
                "connection class", 
                "TorreNo.perfmon.PMSamCon");
        
        // UBS blocks
        if(rtContext.getBoolean("ubs", "debug", false))
        {
            String out = rtContext.getString("ubs", "out", "stdout");
            SaDebug.enable(true, out);
        }
        
        // JDBC connection pool
        int jdbcPoolSize = rtContext.getInt("ubs", "jdbcConnPoolSize", 
                Integer.MIN_VALUE);
        if(jdbcPoolSize != Integer.MIN_VALUE) 
            SaConnManager.setNumCache(jdbcPoolSize);

        m_asmPort = rtContext.getInt("ubs", "asm", m_asmPort);
        m_socketMgrName = rtContext.getString("ubs", "socketMgr", m_socketMgrName);
        m_serverAddr = rtContext.getString("ubs", "addr", m_serverAddr);
        m_serverPort = rtContext.getInt("ubs", "port", m_serverPort);
        m_queueLimit = rtContext.getInt("ubs", "queue", m_queueLimit);
        m_cycleLimit = rtContext.getInt("ubs", "cycle", m_cycleLimit);
        m_contextName = rtContext.getString("ubs", "context", m_contextName);
        m_threadIni = rtContext.getInt("ubs", "threadIni", m_threadIni);
        m_threadMin = rtContext.getInt("ubs", "threadMin", m_threadMin);
        m_threadMax = rtContext.getInt("ubs", "threadMax", m_threadMax);
        m_threadCycle = rtContext.getInt("ubs", "threadCycle", m_threadCycle);
        m_threadIdle = rtContext.getInt("ubs", "threadIdle", m_threadIdle);
        m_threadLife = rtContext.getInt("ubs", "threadLife", m_threadLife);
        m_threadAcquire = rtContext.getInt("ubs", "threadAcquire", m_threadAcquire);
        m_threadRetry = rtContext.getInt("ubs", "threadRetry", m_threadRetry);
        // The accept timeout is read from the key "fallout".
        m_acceptTimeout = rtContext.getInt("ubs", "fallout", m_acceptTimeout);
        m_clientSoTimeout = rtContext.getInt("ubs", "clientSocketTimeout", m_clientSoTimeout);
        m_clientSoNoDelay = rtContext.getBoolean("ubs", "clientSocketNoDelay", m_clientSoNoDelay);

        // get profile
        
        SaProfile profile = rtContext.getMasterProfile();
        // A non-empty master profile switches getProfile(String) to per-context runtime profiles
        // and is also passed to setProfile. setProfile may then re-read the sam and debug settings
        // read above.
        if(profile == null || profile.isEmpty())
	        m_runtimeProfilesExist = false;
        else {
            m_runtimeProfilesExist = true;
			setProfile(profile);
        }
	}

	/** 
     * Process client request.
     * 		@param  socket  Client connection.
     */
	public void
	processRequest(Socket socket)
	{
		final String  METHOD = "processRequest";
        
		try
		{
			SaDebug.log(this, METHOD, "Allocating context " +
                        m_contextClass.getName());
            
			/* allocate context */
			SaIUbsContext context = (SaIUbsContext) m_contextClass.newInstance();
			
			/* initialize context */
			context.init(this, socket);
			
			/* dispatch context to thread pool */
			SaDebug.log(this, METHOD, "Executing context.");
			
			m_threadPool.execute(context);
		}
		catch(Exception E)
		{
			SaDebug.log(this, METHOD, "Error executing context.", E);
		}
	}
	
	/**
	 * Set profile.
	 * 
	 *@param   profile   Open profile handle.
	 */
	public void
	setProfile(SaProfile profile)
	{
		final String   METHOD   = "setProfile";
        
        // Acts only when the current profile is not loaded and the new one is. Once a loaded
        // profile is installed, later calls do nothing. The enterprise context, servlet and EJB
        // setup below therefore runs at most once per installed profile.
        if (!m_config.loaded() && profile.loaded())
        {
			m_config = profile;
            m_samHost = profile.getString("sam", "samHost", m_samHost);
            m_samPort = profile.getInt("sam", "samPort", m_samPort);
            m_pmConClassName = profile.getString(
            		"performance monitoring", "connection class", 
            		"TorreNo.perfmon.PMSamCon");
            if(profile.getBoolean("ubs", "debug", false))
            {
                String out = profile.getString("ubs", "out", "stdout");
                SaDebug.enable(true, out);
            }

			/* configure enterprise context management */
			SaDebug.log(this, METHOD, "Configuring enterprise contexts.");
			SaEnterpriseContextManagerFactory.instance().
					initialize(profile);
			
			/* configure servlet engine */                     
			SaDebug.log(this, METHOD, "Configuring servlet/jsp engine.");
			SaServletUtils.startup(m_config);
	        
	        /* configure EJB server */
	        SaDebug.log(this, METHOD, "Configuring EJB server.");
			SaStartEjbServer.SaStartEjbServer(m_config, false);
			
        }
	}
					 
	
	/** Shutdown components of the UBS. */
	protected boolean
	shutdown()
	{
		/* close server socket */
		SaDebug.log(this, "Closing server socket.");
		closeServerSocket();

		/* stop worker thread pool */
		SaDebug.log(this, "Stopping thread pool.");
		if (m_threadPool != null)
			m_threadPool.stop();
      
		/* terminate session monitor */
		SaDebug.log(this, "Stopping session monitor.");
		if (m_monitor != null)
			m_monitor.initiateShutdown(m_exitStatus);
	    
		/* terminate session timeout thread */
		SaDebug.log(this, "Stopping session reaper.");
		// Object.notify requires holding the reaper's monitor, hence the synchronized block. An
		// interrupted join is ignored and shutdown carries on.
		if (m_sessionTimeout != null)
		{
			synchronized (m_sessionTimeout)
			{
				m_sessionTimeout.notify();
			}
			try
			{
				m_sessionTimeout.join();
			}
			catch (InterruptedException Ignore)
			{
			}
		}
		m_sessionTimeout = null;
		
		/* terminate state timeout thread */
		SaDebug.log(this, "Stopping state reaper.");
		if (m_stateTimeout != null)
		{
			synchronized (m_stateTimeout)
			{
				m_stateTimeout.notify();
			}
			try
			{
				m_stateTimeout.join();
			}
			catch (InterruptedException Ignore)
			{
			}
		}

		/* cleanup the servlet engine */
		SaDebug.log(this, "Stopping servlet engine.");
		SaServletUtils.shutdown();
	    
		/* shutdown the EJB server */
		SaDebug.log(this, "Stopping EJB server.");
        SaIEjbServer ejbServer= SaStartEjbServer.SaGetEjbServer();
        if(ejbServer!= null) ejbServer.shutdown();

		/* shutdown the client to SAM */
		SaDebug.log(this, "Closing connection to SAM.");
		if(m_sam != null) 
		{
			IPMCon con = m_sam.getPMCon();
			if(con != null)
				con.disconnect();
		}
			
		/* close all database connection for ODBC connections */
		SaDebug.log(this, "Closing database connections.");
		
		// Failures closing the ODBC connections are swallowed, so shutdown always returns true.
		try
		{
			SaConnManager.closeAllConnections("odbc");
		}
		catch (Throwable T)
		{
		}
		
		return(true);
	}
	
	/** 
     * Startup components of the UBS.
     * 		@return	true if successful, else false.  */
	protected boolean
	startup()
	{
		final String METHOD = "startup";
        
		/* Verify that server can resolve an internet address */
		SaDebug.log(this, "Checking IP address resolution.");
		SaAddr addr = SaAddr.lookup("localhost");
        
		if (addr == null)
		{
			SaDebug.log(this, METHOD, "Failed IP address resolution.");
			return(false);
		}
        
        /* create and register the context */
        SaDebug.log(this, "Creating context.");

		// The context class is resolved before any thread is started, so a bad context name fails
		// startup with nothing to clean up.
		try
		{
			m_contextClass = Class.forName(m_contextName);
		}
		catch (ClassNotFoundException CNFE) 
		{
            SaDebug.log(this, METHOD, "Invalid context name " + m_contextName);
			return(false);
		}
        catch (Exception E)
        {
            SaDebug.log(this, METHOD, "Failed to find context.", E);
			return(false);
        }
		catch (Throwable T)
		{
            SaDebug.log(this, METHOD, "Invalid context name " + m_contextName);
			return(false);
		}
		
		/* create the server monitor */
		SaDebug.log(this, "Creating server monitor.");
		m_monitor = new SaServerMonitor();

		/* create the session table */
		SaDebug.log(this, "Creating session table.");
		m_sessionMonitor = new SaSessionMonitor();
        
        /* initialize the table */
        m_sessionMonitor.init();
		
		/* create the session reaper */
		SaDebug.log(this, "Creating session reaper.");
		// Each reaper is created after its table has been initialised and is started straight
		// away. shutdown() later wakes and joins it.
		m_sessionTimeout = new SaSessionTimeout(m_monitor, 
				                                m_sessionMonitor, 
                                                SaSessionTimeout.DEFAULT_PERIOD);		
		/* start the session table reaper */
		m_sessionTimeout.start();
        
        /* create the state table */
        SaDebug.log(this, "Creating state table.");
        m_state = new SaStateInformation();
        
        /* initialize the table */
        m_state.init();
        
        /* create the state reaper */
        SaDebug.log(this, "Creating state reaper.");
        m_stateTimeout = new SaStateTimeout(m_monitor,
                                            m_state, 
                                            SaStateTimeout.DEFAULT_PERIOD);
        
        /* start the state table reaper */
        m_stateTimeout.start();
		
		/* create the IIOP object factory for the UBS */
		SaDebug.log(this, METHOD, "Allocating IIOP factory.");
        m_IiopFactory = SaIiopAppClassFactory.getCF();
        SaIiopAppClassFactory.setSharedMembers(m_state, m_config, m_sessionMonitor);
        SaIiopAppClassFactory.setArgs(m_args);
        SaIiopAppClassFactory.setUbs(this);
	    
		/* create, initialize and start the thread pool */
		SaDebug.log(this, "Creating thread pool.");
		
		m_threadPool =
				new SaThreadPool(
				  "WorkerThreads", 
				  this,
				  m_threadIni,
				  m_threadMin,
				  m_threadMax,
				  -1,
				  -1,
				  m_threadCycle,
				  m_threadIdle,
				  m_threadLife);
		
		m_threadPool.start();
		
		/* create server socket */
		SaDebug.log(this,
                	"Opening server socket on " + m_serverAddr + ":" + 
                    m_serverPort);
		
		// The result is ignored here. A failure leaves m_serverSocket null, which stops the accept
		// loop in execute().
		openServerSocket();
        
	    // Create the performance monitoring connection object
        Object conObj = null;
        
		if(m_pmConClassName != null) {
			// Any failure to load or create the connection class is silently ignored. Performance
			// monitoring is then simply left off, and m_sam stays null.
			try {
				Class conClass = Class.forName(m_pmConClassName);
				conObj = conClass.newInstance();
			} catch (ClassNotFoundException CNFE) {
		    } catch (InstantiationException IE) {
			} catch (IllegalAccessException IAE) {
			}  catch (Throwable T) {
			}
	
			if((conObj != null) && (conObj instanceof IPMCon)) {
                // All option values are passed as strings, including the ports.
                Hashtable conOpts = new Hashtable();
                conOpts.put("SamHost", m_samHost);
                conOpts.put("SamPort", Integer.toString(m_samPort));
                conOpts.put("UbsPort", Integer.toString(m_serverPort));
				IPMCon con = (IPMCon)conObj;
		        con.init(conOpts);
				// The connection is only opened when the server socket exists, but m_sam is set
				// either way.
				if(m_serverSocket != null)
					con.connect();
		        m_sam = new SaAppServStats(con);
			}
		}

		return(true);
	}
}
