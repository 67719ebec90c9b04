package TorreNo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * SaJDBCStatementCache manages a cache of prepared statements, keyed by
 * their SQL string, up to a requested capacity.
 *
 * The constructor binds the cache to a given connection, which is used to
 * prepare statements not yet in the cache. Clearing the cache closes all
 * cached statements.
 */

public class SaJDBCStatementCache 
{

	/**
	 * Pass this as maxStatements to cache without limit. Any other negative value makes the
	 * Hashtable constructor throw IllegalArgumentException.
	 */
	public static final int CACHE_UNLIMITED = -1;

	// our index of statements, keyed by sql string
	protected Hashtable m_statementLookup;

	// this affects how our hashtable is created
	protected int m_maxStatementCount = CACHE_UNLIMITED;
			
	public SaJDBCStatementCache(Connection parentConn) throws InstantiationError
	{
		this(parentConn, CACHE_UNLIMITED);
	}

	// Constructor
	public SaJDBCStatementCache(Connection parentConn, int maxStatements) throws InstantiationError
	{
		if (parentConn == null) 
			throw new InstantiationError("Null connection passed to constructor");
		
		// The initial capacity is maxStatements * 1.33333, truncated, so 30 gives 39. 0 is allowed
		// and caches nothing.
		m_maxStatementCount = maxStatements;
		
		m_connection = parentConn;
		
		// Construct the hashtable
		if (maxStatements != CACHE_UNLIMITED)
			m_statementLookup = new Hashtable((int)((maxStatements * 1.33333)));
		else
			m_statementLookup = new Hashtable();
	}

	protected Connection m_connection = null;

	public synchronized void clear()
	{
		// For each statement contained herein, close and remove it
		Enumeration statements = m_statementLookup.keys();
		
		while (statements.hasMoreElements())
		{
			// Close failures are ignored so that the remaining statements are still closed.
			PreparedStatement stmt = (PreparedStatement) m_statementLookup.get(statements.nextElement());
			if (stmt != null)
			{
				try 
				{
					stmt.close();
				} catch (SQLException e) {}
				stmt = null;
			}
		}
		m_statementLookup.clear();
	}

	public boolean containsStatement(String sqlString)
	{
		// Return whether we have a statement obj that goes with the sql string passed
		return m_statementLookup.containsKey(sqlString);
	}

	/**
	 * Closes cached statements when the cache is collected, if the collector runs finalize.
	 */
	protected void finalize() 
	{
		clear();
	}

	public int getMaxStatementCount()
	{
		// Its value is as it was passed in the constructor
		return m_maxStatementCount;
	}

	public int getStatementCount()
	{
		// Since Hashtable is synchronized, we can do this
		int statementCount = 0;
		// This is not synchronized on the cache and relies on Hashtable's own locking, so the
		// count may change right after it is read.
		statementCount = m_statementLookup.size();
		
		return statementCount;
	}

	public synchronized PreparedStatement prepareStatement(String sqlString) throws SQLException
	{
		// Look for the given string in our hashtable
		// If it is present, return that one
		PreparedStatement retStmt = (PreparedStatement) m_statementLookup.get(sqlString);
		if (retStmt == null)
		{
			// Statements prepared past capacity are returned but not cached, so the caller must
			// close them; clear() closes only cached ones.
			retStmt = m_connection.prepareStatement(sqlString);
			
			// Cache it unless we're at capacity
			int currentCount = getStatementCount();
			if ((currentCount < m_maxStatementCount) || (m_maxStatementCount == CACHE_UNLIMITED)) 
				m_statementLookup.put(sqlString, retStmt);
		}
	
		return retStmt;
	}

	public synchronized void removeStatement(String sqlString) throws SQLException
	{
		PreparedStatement stmt = (PreparedStatement) m_statementLookup.get(sqlString);
		if (stmt != null)
		{
			// If close throws, the entry stays in the table.
			stmt.close();

			// Remove it from the table by its sql string
			m_statementLookup.remove(sqlString);
		}
	}	
}
