/*
 * Loads TorreNo.SaJDBCCacheDriver once when the class initializes and keeps the driver
 * DriverManager matches to "sapphire:". getCacheDriver returns that driver, or throws if the
 * lookup failed.
 */
package com.tellabex.jdbc;

import TorreNo.SaDebug;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

// Gives access to the registered "sapphire:" cache driver.
public class SaDriverManager
{
	private static java.sql.Driver m_driver = null;

	static {
	
		try 
		{
			Class.forName("TorreNo.SaJDBCCacheDriver");
			m_driver = DriverManager.getDriver( "sapphire:" );
		}
		catch(Exception e)
		{
			SaDebug.log("Unable to initialize cache driver");
		}
	}
	
	public static java.sql.Driver getCacheDriver() throws SQLException
	{
		if ( m_driver != null ) 
		{
			return m_driver;
		}
		throw new SQLException( "Unable to return cache driver.  It may not have been initialized successfully." );
	}

}
