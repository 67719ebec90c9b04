package TorreNo;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.Test;

/** Templates and data access through the UBS, and the rules they rest on. */
public class DataTest
{
	/** The database settings as shipped in sapphire/runtime/sajava.ini. */
	static final String H2 = "[sybase]\ndriver=org.h2.Driver\nurl=jdbc:h2:mem:%db%;DB_CLOSE_DELAY=-1\n";

	@Test
	public void templatePageRunsActivator() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:notes;DB_CLOSE_DELAY=-1"); Statement s = c.createStatement())
		{
			s.execute("create table if not exists note(id int auto_increment primary key, text varchar(80))");
			s.execute("insert into note(text) values('tmpl <one>'),('tmpl two'),('other')");
		}
		String html = new File("sapphire/html").getAbsolutePath();
		UbsTestSupport ubs = UbsTestSupport.start(H2 + "\n[TorreNo.testapps.TemplApp.class]\nfile_path=" + html + "\n");
		try
		{
			String reply = ubs.request("/TorreNo.testapps.TemplApp.class", "FNC=list__ANotes_1", null, "text=tmpl");
			String page = reply.substring(reply.indexOf("<html>"));
			assertTrue(page, page.matches("(?s).*<pre>\\s*\\d+ tmpl &lt;one&gt;<BR>\\s*\\d+ tmpl two<BR>\\s*</pre>.*"));
			assertTrue(page, page.contains("<!ELEMENT note (ID, TEXT) >"));
			assertTrue(page, page.matches("(?s).*<note>\\s*<ID>\\d+</ID>\\s*<TEXT>tmpl &lt;one&gt;</TEXT>\\s*</note>.*"));
			assertFalse(page, page.contains("other"));
		}
		finally
		{
			ubs.shutdown();
		}
	}

	@Test
	public void dataAppThroughSapphireDriver() throws Exception
	{
		SaConnManager.closeAllConnections();
		UbsTestSupport ubs = UbsTestSupport.start("[sybase]\ndriver=TorreNo.SaJDBCCacheDriver\n"
			+ "url=jdbc:sapphire:h2/jdbc:h2:mem:%db%;DB_CLOSE_DELAY=-1\n\n[h2]\ndriver=org.h2.Driver\n");
		try
		{
			ubs.request("/TorreNo.testapps.NotesApp.class", null, null, "text=first note");
			String reply = ubs.request("/TorreNo.testapps.NotesApp.class", null, null, "text=it's <second>");
			assertTrue(reply, reply.matches("(?s).*\\d+: first note<br>.*\\d+: it's &lt;second&gt;<br>.*"));
			StringBuffer stats = new StringBuffer();
			SaConnManager.getStats(stats);
			assertTrue(stats.toString(), stats.toString().contains("vendor name-h2"));
		}
		finally
		{
			ubs.shutdown();
			// the pool is process-wide: later tests must not get these connections
			SaConnManager.closeAllConnections();
		}
	}

	@Test
	public void templateTokens()
	{
		SaApp app = new SaApp();
		StringBuffer out = new StringBuffer();
		app.setOutputBuffer(out);
		app.SaSiteSetVar("shown", 1);
		app.SaReadHtmlRuntime("t.html", "a##Sa_IF=shown##b##Sa_ENDIF=shown##c##Sa_IF=hidden##d##Sa_ENDIF=hidden##e##Sa_Site##f", 0, null);
		assertEquals("abcef", out.toString());
	}

	@Test
	public void argumentsBindIntoFragments()
	{
		Vector frags = new Vector();
		frags.addElement("select * from t where a=");
		frags.addElement(" and b=");
		frags.addElement(" order by ");
		frags.addElement("");
		SaRequest plain = bound(frags, null);
		plain.SgeCreateDSQLFromLists();
		assertEquals("select * from t where a='it''s' and b=5 order by c", plain.SaGetStatement());

		Vector opts = new Vector();
		opts.addElement(SaApp.SaMakeOptionString(SaRequest.SA_PREPAREDEXEC_OPT_STR, "true"));
		SaRequest prepared = bound(frags, opts);
		prepared.SgeCreateDSQLFromLists();
		assertEquals("select * from t where a=? and b=? order by c", prepared.SaGetStatement());
		Vector params = prepared.getJDBCParamsFromReqOpts();
		assertEquals(2, params.size());
		assertEquals("it's", ((SaJDBCParam)params.elementAt(0)).getValue());
		assertEquals(1, ((SaJDBCParam)params.elementAt(0)).getIndex());
		assertEquals(Integer.valueOf(5), ((SaJDBCParam)params.elementAt(1)).getValue());
		assertEquals(2, ((SaJDBCParam)params.elementAt(1)).getIndex());
	}

	@Test
	public void timeParamIsBound() throws Exception
	{
		SaJDBCParam param = new SaJDBCParam();
		assertTrue(param.setValues(1, SaJDBCParam.TIME_TYPE, java.sql.Time.valueOf("10:20:30"), null));
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:params"); PreparedStatement ps = c.prepareStatement("select cast(? as time)"))
		{
			assertTrue(param.setValueOnStmt(ps));
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("10:20:30", rs.getString(1));
		}
	}

	@Test
	public void driverLogStaysInWorkingFolder() throws Exception
	{
		File log = new File(System.getProperty("java.io.tmpdir"), "driver" + System.nanoTime() + ".log");
		SaJDBC jdbc = new SaJDBC();
		SaRequest req = new SaRequest();
		jdbc.setReq(req);
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:params"))
		{
			jdbc.setConnect(c);
			req.SaSetStatement("META=5 " + log.getAbsolutePath());
			jdbc.doMetaData(5);
			req.SaSetStatement("META=5 target/driver.log");
			jdbc.doMetaData(5);
			req.SaSetStatement("META=5 OFF");
			jdbc.doMetaData(5);
		}
		assertFalse(log.getPath(), log.delete());
		assertTrue(new File("target/driver.log").delete());
	}

	private SaRequest bound(Vector frags, Vector opts)
	{
		SaRequest req = new SaRequest();
		req.setFragments(frags);
		req.setReqOpts(opts);
		req.SgeSetArgBind(SaRequest.CHAR_TYPE, "a", "it's");
		req.SgeSetArgBind(SaRequest.NUM_TYPE, "b", "5");
		req.SgeSetArgBind(SaRequest.NO_PARSE, "c", "c");
		req.processOpts();
		return req;
	}

	@Test
	public void pooledConnectionIsHeldUntilReturned()
	{
		SaConnection conn = new SaConnection();
		conn.setValues("serv", "db", "user", "pass", new Object(), "TorreNo.SaJDBC");
		Object first = new Object();
		Object second = new Object();
		conn.setClient(first);
		SaConnManager.addConnection(conn, "pooltest");
		assertNull(SaConnManager.getConnection(second, "pooltest", "serv", "db", "user", "pass", "TorreNo.SaJDBC"));
		assertSame(conn, SaConnManager.getConnection(first, "pooltest", "serv", "db", "user", "pass", "TorreNo.SaJDBC"));
		SaConnection other = new SaConnection();
		other.setValues("serv", "db", "user", "pass", new Object(), "TorreNo.SaJDBC");
		other.setClient(first);
		SaConnManager.addConnection(other, "pooltest2");
		assertEquals(2, SaConnManager.getMyConnections(first).size());
		SaConnManager.returnConnections(first);
		assertSame(conn, SaConnManager.getConnection(second, "pooltest", "serv", "db", "user", "pass", "TorreNo.SaJDBC"));
		assertSame(second, conn.getClient());
	}
}
