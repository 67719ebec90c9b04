/*
 * Builds and runs parameterised INSERT, UPDATE and DELETE statements against one table, whose
 * name, schema and connection are held in inherited state, taking column names, values and
 * per-column metadata from DataObjArgs. Each public operation gets a connection when none is held,
 * has a build*SQL method write the SQL and store each bound arg's 1-based position in its
 * "ParameterIndex" metadata, then hands the prepared statement to executeUpdate. executeUpdate
 * turns each arg's value into a per-column Vector through argsToColVector and runs the statement
 * once per row, with bindArgs reading the stored positions and binding through setStmtValue or the
 * null-handling paths. Building must therefore run before binding in every call. Failures are
 * written to m_lastExecError and sent through dispatchError or dispatchException, and the public
 * operations return -1 when an exception ends them.
 */
package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;
import com.alsalia.db.dataobject.DataObjArgs;
import com.alsalia.db.dataobject.IDataObjArg;

import java.io.CharArrayReader;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * The public operations are synchronized on the instance because they read and replace shared
 * inherited state (table name, schema, connection, last error), and the overloads that switch
 * tables re-enter the same monitor when they call the single-table forms.
 */
public class TableDriver extends TableInfo implements Serializable {
	// Members
	DataObjArgs m_columnArgs = null;

