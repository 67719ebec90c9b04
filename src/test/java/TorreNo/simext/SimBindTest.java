package TorreNo.simext;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SIM data binding: data objects bound through BindAdapter on H2, with the
 * vendor's driver and url from the settings, and the SQL they build.
 */
public class SimBindTest
{
	static final String URL = "jdbc:h2:mem:pubs;DB_CLOSE_DELAY=-1";

	@BeforeClass
	public static void settings() throws Exception
	{
		File dir = Files.createTempDirectory("vxml").toFile();
		new File(dir, "config").mkdirs();
		Files.write(new File(dir, "config/sajava.ini").toPath(), ("[sybase]\ndriver=org.h2.Driver\n"
			+ "url=jdbc:h2:mem:%db%;DB_CLOSE_DELAY=-1\n[local]\nUSERNAME=\nPASSWORD=\n").getBytes("ISO-8859-1"));
		System.setProperty(BindDriver.VXML_INSTALL_DIR, dir.getPath());
		System.setProperty("SAPPHIRE", dir.getPath());
	}

	@AfterClass
	public static void clear()
	{
		System.clearProperty(BindDriver.VXML_INSTALL_DIR);
		System.clearProperty("SAPPHIRE");
	}

	@Before
	public void database() throws Exception
	{
		sql("drop table if exists titleauthor; drop table if exists authors;"
			+ "create table authors(au_id varchar(11) primary key, au_lname varchar(40));"
			+ "create table titleauthor(au_id varchar(11) references authors(au_id), title varchar(40));"
			+ "insert into authors values('1-2','Ringer'),('2-3','O''Leary'),('3-4','Hunter');"
			+ "insert into titleauthor values('1-2','Onions'),('2-3','Cooking')");
	}

