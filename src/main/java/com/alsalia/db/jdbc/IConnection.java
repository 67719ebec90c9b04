/*
 * Contract for a pooled connection entry: setValues stores the settings and connection object,
 * isSame matches requests against them, and the boolean operations report success.
 */
package com.alsalia.db.jdbc;

public interface IConnection {

	boolean commitConn();
	boolean rollbackConn();
	boolean disconnect();
	String getDSN();
	String getUser();
	String getPass();
	String getClassName();
	Object getConn();
	Object getClient();
	boolean setClient(Object client);
	boolean setValues(String dsn,String user,String pass,Object conn,String className);
	void getStats(StringBuffer buffer);
	boolean isSame(String dsn,String user,String pass,String className);
	void printOut();

}
