/*
 * Base data-object source that runs JDBC work either through a bind adapter, whose method and
 * arguments it loads, or through the inherited SaJDBC request path. Connections come from a JNDI
 * DataSource when getUseJavax allows it, otherwise from the standard path, and are held in a
 * SaConnectionWrapper whose inner connection is mirrored into theConn. Requests made current with
 * setCurrentRequest are stacked so that cleanRequest can restore the previous one. makeMetaRequest
 * chains makeNewRequest, setCurrentRequest and doMetaReq with retries, then turns collected
 * request errors into a RuntimeException. setReq fills server, database and vendor from
 * application defaults or a server override, and the dispatch helpers record errors on the current
 * request, flagging dead connections.
 */
package TorreNo;

import TorreNo.simext.DataObjArgs;
import TorreNo.simext.DataObjMethods;
import TorreNo.simext.IBindAdapter;
import TorreNo.simext.IDataObjArg;
import TorreNo.simext.IDataObjConstants;
import TorreNo.simext.IDataObjMethod;
import TorreNo.simext.IDataObjSource;
import TorreNo.simext.IXMLFormatConstants;
import TorreNo.simext.QueryDriver;
import TorreNo.simext.SaDocHandlerEngineContext;
import TorreNo.simext.SaDocHandlerExt;
import TorreNo.simext.TableDriver;
import TorreNo.simext.XMLFormatUtils;

import com.tellabex.jdbc.SaXAConnectionWrapper;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Shares its connection, current request and bind adapter state across calls, so the order
 * matters: a request must be set, through setReq or setCurrentRequest, before connection or
 * dispatch methods use theReq.
 */
abstract public class SaJDBCExt extends SaJDBC implements IDataObjSource, IDataObjConstants, IXMLFormatConstants
{
 /**
  * Holds the stored procedure name of the request, taken in doReq only on the bind adapter path.
  */
 protected String m_simobj = "";

 /**
  * Wrapper for the live connection; whenever it is replaced here, its m_conn is also copied into
  * theConn so the two stay in step.
  */
 protected SaConnectionWrapper m_conn;

 /**
  * Implementation class name, set by setImpClassName and used only inside doReq error messages
  * here.
  */
 String m_impClass;

 /**
  * Method registry queried by getDataObjMethod and returned by getDataObjMethods.
  */
 protected DataObjMethods m_methods = new DataObjMethods();

 /**
  * Adapter, method and arguments are filled together by doReq from the adapter named in
  * BindAdapterArg; initEnvironment copies only the adapter.
  */
 protected IBindAdapter m_adapter;
 protected IDataObjMethod m_dataObjMethod;

 protected String m_methodId;
 protected DataObjArgs m_methodArgs;
 public static final String MSG_STRING = "SaJDBCExt: ";

 /**
  * Stack of requests made current by setCurrentRequest; created on the first call, which also
  * saves the request that was current before into m_origReq.
  */
 protected Stack m_reqCache;
 protected SaRequest m_origReq;


    /**
     * Set by setConnectI when a connection had to be opened here; makeMetaRequest then calls
     * closeConnection(null) after its lookup.
     */
    protected boolean m_useLocalClose = false;

    /**
     * Upper bound on doMetaReq attempts in makeMetaRequest; read once when the class loads.
     */
    private static int m_numDbRetries = 3;

    /**
     * Reads com.tellabex.numDbRetries from the system properties; for example "5" allows five
     * attempts, while a value that fails to parse logs a message and keeps 3.
     */
    static
    {
        Properties props = System.getProperties();
        String numRetries = props.getProperty ("com.tellabex.numDbRetries");
        if (numRetries != null)
        {
            try
            {
                m_numDbRetries = Integer.parseInt (numRetries);
            }
            catch (Exception e)
            {
                SaDebug.log ("SaJDBCExt.<init>:  illegal value for db retries.  Defaulting to 3");
                m_numDbRetries = 3;
            }
        }
    }


/**
 * SaJDBCExt() constructor method.
 *
 *
 */

	public SaJDBCExt()
	{
	}






    /**
     * These pass-through methods forward to the current request and return false, null or 0 when
     * no request is set, so callers can use them before setReq without a null check.
     */
    public boolean SaReqAppendError (int stype, int smajor, int sminor,
                                     String msg, int state, int line)
    {
        if (theReq == null) return false;
        return theReq.SaReqAppendError (stype, smajor, sminor, msg, state, line);
    }

    public String SaReqGetArgByName (String name)
    {
        if (theReq == null) return null;
        return theReq.SaReqGetArgByName (name);
    }

    public String SaReqGetNArg (int num)
    {
        if (theReq == null) return null;
        return theReq.SaReqGetNArg (num);
    }

    public String SaReqGetNArgName (int num)
    {
        if (theReq == null) return null;
        return theReq.SaReqGetNArgName (num);
    }

    public int SaReqGetNumArgs ()
    {
        if (theReq == null) return 0;
        return theReq.SaReqGetNumArgs ();
    }

    public Hashtable SaReqGetOptionList ()
    {
        if (theReq == null) return null;
        return theReq.SaReqGetOptionList();
    }

    public boolean SaReqSetErrorCode (int code)
    {
        if (theReq == null) return false;
        return theReq.SaReqSetErrorCode (code);
    }



