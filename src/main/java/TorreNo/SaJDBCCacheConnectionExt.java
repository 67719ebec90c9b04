package TorreNo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The JDBC connection extension allows the user to enable prepared statement
 * caching
 */

public class SaJDBCCacheConnectionExt extends	SaJDBCCacheConnection 
{
	/**
	 * the statement cache
	 */

	private SaJDBCStatementCache m_statementCache = null;

	/**
	 * Constructor - the statement cache is enabled when this constructor is
	 * used
	 */

	public SaJDBCCacheConnectionExt()
	{
		// Caching starts enabled. The cache is built with this wrapper, whose connection is still
		// null here.
		setCachePreparedStatements(true);
	}

	/**
	 * Constructor.  
	 * <p>
	 * @param conn base connection
     * @param client the client
	 */

	public SaJDBCCacheConnectionExt(Connection conn, Object client)
	{
		// super runs first so the connection is set before the cache is created.
		super(conn, client);
		setCachePreparedStatements(true);
	}

   /**
    * Clear the statement cache
    */

    public void clearStatementCache()
    {
        if (m_statementCache != null) {
            m_statementCache.clear();
        }
    }

    /**
     * Close this connection
     * <p>
     * @exception SQLException if an error occurs
     */
    
    public void close() throws SQLException
    {
        // The cache is cleared before super.close() drops the connection.
        if (m_statementCache != null) {
            m_statementCache.clear();
        }
        super.close();
    }
    
    /**
     * Finalize this object
     */

    protected void finalize()
    {
        if (m_statementCache != null) {
            m_statementCache.clear();
        }
        super.finalize();
    }

    /**
     * Determine whether prepared statements are cached
     * <p>
     * @return true if the statements are cached, false otherwise
     */

    public boolean getCachePreparedStatements()
    {
        // The existence of the cache object is the on/off flag.
        return (m_statementCache != null);
    } 

    /**
     * Prepare a statement for execution
     * <p>
     * @param sql the SQL
     * <p>
     * @return the statement
     * @exception SQLException if an error occurs
     */

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        // Only this one-argument overload goes through the cache; the other prepareStatement
        // overloads reach the connection directly.
        if (m_statementCache != null) {
            return m_statementCache.prepareStatement(sql);
        } else {
            return super.prepareStatement(sql);
        }
    }

    /**
     * Turn the statement cache on or off
     * <p>
     * @param onOff statement caching on/off
     */

    public void setCachePreparedStatements(boolean onOff)
    {
		// Enabling twice keeps the existing cache. Disabling clears it before dropping it.
		if (onOff) {
			if (m_statementCache == null) {
				m_statementCache = new SaJDBCStatementCache(this);
			}
		} else if (m_statementCache != null) {
			m_statementCache.clear();
			m_statementCache = null;
		}
    }
}
