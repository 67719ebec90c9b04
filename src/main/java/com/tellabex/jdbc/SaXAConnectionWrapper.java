package com.tellabex.jdbc;

import TorreNo.SaConnManager;
import TorreNo.SaConnection;
import TorreNo.SaDebug;
import TorreNo.SaJDBCStatementCache;

import com.tellabex.jta.SaTransactionManager;
import com.tellabex.jta.SaTransactionManagerFactory;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;

import javax.sql.XAConnection;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Wraps a pooled physical connection and ties it to the current JTA transaction on first use; also
 * registers itself as the transaction's Synchronization, so afterCompletion can delist and return
 * the connection when a close came during the transaction.
 */
public class SaXAConnectionWrapper implements Connection, Serializable, Synchronization {

	//
	// A reference to the wrapped non-XA connection
	//
	private transient Connection m_connection  = null;

	//
	// A reference to the wrapped XAConnection 
	//
	private XAConnection m_xaConnection  = null;

	//
	// A reference to the wrapped SaXAConnection 
	//
	private SaXAConnection m_bluestoneXAConnection  = null;

	//
	// The prepared statement cache, if caching is enabled
	//
	private SaJDBCStatementCacheExt m_statementCache = null;

	//
	// A reference to the underlying SaConnection
	//
	private transient SaConnection m_saconn = null;

	//
	// The vendor name of the underlying DBMS
	//
	private String m_vendorName = "";

	//
	// True if the connection was closed during the associated transaction
	// false otherwise.
	//
	private boolean m_closedInTx = false;

	//
	// Set to true if the close method has been called.
	//
	private boolean m_isClosed = false;

	//
	// A reference to the transaction provided by the 
	// associated JTA implementation at the SQL connection level
	//
	private transient Transaction m_tx = null;

	//
	// A reference to the transaction manager provided by the 
	// associated JTA implementation
	//
	private transient SaTransactionManager m_tm = null;

	//
	// A reference to the XAResource enlisted with the
	// current transaction
	//
	private transient XAResource m_xaResource = null;

	//
	// When set to true, this attribute indicates that the
	// underlying JTA implementation is Arjuna, in which case the
	// XAResource is neither enlisted nor delisted by this wrapper.
	//
	private boolean m_isArjunaJTA = false;
	//
	// Default, no-arg constructor
	//
	public SaXAConnectionWrapper() {
		SaDebug.log("SaXAConnectionWrapper no-arg constructor called.");

	}
	//
	// Primary constructor. Statement caching is enabled with a
	// maxStmts value of -1.
	//
	public SaXAConnectionWrapper(Connection conn, XAConnection xaConnection) {
		// Passes -1 as maxStmts with caching enabled.
		this(conn, xaConnection, -1);		
	}
	//
	// Constructor that allows the maxCachedStmts property to be specified
	//	
	public SaXAConnectionWrapper(Connection conn, XAConnection xaConnection, int maxStmts) {
		
        this(conn,xaConnection, true, maxStmts);
		
	}

