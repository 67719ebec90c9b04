package TorreNo;

import Sa.SaEncrypt;
import Sa.SaICrypt;
import Sa.SaUtil;
import TorreNo.perfmon.PMSaUtils;
import TorreNo.security.CryptFactory;
import TorreNo.security.ICryptClientId;
import TorreNo.security.ICryptStateServerId;
import TorreNo.servlet.SaServletInvokerApp;
import com.tellabex.perfmon.IPMCon;
import com.tellabex.perfmon.IPMManager;
import com.tellabex.perfmon.IPMMessage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Server API Application base.
*
* Holds the constants, configuration names and state settings
* shared by the server API application classes.
*/
public class SaAppBase extends SaAppData implements SaIOutPut
{
  /**
   * Not final, so it reads as null only as long as nothing assigns to it.
   */
  public static Object NULL = null;
  /** See if you are to actually use the unique cookie id stuff. */
  protected static boolean m_useUniqueId = true;

  /** A control object for state manipulation when multithreaded. */
  public static Object m_stateControl = new Object();
  /** A control object for JDBC state manipulation when multithreaded. */
  public static Object m_stateJDBCControl = new Object();

  /** A static member to get unique IDs. */
  public static SaCountId m_stateIdCounter = new SaCountId();

  /**
   * Lower and upper bounds, 1 and 999999, for the special state count.
   */
  public static final int MIN_SPECIAL_STATECOUNT = 1;
  public static final int MAX_SPECIAL_STATECOUNT = 999999;

  // States, states, states.
  /** This separates incoming cookies from our cookies. */
  public static final String STATE_SEPARATOR =
    new String("SAPPHIRE_STATE_SEPARATOR--");

  /** A bad cookie constant. */
  public static final int SA_BAD_COOKIE = -1;

  /**
   * Long counterpart of SA_BAD_COOKIE, for cookie ids held as long; both use -1.
   */
  public static final long SA_BAD_COOKIE_EXT = -1L;

  /** State information is stored in the client side cookie or locally. */
  public static final int STATE_CLIENT_COOKIE = 0;
  /** State information is stored in a local state server. */
  public static final int STATE_EXTERN_SERVER = 1;
  /** State information is stored in a in process server. */
  public static final int STATE_INPROC_SERVER = 2;
  /** State information is stored in a JDBC state server(not for performance). */
  public static final int STATE_JDBC_SERVER   = 3;

  /**
   * Ends in "::" like the SA_MULTI_* names below.
   */
  public static final String JDBC_STATE_STORENAME =
    new String("SAJDBC_STATE_STORENAME::");

  /** Time in MS to keep state entries around. */
  protected static long STATE_PURGE_PERIOD = 2400000; // 40 minutes
  /** Next time to purge old entries out of the state database. */
  protected static long m_nextPurgeTime    = 0;

  /** For form check logging. */
  public static final int FCHECK_FAILED = 200;

  /** Default HTTP Session Timeout in Seconds. (30 Min) */
  public static final int DEFAULT_SESSION_TIMEOUT = 30*60;

  /** Separation between form field and field item. */
  public static final String formSep = new String("__F");
  /** Separation between form field and anchor item. */
  public static final String anchSep = new String("__A");
  /** Length of anchSep. */
  public static final int sepLen     = anchSep.length();

  /** Generate documents on the Location site item. */
  public static final int SA_STR_SITE = 0;
  /** Generate documents on the SAPPHIRE_URL item. */
  public static final int SA_FNC_SITE = 1;

  /** The login has failed. */
  public static final int LOGIN_FAILED  = 5;
  /** Access was denied. */
  public static final int ACCESS_DENIED = 6;

  /**
   * Name of the CGI environment variable that carries the request's cookies.
   */
  public static final String HTTP_COOKIE        = new String("HTTP_COOKIE");

  // Configuration Block
  /** Config file start section. */
  public static final String SA_CONFIG_SECTION       = new String("config");
  /** A "TRUE" string value. */
  public static final String SA_TRUE_STRING          = new String("True");
  /** Location of GIF URL in saweb.cfg config file. */
  public static final String SA_GIF_URL              = new String("GIF URL");
  /** Location of the HTML startup document in saweb.cfg config file. */
  public static final String SA_STARTUP_HTML              = new String("HTML Startup Document");
  /** Location of Database name in saweb.cfg. */
  public static final String SA_DB_NAME              = new String("Database Name");
  /** Location of Database Server name in saweb.cfg. */
  public static final String SA_DB_SERVER            = new String("Database Server");
  /** Location of Database Vendor name in saweb.cfg. */
  public static final String SA_DB_VENDOR            = new String("Database Vendor");
  /** Location of Database User Name in saweb.cfg. */
  public static final String SA_DB_USER_NAME         = new String("Database User Name");
  /** Location of Database User Password in saweb.cfg. */
  public static final String SA_DB_USER_PWD          = new String("Database User Password");

  /** For the ORB. */
  public static final String SA_ORB_HOST             = new String("ORB_HOST");
  /** For the ORB. */
  public static final String SA_ORB_SEED             = new String("ORB_SEED");
  /** Location of HTML URL in saweb.cfg. */
  public static final String SA_HTML_URL             = new String("HTML URL");

  /** Location of HTML Path in saweb.cfg. */
  public static final String SA_HTML_PATH            = new String("HTML Path");

  /**
   * Config key read from saweb.cfg, like the HTML Path key above.
   */
  public static final String SA_TEMPLATE_PATH        = new String("Template Path");

  /** Config file ProjectConfig section. */
  public static final String SA_PROJECT_CATAGORY     = new String("Project.");

  /** Setting of print variable. */
  public static final String SA_PRINT_FORM_ARGS      = new String("Print Form Args");
  /** Setting of print variable. */
  public static final String SA_PRINT_ENV            = new String("Print Environment");

  /** Multi-server use. */
  public static final String SA_USE_CONFIG           = new String("use");

  /**
   * Lengths of the replacement texts: &quot; is 6, &amp; is 5, &gt;, &lt; and &sp; are 4, and %20
   * is 3.
   */
  public static final int SA_QUOTE_LEN  = "&quot;".length();
  public static final int SA_AMP_LEN    = "&amp;".length();
  public static final int SA_GT_LEN     = "&gt;".length();
  public static final int SA_LT_LEN     = "&lt;".length();
  public static final int SA_SP_LEN     = "&sp;".length();
  public static final int SA_PERC_LEN   = "%20".length();

  // Encoding Block
  public static final String SA_SP             = new String("%20");
  /**
   * Percent-encoding of '#'.
   */
  public static final String SA_POUND          = new String("%23");
  /**
   * Percent-encoding of ';'.
   */
  public static final String SA_SEMI           = new String("%3b");
  /**
   * Percent-encoding of ':'.
   */
  public static final String SA_COLON          = new String("%3a");
  /**
   * Percent-encoding of '='.
   */
  public static final String SA_EQ             = new String("%3d");
  /**
   * Percent-encoding of '/'.
   */
  public static final String SA_SLASH          = new String("%2f");
  /**
   * Percent-encoding of '?'.
   */
  public static final String SA_QUEST          = new String("%3f");
  /**
   * Percent-encoding of '+', so a literal plus is not read as an encoded space.
   */
  public static final String SA_PLUS           = new String("%2b");
  /**
   * Percent-encoding of '&', so it is not read as a parameter separator.
   */
  public static final String SA_AND            = new String("%26");
  /**
   * HTML entity for '<'.
   */
  public static final String SA_LESSTHAN       = new String("&lt;");
  /**
   * HTML entity for '>'.
   */
  public static final String SA_GREATERTHAN    = new String("&gt;");
  /**
   * HTML entity for '&'.
   */
  public static final String SA_AMP            = new String("&amp;");
  /**
   * HTML entity for '"'.
   */
  public static final String SA_QUOTE          = new String("&quot;");
  public static final String SA_SPACE          = new String("&sp;");

  // html tags
  public static final String SA_LISTITEM_BEGIN = new String("<LI>");
  public static final String SA_LISTITEM_END    = new String("</LI>");
  public static final String SA_OPTION_BEGIN    = new String("<OPTION>");
  /**
   * Begins an option that is preselected.
   */
  public static final String SA_OPTION_BEGIN_SELECT = new String("<OPTION SELECTED>");
  public static final String SA_OPTION_END      = new String("</OPTION>");

  /**
   * Carries a trailing newline, as does SA_BODY_B; the other tags do not.
   */
  public static final String SA_HTML_B          = new String("<HTML>\n");
  public static final String SA_HTML_E          = new String("</HTML>");
  public static final String SA_HEAD_B          = new String("<HEAD>");
  public static final String SA_HEAD_E          = new String("</HEAD>");
  public static final String SA_TITLE_B         = new String("<TITLE>");
  public static final String SA_TITLE_E         = new String("</TITLE>");
  public static final String SA_BODY_B          = new String("<BODY>\n");
  public static final String SA_BODY_E          = new String("</BODY>");
  /**
   * Left open with a trailing space so attributes can follow before the closing '>'.
   */
  public static final String SA_FORM_B          = new String("<FORM ");
  public static final String SA_FORM_E          = new String("</FORM>");
  public static final String SA_MENU_B          = new String("<MENU>");
  public static final String SA_MENU_E          = new String("</MENU>");
  public static final String SA_OLIST_E         = new String("</OL>");
  public static final String SA_OLIST_B         = new String("<OL>");
  public static final String SA_ULIST_E         = new String("</UL>");
  public static final String SA_ULIST_B         = new String("<UL>");

  // Various
  public static final String SA_CGI_URL_PLACEHOLDER = new String("$$SA_CGI_URL");
  /**
   * Marker text with a "$$" prefix, like SA_CGI_URL_PLACEHOLDER.
   */
  public static final String SA_GIF_URL_PLACEHOLDER = new String("$$SA_GIF_URL");
  public static final String SA_HTML_URL_PLACEHOLDER= new String("$$SA_HTML_URL");
  // Various
  /** SQL marker. */
  public static final String SA_SQL             = new String("SQL=");
  /** File marker. */
  public static final String SA_FILE            = new String("FILE=");
  /** Conditional variable marker. */
  public static final String SA_VAR             = new String("IF=");
  /** Negative Variable. */
  public static final String SA_NVAR            = new String("NOT=");
  /** Commented end of a variable thing. */
  public static final String SA_ENDVAR          = new String("##Sa_ENDIF=");
  /** End a variable thing. */
  public static final String SA_EVAR            = new String("ENDIF=");
  /** Comment symbol. */
  public static final String SA_COMMENT         = new String("##Sa_");
  /** Uncomment symbol. */
  public static final String SA_UNCOMMENT       = new String("##");
  /** For rewriting important HTML url's. */
  public static final String SA_ANCH_END        = new String("/A>");
  /**
   * No comment prefix here, unlike SA_END_LOOP, which already includes "##Sa_".
   */
  public static final String SA_ANCH_HREF       = new String("HREF");

  /**
   * Bare marker text; the matching end marker SA_END_LOOP carries the "##Sa_" prefix.
   */
  public static final String SA_BEGIN_LOOP      = new String("BeginLoop");
  /** End loop marker. */
  public static final String SA_END_LOOP        = new String("##Sa_EndLoop");

  // These make it infinitely more readable
  public static final int uncomment_len  = SA_UNCOMMENT.length();
  /**
   * "##Sa_" gives 5. Likewise uncomment_len is 2, begin_loop_len 9 and end_loop_len 12.
   */
  public static final int comment_len    = SA_COMMENT.length();
  public static final int begin_loop_len = SA_BEGIN_LOOP.length();
  public static final int end_loop_len   = SA_END_LOOP.length();
  /**
   * "/A>" gives 3 and "HREF" gives 4.
   */
  public static final int anch_end_len   = SA_ANCH_END.length();
  public static final int href_beg_len   = SA_ANCH_HREF.length();
  /**
   * Marker lengths: "SQL=" is 4, "FILE=" is 5, "IF=" is 3, "ENDIF=" is 6 and "NOT=" is 4.
   */
  public static final int SA_SQL_LEN    = SA_SQL.length();
  public static final int SA_FILE_LEN   = SA_FILE.length();
  public static final int SA_VAR_LEN    = SA_VAR.length();
  public static final int SA_EVAR_LEN   = SA_EVAR.length();
  public static final int SA_NVAR_LEN   = SA_NVAR.length();

  /** The Sapphire logo. */
  public static final String SA_LOGO            = new String("<PRE>This page generated dynamically by an evaluation copy of <A HREF=\"http://www.vendor.example/products/sapphire/eval_backlink.html\" >Sapphire/Web</A>\n");
  /**
   * Closes the <PRE> block opened by SA_LOGO.
   */
  public static final String SA_LOGO2           = new String("</PRE>\n");
  public static final String SA_LOGO3           = new String("phone : 555-555-0100\n");

  public static final String SA_LOGO4           = new String("url : http://www.vendor.example\n");
  public static final String SA_LOGO5           = new String("fax : 555-555-0199</PRE>\n");

  /**
   * Name of the login INPUT field; its cookie counterpart is SALOGINCOOKIE.
   */
  public static final String SALOGININPUTFIELD = new String("SALOGIN");
  /** For INPUT field variables. */
  public static final String SAPASSWORDINPUTFIELD = new String("SAPASSWORD");
  /**
   * Cookie names differ from the INPUT field names, so a value read from a form is not found under
   * the cookie name.
   */
  public static final String SALOGINCOOKIE = new String("login");
  public static final String SAPASSWORDCOOKIE = new String("password");
  /**
   * Application-level login field, kept apart from the SALOGIN field.
   */
  public static final String SAAPPLOGININPUTFIELD = new String("SAAPPLOGIN");
  /** For INPUT field variables. */
  public static final String SAAPPPASSWORDINPUTFIELD = new String("SAAPPPASSWORD");
  /**
   * Cookie names for the application login and password.
   */
  public static final String SAAPPLOGINCOOKIE = new String("applogin");
  public static final String SAAPPPASSWORDCOOKIE = new String("apppassword");
  // State server/app login support
  public static final String USTR = new  String("USERNAME");
  /**
   * Paired with USTR for the password item.
   */
  public static final String PSTR = new  String("PASSWORD");
  /**
   * Key names paired with USTR and PSTR.
   */
  public static final String KEYUSTR = new String("EUSER");
  public static final String KEYPSTR = new String("EPASS");

  /**
   * Unlike the other strings here this is not final, so any code can change the newline text that
   * all users of it see.
   */
  public static String SA_NEWLINE    = new String("\n");

  /** Characters to take off form element values when state converting them. */
  public static final int FORMAT_LEN = 2;

  // For short cuts
  /** If an error occurs in the server api application, this is the site to display the error. */
  public static final String SA_ERRORS = new String("ErrorSite");
  /** To append more stuff to anchors. */
  public static final String ANCH_MORE = new String("AnchorAppendString");
  /** No Generation Node selected. */
  public static final int SGENODEFAULT = -1;
  /** Value that dispacthers check for to see if caching is on. */
  public static final int NO_CACHE     =  0;
  /** Always get row 0. */
  public static final int ROW_INDEX    =  0;
  /** For in memory io queue. */
  public static final int NO_QUEUE_FILE = 0;
  /** For SGEOpsSys and SGEFileName, no use it. */
  public static final int NO_USE    = 0;
  /** Do use it. */
  public static final int USE_IT    = 1;
  /** No Workplace. */
  public static final int NO_WP     = 2;
  /** Users should not call this operator. */
  public static final int INTERNAL_USE_ONLY   = 10100;
  /** SGEExecOpsSys read std error file. */
  public static final int READ_FILE           = 1001;
  /** SGEExecOpsSys write std error file. */
  public static final int WRITE_FILE          = 1002;
  /** Read standard out. */
  public static final int READ_EXEC           = 1003;
  /** Write output. */
  public static final int WRITE_EXEC          = 1004;
  /**
   * Further operation codes in the 1001 to 1007 series.
   */
  public static final int NULL_EXEC           = 1005;
  public static final int EXEC_FUNCTION       = 1006;
  public static final int COPROCCESS          = 1007;
  /** For users to define their own data tunnel. */
  public static final int USER_DEFINED        = 2000;
  /**
   * Request codes 300 to 304, one per suffix letter.
   */
  public static final int PROCESSBRSREQUEST_DSQL  = 300;
  public static final int PROCESSBRSREQUEST_OSQL  = 301;
  public static final int PROCESSBRSREQUEST_ISQL  = 302;
  public static final int PROCESSBRSREQUEST_SSQL  = 303;
  public static final int PROCESSBRSREQUEST_XSQL  = 304;

  /** Sybase V10 Constant. */
  public static final int SGESYBASE     =  0;
  /** Oracle V6/7 Constant. */
  public static final int SGEORACLE     =  1;
  /** Informix Constant. */
  public static final int SGEINFORMIX   =  2;
  /**  SQLServer Constant. */
  public static final int SGESQL        =  3;
  /** Generic odbc vendor. */
  public static final int SGEODBC       =  4;
  /**
   * Not final. Its value matches SGEODBC, the highest code in the contiguous 0 to 4 vendor block.
   * SGEGENERIC (6) lies outside that block.
   */
  public static       int SGELASTVEND   =  4;
  public static final int SGEGENERIC    =  6;
  /** ODBC DBMS brand constant. */
  public static final int DBUIMX        =  100;
  /** ODBC O/S brand constant. */
  public static final int OPSYS         =  101;

  /** ODBC do not wrap, do not remove trailing spaces. */
  public static final int NO_WRAP_NO_REMOVE =    0;
  /** ODBC do not wrap, remove trailing spaces. */
  public static final int NO_WRAP_REMOVE =       1;
  /** ODBC wrap, do not remove trailing spaces. */
  public static final int WRAP_NO_REMOVE =       2;
  /** ODBC wrap, remove trailing spaces. */
  public static final int WRAP_REMOVE =          3;

  /** Debug flag, general information. */
  public static final int DBG_GENERAL  =  0;
  /** Debug flag, all debugs. */
  public static final int DBG_ALL      =  1;
  /** State debugging. */
  public static final int DBG_STATE    =  2;
  /** Remote object debugging. */
  public static final int DBG_REMOTES  =  3;
  /** Database connection debugging. */
  public static final int DBG_DBCONN   =  4;
  /** Debuging of where page loading takes time. */
  public static final int DBG_PAGELOAD =  5;
  /**
   * Further debug flags, continuing from DBG_PAGELOAD.
   */
  public static final int DBG_TRANSACT =  6;
  public static final int DBG_TEMPLATE =  7;
  public static final int DBG_DB       =  8;
  public static final int DBG_FLOW     =  9;
  public static final int DBG_POPCALL  =  10;

  /** Checks if the user password is required. */
  public static final String SA_TABLE_USE_PASS = new String("SaHtmlTable.UsePass : True");
  /** Checks if the user want the password echoed. */
  public static final String SA_TABLE_ECHO_PASS = new String("SaHtmlTable.EchoPass : True");
  /**
   * These hold the option key together with its ": True" value, unlike WhereClause and the names
   * that follow, which hold only the key.
   */
  public static final String SA_TABLE_HIDE_INSERT = new String("SaHtmlTable.HideInsert : True");
  public static final String SA_TABLE_HIDE_UPDATE = new String("SaHtmlTable.HideUpdate : True");
  public static final String SA_TABLE_HIDE_DELETE = new String("SaHtmlTable.HideDelete : True");
  public static final String SA_TABLE_TEMPLATE = new String("SaHtmlTable.Template : True");
  public static final String SA_TABLE_AUTO_KEY = new String("SaHtmlTable.AutoKey : True");
  /**
   * Key only, with no value attached.
   */
  public static final String HTML_TABLE_WHERE_CLAUSE = new String("SaHtmlTable.WhereClause");
  public static final String HTML_TABLE_UPDATE_TYPE  = new String("SaHtmlTable.WhereType");
  /** Should encode href */
  public static final String HTML_TABLE_ESC_HREF  = new String("SaHtmlTable.EscHREF");
  /** Columns that are to be updated */
  public static final String HTML_TABLE_UPDATE_COLS  = new String("SaHtmlTable.UpdateCols");
  /** Columns that inserted by default */
  public static final String HTML_TABLE_AUTO_COLS  = new String("SaHtmlTable.AutoCols");
  /** Columns that textboxes my default */
  public static final String HTML_TABLE_TEXTBOX_COLS  = new String("SaHtmlTable.TextBoxes");
  /** Columns that are displaied when viewing */
  public static final String HTML_TABLE_DISPLAY_COLS    = new String("SaHtmlTable.DisplayCols");
  /** Columns that are displaied when searching */
  public static final String HTML_TABLE_SEARCH_OPS    = new String("SaHtmlTable.SearchOps");
  /** Maximum rows to be displayed */
  public static final String HTML_TABLE_MAX_ROWS  = new String("SaHtmlTable.MaxRows");

  /**
   * Update type codes are held as the strings "0", "1" and "2", not as ints.
   */
  public static final String SA_TABLE_UPD_PRIME  = new String("0");
  public static final String SA_TABLE_UPD_PRIME_CHG  = new String("1");
  public static final String SA_TABLE_UPD_PRIME_MOD  = new String("2");
  /** Changes priary keys to properly bracketed keys. */
  public static final String SA_TABLE_USE_BRACK = new String("SaHtmlTable.UseBrack : True");

  /**
   * Two-valued mode: 0 for binary, 1 for text.
   */
  public static final int SA_BINARY = 0;
  public static final int SA_TEXT   = 1;

  // State server name

  /** The port that the server is running on, -1 if invalid. */
  protected              int m_statePort = -1;
  /** To hold the state server name, good to cache it. */
  protected String m_stateServerNameString;

  /** Constant for looking in the state server config section. */
  public static final String SA_STATE_SERVER_INTERNAL_VAR_NAME = new String("stateServerNm");
  /** State server suffix after project name in saweb.cfg. */
  public static final String SA_STATE_SERVER_SECTION_SUFFIX     = new String("_stateServer");
  /**
   * Appended to each name from the JDBC server list to form its section name; see
   * SaAddJDBCStateServers.
   */
  public static final String SA_JDBC_STATE_SERVER_SECTION_SUFFIX     = new String("_jdbcStateServer");
  /** Use multiple state servers. */
  public static final String SA_MULTI_STATE_SERVER_NAMES        = new String("SA_MULTI_STATE_SERVER_NAMES::");
  /** Use multiple state servers. */
  public static final String SA_MULTI_BACKUP_STATE_SERVER_NAMES        = new String("SA_MULTI_BACKUP_STATE_SERVER_NAMES::");
  /** Use multiple state servers. */
  public static final String SA_MULTI_JDBC_STATE_SERVER_NAMES        = new String("SA_MULTI_JDBC_STATE_SERVER_NAMES::");
  /** Use multiple state servers. */
  public static final String SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES        = new String("SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES::");

  /** Use multiple state servers flag. */
  protected boolean m_useMultipleStateServers;

  /** Server affinity flag.
   *  This determines wether when connecting to the current workplace, it
   *  TRIES to get it's state from the same server. It will match on the
   *  port number. From this point on this is called server affinity.
   */
  protected boolean m_serverAffinityForState = true;

  /** This will make sure that it matches state on the same port number. */
  protected boolean m_serverAffinityByPort = true;
  /** Current state server name if matched with an entry in the m_stateServerEntries */
  protected String  m_currentStateServer;

  /** The permanent state server entries. */
  protected static Hashtable m_stateServerEntries;
  /** The backup state server entries. */
  protected static Hashtable m_stateBackupServerEntries;
  /** The permanent state server entries. */
  protected static Hashtable m_jdbcStateServerEntries;
  /** The backup state server entries. */
  protected static Hashtable m_jdbcBackupStateServerEntries;

  /** State server keep connection open flag. */
  protected              boolean  m_keepStateServerConnectionOpen    = false;
  /** State server keep connection pool object flag. */
  protected              boolean  m_keepStateServerPool              = false;
  /** This will timeout the browser state id. */
  protected              boolean  m_timeoutBrowserState              =  false;
  /** Dont reuse state ids. */
  protected              boolean  m_dontInvalidateStateID            =  false;
  /** State classname. */
  protected              String   m_stateClassName                   =  null;
  /** State server name changed. */
  protected              boolean  m_stateServerNameChanged           =  false;
  /** State cache was purged. */
  protected              boolean  m_stateCachePurged                 = false;
  /** For the unique id. */
  protected static       int      m_startRandom                      =  -1;
  /** For the unique id. */
  protected              long     m_lastUniqueId                     =  -1;
  /** Don't print errors until SaPrint is called, defaults to false. */
  protected              boolean  m_dontPrintErrorsUntilNormalPrint  = false;
  /** The state to cache the web server transactions. */
  protected              SaCachedState m_cachedState                 =  null;
  /**
   * Don't commit state changes at the end of the process. (You must do it for yourself if this is set.)
   * The default is to commit changes at the end.
   */
  protected              boolean  m_dontCommitStateChanges           =  false;
  /** Use transactional state, default to false. */
  protected              boolean  m_useTransactionalState            =  false;
  /** The currently encoded temporary state. */
  protected              String   m_encTempString                    = null;
  /** The currently encoded temporary state. */
  protected              String   m_stateTempString                  = null;
  /** The page name from the jsp and cgi. */
  protected              String   m_pageName                         = null;
  /** The action name from the jsp(servlets included). */
  protected              String   m_actName                          = null;
  /** The action type from the jsp. */
  protected              String   m_actType                          = null;
  /** To put the output normally printed to the SaPrint into a buffer. */
  protected              StringBuffer m_outputBuffer                 = null;
  /** Performance monitoring manager for users. */
  protected              IPMManager m_pmMgr                          = null;
  /** Path information. */
  public                       String m_pathInfo                     = null;
  /** Performance monitoring connection for users. */
  protected              IPMCon m_pmCon                      = null;
  /** Contains state objects(Hashtable of session objects). */
  protected              Hashtable m_stateObjects                    = null;
  /** Input values/objects in threads. */
  protected              Object    m_inputObject                     = null;
  /** Output values/objects in threads. */
  protected              Object    m_outputObject                    = null;
  /** Use cookie path flag, for multiple web servers. */
  protected              boolean   m_useCookiePath                   = true;
  /** Extra cookie information, for load balancers. */
  protected              String    m_extraCookieInfo                 = null;
  /** There was a case mismatch for a file, you can tell people this. */
  protected              boolean   m_printFileCaseMismatch           = false;
  /** The user has changed it, leave it alone, default to true. */
  protected              boolean   m_printFileCaseMismatchSet        = true;
  /** Status of last pass processed by web server. */
  protected              int       m_webServerStatus                 = -1;
  /** To only transact when calling transactional state objects contained in Hashtables, default false. */
  protected              boolean   m_transactStateObjects            = false;

  /**
   * Adds the backup state server entries that are not yet known.
   */
  public synchronized static boolean SaAddBackupStateServerEntries(Hashtable entries)
  {
    // A null table returns false and leaves the shared backup table untouched.
    if (entries == null)
      return false;

    // The table is created before the key enumeration is checked, so a non-null argument always
    // leaves a non-null table, even when nothing is added.
    if (m_stateBackupServerEntries == null)
      m_stateBackupServerEntries = new Hashtable();

    Enumeration keys = entries.keys();
    Object ob = null;
    String name = null;

    if (keys == null)
      return false;

    while (keys.hasMoreElements())
    {
      ob = keys.nextElement();
      if (ob == null || ! (ob instanceof String))
        continue;

      name = (String) ob;

      // Only names not yet present are added. An existing entry is never replaced, so the first
      // entry registered for a name wins.
      if (! m_stateBackupServerEntries.containsKey(name))
      {
        ob = entries.get(name);
        // Values that are not SaStateServerEntry objects are skipped silently, as are null or
        // non-String keys.
        if (ob == null || ! (ob instanceof SaStateServerEntry))
          continue;
        m_stateBackupServerEntries.put(name, ob);
      }
    }

    // True means the argument was processed, not that anything new was added.
    return true;
  }

  /**
   * Add an HTTP header item.
   */
  public void SaAddHeader(String name, String value)
  {
    // A header is added only when both name and value are present; a null in either drops the call
    // silently.
    if (name == null || value == null)
      return;

    // Created on first use, so theHeaders is null until the first header is added.
    if (theHeaders == null)
      theHeaders = new SaHashtable();

    theHeaders.add(name, value);
  }

  /**
   * Add an html temp to the writeout list for template set.
   * @param file The file name to copy to the client temp directory.
   */
  public void SaAddHtmlTemp(String file)
  {
    if (file == null)
      return;

    // An empty name is ignored the same way as null.
    if (file.length() < 1)
      return;

    if (theHtmlFiles == null)
      theHtmlFiles = new Vector();

    int size = theHtmlFiles.size();
    Object ob = null;
    String str = null;

    for (int i = 0; i < size; i++)
    {
      ob = theHtmlFiles.elementAt(i);
      if (ob == null || !(ob instanceof String))
        continue;

      str = (String) ob;

      // The duplicate check is a linear scan with equals, so names differing only in case are both
      // kept. Insertion order is preserved.
      if (str.equals(file)) /* Don't add duplicates! */
        return;
    }

    theHtmlFiles.addElement(file);
  }

