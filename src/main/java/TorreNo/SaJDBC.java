/*
 * Connects a JDBC Connection to the request object theReq. It opens connections from request
 * options, runs plain, prepared and marker-annotated callable statements, answers catalog and
 * capability queries, and writes each outcome into theReq as groups of column names, string cells,
 * row and column counts, and errors. A caller hands over the request with setReq and the
 * connection with setConnect before doReq, doMetaReq or doMetaData do any work; each of these
 * returns false when either field is null. Statements that carry # markers are rewritten by
 * parseSpecialDsqlArgs into a ? form and run through a CallableStatement whose OUT parameters are
 * registered from the marker text. SQL failures become appended errors, and a repeated set of
 * checks flags DEAD_CONN when the connection looks lost, while timeouts and isolation come from
 * request options with static defaults shared by all instances.
 */
package TorreNo;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * One instance holds one connection and one request in plain fields that every method reads and
 * writes without locking, so a single instance serves one request at a time.
 */
public class SaJDBC implements SaIMetaDataSource
{
  /**
   * Set by setConnect and cleared by closeConnection; while it is null the request methods return
   * false and transact returns true without doing anything.
   */
  protected Connection	      theConn;
  /**
   * The request that supplies the statement text, options and row maximum, and that receives every
   * column name, cell, count and error produced here; set by setReq.
   */
  protected SaRequest	      theReq;
  /**
   * Login timeout in seconds, used when the loginTimeOut option is missing or out of range;
   * static, so setDefTimeOut changes it for every instance.
   */
  protected static int        defTimeOut = 20;
  /**
   * Callers only apply a query timeout greater than zero, so the default of -1 leaves the driver's
   * own timeout in place.
   */
  protected static int        defQueryTimeOut = -1;
  /**
   * With TRANSACTION_NONE as the default, getConnection leaves the driver's isolation level alone
   * unless the transIsolationLevel option names another level.
   */
  protected static int        defTransIsolation = Connection.TRANSACTION_NONE;
  /**
   * These four names are matched against the upper-cased transIsolationLevel option in
   * getTransIsolation and are returned as text by the SA_TRANS_ISOLATION_DEFAULT query, so
   * changing them changes both the accepted option values and the reported ones.
   */
  public final static String  READ_COMMITTED = new 
                                  String("TRANSACTION_READ_COMMITTED");
  public final static String  READ_UNCOMMITTED = new 
                                  String("TRANSACTION_READ_UNCOMMITTED");
  public final static String  REPEATABLE_READ = new 
                                  String("TRANSACTION_REPEATABLE_READ");
  public final static String  SERIALIZABLE = new 
                                  String("TRANSACTION_SERIALIZABLE");
  
  // Markers for out and cursor parameters in special statements
  public static String		END_OUT_PARAM = new String("ORA_PARAM_OUT");
  /**
   * Alternative end marker for OUT parameters; SaAnyOutParams and the registration loops look for
   * it only when END_OUT_PARAM is not found.
   */
  public static String		SQL_OUT_PARAM = new String("SQL_PARAM_OUT");
  /**
   * Both start markers are "#", so a marker such as #total,ORA_PARAM_OUT,NUMBER# opens at its
   * first "#" and closes at the next one.
   */
  public static String		START_OUT_PARAM = new String("#");
  /**
   * Ends with "#", so for a cursor marker such as #c,ORA_CURSOR_OUT# the end marker also closes
   * the span that parseSpecialDsqlArgs cuts out.
   */
  public static String		END_CURSOR_PARAM = new String("ORA_CURSOR_OUT#");
  public static String		START_CURSOR_PARAM = new String("#");
  /**
   * Passed to registerOutParameter for cursor markers; the value of such a parameter is later read
   * with getObject and cast to ResultSet.
   */
  public static int		ORACLE_CURSOR_TYPE = -10;
  /**
   * Registered for an OUT marker whose type text contains ROWID.
   */
  public static int		ORACLE_ROWID_TYPE = -8;
  /**
   * Driver class that getConnection loads when the request options name no driver.
   */
  public static final String	BRIDGE = new String("sun.jdbc.odbc.JdbcOdbcDriver");


  /**
   * Fallback for metadata function names that doMetaReq does not recognise; returning null makes
   * doMetaReq return false with no error text, and a subclass can override this to supply its own
   * result set.
   */
  public ResultSet MoreMetaDataReq(DatabaseMetaData md, String metaFunc, String[] args)
  {
    return (ResultSet)null;
  }

   /**
    * Returns true when START_CURSOR_PARAM occurs at or before the first END_CURSOR_PARAM. For
    * "xORA_CURSOR_OUT#" the first "#" is the end marker's own, at 15, after the end at 1, so the
    * result is false; "p(#c,ORA_CURSOR_OUT#)" gives true.
    */
   public boolean	SaAnyCursorParams(String statement) 
   {
     int 	spos;
     int	epos;

     // A null statement means no cursor markers, so doReq falls through to plain execution.
     if (statement == null) return false;
     spos = statement.indexOf(START_CURSOR_PARAM);
     epos = statement.indexOf(END_CURSOR_PARAM);
     if (spos < 0 || epos < 0) return false;
     if (epos < spos) return false;
     return true;
   }

   /**
    * Looks for END_OUT_PARAM first and falls back on SQL_OUT_PARAM only when END_OUT_PARAM is
    * absent; any "#" before that end marker counts as the start, whether or not it belongs to the
    * same marker.
    */
   public boolean	SaAnyOutParams(String statement) 
   {
     int 	spos;
     int	epos;

     if (statement == null) return false;
     spos = statement.indexOf(START_OUT_PARAM);
     epos = statement.indexOf(END_OUT_PARAM);
     if (epos < 0)
       epos = statement.indexOf(SQL_OUT_PARAM);
     if (spos < 0 || epos < 0) return false;
     if (epos < spos) return false;
     return true;
   }


   /**
    * Rewrites the request's statement in place, replacing each span from the first "#" through the
    * end of the next END_CURSOR_PARAM with "?", and returns how many spans it replaced. For
    * example, "begin p(#c,ORA_CURSOR_OUT#); end;" becomes "begin p(?); end;" and the result is 1.
    */
   int SaConvertStateRetNumCursors()
   {
     String	newstatement;
     String	statement;
     int	spos = -1;
     int	epos = -1;
     int	eposLen;
     int	count = 0;

     // Without a request or a statement there is nothing to rewrite, so the count is 0.
     if (theReq == null) return 0;
     statement = theReq.SaGetStatement();
     if (statement == null) return 0;

     eposLen = END_CURSOR_PARAM.length();
     for (;;) 
     {
       // Each pass searches the already rewritten text, so replaced spans are never found again
       // and the loop stops once no end marker is left.
       epos = statement.indexOf(END_CURSOR_PARAM);
       if (epos >= 0) 
       {
         spos = statement.indexOf(START_CURSOR_PARAM);
       }
       if (spos < 0 || epos < 0) return count;
       if (epos < spos) return count;
       count++;
       newstatement =  statement.substring(0, spos);
       newstatement = newstatement + "?";
       newstatement = newstatement + 
         statement.substring(epos + eposLen);
       // The statement is written back after every replacement, so theReq already holds the partly
       // rewritten text if a later pass stops early.
       theReq.SaSetStatement(newstatement);
       statement = newstatement;
     }
   }




  /**
   * Builds one group with the columns FUNC_NAME and BOOL_VAL and seven rows, each holding a
   * capability name and "true" or "false". Only the first probe is wrapped in a try; an
   * SQLException from any later probe propagates to the caller, which in doMetaReq turns it into
   * an appended error.
   */
  protected boolean SaGetDataSourceCapabilities(DatabaseMetaData md)
	throws SQLException	
  {
    boolean	bVal;
    int		rCount = 0;

    // Column metadata is appended before any cells, and the row count after them, which is the
    // order the other result builders use as well.
    theReq.SaReqSetGroupCount(1);
    theReq.SaReqAppendColCount(2);
    theReq.SaReqAppendColName("FUNC_NAME");
    theReq.SaReqAppendColName("BOOL_VAL");
    
    
    // bVal starts as true, so a failed supportsStoredProcedures call is recorded as an error and
    // still reported as "true".
    bVal = true;
    theReq.SaReqAppendString("supportsStoredProcedures");
    try {
      bVal = md.supportsStoredProcedures();
    }
    catch (SQLException e) {
      SQLException ex = e;
      if (theReq != null) {
	// Walks the chained SQLExceptions so every linked driver error is recorded, not only the
	// first.
	while (ex != null) {
	  theReq.SaReqAppendError(1, 1, 1,
				  ex.getMessage()+ ":" + ex.getSQLState(),
				  ex.getErrorCode(), 0);
	  System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
	  ex = ex.getNextException();
	}
      }
    }
    if (bVal) 
      theReq.SaReqAppendString("true");
    else
      theReq.SaReqAppendString("false");
    rCount++;

    theReq.SaReqAppendString("supportsTransactions");
    bVal = md.supportsTransactions();
    if (bVal) 
      theReq.SaReqAppendString("true");
    else
      theReq.SaReqAppendString("false");
    rCount++;

    theReq.SaReqAppendString("supportsConvert");
    bVal = md.supportsConvert();
    if (bVal) 
      theReq.SaReqAppendString("true");
    else
      theReq.SaReqAppendString("false");
    rCount++;

    theReq.SaReqAppendString("supportsMultipleResultSets");
    bVal = md.supportsMultipleResultSets();
    if (bVal) 
      theReq.SaReqAppendString("true");
    else
      theReq.SaReqAppendString("false");
    rCount++;

    theReq.SaReqAppendString("supportsSchemasInTableDefinitions");
    bVal = md.supportsSchemasInTableDefinitions();
    if (bVal) 
      theReq.SaReqAppendString("true");
    else
      theReq.SaReqAppendString("false");
    rCount++;

    theReq.SaReqAppendString("supportsSchemasInProcedureCalls");
    bVal = md.supportsSchemasInProcedureCalls();
    if (bVal) 
      theReq.SaReqAppendString("true");
    else
      theReq.SaReqAppendString("false");
    rCount++;

    theReq.SaReqAppendString("supportsOuterJoins");
    bVal = md.supportsOuterJoins();
    if (bVal) 
      theReq.SaReqAppendString("true");
    else
      theReq.SaReqAppendString("false");
    rCount++;

    // rCount ends at 7, one for each capability row appended above.
    theReq.SaReqAppendRowCount(rCount);
    theReq.SaReqSetAffectedRowCount(rCount);
    return true;
  }