	//
	// Constructor that allows the use of statement caching
	// to be explicitly specified.
	//	
	public SaXAConnectionWrapper(Connection conn, XAConnection xaConnection, boolean useCache, int maxStmts) {
		
		SaDebug.log("SaXAConnectionWrapper(Connection, SaXaConnection, int) called.");
		
		m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
		SaDebug.log("SaXAConnectionWrapper.<init>:  wrapped connection = "+conn);
		m_connection = conn;
		m_xaConnection = xaConnection;
		// Close and error events are forwarded only when the XAConnection is an SaXAConnection;
		// otherwise fireClose and fireError do nothing.
		if(xaConnection instanceof SaXAConnection){
			m_bluestoneXAConnection = (SaXAConnection)xaConnection;
		}
		
		// Create the statement cache
		if(useCache)
			m_statementCache = new SaJDBCStatementCacheExt(conn, maxStmts);

	}
	//
	// Implementation of the afterCompletion method of the 
	// javax.transaction.Synchronization interface. This
	// method is called when the transaction terminates. It provides
	// the opportunity to delist the underlying XAResource, return the 
	// connection to the pool (applies to condition where remote tx context ,
	// if any, closed the connection using the method-exit semantics before 
	// invoking a commit or rollback), and null the attribute that contains  
	// the reference to the transaction.
	//
	public void afterCompletion(int status) {

		SaDebug.log("SaXAConnectionWrapper.afterCompletion called.");

		// Check the value of the m_closedInTx flag in case the
		// connection was closed during the now ended transaction.
		//
		if(m_closedInTx && (m_saconn != null) && !m_isClosed){

			SaDebug.log("SaXAConnectionWrapper.afterCompletion: releasing connection to pool.");
			SaConnManager.returnToPool(m_saconn);
			m_isClosed = false;
			m_closedInTx = false;
			m_saconn = null;

		}

		if(!m_isArjunaJTA){
			//
			// With Arjuna the resource is not enlisted by this wrapper,
			// so it is not delisted here either.
			//
		try {

			switch(status) {

			case Status.STATUS_COMMITTED :

				SaDebug.log("SaXAConnectionWrapper.afterCompletion:  delisting resource - STATUS_COMMITTED");
				// Only a committed transaction delists with TMSUCCESS; a rollback or any other
				// status delists with TMFAIL.
				m_tx.delistResource(m_xaResource, XAResource.TMSUCCESS);
				break;

			case Status.STATUS_ROLLEDBACK : 

				SaDebug.log("SaXAConnectionWrapper.afterCompletion:  delisting resource - STATUS_ROLLEDBACK");
				m_tx.delistResource(m_xaResource, XAResource.TMFAIL);
				break;

			default:
				SaDebug.log("SaXAConnectionWrapper.afterCompletion:  delisting resource - status = "+status);
				SaDebug.log("SaXAConnectionWrapper.afterCompletion: unexpected status flag. Setting TMFAIL.");
				m_tx.delistResource(m_xaResource, XAResource.TMFAIL);

			}
				


		} catch (Exception e) {
			// The exception is logged and swallowed, so completion never fails because of
			// delistment.
			SaDebug.log("SaXAConnectionWrapper.afterCompletion: Exception "+e+" caught during delistment of resource. " +
			"This exception may be raised by the Transaction Manager if the resource has already been delisted.  This exception " +
			" is therefore expected from certain TM implementations that automatically delist resources during the commit " +
			" or rollback of a transaction. ");
		}
		}
		// Cleared even when delistment failed, so the next call starts a fresh association.
		m_tx = null;
		m_xaResource = null;


	}

	public void beforeCompletion() {}

