/*
 * Contract for obtaining JDBC connections: the setters hold a data source name and credentials,
 * and getConnection returns a connection for those held credentials or for ones passed in.
 */
package com.alsalia.db.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * Interface class for access to JDBC connections
 */
public interface IJDBCAccess {
	public Connection getConnection() throws NamingException, SQLException;

	public Connection getConnection(String username, String password)throws NamingException,SQLException;

	public String getDataSource();

	public String getPassword();

	public String getUsername();

	public void setDataSource(String dataSource);
	
	public void setPassword(String password);

	public void setUsername(String username);
}
