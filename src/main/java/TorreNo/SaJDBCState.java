/*
 * Stores session state rows in a relational table over JDBC, keyed by a cookie number and a
 * creation time, with the last access time, a timeout in seconds and a text or binary payload.
 * Each call builds its SQL text and hands it, with positional SaJDBCParam lists, to the shared
 * SaMetaData object, which runs it and reports errors and result cells. Vendor-specific column
 * types and date arithmetic are picked from a vendor id, and id 4 is first resolved from the data
 * source's product name. A marker row with cookie and creation time both -1 records when the last
 * purge ran, so createTable, setData and purgeData all keep it up to date.
 */
package TorreNo;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

public class SaJDBCState implements SaIDbState {

  /**
   * Single gateway for every query, transaction, error count and connection setting; the setters
   * below push their values into it as well as keeping a local copy.
   */
  protected SaMetaData m_md = new SaMetaData();
  protected String m_orbHost;
  protected String m_userName;
  protected String m_passWord;
  protected String m_configFileName;

  /**
   * Fallback LastAccess column type names, used by createTable only when the type info lists no
   * TIMESTAMP type; vendor ids 0 and 3 both use this one.
   */
  protected static final String SYB_TIMETY = new String("datetime");
  protected static final String ORA_TIMETY = new String("DATE");
  protected static final String INF_TIMETY = new String("DATETIME");

  /**
   * Column names shared by every statement here; the table's primary key is Cookie plus
   * CreateTime, so each pair identifies one state row.
   */
  protected static final String COOKIE_COL = new String("Cookie");
  protected static final String CREATE_COL = new String("CreateTime");
  protected static final String LASTACCESS_COL = new String("LastAccess");
  protected static final String TIMEOUT_COL = new String("TimeOut");
  protected static final String DATA_COL = new String("Data");

  /**
   * Key of the purge marker row; both parts are -1 so the row cannot collide with a real session
   * whose cookie and creation time are non-negative.
   */
  protected static final int PURGE_REC_COOKIE = -1;
  protected static final int PURGE_REC_CTIME = -1;
  /**
   * Timeout in seconds stored on the marker row; the purge DELETE removes rows whose LastAccess
   * plus TimeOut is in the past, so this large value keeps the marker from deleting itself between
   * purges.
   */
  protected static final int PURGE_REC_TIMEOUT = 630720000;

  /**
   * Seconds that must pass since the marker's LastAccess before purgeData deletes anything;
   * static, so one value is shared by every instance and changed through setPurgeInterval.
   */
  static int m_purgeInt = 2400;

  public SaJDBCState() {
  }

  /**
   * Returns null instead of a message when there is no metadata object, so callers must handle a
   * null result.
   */
  public String GetError(int nErrNum) {
    if (m_md == null) {
      return null;
    }
    return m_md.GetError(nErrNum);
  }

  public int GetNumErrors() {
    // -1 tells the caller there is no metadata object at all, as distinct from zero errors.
    if (m_md == null) {
      return -1;
    }
    return m_md.GetNumErrors();
  }

  /**
   * The argument is milliseconds since the epoch, and Timestamp.toString yields the JDBC escape
   * form yyyy-mm-dd hh:mm:ss.fffffffff.
   */
  protected String GetTimeStampValue(long creationTimeInUTC) {

    Timestamp tVal = new Timestamp(creationTimeInUTC);
    return tVal.toString();
  }

  /**
   * attempts to match against known vendors
   * it just uses ODBCVendorString which may NOT be accurate
   */
  protected int ODBCToSaVendorId(String serv, String db, int vendor) {

    // Matching is case-insensitive because the name is upper-cased first; a product name
    // containing both MICROSOFT and SQL maps to 3, while MICROSOFT alone falls through to -1.
    String pName = ODBCVendorString(serv, db, vendor);
    if (pName == null) {
      return -1;
    }
    pName = pName.toUpperCase();
    // The checks run in order and the first match wins, so a name containing both ORACLE and
    // SYBASE yields 1.
    if (pName.indexOf("ORACLE") != -1) {
      return 1;
    }
    if (pName.indexOf("SYBASE") != -1) {
      return 0;
    }
    if (pName.indexOf("MICROSOFT") != -1 && pName.indexOf("SQL") != -1) {
      return 3;
    }
    if (pName.indexOf("INFORMIX") != -1) {
      return 2;
    }
    return -1;
  }

  /**
   * queries the data source's product name through the meta data functions
   */
  protected String ODBCVendorString(String serv, String db, int vendor) {

    // The metadata function name must be set before SaExecMetaFunc, which runs whatever function
    // was set last; createTable resets it to the type info function, so calls here can sit between
    // createTable steps.
    m_md.setMetaFuncName(SaIMetaDataSource.SA_DBPRODUCTNAME);
    if (m_md.SaExecMetaFunc(serv, db, vendor) && m_md.GetNumErrors() <= 0) {
      // The product name is read from group 0, row 0, column 0 of the result; on any failure or
      // reported error the method logs and returns null.
      String pName = m_md.GetDataItem(0, 0, 0);
      return pName;
    }
    else {
      String aMsg = "\nSaJDBCState (ODBCVendorString): Error retrieving product name!!";
      SaDebug.log(aMsg);
    }
    return null;
  }