  /**
   * Describes the columns that sql would return, without returning rows, by running the statement
   * inside a transaction that is rolled back afterwards. Plain statements run through a Statement,
   * and each ResultSet becomes a 13-column description group via SaProcessResultSetMetaData.
   * Marker statements run through a CallableStatement: each OUT marker yields a one-row
   * description built from its declared type, and each cursor marker's ResultSet is described like
   * a plain result. Returns true on success and false after recording errors.
   */
  protected boolean SaGetResultsetMetaData(DatabaseMetaData md,
					   String sql)
  {
    // Turns autocommit off where transact allows it, so the ROLLBACK_TRANS calls below undo
    // whatever the statement changed; when transact skips transactions, the statement's effects
    // remain.
    transact(SaIDataSource.BEGIN_TRANS);
    boolean	doesMulti = false;
    boolean	moreRes = false;
    boolean	anyOuts;
    boolean	anyCursors;
    int	        ngroups;
    ResultSet	rs;
    try {
      // doesMulti decides whether getMoreResults is polled after the first result; a driver that
      // reports no support gets exactly one result processed.
      doesMulti = md.supportsMultipleResultSets();
      moreRes = false;
      ngroups = 0;
      rs = null;
    }
    catch (SQLException ex)
    {
      theReq.SaReqAppendError(1, 1, 1,
			      ex.getMessage() + ":" + ex.getSQLState(),
			      ex.getErrorCode(), 0);
      return false;
    }

    try {
      anyOuts = SaAnyOutParams(sql);
      anyCursors = SaAnyCursorParams(sql);
      // Statements without any markers take the plain Statement path and never reach the
      // callable-statement code below.
      if (anyOuts == false && anyCursors == false) 
      {
	Statement stmt = theConn.createStatement();
	try {
	try {
	  // Only a positive timeout is applied, so the -1 default or an option of -1 leaves the driver
	  // setting unchanged.
	  int to = getQueryTimeOut();
	  if (to > 0) stmt.setQueryTimeout(to);
	}
	catch (Exception ee) {
	  System.err.println("Exception calling createStatement!!");
	}
	moreRes = stmt.execute(sql);
	// When execute returns false the first result is an update count; a count other than -1 is
	// recorded and moreRes is set true so the loop still runs and asks for further results.
	if (moreRes == false) 
	{
	  int count = stmt.getUpdateCount();
	  if (count != -1)  
	  {
	    theReq.SaReqSetAffectedRowCount(count);
	    moreRes = true;
	  }
	}
	rs = stmt.getResultSet();

        // Each ResultSet found becomes one description group, and the loop ends when the driver
        // reports no result and no update count.
        while (moreRes) 
	{
	  if (rs != null) 
	  {
	    SaProcessResultSetMetaData(rs);
	    rs.close();
	    rs = null;
	    ngroups += 1;
	  }
	  // Polling stops once more than 1000 groups have been read, which bounds the loop against a
	  // driver that keeps reporting results.
	  if (doesMulti == true && ngroups <= 1000) 
	  {
	    moreRes = stmt.getMoreResults();
	    if (moreRes == false) 
	    {
	      int count =  -1;
	      try {
		// A failing getUpdateCount is treated as -1, meaning no further results.
		count = stmt.getUpdateCount();
	      }
	      catch (Exception ee) {
		count = -1;
	      }
	      if (count != -1)  
	      {
		theReq.SaReqSetAffectedRowCount(count);
		moreRes = true;
	      }
	    }
	    else {
	      if (anyCursors == false) 
	        rs = stmt.getResultSet();
	    }
          } else { break; }
        }
	// Rolls back before closing so nothing the statement did outlives the metadata request.
	transact(SaIDataSource.ROLLBACK_TRANS);
	stmt.close();
	return true;
	}
	finally {
	  // Closing an already closed Statement has no effect in JDBC, so this second close only
	  // matters when an exception skipped the one above.
	  try { stmt.close(); } catch (SQLException ce) {}
	}
      }

      // parseSpecialDsqlArgs returns the marker texts in order followed by the rewritten SQL, or
      // null when a "#" has no partner.
      Vector	oraargs = parseSpecialDsqlArgs(sql);

      if (oraargs == null) return false;
      int	numParams = oraargs.size();
      if (numParams <= 0) return false;

      // The last element is the SQL with each marker replaced by "?"; removing it leaves the list
      // index n-1 matching callable parameter n.
      String  newsql = (String)oraargs.elementAt(numParams-1);
      if (newsql == null) return false;
      oraargs.removeElementAt(numParams-1);


      CallableStatement stmt = theConn.prepareCall(newsql);
      try {
	int to = getQueryTimeOut();
	if (to > 0) stmt.setQueryTimeout(to);
      }
      catch (Exception ee) {}
      // A maximum of 0 is raised to 1 because setMaxRows(0) means no limit in JDBC.
      int             maxr = theReq.SaGetMax();
      if (maxr > -1) 
      {
	if (maxr == 0) maxr = 1;
	try {	  
	  stmt.setMaxRows(maxr);
	}
	catch (Exception ee) {}
      }

      // Register the OUT parameters.
      for (int n = 1; n <= (numParams-1); n++) 
      {
	// Parameter n belongs to marker n-1; markers that are neither OUT nor cursor markers get no
	// registration, so they remain plain placeholders.
	String		argstr = (String)oraargs.elementAt(n - 1);
	// startPos is the position of END_OUT_PARAM when present, otherwise that of SQL_OUT_PARAM, or
	// -1 when neither is there.
	int		startPos = 
	  (argstr.indexOf(END_OUT_PARAM) > 0 ) ?
	  argstr.indexOf(END_OUT_PARAM) :  argstr.indexOf(SQL_OUT_PARAM);
	if (startPos >= 0) 
	{
	  String 	remainder = argstr.substring(startPos);
	  String	dType;
	  // The type text runs from the last comma to just before the final character, the closing
	  // "#". Here the comma stays in dType, but matching uses indexOf, so ",NUMBER" still selects
	  // the NUMBER case.
	  int 		index = remainder.lastIndexOf(",");
	  if (index >= 0) 
	  {
	    dType = remainder.substring(index,remainder.length()-1);
	    dType.trim();
	    // Type words map as VARCHAR to VARCHAR, NUMBER to BIGINT, ROWID to ORACLE_ROWID_TYPE and
	    // DATE to DATE; any other text, or a marker with no comma after the end marker, is
	    // registered as VARCHAR.
	    if (dType.indexOf("VARCHAR") !=  -1) 
	    {
	      stmt.registerOutParameter(n, java.sql.Types.VARCHAR);
	    }
	    else if (dType.indexOf("NUMBER") !=  -1) 
	    {
	      stmt.registerOutParameter(n, java.sql.Types.BIGINT);
	    }
	    else if (dType.indexOf("ROWID") !=  -1) 
	    {
	      stmt.registerOutParameter(n, ORACLE_ROWID_TYPE);
	    }
	    else if (dType.indexOf("DATE") !=  -1) 
	    {
	      stmt.registerOutParameter(n, java.sql.Types.DATE);
	    }
	    else 
	    {
	      stmt.registerOutParameter(n, java.sql.Types.VARCHAR);
	    }
	  }
	  else 
	  {
	    stmt.registerOutParameter(n, java.sql.Types.VARCHAR);
	  }
	  
	}
	else if (argstr.indexOf(END_CURSOR_PARAM) !=  -1) 
	{
	  // Cursor markers are registered with ORACLE_CURSOR_TYPE so the driver can hand back a
	  // ResultSet for them after execution.
	  stmt.registerOutParameter(n, ORACLE_CURSOR_TYPE);
	}
      }

      // Running the call is what fills the cursor parameters that the loop below describes.
      stmt.execute();
      int count = stmt.getUpdateCount();
      if (count != -1)  theReq.SaReqSetAffectedRowCount(count);

      // The second pass over the markers builds descriptions from the marker text instead of
      // reading OUT values, so each OUT marker gives the same answer whatever the call returned.
      for (int n = 1; n <= (numParams-1); n++) 
      {
	String		argstr = (String)oraargs.elementAt(n - 1);
	int		startPos = 
	  (argstr.indexOf(END_OUT_PARAM) > 0 ) ?
	  argstr.indexOf(END_OUT_PARAM) :  argstr.indexOf(SQL_OUT_PARAM);
	if (startPos >= 0) 
	{
	  String 	remainder = argstr.substring(startPos);
	  String	dType;
	  int 		index = remainder.lastIndexOf(",");
	  dType = "VARCHAR";
	  if (index >= 0)
	  {
	    dType = remainder.substring(index,remainder.length()-1);
	    dType.trim();
	  }

	  // Each OUT marker opens a new group with the same 13 column names, and the cells below must
	  // follow their order: GROUP_NUM, catalog, schema, table, name, label, type, type name,
	  // precision, display size, scale, nullable and autoinc.
	  SaInitRsetMetaDataColumns();

	  // The group number shown in the rows is the request's current group count plus one, the same
	  // rule SaProcessResultSetMetaData uses.
	  int curGroup = theReq.SaReqGetGroupCount() + 1;
	  String curGroupStr = String.valueOf(curGroup);
	  theReq.SaReqAppendString(curGroupStr);
	  // Catalog, schema and table are unknown for an OUT parameter and are sent as empty strings.
	  theReq.SaReqAppendString("");
	  theReq.SaReqAppendString("");
	  theReq.SaReqAppendString("");

	  // The column name is the text between the opening "#" and the first comma, prefixed with
	  // ":", so "#total,ORA_PARAM_OUT,NUMBER#" gives ":total"; with no comma the name is
	  // "outparam" plus n, without the colon.
	  int tInt = argstr.indexOf(',');
	  String tStr = ":";
	  if (tInt !=  -1) 
	  {
	    tStr = tStr+ argstr.substring(1, tInt);
	  }
	  else 
	  {
	    tStr = "outparam" + n;
	  }
	  theReq.SaReqAppendString(tStr);

	  // The label repeats the name, and the numeric type code cell is left empty.
	  theReq.SaReqAppendString(tStr);
	  theReq.SaReqAppendString("");

	  // The type name uses the same matching order as the registration above, so the description
	  // agrees with how the parameter was registered.
	  if (dType.indexOf("VARCHAR") !=  -1) 
	  {
	    theReq.SaReqAppendString("VARCHAR");
	  }
	  else if (dType.indexOf("NUMBER") !=  -1) 
	  {
	    theReq.SaReqAppendString("NUMBER");
	  }
	  else if (dType.indexOf("ROWID") !=  -1) 
	  {
	    theReq.SaReqAppendString("ROWID");
	  }
	  else if (dType.indexOf("DATE") !=  -1) 
	  {
	    theReq.SaReqAppendString("DATE");
	  }
	  else 
	  {
	    theReq.SaReqAppendString("VARCHAR");
	  }
	  theReq.SaReqAppendString("");

	  // The display sizes are fixed per type: 2000 for VARCHAR and unknown types, 20 for NUMBER
	  // and ROWID, and 10 for DATE.
	  if (dType.indexOf("VARCHAR") !=  -1) 
	  {
	    theReq.SaReqAppendString("2000");
	  }
	  else if (dType.indexOf("NUMBER") !=  -1) 
	  {
	    theReq.SaReqAppendString("20");
	  }
	  else if (dType.indexOf("ROWID") !=  -1) 
	  {
	    theReq.SaReqAppendString("20");
	  }
	  else if (dType.indexOf("DATE") !=  -1) 
	  {
	    theReq.SaReqAppendString("10");
	  }
	  else 
	  {
	    theReq.SaReqAppendString("2000");
	  }
	  // Scale is left empty, nullability is always "UNKNOWN" and autoinc always "false", since
	  // none of these can be learned from the marker text.
	  theReq.SaReqAppendString("");
	  tStr = "UNKNOWN";
	  theReq.SaReqAppendString(tStr);

	  theReq.SaReqAppendString("false");
	  // Each OUT marker contributes exactly one row.
	  theReq.SaReqAppendRowCount(1);
	  theReq.SaReqSetAffectedRowCount(1);
	  // The local ngroups counter overwrites the request's group count, so each marker that
	  // produces a description raises the count by one.
	  ngroups += 1;
	  theReq.SaReqSetGroupCount(ngroups);
	}
	else if (argstr.indexOf(END_CURSOR_PARAM) !=  -1) 
	{
	  // The driver returns the cursor parameter as an object that is cast to ResultSet and then
	  // described column by column like a plain result.
	  rs = (ResultSet) stmt.getObject(n);
	  if (rs != null) 
	  {
	    SaProcessResultSetMetaData(rs);
	    rs.close();
	    rs = null;
	    ngroups += 1;
	    theReq.SaReqSetGroupCount(ngroups);
	  }
	}
      }
      // Same rollback as the plain path, so the procedure's side effects are undone before success
      // is reported.
      transact(SaIDataSource.ROLLBACK_TRANS);
      stmt.close();
      return true;
    }
    catch (SQLException e) {
      // Every chained SQLException is recorded. The request is flagged DEAD_CONN when isConnDead
      // matches the comma-separated deadCodes, deadStates or deadMsgs options, when the error code
      // is 0 and the SQL state is null, when the message contains CONNECTION DEAD in any case, or
      // when the state contains 08S01.
      SQLException ex = e;
      if (theReq != null) {
        String[] errMsgs = null;
        int[] errCodes = null;
        String[] errStates =  null;
        boolean dead = false;
        Hashtable opts = theReq.SaReqGetOptionList();
	if (opts != null)
	{
	  // Option values are used only when they are Strings; any other object leaves that list null,
	  // and isConnDead then skips it.
	  Object ob = opts.get("deadCodes");
	  if (ob instanceof String) 
	  {
	    String val = (String)ob;
	    errCodes = SaLib.SaDelimtedStringToInts(val, ",");
	  }
	  ob = opts.get("deadStates");
	  if (ob instanceof String) 
	  {
	    String val = (String)ob;
            errStates = SaLib.SaDelimtedStringToStrings(val, ",");
	  }
	  ob = opts.get("deadMsgs");
	  if (ob instanceof String) 
	  {
	    String val = (String)ob;
            errMsgs = SaLib.SaDelimtedStringToStrings(val, ",");
	  }
	}
	while (ex != null) 
	{
  	  dead = isConnDead(ex,  errMsgs, errStates, errCodes);
	  if (dead) theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	  theReq.SaReqAppendError(1, 1, 1,
				  ex.getMessage() + ":" + ex.getSQLState(),
				  ex.getErrorCode(), 0);
	  System.err.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
	  if (ex.getErrorCode() == 0 && ex.getSQLState() == null) 
	  {
	    theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	  }
	  String str = ex.getMessage();
	  String ustr = str.toUpperCase();
	  int pos = ustr.indexOf("CONNECTION DEAD");
	  if (pos >= 0) 
	  {
	    theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	  }
	  str = ex.getSQLState();
	  if  (str != null)
	  {
	    ustr = str.toUpperCase();
	    pos = ustr.indexOf("08S01");
	    if (pos >= 0) 
	    {
	      theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	    }
	  }
	  ex = ex.getNextException();
	}
      }
      // A connection that reports itself closed, or that cannot answer isClosed, also marks the
      // request DEAD_CONN.
      try {
        if (theConn.isClosed()) 
        {
          theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
        }
      }
      catch (Exception ee) {
	theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
      }
      // Rolls back even after a failure so autocommit is restored for the next request on this
      // connection.
      transact(SaIDataSource.ROLLBACK_TRANS);
      return false;
    }
    catch (Exception e) {
	// Non-SQL exceptions are recorded with code 100 and no driver code, which sets them apart from
	// driver errors recorded with code 1.
	if (theReq != null) {
	    theReq.SaReqAppendError(100, 1, 1,
				    e.getMessage(),
				    0, 0);
	}
	transact(SaIDataSource.ROLLBACK_TRANS);

	return false;
    }
    
  }

