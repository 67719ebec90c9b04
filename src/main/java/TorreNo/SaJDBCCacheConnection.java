package TorreNo;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * This class implements a SA JDBC cache connection.
 */

public class SaJDBCCacheConnection implements Connection, SaIDataSource {

    /**
     * the user's connection
     */

    private Connection m_connection = null;
    
    /**
     * close() skips returning connections when this client is an SaApp instance or null.
     */
    private Object m_client = null;

    /**
     * Constructor
     */

    public SaJDBCCacheConnection() 
    {
    }

    /**
     * Constructor
     * <p>
     * @param conn base connection
     * @param client the client
     */

    public SaJDBCCacheConnection(Connection conn, Object client)
    {
        // Either argument may be null. With a null connection, every JDBC method below becomes a
        // no-op or returns a default value.
        m_connection = conn;
        m_client = client;
    }

    /**
     * Clear all warnings reported for this object
     * <p>
     * @exception SQLException
     */

    public void clearWarnings() throws SQLException 
    {
        // Every delegating method tests m_connection first. After close(), or with the no-argument
        // constructor, calls therefore do nothing or return null, false or 0 instead of throwing.
        if (m_connection != null) {
            m_connection.clearWarnings();
        }
    }

    /**
     * Close this object
     * <p>
     * @exception SQLException              an error occurred
     */

    public void close() throws SQLException 
    {
        // Only non-SaApp clients are passed to SaConnManager.returnConnections.
        if (m_client != null && !(m_client instanceof SaApp)) {
            SaConnManager.returnConnections(m_client);
        }
        // Clearing both fields makes a second close(), including the one from finalize(), skip
        // returnConnections. The underlying connection's own close() is never called here; it
        // stays open for the manager.
        m_client = null;
        m_connection = null;
    }

    /**
     * Close the supplied connection - always returns true
     * <p>
     * @param conn the connection to close
     * <p>
     * @return the connection result
     */

    public boolean closeConnection(Object conn)
    {
        // Null and non-Connection arguments are ignored.
        if ((conn != null) && (conn instanceof Connection)) {
            Connection c = (Connection)conn;
            try {
                // Any exception from close is swallowed, so the caller never learns of a failure.
                c.close();
            } catch (Exception exc) {
            }
        } 

        // The result is true whether or not anything was closed.
        return true;
    }

    /**
     * Commit this connection's changes
     * <p>
     * @exception SQLException              an error occurred
     */

    public void commit() throws SQLException 
    {
        // With no connection attached, the commit silently does nothing.
        if (m_connection != null) {
            m_connection.commit();
        }
    }

    /**
     * Create a SQL statement
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public Statement createStatement() throws SQLException 
    {
        // Returns null rather than throwing when no connection is attached, so callers must check
        // the result.
        if (m_connection != null) {
            return m_connection.createStatement();
        } else {
            return null;
        }
    }

    /**
     * Create a SQL statement
     * <p>
     * @param type result set type
     * @param concur concurrency
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public Statement createStatement(int type, int concur) throws SQLException 
    {
        // Same null result without a connection; type and concurrency are passed through
        // unchecked.
        if (m_connection != null) {
            return m_connection.createStatement(type, concur);
        } else {
            return null;
        }
    }

    /**
     * Perform a transactional request - always returns true
     * <p>
     * @return the request result
     */

    public boolean doReq()
    {
        // The result is always true; no request is performed.
        return true;
    }

    /**
     * Finalize this object
     */

    protected void finalize() 
    {
        // An unclosed wrapper still hands its client to SaConnManager when it is collected.
        // Exceptions are printed rather than thrown because the JVM ignores exceptions from
        // finalize.
        try {
            close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Get this connection's auto commit setting
     * <p>
     * @return the auto commit setting
     * @exception SQLException              an error occurred
     */

    public boolean getAutoCommit() throws SQLException 
    {
        // Reports false when no connection is attached, whatever auto commit was last set to.
        if (m_connection != null) {
            return m_connection.getAutoCommit();
        } else {
            return false;
        }
    }

    /**
     * Get this connection's catalog
     * <p>
     * @return the catalog
     * @exception SQLException              an error occurred
     */

    public String getCatalog() throws SQLException 
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.getCatalog();
        } else {
            return null;
        }
    }

    /**
     * Get the underlying connection
     * <p>
     * @return the connection
     */

    public Connection getConnection() 
    {
        // May be null after close() or when the no-argument constructor was used.
        return m_connection;
    }

