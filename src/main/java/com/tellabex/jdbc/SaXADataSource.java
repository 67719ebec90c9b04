package com.tellabex.jdbc;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaConnManager;
import TorreNo.SaConnection;
import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;

import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.jdbc.xa.SaIXADataSourceInitializer;
import com.tellabex.jdbc.xa.SaXADataSourceManager;
import com.tellabex.jta.SaArjunaJTS;
import com.tellabex.jta.SaTransactionManagerFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.Context;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

/**
 * Datasource for XA connections
 */
public class SaXADataSource implements XADataSource, Serializable {
	/**
	 * Fallback connection class when the profile has no JDBCCacheConnectionClass entry. The pool
	 * calls in getXAConnection pass m_connectionClass, which falls back to this value.
	 */
	private static String CONNECTION_CLASS = "com.tellabex.jdbc.SaConnectionManager";

	/** Constant for JDBC Cache Driver configuration section */
	public static final String CACHE_DRIVER_CONFIG_SECTION = "JDBCCacheDriver";

	/** Constant for JDC Cache Driver connection class key */
	public static final String CACHE_DRIVER_CONNECTION_CLASS = "JDBCCacheConnectionClass";

	/** connection manager class */
	private String m_connectionClass;

	/** log writer */
	private transient PrintWriter m_logWriter;

	/** transaction manager */
	private transient TransactionManager m_tm = SaTransactionManagerFactory.SaGetTransactionManager();

	/** underlying datasource */
	private SaDataSource m_dataSource;

	/** JDBC2 XADataSource */
	private XADataSource m_XADataSource;

	/** login timeout */
	private int m_loginTimeout;

	/** user database name */
	private String m_databaseName;

	/** user supplied name attached to database */
	private String m_dataSourceName;

	/** JDBC password */
	private String m_password;

	/** jdbc server name */
	private String m_serverName;

	/** port number jdbc is supported on */
	private int m_portNumber;

	/** JDBC user */
	private String m_user;

	/** true when ArjunaJTA transaction manager is in use */
	private boolean m_isArjunaJTA = (m_tm instanceof SaArjunaJTS);

	/** vendor name (e.g., Oracle) */
	private String m_vendorName;

	/** vendor URL */
	private String m_vendorUrl;

	/** Arjuna JTA vendor URL */
	private String m_vendorJtaUrl;

	/** maximum number of prepared statements to cache for each connection */
	private int m_maxStatementsCached;

	/** default profile (not profile-scoped). */
	private static transient SaProfile m_profile = null;

	/** dynamic class (optional) */
	private String m_dynamicClass = null;

	/**
	 * Create a new <code>SaXADataSource</code> using the profile of the current
	 * application, or else the master profile of the runtime context.
	 */
	public SaXADataSource() {
		// The current application's config is tried first, then the runtime context's master
		// profile; without either, construction fails. m_profile is static, so each construction
		// replaces the profile seen by all instances.
		SaApp app = SaAppLookup.SaGetCurrentApp();
		if (app != null) {
			m_profile = app.SaGetConfig();
		}
		if (m_profile == null) {
			SaRuntimeContext rc = SaRuntimeContext.getContext();
			if (rc != null)
				m_profile = rc.getMasterProfile();
		}
		if (m_profile == null)
			throw new IllegalStateException("Could not get profile");

		setLogWriter();

		if (m_profile != null) {
			m_connectionClass = m_profile.getString(SaXADataSource.CACHE_DRIVER_CONFIG_SECTION, SaXADataSource.CACHE_DRIVER_CONNECTION_CLASS, CONNECTION_CLASS);
		}
	}

