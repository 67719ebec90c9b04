package TorreNo;

import com.tellabex.perfmon.IPMCon;
import com.tellabex.perfmon.IPMManager;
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
}