  /**
   * Undoes setCurrentRequest. An empty stack, or removing the bottom entry, restores the original request; otherwise the entry
   * below the removed one becomes current. Returns false when the request was never made current.
   */
  public boolean cleanRequest (SaRequest aReq)
  {
    // Without a stack, setCurrentRequest was never called, so there is nothing to undo.
    if (m_reqCache == null) return false;

    int index = m_reqCache.indexOf (aReq);

    if (index < 0) return false;

    m_reqCache.removeElementAt(index);

    // Example: with the stack [A, B, C], removing C makes B current, and removing B leaves [A, C]
    // and makes A current. Removing A, the bottom entry, restores m_origReq even when C remains.
    // theReq is assigned directly, so setReq's server and vendor defaults are not applied again.
    if (m_reqCache.size() == 0 || index == 0)
    {
      theReq = m_origReq;
    }
    else
    {
      theReq = (SaRequest) m_reqCache.elementAt (index-1);
    }

    return true;
  }


  public boolean closeConnection (Object conn)
  {
    SaDebug.log ("SaJDBCExt.closeConnection:  m_conn = " + (m_conn != null ? m_conn.getClass().getName() : "null"));
    SaDebug.log ("SaJDBCExt.closeConnection:  getUseJavax () = " + getUseJavax());
    // In a DataSource context the wrapper owned by this object is closed and dropped first,
    // whatever object was passed in; a null argument therefore closes only that wrapper.
    if (getUseJavax() && (m_conn != null))
    {
		m_conn.close();
        m_conn = null;
    }

    if (null == conn)
    {
        return true;
    }

    SaConnectionWrapper rconn=null;
    SaDebug.log("SaJDBCExt::closeConnection-> called");

    // Only SaConnectionWrapper arguments are closed; any other object is left open, and the method
    // returns true on every path.
    if(conn instanceof SaConnectionWrapper)
    {
      SaDebug.log("SaJDBCExt::closeConnection-> m_conn is being closed");
      rconn = (SaConnectionWrapper) conn;
      SaDebug.log("SaJDBCExt::closeConnection-> connection is being closed");
      rconn.close();
      return true;
    }
    return true;
  }



  /**
   * This method writes the callbacks of the current request to the debug log
   */
  protected void debugCbs()
  {
    int ngrp = theReq.SaGetNumGroups();
    String output = "";

    int i=0, j=0, k=0; // canned loop variables

    for (i=0; i<ngrp; i++)
    {
      int cnum = theReq.SaGetNumCols (i);
      output += "\tCols:" + cnum + "\n";
      int rnum = theReq.SaGetNumRows(i);
      output += "\tRows:" + rnum + "\n";

      for (j=0; j<cnum; j++)
      {
        output += "\tCOL" + j + ":" + theReq.SaGetRtColNameByGroup(i,j) + "\n";
      }
      for (k=0; k<rnum; k++)
      {
        for (j=0; j<cnum; j++)
        {
          output += theReq.SaGetValueByGroup (i, j, k) + "|";
        }
        output += "\n"+"\n";
      }
    }
    SaDebug.log(output);
  }

  /**
   * Add an error message to the current request.
   */
  public void dispatchError (String message)
  {
    // Appends the message with every code set to zero and sets error code 1; does nothing when
    // either the message or the request is null.
    if (message != null && theReq != null)
    {
      theReq.SaReqAppendError (0, 0, 0, message, 0, 0);
      SaReqSetErrorCode (1);
    }
  }

  /**
   * Adds an exception to the current request.
   */
  public void dispatchException (Exception e)
  {
    if (e != null && theReq != null)
    {
      theReq.SaReqAppendError (0, 0, 0, e.getMessage(), 0, 0);
      SaReqSetErrorCode (1);
    }
  }


