/*
 * Builds parameterized INSERT, UPDATE and DELETE statements for one table from DataObjArgs, binds
 * each row's string values by the JDBC type kept in each arg's metadata, and executes the
 * statement once per row. The SQL builders run first and stamp each placeholder arg with a
 * ParameterIndex metadata entry. executeUpdate then turns the arg values into per-column vectors,
 * and for each row bindArgs reads those indices to bind through setLocalStmtValue, setStmtValue or
 * setNullValue. Errors are collected in m_lastExecError and passed to dispatchError, and insert,
 * update and delete return -1 when an exception escapes. doReq maps request method ids to these
 * operations, getXMLClassDefinition advertises the same ids, and setTable with initMetaData fills
 * m_columnArgs from column metadata.
 */
package TorreNo.simext;

import TorreNo.SaConnectionWrapper;
import TorreNo.SaDebug;
import TorreNo.SaIDataSource;

import java.io.PrintStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class extends TableInfo by providing methods for executing common database
 * insert, update and delete operations on this TableInfo class of database objects.
 */

public class TableDriver extends TableInfo implements Serializable {
    /** The DataObjArgs of all the columns for this table */
    DataObjArgs m_columnArgs;
        
    /**
     * Fills colVector with one entry per vector-typed arg and returns the largest value count
     * among them, which executeUpdate uses as the number of rows to execute. For example, a first
     * column holding a Vector of 3 values and a second holding a plain String gives entries of
     * sizes 3 and 1 and returns 3. A null or unsupported value adds a null entry, which bindArgs
     * later binds as a null value.
     */
    protected int argsToColVector(DataObjArgs colArgs, Vector colVector) {
	IDataObjArg arg;
	int colCount = colArgs.size();
	int numValues = 0;
	int nSize = 0;

	for (int c = 0; c < colCount; c++) {
	    arg = colArgs.getArg(c);
	    
	    String javaType = arg.getJavaClass();
	    
	    // Only args declared with the Java class java.util.Vector are accepted here. Any other
	    // declared class is reported as an error and adds no entry to colVector.
	    if (javaType.equals("java.util.Vector")) {
		Object vObj = arg.getValue();
		
		if (vObj == null) {
		    m_lastExecError = "TableDriver: "
			+   "Values Vector is null for insert!! Column: " 
			+ arg.getName();
		    dispatchError(m_lastExecError);
		    colVector.addElement(null);
		    
		} else {
		    Vector vVec = null;

		    // A single String is wrapped in a one-element Vector. bindArgs reuses that single
		    // element for every row index.
		    if (vObj instanceof String) {
			vVec = new Vector();
			String val = (String)vObj;
			vVec.addElement(val);
			if (vVec.size() > numValues) {
			    numValues = vVec.size();
			}
			colVector.addElement(vVec);
			
		    } else if (vObj instanceof Vector) {
			vVec = (Vector)vObj;

			if (vVec != null) {
			    // For the first column the count is taken directly, since numValues is still zero.
			    // Later columns only raise it, so the result is the maximum vector size.
			    if (c == 0) {
				numValues = vVec.size();
			    } else {
				nSize = vVec.size();
				if (nSize > numValues) {
				    numValues = nSize;
				}
			    }
			    
			    colVector.addElement(vVec);
			}
		    } else {
			m_lastExecError = "TableDriver: "
			    +   "Unsupported data type passed for arg values (Vector expected)!! Column: " 
			    + arg.getName();
			dispatchError(m_lastExecError);
			colVector.addElement(null);
		    }
		}

	    } else {
		// No element is added to colVector on this path, so later entries are not at the same
		// positions as their args in colArgs.
		m_lastExecError = "TableDriver: "
		    +   "Expected Vector of values for insert!! Column: " 
		    + arg.getName();
		dispatchError(m_lastExecError);
	    }
	}

	// Zero means there are no values to bind, and executeUpdate then returns without executing.
	return numValues;
    }

    /**
     * Binds the values for row valIndex of every column in colArgs onto prepStmt and returns false
     * as soon as one value cannot be bound. Each non-null multi-value vector must hold at least
     * valIndex + 1 elements, because elementAt throws past its end. A null column vector is bound
     * as a null value.
     */
    protected boolean bindArgs(PreparedStatement prepStmt, DataObjArgs colArgs,
		 Vector colVector, int valIndex) throws SQLException, Exception {
	IDataObjArg arg;
	String val, op;
	int index;
	Vector cVec;

	int colCount = colArgs.size();

	for (int c = 0; c < colCount; c++) {
	    // Default position is the column's ordinal. It is used only for null column vectors,
	    // because a non-null vector is bound at its ParameterIndex.
	    index = c + 1;
	    cVec = (Vector)colVector.elementAt(c);
	    arg = colArgs.getArg(c);

	    // A column whose values were missing or of an unsupported type is bound through the
	    // nullable rules in setNullValue.
	    if (cVec == null) {
		setNullValue(prepStmt, index, arg);
	    } else {
		// ParameterIndex is set by the build*SQL methods only for args that got a "?" placeholder.
		// An arg without it, such as one supplying an SQL fragment, is not bound at all, which
		// keeps the parameter count matching the SQL.
		String pIndexStr = arg.getMetaData("ParameterIndex");
		if (pIndexStr != null && pIndexStr.length() > 0) {
		    index = Integer.parseInt(pIndexStr);
		    // A column given as a single value holds it for every row.
		    val = (String)cVec.elementAt(cVec.size() == 1 ? 0 : valIndex);
		    
		    SaDebug.log("arg=" + arg.getName() + ", index = " + index + ", valIndex=" + valIndex + ", val=" + val);
		    // An empty or null value is resolved in order. If Empty_String is true, an empty
		    // string is bound. Otherwise, if "Null Value" is true, SQL NULL is bound with the
		    // DATA_TYPE code when present. In the remaining cases setNullValue decides.
		    if (val == null || val.length() <= 0) {
			op = arg.getMetaData("Empty_String");
			if ((op != null) && (op.equalsIgnoreCase("True"))) {
			    SaDebug.log("index = " + index + ", " + "EMPTY_VAL_OPTION" + " is TRUE");
			    prepStmt.setString(index, "");
			} else {
			    op = arg.getMetaData("Null Value");
			    if ((op != null) && (op.equalsIgnoreCase("True"))) {
				SaDebug.log("index = " + index + ", " + "NULL_VAL_OPTION" + " is TRUE");
				
				String jTypeStr = arg.getMetaData("DATA_TYPE");
				if (jTypeStr != null && jTypeStr.length() > 0) {
				    SaDebug.log("index = " + index + ", " + "Calling setNull" + 
						" using data type "+ jTypeStr + 
						"(" + arg.getMetaData("TYPE_NAME") + ")");
				    prepStmt.setNull(index, Integer.parseInt(jTypeStr));
				} else {
				    setNullValue(prepStmt, index, arg);
				}
				
			    } else {
				setNullValue(prepStmt, index, arg);
			    }
			}
		    } else {
			// A failed typed bind that also fails as VARCHAR inside setLocalStmtValue stops
			// binding for this row. executeUpdate then returns its row count so far without
			// executing this row.
			if (!setLocalStmtValue(prepStmt, index, arg, val)) {
			    SaDebug.log("setLocalStmtValue returned false!!");
			    return false;
			}
		    }
		}
	    }
	}

	return true;
    }

    /**
     * Builds "DELETE FROM [schema.]table WHERE ..." with one condition per arg. For args id and
     * status, where status has JoinOperator "<>" and id has ConditionOperator "OR", the result is
     * "DELETE FROM t WHERE id = ? OR status <> ?", with ParameterIndex 1 and 2 stored on the two
     * args.
     */
    protected String buildDeleteSQL(DataObjArgs args) {

	String sql = "DELETE FROM ";

	// The schema prefix is added only when m_useSchema is set and the schema text is non-empty.
	if ((m_schema != null) && m_useSchema && (m_schema.length() > 0))
	    sql += m_schema + ".";

	sql += m_name;

	String where = " WHERE ";
	IDataObjArg arg;
	String op;
	String sqlFrag;

	int aCount = args.size();
	int paramIndex = 0;

	for (int i = 0; i < aCount; i++) {
	    arg = args.getArg(i);
	    where += arg.getName();

	    // The comparison operator defaults to "=" when JoinOperator metadata is missing or empty.
	    op = arg.getMetaData("JoinOperator");
	    if ((op == null) || (op.length() < 1))
		op = "=";

	    // SQL_Fragment metadata acts only as a flag. The text placed in the SQL is the arg's own
	    // value, obtained through getSQLFrag, and no parameter index is assigned.
	    sqlFrag = arg.getMetaData("SQL_Fragment");
	    if ((sqlFrag != null) && (sqlFrag.length() > 0)) {
		where += " " + op + " " + getSQLFrag(arg);
	    } else {
		where += " " + op + " " + "?";
		// Placeholders are numbered from 1 in the order they appear in the SQL. This numbering is
		// what bindArgs relies on when it binds.
		arg.setMetaData("ParameterIndex", Integer.toString(paramIndex + 1));
		paramIndex++;
	    }
	    
	    // Each arg's ConditionOperator joins it to the following condition, with AND as the
	    // default. The last arg's operator is not used.
	    if (i < (aCount - 1)) {
		op = arg.getMetaData("ConditionOperator");
		if ((op != null) && (op.length() > 0)) {
		    where += " " + op + " ";
		} else {
		    where += " AND ";
		}
	    }
	}

	// With no args, the condition becomes 1=1, so the statement targets every row of the table.
	if (aCount == 0)
	    where = " WHERE 1=1";

	sql += where;

	return sql;
    }