  /**
   * Builds the JDBC state server entries named by the given application option.
   */
  protected synchronized Hashtable SaAddJDBCStateServers(String optionName)
  {
    // Returns null when there is no configuration, no option value or no parsed names. A non-null
    // result can still be empty if every named server is skipped, so callers must handle both
    // cases.
    if (theConfig == null)
      return null;

    String nms = getAppOpt(optionName);

    if (nms == null || nms.length() < 1)
      return null;

    String serverNames[] = SaLib.parseString(nms, ",");

    if (serverNames == null || serverNames.length < 1)
      return null;

    Hashtable entries = new Hashtable();
    int size = serverNames.length;

    SaJDBCStateEntry  entry  = null;
    String serv = null;
    String db = null;
    String table = null;
    String user = null;
    String pass = null;
    String vendor = null;
    int    vendVal = -1;
    String sectionName = null;

    for (int i = 0; i < size; i++)
    {
      if (serverNames[i] == null)
        continue;

      // Each listed name selects its own config section, so "db1" reads section
      // "db1_jdbcStateServer". The result is keyed by the bare name "db1", not by the section
      // name.
      sectionName = serverNames[i] + SA_JDBC_STATE_SERVER_SECTION_SUFFIX;
      Vector section = theConfig.getSection(sectionName, null);

      if (section == null)
        continue;

      // Get state database.
      db  = theConfig.getString(sectionName, "stateDatabase", null);

      if (db == null || db.length() < 1)
        continue;

      vendor  = theConfig.getString(sectionName, "stateVendor", null);
      // Reset on every pass so a vendor matched for an earlier server cannot carry over to a
      // server whose vendor string is not recognised.
      vendVal = -1;

      if (vendor == null || vendor.length() < 1)
      {
        continue;
      }
      else
      {
        // Upper-casing makes the vendor match case-insensitive: "oracle", "Oracle" and "ORACLE"
        // all map to the same code.
        vendor = vendor.toUpperCase();
        if (vendor.equals("ORACLE"))
          vendVal = SaAppBase.SGEORACLE;
        else if (vendor.equals("SYBASE"))
          vendVal = SaAppBase.SGESYBASE;
        else if (vendor.equals("INFORMIX"))
          vendVal = SaAppBase.SGEINFORMIX;
        else if (vendor.equals("SQLSERVER"))
          vendVal = SaAppBase.SGESQL;
        else if (vendor.equals("ODBC"))
          vendVal = SaAppBase.SGEODBC;
      }
      // An unrecognised vendor name skips the whole server rather than falling back to a default
      // vendor code.
      if (vendVal == -1)
        continue;


      serv  = theConfig.getString(sectionName, "stateServername", null);

      if (serv == null || serv.length() < 1)
      {
        continue;
      }

      table  = theConfig.getString(sectionName, "stateTablename", null);

      if (table == null || table.length() < 1)
      {
        continue;
      }

      user  = theConfig.getString(sectionName, "stateUsername", null);

      if (user == null || user.length() < 1)
      {
        continue;
      }

      pass  = theConfig.getString(sectionName, "statePassword", null);

      // An absent password becomes an empty string, so a server without one is still accepted.
      // Only database, vendor, server name, table and user are mandatory.
      if (pass == null)
        pass = "";

      entry = new SaJDBCStateEntry();
      entry.m_servName  = serv;
      entry.m_dbName    = db;
      entry.m_tableName = table;
      entry.m_userName  = user;
      entry.m_password  = pass;
      entry.m_vendor    = vendVal;

      // A name listed twice reads the same section both times, and the later put replaces the
      // earlier entry under that key.
      entries.put(serverNames[i], entry);
    }

    return entries;
  }