  /**
   * Adds a SQLException to the current request
   */
  public void dispatchSQLException (SQLException ex)
  {
    // Walks the whole getNextException chain and appends each exception as "message:state" with
    // its vendor code. The request is marked DEAD_CONN when any link matches the user lists, has
    // code 0 and a null state, has "CONNECTION DEAD" in its message in any case, or has a state
    // containing 08S01.
    if (theReq == null)
      return;

    // get the codes and messages that user defines to mean dead connections.

    String[] errMsgs = null;
    int[] errCodes = null;
    String[] errStates = null;
    boolean dead = false;
    // The deadCodes, deadStates and deadMsgs options are comma-separated strings; an option that
    // is missing or not a String leaves its array null for isConnDead.
    Hashtable opts = theReq.SaReqGetOptionList ();

    if (opts != null)
    {
      Object ob = opts.get ("deadCodes");

      if (ob instanceof String)
      {
        String val = (String) ob;
        errCodes = SaLib.SaDelimtedStringToInts(val, ",");
      }

      ob = opts.get ("deadStates");

      if (ob instanceof String)
      {
        String val = (String) ob;
        errStates = SaLib.SaDelimtedStringToStrings(val, ",");
      }

      ob = opts.get ("deadMsgs");

      if (ob instanceof String)
      {
        String val = (String) ob;
        errMsgs = SaLib.SaDelimtedStringToStrings(val, ",");
      }
    }

    for (; ex != null; ex = ex.getNextException())
    {
      // Once a link sets DEAD_CONN, later links in the chain leave it in place, since no branch
      // sets a different error code.
      dead = isConnDead (ex, errMsgs, errStates, errCodes);

      if (dead)
      {
        theReq.SaReqSetErrorCode (SaRequest.DEAD_CONN); // set the connectionDead property...
      }

      theReq.SaReqAppendError (1, 1, 1, ex.getMessage() +":" + ex.getSQLState(),
                               ex.getErrorCode(), 0);
      System.out.println(ex.getMessage()+ ":" +ex.getSQLState()+ ":" +ex.getErrorCode());

      // An exception with neither an error code nor a SQL state is treated
      // as a dead connection.
      if ((ex.getErrorCode() == 0) && (ex.getSQLState() == null))
      {
        theReq.SaReqSetErrorCode (SaRequest.DEAD_CONN);
      }
      String text = ex.getMessage();
      String ustr = (text != null) ? text.toUpperCase() : "";
      int pos = ustr.indexOf("CONNECTION DEAD");
      if (pos >= 0)
      {
        theReq.SaReqSetErrorCode (SaRequest.DEAD_CONN);
      }
      text = ex.getSQLState();
      if (text != null)
      {
        ustr = text.toUpperCase();
        pos = ustr.indexOf("08S01");
        if (pos >= 0)
        {
          theReq.SaReqSetErrorCode (SaRequest.DEAD_CONN);
        }
      }
    }
    try
    {
      // A closed connection also counts as dead, and so does any exception thrown while checking
      // or closing it.
      if (theConn.isClosed())
      {
        m_conn.close();
        theReq.SaReqSetErrorCode (SaRequest.DEAD_CONN);
      }
    }
    catch (Exception e){theReq.SaReqSetErrorCode (SaRequest.DEAD_CONN);}
  }

  /**
   * Behaves like dispatchException, but also accepts Errors.
   */
  public void dispatchThrowable(Throwable e)
  {
    if (e != null && theReq != null)
    {
      theReq.SaReqAppendError(0, 0, 0, e.getMessage(), 0, 0);
      SaReqSetErrorCode(1);
    }
  }


  /*
  * doReq activates the request.
  * @returns true if request processed successfully.
  */
  public boolean doReq ()
  {
    // Returns true on the bind adapter path after loading the adapter's method and arguments; the
    // method itself is not run here.
    SaDebug.log("Entering doReq in SaJDBCExt.....");

    String msg = MSG_STRING;

    if (theReq == null)
      return false;

    String bAdapter = theReq.SaReqGetArgByName ("BindAdapterArg");

    // Without a non-empty BindAdapterArg the request runs through the inherited SaJDBC path
    // unchanged.
    if (bAdapter == null || bAdapter.length() < 1)
    {
      return super.doReq ();
    }

    // A bind adapter is present: take the method and its arguments from it.

    m_simobj = theReq.SaGetSProc();
    int numArgs = theReq.SaReqGetNumArgs();
    if (numArgs < 1)
    {
        dispatchError(msg + "Must have atleast the " + "BindAdapterArg" + " argument!! (" +
                      m_impClass + ")");
        return false;
    }
    // The BindAdapterArg value names an application temp object; makeNewRequest stores the
    // adapter's temp object name there, so requests it builds resolve to the same adapter.
    Object anObject = theReq.getApp().getTempObject (bAdapter);
    if (anObject == null || !IBindAdapter.class.isAssignableFrom(anObject.getClass()))
    {
        dispatchError(msg + "Invalid bind adapter!! It is not an instance of IBindAdpater!! (" +
                      m_impClass + ")");
        return false;
    }
    m_adapter = (IBindAdapter) anObject;
    m_dataObjMethod = m_adapter.getDataObjMethod();
    m_methodId = m_dataObjMethod.getMethodId();
    m_methodArgs = m_dataObjMethod.getArgs();
    return true;
  }


  /**
   * Returns null when the group or column index is past its count, for example group 2 when only
   * groups 0 and 1 exist. Otherwise it returns one entry per row, read with SaGetValueByGroupSafe.
   */
  public static String[] getColumnAsStringArray (SaCbs cbs, int group, int col)
  {
    String[] rArray = null;

    int nGroups = cbs.getGroups ();
    if (nGroups <= 0)
      return rArray;
    if (group >= nGroups)
      return rArray;

    int nCols = cbs.SaGetNumCols (group);
    if (nCols <= 0)
      return rArray;
    if (col >= nCols)
      return rArray;

    int nRows = cbs.SaGetNumRows (group);
    rArray = new String[nRows];

    for (int r=0; r<nRows; r++)
    {
      rArray[r] = cbs.SaGetValueByGroupSafe (group, col, r);
    }
    return rArray;
  }