  /**
   * Appends the 13 column names of a column-description group; the cell order in
   * SaProcessResultSetMetaData and in the OUT-parameter description must match this order exactly.
   */
  protected void SaInitRsetMetaDataColumns()
  {
      theReq.SaReqAppendColCount(13);
      theReq.SaReqAppendColName("GROUP_NUM");
      theReq.SaReqAppendColName("CATALOG_NAME");
      theReq.SaReqAppendColName("SCHEMA_NAME");
      theReq.SaReqAppendColName("TABLE_NAME");
      theReq.SaReqAppendColName("COL_NAME");
      theReq.SaReqAppendColName("COL_LABEL");
      theReq.SaReqAppendColName("DATATYPE");
      theReq.SaReqAppendColName("DATATYPE_NAME");
      theReq.SaReqAppendColName("PRECISION");
      theReq.SaReqAppendColName("DISPLAY_SIZE");
      theReq.SaReqAppendColName("SCALE");
      theReq.SaReqAppendColName("NULLABLE");
      theReq.SaReqAppendColName("AUTOINC");
  }

  /**
   * Turns an empty string at index i into null, leaving null, non-empty and out-of-range entries
   * alone. In JDBC metadata calls null drops that criterion while "" matches only objects without
   * a catalog or schema, so {"CAT","","T%"} with i=1 becomes {"CAT",null,"T%"}.
   */
  public static void SaMakeEmptyNull(String[] strs, int i)
  {
    int	   len;
    if (strs == null) return;
    len = strs.length;
    if (i >= len) return;
    if (strs[i] == null) return;
    if (strs[i].length() < 1)
    {
      strs[i] = null;
    }
  }


  /**
   * Copies a ResultSet into the request: column labels first, then every cell as a string, row by
   * row. It stops at theReq's maximum when that is not negative, then records the row and column
   * counts. For max 2 and five rows, two rows of cells are appended and both row counts are 2.
   */
  protected boolean SaProcessResultSet(ResultSet rs)
    throws SQLException
  {
    int numRows = 0;

    if ((rs == null) || (theReq == null)) 
    {
      return false;
    }

    // A maximum of -1 or below means no limit; a maximum of 0 makes the loop condition false, so
    // no rows are appended.
    int max = theReq.SaGetMax();
    ResultSetMetaData	rsmd = rs.getMetaData();
    int numCols = rsmd.getColumnCount();
    int i;
    for (i=1;i<=numCols;i++) 
    {
      // Labels are used instead of names, so a column alias in the query becomes the column name
      // in the request.
      String colname = rsmd.getColumnLabel(i);
      theReq.SaReqAppendColName(colname);
    }
    while ((rs.next()) && (max <= -1 || numRows < max)) 
    {
      numRows++;
      for (i = 1; i <= numCols; i++) 
      {
	// getString returns null for SQL NULL, and that null is passed on to the request as is.
	theReq.SaReqAppendString(rs.getString(i));
      }
    }

    // Counts are appended after the cells, so the receiving side learns the grid size only at the
    // end of the group.
    theReq.SaReqSetAffectedRowCount(numRows);
    theReq.SaReqAppendRowCount(numRows);
    theReq.SaReqAppendColCount(numCols);

    return true;
  }

