/*
 * Runs the StateServerApp counter with the JDBC state mode.
 */
package TorreNo.testapps;

/** The visit counter with its state kept in a JDBC state table (state mode 3). */
public class JdbcStateApp extends StateServerApp
{
	protected int stateMode()
	{
		return STATE_JDBC_SERVER;
	}
}
