/*
 * Runs counting applications under each way the UBS keeps state: a state server in this JVM, one
 * started by the application server manager, in-process, and a JDBC table in H2. Each test starts
 * its own UBS from an ini text and calls countsTwice, which returns the first reply's cookies the
 * way a browser would.
 */
package TorreNo;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.tellabex.ejb11.EjbServerProcess;

/** State variables kept between requests by the UBS in state modes 1, 2 and 3. */
public class StateModesTest
{
	/** Two requests of one client without session affinity: the second sees the first's count. */
	static void countsTwice(UbsTestSupport ubs, String app) throws Exception
	{
		String reply = ubs.request("/TorreNo.testapps." + app + ".class", null, null, null);
		assertTrue(reply, reply.contains("count=1"));
		// No affinity variable is passed, so only the cookies link the second request to the
		// first.
		reply = ubs.request("/TorreNo.testapps." + app + ".class", null, UbsTest.cookies(reply), null);
		assertTrue(reply, reply.contains("count=2"));
	}

	@Test
	public void stateServerMode() throws Exception
	{
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		SaStateServer server = new SaStateServer(socket);
		Thread thread = new Thread(server);
		thread.start();
		UbsTestSupport ubs = UbsTestSupport.start("[StateServer]\nport=" + socket.getLocalPort()
			+ "\nhost=127.0.0.1\nautoStart=false\n");
		try
		{
			countsTwice(ubs, "StateServerApp");
			// The server's state table must hold a handle, showing the count was kept there.
			assertFalse(server.m_state.m_handles.isEmpty());
		}
		finally
		{
			ubs.shutdown();
			server.shutdown(0);
			thread.join(5000);
		}
	}

	/** Mode 1 with no state server running: the application server manager ([ubs] asm) starts it. */
	@Test
	public void stateServerStartedByTheManager() throws Exception
	{
		int asm = UbsTestSupport.freePort();
		EjbServerProcess appman = EjbServerProcess.start("", "TorreNo.SaAppman", "" + asm);
		// Nothing listens on the state server port, so the count can reach 2 only if the manager
		// at asm starts a server there.
		UbsTestSupport ubs = UbsTestSupport.start("[ubs]\nasm=" + asm + "\n\n[StateServer]\nport=" + UbsTestSupport.freePort() + "\n");
		try
		{
			// Makes sure the manager accepts connections before any request is sent.
			UbsTestSupport.connect(asm).close();
			countsTwice(ubs, "StateServerApp");
		}
		finally
		{
			ubs.shutdown();
			appman.stop();
		}
	}

	@Test
	public void inProcessMode() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("");
		try
		{
			countsTwice(ubs, "InProcStateApp");
		}
		finally
		{
			ubs.shutdown();
		}
	}

	/** Mode 3 reads the user name and password from the settings encrypted (SaEncryptStateJDBCEntry). */
	@Test
	public void jdbcTableMode() throws Exception
	{
		// H2 runs INIT each time statedb opens, so the state table exists before the UBS uses it.
		UbsTestSupport ubs = UbsTestSupport.start("[odbc]\ndriver=org.h2.Driver\n"
			+ "url=jdbc:h2:mem:%db%;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'sapphire/sql/jdbcstate.sql'\n\n"
			+ "[sapphire]\nstateDatabase=statedb\nstateVendor=ODBC\nstateServername=local\n"
			+ "stateTablename=SaState\nstateUsername="
			+ new SaApp().SaEncryptStateJDBCEntry("sa") + "\nstatePassword=\n");
		try
		{
			countsTwice(ubs, "JdbcStateApp");
			// Connects as sa with an empty password, the values the ini gives in encrypted and
			// plain form.
			try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:h2:mem:statedb", "sa", "");
				java.sql.ResultSet rs = c.createStatement().executeQuery("select Data from SaState where Cookie <> -1"))
			{
				assertTrue(rs.next());
				// Rows with Cookie -1 are left out. The stored Data must begin with the
				// upper-cased SaHexToAscii form of count=2, the value after the second request.
				assertTrue(rs.getString(1), rs.getString(1).startsWith(C.SaHexToAscii("count=2", false).toUpperCase()));
			}
		}
		finally
		{
			ubs.shutdown();
		}
	}
}
