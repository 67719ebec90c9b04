/*
 * Keeps a Hashtable of PreparedStatement objects keyed by their SQL text, bound to the one
 * connection given at construction. clear and removeStatement close a statement before dropping it
 * from the table, and finalize runs clear. prepareStatement asks the connection for a new
 * statement on every call and leaves the table as it is.
 */
package com.alsalia.db.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class StatementCache {

	public static final int CACHE_UNLIMITED = -1;

	private int m_maxStatementCount = CACHE_UNLIMITED;
	private Connection m_connection = null;
	private Hashtable m_statementLookup;

	public StatementCache(Connection parentConn) throws InstantiationError {
		this(parentConn, CACHE_UNLIMITED);
	}

	public StatementCache(Connection parentConn, int maxStatements)
		throws InstantiationError {

		if (parentConn == null) {
			// A null connection ends construction with InstantiationError, which is an Error
			// rather than a checked exception.
			throw new InstantiationError("Null connection passed to constructor");
		}

		m_maxStatementCount = maxStatements;
		m_connection = parentConn;

		if (maxStatements != CACHE_UNLIMITED) {
			// The initial capacity is about four thirds of the limit, truncated. A limit of 30
			// gives 30 * 1.33333 = 39.9999, so 39. A negative limit other than -1 makes the
			// Hashtable constructor throw IllegalArgumentException.
			m_statementLookup =
				new Hashtable(((int) (maxStatements * 1.33333)));
		} else {
			m_statementLookup = new Hashtable();
		}
	}

	public synchronized void clear() {
		Enumeration statements = m_statementLookup.keys();

		while (statements.hasMoreElements()) {
			PreparedStatement stmt =
				(PreparedStatement) m_statementLookup.get(
					statements.nextElement());
			if (stmt != null) {
				// A failed close is ignored so that the remaining statements are still closed and
				// the table is emptied afterwards.
				try {
					stmt.close();
				} catch (SQLException ex) {
				}
				stmt = null;
			}
		}

		m_statementLookup.clear();
	}

	public boolean containsStatement(String sqlString) {
		return m_statementLookup.containsKey(sqlString);
	}

	protected void finalize() {
		clear();
	}

	public int getMaxStatementCount() {
		return m_maxStatementCount;
	}

	public int getStatementCount() {
		int statementCount = 0;

		statementCount = m_statementLookup.size();
		return statementCount;
	}

	public synchronized PreparedStatement prepareStatement(String sqlString)
		throws SQLException {
		PreparedStatement retStmt = null;

		retStmt = m_connection.prepareStatement(sqlString);
		return retStmt;
	}

	public synchronized void removeStatement(String sqlString)
		throws SQLException {
		PreparedStatement stmt =
			(PreparedStatement) m_statementLookup.get(sqlString);

		if (stmt != null) {
			// If close throws, remove is not reached and the entry stays in the table.
			stmt.close();
			m_statementLookup.remove(sqlString);
		}
	}
}