  /**
   * Resolves the final server, database, vendor and credentials, calls the SaJDBC connection code
   * and wraps the result in a new m_conn, which is also the return value. Any failure, including
   * request errors raised through ubsErrorsToException when no connection came back, becomes a
   * RuntimeException that names the server.
   */
  public Object getConnection (String user, String passwd, String serv, String db, String vendor,
                               Hashtable options)
  {
    SaDebug.log("*************************");
    SaDebug.log("SaJDBCExt::getConnection");
    SaDebug.log("*************************");

    String l_serv = serv;
    String l_db = db;
    String l_username = user;
    String l_passwd = passwd;

    //if defaults are set use them instead of server/db
    //if that are in the arguments.
    if( theReq.SaAreDefaults() != 0 )
    {
       l_serv = theReq.getPage().SaGetDefaultServer();
       if( l_serv != null && l_serv.length() > 0 )        //use the default instead of whatever was passed
          theReq.SaSetServ( l_serv );

       l_db = theReq.getPage().SaGetDefaultDb();
       if( l_db != null && l_db.length() > 0 )             //use the default instead of whatever was passed
          theReq.SaSetDb( l_db );
    }

    String l_vendor = vendor;
    int l_vendorid = theReq.getPage().SaGetDefaultVendor();
    // The vendor argument is always replaced by the page's default vendor id: 0 sybase, 1 oracle,
    // 2 informix, 3 sqlserver, and 4 or any other id odbc.
    switch(l_vendorid)
    {
        case 0: l_vendor = new String("sybase"); break;
        case 1: l_vendor = new String("oracle"); break;
        case 2: l_vendor = new String("informix"); break;
        case 3: l_vendor = new String("sqlserver"); break;
        case 4: l_vendor = new String("odbc"); break;
        default: l_vendor = new String("odbc"); break;
    }
    theReq.SaSetVendor( l_vendor );

    // Load parameters from the current request's options.
    theReq.processOpts ();

    // apply the alternate server and credentials from the login record.
    SaApp app = theReq.getApp ();
    if(app!=null)
    {
        SaLogins logins = app.getLogins ();
        if(logins!=null)
        {
            SaLoginRec rec;
            // Login records are keyed by database for vendor id 1 and by server for all other ids.
            // A non-empty altserver replaces that key value, and a found record always supplies
            // the user and password, with null mapped to "".
            if(l_vendorid != 1)
            {
                rec = logins.getLoginRec (l_vendorid, l_serv);
                if(rec!=null && rec.altserver!=null && rec.altserver.length()>0)
                       l_serv = rec.altserver;
            }
            else if(l_vendorid == 1)
            {
                rec = logins.getLoginRec (l_vendorid, l_db);
                if(rec!=null && rec.altserver!=null && rec.altserver.length()>0)
                       l_db = rec.altserver;
            }
            else
            {
                rec = null;
            }

            if(rec != null)
            {
                if(rec.pass == null)
                   l_passwd = "";
                else
                   l_passwd = rec.pass;
                if(rec.user == null)
                   l_username = "";
                else
                   l_username = rec.user;
            }
        }
    }
    theReq.loadOptsFromConfigForSection( l_vendor );

    SaDebug.log("user = " + user);
    SaDebug.log("passwd = *****");
    SaDebug.log("serv = " + serv);
    SaDebug.log("db = " + db);
    SaDebug.log("vendor = " + vendor);
    SaDebug.log("l_username = " + l_username);
    SaDebug.log("l_serv = " + l_serv);
    SaDebug.log("l_db = " + l_db);
    SaDebug.log("l_vendor = " + l_vendor);

    try
    {
      Object conn = super.getConnection (l_username, l_passwd, l_serv, l_db, l_vendor, options);

      if (conn == null)
      {
          SaDebug.log("SaJDBCExt: super.getConnection returned null!!");
          ubsErrorsToException(theReq);
      }
      SaDebug.log("SaJDBCExt: Creating an instance of SaConnectionWrapper("+conn+")");
      // A SaConnectionWrapper is created here even when the inherited call returned null and the
      // request had no errors to throw.
      m_conn = new SaConnectionWrapper ((Connection)conn);
    }
    catch (Exception e)
    {
      SaDebug.log ("SaJDBCExt: Exception in getConnection....");
      SaDebug.log (e.getMessage());
      e.printStackTrace();
      throw new RuntimeException("\nSaJDBCExt: Runtime exception in getConnection for '" +
                                 l_serv + "'->\n" + e.getMessage());
    }
    return m_conn;
  }


  public IDataObjMethod getDataObjMethod (String methodId)
  {
    if (null == m_methods)
      return null;
    return m_methods.getMethod (methodId);
  }

  /**
    Returns the args for the specified method.
  */
  public IDataObjArg getDataObjMethodArg (String argName)
  {
    if (null == m_methodArgs)
      return null;
    return m_methodArgs.getArg (argName);
  }

  /**
    Returns an array of methods.
  */
  public DataObjMethods getDataObjMethods()
  {
    if (null == m_methods)
      return null;
    return m_methods;
  }

  public String getImpClassName()
  {
    return m_impClass;
  }


  public SaConnectionWrapper getJDBCConn()
  {
     return m_conn;
  }

  /**
   * Returns the config file local to sapphire.
   *
   * @return the path to sajava.ini.
   */
  public static String getLocalConfigFile ()
  {
    // Builds the path as <dir>/config/sajava.ini with the platform separator; returns "" when the
    // install directory is unset or empty.
    String sapdir = SaSIMUtils.SaGetSapphireDir();

    if ((sapdir == null) || (sapdir.length() < 1))
    {
      SaDebug.log ("SAPPHIRE environment variable is not set!!");
      return "";
    }

    String configPath = sapdir + File.separator;
    configPath += "config" + File.separator + "sajava.ini";

    return configPath;
  }