  /**
   * Adds the JDBC backup state server entries that are not yet known.
   */
  public synchronized static boolean SaAddJdbcBackupStateServerEntries(Hashtable entries)
  {
    if (entries == null)
      return false;

    // Created before the key check, so any non-null argument leaves this table non-null.
    if (m_jdbcBackupStateServerEntries == null)
      m_jdbcBackupStateServerEntries = new Hashtable();

    Enumeration keys = entries.keys();
    Object ob = null;
    String name = null;

    if (keys == null)
      return false;

    while (keys.hasMoreElements())
    {
      ob = keys.nextElement();
      if (ob == null || ! (ob instanceof String))
        continue;

      name = (String) ob;

      // Same merge rule as the non-JDBC version: existing names keep their entry and new names are
      // added.
      if (! m_jdbcBackupStateServerEntries.containsKey(name))
      {
        ob = entries.get(name);
        // Only SaJDBCStateEntry values are accepted here; other value types are skipped.
        if (ob == null || ! (ob instanceof SaJDBCStateEntry))
          continue;
        m_jdbcBackupStateServerEntries.put(name, ob);
      }
    }

    return true;
  }
	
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
		if(theEncInternalState.isEmpty() && theServerSideState == STATE_CLIENT_COOKIE) {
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
		if(theState.isEmpty() && theServerSideState == STATE_CLIENT_COOKIE) {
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
		if(theServerSideState == STATE_CLIENT_COOKIE) {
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
		if (theServerSideState != STATE_EXTERN_SERVER) return true;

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

  public static boolean SaFprintf( SaIOutPut out, String format, String str, String str2)
  {
    String v[] = new String[2];
    v[0] = str;
    v[1] = str2;
    return SaFprintf( out, format, v);
  }

  public static boolean SaFprintf( SaIOutPut out, String format, String str, String str2, String str3)
  {
    String v[] = new String[3];
    v[0] = str;
    v[1] = str2;
    v[2] = str3;
    return SaFprintf( out, format, v);
  }

  public static boolean SaFprintf( SaIOutPut out, String format, String str, String str2, String str3, String str4)
  {
    String v[] = new String[4];
    v[0] = str;
    v[1] = str2;
    v[2] = str3;
    v[3] = str4;
    return SaFprintf( out, format, v);
  }

/**
 * Writes format to out, replacing each "%s" with the next value in turn.
 * Missing or null values are written as nothing.
 *
 */
  public static boolean SaFprintf( SaIOutPut out, String format, String values[])
  {
    int length = 0;
    int i = 0;
    int pos = 0;
    int endpos = 0;
    // False only for a null format or output. An empty format writes an empty string and returns
    // true.
    if( format == null) return false;
    if( out == null) return false;
    if( values != null) length = values.length;
    int flength = format.length();
    // Each "%s" consumes the next value. Surplus values are ignored, and surplus "%s" write
    // nothing. For example, "a%sb%s" with {"X"} writes "aXb".
    while( pos >= 0) {
      pos = format.indexOf("%s", pos);
      if( pos < 0) break;
      out.SaPrint( format.substring(endpos, pos));
      pos += 2;
      endpos = pos;
      if( ( i < length) && ( values[i] != null))
        out.SaPrint( values[i]);
      i++;
      if( pos > flength) break;
    }
    // Writes the text after the last "%s", or the whole format if there is none.
    out.SaPrint( format.substring(endpos, flength));
    return true;
  }

  public boolean SaFprintf( String format)
  {
    return SaFprintf( format, false);
  }

  public boolean SaFprintf( String format, String str)
  {
    return SaFprintf( format, str, false);
  }

  public boolean SaFprintf( String format, String str, String str2)
  {
    return SaFprintf( format, str, str2, false);
  }

  public boolean SaFprintf( String format, String str, String str2, String str3)
  {
    return SaFprintf( format, str, str2, str3, false);
  }

  public boolean SaFprintf( String format, String str, String str2, String str3, String str4)
  {
    return SaFprintf( format, str, str2, str3, str4, false);
  }

  public boolean SaFprintf( String format, String str, String str2, String str3, String str4, boolean flush)
  {
    return SaApp.SaFprintf( this, format, str, str2, str3, str4, flush);
  }

  public boolean SaFprintf( String format, String str, String str2, String str3, boolean flush)
  {
    return SaApp.SaFprintf( this, format, str, str2, str3, flush);
  }

  public boolean SaFprintf( String format, String str, String str2, boolean flush)
  {
    return SaApp.SaFprintf( this, format, str, str2, flush);
  }

  public boolean SaFprintf( String format, String str, boolean flush)
  {
    return SaApp.SaFprintf( this, format, str, flush);
  }

  public boolean SaFprintf( String format, boolean flush)
  {
    return SaApp.SaFprintf( this, format, flush);
  }

  public String SaGetActivator() { return theAct;}

/**
 * SaGetCbsForThis.
 * Finds the SaCbs bound to the given field(site) in the request for the given template
 * @return SaCbs - the callback object
 * filename is the name of the template
 * site is the actual field called out in the template
 *
 */
  public SaCbs SaGetCbsForThis( String filename, String site)
  {
    SaCbs cbs = null;
    if( theRequests == null) return null;
    if( site == null) return null;
    if( site.length() < 1) return null;
    int size = theRequests.size();
    for( int i = 0; i < size; i++) {
      Object ob = theRequests.elementAt(i);
      if( ob instanceof SaRequest == false) continue;
      if( ob == null) continue;
      SaRequest req = (SaRequest) ob;
      String temp = req.getTempName();
      // A null filename matches only requests whose template name is null.
      if(filename == null ? temp == null : filename.equals( temp))
      {
        int num = req.getNumColBinds();
        // Returns the first bind with a callback whose destination equals site. Binds without a
        // callback are skipped.
        for( int j = 0; j < num; j++) {
          SgeColBind col = req.getNColBind( j);
          if( col == null) continue;
          cbs = col.getCbs();
          if( cbs == null) continue;
          String str = col.getDest();
          if( site.equals( str)) {
            return cbs;
          }
        }
      }  /* end if */
    }  /* end for */
    return null;
  }

  public String SaGetCgiURL()
  {
    // The script URL is cached after first resolution. If SCRIPT_NAME is missing, it stays null
    // and is retried on the next call.
    if( theCgiURL == null) {
      theCgiURL = SaGetenv( "SCRIPT_NAME");
      if( theCgiURL == null) {
        SaPrintf( "Could not resolve SCRIPT_NAME");
      }
      else {
        String PATH_INFO = SaGetenv( "PATH_INFO");
        theCgiURL = SaGetenv( "SCRIPT_NAME") + PATH_INFO;
      }
    }
    if( !getUseAbsoluteUrl()) return theCgiURL;
    // m_portString overrides SERVER_PORT. Without SERVER_NAME, the relative URL is returned even
    // in absolute mode.
    String port = m_portString;
    if( port == null) port = SaGetenv( "SERVER_PORT");
    String sname = SaGetenv( "SERVER_NAME");
    if( sname == null) return theCgiURL;
    String sproto = SaGetenv( "SERVER_PROTOCOL");
    sproto = SaGetProtocolString( sproto);
    String cgi = null;
    if( port != null)
      cgi = sproto + sname + ":" + port + theCgiURL;
    else
      cgi = sproto + sname + theCgiURL;

    return cgi;
  }

  public String SaGetConfigFile() { return theConfigFileName;}

  public String SaGetContentString() { return contentStr;}

/**
 * With multiple state servers, reads the cookie from the current state server's entry,
 * or from its backup entry; returns null if neither is known.
 *
 */
  public String SaGetCookie( int cookie)
  {
    if( cookie == -1) return null;
    String val = null;
    // Without multiple servers, or without server-side state mode 1, the single configured server
    // is used.
    if( !getUseMultiStateServers()) {
      val = SaGetCookie( cookie, null);
      return val;
    }
    if( theServerSideState != STATE_EXTERN_SERVER) {
      val = SaGetCookie( cookie, null);
      return val;
    }
    SaStateServerEntry entry = null;
    // The primary entry is tried first, then the backup entry under the same server name. If no
    // current server is set, null is returned.
    if( m_currentStateServer != null) {
      if( m_stateServerEntries != null) {
        Object ob = m_stateServerEntries.get( m_currentStateServer);
        if( ob != null) {
          if( ob instanceof SaStateServerEntry) entry = (SaStateServerEntry) ob;
        }
      }
      if( entry != null) {
        val = SaGetCookie( cookie, entry);
        return val;
      }
      entry = null;
      if( m_stateBackupServerEntries != null) {
        Object ob = m_stateBackupServerEntries.get( m_currentStateServer);
        if( ob != null) {
          if( ob instanceof SaStateServerEntry) entry = (SaStateServerEntry) ob;
        }
      }
      if( entry != null) {
        val = SaGetCookie( cookie, entry);
        return val;
      }
    }
    entry = null;
    return val;
  }

  public String SaGetCookie( int cookie, SaStateServerEntry entry)
  {
    String val = null;
    SaDebug( 0, "SaGetCookie=" + cookie);
    if( cookie == -1) return null;
    boolean flag = false;
    // Entry values are applied before host and port are set up, so the connection goes to that
    // entry's server.
    if( entry != null) SaSetStateServerValuesFromEntry( entry);
    SaSetupStateServerHostPort();
    // m_stateControl serialises all use of the shared m_stateServer: setup, read and disconnect.
    synchronized( m_stateControl) {
      flag = SaSetupStateServer();
      if( flag) {
        val = m_stateServer.SaGetCookie( cookie);
        if( (theServerSideState == STATE_EXTERN_SERVER) && (m_useCachedState)) {
          SaCachedState cs = SaCachedState.getCachedState( m_stateServerNameString);
          if( cs != null) {
            boolean cflag = SaCachedJDBCState.isSessionAffinity( (SaApp) this);
            if( cflag) {
              if( val != null && val.length() > 0) m_cachedState = cs;
            }
          }
        }
        SaDebug( 0, "SaGetCookie,cookie=" + cookie + SA_NEWLINE);
        // The server is disconnected after every successful read. Null is returned without a read
        // if setup fails.
        SaDisconnectStateServer();
        return val;
      }  /* end if */
      return null;
    }  /* end synchronized */
  }

/**
 * With multiple state servers, reads the cookie from the current JDBC state entry,
 * or from its backup entry; returns null if neither is known.
 *
 */
  public String SaGetCookieExt( long cookie)
  {
    if( cookie == -1L) return null;
    String val = null;
    if( !getUseMultiStateServers()) {
      val = SaGetCookieExt( cookie, null);
      return val;
    }
    // Same lookup order as SaGetCookie, using the JDBC entry tables: primary first, then backup.
    SaJDBCStateEntry entry = null;
    if( m_currentStateServer != null) {
      if( m_jdbcStateServerEntries != null) {
        Object ob = m_jdbcStateServerEntries.get( m_currentStateServer);
        if( ob != null) {
          if( ob instanceof SaJDBCStateEntry) entry = (SaJDBCStateEntry) ob;
        }
      }
      if( entry != null) {
        val = SaGetCookieExt( cookie, entry);
        return val;
      }
      entry = null;
      if( m_jdbcBackupStateServerEntries != null) {
        Object ob = m_jdbcBackupStateServerEntries.get( m_currentStateServer);
        if( ob != null) {
          if( ob instanceof SaJDBCStateEntry) entry = (SaJDBCStateEntry) ob;
        }
      }
      if( entry != null) {
        val = SaGetCookieExt( cookie, entry);
        return val;
      }
    }
    entry = null;
    return val;
  }

  public String SaGetCookieExt( long cookie, SaJDBCStateEntry entry)
  {
    if( cookie == -1L) return null;
    SaJDBCStateEntry ent = entry;
    if( ent == null) ent = SaGetJDBCStateEntry();
    if( ent == null) return null;

    // A password or user name that decrypts to null is sent as an empty string.
    String pass = SaDecryptStateJDBCEntry( ent.m_password);
    if( pass == null) pass = "";
    String user = SaDecryptStateJDBCEntry( ent.m_userName);
    if( user == null) user = "";
    SaSetupStateServer();
    String db = ent.m_dbName;
    String serv = ent.m_servName;
    int vendor = ent.m_vendor;
    String table = ent.m_tableName;
    String orbHost = SaGetOrbHost();
    int timeout = (int) getStateTimeout();
    if( timeout <= 0) timeout = (int) SaStateMessage.DEFAULT_TIMEOUT;

    String val = null;
    synchronized( m_stateJDBCControl) {

    // Splits the cookie into the halves that getData takes. Casting the high half to int turns
    // values of 2^31 and above into negative ints.
    long lcook = SaGetLowCookie( cookie);
    int hcook = (int) SaGetHighCookie( cookie);

    SaApp japp = null;
    try {
      // Each read gets a fresh instance of the runtime class with this configuration, and its
      // connections are returned below. If instantiation fails, null is returned.
      japp = (SaApp) this.getClass().newInstance();
    } catch( Throwable e) {
      return val;
    }
    japp.SaSetConfig( theConfig);
    japp.setupAppName();

    SaIDbState jstate = SaGetJDBCStateServer();
    if( jstate == null) return val;

    jstate.setAppInstance( (SaApp) this);
    jstate.setUserName( user);
    jstate.setPassWord( pass);
    jstate.setApp( japp);
    jstate.setOrbHost( orbHost);

    // Side effect: the server name is recorded on this object and is also the key for the
    // cached-state lookup below.
    m_stateServerNameString = SaGetJDBCStateServerName( serv, db, vendor, table);
    // Purging runs before the read, in the same lock.
    SaPurgeJDBCState( jstate, serv, db, vendor, table, ent);
    val = jstate.getData( serv, db, vendor, table, hcook, lcook);
    // The cached state is kept only for a non-empty value under session affinity.
    if( m_useCachedState) {
      SaCachedState cs = SaCachedState.getCachedState( m_stateServerNameString);
      if( cs != null) {
        boolean cflag = SaCachedJDBCState.isSessionAffinity( (SaApp) this);
        if( cflag) {
          if( val != null && val.length() > 0) m_cachedState = cs;
        }
      }
    }
    jstate.setAppInstance( null);
    // Failures while returning connections are ignored, so the read value is still returned.
    try {
      SaConnManager.returnConnections( japp);
    } catch( Exception e) {}
    } /* end synchronized */
    SaDebug( 0, "SaGetCookieExt,cookie-" + cookie + SA_NEWLINE);
    return val;
  }

/**
 * Returns the anchor element starting at the current position, up to and including
 * its closing tag, or null if no anchor starts there.
 *
 */
  public String SaGetCurrentAnchString()
  {
    int pos;
    String play;
    char c = ' ';
    int endpos = -1;

        // Scans the nested template when m_depth is set, otherwise the main one.
        if ( !m_depth) {
            pos = m_currentPos;
            play = m_play;
        }
        else {
            pos = m_currentDepthPos;
            play = m_playDepth;
        }

    if(( pos < 0) || ( play == null)) return null;
    int length = play.length();
    int origpos = pos;
    // Leading whitespace is skipped, and the first other character must be '<'.
    while( pos < length) {
      c = play.charAt( pos);
      if( Character.isSpace( c)) { pos++; continue;}
      if( c != '<') return null;
      break;
    }
    pos++;
    if( pos >= length) return null;
    c = play.charAt( pos);
    // The anchor ends at the earliest "/A>" or "/a>". The returned text runs from the original
    // position, so leading whitespace is kept. For example, " <a href=x>y</a>" is returned whole.
    if( c == 'A' || c == 'a') {
      int e1 = play.indexOf( SA_ANCH_END, pos);
      int e2 = play.indexOf( SA_ANCH_END.toLowerCase(), pos);
      if( e1 < 0) endpos = e2;
      if( e2 < 0) endpos = e1;
      if(( e1 < e2) && ( e1 >= 0)) endpos = e1;
      if(( e2 < e1) && ( e2 >= 0)) endpos = e2; 
      if( endpos < 0) return null;
    }
    else
      return null;

    // anch_end_len is 3, so the closing "/A>" is included.
    endpos += anch_end_len;
    String sub = play.substring( origpos, endpos);
    return sub;
  }

/**
 * SaGetCurrentPtr.
 * Gets the current pointer into the template scanned for callbacks
 * @return int - the current pointer into the template scanned for callbacks
 *
 */
  public int SaGetCurrentPtr()
  {
    if( !m_depth) return m_currentPos;
    return m_currentDepthPos;
  }

/**
 * SaGetDate.
 * returns the date in a given format
 * @format: the format the date will be joined to
 * Implemented formats are :
 * 'MM/DD/YYYY'
 * 'MM/DD/YY'
 * 'MMM DD YYYY'
 * 'MMM DD YY'
 * There no literal special characters in the format string, anything so interpreted will
 * be ignored ie. : '@MMM#DD#YYYY@' will return '@Mar#02#2008@'
 * Case does matter ie. : 'MM' will give '03' and 'mm' will just return 'mm'
 * Without a format the date is returned as 'MM/DD/YYYY'
 *
 */
  public static String SaGetDate( String format)
  {
    Date d = new Date();
    if (format == null || format.length() < 1) {
      String mon = String.valueOf( d.getMonth()+1);
      if( mon.length() < 2) mon = "0" + mon;
      String day = String.valueOf( d.getDate());
      if( day.length() < 2) day = "0" + day;
      // Date uses the local time zone, and getYear counts from 1900, so 108 becomes 2008.
      int year = d.getYear();
      year += 1900;
      if( year < 100) {
        if( year < 50)
          year = 2000 + year;
        else
          year = 1900 + year;
      }
      String yr = String.valueOf( year);
      return mon + "/" + day + "/" + yr;
    }

    // Order matters: MMM before MM and YYYY before YY. Otherwise "MMM" would become the month
    // number followed by "M", and "YYYY" would become two copies of "YY".
    String tags[] = { "MMM", "MM", "DD", "YYYY", "YY"};
    int i = 0;
    int numTags = tags.length;
    String strs[] = new String[numTags];
    String months[] = {
      "Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    String mstr;
    int month = d.getMonth()+1;
    if( month < 10) mstr = "0"+month;
    else mstr = String.valueOf( month);
    strs[1] = mstr;
    strs[0] = months[month-1];
    int day = d.getDate();
    if( day < 10) mstr = "0"+day;
    else mstr = String.valueOf( day);
    strs[2] = mstr;
    int iyear = d.getYear();
    iyear += 1900;
    if( iyear < 10) mstr = "0"+iyear;
    else mstr = String.valueOf( iyear);
    // YY keeps the last two digits, so 2008 becomes "08".
    if( mstr.length() > 2) mstr = mstr.substring( mstr.length() - 2);
    strs[4] = mstr;
    if( iyear < 100) {
      if( iyear < 50)
        iyear = 2000 + iyear;
      else
        iyear = 1900 + iyear;
    }
    mstr = String.valueOf( iyear);
    strs[3] = mstr;
    for( i = 0; i < numTags; i++) {
      format = SaStrSubs( format, tags[i], strs[i]);
    }
    return format;
  }

  public  SaIOutPut SaGetDebug() {return m_debug;}

  public  String SaGetDebugFile() { return theDebugFile;}

  public int SaGetDefaultVendor()
  {
    // -1 means defaults are off.
    if( m_useDefaults == 0) return -1;
    return m_defVendor;
  }

  public  boolean SaGetDidPrint() { return didPrint;}

  public int SaGetDoCommonLog() { return doCommonLogin;}

  public String SaGetEncInternalStateVar( String name)
  {
    String str = null;
    if( theEncInternalState == null) return null;
    if( name == null) return null;
    Object ob = theEncInternalState.get( name);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

/**
 * Returns the part of the old state string that follows the state separator.
 *
 */
  public String SaGetEncStateStringFromBoth()
  {
    if( m_oldStateString == null) return null;
    // Only the first separator counts. A separator at the very end yields an empty string.
    int pos = m_oldStateString.indexOf( STATE_SEPARATOR);
    if( pos < 0) return null;
    String nval = null;
    try {nval = m_oldStateString.substring( pos + STATE_SEPARATOR.length());}
    catch( Exception e) {return null;}
    return nval;
  }

  public String SaGetEnvFile() { return theEnvFile;}

  public String SaGetGifURL() { return theGifURL;}

  public String SaGetHeader( String name)
  {
    String str = null;
    if( name == null) return null;
    if( theHeaders == null) return null;
    Object ob = theHeaders.get( name);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

/**
 * Returns the upper 32 bits of the cookie.
 *
 */
  public static synchronized long SaGetHighCookie( long cookie)
  {
    // The mask is applied before the unsigned shift, so the result is always 0 to 4294967295, even
    // for a negative cookie. For example, 0x0000000500000007 gives 5.
    long mask = 0xffffffffL;
    long upmask = mask << 32;
    long val = cookie;
    val = val & upmask;
    val = val >>> 32;
    return val;
  }

  public String SaGetHtmlDir() { return theHtmlPath;}

  public String SaGetHtmlURL() { return theHtmlURL;}

  public String SaGetInputValue( String element)
  {
    ((SaApp) this).readTheArgs();
    if( theArgs == null) return null;
    if( element == null) return null;
    String str = null;
    Object ob = theArgs.get( element);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

  public String SaGetInternalStateVar( String name)
  {
    String str = null;
    if( theInternalState == null) return null;
    if( name == null) return null;
    Object ob = theInternalState.get( name);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

  public SaJDBCStateEntry SaGetJDBCStateEntry()
  {
    Object ob = SaGlobalHolder.getObject( JDBC_STATE_STORENAME + SaGetAppNameFromClassName());
    if( ob == null) return null;
    if( ob instanceof SaJDBCStateEntry == false) return null;
    return (SaJDBCStateEntry) ob;
  }

  public SaIDbState SaGetJDBCStateServer()
  {
    return new SaCachedJDBCState();
  }

  public String SaGetJDBCStateServerName( String server, String db, int vendor, String table)
  {
    // Null parts become a single space, so the name always has four fields. For example, ("h",
    // null, 2, "t") gives "h:: ::2::t".
    if( server == null) server = " ";
    if( db == null) db = " ";
    if( table == null) table = " ";
    return (server + "::" + db + "::" + vendor + "::" + table);
  }

  public int SaGetKOption() { return theKey;}

/**
 * Returns the value of the first "key=value" argument for the given key.
 *
 */
  public String SaGetKeyedArg( String key)
  {
    String str = null;
    String realKey;
    int len;
    if( key == null) return null;
    if( argList == null) return null;
    // Matching is a case-sensitive prefix "key=", and the first match wins. For example, key
    // "SaMore" with "SaMore=5" gives "5", and "SaMore=" gives "".
    realKey = key + "=";
    len = realKey.length();
    int size = argList.size();
    for( int i = 0; i < size; i++) {
      Object ob = argList.elementAt(i);
      if( ob instanceof String == false) continue;
      if( ob == null) continue;
      str = (String) ob;
      if( realKey.regionMatches( false, 0, str, 0, len))
        return str.substring( len);
    }  /* end for */
    return null;
  }

  public  SaIOutPut SaGetLog() {return m_log;}

/**
 * Returns the lower 32 bits of the cookie.
 *
 */
  public static synchronized long SaGetLowCookie( long cookie)
  {
    // Keeps only the low 32 bits, so the result is never negative. For example, 0x0000000500000007
    // gives 7.
    long mask = 0xffffffffL;
    long val = cookie;
    val = val & mask;
    return val;
  }

  public int SaGetMaxLoops() { return maxLoops;}

  public String SaGetMore( String def)
  {
    String str = SaGetKeyedArg( "SaMore");
    if( str != null) return str;
    return def;
  }

  public String SaGetNArg( int num)
  {
    if( argList == null) return null;
    // Out-of-range indexes give null instead of throwing.
    if( num < 0 || num >= argList.size()) return null;
    String str = null;
    Object ob = argList.elementAt(num);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

  public C SaGetNewStateServer()
  {
    return new C();
  }

/**
 * Returns a new state id: a unique id, or a counter value in the upper 32 bits
 * plus the low 32 bits of the current time.
 *
 */
  public static synchronized long SaGetNextStateIdExt()
  {
    if( m_useUniqueId) return SaUnqueID.SaGetUniqueID();

    // The counter is recreated if it has been cleared, so the fallback path never dereferences
    // null.
    if( m_stateIdCounter == null) m_stateIdCounter = new SaCountId();
    m_stateIdCounter.setSkipValues( -1, 1000000);

    // The counter value goes in the high 32 bits and the time's low 32 bits go below it. For
    // example, next 3 and time bits 0x12345678 give 0x0000000312345678.
    long mask = 0xffffffffL;
    long upmask = mask << 32;
    long tcookie = System.currentTimeMillis();
    tcookie = tcookie & mask;
    int next = m_stateIdCounter.getNextId();
    long ccookie = next;
    ccookie = ccookie << 32;
    long cookie = ccookie + tcookie;
    return cookie;
  }

  public String SaGetNInputValue( String element, int num)
  {
    ((SaApp) this).readTheArgs();
    if( theArgs == null) return null;
    if( element == null) return null;
    String str = null;
    Object ob = theArgs.get( element, num);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

public String SaGetNonSecureURL()
{
  if ( theNonSecureURL == null )
  {
    theNonSecureURL = SaGetenv("SCRIPT_NAME");
    if (theNonSecureURL == null)
      SaPrintf("Could not resolve SCRIPT_NAME");
    else
    {
      String PATH_INFO = SaGetenv("PATH_INFO");
      theNonSecureURL = (new StringBuffer(String.valueOf(SaGetenv("SCRIPT_NAME")))).append(PATH_INFO).toString();
    }
  }
  return theNonSecureURL;
}

// return the name of the nth encrypted internal state variable
public String SaGetNthEncInternalStateVarName(int arg)
{
  if ( theEncInternalState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theEncInternalState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  String s1 = null;
  Enumeration en1 = theEncInternalState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the value of the nth encrypted internal state variable
public String SaGetNthEncInternalStateVarVal(int arg)
{
  if ( theEncInternalState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theEncInternalState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  String s1 = null;
  Enumeration en1 = theEncInternalState.elements ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the name of the nth internal state variable
public String SaGetNthInternalStateVarName(int arg)
{
  if ( theInternalState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theInternalState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  String s1 = null;
  Enumeration en1 = theInternalState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the value of the nth internal state variable
public String SaGetNthInternalStateVarVal(int arg)
{
  if ( theInternalState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theInternalState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  String s1 = null;
  Enumeration en1 = theInternalState.elements ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the name of the nth state variable
public String SaGetNthStateVarName(int arg)
{
  if ( theState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  Enumeration en1 = theState.keys ();
  String s1 = null;

  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the value of the nth state variable
public String SaGetNthStateVarVal(int arg)
{
  if ( theState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  Enumeration en1 = theState.elements ();
  String s1 = null;

  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the number of arguments
public int SaGetNumArg()
{
  if ( argList == null )
    return 0;
  return argList.size();
}

public int SaGetNumEncInternalStateVars()
{
  if ( theEncInternalState == null )
    return 0;
  return theEncInternalState.size();
}

public int SaGetNumInputValues (
  String name
)
{
  ((SaApp) this).readTheArgs () ;
  if ( theArgs == null || name == null )
    return 0;

  Object ob = null;
  Vector vec = null;

  ob = theArgs.getVector ( name ) ;
  if ( ob instanceof Vector )
    vec = (Vector) ob;

  if ( vec == null )
    return 0;
  int numVals = vec.size();
  return numVals;
}

public int SaGetNumInternalStateVars()
{
  if ( theInternalState == null )
    return 0;
  return theInternalState.size();
}

public int SaGetNumStateVars()
{
  if ( theState == null )
    return 0;
  return theState.size();
}

/** Return the orb host. */
public String SaGetOrbHost()
{
  if ( m_orbHost == null )
    SaSetOrbHost("");
  return m_orbHost;
}

/** Get the current output stream
*/
public SaIOutPut SaGetOut()
{
  return m_out;
}

/**
*  This method returns the play list as set by the application.
*
*  @return    An array of strings of names of files that will be played,
*             or null if there are none.
*/
public String[] SaGetPlayList() {
  String[] files = null ;
  if ( theHtmlFiles == null )
    return null;

  int size = theHtmlFiles.size () ;
  if ( size == 0 )
    return null;

  files = new String[size];

  Object ob = null;
  int i = 0;
  while ( i < size )
  {
    files[i] = null;

    ob = theHtmlFiles.elementAt(i);
    if ( ob != null )
    {
      if ( ob instanceof String )
      {
        files[i] = (String) ob;
      }
    }
    i++;
  }

  return files;
}

/**
*  This method returns the play text, or the depth play text while
*  depth processing is on.
*
*  @return    The buffer.
*/
public String SaGetPlayText () {
  return ( ! m_depth ) ? m_play : m_playDepth ;
}

/** Get the value of thePrintArgs.
 */
public int SaGetPrintArgs()
{
  return thePrintArgs;
}

/** Get the value of thePrintEnv.
 */
public int SaGetPrintEnv()
{
  return thePrintEnv;
}

/** Get the value of printLoginError.
 */
public int SaGetPrintLogError()
{
  return printLoginError;
}

public String SaGetProtocolString(String scriptName)
{
  String ret = null;

  if (m_protocolString != null)
  {
    ret = m_protocolString;
    return ret;
  }

  // otherwise derive it from the given string
  if (scriptName != null)
  {
    if (scriptName.regionMatches(true, 0, "HTTPS", 0, "HTTPS".length()) == true)
    {
      ret = "https://";
      return ret;
    }
  }

  ret = "http://";
  return ret;
}

public int SaGetRelocatableProject()
{
  return relocatableProject;
}

public String SaGetSearch(String val)
{
  String ret;

  ret = val;

  val = SaGetKeyedArg("SaSearch");
  if (val != null)
    ret = val;

  return ret;
}

public String SaGetSecureURL()
{
  if ( theSecureURL == null )
  {
    theSecureURL = SaGetenv("SCRIPT_NAME");
    if (theSecureURL == null)
      SaPrintf("Could not resolve SCRIPT_NAME");
    else
    {
      String PATH_INFO = SaGetenv("PATH_INFO");
      theSecureURL = (new StringBuffer(String.valueOf(SaGetenv("SCRIPT_NAME")))).append(PATH_INFO).toString();
    }
  }
  return theSecureURL;
}

/** Get the value of theServerSideState.
 */
public int SaGetServerSideState()
{
  return theServerSideState;
}

/** Returns the siteHook object.
 */
public SaSiteHook SaGetSiteHook()
{
  return siteHook;
}

/** Returns the value of skip_over.
 */
public int SaGetSkipOver()
{
  return skip_over;
}

/** Get the value of theStartupHtml.
 */
public String SaGetStartupHtml()
{
  return theStartupHtml;
}

public byte[] SaGetStateBinary(String name)
{
  if ( name == null )
    return null;

  String val;
  val = SaGetStateVar(name);
  if (val == null)
    return null;

  byte arr[];
  arr = null;

  try
  {
    arr = val.getBytes();
  }
  catch (Throwable e)
  {
    arr = null;
  }

  return arr;
}

/*
* Try to revive state info from cache
*/
public boolean SaGetStateFromCache(int cookie)
{
  boolean success;
  SaStateServerEntry entry;

  if (!m_useCachedState)
    return false;

  success = false;
  if (cookie == -1)
    return success;

  if (getUseMultiStateServers() == true  && theServerSideState == STATE_EXTERN_SERVER)
  {
    entry = null;

    if (m_currentStateServer != null)
    {
      Object ob = null;
      if (m_stateServerEntries != null)
      {
        ob = m_stateServerEntries.get(m_currentStateServer);
        if (ob != null)
        {
          if (ob instanceof SaStateServerEntry)
            entry = (SaStateServerEntry) ob;
        }
      }

      if (entry != null)
        return SaGetStateFromCache(cookie, entry);

      entry = null;

      if (m_stateBackupServerEntries != null)
      {
        ob = m_stateBackupServerEntries.get(m_currentStateServer);
        if (ob != null)
        {
          if (ob instanceof SaStateServerEntry)
            entry = (SaStateServerEntry) ob;
        }
      }

      if (entry != null)
        return SaGetStateFromCache(cookie, entry);
    }

    return success;
  }

  return SaGetStateFromCache(cookie, null);
}

public boolean SaGetStateFromCache(int cookie, SaStateServerEntry nentry)
{
  boolean success;
  boolean cflag;
  SaBoolean wasPurged;
  Object oval;
  SaCookieObject cookieOb;
  SaCachedState cs;
  SaStateServerEntry entry;

  success = false;
  cflag = false;
  wasPurged = null;
  oval = null;
  cookieOb = null;
  cs = null;

  if (cookie == -1)
    return success;

  entry = null;
  if (nentry != null)
    entry = nentry;

  if (entry != null)
    SaSetStateServerValuesFromEntry(entry);

  if (theServerSideState != STATE_EXTERN_SERVER)
    m_stateServerNameString = null;
  else
    SaSetupStateServerHostPort();
  cs = SaCachedState.getCachedState(m_stateServerNameString);

  if (cs != null)
  {
    cflag = SaCachedJDBCState.isSessionAffinity((SaApp) this);

    if (cflag == true)
    {
      if (SaCachedJDBCState.isSameAppServer((SaApp) this) == true)
      {
        wasPurged = new SaBoolean(false);
        oval = cs.getCookieObject(cookie, wasPurged);
        if (oval != null)
        {
          if (oval instanceof SaCookieObject)
          {
            cookieOb = (SaCookieObject) oval;
            SaMakeStateFromCookieObject(cookieOb);
            if (wasPurged.get() == true)
              m_stateCachePurged = true;

            if (theServerSideState == STATE_INPROC_SERVER)
            {
              SaStoreStateInCache(cookie);
            }

            success = true;
          }
        }
      }
      else
      {
        cs = SaCachedState.getCachedState(m_stateServerNameString);
        if (cs != null)
          cs.deleteCookie(cookie);
      }
    }
    else
    {
      if (theServerSideState == STATE_INPROC_SERVER)
      {
        if (SaCachedJDBCState.isSameAppServer((SaApp) this) == true)
        {
          wasPurged = new SaBoolean(false);
          oval = cs.getCookieObject(cookie, wasPurged);
          if (oval != null)
          {
            if (oval instanceof SaCookieObject)
            {
              cookieOb = (SaCookieObject) oval;
              SaMakeStateFromCookieObject(cookieOb);
              if (wasPurged.get() == true)
                m_stateCachePurged = true;

              SaStoreStateInCache(cookie);

              success = true;
            }
          }
        }
        else
        {
          cs = SaCachedState.getCachedState(m_stateServerNameString);
          if (cs != null)
            cs.deleteCookie(cookie);
        }
      }
    }
  }

  return success;
}

public boolean SaGetStateFromCacheExt(long cookie)
{
  boolean success;
  SaJDBCStateEntry entry;

  if (!m_useCachedState)
    return false;

  success = false;
  if (cookie == -1)
    return success;

  if (getUseMultiStateServers() == false)
    return SaGetStateFromCacheExt(cookie, null);

  entry = null;

  if (m_currentStateServer != null)
  {
    Object ob = null;
    if (m_jdbcStateServerEntries != null)
    {
      ob = m_jdbcStateServerEntries.get(m_currentStateServer);
      if (ob != null)
      {
        if (ob instanceof SaJDBCStateEntry)
          entry = (SaJDBCStateEntry) ob;
      }
    }

    if (entry != null)
      return SaGetStateFromCacheExt(cookie, entry);

    entry = null;

    if (m_jdbcBackupStateServerEntries != null)
    {
      ob = m_jdbcBackupStateServerEntries.get(m_currentStateServer);
      if (ob != null)
      {
        if (ob instanceof SaJDBCStateEntry)
          entry = (SaJDBCStateEntry) ob;
      }
    }

    if (entry != null)
      return SaGetStateFromCacheExt(cookie, entry);
  }

  return success;
}

public boolean SaGetStateFromCacheExt(long cookie, SaJDBCStateEntry nentry)
{
  String dbName;
  String servName;
  String tableName;
  int vendor;
  SaBoolean wasPurged;
  Object oval;
  SaCookieObject cookieOb;
  SaCachedState cs;
  SaJDBCStateEntry ent;
  boolean cflag;
  boolean success;

  wasPurged = null;
  oval = null;
  cookieOb = null;
  cs = null;
  cflag = false;

  success = false;
  if (cookie == -1)
    return success;

  ent = nentry;
  if (ent == null)
    ent = SaGetJDBCStateEntry();

  if (ent == null)
    return success;

  SaSetupStateServer();

  dbName = ent.m_dbName;
  servName = ent.m_servName;
  vendor = ent.m_vendor;
  tableName = ent.m_tableName;

  m_stateServerNameString = SaGetJDBCStateServerName(servName, dbName, vendor, tableName);
  cs = SaCachedState.getCachedState(m_stateServerNameString);

  if (cs != null)
  {
    cflag = SaCachedJDBCState.isSessionAffinity((SaApp) this);

    if (cflag == true)
    {
      if (SaCachedJDBCState.isSameAppServer((SaApp) this) == true)
      {
        wasPurged = new SaBoolean(false);
        oval = cs.getCookieObject(cookie, wasPurged);
        if (oval != null)
        {
          if (oval instanceof SaCookieObject)
          {
            cookieOb = (SaCookieObject) oval;

            SaMakeStateFromCookieObject(cookieOb);
            if (wasPurged.get() == true)
              m_stateCachePurged = true;

            success = true;
          }
        }
      }
      else
      {
        cs = SaCachedState.getCachedState(m_stateServerNameString);
        if (cs != null)
          cs.deleteCookie(cookie);
      }
    }
  }

  return success;
}

public Object SaGetStateObject(String name)
{
  Object ob;
  String val;

  ob = null;
  val = null;

  if (theServerSideState == STATE_INPROC_SERVER)
    return SaGetStateObjectInt(name);

  if (name == null)
    return null;

  if (getTransactStateObjects() == false)
    if (m_stateObjects != null)
    {
      ob = m_stateObjects.get(name);
      if (ob != null)
        return ob;
    }

  val = SaGetStateVar(name);
  if (val == null)
    return null;

  ob = null;
  try
  {
    ob = SaSerialUtils.SaGetObjectFromString(val);
  }
  catch (Throwable e)
  {
    ob = null;
    return ob;
  }

  if (getTransactStateObjects() == false)
  {
    if (m_stateObjects == null)
      m_stateObjects = new Hashtable();
    m_stateObjects.put(name, ob);
  }

  return ob;
}

protected Object SaGetStateObjectInt(String name)
{
  Object ob;

  ob = null;
  if (name == null)
    return null;

  String val;
  val = null;

  if (theState == null)
    return ob;

  ob = theState.get(name);

  return ob;
}

// return the part of the old state string before STATE_SEPARATOR
public String SaGetStateStringFromBoth()
{
  if ( m_oldStateString == null )
    return null;

  int pos = m_oldStateString.indexOf(STATE_SEPARATOR);

  if (pos <= 0)
    return null;

  String nval = m_oldStateString.substring(0, pos);

  return nval;
}

/**
*  This method returns the state value associated with the state variable
*  name.
*
*  @param name    State variable name whose value is to be returned.
*
*  @return        The value of the state variable on success
*                 and null on error.
*/

public String SaGetStateVar(String name)
{
  String str = null;

  if ( theState == null )
    return str;

  if ( name == null )
    return str;

  Object ob = null;
  ob = theState.get(name);
  if (ob instanceof String)
  {
    str = (String) ob;
  }

  return str;
}

public String SaGetStringFromEncInternalStateVars()
{
  String b64String;
  b64String = null;

  Object ob = null;
  String s1 = null;
  String s2 = null;

  if (m_encTempString != null)
    return m_encTempString;

  if ( theEncInternalState == null )
    return b64String;

  StringBuffer sb = new StringBuffer ( 1000 ) ;
  ob = null;
  s1 = null;
  s2 = null;

  Enumeration en1 = theEncInternalState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    s1 = null;
    if ( ob instanceof String )
    {
      s1 = (String) ob;
    }
    if ( s1 != null )
    {
      ob = theEncInternalState.get(s1);
      s2 = null;
      if ( ob instanceof String )
      {
        s2 = (String) ob;
      }
      sb.append( s1 ) ;
      sb.append( "=" ) ;
      if ( s2 != null )
      {
        s2 = SaLib.SaEscapeChar ( s2 , '~' ) ;
        sb.append ( s2 ) ;
      }
      sb.append ( '~' ) ;
    }
  }

  String sval = sb.toString();
  m_encTempString = SaEncrypt(sval);
  b64String = m_encTempString;

  return b64String;
}

public String SaGetStringFromHeaders()
{
  String b64String;
  b64String = null;

  Object ob = null;
  String val = null;
  String s1 = null;

  if ( theHeaders == null )
    return b64String;

  StringBuffer sb = new StringBuffer ( 1000 ) ;
  ob = null;
  val = null;
  s1 = null;

  Enumeration en1 = theHeaders.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    s1 = null;
    if ( ob instanceof String )
    {
      s1 = (String) ob;
    }
    if ( s1 != null )
    {
      Vector vec1 = theHeaders.getVector(s1);
      if (vec1 != null)
      {
        int sz = vec1.size();
        int i;
        for (i =0; i < sz; i++)
        {
          val = null;
          ob = vec1.elementAt(i);
          if (ob != null)
          {
            if ( ob instanceof String )
            {
              val = (String) ob;
            }
          }
          sb.append( s1 ) ;
          sb.append( ": " ) ;
          if ( val != null )
          {
            sb.append ( val ) ;
          }
          sb.append ( "\n" ) ;
        }
      }
    }
  }

  if (getWebServerStatus() > 0)
  {
    String nval = "BLUESTONE_STATUS: " + String.valueOf(getWebServerStatus());
    sb.append(nval);
    sb.append("\n");
  }

  b64String = sb.toString();

  return b64String;
}

public String SaGetStringFromInternalStateVars()
{
  String b64String;

  b64String = null;

  Object ob = null;
  String s1 = null;
  String s2 = null;

  if ( theInternalState == null )
    return b64String;

  StringBuffer sb = new StringBuffer ( 1000 ) ;
  ob = null;
  s1 = null;
  s2 = null;

  Enumeration en1 = theInternalState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    s1 = null;
    if ( ob instanceof String )
    {
      s1 = (String) ob;
    }
    if ( s1 != null )
    {
      ob = theInternalState.get(s1);
      s2 = null;
      if ( ob instanceof String )
      {
        s2 = (String) ob;
      }
      sb.append( s1 ) ;
      sb.append( "=" ) ;
      if ( s2 != null )
      {
        s2 = SaLib.SaEscapeChar ( s2 , '~' ) ;
        sb.append ( s2 ) ;
      }
      sb.append ( '~' ) ;
    }
  }

  String sval;
  sval = sb.toString();

  b64String = SaDefaultEncrypt(sval, false);

  return b64String;
}

/**
*  This method returns the state string built from all the state
*  variable name=value pairs.
*
*  @return        The state string: plain for server side state 2, hex encoded
*                 for other server side states, encrypted otherwise.
*/
public String SaGetStringFromStateVars()
{
  String b64String;
  b64String = null;

  Object ob = null;
  String s1 = null;
  String s2 = null;

  if (m_stateTempString != null)
    return m_stateTempString;

  if ( theState == null )
    return b64String;

  // pre-allocated buffer
  StringBuffer sb = new StringBuffer ( 10000 ) ;
  ob = null;
  s1 = null;
  s2 = null;

  Enumeration en1 = theState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    s1 = null;
    if ( ob instanceof String )
    {
      s1 = (String) ob;
    }
    if ( s1 != null )
    {
      ob = theState.get(s1);
      s2 = null;
      if ( ob instanceof String )
      {
        s2 = (String) ob;
      }
      sb.append( s1 ) ;
      sb.append( "=" ) ;
      if ( s2 != null )
      {
        s2 = SaLib.SaEscapeChar ( s2 , '~' ) ;
        sb.append ( s2 ) ;
      }
      sb.append ( '~' ) ;
    }
  }

  if (theServerSideState == STATE_INPROC_SERVER)
  {
    m_stateTempString = sb.toString();
    return m_stateTempString;
  }
  else if (theServerSideState != STATE_CLIENT_COOKIE)
  {
    String estr;
    byte ebs[];
    estr = sb.toString();
    ebs = null;

    if (estr == null)
      return null;
    ebs = estr.getBytes();

    estr = SaSerialHandler.ConvertByteArrayToHexString(ebs);
    m_stateTempString = estr;
    return estr;
  }

  String sval = sb.toString();
  m_stateTempString = SaEncrypt(sval);
  b64String = m_stateTempString;

  return b64String;
}

public SaCbs SaGetThisSiteCbs(SaRequest request, String theSite)
{
  SaCbs ret;
  SaRequest req;
  Object ob;
  int numRequests;
  int i;
  SgeColBind col;
  int j;
  int numColBinds;
  String dest;
  ret = null;

  if (request == null)
    return ret;

  if (theRequests == null)
    return ret;

  if (theSite == null)
    return ret;

  if (theSite.length() < 1)
    return ret;

  req = null;
  ob = null;
  i = 0;
  col = null;
  j = 0;
  numColBinds = 0;
  dest = null;
  numRequests = theRequests.size();

  for (i = 0; i < numRequests; i++)
  {
    ob = theRequests.elementAt(i);
    if (ob != null)
    {
      if (ob instanceof SaRequest)
      {
        req = (SaRequest) ob;
        if (request == req)
        {
          numColBinds = req.getNumColBinds();
          for (j = 0; j < numColBinds; j++)
          {
            col = req.getNColBind(j);
            if (col != null)
            {
              ret = col.getCbs();
              if (ret != null)
              {
                dest = col.getDest();
                if (theSite.equals(dest) == true)
                {
                  return ret;
                }
              }
            }
          }
        }
      }
    }
  }

  return null;
}

  //=====================================================================
  // SaGetTime
  //
  // return a string containing the current time using the format given
  //=====================================================================
  public static String SaGetTime(String format)
   {String hr, mn, sc;
    Date   d = new Date();
    int    hours;

    // A null or empty format skips to the fixed 24-hour "HH:MM:SS" form below, e.g. 9:05:07 gives
    // "09:05:07".
    if(format != null && format.length() >= 1)
     {String tags[] = {"HH", "MM", "SS", "AM", "PM"};
      int    numTags = tags.length;
      // strs[i] is the replacement for tags[i]: 0 hours, 1 minutes, 2 seconds, 3 and 4 the day
      // half.
      String strs[] = new String[numTags];
      int    pos, i;
      boolean do12hour = false;

      hours = d.getHours();
      // Either "AM" or "PM" anywhere in the format switches hours to 12-hour form.
      pos = format.indexOf("AM");
      if(pos >= 0)
        do12hour = true;
      pos = format.indexOf("PM");
      if(pos >= 0)
        do12hour = true;
      if(do12hour)
        hours %= 12;  // convert to 12 hour time

      // Pad to two digits, e.g. 7 becomes "07".
      if(hours < 10)
        strs[0] = new StringBuffer("0").append(hours).toString();
       else strs[0] = String.valueOf(hours);
      sc = String.valueOf(d.getSeconds());
      if(sc.length() < 2)
        sc = (new StringBuffer("0")).append(sc).toString();
      strs[2] = sc;
      mn = String.valueOf(d.getMinutes());
      if(mn.length() < 2)
        mn = (new StringBuffer("0")).append(mn).toString();
      strs[1] = mn;
      if(hours > 11)
        strs[3] = "PM";
       else strs[3] = "AM";
      strs[3] = strs[4];

      // Tags are substituted in array order: HH, MM, SS, AM, PM.
      for(i = 0; i < numTags; i++)
       {format = SaStrSubs(format, tags[i], strs[i]);
       }

      return(format);
     }
   
    hr = String.valueOf(d.getHours());
    if(hr.length() < 2)
      hr = (new StringBuffer("0")).append(hr).toString();
    mn = String.valueOf(d.getMinutes());
    if(mn.length() < 2)
      mn = (new StringBuffer("0")).append(mn).toString();
    sc = String.valueOf(d.getSeconds());
    if(sc.length() < 2)
      sc = (new StringBuffer("0")).append(sc).toString();
    // This path never converts to 12-hour time.
    return(new StringBuffer(String.valueOf(hr)).append(":").append(mn).append(":").append(sc).toString());
   }


  //=====================================================================
  // SaGetUseAppLogin 
  //
  // return the application server login flag
  //=====================================================================
  public int SaGetUseAppLogin()
   {
    return(useAppLogin);
   }

  //=====================================================================
  // SaGetUseDefaults 
  //
  // return the default after submit values flag
  //=====================================================================
  public int SaGetUseDefaults()
   {
    return m_useDefaults;
   }

  //=====================================================================
  // SaGetenv 
  //=====================================================================
  public String SaGetenv(String nm)
   {Object ob;

    // Null is returned for a missing table, a null name, or a non-String value, so callers cannot
    // tell these cases apart.
    if(theEnvs == null || nm == null)
      return null;
    ob = theEnvs.get(nm);
    if(ob instanceof String)
      return (String)ob;
    return null;
   }

  //=====================================================================
  // SaHtmlStrLen 
  //=====================================================================
  public static int SaHtmlStrLen(String str)
   {String ret;

    // Measures the length after SaMakeHtmlString, not the raw length. Null counts as 0.
    if(str == null)
      return 0;
    ret = SaMakeHtmlString(str);
    return(ret.length());
   }

  //=====================================================================
  // SaHttpGetFromLocalServer 
  //=====================================================================
  public String SaHttpGetFromLocalServer(String fileName, String header[])
   {String host, s, ustr;
    int             port;
    
    // The URL targets this server's own name and port from the CGI environment. Both are required;
    // if either is missing, a message is printed and null is returned.
    host = SaGetenv("SERVER_NAME");
    if(host == null)
     {SaPrintf("Could not resolve SERVER_NAME\n");
      return null;
     }

    s = SaGetenv("SERVER_PORT");
    if(s == null)
     {SaPrintf("Could not resolve SERVER_PORT\n");
      return null;
     }
    try{port = Integer.parseInt(s);
       }
       catch(Exception e){port = 80;
                         }

    ustr = new StringBuffer("http://").append(host).append(":").append(port).append(fileName).toString();
    // Any failure while fetching gives null.
    try{return(SaUtil.GetDataFromUrl(ustr, null));
       }
       catch(Exception e){return(null);
                         }
   }

  //=====================================================================
  // SaInitArgs 
  //=====================================================================
  public static boolean SaInitArgs(String[] args)
   {int i, length;

    // Clears the caller's array in place; its length is unchanged. Returns false only for a null
    // array.
    if(args == null)
      return false;
    length = args.length;
    for(i = 0; i < length; i++)
      args[i] = null;
    return true;
   }

  //=====================================================================
  // SaInitClient 
  //=====================================================================
  public int SaInitClient()
   {String instr = null;
    String filename;

    SaSetUseDefaultFlag();
    if(SaGetenv("QUERY_STRING") != null)
     instr = SaGetenv("QUERY_STRING");
   
    // An empty QUERY_STRING is treated the same as an absent one.
    if(instr != null && instr.length() < 1)
      instr = null;

    // strip off &amp; HTML link delimiters
    instr = SaFixHtmlQString(instr);
    // A parse failure returns 0 before any debug files are written.
    if(!parseQueryString(instr))
      return 0;

    filename = SaGetDebugFile();
    if(filename != null)
      {SaDebugArgs(filename);
      }

    filename = SaGetEnvFile();
    // The environment dump is written only when ARGV1 is set or a debug file is configured.
    if(filename != null)
     {if(ARGV1 != null)
        SaDebugEnv(filename);
       else if(SaGetDebugFile() != null)
         SaDebugEnv(filename);
     }

    return 1;
   }

  //=====================================================================
  // SaInitHeaders 
  //=====================================================================
  public int SaInitHeaders()
   {String temp = null;
    String value = null;
    String cookie;
    int    pos;
    int    epos;
    String lookup;
    boolean gotFromCache = false;
    Hashtable p;
    String hst;
    String prt;
    String QOS;
    Object ob;
    // Session affinity is checked once and governs the cache reset below.
    boolean saUsed = SaCachedJDBCState.isSessionAffinity((SaApp)this);

    // if not doing session affinity, reset the state cache
    if(!saUsed && 
       (theServerSideState == STATE_EXTERN_SERVER ||
        theServerSideState == STATE_JDBC_SERVER))
      {resetUseStateCache();
      }

    // did we timeout ?
    boolean timedOut = SaDidStateTimeoutAndSetValues();

    cookie = SaGetenv(HTTP_COOKIE);
    // if server side state and timed out, drop the cookie
    if(timedOut && theServerSideState != STATE_CLIENT_COOKIE)
      {if(cookie != null)
          SaSetStateVar("sadummy", "d");

      cookie = null; // clear out junk
      }
    // if doing cookies and browser cookies should timeout
    if(m_timeoutBrowserState && timedOut && theServerSideState == STATE_CLIENT_COOKIE)
      {if(cookie != null)
        {SaSetStateVar("sadummy", "d");
         SaSetEncInternalStateVar("sadummy", "d");
        }

      cookie = null; // clear out junk
      }

    // if the state id came from another app server, drop it
    if(theServerSideState == STATE_INPROC_SERVER && 
       !getDontInvalidateStateID() &&
       !SaCachedJDBCState.isSameAppServer((SaApp)this))
     {if(cookie != null)
       {SaSetStateVar("sadummy", "d");
       }

      cookie = null; // clear out junk id
     }

    if(cookie != null)
     {
      // The cookie name "SA_USER_<app>=" is matched case-insensitively, e.g. app "Shop" matches
      // "sa_user_shop=". The value runs to the next ';' or the end.
      lookup = new StringBuffer("SA_USER_").append(SaGetAppName()).append("=").toString();
      pos = cookie.toLowerCase().indexOf(lookup.toLowerCase());
     
      if(pos >= 0)
       {pos += lookup.length();
        epos = cookie.indexOf(';', pos);
        if(epos >= 0)
          temp = cookie.substring(pos, epos);
         else temp = cookie.substring(pos);

        // Modes 1 and 2 carry an int id. Any decode or parse failure leaves -1.
        if(theServerSideState == STATE_EXTERN_SERVER || theServerSideState == STATE_INPROC_SERVER)
         {try{temp = decodeStateServerId(temp);
              theStateServerCookie = Integer.parseInt(temp);
              }
              catch(Exception e){theStateServerCookie = -1;
                                }

          // A bad id gets a fresh empty server entry, error flag 2, and no state loaded.
          if(theStateServerCookie == -1)
           {theStateServerCookie = SaInternString("");
            SaSetStateServerErrorFlag(2);
            value = null;
           }
           else{
                 // try and get the state from the shared memory cache
                 if(theServerSideState == STATE_EXTERN_SERVER)
                   {gotFromCache = SaGetStateFromCache(theStateServerCookie);
                   }
                 // Mode 2 treats the state as cached whatever the lookup returned, so nothing is
                 // fetched from the server.
                 if(theServerSideState == STATE_INPROC_SERVER)
                  {SaGetStateFromCache(theStateServerCookie);
                   gotFromCache = true;
                  }
                 if(!gotFromCache)
                   {value = SaGetCookie(theStateServerCookie);
                    // A null or empty server value counts as a timeout and sets error flag 3.
                    if(value == null || (value != null && value.length() == 0))
                      {m_stateTimedOut = true;
                    // reset the cookie field with a blank string
                    // if we fail in this case, we wont see the client state immediatly
                       SaInternString(" ", theStateServerCookie);
                       SaSetStateServerErrorFlag(3);
                      }
                    // Kept even when null or empty.
                    m_oldStateString = value;
                   }
                }
          }
          else{
               // Mode 3 repeats the same steps with long ids and the Ext calls; -1L marks a bad
               // id.
               if(theServerSideState == STATE_JDBC_SERVER)
                {try{temp = decodeStateServerId(temp);
                     theStateServerCookieExt = Long.parseLong(temp);
                     }
                     catch(Exception e){theStateServerCookieExt = -1L;
                                       }

                 if(theStateServerCookieExt == -1L)
                  {theStateServerCookieExt = SaInternStringExt("");
                   SaSetStateServerErrorFlag(2);
                   value = null;
                  }
                 else{
                       gotFromCache = SaGetStateFromCacheExt(theStateServerCookieExt);
                       if(!gotFromCache)
                        {value = SaGetCookieExt(theStateServerCookieExt);
                         if(value == null || (value != null && value.length() == 0))
                           {m_stateTimedOut = true;
                            // reset the cookie field with an empty string
                            // if we fail in this case, we wont see the client
                            // state immediately
                            SaUpdateCookieExt("", theStateServerCookieExt);
                            SaSetStateServerErrorFlag(3);
                           }
                         m_oldStateString = value;
                        }
                      }
                }
                else value = temp;
              }

        if(theServerSideState == STATE_CLIENT_COOKIE)    
           SaSetStateVarsFromString(value);
         else{
               // State already loaded from the cache means no change yet, so the change flag is
               // cleared.
               if(!gotFromCache) // if not already there, get the string
                 {String nval = SaGetStateStringFromBoth();

                  SaSetStateVarsFromString(nval);
                 }
               else m_stateChange = false;
             }
       }

      // The encrypted-state ids always mirror the plain ids in server modes.
      if(theServerSideState != STATE_CLIENT_COOKIE)
       { 
         theEncStateServerCookie = theStateServerCookie;
         theEncStateServerCookieExt = theStateServerCookieExt;
       }

      // if the value was not already found in an internal cache
      if(!gotFromCache)
        {SaSetEncInternalStateVarsFromCookie(cookie);
         // Modes 1 and 3 write the freshly loaded state back to the cache under the current id.
         if(theServerSideState == STATE_EXTERN_SERVER && m_cachedState != null)
          m_cachedState.setCookieObject(theStateServerCookie, SaMakeCokieObjectFromState(),
                                        SaCachedJDBCState.getCachedExpireTime((SaApp)this));
         if(theServerSideState == STATE_JDBC_SERVER && m_cachedState != null)
          m_cachedState.setCookieObject(theStateServerCookieExt, SaMakeCokieObjectFromState(),
                                        SaCachedJDBCState.getCachedExpireTime((SaApp)this));
       }
      else m_encStateChange = false;
      m_stateDeletedFlag = false;
      m_encStateDeletedFlag = false;
     }

    // The header holds name=value pairs split by ';', e.g. "host=a;port=81;qos=2".
    cookie = SaGetenv("HTTP_BLUESTONE");
    if(cookie != null)
     {p = SaLib.SaNVPListFromString(cookie, "=", ";");
      if(p != null)
       {hst = null;
        prt = null;
        QOS = null;

        ob = p.get("host");
        if(ob instanceof String)
           hst = (String)ob;

        ob = p.get("port");
        if(ob instanceof String)
          prt = (String)ob;

        // host and port are stored only as a pair. qos is handled independently.
        if(hst != null && prt != null)
         {if(isSessionAffinityAllowed())
            {SaSetupSession();
            }
           SaSetInternalStateVar("host", hst);
           SaSetInternalStateVar("port", prt);
         }

        QOS = (String)p.get("qos");
        if(QOS != null)
          SaSetInternalStateVar("qos", QOS);
       }
     }
    // Always returns 0.
    return 0;
   }

  //=====================================================================
  // SaInternString 
  //=====================================================================
  public int SaInternString(String str) 
   {int which, nlen, start, count, ret;
    Object ob;
    SaStateServerEntry entry;
    String nms[], fails[], nm;

    // Null input gives -1 without contacting any server.
    if(str == null)
       return -1;

    ret = -1;
    // Failover runs only with multiple state servers in mode 1. The order is: current server, its
    // backup entry of the same name, the primary list, then the backup list. Each success clears
    // the entry's failed flag; each failure sets it.
    if(getUseMultiStateServers() && theServerSideState == STATE_EXTERN_SERVER)
      {entry = null;
       if(m_currentStateServer != null)
        {if(m_stateServerEntries != null)
          {ob = m_stateServerEntries.get(m_currentStateServer);
           if(ob != null && ob instanceof SaStateServerEntry)
             entry = (SaStateServerEntry)ob;
          }

         if(entry != null)
          {ret = SaInternString(str, entry);
           if(ret != -1)
            {entry.setFailed(false);
             return ret;
            }
           entry.setFailed(true);
          }

         entry = null;
         if(m_stateBackupServerEntries != null)
          {ob = m_stateBackupServerEntries.get(m_currentStateServer);
           if(ob != null && ob instanceof SaStateServerEntry)
             entry = (SaStateServerEntry)ob;
          }

         if(entry != null)
          {ret = SaInternString(str, entry);
           if(ret != -1)
            {entry.setFailed(false);
             return ret;
            }
           entry.setFailed(true);
          }
        }

       // pick a new one
       entry = null;
       nms = null;
       nlen = 0;
       count = 0;
       which = 0;
       fails = null;
       ob = SaGlobalHolder.getObject(new StringBuffer(SA_MULTI_STATE_SERVER_NAMES).append(SaGetAppNameFromClassName()).toString());
       if(ob != null && ob instanceof String[])
         nms = (String[])ob;
       // The preferred index is clamped into [0, length-1]. Example: preferred 5 with 3 names
       // gives start 2 and try order 2, 0, 1.
       start = getPreferredStateServerNumber(nms);
       if(nms != null)
        {nlen = nms.length;
         fails = new String[nms.length];
         if(start >= nms.length)
           start = (nms.length - 1);
         if(start < 0)
           start = 0;
         which = start;
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = nms[which];
           which++;
           if(which >= nlen)
            which = 0;

           if(nm != null)
            {if(m_stateServerEntries != null)
              {ob = m_stateServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             // Servers already marked failed are deferred to a second pass. They are stored at
             // slot count, which keeps the try order.
             if(entry != null && entry.getFailed())
                 fails[count] = nm;
             else if(entry != null)
             {ret = SaInternString(str, entry);
             if(ret != -1)
              {entry.setFailed(false);
               // Recording the new server makes it the first one tried on the next call.
               SaSetStateServerName(nm);
               return ret;
              }
             entry.setFailed(true);
            }
           }
          }
        
         // try failed ones
         for(count = 0; count < nlen; count++)
          {entry = null;
              nm = fails[count];
              if(nm != null)
               {if(m_stateServerEntries != null)
              {ob = m_stateServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null)
              {ret = SaInternString(str, entry);
               if(ret != -1)
                {entry.setFailed(false);
                 SaSetStateServerName(nm);
                 return ret;
                }
               entry.setFailed(true);
              }
           }
          }
        }

        // now try from backup 
       nms = null;
       nlen = 0;
       count = 0;
       which = 0;
       fails = null;
       ob = SaGlobalHolder.getObject(new StringBuffer(SA_MULTI_BACKUP_STATE_SERVER_NAMES).append(SaGetAppNameFromClassName()).toString());
       if(ob != null && ob instanceof String[])
         nms = (String[])ob;
       start = getPreferredStateServerNumber(nms);
       if(nms != null)
        {nlen = nms.length;
         fails = new String[nms.length];
         if(start >= nms.length)
           start = (nms.length - 1);
         if(start < 0)
           start = 0;
         which = start;
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = nms[which];
           which++;
           if(which >= nlen)
            which = 0;

           if(nm != null)
            {if(m_stateBackupServerEntries != null)
              {ob = m_stateBackupServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null && entry.getFailed())
                fails[count] = nm;
             else if(entry != null)
             {ret = SaInternString(str, entry);
             if(ret != -1)
              {entry.setFailed(false);
               SaSetStateServerName(nm);
               return ret;
              }
             entry.setFailed(true);
            }
           }
          }
        
         // try failed ones
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = fails[count];
           if(nm != null)
            {if(m_stateBackupServerEntries != null)
              {ob = m_stateBackupServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null)
              {ret = SaInternString(str, entry);
               if(ret != -1)
                {entry.setFailed(false);
                 SaSetStateServerName(nm);
                 return ret;
                }
               entry.setFailed(true);
              }
           }
          }
        }
       // -1 means every primary and backup server failed.
       return(ret);
      }
 
    // normal case, single state server
    ret = SaInternString(str, null);
    // In single-server mode 2, the new id's state is also cached.
    if(theServerSideState == STATE_INPROC_SERVER &&
       ret != -1)
      SaStoreStateInCache(ret);
    return ret;
   }

  //=====================================================================
  // SaInternString 
  //=====================================================================
  public int SaInternString(String str, int cook) 
   {int which, nlen, start, count, ret;
    Object ob;
    SaStateServerEntry entry;
    String nms[], fails[], nm;

    // A null string or a -1 id gives -1.
    if(str == null || cook == -1)
      return -1;

    ret = -1;
    if(getUseMultiStateServers() && theServerSideState == STATE_EXTERN_SERVER)
      {entry = null;
       if(m_currentStateServer != null)
        {if(m_stateServerEntries != null)
          {ob = m_stateServerEntries.get(m_currentStateServer);
           if(ob != null && ob instanceof SaStateServerEntry)
             entry = (SaStateServerEntry)ob;
          }

         if(entry != null)
          {ret = SaInternString(str, cook, entry);
           if(ret != -1)
            {entry.setFailed(false);
             return ret;
            }
           entry.setFailed(true);
          }

         entry = null;
         if(m_stateBackupServerEntries != null)
          {ob = m_stateBackupServerEntries.get(m_currentStateServer);
           if(ob != null && ob instanceof SaStateServerEntry)
             entry = (SaStateServerEntry)ob;
          }

         if(entry != null)
          {ret = SaInternString(str, cook, entry);
           if(ret != -1)
            {entry.setFailed(false);
             return ret;
            }
           entry.setFailed(true);
          }
        }

       // pick a new one
       entry = null;
       nms = null;
       nlen = 0;
       count = 0;
       which = 0;
       fails = null;
       ob = SaGlobalHolder.getObject(new StringBuffer(SA_MULTI_STATE_SERVER_NAMES).append(SaGetAppNameFromClassName()).toString());
       if(ob != null && ob instanceof String[])
         nms = (String[])ob;
       start = getPreferredStateServerNumber(nms);
       if(nms != null)
        {nlen = nms.length;
         fails = new String[nms.length];
         if(start >= nms.length)
           start = (nms.length - 1);
         if(start < 0)
           start = 0;
         which = start;
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = nms[which];
           which++;
           if(which >= nlen)
            which = 0;

           if(nm != null)
            {if(m_stateServerEntries != null)
              {ob = m_stateServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null && entry.getFailed())
                 fails[count] = nm;
             else if(entry != null)
             {ret = SaInternString(str, entry);
             if(ret != -1)
              {entry.setFailed(false);
               SaSetStateServerName(nm);
               SaSetStateServerCookies(ret);
               return ret;
              }
             entry.setFailed(true);
            }
           }
          }
        
         // try failed ones
         for(count = 0; count < nlen; count++)
          {entry = null;
              nm = fails[count];
              if(nm != null)
               {if(m_stateServerEntries != null)
              {ob = m_stateServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null)
              {ret = SaInternString(str, entry);
               if(ret != -1)
                {entry.setFailed(false);
                 SaSetStateServerName(nm);
                 SaSetStateServerCookies(ret);
                 return ret;
                }
               entry.setFailed(true);
              }
           }
          }
        }

        // now try from backup 
       nms = null;
       nlen = 0;
       count = 0;
       which = 0;
       fails = null;
       ob = SaGlobalHolder.getObject(new StringBuffer(SA_MULTI_BACKUP_STATE_SERVER_NAMES).append(SaGetAppNameFromClassName()).toString());
       if(ob != null && ob instanceof String[])
         nms = (String[])ob;
       start = getPreferredStateServerNumber(nms);
       if(nms != null)
        {nlen = nms.length;
         fails = new String[nms.length];
         if(start >= nms.length)
           start = (nms.length - 1);
         if(start < 0)
           start = 0;
         which = start;
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = nms[which];
           which++;
           if(which >= nlen)
            which = 0;

           if(nm != null)
            {if(m_stateBackupServerEntries != null)
              {ob = m_stateBackupServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null && entry.getFailed())
                fails[count] = nm;
             else if(entry != null)
             {ret = SaInternString(str, entry);
             if(ret != -1)
              {entry.setFailed(false);
               SaSetStateServerName(nm);
               SaSetStateServerCookies(ret);
               return ret;
              }
             entry.setFailed(true);
            }
           }
          }
        
         // try failed ones
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = fails[count];
           if(nm != null)
            {if(m_stateBackupServerEntries != null)
              {ob = m_stateBackupServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null)
              {ret = SaInternString(str, entry);
               if(ret != -1)
                {entry.setFailed(false);
                 SaSetStateServerName(nm);
                 SaSetStateServerCookies(ret);
                 return ret;
                }
               entry.setFailed(true);
              }
           }
          }
        }
       // Recorded even when ret is -1 after every server has failed.
       SaSetStateServerCookies(ret);
       return(ret);
      }
 
    // normal case, single state server
    ret = SaInternString(str, cook, null);
    return ret;
   }


    /**
     * Re-stores str under an existing int cookie and returns the server's cookie. Returns -1 for a
     * null str, a cookie of -1 or a failed server setup. If entry is given, its values are applied
     * before setup.
     */
    public int SaInternString(String str,int cook,SaStateServerEntry entry) {
      synchronized(m_stateControl) {
        if(str == null || cook == -1)
                return -1;
        int ocook = cook;
        boolean flag = false;
	if(entry != null) {
		SaSetStateServerValuesFromEntry(entry);
	}
        flag = this.SaSetupStateServer();
        if(flag == false)
            return -1;

        cook = m_stateServer.SaInternStringCookie(str,cook);
	// The cache is updated only with server-side state, caching on and session affinity.
	if(theServerSideState == STATE_EXTERN_SERVER && m_useCachedState == true) {  
		SaCachedState cs = SaCachedState.getCachedState(m_stateServerNameString);
		if(cs != null) {
			boolean cflag = SaCachedJDBCState.isSessionAffinity((SaApp)this);
			if(cflag == true)  { // yes, session affinity
				cs.setCookieObject(cook,SaMakeCokieObjectFromState(),SaCachedJDBCState.getCachedExpireTime((SaApp)this)); // update the cache
			}
		}
	}
        SaDebug(0,"SaInternStringCookie" + "-cookie=" + cook + SA_NEWLINE);
        // ocook is kept only for this debug line.
        SaDebug(0,"OLDCOOK=" + ocook);
	SaDisconnectStateServer(); // disconnect this state server connection
        return cook;
        }
        }
        
    //////////////////////////////////////////////////////////////////
    //                SaInternString                                //
    //  Saves a string to the state server                          //
    //  str     String to be saved to state server                  //
    //  returns a cookie that can be used to get the string back    //
    //  returns -1 on error                                         //
    //////////////////////////////////////////////////////////////////
    public int SaInternString(String str,SaStateServerEntry entry) {
       int cook = -1;
       synchronized(m_stateControl) {
        if(str != null) {
            boolean flag = false;
	    if(entry != null) {
		SaSetStateServerValuesFromEntry(entry);
	    }
            flag = this.SaSetupStateServer();
            if(flag == false)
                return -1;

            cook = m_stateServer.SaInternString(str);
            SaDebug(0,"SaInternString" + "-cookie=" + cook + SA_NEWLINE);
            SaDisconnectStateServer(); // disconnect this state server connection
	    // Here the cache is touched only when a valid cookie came back, and only after the
	    // connection is released.
	    if(theServerSideState == STATE_EXTERN_SERVER && m_useCachedState == true && cook != -1) {  
	    	SaCachedState cs = SaCachedState.getCachedState(m_stateServerNameString);
	    	if(cs != null) {
	    		boolean cflag = SaCachedJDBCState.isSessionAffinity((SaApp)this);
			if(cflag == true)  { // yes, session affinity
	    			cs.setCookieObject(cook,SaMakeCokieObjectFromState(),SaCachedJDBCState.getCachedExpireTime((SaApp)this)); // update the cache
			}
        	}
	    }
        }
        }
        return cook;
    }

    //////////////////////////////////////////////////////////////////
    //                SaInternStringExt                             //
    //  Saves a string to the state server, same as SaInternString, //
    //  but returns a 64 bit cookie.                                //
    //  str     String to be saved to state server                  //
    //  returns a cookie that can be used to get the string back    //
    //  returns -1 on error                                         //
    //////////////////////////////////////////////////////////////////
   public long SaInternStringExt(String str) {
        if(str == null)
                return -1;
 	long cook = -1;
        if(this.getUseMultiStateServers() == false) {
		cook = SaInternStringExt(str,(SaJDBCStateEntry)null);
	} else { // use multi state server connections
        	SaJDBCStateEntry entry = null;
		// first, check if there is a state server that serviced entirely this app before
		if(m_currentStateServer != null) {
        		Object ob = null;
			if(m_jdbcStateServerEntries != null)
        			ob = m_jdbcStateServerEntries.get(m_currentStateServer);
        		if(ob != null) {
        			if(ob instanceof SaJDBCStateEntry) {
        				entry = (SaJDBCStateEntry)ob;
        			}
        		} 
			if(entry != null) {
				cook = SaInternStringExt(str,entry);
				if(cook != -1) {
					entry.setFailed(false);
					return cook;
				} else {
					entry.setFailed(true); // this state server has failed
				}
			}
			// second, check if its backup may do it
			entry = null;
			if(m_jdbcBackupStateServerEntries != null) {
				// The backup table is looked up here by the primary server's name and below by
				// backup list names.
				ob = m_jdbcBackupStateServerEntries.get(m_currentStateServer);
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			} 
			}
			if(entry != null) {
				cook = SaInternStringExt(str,entry);
				if(cook != -1) {
					entry.setFailed(false);
					return cook;
				} else
					entry.setFailed(true); // this state server has failed
			}
		}	
		entry = null;
		String nms[] = null;
		int nlen = 0;
		int count = 0;
		int which = 0;
		String fails[] = null;
		Object ob = SaGlobalHolder.getObject(SA_MULTI_JDBC_STATE_SERVER_NAMES+SaGetAppNameFromClassName());
		if(ob != null) {
			if(ob instanceof String []) {
				nms = (String [])ob;
			}
		}
		// The preferred index is clamped into 0..nlen-1. With 3 names, a preference of 5 gives
		// start 2 and the order 2, 0, 1. A preference of -1 gives 0, 1, 2.
		int start = this.getPreferredStateServerNumber(nms); 
     		if(nms != null) {
			nlen = nms.length;
			fails = new String[nms.length];
			if(start >= nms.length)
				start = nms.length-1;
			if(start < 0) start = 0;
			which = start;
			for(count = 0; count < nlen; count++) {
			    entry = null;
			    // which advances and wraps every pass, so each name is visited exactly once per
			    // loop.
			    String nm = nms[which];
			    if(++which >= nlen) 
				which = 0;
			    if(nm != null) {
        			if(m_jdbcStateServerEntries != null) {
        				ob = m_jdbcStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				// Failed servers are not skipped, only deferred. fails is indexed by count, so
				// they are retried in the order they were met.
				if(entry != null && entry.getFailed()) {
					fails[count] = nm; // retry failed servers last
				} else if(entry != null) {
					cook = SaInternStringExt(str,entry);
					if(cook != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return cook;
					} else {
						// The failed flag makes later calls defer this server until a call through
						// it succeeds.
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		        for(count = 0; count < nlen; count++) {
			    entry = null;
		            String nm = fails[count];
			    if(nm != null) {
        			if(m_jdbcStateServerEntries != null) {
        				ob = m_jdbcStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null) {
					cook = SaInternStringExt(str,entry);
					if(cook != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return cook;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		}
		// backup servers...
		entry = null;
		nms = null;
		nlen = 0;
		count = 0;
		which = 0;
		fails = null;
		// The backup list is tried even when the primary list is missing or empty.
		ob = SaGlobalHolder.getObject(SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES+SaGetAppNameFromClassName());
		if(ob != null) {
			if(ob instanceof String []) {
				nms = (String [])ob;
			}
		}
     	
		start = this.getPreferredStateServerNumber(nms); 
     		if(nms != null) {
			nlen = nms.length;
			fails = new String[nms.length];
			if(start >= nms.length)
				start = nms.length-1;
			if(start < 0) start = 0;
			which = start;
			for(count = 0; count < nlen; count++) {
			    entry = null;
			    String nm = nms[which];
			    if(++which >= nlen) 
				which = 0;
			    if(nm != null) {
			        if(m_jdbcBackupStateServerEntries != null) {
				  ob = m_jdbcBackupStateServerEntries.get(nm);
				  }
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			} 
				if(entry != null && entry.getFailed()) {
					fails[count] = nm; // retry failed servers last
				} else if(entry != null) {
					cook = SaInternStringExt(str,entry);
					if(cook != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return cook;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		        for(count = 0; count < nlen; count++) {
			    entry = null;
		            String nm = fails[count];
			    if(nm != null) {
        			if(m_jdbcBackupStateServerEntries != null) {
        				ob = m_jdbcBackupStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null) {
					cook = SaInternStringExt(str,entry);
					if(cook != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return cook;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		}
	}
	return cook;
    }

    /**
     * Same failover order as SaInternStringExt(String), but it stores str under the given cookie
     * instead of a new one.
     */
    public long SaInternStringExt(String str,long cook) {
    		if(str == null || cook == -1)
				return -1;
 	long ret = -1;
        if(this.getUseMultiStateServers() == false) {
		ret = SaInternStringExt(str,cook,(SaJDBCStateEntry)null);
	} else { // use multi state server connections
        	SaJDBCStateEntry entry = null;
		// first, check if there is a state server that serviced entirely this app before
		if(m_currentStateServer != null) {
        			Object ob = null;
			if(m_jdbcStateServerEntries != null) {
        			ob = m_jdbcStateServerEntries.get(m_currentStateServer);
			}
        		if(ob != null) {
        			if(ob instanceof SaJDBCStateEntry) {
        				entry = (SaJDBCStateEntry)ob;
        			}
        		} 
			if(entry != null) {
				ret = SaInternStringExt(str,cook,entry);
				if(ret != -1) {
					entry.setFailed(false);
					return ret;
				} else {
					entry.setFailed(true); // this state server has failed
				}
			}
			// second, check if its backup may do it
			entry = null;
			if(m_jdbcBackupStateServerEntries != null) {
				ob = m_jdbcBackupStateServerEntries.get(m_currentStateServer);
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			} 
			}
			if(entry != null) {
				ret = SaInternStringExt(str,cook,entry);
				if(ret != -1) {
					entry.setFailed(false);
					return ret;
				} else
					entry.setFailed(true); // this state server has failed
			}
		}	
		entry = null;
		String nms[] = null;
		int nlen = 0;
		int count = 0;
		int which = 0;
		String fails[] = null;
		Object ob = SaGlobalHolder.getObject(SA_MULTI_JDBC_STATE_SERVER_NAMES+SaGetAppNameFromClassName());
		if(ob != null) {
			if(ob instanceof String []) {
				nms = (String [])ob;
			}
		}

		int start = this.getPreferredStateServerNumber(nms); 
     		if(nms != null) {
			nlen = nms.length;
			fails = new String[nms.length];
			if(start >= nms.length)
				start = nms.length-1;
			if(start < 0) start = 0;
			which = start;
			for(count = 0; count < nlen; count++) {
			    entry = null;
			    String nm = nms[which];
			    if(++which >= nlen) 
				which = 0;
			    if(nm != null) {
				if(m_jdbcStateServerEntries != null) {
        				ob = m_jdbcStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null && entry.getFailed()) {
					fails[count] = nm; // retry failed servers last
				} else if(entry != null) {
					ret = SaInternStringExt(str,cook,entry);
					if(ret != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return ret;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		        for(count = 0; count < nlen; count++) {
			    entry = null;
		            String nm = fails[count];
			    if(nm != null) {
        			if(m_jdbcStateServerEntries != null) {
        				ob = m_jdbcStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null) {
					ret = SaInternStringExt(str,cook,entry);
					if(ret != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return ret;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		}
		// backup servers...
		entry = null;
		nms = null;
		nlen = 0;
		count = 0;
		which = 0;
		fails = null;
		ob = SaGlobalHolder.getObject(SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES+SaGetAppNameFromClassName());
		if(ob != null) {
			if(ob instanceof String []) {
				nms = (String [])ob;
			}
		}
		start = this.getPreferredStateServerNumber(nms); 
     		if(nms != null) {
			nlen = nms.length;
			fails = new String[nms.length];
			if(start >= nms.length)
				start = nms.length-1;
			if(start < 0) start = 0;
			which = start;
			for(count = 0; count < nlen; count++) {
			    entry = null;
			    String nm = nms[which];
			    if(++which >= nlen) 
				which = 0;
			    if(nm != null) {
				if(m_jdbcBackupStateServerEntries != null) {
        				ob = m_jdbcBackupStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			} 
				if(entry != null && entry.getFailed()) {
					fails[count] = nm; // retry failed servers last
				} else if(entry != null) {
					ret = SaInternStringExt(str,cook,entry);
					if(ret != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return ret;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		        for(count = 0; count < nlen; count++) {
			    entry = null;
		            String nm = fails[count];
			    if(nm != null) {
        			if(m_jdbcBackupStateServerEntries != null) {
        				ob = m_jdbcBackupStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null) {
					ret = SaInternStringExt(str,cook,entry);
					if(ret != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return ret;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		}
	}
	return ret;
    }

    /**
     * Writes str under the given 64-bit cookie to one JDBC state server: the given entry, or the
     * default one when entry is null. Returns cook on success and -1 on a null str, a cookie of
     * -1, no entry, no helper app, no jstate or a failed write.
     */
    public long SaInternStringExt(String str,long cook,SaJDBCStateEntry entry) {
	if(str == null || cook == -1)
			return -1;
	SaJDBCStateEntry ent = entry;
	if(ent == null) {
       		ent = SaGetJDBCStateEntry();
	}
	if(ent == null) {
		return -1;
	}

	// A null decrypt result becomes an empty string, so jstate never gets null credentials.
	String pass = SaDecryptStateJDBCEntry(ent.m_password);
	if(pass == null)
		pass = "";
	String user = SaDecryptStateJDBCEntry(ent.m_userName);
	if(user == null)
  	    user = "";
	SaIDbState jstate;

	boolean flag = false;
	SaSetupStateServer();

	String db = ent.m_dbName;
	String serv = ent.m_servName;
	int vendor = ent.m_vendor;
	String table = ent.m_tableName;
	String orbHost = SaGetOrbHost(); // host name used by orb
	int timeout = (int)this.getStateTimeout(); // get state timeout

	// A zero or negative app timeout falls back to the default. The long value is narrowed to int
	// first.
	if(timeout <= 0) { timeout = (int)SaStateMessage.DEFAULT_TIMEOUT;}
	// Static lock, so JDBC state writes from all app instances are serialized.
	synchronized(m_stateJDBCControl) {
		long cookie = cook;
                // The cookie is split into a long low part and an int high part, the form setData
                // expects.
                long lcook = SaGetLowCookie(cookie);
                int hcook = (int)SaGetHighCookie(cookie);
		SaApp japp = null;
		try {
                	// Uses a fresh instance of this app's runtime class to own the connections, so
                	// it needs a no-arg constructor. Any failure here returns -1.
                	japp = (SaApp)getClass().newInstance(); // create an app instance
		} catch(Throwable e) { return -1; }

		japp.SaSetConfig(theConfig);  // Set Config
		japp.setupAppName(); // copy name
	    	jstate = SaGetJDBCStateServer(); // get java state server object
		if(jstate == null)
			return -1;
		jstate.setAppInstance((SaApp)this); // pass this app for connection access
		
		jstate.setUserName(user);  // set user 
		jstate.setPassWord(pass);  // pass
		jstate.setApp(japp); // set app
		jstate.setOrbHost(orbHost); // set orb host
		// first cleanup
		m_stateServerNameString = SaGetJDBCStateServerName(serv,db,vendor,table); // assemble the server name
		// The purge must run before setData, inside the same lock.
		SaPurgeJDBCState(jstate,serv,db,vendor,table,ent);
		flag = jstate.setData(serv,db,vendor,table,hcook,lcook,str,timeout);
		if(m_useCachedState == true) {
			SaCachedState cs = SaCachedState.getCachedState(m_stateServerNameString);
			if(cs != null) {
				boolean cflag = SaCachedJDBCState.isSessionAffinity((SaApp)this);
				if(cflag == true)  { // yes, session affinity
					cs.setCookieObject(cookie,SaMakeCokieObjectFromState(),SaCachedJDBCState.getCachedExpireTime((SaApp)this)); // update the cache
				}
			}
		}
		// Cleared before returning so jstate keeps no reference to this app after the write.
		jstate.setAppInstance(null); // reset instance
		try {
			SaConnManager.returnConnections(japp);
		} catch(Exception ex) {}
		if(flag == true)
			cook = cookie;
		else
			cook = -1;
	}
        SaDebug(0,"SaInternStringCookieExt" + "-cookie=" + cook + SA_NEWLINE);
        return cook;
    }

    /**
     * Like the method above, but the cookie is this app's last state id, so repeated saves from
     * one instance overwrite the same state row. The first call draws a new id with
     * SaGetNextStateIdExt. Returns -1 on any failure.
     */
    public long SaInternStringExt(String str,SaJDBCStateEntry entry) {
 	long cook = -1;
	if(str == null)
		return -1;
	SaJDBCStateEntry ent = entry;
	if(ent == null) {
       		ent = SaGetJDBCStateEntry();
	}
	if(ent == null) {
		return -1;
	}

	String pass = SaDecryptStateJDBCEntry(ent.m_password);
	if(pass == null)
  	    pass = "";
	String user = SaDecryptStateJDBCEntry(ent.m_userName);
	if(user == null)
  	    user = "";
	SaIDbState jstate;

	boolean flag = false;
	SaSetupStateServer();

	String db = ent.m_dbName;
	String serv = ent.m_servName;
	int vendor = ent.m_vendor;
	String table = ent.m_tableName;
	String orbHost = SaGetOrbHost(); // host name used by orb
	int timeout = (int)this.getStateTimeout(); // get state timeout

	if(timeout <= 0) { timeout = (int)SaStateMessage.DEFAULT_TIMEOUT;}
	synchronized(m_stateJDBCControl) {
		long cookie = -1; // reuse the last state id of this app, else get a new one
		// m_lastUniqueId is set before the write, so a failed write still fixes the id used by
		// later calls on this instance.
		if(m_lastUniqueId != -1) {
			cookie = m_lastUniqueId;
		} else {
			cookie = SaGetNextStateIdExt();
			m_lastUniqueId = cookie;
		}
                long lcook = SaGetLowCookie(cookie);
                int hcook = (int)SaGetHighCookie(cookie);
		SaApp japp = null;
		try {
                	japp = (SaApp)getClass().newInstance(); // create an app instance
		} catch(Throwable e) {return cook;}

		japp.SaSetConfig(theConfig); // Set Config
		japp.setupAppName(); // copy name
	    	jstate = SaGetJDBCStateServer(); // get java state server object
		if(jstate == null)
			return cook;
		jstate.setAppInstance((SaApp)this); // pass this app for connection access
		
		jstate.setUserName(user);  // set user 
		jstate.setPassWord(pass);  // pass
		jstate.setApp(japp); // set app
		jstate.setOrbHost(orbHost); // set orb host
		// first cleanup
		m_stateServerNameString = SaGetJDBCStateServerName(serv,db,vendor,table); // assemble the server name
		SaPurgeJDBCState(jstate,serv,db,vendor,table,ent);
		flag = jstate.setData(serv,db,vendor,table,hcook,lcook,str,timeout);
		// The cache is written only after the write succeeds and only under session affinity.
		if(m_useCachedState == true && flag == true) {
			SaCachedState cs = SaCachedState.getCachedState(m_stateServerNameString);
			if(cs != null) {
				boolean cflag = SaCachedJDBCState.isSessionAffinity((SaApp)this);
				if(cflag == true)  { // yes, session affinity
					cs.setCookieObject(cookie,SaMakeCokieObjectFromState(),SaCachedJDBCState.getCachedExpireTime((SaApp)this)); // store the cache
				}
			}
		}
		jstate.setAppInstance(null); // reset instance
		try {
			SaConnManager.returnConnections(japp);// return the connections of the helper app
		} catch(Exception ex) {}
		if(flag == true)
			cook = cookie;
	}
        SaDebug(0,"SaInternStringExt" + "-cookie=" + cook + SA_NEWLINE);
        return cook;
    }

public int SaIsAllowConfigFile() {
        return theAllowConfigFile;
    }
 public int SaIsAllowSql() {
    return allowSQL;
    }

    //////////////////////////////////////////////////////////////////
    //                SaIsSubmitName                                //
    //  Return true if name equals name submitted by user           //
    //  name  Submit name to check for                              //
    //  Return true if name equals name submitted by user           //
    //////////////////////////////////////////////////////////////////
    public boolean SaIsSubmitName(String name) {
        if(name == null || name.length() < 1)
                return false;

        // The comparison is exact and case-sensitive. An empty or missing SubmitName never
        // matches.
        String value = SaGetInputValue("SubmitName");
        if(value == null || value.length() < 1)
                return false;

        boolean ret = value.equals(name);
        return ret;
        }
/**
 * Always returns true. Nothing is written when logging is off, and output goes to System.err when
 * no log object is set.
 */
public boolean SaLog(String str) {
        if(!m_useLog)
           return true;

        if(m_log == null)
            System.err.print(str);
        else
          m_log.SaPrint(str);
        return true;
        }



/**
 * The cookie object holds references to the live state tables, not copies, so later changes to
 * theState are visible through the cached object.
 */
public SaCookieObject SaMakeCokieObjectFromState() {
	SaCookieObject cob = new SaCookieObject();
	cob.m_hashTable1 =  theState;
	cob.m_hashTable2 = theEncInternalState;
	return cob;
}

/**
 *  turns a normal string into an HTML string
 *  <P>
 *  @param   in   The String to be converted.
 *  <P>
 *  @returns      The String in HTML form.
 */
public static String SaMakeHtmlQString(String in) {
    // Unlike SaMakeHtmlString, this also turns a space into &sp; and '#' into %23. Null gives an
    // empty string.
    if (in == null) {
	return "";
    }
    StringBuffer ret;
    char c;
    int i;
    int length;

    ret=(new StringBuffer(in));
    length = ret.length();

    for (i = 0; i < length; i++){

        c = ret.charAt(i);

        switch (c) {

        case '&' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "amp;");
                   // Moving i to the last inserted character makes the loop's i++ land on the next
                   // source character, so inserted text is never rescanned. Length grows by the
                   // same amount so the bound stays on the end of the buffer. Example: "a<b"
                   // becomes "a&lt;b", and length goes from 3 to 6.
                   i=i+SA_AMP_LEN-1;
                   length=length+SA_AMP_LEN-1;
		   //insert 'amp;' after the ampersand
            break;

        case '<' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "lt;");
                   i=i+SA_LT_LEN-1;
                   length=length+SA_LT_LEN-1;
		   //insert 'lt;' after the ampersand
            break;

        case '>' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "gt;");
                   i=i+SA_GT_LEN-1;
                   length=length+SA_GT_LEN-1;
		   //insert 'gt;' after the ampersand
            break;

        case '"' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "quot;");
                   i=i+SA_QUOTE_LEN-1;
                   length=length+SA_QUOTE_LEN-1;
		   //insert 'quot;' after the ampersand
            break;

        case ' ' :
                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "sp;");
                   i=i+SA_SP_LEN-1;
                   length=length+SA_SP_LEN-1;
		   //insert 'sp;' after the ampersand
            break;

        case '#' :
                   // '#' becomes the three characters %23, so two extra characters are inserted
                   // and skipped instead of an entity length.
                   ret.setCharAt(i, '%');
                   ret.insert(i+1, "23");
                   i=i+2;
                   length=length+2;
		   //turn pound sign into its hex value
            break;

        default:

             break;

        }

    }



    return (ret.toString());

}

/**
 *  turns a normal string into an HTML string
 *  <P>
 *  @param   in   The String to be converted.
 *  <P>
 *  @returns      The String in HTML form.
 */
public static String SaMakeHtmlString(String in) {
    // Escapes only &, <, > and the double quote. Spaces and '#' pass through unchanged. Null gives
    // an empty string.
    if (in == null) {
	return "";
    }

    StringBuffer ret;
    char c;
    int i;
    int length;

    ret=(new StringBuffer(in));
    length = ret.length();

    for (i = 0; i < length; i++){

        c = ret.charAt(i);

        switch (c) {

        case '&' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "amp;");
                   i=i+SA_AMP_LEN-1;
                   length=length+SA_AMP_LEN-1;
		   //insert 'amp;' after the ampersand
            break;

        case '<' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "lt;");
                   i=i+SA_LT_LEN-1;
                   length=length+SA_LT_LEN-1;
		   //insert 'lt;' after the ampersand
            break;

        case '>' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "gt;");
                   i=i+SA_GT_LEN-1;
                   length=length+SA_GT_LEN-1;
		   //insert 'gt;' after the ampersand
            break;

        case '"' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "quot;");
                   i=i+SA_QUOTE_LEN-1;
                   length=length+SA_QUOTE_LEN-1;
		   //insert 'quot;' after the ampersand
            break;

        default:

             break;

        }

    }



    return (ret.toString());

}

public boolean SaMakeStateFromCookieObject(SaCookieObject cookieOb) {
    if (cookieOb == null) {
	return false;
    }
    // With transactional state the tables are shallow copies, so adding or removing keys here
    // leaves the cookie's tables as they were. The stored values themselves are still shared. A
    // null table in the cookie leaves the matching state null.
    if (getUseTransactionalState()) {
	// means that we need to be a clone of the cookie
	theState = null;
	theEncInternalState = null;

	if (cookieOb.m_hashTable1 != null) {
	    theState = (Hashtable)(cookieOb.m_hashTable1.clone());
	}
	if (cookieOb.m_hashTable2 != null) {
	    theEncInternalState = 
		(Hashtable) (cookieOb.m_hashTable2.clone());
	}

	return true;
    }
    else {
	// Without transactional state the cookie's tables are shared, so every change to the state
	// also changes the cookie object.
	theState = cookieOb.m_hashTable1;
	theEncInternalState = cookieOb.m_hashTable2;
	return true;
    }
}

/**
 * marks the ad block to be moved last.
 *<P>
 * @returns 1
*/
public int SaMoveAdLast() {
    moveAd = 1;
    return 1;
}

/**
 *  prints a new line (for HTML delimited lines)
 *  <P>
 *  @param   out   The stream to print to
 *  <P>
 *  @returns       True if successful
 */
public static boolean SaNewLine(SaIOutPut out) {
    if (out == null) {
	return false;
    }
    out.SaPrint(SA_NEWLINE);
    return true;
}

protected boolean SaPopulateThisSite(String tempName, String dest,
			          int persist,
				  SaLoopContext loopContext) {
    SaIPopCall callback = null;
    boolean isLast = false; 	//is this the last output row?
    boolean ok = false;		//stuff worked OK
    SaCbs cbs = null;
    SaApp theApp = null;
    IPMMessage reqDurMsg = null;

    // Returns false only for missing requests or an empty template or destination name. Otherwise
    // it returns true, even when no column binding matched.
    if (theRequests == null) {
	return false;
    }

    if (dest == null || tempName == null) {
	return false;
    }
    if (dest.length() < 1 || tempName.length() < 1) {
	return false;
    }

    int size = theRequests.size();
    Object ob = null;
    SaRequest req = null;
    SgeColBind col = null;

    for (int i = 0; i < size; i++){
	ob = theRequests.elementAt(i);
        if (ob instanceof SaRequest && ob != null) {
	    req = (SaRequest) ob;
	    if (!tempName.equals(req.getTempName())) {
		continue;
	    }
	    int num = req.getNumColBinds();
	    for (int j = 0; j < num; j++) {
		col = req.getNColBind(j);
		if (col == null) {
		    continue;
		}
		cbs = col.getCbs();
		if (cbs == null) {
		    continue;
		}
		String dest2 = col.getDest();
        	if (!dest.equals(dest2)) {
		    continue;
		}

	    	// Bindings without their own populate callback fall back to plain text output.
	    	callback = col.getPopCall(m_utilPackage, 
					      getPackageName());

        	if (callback == null) {
		    callback = new SaPopulateForText();
		}
		// With persist 0 or no loop context the content is produced once. Its duration is measured
		// under the ContGenDur message for the request's app.
		if (persist == 0 || loopContext == null) {
		    // this is for row one
		    theApp = req.getApp();

		    reqDurMsg =
                      PMSaUtils.getDurMsg(m_pmMgr, "ContGenDur", theApp);
		    reqDurMsg.start();

		    callback.SaContent(col.getDest(), col.getClient(), cbs);

		    reqDurMsg.end();

		} 
		else {

		    int row = 0;
		    row = loopContext.getCount();
		    // When checkCbs fails, the loop is told to stop and the method returns at once. Later
		    // bindings of this request and of later requests are then not populated.
		    ok = checkCbs(cbs);
		    if (!ok) {
		    	loopContext.setContinueFlag(false);
			return true;
		    }
		    // The loop context's continue flag is cleared whenever isLastRow reports false for
		    // this row; otherwise it is left as it is.
		    isLast = isLastRow(cbs, row);
		    if (!isLast) {
		    	loopContext.setContinueFlag(false);
		    }
		    if (cbs != null) {
		      // The row number comes from the loop context, so the cbs is set to that row before
		      // the callback reads it.
		      loopContext.SaAddCbs(cbs);
		    }
		    if (cbs != null) {
		      cbs.setCurrentRow(row); 
		    }
		    callback.SaContent(col.getDest(), col.getClient(), cbs);

	        }
	    }
	}
    }
    return true;
}

/**
 * prints the contents of a string to the web serv stream.
 * <P>
 * @param  in   The string to be printed.
*/
public boolean SaPrint(String in) {
    return SaPrint(in, false);
}

/**
 * prints the contents of a string to the web serv stream.
 * <P>
 * @param  in   The string to be printed.
*/
public boolean SaPrint(String in, boolean flush) {
	// While a capture buffer is set, output only accumulates there: headers are not written and
	// didPrint is not set. The flush flag is used only on the servlet stream path.
	if (m_outputBuffer != null) {
		m_outputBuffer.append(in);
		return true;
	}
    if (m_out instanceof SaPrintStreamExt) {
	return servletSaPrint(in, flush);
    }
    // Headers go out once, just before the first text reaches the stream.
    if (!didPrint) {
	SaWriteAllHeaders();
	didPrint = true;
    }

    // Without an output stream the text goes to standard output.
    if (m_out == null) {
	System.out.print(in);
    }
    else if (m_Print != null) {
	m_Print.print(in);
    }
    else {
	m_out.SaPrint(in);
    }
    return true;
}

/**
 *  prints each of the strings in the array of error HTML strings.
 *  theErrorStrings is the array.
 * <P>
 * @param    tempName  Not used
 * @param    dest      Not used
 * @param    col       Not used
 * <P>
*/
public void SaPrintAllErrors(String tempName, String dest, Object col) {
    // The parameters are ignored. Each String entry goes through SaPrintHtmlError, so its
    // suppression and escaping rules apply. Non-String entries are skipped.
    if (theErrorStrings == null) {
	return ;
    }
    int size = theErrorStrings.size();
    Object ob = null;
    String st = null;
    //begin for...
    for (int i = 0; i < size; i++){
        ob = theErrorStrings.elementAt(i);
        if (ob != null) {
            if (ob instanceof String) {
                st = (String) ob;
                SaPrintOutHtmlError(st);
            }

        }

    }

    return;

}

/**
 *  prints nothing.
 * <P>
 * @param    tempName  Not used
 * @param    dest      Not used
 * @param    col       Not used
*/
public void SaPrintAllKeys(String tempName, String dest, Object col) {

}


/**
 *  writes the HTML headers if needed, then writes the byte array directly
 *  to the socket of the output stream. Otherwise the bytes are printed as
 *  a string.
 * <P>
 * @param  contents   Byte array to be printed
 * @returns           False if error occurred. Else returns True.
*/

public boolean SaPrintBinary(byte contents[]) {

    //if the array does not exist, print an empty string
    if (contents == null) {
	// Printing an empty string still sends the headers if none have been sent yet.
	SaPrint("");
        return true;
    }
    //else open a new output stream to the socket, then write directly to it
    if (m_out != null && m_out instanceof SaPrintStreamExt) {
        // Bytes are written to the socket directly, bypassing m_out. Headers must therefore be
        // written and flushed first, or the body would reach the client ahead of them.
        SaPrintStreamExt ps = (SaPrintStreamExt)m_out;
	Socket s = ps.SaGetSocket();

	OutputStream os = null;
	try {
	    os = new BufferedOutputStream(s.getOutputStream());
	}
	catch (Exception e) {
	    // If the socket stream cannot be obtained, the bytes fall through to the text path below.
	    os = null;
	}

	if (os != null) {
	    if (!didPrint) {
		SaWriteAllHeaders();
		didPrint = true;
		((SaPrintStreamExt)m_out).getOut().flush();
	    }
	    if (!((SaPrintStreamExt)m_out).isFlushed()) {
	    	((SaPrintStreamExt)m_out).flushHeaders(false);
	    }
	    try {
	    	os.write(contents);
	    	os.flush();
	    }
	    catch (IOException ioe) {
		SaDebug.log("IO Exception in Print Binary, stop button probably pressed", ioe);
		return false;
	    }
	    catch (Exception e) {
	        SaDebug.log("Error in SaPrintBinary", e);
		return false;
	    }
	    
	    return true;
	}
    }
    // else call the print string function
    String in = new String(contents, 0);
    SaPrint(in);

    return true;

}

/**
 *  prints a binary array of numBytes length to the output stream.
 *  If the array is longer, only its first numBytes bytes are passed
 *  on to SaPrintBinary.
 *  <P>
 *  @param  contents  The binary array to be printed
 *  @param  numBytes  The length of the array to be sent to the stream.
 *  <P>
 *  @returns          True if successful
*/
public boolean SaPrintBinary(byte[] contents, int numBytes) {

    //if the array does not exist, print an empty string
    if (contents == null) {
	SaPrint("");
        return true;
    }
    //else if the length of array is greater than that indicated, create a
    //smaller array with the correct length.

    boolean retval;
    int i;

    // Only a longer array is cut down; a shorter array is sent whole, so numBytes acts as an upper
    // bound. Example: 10 bytes with numBytes 4 sends the first 4.
    if (contents.length > numBytes) {
	byte[] contents2 = new byte[numBytes];
	for (i = 0; i < numBytes; i++) {
	    contents2[i] = contents[i];
	}
        retval = SaPrintBinary(contents2);
	return retval;
    }
    else {
    	retval = SaPrintBinary(contents);
	return retval;
    }

}

/**
 *  prints environment variables to the output.
 *  <P>
 *  @returns       True if successful
*/
public boolean SaPrintEnv() {
    return SaPrintEnv(false);
}

public boolean SaPrintEnv(boolean flush) {
 int    i;
 String val;
 String key;

  SaFprintf("<PRE>%s", SA_NEWLINE, flush);
  SaFprintf("ENVIRONMENT :%s%s", SA_NEWLINE, SA_NEWLINE,flush);
  i = 0;
  key = null;
  // Keys that are not Strings are skipped, and a missing or non-String value prints as empty. Each
  // line is escaped as a whole, so '<' or '&' in names and values shows literally.
  Enumeration en = theEnvs.keys();
  while (en.hasMoreElements()) {
	Object ob = en.nextElement();
	key = null;
	if (ob instanceof String) {
		key = (String) ob;
	}
	if (key == null) {
		continue;
	}
	ob = theEnvs.get(key);
	val = null;
	if (ob instanceof String) {
		val = (String) ob;
	}
	if (val == null) {
	    val = "";
	}
	String temp = new StringBuffer(key)
		.append("=")
		.append(val)
		.append(SA_NEWLINE).toString();
	temp = SaMakeHtmlString(temp);
	SaFprintf(temp, flush);
  }
  SaFprintf("%sEnd of Env", SA_NEWLINE, flush);
  SaFprintf("</PRE>", flush);
  return true;
}

/**
 *  prints both keys and values from form args into HTML string and then
 *  sends the string to an HTML viewer. Values may be NULL.
 *  <P>
 *  @returns       True
*/
public boolean SaPrintHtmlArgs() {
    return SaPrintHtmlArgs(false);
}

public boolean SaPrintHtmlArgs(boolean flush) {

 // The runtime object must be an SaApp, because the arguments are read through that cast before
 // they are listed.
 int     i;
 String  val;
 String  key;
 ((SaApp)this).readTheArgs();

  //make a string with args and newline
  SaFprintf("<PRE>ARGS are :%s%s", SA_NEWLINE, SA_NEWLINE, flush);
  i = 0;
  key = null;
  Enumeration en = theArgs.keys();
  while (en.hasMoreElements()) {
	Object ob = en.nextElement();
	key = null;
	if (ob instanceof String) {
		key = (String) ob;
	}
	if (key == null) {
		continue;
	}
	// A key with several values prints one line per value.
	int num = SaGetNumInputValues(key);
	for (i = 0; i < num; i++) {
		//get the value of the form args
		val = SaGetNInputValue(key, i);
		if (val == null) {
		    val = "";
		}
		String temp = new StringBuffer(key)
			      .append("=")
			      .append(val)
			      .append(SA_NEWLINE).toString();
		temp = SaMakeHtmlString(temp);
		SaFprintf(temp, flush);
	}
  }
  SaFprintf("\nEnd of Args</PRE>\n", flush);
  return true;
}

/**
 *  prints an error message in form of HTML string to the output
 *  <P>
 *  @param   in    Error message
 */
public void SaPrintHtmlError(String in) {

  // When m_dontPrintErrorsUntilNormalPrint is set, errors are dropped until something has been
  // printed normally. Null and empty messages print nothing.
  if (m_dontPrintErrorsUntilNormalPrint && !didPrint) {
	return;
  }

  if (in == null) {
    return ;
  }
  
 
  if (in.length() < 1){
    return ;
  }
  
  String temp = SaMakeHtmlString(in);

  SaPrint("<PRE>");

  SaPrint(temp);

  SaPrint("\n");

  SaPrint("</PRE>");
}



/**
 * Prints *everything* stored in theKeyList, each separated with triple
 * underscores.
 *<P>
 * @return Returns 0, or 1 if there is no key list
*/
public int SaPrintKeyStr() {

    if (theKeyList == null) {
	return 1;
    }
    // Every entry is preceded by three underscores, so the output starts with the separator.
    // Example: "a" and "b" print as ___a___b. Null and non-String entries are skipped.
    int size = theKeyList.size();
    Object ob = null;
    String st = null;

    for (int i = 0; i < size; i++){
	ob = theKeyList.elementAt(i);
	if (ob != null) {
	    if (ob instanceof String) {
		st = (String) ob;
		SaPrint("___");
		SaPrint(st);
	    }
	}
    }

    return 0;

}

public boolean SaPrintLogo() {
    return true;
}

public void SaPrintOutHtmlError(String in) {

  SaPrintHtmlError(in);

}

public boolean SaPrintf(String msg) {
    return SaPrintf(msg, false);
}

public boolean SaPrintf(String msg, String arg1) {
    return SaPrintf(msg, arg1, false);
}

public boolean SaPrintf(String msg, String arg1, String arg2) {
    return SaApp.SaFprintf(this, msg, arg1, arg2);
}

public boolean SaPrintf(String msg, String arg1, String arg2, String arg3) {
    return SaApp.SaFprintf(this, msg, arg1, arg2, arg3);
}

public boolean SaPrintf(String msg, String arg1, 
		        String arg2, String arg3, String arg4) {
    return SaApp.SaFprintf(this, msg, arg1, arg2, arg3, arg4);
}

public boolean SaPrintf(String msg, String arg1, boolean flush) {
    return SaApp.SaFprintf(this, msg, arg1, flush);
}

public boolean SaPrintf(String msg, boolean flush) {
    return SaApp.SaFprintf(this, msg, flush);
}

/**
 * removes all persistent data belonging to the designated db and table,
 * at most once per purge period.
 *<P>
 * @param jstate           Stream containing the state data
 * @param serv             Database server for db to be purged
 * @param db               Database to be purged
 * @param vendor           Database vendor
 * @param table            Table to be purged
 * @return                 True on success
 *<P>
*/
public synchronized static boolean SaPurgeJDBCState(SaIDbState jstate,
	String serv, String db, int vendor, String table) {
        // Passing no cache entry lets the shared time-based schedule decide whether to purge.
        return SaPurgeJDBCState(jstate, serv, db, vendor, table, null);
}
/**
 * removes all persistent data belonging to the designated db and table.
 * Uses the jdbc state cache entry, if given, to know whether to purge or not.
 *<P>
 * @param jstate           Stream containing the state data
 * @param serv             Database server for db to be purged
 * @param db               Database to be purged
 * @param vendor           Database vendor
 * @param table            Table to be purged
 * @return                 True on success
 *<P>
*/
public synchronized static boolean SaPurgeJDBCState(SaIDbState jstate, 
	String serv, String db, int vendor, String table,
	SaJDBCStateEntry entry) {

    if (jstate == null) {
	return false;
    }
    if (serv == null || db == null || table == null) {
	return false;
    }
    if (serv.length() < 1 || db.length() < 1 || table.length() < 1) {
        return false;
    }
    long nowTime = 0l;
    nowTime = System.currentTimeMillis();

    boolean purge = false;
    boolean firstTime = false;

    // A cache entry alone decides whether to purge. The shared schedule is neither read nor moved
    // on this path.
    if (entry != null) {
    	// uses the cache entry if there is one
	if (entry.getNeedPurge(firstTime)) {
		boolean ok = false;
                ok = jstate.purgeData(serv, db, vendor, table);
		return ok;
	}
	else {
		return true;
	}
    }
    // firstTime is always false here, so the first call only sets the schedule and returns without
    // purging.
    if (m_nextPurgeTime == 0) {
        m_nextPurgeTime = nowTime/STATE_PURGE_PERIOD + 1;
        m_nextPurgeTime *= STATE_PURGE_PERIOD;
        if (firstTime) {

            purge = true;
        }
    }
    if (!purge && nowTime < m_nextPurgeTime) {
        return true;
    }
    boolean ok = false;

    ok = jstate.purgeData(serv, db, vendor, table);

    // The next purge falls on the next multiple of the period after now. Example: with now at
    // 5,000,000 ms, 5,000,000 / 2,400,000 = 2, plus 1 is 3, times 2,400,000 gives 7,200,000. The
    // schedule moves even when the purge fails.
    m_nextPurgeTime = nowTime/STATE_PURGE_PERIOD + 1;
    m_nextPurgeTime *= STATE_PURGE_PERIOD;
    return ok;

}

/**
 *  uses the user supplied nm and val pairs to populate an environment Hash
 *  table of elements; used by print Env.
 *  <P>
 *  @param   nm   Name associated with key of hashtable
 *  @param   val  value associated with key of hashtable
 *  <P>
 *  @returns  True if successful
 */
public boolean SaPutenv(String nm, String val) {

  if (nm == null || val == null) {
      return false;
  }

  if (theEnvs == null) {
      theEnvs = new SaHashtable();
  }

  theEnvs.put(nm, val);

  return true;
}

public int SaReadConfigFile(){
  String                fname = null;
  String		 opt = null;
  String		 opt2 = null;
  String fileData = null;
  Vector		 options = null;


    // The 'use' flag in the config section hands over entirely to applyNewConfigFile. Returns 1 on
    // success or when config files are not allowed, and 0 when the file cannot be named, read or
    // parsed.
    boolean useConfig = SaGetConfig().getBoolean(SA_CONFIG_SECTION, SA_USE_CONFIG, false);
    if (useConfig) {
	return applyNewConfigFile();
    }
    if (SaIsAllowConfigFile() == 0) {
	return 1;
    }

    fname = SaGetConfigFile();
    if (fname == null) {
        if (SaGetPrintEnv() != 0) {
	    SaPrintf("The configuration file name is NULL\n");
	}
	return 0;
    }

    // first check the store
    if (m_cacheConfigFile == true) {
      // The cache key includes the runtime class name, so each subclass keeps its own cached file
      // text in the global holder.
      String name = new StringBuffer(this.getClass().getName())
		    .append("::ConfigFile").toString();
      Object stored = SaGlobalHolder.getObject(name);
      if (stored != null && stored instanceof String) {
	fileData = (String) stored;
      }
    }
 

    if (fileData == null) {
       // else see if there's a local server to get it from
       fileData = SaHttpGetFromLocalServer(fname, null);
    }
    if (fileData == null) {
	if (SaGetPrintEnv() != 0) {
	    SaPrintf("Could not read config file %s\n", fname);
        }
	return 0;
    }
    options = C.SaParseFileString(fileData, "\n", null);
    if (options == null) {
	// could not parse the file
	if (SaGetPrintEnv() != 0) {
	    SaPrintf("Config file %s was found but could not be parsed\n",
			 fname);
        }
	return 0;
    }
    // The text is cached only after it has parsed, so a file that cannot be parsed is fetched
    // again next time.
    if (m_cacheConfigFile == true) {
	// store this data
	String name = new StringBuffer(this.getClass().getName())
		    .append("::ConfigFile").toString();
	SaGlobalHolder.storeObject(name, fileData);
    }

    // Options under the Project. category are looked up by category; the rest are looked up by
    // name alone. Any value other than exactly True turns the setting off.
    opt = SaLib.SaGetStrippedOptionValueByCat(options, SA_PROJECT_CATAGORY,
                                                SA_PRINT_FORM_ARGS);
    if (opt != null) {
	if (opt.equals(SA_TRUE_STRING)) {
	    SaSetPrintArgs(1);
	}
	else {
	    SaSetPrintArgs(0);
	}
    }

    opt = SaLib.SaGetStrippedOptionValueByCat(options, SA_PROJECT_CATAGORY,
                                                SA_PRINT_ENV);
    if (opt != null) {
	if (opt.equals(SA_TRUE_STRING)) {
	    SaSetPrintEnv(1);
	}
	else {
	    SaSetPrintEnv(0);
	}
    }

    opt = SaLib.SaGetStrippedOptionValue(options, SA_DB_NAME);
    // The default database is set only when both name and server are present.
    if (opt != null) {
	opt2 = SaLib.SaGetStrippedOptionValue(options, SA_DB_SERVER);
	if (opt2 != null) {
            SaSetDefaults(opt2, opt);
	}
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_DB_VENDOR);
    // Vendor names match without regard to case. An unknown name leaves the default vendor
    // unchanged.
    if (opt != null && opt.length() > 0) {
	opt = opt.toUpperCase();
        if (opt.equals("ORACLE")) {
	    SaSetDefaultVendor(SGEORACLE);
	} 
	else if (opt.equals("INFORMIX")) {
	    SaSetDefaultVendor(SGEINFORMIX);
	} 
	else if (opt.equals("SYBASE")) {
	    SaSetDefaultVendor(SGESYBASE);
	}
	else if (opt.equals("NODEFAULT")) {
	    SaSetDefaultVendor(SGENODEFAULT);
	}
	else if (opt.equals("SQL")) {
	    SaSetDefaultVendor(SGESQL);
	}
	else if (opt.equals("ODBC")) {
	    SaSetDefaultVendor(SGEODBC);
	}	
    }
    
    opt = SaLib.SaGetStrippedOptionValue(options, SA_ORB_HOST);
    if (opt != null) {
	SaSetOrbHost(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_ORB_SEED);
    if (opt != null && opt.length() > 0) {
	// A seed that is not an integer is ignored, and the previous seed is kept.
	try {
	    int seedVal = Integer.parseInt(opt);
            SaSetOrbSeed(seedVal);

	} catch (Exception e) {}
    } 
    opt = SaLib.SaGetStrippedOptionValue(options, SA_DB_USER_NAME);
    if (opt != null) {
	SaSetDefaultUser(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_DB_USER_PWD);
    if (opt != null) {
	SaSetDefaultPass(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_HTML_PATH);
    if (opt != null) {
	SaSetHtmlDir(opt);
    }
    // Template Path also sets the HTML directory and is applied after HTML Path, so it wins when
    // both are present.
    opt = SaLib.SaGetStrippedOptionValue(options, SA_TEMPLATE_PATH);
    if (opt != null) {
	SaSetHtmlDir(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_HTML_URL);
    if (opt != null) {
	SaSetHtmlURL(opt);
    }
    opt = SaLib.SaGetStrippedOptionValueByCat(options, SA_PROJECT_CATAGORY,
                                                SA_STARTUP_HTML);
    if (opt != null) {
	SaSetStartupHtml(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_GIF_URL);
    if (opt != null) {
	SaSetGifURL(opt);
    }
    return 1;
}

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
            // reads at most that many bytes.
            data = new byte[ilen];
            in = new FileInputStream(file);
            for (int offset = 0; offset < ilen;) {
                int n = in.read(data, offset, ilen - offset);
                if (n < 0) { data = java.util.Arrays.copyOf(data, offset); break; }
                offset += n;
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
                int n = in.read(data, offset, ilen - offset);
                if (n < 0) { ilen = offset; break; }
                offset += n;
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
            if (theServerSideState != STATE_EXTERN_SERVER && theServerSideState != STATE_INPROC_SERVER) {
                if (theServerSideState == STATE_JDBC_SERVER) {
                    temp = value;
                }
            } else {
                temp = value;
            }
            if (theServerSideState != STATE_CLIENT_COOKIE) {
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
        if (flag == STATE_CLIENT_COOKIE || flag == STATE_INPROC_SERVER) {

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
		if (flag == STATE_JDBC_SERVER) {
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
                    theServerSideState = STATE_INPROC_SERVER;
                    return;
                }
            }
            else if (! (ob instanceof SaJDBCStateEntry)) {
                    // Somebody stashed a different kind of object here. Cannot flip into JDBC state mode.
                theServerSideState = STATE_INPROC_SERVER;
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
        if (theServerSideState == STATE_INPROC_SERVER) {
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

    /**
	Process state variables from an existing state string
	@param state String to use.
	@return TRUE on success false otherwise
    */
 public boolean SaSetStateVarsFromString(String state)
 //=========================================================================
 {
    // State 2 takes the string as is, state 0 decrypts it, and any other state hex-decodes it,
    // falling back to the raw string when decoding gives null.
    byte rbs[]=null;
    String what = null;
    // Existing variables are cleared before parsing, so a string that fails to parse leaves no
    // state and returns false.
    SaDeleteAllStateVars();
    m_stateChange = false;
    if (theServerSideState == STATE_INPROC_SERVER) 
    { 
        what = state; 
    }
    else if (theServerSideState != STATE_CLIENT_COOKIE)
    {
      if (state != null)
      {
        rbs = SaSerialHandler.ConvertHexStringToByteArray(state);
        if (rbs != null)
	{
	  // This constructor maps each byte to one char with a zero high byte.
	  what = new String(rbs,0);
        }
        else what = state;
      }
      else 
      {
        what = state;
      }
    }
    else
    {
      what = SaDecrypt(state);
    }
    theState = SaLib.SaNVPListFromStringWithEsc(what , '=', '~');
    return (theState != null);
 }
    /**
      Use the given hook routine to get text for user replies
      @param tempSrc Hook routine to use (can be NULL).
      @return Successfully called always returns 0
     */
 public int SaSetTempSrc(SaTempSrc tempSrc) 
 //=========================================================================
 {
     this.tempSrc = tempSrc;
     return 0;
 }
    /** Set the application login flag */
 public int SaSetUseAppLogin(int flag) //=========================================================================
 {
   useAppLogin = flag;
   return 0;
 }
    /** Should we use the named defaults from the config file and
       table instead of the standard output */
 public int SaSetUseDefaultFlag() 
 //=========================================================================
 {
    m_useDefaults = 1;
    return 0;
 }

 public void SaSetUseDefaults(int v) 
 //=========================================================================
 {
    if (v > 0) m_useDefaults = 1;
    else m_useDefaults = 0;
 }

/**
  Set Up JDBC state server table connection and given data
  @param servername Name of server (in local interfaces).
  @param dbname Name of database.
  @param vendor Database vendor type
  @param tablename Name of table to store state data
  @param username User name to use for connection
  @param password Password to use for connection
  @return TRUE on success false otherwise
*/
   public boolean SaSetupJDBCStateEntry(String servername,String dbname,int vendor,String tablename,String username,String password) 
//=========================================================================
{
    if ((servername == null) || (dbname == null) || (tablename == null)) return false;
    if ((servername.length() < 1) || (dbname.length() < 1) || (tablename.length() < 1)) return false;
    if (username == null) return false;
    if ((username.length() < 1) ) return false;
    if (password == null) password = "";
    // Vendor codes run from 0 to SGELASTVEND (4), matching the names mapped in
    // SaSetupJDBCStateEntryFromConfig.
    if ((vendor < 0) || (vendor > SGELASTVEND)) return false;
    SaJDBCStateEntry je = new SaJDBCStateEntry();
    je.m_servName = servername;
    je.m_dbName = dbname;
    je.m_tableName = tablename;
    // User name and password are stored encrypted here, while the config variant stores them as
    // read.
    je.m_userName = SaEncryptStateJDBCEntry(username);
    je.m_password = SaEncryptStateJDBCEntry(password);
    je.m_vendor = vendor;
    // There is one entry per application, keyed by the prefix plus the application name.
    SaGlobalHolder.storeObject(JDBC_STATE_STORENAME + SaGetAppNameFromClassName(),je);
    
    return true;
}
        /**
      Process JDBC state type from config file
     */
	public boolean SaSetupJDBCStateEntryFromConfig() 
//=========================================================================
{
    String servername;
    String dbname;
    String tablename;
    String username;
    String password;
    String vs;
    int vendor = -1;
    boolean result = false;
    Hashtable H1 = null;
    Hashtable H2 = null;
    if (result == true) return true;
    /* if NULL then no such state server type */
    dbname = getAppOpt("stateDatabase");
    if ((dbname == null) || (dbname.length() < 1)) return false;
    vs = getAppOpt("stateVendor");
    if ((vs == null) || (vs.length() < 1)) return false;
    // Vendor names match without regard to case: SYBASE 0, ORACLE 1, INFORMIX 2, SQLSERVER 3, ODBC
    // 4. Any other name fails.
    vs = vs.toUpperCase();
    if (vs.equals("ORACLE")) vendor = SGEORACLE;
    else if (vs.equals("SYBASE")) vendor = SGESYBASE;
    else if (vs.equals("INFORMIX")) vendor = SGEINFORMIX;
    else if (vs.equals("SQLSERVER")) vendor = SGESQL;
    else if (vs.equals("ODBC")) vendor = SGEODBC;
    if (vendor == -1) return false;
    servername = getAppOpt("stateServername");
    if ((servername == null) || (servername.length() < 1)) return false;
    tablename = getAppOpt("stateTablename");
    if ((tablename == null) || (tablename.length() < 1)) return false;
    username = getAppOpt("stateUsername");
    if ((username == null) || (username.length() < 1)) return false;
    password = getAppOpt("statePassword");
    // A missing password becomes empty, but every other setting is required and non-empty.
    if ((password == null)) password = "";
    SaJDBCStateEntry je = new SaJDBCStateEntry();
    je.m_servName = servername;
    je.m_dbName = dbname;
    je.m_tableName = tablename;
    je.m_userName = username;
    je.m_password = password;
    je.m_vendor = vendor;
    SaGlobalHolder.storeObject(JDBC_STATE_STORENAME + SaGetAppNameFromClassName(),je);
    
    return true;
}
/**
  Register the normal and backup state servers (plain and JDBC) from the config
  @param type State server type that requires at least one entry
  @return TRUE on success false otherwise
*/
public boolean SaSetupMultiStateServersFromConfig(int type)
{
    boolean ret = true;
    try
    {
	Hashtable H1 = null;
	Hashtable H2 = null;
	Hashtable temp = null;
	String nms[],nms1[];
	// When backup servers are not backups, the normal and backup tables are swapped, so the backup
	// names register as the primary servers.
	boolean normal = SaAreBackupStateServersBackups();
	
	H1 = SaAddMultiStateServers("stateServerNames");
	H2 = SaAddMultiStateServers("backupStateServerNames");
	if (normal == false)
	{
	    temp = H1;
	    H1 = H2;
	    H2 = temp;
	}
	SaAddStateServerEntries(H1);
	SaAddBackupStateServerEntries(H2);
	// A missing primary list only makes the result false; the entries found are still registered
	// and the names still stored.
	if ((type == STATE_EXTERN_SERVER) &&
	    ((H1 == null) || H1.isEmpty()))
	{
	    ret = false;
	}
	nms = SaAppBase.getStringArrayFromHashtableKeys(H1);
	if (nms != null)
	    SaGlobalHolder.storeObject(SA_MULTI_STATE_SERVER_NAMES + SaGetAppNameFromClassName(),(Object)nms);
	nms1= SaAppBase.getStringArrayFromHashtableKeys(H2);
	if (nms1 != null)
	    SaGlobalHolder.storeObject(SA_MULTI_BACKUP_STATE_SERVER_NAMES + SaGetAppNameFromClassName(),(Object)nms1);

	/* Now the JDBC ones */
	H1 = SaAddJDBCStateServers("jdbcStateServerNames");
	H2 = SaAddJDBCStateServers("backupJdbcStateServerNames");
	if (normal == false)
	{
	    temp = H1;
	    H1 = H2;
	    H2 = temp;
	}
	SaAddJdbcStateServerEntries(H1);
	SaAddJdbcBackupStateServerEntries(H2);
	// Type 3 requires at least one primary JDBC server, as type 1 does for plain servers.
	if ((type == STATE_JDBC_SERVER) &&
	    ((H1 == null) || H1.isEmpty()))
	{
	    ret = false;
	}
	nms = SaAppBase.getStringArrayFromHashtableKeys(H1);
	if (nms != null)
	    SaGlobalHolder.storeObject(SA_MULTI_JDBC_STATE_SERVER_NAMES + SaGetAppNameFromClassName(),(Object)nms);
	nms1= SaAppBase.getStringArrayFromHashtableKeys(H2);
	if (nms1 != null)
	    SaGlobalHolder.storeObject(SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES + SaGetAppNameFromClassName(),(Object)nms1);
    }
    catch (Exception e)
    {
	ret = false;
    }
    return ret;

}
/**
  Setup session stuff
  @return TRUE on success false otherwise
*/

public boolean SaSetupSession() 
//=========================================================================
{
    String sid;
    ICryptClientId ec = null;

    setSessionAffinity(true);
    sid = String.valueOf(m_sessId);
    // The session id goes in as CLIENTID, encoded only when the config yields a client-id encoder.
    ec = CryptFactory.getClientIdInstance(SaGetConfig());
    if (ec != null) 
	sid = ec.encode(theEnvs, sid);
    SaSetInternalStateVar("CLIENTID",sid);
    
    return true;
}
/**
  Setup State server if applicable
  @return TRUE on success false otherwise
*/

public boolean SaSetupStateServer() 
//=========================================================================
{
    /* get port number if any */
    String strValue = null;
    int port = SaStateServer.DEFAULT_PORT;
    boolean needToInit = true;
    long stTO = -1;

    SaSetupStateServerTimeout();
    stTO = getStateTimeout();
   
    // Port precedence is the preset m_statePort, then the stateServerPort option, then
    // StateServer/port in the config, then 12000. An unparseable value falls back to 12000.
    if (m_statePort > 0)
      port = m_statePort;
    String clName = m_stateClassName;
    if (clName == null) clName = "TorreNo.SaStateServer";
    if (theConfig != null) 
    {
      // Only the text "false", in any case, turns off auto start.
      strValue = theConfig.getString("StateServer","autoStart",null);
      if ("false".equalsIgnoreCase(strValue))
      {
        m_startState = false; 
      }
      if (m_statePort  < 1)
      {
        strValue = getAppOpt("stateServerPort");
        if (strValue == null)
          strValue = theConfig.getString("StateServer","port",null);
        if (strValue != null)
        {
          try 
          {
            port = Integer.parseInt(strValue);
    
          }
          catch (Exception e)
          {
            port = SaStateServer.DEFAULT_PORT;
          }
        }
      }
      
      
      // The class name from m_stateClassName overrides the stateClass option, which overrides the
      // default.
      clName = getAppOpt("stateClass");
      if (clName == null) clName = "TorreNo.SaStateServer";
      if (this.m_stateClassName != null)
	  clName = this.m_stateClassName;
    }
    // State 3 returns before the port and name string are recorded.
    if (theServerSideState == STATE_JDBC_SERVER) return true;
    String stateHost = m_stateHost;
    if (stateHost == null) stateHost = "";
    m_statePort = port;
    // The name is "host::port", e.g. "::12000" for no host and the default port, and is the key
    // for shared state servers.
    m_stateServerNameString = stateHost + "::" + port;
    
    try 
    {
	if (m_stateServer == null)
	{
	    // With state 1 and a kept-open connection or a pool, a server already registered under
	    // this name is reused. It is only re-initialised, and both the init and SaSetStateHost are
	    // skipped.
	    if (( (theServerSideState == STATE_EXTERN_SERVER)) && getKeepStateServerConnectionOpen())
	    {
		m_stateServer = C.SaGetStateServerByName(m_stateServerNameString);
		if ((m_stateServer == null) ) 
		{
	    	    m_stateServer = SaGetNewStateServer();
		}
		else
		{
		    m_stateServer.SaReInit();
		    needToInit = false;
		    
		}
	    }
	    else if (( (theServerSideState == STATE_EXTERN_SERVER)) && getKeepStateServerPool())
	    {
		m_stateServer = C.SaGetStateServerByName(m_stateServerNameString);
		if ((m_stateServer == null) ) 
		{
	    	    m_stateServer = SaGetNewStateServer();
		}
		else
		{
		    m_stateServer.SaReInit();
		    needToInit = false;
		    
		}
	    }
	    if (m_stateServer == null)
	    {
		m_stateServer = SaGetNewStateServer();
	    }
	    if (needToInit)
	    {
		m_stateServer.SaInitCook();
		m_stateServer.setKeepStateServerConnectionOpen(getKeepStateServerConnectionOpen());
	    }
	    /* if timeout set then pass it to the state server subsystem */
	    if (stTO > 0)
		m_stateServer.SaSetStateTimeout(stTO);
	    SaDebug(0,"SaSetupStateServer-" + m_stateHost + port + theAsmPort);
	    if (theServerSideState == STATE_EXTERN_SERVER)
	    {
		if (needToInit)
		{
		    m_stateServer.SaSetStateHost(clName,m_stateHost,port,theAsmPort);
		    if (getKeepStateServerConnectionOpen())
		    {
			// Only newly set-up servers are registered, so later calls with the same host and port
			// find this one.
			C.SaAddStateServerByName(m_stateServerNameString,m_stateServer);
		    }
		    else if (getKeepStateServerPool())
		    {
			C.SaAddStateServerByName(m_stateServerNameString,m_stateServer);
		    }
		}
	    }
	    else if (theServerSideState == STATE_INPROC_SERVER)
	    {
		m_stateServer.SaSetStateInProc(SaGetInProcState());
	    }
	}
        else
        {
          // An existing server is only re-pointed at the host, and only for state 1.
          if (theServerSideState == STATE_EXTERN_SERVER)
            m_stateServer.SaSetStateHost(clName,m_stateHost,port,theAsmPort);
        }
    }
    catch (Exception e)
    {
	// Failure leaves no state server but still reports success.
	m_stateServer = null;
    }
    
    return true;
}
    	/**
	    Setup host/port stuff for state server.
    	    Do not create a state server.
	  @return TRUE on success false otherwise
	*/
    public boolean SaSetupStateServerHostPort()
//=========================================================================
{
    String strValue = null;
    int port = SaStateServer.DEFAULT_PORT;
 

    /* Port of state server must be set */
    if (m_statePort > 0)
      port = m_statePort;
    if (theConfig != null) 
    {
      if (m_statePort  < 1)
      {
        strValue = getAppOpt("stateServerPort");
        if (strValue == null)
          strValue = theConfig.getString("StateServer","port",null);
        if (strValue != null)
        {
          try 
          {
            port = Integer.parseInt(strValue);
    
          }
          catch (Exception e)
          {
            port = SaStateServer.DEFAULT_PORT;
          }
        }
      }
      
    }
    String stateHost = m_stateHost;
    if (stateHost == null) stateHost = "";
    m_statePort = port;
    m_stateServerNameString = stateHost + "::" + port;
   return true;

}
/**
  Setup state server timeout. If already set then that will take precedence
over what comes from the config file
  @return TRUE on success false otherwise
*/
   public boolean SaSetupStateServerTimeout() 
//=========================================================================
{
	long timeout = -1;
	String strValue;

	// A timeout already set wins over the stateTimeout option, and a bad option value is ignored.
	timeout = getStateTimeout();
	/* if timeout not set then check out the config file */
	if (theConfig != null && timeout < 0)
	{
		if ((strValue = getAppOpt("stateTimeout")) != null)
		{
			try
			{
				timeout = Long.parseLong(strValue);
				setStateTimeout(timeout);
	    		}
			catch (Exception e) {}
		}
		
	}
	/* if timeout still not set; then set it to default */
	if (timeout < 0)
	{
		// The timeout is in seconds (it is multiplied by 1000 for the cache), so the default 1800
		// is thirty minutes.
		timeout = 60*30;
		setStateTimeout(timeout);
	}
	return true;
}
    /**
    Show a stack dump message for debugging
     */
public void SaShowStackDump() 
//=========================================================================
{                                                                            
    String s = null;
  
  
    try {
        int len;
    	// Dereference null to get an exception with a stack trace
    	len = s.length();
    
	} catch (Throwable e) {
	    e.printStackTrace(System.err);
	    
	}
}

/**
  Get the value/of the given variable.
  @param varname Name of the variable.
  @return returns the integer value of the variable, or 0 if it is not set.
 */
public int SaSiteGetVar(String varname) 
//=========================================================================
{
    Integer zi = null;
    if ((varname == null) || (theVarList == null)) return 0;
    Object ti = theVarList.get(varname);
    // An unset variable or a non-Integer value both read as 0, the same as a stored 0.
    if (ti == null) return 0;
    if (ti instanceof Integer)
        zi = (Integer)ti;
    if (zi == null) return 0;
    return zi.intValue(); 
    
}
/**
 Set the value of a site/user given variable.
 @param varname Name of the variable.
 @param varvalue Value to set the variable to.
*/
public int SaSiteSetVar(String varname, int varvalue) 
{
        // Returns 1 for a null or empty name, 0 otherwise. The list is created on first use.
        if (varname == null) return 1;
        if (varname.length() < 1) return 1;
        if (theVarList == null) theVarList = new Hashtable();
        Integer zi = new Integer(varvalue);
        theVarList.put(varname, (Object)zi);
	return 0;
}

/**
 * 
 * Similar to the C version.
 * @param fs Format string same as in C Although limited to strings.
 * @param value Value to substitute.
*/
public static String SaSprintf(String fs, String value)
   {
    return SaSprintf(fs,new String[] {value});
   }
   
 public static String SaSprintf(String fs, String value1, String value2) 
 {
       return SaSprintf(fs,new String[] {value1,value2});
   }
   
 public static String SaSprintf(String fs, String value1, String value2, String value3)
   {
       return SaSprintf(fs,new String[] {value1,value2,value3});
   }
   
 public static String SaSprintf(String fs, String value1, String value2, String value3, String value4)
   {
       return SaSprintf(fs,new String[] {value1,value2,value3,value4});
   }
   

    /**
       Real Sprintf to do what C does
       @param fs Format string same as in C Although limited to strings.
       @param values Value to substitute.
     */
    public static String SaSprintf(String fs, String[] values)
 //=========================================================================
      {
        StringBuffer res = new StringBuffer("");
        int iout = 0;
        int last = 0;
        int pos = 0;
        int lth = 0;
        int flen = (fs == null)?0:fs.length();
        
        // A null format gives null. A null values array treats every placeholder as having no
        // value.
        if (fs == null) return null;
        if (values != null)
        {
          lth = values.length;
          
        }
        
        // Each "%s" takes the next value in order. Other C specifiers are copied as text.
        // Placeholders beyond the values, and null values, become empty. Extra values are ignored.
        // E.g. ("a%sb%s", "X") gives "aXb".
        while (pos >= 0)
        {
          pos = fs.indexOf("%s",pos);
          if (pos < 0)
          {
            break;
          }
          res.append(fs.substring(last, pos));
          pos += 2;
          last = pos;
          if (!(iout >= lth))
          {
            if (values[iout] != null)
            {
              res.append(values[iout]);
            }
          }
          iout++;
          if (pos > flen)
          {
            break;
          }
        }
        res.append(fs.substring(last,flen));
        return res.toString();
    }
public void SaStoreErrString(String tv)
//=========================================================================
{
    String tvZ = tv;

    // Null messages are ignored; duplicates are kept in arrival order.
    if (tvZ == null) return;

    if (theErrorStrings == null)
	theErrorStrings = new Vector();
    
    theErrorStrings.addElement(tvZ);
}
    /**
      Store values in an internal list. These values will appear
      only during output i.e. in a report. 
      @param key Name to values to.
      @param value Value to store
      @return 0 on success 1 otherwise
     */

public int SaStoreKeyString(String key, String value)
//=========================================================================
{
    if ((key == null) || (value == null)) return 1;
    if ((key.length()  < 1) || (value.length() < 1)) 
	return 1;
    if (theKeyList == null)
	theKeyList = new Vector();
    // Entries are kept as "key=value", duplicates included. A null or empty key or value returns
    // 1.
    String fs = key + "=" + value;

    theKeyList.addElement(fs);
    return 0;    
}

/** Stores one time state in a cache. Only for in process state server code. 
	@param ck Cookie value encoding the info in the CachedState store.
	@return true on success, false otherwise. If not caching then false is returned.

*/

public boolean SaStoreStateInCache(int ck)
//=========================================================================
{

      // Only the in-process state (2) uses the cache; every other state returns false.
      if (theServerSideState != STATE_INPROC_SERVER) return false;
  
      SaCachedState myCS;
      
      SaSetupStateServerTimeout();
      long timeout = getStateTimeout();
      if (timeout <= 0) timeout = SaStateMessage.DEFAULT_TIMEOUT;
      // Absolute expiry in milliseconds, e.g. a 1800 second timeout gives now plus 1,800,000.
      timeout = timeout*1000 + System.currentTimeMillis();
      // When changes are not committed, this reports success without storing anything.
      if (getDontCommitStateChanges()) return true;
      myCS = SaCachedState.getCachedState();
      
      if (myCS != null)
	  myCS.setCookieObject(ck, SaMakeCokieObjectFromState(), timeout);
      
      
      
      return true;
}
public static String SaStrSubs(String buf, String substr, String with)
//=========================================================================
{

    int pos=0,epos=0,len;
    StringBuffer sbuf = null;
    String sub = null;

    if (buf == null) return null;
    if (substr == null) return buf;
    if (with == null) with = "";
    sbuf = new StringBuffer();
    epos = 0;
    pos = 0;
    // Replaces every non-overlapping match from left to right, e.g. ("a.b.c", ".", "--") gives
    // "a--b--c". A null replacement deletes the matches, a null buf gives null and a null substr
    // returns buf.
    pos = buf.indexOf(substr,epos);
    len = substr.length();
    int total = buf.length();
    while (pos >= 0)
    {
        if(epos < pos)
	{
	    sub = buf.substring(epos,pos);
	    sbuf.append(sub);
	}
        sbuf.append(with);
        epos = pos + len;
        // A match at the very end stops the search; the tail appended below is then empty.
        if (epos >= total) break;
        pos = buf.indexOf(substr,epos);
    }
    if (epos <= total)
    {
        sub = buf.substring(epos);
        sbuf.append(sub);
    }
    return sbuf.toString();
}
public static String SaStrSubsList(String buf,
                                   Vector vars,
                                   Vector values,
                                   String startSeq)
//=========================================================================
 {
  String str = null;
  Object obj = null;
  int ret = -1;
  int pos = 0;
  int lastPos = 0;
  int len = 0;
  StringBuffer sb = new StringBuffer(1000);
  boolean varpres = false;

  if (buf == null) return buf;
  if ((vars == null) || (values == null)) return buf;
  if (startSeq == null) return buf;
  if (startSeq.length() < 1) return  buf;

  ret = vars.size();
  int iret = values.size();
  
  // Both lists must be the same non-zero size, or buf is returned unchanged.
  if ((ret != iret) || (ret < 1)) return buf;
  
  int len_ar[] = new int [ret];
  String ar[] = new String [ret];
  int ibu = buf.length();
  len = startSeq.length();
  
  for (int i = 0; i < ret; i++)
  {
    obj = vars.elementAt(i);
    // Null, non-String or empty variable names get a null slot and are never matched.
    if (obj == null)
    {
        ar[i] = null;
        len_ar[i] = 0;
	continue;
    }
    if (!(obj instanceof String))
    {
      ar[i] = null;
        len_ar[i] = 0;
        continue;
    }
    str = (String)obj;
    ar[i] = str;
    len_ar[i] = str.length();

    if (len_ar[i] == 0)
        ar[i] = null;
  }
  varpres = false;
  while(pos >= 0)
  {
      pos = buf.indexOf(startSeq,lastPos);
      if (pos < 0)
      {
          break;
      }
      sb.append(buf.substring(lastPos,pos));
      lastPos = pos;
      obj = null;
      varpres = false;
      
      for (int k = 0; k < ret; k++)
      {
          if (ar[k] == null) continue;
          
          // The first listed variable whose whole text matches here wins, so a name that is a
          // prefix of another must come after the longer one. Variable names include the start
          // sequence, e.g. startSeq "$" and vars ["$name"], values ["Bob"] turn "Hi $name!" into
          // "Hi Bob!".
          if (buf.regionMatches(pos,ar[k],0,len_ar[k]))
            {
                varpres = true;
                obj = values.elementAt(k);
                // The matched name is passed over even when its value is not a String, which
                // leaves it out.
                pos += len_ar[k];
                lastPos = pos;
                str = null;
                if (!(obj instanceof String))
                {
                    break;
                }
                if (obj == null) 
                {
                    break;
                }
                str = (String)obj;
                sb.append(str);
                break;
            }
      }
      
      if (!varpres)
        lastPos += len;
      if (pos >= ibu)
      {
        break;
      }
  }
  if (lastPos <  ibu)
      sb.append(buf.substring(lastPos));
  return sb.toString();
}



	/**
	 * Update the state stored under a cookie.
	 * With multiple state servers the current server is tried first, then the
	 * configured servers and backup servers in turn, starting at the preferred one.
	 * @param state new session state
	 * @param cookie cookie for the state
	 * @return the cookie, or -1 on failure
	 */

	public int
	SaUpdateCookie (final String state,
		      final int cookie)
	{
		if (state == null)
			return -1;

		if (cookie == -1)
			return -1;

	
		// cached state
		if (theServerSideState == STATE_INPROC_SERVER) {
				
			SaStoreStateInCache(cookie);

			return cookie;

		}

		int cook;

		cook = -1;

		// state server
		if (getUseMultiStateServers() && theServerSideState == STATE_EXTERN_SERVER)
		{

			SaStateServerEntry entry;

			entry = null;

			// check to see if we have already succeeded

			if (m_currentStateServer != null)
			{

				if (m_stateServerEntries != null)
				{

					final Object ob;

					ob = m_stateServerEntries.get(m_currentStateServer);

					if (ob != null &&
						ob instanceof SaStateServerEntry)
						entry = (SaStateServerEntry) ob;

				}

				if (entry != null)
				{

					// The server from the last success gets a plain update of the existing cookie
					// before any rotation. A failure marks it so the rotation below tries it only
					// in the retry pass.
					cook = SaUpdateCookie(state, cookie, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

				entry = null;

				if (m_stateBackupServerEntries != null)
				{

					final Object ob;

					ob = m_stateBackupServerEntries.get(m_currentStateServer);

					if (ob != null &&
						ob instanceof SaStateServerEntry)
						entry = (SaStateServerEntry) ob;

				}

				if (entry != null)
				{

					cook = SaUpdateCookie(state, cookie, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

			}

			entry = null;

			String [] nms;
			int nlen;
			int count;
			int start;
			int which;
			String [] fails;

			nms = null;
			nlen = 0;
			count = 0;
			which = 0;
			fails = null;

			Object ob;

			ob = SaGlobalHolder.getObject(SA_MULTI_STATE_SERVER_NAMES +
											 SaGetAppNameFromClassName());
			if (ob != null &&
				ob instanceof String[])
				nms = (String []) ob;

			start = getPreferredStateServerNumber( nms );


			if (nms != null)
			{

				nlen = nms.length;

				fails = new String[nlen];


				// Clamp the preferred index into 0..nlen-1. An empty name array clamps to -1 and
				// then 0, and both loops then run zero times, so nms[which] is never read.
				if (start >= nms.length) start = nms.length - 1;
				if (start < 0) start = 0;

				which = start;

				// Visit every name once in ring order from start; with 3 names and start 2 the
				// order is 2, 0, 1. Failed names are parked in fails at the visit index and
				// retried only after all healthy ones.
				for (count = 0; count < nlen; ++count)
				{

					entry = null;

					String nm;

					nm = nms[which];

					++which;

					if (which >= nlen) which = 0;

					if (nm == null)
						continue;

					if (m_stateServerEntries != null)
					{

						ob = m_stateServerEntries.get(nm);

						if (ob != null &&
							ob instanceof SaStateServerEntry)
							entry = (SaStateServerEntry) ob;

					}

					if (entry == null)
						continue;

					if (entry.getFailed())
					{

						// save failed names

						fails[count] = nm;
						continue;

					}

					// The fallback stores the state through SaInternString, so the returned cookie
					// comes from that server rather than being the cookie passed in.
					// SaSetStateServerCookies and SaSetStateServerName record it for later calls.
					cook = SaInternString(state, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						// save this server name

						SaSetStateServerName(nm);

						SaSetStateServerCookies(cook);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

				// try failed names here

				for (count = 0; count < nlen; ++count)
				{

					entry = null;

					String nm;

					nm = fails[count];

					if (nm == null)
						continue;

					if (m_stateServerEntries != null)
					{

						ob = m_stateServerEntries.get(nm);

						if (ob != null &&
							ob instanceof SaStateServerEntry)
							entry = (SaStateServerEntry) ob;

					}

					if (entry == null)
						continue;

					cook = SaInternString(state, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						// save this server name

						SaSetStateServerName(nm);

						SaSetStateServerCookies(cook);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

			}

			// ditto for backup servers - if existing

			entry = null;

			nms = null;
			nlen = 0;
			count = 0;
			which = 0;
			fails = null;

			ob = SaGlobalHolder.getObject(SA_MULTI_BACKUP_STATE_SERVER_NAMES +
											 SaGetAppNameFromClassName());
			if (ob != null &&
				ob instanceof String[])
				nms = (String []) ob;

			start = getPreferredStateServerNumber( nms );


			if (nms != null)
			{

				nlen = nms.length;

				fails = new String[nlen];


				if (start >= nms.length) start = nms.length - 1;
				if (start < 0) start = 0;

				which = start;

				for (count = 0; count < nlen; ++count)
				{

					entry = null;

					String nm;

					nm = nms[which];

					++which;

					if (which >= nlen) which = 0;

					if (nm == null)
						continue;

					if (m_stateBackupServerEntries != null)
					{

						ob = m_stateBackupServerEntries.get(nm);

						if (ob != null &&
							ob instanceof SaStateServerEntry)
							entry = (SaStateServerEntry) ob;

					}

					if (entry == null)
						continue;

					if (entry.getFailed())
					{

						// save failed names

						fails[count] = nm;
						continue;

					}

					cook = SaInternString(state, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						// save this server name

						SaSetStateServerName(nm);

						SaSetStateServerCookies(cook);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

				// try failed names here

				for (count = 0; count < nlen; ++count)
				{

					entry = null;

					String nm;

					nm = fails[count];

					if (nm == null)
						continue;

					if (m_stateBackupServerEntries != null)
					{

						ob = m_stateBackupServerEntries.get(nm);

						if (ob != null &&
							ob instanceof SaStateServerEntry)
							entry = (SaStateServerEntry) ob;

					}

					if (entry == null)
						continue;

					cook = SaInternString(state, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						// save this server name

						SaSetStateServerName(nm);

						SaSetStateServerCookies(cook);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

			}

			// Every success returned above, so cook is always -1 here and -1 is what gets
			// recorded.
			SaSetStateServerCookies(cook);

			return cook;

		}

		// else just use the normal code

		cook = SaUpdateCookie(state, cookie, null /* entry */);

		return cook;

	}// updateCookie



	/**
	 * Update the state stored under a cookie on one state server.
	 * @param state new session state
	 * @param cookie cookie for the state
	 * @param entry state server to use, or null for the configured one
	 * @return the result of the state server, or -1 on failure
	 */

	public int
	SaUpdateCookie (final String state,
		      final int cookie,
		      final SaStateServerEntry entry)
	{
		// One static lock for all instances, so every state-server update in the process runs one
		// at a time. The early -1 return when setup fails leaves without calling
		// SaDisconnectStateServer.
		synchronized (m_stateControl)
		{

			int ret;
			boolean flag;

			ret = -1;

			if (state != null &&
			    cookie != -1)
			{

				SaDebug(0, "SaUpdateCookieSA-cookie=" + cookie + SA_NEWLINE);

				// if real state servers, use this one

				if (entry != null)
				{

					// The entry's values must be applied before SaSetupStateServer so that setup
					// connects to this server rather than the configured one.
					SaSetStateServerValuesFromEntry(entry);

				}

				flag = SaSetupStateServer();

				if (!flag)
					return -1;

				ret = m_stateServer.SaUpdateCookie(state, cookie);

				// state server
				if (theServerSideState == STATE_EXTERN_SERVER &&
				    m_useCachedState)
				{

					final SaCachedState cs = SaCachedState.getCachedState (m_stateServerNameString);

					if (cs != null)
					{

						final boolean cflag = SaCachedJDBCState.isSessionAffinity ((SaApp) this);

						// The cache is refreshed only under session affinity, after the server
						// write, and keeps the cookie unchanged.
						if (cflag)
							cs.setCookieObject(cookie, SaMakeCokieObjectFromState(), SaCachedJDBCState.getCachedExpireTime ((SaApp) this));

					} // has cached object

				} // is using cache

				SaDisconnectStateServer();

			} // has string

			return(ret);

		} // synchronized

	} // SaUpdateCookie



	/**
	 * Update the state stored under a JDBC state cookie.
	 * With multiple state servers the current server is tried first, then the
	 * configured servers and backup servers in turn, starting at the preferred one.
	 * @param state new session state
	 * @param cookie cookie for the state
	 * @return the cookie, or -1 on failure
	 */

	public long
	SaUpdateCookieExt (final String state,
		      final long cookie)
	{

		if (state == null)
			return -1;

		if (cookie == -1)
			return -1;

		long cook;

		cook = -1;

		// Without multiple servers the configured JDBC entry is used directly.
		if (!getUseMultiStateServers())
		{

			cook = SaUpdateCookieExt(state, cookie, null /* entry */);

			return cook;

		}

		SaJDBCStateEntry entry;

		entry = null;

		// check to see if we have already succeeded

		if (m_currentStateServer != null)
		{

			if (m_jdbcStateServerEntries != null)
			{

				final Object ob;

				ob = m_jdbcStateServerEntries.get(m_currentStateServer);

				if (ob != null &&
					ob instanceof SaJDBCStateEntry)
					entry = (SaJDBCStateEntry) ob;

			}

			if (entry != null)
			{

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					return cook;

				}

				// mark as failed here

				entry.setFailed(true);

			}

			entry = null;

			if (m_jdbcBackupStateServerEntries != null)
			{

				final Object ob;

				ob = m_jdbcBackupStateServerEntries.get(m_currentStateServer);

				if (ob != null &&
					ob instanceof SaJDBCStateEntry)
					entry = (SaJDBCStateEntry) ob;

			}

			if (entry != null)
			{

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					return cook;

				}

				// mark as failed here

				entry.setFailed(true);

			}

		}

		entry = null;


		String [] nms;
		int nlen;
		int count;
		int start;
		int which;
		String [] fails;

		nms = null;
		nlen = 0;
		count = 0;
		which = 0;
		fails = null;

		Object ob;

		ob = SaGlobalHolder.getObject(SA_MULTI_JDBC_STATE_SERVER_NAMES + SaGetAppNameFromClassName());
		if (ob != null &&
			ob instanceof String[])
			nms = (String []) ob;

		start = getPreferredStateServerNumber( nms );



		if (nms != null)
		{

			nlen = nms.length;

			fails = new String[nlen];

			if (start >= nms.length) start = nms.length - 1;
			if (start < 0) start = 0;

			which = start;

			for (count = 0; count < nlen; ++count)
			{

				entry = null;

				String nm;

				nm = nms[which];

				++which;

				if (which >= nlen) which = 0;

				if (nm == null)
					continue;

				if (m_jdbcStateServerEntries != null)
				{

					ob = m_jdbcStateServerEntries.get(nm);

					if (ob != null &&
						ob instanceof SaJDBCStateEntry)
						entry = (SaJDBCStateEntry) ob;

				}

				if (entry == null)
					continue;

				if (entry.getFailed())
				{

					// save failed names

					fails[count] = nm;
					continue;

				}

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					// save this server name

					SaSetStateServerName(nm);

					// Unlike the state-server path, a JDBC success records only the server name,
					// not the cookie.
					return cook;

				}

				entry.setFailed(true);

			}

			// try failed names here - last ditch effort

			for (count = 0; count < nlen; ++count)
			{

				entry = null;

				String nm;

				nm = fails[count];

				if (nm == null)
					continue;

				if (m_jdbcStateServerEntries != null)
				{

					ob = m_jdbcStateServerEntries.get(nm);

					if (ob != null &&
						ob instanceof SaJDBCStateEntry)
						entry = (SaJDBCStateEntry) ob;

				}

				if (entry == null)
					continue;

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					// save this server name

					SaSetStateServerName(nm);

					return cook;

				}

				entry.setFailed(true);

			}

		}

		// ditto for backup - if there are any

		nms = null;
		nlen = 0;
		count = 0;
		which = 0;
		fails = null;

		ob = SaGlobalHolder.getObject(SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES +
										 SaGetAppNameFromClassName());
		if (ob != null &&
			ob instanceof String[])
			nms = (String []) ob;

		start = getPreferredStateServerNumber( nms );



		if (nms != null)
		{

			nlen = nms.length;

			fails = new String[nlen];

			if (start >= nms.length) start = nms.length - 1;
			if (start < 0) start = 0;

			which = start;

			for (count = 0; count < nlen; ++count)
			{

				entry = null;

				String nm;

				nm = nms[which];

				++which;

				if (which >= nlen) which = 0;

				if (nm == null)
					continue;

				if (m_jdbcBackupStateServerEntries != null)
				{

					ob = m_jdbcBackupStateServerEntries.get(nm);

					if (ob != null &&
						ob instanceof SaJDBCStateEntry)
						entry = (SaJDBCStateEntry) ob;

				}

				if (entry == null)
					continue;

				if (entry.getFailed())
				{

					// save failed names

					fails[count] = nm;
					continue;

				}

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					// save this server name

					SaSetStateServerName(nm);

					return cook;

				}

				entry.setFailed(true);

			}

			// try failed names here - last ditch effort

			for (count = 0; count < nlen; ++count)
			{

				entry = null;

				String nm;

				nm = fails[count];

				if (nm == null)
					continue;

				if (m_jdbcBackupStateServerEntries != null)
				{

					ob = m_jdbcBackupStateServerEntries.get(nm);

					if (ob != null &&
						ob instanceof SaJDBCStateEntry)
						entry = (SaJDBCStateEntry) ob;

				}

				if (entry == null)
					continue;

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					// save this server name

					SaSetStateServerName(nm);

					return cook;

				}

				entry.setFailed(true);

			}

		}



		// As in SaUpdateCookie, every success has already returned, so this is always -1.
		return cook;

	}// updateCookie






	/**
	 * Update the state stored under a cookie in one JDBC state store.
	 * @param state new session state
	 * @param cookie cookie for the state
	 * @param entry JDBC state entry to use, or null for the configured one
	 * @return the cookie, or -1 on failure
	 */

	public long
	SaUpdateCookieExt (final String state,
		      final long cookie,
			  final SaJDBCStateEntry entry)
	{

			long ret;

			ret = -1;

			if (state == null)
				return ret;

			if (cookie == -1)
				return ret;


			SaJDBCStateEntry ent;

			ent = entry;

			if (ent == null)
				ent = SaGetJDBCStateEntry();

			if (ent == null)
				return ret;

			String pass;

			// Missing credentials become empty strings, so the store always receives non-null
			// values.
			pass = SaDecryptStateJDBCEntry(ent.m_password);

			if (pass == null)
			{

				pass = "";

			}

			String user;

			user = SaDecryptStateJDBCEntry(ent.m_userName);

			if (user == null)
			{

				user = "";

			}

			boolean flag;

			flag = SaSetupStateServer();

			String db;
			String serv;
			int vendor;
			String table;

			db = ent.m_dbName;
			serv = ent.m_servName;
			vendor = ent.m_vendor;
			table = ent.m_tableName;

			String orbHost;

			orbHost = SaGetOrbHost();

			int timeout;

			timeout = (int) getStateTimeout();

			// A zero or negative configured timeout falls back to SaStateMessage.DEFAULT_TIMEOUT.
			if (timeout <= 0)
				timeout = (int) SaStateMessage.DEFAULT_TIMEOUT;

			// serialize JDBC state writes

			synchronized (SaAppBase.m_stateJDBCControl)
			{

				long lcook;
				int hcook;

				// The long cookie is split into low and high parts for the store. The high part is
				// narrowed to int.
				lcook = SaGetLowCookie(cookie);
				hcook = (int) SaGetHighCookie(cookie);

				SaApp japp;

				japp = null;

				try
				{

					// The helper app is built by reflection, so the concrete class needs an
					// accessible no-argument constructor. Any failure here returns -1 without
					// writing.
					japp = (SaApp) getClass().newInstance();

				}
				catch (Throwable e)
				{

					return ret;

				}

				// The helper takes this instance's config and app name before it is handed to the
				// JDBC store.
				japp.SaSetConfig(theConfig);
				japp.setupAppName();

				flag = false;

				SaIDbState jstate;

				jstate = null;

				jstate = SaGetJDBCStateServer();

				if (jstate == null)
					return ret;


				jstate.setAppInstance( (SaApp) this );

				jstate.setUserName(user);
				jstate.setPassWord(pass);
				jstate.setApp(japp);
				jstate.setOrbHost(orbHost);

				m_stateServerNameString = SaGetJDBCStateServerName(serv, db, vendor, table);

				// Purge runs before the write under the same lock, so it cannot race another write
				// to the same table.
				SaPurgeJDBCState(jstate, serv, db, vendor, table, ent);

				flag = jstate.setData(serv, db, vendor, table, hcook, lcook, state, timeout);

				if (m_useCachedState)
				{

					final SaCachedState cs = SaCachedState.getCachedState (m_stateServerNameString);

					if (cs != null)
					{

						final boolean cflag = SaCachedJDBCState.isSessionAffinity ((SaApp) this);

						if (cflag)
							cs.setCookieObject(cookie, SaMakeCokieObjectFromState(), SaCachedJDBCState.getCachedExpireTime ((SaApp) this));

					} // has cached object

				} // is using cache

				// Detach this instance so the JDBC store object keeps no reference to it after the
				// call.
				jstate.setAppInstance( null );

				// give back the connections of the helper app

				try
				{

					// The helper's connections are always handed back, whether the write succeeded
					// or not. Errors here are ignored so they cannot change the result.
					SaConnManager.returnConnections(japp);

				}
				catch (Exception e)
				{



				}

				// The input cookie is returned only when setData reported success.
				if (flag)
					ret = cookie;

			}


			SaDebug(0, "SaUpdateCookieExtSA-cookie=" + cookie + SA_NEWLINE);

			return ret;

			

	} // SaUpdateCookieExt







	/** 
	*
	* routine to write the changed plain and encoded state strings
	* to the configured state store
	*
	**/

	public int
	SaUpdateStateServerVars ()
	{

		String state;
		String estate;
		boolean doWriteBack = true;

		// plain true state

		state = null;
		if (hasStateChanged())
		{

			// cached state

			if (theServerSideState == STATE_INPROC_SERVER)
				state = new String("1");
			else
				state = SaGetStringFromStateVars ();

			// A deletion with nothing left still needs a write, so a single space stands in. An
			// empty string would fail the length check below and nothing would be written.
			if (m_stateDeletedFlag && state == null)
				state = new String(" ");

		}

		estate = null;
		// now the encoded internal state

		if (theServerSideState != STATE_CLIENT_COOKIE)
		{

			if (hasStateChanged())
			{

				// cached state

				if (theServerSideState == STATE_INPROC_SERVER)
					estate = new String("1");
				else
					estate = SaGetStringFromEncInternalStateVars ();

				if (m_encStateDeletedFlag && estate == null)
					estate = new String(" ");

				// here is where we put the separator
				if (state != null || estate != null)
				{

					// Join the plain and encoded parts with STATE_SEPARATOR, keeping the separator
					// even when one side is missing. With "a" and "b" the result is "a" +
					// STATE_SEPARATOR + "b". With only "b" it is STATE_SEPARATOR + "b".
					if (state == null)
						state = new String(STATE_SEPARATOR + estate);

					else if (estate == null)
						state = new String(state + STATE_SEPARATOR);

					else
						state = new String(state + STATE_SEPARATOR + estate);
				
				}

			}
			else
			{

				// An unchanged state writes nothing to a server-side store, even when the plain
				// part was built above.
				state = null;

			}

		} // encoded state server

		// write the combined state to the state server

		if (state != null && state.length () > 0)
		{

			// state server or cached state
			if (theServerSideState == STATE_EXTERN_SERVER || theServerSideState == STATE_INPROC_SERVER)
			{

				// The first write of a session creates the cookie. Later writes update it. The
				// encoded cookie shares the same value because both parts travel in one string.
				if (theStateServerCookie == -1)
				{

					// call with the String version

					theStateServerCookie = SaInternString (state);

					if (theServerSideState != STATE_CLIENT_COOKIE)
						theEncStateServerCookie = theStateServerCookie;

				}
				else
				{

					// check for a time out

					if (m_stateTimedOut)
					{

						// call with the String version

						SaUpdateCookie (state, theStateServerCookie);

					}
					else
					{

						// skip the write back when the state has not changed

						if (m_oldStateString != null &&
							m_oldStateString.equals(state))
							doWriteBack = false;

						if (doWriteBack)
							SaUpdateCookie (state, theStateServerCookie);

					} // not timed out

				} // cookie is valid

			} // server state cookies
			else if (theServerSideState == STATE_JDBC_SERVER) // JDBC state
			{

				if (theStateServerCookieExt == -1)
				{

					// call with the String version

					theStateServerCookieExt = SaInternStringExt (state);

					if (theServerSideState != STATE_CLIENT_COOKIE)
						theEncStateServerCookieExt = theStateServerCookieExt;


				}
				else
				{

					// check for a time out

					if (m_stateTimedOut)
					{

						// call with the String version

						SaUpdateCookieExt (state, theStateServerCookieExt);

					}
					else
					{

						// skip the write back when the state has not changed

						if (m_oldStateString != null &&
							m_oldStateString.equals(state))
							doWriteBack = false;

						if (doWriteBack)
							SaUpdateCookieExt (state, theStateServerCookieExt);

					} // not timed out

				} // cookie is valid

			} // ext server state cookies

		} // string is good..

		doWriteBack = true;



		// here we play with no-server encoded state maintenance

		if (hasStateChanged())
		{

			// cached state

			if (theServerSideState == STATE_INPROC_SERVER)
				state = new String("1");
			else
				state = SaGetStringFromEncInternalStateVars ();

			if (m_encStateDeletedFlag && state == null)
				state = new String(" ");

		}
		else
		{

			// Unchanged state yields an empty string, which the length check skips.
			state = new String ("");

		} // string is good..

		// Outside mode 0 the encoded state was already joined to the plain state above, so it is
		// not written again here.
		if (theServerSideState != STATE_CLIENT_COOKIE)
			state = null;

		if (state != null && state.length () > 0)
		{

			// state server or cached state
			if (theServerSideState == STATE_EXTERN_SERVER || theServerSideState == STATE_INPROC_SERVER)
			{

				if (theEncStateServerCookie == -1)
				{

					// call with the String version

					theEncStateServerCookie = SaInternString (state);

				}
				else
				{

					// check for a time out

					if (m_stateTimedOut)
					{

						// call with the String version

						SaInternString (state, theEncStateServerCookie);

					}
					else
					{

						// skip the write back when the state has not changed

						if (m_oldEncStateString != null &&
							m_oldEncStateString.equals(state))
							doWriteBack = false;

						if (doWriteBack)
							SaUpdateCookie (state, theEncStateServerCookie);

					} // not timed out

				} // cookie is valid

			} // server cookie state
			else if (theServerSideState == STATE_JDBC_SERVER) // JDBC state
			{

				if (theEncStateServerCookieExt == -1)
				{

					// call with the String version

					theEncStateServerCookieExt = SaInternStringExt (state);

				}
				else
				{

					// check for a time out

					if (m_stateTimedOut)
					{

						// call with the String version

						SaInternStringExt (state, theEncStateServerCookieExt);

					}
					else
					{

						// skip the write back when the state has not changed

						if (m_oldEncStateString != null &&
							m_oldEncStateString.equals(state))
							doWriteBack = false;

						if (doWriteBack)
							SaUpdateCookieExt (state, theEncStateServerCookieExt);

					} // not timed out

				} // cookie is valid

			} // ext server cookie state

		} // string is good..

		// flush any printf capability

		SaPrintf("");

		return 0;

	}


	/** 
	*
	* routine to update the state string(s) with the temporary
	* state strings cleared before and after
	*
	**/

	public int
	SaUpdateStateServerVarsExt ()
	{

		// Temporary strings are cleared before and after, so values from an earlier call neither
		// feed into this update nor outlive it.
		m_encTempString = null;
		m_stateTempString = null;

		int ret;

		ret = SaUpdateStateServerVars();

		m_encTempString = null;
		m_stateTempString = null;

		return ret;

	}


	/** 
	*
	* routine to check the site list of a loop fragment against a file
	*
	**/


	protected boolean
	SaVerifyLoopFrag (final String filename,
			final String frag)
	{

		boolean stat;

		Vector list;

		// The fragment's site list is extracted and checked against the named file. The check's
		// result is returned as is.
		list = SaExtractSiteListFromFrag( frag );

		stat = SaCheckSiteList(list, filename);

		return stat;

	}

	public synchronized boolean getKeepStateServerConnectionOpen ( )
/*	
*****************************************************
*		NAME: getKeepStateServerConnectionOpen()
*		PURPOSE: Gets current state of StateServer Connection.
*						 Always use this function to get the member KeepStateServerConnectionOpen flag.
*		NOTES: 
*****************************************************
*/
	{
		return m_keepStateServerConnectionOpen ;
	}

	
	public synchronized boolean getKeepStateServerPool ( )
/*	
*****************************************************
*		NAME: getKeepStateServerPool()
*		PURPOSE: Gets current state of StateServer Pool.
*						 Always use this function to get the member KeepStateServerPool flag.
*		NOTES: Always true when multiple state servers are used.
*****************************************************
*/
	{
		// Multiple state servers always force a pool, whatever m_keepStateServerPool holds.
		if ( getUseMultiStateServers() )
			return true ;
		return m_keepStateServerPool ;
	}

	public boolean SaWriteAllHeaders ( )
/*	
*****************************************************
*		NAME: SaWriteAllHeaders()
*		PURPOSE: Writes the content type, the state cookies and all other headers.
*		NOTES: Returns false if the headers were already printed.
*****************************************************
*/
	{
		String                theString = null ;
		String                theState = null ;
		boolean                didUserCookie = false ;
		boolean                didEncUserCookie = false ;
		boolean                didLAT = false ;

		m_encTempString = null ;
		m_stateTempString = null ;

		// Marking both cookies as done up front suppresses the blocks that resend an existing id
		// when no new one was issued.
		if ( !sendServerCookieAlways ( ) ) 
		{
			didUserCookie = true ;
			didEncUserCookie = true ;
		}

		// A second call writes nothing and returns false. The flags above are set before this
		// check, so they change even then.
		if ( didPrint == true )
			return false ;
		didPrint = true ;

		if ( contentStr != null )
		{
			// Keeps the header part of contentStr up to its first blank line, with one trailing
			// newline. For "Content-type: text/html\n\nbody", loc is 23 and the printed header is
			// the first 24 characters. A blank line at position 0, or none at all, prints nothing
			// here.
			int loc = contentStr.indexOf ( "\n\n" ) ;
			if ( loc > 0 )
				theString = contentStr.substring ( 0 , loc + 1 ) ;
		}
		else
		{
			theString = SaGetHeader ( "Content-type" ) ;

			if ( theString == null )
			{
				theString = new String ( "Content-type: text/html\n" ) ;

				SaSetHeader ( "Content-type" , "text/html" ) ;
				theString = null ;
			}
			else
				theString = null ;
		}

		if ( m_out == null )
		{
			if ( theString != null )
				System.out.print ( theString ) ;
		}
		else
		{
			if ( m_Print != null )
			{
				if ( theString != null )
					m_Print.print ( theString ) ;
			}
			else
			{
				if ( theString != null )
				{
					if ( m_out instanceof SaPrintStreamExt )
					{
						( ( SaPrintStreamExt ) m_out ).SaPrint ( theString ) ;
					}
					else m_out.SaPrint ( theString ) ;
				}
			}
		}

		// state server modes: 0 client side, 1 server, 2 temporary server, 3 extended server
		boolean setTheCookies = false ;
		// -1 (or -1L for the extended mode 3) means no state server id has been issued yet. Only
		// then does a changed state get interned and a new id go out; otherwise the existing id is
		// resent further down.
		if ( theServerSideState == STATE_JDBC_SERVER && theStateServerCookieExt == -1L ) 
			setTheCookies = true ;
		if ( (theServerSideState == STATE_EXTERN_SERVER || theServerSideState == STATE_INPROC_SERVER)
			&& theStateServerCookie == -1 )
			setTheCookies = true ;

//Here is the section that writes out to the user cookie.
		if ( getUseMultiStateServers ( ) )
		{
			// With multiple state servers the server variables are refreshed before the state is
			// serialized below.
			if ( hasStateChanged ( ) && setTheCookies )
				SaUpdateStateServerVars ( ) ;
		}

		if ( hasStateChanged ( ) && setTheCookies || hasStateChanged ( ) && theServerSideState == STATE_CLIENT_COOKIE )
		{
			// Temporary server mode (2) interns the placeholder "1" instead of the serialized
			// variables.
			if ( theServerSideState == STATE_INPROC_SERVER )
				theState = new String ( "1" ) ;
			else
				theState = SaGetStringFromStateVars ( ) ;
			
			if ( m_stateDeletedFlag && theState == null )
			{
				if ( theServerSideState != STATE_CLIENT_COOKIE )
				{
					theState = new String ( " " ) ;
				}
				else
				{
					SaSetStateVar ( "sadummy" , "d" ) ;
					theState = SaGetStringFromStateVars ( ) ;
				}
			}
		}

//Now do the encrypted cookie.. 
		String theEncString = null ;
		// In server modes the plain and encrypted state are joined into one string around
		// STATE_SEPARATOR and interned as a single id. With only "a" present this gives "a" +
		// separator; with only encrypted "e" it gives separator + "e".
		if ( theServerSideState != STATE_CLIENT_COOKIE )
		{
			if ( hasStateChanged ( ) && setTheCookies )
			{
				if ( theServerSideState == STATE_INPROC_SERVER )
					theEncString = new String ( "1" ) ;
				else
					theEncString = SaGetStringFromEncInternalStateVars ( ) ;

				if ( m_encStateDeletedFlag && theEncString == null )
				{
					theEncString = new String ( " " ) ;
				}

				if ( theState != null || theEncString != null )
				{
					if ( theState == null )
						theState = new StringBuffer ( ).append ( STATE_SEPARATOR ).append ( theEncString ).toString ( ) ;
					else if ( theEncString == null )
						theState = new StringBuffer ( ).append ( theState ).append ( STATE_SEPARATOR ).toString ( ) ;
					else
						theState = new StringBuffer ( ).append ( theState ).append ( STATE_SEPARATOR ).append ( theEncString ).toString ( ) ;
				}
			}
			else theState = null ;
		}

		if ( theState != null && theState.length ( ) > 0 )
		{
			if ( theServerSideState == STATE_EXTERN_SERVER || theServerSideState == STATE_INPROC_SERVER )
			{
				// Intern at most once: the returned id becomes the cookie value and is copied to
				// the encrypted id, so the encrypted cookie carries the same number.
				// m_oldStateString is kept only when interning succeeded.
				if ( theStateServerCookie == -1 )
				{
					theStateServerCookie = SaInternString ( theState ) ;
					if ( theServerSideState != STATE_CLIENT_COOKIE )
						theEncStateServerCookie = theStateServerCookie ;
					if ( theStateServerCookie != -1 )
						m_oldStateString = theState ;
				}
				theState = new String ( String.valueOf ( theStateServerCookie ) ) ;
				theState = encodeStateServerId ( theState ) ;
			}
			else if ( theServerSideState == STATE_JDBC_SERVER )
			{
				if ( theStateServerCookieExt == -1L )
				{
					theStateServerCookieExt = SaInternStringExt ( theState ) ;
					if ( theServerSideState != STATE_CLIENT_COOKIE )
						theEncStateServerCookieExt = theStateServerCookieExt ;
					if ( theStateServerCookieExt != -1L )
						m_oldStateString = theState ;
				}
				theState = new String ( String.valueOf ( theStateServerCookieExt ) ) ;
				theState = encodeStateServerId ( theState ) ;
			}

			String theToken = new StringBuffer ( "SA_USER_" ).append ( SaGetAppName() ).append ( "=" ).append ( theState ).toString ( ) ;
			if ( m_stateHeader != null )
				theToken = new StringBuffer ( ).append ( theToken ).append ( m_stateHeader ).toString ( ) ;
			didLAT = true ;
			SaAddSapphireHeader ( "Set-cookie" , theToken ) ;
			didUserCookie = true ;
		}
		
		// resend the existing state server id in the user cookie
		if( ! didUserCookie && theServerSideState != STATE_CLIENT_COOKIE )
		{
			theState = null ;
			
			//test for all cases that we could send a cookie.
			if ( theServerSideState == STATE_JDBC_SERVER )
			{
				if ( theStateServerCookieExt != -1L )
				{
					theState = new String ( String.valueOf ( theStateServerCookieExt ) ) ;
					theState = encodeStateServerId ( theState ) ;
				}
			}
			else if ( theStateServerCookie != -1 )
			{
				theState = new String ( String.valueOf ( theStateServerCookie ) ) ;
				theState = encodeStateServerId ( theState ) ;
			}
			
			if ( theState != null )
			{
				String theToken = new StringBuffer ( "SA_USER_" ).append ( SaGetAppName() ).append ( "=" ).append ( theState ).toString ( ) ;
				if ( m_stateHeader != null )
					theToken = new StringBuffer ( ).append ( theToken ).append ( m_stateHeader ).toString ( ) ;
				didLAT = true ;
				SaAddSapphireHeader ( "Set-cookie" , theToken ) ;
			}
		}

		// LAT must be set before the internal state is serialized on the next line, or it would
		// miss this response's cookie. The value is in whole seconds since the epoch.
		if ( didLAT || theInternalState != null )
		{
			SaSetInternalStateVar ( "LAT" , String.valueOf ( System.currentTimeMillis ( ) / 1000 ) ) ;
		}

		theState = SaGetStringFromInternalStateVars ( ) ;
		if ( theState != null && theState.length ( ) > 0 )
		{
			String theToken = "SA_" + SaGetAppName() + "=" + theState ;
			if ( m_internalStateHeader != null )
				theToken += m_internalStateHeader ;

			SaAddSapphireHeader ( "Set-cookie" , theToken ) ;
		}

		if ( hasStateChanged ( ) && setTheCookies || hasStateChanged ( ) && theServerSideState == STATE_CLIENT_COOKIE )
		{
			theEncString = SaGetStringFromEncInternalStateVars ( ) ;
			if ( m_encStateDeletedFlag && theEncString == null )
			{
				if ( theServerSideState != STATE_CLIENT_COOKIE )
				{
					theEncString = new String ( " " ) ;
				}
				else
				{
					SaSetEncInternalStateVar ( "sadummy" , "d" ) ;
					theEncString = SaGetStringFromEncInternalStateVars ( ) ;
				}
			}
		}
		else theEncString = null ;

		if ( theEncString != null && theEncString.length ( ) > 0 )
		{
			if ( theServerSideState == STATE_EXTERN_SERVER || theServerSideState == STATE_INPROC_SERVER )
			{
				if ( theEncStateServerCookie == -1 )
					theEncStateServerCookie = SaInternString ( theEncString ) ;

				theEncString = new String ( String.valueOf ( theEncStateServerCookie ) ) ;
				theEncString = encodeStateServerId ( theEncString ) ;
			}
			else if ( theServerSideState == STATE_JDBC_SERVER )
			{
				if ( theEncStateServerCookieExt == -1L )
					theEncStateServerCookieExt = SaInternStringExt ( theEncString ) ;
				theEncString = new String ( String.valueOf ( theEncStateServerCookieExt ) ) ;
				theEncString = encodeStateServerId ( theEncString ) ;
			}

//This is the client side cookie...
			String theEncToken = new StringBuffer ( "SA_Enc_" ).append ( SaGetAppName() ).append ( "=" ).append ( theEncString ).toString ( ) ;
			
			if ( m_encInternalStateHeader != null )
				theEncToken = new StringBuffer ( ).append ( theEncToken ).append ( m_encInternalStateHeader ).toString ( ) ;
			SaAddSapphireHeader ( "Set-cookie" , theEncToken ) ;

			didEncUserCookie = true ;
		}
		
		// resend the existing state server id in the encrypted cookie
		if( ! didEncUserCookie && theServerSideState != STATE_CLIENT_COOKIE )
		{
			theEncString = null ;
			
			//test for all cases that we could send a cookie.
			if ( theServerSideState == STATE_JDBC_SERVER )
			{
				if ( theEncStateServerCookieExt != -1L )
				{
					theEncString = new String ( String.valueOf ( theEncStateServerCookieExt ) ) ;
					theEncString = encodeStateServerId ( theEncString ) ;
				}
			}
			else if ( theEncStateServerCookie != -1 )
			{
				theEncString = new String ( String.valueOf ( theEncStateServerCookie ) ) ;
				theEncString = encodeStateServerId ( theEncString ) ;
			}
			
			if ( theEncString != null )
			{
				//This is the client side cookie...
				String theEncToken = new StringBuffer ( "SA_Enc_" ).append ( SaGetAppName() ).append ( "=" ).append ( theEncString ).toString ( ) ;
			
				if ( m_encInternalStateHeader != null )
					theEncToken = new StringBuffer ( ).append ( theEncToken ).append ( m_encInternalStateHeader ).toString ( ) ;
				SaAddSapphireHeader ( "Set-cookie" , theEncToken ) ;
			}
		}
		
		if ( getUseMultiStateServers() && hasStateChanged() && setTheCookies )
		{
			m_stateChange = false ;
			m_encStateChange = false ;
			m_stateServerNameChanged = false ;
			m_stateCachePurged = false ;
		}

		m_encTempString = null ;
		m_stateTempString = null ;

		// Once new ids went out, the change flags are cleared whether or not the state actually
		// changed. This block also covers the multi-server case above.
		if ( setTheCookies )
		{
			m_stateChange = false ;
			m_encStateChange = false ;
			m_stateServerNameChanged = false ;
			m_stateCachePurged = false ;
		}

		theString = SaGetStringFromHeaders () ;

		// An SaPrintStreamExt collects the headers instead of printing them, and the logo is not
		// printed on this path.
		if ( m_out instanceof SaPrintStreamExt )
		{
			SaPrintStreamExt saOut = ( SaPrintStreamExt ) m_out ;
			if ( theString != null )
				saOut.addHeaders ( theString ) ;
			else
				saOut.addHeaders ( "\n" ) ;

			if ( SaGetPrintArgs ( ) != 0 )
				SaPrintHtmlArgs ( ) ;
			if ( SaGetPrintEnv ( ) != 0 )
				SaPrintEnv ( ) ;
			return true ;
		}

		// The header text is expected to end in a newline, so the extra "\n" makes the blank line
		// that closes the headers.
		if ( theString != null )
			SaPrintf ( "%s\n" , theString ) ;
		else
			SaPrintf ( "\n\n" ) ;

		SaPrintLogo ( ) ;
		if ( SaGetPrintArgs ( ) != 0 )
			SaPrintHtmlArgs ( ) ;
		if ( SaGetPrintEnv ( ) != 0 )
			SaPrintEnv ( ) ;

		return true ;
	}

	static public boolean SaWriteBinaryToFile ( String path , String fName , byte [] contents )
	{
		if ( fName == null || contents == null )
			return false ;

		if ( fName.length ( ) < 1 )
			return false ;

		// An absolute fName ignores path. A null parent makes File use fName alone.
		File xx = new File ( fName ) ;
		
		if ( xx.isAbsolute ( ) )
			path = null ;

		File f = new File ( path , fName ) ;
		FileOutputStream stream = null ;

		// An existing file is truncated and overwritten. Any failure returns false after a
		// best-effort close.
		try
		{
			stream = new FileOutputStream ( f ) ;
			stream.write ( contents ) ;
			stream.flush ( ) ;
			stream.close ( ) ;
			return true ;
		}
		catch ( Exception e )
		{
			if ( stream != null ) 
			{ 
				try 
				{
					stream.close ( ) ; 
				} 
				catch ( Exception f1 ) 
				{
				}
			}
		}
		return false ;
	}

	public boolean SaWriteBinaryToFile ( String fName , byte [] contents )
	{
		// Relative names are resolved against the HTML directory.
		return SaWriteBinaryToFile ( SaGetHtmlDir ( ) , fName , contents ) ;
	}

	public boolean addPMMsg ( IPMMessage msg )
/*	
*****************************************************
*		NAME: addPMMsg()
*		PURPOSE: Adds the PM message passed in msg to the PM manager
*		NOTES: Returns false if there is no PM manager.
*****************************************************
*/
	{
		if ( m_pmMgr == null )
			return false ;

		return m_pmMgr.addMsg ( msg ) ;
	}

	public int applyNewConfigFile ( )
/*	
*****************************************************
*		NAME: applyNewConfigFile()
*		PURPOSE: Applies configuration settings from the config section
*							 to the current application
*		NOTES: 
*****************************************************
*/
	{
		// Project keys are the prefix joined directly to the name, for example "Project.Print Form
		// Args" in section "config". Only the exact, case-sensitive value "True" turns printing
		// on; any other value turns it off.
		String s = getConfigValue ( SA_PROJECT_CATAGORY , SA_PRINT_FORM_ARGS ) ;
		if ( s != null )
		{
			if ( s.equals ( SA_TRUE_STRING ) )
				SaSetPrintArgs ( 1 ) ;
			else
				SaSetPrintArgs ( 0 ) ;
		}

		s = getConfigValue ( SA_PROJECT_CATAGORY , SA_PRINT_ENV ) ;
		if ( s != null )
		{
			if ( s.equals ( SA_TRUE_STRING ) )
				SaSetPrintEnv ( 1 ) ;
			else
				SaSetPrintEnv ( 0 ) ;
		}

		// The database server is applied only together with a database name.
		String name = getConfigValue ( SA_DB_NAME ) ;
		if ( name != null )
		{
			s = getConfigValue ( SA_DB_SERVER ) ;
			if ( s != null )
				SaSetDefaults ( s , name ) ;
		}

		s = getConfigValue ( SA_DB_VENDOR ) ;
		if ( s != null && s.length ( ) > 0 )
		{
			// The vendor is matched case-insensitively. An unknown vendor leaves the current
			// default unchanged.
			s = s.toUpperCase ( ) ;
			if ( s.equals ( "ORACLE" ) )
				SaSetDefaultVendor ( SGEORACLE ) ;
			else if ( s.equals ( "INFORMIX" ) ) 
				SaSetDefaultVendor ( SGEINFORMIX ) ;
			else if ( s.equals ( "SYBASE" ) )
				SaSetDefaultVendor ( SGESYBASE ) ;
			else if ( s.equals ( "NODEFAULT" ) )
				SaSetDefaultVendor ( SGENODEFAULT ) ;
			else if ( s.equals ( "SQL" ) )
				SaSetDefaultVendor ( SGESQL ) ;
			else if ( s.equals ( "ODBC" ) )
				SaSetDefaultVendor ( SGEODBC ) ;
		}

		s = getConfigValue ( SA_ORB_HOST ) ;
		if ( s != null )
			SaSetOrbHost ( s ) ;

		s = getConfigValue ( SA_ORB_SEED ) ;
		if ( s != null && s.length ( ) > 0 )
		{
			// A non-numeric seed is ignored and the previous seed kept.
			try
			{
				SaSetOrbSeed ( Integer.parseInt ( s ) ) ;

			}
			catch ( Exception e )
			{
			}
		}

		s = getConfigValue ( SA_DB_USER_NAME ) ;
		if ( s != null )
			SaSetDefaultUser ( s ) ;
		s = getConfigValue ( SA_DB_USER_PWD ) ;
		if ( s != null )
			SaSetDefaultPass ( s ) ;

		s = getConfigValue ( SA_HTML_PATH ) ;
		if ( s != null )
			SaSetHtmlDir ( s ) ;

		s = getConfigValue ( SA_TEMPLATE_PATH ) ;
		if ( s != null )
			SaSetHtmlDir ( s ) ;

		s = getConfigValue ( SA_HTML_URL ) ;
		if ( s != null )
			SaSetHtmlURL ( s ) ;

		s = getConfigValue ( SA_PROJECT_CATAGORY , SA_STARTUP_HTML ) ;

		if ( s != null )
			SaSetStartupHtml ( s ) ;

		s = getConfigValue ( SA_GIF_URL ) ;
		if ( s != null )
			SaSetGifURL ( s ) ;
			
		return 1 ;
	}


	public boolean bufferOutput ( )
/*	
*****************************************************
*		NAME: bufferOutput()
*		PURPOSE: Output buffering request for Sapphire Applications
*	PARAMS: none
* RETURN: boolean
*		NOTES: Does not create an output buffer; always returns true.
*****************************************************
*/
	{
		if ( m_outputBuffer != null )
			return true ;

		return true ;
	}

	protected boolean checkCbs ( SaCbs cbs )
/*	
*****************************************************
*		NAME: checkCbs()
*		PURPOSE: checks the passed SaCbs
*		NOTES: Returns false if cbs is null or cbs groups is less than 1
*****************************************************
*/
  {
    if ( cbs == null )
      return false ;
    if ( cbs.getGroups ( ) < 1 )
      return false ;
    return true ;
  }

	public boolean cookiePathForAppClass ( )
	{
		// only servlet invoker apps use a cookie path
		if ( this instanceof SaServletInvokerApp )
			return true ;
		return false ;
	}

	public String decodeStateServerId ( String stateServerId )
/*
*****************************************************
*		NAME: decodeStateServerId
*		PURPOSE: Defualt state id encoder/decoder. Forwards calls to a
*			ICryptStateServerId created by CryptFactory.getStateServerIdInstance ( this )
*		on failure, returns the string that was passed.
*		NOTES: 
*****************************************************
*/
	{
		// Returns the id unchanged unless the factory yields an instance and this object is an
		// SaApp.
		ICryptStateServerId cryptStateServer = CryptFactory.getStateServerIdInstance ( this ) ;
		if ( cryptStateServer != null && this instanceof SaApp )
			stateServerId = cryptStateServer.decode ( ( SaApp ) this , stateServerId ) ;		
		return stateServerId ;  
	}

	public String encodeStateServerId ( String stateServerId )
/*
*****************************************************
*		NAME: encodeStateServerId
*		PURPOSE: Defualt state id encoder/decoder. Forwards calls to a
*			ICryptStateServerId created by CryptFactory.getStateServerIdInstance ( this )
*		on failure, returns the string that was passed.
*		NOTES: 
*****************************************************
*/
	{
		// Every state server id written to a cookie passes through here. Without an encoder or an
		// SaApp the plain number is sent.
		ICryptStateServerId cryptStateServer = CryptFactory.getStateServerIdInstance ( this ) ;
		if ( cryptStateServer != null && this instanceof SaApp )
			stateServerId = cryptStateServer.encode ( ( SaApp ) this , stateServerId ) ;		
		return stateServerId ;  
	}

	public boolean flushOutputBuffer ( )
/*	
*****************************************************
*		NAME: flushOutputBuffer()
*		PURPOSE: Prints the contents of the m_outputBuffer through SaPrint
*		NOTES: The buffer is detached while printing so the output is not buffered again.
*****************************************************
*/
	{
		if ( m_outputBuffer == null )
			return true ;

		// The buffer is detached so SaPrint writes straight out instead of appending to it. It is
		// then restored with its contents intact, so a later flush prints them again unless the
		// caller clears it.
		String s = m_outputBuffer.toString ( ) ;
		StringBuffer sb = m_outputBuffer ;
		m_outputBuffer = null ;
		SaPrint ( s ) ;
		m_outputBuffer = sb ;
		return true ;
	}

	public String getActName() { return m_actName ; }
	
	public String getActType() { return m_actType ; }
	
	public String getAliasOpt ( String nm )
/*	
*****************************************************
*		NAME: getAliasOpt()
*		PURPOSE: 
*		NOTES: 
*****************************************************
*/
	{
		return getAliasOpt ( nm , null ) ;
	}

	/**
	 * Sections are searched in the order app name, name derived from the class, then "sapphire";
	 * the first non-null value wins.
	 */
	public String getAliasOpt ( String nm , String def )
/*	
*****************************************************
*		NAME: getAliasOpt()
*		PURPOSE: Looks nm up in the app, class name and sapphire sections
*		NOTES: Returns def if not found.
*****************************************************
*/
	{
		String str = null ;
		if ( nm == null )
			return def ;

		SaProfile config = SaGetConfig ( ) ;
		if ( config == null ) 
			return def ;

		str = config.getString ( SaGetAppName ( ) , nm , null ) ;
		if ( str != null ) 
			return str ;

		str = config.getString ( SaGetAppNameFromClassName ( ) , nm , null ) ;
		if ( str != null )
			return str ;

		str = config.getString ( "sapphire" , nm , null ) ;
		if ( str != null ) 
			return str ;

		return def ;
	}

	/**
	 * Unlike getAliasOpt, the app-name section is not consulted.
	 */
	public String getAppOpt ( String nm )
/*	
*****************************************************
*		NAME: getAppOpt()
*		PURPOSE: Looks nm up in the class name and sapphire sections
*		NOTES: 
*****************************************************
*/
	{
		String str = null ;
		if (nm == null)
			return null ;

		SaProfile config = SaGetConfig ( ) ;
		if ( config == null )
			return null ;

		str = config.getString ( SaGetAppNameFromClassName ( ) , nm , null ) ;
		if ( str != null )
			return str ;

		str = config.getString ( "sapphire" , nm , null ) ;
		if ( str != null )
			return str ;

		return null ;
	}

	private String getConfigValue ( String name ) 
	{ 
		// Requires a loaded profile; a null from SaGetConfig is not handled here.
		SaProfile p = SaGetConfig ( ) ; 
		return p.getString ( SA_CONFIG_SECTION , name , null ) ; 
	}

	private String getConfigValue ( String catagory , String name ) 
	{ 
		return getConfigValue ( new StringBuffer ( ).append ( catagory ).append ( name ).toString ( ) ) ; 
	}

	public String getCookiePath ( )
/*
*****************************************************
*		NAME: getCookiePath()
*		PURPOSE: Builds the cookie path from SCRIPT_NAME and PATH_INFO, cut after the app name
*		NOTES: 
*****************************************************
*/
	{
		if ( !m_useCookiePath )
			return null ;
		if ( !needsCookiePath ( ) )
			return null ;
		if ( !cookiePathForAppClass ( ) )
			return null ;

		StringBuffer sb = new StringBuffer ( ) ;
  		String scriptName = SaGetenv ( "SCRIPT_NAME" ) ;
  		if ( scriptName != null )
  			sb.append ( scriptName ) ;
  			
  		String pathInfo = SaGetenv ( "PATH_INFO" ) ;
  		if ( pathInfo != null )
  			sb.append ( pathInfo ) ;
  		
  		// Example: SCRIPT_NAME "/servlet", PATH_INFO "/MyApp/page" and app "MyApp" give
  		// "/servlet/MyApp/page". pos is 9, and 9 < 19 - 5, so "/servlet/MyApp" is returned. The
  		// first substring match is used, so an earlier path segment containing the app name also
  		// matches.
  		String s = sb.toString ( ) ;
  		
  		if ( s == null || s.length ( ) < 1 )
  			return null ;

  		String appName = SaGetAppName ( ) ;
  		if ( appName == null || appName.length ( ) < 1 )
  			return s ;
  		int pos = s.indexOf ( appName ) ;
  		if ( pos >= 0 && pos < s.length ( ) - appName.length ( ) )
  			return s.substring ( 0 , pos + appName.length ( ) ) ;
  		return s ;
	}

	public boolean getDontCommitStateChanges ( ) { return m_dontCommitStateChanges ;	}

	public boolean getDontInvalidateStateID (){ return m_dontInvalidateStateID ; }

	public boolean getDontPrintErrorsUntilNormalPrint ( ) { return m_dontPrintErrorsUntilNormalPrint ; }

	public String getExtraCookieInfo ( ) { return m_extraCookieInfo ; }

	public Object getInputObject ( ){	return m_inputObject ;	}

	public SaRequest getLastReq	( )
/*
*****************************************************
*		NAME: getLastReq()
*		PURPOSE: Returns the last request, or null
*		NOTES
*****************************************************
*/
	{
		if ( theRequests == null )
		{
			return null ;
		}

		int size = theRequests.size ( ) ;
		if ( size == 0 )
		{
			return null ;
		}

		// Only the most recent entry is examined; anything that is not an SaRequest gives null.
		Object ob = theRequests.elementAt ( size - 1 ) ;
		if ( ob instanceof SaRequest )
			return ( SaRequest ) ob ;
		return null ;
	}
	
	public StringBuffer getOutputBuffer	() { return m_outputBuffer ; }

	public Object getOutputObject ( ) { return m_outputObject ;	}

	public IPMCon getPMCon ( ) { return m_pmCon ; }

	public IPMManager getPMManager ( ) { return m_pmMgr ; }

	public String getPackageName ( )
/*
*****************************************************
*		NAME: getPackageName()
*		PURPOSE: Returns the package name of the class the object is an instance of
*		NOTES: 
*****************************************************
*/
	{
		Class cls = getClass ( ) ;
		if ( cls == null )
			return null ;
		String name = cls.getName ( ) ;
		int pos = name.lastIndexOf ( '.' ) ;
		String pack = null ;
		
		// Classes in the default package have no dot and give null.
		if ( pos >= 0 )
		{
			pack = name.substring ( 0 , pos ) ;
			return pack ;
		}
		
		return null ;
	}  

	public String getPageName ( ) { return m_pageName ;	}

	/**
	 * The result is in [0, nms.length) only when the port or random value is non-negative, since %
	 * keeps the sign. Example: port 8081 with 3 servers gives 8081 % 3 = 2. The same port always
	 * prefers the same server.
	 */
	public int getPreferredStateServerNumber( String [] nms )
/*
*****************************************************
*		NAME: getPreferredStateServerNumber
*		PURPOSE: Returns 0 if there are no names. Else returns the prefered state server index.
*		NOTES: 
*****************************************************
*/
	{
		if ( nms == null )
			return 0 ;
			
		if ( nms.length <= 0 )
			return 0 ;
		
		int numServ = nms.length ;
		
		int prefServ = 0 ;
		
		int rand = 0 ;
		int port = 0 ;
		
		//if we have server affinity for a user, compute a preffered server id to hit first
		if ( m_serverAffinityForState )
		{
			//if were using server affinity by port compute a preferred port
			if ( m_serverAffinityByPort )
			{
				port = SaUnqueID.SaGetAsPort () ;
				prefServ = port % numServ ;
			}
			else
			{
				rand = getRandomStartMod () ;
				prefServ = rand % numServ ;
			}
		}
		else //if no server affinity, get all state servers equally
		{
			rand = getRandomMod () ;
			prefServ = rand % numServ ;
		}
		
		return prefServ ;
	}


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
		if ( theServerSideState == STATE_CLIENT_COOKIE ) {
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
}
