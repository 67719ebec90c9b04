// Stand-in for the old Arjuna JDBC 2 type com.arjuna.JDBC2.ArjunaJDBC2Connection (not served by
// any registry): a JDBC connection that runs on an XA connection.
package com.arjuna.JDBC2;

import com.arjuna.jta.JTA_XAConnectionRecovery;

import java.sql.Connection;
import java.sql.SQLException;

public interface ArjunaJDBC2Connection extends Connection
{
	public JTA_XAConnectionRecovery recoveryConnection() throws SQLException;
}