  public SaRequest getRequest()
  {
    return theReq;
  }


  /**
   * Retrieve the value of a configuration string.  Check the argument lists and the
   * configuration file for values.
   */
  public String getRequestValue (String nm)
  {
    // Looks in this order: the request argument, then a String request option, then the
    // application option, which is read only when a config profile exists. An empty string at any
    // step counts as missing, so the search moves on.
    if (nm == null)
      return null;

    SaRequest rq;

    if ( (rq = getRequest()) == null)
      return null;

    Hashtable options = SaReqGetOptionList();
    String val = SaReqGetArgByName (nm);

    if (val != null && val.length() >= 1)
      return val;

    // try getting it as an option first...
    Object ob = options.get (nm);

    if (ob != null && ob instanceof String)
      val = (String) ob;

    if (val == null || val.length() < 1)
    {
      // now from the config file...
      SaApp app = rq.getApp ();

      if (app != null)
      {
        SaProfile config = app.SaGetConfig ();

        if (config != null)
        {
          val = app.getAppOpt (nm);
        }
      }
    }
    return val;
  }


  protected SaDocHandlerExt.ServerInfo getServerOverride (String datasource)
  {
      SaApp app = theReq.getApp();
      if(app==null)
          return null;
      SaProfile profile = app.SaGetConfig ();
      // Only the data source name is passed; the other lookup keys are empty strings and the last
      // flag is false.
      return SaDocHandlerExt.getServerOverride (profile, "", datasource, "", "", "", false);
  }

  /**
   * Returns true only when the engine context stored under DOCHANDLER_ENGINE_CONTEXT has type 1
   * and the config has a non-empty section named after the request's server containing a "user"
   * key. With "username" alone, with neither key, or with no such section, the result is false.
   */
  protected boolean getUseJavax()
  {
      boolean result = false;
      SaApp curApp = null;

      if ((theReq != null) && ((curApp = theReq.getApp()) != null))
      {
          Object ctx  = curApp.getTempObject ("DOCHANDLER_ENGINE_CONTEXT");
          if ((ctx != null) && (ctx instanceof SaDocHandlerEngineContext))
          {
            result = (((SaDocHandlerEngineContext)ctx).getContextType() == 1);
          }
          if (result)
          {
              SaProfile config = curApp.SaGetConfig ();
              if (config != null)
              {
                  String serverStr = theReq.SaGetServ();
                  boolean sectionExists = false;
                  Vector section = config.getSection(serverStr, null);
                  if (section != null && section.size() > 0)
                  {
                    sectionExists = true;
                  }
                  String sectionName = serverStr;
                  if (sectionExists)
                  {
                      boolean userExists = false;
                      boolean userNameExists = false;
                      String user = config.getString(sectionName, "username", null);
                      if(user != null)
                      {
                          userNameExists = true;
                       }
                       user = config.getString(sectionName, "user", null);
                       if(user != null)
                       {
                           userExists = true;
                       }
                       //both user and username not found.  Assuming sapphire style datasource definition.
                       if(!userNameExists && !userExists)
                       {
                           SaDebug.log("SaJDBCExt:getUseJavax-> Both user and username not found!! Assuming Sapphire style data source definition....");
                           result = false;
                       }
                       else if(userNameExists && !userExists)
                           result = false;
                  }
                  else
                  {
                      //User defined section does not exist
                      //assume we don't need to use JAVAX.SQL.DataSource.
                      result = false;
                  }
              }
          }
      }
      SaDebug.log("SaJDBCExt:getUseJavax->returning "+result);
      return result;
  }

  public String getUser()
  {
      if (theReq != null)
      {
        return theReq.SaGetUser();
      }
      return "";
  }


  public String getVendor()
  {
    if (theReq != null)
    {
        return theReq.SaGetVendor();
    }
    return "";
  }


  /**
   *  Should return an XML multi-line String to get parsed.
   */
   public String getXMLClassDefinition()
   {
     // Declares a single method whose methodId is doReq and whose name is doReqReal.
     StringBuffer metaData = new StringBuffer("<?xml version=\"1.0\"?><DataObject>\n");

     // Add methods...

     metaData.append("  <Methods>\n");
     metaData.append("    <Method> ");
     XMLFormatUtils.appendAttribute (metaData, "name", "doReqReal");
     XMLFormatUtils.appendAttribute (metaData, "methodId", "doReq");
     metaData.append("    </Method>\n");

     metaData.append("  </Methods>\n");

     // Close the document

     metaData.append("</DataObject>");

     return metaData.toString();
   }



   public void initContext()
   {
   }


  /**
   *  Init the request, connection and bind adapter from the specified object.
   */
  public boolean initEnvironment (SaJDBCExt src)
  {
    // Copies the request, connection and adapter from another instance; returns false for a null
    // source or when setReq reports failure. Because setReq runs again, server, database and
    // vendor are recomputed rather than copied.
    boolean rVal = true;

    if (null == src)
    {
      return false;
    }
    if (!setReq (src.getRequest()))
    {
      rVal = false;
    }
    m_conn = src.getJDBCConn();
    // With no source connection, setConnectI also sets m_useLocalClose, so a later makeMetaRequest
    // closes the connection it ends up using.
    if(null == m_conn)
    {
        setConnectI(null);
    }
    else
    {
        theConn = m_conn.m_conn;
    }
    m_adapter = src.m_adapter;
    return rVal;
  }


