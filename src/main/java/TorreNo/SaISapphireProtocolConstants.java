/*
 * Text constants shared by a request and reply protocol: request keywords, reply strings,
 * separator characters, and canned HTML error text with content-type headers. Most are plain
 * literals and so compile-time constants; POST_HEADER alone is made with new String, so it must be
 * matched with equals.
 */
package TorreNo;

public interface SaISapphireProtocolConstants
{

/**
 * Three newlines; REPLY_PING, REPLY_SHUTDOWN and REPLY_CONFIG end with the same three, so replies
 * can be split on this string too.
 */
public static final String TERMINATOR = "\n\n\n";			 // Marks the end of client messages
public static final String REQUEST_PING = "PING";	 // PING
public static final String REQUEST_APPPING = "AppPing"; // Application PING
public static final String REQUEST_SHUTDOWN = "SHUTDOWN";// Graceful Shutdown
public static final String REQUEST_JAVAFACT = "JavaFactAgentConnect"; // Agent Connection
public static final String REQUEST_JAVAINST = "JavaInstAgentConnect"; // Agent Connection
/**
 * This request and the two below it are prefixes ending in an equals sign and a space, so any
 * value written after one follows the space directly.
 */
public static final String REQUEST_ACTIVATOR = "Env-Length = "; // Initialization (environment)
public static final String REQUEST_CONFIG = "Config-Length = "; // Initialization (config)
public static final String REQUEST_COMMAND = "Cmd-Length = "; // Command (Commit, Abort etc.)
public static final String REQUEST_SET_PM_MSG_STATE = "SetMsgState"; // Persistent Monitor msg display state
public static final String REPLY_PING = "Hello\n\n\n";       // Reply to PING request A service is started
public static final String REPLY_SHUTDOWN = "Goodbye\n\n\n"; // Graceful shutdown in progress
public static final String REPLY_CONFIG = "OK\n\n\n";         // Service init succeeded
/**
 * Ends with a NUL character instead of the three-newline terminator, unlike the other OK reply,
 * REPLY_CONFIG.
 */
public static final String REPLY_OK = "OK\0";         // Service init succeeded
/**
 * Carries no terminator at all.
 */
public static final String REPLY_FAILED = "FAILED"; // Service init failed
public static final String REQUEST_GET_CORBA_OBJECT_STRING = "GetCorbaObjectString";
public static final String REPLY_CORBA_OBJECT_STRING_LENGTH = "CorbaObjectStringLength";
public static final String POST_HEADER = new String("Post-Length = ");
public static final char SEMI_COLON = ';'; 
public static final char COMMA = ','; 
public static final char EQUALS = '=';
public static final char SPACE = ' '; 

public static final char NEWLINE = '\n';
public static final String STRING_NEWLINE = "\n";
/**
 * Begins with a bare content type and a blank line, without the Content-type: name that
 * CONTENT_TYPE_HTML carries.
 */
public static final String PROXY_MESSAGE = "text/html\n\n<HTML><HEAD>\n<TITLE>Error : Already Proxied</TITLE>\n</HEAD><BODY>\n<H3>ERROR : Bad configuration files\n</H3></BODY></HTML>\n";

public static final String CLASS_NOT_FOUND = "Please ensure that the above class is accessible\n"+
					                         "from one of the directories included in the\n"+
		                                     "CLASSPATH system environment variable on the host \n"+
		                                     "which is running the Java Application Server.";

public static final String CONTENT_TYPE_HTML = "Content-type: text/html\n\n";
public static final String SAPPHIRE_FACTORY_ERROR_HEADER = "<html><head><title>Sapphire Java Application Server Factory Error</title></head><body>\n";
public static final String SAPPHIRE_FACTORY_ERROR_MESSAGE = "<h3>The Sapphire Java Application Server Factory has encountered an error.</h3>\n";
public static final String TAG_PRE_START = "<pre>";
public static final String TAG_PRE_STOP = "</pre>";
public static final String HTML_END = "</body></html>\n";
public static final String SAPPHIRE_PROTOCOL_VALUE_40 = "Sapphire4.0";

public static final String SAPPHIRE_PROTOCOL_NAME = "Sapphire_Protocol";
/**
 * Built from string literals, so it is still a compile-time constant, giving
 * Sapphire_Protocol=Sapphire4.0 and a newline; it spells the name itself rather than using
 * SAPPHIRE_PROTOCOL_NAME, so a change to that name must be made here as well.
 */
public static final String SAPPHIRE_PROTOCOL_MESSAGE = "Sapphire_Protocol="+SAPPHIRE_PROTOCOL_VALUE_40+"\n";
public static final String SENDCONFIG_MESSAGE = "Send_Java_Config=1\n";
public static final String UBS_PATH_INFO_NAME = "SaUBS";


}