    /**
     * Get the underlying connection (does nothing - always returns null)
     * <p>
     * @param user the user name
     * @param passwd the password
     * @param serv the server
     * @param db the database
     * @param vendor the vendor
     * @param options the options
     * <p>
     * @return the connection
     */

    public Object getConnection(String user, String passwd,
                                String serv, String db,
                                String vendor, Hashtable options)
    {
        // The arguments are ignored and the result is always null.
        return null;
    }

    /**
     * Get the database meta data
     * <p>
     * @return the meta data
     * @exception SQLException              an error occurred
     */

    public DatabaseMetaData getMetaData() throws SQLException 
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.getMetaData();
        } else {
            return null;
        }
    }

    /**
     * Get this connection's transaction isolation
     * <p>
     * @return the transaction isolation
     * @exception SQLException              an error occurred
     */

    public int getTransactionIsolation() throws SQLException 
    {
        // 0 without a connection, which equals Connection.TRANSACTION_NONE.
        if (m_connection != null) {
            return m_connection.getTransactionIsolation();
        } else {
            return 0;
        }
    }

    /**
     * Get this connection's type map
     * <p>
     * @return the type map
     * @exception SQLException              an error occurred
     */

    public Map getTypeMap() throws SQLException 
    {
        // Stays null when no connection is attached.
        Map theMap = null;

        if (m_connection != null) {
            theMap = m_connection.getTypeMap();
        }

        return theMap;
    }

    /**
     * Get any warnings on this connection
     * <p>
     * @return the warnings
     * @exception SQLException              an error occurred
     */

    public SQLWarning getWarnings() throws SQLException 
    {
        // Null without a connection, indistinguishable from "no warnings".
        if (m_connection != null) {
            return m_connection.getWarnings();
        } else {
            return null;
        }
    }

    /**
     * Determine if this connection is closed
     * <p>
     * @return true if closed, false otherwise
     * @exception SQLException              an error occurred
     */

    public boolean isClosed() throws SQLException 
    {
        // With no connection attached this reports true, so it also reports true after close().
        if (m_connection != null) {
            return m_connection.isClosed();
        } else {
            return true;
        }
    }

    /**
     * Determine if this connection is read only
     * <p>
     * @return true if read only, false otherwise
     * @exception SQLException              an error occurred
     */

    public boolean isReadOnly() throws SQLException 
    {
        // False without a connection.
        if (m_connection != null) {
            return m_connection.isReadOnly();
        } else {
            return false;
        }
    }

    /**
     * Get the native SQL for the supplied SQL
     * <p>
     * @param sql the SQL
     * <p>
     * @return the native SQL
     * @exception SQLException              an error occurred
     */

    public String nativeSQL(String sql) throws SQLException 
    {
        // Null without a connection; the SQL is not translated here.
        if (m_connection != null) {
            return m_connection.nativeSQL(sql);
        } else {
            return null;
        }
    }

    /**
     * Prepare a call for execution
     * <p>
     * @param sql the SQL
     * <p>
     * @return the call
     * @exception SQLException              an error occurred
     */

    public CallableStatement prepareCall(String sql) throws SQLException 
    {
        // Null without a connection; callers must check before executing.
        if (m_connection != null) {
            return m_connection.prepareCall(sql);
        } else {
            return null;
        }
    }

    /**
     * Prepare a call for execution
     * <p>
     * @param sql the SQL
     * @param resultSetType the result set type
     * @param resultSetConcurrency the concurrency
     * <p>
     * @return the call
     * @exception SQLException              an error occurred
     */

    public CallableStatement prepareCall(String sql, int resultSetType,
                                         int resultSetConcurrency)
        throws SQLException 
    {
        // Null without a connection; type and concurrency are passed through unchecked.
        if (m_connection != null) { 
            return m_connection.prepareCall(sql, resultSetType,
                                            resultSetConcurrency);
        } else {
            return null;
        }
    }

    /**
     * Prepare a statement for execution
     * <p>
     * @param sql the SQL
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public PreparedStatement prepareStatement(String sql) throws SQLException 
    {
        // Null without a connection. SaJDBCCacheConnectionExt overrides this overload only.
        if (m_connection != null) {
            return m_connection.prepareStatement(sql);
        } else {
            return null;
        }
    }

    /**
     * Prepare a statement for execution
     * <p>
     * @param sql the SQL
     * @param type the result set type
     * @param concur the concurrency
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public PreparedStatement prepareStatement(String sql, int type, int concur)
        throws SQLException 
    {
        // Null without a connection; the three-argument form bypasses any statement cache in
        // subclasses.
        if (m_connection != null) { 
            return m_connection.prepareStatement(sql, type, concur);
        } else {
            return null;
        }
    }

    /**
     * Perform a database rollback
     * <p>
     * @exception SQLException              an error occurred
     */

    public void rollback() throws SQLException
    {
        // No-op without a connection, so no error reports that nothing was rolled back.
        if (m_connection != null) {
            m_connection.rollback();
        }
    }

    /**
     * Set this connection's auto commit setting
     * <p>
     * @param autoCommit the auto commit setting
     * <p>
     * @exception SQLException              an error occurred
     */

    public void setAutoCommit(boolean autoCommit) throws SQLException 
    {
        // Ignored without a connection; getAutoCommit then reports false.
        if (m_connection != null) {
            m_connection.setAutoCommit(autoCommit);
        }
    }

    /**
     * Set this connection's catalog
     * <p>
     * @param catalog the catalog
     * <p>
     * @exception SQLException              an error occurred
     */

    public void setCatalog(String catalog) throws SQLException 
    {
        // Ignored without a connection.
        if (m_connection != null) {
            m_connection.setCatalog(catalog);
        }
    }
    
    /**
     * Set the client
     * <p>
     * @param client new client 
     */
    
    public void setClient(Object client)
    {
        // The previous client is replaced without being passed to SaConnManager.
        m_client = client;
    }

    /**
     * Set the connection parameters - always true
     * <p>
     * @param conn the dummy connection
     * <p>
     * @return always true
     */

    public boolean setConnect(Object conn)
    {
        // The argument is ignored and the result is always true.
        return true;
    }

    /**
     * Set the underlying connection
     * <p>
     * @param conn the connection
     */

    public void setConnection(Connection conn)
    {
        // The previous connection is replaced without being closed.
        m_connection = conn;
    } 

    /**
     * Set this connection's read only setting
     * <p>
     * @param readOnly the read only setting
     * <p>
     * @exception SQLException              an error occurred
     */

    public void setReadOnly(boolean readOnly) throws SQLException 
    {
        // Ignored without a connection.
        if (m_connection != null) {  
            m_connection.setReadOnly(readOnly);
        } 
    }

    /**
     * Set the request information - always returns true
     * <p>
     * @param req the request information
     * <p>
     * @return always true
     */

    public boolean setReq(SaRequest req)
    {
        // The request is ignored and the result is always true.
        return true;
    }

    /**
     * Void the transaction request - does nothing
     * <p>
     * @param command the command 
     * <p>
     * @return true
     */

    public boolean transact(String command)
    {
        // The command is ignored and the result is always true.
        return true;
    }

    /**
     * Set this connection's transaction isolation
     * <p>
     * @param level the transaction level
     * <p>
     * @exception SQLException              an error occurred
     */

    public void setTransactionIsolation(int level) throws SQLException 
    {
        // Ignored without a connection; the level is passed through unchecked.
        if (m_connection != null) {
            m_connection.setTransactionIsolation(level);
        }
    }

    /**
     * Set this connection's type map
     * <p>
     * @param map the type map
     * <p>
     * @exception SQLException              an error occurred
     */

    public void setTypeMap(Map map) throws SQLException 
    {
        // Ignored without a connection.
        if (m_connection != null) {
            m_connection.setTypeMap(map);
        }
    }
    
   /**
    * Determine whether to use a pool or not
    * <p>
    * @return always returns true
    */
   
    public boolean usePool()
    {
        // Always true, so callers always take the pooled path.
        return true;  
    }

    /**
     * Set this connection's holdability
     * <p>
     * @param holdability the holdability
     * <p>
     * @exception SQLException              an error occurred
     */

    public void setHoldability(int holdability) throws SQLException
    {
        // Ignored without a connection.
        if (m_connection != null) {
            m_connection.setHoldability(holdability);
        }
    }

    /**
     * Get this connection's holdability
     * <p>
     * @return the holdability
     * @exception SQLException              an error occurred
     */

    public int getHoldability() throws SQLException
    {
        // 0 without a connection. No ResultSet holdability constant is 0 (HOLD_CURSORS_OVER_COMMIT
        // is 1, CLOSE_CURSORS_AT_COMMIT is 2), so 0 marks the absence.
        if (m_connection != null) {
            return m_connection.getHoldability();
        } else {
            return 0;
        }
    }

    /**
     * Set an unnamed savepoint
     * <p>
     * @return the savepoint
     * @exception SQLException              an error occurred
     */

    public Savepoint setSavepoint() throws SQLException
    {
        // Null without a connection; rollback(null) later is itself a no-op here only if the
        // connection is still absent.
        if (m_connection != null) {
            return m_connection.setSavepoint();
        } else {
            return null;
        }
    }

    /**
     * Set a named savepoint
     * <p>
     * @param name the savepoint name
     * <p>
     * @return the savepoint
     * @exception SQLException              an error occurred
     */

    public Savepoint setSavepoint(String name) throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.setSavepoint(name);
        } else {
            return null;
        }
    }

    /**
     * Roll back to a savepoint
     * <p>
     * @param savepoint the savepoint
     * <p>
     * @exception SQLException              an error occurred
     */

    public void rollback(Savepoint savepoint) throws SQLException
    {
        // No-op without a connection.
        if (m_connection != null) {
            m_connection.rollback(savepoint);
        }
    }

    /**
     * Release a savepoint
     * <p>
     * @param savepoint the savepoint
     * <p>
     * @exception SQLException              an error occurred
     */

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        if (m_connection != null) {
            // No-op without a connection.
            m_connection.releaseSavepoint(savepoint);
        }
    }

    /**
     * Create a SQL statement
     * <p>
     * @param type result set type
     * @param concur concurrency
     * @param holdability holdability
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public Statement createStatement(int type, int concur, int holdability)
        throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.createStatement(type, concur, holdability);
        } else {
            return null;
        }
    }

    /**
     * Prepare a statement for execution
     * <p>
     * @param sql the SQL
     * @param type the result set type
     * @param concur the concurrency
     * @param holdability the holdability
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public PreparedStatement prepareStatement(String sql, int type, int concur,
                                              int holdability)
        throws SQLException
    {
        // Null without a connection; bypasses any statement cache in subclasses.
        if (m_connection != null) {
            return m_connection.prepareStatement(sql, type, concur, holdability);
        } else {
            return null;
        }
    }

    /**
     * Prepare a call for execution
     * <p>
     * @param sql the SQL
     * @param type the result set type
     * @param concur the concurrency
     * @param holdability the holdability
     * <p>
     * @return the call
     * @exception SQLException              an error occurred
     */

    public CallableStatement prepareCall(String sql, int type, int concur,
                                         int holdability)
        throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.prepareCall(sql, type, concur, holdability);
        } else {
            return null;
        }
    }

    /**
     * Prepare a statement for execution
     * <p>
     * @param sql the SQL
     * @param autoGeneratedKeys whether generated keys are returned
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
        throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.prepareStatement(sql, autoGeneratedKeys);
        } else {
            return null;
        }
    }

    /**
     * Prepare a statement for execution
     * <p>
     * @param sql the SQL
     * @param columnIndexes the generated key column indexes
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
        throws SQLException
    {
        // Null without a connection; the array is passed through as given.
        if (m_connection != null) {
            return m_connection.prepareStatement(sql, columnIndexes);
        } else {
            return null;
        }
    }

    /**
     * Prepare a statement for execution
     * <p>
     * @param sql the SQL
     * @param columnNames the generated key column names
     * <p>
     * @return the statement
     * @exception SQLException              an error occurred
     */

    public PreparedStatement prepareStatement(String sql, String[] columnNames)
        throws SQLException
    {
        // Null without a connection; the array is passed through as given.
        if (m_connection != null) {
            return m_connection.prepareStatement(sql, columnNames);
        } else {
            return null;
        }
    }

    /**
     * Create a Clob
     * <p>
     * @return the Clob
     * @exception SQLException              an error occurred
     */

    public Clob createClob() throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.createClob();
        } else {
            return null;
        }
    }

    /**
     * Create a Blob
     * <p>
     * @return the Blob
     * @exception SQLException              an error occurred
     */

    public Blob createBlob() throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.createBlob();
        } else {
            return null;
        }
    }

    /**
     * Create a NClob
     * <p>
     * @return the NClob
     * @exception SQLException              an error occurred
     */

    public NClob createNClob() throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.createNClob();
        } else {
            return null;
        }
    }

    /**
     * Create a SQLXML object
     * <p>
     * @return the SQLXML object
     * @exception SQLException              an error occurred
     */

    public SQLXML createSQLXML() throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.createSQLXML();
        } else {
            return null;
        }
    }

    /**
     * Determine if this connection is valid
     * <p>
     * @param timeout the timeout in seconds
     * <p>
     * @return true if valid, false otherwise
     * @exception SQLException              an error occurred
     */

    public boolean isValid(int timeout) throws SQLException
    {
        // False without a connection. The timeout is passed as is, so the driver decides what
        // happens with a negative value.
        if (m_connection != null) {
            return m_connection.isValid(timeout);
        } else {
            return false;
        }
    }

    /**
     * Set a client info property
     * <p>
     * @param name the property name
     * @param value the property value
     * <p>
     * @exception SQLClientInfoException    an error occurred
     */

    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        // Silently ignored without a connection; no SQLClientInfoException is raised.
        if (m_connection != null) {
            m_connection.setClientInfo(name, value);
        }
    }

    /**
     * Set the client info properties
     * <p>
     * @param properties the properties
     * <p>
     * @exception SQLClientInfoException    an error occurred
     */

    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        // Silently ignored without a connection.
        if (m_connection != null) {
            m_connection.setClientInfo(properties);
        }
    }

    /**
     * Get a client info property
     * <p>
     * @param name the property name
     * <p>
     * @return the property value
     * @exception SQLException              an error occurred
     */

    public String getClientInfo(String name) throws SQLException
    {
        // Null without a connection, which looks the same as an unset property.
        if (m_connection != null) {
            return m_connection.getClientInfo(name);
        } else {
            return null;
        }
    }

    /**
     * Get the client info properties
     * <p>
     * @return the properties
     * @exception SQLException              an error occurred
     */

    public Properties getClientInfo() throws SQLException
    {
        // Null rather than an empty Properties without a connection.
        if (m_connection != null) {
            return m_connection.getClientInfo();
        } else {
            return null;
        }
    }

    /**
     * Create an array
     * <p>
     * @param typeName the element type name
     * @param elements the elements
     * <p>
     * @return the array
     * @exception SQLException              an error occurred
     */

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.createArrayOf(typeName, elements);
        } else {
            return null;
        }
    }

    /**
     * Create a struct
     * <p>
     * @param typeName the type name
     * @param attributes the attributes
     * <p>
     * @return the struct
     * @exception SQLException              an error occurred
     */

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.createStruct(typeName, attributes);
        } else {
            return null;
        }
    }

    /**
     * Set this connection's schema
     * <p>
     * @param schema the schema
     * <p>
     * @exception SQLException              an error occurred
     */

    public void setSchema(String schema) throws SQLException
    {
        // Ignored without a connection.
        if (m_connection != null) {
            m_connection.setSchema(schema);
        }
    }

    /**
     * Get this connection's schema
     * <p>
     * @return the schema
     * @exception SQLException              an error occurred
     */

    public String getSchema() throws SQLException
    {
        // Null without a connection.
        if (m_connection != null) {
            return m_connection.getSchema();
        } else {
            return null;
        }
    }

    /**
     * Abort this connection
     * <p>
     * @param executor the executor
     * <p>
     * @exception SQLException              an error occurred
     */

    public void abort(Executor executor) throws SQLException
    {
        // Without a connection the executor is never used and nothing is aborted.
        if (m_connection != null) {
            m_connection.abort(executor);
        }
    }

    /**
     * Set this connection's network timeout
     * <p>
     * @param executor the executor
     * @param milliseconds the timeout
     * <p>
     * @exception SQLException              an error occurred
     */

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        // Ignored without a connection.
        if (m_connection != null) {
            m_connection.setNetworkTimeout(executor, milliseconds);
        }
    }

    /**
     * Get this connection's network timeout
     * <p>
     * @return the timeout
     * @exception SQLException              an error occurred
     */

    public int getNetworkTimeout() throws SQLException
    {
        // 0 without a connection, which JDBC reads as "no timeout".
        if (m_connection != null) {
            return m_connection.getNetworkTimeout();
        } else {
            return 0;
        }
    }

    /**
     * Unwrap the underlying connection
     * <p>
     * @param iface the interface
     * <p>
     * @return the unwrapped object
     * @exception SQLException              an error occurred
     */

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only the underlying connection is asked, so this wrapper itself is never returned. The
        // result is null rather than an exception without a connection.
        if (m_connection != null) {
            return m_connection.unwrap(iface);
        } else {
            return null;
        }
    }

    /**
     * Determine if the underlying connection wraps the interface
     * <p>
     * @param iface the interface
     * <p>
     * @return true if wrapped, false otherwise
     * @exception SQLException              an error occurred
     */

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Answers for the underlying connection only, and false without one.
        if (m_connection != null) {
            return m_connection.isWrapperFor(iface);
        } else {
            return false;
        }
    }
}
