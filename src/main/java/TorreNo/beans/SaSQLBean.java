package TorreNo.beans;

import TorreNo.SaApp;
import TorreNo.SaCbs;

import java.io.Serializable;

/**
 * Runs one SQL statement through the shared app. The app's defaults and output buffer are swapped
 * in for the call and put back afterwards. Results are read through SaResults.
 */
public class SaSQLBean extends SaResults implements Serializable
{
  // vendor constants
  public static final int SYBASE = 0;
  public static final int ORACLE = 1;
  public static final int INFORMIX = 2;
  public static final int SQL = 3;
  public static final int ODBC = 4;

  // input - datasource name
  protected String m_dataSourceName;

  // input - name of database to use
  protected String m_dbName;

  protected String m_errMsg;

  // input - max number of rows to keep in results
  protected int m_maxRows = -1;

  // input - password name
  protected String m_password;

  // intput - SQL to execute
  protected String m_SQL;

  // input - server name to connect to
  protected String m_serverName;

  // input - user name
  protected String m_userName;

  // input - major name of database vendor
  protected int m_vendor = -1;

  /**
   * SaSQLBean constructor
   */
  public SaSQLBean()
  {
    super();
  }

  /**
   * Retrieve datasource name.
   * 
   * @return the data source name input
   */
  public String getDataSourceName()
  {
    return m_dataSourceName;
  }

  /**
   * Retrieve database name.
   * 
   * @return the database name input
   */
  public String getDbName()
  {
    return m_dbName;
  }

  /**
   * Retrieve error messages.
   * 
   * @return error messages for failed SQL execution
   */
  public String getErrorMessages()
  {
    return m_errMsg;
  }

  /**
   * Execute SQL.
   * 
   * @return true if SQL successfully executed
   */
  public boolean getExecuteSQL()
  {
    m_errMsg = null;
    SaApp app = getApp();

    // A vendor of -1 means unset, so the app's default vendor is used. It is stored in m_vendor,
    // so later calls and getVendor() report it too.
    if (m_vendor < 0)
    {
      m_vendor = app.SaGetDefaultVendor();
    }

    // Only 0..4 (SYBASE..ODBC) are accepted. Any other value fails before the app's state is
    // touched.
    if ((m_vendor < SYBASE) || (m_vendor > ODBC))
    {
      return false;
    }

    if ((m_SQL == null) || (m_SQL.length() < 1))
    {
      return false;
    }

    // Oracle uses a fixed server name
    if (m_vendor == ORACLE)
    {
      // For ORACLE the server name is always "ORACLE", replacing any value given to setServerName.
      m_serverName = "ORACLE";
    }

    // Anything the app writes during execution lands in this fresh buffer and is later treated as
    // an error message.
    StringBuffer oldOutBuffer = app.getOutputBuffer();
    StringBuffer out = new StringBuffer(10000);
    app.setOutputBuffer(out);

    int oldUseDefaults = 0;
    String oldUserName = null;
    String oldPassword = null;
    int oldMaxRows = -1;
    int oldDefVendor = -1;
    String oldDefDb = null;
    String oldDefServer = null;

    // ensure default server, db, user and password used
    oldUseDefaults = app.SaGetUseDefaults();
    oldDefVendor = app.SaGetDefaultVendor();
    oldDefServer = app.SaGetDefaultServer();
    oldDefDb = app.SaGetDefaultDb();
    oldUserName = app.SaGetDefaultUser();
    oldPassword = app.SaGetDefaultPass();
    app.SaSetUseDefaults(1);
    app.SaSetDefaultVendor(m_vendor);
    app.SaSetDefaults(m_serverName, m_dbName);

    // A null user or password leaves the app's current default in place.
    if (m_userName != null)
    {
      app.SaSetDefaultUser(m_userName);
    }

    if (m_password != null)
    {
      app.SaSetDefaultPass(m_password);
    }

    // -1 means keep the app's row limit. The old limit is saved only when it is replaced, and
    // restored under the same test.
    if (m_maxRows > -1)
    {
      oldMaxRows = app.SaGetMaxRows();
      app.SaSetMaxRows(m_maxRows);
    }

    SaCbs cbs = null;
    cbs = app.SaExecSQL(m_serverName, m_dbName, m_vendor, m_SQL);
    setCbs(cbs);

    // restore old settings
    app.setOutputBuffer(oldOutBuffer);
    app.SaSetUseDefaults(oldUseDefaults);
    app.SaSetDefaultVendor(oldDefVendor);
    app.SaSetDefaults(oldDefServer, oldDefDb);
    app.SaSetDefaultUser(oldUserName);
    app.SaSetDefaultPass(oldPassword);

    if (m_maxRows > -1)
    {
      app.SaSetMaxRows(oldMaxRows);
    }

    // place any error msgs in m_errMsg
    String err = out.toString();

    // Any captured output counts as failure, even if the results report success.
    if (err.length() > 0)
    {
      m_errMsg = err;

      return false;
    }

    // return execute status
    boolean status = super.getSuccess();

    // With no output, the result comes from SaResults and its error string fills m_errMsg.
    if (!status)
    {
      m_errMsg = super.getErrorString();
    }

    return status;
  }

