/*
 * Tests the row-set client end to end against a UBS running the row-set test application on an
 * in-memory H2 database, reached through a web plugin on a free port. The test fetches the
 * application page and reads its APPLET parameters. It then loads the converters the page names
 * and logs in with encoded credentials. Next it opens the row set and wires its insert, update and
 * delete URLs. It edits rows, and finally shows that a wrong password empties the row set. The
 * login is static state, so it is reset in the finally block along with the servers.
 */
package Sa;

import static org.junit.Assert.*;

import TorreNo.UbsTestSupport;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

import webplugin.SaWebPlugin;

/** The row-set client against the UBS application TorreNo.testapps.RowSetApp, without a display. */
public class SaJavaRowSetTest
{
	/**
	 * Writes the text as ISO-8859-1 into a temporary file that is deleted when the JVM exits, and
	 * returns the file so its path can be passed as a configuration file.
	 */
	static File write(String text) throws Exception
	{
		File f = File.createTempFile("rowset", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}

	/** The APPLET parameters of a page, read with the calls SaJavaDrill.loadFromFile makes. */
	static Hashtable params(String page)
	{
		Hashtable params = new Hashtable();
		// Only the first APPLET block is read; a repeated param name keeps the last value, and
		// Hashtable accepts no null key or value.
		for (String param : SaUtil.getParamStrings(SaUtil.getAppletStrings(page, "<APPLET", "</APPLET")[0], "<param"))
			params.put(SaUtil.getValFromTag(param, "name"), SaUtil.getValFromTag(param, "value"));
		return params;
	}

	/**
	 * The page's row set is browsed, inserted into, updated and deleted from, with the login
	 * encoded as the secure page asks; the page's converters are loaded as SaJavaDrill.initFromData does.
	 */
	@Test
	public void rowSetEditsTheApplicationRows() throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections for as long as
		// the JVM runs.
		UbsTestSupport ubs = UbsTestSupport.start("[sybase]\ndriver=org.h2.Driver\nurl=jdbc:h2:mem:rowsettest;DB_CLOSE_DELAY=-1\n");
		// Port 0 lets the plugin pick a free port; its apserver file sends requests to the UBS
		// just started.
		HttpServer web = SaWebPlugin.start(0, write("[LBBServlet]\nautoStartDAL=false\n").getPath(),
			write("[SapphireGenericAppServer]\nhost=127.0.0.1:" + ubs.port() + "\n[End Of Config]\n").getPath());
		try
		{
			Hashtable p = params(SaUtil.GetDataFromUrl("http://127.0.0.1:" + web.getAddress().getPort()
				+ "/TorreNo.testapps.RowSetApp.class"));
			assertEquals("true", p.get("secure"));
			assertTrue(SaConverters.LoadConvertersFromConfigString(SaUtil.GetDataFromUrl((String) p.get("saConverters"))));
			// The Character converter keeps only the first character, so "xy" becomes 'x'.
			assertEquals(Character.valueOf('x'), SaConverters.SaGetObjectFromString("xy", "Character"));

			SaEncrypt crypt = new SaEncrypt();
			// The login must be set before getNewRs, because opening the row set already fetches
			// rows with it.
			SaLoginManager.setLoginInfo(crypt.SaEncode("demo"), crypt.SaEncode("demo"));
			SaJavaRowSet rs = SaJavaRowSet.getNewRs(null, (String) p.get("rsurl"), null, new SaClientApp());
			assertFalse(SaLoginManager.getLastFailed());
			assertEquals(0, rs.GetNumRows());
			assertEquals(1, rs.getColNumByName("name"));
			rs.setInsertInfo((String) p.get("insUrl"), (String) p.get("insCols"));
			rs.setUpdateInfo((String) p.get("updUrl"), (String) p.get("updCols"), (String) p.get("updWhere"));
			rs.setDeleteInfo((String) p.get("delUrl"), (String) p.get("delCols"));
			// Rows are inserted with id 2 before id 1, yet the next assertion reads them back in
			// id order, plum first.
			for (String[] row : new String[][] { { "2", "green pear" }, { "1", "plum" } })
			{
				rs.SetBufColItem(0, row[0]);
				rs.SetBufColItem(1, row[1]);
				assertTrue(rs.insert());
			}
			assertEquals("ins done", rs.getLastMsg());
			assertEquals("1 plum 2 green pear", rs.GetItem(0, 0) + " " + rs.GetItem(0, 1) + " " + rs.GetItem(1, 0) + " " + rs.GetItem(1, 1));
			assertEquals(0, rs.GetCurrentRow());

			// Next moves to row 1; the buffer carries the key 2 and the new name, so the update
			// matches that row and renames it to pear.
			rs.Next();
			rs.SetBufColItem(0, "2");
			rs.SetBufColItem(1, "pear");
			assertTrue(rs.update());
			assertEquals("pear", rs.GetItem(1, "name"));
			// After Home the buffer holds row 0's key, so the delete removes plum and leaves only
			// the row with id 2.
			rs.Home();
			rs.SetBufColItem(0, "1");
			rs.SetBufColItem(1, "plum");
			assertTrue(rs.delete());
			assertEquals(1, rs.GetNumRows());
			assertEquals("2", rs.GetCol("id"));

			// A wrong password makes the Refresh fail: the failure flag is set and the row set
			// comes back empty.
			SaLoginManager.setLoginInfo(crypt.SaEncode("demo"), crypt.SaEncode("guess"));
			rs.Refresh();
			assertTrue(SaLoginManager.getLastFailed());
			assertEquals(0, rs.GetNumRows());
		}
		finally
		{
			// Clears the static login so later tests do not inherit it.
			SaLoginManager.setLoginInfo(null, null);
			web.stop(0);
			ubs.shutdown();
		}
	}
}
