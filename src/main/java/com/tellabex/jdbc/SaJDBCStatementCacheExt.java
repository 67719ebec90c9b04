package com.tellabex.jdbc;

import TorreNo.SaJDBCStatementCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * This class extends SaJDBCStatementCache with a prepareStatement method that
 * takes a result set type and concurrency and caches statements by SQL string,
 * result set type and concurrency.
 *
 */
public class SaJDBCStatementCacheExt extends SaJDBCStatementCache
{

	/**
	 * -1 means the cache has no size limit.
	 */
	public SaJDBCStatementCacheExt(Connection parentConn)
		throws InstantiationError
	{
		super(parentConn, -1);
	}

	public SaJDBCStatementCacheExt(Connection parentConn, int maxStatements)
		throws InstantiationError
	{
		super(parentConn, maxStatements);
	}



	/**
	 * Returns a PreparedStatement object.
	 * @param sqlString sets the query, which may have been parameterized.
	 * @param resultSetType is the type of result set to create.
	 * @param resultSetConcurrency is the concurrency of result set to create.
	 * @return the cached statement for sqlString, or a newly prepared one.
	 */
	synchronized public PreparedStatement prepareStatement (String sqlString,
														   int resultSetType,
														   int resultSetConcurrency
														   )
		throws SQLException
	{
		// reuse a cached statement for this SQL if there is one
		String key = sqlString;
		if ((resultSetType != ResultSet.TYPE_FORWARD_ONLY) || (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)) {
			key = sqlString + '\u0000' + resultSetType + ':' + resultSetConcurrency;
		}
		PreparedStatement retStmt = (PreparedStatement)m_statementLookup.get(key);

		// Forward-only, read-only statements are keyed by SQL text; others also by result set
		// type and concurrency, so a cached statement always matches the requested ones.
		if (retStmt == null) {
			// If preparing throws, nothing is cached.
			retStmt = m_connection.prepareStatement(sqlString, resultSetType, resultSetConcurrency);

			// cache it unless the limit is reached; -1 means no limit
			int currentCount = getStatementCount();
			// Once the limit is reached, new statements are still returned but not cached. With a
			// limit of 2, a third distinct SQL string is prepared again on every call.
			if ((currentCount < m_maxStatementCount) || (m_maxStatementCount == -1)) {
				m_statementLookup.put(key, retStmt);
			}
		}

		return retStmt;
	}


} // end class
