// Stand-in for the old Arjuna JDBC type com.arjuna.JDBC.OTS_JDBCConnection (not served by any
// registry): the type of a JDBC connection that takes part in transactions itself.
package com.arjuna.JDBC;

import java.sql.Connection;

public interface OTS_JDBCConnection extends Connection
{
}
