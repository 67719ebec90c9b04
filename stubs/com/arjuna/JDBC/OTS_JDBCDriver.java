/*
 * Stand-in for the old Arjuna JDBC 1 driver com.arjuna.JDBC.OTS_JDBCDriver (not served by any
 * registry). A URL "jdbc:arjuna_jdbc1:<vendor URL without jdbc:>" opens the vendor connection
 * (property "driver" names the vendor driver class) and hands it on to Narayana's transactional
 * driver, which enlists it in the thread's JTA transaction; the transaction's end commits or
 * rolls back the connection's local work.
 */
package com.arjuna.JDBC;

import com.arjuna.JDBC2.ArjunaJDBC2Driver;
import com.arjuna.ats.jdbc.TransactionalDriver;

import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class OTS_JDBCDriver implements Driver
{
	public static final String OTS_URL = "jdbc:arjuna_jdbc1:";

	private final TransactionalDriver m_driver = new TransactionalDriver();

	static
	{
		try
		{
			DriverManager.registerDriver(new OTS_JDBCDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String rest = url.substring(OTS_URL.length());
		String vendorDriver = info.getProperty("driver");
		if (vendorDriver != null && vendorDriver.length() > 0)
		{
			try
			{
				Class.forName(vendorDriver);
			}
			catch (ClassNotFoundException e)
			{
				throw new SQLException("Vendor driver not found: " + vendorDriver, e);
			}
		}
		Properties props = new Properties();
		props.putAll(info);
		props.remove("driver");
		props.putIfAbsent(TransactionalDriver.poolConnections, "false");
		props.put(TransactionalDriver.XADataSource, new LocalXADataSource("jdbc:" + rest));
		Connection conn = m_driver.connect(TransactionalDriver.arjunaDriver + rest, props);
		return (Connection)ArjunaJDBC2Driver.wrap(OTS_JDBCConnection.class, conn, null, null);
	}

	/**
	 * XA connections over plain vendor connections: the one resource commits or rolls back the
	 * connection's local transaction.
	 */
	static class LocalXADataSource implements XADataSource
	{
		private final String m_url;
		private PrintWriter m_log;
		private int m_loginTimeout;

		LocalXADataSource(String url)
		{
			m_url = url;
		}

		public XAConnection getXAConnection() throws SQLException
		{
			return getXAConnection(null, null);
		}

		public XAConnection getXAConnection(String user, String password) throws SQLException
		{
			final Connection conn = DriverManager.getConnection(m_url, user == null ? "" : user, password == null ? "" : password);
			final XAResource resource = new LocalXAResource(conn);
			return (XAConnection)Proxy.newProxyInstance(XAConnection.class.getClassLoader(),
				new Class[] { XAConnection.class }, (proxy, method, args) -> {
					switch (method.getName())
					{
						case "getConnection": return conn;
						case "getXAResource": return resource;
						case "close": conn.close(); return null;
						case "hashCode": return System.identityHashCode(proxy);
						case "equals": return proxy == args[0];
						default: return null;
					}
				});
		}

		public PrintWriter getLogWriter()
		{
			return m_log;
		}

		public void setLogWriter(PrintWriter out)
		{
			m_log = out;
		}

		public void setLoginTimeout(int seconds)
		{
			m_loginTimeout = seconds;
		}

		public int getLoginTimeout()
		{
			return m_loginTimeout;
		}

		public Logger getParentLogger() throws SQLFeatureNotSupportedException
		{
			throw new SQLFeatureNotSupportedException();
		}
	}

	static class LocalXAResource implements XAResource
	{
		private final Connection m_conn;
		private int m_timeout;

		LocalXAResource(Connection conn)
		{
			m_conn = conn;
		}

		public void start(Xid xid, int flags) throws XAException
		{
			try
			{
				if (m_conn.getAutoCommit())
					m_conn.setAutoCommit(false);
			}
			catch (SQLException e)
			{
				throw failed(e, XAException.XAER_RMERR);
			}
		}

		public void end(Xid xid, int flags)
		{
		}

		public int prepare(Xid xid)
		{
			return XA_OK;
		}

		public void commit(Xid xid, boolean onePhase) throws XAException
		{
			try
			{
				m_conn.commit();
			}
			catch (SQLException e)
			{
				throw failed(e, XAException.XA_HEURRB);
			}
		}

		public void rollback(Xid xid) throws XAException
		{
			try
			{
				m_conn.rollback();
			}
			catch (SQLException e)
			{
				throw failed(e, XAException.XAER_RMERR);
			}
		}

		public void forget(Xid xid)
		{
		}

		public Xid[] recover(int flag)
		{
			return new Xid[0];
		}

		public boolean isSameRM(XAResource other)
		{
			return other == this;
		}

		public int getTransactionTimeout()
		{
			return m_timeout;
		}

		public boolean setTransactionTimeout(int seconds)
		{
			m_timeout = seconds;
			return true;
		}

		private static XAException failed(SQLException e, int code)
		{
			XAException x = new XAException(code);
			x.initCause(e);
			return x;
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(OTS_URL);
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
