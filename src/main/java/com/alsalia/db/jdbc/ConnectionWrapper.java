/*
 * Wraps a JDBC Connection so a pool can hand it out and take it back, adding a pool identity (data
 * source name, user, password, class name) and a client owner. Most Connection calls are passed
 * straight to the wrapped connection m_conn; the older group first checks m_conn for null and
 * returns a default such as null, false or TRANSACTION_NONE, while the group after the constructor
 * calls m_conn with no such check. Only prepareStatement(String) is routed through the
 * StatementCache. close() hands the wrapper to ConnManager.returnToPool instead of closing
 * anything, and disconnect() is what actually clears the statement cache and closes m_conn.
 */
package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;

import java.io.Serializable;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class ConnectionWrapper implements IConnection,Connection,Serializable
{
	protected String  m_dsn;
	protected String  m_user;
	/**
	 * Kept for isSame matching; getStats only reports that it is set, masked as asterisks.
	 */
	protected String  m_pass;
	/**
	 * Public, so code outside this class can read or replace it without going through setValues,
	 * which would leave m_stmtCache built over a different connection.
	 */
	public    Connection    m_conn   = null;      
	/**
	 * Owner assigned by the pool: Connections treats null as free to hand out and otherwise
	 * compares it with equals against the requesting client.
	 */
	protected Object  m_client;
	/**
	 * Built in the constructor, and rebuilt by setValues, over the wrapped connection. Only prepareStatement(String) goes
	 * through it, and disconnect() clears it before closing.
	 */
	protected StatementCache m_stmtCache=null;
	protected String  m_className;

	/************************************/
	//Port of Connection functions
	/************************************/
	public void clearWarnings() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.clearWarnings() called.");
		try 
		{
			// With nothing wrapped, the call is a no-op rather than an error; the catch below only
			// rethrows, so the SQLException reaches the caller unchanged.
			if(m_conn==null) return;
			m_conn.clearWarnings();
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	/**
	 * Returns this connection to the pool instead of closing the underlying connection.
	 */
	public void close() throws SQLException {
		// A wrapper with no connection is not handed back to the pool.
		if(m_conn==null) return;
		try 
		{
			ConnManager.returnToPool(this);
		}
		catch(Exception e)
		{			
			// Any failure, checked or not, is logged and turned into an unchecked
			// RuntimeException, so callers never see an SQLException from close.
			Debug.showError("ConnectionWrapper::close->SQLExeception ("+e.getMessage()+")");
			throw new RuntimeException("\nConnectionWrapper: Runtime exception in close.\n"+e.getMessage());
		}				
	}

	public void commit() throws SQLException
	{		
		Debug.showMessage("ConnectionWrapper.commit() called.");
		try 
		{

			// Returns quietly when nothing is wrapped, so a commit on an empty wrapper reports no
			// failure.
			if(m_conn==null) return;
			Debug.showMessage("Calling commit on m_conn = "+m_conn);
			m_conn.commit();
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	/**
	 * Unlike commit(), an SQLException is printed and passed on as a RuntimeException. The result is
	 * true when a connection is wrapped and the commit succeeded.
	 */
	public boolean commitConn()
	{
		if(m_conn==null) return false;
		try
		{
			m_conn.commit();
		}
		catch(SQLException ex)
		{			
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}
		return true;
	}


	public Statement createStatement() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.createStatement() called.");
		try 
		{
			// A null Statement, not an exception, signals that no connection is wrapped, so
			// callers must check the result.
			if(m_conn==null) return null;
			return(m_conn.createStatement());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		try 
		{
			if(m_conn==null) return null;
			return(m_conn.createStatement(resultSetType,resultSetConcurrency));
		}
		catch(SQLException e)
		{			
			throw e;
		}
	}

	/**
	 * Really closes the physical connection, unlike close(); returns false when nothing is
	 * wrapped, and any failure comes back as a RuntimeException.
	 */
	public boolean disconnect()
	{
		if(m_conn==null) return false;

		try 
		{
			// The cache is cleared before the connection it was built over is closed.
			if(m_stmtCache!=null) 
				m_stmtCache.clear();
			m_conn.close();			
		}
		catch(Exception e)
		{
			throw new RuntimeException("ConnectionWrapper.disconnect: Exception->"+e.toString());
		}
		return true;
	}

	protected void finalize()
	{
		Debug.showMessage("ConnectionWrapper.finalize(): releasing connection to pull.");		
		// When the wrapper is garbage collected, it is handed to the pool the same way close()
		// does it, but without close()'s null check or exception handling.
		ConnManager.returnToPool(this);
	}

	public boolean getAutoCommit() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.getAutoCommit() called.");
		try 
		{
			if(m_conn==null) return (false);
			return(m_conn.getAutoCommit());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public String getCatalog() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.getCatalog() called.");
		try 
		{
			if(m_conn==null) return (null);
			return(m_conn.getCatalog());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public String getClassName() 
	{
		return(m_className);
	}

	public Object getClient()
	{
		return(m_client);
	}

	public Object getConn()
	{
		return(m_conn);
	}

	public String getDSN()
	{
		return(m_dsn);
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.getMetaData() called.");
		try 
		{
			if(m_conn==null) return (null);
			return(m_conn.getMetaData());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public String getPass()
	{	
		return(m_pass);
	}

	public void getStats(StringBuffer buffer)
	{
		// Appends one line per non-null field after a separator, so fields that are unset are
		// simply absent from the output.
		if(buffer==null) return;
		buffer.append("-------------\n");
		if(m_dsn!=null) buffer.append("dsn-"+m_dsn+"\n");
		if(m_user!=null) buffer.append("user-"+m_user+"\n");			
		// Only the presence of a password is reported, never its value.
		if(m_pass!=null) buffer.append("password-********\n");
		if(m_className!=null) buffer.append("DataImpClass-"+m_className+"\n");
		if(m_client!=null) buffer.append("client-"+m_client+"\n");
		if(m_conn!=null) buffer.append("connection info-"+m_conn.toString()+"\n");		
	}

	public int getTransactionIsolation() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.getTransactionIsolation() called.");
		try
		{
			// With no connection the result is TRANSACTION_NONE, which a caller cannot tell apart
			// from a driver that reports no transaction support.
			if(m_conn==null) return(Connection.TRANSACTION_NONE);
			return(m_conn.getTransactionIsolation());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public Map getTypeMap() throws SQLException
	{
		try 
		{
			if(m_conn==null) return (null);
			return(m_conn.getTypeMap());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public String getUser()
	{
		return(m_user);
	}

	public SQLWarning getWarnings() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.getWarnings() called.");
		try
		{
			if(m_conn==null) return (null);
			return(m_conn.getWarnings());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public boolean isClosed() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.isClosed() called.");
		try 
		{
			// A wrapper with no connection reports false here, not closed.
			if(m_conn==null) return (false);
			return(m_conn.isClosed());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public boolean isReadOnly() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.isReadOnly() called.");
		try
		{
			if(m_conn==null) return (false);
			return(m_conn.isReadOnly());
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	/**
	 * Matches a pool request against this wrapper's identity; a stored field that is null matches
	 * any argument, and a non-null one must be equal to it.
	 */
	public boolean isSame(String dsn, 
			String user, 
			String pass,
			String className)
	{
		// Example: with m_dsn "sales" and m_user null, isSame("sales","bob",...) passes these
		// first two checks, while isSame(null,...) fails because "sales".equals(null) is false.
		if(m_dsn!=null)
			if(!m_dsn.equals(dsn)) return(false);		
		if(m_user!=null)
			if(!m_user.equals(user)) return(false);		
		if(m_pass!=null)
			if(!m_pass.equals(pass)) return(false);		
		if(m_className!=null)
			if(!m_className.equals(className)) return(false);		
		// A wrapper built only by the constructor has all four identity fields null, so it matches
		// every request until setValues is called.
		return(true);
	}

	/**
	 * Takes a string and converts it into native database SQL, then returns the string back.
	 */
	public String nativeSQL(String sql) throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.nativeSQL(String) called.");
		try
		{
			if(m_conn==null) return (null);
			return(m_conn.nativeSQL(sql));
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.prepareCall(String) called.");
		try
		{
			if(m_conn==null) return(null);
			return(m_conn.prepareCall(sql));
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public CallableStatement prepareCall(
			String sql,
			int resultSetType,
			int resultSetConcurrency)
	throws SQLException
	{
		try 
		{
			if(m_conn==null) return(null);
			return(m_conn.prepareCall(sql,
					resultSetType,
					resultSetConcurrency));
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	/**
	 * Synchronized because it shares m_stmtCache; the other prepareStatement overloads skip the
	 * cache and are not synchronized.
	 */
	public synchronized PreparedStatement prepareStatement(String sql) throws SQLException
	{
		if(m_conn==null) return(null);
		// With no cache it falls back to a plain prepareStatement on the connection.
		if(m_stmtCache==null) return(m_conn.prepareStatement(sql));
		return(m_stmtCache.prepareStatement(sql));
	}

	public PreparedStatement prepareStatement(String sql,
			int resultSetType,
			int resultSetConcurrency)
	throws SQLException
	{
		try 
		{
			if(m_conn==null) return(null);
			return(m_conn.prepareStatement(sql,resultSetType,resultSetConcurrency));
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public void printOut()
	{
		// The 1000 characters are only an initial capacity, and the buffer grows as getStats
		// appends.
		StringBuffer buffer=new StringBuffer(1000);
		getStats(buffer);
		System.out.println(buffer.toString());
	}

	public void rollback() throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.rollback() called.");
		try
		{
			if(m_conn==null) return;
			m_conn.rollback();
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	/**
	 * Like commitConn: the SQLException is printed and passed on as a RuntimeException, and the
	 * result is true when a connection is wrapped and the rollback succeeded.
	 */
	public boolean rollbackConn()
	{
		// Connections.returnConnections calls this before it frees a wrapper, so a failure here is
		// thrown as a RuntimeException and stops that loop.
		if(m_conn==null) return false;
		try
		{
			m_conn.rollback();
		}
		catch(SQLException ex)
		{			
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}
		return true;
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.setAutoCommit("+autoCommit+").");
		try 
		{
			if(m_conn==null) return;
			m_conn.setAutoCommit(autoCommit);
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public void setCatalog(String catalog) throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.setCatalog(String) called.");
		try 
		{
			if(m_conn==null) return;
			m_conn.setCatalog(catalog);
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	/**
	 * Passing null marks the wrapper as free for Connections.getConnection; the result is always
	 * true.
	 */
	public boolean setClient(Object client) 
	{
		m_client=client;
		return(true);
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.setReadOnly(bool) called.");
		try
		{
			if(m_conn==null) return;
			m_conn.setReadOnly(readOnly);
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		Debug.showMessage("ConnectionWrapper.setTransactionIsolationLevel(int) called.");
		try 
		{
			if(m_conn==null) return;
			m_conn.setTransactionIsolation(level);
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	public void setTypeMap(Map map) throws SQLException
	{
		try 
		{
			if(m_conn==null) return;
			m_conn.setTypeMap(map);
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	/**
	 * Replaces the identity that isSame checks and the wrapped connection. conOb must be a
	 * Connection or null, or the cast throws ClassCastException. m_stmtCache is rebuilt when the connection changes.
	 */
	public boolean setValues(String dsn, 
			String user, 
			String pass, 
			Object conOb, 
			String className)
	{
		m_dsn=dsn;
		m_user=user;
		m_pass=pass;
		// The comparison is by reference, so passing the same connection object again keeps the
		// existing cache, while a different object, even one equal to it, gets a new cache.
		if(m_conn!=conOb) m_stmtCache=(conOb==null)?null:new StatementCache((Connection)conOb);
		// The cache is built before m_conn is replaced, and both end up over the same conOb.
		m_conn=(Connection)conOb;
		m_className=className;
		return(true);
	}

	/**
	 * Sets only the connection and its cache; the dsn, user, password, class name and client stay
	 * null until setValues and setClient fill them in.
	 */
	public ConnectionWrapper(Connection connection)
	{	
		m_conn = connection;
		m_stmtCache = new StatementCache(m_conn);
	}

	
	// Remaining Connection methods, delegated to the wrapped connection
	public void abort(Executor executor) throws SQLException{
		// From here on, calls go to m_conn with no null check, so on a wrapper with no connection
		// they throw NullPointerException instead of returning a default.
		Debug.showMessage("ConnectionWrapper.abort called on "+m_dsn);
		m_conn.abort(executor);
	}
	
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException{
		return m_conn.createArrayOf(typeName, elements);
	}
	
	public Blob createBlob() throws SQLException{
		return m_conn.createBlob();
	}
	
	public Clob createClob() throws SQLException{
		return m_conn.createClob();
	}
	
	public NClob createNClob() throws SQLException{
		return m_conn.createNClob();
	}
	
	public SQLXML createSQLXML() throws SQLException{
		return m_conn.createSQLXML();
	}
	
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException{
		return m_conn.createStruct(typeName, attributes);
	}
	
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException{
		// Unlike the two-argument createStatement, this overload does no null check and writes no
		// debug message.
		return m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException{
		return m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException{
		// These prepareStatement overloads bypass the StatementCache, so each call asks the driver
		// for a new statement.
		return m_conn.prepareStatement(sql, autoGeneratedKeys);
	}
	
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException{
		return m_conn.prepareStatement(sql, columnIndexes);
	}
	
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException{
		return m_conn.prepareStatement(sql, columnNames);
	}
	
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException{
		return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	public int getHoldability() throws SQLException{
		return m_conn.getHoldability();
	}
	
	public void setHoldability(int holdability) throws SQLException{
		m_conn.setHoldability(holdability);
	}
	
	public Savepoint setSavepoint() throws SQLException{
		return m_conn.setSavepoint();
	}
	
	public Savepoint setSavepoint(String name) throws SQLException{
		return m_conn.setSavepoint(name);
	}
	
	/**
	 * Rolls back only to the savepoint; the savepoint must come from setSavepoint on this
	 * wrapper's connection.
	 */
	public void rollback(Savepoint savepoint) throws SQLException{
		m_conn.rollback(savepoint);
	}
	
	public void releaseSavepoint(Savepoint savepoint) throws SQLException{
		m_conn.releaseSavepoint(savepoint);
	}
	
	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException{
		m_conn.setClientInfo(name, value);
	}
	
	public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException{
		m_conn.setClientInfo(properties);
	}
	
	public String getClientInfo(String name) throws SQLException{
		return m_conn.getClientInfo(name);
	}
	
	public Properties getClientInfo() throws SQLException{
		return m_conn.getClientInfo();
	}
	
	public String getSchema() throws SQLException{
		return m_conn.getSchema();
	}
	
    public int getNetworkTimeout() throws SQLException{
    	return m_conn.getNetworkTimeout();
    }
	
	public boolean isValid(int timeout) throws SQLException{
		Debug.showMessage("ConnectionWrapper.isValid called on "+m_dsn);
		return m_conn.isValid(timeout);
	}
	
	/**
	 * Answers for the wrapped connection, not for this wrapper, so a caller asking about
	 * ConnectionWrapper itself is answered by the driver.
	 */
	public boolean isWrapperFor(java.lang.Class<?> iface) throws SQLException{
		return m_conn.isWrapperFor(iface);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException{
		Debug.showMessage("ConnectionWrapper.setNetworkTimeout called with timeout="+milliseconds);
		m_conn.setNetworkTimeout(executor, milliseconds);
	}
	
	public void setSchema(String schema) throws SQLException{
		Debug.showMessage("ConnectionWrapper.setSchema called on "+m_dsn);
		m_conn.setSchema(schema);
	}

	public <T> T unwrap(java.lang.Class<T> iface) throws SQLException{
		// Unwrapping also goes to the driver, so the result never returns this wrapper.
		return m_conn.unwrap(iface);
	}
	
}