  /**
   * Writes one row per result column with 13 description cells, reading each property in its own
   * try so that an unsupported call gives a default instead of ending the group. The defaults are
   * "" for text, 0 for numbers, "Col" plus the index for the name, "UNKNOWN" for nullability and
   * "false" for autoinc. Returns false only when the metadata object or its column count cannot be
   * read.
   */
  protected boolean SaProcessResultSetMetaData(ResultSet rs)
  {
    if ((rs == null) || (theReq == null)) 
    {
      return false;
    }

    ResultSetMetaData	rsmd = null;
    try {
      rsmd = rs.getMetaData();
    }
    catch (SQLException ex)
    {
      theReq.SaReqAppendError(1, 1, 1,
			      ex.getMessage() + ":" + ex.getSQLState(),
			      ex.getErrorCode(), 0);
      return false;
    }

    SaInitRsetMetaDataColumns();

    // The group number is fixed before any rows are appended and is written into every row, then
    // stored as the new group count at the end.
    int curGroup = theReq.SaReqGetGroupCount() + 1;
    String curGroupStr = String.valueOf(curGroup);
    int i;
    int tInt;
    String tStr;
    boolean bVal;

    int numCbsRows = 0;
    try {
      numCbsRows = rsmd.getColumnCount();
    }
    catch (SQLException ex)
    {
      theReq.SaReqAppendError(1, 1, 1,
			      ex.getMessage() + ":" + ex.getSQLState(),
			      ex.getErrorCode(), 0);
      return false;
    }
    for (i = 1; i <= numCbsRows; i++) 
    {
      theReq.SaReqAppendString(curGroupStr);
      tStr = "";
      try {
        tStr = rsmd.getCatalogName(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      theReq.SaReqAppendString(tStr);
      tStr = "";
      try {
        tStr = rsmd.getSchemaName(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      theReq.SaReqAppendString(tStr);
      tStr = "";
      try {
        tStr = rsmd.getTableName(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      theReq.SaReqAppendString(tStr);

      // If getColumnName fails, the third column, for example, is named "Col3" so the row still
      // has a usable name.
      tStr = "Col" + i;
      try {
        tStr = rsmd.getColumnName(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      theReq.SaReqAppendString(tStr);

      tStr = "";
      try {
        tStr = rsmd.getColumnLabel(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      theReq.SaReqAppendString(tStr);

      tInt = 0;
      try {
        tInt = rsmd.getColumnType(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      // The JDBC type code is sent as a decimal string, so a VARCHAR column gives "12".
      tStr = String.valueOf(tInt);
      theReq.SaReqAppendString(tStr);
      tStr = "";
      try {
        tStr = rsmd.getColumnTypeName(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      theReq.SaReqAppendString(tStr);

      tInt = 0;
      try {
        tInt = rsmd.getPrecision(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      tStr = String.valueOf(tInt);
      theReq.SaReqAppendString(tStr);

      tInt = 0;
      try {
        tInt = rsmd.getColumnDisplaySize(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      tStr = String.valueOf(tInt);
      theReq.SaReqAppendString(tStr);

      tInt = 0;
      try {
	tInt = rsmd.getScale(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      tStr = String.valueOf(tInt);
      theReq.SaReqAppendString(tStr);

      tInt = 0;
      try {
        tInt = rsmd.isNullable(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      // Only the two definite JDBC answers are spelled out; columnNullableUnknown and a failed
      // call both give "UNKNOWN".
      if (tInt == ResultSetMetaData.columnNullable) tStr = "NULLABLE";
      else if (tInt == ResultSetMetaData.columnNoNulls) tStr = "NOT NULLABLE";
      else tStr = "UNKNOWN";
      theReq.SaReqAppendString(tStr);
      bVal = false;
      try {
	bVal = rsmd.isAutoIncrement(i);
      }
      catch (SQLException ex) {
      }
      catch (Exception ex) {
      }
      if (bVal)
        theReq.SaReqAppendString("true");
      else
        theReq.SaReqAppendString("false");
    }
    // The row count is the column count of the described result set, since each column becomes one
    // row.
    theReq.SaReqSetAffectedRowCount(numCbsRows);
    theReq.SaReqAppendRowCount(numCbsRows);
    theReq.SaReqSetGroupCount(curGroup);

    return true;
  }


  /**
   * Closes theConn whatever conn is passed, records any failure, then clears theConn and returns
   * true even when the close failed.
   */
  public boolean closeConnection(Object conn)
  {
    if (theConn != null) {
	  try {
	      theConn.close();
	  }
	  catch (SQLException e) {
	      SQLException ex = e;
	      if (theReq != null) {
		  while (ex != null) {
		      theReq.SaReqAppendError(1, 1, 1,
					      ex.getMessage()+ ":" + ex.getSQLState(),
					      ex.getErrorCode(), 0);
		      System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
		      ex = ex.getNextException();
		  }
	      }
	  }
	  catch (Exception e) {
	      SaDebug.log("Exception: " + e);
	      PrintStream s = SaDebug.getStream();
	      if (s != null) {
		  e.printStackTrace(s);		  
	      }
	      if (theReq != null) {
		  theReq.SaReqAppendError(100, 1, 1,
					  e.getMessage(),
					  0, 0);
	      }
	  }
    }
    // theConn is cleared even after a failed close, so later requests on this instance return
    // false until setConnect is called again.
    theConn = null;
    return true;
  }


  /**
   * Handles the metadata request kinds that SaRequest.SaGetMetaKind finds in the statement text.
   * The arguments parsed from the statement are passed as table, catalog and schema in the order
   * arg0, arg1, arg2, with arg3 as the column pattern, to getPrimaryKeys, getIndexInfo and
   * getColumns. Kind 5 switches the DriverManager log stream on or off. Any other kind returns
   * false, and a result set, when present, is copied as one group.
   */
  public boolean doMetaData(int kind)
  {
      if (theReq == null) return false;
      if (theConn == null) return false;
      try {
	  ResultSet res = null;
	  DatabaseMetaData md = theConn.getMetaData();

	  String[] args = null;
	  if (md == null) return false;
          args = SaRequest.SaGetMetaArgs(theReq.SaGetStatement());
	  String arg0 = null;
	  String arg1 = null;
	  String arg2 = null;
	  String arg3 = null;
	  String arg4 = null;
          // Missing arguments stay null, which JDBC metadata calls treat as not narrowing the
          // search.
          if (args != null) 
	  {
	    if (args.length > 0) arg0 = args[0];
	    if (args.length > 1) arg1 = args[1];
	    if (args.length > 2) arg2 = args[2];
	    if (args.length > 3) arg3 = args[3];
	  }

	  switch(kind)
	  {
	      case 1:
		  res = md.getPrimaryKeys(arg1, arg2, arg0);
		  break;
	      case 2:
		  // Index info is requested with unique false and approximate false, meaning all indexes
		  // and exact statistics.
		  res = md.getIndexInfo(arg1, arg2, arg0, false, false);
		  break;
	      case 3:
		  res = md.getColumns(arg1, arg2, arg0, arg3);
		  break;
	      case 5:
	      {
		// The word OFF, in any case, clears the DriverManager log stream; any other argument is
		// taken as a log file path.
		if (arg0.equalsIgnoreCase("OFF"))
		{
		    DriverManager.setLogStream(null);
		    break;
		}
		PrintStream logfile = (PrintStream)null;
		try {
		    /* the log file stays inside the working folder */
		    Path dir = Paths.get("").toAbsolutePath();
		    // The path is resolved against the working folder and normalized, so "../x.log" from
		    // /work becomes /x.log, fails the prefix test and ends in the IOException branch
		    // without a file being opened.
		    if (!dir.resolve(arg0).normalize().startsWith(dir))
			throw new IOException(arg0);
		    logfile = new PrintStream(new BufferedOutputStream(
					      new FileOutputStream(arg0)));
		    if (logfile != null)
		    {
			// DriverManager's log stream is global to the JVM, so this affects every driver and
			// connection, not only theConn.
			DriverManager.setLogStream(logfile);
		    }
		    else
		    {
			System.err.println("Print Stream is null!!");
		    }
		}
		catch (IOException ee) {
		    System.err.println("IO Exception!!");
		}
		break;
	      }
	      default:
		return false;
	  }
	  // Kind 5 leaves res null, so it returns false here even when the log stream was changed.
	  if (res == null) return false;

	  int ngroups = 0;

	  SaProcessResultSet(res);

	  res.close();
	  res = null;
	  ngroups += 1;
	  // Metadata results always form a single group, so the group count is set to 1.
	  theReq.SaReqSetGroupCount(ngroups);
	  return true;
      }
      catch (SQLException e) {
	  // This handler flags DEAD_CONN with the same checks as the others but appends no error text
	  // to the request; driver messages only go to standard output.
	  SQLException ex = e;
	  if (theReq != null) {
	    String[] errMsgs = null;
	    int[] errCodes = null;
	    String[] errStates =  null;
	    boolean dead = false;
	    Hashtable opts = theReq.SaReqGetOptionList();
	    if (opts != null)
	    {
	      Object ob = opts.get("deadCodes");
	      if (ob instanceof String) 
	      {
		String val = (String)ob;
		errCodes = SaLib.SaDelimtedStringToInts(val, ",");
	      }
	      ob = opts.get("deadStates");
	      if (ob instanceof String) 
	      {
		String val = (String)ob;
		errStates = SaLib.SaDelimtedStringToStrings(val, ",");
	      }
	      ob = opts.get("deadMsgs");
	      if (ob instanceof String) 
	      {
		String val = (String)ob;
		errMsgs = SaLib.SaDelimtedStringToStrings(val, ",");
	      }
	    }
	    while (ex != null) 
	    {
  	      dead = isConnDead(ex,  errMsgs, errStates, errCodes);
	      if (dead) theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	      System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
	      if (ex.getErrorCode() == 0 && ex.getSQLState() == null) 
	      {
		theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	      }
	      String str = ex.getMessage();
	      String ustr = str.toUpperCase();
	      int pos = ustr.indexOf("CONNECTION DEAD");
	      if (pos >= 0) 
	      {
		theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	      }
	      str = ex.getSQLState();
	      if  (str != null)
	      {
		ustr = str.toUpperCase();
		pos = ustr.indexOf("08S01");
		if (pos >= 0) 
	        {
		  theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	        }
	      }
	      ex = ex.getNextException();
	    }
	  }
	  try {
	    if (theConn.isClosed()) 
	    {
	      theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	    }
	  }
	  catch (Exception ee) {
	    theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	  }
	  return false;
      }
      catch (Exception e) {
	  // Non-SQL exceptions end the call with false and nothing recorded in the request.
	  return false;
      }
  }


   /**
    * Answers a named metadata query by comparing metaFunc with the SaIMetaDataSource constants.
    * Single-value queries write one group with one row and one column and return at once. Catalog
    * queries assign res and fall through to the shared copy at the end. Names that match nothing
    * go to MoreMetaDataReq. Branches that need arguments check the count first and append "Wrong
    * number of args" when too few are given.
    */
   public boolean doMetaReq(String metaFunc, String[] args)
  {
      String	tStr;
      int	i;
      int	alen = 0;
      boolean	bVal;
      int	mVer;

      if (theReq == null)
      {
	SaDebug.log("SaJDBC: doMetaReq->theReq is null....");
	return false;
      }
      if (theConn == null) 
      {
	SaDebug.log("SaJDBC: doMetaReq->theConn is null....");
	return false;
      }
      if (metaFunc == null) 
      {
	SaDebug.log("SaJDBC: doMetaReq->metFunc is null....");
	return false;
      }
      // alen stays 0 for a null args array, so every branch that needs arguments rejects the call
      // before indexing into it.
      if (args != null) alen = args.length;

      try {
	  ResultSet res = null;
	  DatabaseMetaData md = theConn.getMetaData();

	  if (md == null) 
	  {
	    // A driver without metadata gets an error and error code -300 before any function name is
	    // looked at.
	    theReq.SaReqAppendError(100, 1, 1, "MetaData is not supported", 0, 0);
	    theReq.SaReqSetErrorCode(-300);
	    System.err.println("MetaData is not supported....");
	    return false;
 	  }
	  // Reports a connected status without touching the connection, since reaching this point
	  // already required a non-null theConn.
	  if (metaFunc.equals(SaIMetaDataSource.SA_CONNECT))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    theReq.SaReqAppendColName("CONNECT_STATUS");
	    theReq.SaReqAppendString("true");
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DISCONNECT))
	  {
	    SaConnection  saConn;

	    // Looks up the managed connection matching the request's vendor, server, database, user,
	    // password and implementation class, and hands it back to SaConnManager; theConn itself is
	    // not closed here.
	    saConn = SaConnManager.getConnection(theReq, theReq.SaGetVendor(),
		  theReq.SaGetServ(),
		  theReq.SaGetDb(),
		  theReq.SaGetUser(),
		  theReq.SaGetPass(), theReq.SaGetImpClass());
	    if (saConn != null)
	    {
	      SaConnManager.returnConn(saConn, theReq.SaGetVendor());
	    }
	    else
	    {
	      theReq.SaReqAppendError(100, 1, 1, "Unable to lookup connection!!", 0, 0);
	      return false;
	    }

	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    theReq.SaReqAppendColName("CONNECT_STATUS");
	    theReq.SaReqAppendString("false");
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_SETCATALOG))
	  {
	    if (alen < 1) 
	    {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    // Only sets the catalog; no result group is written, so the caller receives true with an
	    // empty result.
	    theConn.setCatalog(args[0]);
	    return true;
 	  }
	  // Every earlier branch returns, so starting a new if chain here never lets two branches run
	  // for one call.
	  if (metaFunc.equals(SaIMetaDataSource.SQL_TABLES))
	  {
	    if (alen < 3) 
	    {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    String[] strs = (String[])null;
	    // Arguments after the third become the table-type filter; with exactly three the filter is
	    // null, meaning all types. For {"","S","T%","TABLE","VIEW"} the types are
	    // {"TABLE","VIEW"}.
	    if (alen > 3) 
	    {
	      strs = new String[alen-3];
	      for (i = 3; i < alen; i++) strs[i-3] = args[i];
	    }
	    // Only the schema and table patterns are turned from "" into null; an empty catalog stays
	    // "", meaning tables without a catalog.
	    SaMakeEmptyNull(args,1);
	    SaMakeEmptyNull(args,2);
	    res = md.getTables(args[0], args[1], args[2], strs);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_TABLE_PRIVILEGES))
	  {
	    if (alen < 3) 
	    {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    // Arguments are passed exactly as given, so an empty schema here means no schema rather
	    // than any schema.
	    res = md.getTablePrivileges(args[0], args[1], args[2]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.TABLE_TYPES))
	  {
	    res = md.getTableTypes();
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_CATALOGTERM))
	  {
	    // Single-value answers like this one append no column name, unlike the connect and
	    // transact answers, which name their column.
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    String cterm = md.getCatalogTerm();
	    theReq.SaReqAppendString(cterm);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_CATALOGSEPARATOR))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    String csep = md.getCatalogSeparator();
	    theReq.SaReqAppendString(csep);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_CATALOGS))
	  {
	    res = md.getCatalogs();
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_SCHEMATERM))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    String cterm = md.getSchemaTerm();
	    theReq.SaReqAppendString(cterm);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_SCHEMAS))
	  {
	    res = md.getSchemas();
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_TYPE_INFO))
	  {
	    res = md.getTypeInfo();
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_PROCTERM))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    String pterm = md.getProcedureTerm();
	    theReq.SaReqAppendString(pterm);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_PROCEDURES))
	  {
	    if (alen < 3) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    SaMakeEmptyNull(args,1);
	    SaMakeEmptyNull(args,2);
	    res = md.getProcedures(args[0], args[1], args[2]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_PRIMARY_KEYS))
	  {
	    if (alen < 3) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    SaMakeEmptyNull(args,1);
	    // Only the schema is turned from "" into null; the table name is required by JDBC and is
	    // passed as given.
	    res = md.getPrimaryKeys(args[0], args[1], args[2]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_EXPORTED_KEYS))
	  {
	    if (alen < 3) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    SaMakeEmptyNull(args,1);
	    res = md.getExportedKeys(args[0], args[1], args[2]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_IMPORTED_KEYS))
	  {
	    if (alen < 3) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    SaMakeEmptyNull(args,1);
	    res = md.getImportedKeys(args[0], args[1], args[2]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_CROSSREF))
	  {
	    // The cross-reference call needs parent and foreign catalog, schema and table; only the
	    // parent schema is normalized, and the foreign-side arguments are passed unchanged.
	    if (alen < 6) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    SaMakeEmptyNull(args,1);
	    res = md.getCrossReference(args[0], args[1], args[2], args[3], args[4], args[5]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_BEST_ROWID))
	  {
	    if (alen < 5) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    SaMakeEmptyNull(args,1);
	    // A non-numeric scope makes Integer.valueOf throw NumberFormatException, which the generic
	    // handler below records as error 100; Boolean.valueOf gives false for anything but "true"
	    // in any case.
	    int scope = java.lang.Integer.valueOf(args[3]).intValue();
	    boolean nullable = java.lang.Boolean.valueOf(args[4]).booleanValue();
	    res = md.getBestRowIdentifier(args[0], args[1], args[2], scope, nullable);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_INDEX_INFO))
	  {
	    if (alen < 3) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    SaMakeEmptyNull(args,1);
	    // unique false and approximate false ask for every index with exact statistics.
	    res = md.getIndexInfo(args[0], args[1], args[2], false, false);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_COLUMNS))
	  {
	    if (alen < 4) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
              SaDebug.log("SaJDBC:doMetaReq->getColumns......Wrong number of args");
	      return false;
	    }
	    // Catalog, schema and column pattern are normalized while the table pattern args[2] is
	    // passed as given.
	    SaMakeEmptyNull(args,0);  // catalog name can be null
	    SaMakeEmptyNull(args,1);
	    SaMakeEmptyNull(args,3);
            SaDebug.log("SaJDBC:getColumns(" + args[0] + ", " + args[1] + ", " + args[2] + ", " + args[3] + ")");
	    res = md.getColumns(args[0], args[1], args[2], args[3]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_COLUMN_PRIVILEGES))
	  {
	    if (alen < 4) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    // No normalization here, so "" arguments reach the driver unchanged.
	    res = md.getColumnPrivileges(args[0], args[1], args[2], args[3]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_PROC_COLUMNS))
	  {
	    if (alen < 4) 
	    {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    SaMakeEmptyNull(args,1);
	    SaMakeEmptyNull(args,3);
	    res = md.getProcedureColumns(args[0], args[1], args[2], args[3]);
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_WILL_TRANSACT))
	  {
	    // The answer reflects both the request options and the driver's supportsTransactions, as
	    // combined in willTransAct.
	    boolean does = willTransAct();
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    theReq.SaReqAppendColName("TRANSACT");
	    if (does)
	      theReq.SaReqAppendString("true");
	    else
	      theReq.SaReqAppendString("false");
            return true;
 	  } 
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DBPRODUCTNAME))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    String tStr2 = md.getDatabaseProductName();
	    theReq.SaReqAppendString(tStr2);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DBPRODUCTVERSION))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    String tStr2 = md.getDatabaseProductVersion();
	    theReq.SaReqAppendString(tStr2);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_TRANS_ISOLATION_DEFAULT))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    // Any level not matched below, including an unknown driver value, is reported as
	    // TRANSACTION_NONE.
	    int level = md.getDefaultTransactionIsolation();
	    String lStr = "TRANSACTION_NONE";
            if (level == Connection.TRANSACTION_READ_COMMITTED)
	      lStr = SaJDBC.READ_COMMITTED;
            else if (level == Connection.TRANSACTION_READ_UNCOMMITTED)
	      lStr = SaJDBC.READ_UNCOMMITTED;
            else if (level == Connection.TRANSACTION_REPEATABLE_READ)
	      lStr = SaJDBC.REPEATABLE_READ;
            else if (level == Connection.TRANSACTION_SERIALIZABLE)
	      lStr = SaJDBC.SERIALIZABLE;
            else if (level == Connection.TRANSACTION_NONE)
	      lStr = "TRANSACTION_NONE";
	    theReq.SaReqAppendString(lStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DRIVERNAME))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getDriverName();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DRIVER_VERSION))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getDriverVersion();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DRIVER_MAJORVERSION))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    mVer = md.getDriverMajorVersion();
	    tStr = String.valueOf(mVer);
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DRIVER_MINORVERSION))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    mVer = md.getDriverMinorVersion();
	    tStr = String.valueOf(mVer);
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DBPRODUCTNAME))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getDatabaseProductName();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_DBPRODUCTVERSION))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getDatabaseProductVersion();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_IDENTIFIER_QUOTE))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getIdentifierQuoteString();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_MAX_CONNECTIONS))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    mVer = md.getMaxConnections();
	    tStr = String.valueOf(mVer);
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_MAX_PROCNAMELEN))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    mVer = md.getMaxProcedureNameLength();
	    tStr = String.valueOf(mVer);
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_NUMERIC_FUNCTIONS))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getNumericFunctions();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_STRING_FUNCTIONS))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getStringFunctions();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_SYS_FUNCTIONS))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getSystemFunctions();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_TIMEDATE_FUNCTIONS))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getTimeDateFunctions();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_GETURL))
	  {
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    tStr = md.getURL();
	    theReq.SaReqAppendString(tStr);
            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_GET_DSRC_CAPABILITIES))
	  {
            // Exceptions from the capability probes after the first one reach the SQLException
            // handler below.
            return (SaGetDataSourceCapabilities(md));
 	  }
          else if (metaFunc.equals(SaIMetaDataSource.SA_RSETMETADATA))
	  {
	    if (alen < 1) {
	      theReq.SaReqAppendError(100, 1, 1, "Wrong number of args", 0, 0);
	      return false;
	    }
	    // args[0] is the SQL whose result columns are described; it is executed and then rolled
	    // back where transactions are allowed.
	    return(SaGetResultsetMetaData(md, args[0]));
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_PROC_COLUMNTYPES))
	  {
	    // Fixed tables pair a constant's name with its numeric value as text; the declared row
	    // count must be kept equal to the number of pairs appended below, here 6.
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(2);
	    theReq.SaReqAppendRowCount(6);
	    theReq.SaReqSetAffectedRowCount(6);

	    theReq.SaReqAppendString("procedureColumnUnknown");
	    i = DatabaseMetaData.procedureColumnUnknown;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("procedureColumnIn");
	    i = DatabaseMetaData.procedureColumnIn;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("procedureColumnInOut");
	    i = DatabaseMetaData.procedureColumnInOut;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("procedureColumnOut");
	    i = DatabaseMetaData.procedureColumnOut;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("procedureColumnReturn");
	    i = DatabaseMetaData.procedureColumnReturn;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("procedureColumnResult");
	    i = DatabaseMetaData.procedureColumnResult;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_PROC_COLNULLABLETYPES))
	  {
	    // Three pairs follow, matching the declared row count of 3.
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(2);
	    theReq.SaReqAppendRowCount(3);
	    theReq.SaReqSetAffectedRowCount(3);

	    theReq.SaReqAppendString("procedureNoNulls");
	    i = DatabaseMetaData.procedureNoNulls;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("procedureNullable");
	    i = DatabaseMetaData.procedureNullable;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("procedureNullableUnknown");
	    i = DatabaseMetaData.procedureNullableUnknown;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_GET_JDBCTYPES))
	  {
	    // Eighteen name and value pairs follow; adding or removing a type requires changing both
	    // counts above.
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(2);
	    theReq.SaReqAppendRowCount(18);
	    theReq.SaReqSetAffectedRowCount(18);

	    theReq.SaReqAppendString("CHAR");
	    i = Types.CHAR;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("VARCHAR");
	    i = Types.VARCHAR;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("LONGVARCHAR");
	    i = Types.LONGVARCHAR;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("NUMERIC");
	    i = Types.NUMERIC;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("DECIMAL");
	    i = Types.DECIMAL;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("BIT");
	    i = Types.BIT;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("TINYINT");
	    i = Types.TINYINT;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("SMALLINT");
	    i = Types.SMALLINT;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("INTEGER");
	    i = Types.INTEGER;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("BIGINT");
	    i = Types.BIGINT;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("REAL");
	    i = Types.REAL;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("FLOAT");
	    i = Types.FLOAT;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("DOUBLE");
	    i = Types.DOUBLE;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("BINARY");
	    i = Types.BINARY;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("VARBINARY");
	    i = Types.VARBINARY;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("DATE");
	    i = Types.DATE;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("TIME");
	    i = Types.TIME;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

	    theReq.SaReqAppendString("TIMESTAMP");
	    i = Types.TIMESTAMP;
	    tStr = String.valueOf(i);
	    theReq.SaReqAppendString(tStr);

            return true;
 	  }
	  else if (metaFunc.equals(SaIMetaDataSource.SA_SUPPORTS_POSITIONED_UPDATE))
	  {
	    // The answer is read before any group data is written, so a failing call leaves the
	    // request without a half-built group.
	    bVal = md.supportsPositionedUpdate();
	    theReq.SaReqSetGroupCount(1);
	    theReq.SaReqAppendColCount(1);
	    theReq.SaReqAppendRowCount(1);
	    theReq.SaReqSetAffectedRowCount(1);
	    theReq.SaReqAppendColName("POSUPDT");
	    if (bVal) 
	    {
	      theReq.SaReqAppendString("true");
	    }
	    else 
	    {
	      theReq.SaReqAppendString("false");
	    }
            return true;
 	  } 
          else  {
	    // Unrecognized names are delegated, and a null result below turns into false with no error
	    // text.
	    res = MoreMetaDataReq(md, metaFunc, args);
          }

	  if (res == null) return false;

	  int ngroups = 0;

	  // Every catalog query result is copied as one group, with column labels taken from the
	  // driver's result set.
	  SaProcessResultSet(res);

	  res.close();
	  res = null;
	  ngroups += 1;
	  theReq.SaReqSetGroupCount(ngroups);
	  return true;
      }
      catch (SQLException e) {
	  SQLException ex = e;
	  // Same dead-connection checks as the other handlers, with each step also written to the
	  // debug log.
	  SaDebug.log("SaJDBC: SQLException in doMetaReq: " + ex, ex);
	  if (theReq != null) {
	    String[] errMsgs = null;
	    int[] errCodes = null;
	    String[] errStates =  null;
	    boolean dead = false;
	    Hashtable opts = theReq.SaReqGetOptionList();
	    SaDebug.log("SaJDBC.doMetaReq:  Exception processing - available opts: " + opts);
	    if (opts != null)
	    {
	      Object ob = opts.get("deadCodes");
	      if (ob instanceof String) 
	      {
		String val = (String)ob;
		errCodes = SaLib.SaDelimtedStringToInts(val, ",");
	      }
	      ob = opts.get("deadStates");
	      if (ob instanceof String) 
	      {
		String val = (String)ob;
		errStates = SaLib.SaDelimtedStringToStrings(val, ",");
	      }
	      ob = opts.get("deadMsgs");
	      if (ob instanceof String) 
	      {
		String val = (String)ob;
		errMsgs = SaLib.SaDelimtedStringToStrings(val, ",");
	      }
	    }
	    while (ex != null) 
	    {
  	      dead = isConnDead(ex,  errMsgs, errStates, errCodes);
	      SaDebug.log("SaJDBC.doMetaReq:  Exception processing - is connection dead returns " + dead);
	      if (dead) theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	      theReq.SaReqAppendError(1, 1, 1,
				      ex.getMessage() + ":" + ex.getSQLState(),
				      ex.getErrorCode(), 0);
	      SaDebug.log("SaJDBC.doMetaReq:  Exception processing - Error message: " + ex.getMessage() + " , SQL State: " + ex.getSQLState() + ", Error Code: " + ex.getErrorCode());
	      if (ex.getErrorCode() == 0 && ex.getSQLState() == null) 
	      {
		theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	      }
	      String str = ex.getMessage();
	      String ustr = str.toUpperCase();
	      int pos = ustr.indexOf("CONNECTION DEAD");
	      if (pos >= 0) 
	      {
                SaDebug.log("SaJDBC.doMetaReq:  Exception processing - setting error code to dead connection");
		theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	      }
	      str = ex.getSQLState();
	      if  (str != null)
	      {
		ustr = str.toUpperCase();
		pos = ustr.indexOf("08S01");
		if (pos >= 0) 
	        {
                  SaDebug.log("SaJDBC.doMetaReq:  Exception processing - setting error code to dead connection");
		  theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	        }
	      }
	      ex = ex.getNextException();
	    }
	  }
	  try {
	    if (theConn.isClosed()) 
	    {
              SaDebug.log("SaJDBC.doMetaReq:  Exception processing - setting error code to dead connection");
	      theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	    }
	  }
	  catch (Exception ee) {
            SaDebug.log("SaJDBC.doMetaReq:  Exception processing - setting error code to dead connection");
	    theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	  }
	  return false;
      }
      catch (Exception e) {
            // Reached for non-SQL failures such as a NumberFormatException from the
            // best-row-identifier arguments; recorded as error 100.
            SaDebug.log("SaJDBC:doMetaReq->Exception: " + e.getMessage());
	    PrintStream s = SaDebug.getStream();
	    if (s != null) {
               e.printStackTrace(s);
            }
	    if (theReq != null) {
		  theReq.SaReqAppendError(100, 1, 1,
					  e.getMessage(),
					  0, 0);
	    }
	    return false;
      }
      
   }
    
   /**
    * Runs the request's statement and copies every result into the request. Statements with OUT
    * markers, or with cursor markers when the vendor is 1, go to doSpecialReq; statements that
    * name a metadata kind go to doMetaData. Others run as a PreparedStatement bound from request
    * options when the request is marked prepared, or otherwise as a plain Statement. Each
    * ResultSet becomes one group, and update counts set the affected row count.
    */
   public boolean doReq()
   {
	SaDebug.log("SaJDBC.doReq");
	boolean preparedExec;
	String sment;
	int kind;
	// The checkMoreResults system property is read on every call: when unset or "true" extra
	// results are polled, while any other value, such as "false", stops after the first result.
	String resCheck = System.getProperty("com.tellabex.jdbc.checkMoreResults");
	boolean checkMoreRes = ((resCheck == null) || ("true".equalsIgnoreCase(resCheck)));

	if (theReq == null)
	  return false;
	if (theConn == null)
	  return false;
	boolean anyOuts = SaAnyOutParams(theReq.SaGetStatement());
	boolean anyCursors = SaAnyCursorParams(theReq.SaGetStatement());
	// With vendor 1 both marker kinds take the callable path; for other vendors only OUT markers
	// do, so cursor markers alone fall through to plain execution.
	if ((theReq.vendor == 1) && (anyOuts || anyCursors)) {
		return doSpecialReq();
	} else if (anyOuts) {
		return doSpecialReq();
	}
	try {
		preparedExec = false;
		sment = theReq.SaGetStatement();
		if (sment != null) {
			kind = SaRequest.SaGetMetaKind(sment);
			// A metadata kind bypasses statement execution entirely.
			if (kind != -1)
				return doMetaData(kind);
			if (theReq.SaIsPreparedReq())
				preparedExec = true;
		}
		// doesMulti stays true when metadata is missing or the call throws, so extra results are
		// still polled in that case.
		boolean doesMulti = true;
		try {
			DatabaseMetaData md = theConn.getMetaData();
			if (md != null) {
				doesMulti = false;
				doesMulti = md.supportsMultipleResultSets();
			}
		} catch (Exception e) {
			doesMulti = true;
		}
		Statement stmt = theConn.createStatement();
		try {
		try {
			int to = getQueryTimeOut();
			if (to > 0)
				stmt.setQueryTimeout(to);
		} catch (Exception ee) {
		}
		boolean moreRes = false;
		int ngroups = 0;
		ResultSet rs = null;
		ResultSet tempRs = null;
		
		// We need to check for the maximum.  If maximum is set, We need to set max rows appropriately.
		int maxr = theReq.SaGetMax();
		if (maxr > -1) {
			// setMaxRows(0) would mean no limit, so a maximum of 0 is sent as 1;
			// SaProcessResultSet then still appends no rows because its own maximum is 0.
			if (maxr == 0) {
				maxr = 1;
			}
			try {
				stmt.setMaxRows(maxr);
			} catch (Exception ee) {
			}
		}
		if (preparedExec) {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			// The plain Statement created above is closed and replaced, so the timeout is applied
			// again to the prepared one.
			stmt = theConn.prepareStatement(theReq.SaGetStatement());
		    try {
			  int to = getQueryTimeOut();
			  if (to > 0) stmt.setQueryTimeout(to);
		    }
		    catch (Exception ee) {}
			// Parameters are bound from the request options before execution; entries that are not
			// SaJDBCParam objects are skipped.
			processParamsForPreparedExec((PreparedStatement) stmt);
			moreRes = ((PreparedStatement) stmt).execute();
		} else {
			moreRes = stmt.execute(theReq.SaGetStatement());
		}
		// A false result means the first result is an update count or nothing; a count other than
		// -1 keeps the loop running so further results are still examined.
		if (moreRes == false) {
			int count = stmt.getUpdateCount();
			if (count != -1) {
				theReq.SaReqSetAffectedRowCount(count);
				moreRes = true;
			}
		} else {
			rs = stmt.getResultSet();
		}
		int cursorCount = 1;
		// Each ResultSet is copied, closed and counted as a group, and the group count is updated
		// after each one so the request stays consistent if a later step throws.
		while (moreRes) {
			SaDebug.log("SaJDBC.doReq:  moreRes = " + moreRes);
			if (rs != null) {
				SaProcessResultSet(rs);
				rs.close();
				rs = null;
				ngroups += 1;
				theReq.SaReqSetGroupCount(ngroups);
			}
			// Polling continues only while checkMoreRes and doesMulti hold and no more than 1000
			// groups have been read.
			if (checkMoreRes && doesMulti && (ngroups <= 1000)) {
				moreRes = stmt.getMoreResults();
				if (moreRes == false) {
					int updateCount = -1;
					try {
						updateCount = stmt.getUpdateCount();
					} catch (Exception ee) {
						updateCount = -1;
					}
					if (updateCount != -1) {
						theReq.SaReqSetAffectedRowCount(updateCount);
						moreRes = true;
					}
				} else {
					rs = stmt.getResultSet();
				}
			} else {
				break;
			}
		}
		stmt.close();
		return true;
		} finally {
			// Closing again is harmless after the close above and ensures the statement is
			// released when an exception interrupted the body.
			try { if (stmt != null) stmt.close(); } catch (SQLException ce) {}
		}
	} catch (SQLException e) {
		SQLException ex = e;
		if (theReq != null) {
			String[] errMsgs = null;
			int[] errCodes = null;
			String[] errStates = null;
			boolean dead = false;
			Hashtable opts = theReq.SaReqGetOptionList();
			if (opts != null) {
				Object ob = opts.get("deadCodes");
				if (ob instanceof String) {
					String val = (String) ob;
					errCodes = SaLib.SaDelimtedStringToInts(val, ",");
				}
				ob = opts.get("deadStates");
				if (ob instanceof String) {
					String val = (String) ob;
					errStates = SaLib.SaDelimtedStringToStrings(val, ",");
				}
				ob = opts.get("deadMsgs");
				if (ob instanceof String) {
					String val = (String) ob;
					errMsgs = SaLib.SaDelimtedStringToStrings(val, ",");
				}
			}
			while (ex != null) {
				dead = isConnDead(ex, errMsgs, errStates, errCodes);
				if (dead)
					theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
				theReq.SaReqAppendError(1, 1, 1, ex.getMessage() + ":" + ex.getSQLState(), ex.getErrorCode(), 0);
				System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
				// An error with code 0 and no SQL state is treated as a lost connection.
				if (ex.getErrorCode() == 0 && ex.getSQLState() == null) {
					theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
				}
				String str = ex.getMessage();
				String ustr = str.toUpperCase();
				int pos = ustr.indexOf("CONNECTION DEAD");
				if (pos >= 0) {
					theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
				}
				str = ex.getSQLState();
				if (str != null) {
					ustr = str.toUpperCase();
					pos = ustr.indexOf("08S01");
					if (pos >= 0) {
						theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
					}
				}
				ex = ex.getNextException();
			}
		}
		try {
			if (theConn.isClosed()) {
				theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
			}
		} catch (Exception ee) {
			theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
		}
		// The request carries the errors and any DEAD_CONN flag, so the caller learns from the
		// return value only that the statement failed.
		return false;
	} catch (Exception e) {
		SaDebug.log("Exception: " + e);
		PrintStream s = SaDebug.getStream();
		if (s != null) {
			e.printStackTrace(s);
		}
		if (theReq != null) {
			theReq.SaReqAppendError(100, 1, 1, e.getMessage(), 0, 0);
		}
		return false;
	}
}
   
   /**
    * Runs a marker-annotated statement as a CallableStatement and returns its OUT values and
    * cursors. Each OUT marker becomes its own group with one column named from the marker and one
    * row holding the value read with getString, or "" when the value is null. Each cursor marker's
    * ResultSet is copied as a full group through SaProcessResultSet. Unlike
    * SaGetResultsetMetaData, nothing is rolled back here.
    */
   protected boolean doSpecialReq()
   {
	Vector		oraargs;
	String  	newsql;
	int		count;
	int		maxr;

	if (theReq == null)  return false;
	if (theConn == null)  return false;
	oraargs = parseSpecialDsqlArgs(theReq.SaGetStatement());

	// A "#" without a closing partner makes the parser return null, and the request then ends with
	// false and no error text.
	if (oraargs == null) return false;
	int	numParams = oraargs.size();
	if (numParams <= 0) return false;

	// The last element is the rewritten SQL; removing it leaves list index n-1 matching parameter
	// n.
	newsql = (String)oraargs.elementAt(numParams-1);
	if (newsql == null) return false;
	oraargs.removeElementAt(numParams-1);


	try {
	    CallableStatement stmt = theConn.prepareCall(newsql);
	    try {
	    try {
	      int to = getQueryTimeOut();
	      if (to > 0) stmt.setQueryTimeout(to);
	    }
	    catch (Exception ee) {}
	    maxr = theReq.SaGetMax();
	    if (maxr > -1) 
	    {
	      // 0 is raised to 1 because setMaxRows(0) means no limit.
	      if (maxr == 0) maxr = 1;
	      try {	  
		stmt.setMaxRows(maxr);
	      }
	      catch (Exception ee) {}
	    }

	    // Register the OUT parameters.
	    for (int n = 1; n <= (numParams-1); n++) 
	    {
		// Markers that are neither OUT nor cursor markers stay unregistered and receive no value.
		String		argstr = (String)oraargs.elementAt(n - 1);
		int		startPos = 
			(argstr.indexOf(END_OUT_PARAM) > 0 ) ?
		argstr.indexOf(END_OUT_PARAM) :  argstr.indexOf(SQL_OUT_PARAM);
		if (startPos >= 0) 
		{
		    String 	remainder = argstr.substring(startPos);
		    String	dType;
		    int 	index = remainder.lastIndexOf(",");
		    
		    if (index >= 0) 
		    {
			// Skipping the comma and the closing "#" isolates the type word, so
			// ",ORA_PARAM_OUT,NUMBER#" after the end marker gives "NUMBER", which is registered as
			// BIGINT.
			dType = remainder.substring(index+1,remainder.length()-1);
			dType.trim();
			if (dType.indexOf("VARCHAR") !=  -1) 
			{
			    stmt.registerOutParameter(n, java.sql.Types.VARCHAR);
			}
			else if (dType.indexOf("NUMBER") !=  -1) 
			{
			    stmt.registerOutParameter(n, java.sql.Types.BIGINT);
			}
			else if (dType.indexOf("ROWID") !=  -1) 
			{
			    stmt.registerOutParameter(n, ORACLE_ROWID_TYPE);
			}
			else if (dType.indexOf("DATE") !=  -1) 
			{
			    stmt.registerOutParameter(n, java.sql.Types.DATE);
			}
			else 
			{
			    stmt.registerOutParameter(n, java.sql.Types.VARCHAR);
			}
		    }
		    else 
		    {
			// An OUT marker with no comma after the end marker is registered as VARCHAR.
			stmt.registerOutParameter(n, java.sql.Types.VARCHAR);
		    }
		    
		}
		else if (argstr.indexOf(END_CURSOR_PARAM) !=  -1) 
		{
		    stmt.registerOutParameter(n, ORACLE_CURSOR_TYPE);
		}
	    }

	    stmt.execute();
	    int ngroups = 0;
	    ResultSet rs = null;
	    count = stmt.getUpdateCount();
	    // Only a count other than -1 is recorded; a call that reports no update count leaves the
	    // affected rows alone until the OUT groups overwrite it with 1.
	    if (count != -1)  theReq.SaReqSetAffectedRowCount(count);

	    for (int n = 1; n <= (numParams-1); n++) 
	    {
		String		argstr = (String)oraargs.elementAt(n - 1);
		int		startPos = 
			(argstr.indexOf(END_OUT_PARAM) > 0 ) ?
		argstr.indexOf(END_OUT_PARAM) :  argstr.indexOf(SQL_OUT_PARAM);
		if (startPos >= 0) 
		{
		    // getString converts whatever type was registered, so NUMBER and DATE OUT values also
		    // arrive as text.
		    String val = stmt.getString(n);

		    if (val == null) val = "";
			
		    // The name comes from the text between "#" and the first comma with ":" in front, so
		    // "#id,ORA_PARAM_OUT,NUMBER#" gives ":id"; without a comma it is "outparam" plus n.
		    int tInt = argstr.indexOf(',');
		    String colname = ":";
		    if (tInt !=  -1) 
		    {
			colname = colname+ argstr.substring(1, tInt);
		    }
		    else 
		    {
			colname = "outparam" + n;
		    }

		    // add row to the return area of the message.
		    theReq.SaReqAppendColName(colname);
		    theReq.SaReqAppendString(val);
		    // Every OUT group is one row by one column, and its affected row count is 1 whatever
		    // the call itself changed.
		    theReq.SaReqAppendRowCount(1);
		    theReq.SaReqAppendColCount(1);
		    theReq.SaReqSetAffectedRowCount(1);
		    ngroups += 1;
		    theReq.SaReqSetGroupCount(ngroups);
		}
		else if (argstr.indexOf(END_CURSOR_PARAM) !=  -1) 
		{
		    // The cursor arrives as an object cast to ResultSet; a null cursor produces no group
		    // and no error.
		    rs = (ResultSet) stmt.getObject(n);
		    if (rs != null) 
		    {
			SaProcessResultSet(rs);
			rs.close();
			rs = null;
			ngroups += 1;
			theReq.SaReqSetGroupCount(ngroups);
		    }
		}
	    }
	    stmt.close();
	    return true;
	    }
	    finally {
	      try { stmt.close(); } catch (SQLException ce) {}
	    }
	}
	catch (SQLException e) {
	    SQLException ex = e;
	    if (theReq != null) {
	      String[] errMsgs = null;
	      int[] errCodes = null;
	      String[] errStates =  null;
	      boolean dead = false;
	      Hashtable opts = theReq.SaReqGetOptionList();
	      if (opts != null)
	      {
		Object ob = opts.get("deadCodes");
		if (ob instanceof String) 
		{
		  String val = (String)ob;
		  errCodes = SaLib.SaDelimtedStringToInts(val, ",");
		}
		ob = opts.get("deadStates");
		if (ob instanceof String) 
		{
		  String val = (String)ob;
		  errStates = SaLib.SaDelimtedStringToStrings(val, ",");
		}
		ob = opts.get("deadMsgs");
		if (ob instanceof String) 
		{
		  String val = (String)ob;
		  errMsgs = SaLib.SaDelimtedStringToStrings(val, ",");
		}
	      }
	      while (ex != null) 
	      {
		// Same dead-connection checks as in doReq, applied to each chained exception.
		dead = isConnDead(ex,  errMsgs, errStates, errCodes);
		if (dead) theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
		theReq.SaReqAppendError(1, 1, 1,
					ex.getMessage() + ":" + ex.getSQLState(),
					ex.getErrorCode(), 0);
		System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
		if (ex.getErrorCode() == 0 && ex.getSQLState() == null) 
		{
		  theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
		}
		String str = ex.getMessage();
		String ustr = str.toUpperCase();
		int pos = ustr.indexOf("CONNECTION DEAD");
		if (pos >= 0) 
		{
		  theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
		}
		str = ex.getSQLState();
		if  (str != null)
		{
		  ustr = str.toUpperCase();
		  pos = ustr.indexOf("08S01");
		  if (pos >= 0) 
		  {
		    theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
		  }
		}
		ex = ex.getNextException();
	      }
	    }
	   try {
	     if (theConn.isClosed()) 
	     {
	       theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	     }
	   }
	   catch (Exception ee) {
	     theReq.SaReqSetErrorCode(SaRequest.DEAD_CONN);
	   }
	   return false;
	}
	catch (Exception e) {
	    SaDebug.log("Exception: " + e);
	    PrintStream s = SaDebug.getStream();
	    if (s != null) {
	      e.printStackTrace(s);		  
	    }
	    if (theReq != null) {
	      theReq.SaReqAppendError(100, 1, 1,
				      e.getMessage(),
				      0, 0);
	    }
	    return false;
	}
   }


  /**
   * Opens a new connection from the request options and returns it, or null after recording
   * errors; it does not store the result in theConn. Steps: set the login timeout, load the driver
   * class from the driver option or BRIDGE, and expand the url and props options through
   * makeUrlString. The vendor branch then adds credentials to the properties and connects, and the
   * isolation level is applied afterwards when allowed.
   */
  public Object getConnection(String user, String passwd, String serv,
			      String db, String vendor, 
			      Hashtable options)
  {
      String           driver = null;
      String           ustr = null;
      String           pstr = null;
      Connection       cn = null;
      Hashtable        opts = null;
      boolean          useProps = true;
      Properties       props = new Properties();


      int to = getLoginTimeOut();
      // DriverManager.setLoginTimeout is global to the JVM, so the value set here also affects
      // other connections opened afterwards; -1 and values of 0 or below are not applied.
      if (to > 0) DriverManager.setLoginTimeout(to);

      if (theReq != null)
      {
        opts = theReq.SaReqGetOptionList();
      }

      if (opts != null)
      {
        Object ob = opts.get("driver");
        if (ob instanceof String) 
        {
          driver = (String)ob;
        }
      }

      // A failed driver load is recorded, but connecting still goes ahead, so a driver registered
      // by other means can still accept the URL.
      if ((driver != null) && (driver.length() > 0))
      {
         try {
            Class.forName(driver);
	 }
	 catch (Exception ex) 
         {
	   if (theReq != null)
	   {
		theReq.SaReqAppendError(100, 0, 0, "ERROR DRIVER LOAD FAILED", 0, 0);
	   }
	 }
      }
      else 
      {
	if (theReq != null)
	{
		theReq.SaReqAppendError(100, 0, 0, "WARNING NO JDBC DRIVER SPECIFIED, LOADING JDBC-ODBC bridge", 0, 0);
	}
        driver = BRIDGE;
	try {
          Class.forName(driver);
	}
	catch (Exception ex) 
        {
	   if (theReq != null)
	   {
		theReq.SaReqAppendError(100, 0, 0, "ERROR DRIVER LOAD FAILED", 0, 0);
	   }
	}
      }

      if (opts != null)
      {
        Object ob = opts.get("url");
        if (ob instanceof String) 
        {
          ustr = (String)ob;
        }
      }

      if ((ustr != null) && (ustr.length() > 0))
      {
	 // Placeholders such as %serv% and %db% are replaced before the URL is used.
	 ustr = makeUrlString(ustr, user, passwd, serv, db, vendor, opts);
      }


      if ((ustr == null) || (ustr.length() < 1))
      {
	if (theReq != null)
	{
		theReq.SaReqAppendError(100, 0, 0, "WARNING NO JDBC URL SPECIFIED, USING JDBC-ODBC url", 0, 0);
	}
        // With no usable URL, one is built from the JDBC-ODBC prefix and the server name.
        ustr = "jdbc:odbc:" + serv;
      }

      if (opts != null)
      {
        Object ob = opts.get("props");
        if (ob instanceof String)
        {
	  pstr = (String)ob;
	  if (pstr != null) 
	  {
	    // The props option goes through the same placeholder expansion as the URL before SaLib
	    // parses it into properties.
	    pstr = makeUrlString(pstr, user, passwd, serv, db, vendor, opts);
	    if (pstr != null) 
	    {
              SaLib.addPropsFromString(props, pstr);
	    }
          }
        }
      }



      // The vendor branches differ only in which keys they put: database is always added in the
      // first, third and last branches, never in the second, and only when non-empty in the
      // fourth. These puts come after the props option is parsed, so they override the same keys
      // from it.
      if ("sybase".equals(vendor))
      {
	  try {
	    // A null user, password or database makes Properties.put throw NullPointerException, which
	    // the generic catch records as error 100 and cn stays null.
	    props.put("user", user);
	    props.put("password", passwd);
	    props.put("database", db);
            SaDebug.log("SaJDBC: DriverManager.getConnection called with: " + ustr);
            cn = DriverManager.getConnection(ustr, props);
	  }
	  catch (SQLException e) {
	      SQLException ex = e;
	      if (theReq != null) {
		  while (ex != null) {
		      theReq.SaReqAppendError(1, 1, 1,
					      ex.getMessage()+ ":" + ex.getSQLState(),
					      ex.getErrorCode(), 0);
		      System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
		      ex = ex.getNextException();
		  }
	      }
	      cn = null;
	  }
	  catch (Exception e) {
	      SaDebug.log("Exception: " + e);
	      PrintStream s = SaDebug.getStream();
	      if (s != null) {
		  e.printStackTrace(s);		  
	      }
	      if (theReq != null) {
		  theReq.SaReqAppendError(100, 1, 1,
					  e.getMessage(),
					  0, 0);
	      }
	      cn = null;
	  }
      }
      else if ("oracle".equals(vendor))
      {
	  try {
            props.put("user", user);
            props.put("password", passwd);
            SaDebug.log("SaJDBC: DriverManager.getConnection called with: " + ustr);
            cn = DriverManager.getConnection(ustr, props);
	  }
	  catch (SQLException e) {
	      SQLException ex = e;
              SaDebug.log("SQLException: " + ex);
	      if (theReq != null) {
		  while (ex != null) {
		      theReq.SaReqAppendError(1, 1, 1,
					      ex.getMessage()+ ":" + ex.getSQLState(),
					      ex.getErrorCode(), 0);
		      System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
		      ex = ex.getNextException();
                      SaDebug.log("SQLException: " + ex);
		  }
	      }
	      cn = null;
	  }
	  catch (Exception e) {
	      SaDebug.log("Exception: " + e);
	      PrintStream s = SaDebug.getStream();
	      if (s != null) {
		  e.printStackTrace(s);		  
	      }
	      if (theReq != null) {
		  theReq.SaReqAppendError(100, 1, 1,
					  e.getMessage(),
					  0, 0);
	      }
	      cn = null;
	  }
      }
      else if ("sqlserver".equals(vendor))
      {
	  try {
	    props.put("user", user);
	    props.put("password", passwd);
	    props.put("database", db);
	    SaDebug.log("SaJDBC: DriverManager.getConnection called with: " + ustr);
            cn = DriverManager.getConnection(ustr, props);
	  }
	  catch (SQLException e) {
	      SQLException ex = e;
	      if (theReq != null) {
		  while (ex != null) {
		      theReq.SaReqAppendError(1, 1, 1,
					      ex.getMessage()+ ":" + ex.getSQLState(),
					      ex.getErrorCode(), 0);
		      System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
		      ex = ex.getNextException();
		  }
	      }
	      cn = null;
	  }
	  catch (Exception e) {
	      SaDebug.log("Exception: " + e);
	      PrintStream s = SaDebug.getStream();
	      if (s != null) {
		  e.printStackTrace(s);		  
	      }
	      if (theReq != null) {
		  theReq.SaReqAppendError(100, 1, 1,
					  e.getMessage(),
					  0, 0);
	      }
	      cn = null;
	  }
      }
      else if ("informix".equals(vendor))
      {
	  try {
	    props.put("user", user);
	    props.put("password", passwd);
	    if ((db != null) && (db.length() > 0))
	    {
	      props.put("database", db);
	    }
	    SaDebug.log("SaJDBC: DriverManager.getConnection called with: "  + ustr);
            cn = DriverManager.getConnection(ustr, props);
	  }
	  catch (SQLException e) {
	      SQLException ex = e;
	      if (theReq != null) {
		  while (ex != null) {
		      theReq.SaReqAppendError(1, 1, 1,
					      ex.getMessage()+ ":" + ex.getSQLState(),
					      ex.getErrorCode(), 0);
		      System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
		      ex = ex.getNextException();
		  }
	      }
	      cn = null;
	  }
	  catch (Exception e) {
	      SaDebug.log("Exception: " + e);
	      PrintStream s = SaDebug.getStream();
	      if (s != null) {
		  e.printStackTrace(s);		  
	      }
	      if (theReq != null) {
		  theReq.SaReqAppendError(100, 1, 1,
					  e.getMessage(),
					  0, 0);
	      }
	      cn = null;
	  }
      }
      else 
      {
	  try {
	    props.put("user", user);
	    props.put("password", passwd);
	    props.put("database", db);
            SaDebug.log("SaJDBC: DriverManager.getConnection called with: " + ustr);
            cn = DriverManager.getConnection(ustr, props);
	  }
	  catch (SQLException e) {
	      SQLException ex = e;
	      if (theReq != null) {
		  while (ex != null) {
		      theReq.SaReqAppendError(1, 1, 1,
					      ex.getMessage()+ ":" + ex.getSQLState(),
					      ex.getErrorCode(), 0);
		      System.out.println(ex.getMessage() + ":" + ex.getSQLState() + ":" + ex.getErrorCode());
		      ex = ex.getNextException();
		  }
	      }
	      cn = null;
	  }
	  catch (Exception e) {
	      SaDebug.log("Exception: " + e);
	      PrintStream s = SaDebug.getStream();
	      if (s != null) {
		  e.printStackTrace(s);
              }
	      if (theReq != null) {
		  theReq.SaReqAppendError(100, 1, 1,
					  e.getMessage(),
					  0, 0);
	      }
	      cn = null;
	  }
      }
      // The isolation level is applied only when willTransAct agrees, the configured level is not
      // NONE and the driver reports support for it; any failure here is ignored, and the
      // connection is returned either way.
      if (cn != null)
      {
	try {
	  DatabaseMetaData md = cn.getMetaData();
	  if ((md != null) && (willTransAct() == true)) 
	  {
	    int tLevel = getTransIsolation();
	    if (tLevel != Connection.TRANSACTION_NONE)
	    {
	      boolean flag = true;
	      flag = md.supportsTransactionIsolationLevel(tLevel);
	      if (flag == true) 
	      {
		cn.setTransactionIsolation(tLevel);
	      }
	    }
	  }
	}
	catch (Exception x) {}
      }
      SaDebug.log("SaJDBC: getConnection returning.." + cn);
      return ((Object)cn);
  }

  /**
   * These static defaults are shared by every instance and are changed only through the matching
   * setDef methods.
   */
  public static int getDefQueryTimeOut() 
  {
    return defQueryTimeOut;
  }

  public static int getDefTimeOut() 
  {
    return defTimeOut;
  }


  public static int getDefTransIsolation() 
  {
    return defTransIsolation;
  }

  /**
   * The loginTimeOut option is accepted only when it is at least 20 or exactly -1; "10" or "abc"
   * fall back to the default, which is 20 unless changed. A result of -1 means getConnection sets
   * no login timeout.
   */
  public int getLoginTimeOut()
  {
    if (theReq == null) return (getDefTimeOut());
    Hashtable opts = theReq.SaReqGetOptionList();
    if (opts != null)
    {
      Object ob = opts.get("loginTimeOut");
      if (ob instanceof String) 
      {
	String val = (String)ob;
        try {
	  int to = Integer.parseInt(val);
	  if (to >= 20) return to;
	  if (to == -1) return to;
	}
	catch (Exception ex) {}
      }
    }
    return (getDefTimeOut());
  }

  /**
   * The queryTimeOut option is accepted only when it is at least 60 or exactly -1; "30" falls back
   * to the default, which is -1 unless changed, so no query timeout is set.
   */
  public int getQueryTimeOut()
  {
    if (theReq == null) return (getDefQueryTimeOut());
    Hashtable opts = theReq.SaReqGetOptionList();
    if (opts != null)
    {
      Object ob = opts.get("queryTimeOut");
      if (ob instanceof String) 
      {
	String val = (String)ob;
        try {
	  int to = Integer.parseInt(val);
	  if (to >= 60) return to;
	  if (to == -1) return to;
	}
	catch (Exception ex) {}
      }
    }
    return (getDefQueryTimeOut());
  }

  /**
   * The option must spell a full constant name in any case, so "transaction_serializable" gives
   * SERIALIZABLE while "SERIALIZABLE" alone or "TRANSACTION_NONE" fall back to the default level.
   */
  public int getTransIsolation()
  {
    if (theReq == null) return (getDefTransIsolation());
    Hashtable opts = theReq.SaReqGetOptionList();

    if (opts != null)
    {
      Object ob = opts.get("transIsolationLevel");
      if (ob instanceof String) 
      {
	String val = (String)ob;
        try {
	  String nval = val.toUpperCase();
          if (nval.compareTo(SaJDBC.READ_COMMITTED) == 0) 
	    return Connection.TRANSACTION_READ_COMMITTED;
          else if (nval.compareTo(SaJDBC.READ_UNCOMMITTED) == 0) 
	    return Connection.TRANSACTION_READ_UNCOMMITTED;
          else if (nval.compareTo(SaJDBC.REPEATABLE_READ) == 0) 
	    return Connection.TRANSACTION_REPEATABLE_READ;
          else if (nval.compareTo(SaJDBC.SERIALIZABLE) == 0) 
	    return Connection.TRANSACTION_SERIALIZABLE;
	}
	catch (Exception ex) {}
      }
    }
    return (getDefTransIsolation());
  }

  /**
   * Matches the exception against the configured lists in order: error codes, then SQL states,
   * then messages. States and messages must equal a list entry exactly, case included. With
   * deadCodes "5,7", an error code of 7 gives true; when all three lists are null the answer is
   * false without looking at the exception.
   */
  public boolean isConnDead(SQLException ex, String[] msgs, String[] states, int[] codes)
  {
    if (ex == null) return false;
    if ((msgs == null) && (states == null) && (codes == null)) return false;
    int code = ex.getErrorCode();
    int len = 0;
    int i;
    if (codes != null) len = codes.length;
    for (i = 0; i < len; i++)
    {
      if (code == codes[i])
      {
        return true;
      }
    }

    String state = ex.getSQLState();
    len = 0;
    if (states != null) len = states.length;
    for (i = 0; i < len; i++)
    {
      // A null SQL state or message can never match, so those entries are skipped rather than
      // compared.
      if (state == null)  continue;
      if (state.equals(states[i])) return true;
    }

    String msg = ex.getMessage();
    len = 0;
    if (msgs != null) len = msgs.length;
    for (i = 0; i < len; i++)
    {
      if (msg == null)  continue;
      if (msg.equals(msgs[i])) return true;
    }
    return false;
  }

  public String makeUrlString(String str, String user, String passwd, String serv, String db,
	String vendor, Hashtable options)
  {
    int pos = 0;
    int endpos = 0;
    int len;

    StringBuffer buffer = new StringBuffer(200);

    if (user == null || passwd == null || serv == null || db == null ||
	   vendor == null || str == null || options == null) 
    {
	return str;
    }

    len = str.length();
    if (len < 1) return null;

    while (pos >= 0) 
    {
	// Text between the previous placeholder and the next "%" is copied unchanged.
	pos = str.indexOf("%", endpos);
	if (pos < 0 || pos >= len) break;
	String val = str.substring(endpos, pos);
	if (val != null) buffer.append(val);
	endpos = pos;
	// The closing "%" is searched from just after the opening one; if none exists, the loop ends
	// and the tail from the lone "%" is copied, so "a%b" comes back as "a%b".
	pos = str.indexOf("%", endpos+1);
	if (pos < 0 || pos > len) break;
	val = str.substring(endpos+1, pos);
	if (val != null)
	{
	  if ("serv".equalsIgnoreCase(val)) 
	  {
	    buffer.append(serv);
	  }
	  else if ("db".equalsIgnoreCase(val)) 
	  {
	    buffer.append(db);
	  }
	  else if ("pass".equalsIgnoreCase(val)) 
	  {
	    buffer.append(passwd);
	  }
	  else if ("user".equalsIgnoreCase(val)) 
	  {
	    buffer.append(user);
	  }
	  else if ("isrv".equalsIgnoreCase(val)) 
	  {
	    SaDebug.log("Looking up 'isrv' for ->" + serv);
	    // isrv is an indirection: the server name is used as a key into the options, so an option
	    // entry named after the server supplies the text.
	    Object ob = options.get(serv);
	    if (ob != null) 
	    {
	      SaDebug.log("Found 'isrv' for ->" + serv);
	      if (ob instanceof String)
	      {
		SaDebug.log("Appending ->" + (String)ob);
		buffer.append((String)ob);
	      }
	    }
	  }
	  else if ("idb".equalsIgnoreCase(val)) 
	  {
	    Object ob = options.get(db);
	    if (ob != null && (ob instanceof String)) 
	    {
	      buffer.append((String)ob);
	    }
	  }
	}
	// Scanning resumes after the closing "%", so adjacent placeholders such as %user%%pass% are
	// both expanded.
	endpos = pos+1;
      }
      // Copies whatever follows the last placeholder; when the text ends exactly on a closing "%",
      // endpos equals len and nothing is added.
      if (endpos >= 0 && endpos < len)
      {
	buffer.append(str.substring(endpos));
      }
      SaDebug.log("SaJDBC:makeUrlString returning URL->" + buffer.toString());
      return buffer.toString();
   }


   protected Vector parseSpecialDsqlArgs(String sql)
   {
	Vector    arglist = new Vector();
	int	  i = 0;
	int	  len = 0;
	boolean	  in_str = false;
	boolean	  in_comment = false;

	String  newsql = "";
	int	  pndIndex = 0;
	int	  laststart = 0;

	len = sql.length();
	i = 0;

	while (i < len)
	{
	    // Inside a string every character is skipped until a single quote that is not doubled ends
	    // it.
	    if (in_str)
	    {
		if (sql.charAt(i) == '\'')
		{
		    if (i + 1 < len && sql.charAt(i+1) == '\'')
		    {
			i += 2;	        // handle quote escape
		    }
		    else
		    {
			in_str = false;
			i += 1;
		    }
		}
		else
		{
		    i++;
		}
	    }
	    else if (sql.charAt(i) == '\'')
	    {
		// quote start
		in_str = true;
		i += 1;
	    }
	    else if (in_comment)
	    {
		if (sql.charAt(i) == '*')
		{
		    if (sql.charAt(i) == '*' && sql.charAt(i+1) == '/')
		    {
			// end of comment
			in_comment = false;
			i += 2;
		    }
		    else
		    {
			i++;
		    }
	        }
	        else
	        {
		    i++;
	        }
	    }
	    else if (sql.charAt(i) == '/' && i + 1 < len && sql.charAt(i+1) == '*')
	    {
		// start of comment
		in_comment = true;
		i += 2;
	    }
	    else if (sql.charAt(i) == '/')
	    {
		// A // comment is skipped up to and including its newline; a single "/" is an ordinary
		// character.
		if (i + 1 < len && sql.charAt(i+1) == '/')
		{
		    i += 2;
		    while (i < len)
		    {
			if (sql.charAt(i) == '\n')
			{
			    break;
			}
			else
			{
			    i++;
			}
		    }
		    if (i < len && sql.charAt(i) == '\n')
		    {
			i += 1;
		    }
		}
		else
		{
		    i++;
		}
	    }
	    else if (sql.charAt(i) == '#')
	    {
		// Leave out the SQL arguments
		pndIndex = sql.indexOf('#', i+1);
		if (pndIndex ==  -1)
		{
		    return (Vector)null;
		}
		String argstr = sql.substring(i, pndIndex+1);
		// A span that crosses a line break is not a marker; only the opening "#" is passed over
		// and scanning goes on from the next character.
		if (argstr.indexOf('\n') !=  -1)
		{
		    // ignore - not SQL argument
		    i += 1;
		    continue;
		}

		// The first marker copies everything before it; later markers copy only the text since the
		// end of the previous marker, so no text is duplicated.
		if (arglist.size() == 0)
		{
		    newsql = sql.substring(0, i);
		    newsql = newsql + "?";
		}
		else
		{
		    newsql = newsql + sql.substring(laststart, i);
		    newsql = newsql + "?";
		}
		// Scanning resumes just after the closing "#", so the marker's own contents are never
		// scanned for quotes or comments.
		laststart = pndIndex+1;
		i = laststart;
		arglist.addElement(argstr);
	    }
	    else
	    {
		i +=  1;
	    }
	}

	// Text after the last marker is appended; with no markers at all the whole statement is
	// copied, so the list then holds only the original SQL.
	if (i > laststart)
	{
	    newsql = newsql + sql.substring(laststart, i);
	}
	arglist.addElement(newsql);

	return arglist;
   }

  /**
   * Binds the SaJDBCParam entries from the request options onto stmt in list order, each setting
   * its own value. Entries of any other type are skipped, and a missing or empty list counts as
   * success with nothing bound.
   */
  protected boolean processParamsForPreparedExec(PreparedStatement stmt) throws SQLException
  {
	Vector	params;
	SaJDBCParam	l_param;
	int 	pCount;
	Object	pObj;
	int		i;
	
	if (stmt == null)  return false;
	params = theReq.getJDBCParamsFromReqOpts();
	if (params == null) return true;
	pCount = params.size();
	if (pCount <= 0) return true;
	for (i = 0; i < pCount; i++) {
		pObj = params.elementAt(i);
		if (pObj == null || !(pObj instanceof SaJDBCParam)) {
			continue;
		}
		l_param = (SaJDBCParam)pObj;
		l_param.setValueOnStmt(stmt);
	}
	return true;
   }

  /**
   * Only a Connection is accepted; any other object, including null, returns false and leaves the
   * current connection in place.
   */
  public boolean setConnect(Object conn)
  {
      if (conn instanceof Connection)
      {
	theConn = (Connection)conn;
	return true;
      }
      else
      {
	return false;
      }
  }

  /**
   * Values below 1 are rejected and leave the default as it was.
   */
  public static boolean setDefQueryTimeOut(int t) 
  {
    if (t < 1) return false;
    defQueryTimeOut = t;
    return true;
  }


  /**
   * Values below 1 are rejected and leave the default as it was.
   */
  public static boolean setDefTimeOut(int t) 
  {
    if (t < 1) return false;
    defTimeOut = t;
    return true;
  }

  /**
   * Only the five JDBC isolation constants are accepted; any other value returns false and changes
   * nothing.
   */
  public static boolean setDefTransIsolation(int level) 
  {
    if (level == Connection.TRANSACTION_READ_COMMITTED)
      defTransIsolation = Connection.TRANSACTION_READ_COMMITTED;
    else if (level == Connection.TRANSACTION_READ_UNCOMMITTED)
      defTransIsolation = Connection.TRANSACTION_READ_UNCOMMITTED;
    else if (level == Connection.TRANSACTION_REPEATABLE_READ)
      defTransIsolation = Connection.TRANSACTION_REPEATABLE_READ;
    else if (level == Connection.TRANSACTION_SERIALIZABLE)
      defTransIsolation = Connection.TRANSACTION_SERIALIZABLE;
    else if (level == Connection.TRANSACTION_NONE)
      defTransIsolation = Connection.TRANSACTION_NONE;
    else return false;
    return true;
  }

  public boolean setReq(SaRequest req)
  {
      theReq = req;
      return true;
  }

  /**
   * Begins, commits or rolls back a transaction by switching autocommit, after checking that
   * transactions are allowed: an odbc vendor disables them unless the canTransact option says
   * "true", and that option also decides for any other vendor. BEGIN_TRANS turns autocommit off;
   * COMMIT_TRANS and ROLLBACK_TRANS act only while it is off and switch it back on; PREPARE_TRANS
   * does nothing. Every path returns true, so callers cannot tell from the result whether anything
   * happened.
   */
  public boolean transact(String command)
  {
    Hashtable options;
    String vname;
    boolean doesTrans = true;
    DatabaseMetaData md = null;
    boolean auto;
    boolean can = true;

    // A null command or missing connection is treated as nothing to do rather than as an error.
    if (command == null) return true;
    if (theConn == null) return true;
    SaDebug.log("transact: command=" + command);
    SaDebug.log("transact: theConn=" + theConn);
    if (theReq != null) 
    {
      options = theReq.getReqOptions();
      vname = theReq.getVendorName();
      if (vname != null && vname.equalsIgnoreCase("odbc")) can = false;
      if (options != null)
      {
        Object ob = options.get("canTransact");
        if (ob instanceof String) 
        {
	  String val = (String)ob;
	  if (val != null) 
          {
            if (val.equalsIgnoreCase("true")) 
	    {
	      can =  true;
	    }
	    else if (val.equalsIgnoreCase("false")) 
	    {
	      can =  false;
	    }
	  }
        }
      }
    }
    if (can == false) 
    {
      SaDebug.log("transact: canTransact=" + can);
      return true;
    }

    // If getMetaData throws, doesTrans stays true and the command is still attempted; if
    // supportsTransactions throws, doesTrans stays false and the command is skipped.
    try {
      doesTrans = true;
      md = theConn.getMetaData();
      if (md != null) 
      {
        doesTrans = false;
        doesTrans = md.supportsTransactions();
      }
    }
    catch (Exception ex) {
    }
    if (doesTrans == false) 
    {
      SaDebug.log("transact: supportsTransactions returned: " + doesTrans);
      return true;
    }


    try {
      if (command.equals(SaIDataSource.BEGIN_TRANS))
      {
	// Checking autocommit first means a second BEGIN_TRANS while a transaction is open leaves it
	// as it is.
	auto = theConn.getAutoCommit();
        if (auto == true) 
	{
	  SaDebug.log("transact: theConn.setAutoCommit(false)");
	  theConn.setAutoCommit(false);
	}
      }
      else if (command.equals(SaIDataSource.COMMIT_TRANS))
      {
	auto = theConn.getAutoCommit();
        // When autocommit is already on there is no open transaction, so commit and rollback are
        // skipped rather than sent to the driver.
        if (auto == false) 
	{
	  SaDebug.log("transact: theConn.commit()");
	  theConn.commit();
	  SaDebug.log("transact: theConn.setAutoCommit(true)");
	  theConn.setAutoCommit(true);
	}
      }
      else if (command.equals(SaIDataSource.ROLLBACK_TRANS))
      {
	auto = theConn.getAutoCommit();
        if (auto == false) 
	{
	  SaDebug.log("transact: theConn.rollback()");
	  theConn.rollback();
	  SaDebug.log("transact: theConn.setAutoCommit(true)");
	  theConn.setAutoCommit(true);
	}
      }
      else if (command.equals(SaIDataSource.PREPARE_TRANS))
      {
      }
    }
    catch (Exception ex) {
      SaDebug.log("transact: Exception caught" + ex);
      PrintStream s = SaDebug.getStream();
      if (s != null) {
        ex.printStackTrace(s);
      }
      // After any failure autocommit is switched back on so the connection is not left inside a
      // transaction for the next request.
      try {
	SaDebug.log("transact: theConn.setAutoCommit(true)");
	theConn.setAutoCommit(true);
      }
      catch (Exception e) {
        SaDebug.log("transact: Exception caught" + e);
        PrintStream s2 = SaDebug.getStream();
        if (s2 != null) {
          e.printStackTrace(s2);
        }
      }
    }
    return true;
  }



  /**
   * Always reports that connections from this class may be pooled.
   */
  public boolean usePool() 
  {
    return true;
  }

  /**
   * Applies the same odbc and canTransact gating and driver check as transact, but answers with a
   * boolean; with no connection the answer is false.
   */
  public boolean willTransAct() 
  {
    Hashtable options;
    boolean can = true;
    String  vname;
    boolean doesTrans = true;
    DatabaseMetaData md = null;
    if (theConn == null) return false;
    if (theReq != null) 
    {
      options = theReq.getReqOptions();
      vname = theReq.getVendorName();
      if (vname != null && vname.equalsIgnoreCase("odbc")) can = false;
      if (options != null)
      {
        Object ob = options.get("canTransact");
        if (ob instanceof String) 
        {
	  String val = (String)ob;
	  if (val != null) 
          {
            if (val.equalsIgnoreCase("true")) 
	    {
	      can =  true;
	    }
	    else if (val.equalsIgnoreCase("false")) 
	    {
	      can =  false;
	    }
	  }
        }
      }
    }
    if (can == false) return false;

    try {
      doesTrans = true;
      // As in transact, a failing getMetaData keeps the answer true, while a failing
      // supportsTransactions leaves it false.
      md = theConn.getMetaData();
      if (md != null) 
      {
        doesTrans = false;
        doesTrans = md.supportsTransactions();
      }
    }
    catch (Exception ex) {
    }
    if (doesTrans == false) return false;
    return true;
  }
}
