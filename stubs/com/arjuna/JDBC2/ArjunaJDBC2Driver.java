/*
 * Stand-in for the old Arjuna JDBC 2 driver com.arjuna.JDBC2.ArjunaJDBC2Driver (not served by any
 * registry). A URL "jdbc:arjuna:<vendor URL without jdbc:>" is handed on to Narayana's
 * transactional driver, so the connection takes part in the thread's JTA transaction. Property
 * DYNAMIC_CLASS names a Narayana DynamicClass, or the vendor's XADataSource class, which is given
 * the vendor URL through its setURL or setUrl method.
 */
package com.arjuna.JDBC2;

import com.arjuna.ats.internal.jdbc.ConnectionImple;
import com.arjuna.ats.internal.jdbc.DynamicClass;
import com.arjuna.ats.jdbc.TransactionalDriver;
import com.arjuna.jta.JTA_XAConnectionRecovery;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import javax.sql.XADataSource;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;

public class ArjunaJDBC2Driver implements Driver
{
	public static final String ARJUNA_URL = TransactionalDriver.arjunaDriver;

	protected final TransactionalDriver m_driver = new TransactionalDriver();

	static
	{
		try
		{
			DriverManager.registerDriver(new ArjunaJDBC2Driver());
			// Narayana's driver registers itself for the same URLs; this one serves them.
			for (Driver d : java.util.Collections.list(DriverManager.getDrivers()))
				if (d instanceof TransactionalDriver)
					DriverManager.deregisterDriver(d);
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
		Properties props = new Properties();
		props.putAll(info);
		props.putIfAbsent(TransactionalDriver.poolConnections, "false");
		String dynamicClass = info.getProperty(TransactionalDriver.dynamicClass);
		if (dynamicClass != null)
		{
			try
			{
				Class c = Class.forName(dynamicClass);
				if (!DynamicClass.class.isAssignableFrom(c))
				{
					props.remove(TransactionalDriver.dynamicClass);
					props.put(TransactionalDriver.XADataSource,
						vendorXADataSource(c, "jdbc:" + url.substring(ARJUNA_URL.length())));
				}
			}
			catch (ReflectiveOperationException e)
			{
				throw new SQLException("Cannot make the XA data source " + dynamicClass, e);
			}
		}
		final ConnectionImple conn = (ConnectionImple)m_driver.connect(url, props);
		// A data source handed in directly has no recovery connection.
		final JTA_XAConnectionRecovery recovery = () -> (conn.recoveryConnection() == null) ? null
			: conn.recoveryConnection().getCurrentConnection();
		return (Connection)wrap(ArjunaJDBC2Connection.class, conn, () -> m_driver.connect(url, props), "recoveryConnection", recovery);
	}

	private static XADataSource vendorXADataSource(Class c, String vendorUrl)
		throws ReflectiveOperationException
	{
		Object ds = c.getDeclaredConstructor().newInstance();
		for (Method m : c.getMethods())
		{
			if ((m.getName().equals("setURL") || m.getName().equals("setUrl"))
				&& m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class)
			{
				m.invoke(ds, vendorUrl);
				break;
			}
		}
		return (XADataSource)ds;
	}

	/**
	 * A proxy of the given connection type over a connection; the one named method, which the
	 * connection itself lacks, answers the given value. Narayana ties a connection to the first
	 * transaction it works in, where the old drivers' connections went on into the next one (the
	 * data sources pool them): the connection is closed when a transaction it worked in ends, and
	 * the next call runs on a new one from open.
	 */
	public static Object wrap(Class type, Connection target, Callable<Connection> open, String extraMethod, Object extraValue)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new Handler(target, open, extraMethod, extraValue));
	}

	private static class Handler implements InvocationHandler, Synchronization
	{
		private final Callable<Connection> m_open;
		private final String m_extraMethod;
		private final Object m_extraValue;
		private Connection m_conn;
		private Transaction m_tx;

		Handler(Connection target, Callable<Connection> open, String extraMethod, Object extraValue)
		{
			m_conn = target;
			m_open = open;
			m_extraMethod = extraMethod;
			m_extraValue = extraValue;
		}

		public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (method.getName().equals(m_extraMethod) && method.getParameterCount() == 0)
				return m_extraValue;
			Transaction tx = com.arjuna.ats.jta.TransactionManager.transactionManager().getTransaction();
			if (tx != null && !tx.equals(m_tx) && tx.getStatus() == Status.STATUS_ACTIVE)
			{
				m_tx = tx;
				tx.registerSynchronization(this);
			}
			if (m_conn == null)
				m_conn = m_open.call();
			try
			{
				return method.invoke(m_conn, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		}

		public void beforeCompletion()
		{
		}

		public synchronized void afterCompletion(int status)
		{
			try
			{
				if (m_conn != null)
					m_conn.close();
			}
			catch (SQLException e)
			{
			}
			m_conn = null;
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(ARJUNA_URL);
	}

	public int getMajorVersion()
	{
		return 2;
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