    /**
     * Builds "INSERT INTO [schema.]table ( cols ) VALUES ( ... )", with "?" for normal args and
     * the inline fragment value for SQL_Fragment args. For args a and b, where b is a fragment
     * with value F, the result is "INSERT INTO t ( a, b ) VALUES (  ?,F )", and only a receives
     * ParameterIndex 1.
     */
    protected String buildInsertSQL(DataObjArgs args) {

	String sql = "INSERT INTO ";

	if ((m_schema != null) && m_useSchema && (m_schema.length() > 0))
	    sql += m_schema + ".";

	sql += m_name + " ( ";

	String values = " ) VALUES ( ";

	IDataObjArg arg;
	String sqlFrag;
	int index;
	int paramIndex = 0;
	
	int aCount = args.size();

	for (int i = 0; i < aCount; i++) {
	    arg = args.getArg(i);
	    sqlFrag = arg.getMetaData("SQL_Fragment");
	    if ((sqlFrag != null) && (sqlFrag.length() > 0)) {
		values += getSQLFrag(arg) + ",";
	    } else {
		arg.setMetaData("ParameterIndex", Integer.toString(paramIndex + 1));
		paramIndex++;
		values += " " + "?" + ",";
	    }
	    sql += arg.getName() + ", ";
	}
	
	// Both lists are built with a trailing comma after each item. The last comma is cut here, and
	// the same is done for the values list below.
	index = sql.lastIndexOf(',');
	if (index > 0)
	    sql = sql.substring(0, index);

	index = values.lastIndexOf(',');
	if (index > 0)
	    values = values.substring(0, index);

	sql += values + " )";

	return sql;
    }

    /**
     * Builds "UPDATE [schema.]table SET ..." from args, then appends a WHERE clause from the
     * whereClauseArgs flagged with "WHERE Clause?" True. Placeholder numbering continues from the
     * SET list into the WHERE list. For SET args a and b and flagged where arg id, the result is
     * "UPDATE t SET a = ?, b = ?  WHERE id = ?", with indices 1, 2 and 3.
     */
    protected String buildUpdateSQL(DataObjArgs args, DataObjArgs whereClauseArgs) {

	String sql = "UPDATE ";

	if ((m_schema != null) && m_useSchema && (m_schema.length() > 0))
	    sql += m_schema + ".";

	sql += m_name + " SET ";

	IDataObjArg arg;
	IDataObjArg warg;
	String op;
	String sqlFrag;
	int index;
	int paramIndex = 0;

	int aCount = args.size();

	for (int i = 0; i < aCount; i++) {
	    arg = args.getArg(i);
	    sqlFrag = arg.getMetaData("SQL_Fragment");
	    if ((sqlFrag != null) && (sqlFrag.length() > 0)) {
		sql += arg.getName() + " ="+ getSQLFrag(arg) + ", ";
	    } else {
		// SET placeholders get the lowest indices because they come first in the SQL text.
		arg.setMetaData("ParameterIndex", Integer.toString(paramIndex + 1));
		paramIndex++;
		sql += arg.getName() + " = ?, ";
	    }
	}
	
	// Removes the comma after the last SET item. When there are no SET args there is no comma, so
	// the text is left unchanged.
	index = sql.lastIndexOf(',');
	if (index > 0)
	    sql = sql.substring(0, index);

	String where = " WHERE ";

	// When whereClauseArgs is null, no WHERE clause is appended at all. update routes that case to
	// buildUpdateSQLOld instead.
	if (whereClauseArgs != null) {
	    int aCount1 = whereClauseArgs.size();
	    String lop = null;

	    for (int i = 0; i < aCount1; i++) {
		warg = whereClauseArgs.getArg(i);
		// Where args not flagged True are skipped and get no new ParameterIndex here.
		op = warg.getMetaData("WHERE Clause?");
		if ((op != null) && (op.equalsIgnoreCase("True"))) {
		    String aName = warg.getName();
		    // A fixed name prefix is removed so that the remainder is used as the column name in
		    // the condition.
		    if (aName.startsWith("ubsWhereArg_")) {
			aName = aName.substring("ubsWhereArg_".length(), aName.length());
		    }
		    where += aName;
		    
		    op = warg.getMetaData("JoinOperator");
		    if ((op == null) || (op.length() < 1))
			op = "=";
		    
		    sqlFrag = warg.getMetaData("SQL_Fragment");
		    if ((sqlFrag != null) && (sqlFrag.length() > 0)) {
			where += " " + op + " " + getSQLFrag(warg);
		    } else {
			where += " " + op + " " + "?";
			warg.setMetaData("ParameterIndex", Integer.toString(paramIndex + 1));
			paramIndex++;
		    }
		    
		    // Every flagged condition is followed by its own connector, and lop keeps the last one
		    // used, so the trailing connector can be cut after the loop.
		    op = warg.getMetaData("ConditionOperator");
		    if ((op != null) && (op.length() > 0)) {
			lop = " " + op + " ";
		    } else {
			lop = " AND ";
		    }
		    where += lop;
		}
	    }

	    // lop stays null only when no where arg was flagged, and the clause then becomes 1=1.
	    if (lop == null) {
		where = " WHERE 1=1";
	    } else {
		
		if ((lop == null) || (lop.length() < 1))
		    lop = " AND ";
		
		// Cuts the text from the last occurrence of the final connector, which removes the
		// connector that trails the last condition.
		index = where.lastIndexOf(lop);
		
		if (index > 0)
		    where = where.substring(0, index);
	    }
	    
	    sql += " " + where;
	}
	
	return sql;
    }

    /**
     * Builds an UPDATE from a single arg list. Args flagged "WHERE Clause?" True become "name op
     * ?" conditions, and all others become SET items. Unlike buildUpdateSQL, where conditions here
     * always use "?" and do not look at SQL_Fragment.
     */
    protected String buildUpdateSQLOld(DataObjArgs args) {

	String sql = "UPDATE ";

	if ((m_schema != null) && m_useSchema && (m_schema.length() > 0))
	    sql += m_schema + ".";

	sql += m_name + " SET ";

	String where = " WHERE ";

	IDataObjArg arg;
	String op;
	String lop = null;
	int index;
	int paramIndex = 0;

	int aCount = args.size();

	for (int i = 0; i < aCount; i++) {
	    arg = args.getArg(i);
	    op = arg.getMetaData("WHERE Clause?");
	    // Where conditions are collected in order here, but their parameter indices are assigned
	    // in the second pass below.
	    if ((op != null) && (op.equalsIgnoreCase("True"))) {
		where += arg.getName();
		
		op = arg.getMetaData("JoinOperator");
		if ((op == null) || (op.length() < 1))
		    op = "=";
		
		where += " " + op + " " + "?";

		op = arg.getMetaData("ConditionOperator");
		if ((op != null) && (op.length() > 0)) {
		    lop = " " + op + " ";
		} else {
		    lop = " AND ";
		}
		where += lop;

	    } else {
		// SET args are numbered in this pass, so they hold indices 1..n matching their position
		// before the WHERE clause.
		arg.setMetaData("ParameterIndex", Integer.toString(paramIndex + 1));
		paramIndex++;
		sql += arg.getName() + " = ?, ";
	    }
	}
	
	index = sql.lastIndexOf(',');
	if (index > 0)
	    sql = sql.substring(0, index);

	// When no arg is flagged as a where condition, 1=1 is used and the update applies to every
	// row.
	if (lop == null)
	    where = " WHERE 1=1";

	if ((lop == null) || (lop.length() < 1))
	    lop = " AND ";

	// Cuts the trailing connector left after the last condition.
	index = where.lastIndexOf(lop);

	if (index > 0)
	    where = where.substring(0, index);

	int aCount1 = args.size();

	// The second pass numbers the where args after all SET args, in list order, which matches the
	// order of their "?" in the WHERE text. For args id (flagged), a and b, the indices become
	// a=1, b=2 and id=3.
	for (int i = 0; i < aCount1; i++) {
	    arg = args.getArg(i);
	    op = arg.getMetaData("WHERE Clause?");
	    if ((op != null) && (op.equalsIgnoreCase("True"))) {
		arg.setMetaData("ParameterIndex", Integer.toString(paramIndex + 1));
		paramIndex++;
	    }
	}
	
	sql += " " + where;
	return sql;
    }

