/*
 * Keyword names, fixed values and defaults for a server configured by keywords: keyword constants
 * hold the text of each keyword, DEFAULT_ constants hold default values, and the last three are
 * result words. Some field names differ from their text, so look a keyword up by its string value,
 * not by field name.
 */
package TorreNo;

public interface SaIUbsConstants
{
// Environment variables
public static final String ENV_CLASSPATH = "CLASSPATH";

/**
 * A host name string, not a numeric address.
 */
public static final String LOCALHOST = "localhost"; // The String for the localhost ip address

// Command keywords
public static final String SAM_HOST = "samHost";
public static final String SAM_PORT = "samPort";
public static final String ISPROXY = "isProxy";
public static final String POSTDATA_BLOCKSIZE = "postDataBlockSize";
public static final String POSTDATA_HANDLER = "postDataHandler";
public static final String POSTDATA_TEMPDIR = "postDataTempDir";
public static final String IMPLEMENTATION = "implementation";

/**
 * Keyword text is short and need not match the field name: ASM_PORT is asm, ADDRESS is addr.
 */
public static final String ASM_PORT = "asm";
public static final String ADDRESS = "addr";
public static final String PORT = "port";
public static final String DEBUG = "debug";
public static final String DEBUG_OUT = "out";
public static final String CYCLE = "cycle";
public static final String QUEUE = "queue";
public static final String CONFIG = "config";
public static final String SOCKET_MGR = "socketMgr";
public static final String CONTEXT = "context";
public static final String APPNAMESECURE = "appnamesecure";
public static final String THREAD_INI = "threadIni";
public static final String THREAD_MIN = "threadMin";
public static final String THREAD_MAX = "threadMax";
public static final String THREAD_CYCLE = "threadCycle";
public static final String THREAD_IDLE = "threadIdle";
public static final String THREAD_LIFE = "threadLife";
public static final String THREAD_ACQUIRE = "threadAcquire";
public static final String THREAD_RETRY = "threadRetry";
/**
 * The keyword text is fallout, not a form of the field name.
 */
public static final String ACCEPT_TIMEOUT = "fallout";
public static final String CLIENT_SO_TIMEOUT = "clientSocketTimeout";
public static final String CLIENT_SO_NODELAY = "clientSocketNoDelay";
public static final String MAX_REQS_PER_APP = "maxReqsPerApp";
public static final String JDBC_CONN_POOL_SIZE = "jdbcConnPoolSize";
public static final String SESSION_TIMEOUT = "sessionTimeout";
public static final String STATE_TIMEOUT = "stateTimeout";

/**
 * DEFAULT_ASM_PORT and DEFAULT_SAM_PORT are defined as this value, so both default to unset, while
 * DEFAULT_SERVER_PORT is 20000.
 */
public static final int INVALID_PORT = -1; // This port value should be treated liked it hasn't been set

// Values for command keywords
public static final String NAME_STDOUT = "stdout";
public static final String NAME_STDERR = "stderr";


// Default values
public static final String DEFAULT_IMPLEMENTATION = "TorreNo.SaUbs";
public static final String DEFAULT_CONTEXT = "TorreNo.SaSamUbsContext";
/**
 * The server address, SAM host and debug defaults are null, so code reading them must handle null.
 */
public static final String DEFAULT_SERVER_ADDR = null;
public static final int    DEFAULT_SERVER_PORT = 20000;
public static final int    DEFAULT_ASM_PORT = SaIUbsConstants.INVALID_PORT;
public static final String DEFAULT_SAM_HOST = null;
public static final int    DEFAULT_SAM_PORT = SaIUbsConstants.INVALID_PORT;
public static final int    DEFAULT_THREAD_INI = 2;
public static final int    DEFAULT_THREAD_MIN = 2;
public static final int    DEFAULT_THREAD_MAX = 20;
public static final int    DEFAULT_THREAD_CYCLE = -1;
public static final int    DEFAULT_THREAD_IDLE = -1;
public static final int    DEFAULT_THREAD_LIFE = -1;
public static final int    DEFAULT_THREAD_ACQUIRE = 1;
public static final int    DEFAULT_THREAD_RETRY = -1;
public static final int DEFAULT_CLIENT_SOCKET_READ_TIMEOUT = 5000;          // Default timeout for socket reads
public static final String DEFAULT_DEBUG = null;
/**
 * Equals NAME_STDOUT's text, so the debug output defaults to the stdout value.
 */
public static final String DEFAULT_DEBUG_OUT = "stdout";
public static final int    DEFAULT_POSTDATABLOCKSIZE = 20000;
public static final int    DEFAULT_ACCEPT_TIMEOUT = 15000;
public static final int    DEFAULT_ACCEPT_QUEUE = -1;
public static final int    DEFAULT_CYCLE_LIMIT = 0;
/**
 * The java launcher's prefix for defining a system property, as in -Dname=value.
 */
public static final String DEFAULT_JVM_DEFINE = "-D";
public static final String DEFAULT_JVM_SAJVM = "java";
public static final String DEFAULT_JVM_CONTROLLER = "TorreNo.SaUbs";
public static final boolean      DEFAULT_SOCK_NODELAY = true;


/**
 * Made with new String, so these compare by equals only, not ==.
 */
public static final String SUCCESS_RESULT = new String("Success");
public static final String WARNING_RESULT = new String("Warning");
public static final String FAILURE_RESULT = new String("Failure"); 
}
