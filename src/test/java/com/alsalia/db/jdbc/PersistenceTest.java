package com.alsalia.db.jdbc;

import static org.junit.Assert.*;

import TorreNo.SaEnterpriseContextManagerFactory;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;
import com.alsalia.db.beangen.DbRelationsToBean;
import com.alsalia.db.entityMap.DBFilterMap;
import com.tellabex.jdbc.SaDataSource;
import com.tellabex.persistence.IPersistable;
import com.tellabex.persistence.IPersistenceManager;
import com.tellabex.persistence.PersistenceException;
import com.tellabex.persistence.PersistenceToolkit;
import com.tellabex.persistence.ejb.VXMLEjbPersistenceFactory;
import com.tellabex.persistence.jdbc.VXMLJDBCPersistenceFactory;
import com.tellabex.xml.XMLUtils;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

import org.w3c.dom.Node;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database beans as a user runs them, on H2 set to report tables as JDBC's TABLE and to keep
 * names in lower case (as PostgreSQL does): JDBCMetaXML writes the DSN XML, DbRelationsToBean and
 * JDBCBeanGen write and compile the beans and entity maps, and BeanPersistenceEngine runs XML
 * documents against the tables through the map.
 */
public class PersistenceTest
{
	static final String URL = "jdbc:h2:mem:shop;OLD_INFORMATION_SCHEMA=TRUE;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1";
	static File s_dir, s_dsnDir, s_relDir;

