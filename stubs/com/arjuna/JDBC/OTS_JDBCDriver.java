/*
 * Stand-in for the old Arjuna JDBC 1 driver com.arjuna.JDBC.OTS_JDBCDriver (not served by any
 * registry). A URL "jdbc:arjuna_jdbc1:<vendor URL without jdbc:>" opens the vendor connection
 * (property "driver" names the vendor driver class), pairs it with the project's own XA wrapper
 * (com.tellabex.jdbc.SaXAConnection) and hands it on to Narayana's transactional driver, which
 * enlists it in the thread's JTA transaction; the transaction's end commits or rolls back the
 * connection's local work.
 */
package com.arjuna.JDBC;

import com.arjuna.JDBC2.ArjunaJDBC2Driver;
import com.arjuna.ats.jdbc.TransactionalDriver;
import com.tellabex.jdbc.SaXAConnection;
import com.tellabex.jdbc.SaXAConnectionWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.sql.XADataSource;

public class OTS_JDBCDriver extends ArjunaJDBC2Driver
{
	public static final String OTS_URL = "jdbc:arjuna_jdbc1:";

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
		final String vendorUrl = "jdbc:" + rest;
		Properties props = new Properties();
		props.putAll(info);
		props.remove("driver");
		props.remove(TransactionalDriver.dynamicClass);
		props.putIfAbsent(TransactionalDriver.poolConnections, "false");
		// Narayana asks its XA data source for XA connections, with or without a user, and compares it
		// with a pooled connection's (equal for the same vendor URL); log writer and login timeout are
		// DriverManager's.
		props.put(TransactionalDriver.XADataSource, Proxy.newProxyInstance(XADataSource.class.getClassLoader(),
			new Class[] { XADataSource.class }, (proxy, method, args) -> {
				switch (method.getName())
				{
					case "getXAConnection": break;
					case "equals": return args[0] != null && Proxy.isProxyClass(args[0].getClass()) && proxy.toString().equals(args[0].toString());
					case "hashCode": return vendorUrl.hashCode();
					case "toString": return "OTS_JDBCDriver XADataSource of " + vendorUrl;
					case "getLoginTimeout": return DriverManager.getLoginTimeout();
					case "getLogWriter": return DriverManager.getLogWriter();
					case "getParentLogger": throw new SQLFeatureNotSupportedException();
					default: return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
				}
				SaXAConnection xac = new SaXAConnection(DriverManager.getConnection(vendorUrl,
					args == null ? "" : (String)args[0], args == null ? "" : (String)args[1]));
				// Narayana enlists the connection's resource itself.
				((SaXAConnectionWrapper)xac.getConnection()).setArjunaJTA(true);
				return xac;
			}));
		Connection conn = m_driver.connect(ARJUNA_URL + rest, props);
		return (Connection)wrap(OTS_JDBCConnection.class, conn, () -> m_driver.connect(ARJUNA_URL + rest, props), null, null);
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(OTS_URL);
	}

	public int getMajorVersion()
	{
		return 1;
	}
}