  /**
   * Return a metadata request based on the specified API name.
   *
   *
   */
  public SaRequest makeMetaRequest (String metaDataAPI, String[] argList)
  {
    // check for valid parameters/environment...

    if (null == metaDataAPI || metaDataAPI.length() < 1)
    {
      return null; // can't get metadata w/out API name.
    }

    // Needs m_adapter, which makeNewRequest requires; without it the result is null.
    SaRequest nReq = makeNewRequest();

    if (nReq == null)
    {
      String msg = MSG_STRING;
      msg += "SaJDBCExt(getMetaData): Unabe to make new request object!!";
      SaDebug.log(msg);
      return null;
    }

    if (m_conn == null || m_conn.m_conn == null)
    {
        setConnectI(null);
    }


    // setCurrentRequest pushes nReq, so theReq refers to the new request from here on.
    if (!setCurrentRequest (nReq))
    {
      String msg = MSG_STRING;
      msg += "getMetaData: Request and/or Connection not established!!";
      SaDebug.log (msg);
      return null;
    }

    boolean successful = false;
    int attemptCount = 0;

    // Allow user's original values to be set if none passed in

    SaApp app = theReq.getApp ();
    String user = theReq.SaGetUser ();
    String pass = theReq.SaGetPass ();

    // Empty request credentials fall back to the application defaults, or "" if none exist; these
    // values are restored onto the request before each retry.
    if (app != null)
    {
        if (user == null || user.length () == 0)
            user = ((app.SaGetDefaultUser () != null) ? app.SaGetDefaultUser () : "");
        if (pass == null || pass.length () == 0)
            pass = ((app.SaGetDefaultPass () != null) ? app.SaGetDefaultPass () : "");
    }

    SaDebug.log("SaJDBCExt.makeMetaRequest:  user before doMetaReq = " + user);

    // Only a failed call on an SaXAConnectionWrapper is retried: its pooled connection is returned
    // to SaConnManager, setConnect(null) runs, and the request's error list is cleared so stale
    // errors do not reach ubsErrorsToException. Any other failure returns null at once.
    while (!successful && (attemptCount < m_numDbRetries))
    {
        attemptCount++;
        if (!doMetaReq (metaDataAPI, argList))
        {
            String msg = MSG_STRING;
            msg += "Error executing " + metaDataAPI + "!!";
            SaDebug.log (msg);
            System.err.println (msg);
            if (theConn instanceof SaXAConnectionWrapper)
            {
                SaDebug.log ("SaJDBCExt.makeMetaRequest:  disposing of bad connection " + theConn);
                SaXAConnectionWrapper xacw = (SaXAConnectionWrapper) theConn;
                SaDebug.log ("SaJDBCExt.makeMetaRequest:  attempting to retrieve SaConnection ref from " + xacw);
                SaConnection saconn = xacw.getSaConnection ();
                if (saconn != null)
                {
                    String vendor = xacw.getVendorName ();
                    SaConnManager.returnConn (saconn, vendor);
                }
                else
                {
                    SaDebug.log ("SaJDBCExt.makeMetaRequest:  no SaConnection found!");
                }
                SaDebug.log ("SaJDBCExt.makeMetaRequest:  trying meta request again due to bad connection!");
                if (theReq != null)
                {
                    theReq.SaSetUser (user);
                    theReq.SaSetPass (pass);
                }
                setConnect (null);
                SaDebug.log ("SaJDBCExt.makeMetaRequest:  retrying with connection " + theConn);
			    theReq.errorMsgs.removeAllElements();
                continue;
            }
            return null;
        }
        successful = true;
    }
    // With a retry count of zero or less, the loop never runs and attemptCount stays 0, so this
    // check passes and processing continues.
    if (!successful && attemptCount > 0)
    {
        return null;
    }

    // There may be errors...

    ubsErrorsToException(theReq);

    // We MUST do a cursor close/make lookup...

    theReq.makeLookup();
    if (m_useLocalClose)
    {
        closeConnection(null);
    }
    return nReq;
  }


  /**
   *  Get a new request object with all the necessary data added to it
   *  for a single time activation through the doReq call.
   *
   * The request gets the BindAdapter argument of the current request.
   *
   *
   */
  public SaRequest makeNewRequest()
  {
    // Returns null without an adapter. The new request takes its page, implementation class and
    // data source from the adapter and is built with a fixed call code.
    if (m_adapter == null)
    {
      SaDebug.log ("(SaJDBCExt(getNewRequest): m_adapter is null!!");
      return null;
    }

    SaRequest nReq = m_adapter.getPage().getSgeWorkCallData (null, -1, "", "",
                                                             m_adapter.getDataObjImpClass (), 1006);
    nReq.setDataSource (m_adapter.getDataObjSource ());

    // The new request carries the adapter's temp object name as BindAdapterArg, so its doReq
    // takes the same bind adapter path, also once the bind request has ended.
    String tempObjName = m_adapter.getTempObjName ();
    m_adapter.getApp().SgeSetArgBnd2 (nReq, -1, -1, "BindAdapterArg","String", tempObjName);
    m_adapter.getPage().SgeSetCallDetail(nReq, 0, null, 0, null, null, 0);
    Vector _saoptions = new Vector();
    // The request options are applied before the entries below are added to the vector.
    m_adapter.getApp().SaVaSetReqOptions(nReq,_saoptions);
    _saoptions.addElement("FunctionName : " + m_adapter.getDataObjImpClass ());
    _saoptions.addElement("SetWorkDir : ");
    _saoptions.addElement("RunGenericOnOrb : False");
    _saoptions.addElement("OrbDefaultVendor : SYBASE");
    _saoptions = null;

    return nReq;
  }



