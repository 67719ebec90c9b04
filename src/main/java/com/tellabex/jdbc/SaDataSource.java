/*
 * Presents an XA data source as a plain JDBC DataSource. A constructor reads a named profile
 * section into settings and builds the SaXADataSource that every connection comes from. Each
 * getConnection borrows an XAConnection and registers this object as its event listener. It then
 * sets auto-commit and isolation depending on whether the transaction manager has a current
 * transaction. On a connection error, the listener returns the wrapper to its pool and delists its
 * XA resource as failed. Login timeout, log writer, parent logger and unwrapping are forwarded to
 * the XA data source, and the transaction manager is fetched again after deserialization.
 */
package com.tellabex.jdbc;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.ejb11.resources.SaIResourceAuthentication;
import com.tellabex.jta.SaTransactionManagerFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public class SaDataSource
	implements DataSource,
			   Referenceable,
			   Serializable,
			   ConnectionEventListener,
			   SaIResourceAuthentication
{

	// transient values are not serialized
	private transient PrintWriter m_logWriter;
	/**
	 * Transient, so readObject fetches it again after deserialization, just as both constructors
	 * do.
	 */
	private transient TransactionManager m_tm;
	/**
	 * Stays null when the profile section has no entries. Only printToLog and initDataSource check
	 * for null before using it.
	 */
	private SaXADataSource m_xaDataSource;

	private String m_databaseName;
	private String m_dataSourceName;
	private String m_description;
	private String m_networkProtocol;
	private String m_password;
	private int m_portNumber;
	private String m_roleName;
	private String m_serverName;
	private String m_user;
	private String m_vendorName;
	private String m_vendorUrl;
	private String m_vendorJtaUrl;
	/**
	 * Applied to each connection getConnection returns. It stays READ_COMMITTED unless the
	 * isolationLevel attribute names one of the five recognised levels.
	 */
	private int m_isolationLevel = Connection.TRANSACTION_READ_COMMITTED;
	private String m_driver;
	/**
	 * When true, getConnection() takes the caller's name and password from SaEjbRuntimeContext
	 * instead of m_user and m_password. It is set by setAuthenticationType or
	 * setResourceAuthentication.
	 */
	private boolean m_appAuthenticated = false;

	/**
	 * Stays -1 unless the profile gives maxStatementsToCache; this class only stores and returns
	 * it.
	 */
	private int m_maxStatementsCached = -1;

	private String m_dynamicClass = null;
	private boolean m_isJdbc2 = false;

	private Hashtable m_saDsSetters = new Hashtable();


	// property names as found in the data source's profile section
	private static final String XA_DATASOURCE_CLASS = "XADataSourceClassName";
	private static final String DESCRIPTION = "description";
	private static final String LOGIN_TIMEOUT = "loginTimeout";
	private static final String LOG_WRITER = "logWriter";
	private static final String NETWORK_PROTOCOL = "networkProtocol";
	private static final String PASSWORD = "password";
	private static final String PORT_NUMBER = "portNumber";
	private static final String ROLE_NAME = "roleName";
	private static final String SERVER_NAME = "serverName";
	private static final String DATABASE_NAME = "databaseName";
	private static final String USER = "user";
	private static final String VENDOR_NAME = "vendorName";
	private static final String VENDOR_URL = "vendorUrl";
	private static final String VENDOR_JTA_URL = "vendorJtaUrl";
	private static final String ISOLATION_LEVEL = "isolationLevel";
	private static final String DRIVER = "driver";
	private static final String MAX_STMTS_CACHED = "maxStatementsToCache";
	private static final String DYNAMIC_CLASS = "jdbc2DynamicClass";
	private static final String JDBC2_DRIVER = "isJdbc2Driver";




	public SaDataSource ()
	{
		// Fetches only the transaction manager; settings stay unset and m_xaDataSource stays null
		// until configured otherwise.
		m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
	}



	public SaDataSource(String dsName, SaProfile p, Context ctx)
	{
		m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
		// Without a supplied profile, the runtime context's profile is read.
		if (p == null) {
			p = SaEjbRuntimeContext.getProfile();
		}
		Hashtable dsEntries = p.getSectionNameValuePairs(dsName, null);
		// An empty or missing section configures nothing and leaves m_xaDataSource null.
		if (dsEntries != null) {
			// The first pass fills the fields before SaXADataSource is built with this object.
			// loginTimeout and logWriter are skipped here because m_xaDataSource is still null.
			initDataSource(dsName, dsEntries);

			// The key is upper-cased, so the class name is found only if the profile stores keys
			// in upper case.
			String xaDsClassName = (String)dsEntries.get(XA_DATASOURCE_CLASS.toUpperCase());

			m_xaDataSource = new SaXADataSource(this, xaDsClassName, ctx, p);
			// The second pass repeats every setter so loginTimeout and logWriter now reach the new
			// XA data source. m_dataSourceName is already set, so it is not derived again.
			initDataSource(dsName, dsEntries);
		}
	}


	public void connectionClosed(ConnectionEvent event)
	{
		SaDebug.log("SaDataSource.connectionClosed:  No op");
	}
	

	public void connectionErrorOccurred(ConnectionEvent event)
	{
		/**
		 * The connection reported an error, so return it to the
		 * pool and delist it from the current transaction, if any.
		 */

		SaDebug.log("SaDataSource.connectionErrorOccurred");
		// The source is an XAConnection this object registered on in getConnection. Its logical
		// connection is cast to SaXAConnectionWrapper in both steps below.
		XAConnection xac = (XAConnection)event.getSource();
		Transaction tx = null;

		// return to pool
		try {
			// The connection goes back to the pool first, so this happens even when no transaction
			// exists or the transaction lookup fails.
			SaDebug.log("SaDataSource.connectionErrorOccurred:  disposing of connection " + xac);
			((SaXAConnectionWrapper)xac.getConnection()).returnToPool();
		} catch (SQLException e) {
			SaDebug.log("SaDataSource.connectionErrorOccurred: unable to return connection to pool.");
		}


		// delist
		try {
			// If the lookup throws, the method returns without delisting.
			tx = m_tm.getTransaction();
		} catch (SystemException e) {
			printToLog ("SaDataSource.getConnection: getTransaction raised exception " + e.toString());
			return;
		}

		if (tx != null ) {
			try {
				SaXAConnectionWrapper wrapper = (SaXAConnectionWrapper)xac.getConnection();
				// TMFAIL tells the transaction manager that this resource's work in the
				// transaction failed. Any exception from the cast or the delist is only logged.
				tx.delistResource (wrapper.getXAResource(), XAResource.TMFAIL);
			} catch (Exception e) {
				printToLog ("SaDataSource.connectionClose:  Exception raised " + e.toString());
			}
		}


	}

	public Connection getConnection()
		throws SQLException
	{
		// Uses the caller's user and password without changing the stored ones.
		if (m_appAuthenticated) {
			return getConnection(SaEjbRuntimeContext.getUserName(), SaEjbRuntimeContext.getPassword());
		}
		// The profile's user and password may be null here; the two-argument overload turns them
		// into empty strings.
		Connection connection = getConnection(m_user, m_password);
		return connection;
	}


	public Connection getConnection(String user, String password)
		throws SQLException
	{
		// The XA data source never receives null credentials.
		if (user == null)
			user = "";
		if (password == null)
			password = "";
		SaDebug.log("SaDataSource.getConnection:  user=" + user);

		XAConnection xac = null;
		Transaction tx = null;


		try {
			// The transaction decides auto-commit below. If the lookup fails, the caller gets null
			// rather than an exception.
			tx = m_tm.getTransaction();
		} catch (SystemException e) {
			printToLog ("SaDataSource.getConnection: getTransaction raised exception " + e.toString());
			return null;
		}



		// obtain an XA connection from the XA data source
		xac = m_xaDataSource.getXAConnection(user, password);
		// Registered on every call so connectionErrorOccurred is notified when this connection
		// fails.
		xac.addConnectionEventListener(this);


		Connection connection = xac.getConnection();
		// Only wrapper connections are reset; connections of other types are returned as they are.
		if (connection instanceof SaXAConnectionWrapper) {
			((SaXAConnectionWrapper)connection).resetClosed();
		}

		if (tx != null) {
			SaDebug.log("SaDataSource.getConnection:" +
						"  tx = " + tx +
						", connection = " + connection);
			// Inside a transaction, auto-commit is switched off so the transaction controls
			// commits, and a failure here propagates. Outside a transaction, auto-commit is forced
			// on and a refusal is only logged.
			if (connection.getAutoCommit() == true) {
				SaDebug.log("SaDataSource.getConnection:  setting auto commit to false on " + connection);
				connection.setAutoCommit(false);
			}
		} else {
			SaDebug.log("SaDataSource.getConnection:  No tx in place.  Setting auto commit to true");
			try {
				connection.setAutoCommit(true);
			} catch (SQLException e) {
				SaDebug.log("SaDataSource.getConnection:  setAutoCommit not allowed");
			}
		}

		try {
			// Isolation is changed only when it differs from m_isolationLevel. If that fails, the
			// connection is still returned at its current level.
			if (connection.getTransactionIsolation() != m_isolationLevel) {
				connection.setTransactionIsolation(m_isolationLevel);
			}
		} catch (SQLException e) {
			SaDebug.log("SaDataSource.getConnection:  setTransactionIsolation failed.");
		}/// end transaction isolation level check



		return (connection);
	}



	public String getDataSourceName()
	{
		return (m_dataSourceName);
	}

	public String getDatabaseDriver()
	{
		return (m_driver);
	}


	public String getDatabaseName()
	{
		return (m_databaseName);
	}

	public String getDescription()
	{
		return (m_description);
	}

	public String getDynamicClass()
	{
		// An explicit jdbc2DynamicClass wins; otherwise the vendor choice is made once and kept.
		// For example, vendorName "Oracle" gets the first fixed class name, while a vendor
		// matching none of the three stays null and is checked again on each call.
		if (m_dynamicClass == null) {
			if ("oracle".equalsIgnoreCase(m_vendorName)) {
				m_dynamicClass = "com.arjuna.JDBC2.drivers.oracle_8_1_6";
			}
			if ("sequelink".equalsIgnoreCase(m_vendorName)) {
				m_dynamicClass = "com.arjuna.JDBC2.drivers.sequelink_5_1";
			}
			if ("cloudscape".equalsIgnoreCase(m_vendorName)) {
				m_dynamicClass = "com.arjuna.JDBC2.drivers.cloudscape_3_0";
			}
		}
		return m_dynamicClass;
	}



	public int getIsolationLevel()
	{
		return m_isolationLevel;
	}


	public PrintWriter getLogWriter()
		throws SQLException
	{
		return m_xaDataSource.getLogWriter();
	}


	public int getLoginTimeout()
	{
		// The method declares no SQLException, so a failure from the XA data source is reported as
		// -1.
		try {
			return (m_xaDataSource.getLoginTimeout());
		} catch (SQLException e) {
			SaDebug.log("SaDataSource.getLoginTimeout:  exception raised " + e.toString());
			return -1;
		}
	}

	public int getMaxStatementsCached()
	{
		return m_maxStatementsCached;
	}


	public String getNetworkProtocol()
	{
		return (m_networkProtocol);
	}


	public String getPassword()
	{
		return (m_password);
	}

	public int getPortNumber()
	{
		return (m_portNumber);
	}



	public Reference getReference() throws NamingException
	{
		// getClass gives the runtime class, so a subclass records its own name while the factory
		// name stays fixed.
		final String classname = getClass().getName();
		final String factory = "com.tellabex.jdbc.SaDataSource";
		Reference ref = new Reference(classname, factory, null);
		// Four string addresses are added; any value not yet set is stored as null.
		ref.add(new StringRefAddr("datasource.name", getDataSourceName()));
		ref.add(new StringRefAddr("datasource.url", getVendorUrl()));
		ref.add(new StringRefAddr("datasource.username", getUser()));
		ref.add(new StringRefAddr("datasource.password", getPassword()));
		return ref;
	}



	public String getRoleName()
	{
		return (m_roleName);
	}


	public String getServerName()
	{
		return (m_serverName);
	}


	public String getUser()
	{
		return (m_user);
	}


	public String getVendorJtaUrl()
	{
		return m_vendorJtaUrl;
	}


	public String getVendorName()
	{
		return (m_vendorName);
	}


	public String getVendorUrl()
	{
		return (m_vendorUrl);
	}


	private void initDataSource (String dsName, Hashtable dsEntries)
	{
		// Each entry is handled on its own: names are compared ignoring case, empty names are
		// skipped and unrecognised names are ignored.
		Enumeration dsAttributes = dsEntries.keys();
		String attribName = null;
		String attribVal = null;
		String setterName = null;
		ClassLoader cl = getClass().getClassLoader();

		while (dsAttributes.hasMoreElements()) {
			attribName = (String) dsAttributes.nextElement();
			attribVal = (String) dsEntries.get(attribName);
			if (attribName.length() > 0) {
				try {
					if ( DESCRIPTION.equalsIgnoreCase(attribName) ) {
						setDescription (attribVal);
					} else 	if ( LOGIN_TIMEOUT.equalsIgnoreCase(attribName) && m_xaDataSource != null ) {
						setLoginTimeout (Integer.parseInt (attribVal));
					} else 	if ( LOG_WRITER.equalsIgnoreCase(attribName) && m_xaDataSource != null ) {
						// The value is a class name, loaded with this class's loader and built
						// with its no-argument constructor. A class that is not a PrintWriter
						// fails the cast and is caught below.
						setLogWriter ((PrintWriter) cl.loadClass (attribVal).newInstance());
					} else 	if ( NETWORK_PROTOCOL.equalsIgnoreCase(attribName) ) {
						setNetworkProtocol (attribVal);
					} else if ( PASSWORD.equalsIgnoreCase(attribName) ) {
						setPassword (attribVal);
					} else 	if ( PORT_NUMBER.equalsIgnoreCase(attribName) ) {
						// A non-numeric value throws NumberFormatException, which is caught below
						// and leaves the previous port.
						setPortNumber (Integer.parseInt (attribVal));
					} else 	if ( ROLE_NAME.equalsIgnoreCase(attribName) ) {
						setRoleName (attribVal);
					} else 	if ( SERVER_NAME.equalsIgnoreCase(attribName) ) {
						setServerName (attribVal);
					} else 	if ( DATABASE_NAME.equalsIgnoreCase(attribName) ) {
						setDatabaseName (attribVal);
					} else 	if ( USER.equalsIgnoreCase(attribName) ) {
						setUser (attribVal);
					} else 	if ( VENDOR_NAME.equalsIgnoreCase(attribName) ) {
						setVendorName (attribVal);
					} else 	if ( VENDOR_URL.equalsIgnoreCase(attribName) ) {
						setVendorUrl (attribVal);
					} else 	if ( VENDOR_JTA_URL.equalsIgnoreCase(attribName) ) {
						setVendorJtaUrl (attribVal);
					} else 	if ( ISOLATION_LEVEL.equalsIgnoreCase(attribName) ) {
						setIsolationLevel (attribVal);
					} else 	if ( DRIVER.equalsIgnoreCase(attribName) ) {
						setDatabaseDriver (attribVal);
					} else 	if ( MAX_STMTS_CACHED.equalsIgnoreCase(attribName) ) {
						setMaxStatementsCached (Integer.parseInt(attribVal));
					} else 	if ( DYNAMIC_CLASS.equalsIgnoreCase(attribName) ) {
						setDynamicClass(attribVal);
					} else 	if ( JDBC2_DRIVER.equalsIgnoreCase(attribName) ) {
						// Any value other than "true", ignoring case, sets false.
						setJdbc2Driver("true".equalsIgnoreCase(attribVal));
					}
				} catch (Exception e) {
					// One bad attribute is logged and the loop goes on with the rest.
					SaDebug.log("SaDataSource.initDataSource:  error setting attrib " + attribName);
				}
			}
		} // end while DS attributes exist



		// verify data source name was set
		if (m_dataSourceName == null) {
			// take section name. is JNDI name
			String suffix = null;
			// For example, "jdbc/Orders" gives suffix "Orders" and the name "jdbc/xa/Orders", and
			// "Orders" gives the same result. No profile attribute sets this name, so only an
			// earlier setDataSourceName keeps a chosen one.
			if ( dsName.indexOf("jdbc/") >= 0 ) {
				int prefLen = "jdbc/".length();
				suffix = dsName.substring (prefLen);
			} else {
				suffix = dsName;
			}
			m_dataSourceName = "jdbc/xa/" + suffix;
		}
	}



	public boolean isJdbc2Driver()
	{
		return m_isJdbc2;
	}



	private void printToLog(String message)
	{
		// The writer is fetched lazily from the XA data source and cached. Without an XA data
		// source, or when fetching fails, the message is dropped.
		if (m_logWriter == null) {
			try {
				if (m_xaDataSource == null)
					return;
			
				m_logWriter = m_xaDataSource.getLogWriter();
			} catch ( SQLException e ) {
				SaDebug.log("SaDataSource.printToLog:  Exception raised " + e.toString());
				return;
			}
		}

		// With name "jdbc/xa/Orders", a line reads "[jdbc/xa/Orders]" directly followed by the
		// message.
		m_logWriter.println("[" + m_dataSourceName + "]" + message);
	}



	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		SaDebug.log("SaDataSource.readObject:  unserializing and setting transient values");
		// m_logWriter also comes back null, so printToLog fetches it again on first use.
		in.defaultReadObject();

		// no other values are required.
		m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
	}



	/**
	 * Any other value, 0 included, makes getConnection() use m_user and m_password.
	 */
	public void setAuthenticationType(int authType)
	{
		// type 1 means the application supplies the credentials
		m_appAuthenticated = (authType == 1) ? true : false;
	}


	synchronized public void setDataSourceName(String dataSourceName)
	{
		m_dataSourceName = dataSourceName;
	}



	synchronized public void setDatabaseDriver(String driver)
	{
		m_driver = driver;
	}


	synchronized public void setDatabaseName(String databaseName)
	{
		m_databaseName = databaseName;
	}



	synchronized public void setDescription(String description)
	{
		m_description = description;
	}

	synchronized public void setDynamicClass(String dynamicClass)
	{
		m_dynamicClass = dynamicClass;
	}


	synchronized public void setIsolationLevel(String isolation)
	{
		// A null or unrecognised string leaves the level unchanged. For example,
		// "transaction_serializable" matches, but "SERIALIZABLE" alone does not.
		if ( "TRANSACTION_NONE".equalsIgnoreCase(isolation)) {
			m_isolationLevel = Connection.TRANSACTION_NONE;
		} else if ( "TRANSACTION_READ_UNCOMMITTED".equalsIgnoreCase(isolation)) {
			m_isolationLevel = Connection.TRANSACTION_READ_UNCOMMITTED;
		} else if ( "TRANSACTION_READ_COMMITTED".equalsIgnoreCase(isolation)) {
			m_isolationLevel = Connection.TRANSACTION_READ_COMMITTED;
		} else if ( "TRANSACTION_REPEATABLE_READ".equalsIgnoreCase(isolation)) {
			m_isolationLevel = Connection.TRANSACTION_REPEATABLE_READ;
		} else if ( "TRANSACTION_SERIALIZABLE".equalsIgnoreCase(isolation)) {
			m_isolationLevel = Connection.TRANSACTION_SERIALIZABLE;
		}
	}

	synchronized public void setJdbc2Driver(boolean isJdbc2)
	{
		m_isJdbc2 = isJdbc2;
	}


	synchronized public void setLogWriter(PrintWriter logWriter)
		throws SQLException
	{
		// Nothing is kept locally; the value lives only in the XA data source, as with
		// setLoginTimeout.
		m_xaDataSource.setLogWriter(logWriter);
	}


	synchronized public void setLoginTimeout(int timeout)
	{
		try {
			m_xaDataSource.setLoginTimeout(timeout);
		} catch (SQLException e) {
			SaDebug.log("SaDataSource.setLoginTimeout:  excpetion raised " + e.toString());
		}
	}

	synchronized public void setMaxStatementsCached(int maxStmtsCached)
	{
		m_maxStatementsCached = maxStmtsCached;
	}




	synchronized public void setNetworkProtocol(String networkProtocol)
	{
		m_networkProtocol = networkProtocol;
	}


	synchronized public void setPassword(String password)
	{
		m_password = password;
	}



	synchronized public void setPortNumber(int portNumber)
	{
		m_portNumber = portNumber;
	}



	synchronized public void setResourceAuthentication(String authType)
	{
		// The comparison is case-sensitive, so "application" sets false, and any other string also
		// clears a flag set earlier.
		m_appAuthenticated = ("Application".equals(authType)) ? true : false;
	}



	synchronized public void setRoleName(String roleName)
	{
		m_roleName = roleName;
	}



	synchronized public void setServerName(String serverName)
	{
		m_serverName = serverName;
	}

	synchronized public void setUser(String user)
	{
		m_user = user;
	}



	public void setVendorJtaUrl(String vendorUrl)
	{
		m_vendorJtaUrl = vendorUrl;
	}


	synchronized public void setVendorName(String vendorName)
	{
		m_vendorName = vendorName;
	}



	synchronized public void setVendorUrl(String vendorUrl)
	{
		m_vendorUrl = vendorUrl;
	}

	public Logger getParentLogger()
		throws SQLFeatureNotSupportedException
	{
		return m_xaDataSource.getParentLogger();
	}


	public <T> T unwrap(Class<T> iface)
		throws SQLException
	{
		// Only the XA data source is unwrapped, never this object itself. For example,
		// unwrap(DataSource.class) returns m_xaDataSource if it implements DataSource and throws
		// SQLException otherwise.
		if (iface.isInstance(m_xaDataSource))
			return iface.cast(m_xaDataSource);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}


	public boolean isWrapperFor(Class<?> iface)
	{
		// Returns false while m_xaDataSource is null, because isInstance(null) is false.
		return iface.isInstance(m_xaDataSource);
	}
} // end of SaDataSource class