    /**
     * Copies the ColumnsInfo metadata (m_colsCbs) of this TableDriver into the args
     * of this TableDriver (m_columnArgs).
     */
    public void colMetaDataToDataObjArgs() {
	
	// Rebuilds m_columnArgs as one Vector-typed arg per table column, carrying every metadata
	// value of that column plus flags. Keys such as DATA_TYPE, NULLABLE and TYPE_NAME that the
	// binding methods read come through this copy. Returns early, leaving m_columnArgs unchanged,
	// when there is no column metadata.
	SaDebug.log("Entering colMetaDataToDataObjArgs....");

	if (m_colsCbs == null)
	    return;

	IDataObjArg arg;
	String colName;
	String metaName;
	String metaValue;

	// The existing DataObjArgs object is emptied rather than replaced, so a reference obtained
	// earlier from getColumnArgs sees the new columns.
	if (m_columnArgs != null) {
	    m_columnArgs.removeAllElements();
	} else {
	    m_columnArgs = new DataObjArgs();
	}

	// Primary key names are collected into a Vector so that each column can be tested by indexOf.
	String[] pkeys = super.getPrimaryKeys();
	Vector pVec = new Vector();
	if (pkeys != null) {
	    for (int i = 0; i < pkeys.length; i++) {
		pVec.addElement(pkeys[i]);
	    }
	}

        String[] cols = super.getColumns();
	if (cols == null) {
	    SaDebug.log("Error getting Columns in colMetaDataToDataObjArgs");
	    return;
	}

	SaDebug.log("Number of Columns is " + cols.length);

	for (int r = 0; r < cols.length; r++) {
	    colName = cols[r];
		
	    // Columns are declared as java.util.Vector so that argsToColVector accepts them for
	    // multi-row binding.
	    arg = new DataObjArg(colName, "java.util.Vector");
	    
	    // Primary key columns are marked as WHERE conditions. An update through buildUpdateSQLOld
	    // with these args therefore matches rows by key and sets the other columns.
	    if (pVec.indexOf(colName) >= 0) {
		arg.setMetaData("IsPrimaryKey?", "True");
		arg.setMetaData("WHERE Clause?", "True");
	    }
	    
	    arg.setMetaData("Data Object Domain", "JDBC");
	    
	    // Every column of metadata group 0 becomes a metadata entry on the arg, named by that
	    // column's runtime name.
	    int cnum = m_colsCbs.SaGetNumCols(0);
	    m_colsCbs.SaGetNumRows(0);
	    
	    for (int c = 0; c < cnum; c++) {
		metaName = m_colsCbs.SaGetRtColNameByGroup(0, c);
		// Metadata row r is read for table column r, so the metadata rows must follow the same
		// order as the names from getColumns.
		metaValue = m_colsCbs.SaGetValueByGroup(0, c, r);
		
		arg.setMetaData(metaName, metaValue);
	    }
	    
	    m_columnArgs.addArg(arg);
	}
    }
    

    /**
     * Use the values in the colArgs DataObjArgs to delete a row.
     *
     * @param colArgs DataObjArgs object containing arguments to bind and execute.
     * @return integer row count
     */
    public synchronized int delete(DataObjArgs colArgs) {
	// Builds a DELETE from colArgs, executes it once per row of values and returns the total row
	// count. It returns -1 if an exception occurs. When m_useLocalClose is set, the connection is
	// closed on every return path.
	SaDebug.log("delete called");
	PreparedStatement prepStmt;
	int rowCount = -1;
	SaConnectionWrapper con;

	try {
	    // If no usable connection is held, setConnectI(null) is called and the connection is
	    // fetched again before preparing.
	    con = getJDBCConn();

	    if ((con == null) || (con.m_conn == null)) {
		setConnectI(null);
		con = getJDBCConn();
	    }
	    
	    String sql = buildDeleteSQL(colArgs);
	    SaDebug.log(sql);

	    prepStmt = con.prepareStatement(sql);

	    // A DELETE has no separate where arg list; all its parameters come from colArgs.
	    rowCount = executeUpdate(prepStmt, colArgs, null);

        } catch (SQLException ex) {
	    String msg = "TableDriver->";
	    msg += "delete: SQLException!!";
	    SaDebug.log(msg);
	    SaDebug.log("****** SQLException " + ex);
	    
	    // m_lastExecError is filled with every chained SQLException before it is dispatched.
	    handleSQLException(ex);
	    dispatchError(m_lastExecError); 
	    
	    // Closing here means a later call has to obtain a new connection through getJDBCConn.
	    if (m_useLocalClose)
		closeConnection(null);
	    
	    return rowCount;
	} catch (Exception e) {
	    String msg = "TableDriver->";
	    msg += "delete: Exception!!";
	    SaDebug.log(msg);
	    SaDebug.log("****** Exception " + e);
	    
	    PrintStream s = SaDebug.getStream();
	    if (s != null)
		e.printStackTrace(s);
	    
	    m_lastExecError = msg + e;
	    dispatchError(m_lastExecError);
	    
	    if (m_useLocalClose)
		closeConnection(null);
	    
	    return rowCount;	    
	} 
	
	if (m_useLocalClose)
	    closeConnection(null);
	
	return rowCount;
    }

    /**
     * Use the values in the colArgs DataObjArgs to delete a row.
     *
     * @param catalog catalog to use for delete.
     * @param schema database schema to use for delete.
     * @param tableName table name to use for delete.
     * @param colArgs DataObjArgs object containing arguments to bind and execute.
     * @return integer row count
     */
    public synchronized int delete(String catalog, String schema, String tableName, DataObjArgs colArgs) {
	// Points this driver at the given table without loading column metadata, then deletes. It
	// returns -1 when setTable rejects the arguments or fails.
	boolean status = true;
	
	status = setTable(catalog, schema, tableName, false);
	
	if (status) {
	    return delete(colArgs);
	} else {
	    return -1;
	}
    }
    