	/**
	 * Create a new <code>SaXADataSource</code> instance for use by application
	 * servers.
	 * 
	 * @param dataSource
	 *            a <code>SaDataSource</code> specifying connection properties.
	 * @param xaDsClassName
	 *            a <code>String</code> specifying the <code>{@link XADataSource}</code>
	 *            class to use.
	 * @param ctx
	 *            a <code>Context</code> with which the
	 *            <code>XADataSource</code> will be registered in JNDI.
	 * @param profile
	 *            a <code>SaProfile</code> describing the configuration to use.
	 */
	public SaXADataSource(SaDataSource dataSource, String xaDsClassName, Context ctx, SaProfile profile) {
		// Sets the shared static profile, even to null. With a null profile m_connectionClass
		// stays null.
		m_profile = profile;

		if (m_profile != null) {
			m_connectionClass = m_profile.getString(SaXADataSource.CACHE_DRIVER_CONFIG_SECTION, SaXADataSource.CACHE_DRIVER_CONNECTION_CLASS, CONNECTION_CLASS);
		}

		setLogWriter();

		m_dataSource = dataSource;

		if (m_dataSource != null) {
			// Snag some configuration values from the SaDataSource object
			m_vendorName = m_dataSource.getVendorName();
			m_dynamicClass = m_dataSource.getDynamicClass();
			m_serverName = m_dataSource.getServerName();
			m_portNumber = m_dataSource.getPortNumber();
			m_databaseName = m_dataSource.getDatabaseName();
			m_dataSourceName = m_dataSource.getDataSourceName();
			m_vendorUrl = m_dataSource.getVendorUrl();
			m_vendorJtaUrl = m_dataSource.getVendorJtaUrl();

			// Tweak booleans based on driver properties
			m_isArjunaJTA &= m_dataSource.isJdbc2Driver();

			// Generate the vendor JTA url, taking into account the possibility
			// that it may already be available--in which case we should use the
			// one passed in.

			if (m_isArjunaJTA && (m_vendorJtaUrl == null || m_vendorJtaUrl.length() == 0)) {
				String arjunaId = null;

				if (m_dataSource.isJdbc2Driver())
					arjunaId = "arjuna:";
				else arjunaId = new StringBuffer("jdbc:arjuna_jdbc1:sapphire:").append(m_vendorName).append("/").toString();

				int insertionPoint = 0;
				if (arjunaId.equals("arjuna:"))
					insertionPoint = "jdbc:".length(); // right after the "jdbc:"

				m_vendorJtaUrl = new StringBuffer(m_vendorUrl).insert(insertionPoint, arjunaId).toString();

				SaDebug.log(new StringBuffer("SaXADataSource.<init>:  arjuna JTA in use - JTA url = ").append(m_vendorJtaUrl).toString());
			}

			m_user = m_dataSource.getUser();
			m_password = m_dataSource.getPassword();
			m_maxStatementsCached = m_dataSource.getMaxStatementsCached();
		}

		// With no class name, no XADataSource is created here, and getXADataSource later tries a
		// JNDI lookup by data source name.
		if (xaDsClassName != null && xaDsClassName.length() > 0) {
			try {
				// get the class, instantiate, and register.
				Class xaDsClass = Class.forName(xaDsClassName);
				m_XADataSource = (XADataSource) xaDsClass.newInstance();
				if (m_XADataSource != null) {
					// perform class-specific initialization, if possible.
					SaIXADataSourceInitializer xaInit = SaXADataSourceManager.getInitializer(xaDsClassName);
					// An initializer that reports failure discards the instance. A class with no
					// registered initializer is used as created. Instantiation errors are logged
					// and leave m_XADataSource null.
					if (xaInit != null && !xaInit.initialize(this, m_XADataSource)) {
						SaDebug.log("SaXADataSource.<init>:  Failed to initialize XA DataSource.");

						m_XADataSource = null;
					}
				}
			} catch (ClassNotFoundException ex) {
				SaDebug.log(new StringBuffer("SaXADataSource.<init>:  Class ").append(xaDsClassName).append(" not found").toString());
			} catch (Exception ex) {
				SaDebug.log(new StringBuffer("SaXADataSource.<init>:  Error instantiating ").append(xaDsClassName).toString(), ex);
			}

			// Registration needs both a created instance and a context, and binds it under
			// m_dataSourceName.
			if (m_XADataSource != null && ctx != null) {
				registerXADataSource(ctx);
			}
		}
	}

	/**
	 * Get the DataSource property.
	 * 
	 * @return a SaDataSource.
	 */
	public DataSource getDataSource() {
		return m_dataSource;
	}

	/**
	 * Get the DataSourceName property.
	 * 
	 * @return a String.
	 */
	public String getDataSourceName() {
		return m_dataSourceName;
	}

