/*
 * Runs a socket server that keeps keyed byte values in one shared state store and serves them to
 * clients over a simple request/reply protocol. main builds the server and layers its
 * configuration from the setup file, then system properties, then command-line flags, each later
 * source overriding the earlier. It then calls execute, which creates the store, starts the worker
 * pool and opens the listening socket. The accept loop wraps each connection in a Context and
 * hands it to the pool, and each Context reads actions until close, shutdown, an invalid action or
 * an error. The store, the unique counter and the exit flag are shared by all workers; a shutdown
 * action sets the flag, after which execute closes the socket, stops the pool and finishes the
 * store, in that order.
 */
package TorreNo.state;

import TorreNo.SaAppServStats;
import TorreNo.SaCountId;
import TorreNo.SaDebug;
import TorreNo.SaIThreadContext;
import TorreNo.SaIThreadFactory;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;
import TorreNo.SaSIMUtils;
import TorreNo.SaThreadPool;
import TorreNo.net.SaDefaultSocketMgr;
import TorreNo.net.SaISocketMgr;
import TorreNo.net.SaServerSocketFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

/**
 * AppServer: Server for the State API component of the Application
 * Server Service Set.  This server contains a group of worker threads
 * that service state clients.
 * 
 * Every time a client connects to the state server, the main server
 * thread hands the connection to a worker thread from the pool.
 * 
 * Once the client is done, the worker thread closes the socket 
 * connection.
 * 
 * Each connection carries a sequence of actions (query, update, delete,
 * unique, ping, close, shutdown) that are applied to the state store.
 */