	public void clearWarnings() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.clearWarnings() called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.clearWarnings();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}

	//
	// Method-exits the connection and returns it to the pool.
	//
	// NOTE: If the close method is called during a transaction, the 
	//       connection will not be returned to the pool until the
	//       afterComplete method is called on the Synchronization 
	//       interface.
	//
	public void close() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper: close() called.");
	
		// If the m_closedInTx flag is set to true, then the close method was called after 
		// a transaction associated with this connection was unassociated therefore 
		// disassociating the SaXAConnectionWrapper and the underlying connction 
		// from the thread. As such we'll sit patiently and wait for the tx status to go away.
		//
		// If the connection is marked as closed, then leave quietly.
		//
		if(m_closedInTx || m_isClosed){

			SaDebug.log("SaXAConnectionWrapper.close:  closedInTx || isClosed. returning.");
			return;
		}
		manageTransactionAssociation();
			
		// Starts as true so that, if the status cannot be read, the close is deferred rather than
		// returning a connection that may still be in a transaction.
		boolean txActive = true;
		try {
				txActive = (m_tx != null && m_tx.getStatus() == Status.STATUS_ACTIVE);
	}
		catch(SystemException se){
			SaDebug.log("SaXAConnectionWrapper.close:  unable to ascertain tx status");
}
		// Closing is deferred when inside an active transaction: only
		// m_closedInTx is set and the pool return is left to afterCompletion.
		if(m_tx != null && txActive) {
			SaDebug.log("SaXAConnectionWrapper: marked connection as closed.");
			m_closedInTx = true;
		} else {
			SaDebug.log("SaXAConnectionWrapper.close:  m_tx "+m_tx);
			if(m_saconn != null){
				SaDebug.log("SaXAConnectionWrapper.close:  m_saconn != null");
				if(!m_isClosed){
					SaDebug.log("SaXaConnectionWrapper: releasing connection to pool.");
					SaConnManager.returnToPool(m_saconn);
					m_closedInTx = false;
					m_saconn = null;
				}
				m_isClosed = true;
			}
		}

		// Fired both on a real release and when the close is only deferred.
		fireClose();
	}

	public void commit() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.commit() called.");
		manageTransactionAssociation();
		// A local commit is rejected while a global transaction is bound to the thread; the
		// association step runs first, so a closed wrapper still fails with its own message.
		verifyNoTxContext();
		try {
			if(m_connection != null) {
				m_connection.commit();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}

	public Statement createStatement() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.createStatement() called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createStatement();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		// With no wrapped connection, these delegating methods return null, false or 0 instead of
		// throwing.
		return null;
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createStatement(resultSetType, resultSetConcurrency);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	//
	// Returns the SaConnection wrapped by this instance to the pool
	// and invokes the closed event handler
	//

	protected void finalize() {

		SaDebug.log("SaXAConnectionWrapper.finalize() called.");
		
		fireClose();
		// m_saconn is cleared after every return to the pool, so this only releases a connection
		// that was never returned.
		if(m_saconn != null){
			SaDebug.log("SaXAConnectionWrapper.finalize(): releasing connection to pull.");
			SaConnManager.returnToPool(m_saconn);
		}
	}

	//
	// Invokes the close event handler should the underlying 
	// XAConnection have one associated. A reference to the XAconnection
	// is retained by the PooledConnection implementation as guaranteed by
	// the contract for connection pooling.
	//
	private void fireClose() {

		if(m_bluestoneXAConnection != null){
			m_bluestoneXAConnection.fireClose();
		}

	}

	//
	// Invokes the error event handler should the underlying 
	// XAConnection have one associated. A reference to the XAconnection
	// is retained by the PooledConnection implementation as guaranteed by
	// the contract for connection pooling.
	//
	private void fireError(SQLException e){

		if(m_bluestoneXAConnection != null){
			m_bluestoneXAConnection.fireError(e);
		}

	}

	public boolean getAutoCommit() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.getAutoCommit() called. m_connection = "+m_connection);
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getAutoCommit();
			}
		} catch(SQLException e) {

			fireError(e);

			throw e;

		}

		return false;	
	}

	public String getCatalog() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.getCatalog() called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getCatalog();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public Connection getConnection() {

		SaDebug.log("SaXAConnectionWrapper.getConnection() called.");
		// Returns the raw connection; calls made on it skip transaction association and the closed
		// checks.
		return m_connection;	
	}

	public DatabaseMetaData getMetaData() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.getMetaData() called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getMetaData();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public SaConnection getSaConnection() {
		return m_saconn;	
	}

	public SaJDBCStatementCache getStatementCache(){
		return m_statementCache;
	}

	public int getTransactionIsolation() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.getTransactionIsolation() called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getTransactionIsolation();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return 0;
	}

	public Map getTypeMap() throws java.sql.SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getTypeMap();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;

	}

	public String getVendorName(){
		return m_vendorName;
	}
	public SQLWarning getWarnings() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.getWarnings() called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getWarnings();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}
	
	public XAConnection getXAConnection(){
		
		SaDebug.log("SaXAConnectionWrapper.getXAConnection() called.");
		return m_xaConnection;
	}
	
	//
	// Protected Method: returns the XAResources asociated with the underlying
	// vendor-specific SQL connection
	//
	protected XAResource getXAResource(){
		return m_xaResource;
	}
	//
	// Returns whether the underlying connection has been
	// closed.
	//
	// NOTE: If this method is called during a transaction, it is quite 
	//       possible that m_isClosed flag is true but the underlying 
	//       connection is still associated with a thread (i.e. the 
	//       resources have not yet been released). If a transaction manager
	//       enforces the ACID properties, then any attempt by the underlying
	//       SA connection will fail. For this reason, this flag should be 
	//       examined if this method is called during a transaction. 
	//
	public boolean isClosed() throws java.sql.SQLException {

		// the connection is marked as closed, return true. 
		if(m_isClosed || m_closedInTx){
			return true;
		}

		SaDebug.log("SaXAConnectionWrapper.isClosed() called.  m_connection = "+m_connection);

		//
		// This method must come after the check of the close flags to promote 
		// behavior that conforms to contract: do not detatch from current transaction
		// context in this method; behavior will change in the event of a failure thereby
		// breaking the ACID properity.
		//
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.isClosed();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return false;
	}

	public boolean isReadOnly() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.isReadOnly() called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.isReadOnly();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return false;
	}

	//
	// This method enlists the underlying XAResource with the transaction only
	// if an association has not yet been made. A synchronization object is
	// also registered.
	//
	// This method MUST invoked by all public methods that access the underlying
	// connection.
	//
	private  void manageTransactionAssociation()throws SQLException {

		// Every delegating method calls this first, so once m_isClosed is set all of them throw
		// until resetClosed is called.
		if(m_isClosed)
			throw new SQLException("The connection has been closed");

		boolean txActive = true;
		// The lookup, enlistment and synchronization run only while m_tx is null; afterCompletion
		// clears it, so each new transaction is found and enlisted once, on the first call that
		// touches the connection.
		if( m_tx == null) {

			//
			// Get the transaction from the TM
			//
			try{
				// A SystemException here leaves m_tx null, so a failing transaction manager is
				// handled the same as having no transaction: the wrapper switches to
				// manual-commit.
				m_tx = ((javax.transaction.TransactionManager) m_tm).getTransaction();
			}
			catch(SystemException se){
				SaDebug.log("SaXAConnectionWrapper.manageTransactionAssociation: Unable to get transaction reference from transaction manager.");
			}

			//
			// If the transaction reference is still null, then either there is no current
			// transaction associated with this thread or another failure occurred.
			//		
			if(m_tx != null){
				try {

					// A transaction that exists but is no longer active is not kept in m_tx,
					// and no synchronization is registered and no resource is enlisted for it.
					if (m_tx.getStatus() == Status.STATUS_ACTIVE) {
						m_tx.registerSynchronization(this);
					}
					else {
						txActive = false;
						m_tx = null;
					}
				} catch (Exception e) {
					// The cause is not kept; any failure from getStatus or registerSynchronization
					// surfaces as this message.
					throw new SQLException("Unable to register synchronization object with transaction.");
				}

				//
				// Enlist the XAResource with the transaction
				//
				if (txActive) {
					if (!m_isArjunaJTA){
						SaDebug.log("SaXAConnectionWrapper.manageTransactionAssociation(): registering resource and synch.");
						// The XAResource is fetched only when enlisting, so it stays null when
						// m_isArjunaJTA is set.
						m_xaResource = m_xaConnection.getXAResource();
						try {

							m_tx.enlistResource( m_xaResource);
						} catch (Exception e) {
							throw new SQLException("Unable to enlist XAResource with transaction.");
						}
					} // if not arjuna
				}
				SaDebug.log("SaXAConnectionWrapper.manageTransactionAssociation(): changing auto commit to false on underlying connection.");
				// Runs whenever a transaction was found, active or not, so the physical connection
				// never auto-commits inside a global transaction; m_connection is not null-checked
				// here.
				m_connection.setAutoCommit(false);
			}

		}
	}

	public String nativeSQL(String sql) throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.nativeSQL(String) called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.nativeSQL(sql);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public CallableStatement prepareCall(String sql) throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.prepareCall(String) called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.prepareCall(sql);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.prepareCall(sql, resultSetType, resultSetConcurrency);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public PreparedStatement prepareStatement(String sql) throws java.sql.SQLException 
	{
		SaDebug.log("SaXAConnectionWrapper.prepareStatement(String) called.");
		manageTransactionAssociation();
		try {
			// When a cache exists it is always used, even if m_connection is null.
			if(m_statementCache != null) {
				SaDebug.log("SaXAConnectionWrapper.prepareStatement(String) : Getting statement from cache.");
				return new SaPreparedStatementWrapper(m_statementCache.prepareStatement(sql), true);
			}
			else
				if(m_connection != null) {
					return m_connection.prepareStatement(sql);
				}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {

		manageTransactionAssociation();
		try {
			if(m_statementCache != null) {
				SaDebug.log("SaXAConnectionWrapper.prepareStatement(String) : Getting statement from cache.");
				return new SaPreparedStatementWrapper(
						m_statementCache.prepareStatement(sql, resultSetType, resultSetConcurrency), true);
			}
			else if(m_connection != null) {
				return m_connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	private void readObject(java.io.ObjectInputStream in ) throws java.io.IOException, java.lang.ClassNotFoundException{

		in.defaultReadObject();
		try {
			// Only the transaction manager is restored; the other transient fields, including the
			// connection and transaction, stay null after deserialization.
			m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
		} catch(Exception e) {
			SaDebug.log("SaXAConnectionWrapper.readObject(): Unable to acquire reference to transaction manager.");
		}
	}

	protected void resetClosed() {

		m_isClosed = false;
	}

	protected void returnToPool() { 

		SaDebug.log("SaXAConnectionWrapper.returnToPool");

		// m_saconn is cleared so a later close or finalize does not hand the same connection back
		// again.
		SaConnManager.returnConn(m_saconn, m_vendorName);
		m_saconn = null;
	}

	public void rollback() throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.rollback() called.");
		manageTransactionAssociation();
		// Same rule as commit: no local rollback while a global transaction is on the thread.
		verifyNoTxContext();
		try {
			if(m_connection != null) {
				m_connection.rollback();
			}
		} catch (SQLException e) {
			fireError(e);
			throw e;
		}
	}

	public void setArjunaJTA(boolean isArjunaJTA){
		m_isArjunaJTA = isArjunaJTA;

}
	public void setAutoCommit(boolean autoCommit) throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.setAutoCommit(boolean).");
		manageTransactionAssociation();
		// Only switching auto-commit on is refused inside a global transaction; switching it off
		// is always passed through.
		if(autoCommit) {
			verifyNoTxContext();
		}

		try {
			if(m_connection != null) {
				m_connection.setAutoCommit(autoCommit);
			}
		} catch(SQLException e) {
			throw e;
		}
	}

	public void setCatalog(String catalog) throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.setCatalog(String) called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.setCatalog(catalog);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}

	}

	public void setConnection(Connection conn) {

		SaDebug.log("SaXAConnectionWrapper.setConnection() called.");
		m_connection = conn;	
	}

	public void setReadOnly(boolean readOnly) throws java.sql.SQLException {

		manageTransactionAssociation();
		SaDebug.log("SaXAConnectionWrapper.setReadOnly(bool) called.");
		try {
			if(m_connection != null) {
				m_connection.setReadOnly(readOnly);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}
	public void setSaConnection(SaConnection saconn) {

		SaDebug.log("SaXAConnectionWrapper.setSaConnection:  myRef = "+this.toString()+", SaConnection = "+saconn);
		m_saconn = saconn;

	}
	//
	// Sets the transaction reference
	//
	protected void setTransaction(Transaction tx) {

		// A non-null value makes manageTransactionAssociation skip the lookup, synchronization and
		// enlistment for that transaction.
		m_tx = tx;
	}
	public void setTransactionIsolation(int level) throws java.sql.SQLException {

		SaDebug.log("SaXAConnectionWrapper.setTransactionIsolationLevel(int) called.");
		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.setTransactionIsolation(level);
			}
		} catch(SQLException e) {
			throw e;
		}
	}

	public void setTypeMap(Map map) throws java.sql.SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.setTypeMap(map);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}

	}

	public void setVendorName(String name){
		m_vendorName = name;
	}
	
	//
	// This method sets the reference to the SaXAConnection
	// generated or managed by SaXAConnectionWrapper
	//
	public void setXAConnection(SaXAConnection xaConnection){
		
		SaDebug.log("SaXAConnectionWrapper.setXAConnection() called.");
		// Only m_xaConnection changes here; close and error events still go to the SaXAConnection
		// set by the constructor.
		m_xaConnection = xaConnection;
	}
	
	//
	// Inspects the transaction manager and throws a SQL exception if
	// there is a current transaction context associated with the
	// current thread
	//
	public void verifyNoTxContext() throws SQLException {

		try { 

			TransactionManager tm = SaTransactionManagerFactory.SaGetTransactionManager();
			Transaction tx = tm.getTransaction();
			// Any transaction on the thread is refused, whatever its status; failures from the
			// transaction manager are also turned into an SQLException, with no message in either
			// case.
			if(tx != null) {
				throw new SQLException();
			}
		}  catch(Exception e) {
			throw new SQLException();
		}
	}

	public boolean isValid(int timeout) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.isValid(timeout);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return false;
	}

	public void abort(Executor executor) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.abort(executor);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.prepareStatement(sql, columnNames);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.prepareStatement(sql, autoGeneratedKeys);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.prepareStatement(sql, columnIndexes);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public void rollback(Savepoint savepoint) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.rollback(savepoint);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}

	public void setHoldability(int holdability) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.setHoldability(holdability);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}

	public int getHoldability() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getHoldability();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return 0;
	}

	public Savepoint setSavepoint() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.setSavepoint();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public Savepoint setSavepoint(String name) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.setSavepoint(name);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.releaseSavepoint(savepoint);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}

	public Clob createClob() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createClob();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public Blob createBlob() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createBlob();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public NClob createNClob() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createNClob();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public SQLXML createSQLXML() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createSQLXML();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// Client info does not touch the transaction, and the interface lets this method throw
		// only SQLClientInfoException.
		if(m_connection != null) {
			m_connection.setClientInfo(properties);
		}
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// Client info does not touch the transaction, and the interface lets this method throw
		// only SQLClientInfoException.
		if(m_connection != null) {
			m_connection.setClientInfo(name, value);
		}
	}

	public Properties getClientInfo() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getClientInfo();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public String getClientInfo(String name) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getClientInfo(name);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createArrayOf(typeName, elements);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public Struct createStruct(String typeName, Object[] elements) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.createStruct(typeName, elements);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public void setSchema(String schema) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.setSchema(schema);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}

	public String getSchema() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getSchema();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				m_connection.setNetworkTimeout(executor, milliseconds);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
	}

	public int getNetworkTimeout() throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.getNetworkTimeout();
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return 0;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.unwrap(iface);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {

		manageTransactionAssociation();
		try {
			if(m_connection != null) {
				return m_connection.isWrapperFor(iface);
			}
		} catch(SQLException e) {
			fireError(e);
			throw e;
		}
		return false;
	}
}
