/*
 * Holds one connection's settings as setValues stores them together: DSN, user, password,
 * implementation class name, the connection object and a separate client object. The commit,
 * rollback and disconnect results depend only on whether a connection object is held. isSame
 * compares stored settings with requested ones, and getStats and printOut dump the settings with
 * the password masked.
 */
package com.alsalia.db.jdbc;

public class DefaultConnection implements IConnection {
	protected String m_dsn;
	protected String m_user;
	protected String m_pass;
	protected Object m_client;
	protected String m_className;
	/**
	 * Public, and the only field the boolean operations test; null means no connection is held.
	 */
	public Object m_conn = null;

	public boolean commitConn() {
		if (m_conn == null) {
			return false;
		}
		return true;
	}

	public boolean disconnect() {
		if (m_conn == null) {
			return false;
		}
		return true;
	}

	public String getClassName() {
		return m_className;
	}

	public Object getClient() {
		return m_client;
	}

	public Object getConn() {
		return m_conn;
	}

	public String getDSN() {
		return m_dsn;
	}

	public String getPass() {
		return m_pass;
	}

	/**
	 * A null buffer is ignored; after a dashed separator, only non-null fields are appended, each
	 * as one "label-value" line.
	 */
	public void getStats(StringBuffer buffer) {
		if (buffer == null) {
			return;
		}
		buffer.append("-------------\n");
		if (m_dsn != null) {
			buffer.append(new StringBuffer("dsn-").append(m_dsn).append("\n").toString());
		}
		if (m_user != null) {
			buffer.append(new StringBuffer("user-").append(m_user).append("\n").toString());
		}
		if (m_pass != null) {
			// Only the password's presence is shown, never its value.
			buffer.append("password-********\n");
		}
		if (m_className != null) {
			buffer.append(new StringBuffer("DataImpClass-").append(m_className).append("\n").toString());
		}
		if (m_client != null) {
			buffer.append(new StringBuffer("client-").append(m_client).append("\n").toString());
		}
		if (m_conn != null) {
			buffer.append(new StringBuffer("connection info-").append(m_conn.toString()).append("\n").toString());
		}
	
	}

	public String getUser() {
		return m_user;
	}

	/**
	 * A null stored field matches anything: with m_dsn "orders" and m_user null, isSame("orders",
	 * "bob", ...) passes the user check. Stored values are compared case-sensitively with equals.
	 */
	public boolean isSame(String dsn, String user, String pass, String className) {
		if (m_dsn != null && !m_dsn.equals(dsn)) {
			return false;
		}
		if (m_user != null && !m_user.equals(user)) {
			return false;
		}
		if (m_pass != null && !m_pass.equals(pass)) {
			return false;
		}
		if (m_className != null && !m_className.equals(className)) {
			return false;
		}
		return true;
	}

	public void printOut() {
		StringBuffer buffer = new StringBuffer(1000);
		getStats(buffer);
		System.out.println(buffer.toString());
	}

	public boolean rollbackConn() {
		if (m_conn == null) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces any earlier client and always returns true.
	 */
	public boolean setClient(Object client) {
		m_client = client;
		return true;
	}

	public boolean setValues(String dsn, String user, String pass, Object conOb, String className) {
		m_dsn = dsn;
		m_user = user;
		m_pass = pass;
		m_conn = conOb;
		m_className = className;
		return true;
	}

}