public class SaStateServer
implements SaIThreadFactory
{
	//--Constants--
	// Setup file.
	private static final String SETUP_FILE    = "sajava.ini";
	/**
	 * Section of the setup file that loadSetup reads every key from.
	 */
	private static final String SETUP_SECTION = "NileStateServer";
	
    // Arguments.
    private static final String ASM_FLAG            = new String("-asm");     // The ASM port.
    /**
     * Takes either a bare host or "host:port"; processArgs and processProps split the value at the
     * first colon.
     */
    private static final String SEAM_FLAG           = new String("-seam");    // The SEAM host and port.
    private static final String ADDR_FLAG           = new String("-addr");    // The socket address.
    private static final String PORT_FLAG           = new String("-port");    // The socket port.
    private static final String DEBUG_FLAG          = new String("-debug");   // Enable state server debug.
    private static final String CYCLE_FLAG          = new String("-cycle");   // The limit on accept cycles.
    private static final String QUEUE_FLAG          = new String("-queue");   // The socket accept queue size.
    /**
     * Its value is a class name that openServerSocket loads reflectively.
     */
    private static final String SOCKET_MGR_FLAG     = new String("-socketMgr");
    
	// Defaults.
	public static final String DEFAULT_SEAM_HOST    = "localhost";  // Default SEAM host.
	public static final int    DEFAULT_SEAM_PORT    = 19999;        // Default SEAM port.
	public static final int    DEFAULT_ASM_PORT     = 12345;        // Default ASM port.
	/**
	 * Used as the server socket's accept timeout, so the accept loop rechecks its stop conditions
	 * at least this often even when no client connects.
	 */
	public static final int    DEFAULT_ACCEPT_TIMEOUT  = 15000;     // Mills to wait for a client socket connect.
	
	/**
	 * With a null address, openServerSocket probes the port on the local host and binds without
	 * naming an address.
	 */
	public static final String DEFAULT_ADDR         = null;         // Default socket address.
	public static final int    DEFAULT_PORT         = 12346;        // Default socket port.
	public static final int    DEFAULT_QUEUE        = 50;           // Default socket queue size.
	/**
	 * 0 means no limit, because the accept loop only compares against the limit when it is
	 * nonzero.
	 */
	public static final int    DEFAULT_CYCLE        = 0;            // Default cycles to process before close.
	
    //--Data--
	// Arguments.
	protected String[]            m_args = null;
	protected String              m_seamHost = DEFAULT_SEAM_HOST;
	protected int                 m_seamPort = DEFAULT_SEAM_PORT;
	protected SaAppServStats      m_seam = new SaAppServStats();
	protected int                 m_asmPort = DEFAULT_ASM_PORT;
	protected SaIStateStore       m_state = null;
	protected int                 m_updateCount = 0;
	protected int                 m_queryCount = 0;
	protected int                 m_deleteCount = 0;
	protected boolean    		  m_debug = false;
	protected int                 m_cycleLimit = DEFAULT_CYCLE;
	protected int                 m_queueLimit = DEFAULT_QUEUE;
	protected String              m_socketAddr = DEFAULT_ADDR;
	protected int                 m_socketPort = DEFAULT_PORT;
	/**
	 * These -1 values are passed unchanged to the store and pool constructors unless loadSetup
	 * replaces them from the setup file.
	 */
	protected int		          m_stateTimeoutLimit = -1;     // Timeout limit.
	protected int		          m_stateTimeoutFreq = -1;      // Timeout frequency.
	protected int		          m_stateTimeoutDelay = -1;     // Timeout delay.
	protected int		          m_stateTimeoutBatch = -1;     // Timeout batch.
	/**
	 * loadSetup overwrites these with 1024 and 0.5 when the setup file lacks the keys, so these
	 * initial values only hold if loadSetup is skipped.
	 */
	protected int		          m_stateHashSize = 8192;       // Hash table size.
	protected float		   	  	  m_stateHashLoad = 0.75f;      // Hash table load.
	protected boolean    		  m_stateDisk = false;	        // TBD: disk or memory storage.
	protected String              m_stateRoot = ".";            // State root.
	protected int                 m_threadCountIni = 1;         // Initial number of threads.
	protected int                 m_threadCountMin = 1;         // Minimum number of threads.
	protected int                 m_threadCountMax = -1;        // Maximum number of threads.
	protected int                 m_threadAcquireLimit = 1;     // Maximum thread acquire tries before failure.
	protected int                 m_threadReacquireDelay = -1;  // Wait time (msecs) after failed acquire.
	protected int                 m_threadExecuteLimit = -1;    // Maximum number of runs for a thread.
	protected int                 m_threadIdleTimeout = -1;     // Maximum millis for an idle thread before release.
	protected int                 m_threadLifeTimeout = -1;     // Maximum millis to stay alive.
	
	protected SaProfile  		  m_setup = null;               // Profile for sajava.ini
	protected ServerSocket        m_socket = null;              // Server socket.
	protected SaServerSocketFactory m_ssf = null;
	protected String              m_socketMgr = null;
	protected SaISocketMgr	      m_socketMgrImpl = null;
	
	protected SaCountId           m_ids = new SaCountId();
	
	// Exit flag
	public boolean m_exit = false;
	/**
	 * execute returns this to main, which passes it to System.exit; only the shutdown action
	 * writes it, and it writes 0.
	 */
	public int     m_exitStatus = 0;
	/**
	 * Counts only accepted connections; accept timeouts and accept failures do not advance it
	 * toward m_cycleLimit.
	 */
	public int     m_cycleCount = 0;
	/**
	 * Set by execute before the socket opens and cleared after the pool has stopped; the accept
	 * loop ends if the pool reports zero threads.
	 */
	public SaThreadPool m_threadPool = null;
	
	// Base array allows limited thread-safe synchronization of the long value.
	public long[] m_unique = new long[] { System.currentTimeMillis() - new Date(99,1,1).getTime() };
	
	//--Operations--
    /**
     * Close the server socket.
     */
    protected void closeServerSocket()
	{
		final String METHOD = "closeServerSocket";
		
		try
		{
			// Null when openServerSocket found the port in use or failed, in which case there is
			// nothing to close; a close error is only logged, so cleanup continues.
			if (m_socket != null)
			{
				m_socket.close();
	
				SaDebug.log(this, METHOD, "Socket closed.");
			}
		}
		catch (IOException e)
		{
			SaDebug.log(this, METHOD, "Error closing server socket", e);
		}
	}
    
	//------------------------------------------------------------
	// SaIThreadFactory implementation methods.
 	//------------------------------------------------------------
	public Thread createThread(ThreadGroup group, Runnable runnable, String name)
	{
		// The pool calls this, through the factory passed to its constructor in execute, to build
		// each worker thread.
		return new Thread(group, runnable, name);
	}
	
	/**
	 * Workers need no per-thread cleanup, so the pool's release callback does nothing.
	 */
	public void destroyThread(Thread thread)
	{
		
	}

    /**
     * Execute the server operation, processing socket requests over a
     * thread pool.
     * 
     * @return  the exit status.
     * @throws IOException
     */
    public int execute()
    throws IOException
    {
    	final String METHOD = "execute";
    	
        // Socket objects.
    	Socket  socket  = null;   // Socket for the current client connect.
    	Context context = null;  // State thread for socket IO.
 	 
        // State.
   	    if (m_stateDisk)
        {
            // m_stateDisk is true only when the setup key "store" is "disk"; otherwise the
            // in-memory cache below is built with the timeout and hash settings.
            SaDebug.log(this, "Creating state store.");
   	        m_state = new SaStateStore(m_stateRoot);
        }
        else
        {
            SaDebug.log(this, "Creating state cache.");
            m_state = new SaStateCache(
                m_stateTimeoutLimit, m_stateTimeoutFreq, 
                m_stateTimeoutDelay, m_stateTimeoutBatch,
                m_stateHashSize, m_stateHashLoad, false);
        }
        // The store is initialized before the pool starts and the socket opens, so no worker can
        // reach an uninitialized store.
        m_state.init();
        
     	// Thread pool.
        SaDebug.log(this, "Creating thread pool.");
     	// Passes this server as the thread factory, so workers come from createThread.
     	m_threadPool = new SaThreadPool("Workers",
     		this, m_threadCountIni, m_threadCountMin, m_threadCountMax, 
     		m_threadAcquireLimit, m_threadReacquireDelay, 
     		m_threadExecuteLimit,
     		m_threadIdleTimeout, m_threadLifeTimeout);
     	m_threadPool.start();
                
        // Create the socket.
        openServerSocket();
        
        // Stop on exit request, missing socket, empty pool or reached cycle limit.
        while (
          !m_exit &&
          (m_socket != null) &&  	
	      (m_threadPool.getThreadCount() != 0) &&
          ((m_cycleLimit == 0) || (m_cycleCount < m_cycleLimit)))
        {
            // Get a new pair of client streams when ready.
        	context = new Context();
        	// Context is an inner class, so the m_state it uses is this server's; m_server gives
        	// it the unique counter and exit flag as well. A fresh Context is built on every pass,
        	// and one whose accept times out is simply dropped.
        	context.m_server = this;
        	
            try {
            	context.m_socket = m_socket.accept();
            }
            catch (InterruptedIOException e) {
            	// Accept timeouts arrive here (SocketTimeoutException is an
            	// InterruptedIOException) every DEFAULT_ACCEPT_TIMEOUT ms without a client, which
            	// returns to the loop test so a shutdown set by a worker is noticed.
            	continue;
            }
            catch (Throwable t) {
            	SaDebug.log(this, "Unexpected exception on accept.", t);
            	// Other accept failures are logged and retried; like timeouts they do not count
            	// toward the cycle limit.
            	continue;
            }
            
            // Hand the connection to a worker thread.
            m_cycleCount++;
            // The count rises before the handoff; with -cycle 3 the loop ends right after the
            // third accepted connection is handed to the pool.
            m_threadPool.execute(context);
        }
        
        // Cleanup
        closeServerSocket();

        // The server socket is already closed at this point, so no new connection can arrive while
        // the pool winds down.
        SaDebug.log(this, "Waiting for worker threads to exit.");
        m_threadPool.stop();
        m_threadPool = null;
        
        SaDebug.log(this, "Waiting for state to cleanup.");
        // The store is finished only after the pool has been stopped, so worker calls into it come
        // before its cleanup.
        m_state.done();
        m_state = null;
           
        // Return.
        SaDebug.log(this, METHOD, "End.");
        // Only shutdown writes m_exitStatus, and it writes 0, so every path shown returns 0,
        // including the one where the socket never opened.
        return m_exitStatus;
    }
        
    public boolean loadSetup()
    {
		// Setup.
		m_setup = new SaProfile();
		String section = SETUP_SECTION;
		// Builds "<SAPPHIRE>/config/sajava.ini"; if the environment lookup yields null,
		// String.valueOf turns it into the text "null" as the first path component.
		String filename = new StringBuffer(
			String.valueOf(SaSIMUtils.SaGetEnv("SAPPHIRE"))).append( 
			File.separator).append(
			"config").append(
			File.separator).append(
			SETUP_FILE).toString();
		// The load status is only returned; main ignores it, and every value below is still read
		// with its fallback.
		boolean status = m_setup.load(filename);
		
        // Load values.
		m_socketAddr = m_setup.getString(section, "addr", m_socketAddr);
		// A non-numeric value in the setup file throws NumberFormatException out of loadSetup and
		// reaches main's catch, which exits with 1, unlike processArgs and processProps, which
		// ignore bad numbers.
		m_socketPort = Integer.parseInt(m_setup.getString(section, "port", "12346"));
        
        // State.
		m_stateTimeoutLimit =   Integer.parseInt(m_setup.getString(section, "stateTimeoutLimit", "-1"));
		m_stateTimeoutFreq =   Integer.parseInt(m_setup.getString(section, "stateTimeoutFreq", "-1"));
		m_stateTimeoutDelay =  Integer.parseInt(m_setup.getString(section, "stateTimeoutDelay", "-1"));
		m_stateTimeoutBatch =  Integer.parseInt(m_setup.getString(section, "stateTimeoutBatch", "-1"));
		// The fallbacks here (1024 and 0.5) differ from the field initializers, so they become the
		// effective defaults whenever the keys are absent.
		m_stateHashSize =      Integer.parseInt(m_setup.getString(section, "stateHashSize", "1024"));
		m_stateHashLoad =      Float.valueOf(m_setup.getString(section, "stateHashLoad", "0.5")).floatValue();
		// Only "disk", in any case, selects the disk store; any other value, or none, selects the
		// memory cache.
		m_stateDisk =           m_setup.getString(section, "store", "memory").equalsIgnoreCase("disk");
		m_stateRoot =           m_setup.getString(section, "root", m_stateRoot);

        // Thread pool.
        m_threadCountIni =      Integer.parseInt(m_setup.getString(section, "threadIni", "1"));
        m_threadCountMin =      Integer.parseInt(m_setup.getString(section, "threadMin", "1"));
        m_threadCountMax =      Integer.parseInt(m_setup.getString(section, "threadMax", "-1"));
        m_threadAcquireLimit =  Integer.parseInt(m_setup.getString(section, "threadAcquire", "1"));
        m_threadReacquireDelay =Integer.parseInt(m_setup.getString(section, "threadWait", "-1"));
        m_threadExecuteLimit =  Integer.parseInt(m_setup.getString(section, "threadRun", "-1"));
        m_threadIdleTimeout =   Integer.parseInt(m_setup.getString(section, "threadIdle", "-1"));
        m_threadLifeTimeout =   Integer.parseInt(m_setup.getString(section, "threadLife", "-1"));
                
        // Return.
        return status;
    }
	
    public static void main(String[] args)
    {
        try {
        	// Create and load server; the disk store names its files by the runtime context port.
           	SaRuntimeContext.initContext(args);
           	// The order of the next three calls sets precedence: for example, port 12400 in the
           	// setup file, -Dargs.port=12500 and -port 12600 on the command line end up as 12600.
           	SaStateServer app = new SaStateServer();
           	app.loadSetup();
           	app.processProps();
           	app.processArgs(args);
           	
           	// Execute server.
           	System.exit(app.execute());
        }
        catch (Throwable t) {
            // Any failure, including a bad setup value or an error thrown from execute, ends the
            // process with status 1.
            SaDebug.log("main", "Exception!", t);
            System.exit(1);
         }
    }
	
    /**
     * Check if the socket port (and possibly address) is available.  If not, then flag
     * a failure and report it.  Do this before opening the server socket.
     * 
     * Also associate the specified socket manager with the server socket
     * for subsequent operations.
     * 
     */
    protected void openServerSocket()
    {
        final String METHOD = "openServerSocket";
        boolean bSuccess = true;
        
        // TBD: Provide defaults for nulls in addr and port and maybe others.
        if (m_socketPort <= 0)   m_socketPort = SaStateServer.DEFAULT_PORT;
        
        // Create the socket manager.
        if (m_socketMgr != null)
        {
        	try {
	        	// The named class must implement SaISocketMgr and have a public no-argument
	        	// constructor; otherwise the failure is logged and the default manager below is
	        	// used.
	        	Class cls = Class.forName(m_socketMgr);
	        	m_socketMgrImpl = (SaISocketMgr)cls.newInstance();
        	}
        	catch (Throwable t) {
        		SaDebug.log(this, METHOD, "Failed loading socket manager " + m_socketMgr, t);
        	}
        }
        if (m_socketMgrImpl == null)
        {
        	SaDebug.log(this, METHOD, "Using default socket manager.");
        	m_socketMgrImpl = new SaDefaultSocketMgr();
        }
         
        // Check port availability.
		try {
			SaDebug.log(this, METHOD, "Checking socket " + m_socketAddr + ":" + m_socketPort);
			// Probes the port by connecting as a client: a successful connect means something is
			// already listening, while the IOException from a refused connect means the port is
			// free.
			Socket socket = (m_socketAddr != null) 
               ? new Socket(m_socketAddr, m_socketPort) 
               : new Socket(InetAddress.getLocalHost(), m_socketPort);
            socket.close();
            socket = null;
            
			// Socket is already in use, so report failure.
			System.err.println("Socket is in use.");
			// Leaves m_socket null, so the accept loop in execute never runs and execute goes
			// straight to cleanup.
			bSuccess = false;
		}
		catch (IOException e) {
            // Socket is available.
            SaDebug.log(this, METHOD, "Socket is available.");
		}
		
		// Create socket factory.
		if (bSuccess == true)
		{
			// The server socket is created through the manager's factory rather than directly, so
			// a custom socket manager controls its type.
			m_ssf = m_socketMgrImpl.getServerSocketFactory();
			if (m_ssf == null)
			{
				SaDebug.log(this, METHOD, "Server socket factory is NULL.");
				bSuccess = false;
			}
		}
		
        // Try port if available.
        if (bSuccess == true)
        {
            try {
            	// Try connection on current port.
            	SaDebug.log(this, METHOD, 
            		"Creating server socket " +
            		m_socketAddr + ":" + 
            		m_socketPort + ".");
            	System.out.println(
            		"Starting state server TorreNo.state.SaStateServer on " + 
            		m_socketAddr + ":" + m_socketPort);
                    
               	// Create a socket using the specified port (and address).
          		if (m_socketAddr != null) 
           		{
        	    	if (m_queueLimit == DEFAULT_QUEUE) {m_queueLimit = DEFAULT_QUEUE;}
            		SaDebug.log(this, METHOD, "Queue = " + m_queueLimit);
            		// With an address, the backlog is always passed.
            		m_socket = m_ssf.createServerSocket(
            			m_socketPort, m_queueLimit, InetAddress.getByName(m_socketAddr));
           		}
           		else
           		{
           			SaDebug.log(this, METHOD, "Queue = " + m_queueLimit);
           			// Without an address, the backlog is passed only when it differs from
           			// DEFAULT_QUEUE; otherwise the factory's one-argument form is used.
           			if (m_queueLimit != DEFAULT_QUEUE) 
           				m_socket = m_ssf.createServerSocket(
           					m_socketPort, m_queueLimit);
           			else
           				m_socket = m_ssf.createServerSocket(
           					m_socketPort);
           		}
          		
          		// Wait n-msecs for client connection.
          		// TBD: Make configurable.
          		if (m_socket != null)
          			m_socket.setSoTimeout(SaStateServer.DEFAULT_ACCEPT_TIMEOUT);
            }
            catch (Throwable e) {
                // If creation threw, m_socket stays null and execute's loop does not run.
                SaDebug.log(this, METHOD, "Error opening server socket", e);
                bSuccess = false;
            }
        }
	}
       
    /**
     * Flags match case-insensitively, and each flag that takes a value consumes the next argument
     * via i++; a flag given last with no value is ignored, and an unparsable number keeps the
     * previous value while its text is still skipped.
     */
    public boolean processArgs(String[] args)
    {
        m_args = args;

        //  For all arguments until the last
        for ( int i = 0; i < args.length; i++ )
        {
        	// port flag
        	if ( args[i].equalsIgnoreCase(PORT_FLAG))
            {
                if ( i + 1 < args.length )
                {
                    try {
                        m_socketPort = Integer.parseInt(args[i + 1]); }
                    catch (NumberFormatException e) { }
                    i++;
                }
            }
        	else if ( args[i].equalsIgnoreCase(ADDR_FLAG))
        	{
        		if (( i + 1 < args.length ))
        		{
        			m_socketAddr = args[i + 1];
        			i++;
        		}
        	}
        	else if ( args[i].equalsIgnoreCase(QUEUE_FLAG))
        	{
        		if ( i + 1 < args.length )
        		{
        			try { 
        				m_queueLimit = Integer.parseInt(args[i + 1]); 
        			}
        			catch (NumberFormatException e) { }

        			i++;
        		}
        	}
        	else if ( args[i].equalsIgnoreCase(CYCLE_FLAG))
        	{
        		if ( i + 1 < args.length )
        		{
        			try { 
        				m_cycleLimit = Integer.parseInt(args[i + 1]); 
        			}
        			catch (NumberFormatException e) { }
                    i++;
        		}
        	}
        	else if ( args[i].equalsIgnoreCase(ASM_FLAG))
        	{
        		if ( i + 1 < args.length )
        		{
        			try { 
        				m_asmPort = Integer.parseInt(args[i + 1]); 
        			}
        			catch (NumberFormatException e) { }
        			i++;
        		}
        	}
        	else if ( args[i].equalsIgnoreCase(SEAM_FLAG))
        	{
        		if ( i + 1 < args.length )
        		{
        			// For example "statshost:20000" gives host "statshost" and port 20000; a value
        			// with no colon sets the host only and keeps the port.
        			int offs = args[i+1].indexOf(":");
        			if (offs == -1)
        				m_seamHost = args[i+1];
        			else
        			{
        				try {m_seamHost = args[i+1].substring(0, offs);}
        				catch (StringIndexOutOfBoundsException e) {}
    					try {
    						m_seamPort = Integer.parseInt(args[i+1].substring(offs+1));}
    					catch (StringIndexOutOfBoundsException e) {}
    					catch (NumberFormatException e) { }
        			}
        			i++;
        		}
        	}
        	else if ( args[i].equalsIgnoreCase(SOCKET_MGR_FLAG))
        	{
        		if ( i + 1 < args.length )
        		{
        			m_socketMgr = args[i+1];
        			i++;
        		}
        	}
        	else if ( args[i].equalsIgnoreCase(DEBUG_FLAG))
            {
            	// Debug takes no value.
                m_debug = true;
                SaDebug.enable(m_debug);
            }
         }
        // Always true; bad values are ignored rather than reported.
        return true;
    }

    /**
     * Reads system properties named "args." plus the flag without its dash, for example
     * -Dargs.port=12500 or -Dargs.socketMgr=..., and applies them before processArgs so
     * command-line flags win.
     */
    public boolean processProps()
    {
		final String ARGS_PROP = "args.";
		String prop = null;
		
    	// Debug.
        prop = System.getProperty(ARGS_PROP + DEBUG_FLAG.substring(1), null);
        if (prop != null)
        {
        	// Any value other than "true", in any case, turns debug off.
        	m_debug = prop.equalsIgnoreCase("true");
            SaDebug.enable(m_debug);
        }
    	
		// ASM
        prop = System.getProperty(ARGS_PROP + ASM_FLAG.substring(1), null);
        if (prop != null)
        {
			try { m_asmPort = Integer.parseInt(prop); }
			catch (NumberFormatException e) { }
        }

        // Socket manager.
        prop = System.getProperty(ARGS_PROP + SOCKET_MGR_FLAG.substring(1), null);
        if (prop != null)
                m_socketMgr = new String(prop);
        
        // Socket address.
        prop = System.getProperty(ARGS_PROP + ADDR_FLAG.substring(1), null);
        if (prop != null)
            m_socketAddr = prop;
                   
        // Socket port.
        prop = System.getProperty(ARGS_PROP + PORT_FLAG.substring(1), null);
        if (prop != null)
            try { m_socketPort = Integer.parseInt(prop); }
        	catch (NumberFormatException e) { }
        
        // Queue size.
        prop = System.getProperty(ARGS_PROP + QUEUE_FLAG.substring(1), null);
        if (prop != null)
        	try { m_queueLimit = Integer.parseInt(prop); }
        	catch (NumberFormatException e) { }
        
        // Start cycle.
        prop = System.getProperty(ARGS_PROP + CYCLE_FLAG.substring(1), null);
        if (prop != null)
        	try { m_cycleLimit = Integer.parseInt(prop); }
        	catch (NumberFormatException e) { }
        	
        // SEAM
        prop = System.getProperty(ARGS_PROP + SEAM_FLAG.substring(1), null);
        if (prop != null)
        {
          	// Split the same way as the -seam flag in processArgs.
          	int offs = prop.indexOf(":");
           	if (offs == -1)
           		m_seamHost = prop;
           	else
           	{
              	try {m_seamHost = prop.substring(0, offs);}
           		catch (StringIndexOutOfBoundsException e) {}
       			try {
       				m_seamPort = Integer.parseInt(prop.substring(offs+1));}
      			catch (StringIndexOutOfBoundsException e) {}
      			catch (NumberFormatException e) { }
           	}
        }
        
       // Return default
       return true;
    }

    /** 
     * Context for thread processing a client socket connection.  Implements
     * the core RPC logic using an object stream.
     */
    public class Context
    implements SaIThreadContext
    {
  	   	/**
  	   	 * Set by the accept loop before the context is handed to the pool.
  	   	 */
  	   	SaStateServer  	  m_server = null;
  		Socket            m_socket = null;
  		/**
  		 * Both streams are created at the start of execute and closed, then nulled, at its end.
  		 */
  		DataInputStream   m_input = null;
  		DataOutputStream  m_output = null;

      	/**
         * Process the client requests on this connection, then close it.
         */
        public void execute(Thread thread)
        {
        	final String METHOD = "execute";
        	
        	// State.
        	boolean bSuccess = true;
        	String action = null;
        	String handle = null;
        	String key = null;
        	long   unique = 0;
        	byte[] bytes = null;
          	
        	// Get the i/o streams.
        	if (bSuccess == true)
        	{
        		// Both directions are buffered, so each reply must be flushed before it reaches
        		// the client.
        		try {
            		m_input = new DataInputStream(
                        new BufferedInputStream(
    				    	m_socket.getInputStream()));
            		m_output = new DataOutputStream(
                        new BufferedOutputStream(
            			    m_socket.getOutputStream()));
            	}
            	catch (IOException e) {
            		SaDebug.log(this, METHOD, 
            			"Error creating socket streams.", e);
            		bSuccess = false;
            	}
        	}
        	
        	// Process the client calls.
        	if (bSuccess == true)
        	{
	        	try {
	        		for(;;)
	        		{
	        			// Get API method.
	        			action = SaObjectStream.readStr(m_input);
	        			// A null or empty action ends the loop normally and the connection is
	        			// closed below.
	        			if ((action == null) || (action.length() == 0))
	        			{
	        				SaDebug.log(this, METHOD, 
	        					"Invalid action " + action);
	        				break;
	        			}

	        			// Query: return the stored bytes for the handle and key.
	        			if (action.equalsIgnoreCase("query"))
	        			{
	        	 			// These flags record how far the query got, so the error report below
	        	 			// shows which read or write failed.
	        	 			boolean rh = false
	        	 			,bk = false
	        	 			,ok = false
	        	 			,ob = false;
	        				try {
	        					// Validate the key/value.
	        					handle = SaObjectStream.readStr(m_input);
	        	 				rh = true;
								key = SaObjectStream.readStr(m_input);
								
	        					System.out.println( 
									"Query: "
									+"Handle="+handle
									+", Key="+key
									+", Size="
									+((m_state instanceof SaStateCache) ? ((SaStateCache)m_state).m_state.size() : -1)
									+", Count= + "+(++m_updateCount));

								bk = true;

        						// A null result means no value is stored for this handle and key.
        						bytes = m_state.queryBytes(handle, key);
        	        		
        						if (bytes != null)
	        	        		{
        						   // Reply layout for a hit is the success status followed by the
        						   // value bytes; a miss sends only the failure status.
        						   SaObjectStream.writeStr(m_output, SaStateClient.SUCCESS_STATUS);
       							   ok = true;
     	        		    	   SaObjectStream.writeObjBytes(m_output, bytes);
     	        		    	   ob = true;
	        	        		}
	        	            	else
	        	            	{
	        	            	   SaObjectStream.writeStr(m_output, SaStateClient.FAILURE_STATUS);
	        	            	   ok = true;
	        	            	}
	        	        	} catch ( Exception x ) {
	        	 				System.err.println( "Failed updating"
											+", handle="+handle
											+", key="+key
										);
	        	 				System.err.println( "Read handle = "+rh );
	        	 				System.err.println( "Read key = "+bk );
	        	 				System.err.println( "Wrote status = "+ok );
	        	 				System.err.println( "Wrote bytes = "+ob );
	        					// Rethrown to the outer catch, which ends this connection.
	        					throw x;
	        				}
	        			}

	        			// Update handles create/modify.
	        			else if (action.equals("update"))
	        			{
	   						// Update the key/value.
	        	 			handle = SaObjectStream.readStr(m_input);
	        				key = SaObjectStream.readStr(m_input);
	        				// An update request carries the handle, the key, then the value bytes.
	        				bytes = SaObjectStream.readObjBytes(m_input); 

	        				// TBD: Retrieve state from the specified handle  
	        				handle = m_state.updateBytes(handle, key, bytes);

        					System.out.println( 
								"Update: "
								+"Handle="+handle
								+", Key="+key
								+", Size="
								+((m_state instanceof SaStateCache) ? ((SaStateCache)m_state).m_state.size() : -1)
								+", Count= + "+(++m_updateCount));

        	 			    // The reply is the success status followed by the handle the store
        	 			    // returned, which may differ from the one the client sent.
        	 			    SaObjectStream.writeStr(m_output, SaStateClient.SUCCESS_STATUS);
        	 			    SaObjectStream.writeStr(m_output, handle);
	        			}
 					
	        			// Delete only removes the key/value.
	        			else if (action.equals("delete"))
	        			{
	   						// Delete the key/value.
	        	 			handle = SaObjectStream.readStr(m_input);
	        				key = SaObjectStream.readStr(m_input);
	        				// Null from the store means nothing was removed, which is reported as
	        				// failure below.
	        				bytes = m_state.deleteBytes(handle, key);

        					System.out.println( 
								"Delete: "
								+"Handle="+handle
								+", Key="+key
								+", Size="
								+((m_state instanceof SaStateCache) ? ((SaStateCache)m_state).m_state.size() : -1)
								+", Count= + "+(++m_updateCount));

							if (bytes != null)
	        	        		SaObjectStream.writeStr(m_output, SaStateClient.SUCCESS_STATUS);
	        	            else
	        	            	SaObjectStream.writeStr(m_output, SaStateClient.FAILURE_STATUS);
	        			}
 					
	        			// Hand out a block of 100 unique values.
	        			else if (action.equalsIgnoreCase("unique"))
	        			{
	        				// Locks the shared array so two workers never read the same base; for
	        				// example, with 5000 stored, this client receives 5000 and the next
	        				// receives 5100.
	        				synchronized (m_server.m_unique) {
	        					unique = m_server.m_unique[0];
	        					m_server.m_unique[0] += 100;
	        				}
	        				// The reply is the long alone, with no status string before it.
	        				SaObjectStream.writeLng(m_output, new Long(unique));
	        			}
	        			
	        			// Ping interface.
	        			else if (action.equalsIgnoreCase("ping"))
	        			{
	        				SaObjectStream.writeStr(m_output, 
	        					SaStateClient.SUCCESS_STATUS);
	        			}
	        			
	        			// Close: just close this socket.
	        			else if (action.equalsIgnoreCase("close"))
	        			{
	        				SaObjectStream.writeStr(m_output, 
	        						SaStateClient.SUCCESS_STATUS);
	        				// Flushed here because the break skips the flush at the end of the
	        				// loop.
	        				m_output.flush();
	        		    	break;
	        			}
	        			
	        			// Shutdown: shutdown the server.
	        			else if (action.equalsIgnoreCase("shutdown"))
	        			{
	        				SaObjectStream.writeStr(m_output, 
	        						SaStateClient.SUCCESS_STATUS);
	        				m_output.flush();
	        		    	// The accept loop sees the flag at its next check, at the latest after
	        		    	// an accept timeout, and then winds the server down.
	        		    	m_server.m_exit = true;
	        		    	m_server.m_exitStatus = 0/* ok */;
	        		    	break;
	        			}
	        			
	        			// TBD: Validate API partition.
	        			// TBD: createNamespace, createKeyFile, createKeyDir, deleteKey.
	        			// TBD: queryNamespaces, queryKeys, queryType.
	        			else
	        			{
		    				// No reply is written for an unknown action; the loop goes on to read
		    				// the next action from the same connection.
		    				SaDebug.log(this, METHOD, 
    		    				"Unknown action " + action);
	        			}
	        			
	        			// Flushing after each action sends the reply before the worker blocks
	        			// reading the client's next action.
	        			m_output.flush();
	        		}
	        	}
	        	catch (Throwable t)
	        	{
	        		// Any error, such as the client dropping mid-request, ends the request loop;
	        		// the close steps below still run.
	        		SaDebug.log(this, METHOD, "Failed to process request.", t);
	        		bSuccess = false;
	        	}
        	}
	        
	        // Connection complete, so close it.
	    	try {
	           	if (m_output != null)
	           	{
	           		// Flushed before closing so a reply still in the buffer is sent.
	           		m_output.flush();
	           		m_output.close();
	           		m_output = null;
	           	}
	            if (m_input != null)
	            {
	            	m_input.close();
	            	m_input = null;
	            }
            	if (m_socket != null)
            	{
            		m_socket.close();
            		m_socket = null;
            	}
	    	}
	        catch (IOException e) {
	    		SaDebug.log(this, METHOD, "Error closing socket or streams", e); 
	        }
       }
    }
}
