package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DefaultJDBCAccess implements IJDBCAccess {
	public static final String DSN_DIR = "DSNDir";
	/**
	 * These class names are passed to ConnManager so that pooled connections and pooled meta
	 * documents are kept apart.
	 */
	private static String CONNECTION_CLASS = "com.alsalia.db.jdbc.ConnectionWrapper";
	private static String JDBCMETA_CLASS = "com.alsalia.db.jdbc.JDBCMetaXML";

	protected String m_dataSource;
	protected String m_user;
	protected String m_password;
	protected Hashtable m_dsnMetaList;

	/**
	 * Only this constructor starts with empty strings. The others leave user and/or password null.
	 */
	public DefaultJDBCAccess () {
		super();
		m_dataSource = "";
		m_user = "";
		m_password = "";
	}

	public DefaultJDBCAccess (String datasource) {
		super();
		m_dataSource = datasource;
	}

	public DefaultJDBCAccess (String datasource, String user, String password) {
		super();
		m_dataSource = datasource;
		m_user = user;
		m_password = password;
	}

	/**
	 * A null message is ignored. Every other call ends in a RuntimeException, so callers never
	 * continue past it.
	 */
	public void dispatchError (String message) {
		if (message == null) {
			return;
		}
		// at debug levels 0 and 3 the error also goes to the console
		if (Debug.getDebugLevel() == 0 ||  
				Debug.getDebugLevel() == 3) {
			Debug.showError(message);
		}
		// this is a SERIOUS error, no recovery possible
		throw new RuntimeException(message);
	}

	public void dispatchException (Exception e) {
		if (e == null) {
			return;
		}
		// at debug levels 0 and 3 the stack trace also goes to the console
		if (Debug.getDebugLevel() == 0 ||  
				Debug.getDebugLevel() == 3) {
			e.printStackTrace();
		}
		// this is a SERIOUS error, no recovery possible
		throw new RuntimeException(e.getMessage());
	}
	
	public void dispatchSQLException (SQLException ex) {
		if (ex == null) {
			return;
		}
		// at debug levels 0 and 3 the stack trace also goes to the console
		if (Debug.getDebugLevel() == 0 ||  
				Debug.getDebugLevel() == 3) {
			ex.printStackTrace();
		}
		StringBuffer errStr = new StringBuffer();
		// Unwind the chain
		while (ex != null) {
			// Each chained exception adds one line with no separators, as "Message:
			// <text>State:<state>Code:<code>".
			errStr.append(new StringBuffer("Message: ").append(ex.getMessage())
			.append("State:").append(ex.getSQLState())
			.append("Code:").append(ex.getErrorCode()).append("\n").toString());
			ex = ex.getNextException ();
		}
		// this is a SERIOUS error, no recovery possible
		throw new RuntimeException(errStr.toString());
	}

	/**
	 * Returns connection if m_datasource and username/password is initialized
	 */
	public Connection getConnection() throws NamingException, SQLException {
		return getConnection(m_user,m_password);
	}

	/**
	 * Looks up the data source in JNDI and returns a connection for the given credentials,
	 * or null if no data source is set.
	 */
	public Connection getConnection(String username, String password) throws NamingException, SQLException {
		Connection conn = null;
		// A null or empty data source returns null without any JNDI lookup.
		if (m_dataSource == null || m_dataSource.length() < 1) {
			return null;
		}
		DataSource ds = null;
		// The name is resolved under the component environment, so "jdbc/x" is looked up as
		// "java:comp/env/jdbc/x".
		String dsname = new StringBuffer("java:comp/env/").append(m_dataSource).toString();
		InitialContext ctx = new InitialContext();
		ds = (DataSource) ctx.lookup(dsname);
		conn = ds.getConnection(username, password);
		// The credentials are stored only after the connection succeeds. A failed lookup keeps the
		// old ones.
		m_user = username;
		m_password = password;
		return conn;
	}

	/**
	 * Returns connection given the driver
	 *
	 * @return connection
	 */
	public static Connection getConnection(String driver,String url,String user,String password)
	throws ClassNotFoundException,SQLException {
		// Loading the driver class lets it register with DriverManager before the URL is resolved.
		Class.forName(driver);
		return DriverManager.getConnection(url,user,password);
	}

	/**
	 * Returns connection using m_dataSource using a non-exclusive connection as default
	 *
	 * @return connection
	 */
	public Connection getConnectionViaDSNMeta() throws SQLException {
		return getConnectionViaDSNMeta(false);
	}

	/**
	 * Returns connection using m_dataSource
	 *
	 * @param exclusive connection if this connection is used only for this purpose and will hit database only from this client.
	 */
	public Connection getConnectionViaDSNMeta(boolean exclusive) throws SQLException {
		Connection conn = null;
		if (m_dataSource == null || m_dataSource.length() < 1) {
			return null;
		}
		DataSource ds = null;

		// The meta document supplies the driver, URL and credentials of the current vendor.
		JDBCMetaXML dsnMeta = getJDBCMetaXML(m_dataSource);         // could lead to error
		if (dsnMeta == null) {
			return null;
		}
		VendorMetaXML ven = (dsnMeta.getCurrentVendorMetaXML());
		Debug.showMessage(new StringBuffer("DefaultJDBCAccess.getConnectionViaDSNMeta: Getting connection for Vendor:")
		.append(ven.m_name).append(", Driver:")
		.append(ven.m_driver).append(", URL:")
		.append(ven.m_url).append(", User:")
		.append(ven.m_user).append(", Exclusive: ")
		.append(exclusive).toString());
		// The vendor credentials overwrite any set on this object.
		m_user = ven.m_user;
		m_password = ven.m_password;
		// An exclusive request skips JNDI and ConnManager and opens a new driver connection on
		// every call.
		if (exclusive) {
			try {
				conn = DefaultJDBCAccess.getConnection(ven.m_driver,ven.m_url,m_user,m_password);
			} catch (ClassNotFoundException c) {
				// ClassNotFoundException is rethrown unchecked, so only SQLException is declared.
				throw new RuntimeException(c.getMessage());
			}
		} else {
			// try pooled driver first
			try {
				String dsname = new StringBuffer("java:comp/env/").append(m_dataSource).toString();
				InitialContext ctx = new InitialContext();
				ds = (DataSource) ctx.lookup(dsname);
				conn = ds.getConnection(m_user, m_password);
			} catch (Exception e) {
				// could not use pooled connection, so check for connection in our pool
				Object cObj = ConnManager.getConnection(new StringBuffer(String.valueOf(Thread.currentThread().getName())).append(Thread.currentThread().hashCode())
				.toString(), m_dataSource, m_dataSource, m_user, m_password, CONNECTION_CLASS);
				if (cObj != null && cObj instanceof Connection) {
					Debug.showMessage(new StringBuffer("Using pooled connection for DSN:").append(m_dataSource).toString());
					conn = (Connection) cObj;
				} else {
					// could not get connection anywhere, try to create a connection using JDBC driver
					try {
						conn = getConnection(ven.m_driver,ven.m_url,m_user,m_password);
					} catch (ClassNotFoundException c) {
						throw new RuntimeException(c.getMessage());
					}
					// The driver connection is wrapped so that ConnManager can hold it as an
					// IConnection. The wrapper is what the caller receives.
					conn = new ConnectionWrapper(conn);
					Debug.showMessage(new StringBuffer("Adding connection to the pool for DSN:").append(m_dataSource).toString());
					ConnManager.addConnection((IConnection) conn, m_dataSource);
				}
			}
		}
		return conn;
	}

	public String getDataSource() {
		return m_dataSource;
	}

	/**
	 * Returns the URL-encoded value of the given result set column
	 */
	public static String getEncodedRsetColumn(ResultSet rset, String colName) throws SQLException {
		// The single-argument URLEncoder.encode uses the platform default encoding.
		return (URLEncoder.encode(getRsetColumn(rset, colName)));
	}

	protected JDBCMetaXML getJDBCMetaXML (String dsn) {
		JDBCMetaXML dsnMeta = null;
		DefaultConnection cNew;
		// This key is both the JNDI name and the pool key. For example, "sales" gives
		// "sales_metaXML", and a null dsn gives "null_metaXML".
		String dsnStr = new StringBuffer(String.valueOf(dsn)).append("_metaXML").toString();
		// The per-instance cache is checked before JNDI or the pool.
		if (m_dsnMetaList != null) {
			dsnMeta = (JDBCMetaXML) m_dsnMetaList.get(dsn);
			if (dsnMeta != null) {
				return dsnMeta;
			}
		}
		InitialContext ctx = null;

		// first try to retrieve pre-initialized class from context
		try {
			ctx = new InitialContext();
			dsnMeta = (JDBCMetaXML) ctx.lookup(dsnStr);
		} catch (Exception e) {
			// not found ! try our own pooled connections next
			Object cObj = ConnManager.getConnection(new StringBuffer(String.valueOf(Thread.currentThread().getName())).append(Thread.currentThread().hashCode())
			.toString(), dsnStr, dsnStr, "", "", JDBCMETA_CLASS);
			if (cObj != null && cObj instanceof DefaultConnection) {
				Debug.showMessage(new StringBuffer("Using pooled meta XML for DSN:").append(dsn).toString());
				DefaultConnection c = (DefaultConnection) cObj;
				dsnMeta = (JDBCMetaXML) c.getConn();
			} else {
				// create a new jdbcmetaxml document and add to Context and our pool
				String documentDir = System.getProperty(DSN_DIR);
				if (documentDir == null || documentDir.length() < 1) {
					throw new RuntimeException("DefaultJDBCAccess.initJDBCMetaXML: Document directory is NULL or empty!!");
				}
				File mFile = new File(documentDir,new StringBuffer(String.valueOf(dsn)).append(".xml").toString());
				if (!mFile.exists()) {
					throw new RuntimeException(new StringBuffer("DefaultJDBCAccess.initJDBCMetaXML: File does not exist!! ")
					.append(documentDir).append(File.separator).append(dsn).append(".xml").toString());
				}
				String dsnMetaXML = FileUtils.ReadFileToString(mFile);   // could lead to error
				if (dsnMetaXML == null || dsnMetaXML.length() < 1) {
					throw new RuntimeException(new StringBuffer("Error reading ").append(documentDir).append(File.separator).append(dsn).append(".xml").toString());
				}
				dsnMeta = new JDBCMetaXML();
				dsnMeta.setDocumentString(dsnMetaXML);
				dsnMeta.initDocument();
				Debug.showMessage(new StringBuffer("Adding meta XML document to the pool for DSN:").append(dsn).toString());
				cNew = new DefaultConnection();
				// The parsed document is stored as the entry's connection object, and the pool
				// branch above reads it back through getConn.
				cNew.setValues(dsnStr, "", "", dsnMeta, JDBCMETA_CLASS);
				ConnManager.addConnection(cNew, dsnStr);

				// finally bind to context if possible
				if (ctx != null) {
					try {
						ctx.bind(dsnStr, dsnMeta);
					} catch (NamingException ne) {
						Debug.showMessage(new StringBuffer("Unable to bind ").append(dsn).append( "_metaXML->").append(ne.toString()).toString());
					}
				}
			}
		}
		if (m_dsnMetaList == null) {
			m_dsnMetaList = new Hashtable();
		}
		// Every path ends here, so later calls on this instance skip JNDI and the pool.
		m_dsnMetaList.put(dsn, dsnMeta);
		return dsnMeta;
	}

	public String getPassword() {
		return m_password;
	}

	/**
	 * Returns the value of the given result set column, or an empty string if it is null
	 */
	public static String getRsetColumn(ResultSet rset, String colName) throws SQLException {
		// The column name is upper-cased before lookup, and SQL NULL comes back as "".
		String cVal = rset.getString(colName.toUpperCase());
		if (cVal == null) {
			cVal = "";
		}
		return cVal;
	}

	public String getUsername() {
		return m_user;
	}

	/**
	 * Set datasource attributes
	 */
	public void setDataSource(String dsn) {
		m_dataSource = dsn;
	}

	/**
	 * Set datasource attributes
	 */
	public void setPassword(String passwd) {
		m_password = passwd;
	}

	/**
	 * Set datasource attributes
	 */
	public void setUsername(String user) {
		m_user = user;
	}

}
