/*
 * Closes JDBC connections handed to it by unwrapping an SaXAConnectionWrapper and calling close on
 * the inner connection. Every other SaIDataSource method ignores its arguments and returns a fixed
 * value: true, or null from getConnection.
 */
package com.tellabex.jdbc;

import TorreNo.SaDebug;
import TorreNo.SaIDataSource;
import TorreNo.SaRequest;

import java.sql.Connection;
import java.util.Hashtable;

/*
* Minimal SaIDataSource implementation. Only closeConnection does real work:
* it closes the connection held by an SaXAConnectionWrapper.
*/


public class SaConnectionManager implements SaIDataSource
{

	public boolean closeConnection(Object conn)
	{
		// Do whatever cleanup
		SaDebug.log("SaConnectionManager.closeConnection:  attempting to close connection " + conn);
		// Null or any other type counts as success. False is returned only when close throws, and
		// the exception is logged, not rethrown.
		if (conn != null && (conn instanceof SaXAConnectionWrapper) ) {
			SaXAConnectionWrapper xawrap = (SaXAConnectionWrapper) conn;
			Connection c = xawrap.getConnection();
			try {
				c.close();
				SaDebug.log("SaConnectionManager.closeConnection:  closed " + c);
			} catch (Exception e) {
				SaDebug.log("SaConnectionManager.closeConnection:  unable to close " + c);
				return false;
			}
		}
		return true;
	}

	public boolean doReq()
	{
		return true;
	}

	public Object getConnection(String user,  String passwd, String serv, String db, String vendor, Hashtable options)
	{
		return null;
	}

	public boolean setConnect(Object conn)
	{
		return true;
	}

	public boolean setReq(SaRequest req)
	{
		return true;
	}

	public boolean transact(String trans)
	{
		return true;
	}

	public boolean usePool()
	{
		return true;
	}

}
