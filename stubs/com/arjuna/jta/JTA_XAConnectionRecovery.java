// Stand-in for the old Arjuna JTA API type com.arjuna.jta.JTA_XAConnectionRecovery (not served by
// any registry): the XA connection a transactional JDBC connection runs on.
package com.arjuna.jta;

import java.sql.SQLException;

import javax.sql.XAConnection;

public interface JTA_XAConnectionRecovery
{
	public XAConnection getCurrentConnection() throws SQLException;
}