  /**
   * Retrieve max rows.
   * 
   * @return max number of rows to keep in sql execution.
   */
  public int getMaxRows()
  {
    return m_maxRows;
  }

  /**
   * Retrieve password name.
   * 
   * @return the password name input
   */
  public String getPasswordName()
  {
    return m_password;
  }

  /**
   * Retrieve SQL.
   * 
   * @return the SQL input
   */
  public String getSQL()
  {
    return m_SQL;
  }

  /**
   * Retrieve server name.
   * 
   * @return the server name input
   */
  public String getServerName()
  {
    return m_serverName;
  }

  /**
   * Retrieve user name.
   * 
   * @return the user name input
   */
  public String getUserName()
  {
    return m_userName;
  }

  /**
   * Get vendor type.
   * 
   * @return the vendor type input
   */
  public String getVendor()
  {
    // Returns the lowercase names setVendor accepts, or null when the vendor is unset or out of
    // range.
    switch (m_vendor)
    {
      case SYBASE:

        return "sybase";

      case ORACLE:

        return "oracle";

      case INFORMIX:

        return "informix";

      case SQL:

        return "sql";

      case ODBC:

        return "odbc";

      default:

        return null;
    }
  }

  /**
   * Retrieve numeric vendor type.
   * 
   * @return the numeric vendor type input
   */
  public int getVendorNum()
  {
    return m_vendor;
  }

  /**
   * Set datasource name.
   * 
   * @param dataSourceName data source name
   */
  public void setDataSourceName(String dataSourceName)
  {
    m_dataSourceName = dataSourceName;
  }

  /**
   * Set database name.
   * 
   * @param dbName database name
   */
  public void setDbName(String dbName)
  {
    m_dbName = dbName;
  }

  /**
   * Set max rows.
   * 
   * @param maxRows max number of rows to keep in results.
   */
  public void setMaxRows(int maxRows)
  {
    // Values below -1 are clamped to -1, meaning no row limit override.
    if (maxRows < -1)
    {
      maxRows = -1;
    }

    m_maxRows = maxRows;
  }

  /**
   * Set password name.
   * 
   * @param password password name
   */
  public void setPasswordName(String password)
  {
    m_password = password;
  }

  /**
   * Set SQL to execute.
   * 
   * @param sql SQL to execute
   */
  public void setSQL(String sql)
  {
    m_SQL = sql;
  }

  /**
   * Set server name.
   * 
   * @param serverName server name
   */
  public void setServerName(String serverName)
  {
    m_serverName = serverName;
  }

  /**
   * Set user name.
   * 
   * @param userName user name
   */
  public void setUserName(String userName)
  {
    m_userName = userName;
  }

  /**
   * Set major name of database vendor
   * 
   * @param vendor one of sybase, oracle, informix, sql or odbc
   */
  public void setVendor(String vendor)
  {
    if (vendor == null)
    {
      m_vendor = -1;

      return;
    }

    // Matching ignores case. An unknown name gives -1, so execution falls back to the app's
    // default vendor.
    vendor = vendor.toLowerCase();

    if (vendor.equals("sybase"))
    {
      m_vendor = SaSQLBean.SYBASE;

      return;
    }

    if (vendor.equals("oracle"))
    {
      m_vendor = SaSQLBean.ORACLE;

      return;
    }

    if (vendor.equals("sql"))
    {
      m_vendor = SaSQLBean.SQL;

      return;
    }

    if (vendor.equals("informix"))
    {
      m_vendor = SaSQLBean.INFORMIX;

      return;
    }

    if (vendor.equals("odbc"))
    {
      m_vendor = SaSQLBean.ODBC;

      return;
    }

    m_vendor = -1;
  }

  /**
   * Set numeric major vendor database type.
   * 
   * @param vendorNum database type to use - see class constants above
   */
  public void setVendorNum(int vendorNum)
  {
    // Out-of-range numbers become -1. ORACLE forces the server name here as well as in
    // getExecuteSQL.
    if ((vendorNum < SYBASE) || (vendorNum > ODBC))
    {
      vendorNum = -1;
    }

    if (vendorNum == ORACLE)
    {
      m_serverName = "ORACLE";
    }

    m_vendor = vendorNum;
  }
}