  /**
   * This method should be called by the doReqReal prior to returning true.
   *
   *
   */
  public boolean postProcessRequest()
  {
    theReq.makeLookup();

    return true;
  }


  /**
   * Called to process any parameters for the PreparedStatement
   * @param  stmt  PreparedStatement to process parameters for.
   * @return  boolean  True or false indicating processed okay or not.
   * @exception  java.sql.SQLException  Overriding method may throw this
   * exception.
   */
  protected boolean processParamsForPreparedExec (PreparedStatement stmt)
  throws java.sql.SQLException
  {
    // Returns false only for a null statement; subclasses can override this to bind parameters
    // before the statement runs.
    if ( stmt == null )
    {
      return false;
    }

    return true;
  }






   public boolean setConnect (Object conn)
   {

     SaDebug.log("SaJDBCExt::setConnect-> called");

     // The DataSource path ignores the argument and looks up java:comp/env/ plus the request's
     // server name, after initialising the enterprise context manager with the app's profile. It
     // opens a connection with the request's user and password and wraps it only if it differs
     // from the one already wrapped. Every failure is rethrown as a RuntimeException naming the
     // JNDI name.
     if (getUseJavax() && (theReq != null))
     {
         SaDebug.log("SaJDBCExt.setConnection : Following path for ejb context.");
         String dsname = null;
         try
         {
             dsname = "java:comp/env/" + theReq.SaGetServ ();
             SaDebug.log("SaJDBCExt.setConnect : Using javax.sql.DataSource to connect to "+dsname);
             SaProfile profile = theReq.getApp().SaGetConfig ();
             SaEnterpriseContextManagerFactory.instance().initialize(profile);
             InitialContext ctx = new InitialContext();
             DataSource ds = (DataSource)ctx.lookup(dsname);
             Object ejbConnection = ds.getConnection(theReq.SaGetUser(), theReq.SaGetPass());
             SaDebug.log("SaJDBCExt: Locating instance of XAConnection("+ejbConnection+")");
             if(null == ejbConnection)
             {
                ubsErrorsToException(theReq);
             }
             if((this.m_conn == null) || (this.m_conn.m_conn != ejbConnection))
             {
                 SaDebug.log("SaJDBCExt: The current m_conn is ("+m_conn+")");
                 if(m_conn != null)
                    SaDebug.log("SaJDBCExt: The current m_conn.conn is ("+m_conn.m_conn+")");
                 m_conn = new SaConnectionWrapper ((Connection)ejbConnection);
                 theConn = m_conn.m_conn;
             }
         }
         catch (NamingException ne)
         {
             SaDebug.log("SaJDBCExt.setConnect: Within ejb context.", ne);
             throw new RuntimeException("\nSaJDBCExt: Runtime exception in setConnect for '" +
                                        dsname + "'->\n" + ne.getMessage());
         }
         catch(SQLException ex)
         {
             SaDebug.log("SaJDBCExt.setConnect: Within ejb context.", ex);
  	         throw new RuntimeException("\nSaJDBCExt: Runtime exception in setConnect for '" +
                                        dsname + "'->\n" + ex.getMessage());
         }
         catch(Exception e)
         {
             SaDebug.log("SaJDBCExt.setConnect: Within ejb context.", e);
             throw new RuntimeException("\nSaJDBCExt: Runtime exception in setConnect for '" +
                                        dsname + "'->\n" + e.getMessage());
         }
     }
     else
     {
         SaDebug.log("SaJDBCExt::setConnect-> Following standard Sapphire Application Path.");
         // On the standard path, only a SaConnectionWrapper replaces m_conn and theConn; null or
         // any other object leaves both unchanged. The method returns true on every path that does
         // not throw.
         if (conn == null)
         {
             SaDebug.log("SaJDBCExt:  Setting m_conn to NULL!!!!!!!");
         }
         else
         {
             if(conn instanceof SaConnectionWrapper)
             {
                 SaDebug.log("SaJDBCExt::setConnect-> m_conn is being set");
                 m_conn = (SaConnectionWrapper)conn;
                 theConn = m_conn.m_conn;
             }
         }
     }
     return true;
   }

   /**
    * Marks the connection as opened here, so makeMetaRequest closes it through
    * closeConnection(null).
    */
   protected boolean setConnectI (Object conn)
   {
       m_useLocalClose = true;
       return setConnect (conn);
   }