  /**
   * see interface for desciption
   */
  public boolean createTable(String serv, String db, int vendor, String tableName) {

    // The statement is built up in pieces: Cookie and CreateTime as INTEGER, then LastAccess with
    // a time type, TimeOut as INTEGER, Data with a long text or binary type, and finally the
    // primary key clause.
    String l_sql = new StringBuffer("CREATE TABLE ").append(tableName).append(" (").toString();

    m_md.setMetaFuncName(SaIMetaDataSource.SA_TYPE_INFO);

    // Type info must come back with at least one group holding rows and columns, otherwise the
    // table is not created and false is returned.
    if (m_md.SaExecMetaFunc(serv, db, vendor) && m_md.GetNumErrors() <= 0) {
      int ngrp = m_md.GetNumGroups();
      if (ngrp < 1) {
        String aMsg = "\nSaJDBCState (createTable): Error retrieving type info!!";
        SaDebug.log(aMsg);
        return false;
      }
      int rnum = m_md.GetNumRows(0);
      int cnum = m_md.GetNumCols(0);
      if (rnum <= 0 || cnum <= 0) {
        String aMsg = "\nSaJDBCState (createTable): Error retrieving type info!!";
        SaDebug.log(aMsg);
        return false;
      }
      int[] dTypeArray = new int[rnum];
      String[] dTypeNameArray = new String[rnum];
      for (int r = 0; r < rnum; r++) {
        // Column 1 of each type info row holds the java.sql.Types code and column 0 the vendor's
        // type name; a non-numeric code makes parseInt throw NumberFormatException out of this
        // method.
        String val = m_md.GetDataItem(0, r, 1);
        int dType = Integer.parseInt(val);
        dTypeArray[r] = dType;
        dTypeNameArray[r] = m_md.GetDataItem(0, r, 0); // col 0 is type name
      }

      boolean typeFound = false;
      l_sql = new StringBuffer(l_sql).append(COOKIE_COL).append(" INTEGER,").toString();
      l_sql = new StringBuffer(l_sql).append(CREATE_COL).append(" INTEGER,").toString();

      typeFound = false;
      String timeTypeName = "";
      // No break, so when several rows report TIMESTAMP the name from the last of them is used;
      // the same holds for the DATE and binary searches below.
      for (int r = 0; r < rnum; r++) {
        if (dTypeArray[r] == Types.TIMESTAMP) {
          typeFound = true;
          timeTypeName = dTypeNameArray[r];
        }
      }
      int l_vendor = vendor;
      // Only vendor 4 is resolved through the product name; any other id is used as given, and an
      // unmatched product name leaves -1.
      if (l_vendor == 4) {
        l_vendor = ODBCToSaVendorId(serv, db, vendor);
      }

      // Fallback order for the time type: the type info's TIMESTAMP name, then the fixed name for
      // a known vendor id, then DATETIME when the product name contains ACCESS, then the type
      // info's DATE name, and otherwise failure.
      if (!typeFound) {
        if (l_vendor == 1) {
          timeTypeName = ORA_TIMETY;
        }
        else if (l_vendor == 0) {
          timeTypeName = SYB_TIMETY;
        }
        else if (l_vendor == 3) {
          timeTypeName = SYB_TIMETY;
        }
        else if (l_vendor == 2) {
          timeTypeName = INF_TIMETY;
        }
        else {

          String pName = ODBCVendorString(serv, db, vendor);
          if (pName != null) {
            pName = pName.toUpperCase();
          }
          // A null product name is handled like a non-ACCESS source and goes on to the DATE
          // search.
          if(pName == null || pName.indexOf("ACCESS") == -1) {
            String msg = "\nSaJDBCState (createTable): Data Source does not support TIMESTAMP data type!!";
            msg = new StringBuffer(msg).append("\nand it is not one of the four major vendors!!  createTable will now attempt to use DATE type").toString();
            SaDebug.log(msg);
            // The message is also shown on the application console through the metadata object's
            // application, so setApp should have been called before this path is reached.
            m_md.m_app.SaAppendTheConsoleText(msg);

            for (int r = 0; r < rnum; r++) {
              if (dTypeArray[r] == Types.DATE) {
                typeFound = true;
                timeTypeName = dTypeNameArray[r];
              }
            }

            if (!typeFound) {
              msg = "\nSaJDBCState (createTable): Both TIMESTAMP and DATE data types not found!!";
              SaDebug.log(msg);
              m_md.m_app.SaAppendTheConsoleText(msg);
              return false;
            }
          } else {
            timeTypeName = ("DATETIME");
            typeFound = true;
          }
        }
      }

      l_sql = new StringBuffer(l_sql).append(LASTACCESS_COL).append(" ").append(timeTypeName).append(", ").toString();

      l_sql = new StringBuffer(l_sql).append(TIMEOUT_COL).append(" INTEGER, ").toString();

      // Data column type preference is LONGVARCHAR, then LONGVARBINARY, then VARBINARY; each later
      // search runs only when every earlier one found nothing.
      typeFound = false;
      String binTypeName = "";
      for (int r = 0; r < rnum; r++) {
        if (dTypeArray[r] == Types.LONGVARCHAR) {
          typeFound = true;
          binTypeName = dTypeNameArray[r];
        }
      }
      if (!typeFound) {
        for (int r = 0; r < rnum; r++) {
          if (dTypeArray[r] == Types.LONGVARBINARY) {
            typeFound = true;
            binTypeName = dTypeNameArray[r];
          }
        }
        if (!typeFound) {
          for (int r = 0; r < rnum; r++) {
            if (dTypeArray[r] == Types.VARBINARY) {
              typeFound = true;
              binTypeName = dTypeNameArray[r];
            }
          }
          if (!typeFound) {
            String aMsg = "\nSaJDBCState (createTable): Data Source does not supoprt LONGVARBINARY or VARBINARY data type!!";
            SaDebug.log(aMsg);
            return false;
          }
        }
      }

      l_sql = new StringBuffer(l_sql).append(DATA_COL).append(" ").append(binTypeName).append(", ").toString();

      // Only an unresolved vendor (-1) whose product name contains ACCESS gets a named constraint;
      // every other case, including unknown ids other than -1, gets a bare PRIMARY KEY clause.
      if(l_vendor == -1) {
        String pName = ODBCVendorString(serv, db, vendor);
        if (pName != null) {
          pName = pName.toUpperCase();
        }
        if(pName != null && pName.indexOf("ACCESS") != -1){
          // Example for table T on such a source: CREATE TABLE T (Cookie INTEGER,CreateTime
          // INTEGER,LastAccess DATETIME, TimeOut INTEGER, Data <found type>, CONSTRAINT statekey
          // PRIMARY KEY (Cookie,CreateTime)).
          l_sql = new StringBuffer(l_sql).append("CONSTRAINT statekey PRIMARY KEY (").append(COOKIE_COL).append(",").append(CREATE_COL).append("))").toString();
        } else {
          l_sql = new StringBuffer(l_sql).append("PRIMARY KEY (").append(COOKIE_COL).append(",").append(CREATE_COL).append("))").toString();
        }
      } else {
        l_sql = new StringBuffer(l_sql).append("PRIMARY KEY (").append(COOKIE_COL).append(",").append(CREATE_COL).append("))").toString();
      }

      // After a successful CREATE the purge marker row is written at once, so purgeData finds it
      // later; the result of that write does not change the true returned here.
      if (m_md.SaExecSQL(serv, db, vendor, l_sql) && m_md.GetNumErrors() <= 0) {
        setData(serv, db, vendor, tableName, PURGE_REC_COOKIE, PURGE_REC_CTIME, "", PURGE_REC_TIMEOUT);
        return true;
      }
      else {
        String aMsg = new StringBuffer("\nSaJDBCState (createTable): Error Creating Table\n" +
                                       "SQL USED: ").append(l_sql).toString();
        SaDebug.log(aMsg);
        return false;
      }

    }
    else {
      String aMsg = "\nSaJDBCState (createTable): Error retrieving type info!!";
      SaDebug.log(aMsg);
      return false;
    }
  }