	@BeforeClass
	public static void generate() throws Exception
	{
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) {
			s.execute("create table customer (id int primary key, name varchar(40) not null, city varchar(30))");
			s.execute("create table orders (order_id int primary key, customer_id int references customer(id), item varchar(40), qty int)");
			s.execute("create view big_orders as select * from orders where qty > 5");
		}
		s_dir = Files.createTempDirectory("shop").toFile();
		s_dsnDir = new File(s_dir, "dsn");
		s_relDir = new File(s_dir, "rel");
		s_dsnDir.mkdir();
		s_relDir.mkdir();
		JDBCMetaXML.main(new String[] { "-dsn", "shop", "-driver", "org.h2.Driver", "-url", URL, "-user", "sa",
			"-password", "", "-schema", "public", "-outdir", s_dsnDir.getPath() });
		File rel = new File(s_relDir, "shop_rel.xml");
		Files.writeString(rel.toPath(), "<DBRelations><DataSource name='shop'><Vendor name='H2'/></DataSource>"
			+ "<TableRelation name='customer' dsn='shop' schema='public' relationType='no-relation' merge='false' joinClause='' outerJoin='false'>"
			+ "<TableRelation name='orders' dsn='shop' schema='public' relationType='one-to-many' merge='false'"
			+ " joinClause='customer.id = orders.customer_id' outerJoin='true'/></TableRelation></DBRelations>");
		DbRelationsToBean.main(new String[] { "-relfile", rel.getPath(), "-dsndir", s_dsnDir.getPath(), "-package", "shop.beans",
			"-config", "sapphire/templates/bean/generator-config.xml", "-outdir", s_relDir.getPath() });
		System.setProperty(DefaultJDBCAccess.DSN_DIR, s_dsnDir.getPath());
		System.setProperty(BeanPersistenceEngine.DOCUMENT_DIR, s_relDir.getPath());
	}

	@Test
	public void metaXmlListsTablesViewsColumnsAndKeys() throws Exception
	{
		String xml = Files.readString(new File(s_dsnDir, "shop.xml").toPath());
		assertTrue(xml, xml.contains("<Vendor ") && xml.contains("url=\"" + URL + "\""));
		assertTrue(xml.contains("<Table catalog=\"shop\" name=\"customer\" remarks=\"\" schema=\"public\">"));
		assertTrue(xml.contains("<View catalog=\"shop\" name=\"big_orders\""));
		assertTrue(xml.matches("(?s).*<Column [^>]*isKey=\"true\"[^>]*name=\"order_id\".*"));
		assertTrue(xml.matches("(?s).*<Column [^>]*isKey=\"false\"[^>]*javaSqlType=\"12\"[^>]*name=\"item\".*"));
	}

	@Test
	public void relationsBecomeCompiledBeansAndANestedEntityMap() throws Exception
	{
		assertTrue(new File(s_relDir, "shop/beans/customer.class").exists());
		assertTrue(new File(s_relDir, "shop/beans/orders.class").exists());
		String map = Files.readString(new File(s_relDir, "customer_entityMap.xml").toPath());
		assertTrue(map.contains("<BeanEntity name=\"orders\" path=\"customer/orders/\""));
		assertTrue(map.contains("<JoinClause useOuterJoin='True'>customer.id = orders.customer_id</JoinClause>"));
		assertTrue(map.contains("<FilterClause>customer.id = #customer_id, java.sql.Types.VARCHAR#</FilterClause>"));
	}

	/** Runs a main in its own JVM (JDBCBeanGen ends with System.exit); returns its exit code. */
	static int run(String cls, String... args) throws Exception
	{
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = cls;
		System.arraycopy(args, 0, cmd, 4, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(s_dir, "run.log")).start().waitFor();
	}

	@Test
	public void aBeanDefinitionThatCannotBeSavedFailsTheRunWithoutAMap() throws Exception
	{
		File out = new File(s_dir, "unsaved");
		new File(out, "customerData.xml").mkdirs();
		try {
			DbRelationsToBean.main(new String[] { "-relfile", new File(s_relDir, "shop_rel.xml").getPath(), "-dsndir", s_dsnDir.getPath(),
				"-package", "shop.beans", "-config", "sapphire/templates/bean/generator-config.xml", "-outdir", out.getPath() });
			fail("the run ended as if it had worked");
		} catch (RuntimeException expected) {
		}
		assertFalse(new File(out, "customer_entityMap.xml").exists());
	}

	@Test
	public void beanGenWritesInputThenBeans() throws Exception
	{
		File dsnDir = new File(s_dir, "gen");
		File out = new File(s_dir, "genout");
		dsnDir.mkdir();
		out.mkdir();
		Files.copy(new File(s_dsnDir, "shop.xml").toPath(), new File(dsnDir, "shop.xml").toPath());
		assertEquals(0, run("com.alsalia.db.beangen.JDBCBeanGen", "-dsn", "shop", "-outdir", out.getPath(), "-dsndir", dsnDir.getPath(), "-geninput"));
		String input = Files.readString(new File(dsnDir, "shop_Beans.xml").toPath());
		assertTrue(input.contains("<DBRelation name=\"customer\"><TableRelation "));
		assertFalse(input.contains("big_orders"));
		assertEquals(0, run("com.alsalia.db.beangen.JDBCBeanGen", "-dsn", "shop", "-outdir", out.getPath(), "-dsndir", dsnDir.getPath(),
			"-genbeans", "-package", "flat", "-config", "sapphire/templates/bean/generator-config.xml"));
		assertTrue(new File(out, "flat/orders.class").exists());
		assertTrue(new File(out, "orders_entityMap.xml").exists());
	}

	/** One request through a new engine, as the jdbc persistence manager makes it. */
	static String engine(String action, String doc) throws Exception
	{
		BeanPersistenceEngine engine = new BeanPersistenceEngine();
		engine.setDocType("customer");
		engine.setDocAction(action);
		engine.setDocString(doc);
		assertTrue(engine.execute());
		return engine.getOutput();
	}

	static String rows(String sql) throws Exception
	{
		StringBuffer out = new StringBuffer();
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next())
				out.append(rs.getString(1)).append(';');
		}
		return out.toString();
	}

	static String order(int id, String item)
	{
		return "<orders><order_id>" + id + "</order_id><customer_id>" + id / 10 + "</customer_id><item>" + item + "</item><qty>1</qty></orders>";
	}

	@Test
	public void engineInsertsFindsUpdatesAndDeletesDocuments() throws Exception
	{
		engine("insert", "<customer><id>7</id><name>Ann</name><city>Oslo</city>" + order(70, "pen") + order(71, "ink") + "</customer>");
		assertEquals("pen;ink;", rows("select item from orders where customer_id = 7 order by order_id"));
		String found = engine("find", "<customer><id>7</id></customer>");
		assertTrue(found, found.replaceAll("\\s", "").contains("<customer><id>7</id><name>Ann</name><city>Oslo</city><orders><order_id>70</order_id>"));

		engine("update", "<customer><id>7</id><city>Bergen</city></customer>");
		// an update without the key element changes no row
		BeanPersistenceEngine noKey = new BeanPersistenceEngine();
		noKey.setDocType("customer");
		noKey.setDocAction("update");
		noKey.setDocString("<customer><city>Nowhere</city></customer>");
		try {
			noKey.execute();
		} catch (com.alsalia.db.XmlException e) {
		}
		assertEquals("", rows("select id from customer where city = 'Nowhere'"));
		engine("insertRelated", "<customer><id>7</id>" + order(72, "cap") + "</customer>");
		engine("updateRelated", "<customer><id>7</id>" + order(72, "hat") + "</customer>");
		engine("deleteRelated", "<customer><id>7</id>" + order(70, "pen") + "</customer>");
		assertEquals("Ann Bergen;", rows("select name || ' ' || city from customer where id = 7"));
		assertEquals("ink;hat;", rows("select item from orders where customer_id = 7 order by order_id"));

		engine("delete", "<customer><id>7</id>" + order(71, "ink") + order(72, "hat") + "</customer>");
		assertEquals("", rows("select id from customer where id = 7"));
	}

	@Test
	public void outerJoinKeepsACustomerWithoutOrdersAndTheQueryFilterListsAll() throws Exception
	{
		engine("insert", "<customer><id>8</id><name>Bo'Ra</name><city>Rome</city></customer>");
		String found = engine("find", "<customer><id>8</id></customer>");
		assertTrue(found, found.contains("<name>Bo&apos;Ra</name>"));
		assertTrue(engine(BeanPersistenceEngine.SELECTALL_FILTER, "<customer/>").contains("<id>8</id>"));
		engine("delete", "<customer><id>8</id></customer>");
	}

	@Test
	public void generatedOldNamespaceStylesheetShapesTheResult() throws Exception
	{
		engine("insert", "<customer><id>9</id><name>Cy</name><city>Pisa</city>" + order(90, "cup") + "</customer>");
		BeanPersistenceEngine engine = new BeanPersistenceEngine();
		// a stylesheet that is not there: the engine writes one from the entity map
		engine.setExecMapDocString(Files.readString(new File(s_relDir, "customer_entityMap.xml").toPath())
			.replaceFirst("stylesheet=\"DefaultStyleSheet\"", "stylesheet=\"missing.xsl\""));
		engine.setDocType("customer");
		engine.setDocAction("find");
		engine.setDocString("<customer><id>9</id></customer>");
		assertTrue(engine.execute());
		String out = engine.getOutput().replaceAll("\\s", "");
		assertTrue(out, out.contains("<AutoGenQuery_customer_orderss><customer><id>9</id><name>Cy</name><city>Pisa</city>"
			+ "<orders><order_id>90</order_id><customer_id>9</customer_id><item>cup</item><qty>1</qty></orders></customer>"));
		engine("delete", "<customer><id>9</id>" + order(90, "cup") + "</customer>");
	}

	/** A translator that a filter map names: it gives its own text for the query's result. */
	public static class MarkTranslator implements com.tellabex.xml.IOutTranslator
	{
		public org.w3c.dom.Document transform(org.w3c.dom.Document doc) { return doc; }
		public String transform(String xml) { return "<marked/>"; }
		public void setTranslationContext(Object context) {}
	}

	@Test
	public void theTranslatorTheFilterMapNamesShapesTheResult() throws Exception
	{
		engine("insert", "<customer><id>10</id><name>Di</name><city>Oslo</city></customer>");
		BeanPersistenceEngine engine = new BeanPersistenceEngine();
		engine.setExecMapDocString(Files.readString(new File(s_relDir, "customer_entityMap.xml").toPath())
			.replaceFirst("stylesheet=\"DefaultStyleSheet\" translator=\"[^\"]*\"",
				java.util.regex.Matcher.quoteReplacement("stylesheet=\"missing.xsl\" translator=\"" + MarkTranslator.class.getName() + "\"")));
		engine.setDocType("customer");
		engine.setDocAction("find");
		engine.setDocString("<customer><id>10</id></customer>");
		assertTrue(engine.execute());
		assertEquals("<marked/>", engine.getOutput());
		engine("delete", "<customer><id>10</id></customer>");
	}

	@Test
	public void aNamedFilterOfTheMapBindsItsInputFromTheDocument() throws Exception
	{
		engine("insert", "<customer><id>11</id><name>Ida</name><city>Dun'Laoghaire</city></customer>");
		engine("insert", "<customer><id>12</id><name>Jo</name><city>Cork</city></customer>");
		BeanPersistenceEngine engine = new BeanPersistenceEngine();
		String filter = "<DBFilterMap name=\"ByCity\" preprocessor=\"\" stylesheet=\"DefaultStyleSheet\" translator=\"\" usedocdir=\"true\""
			+ " isMethod=\"false\" userModified=\"false\" selectListType=\"AllColumns\" useDistinct=\"false\" useCountStar=\"false\" selectAll=\"false\">"
			+ "<FilterClause>customer.city = #customer_city, java.sql.Types.VARCHAR#</FilterClause>"
			+ "<Input name=\"customer_city\" isKey=\"False\" mappedTo=\"city\"><MetaDataItems/></Input></DBFilterMap>";
		engine.setExecMapDocString(Files.readString(new File(s_relDir, "customer_entityMap.xml").toPath())
			.replaceFirst("<DBFilterMap ", filter + "<DBFilterMap "));
		engine.setDocType("customer");
		engine.setDocAction("ByCity");
		engine.setDocString("<customer><city>Dun'Laoghaire</city></customer>");
		assertTrue(engine.execute());
		String out = engine.getOutput();
		assertTrue(out, out.contains("<name>Ida</name>") && !out.contains("<name>Jo</name>"));
		engine("delete", "<customer><id>11</id></customer>");
		engine("delete", "<customer><id>12</id></customer>");
	}

	@Test
	public void aCopiedFilterMapKeepsItsInputs() throws Exception
	{
		DBFilterMap map = new DBFilterMap(null, "ByCity", "customer.city = #customer_city, java.sql.Types.VARCHAR#");
		map.getInputMaps();
		String xml = new DBFilterMap(map).getXML(0);
		assertTrue(xml, xml.contains("<Input name=\"customer_city\""));
	}

	/** A customer as an application keeps it: its XML document is what the managers send. */
	public static class Customer implements IPersistable
	{
		public String id = "", name = "", city = "";

		public Customer() {}
		Customer(String id, String name, String city) { this.id = id; this.name = name; this.city = city; }

		public String getDocType() { return "customer"; }
		public String getDocMethod() { return null; }
		public String getXMLBody() { return "<id>" + id + "</id><name>" + name + "</name><city>" + city + "</city>"; }
		public String getXML() { return "<customer>" + getXMLBody() + "</customer>"; }
		public Node getNode() { return XMLUtils.getDocFromXMLString("customer", getXML()).getDocumentElement(); }
		public void fromNode(Node node)
		{
			id = XMLUtils.getTextFromTextNodes(XMLUtils.getFirstChildElementByTagName(node, "id"));
			name = XMLUtils.getTextFromTextNodes(XMLUtils.getFirstChildElementByTagName(node, "name"));
			city = XMLUtils.getTextFromTextNodes(XMLUtils.getFirstChildElementByTagName(node, "city"));
		}
		public Enumeration getInserted() { return new Vector().elements(); }
		public Enumeration getUpdated() { return new Vector().elements(); }
		public Enumeration getDeleted() { return new Vector().elements(); }
	}

	public static class JdbcCustomer extends Customer implements com.tellabex.persistence.jdbc.IVXMLFormat
	{
		public JdbcCustomer() {}
		JdbcCustomer(String id, String name, String city) { super(id, name, city); }
		public String getUpdateXML(com.tellabex.persistence.jdbc.IVXMLFormat related) { return null; }
	}

	public static class EjbCustomer extends Customer implements com.tellabex.persistence.ejb.IVXMLFormat
	{
		public EjbCustomer() {}
		EjbCustomer(String id, String name, String city) { super(id, name, city); }
		public String getUpdateXML(com.tellabex.persistence.ejb.IVXMLFormat related) { return null; }
	}

	/** Inserts, finds and queries through the manager the toolkit picks for the object. */
	static void insertFindQuery(Customer customer, Class factory) throws Exception
	{
		PersistenceToolkit toolkit = PersistenceToolkit.getToolkit(customer);
		assertEquals(factory, toolkit.getClass());
		IPersistenceManager manager = toolkit.getManager();
		manager.insert(customer);
		customer.name = "";
		Customer found = (Customer) manager.find(customer);
		assertEquals("Dag", found.name);
		assertEquals(customer.getClass(), found.getClass());
		Collection all = manager.query(BeanPersistenceEngine.SELECTALL_FILTER, customer);
		assertTrue(all.size() >= 1);
		manager.delete(customer);
		try {
			manager.find(customer);
			fail("deleted, yet found");
		} catch (PersistenceException e) {
			assertTrue(e.getMessage().contains("No object returned"));
		}
	}

	@Test
	public void toolkitJdbcManagerRunsThroughTheEngine() throws Exception
	{
		insertFindQuery(new JdbcCustomer("21", "Dag", "Oslo"), VXMLJDBCPersistenceFactory.class);
	}

	/**
	 * The EJB server's settings: [DataSources] bound as java:comp/env/<name> with the
	 * UserTransaction; the ejb manager takes its connections from there, and in a JTA transaction
	 * the jdbc engine takes part in it through that data source.
	 */
	@Test
	public void toolkitEjbManagerAndJtaTransactionsThroughTheServerDataSource() throws Exception
	{
		File sapphire = new File(s_dir, "sapphire");
		new File(sapphire, "runtime").mkdirs();
		Files.writeString(new File(sapphire, "runtime/sajava.ini").toPath(), "[DataSources]\nshop=shop\n\n[shop]\n"
			+ "vendorName=h2\ndriver=org.h2.Driver\nuser=sa\nUSER=sa\nPASSWORD=\nserverName=local\nUSESCHEMA=false\nvendorUrl=" + URL + "\n");
		SaRuntimeContext.initContext(new String[] { "-sapphire", sapphire.getPath() });
		SaProfile profile = SaRuntimeContext.getContext().getMasterProfile();
		SaEnterpriseContextManagerFactory.instance().initialize(profile);
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "TorreNo.jndi.SaInitCtxFactory");
		try {
			// bound again here, as the server binds it, in case the server's context was set up before
			new InitialContext().rebind("java:comp/env/shop", new SaDataSource("shop", profile, new InitialContext()));
			insertFindQuery(new EjbCustomer("22", "Dag", "Rome"), VXMLEjbPersistenceFactory.class);

			UserTransaction ut = (UserTransaction) new InitialContext().lookup("java:comp/UserTransaction");
			ut.begin();
			engine("insert", "<customer><id>23</id><name>Eve</name><city>Pisa</city></customer>");
			ut.rollback();
			assertEquals("", rows("select id from customer where id = 23"));
			ut.begin();
			engine("insert", "<customer><id>23</id><name>Eve</name><city>Pisa</city></customer>");
			assertEquals("", rows("select id from customer where id = 23"));
			ut.commit();
			assertEquals("23;", rows("select id from customer where id = 23"));
			engine("delete", "<customer><id>23</id></customer>");
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}
}
