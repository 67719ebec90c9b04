/*
 * Wraps a JDBC connection so prepared statements pass through a statement cache, reusing the cache
 * an SaXAConnectionWrapper already holds or building a private one.
 */
package TorreNo;

import com.tellabex.jdbc.SaXAConnectionWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SaConnectionWrapper
{
				public Connection m_conn = null;
				protected SaJDBCStatementCache m_stmtCache = null;

				public SaConnectionWrapper(Connection connection)
				{
								m_conn = connection;
								// An XA wrapper's existing cache is reused rather than duplicated.
								if(m_conn instanceof SaXAConnectionWrapper)
												m_stmtCache = ((SaXAConnectionWrapper)m_conn).getStatementCache();
								else
												m_stmtCache = new SaJDBCStatementCache(m_conn);
				}

				public void close()
				{
								if(m_conn == null)
												return;
								try
								{
												// Only a privately built cache is cleared; the XA
												// wrapper's cache is left alone.
												if(!(m_conn instanceof SaXAConnectionWrapper) && (m_stmtCache !=null))
																m_stmtCache.clear();

												SaDebug.log("SaConnectionWrapper.close:  invoking close() on "+m_conn);
												m_conn.close();

								}
								catch (SQLException e)
								{
												SaDebug.log("SaConnectionWrapper::close->SQLExeception ("+e.getMessage()+")");
												// Close failures reach callers as an unchecked
												// exception carrying the SQL message.
												throw new RuntimeException("\nSaConnectionWrapper: Runtime exception in close.\n" + e.getMessage());
								}
				}

				public synchronized PreparedStatement prepareStatement(String sql) throws SQLException
				{
								// A null connection yields a null statement, not an exception.
								if(m_conn == null)
												return null;
								if(m_stmtCache == null)
												return m_conn.prepareStatement(sql);
								else
												return m_stmtCache.prepareStatement(sql);
				}
}