	static String sql(String sql) throws Exception
	{
		try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement())
		{
			if (!s.execute(sql))
				return null;
			StringBuilder b = new StringBuilder();
			for (ResultSet r = s.getResultSet(); r.next(); )
				b.append(r.getString(1)).append(' ').append(r.getString(2)).append(';');
			return b.toString();
		}
	}

	/** The main's way: BindDriver binds setPrimaryTable of a QueryDriver. */
	static QueryDriver query(String table)
	{
		BindDriver d = new BindDriver();
		d.setLogin(new String[] { "local", "pubs", "Sybase", "", "" }, 0);
		d.m_impClass = "TorreNo.simext.QueryDriver";
		d.m_methodId = "setPrimaryTable_catalog_schema_tableName";
		DataObjArgs args = new DataObjArgs();
		args.addArg(new DataObjArg("catalog", "String", "PUBS"));
		args.addArg(new DataObjArg("schema", "String", "PUBLIC"));
		args.addArg(new DataObjArg("tableName", "String", table));
		d.doBind(args, null);
		assertEquals(Boolean.TRUE, d.m_retVal);
		return (QueryDriver) d.m_bindAdapter.getDataObjSource();
	}

	@Test
	public void queryDriverFindsRelatedTablesAndBuildsXml()
	{
		QueryDriver q = query("AUTHORS");
		q.findRelatedTables(90);
		assertEquals("TITLEAUTHOR.AU_ID=AUTHORS.AU_ID", q.getRelatedTableJoins().get("TITLEAUTHOR"));
		String xml = q.execQueryBuildXML().toString();
		assertTrue(xml, xml.replaceAll("\\s", "").contains("<AUTHORS><AU_ID>2-3</AU_ID><AU_LNAME>O&apos;Leary</AU_LNAME>"
			+ "<TITLEAUTHOR><AU_ID>2-3</AU_ID><TITLE>Cooking</TITLE></TITLEAUTHOR></AUTHORS>"));
		assertFalse(xml, xml.contains("Hunter"));
		// With the related table out of use the FROM clause holds the primary table alone.
		q.getRelatedTable("TITLEAUTHOR").setUseFlag(false);
		xml = q.execQueryBuildXML().toString();
		assertTrue(xml, xml.contains("Hunter"));
	}

	@Test
	public void outerJoinPerVendor()
	{
		QueryDriver q = query("AUTHORS");
		assertTrue(q.addRelatedTable("PUBS", "PUBLIC", "TITLEAUTHOR", "AUTHORS.AU_ID=TITLEAUTHOR.AU_ID", true));
		QueryDriver.RelatedTableJoin join = (QueryDriver.RelatedTableJoin) q.m_joins.get("TITLEAUTHOR");
		assertEquals("AUTHORS.AU_ID *= TITLEAUTHOR.AU_ID", join.getOuterJoinClause("sybase"));
		assertEquals("AUTHORS.AU_ID = TITLEAUTHOR.AU_ID(+)", join.getOuterJoinClause("oracle"));
		assertEquals("AUTHORS.AU_ID=TITLEAUTHOR.AU_ID", join.getOuterJoinClause("informix"));
		// H2 takes the ANSI form: LEFT OUTER JOIN in the FROM clause keeps authors without titles.
		String xml = q.execQueryBuildXML().toString();
		assertTrue(xml, xml.contains("Hunter") && xml.contains("Onions"));
	}

	@Test
	public void filterValuesGoAsParameters()
	{
		QueryDriver q = query("AUTHORS");
		IRelDbObjFilter f = q.getFilter();
		f.setFilterClause("AU_LNAME like #lname, java.sql.Types.VARCHAR#");
		f.getFilterArgs().getArg("lname").setValue("O'%");
		assertEquals("AU_LNAME like ?", f.getFinalFilterClause(null).trim());
		String xml = q.execQueryBuildXML().toString();
		assertTrue(xml, xml.contains("O&apos;Leary"));
		assertFalse(xml, xml.contains("Ringer"));
		// A NO_PARSE arg is written into the SQL, so the bind arg after it takes parameter 1.
		f.setFilterClause("#col, NO_PARSE# like #lname, java.sql.Types.VARCHAR#");
		f.getFilterArgs().getArg("col").setValue("AU_LNAME");
		f.getFilterArgs().getArg("lname").setValue("Hun%");
		xml = q.execQueryBuildXML().toString();
		assertTrue(xml, xml.contains("Hunter"));
	}

	/** Without a prepared statement the final SQL holds the values set last, quoted. */
	@Test
	public void unpreparedSqlTakesTheValuesSet()
	{
		TorreNo.SaDsqlBean sql = new TorreNo.SaDsqlBean("q", "AU_LNAME = #lname, CHAR, White# and CONTRACT = #c, NO_WRAP#");
		sql.setIsPreparedExec(false);
		sql.setArgVal("lname", "O'Leary");
		sql.setArgVal("c", "1");
		assertEquals("AU_LNAME = 'O''Leary' and CONTRACT = 1", sql.getFinalSQL());
	}

	/** The TableDriver main's way: BindTest binds setTable, then insert, update and delete by key. */
	@Test
	public void tableDriverWritesRowsByKey() throws Exception
	{
		BindTest t = new BindTest();
		t.setLogin(new String[] { "local", "pubs", "sybase" }, 0);
		t.m_impClass = "TorreNo.simext.TableDriver";
		t.m_methodId = "setTable_catalogString_schemaString_tableNameString_initMetaDataBoolean";
		DataObjArgs margs = new DataObjArgs();
		margs.addArg(new DataObjArg("catalog", "String", "PUBS"));
		margs.addArg(new DataObjArg("schema", "String", "PUBLIC"));
		margs.addArg(new DataObjArg("tableName", "String", "AUTHORS"));
		margs.addArg(new DataObjArg("initMetaData", "Boolean", Boolean.TRUE));
		t.doBind(margs, null);
		TableDriver td = (TableDriver) t.m_bindAdapter.getDataObjSource();
		DataObjArgs cols = td.getColumnArgs();
		assertTrue(DataObjArg.isKeyCol(cols.getArg("AU_ID")));
		assertFalse(DataObjArg.isKeyCol(cols.getArg("AU_LNAME")));

		DataObjArgs row = new DataObjArgs();
		row.addArg(copy(cols.getArg("AU_ID"), "9-9"));
		row.addArg(copy(cols.getArg("AU_LNAME"), "Smith"));
		assertEquals("INSERT INTO AUTHORS ( AU_ID, AU_LNAME ) VALUES (  ?, ? )", td.buildInsertSQL(row));
		assertEquals(1, td.insert(row));
		assertEquals("UPDATE AUTHORS SET AU_LNAME = ?  WHERE AU_ID = ?", td.buildUpdateSQLOld(row));
		row.getArg(1).setValue("Jones");
		assertEquals(1, td.update(row, null));
		assertEquals("9-9 Jones;", sql("select au_id, au_lname from authors where au_id='9-9'"));
		DataObjArgs key = new DataObjArgs();
		key.addArg(copy(cols.getArg("AU_ID"), "9-9"));
		assertEquals(1, td.delete(key));
		assertEquals("", sql("select au_id, au_lname from authors where au_id='9-9'"));
		// A column given as a single string goes into every row of a column given as several values.
		DataObjArgs rows = new DataObjArgs();
		rows.addArg(copy(cols.getArg("AU_ID"), null));
		rows.getArg(0).setValue(new java.util.Vector<String>(java.util.Arrays.asList("7-1", "7-2")));
		rows.addArg(copy(cols.getArg("AU_LNAME"), "Smith"));
		assertEquals(2, td.insert(rows));
		assertEquals("7-1 Smith;7-2 Smith;", sql("select au_id, au_lname from authors where au_id like '7-%' order by au_id"));
	}

	static IDataObjArg copy(IDataObjArg col, String value)
	{
		IDataObjArg arg = new DataObjArg(col.getName(), col.getJavaClass(), value);
		for (java.util.Enumeration e = col.getMetaData(); e.hasMoreElements(); )
		{
			String name = (String) e.nextElement();
			arg.setMetaData(name, col.getMetaData(name));
		}
		return arg;
	}

	/** A document handler fills the datasites of an output template from the app's objects by its map. */
	@Test
	public void docHandlerFillsDatasitesByMap() throws Exception
	{
		File html = Files.createTempDirectory("dochtml").toFile();
		Files.write(new File(html, "order.xml").toPath(),
			"<order id=\"##Sa_id##\"><customer>##Sa_name##</customer><items>##Sa_items##</items></order>".getBytes("UTF-8"));
		Files.write(new File(html, "order_datasiteMap.xml").toPath(), ("<DatasiteMap>"
			+ "<Datasite name=\"##Sa_name##\"><AppObject name=\"in\" type=\"Temp\" mappedTo=\"in/who\">"
			+ "<MetaDataItems><MetaData name=\"mapType\" value=\"copyNodeValue\"/></MetaDataItems></AppObject></Datasite>"
			+ "<Datasite name=\"##Sa_SaAttr_id##\"><AppObject name=\"stringValue\" type=\"Temp\" mappedTo=\"A-7\">"
			+ "<MetaDataItems><MetaData name=\"mapType\" value=\"copyNodeValue\"/></MetaDataItems></AppObject></Datasite>"
			+ "<Datasite name=\"##Sa_items##\"><AppObject name=\"in\" type=\"Temp\" mappedTo=\"in/list\">"
			+ "<MetaDataItems><MetaData name=\"mapType\" value=\"copyNodeHierarchy\"/></MetaDataItems></AppObject></Datasite>"
			+ "</DatasiteMap>").getBytes("UTF-8"));
		TorreNo.SaXmlApp app = new TorreNo.SaXmlApp();
		app.SaSetHtmlDir(html.getPath());
		StringBuffer out = new StringBuffer();
		app.setOutputBuffer(out);
		app.setTempObject("in", "<in><who>Ann &amp; Bo</who><list><item>tea</item></list></in>");
		SaDocHandlerExt handler = new SaDocHandlerExt();
		handler.setApp(app);
		handler.processOutputDocument("order.xml");
		String doc = out.toString().replaceAll("\\s", "");
		assertTrue(doc, doc.contains("<orderid=\"A-7\"><customer>Ann&amp;Bo</customer><items><list><item>tea</item></list></items></order>"));
	}

	/** The engine, dispatched on an app, reads its execution map; an ejb context PI makes the scope global. */
	@Test
	public void docHandlerEngineTakesMapAndContext() throws Exception
	{
		TorreNo.SaXmlApp app = new TorreNo.SaXmlApp();
		SaDocHandlerEngine engine = new SaDocHandlerEngine();
		engine.setApp(app);
		engine.setExecMapDocString("<ExecMap><step/></ExecMap>");
		engine.setInputDocString("<?sapphire context=\"ejb\"?><order/>");
		assertTrue(engine.SaDispatch("theDefault"));
		assertEquals("ExecMap", engine.getExecMap().getDocumentElement().getNodeName());
		assertEquals(SaDocHandlerEngine.TXN_LOCAL, engine.getTransactionScope());
		engine.initDocument();
		assertEquals("order", engine.getInputDocument().getDocumentElement().getNodeName());
		assertEquals(SaDocHandlerEngine.TXN_GLOBAL, engine.getTransactionScope());
		assertEquals(SaDocHandlerEngineContext.EJBSERV_CONTEXT,
			((SaDocHandlerEngineContext) app.getTempObject(SaDocHandlerEngine.CONTEXT_VAR)).getContextType());
	}

	/** A document handler logs in by a data source of the settings, which picks vendor, catalog and schema, and binds through the factory. */
	@Test
	public void docHandlerBindsByDataSourceSettings() throws Exception
	{
		File ini = File.createTempFile("sajava", ".ini");
		Files.write(ini.toPath(), ("[sybase]\ndriver=org.h2.Driver\nurl=jdbc:h2:mem:%db%;DB_CLOSE_DELAY=-1\n"
			+ "[DataSources]\npubs=pubs_h2\n[pubs_h2]\nvendor=sybase\ndatabaseName=pubs\ncatalog=PUBS\nschema=PUBLIC\n").getBytes("ISO-8859-1"));
		TorreNo.SaXmlApp app = new TorreNo.SaXmlApp();
		TorreNo.SaProfile profile = new TorreNo.SaProfile();
		profile.load(ini.getPath());
		app.SaSetConfig(profile);
		SaDocHandlerExt handler = new SaDocHandlerExt();
		handler.setApp(app);
		handler.initLogin("pubs");
		assertEquals(0, app.SaGetDefaultVendor());
		IBindAdapter a = BindAdapterFactory.createAdapter(handler, "TorreNo.simext.BindAdapter", "Orders", "List",
			"TorreNo.simext.QueryDriver", "setPrimaryTable", "setPrimaryTable_catalog_schema_tableName");
		assertTrue(a.init());
		a.setMethodArg("catalog", "String", handler.getCatalogOverride("pubs", "x"));
		a.setMethodArg("schema", "String", handler.getSchemaOverride("pubs", "x"));
		a.setMethodArg("tableName", "String", "AUTHORS");
		assertTrue(a.processRequest());
		assertEquals(Boolean.TRUE, ((IDataObjInOut) a.getMethodReturnValue()).getValue());
		QueryDriver q = (QueryDriver) a.getDataObjSource();
		assertEquals("PUBLIC", q.getPrimaryTableInfo().getSchema());
		assertTrue(q.execQueryBuildXML().toString().contains("<AU_LNAME>Ringer</AU_LNAME>"));
	}
}