	/**
	 * Get the database driver class, first from the datasource and otherwise from the vendor section of the profile.
	 * Returns null or an empty string if it can't be found.
	 * 
	 * @param vendor a <code>String</code> containing the vendor name.
	 * @return a <code>String</code> contining the database driver name.
	 */
	private String getDatabaseDriver(String vendor) {
		// Requires m_dataSource to be set. The fallback reads key "driver" from the profile
		// section named after the vendor.
		String className = m_dataSource.getDatabaseDriver();

		SaDebug.log(new StringBuffer("SaXADataSource.getDatabaseDriver:  driver class = ").append(className).toString());
		if (className == null || className.length() == 0) {
			SaDebug.log("SaXADataSource.getDatabaseDriver:  className of driver not found in datasource section.");

			// look in the vendor section for the driver
			className = m_profile.getString(vendor, "driver", null);
			if (className == null || className.length() == 0) {
				SaDebug.log("SaXADataSource.getDatabaseDriver:  Could not find driver class.");
			}
		}

		return className;
	}

	/**
	 * Get the DatabaseName property.
	 * 
	 * @return a String.
	 */
	public String getDatabaseName() {
		return m_databaseName;
	}

	/**
	 * Gets the output stream for tracing database interaction.
	 * 
	 * @return java.io.PrintWriter
	 * @exception java.sql.SQLException
	 *                The exception description.
	 */
	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return m_logWriter;
	}

	/**
	 * Get the timeout for logging in.
	 * 
	 * @return an int in seconds.
	 */
	public int getLoginTimeout() throws SQLException {
		return m_loginTimeout;
	}

	/**
	 * Get the JDBC password.
	 * 
	 * @return a String.
	 */
	public String getPassword() {
		return m_password;
	}

	/**
	 * Get the PortNumber property.
	 * 
	 * @return an int.
	 */
	public int getPortNumber() {
		return m_portNumber;
	}

	/**
	 * Get the ServerName property.
	 * 
	 * @return a String.
	 */
	public String getServerName() {
		return m_serverName;
	}

	/**
	 * Get the JDBC username.
	 * 
	 * @return a String.
	 */
	public String getUser() {
		return m_user;
	}

	private static HashMap m_drivers = new HashMap();

	/**
	 * Loads driver so we can do connect
	 */
	private Driver getVendorDriver(String vendor) {
		// The map is read once without the lock and again inside it, so a vendor's driver is
		// loaded under the lock and then reused. The map is static and keyed by vendor name only,
		// so all instances share one driver per vendor.
		Driver driver = (Driver) m_drivers.get(vendor);

		SaDebug.log(new StringBuffer("SaXaDataSource.getVendorDriver:  driver = ").append(driver).toString());
		if (driver == null) {
			synchronized (m_drivers) {
				driver = (Driver) m_drivers.get(vendor);
				SaDebug.log(new StringBuffer("SaXaDataSource.getVendorDriver:  IN SYNCH BLOCK - driver = ").append(driver).toString());
				if (driver == null) {
					String className = getDatabaseDriver(vendor);
					try {
						SaDebug.log("SaXADataSource.getVendorDriver:  instantiating driver");
						// Loading and instantiating runs the driver's static initializer, where
						// JDBC drivers register with DriverManager. The lookup below can then
						// resolve the JTA URL. If getDatabaseDriver returned null or empty,
						// forName throws and the catch below yields null.
						driver = (Driver) Class.forName(className).newInstance();

						SaDebug.log(new StringBuffer("SaXADataSource.getVendorDriver:  driver static initialization complete.  Driver = ").append(driver).toString());

						if (m_isArjunaJTA && m_vendorJtaUrl != null) {
							try {
								// Replaces the vendor driver with whichever registered driver
								// accepts the JTA URL. If none does, the vendor driver is kept and
								// cached.
								driver = DriverManager.getDriver(m_vendorJtaUrl);
							} catch (SQLException ex) {
								SaDebug.log("SaXADataSource.getVendorDriver:  unable to return arjuna OTS driver");
							}
						}

						// cache the driver for reuse, whether OTS or just
						// vanilla JDBC.

						m_drivers.put(vendor, driver);
					} catch (Exception ex) {
						SaDebug.log(new StringBuffer("SaXADataSource.getVendorDriver:  driver not loaded for vendor ").append(vendor).toString(), ex);
						// Nothing is cached on failure, so the next call tries to load the driver
						// again.
						driver = null;
					}
				}
			}
		}

		return driver;
	}

	/**
	 * Return Arjuna JTA vendor URL
	 * 
	 * @return String of vendor JTA URL
	 */
	public String getVendorJtaUrl() {
		return m_vendorJtaUrl;
	}

	/**
	 * get the vendor name
	 * 
	 * @return String vendor name
	 */
	public String getVendorName() {
		return m_vendorName;
	}

	/**
	 * returns the vendor url
	 * 
	 * @return String vendor url
	 */
	public String getVendorUrl() {
		return m_vendorUrl;
	}

	/**
	 * Attempts to establish a database connection with the user and password of the datasource.
	 * 
	 * @return javax.sql.XAConnection
	 * @exception java.sql.SQLException
	 *                The exception description.
	 */
	@Override
	public XAConnection getXAConnection() throws SQLException {
		// Takes credentials from m_dataSource, not from m_user and m_password, so m_dataSource
		// must be set.
		return getXAConnection(m_dataSource.getUser(), m_dataSource.getPassword());
	}

	/**
	 * Gets a Connection from the connection manager, whether it's pooled or not, leaving connections in a state that satisfies both SapphireJTA and ArjunaJTA
	 * transaction integration schemes.
	 * 
	 * @param user a <code>String</code> containing the user name to use for the connection.
	 * @param password a <code>String</code> containing the password to use for the connection.
	 * @return an <code>XAConnection</code>
	 * @exception java.sql.SQLException
	 *                The exception description.
	 */
	@Override
	public XAConnection getXAConnection(final String user, final String password) throws SQLException {

		SaDebug.log(new StringBuffer("SaXADataSource.getXAConnection (").append(user).append(", ").append("****").append(" )").toString());

		Transaction tx = null;
		try {
			// A SystemException ends the call with null rather than an SQLException, so callers
			// must check for null. m_logWriter must be non-null at that point.
			tx = m_tm.getTransaction();
		} catch (SystemException ex) {
			m_logWriter.println(new StringBuffer("SaXADataSource.getXAConnection: getTransaction raised exception ").append(ex.toString()).toString());

			return null;
		}

		boolean txConnectionNeeded = (tx != null);
		txConnectionNeeded = txConnectionNeeded && (m_vendorJtaUrl == null || (m_vendorJtaUrl != null && m_vendorJtaUrl.length() > 0));

		SaConnection saconn = null;
		boolean goodConnectionObtained = false;
		XAConnection xac = null;
		// Loops until a usable connection is held. A new connection always ends the loop. A pooled
		// one that fails the metadata check is handed back and another is requested. The pool key
		// is the current transaction or, without one, "NO_TRANSACTION::" plus the thread name. For
		// this lookup and the values the new connection is pooled with, a null or empty user or
		// password falls back to m_user or m_password.
		String poolUser = (user != null && user.length() != 0) ? user : m_user;
		String poolPassword = (password != null && password.length() != 0) ? password : m_password;
		do {
			// if they are registered with the same transaction, use the
			// connection, in accordance with spec.
			// otherwise, return a new one - we're in a transaction though, so
			// this may incur escalation costs.

			// including passed user and password over those recorded at this
			// level - this could impact transaction semantics, if different
			// credentials are in use...

			saconn = SaConnManager.getConnection(tx == null ? "NO_TRANSACTION::" + Thread.currentThread().getName() // use OS thread to represent this "transaction"
			: tx, m_vendorName, m_serverName, m_dataSourceName, poolUser, poolPassword, m_connectionClass);

			// Diagnostic logging...
			SaDebug.log(new StringBuffer("SaXADatasource: transaction : ").append(tx).toString());
			SaDebug.log(new StringBuffer("SaXADatasource: vendor : ").append(m_vendorName).toString());
			SaDebug.log(new StringBuffer("SaXADatasource: server : ").append(m_serverName).toString());
			SaDebug.log(new StringBuffer("SaXADatasource: datasource : ").append(m_dataSourceName).toString());
			SaDebug.log(new StringBuffer("SaXADatasource: user : ").append(m_user).toString());
			SaDebug.log(new StringBuffer("SaXADatasource: pass : ").append("****").toString());
			SaDebug.log(new StringBuffer("SaXADatasource: CONNECTION CLASS : ").append(CONNECTION_CLASS).toString());

			// connection prep
			Connection conn = null;
			xac = null;
			SaXAConnectionWrapper xacw = null;

			// reset this - we need to loop if a connection is dead and returned
			// from the pool.
			goodConnectionObtained = true; //assume that this is a new connection - if it's not, reverse this.
			if (saconn == null) {
				SaDebug.log("SaXADatasource: Creating new connection!");

				// Properties is a Hashtable, so a null user or password throws
				// NullPointerException here. These entries use the same fallback to m_user or
				// m_password as the pool lookup, and keep the argument where that is null.
				Properties info = new Properties();
				info.put("user", poolUser != null ? poolUser : user);
				info.put("password", poolPassword != null ? poolPassword : password);

				if (m_isArjunaJTA)
					setArjunaConnectionInfo(info, info.getProperty("user"), info.getProperty("password"));

				// check the JDBC2 driver.
				XADataSource xaDs = getXADataSource(m_dataSourceName);
				if (xaDs != null) {
					xac = xaDs.getXAConnection(user, password);
					xacw = new SaXAConnectionWrapper(xac.getConnection(), xac, !m_isArjunaJTA, m_maxStatementsCached);
				} else {
					SaDebug.log(new StringBuffer("SaXADataSource.getXAConnection:  m_vendorName = ").append(m_vendorName).toString());

					Driver driver = getVendorDriver(m_vendorName);
					if (driver == null) {
						throw new SQLException(new StringBuffer("SaXADataSource.getXAConnection:  unable to load database driver for ").append(m_vendorName).toString());
					}

					String url = m_vendorUrl;

					if (m_vendorJtaUrl != null && m_vendorJtaUrl.length() > 0) {
						url = m_vendorJtaUrl;

						// pass in driver name & XA resourceMgr for JTA transaction
						info.put("driver", getDatabaseDriver(m_vendorName));
						// The client value is the same key used for the pool lookup: the
						// transaction, or the thread-name string.
						info.put("client", tx == null ? "NO_TRANSACTION::" + Thread.currentThread().getName() // use
								// OS
								// thread
								// to
								// represent
								// this
								// "transaction"
								: tx);
					}

					// log the connection info without the password
					Properties loggedInfo = (Properties) info.clone();
					if (loggedInfo.containsKey("password"))
						loggedInfo.put("password", "****");
					SaDebug.log(new StringBuffer("SaXADataSource.getXAConnection:  connection info = ").append(loggedInfo).toString());
					// Driver.connect returns null rather than throwing when the driver does not
					// accept the URL, and that null leads to the second attempt below.
					conn = driver.connect(url, info);
				}

				saconn = new SaConnection();

				// no XA connection yet - wrap a plain JDBC connection, retrying
				// with the vendor URL if the first connect failed.
				if (xac == null) {
					// Reached after a null from connect. cleanUnused is called for this vendor,
					// then the plain vendor URL is tried instead of the JTA URL. A second null
					// makes the whole call return null instead of throwing.
					if (conn == null) {
						SaConnManager.cleanUnused(m_vendorName, m_connectionClass);
						Driver driver = getVendorDriver(m_vendorName);
						if (driver == null) {
							throw new SQLException(new StringBuffer("SaXADataSource.getXAConnection:  unable to load database driver for ").append(m_vendorName).toString());
						}

						conn = driver.connect(m_vendorUrl, info);
						if (conn == null) {
							return null;
						}
					}

					xac = new SaXAConnection(conn, !m_isArjunaJTA, m_maxStatementsCached);
					// SaXAConnection.getConnection must return an SaXAConnectionWrapper for this
					// cast.
					xacw = (SaXAConnectionWrapper) xac.getConnection();
				}

				// setup values (can just get them straight from the
				// connection???)
				saconn.setValues(m_serverName, m_dataSourceName, poolUser, poolPassword, xacw, m_connectionClass);

				// Same key as the pool lookup, so a later call in the same transaction or thread
				// can find this connection.
				saconn.setClient(tx == null ? "NO_TRANSACTION::" + Thread.currentThread().getName() // use
						// OS
						// thread
						// to
						// represent
						// this
						// "transaction"
						: tx);

				SaConnManager.addConnection(saconn, m_vendorName);

				/***
				 * Since the connections will be reused in this scheme, the
				 * majority of their operation will be instituted through the
				 * SaXAConnectionWrapper, rather than the connection object. As
				 * a result, we have to set the SaConnection, the vendor name,
				 * and the Arjuna JTA flag.
				 **/
				if (xacw != null) {
					xacw.setSaConnection(saconn);
					xacw.setVendorName(m_vendorName);
					xacw.setArjunaJTA(m_isArjunaJTA);
				}
			} else {
				// retrieve old one
				SaDebug.log("SaXADatasource: Using pooled connection!");
				// A pooled wrapper keeps the Arjuna flag it was given when created; only its
				// SaConnection and vendor name are set again here.
				xacw = (SaXAConnectionWrapper) saconn.getConn();
				xac = xacw.getXAConnection();

				xacw.setSaConnection(saconn);
				xacw.setVendorName(m_vendorName);

				// Make xacw.closed=false (as it should be on reassignment from
				// pool)
				xacw.resetClosed();

				/***
				 * If this connection has caused an exception in the past, it
				 * will return null. To test for this exception, simply retrieve
				 * metadata from the underlying connection. Otherwise, we will
				 * return a bad connection and the application will have to deal
				 * with the error.
				 **/
				try {
					// A null from getMetaData marks a closed connection, and any exception marks a
					// broken one. Either way the connection goes back to the manager and the loop
					// asks again.
					boolean connClosed = (xacw.getMetaData() == null);

					if (connClosed) {
						/***
						 * No exception raised, but the underlying connection is
						 * closed. Obviously, we should not return this
						 * connection.
						 **/
						SaDebug.log("SaXADataSource.getXAConnection:  bad connection detected - connection is closed!");
						SaConnManager.returnConn(saconn, m_vendorName);

						goodConnectionObtained = false;
					}
				} catch (Exception ex) {
					SaDebug.log("SaXADataSource.getXAConnection:  bad connection detected - excption raised!", ex);
					SaConnManager.returnConn(saconn, m_vendorName);

					goodConnectionObtained = false;
				}
			}
		} while (!goodConnectionObtained);

		return xac;
	}

	/**
	 * Resolves the XADataSource lazily by JNDI name, checking again under the lock. A null or
	 * empty name returns null without a lookup. A null lookup result leaves the field null, so the
	 * next call looks up again.
	 */
	private XADataSource getXADataSource(String lookupName) {
		if (m_XADataSource == null) {
			synchronized (this) {
				if (m_XADataSource == null) { // can also be initially loaded;
					// check again.
					if (lookupName == null || lookupName.length() == 0)
						return null; // no lookup name--can't bind it

					m_XADataSource = (XADataSource) SaEjbJndiContextManager.getResource(lookupName);
				}
			}
		}

		SaDebug.log(new StringBuffer("SaXADataSource.getXADataSource:  returning ").append(m_XADataSource).append(" for ").append(lookupName).toString());

		return m_XADataSource;
	}

	/**
	 * Called on every unserialization to reacquire some values from the current runtime context.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		// Restores transient state. m_isArjunaJTA is not transient, so it keeps its serialized
		// value even if the new m_tm differs. The static profile changes only when an application
		// config is found or none is set yet.
		SaDebug.log("SaXADataSource.readObject:  unserializing and setting transient values");

		// Default xaDataSource behavior.
		in.defaultReadObject();

		// transient value work
		m_tm = SaTransactionManagerFactory.SaGetTransactionManager();

		if (SaDebug.getEnabled())
			m_logWriter = new PrintWriter(SaDebug.getStream());
		else {
			m_logWriter = new PrintWriter(new OutputStreamWriter(System.out));
		}

		SaApp app = SaAppLookup.SaGetCurrentApp();
		if (app != null) {
			m_profile = app.SaGetConfig();
		}
		if (m_profile == null) {
			SaRuntimeContext rc = SaRuntimeContext.getContext();
			if (rc != null)
				m_profile = rc.getMasterProfile();
		}
	}

	private void registerXADataSource(Context ctx) {
		SaEjbJndiContextManager.registerResource(m_dataSourceName, m_XADataSource);
	}

	/**
	 * Encapsulates the setting of connection information for Arjuna JDBC2 drivers.  Place to view the new DYNAMIC_CLASS parameter.
	 * 
	 * @param info
	 * @param user
	 * @param password
	 */
	private void setArjunaConnectionInfo(Properties info, String user, String password) {
		info.put("user", user);
		info.put("password", password);
		// Properties rejects null values, so a JDBC2 data source without a dynamic class throws
		// NullPointerException here.
		if (m_dataSource.isJdbc2Driver()) {
			String dynamicClass = m_dataSource.getDynamicClass();

			// pass in an instance of a class that implements the
			// XAConnectionFactory interface, via DYNAMIC CLASS property.

			info.put("DYNAMIC_CLASS", dynamicClass);
		}
	}

	/**
	 * Set the DataSource property.
	 * 
	 * @param newDataSource
	 *            a SaDataSource.
	 */
	public void setDataSource(SaDataSource newDataSource) {
		m_dataSource = newDataSource;
	}

	/**
	 * Set the DataSourceName property.
	 * 
	 * @param dataSourceName
	 *            a String
	 */
	public void setDataSourceName(String dataSourceName) {
		m_dataSourceName = dataSourceName;
	}

	/**
	 * Set the DatabaseName field.
	 * 
	 * @param databaseName
	 *            a String
	 */
	public void setDatabaseName(String databaseName) {
		m_databaseName = databaseName;
	}

	/**
	 * Ensures that our PrintWriter is set to something valid.
	 */
	private void setLogWriter() {
		// Uses the debug stream when debugging is enabled, otherwise standard output. Both
		// constructors call this, so a constructed instance always has a writer.
		if (SaDebug.getEnabled())
			m_logWriter = new PrintWriter(SaDebug.getStream());
		else {
			m_logWriter = new PrintWriter(new OutputStreamWriter(System.out));
		}
	}

	/**
	 * Sets the output stream for tracing database interaction.
	 * 
	 * @exception java.sql.SQLException
	 *                The exception description.
	 */
	@Override
	public void setLogWriter(PrintWriter logWriter) throws SQLException {
		// A null writer is accepted; getXAConnection then throws NullPointerException if
		// getTransaction raises SystemException.
		m_logWriter = logWriter;
	}

	/**
	 * Set the timeout for logging in.
	 * 
	 * @param newLoginTimeout
	 *            an int in seconds.
	 */
	public void setLoginTimeout(int newLoginTimeout) throws SQLException {
		m_loginTimeout = newLoginTimeout;
	}

	/**
	 * Set the PortNumber property.
	 * 
	 * @param newPortNumber
	 *            an int.
	 */
	public void setPortNumber(int newPortNumber) {
		m_portNumber = newPortNumber;
	}

	/**
	 * Set the ServerName property.
	 * 
	 * @param name
	 *            a String.
	 */
	public void setServerName(String name) {
		m_serverName = name;
	}

	/**
	 * Set the VendorJtaUrl property.
	 */
	public void setVendorJtaUrl(String vendorUrl) {
		m_vendorJtaUrl = vendorUrl;
	}

	/**
	 * Set the VendorName property.
	 * 
	 * @param name
	 *            a String
	 */
	public void setVendorName(String name) {
		m_vendorName = name;
	}

	/**
	 * Set the VendorUrl property.
	 */
	public void setVendorUrl(String vendorUrl) {
		m_vendorUrl = vendorUrl;
	}

	/**
	 * The parent logger of the vendor XADataSource this data source hands on to.
	 */
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		XADataSource xaDataSource = getXADataSource(m_dataSourceName);
		if (xaDataSource == null)
			throw new SQLFeatureNotSupportedException("No XA data source for " + m_dataSourceName);
		return xaDataSource.getParentLogger();
	}
}