  /**
   * see interface for desciption
   */
  public boolean dropTable(String serv, String db, int vendor, String tableName) {

    // The table name is concatenated into the SQL text unchanged, so it must already be a valid
    // identifier.
    String l_sql = new StringBuffer("DROP TABLE ").append(tableName).toString();
    if (m_md.SaExecSQL(serv, db, vendor, l_sql) && m_md.GetNumErrors() <= 0) {
      return true;
    }
    else {
      String aMsg = new StringBuffer("\nSaJDBCState (dropTable): Error dropping Table \n"+
                                     "SQL USED: ").append(l_sql).toString();
      SaDebug.log(aMsg);
      return false;
    }
  }

  /**
   * see interface for desciption
   */
  public String getConfigFileName() {

    return m_configFileName;
  }

  /**
   * see interface for desciption
   */
  public String getData(String serv, String db, int vendor, String tableName, int cookie, long creationTimeInUTC) {

    // Builds SELECT Data FROM T WHERE Cookie = ? AND CreateTime = ?, with both keys bound as
    // integers.
    String l_sql = "SELECT ";
    l_sql = new StringBuffer(l_sql).append(DATA_COL).toString();
    l_sql = new StringBuffer(l_sql).append(" FROM ").append(tableName).toString();

    l_sql = new StringBuffer(l_sql).append(" WHERE ").append(COOKIE_COL).append(" = ?").toString();

    l_sql = new StringBuffer(l_sql).append(" AND ").append(CREATE_COL).append(" = ?").toString();

    String val = "";

    Vector pList = new Vector();

    SaJDBCParam pCookie = new SaJDBCParam();
    pCookie.setValues(1, "Integer", new Integer(cookie), null);
    pList.addElement(pCookie);

    SaJDBCParam pCreateTime = new SaJDBCParam();
    // The creation time is narrowed from long to int, so only its low 32 bits are bound; setData
    // narrows it the same way, so the two agree on the stored key.
    pCreateTime.setValues(2, "Integer", new Integer((int) creationTimeInUTC), null);
    pList.addElement(pCreateTime);

    // The read and the LastAccess refresh share one transaction, so the refresh is committed only
    // when both statements succeed.
    m_md.SaBeginTrans();
    if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql, pList) && m_md.GetNumErrors() <= 0) {

      // Only the first cell of the first row is returned, which is the Data value of the matching
      // row.
      val = m_md.GetDataItem(0, 0, 0);

      // update last access
      String l_sql_updt_laccess = new StringBuffer("UPDATE ").append(tableName).toString();

      l_sql_updt_laccess = new StringBuffer(l_sql_updt_laccess).append(" SET ").append(LASTACCESS_COL).append(" = ?").toString();

      l_sql_updt_laccess = new StringBuffer(l_sql_updt_laccess).append(" WHERE ").append(COOKIE_COL).append(" = ?").toString();

      l_sql_updt_laccess = new StringBuffer(l_sql_updt_laccess).append(" AND ").append(CREATE_COL).append(" = ?").toString();

      // The parameter objects are reused but renumbered because the UPDATE places LastAccess
      // first: time becomes 1, cookie 2 and creation time 3, in the same order as they are added
      // to the list.
      pList.removeAllElements();

      Timestamp aVal = new Timestamp(System.currentTimeMillis());
      SaJDBCParam pAccessTime = new SaJDBCParam();
      pAccessTime.setValues(1, "Timestamp", aVal, null);
      pList.addElement(pAccessTime);

      pCookie.setValues(2, "Integer", new Integer(cookie), null);
      pList.addElement(pCookie);

      pCreateTime.setValues(3, "Integer", new Integer((int) creationTimeInUTC), null);
      pList.addElement(pCreateTime);

      if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql_updt_laccess, pList) && m_md.GetNumErrors() <= 0) {
        m_md.SaCommitTrans();
        return val;
      }
      else {

        String aMsg = new StringBuffer("\nSaJDBCState (getData): Error Updating last access time \n" +
                                       "SQL USED: ").append(l_sql_updt_laccess).toString();
        SaDebug.log(aMsg);
        // The data already read is still returned when the refresh fails; only the LastAccess
        // update is rolled back.
        m_md.SaRollbackTrans();
        return val;
      }
    }

    String aMsg = new StringBuffer("\nSaJDBCState (getData): Error retrieving state server data \n"+
                                   "SQL USED: ").append(l_sql).toString();
    SaDebug.log(aMsg);
    m_md.SaRollbackTrans();
    // When the SELECT itself fails the result is the initial empty string, so callers cannot tell
    // a failure apart from empty stored data.
    return val;
  }

  /**
   * see interface for desciption
   */
  public String getOrbHost() {

    return m_orbHost;
  }

  /**
   * see interface for desciption
   */
  public String getPassWord() {

    return m_passWord;
  }

  /**
   * see interface for desciption
   */
  public synchronized int getPurgeInterval() {

    return m_purgeInt;
  }

  /**
   * see interface for desciption
   */
  public String getUserName() {

    return m_userName;
  }

  /**
   * builds the vendor specific WHERE clause selecting expired records
   */
  protected String getVendorSQLForPurge(String serv, String db, int vendor, String tableName) {

    String rVal;

    int l_vendor = vendor;
    if (l_vendor == 4) {
      l_vendor = ODBCToSaVendorId(serv, db, vendor);
    }

    if (l_vendor == 1) {
      // One statement builder per vendor id, the same dispatch as in createTable and setData.
      // Oracle date arithmetic counts in days, so TimeOut seconds are divided by 86400; for
      // example a TimeOut of 3600 adds 3600/86400 of a day. The single ? is the current time.
      rVal = new StringBuffer(" WHERE (").append(LASTACCESS_COL).append("+ (").append(TIMEOUT_COL).append("/86400) < ?)").toString();
    }
    else if (l_vendor == 0) {
      // DATEADD(second, TimeOut, LastAccess) adds the row's own timeout in seconds to its last
      // access; ids 0 and 3 share this form.
      rVal = new StringBuffer(" WHERE DATEADD(second, ").append(TIMEOUT_COL).append(",").append(LASTACCESS_COL).append(") < ?").toString();
    }
    else if (l_vendor == 3) {
      rVal = new StringBuffer(" WHERE DATEADD(second, ").append(TIMEOUT_COL).append(",").append(LASTACCESS_COL).append(") < ?").toString();
    }
    else if (l_vendor == 2) {
      // Informix form: LastAccess is widened to YEAR TO SECOND and TimeOut is added as a SECOND TO
      // SECOND interval.
      rVal = new StringBuffer(" WHERE (").append(LASTACCESS_COL).append(" YEAR TO SECOND +").append(TIMEOUT_COL).append(" SECOND TO SECOND < ?)").toString();
    }
    else {
      // Any other id, including an unresolved -1, falls back to the JDBC escape function
      // TIMESTAMPADD so the driver translates the addition.
      rVal = new StringBuffer(" WHERE {fn TIMESTAMPADD (2, ").append(TIMEOUT_COL).append(",").append(LASTACCESS_COL).append(")} < ?").toString();
    }
    return rVal;
  }

  /**
   * builds the vendor specific condition checking whether the purge interval has elapsed
   */
  protected String getVendorSQLForPurgeRec(String serv, String db, int vendor, String tableName) {

    // Same dispatch as getVendorSQLForPurge, but the interval is a placeholder instead of the
    // row's TimeOut column, so parameter 1 is the purge interval in seconds and parameter 2 the
    // current time.
    String rVal;

    int l_vendor = vendor;
    if (l_vendor == 4) {
      l_vendor = ODBCToSaVendorId(serv, db, vendor);
    }

    if (l_vendor == 1) {
      // Example for Oracle with the default interval: parameter 1 is 2400, so the check is
      // LastAccess + 2400/86400 days < now.
      rVal = new StringBuffer(" (").append(LASTACCESS_COL).append(" + (?/86400) < ?)").toString();
    }
    else if (l_vendor == 0) {
      rVal = new StringBuffer(" DATEADD(second, ?,").append(LASTACCESS_COL).append(") < ?").toString();
    }
    else if (l_vendor == 3) {
      rVal = new StringBuffer(" DATEADD(second, ?,").append(LASTACCESS_COL).append(") < ?").toString();
    }
    else if (l_vendor == 2) {
      rVal = new StringBuffer(" (").append(LASTACCESS_COL).append(" YEAR TO SECOND +").append(" ? < ?)").toString();
    }
    else {
      rVal = new StringBuffer(" {fn TIMESTAMPADD (2, ?,").append(LASTACCESS_COL).append(")} < ?").toString();
    }
    return rVal;
  }

  /**
   * see interface for desciption
   */
  public boolean purgeData(String serv, String db, int vendor, String tableName) {

    // First step: make sure the marker row exists, creating it through setData when the lookup
    // fails, reports errors or returns no rows.
    String l_sql = "SELECT ";
    l_sql = new StringBuffer(l_sql).append(LASTACCESS_COL).toString();
    l_sql = new StringBuffer(l_sql).append(" FROM ").append(tableName).toString();
    l_sql = new StringBuffer(l_sql).append(" WHERE ").append(COOKIE_COL).append(" = ").append(PURGE_REC_COOKIE).toString();
    l_sql = new StringBuffer(l_sql).append(" AND ").append(CREATE_COL).append(" = ").append(PURGE_REC_CTIME).toString();
    if(!m_md.SaExecSQL(serv, db, vendor, l_sql) || m_md.GetNumErrors() > 0 || m_md.GetNumRows(0) <= 0) {
      SaDebug.log("Purge record does not exist!! Create it");
      setData(serv, db, vendor, tableName, PURGE_REC_COOKIE, PURGE_REC_CTIME, "", PURGE_REC_TIMEOUT);
    }
    // Second step: select the marker only if its LastAccess plus the purge interval is already
    // past, so a returned row means a purge is due.
    l_sql = "SELECT ";
    l_sql = new StringBuffer(l_sql).append(LASTACCESS_COL).toString();
    l_sql = new StringBuffer(l_sql).append(" FROM ").append(tableName).toString();
    l_sql = new StringBuffer(l_sql).append(" WHERE ").append(COOKIE_COL).append(" = ").append(PURGE_REC_COOKIE).toString();
    l_sql = new StringBuffer(l_sql).append(" AND ").append(CREATE_COL).append(" = ").append(PURGE_REC_CTIME).toString();
    l_sql = new StringBuffer(l_sql).append(" AND ").
        append(getVendorSQLForPurgeRec(serv, db, vendor, tableName)).toString();

    // The transaction opened here is closed on every path below, by commit or rollback.
    m_md.SaBeginTrans();
    Vector pList = new Vector();

    SaJDBCParam pTimeOut = new SaJDBCParam();
    // Parameter order must match the placeholders from getVendorSQLForPurgeRec: interval first,
    // then the current time.
    pTimeOut.setValues(1, "Integer", new Integer(m_purgeInt), null);
    pList.addElement(pTimeOut);

    //NOW
    Timestamp aVal = new Timestamp(System.currentTimeMillis());
    SaJDBCParam pAccessTime = new SaJDBCParam();
    pAccessTime.setValues(2, "Timestamp", aVal, null);
    pList.addElement(pAccessTime);

    if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql, pList) && m_md.GetNumErrors() <= 0) {
      // how big is my result set, If > 0 do purge
      if(m_md.GetNumRows(0) <= 0) {
        SaDebug.log(new StringBuffer("LastAcess + ").append(m_purgeInt).append(" < current returned <= 0 rows").toString());
        m_md.SaCommitTrans();
        return true;
      }
    }
    else {
      SaDebug.log(l_sql);
      // When the due check cannot run, the marker is rewritten, which resets its LastAccess to
      // now, and the call reports success without deleting anything.
      setData(serv, db, vendor, tableName, PURGE_REC_COOKIE, PURGE_REC_CTIME, "", PURGE_REC_TIMEOUT);
      m_md.SaCommitTrans();
      return true;
    }

    SaDebug.log(new StringBuffer("LastAcess + ").append(m_purgeInt).append(" < current returned > 0 rows... PURGING").toString());

    // Third step: delete every row whose own LastAccess plus TimeOut is before now; the marker
    // survives because of its large timeout.
    l_sql = new StringBuffer("DELETE FROM ").append(tableName).toString();
    l_sql = new StringBuffer(l_sql).append(getVendorSQLForPurge(serv, db, vendor, tableName)).toString();
    pList.removeAllElements();

    aVal = new Timestamp(System.currentTimeMillis());
    SaJDBCParam pCurTime = new SaJDBCParam();
    pCurTime.setValues(1, "Timestamp", aVal, null);
    pList.addElement(pCurTime);

    if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql, pList) && m_md.GetNumErrors() <= 0) {
      m_md.SaCommitTrans();
      // Rewriting the marker after the commit moves its LastAccess to now, which starts the next
      // purge interval; for example with 2400 the next purge is due 2400 seconds from here.
      setData(serv, db, vendor, tableName, PURGE_REC_COOKIE, PURGE_REC_CTIME, "", PURGE_REC_TIMEOUT);
      return true;

    }
    else {
      // A failed DELETE is rolled back, the marker is left untouched, and the method returns false
      // so the next call tries again.
      String aMsg = new StringBuffer("\nSaJDBCState (getData): Error purging data \n"+
                                     "SQL USED: ").append(l_sql).toString();
      SaDebug.log(aMsg);
      m_md.SaRollbackTrans();
    }
    return false;
  }

  /**
   * see interface for desciption
   */
  public boolean setApp(SaApp app) {

    // The application is stored in the metadata object, which createTable uses for console
    // messages.
    return m_md.setApp(app);
  }

  /**
   * see interface for desciption
   */
  public boolean setAppInstance(SaApp app) {

    // Accepts the application without storing it and always reports success.
    return true;
  }

  /**
   * see interface for desciption
   */
  public void setConfigFileName(String val) {

    // Kept here for the getter and forwarded so the metadata object uses the same configuration
    // file.
    m_configFileName = val;
    m_md.setConfigFileName(val);
  }

  /**
   * see interface for desciption
   */
  public boolean setData(String serv, String db, int vendor, String tableName, int cookie,
                         long creationTimeInUTC, String data, int timeoutInSeconds) {

    // Null or empty data is stored as "1", so the purge marker written with "" actually holds "1";
    // from here on data is never null.
    if (data == null || data.length() < 1) {
      data = "1";
    }

    String l_sql = "SELECT ";
    l_sql = new StringBuffer(l_sql).append(LASTACCESS_COL).toString();
    l_sql = new StringBuffer(l_sql).append(" FROM ").append(tableName).toString();

    // The lookup selects LastAccess just to find out whether a row with this key already exists.
    l_sql = new StringBuffer(l_sql).append(" WHERE ").append(COOKIE_COL).append(" = ?").toString();
    l_sql = new StringBuffer(l_sql).append(" AND ").append(CREATE_COL).append(" = ?").toString();

    int l_vendor = vendor;
    if (l_vendor == 4) {
      l_vendor = ODBCToSaVendorId(serv, db, vendor);
    }
    String l_presql = null;
    // For ids 0 and 3 a SET TEXTSIZE statement sized to the data length is put before the UPDATE
    // or INSERT in the same batch; for example data "abc" gives "SET TEXTSIZE 3" followed by a
    // newline and the statement.
    if (l_vendor == 0) {
      l_presql = new StringBuffer("SET TEXTSIZE ").append(data.length()).toString();
    }
    else if (l_vendor == 3) {
      l_presql = new StringBuffer("SET TEXTSIZE ").append(data.length()).toString();
    }

    Vector pList = new Vector();
    SaJDBCParam pCookie = new SaJDBCParam();
    pCookie.setValues(1, "Integer", new Integer(cookie), null);
    pList.addElement(pCookie);

    SaJDBCParam pCreateTime = new SaJDBCParam();
    pCreateTime.setValues(2, "Integer", new Integer((int) creationTimeInUTC), null);
    pList.addElement(pCreateTime);

    // The lookup and the following write share one transaction; every exit below commits or rolls
    // back, the Oracle branch inside tempOraUpdate2.
    m_md.SaBeginTrans();
    if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql, pList) && m_md.GetNumErrors() <= 0) {
      // The count from the lookup decides the path: above zero updates the existing row, zero
      // inserts a new one, and a negative count is treated as an error and rolled back.
      int aRowCount = m_md.GetAffectedRowCount();
      if (aRowCount >= 0) {
        if (aRowCount > 0) {
          // Existing Oracle rows are replaced by delete and insert in tempOraUpdate2, which also
          // ends the transaction, so the method returns its result directly.
          if(l_vendor == 1) {
            return tempOraUpdate2(serv, db, vendor, tableName, cookie,
                             creationTimeInUTC, data, timeoutInSeconds);
          }

          String l_sql_updt = "";
          if (l_presql != null) {
            l_sql_updt = new StringBuffer(l_presql).append("\n").toString();
          }

          l_sql_updt = new StringBuffer(l_sql_updt).append("UPDATE ").append(tableName).toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(" SET ").append(LASTACCESS_COL).append(" = ?,").toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(DATA_COL).append(" = ?,").toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(TIMEOUT_COL).append(" = ?").toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(" WHERE ").append(COOKIE_COL).append(" = ?").toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(" AND ").append(CREATE_COL).append(" = ?").toString();

          // The list is cleared because the UPDATE numbers its parameters differently: LastAccess
          // 1, Data 2, TimeOut 3, Cookie 4, CreateTime 5.
          pList.removeAllElements();

          Timestamp aVal = new Timestamp(System.currentTimeMillis());

          SaJDBCParam pAccessTime = new SaJDBCParam();
          pAccessTime.setValues(1, "Timestamp", aVal, null);
          pList.addElement(pAccessTime);

          SaJDBCParam pData = new SaJDBCParam();
          if (data != null) {
            // Data is bound with the SAASCIIBLOB type name and the SaJDBCParam type names used
            // here are Integer, Timestamp and SAASCIIBLOB; its handling is left to the metadata
            // object.
            pData.setValues(2, "SAASCIIBLOB", data, null);
          }
          else {
            pData.setValues(2, "SAASCIIBLOB", "", null);
          }
          pList.addElement(pData);

          SaJDBCParam pTimeOut = new SaJDBCParam();
          pTimeOut.setValues(3, "Integer", new Integer(timeoutInSeconds), null);
          pList.addElement(pTimeOut);

          pCookie.setValues(4, "Integer", new Integer(cookie), null);
          pList.addElement(pCookie);

          pCreateTime.setValues(5, "Integer", new Integer((int) creationTimeInUTC), null);
          pList.addElement(pCreateTime);

          if (!m_md.SaExecPreparedSQL(serv, db, vendor, l_sql_updt, pList) || m_md.GetNumErrors() > 0) {

            String aMsg = new StringBuffer("\nSaJDBCState (setData): Error Updating data \nSQL USED: ").append(l_sql_updt).toString();
            SaDebug.log(aMsg);
            m_md.SaRollbackTrans();
            return false;
          }
        }
        else { // no data found --insert it
          // The insert keeps the lookup's parameter list: cookie at 1 and creation time at 2 are
          // already in it, so only parameters 3 to 5 are appended, in placeholder order.
          String l_sql_ins = "";
          if (l_presql != null) {
            l_sql_ins = new StringBuffer(l_presql).append("\n").toString();
          }

          l_sql_ins = new StringBuffer(l_sql_ins).append("INSERT INTO ").append(tableName).append(" ( ").toString();
          l_sql_ins = new StringBuffer(l_sql_ins).append(COOKIE_COL).append(", ").toString();
          l_sql_ins = new StringBuffer(l_sql_ins).append(CREATE_COL).append(", ").toString();
          l_sql_ins = new StringBuffer(l_sql_ins).append(LASTACCESS_COL).append(", ").toString();
          l_sql_ins = new StringBuffer(l_sql_ins).append(TIMEOUT_COL).append(", ").toString();
          l_sql_ins = new StringBuffer(l_sql_ins).append(DATA_COL).append(")").toString();
          l_sql_ins = new StringBuffer(l_sql_ins).append(" VALUES ( ?, ?, ?, ?, ? )").toString();

          // A new row starts with LastAccess set to now, so its timeout counts from the moment of
          // insertion.
          Timestamp aVal = new Timestamp(System.currentTimeMillis());
          SaJDBCParam pAccessTime = new SaJDBCParam();
          pAccessTime.setValues(3, "Timestamp", aVal, null);
          pList.addElement(pAccessTime);

          SaJDBCParam pTimeOut = new SaJDBCParam();
          pTimeOut.setValues(4, "Integer", new Integer(timeoutInSeconds), null);
          pList.addElement(pTimeOut);

          SaJDBCParam pData = new SaJDBCParam();
          if (data != null) {
            pData.setValues(5, "SAASCIIBLOB", data, null);
          }
          else {
            pData.setValues(5, "SAASCIIBLOB", "", null);
          }
          pList.addElement(pData);

          if (!m_md.SaExecPreparedSQL(serv, db, vendor, l_sql_ins, pList) || m_md.GetNumErrors() > 0) {

            String aMsg = new StringBuffer("\nSaJDBCState (setData): Error inserting state server data \nSQL USED: ").append(l_sql_ins).toString();
            SaDebug.log(aMsg);
            m_md.SaRollbackTrans();
            return false;
          }
        }
      }
      else { // affected row count error condition
        String aMsg = new StringBuffer("\nSaJDBCState (setData): Error locating state server data \nSQL USED: ").append(l_sql).toString();
        SaDebug.log(aMsg);
        m_md.SaRollbackTrans();
        return false;
      }
    }
    else { // lookup query error condition
      String aMsg = new StringBuffer("\nSaJDBCState (setData): Error locating state server data \nSQL USED: ").append(l_sql).toString();
      SaDebug.log(aMsg);
      m_md.SaRollbackTrans();
      return false;
    }
    // Reached only after a successful update or insert; both failure branches return before this
    // commit.
    m_md.SaCommitTrans();
    return true;
  }

  /**
   * see interface for desciption
   */
  public void setOrbHost(String hst) {

    m_orbHost = hst;
    // Kept here for the getter and forwarded to the metadata object; the other credential setters
    // do the same in the opposite order, which has no effect on the result.
    m_md.setOrbHost(hst);
  }

  /**
   * see interface for desciption
   */
  public void setPassWord(String pass) {

    m_md.setPassWord(pass);
    m_passWord = pass;
  }

  /**
   * see interface for desciption
   */
  public synchronized void setPurgeInterval(int interval) {

    // Writes the static interval, so the change reaches every instance and the next purgeData
    // call.
    m_purgeInt = interval;
  }

  /**
   * see interface for desciption
   */
  public void setUserName(String user) {

    m_md.setUserName(user);
    m_userName = user;
  }


  /**
   * Updates an existing row in two statements inside the caller's transaction: first LastAccess
   * and TimeOut with bound parameters, then Data alone, with the key values written into the SQL
   * text. It commits on success and rolls back on either failure.
   */
  protected boolean tempOraUpdate(String serv, String db, int vendor, String tableName, int cookie,
                         long creationTimeInUTC, String data, int timeoutInSeconds) {


          String l_sql_updt = new StringBuffer("UPDATE ").append(tableName).toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(" SET ").append(LASTACCESS_COL).append(" = ?,").toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(TIMEOUT_COL).append(" = ?").toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(" WHERE ").append(COOKIE_COL).append(" = ?").toString();
          l_sql_updt = new StringBuffer(l_sql_updt).append(" AND ").append(CREATE_COL).append(" = ?").toString();

          Vector pList = new Vector();
          Timestamp aVal = new Timestamp(System.currentTimeMillis());
          SaJDBCParam pAccessTime = new SaJDBCParam();
          pAccessTime.setValues(1, "Timestamp", aVal, null);
          pList.addElement(pAccessTime);

          SaJDBCParam pTimeOut = new SaJDBCParam();
          pTimeOut.setValues(2, "Integer", new Integer(timeoutInSeconds), null);
          pList.addElement(pTimeOut);

          SaJDBCParam pCookie = new SaJDBCParam();
          pCookie.setValues(3, "Integer", new Integer(cookie), null);
          pList.addElement(pCookie);

          SaJDBCParam pCreateTime = new SaJDBCParam();
          pCreateTime.setValues(4, "Integer", new Integer((int) creationTimeInUTC), null);
          pList.addElement(pCreateTime);

          if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql_updt, pList) && m_md.GetNumErrors() <= 0) {

            //update data
            l_sql_updt = new StringBuffer("UPDATE ").append(tableName).toString();
            l_sql_updt = new StringBuffer(l_sql_updt).append(" SET ").append(DATA_COL).append(" = ?").toString();
            l_sql_updt = new StringBuffer(l_sql_updt).append(" WHERE ").append(COOKIE_COL).append(" = ").append(cookie).toString();
            // Here the creation time goes into the text as the full long value, while the first
            // statement binds it narrowed to int.
            l_sql_updt = new StringBuffer(l_sql_updt).append(" AND ").append(CREATE_COL).append(" = ").append(creationTimeInUTC).toString();
            pList.removeAllElements();
            SaJDBCParam pData = new SaJDBCParam();
            if (data != null) {
              pData.setValues(1, "SAASCIIBLOB", data, null);
            }
            else {
              pData.setValues(1, "SAASCIIBLOB", "", null);
            }
            pList.addElement(pData);

            if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql_updt, pList) && m_md.GetNumErrors() <= 0) {
              m_md.SaCommitTrans();
              return true;

            }
            else {

              String aMsg = new StringBuffer("\nSaJDBCState (setData): Error Updating data \nSQL USED: ").append(l_sql_updt).toString();
              SaDebug.log(aMsg);
              m_md.SaRollbackTrans();
              return false;
            }

          } else {

            String aMsg = new StringBuffer("\nSaJDBCState (setData): Error Updating data \nSQL USED: ").append(l_sql_updt).toString();
            SaDebug.log(aMsg);
            m_md.SaRollbackTrans();
            return false;
          }
  }

  /**
   * Replaces an existing row by deleting it and inserting a new one with the same key, all inside
   * the transaction opened by setData. LastAccess is set to now and the TimeOut and Data given are
   * stored. It commits only after the insert succeeds and rolls back if either statement fails.
   */
  protected boolean tempOraUpdate2(String serv, String db, int vendor, String tableName, int cookie,
                         long creationTimeInUTC, String data, int timeoutInSeconds) {


          //delete data
          String l_sql_del = new StringBuffer("DELETE FROM ").append(tableName).toString();
          l_sql_del = new StringBuffer(l_sql_del).append(" WHERE ").append(COOKIE_COL).append(" = ?").toString();
          l_sql_del = new StringBuffer(l_sql_del).append(" AND ").append(CREATE_COL).append(" = ?").toString();

          Vector pList = new Vector();
          SaJDBCParam pCookie = new SaJDBCParam();
          pCookie.setValues(1, "Integer", new Integer(cookie), null);
          pList.addElement(pCookie);

          SaJDBCParam pCreateTime = new SaJDBCParam();
          pCreateTime.setValues(2, "Integer", new Integer((int) creationTimeInUTC), null);
          pList.addElement(pCreateTime);

          if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql_del, pList) && m_md.GetNumErrors() <= 0) {

            // New parameter objects and a cleared list are used because the insert has five
            // placeholders in its own order: Cookie, CreateTime, LastAccess, TimeOut, Data.
            pList.removeAllElements();
            String l_sql_ins = "";
            l_sql_ins = new StringBuffer("INSERT INTO ").append(tableName).append(" ( ").toString();
            l_sql_ins = new StringBuffer(l_sql_ins).append(COOKIE_COL).append(", ").toString();
            l_sql_ins = new StringBuffer(l_sql_ins).append(CREATE_COL).append(", ").toString();
            l_sql_ins = new StringBuffer(l_sql_ins).append(LASTACCESS_COL).append(", ").toString();
            l_sql_ins = new StringBuffer(l_sql_ins).append(TIMEOUT_COL).append(", ").toString();
            l_sql_ins = new StringBuffer(l_sql_ins).append(DATA_COL).append(")").toString();
            l_sql_ins = new StringBuffer(l_sql_ins).append(" VALUES ( ?, ?, ?, ?, ? )").toString();

            pCookie = new SaJDBCParam();
            pCookie.setValues(1, "Integer", new Integer(cookie), null);
            pList.addElement(pCookie);

            pCreateTime = new SaJDBCParam();
            pCreateTime.setValues(2, "Integer", new Integer((int) creationTimeInUTC), null);
            pList.addElement(pCreateTime);

            Timestamp aVal = new Timestamp(System.currentTimeMillis());
            SaJDBCParam pAccessTime = new SaJDBCParam();
            pAccessTime.setValues(3, "Timestamp", aVal, null);
            pList.addElement(pAccessTime);

            SaJDBCParam pTimeOut = new SaJDBCParam();
            pTimeOut.setValues(4, "Integer", new Integer(timeoutInSeconds), null);
            pList.addElement(pTimeOut);

            SaJDBCParam pData = new SaJDBCParam();
            if (data != null) {
              pData.setValues(5, "SAASCIIBLOB", data, null);
            }
            else {
              pData.setValues(5, "SAASCIIBLOB", "", null);
            }
            pList.addElement(pData);

            if (m_md.SaExecPreparedSQL(serv, db, vendor, l_sql_ins, pList) && m_md.GetNumErrors() <= 0) {
              m_md.SaCommitTrans();
              return true;

            }
            else {

              String aMsg = new StringBuffer("\nSaJDBCState (setData): Error inserting data \nSQL USED: ").append(l_sql_ins).toString();
              SaDebug.log(aMsg);
              m_md.SaRollbackTrans();
              return false;
            }

          } else {

            // A failed delete is logged with the DELETE text and rolled back before any insert is
            // tried, so the old row stays as it was.
            String aMsg = new StringBuffer("\nSaJDBCState (setData): Error Updating data \nSQL USED: ").append(l_sql_del).toString();
            SaDebug.log(aMsg);
            m_md.SaRollbackTrans();
            return false;
          }
    }

}