	/**
	 * Appends one entry per Vector-typed arg to colVector, in arg order, and returns the largest
	 * number of values held by any column, which executeUpdate uses as the row count. For example,
	 * a column holding a Vector of three strings and another holding the String "x" give [[...3
	 * values], ["x"]] and a return of 3. With no args the result is 0.
	 */
	protected int argsToColVector(DataObjArgs colArgs, Vector colVector)
	{
		int numValues = 0;
		int colCount = colArgs.size();
		for (int i=0; i<colCount; i++) {
			IDataObjArg arg = colArgs.getArg(i);
			String javaType = arg.getJavaClass();
			if (javaType.equals("java.util.Vector")) {
				Object vObj = arg.getValue();
				// A null placeholder keeps this column's slot, so the element at position i still
				// belongs to arg i; bindArgs treats a null slot as a column to bind as null.
				if (vObj == null) {
					m_lastExecError = new StringBuffer("TableDriver: Values Vector is null for insert!! Column: ").append(arg.getName()).toString();
					dispatchError(m_lastExecError);
					colVector.addElement(null);
				} else {
					Vector vVec = null;
					// A single String is wrapped in a one-element Vector; bindArgs then reuses
					// that element for every row, so it counts as one value here.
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
							if (i == 0) {
								numValues = vVec.size();
							} else {
								int nSize = vVec.size();
								if (nSize > numValues) {
									numValues = nSize;
								}
							}
							colVector.addElement(vVec);
						}
					} else {
						m_lastExecError = new StringBuffer("TableDriver: Unsupported data type passed for arg values (Vector expected)!! Column: ").append(arg.getName()).toString();
						dispatchError(m_lastExecError);
						colVector.addElement(null);
					}
				}
			} else {
				m_lastExecError = new StringBuffer("TableDriver: Expected Vector of values for insert!! Column: ").append(arg.getName()).toString();
				dispatchError(m_lastExecError);
			}
		}
		// Stays 0 when every column failed or was empty, which makes executeUpdate return without
		// executing anything.
		return numValues;
	}

	/**
	 * Binds row valIndex of every column to the statement and returns false only when a non-empty
	 * value could not be bound, in which case executeUpdate stops. Empty or missing values go
	 * through the "Empty_String", "Null Value" and NULLABLE metadata rules instead of type
	 * conversion.
	 */
	protected boolean bindArgs(PreparedStatement prepStmt, DataObjArgs colArgs, Vector colVector, int valIndex) throws SQLException, Exception
	{
		int colCount = colArgs.size();
		for (int c=0; c<colCount; c++) {
			int index = c+1;
			// The cast assumes colVector was filled by argsToColVector, so each element is a
			// Vector or null.
			Vector cVec = (Vector)colVector.elementAt(c);
			IDataObjArg arg = colArgs.getArg(c);
			if (cVec != null) {
				String val = null;
				String pIndexStr = arg.getMetaData("ParameterIndex");
				// Only args numbered by a build*SQL method are bound; an arg written into the SQL
				// as a fragment gets no ParameterIndex and its value stays in the SQL text.
				if (pIndexStr != null && pIndexStr.length() > 0) {
					index = Integer.parseInt(pIndexStr);
					// A column given as a single value holds it for every row.
					val = (String)cVec.elementAt(cVec.size() == 1 ? 0 : valIndex);
					Debug.showMessage(new StringBuffer("arg=").append(arg.getName()).append(", index = ").append(index).append(", valIndex=").append(valIndex).append(", val=").append(val).toString());
					// Order of choice for an empty value: "Empty_String" true binds "", otherwise
					// "Null Value" true binds SQL NULL with the column's DATA_TYPE when known, and
					// anything else falls to setNullValue.
					if (val == null || val.length() < 1) {
						// Check here for user preferences when null values are found!!!
						String op = arg.getMetaData("Empty_String");
						if (op != null && op.equalsIgnoreCase("True")) {
							Debug.showMessage(new StringBuffer("index = ").append(index).append(", EMPTY_VAL_OPTION is TRUE").toString());
							prepStmt.setString(index, "");
						} else {
							op = arg.getMetaData("Null Value");
							if (op != null && op.equalsIgnoreCase("True")) {
								Debug.showMessage(new StringBuffer("index = ").append(index).append(", NULL_VAL_OPTION is TRUE").toString());
								String jTypeStr = arg.getMetaData("DATA_TYPE");
								if (jTypeStr != null && jTypeStr.length() > 0) {
									Debug.showMessage(new StringBuffer("index = ").append(index).append(", Calling setNull using data type ").append(jTypeStr).append("(").append(arg.getMetaData("TYPE_NAME")).append(")").toString());
									// DATA_TYPE holds a java.sql.Types code as text, so parseInt
									// gives the type setNull needs, e.g. "12" binds a VARCHAR
									// NULL.
									prepStmt.setNull(index, Integer.parseInt(jTypeStr));
								} else {
									setNullValue(prepStmt, index, arg);
								}
							} else {
								setNullValue(prepStmt, index, arg);
							}
						}
					} else {
						// A value that fails both the typed and the VARCHAR binding makes this
						// row's binding fail, and executeUpdate returns the count gathered so far.
						if (!setLocalStmtValue(prepStmt, index, arg, val)) {
							Debug.showMessage("setLocalStmtValue returned false!!");
							return false;
						}	
					}
				}
			} else {
				// A column with no values gets a null at its list position c+1, since
				// ParameterIndex is read only in the branch above.
				setNullValue(prepStmt, index, arg);
			}
		}
		return true;
	}

	/**
	 * Every arg becomes a WHERE condition of the form name op ?, and each bound one gets the next
	 * 1-based ParameterIndex. For args id and code with code's JoinOperator "<>" and id's
	 * ConditionOperator "OR", the result is "DELETE FROM t WHERE id = ? OR code <> ?".
	 */
	protected String buildDeleteSQL(DataObjArgs args)
	{
		String sql = "DELETE FROM ";
		// The table is qualified as schema.table only when a non-empty schema is set and
		// m_useSchema is true.
		if (m_schema != null && m_useSchema) { // Use schema name here only if must use is set to true
			if (m_schema.length() > 0) {
				sql = new StringBuffer(sql).append(m_schema).append(".").toString();
			}
		}
		sql = new StringBuffer(sql).append(m_name).toString();
		String where = " WHERE ";
		int aCount = args.size();
		int paramIndex = 0;
		for (int i = 0; i < aCount; i++) {
			IDataObjArg arg = args.getArg(i);
			where = new StringBuffer(where).append(arg.getName()).toString();
			// JoinOperator is the comparison placed between the column name and its value, and
			// defaults to "=".
			String op = arg.getMetaData("JoinOperator");
			if (op == null || op.length() < 1) {
				op = "=";
			}
			String sqlFrag = arg.getMetaData("SQL_Fragment");
			// The SQL_Fragment metadata only flags the arg; the text written comes from the arg's
			// value through getSQLFrag.
			if (sqlFrag != null && sqlFrag.length() > 0) { // SQL fragment instead of a bind param
				where = new StringBuffer(where).append(" ").append(op).append(" ").append(getSQLFrag(arg)).toString();
			} else {
				where = new StringBuffer(where).append(" ").append(op).append(" ?").toString();
				arg.setMetaData("ParameterIndex", Integer.toString(paramIndex+1)); // Statement indexes are 1-based
				paramIndex++;
			}
			// ConditionOperator on an arg joins it to the following condition, so the last arg's
			// ConditionOperator is never read and no connector trails the clause.
			if (i < aCount - 1) {
				op = arg.getMetaData("ConditionOperator");
				if (op != null && op.length() > 0) {
					where = new StringBuffer(where).append(" ").append(op).append(" ").toString();
				} else {
					where = new StringBuffer(where).append(" AND ").toString();
				}
			}
		}
		// With no args the statement is "DELETE FROM t WHERE 1=1", but executeUpdate then finds no
		// values and returns 0 without running it.
		if (aCount == 0) {
			where = " WHERE 1=1";
		}
		sql = new StringBuffer(sql).append(where).toString();
		return sql;
	}

	/**
	 * Writes the column list and a matching VALUES list in arg order, numbering only bound args.
	 * For args a (bound) and b (fragment value CURRENT_TIMESTAMP) the result is "INSERT INTO t (
	 * a, b ) VALUES (  ?,CURRENT_TIMESTAMP )", and a gets ParameterIndex 1.
	 */
	protected String buildInsertSQL(DataObjArgs args)
	{
		String sql = "INSERT INTO ";
		if (m_schema != null && m_useSchema) { // Use schema name here only if must use is set to true
			if (m_schema.length() > 0) {
				sql = new StringBuffer(sql).append(m_schema).append(".").toString();
			}
		}
		sql = new StringBuffer(sql).append(m_name).append(" ( ").toString();
		String values = " ) VALUES ( ";
		int paramIndex = 0;
		int aCount = args.size();
		for (int i = 0; i < aCount; i++) {
			IDataObjArg arg = args.getArg(i);
			String sqlFrag = arg.getMetaData("SQL_Fragment");
			if (sqlFrag != null && sqlFrag.length() > 0) { // SQL fragment instead of a bind param
				values = new StringBuffer(values).append(getSQLFrag(arg)).append(",").toString();
			} else {
				arg.setMetaData("ParameterIndex", Integer.toString(paramIndex+1)); // Statement indexes are 1-based
				paramIndex++;
				values = new StringBuffer(values).append(" ?,").toString();
			}
			sql = new StringBuffer(sql).append(arg.getName()).append(", ").toString();
		}
		// Each loop pass leaves a trailing comma; cutting at the last comma removes only the one
		// after the final column or value.
		int index = sql.lastIndexOf(",");
		if (index > 0) {
			sql = sql.substring(0, index);
		}
		index = values.lastIndexOf(",");
		if (index > 0) {
			values = values.substring(0, index);
		}
		sql = new StringBuffer(sql).append(values).append(" )").toString();
		return sql;
	}

	/**
	 * Numbers the SET args 1..n first and the flagged WHERE args from n+1 on, matching the order
	 * of the ? marks in the SQL, so executeUpdate can bind both lists into one statement. Fragment
	 * args in either list are written inline and not numbered.
	 */
	protected String buildUpdateSQL(DataObjArgs args, DataObjArgs whereClauseArgs)
	{
		String sql = "UPDATE ";
		// Build query
		if (m_schema != null && m_useSchema) { // Use schema name here only if must use is set to true
			if (m_schema.length() > 0) {
				sql = new StringBuffer(sql).append(m_schema).append(".").toString();
			}
		}
		sql = new StringBuffer(sql).append(m_name).append(" SET ").toString();
		int paramIndex = 0;
		int aCount = args.size();
		for (int i = 0; i < aCount; i++) {
			IDataObjArg arg = args.getArg(i);
			String sqlFrag = arg.getMetaData("SQL_Fragment");
			if (sqlFrag != null && sqlFrag.length() > 0) { // SQL fragment instead of a bind param
				sql = new StringBuffer(sql).append(arg.getName()).append(" =").append(getSQLFrag(arg)).append(", ").toString();
			} else {
				arg.setMetaData("ParameterIndex", Integer.toString(paramIndex+1)); // Statement indexes are 1-based
				paramIndex++;
				sql = new StringBuffer(sql).append(arg.getName()).append(" = ?, ").toString();
			}
		}
		int index = sql.lastIndexOf(",");
		if (index > 0) {
			sql = sql.substring(0, index);
		}
		String where = " WHERE ";
		// Only args whose "WHERE Clause?" metadata is "True" become conditions; others in
		// whereClauseArgs are ignored here.
		if (whereClauseArgs != null) {
			int aCount1 = whereClauseArgs.size();
			String lop = null;
			for (int i = 0; i < aCount1; i++) {
				IDataObjArg arg = whereClauseArgs.getArg(i);
				String op = null, aName = null;
				op = arg.getMetaData("WHERE Clause?");
				if (op != null && op.equalsIgnoreCase("True")) {
					aName = arg.getName();
					// The "ubsWhereArg_" prefix is removed so a WHERE arg can name the same column
					// as a SET arg while staying a separate arg, e.g. "ubsWhereArg_id" becomes
					// "id".
					if (aName.startsWith("ubsWhereArg_")) {
						aName = aName.substring("ubsWhereArg_".length(), aName.length());
					}
					where = new StringBuffer(where).append(aName).toString();
					op = arg.getMetaData("JoinOperator");
					if (op == null || op.length() < 1) {
						op = "=";
					}
					String sqlFrag = arg.getMetaData("SQL_Fragment");
					if (sqlFrag != null && sqlFrag.length() > 0) { // SQL fragment instead of a bind param
						where = new StringBuffer(where).append(" ").append(op).append(" ").append(getSQLFrag(arg)).toString();
					} else {
						where = new StringBuffer(where).append(" ").append(op).append(" ?").toString();
						arg.setMetaData("ParameterIndex", Integer.toString(paramIndex+1)); // Statement indexes are 1-based
						paramIndex++;
					}
					// lop is the connector appended after this condition; the last one appended is
					// cut off after the loop.
					op = arg.getMetaData("ConditionOperator");
					if (op != null && op.length() > 0) {
						lop = new StringBuffer(" ").append(op).append(" ").toString();
					} else {
						lop = " AND ";
					}
					where = new StringBuffer(where).append(lop).toString();
				}
			}
			// No flagged arg leaves lop null, and " WHERE 1=1" then applies the update to every
			// row.
			if (lop == null) {
				where = " WHERE 1=1";
			} else {
				// For id (no ConditionOperator) then code (ConditionOperator OR), the clause is "
				// WHERE id = ? AND code = ? OR " before this cut and " WHERE id = ? AND code = ?"
				// after.
				index = where.lastIndexOf(lop);
				if (index > 0) {
					where = where.substring(0, index);
				}
			}
		} else {
			// With no WHERE list the statement has only a SET clause; update itself uses
			// buildUpdateSQLOld in that case instead.
			return sql;
		}
		sql = new StringBuffer(sql).append(" ").append(where).toString();
		return sql;
	}

	/**
	 * Takes SET columns and WHERE conditions from one list, split by the "WHERE Clause?" flag, and
	 * always binds with "?" (SQL_Fragment is not consulted). SET args are numbered during the
	 * first loop; the second loop numbers flagged args after them, since their ? marks come last
	 * in the SQL.
	 */
	protected String buildUpdateSQLOld(DataObjArgs args)
	{
		String sql = "UPDATE ";
		// Build query
		if (m_schema != null && m_useSchema) { // Use schema name here only if must use is set to true
			if (m_schema.length() > 0) {
				sql = new StringBuffer(sql).append(m_schema).append(".").toString();
			}
		}
		sql = new StringBuffer(sql).append(m_name).append(" SET ").toString();
		String where = " WHERE ";
		int paramIndex = 0;
		String lop = null;
		int aCount = args.size();
		for (int i = 0; i < aCount; i++) {
			IDataObjArg arg = args.getArg(i);
			String op = null;
			op = arg.getMetaData("WHERE Clause?");
			// A flagged arg goes only into the WHERE clause and gets no position in this loop.
			if (op != null && op.equalsIgnoreCase("True")) {
				where = new StringBuffer(where).append(arg.getName()).toString();
				op = arg.getMetaData("JoinOperator");
				if (op == null || op.length() < 1) {
					op = "=";
				}
				where = new StringBuffer(where).append(" ").append(op).append(" ?").toString();
				op = arg.getMetaData("ConditionOperator");
				if (op != null && op.length() > 0) {
					lop = new StringBuffer(" ").append(op).append(" ").toString();
				} else {
					lop = " AND ";
				}
				where = new StringBuffer(where).append(lop).toString();
			} else {
				// With args a (unflagged), id (flagged), b (unflagged), a gets 1 and b gets 2
				// here, and id gets 3 in the later loop, giving "UPDATE t SET a = ?, b = ? WHERE
				// id = ?".
				arg.setMetaData("ParameterIndex", Integer.toString(paramIndex+1)); // Statement indexes are 1-based
				paramIndex++;
				sql = new StringBuffer(sql).append(arg.getName()).append(" = ?, ").toString();
			}
		}
		int index = sql.lastIndexOf(",");
		if (index > 0) {
			sql = sql.substring(0, index);
		}
		// Without any flagged arg the update covers every row through " WHERE 1=1".
		if (lop == null) {
			where = " WHERE 1=1";
		} else {
			index = where.lastIndexOf(lop);
			if (index > 0) {
				where = where.substring(0, index);
			}
		}
		// This second pass must follow the SET numbering so WHERE positions continue after the
		// last SET position.
		int aCount1 = args.size();
		for (int i = 0; i < aCount1; i++) {
			IDataObjArg arg = args.getArg(i);
			String op = null;
			op = arg.getMetaData("WHERE Clause?");
			if (op != null && op.equalsIgnoreCase("True")) {
				arg.setMetaData("ParameterIndex", Integer.toString(paramIndex+1)); // Statement indexes are 1-based
				paramIndex++;
			}
		}
		sql = new StringBuffer(sql).append(" ").append(where).toString();
		return sql;
	}

	/**
	 * Close failures are swallowed so an exception from closing in a finally block cannot replace
	 * the operation's result or its earlier error.
	 */
	private void closeStatement(PreparedStatement prepStmt) {
		// close the dbstatement for this query
		try {
			if (prepStmt != null) {
				prepStmt.close();
			}
		} catch (SQLException e) {
		}
	}

	public void colMetaDataToDataObjArgs()
	{
	}

	/**
	 * Returns the total rows deleted, 0 when there were no values to bind, or -1 when an exception
	 * ended the call after being recorded and dispatched.
	 */
	public synchronized int delete(DataObjArgs colArgs)
	{
		Debug.showMessage("delete called");

		int rowCount = -1;
		PreparedStatement prepStmt = null;
		try {
			// The connection is fetched once and then kept in the shared field for later calls.
			if (m_connection == null) {
				m_connection = super.getConnection();
				if (m_connection == null) {
					throw new RuntimeException("TableDriver: Unable to get connection");
				}
			}
			String sql = buildDeleteSQL(colArgs);
			Debug.showMessage(sql);
			prepStmt = m_connection.prepareStatement(sql);
			// Delete conditions are bound from colArgs itself, using the ParameterIndex values
			// buildDeleteSQL just stored.
			rowCount = executeUpdate(prepStmt, colArgs, null);
		} catch (SQLException ex) {
			String msg = new StringBuffer("TableDriver->").append("delete: SQLException!!").toString();
			Debug.showMessage(msg);
			Debug.showMessage(new StringBuffer("****** SQLException ").append(ex).toString());
			handleSQLException(ex);
			dispatchError(m_lastExecError);
		} catch (Exception e) {
			String msg = new StringBuffer("TableDriver->").append("delete: Exception!!").toString();
			Debug.showMessage(msg);
			Debug.showMessage(new StringBuffer("****** Exception ").append(e).toString());
			m_lastExecError = new StringBuffer(msg).append(e).toString();
			dispatchError(m_lastExecError);
		} finally {
			closeStatement(prepStmt);
		}
		return rowCount;
	}

	/**
	 * Switches the current table without loading column metadata, then deletes; returns -1 without
	 * touching the database when setTable rejects the table.
	 */
	public synchronized int delete(String catalog, String schema, String tableName, DataObjArgs colArgs)
	{
		boolean status = true;
		status = setTable(catalog, schema, tableName, false);
		if (status) {
			return delete(colArgs);
		}
		return -1;
	}

	/**
	 * Runs the statement once per row, where the row count is the longest value Vector among
	 * colArgs, binding colArgs and then the WHERE args for each row, and sums the reported counts.
	 * SQLExceptions and other exceptions from execution are dispatched and rethrown to the caller,
	 * while a bind failure returns the sum so far.
	 */
	protected int executeUpdate(PreparedStatement prepStmt, DataObjArgs colArgs, DataObjArgs whereClauseArgs) throws SQLException, Exception
	{
		int rowCount = 0;
		boolean rZeroError = true;
		// Zero-count rows are reported as errors unless the property is set to anything other than
		// "true"; an absent property keeps the check on.
		String rZeroProp = System.getProperty("UBS.JDBC.RowCountZeroAsError");
		if (rZeroProp != null && !rZeroProp.equalsIgnoreCase("true")) {
			rZeroError = false;
		}
		// Step 1. Build column value collection
		int colCount = colArgs.size();
		Vector colVector = new Vector(colCount);
		int numValues = argsToColVector(colArgs, colVector);
		// No values means nothing is executed and 0 is returned, before any WHERE values are
		// examined.
		if (numValues <= 0) {
			Debug.showMessage(new StringBuffer("TableDriver (executeUpdate): No values to bind!! Returning rowCount=").append(rowCount).toString());
			return rowCount;
		}
		int wNumValues = 0;
		Vector wColVector = null;
		if (whereClauseArgs != null) {
			int wColCount = whereClauseArgs.size();
			wColVector = new Vector(wColCount);
			wNumValues = argsToColVector(whereClauseArgs, wColVector);
			// A WHERE list whose row count differs from the SET list's is reported but still used;
			// bindArgs reuses one-value columns for every row.
			if (wColCount > 0) {
				if (wNumValues != numValues) {
					m_lastExecError = "TableDriver: Invalid number of values in where clause parameter args!!";
					dispatchError(m_lastExecError);
				}
			}
		}
		// Step 2. Loop through values and bind them to the prepared statement
		for (int v=0; v<numValues; v++) {
			// bindArgs may leave earlier rows' values bound at positions it skips, since the same
			// statement is reused on each pass.
			if (!bindArgs(prepStmt, colArgs, colVector, v)) {
				Debug.showMessage(new StringBuffer("TableDriver (executeUpdate): bindArgs failed for colArgs!! Returning rowCount=").append(rowCount).toString());
				return rowCount;
			}
			if (whereClauseArgs != null) {
				if (!bindArgs(prepStmt, whereClauseArgs, wColVector, v)) {
					Debug.showMessage(new StringBuffer("TableDriver (executeUpdate): bindArgs failed for whereClauseArgs!! Returning rowCount=").append(rowCount).toString());
					return rowCount;
				}
			}
			Debug.showMessage("executeUpdate: Calling prepStmt.executeUpdate");
			try {
				int result = prepStmt.executeUpdate();
				Debug.showMessage("executeUpdate: Returned from prepStmt.executeUpdate");
				// A result of 0 or less is checked again through getUpdateCount before being
				// reported, and only when the zero-count check is on.
				if (result <= 0 && rZeroError) {
					result = prepStmt.getUpdateCount();
					Debug.showMessage("executeUpdate: Returned from prepStmt.getUpdateCount");
					if (result <= 0 && rZeroError) {
						m_lastExecError = new StringBuffer("TableDriver: PreparedStatement.executeUpdate returned a row count of '").append(result).toString();
						m_lastExecError = new StringBuffer(m_lastExecError).append("' while processing index '").append(v).append("' of '").append(numValues).append("'!!").toString();
						Debug.showMessage(m_lastExecError);
						dispatchError(m_lastExecError);
					}
				}
				// The result is added even when it was reported as an error, so the loop continues
				// with later rows.
				rowCount += result;
			}
			catch (SQLException ex) {
				// The SQLException is dispatched here and again summarized by the public caller's
				// handleSQLException after it is rethrown.
				dispatchSQLException(ex);
				throw ex;
			}
			catch (Exception e) {
				m_lastExecError = "TableDriver: Exception in PreparedStatement.executeUpdate\n";
				m_lastExecError = new StringBuffer(m_lastExecError).append("while processing index '").append(v).append("' of '").append(numValues).append("'!!").toString();
				Debug.showError(new StringBuffer("Caught an Exception: ").append(m_lastExecError).toString());
				dispatchError(m_lastExecError);
				throw e;
			}
		}
		Debug.showMessage(new StringBuffer("TableDriver (executeUpdate): Returning Total Row Count=").append(rowCount).toString());
		return rowCount;
	}

	/**
	 * Returns the arg's single usable value: a String as is, the first element of a non-empty
	 * Vector, and null for a null arg, a null or empty value, or any other value type.
	 */
	protected Object getArgValueObj(IDataObjArg arg)
	{
		if (arg == null) {
			return null;
		}
		Object vObj = arg.getValue();
		if (vObj == null) {
			return null;
		}
		// Either a String or Vector here to process
		if (vObj instanceof String) {
			return vObj;
		} else if (vObj instanceof Vector) {
			Vector vVec = (Vector)vObj;
			if (vVec != null && vVec.size() > 0) {
				return vVec.elementAt(0);
			} else {
				return null;
			}
		}
		// Unsupported data type here...
		return null;
	}

	public DataObjArgs getColumnArgs()
	{
		return m_columnArgs;
	}

	/**
	 * Missing or empty DATA_TYPE metadata means VARCHAR; non-numeric text makes parseInt throw
	 * NumberFormatException.
	 */
	public static int getJavaSQLType(IDataObjArg arg)
	{
		String jTypeStr = arg.getMetaData("DATA_TYPE");
		if (jTypeStr != null && jTypeStr.length() > 0) {
			return Integer.parseInt(jTypeStr);
		}
		return Types.VARCHAR;
	}

	/**
	 * Maps a java.sql.Types code to its qualified constant name for messages; a code not listed
	 * here gives an empty string.
	 */
	public static String getJavaSQLTypeIdName(int typeid)
	{
		// Identify the data type
		if (typeid == Types.BIT) { // Types.BIT = -7
			return "java.sql.Types.BIT";
		} else if (typeid == Types.TINYINT) { // Types.TINYINT = -6
			return "java.sql.Types.TINYINT";
		} else if (typeid == Types.SMALLINT) { // Types.SMALLINT = 5
			return "java.sql.Types.SMALLINT";
		} else if (typeid == Types.INTEGER) { // Types.INTEGER = 4
			return "java.sql.Types.INTEGER";
		} else if (typeid == Types.BIGINT) { // Types.BIGINT = -5
			return "java.sql.Types.BIGINT";
		} else if (typeid == Types.FLOAT) { // Types.FLOAT = 6
			return "java.sql.Types.FLOAT";
		} else if (typeid == Types.REAL) { // Types.REAL = 7
			return "java.sql.Types.REAL";
		} else if (typeid == Types.DOUBLE) { // Types.DOUBLE = 8
			return "java.sql.Types.DOUBLE";
		} else if (typeid == Types.NUMERIC) { // Types.NUMERIC = 2
			return "java.sql.Types.NUMERIC";
		} else if (typeid == Types.DECIMAL) { // Types.DECIMAL = 3
			return "java.sql.Types.DECIMAL";
		} else if (typeid == Types.CHAR) { // Types.CHAR = 1
			return "java.sql.Types.CHAR";
		} else if (typeid == Types.VARCHAR) { // Types.VARCHAR = 12
			return "java.sql.Types.VARCHAR";
		} else if (typeid == Types.LONGVARCHAR) { // Types.LONGVARCHAR = -1
			return "java.sql.Types.LONGVARCHAR";
		} else if (typeid == Types.DATE) { // Types.DATE = 91
			return "java.sql.Types.DATE";
		} else if (typeid == Types.TIME) { // Types.TIME = 92
			return "java.sql.Types.TIME";
		} else if (typeid == Types.TIMESTAMP) { // Types.TIMESTAMP = 93
			return "java.sql.Types.TIMESTAMP";
		} else if (typeid == Types.BINARY) { // Types.BINARY = -2
			return "java.sql.Types.BINARY";
		} else if (typeid == Types.VARBINARY) { // Types.VARBINARY = -3
			return "java.sql.Types.VARBINARY";
		} else if (typeid == Types.LONGVARBINARY) { // Types.LONGVARBINARY = -4
			return "java.sql.Types.LONGVARBINARY";
		} else if (typeid == Types.NULL) { // Types.NULL = 0
			return "java.sql.Types.NULL";
		} else if (typeid == Types.OTHER) { // Types.OTHER = 1111
			return "java.sql.Types.OTHER";
		}
		return "";
	}

	/**
	 * Same VARCHAR default as getJavaSQLType, but as a name for error messages.
	 */
	public static String getJavaSQLTypeName(IDataObjArg arg)
	{
		String jTypeStr = arg.getMetaData("DATA_TYPE");
		if (jTypeStr != null && jTypeStr.length() > 0) {
			return getJavaSQLTypeIdName(Integer.parseInt(jTypeStr));
		}
		return "java.sql.Types.VARCHAR";
	}

	/**
	 * A fragment comes from the arg's value, not from its SQL_Fragment metadata; a missing or
	 * non-String value writes nothing into the SQL.
	 */
	protected String getSQLFrag(IDataObjArg arg)
	{
		Object val = getArgValueObj(arg);
		if (val != null && val instanceof String) {
			return (String)val;
		}
		return "";
	}

	/**
	 * Replaces m_lastExecError with the error code, SQL state and message of the exception and of
	 * each exception chained through getNextException, in order; callers dispatch the result
	 * afterwards.
	 */
	protected void handleSQLException(SQLException ex)
	{
		if (ex == null) {
			return;
		}
		m_lastExecError = "SQLException(s) thrown!!";
		m_lastExecError = new StringBuffer(m_lastExecError).append("\nError Code:").append(ex.getErrorCode()).toString();
		m_lastExecError = new StringBuffer(m_lastExecError).append("\nSQL State :").append(ex.getSQLState()).toString();
		m_lastExecError = new StringBuffer(m_lastExecError).append("\nMessage   :").append(ex.getMessage()).append("\n").toString();
		while (true) {
			ex = ex.getNextException();
			if (ex != null) {
				m_lastExecError = new StringBuffer(m_lastExecError).append("\nError Code:").append(ex.getErrorCode()).toString();
				m_lastExecError = new StringBuffer(m_lastExecError).append("\nSQL State :").append(ex.getSQLState()).toString();
				m_lastExecError = new StringBuffer(m_lastExecError).append("\nMessage   :").append(ex.getMessage()).append("\n").toString();
			} else {
				break;
			}
		}
	}

	/**
	 * The dispatch flag lets setLocalStmtValue log the first failure quietly and dispatch only
	 * when the VARCHAR retry also fails.
	 */
	protected void handleSetStmtException(int index, IDataObjArg arg, String val, Exception e, boolean dispatch)
	{
		String msg = new StringBuffer("TableDriver->").append("setLocalStmtValue: Exception!!").toString();
		msg = new StringBuffer(msg).append("\nParameter Name:").append(arg.getName()).toString();
		msg = new StringBuffer(msg).append("\nParameter Type:").append(getJavaSQLTypeName(arg)).toString();
		msg = new StringBuffer(msg).append("\nVendor Type   :").append(arg.getMetaData("TYPE_NAME")).toString();
		msg = new StringBuffer(msg).append("\nParameter Val :").append(val).toString();
		msg = new StringBuffer(msg).append("\nIndex in SQL  :").append(index).toString();
		msg = new StringBuffer(msg).append("\nException : ").append(e).toString();
		Debug.showMessage(msg);
		if (dispatch) {
			dispatchException(e);
		}
	}

	/**
	 * Builds a message with the parameter's name, type, value and position plus the whole
	 * getNextException chain, and always dispatches it as an error without changing
	 * m_lastExecError.
	 */
	protected void handleSetStmtException(int index, IDataObjArg arg, String val, SQLException ex)
	{
		Debug.showMessage("TableDriver->");
		String errMsg = "SQLException(s) thrown in processing!!";
		errMsg = new StringBuffer(errMsg).append("\nParameter Name:").append(arg.getName()).toString();
		errMsg = new StringBuffer(errMsg).append("\nParameter Type:").append(getJavaSQLTypeName(arg)).toString();
		errMsg = new StringBuffer(errMsg).append("\nVendor Type   :").append(arg.getMetaData("TYPE_NAME")).toString();
		errMsg = new StringBuffer(errMsg).append("\nParameter Val :").append(val).toString();
		errMsg = new StringBuffer(errMsg).append("\nIndex in SQL  :").append(index).toString();
		errMsg = new StringBuffer(errMsg).append("\n\nError Code:").append(ex.getErrorCode()).toString();
		errMsg = new StringBuffer(errMsg).append("\nSQL State :").append(ex.getSQLState()).toString();
		errMsg = new StringBuffer(errMsg).append("\nMessage   :").append(ex.getMessage()).append("\n").toString();
		while (true) {
			ex = ex.getNextException();
			if (ex != null) {
				errMsg = new StringBuffer(errMsg).append("\nError Code:").append(ex.getErrorCode()).toString();
				errMsg = new StringBuffer(errMsg).append("\nSQL State :").append(ex.getSQLState()).toString();
				errMsg = new StringBuffer(errMsg).append("\nMessage   :").append(ex.getMessage()).append("\n").toString();
			} else {
				break;
			}
		}
		Debug.showMessage(errMsg);
		dispatchError(errMsg);
	}

	/**
	 * Same flow as delete, but clears m_lastExecError first and reports non-SQL exceptions through
	 * dispatchException rather than dispatchError.
	 */
	public synchronized int insert(DataObjArgs colArgs)
	{
		Debug.showMessage("insert called");
		int rowCount = -1;
		m_lastExecError = "";
		PreparedStatement prepStmt = null;
		try {
			if (m_connection == null) {
				m_connection = super.getConnection();
				if (m_connection == null) {
					throw new RuntimeException("TableDriver: Unable to get connection");
				}
			}
			String sql = buildInsertSQL(colArgs);
			Debug.showMessage(sql);
			prepStmt = m_connection.prepareStatement(sql);
			rowCount = executeUpdate(prepStmt, colArgs, null);
		} catch (SQLException ex) {
			String msg = new StringBuffer("TableDriver->").append("insert: SQLException!!").toString();
			Debug.showMessage(msg);
			Debug.showMessage(new StringBuffer("****** SQLException ").append(ex).toString());
			handleSQLException(ex);
			dispatchError(m_lastExecError);
		} catch (Exception e) {
			String msg = new StringBuffer("TableDriver->").append("insert: Exception!!").toString();
			Debug.showMessage(msg);
			Debug.showMessage(new StringBuffer("****** Exception ").append(e).toString());
			m_lastExecError = new StringBuffer(msg).append(e).toString();
			dispatchException(e);
		} finally {
			closeStatement(prepStmt);
		}
		return rowCount;
	}

	/**
	 * Switches tables without loading metadata, then inserts; -1 means setTable rejected the
	 * table.
	 */
	public synchronized int insert(String catalog, String schema, String tableName, DataObjArgs colArgs)
	{
		boolean status = true;
		status = setTable(catalog, schema, tableName, false);
		if (status) {
			return insert(colArgs);
		}
		return -1;
	}

	/**
	 * A SQLException fails at once, but any other exception, such as a NumberFormatException from
	 * parsing the text or an IllegalArgumentException from a bad date format, triggers one retry
	 * that binds the text as a String.
	 */
	public boolean setLocalStmtValue(PreparedStatement prepStmt, int index, IDataObjArg arg, String val)
	{
		try {
			setStmtValue(prepStmt, index, arg, val);
		} catch (SQLException ex) {
			handleSetStmtException(index, arg, val, ex);
			return false;
		} catch (Exception e) {
			// Retry binding the value as VARCHAR
			handleSetStmtException(index, arg, val, e, false);
			Debug.showMessage("Attempting to use VARCHAR binding....");
			try {
				// useDefault true skips all type conversion and calls setString, so only the
				// driver's own checks can fail here.
				setStmtValue(prepStmt, index, arg, val, true);
			} catch (SQLException ex2) {
				handleSetStmtException(index, arg, val, ex2);
				return false;
			} catch (Exception e2) {
				handleSetStmtException(index, arg, val, e2, true);
				return false;
			}
		}
		return true;
	}

	/**
	 * Binds a missing value according to the column's NULLABLE metadata; nothing is bound when the
	 * arg or statement is null, or when the column is marked not nullable.
	 */
	protected void setNullValue(PreparedStatement prepStmt, int index, IDataObjArg arg) throws SQLException
	{
		if (arg == null || prepStmt == null) {
			return;
		}
		Debug.showMessage(new StringBuffer("index = ").append(index).append(", Setting null value....").toString());
		String isNullable = arg.getMetaData("NULLABLE");
		if (isNullable != null && isNullable.length() > 0) {
			Debug.showMessage(new StringBuffer("index = ").append(index).append("getMetaData(\"NULLABLE\") returned ").append(isNullable).toString());
			// "YES" and "1" are both accepted, matching the text and numeric forms of a nullable
			// column in JDBC metadata.
			if (isNullable.equalsIgnoreCase("YES") || isNullable.equalsIgnoreCase("1")) { // DatabaseMetaData.columnNullable=1
				String javaSqlTy = arg.getMetaData("DATA_TYPE");
				if (javaSqlTy != null && javaSqlTy.length() > 0) {
					Debug.showMessage(new StringBuffer("index = ").append(index).append(", Calling setNull using data type ").append(javaSqlTy).toString());
					prepStmt.setNull(index, Integer.parseInt(javaSqlTy));
				} else {
					Debug.showMessage(new StringBuffer("index = ").append(index).append(", Unable to detect data type... Using empty string!!").toString());
					prepStmt.setString(index, "");
				}
			} else {
				// A not-nullable column only gets an error dispatched; the parameter is left
				// unbound, so the later execution will fail or reuse an earlier row's value.
				m_lastExecError = new StringBuffer("Value for not nullable column ").append(arg.getName()).append(" is null or 0 length\n").toString();
				dispatchError(m_lastExecError);
			}
		} else {
			// We're unable to determine here if the column is Nullable, so check sys var before setting emtpy string!!
			Debug.showMessage(new StringBuffer("index = ").append(index).append(", Unable to determine if column is NULLABLE... Checking for System property ").append("UBS.JDBC.NullValueString").toString());
			// When nullability is unknown, the UBS.JDBC.NullValueString property supplies the text
			// bound in place of the missing value, with "" when it is unset or empty.
			String nullStr = System.getProperty("UBS.JDBC.NullValueString");
			if (nullStr != null && nullStr.length() > 0) {
				Debug.showMessage(new StringBuffer("index = ").append(index).append(", System property ").append("UBS.JDBC.NullValueString").append("=").append(nullStr).append(" found...").toString());
				prepStmt.setString(index, nullStr);
			} else {
				Debug.showMessage(new StringBuffer("index = ").append(index).append(", Unable to get ").append("UBS.JDBC.NullValueString").append("... Using empty string!!").toString());
				prepStmt.setString(index, "");
			}
		}
	}

	public static boolean setStmtValue(PreparedStatement prepStmt, int index, IDataObjArg arg, String val) throws SQLException, Exception
	{
		return setStmtValue(prepStmt, index, arg, val, false);
	}

	/**
	 * Converts the text to the Java type matching the arg's DATA_TYPE and calls the matching
	 * setter, using setString for types not listed, for OTHER or LONGVARBINARY without "CLOB" in
	 * TYPE_NAME, and for every value when useDefault is true. It returns true whenever it returns;
	 * failures arrive as exceptions from parsing or from the driver.
	 */
	public static boolean setStmtValue(PreparedStatement prepStmt, int index, IDataObjArg arg, String val, boolean useDefault) throws SQLException, Exception
	{
		boolean useSetString = false;
		int jSQLTy = getJavaSQLType(arg);
		if (!useDefault) {
			showDebugMessage(new StringBuffer("TableDriver---->").append("getJavaSQLType returned:").append(jSQLTy).toString());
			if (jSQLTy == Types.BIGINT) {
				showDebugMessage("Type---->BIGINT: -5");
				prepStmt.setLong(index, Long.valueOf(val));
			} else if (jSQLTy == Types.BIT) {
				showDebugMessage("Type---->BIT: -7");
				prepStmt.setBoolean(index, Boolean.valueOf(val));
			} else if (jSQLTy == Types.DATE) {
				showDebugMessage("Type---->DATE: 91");
				// java.sql.Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
				// IllegalArgumentException otherwise.
				prepStmt.setDate(index, java.sql.Date.valueOf(val));
			} else if (jSQLTy == Types.DECIMAL) {
				showDebugMessage("Type---->DECIMAL: 3");
				// DECIMAL and NUMERIC values go through BigDecimal so the digits written in the
				// text are bound without floating-point rounding.
				prepStmt.setObject(index, new java.math.BigDecimal(val), java.sql.Types.DECIMAL);
			} else if (jSQLTy == Types.DOUBLE) {
				showDebugMessage("Type---->DOUBLE: 8");
				prepStmt.setDouble(index, Double.valueOf(val));
			} else if (jSQLTy == Types.FLOAT) {
				showDebugMessage("Type---->FLOAT: 6");
				prepStmt.setFloat(index, Float.valueOf(val));
			} else if (jSQLTy == Types.INTEGER) {
				showDebugMessage("Type---->INTEGER: 4");
				prepStmt.setInt(index, Integer.valueOf(val));
			} else if (jSQLTy == Types.NUMERIC) {
				showDebugMessage("Type---->DATE: 91");
				prepStmt.setObject(index, new java.math.BigDecimal(val), java.sql.Types.NUMERIC);
			} else if (jSQLTy == Types.REAL) {
				showDebugMessage(new StringBuffer("Type---->REAL: 7").append("Note: Using 'setFloat(index, Float.valueOf(").append(val).append(").floatValue())'").toString());
				prepStmt.setFloat(index, Float.valueOf(val));
			} else if (jSQLTy == Types.SMALLINT) {
				showDebugMessage("Type---->SMALLINT: 5");
				prepStmt.setShort(index, Short.valueOf(val));
			} else if (jSQLTy == Types.TIME) {
				showDebugMessage("Type---->TIME: 92");
				prepStmt.setTime(index, java.sql.Time.valueOf(val));
			} else if (jSQLTy == Types.TIMESTAMP) {
				showDebugMessage("Type---->TIMESTAMP: 93");
				// Fall back to a Date binding if the value is not a valid timestamp
				try {
					// Timestamp.valueOf needs a time part, so text holding only a date fails here
					// and is bound through Date.valueOf instead.
					prepStmt.setTimestamp(index, java.sql.Timestamp.valueOf(val));
				} catch (Exception tsEx) {
					showDebugMessage(new StringBuffer("Exception caught in using TimeStamp...."). append(" Trying Date").toString());
					showDebugMessage("Type---->DATE: 91");
					prepStmt.setDate(index, java.sql.Date.valueOf(val));
				}
			} else if (jSQLTy == Types.TINYINT) {
				showDebugMessage("Type---->TINYINT: -6");
				prepStmt.setByte(index, Byte.valueOf(val));
			} else if ((jSQLTy == Types.OTHER) || (jSQLTy == Types.LONGVARBINARY)) {
				showDebugMessage("Type---->OTHER: Checking ig the type name is CLOB1111");
				String jTypeStr = arg.getMetaData("TYPE_NAME");
				// A CLOB type name is bound as a character stream of exactly the value's length in
				// chars.
				if (jTypeStr != null && jTypeStr.length() > 0 && jTypeStr.indexOf("CLOB") >= 0) {
					int len = val.length();
					char[] cArray = new char[len];
					val.getChars(0, len, cArray, 0); // Get corresponding chars (range of 'len')
					prepStmt.setCharacterStream(index, new CharArrayReader(cArray), len);
				} else {
					showDebugMessage("Type---->DEFAULT: VARCHAR");
					useSetString = true;
				}
			} else {
				showDebugMessage("Type---->DEFAULT: VARCHAR");
				useSetString = true;
			}
		} else {
			// The VARCHAR retry path from setLocalStmtValue always ends here.
			useSetString = true;
		}
		if (useSetString) {
			prepStmt.setString(index, val);
		}
		return true;
	}

	/**
	 * Rejects a null or empty table name before the inherited setTable is called, and loads column
	 * metadata into args only when asked.
	 */
	public boolean setTable(String catalog, String schema, String tableName, boolean initMetaData)
	{
		m_lastExecError = "";
		if (tableName == null || tableName.length() < 1) {
			m_lastExecError = new StringBuffer("TableInfo: ").append("setTable: tableName argument is null or empty!!").toString();
			Debug.showMessage(m_lastExecError);
			return false;
		}

		// A false result from the inherited setTable is returned unchanged, skipping the metadata
		// step.
		boolean stat = super.setTable(catalog, schema, tableName, initMetaData);
		if (stat == false) return stat;

		if (initMetaData) {
			colMetaDataToDataObjArgs();

		}
		return stat;
	}

	/**
	 * Messages print only when the debug level is exactly 0.
	 */
	public static void showDebugMessage(String msg)
	{
		if (Debug.getDebugLevel() == 0)
			Debug.showMessage(msg);
	}

	/**
	 * Uses the single-list SQL builder when no WHERE list is given, so WHERE columns must then be
	 * flagged inside colArgs; otherwise builds from both lists and binds both per row.
	 */
	public synchronized int update(DataObjArgs colArgs, DataObjArgs whereClauseArgs)
	{
		Debug.showMessage("update called");
		int rowCount = -1;
		PreparedStatement prepStmt = null;
		try {
			if (m_connection == null) {
				m_connection = super.getConnection();
				if (m_connection == null) {
					throw new RuntimeException("TableDriver: Unable to get connection");
				}
			}
			String sql = "";
			// This choice must match what executeUpdate binds: with a null WHERE list only colArgs
			// is bound, and its flagged args supply the WHERE values.
			if (whereClauseArgs == null) {
				sql = buildUpdateSQLOld(colArgs);
			} else {
				sql = buildUpdateSQL(colArgs, whereClauseArgs);
			}
			Debug.showMessage(sql);
			prepStmt = m_connection.prepareStatement(sql);
			rowCount = executeUpdate(prepStmt, colArgs, whereClauseArgs);
		} catch (SQLException ex) {
			String msg = new StringBuffer("TableDriver->").append("update: SQLException!!").toString();
			Debug.showMessage(msg);
			Debug.showMessage(new StringBuffer("****** SQLException ").append(ex).toString());
			handleSQLException(ex);
			dispatchError(m_lastExecError);
		} catch (Exception e) {
			String msg = new StringBuffer("TableDriver->").append("update: Exception!!").toString();
			Debug.showMessage(msg);
			Debug.showMessage(new StringBuffer("****** Exception ").append(e).toString());
			m_lastExecError = new StringBuffer(msg).append(e).toString();
			dispatchError(m_lastExecError);
		} finally {
			closeStatement(prepStmt);
		}
		return rowCount;
	}

	/**
	 * Switches tables without loading metadata, then updates; -1 means setTable rejected the
	 * table.
	 */
	public synchronized int update(String catalog, String schema, String tableName, DataObjArgs colArgs, DataObjArgs whereClauseArgs)
	{
		boolean status = true;
		status = setTable(catalog, schema, tableName, false);
		if (status) {
			return update(colArgs, whereClauseArgs);
		}
		return -1;
	}
}
