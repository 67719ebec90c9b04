package TorreNo;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The content generators (SaPopulate*) through the page TorreNo.testapps.Parts_S of TemplApp. */
public class PopulateTest
{
	static UbsTestSupport ubs;

	@BeforeClass
	public static void start() throws Exception
	{
		ubs = UbsTestSupport.start("[odbc]\ndriver=org.h2.Driver\nurl=jdbc:h2:mem:%db%;DB_CLOSE_DELAY=-1\n\n"
			+ "[TorreNo.testapps.TemplApp.class]\nfile_path=" + new File("sapphire/html").getAbsolutePath() + "\n");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		ubs.shutdown();
	}

	/** The page makes the table afresh with the parts 1 bolt 3, 2 nut 1, 3 gear 12. */
	@Before
	public void dropTable() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:parts;DB_CLOSE_DELAY=-1"); Statement s = c.createStatement())
		{
			s.execute("drop table if exists part");
		}
	}

	private String page(String query, String post) throws Exception
	{
		return ubs.request("/TorreNo.testapps.TemplApp.class", query, null, post);
	}

	@Test
	public void tableEditorListsRowsAsLinks() throws Exception
	{
		String form = "SA_TABLE_COLS=ID,NAME,PRICE&SA_TABLE_KEYS=ID&SA_TABLE_NOQU=ID,PRICE&SA_TABLE_NAME=PART&SaFormName=edit__AParts_1&SubmitName=";
		String list = page("FNC=edit__AParts_1", form + "Search");
		assertTrue(list, list.matches("(?s).*<A HREF=\"[^\"]*\\?FNC=edit__AParts_1___1___TABLE=PART\" >bolt 3</A>.*"
			+ "___2___TABLE=PART\" >nut 1</A>.*___3___TABLE=PART\" >gear 12</A>.*"));
		String row = page("FNC=edit__AParts_1___2___TABLE=PART", null);
		assertTrue(row, row.contains("<INPUT NAME=\"NAME\" VALUE=\"nut\""));
		String updated = page(null, form + "Update&ID=2&ID_OLD=2&NAME=washer&NAME_OLD=nut&PRICE=1&PRICE_OLD=1");
		assertTrue(updated, updated.contains("___2___TABLE=PART\" >washer 1</A>"));
	}

	@Test
	public void tableNamedByRequestIsPlainName() throws Exception
	{
		String row = page("FNC=any__AParts_1___2___TABLE=PART", null);
		assertTrue(row, row.contains("<INPUT NAME=\"NAME\" VALUE=\"nut\""));
		String list = page("FNC=any__AParts_1", "SA_TABLE_NAME=PART+where+ID+%3D+2&SubmitName=Search");
		assertTrue(list, list.contains("Error : you must specify a table name."));
	}

	@Test
	public void unquotedColumnsTakeOnlyNumbersBare() throws Exception
	{
		String list = page(null, "SA_TABLE_COLS=ID,NAME,PRICE&SA_TABLE_KEYS=ID&SA_TABLE_NOQU=ID,NAME,PRICE&SA_TABLE_NAME=PART"
			+ "&SaFormName=edit__AParts_1&SubmitName=Insert&ID=4&NAME=washer&PRICE=2");
		assertTrue(list, list.contains("___4___TABLE=PART\" >washer 2</A>"));
	}

	@Test
	public void sqlTokenPrintsRows() throws Exception
	{
		String page = page("FNC=sql__AParts_1", null);
		assertTrue(page, page.matches("(?s).*<pre>\\s*nut  1<BR>\\s*bolt 3<BR>\\s*gear 12<BR>\\s*</pre>.*"));
	}

	@Test
	public void tableAndOptionsOfQuery() throws Exception
	{
		String page = page("FNC=show__AParts_1", "pick=2");
		assertTrue(page, page.contains("<TABLE BORDER>\n<TR><TH>ID</TH><TH>NAME</TH><TH>PRICE</TH></TR>\n"
			+ "<TR><TD>1</TD><TD>bolt</TD><TD>3</TD></TR>\n<TR><TD>2</TD><TD>nut</TD><TD>1</TD></TR>\n"
			+ "<TR><TD>3</TD><TD>gear</TD><TD>12</TD></TR>\n</TABLE>"));
		assertTrue(page, page.contains("<OPTION  VALUE=\"1\">bolt</OPTION>\n<OPTION SELECTED VALUE=\"2\">nut</OPTION>\n"
			+ "<OPTION  VALUE=\"3\">gear</OPTION>\n\n</select>"));
		assertTrue(page, page.contains("Edit: <MENU>\n<LI><A HREF=\"TorreNo.testapps.TemplApp.class?FNC=edit__AParts_1___1\">bolt</A></LI>"));
		assertFalse(page, page.contains(">part</A>"));
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:parts;DB_CLOSE_DELAY=-1"); Statement s = c.createStatement())
		{
			s.execute("delete from part");
		}
		page = page("FNC=show__AParts_1", "pick=2");
		assertTrue(page, page.contains("Edit: <MENU>\n</MENU>\n\n</body>"));
	}
}