  /**
   * This method will be called to set the current work request with which
   * the call to doreqreal will be made
   */
  public boolean setCurrentRequest (SaRequest aReq)
  {
    // Adding the same request twice does not push it again, so a single cleanRequest removes it.
    if (m_reqCache == null)
    {
      m_reqCache = new Stack();
      m_origReq = theReq;
    }

    if (m_reqCache.indexOf (aReq) == -1)
    {
      m_reqCache.push (aReq);
    }

    aReq.reInit();
    setReq (aReq);

    // Returns false only when neither theConn nor m_conn holds a connection; otherwise theConn is
    // filled from the wrapper if needed.
    if (theConn == null)
    {
      SaDebug.log ("SaJDBCExt: theConn is null");
      if (m_conn == null)
      {
        SaDebug.log ("SaJDBCExt: theConn is NULL!!");
        return false;
      }
      else
      {
        SaDebug.log ("SaJDBCExt: setting m_conn.m_conn to theConn");
        theConn = m_conn.m_conn;
      }
    }
    return true;
  }


  public void setImpClassName (String className)
  {
    m_impClass = className;
  }


   /**
   * Set the current request and fill in its server, database and
   * vendor from the app's defaults or the server override.
   */
   public boolean setReq (SaRequest sarequest)
   {
     // The server always starts as the application's default server, or "" when there is none. The
     // override is looked up by that name, and any exception during the lookup leaves no override
     // in place.
     super.setReq (sarequest);

     if (theReq != null)
     {
       SaApp theApp = theReq.getApp();

       theApp.SaSetUseDefaultFlag();

       String locServer = theApp.SaGetDefaultServer();

       if (locServer == null)
       {
         locServer = "";
       }
       theReq.SaSetServ(locServer);

       // check to see if this request should be overriden by xml descriptor...
       SaDocHandlerExt.ServerInfo override = null;

       // failures while looking up the override are ignored
       try
       {
         override = getServerOverride (locServer);
       }
       catch(Exception e){}

       // An override with a non-empty server sets the server, database and vendor; a missing
       // database becomes "". It turns on schema use for QueryDriver and TableDriver instances
       // only when useSchema is set and the schema is not blank.
       if (override != null && override.server != null && override.server.length() > 0)
       {
         if (locServer.equalsIgnoreCase ("oracle"))
         {
             locServer = theApp.SaGetDefaultDb();
         }
         SaDebug.log("SaJDBCExt: DSN style = " + override.dsnDefinitionStyle);
         if (override.database == null || override.database.length () < 1)
         {
             override.database = "";
         }
         if(override.useSchema && (override.schema != null) && (override.schema.trim().length() > 0))
         {
             if (this instanceof QueryDriver)
                 ((QueryDriver)this).setUseSchema(true);
             if (this instanceof TableDriver)
                 ((TableDriver)this).setUseSchema(true);
         }
         theReq.SaSetServ(override.server);
         theReq.SaSetDb(override.database);
         theReq.SaSetVendor(override.vendorName);
       }
       else
       {
           String locDb = theApp.SaGetDefaultDb();
           if (null == locDb)
           {
             locDb = "";
           }
           theReq.SaSetDb(locDb);

           // Vendor ids 0 to 3 map as in getConnection; any other id keeps "odbc".
           String locVendor = "odbc";
           int locVendorId = theApp.SaGetDefaultVendor();

           switch (locVendorId)
           {
             case 0:
               locVendor = "sybase";
               break;
             case 1:
               locVendor = "oracle";
               break;
             case 2:
               locVendor = "informix";
               break;
             case 3:
               locVendor = "sqlserver";
               break;
             default:
               break;
           }
           theReq.SaSetVendor (locVendor);
       }
       String impClass = "TorreNo.SaJDBCExt";
      theReq.SaSetImpClass(impClass);
    }
    return true;
  }



  /**
   * Processes the UBS error list of the request and places its error
   * messages into a RuntimeException for
   * throwing along the chain.
   *
   * @param  req  The request object whose UBS error list to process.
   * @exception  RuntimeException  RuntimeException that contains the error messages.
   */
  public static void ubsErrorsToException (SaRequest req)
  throws RuntimeException
  {
    // Returns quietly when the request is null or has no errors. Otherwise it joins every error
    // into one message, each followed by a newline (for example "a\nb\n" for two errors), and
    // throws it.
    if (req == null)
    {
      return;
    }

    int eCount = 0;

    if ((eCount = req.GetNumErrors()) <= 0)
    {
      return;
    }

    StringBuffer msg = new StringBuffer();

    for (int i = 0; i < eCount; i++)
    {
      msg.append (req.GetError (i) + "\n");
    }

    if (msg.length() > 0)
    {
      throw new RuntimeException (msg.toString());
    }
  }


  /**
   * Tells whether a connection pool is used.
   *
   * @return  boolean  false in an EJB data source context, true otherwise
   */
  public boolean usePool()
  {
    // The inverse of getUseJavax: DataSource connections bypass the pool, and every other
    // connection uses it.
    if (getUseJavax())
    {
        SaDebug.log("SaJDBCExt.usePool returning false");
        return false;
    }
    else
    {
        SaDebug.log("SaJDBCExt.usePool returning true");
        return true;
    }
  }




}