    /**
     * Runs the operation named by m_methodId with arguments read from the request's method args,
     * and stores the result in the method's return value. A missing string argument becomes "",
     * which makes setTable fail and the operation return -1. A missing colArgs becomes null, whose
     * size() call throws inside the operation, so the result is also -1. Unmatched ids are passed
     * to the superclass.
     */
    public boolean doReq() {

	// initReq must succeed before m_methodId and the method args are read.
	if (!super.initReq()) {
	    return false;
	}
    
	// These ids must stay identical to the ones registered in getXMLClassDefinition, or requests
	// would fall through to the superclass.
	if (m_methodId.equals("insert_catalogString_schemaString_tableNameString_colArgsDataObjArgs")) {
	    SaDebug.log("insert called................");
	    IDataObjArg arg = getDataObjMethodArg("catalogARG");
	    String catalog = "";
	    if (arg != null) {
		catalog = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("schemaARG");
	    String schema = "";
	    if (arg != null) {
		schema = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("tableNameARG");
	    String tableName = "";
	    if (arg != null) {
		tableName = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("colArgs");
	    DataObjArgs args = null;
	    if (arg != null) {
		args = (DataObjArgs)arg.getValue();
	    }
	    int rVal = insert(catalog,schema,tableName,args);
	    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
	    ((IDataObjInOut) returnVal).setJavaClass("Integer");
	    ((IDataObjInOut) returnVal).setValue(new Integer(rVal));
	    return true;
	} else if (m_methodId.equals("insert_colArgsDataObjArgs")) {
	    SaDebug.log("insert called................");
	    IDataObjArg arg = getDataObjMethodArg("colArgs");
	    DataObjArgs args = null;
	    if (arg != null) {
		args = (DataObjArgs)arg.getValue();
	    }
	    int rVal = insert(args);
	    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
	    ((IDataObjInOut) returnVal).setJavaClass("Integer");
	    ((IDataObjInOut) returnVal).setValue(new Integer(rVal));
	    return true;
	} else if (m_methodId.equals("update_catalogString_schemaString_tableNameString_colArgsDataObjArgs_whereClauseArgsDataObjArgs")) {
	    SaDebug.log("update called................");
	    IDataObjArg arg = getDataObjMethodArg("catalogARG");
	    String catalog = "";
	    if (arg != null) {
		catalog = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("schemaARG");
	    String schema = "";
	    if (arg != null) {
		schema = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("tableNameARG");
	    String tableName = "";
	    if (arg != null) {
		tableName = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("colArgs");
	    DataObjArgs args = null;
	    if (arg != null) {
		args = (DataObjArgs)arg.getValue();
	    }
	    arg = getDataObjMethodArg("whereClauseArgs");
	    DataObjArgs wargs = null;
	    if (arg != null) {
		wargs = (DataObjArgs)arg.getValue();
	    }
	    int rVal = update(catalog,schema,tableName,args,wargs);
	    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
	    ((IDataObjInOut) returnVal).setJavaClass("Integer");
	    ((IDataObjInOut) returnVal).setValue(new Integer(rVal));
	    return true;
	} else if (m_methodId.equals("update_colArgsDataObjArgs_whereClauseArgsDataObjArgs")) {
	    SaDebug.log("update called................");
	    IDataObjArg arg = getDataObjMethodArg("colArgs");
	    DataObjArgs args = null;
	    if (arg != null) {
		args = (DataObjArgs)arg.getValue();
	    }
	    arg = getDataObjMethodArg("whereClauseArgs");
	    DataObjArgs wargs = null;
	    if (arg != null) {
		wargs = (DataObjArgs)arg.getValue();
	    }
	    int rVal = this.update(args,wargs);
	    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
	    ((IDataObjInOut) returnVal).setJavaClass("Integer");
	    ((IDataObjInOut) returnVal).setValue(new Integer(rVal));
	    return true;
	} else if (m_methodId.equals("update_colArgsDataObjArgs")) {
	    SaDebug.log("1.0 update called................");
	    IDataObjArg arg = getDataObjMethodArg("colArgs");
	    DataObjArgs args = null;
	    if (arg != null) {
		args = (DataObjArgs)arg.getValue();
	    }  
	    
	    // A null where list makes update use buildUpdateSQLOld, which takes its conditions from
	    // the "WHERE Clause?" flags in colArgs.
	    int rVal = update(args, null);
	    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
	    ((IDataObjInOut) returnVal).setJavaClass("Integer");
	    ((IDataObjInOut) returnVal).setValue(new Integer(rVal));

	    return true;
	} else if (m_methodId.equals("delete_catalogString_schemaString_tableNameString_colArgsDataObjArgs")) {
	    SaDebug.log("delete called................");
	    IDataObjArg arg = getDataObjMethodArg("catalogARG");
	    String catalog = "";
	    if (arg != null) {
		catalog = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("schemaARG");
	    String schema = "";
	    if (arg != null) {
		schema = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("tableNameARG");
	    String tableName = "";
	    if (arg != null) {
		tableName = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("colArgs");
	    DataObjArgs args = null;
	    if (arg != null) {
		args = (DataObjArgs)arg.getValue();
	    }
	    int rVal = this.delete(catalog,schema,tableName,args);
	    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
	    ((IDataObjInOut) returnVal).setJavaClass("Integer");
	    ((IDataObjInOut) returnVal).setValue(new Integer(rVal));
	    return true;
	} else if (m_methodId.equals("delete_colArgsDataObjArgs")) {
	    SaDebug.log("delete called................");
	    IDataObjArg arg = getDataObjMethodArg("colArgs");
	    DataObjArgs args = null;
	    if (arg != null) {
		args = (DataObjArgs)arg.getValue();
	    }
	    int rVal = this.delete(args);
	    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
	    ((IDataObjInOut) returnVal).setJavaClass("Integer");
	    ((IDataObjInOut) returnVal).setValue(new Integer(rVal));
	    return true;
	} else if (m_methodId.equals("setTable_catalogString_schemaString_tableNameString_initMetaDataBoolean")) {
	    SaDebug.log("setTable called................");
	    IDataObjArg arg = getDataObjMethodArg("catalog");
	    String catalog = "";
	    if (arg != null) {
		catalog = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("schema");
	    String schema = "";
	    if (arg != null) {
		schema = (String)arg.getValue();
	    }
	    arg = getDataObjMethodArg("tableName");
	    String tableName = "";
	    if (arg != null) {
		tableName = (String)arg.getValue();
	    }
	    // The flag arrives as a Boolean object. With true, setTable also rebuilds m_columnArgs.
	    arg = getDataObjMethodArg("initMetaData");
	    boolean initMetaData = false;
	    if (arg != null) {
		initMetaData = ((Boolean) arg.getValue()).booleanValue();
	    }
	    boolean val = setTable(catalog,schema,tableName,initMetaData);
	    Boolean rVal = new Boolean(val);
	    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
	    SaDebug.log(m_dataObjMethod.getName());
	    if (returnVal != null) {
	        SaDebug.log("Setting RETURN value.....");
	        ((IDataObjInOut) returnVal).setJavaClass("Boolean");
	        ((IDataObjInOut) returnVal).setValue(rVal);
	    }
	    return true;
	}
	
	// The superclass handles every other method id and supplies the result.
	return (super.doReq());
	
    } 

    /**
     * Use the values in the colArgs and whereClauseArgs DataObjArgs to bind and execute.
     *
     * @param prepStmt an open and prepared PreparedStatement.
     * @param colArgs DataObjArgs object containing arguments to bind and execute.
     * @param whereClauseArgs DataObjArgs object containing arguments for the WHERE clause.
     * @return integer row count
     */
    protected int executeUpdate(PreparedStatement prepStmt, DataObjArgs colArgs, 
				DataObjArgs whereClauseArgs) 
	throws SQLException, Exception {

	// Executes prepStmt once for each row index found by argsToColVector, binding colArgs and then
	// whereClauseArgs for that row, and returns the sum of the affected-row counts. For example,
	// three rows that each change one row return 3.
	int result;

	int rowCount = 0;

	boolean rZeroError = true;

	// a zero row count is an error unless this system property is set to something other than "true"
	String rZeroProp = System.getProperty("UBS.JDBC.RowCountZeroAsError");
	if (rZeroProp != null)
	    if (!rZeroProp.equalsIgnoreCase("true"))
		rZeroError = false;
	
	int colCount = colArgs.size();
	Vector colVector = new Vector(colCount);
	int numValues = argsToColVector(colArgs, colVector);

	// With no values, nothing is executed and 0 is returned, not -1.
	if (numValues <= 0) {
	    SaDebug.log("TableDriver (executeUpdate): No values to bind!! Returning rowCount=" + rowCount);
	    return rowCount;
	}
	
	int wColCount;
	int wNumValues = 0;
	Vector wColVector = null;

	// Where values are split into their own column vectors, indexed by the same row number as the
	// column values.
	if (whereClauseArgs != null) {
	    wColCount = whereClauseArgs.size();
	    wColVector = new Vector(wColCount);
	    wNumValues = argsToColVector(whereClauseArgs, wColVector);
	    // A mismatched count is only reported. The loop still runs numValues times, and a where
	    // vector with more than one but fewer values than that makes bindArgs throw.
	    if (wColCount > 0)
		if (wNumValues != numValues) {
		    m_lastExecError = "TableDriver: "
			+   "Invalid number of values in where clause parameter args!!";
		    dispatchError(m_lastExecError);
		}
	}

	// Parameters are rebound before every execution, so each row replaces all values of the
	// previous row.
	for (int v = 0; v < numValues; v++) {
	    
	    // bind values from colArgs DataObjArgs
	    if (!bindArgs(prepStmt, colArgs, colVector, v)) {
		SaDebug.log("TableDriver (executeUpdate): bindArgs failed for colArgs!! Returning rowCount=" + rowCount);
		return rowCount;
	    }

	    // bind values from whereClauseArgs DataObjArgs
	    if (whereClauseArgs != null) {
		if (!bindArgs(prepStmt, whereClauseArgs, wColVector, v)) {
		    SaDebug.log("TableDriver (executeUpdate): bindArgs failed for whereClauseArgs!! Returning rowCount=" + rowCount);
		    return rowCount;
		}
	    }
	    
	    SaDebug.log("executeUpdate: Calling prepStmt.executeUpdate");

	    try {
		result = prepStmt.executeUpdate();
		
		SaDebug.log("executeUpdate: Returned from prepStmt.executeUpdate");
		
		// A zero or negative count is checked again through getUpdateCount. If it is still not
		// positive, an error is dispatched, but the loop continues to the next row.
		if (result <= 0 && rZeroError) {
		    result = prepStmt.getUpdateCount();
		    SaDebug.log("executeUpdate: Returned from prepStmt.getUpdateCount");
		    if (result <= 0 && rZeroError) {
			m_lastExecError = "TableDriver: "
			    + "PreparedStatement.executeUpdate returned a row count of '" + result;
			m_lastExecError += "' while processing index '" + v;
			m_lastExecError += "' of '" + numValues + "'!!";
			SaDebug.log(m_lastExecError);
			dispatchError(m_lastExecError);
		    }
		}
		// When the zero-count check is disabled, rows that change nothing simply add 0.
		rowCount += result;
	    } catch (SQLException ex) {
		m_lastExecError = "TableDriver: "
		    + "SQLException in PreparedStatement.executeUpdate\n";
		m_lastExecError += "while processing index '" + v;
		m_lastExecError += "' of '" + numValues + "'!!";
		SaDebug.log("Caught an SQLException: " + m_lastExecError);
		dispatchError(m_lastExecError);
		// The error message names the failing row index before rethrowing. Rows executed before it
		// are not undone here, and the caller's catch returns -1.
		throw ex;
	    } catch (Exception e) {
		m_lastExecError = "TableDriver: "
		    + "Exception in PreparedStatement.executeUpdate\n";
		m_lastExecError += "while processing index '" + v;
		m_lastExecError += "' of '" + numValues + "'!!";
		SaDebug.log("Caught an Exception: " + m_lastExecError);
		dispatchError(m_lastExecError);
		throw e;
	    }
	}

	SaDebug.log("TableDriver (executeUpdate): Returning Total Row Count=" + rowCount);
	return rowCount;
    }

    /**
     * This method returns the object value of an IDataObjArg object.  If the
     * object value is a Vector then the first element will be returned.  If
     * the value is NULL a null object is returned.
     *
     * @param arg the IDataObjArg object to extract.
     * @return Object value, may be null
     */
    protected Object getArgValueObj(IDataObjArg arg) {
	// Gives the value used as SQL fragment text: a String as is, or the first element of a Vector.
	// It returns null for a null arg, a null or empty value, or any other type.
	if (arg == null)
	    return null;

	Object vObj = arg.getValue();
	if (vObj == null)
	    return null;

	if (vObj instanceof String) {
	    return (String)vObj;
	} else if (vObj instanceof Vector) {
	    Vector vVec = (Vector)vObj;
	    
	    if (vVec != null) {
		if (vVec.size() > 0)
		    return (vVec.elementAt(0));
	    }
	} else {
	    return null;
	}

	return null;
    }

    /**
     * Return DataObjArgs loaded with columns and metadata
     * following the execution of setTable().
     *
     * @return DataObjArgs object containing column definitions.
     */
    public DataObjArgs getColumnArgs() {
	return m_columnArgs;
    }

    /**
     * Reads the JDBC type code from DATA_TYPE metadata, defaulting to VARCHAR when it is absent.
     * Non-numeric text makes parseInt throw NumberFormatException.
     */
    static public int getJavaSQLType(IDataObjArg arg) {
	String jTypeStr = arg.getMetaData("DATA_TYPE");
	if (jTypeStr != null && jTypeStr.length() > 0) {
	    return Integer.parseInt(jTypeStr);
	} else {
	    return(java.sql.Types.VARCHAR);
	}
    }

    /**
     * Returns the java.sql.Types constant name for a type code, or "" for codes not listed. It is
     * used for error messages.
     */
    static public String getJavaSQLTypeIdName(int typeid) {

	if (typeid == java.sql.Types.BIT)
	    return "java.sql.Types.BIT";
	else if (typeid == java.sql.Types.TINYINT)
	    return "java.sql.Types.TINYINT";
	else if (typeid == java.sql.Types.SMALLINT)
	    return "java.sql.Types.SMALLINT";
	else if (typeid == java.sql.Types.INTEGER)
	    return "java.sql.Types.INTEGER";
	else if (typeid == java.sql.Types.BIGINT)
	    return "java.sql.Types.BIGINT";
	else if (typeid == java.sql.Types.FLOAT)
	    return "java.sql.Types.FLOAT";
	else if (typeid == java.sql.Types.REAL)
	    return "java.sql.Types.REAL";
	else if (typeid == java.sql.Types.DOUBLE)
	    return "java.sql.Types.DOUBLE";
	else if (typeid == java.sql.Types.NUMERIC)
	    return "java.sql.Types.NUMERIC";
	else if (typeid == java.sql.Types.DECIMAL)
	    return "java.sql.Types.DECIMAL";
	else if (typeid == java.sql.Types.CHAR)
	    return "java.sql.Types.CHAR";
	else if (typeid == java.sql.Types.VARCHAR)
	    return "java.sql.Types.VARCHAR";
	else if (typeid == java.sql.Types.LONGVARCHAR)
	    return "java.sql.Types.LONGVARCHAR";
	else if (typeid == java.sql.Types.DATE)
	    return "java.sql.Types.DATE";
	else if (typeid == java.sql.Types.TIME)
	    return "java.sql.Types.TIME";
	else if (typeid == java.sql.Types.TIMESTAMP)
	    return "java.sql.Types.TIMESTAMP";
	else if (typeid == java.sql.Types.BINARY)
	    return "java.sql.Types.BINARY";
	else if (typeid == java.sql.Types.VARBINARY)
	    return "java.sql.Types.VARBINARY";	    
	else if (typeid == java.sql.Types.LONGVARBINARY)
	    return "java.sql.Types.LONGVARBINARY";	    
	else if (typeid == java.sql.Types.NULL)
	    return "java.sql.Types.NULL";
	else if (typeid == java.sql.Types.OTHER)
	    return "java.sql.Types.OTHER";
	else
	    return "";
    }

    /**
     * Names the arg's JDBC type for messages, treating a missing DATA_TYPE as VARCHAR.
     */
    static public String getJavaSQLTypeName(IDataObjArg arg) {
	String jTypeStr = arg.getMetaData("DATA_TYPE");
	if (jTypeStr != null && jTypeStr.length() > 0) {
	    return (getJavaSQLTypeIdName(Integer.parseInt(jTypeStr)));
	} else {
	    return(getJavaSQLTypeIdName(java.sql.Types.VARCHAR));
	}
    }
    
    /**
     * Returns the arg's value when it is a String (or a Vector whose first element is one), and
     * otherwise "". With "", the fragment position in the SQL is left empty.
     */
    protected String getSQLFrag(IDataObjArg arg) {
	String sqlS = "";

	Object val = getArgValueObj(arg);

	// if the value is a String .. then use it, else do nothing
	if ((val == null) || ! (val instanceof String))
	    return sqlS;

	return ((String)val);
    }

    /**
     * Returns the XML class definition of the superclass with the method
     * definitions of this class appended.
     *
     * @return String
     */
    public String getXMLClassDefinition() {
	// Takes the superclass's XML definition, removes everything from its closing Methods tag on,
	// appends this class's method entries, and then closes Methods and DataObject again.
	String superDef = super.getXMLClassDefinition();
	// The superclass text must contain this closing tag. Otherwise lastIndexOf returns -1 and
	// substring throws.
	int index = superDef.lastIndexOf("</Methods>\n");
	superDef = superDef.substring(0, index);

	StringBuffer metaData = new StringBuffer(superDef);

	Vector nArgs = new Vector();

	// Each argument is written as "Type|name". These names are the ones doReq looks up with
	// getDataObjMethodArg.
	nArgs.addElement("String|catalogARG");
	nArgs.addElement("String|schemaARG");
	nArgs.addElement("String|tableNameARG");
	nArgs.addElement("TorreNo.simext.DataObjArgs|colArgs");
	XMLFormatUtils.appendMethod(metaData, "insert", "insert_catalogString_schemaString_tableNameString_colArgsDataObjArgs", 
				    "Integer", nArgs , null);

	nArgs = new Vector();
	nArgs.addElement("TorreNo.simext.DataObjArgs|colArgs");
	XMLFormatUtils.appendMethod(metaData, "insert", "insert_colArgsDataObjArgs", 
				    "Integer", nArgs , null);

	nArgs = new Vector();
	nArgs.addElement("String|catalogARG");
	nArgs.addElement("String|schemaARG");
	nArgs.addElement("String|tableNameARG");
	nArgs.addElement("TorreNo.simext.DataObjArgs|colArgs");
	nArgs.addElement("TorreNo.simext.DataObjArgs|whereClauseArgs");

	XMLFormatUtils.appendMethod(metaData, "update", "update_catalogString_schemaString_tableNameString_colArgsDataObjArgs_whereClauseArgsDataObjArgs", 
				    "Integer", nArgs , null);

	nArgs = new Vector();
	nArgs.addElement("TorreNo.simext.DataObjArgs|colArgs");
	nArgs.addElement("TorreNo.simext.DataObjArgs|whereClauseArgs");

	XMLFormatUtils.appendMethod(metaData, "update", "update_colArgsDataObjArgs_whereClauseArgsDataObjArgs", 
				    "Integer", nArgs , null);

	nArgs = new Vector();
	nArgs.addElement("TorreNo.simext.DataObjArgs|colArgs");
	XMLFormatUtils.appendMethod(metaData, "update", "update_colArgsDataObjArgs", 
				    "Integer", nArgs , null);

	nArgs = new Vector();
	nArgs.addElement("String|catalogARG");
	nArgs.addElement("String|schemaARG");
	nArgs.addElement("String|tableNameARG");
	nArgs.addElement("TorreNo.simext.DataObjArgs|colArgs");

	XMLFormatUtils.appendMethod(metaData, "delete", "delete_catalogString_schemaString_tableNameString_colArgsDataObjArgs", 
				    "Integer", nArgs , null);

	nArgs = new Vector();
	nArgs.addElement("TorreNo.simext.DataObjArgs|colArgs");
	XMLFormatUtils.appendMethod(metaData, "delete", "delete_colArgsDataObjArgs", 
				    "Integer", nArgs , null);

	nArgs = new Vector();
	nArgs.addElement("String|catalog");
	nArgs.addElement("String|schema");
	nArgs.addElement("String|tableName");
	nArgs.addElement("Boolean|initMetaData");
	XMLFormatUtils.appendMethod(metaData, "setTable", "setTable_catalogString_schemaString_tableNameString_initMetaDataBoolean", 
				    "Boolean", nArgs , null);

	// The DataObject closing tag is appended again because it was cut off together with the
	// superclass's closing Methods tag.
	metaData.append("</Methods>\n");
	metaData.append("</DataObject>");
	
	return (metaData.toString());
    }
    
    /**
     * Generates an exception message from an SQLException object set the 
     * m_lastExecError TableDriver parameter for later retrieval by getLastExecError.
     *
     * @param ex an open SQLException object.
     */
    protected void handleSQLException(SQLException ex) {
	// Writes the error code, SQL state and message of ex and of each exception chained to it into
	// m_lastExecError. It does not dispatch anything itself.
	if (ex == null)
	    return;

	m_lastExecError = "SQLException(s) thrown!!";
                        
	m_lastExecError += "\nError Code:" + ex.getErrorCode();
 	m_lastExecError += "\nSQL State :" + ex.getSQLState();
	m_lastExecError += "\nMessage   :" + ex.getMessage() + "\n";
 	// getNextException is followed until it returns null, so every chained exception is recorded.
 	while (ex != null) {
	    ex = ex.getNextException();
	    if (ex != null) {
		m_lastExecError += "\nError Code:" + ex.getErrorCode();
		m_lastExecError += "\nSQL State :" + ex.getSQLState();
		m_lastExecError += "\nMessage   :" + ex.getMessage() + "\n";
	    }
        }
    }
    
    /**
     * Generates a standard exception message string based on threw exceptions
     *
     */
    protected void handleSetStmtException(int index, IDataObjArg arg, String val,
					  Exception e, boolean dispatch) {

	// Logs a detailed binding failure with the parameter's name, types, value and position, and
	// prints the stack trace when a debug stream exists. It reports to the request only when
	// dispatch is true.
	String msg = "TableDriver->";
	msg += "setLocalStmtValue: Exception!!";
	
	msg += "\nParameter Name:" + arg.getName();
	msg += "\nParameter Type:" + getJavaSQLTypeName(arg); 
	msg += "\nVendor Type   :" + arg.getMetaData("TYPE_NAME"); 	
	msg += "\nParameter Val :" + val;
	msg += "\nIndex in SQL  :" + index;
	msg += "\nException : " + e;
	
	SaDebug.log(msg);
	
	PrintStream s = SaDebug.getStream();
	
	if (s != null)
	    e.printStackTrace(s);
	
	// setLocalStmtValue passes false for the first failure, because it still retries the bind as
	// VARCHAR. The error code is set only when that retry also fails.
	if (dispatch) {
	    theReq.SaReqAppendError(0, 0, 0, msg, 0, 0);
	    SaReqSetErrorCode(1);
	}
    }
    
    /**
     * Generates a standard SQL exception message string based on threw exceptions
     *
     */
    
    protected void handleSetStmtException(int index, IDataObjArg arg, String val,
					  SQLException ex) {
	// Same report for an SQLException, including each chained exception. It is always appended to
	// the request and sets error code 1.
	SaDebug.log("TableDriver->");
	String errMsg = "SQLException(s) thrown in processing!!";
	
	errMsg += "\nParameter Name:" + arg.getName();
	errMsg += "\nParameter Type:" + getJavaSQLTypeName(arg); 
	errMsg += "\nVendor Type   :" + arg.getMetaData("TYPE_NAME"); 	
	errMsg += "\nParameter Val :" + val;
	errMsg += "\nIndex in SQL  :" + index;
	
	errMsg += "\n\nError Code:" + ex.getErrorCode();
	errMsg += "\nSQL State :" + ex.getSQLState();
	errMsg += "\nMessage   :" + ex.getMessage() + "\n";
	while (ex != null) {
	    ex = ex.getNextException();
	    if (ex != null) {
		errMsg += "\nError Code:" + ex.getErrorCode();
		errMsg += "\nSQL State :" + ex.getSQLState();
		errMsg += "\nMessage   :" + ex.getMessage() + "\n";
	    }
	}
	
	SaDebug.log(errMsg);
	
	theReq.SaReqAppendError(0, 0, 0, errMsg, 0, 0);
	SaReqSetErrorCode(1);
    }
    
    /**
     * Use the values in the colArgs DataObjArgs to bind and execute.
     *
     * @param colArgs DataObjArgs object containing arguments to bind and execute.
     * @return integer row count
     */
    public synchronized int insert(DataObjArgs colArgs) {
	// Builds an INSERT from colArgs, executes it once for each row of values and returns the total
	// row count. It returns -1 if an exception occurs. The connection handling and closing follow
	// the same steps as delete.
	SaDebug.log("insert called");
	PreparedStatement prepStmt;
	int rowCount = -1;

	// Clearing the error first lets callers test getLastExecError after the call, as main does, to
	// see if this insert reported anything.
	m_lastExecError = "";

	SaConnectionWrapper con;

	try {
	    con = getJDBCConn();

	    if ((con == null) || (con.m_conn == null)) {
		setConnectI(null);
		con = getJDBCConn();
	    }
	    
	    String sql = buildInsertSQL(colArgs);
	    SaDebug.log(sql);

	    prepStmt = con.prepareStatement(sql);

	    rowCount = executeUpdate(prepStmt, colArgs, null);

        } catch (SQLException ex) {
	    String msg = "TableDriver->";
	    msg += "insert: SQLException!!";
	    SaDebug.log(msg);
	    SaDebug.log("****** SQLException " + ex);
	    
	    handleSQLException(ex);
	    dispatchError(m_lastExecError); 
	    
	    if (m_useLocalClose)
		closeConnection(null);

	    return rowCount;
	} catch (Exception e) {
	    String msg = "TableDriver->";
	    msg += "insert: Exception!!";
	    SaDebug.log(msg);
	    SaDebug.log("****** Exception " + e);
	    
	    PrintStream s = SaDebug.getStream();
	    if (s != null)
		e.printStackTrace(s);
	    
	    m_lastExecError = msg + e;
	    // For a general exception, the exception object itself is dispatched rather than the
	    // message string used by delete and update.
	    dispatchException(e);
	    
	    if (m_useLocalClose)
		closeConnection(null);

	    return rowCount;	    
	} 
	
	if (m_useLocalClose)
	    closeConnection(null);

	return rowCount;
    }

    /**
     * Use the values in the colArgs DataObjArgs to bind and execute.
     *
     * @param catalog catalog to use for insert.
     * @param schema database schema to use for insert.
     * @param tableName table name to use for insert.
     * @param colArgs DataObjArgs object containing arguments to bind and execute.
     * @return integer row count
     */
    public synchronized int insert(String catalog, String schema, String tableName, DataObjArgs colArgs) {
	// Points this driver at the given table without loading metadata, then inserts. It returns -1
	// when setTable fails.
	boolean status = true;
	
	status = setTable(catalog, schema, tableName, false);
	
	if (status) {
	    return insert(colArgs);
	} else {
	    return -1;
	}
    }

    /**
     * For internal use only - The static main method allows running a TableDriver
     * within the VM by passing a table name on the command line.
     *
     * @param args Command-line arguments
     */
    public static void main(String[] args) {
	// Test entry point. It binds a TableDriver to a table through setTable with metadata loading
	// on, copies the metadata of several named columns into new args, and runs an insert followed
	// by two inserts inside a transaction.
	SaDebug.enable(true);
	BindTest test = new BindTest();

	test.setLogin(args, 1);

	String tbl = "SAMPLE_ORDER";
	String schema = "";

	test.m_impClass = "TorreNo.simext.TableDriver";
	test.m_methodId = "setTable_catalogString_schemaString_tableNameString_initMetaDataBoolean";
	test.m_methodName = "setTable";

	DataObjArgs margs = new DataObjArgs();

	IDataObjArg arg = new DataObjArg("catalog", "String", new String(test.m_database));
	margs.addArg(arg);

	// An argument of the form schema.table is split at its first dot into schema and table name.
	if (args != null && args.length > 0) {
	    tbl = args[0];
	    int index = 0;

	    if ((index = tbl.indexOf('.')) > 0) {
		schema = tbl.substring(0, index);
		tbl = tbl.substring(index + 1);
	    }
	}

	arg = new DataObjArg("schema", "String", schema);
	margs.addArg(arg);

	arg = new DataObjArg("tableName", "String", tbl);
	margs.addArg(arg);

	arg = new DataObjArg("initMetaData", "Boolean", new Boolean(true));
	margs.addArg(arg);

	// doBind runs the setTable request, which fills the driver's column args that are read below.
	test.doBind(margs, null);
	IDataObjSource src = test.m_bindAdapter.getDataObjSource();

	if (src != null) {
	    SaDebug.log("Got a handle to TableDriver!!");
	    TableDriver info = (TableDriver)src;
	    SaDebug.log("info->name =" + info.getName());

	    DataObjArgs colArgs = info.getColumnArgs();
	    DataObjArgs toArgs = new DataObjArgs();

	    // Each named column must exist in the table. getArg returning null would make the
	    // following getName call throw.
	    IDataObjArg narg = colArgs.getArg("au_id");
	    IDataObjArg toArg_au_id = new DataObjArg(narg.getName(), narg.getJavaClass());
	    Enumeration mData = narg.getMetaData();
	    String mName, mVal;
	    	
	    while (mData.hasMoreElements()) {
		mName = (String)mData.nextElement();
		mVal = narg.getMetaData(mName);
		toArg_au_id.setMetaData(mName, mVal);
	    }

	    narg = colArgs.getArg("au_lname");
	    IDataObjArg toArg_au_lname = new DataObjArg(narg.getName(), narg.getJavaClass());
	    mData = narg.getMetaData();

	    while (mData.hasMoreElements()) {
		mName = (String)mData.nextElement();
		mVal = narg.getMetaData(mName);
		toArg_au_lname.setMetaData(mName, mVal);
	    }

	    narg = colArgs.getArg("au_fname");
	    IDataObjArg toArg_au_fname = new DataObjArg(narg.getName(), narg.getJavaClass());
	    mData = narg.getMetaData();

	    while (mData.hasMoreElements()) {
		mName = (String)mData.nextElement();
		mVal = narg.getMetaData(mName);
		toArg_au_fname.setMetaData(mName, mVal);
	    }

	    narg = colArgs.getArg("phone");
	    IDataObjArg toArg_phone = new DataObjArg(narg.getName(), narg.getJavaClass());
	    mData = narg.getMetaData();

	    while (mData.hasMoreElements()) {
		mName = (String)mData.nextElement();
		mVal = narg.getMetaData(mName);
		toArg_phone.setMetaData(mName, mVal);
	    }

	    narg = colArgs.getArg("contract");
	    IDataObjArg toArg_contract = new DataObjArg(narg.getName(), narg.getJavaClass());
	    mData = narg.getMetaData();

	    while (mData.hasMoreElements()) {
		mName = (String)mData.nextElement();
		mVal = narg.getMetaData(mName);
		toArg_contract.setMetaData(mName, mVal);
	    }

	    narg = colArgs.getArg("address");
	    IDataObjArg toArg_address = new DataObjArg(narg.getName(), narg.getJavaClass());
	    mData = narg.getMetaData();

	    while (mData.hasMoreElements()) {
		mName = (String)mData.nextElement();
		mVal = narg.getMetaData(mName);
		toArg_address.setMetaData(mName, mVal);
	    }

	    int rCount;

	    // Values are set as single Strings, so each insert binds exactly one row.
	    toArgs.removeAllElements();
	    toArg_au_id.setValue(new String("888-77-6666"));
	    toArgs.addArg(toArg_au_id);
	    toArg_au_lname.setValue(new String("lname1"));
	    toArgs.addArg(toArg_au_lname);
	    toArg_au_fname.setValue(new String("fname1"));
	    toArgs.addArg(toArg_au_fname);
	    toArg_contract.setValue(new String("1"));
	    toArgs.addArg(toArg_contract);

	    info.insert(toArgs);

	    // Try a Transaction Support
	    info.transact(SaIDataSource.BEGIN_TRANS);

	    toArgs.removeAllElements();
	    toArg_au_id.setValue(new String("777-77-6666"));
	    toArgs.addArg(toArg_au_id);
	    toArg_au_lname.setValue(new String("lname2"));
	    toArgs.addArg(toArg_au_lname);
	    toArg_au_fname.setValue(new String("fname2"));
	    toArgs.addArg(toArg_au_fname);
	    toArg_contract.setValue(new String("0"));
	    toArgs.addArg(toArg_contract);

	    rCount = info.insert(toArgs);
	    SaDebug.log("INSERT 2 row count = " + rCount);

	    // The transaction is rolled back when the insert affected no rows or reported an error.
	    if ((rCount <= 0) || (info.getLastExecError().length() > 0)) {
		// lets roll-back
		info.transact(SaIDataSource.ROLLBACK_TRANS);
	    }

	    toArgs.removeAllElements();
	    toArg_au_id.setValue(new String("888-77-6666"));
	    toArgs.addArg(toArg_au_id);
	    toArg_au_lname.setValue(new String("lname3"));
	    toArgs.addArg(toArg_au_lname);
	    toArg_au_fname.setValue(new String("fname3"));
	    toArgs.addArg(toArg_au_fname);
	    toArg_contract.setValue(new String("1"));
	    toArgs.addArg(toArg_contract);

	    rCount = info.insert(toArgs);
	    SaDebug.log("INSERT 3 row count = " + rCount);

	    // The transaction is committed only when the last insert affected rows and left no error
	    // message.
	    if ((rCount > 0) && (info.getLastExecError().length() <= 0)) {
		// complete the transaction
		info.transact(SaIDataSource.COMMIT_TRANS);
	    } else {
		// lets roll-back
		info.transact(SaIDataSource.ROLLBACK_TRANS);
	    }

	    return;

	}	
    }

    /**
     * This is an internal method for setting PreparedStatement argument values by
     * attempting to trap exceptions and report them.
     *
     * @param prepStmt an open PreparedStatement object.
     * @param index the index of the argument to set.
     * @param arg an IDataObjArg object.
     * @param val the String value to set.
     */
    public boolean setLocalStmtValue(PreparedStatement prepStmt, int index, IDataObjArg arg, String val) {

	// Tries the type-specific bind first. An SQLException is reported and returns false. Any other
	// exception, such as NumberFormatException for "12a" on an INTEGER column, triggers a second
	// attempt that binds the text with setString.
	try {
	    setStmtValue(prepStmt, index, arg, val);
	} catch (SQLException ex) {
	    handleSetStmtException(index, arg, val, ex);
	    return false;
	} catch (Exception e) {
	    // The first failure is logged without dispatching, so a successful VARCHAR retry leaves no
	    // error on the request.
	    handleSetStmtException(index, arg, val, e, false);
	    SaDebug.log("Attempting to use VARCHAR binding....");
	    try {
		setStmtValue(prepStmt, index, arg, val, true);
	    } catch (SQLException ex) {
		handleSetStmtException(index, arg, val, ex);
		return false;
	    } catch (Exception e2) {
		handleSetStmtException(index, arg, val, e2, true);
		return false;
	    }
	}
	return true;
    }

    /**
     * This is an internal method for setting PreparedStatement argument values when
     * the value is null or empty.
     *
     * @param prepStmt an open PreparedStatement object.
     * @param index the index of the argument to set.
     * @param arg an IDataObjArg object.
     */
    protected void setNullValue(PreparedStatement prepStmt, int index, IDataObjArg arg) 
		throws SQLException {
	// Binds an empty or missing value based on the column's NULLABLE metadata. If arg or prepStmt
	// is null it returns without binding anything.
	if (arg == null || prepStmt == null)
	    return;

	SaDebug.log("index = " + index + ", Setting null value....");

	// "YES" or "1", in any case, means the column accepts SQL NULL, bound with the DATA_TYPE code.
	// Without a type code, an empty string is bound instead.
	String isNullable = arg.getMetaData("NULLABLE");
	
	if (isNullable != null && isNullable.length() > 0) {
	    
	    SaDebug.log("index = " + index + "getMetaData(\"NULLABLE\")" + " returned " + isNullable);
	    
	    if (isNullable.equalsIgnoreCase("YES") || isNullable.equalsIgnoreCase("1")) {
		String javaSqlTy = arg.getMetaData("DATA_TYPE");
		if (javaSqlTy != null && javaSqlTy.length() > 0) {
		    SaDebug.log("index = " + index + ", " + "Calling setNull" + " using data type "+ javaSqlTy);
		    prepStmt.setNull(index, Integer.parseInt(javaSqlTy));
		} else {
		    SaDebug.log("index = " + index + ", " + "Unable to detect data type... Using empty string!!");
		    prepStmt.setString(index, "");
		}   		
	    } else {
		// A column not marked nullable still gets a typed NULL bound, and the error is only
		// reported, so the execution still runs and the database decides the outcome.
		prepStmt.setNull(index, getJavaSQLType(arg));
		m_lastExecError = "Value for not nullable column " + arg.getName() + " is null or 0 length\n";
		dispatchError(m_lastExecError); 
	    }
	} else {
	    SaDebug.log("index = " + index + ", " + "Unable to determine if column is NULLABLE... " + 
			"Checking for System property " + "UBS.JDBC.NullValueString");
	    
	    // With no NULLABLE metadata, a configured system property string is bound, or an empty
	    // string when that property is absent or empty.
	    String nullStr = System.getProperty("UBS.JDBC.NullValueString");
	    if (nullStr != null && nullStr.length() > 0) {
		SaDebug.log("index = " + index + ", " + "System property " + "UBS.JDBC.NullValueString" + 
			    "=" + nullStr + " found...");
		prepStmt.setString(index, nullStr);
	    } else {
		
		SaDebug.log("index = " + index + ", " + "Unable to get " + "UBS.JDBC.NullValueString" + 
			    "... Using empty string!!");
		prepStmt.setString(index, "");
	    }
	}  
    }

    /**
     * This setStmtValue method uses metadata in a IDataObjArg to set arg.value in a
     * PreparedStatement, using the type-specific binding (useDefault is false).
     *
     * @param prepStmt an open PreparedStatement object.
     * @param index the index of the argument to set.
     * @param arg an IDataObjArg object.
     * @param val the String value to set.
     * @return boolean true upon success and false on failure.
     */
    static public boolean setStmtValue(PreparedStatement prepStmt, int index, IDataObjArg arg, String val) throws SQLException, Exception {
	// Performs the type-specific bind and does not fall back to VARCHAR.
	return (setStmtValue(prepStmt, index, arg, val, false));
    }

    /**
     * This method uses metadata in the IDataObjArg to set arg.value in a PreparedStatement.
     *
     * @param prepStmt an open PreparedStatement object.
     * @param index the index of the argument to set.
     * @param arg an IDataObjArg object.
     * @param val the String value to set.
     * @param useDefault Set this value to <b>true</b> to always bind the value as VARCHAR.
     * @return boolean true upon success and false on failure.
     */
    static public boolean setStmtValue(PreparedStatement prepStmt, int index, IDataObjArg arg, String val, boolean useDefault) throws SQLException, Exception {

	// Converts val according to the arg's DATA_TYPE and binds it with the matching setter. Parse
	// failures throw to the caller and are not reported here. With useDefault true, the switch is
	// skipped and val is bound with setString. It returns true whenever no exception is thrown.
	int jSQLTy = getJavaSQLType(arg);
	boolean useSetString = false;

	if (!useDefault) {
	    SaDebug.log("TableDriver---->" + "getJavaSQLType returned:" + jSQLTy);
	    
	    switch (jSQLTy)
		{
		case java.sql.Types.BIGINT:
		    SaDebug.log("Type---->" + "BIGINT" + ": " + java.sql.Types.BIGINT);
		    // Numeric types are parsed with the wrapper valueOf methods, so text such as "1.5" for
		    // BIGINT throws NumberFormatException.
		    prepStmt.setLong(index, Long.valueOf(val).longValue());
		    break;
		case java.sql.Types.BIT:
		    SaDebug.log("Type---->" + "BIT" + ": " + java.sql.Types.BIT);
		    // Boolean.valueOf gives true only for "true" in any case. Any other text, including
		    // "1", binds false.
		    prepStmt.setBoolean(index, Boolean.valueOf(val).booleanValue());
		    break;
		case java.sql.Types.DATE:
		    SaDebug.log("Type---->" + "DATE" + ": " + java.sql.Types.DATE);
		    // Date.valueOf requires the yyyy-mm-dd form. TIME below likewise requires hh:mm:ss.
		    prepStmt.setDate(index, Date.valueOf(val));
		    break;
		case java.sql.Types.DECIMAL:
		    SaDebug.log("Type---->" + "DECIMAL" + ": " + java.sql.Types.DECIMAL);
		    prepStmt.setObject(index, new BigDecimal(val), 
				       java.sql.Types.DECIMAL);
		    break;
		case java.sql.Types.DOUBLE:
		    SaDebug.log("Type---->" + "DOUBLE" + ": " + java.sql.Types.DOUBLE);
		    prepStmt.setDouble(index, Double.valueOf(val).doubleValue());
		    break;
		case java.sql.Types.FLOAT:
		    SaDebug.log("Type---->" + "FLOAT" + ": " + java.sql.Types.FLOAT);
		    prepStmt.setFloat(index, Float.valueOf(val).floatValue());
		    break;
		case java.sql.Types.INTEGER:
		    SaDebug.log("Type---->" + "INTEGER" + ": " + java.sql.Types.INTEGER);
		    prepStmt.setInt(index, Integer.valueOf(val).intValue());
		    break;
		case java.sql.Types.NUMERIC:
		    SaDebug.log("Type---->" + "DATE" + ": " + java.sql.Types.DATE);
		    prepStmt.setObject(index, new BigDecimal(val), 
				       java.sql.Types.NUMERIC);
		    break;
		case java.sql.Types.REAL:
		    SaDebug.log("Type---->" + "REAL" + ": " + java.sql.Types.REAL + "Note: Using 'setFloat(index, Float.valueOf(" + val + ").floatValue())'");
		    prepStmt.setFloat(index, Float.valueOf(val).floatValue());
		    break;
		case java.sql.Types.SMALLINT:
		    SaDebug.log("Type---->" + "SMALLINT" + ": " + java.sql.Types.SMALLINT);
		    prepStmt.setShort(index, Short.valueOf(val).shortValue());
		    break;
		case java.sql.Types.TIME:
		    SaDebug.log("Type---->" + "TIME" + ": " + java.sql.Types.TIME);
		    prepStmt.setTime(index, Time.valueOf(val));
		    break;
		case java.sql.Types.TIMESTAMP:
		    SaDebug.log("Type---->" + "TIMESTAMP" + ": " + java.sql.Types.TIMESTAMP);
		    // Text not in Timestamp's yyyy-mm-dd hh:mm:ss[.f] form is tried again as a date-only
		    // yyyy-mm-dd value before the exception reaches the caller.
		    try {
			prepStmt.setTimestamp(index, Timestamp.valueOf(val));
		    } catch (Exception e) {
			SaDebug.log("Exception caught in using TimeStamp.... Trying Date");
			SaDebug.log("Type---->" + "DATE" + ": " + java.sql.Types.DATE);
			prepStmt.setDate(index, Date.valueOf(val));
		    }
		    break;
		case java.sql.Types.TINYINT:
		    SaDebug.log("Type---->" + "TINYINT" + ": " + java.sql.Types.TINYINT);
		    prepStmt.setByte(index, Byte.valueOf(val).byteValue());
		    break;
		case java.sql.Types.VARCHAR:
		// VARCHAR and every type code not listed above, such as CHAR, are bound as plain strings.
		default:
		    SaDebug.log("Type---->" + "DEFAULT" + ": VARCHAR");
		    useSetString = true;
		    break;
		}
	} else {
	    useSetString = true;
	}
	
	// Both the default types and a useDefault call reach this single setString.
	if (useSetString)
	    prepStmt.setString(index, val);
	
	// A false result is never produced here; failures surface only as exceptions.
	return true;
    }
    
    /**
     * This method should be called to initialize all JDBC table-based data
     * objects in this application.  Any call to this method will invoke
     * a call to setTable on the super class for a metadata query.
     *
     * @param catalog
     * @param schema
     * @param tableName
     * @param initMetaData
     * @return boolean True upon success and false on failure
     */
    public boolean setTable(String catalog,
			    String schema,
			    String tableName,
			    boolean initMetaData)  {
	
        boolean stat;
	m_lastExecError = "";

	// Catalog and table name are required, but schema may be null or empty. A failure sets
	// m_lastExecError without dispatching it.
	if (catalog == null || catalog.length() < 1) {
	    m_lastExecError = "TableInfo: ";
	    m_lastExecError += "setTable: catalog argument is null or empty!!";
	    SaDebug.log(m_lastExecError);
	    
	    return false;
	}

	if (tableName == null || tableName.length() < 1) {
	    m_lastExecError = "TableInfo: ";
	    m_lastExecError += "setTable: tableName argument is null or empty!!";
	    SaDebug.log(m_lastExecError);
	    
	    return false;
	}
	
	// The context is initialized before the superclass loads the table information.
	super.initContext();

	stat = super.setTable(catalog, schema, tableName, initMetaData);

	if (!stat)
	    return stat;

	// m_columnArgs is rebuilt only on request. The insert, update and delete overloads pass false,
	// so their calls keep any column args built earlier.
	if (initMetaData) {
	    colMetaDataToDataObjArgs();
	}

	return stat;

    }

    /**
     * Use the values in the colArgs and whereClauseArgs DataObjArgs to bind and execute an
     * update.
     *
     * @param colArgs DataObjArgs object containing arguments to bind and execute.
     * @param whereClauseArgs DataObjArgs object containing arguments for the WHERE clause.
     * @return integer row count
     */
    public synchronized int update(DataObjArgs colArgs, DataObjArgs whereClauseArgs) {
	// Builds an UPDATE and executes it once for each row of values, returning the total row count,
	// or -1 on an exception. Connection handling and closing match insert and delete.
	SaDebug.log("update called");
	PreparedStatement prepStmt;
	int rowCount = -1;

	SaConnectionWrapper con;

	try {
	    con = getJDBCConn();

	    if ((con == null) || (con.m_conn == null)) {
		setConnectI(null);
		con = getJDBCConn();
	    }
	    
	    String sql = "";

	    // With no separate where list, the conditions come from colArgs args flagged "WHERE
	    // Clause?" True. With a list, the SET values come from colArgs and the conditions from
	    // whereClauseArgs.
	    if (whereClauseArgs == null) {
		sql = buildUpdateSQLOld(colArgs);
	    } else {
		sql = buildUpdateSQL(colArgs, whereClauseArgs);
	    }

	    SaDebug.log(sql);

	    prepStmt = con.prepareStatement(sql);

	    // executeUpdate binds whereClauseArgs only when the list is non-null, which matches which
	    // builder produced the WHERE placeholders.
	    rowCount = executeUpdate(prepStmt, colArgs, whereClauseArgs);

        } catch (SQLException ex) {
	    String msg = "TableDriver->";
	    msg += "update: SQLException!!";
	    SaDebug.log(msg);
	    SaDebug.log("****** SQLException " + ex);
	    
	    handleSQLException(ex);
	    dispatchError(m_lastExecError); 
	    
	    if (m_useLocalClose)
		closeConnection(null);

	    return rowCount;
	} catch (Exception e) {
	    String msg = "TableDriver->";
	    msg += "update: Exception!!";
	    SaDebug.log(msg);
	    SaDebug.log("****** Exception " + e);
	    
	    PrintStream s = SaDebug.getStream();
	    if (s != null)
		e.printStackTrace(s);
	    
	    m_lastExecError = msg + e;
	    dispatchError(m_lastExecError);
	    
	    if (m_useLocalClose)
		closeConnection(null);

	    return rowCount;	    
	} 
	
	if (m_useLocalClose)
	    closeConnection(null);

	return rowCount;
    }

    /**
     * Use the values in the colArgs and whereClauseArgs DataObjArgs to bind and execute an
     * update.
     *
     * @param catalog catalog to use for update.
     * @param schema database schema to use for update.
     * @param tableName table name to use for update.
     * @param colArgs DataObjArgs object containing arguments to bind and execute.
     * @param whereClauseArgs DataObjArgs object containing arguments for the WHERE clause.
     * @return integer row count
     */
    public synchronized int update(String catalog, String schema, String tableName, 
				    DataObjArgs colArgs, DataObjArgs whereClauseArgs) {
	// Points this driver at the given table without loading metadata, then updates. It returns -1
	// when setTable fails.
	boolean status = true;
	
	status = setTable(catalog, schema, tableName, false);
	
	if (status) {
	    return update(colArgs, whereClauseArgs);
	} else {
	    return -1;
	}
    }    
}
