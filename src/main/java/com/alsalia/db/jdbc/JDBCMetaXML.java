/*
 * Builds an XML description of a database's tables, views and columns from JDBC metadata, and
 * reads such a document back to look up tables and views by vendor. getMetaXmlDocument creates a
 * DataSource root with one Vendor child, lists tables and views through
 * DatabaseMetaData.getTables, and for each one collects primary keys (getKeyColumns) and column
 * rows (getColumnElement). The lookup methods getTables, getViews and getVendors call
 * initDocument, which parses m_documentString only while m_document is unset, so setDocumentString
 * or setDocument must come first. main is the command-line driver: it connects, checks that any
 * existing output file belongs to the same data source and lacks this vendor, then writes the
 * merged document to <dsn>.xml.
 */
package com.alsalia.db.jdbc;

import com.tellabex.common.util.UbsCommandLine;
import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;
import com.tellabex.xml.XMLDocumentWriterFactory;
import com.tellabex.xml.XMLIDocumentWriter;
import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLParserFactory;
import com.tellabex.xml.XMLUtils;
import com.ibm.xml.parser.TXDocument;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JDBCMetaXML extends DefaultJDBCAccess implements IConnection {
	protected String m_dsn;

	protected String m_user;

	protected String m_pass;

	protected Object m_client;

	protected String m_className;

	/**
	 * Held by setValues; commitConn, disconnect and rollbackConn only test whether it is null.
	 */
	public Object m_conn = null;

	protected Document m_document;

	protected String m_documentString;

	/**
	 * Only reports whether a connection object has been set through setValues; no commit is issued
	 * here.
	 */
	public boolean commitConn() {
		if (m_conn == null)
			return false;
		return true;
	}

	public boolean disconnect() {
		if (m_conn == null)
			return false;
		return true;
	}

	public String getClassName() {
		return m_className;
	}

	public Object getClient() {
		return m_client;
	}

	/**
	 * Copies twelve fields of the current getColumns row into attributes, renaming the JDBC labels
	 * on the way, for example DATA_TYPE becomes javaSqlType and TYPE_NAME becomes vendorTypeName.
	 * The caller adds isKey afterwards.
	 */
	protected Element getColumnElement(Document doc, ResultSet rset)
			throws SQLException {
		Element colEle = doc.createElement("Column");
		String colName = getRsetColumn(rset, "COLUMN_NAME");
		colEle.setAttribute("name", colName);

		String sqlType = getRsetColumn(rset, "DATA_TYPE");
		colEle.setAttribute("javaSqlType", sqlType);

		String typeName = getRsetColumn(rset, "TYPE_NAME");
		colEle.setAttribute("vendorTypeName", typeName);

		String size = getRsetColumn(rset, "COLUMN_SIZE");
		colEle.setAttribute("size", size);

		String decDigits = getRsetColumn(rset, "DECIMAL_DIGITS");
		colEle.setAttribute("decimalDigits", decDigits);

		String numPrecRadix = getRsetColumn(rset, "NUM_PREC_RADIX");
		colEle.setAttribute("precisionRadix", numPrecRadix);

		String nullable = getRsetColumn(rset, "NULLABLE");
		colEle.setAttribute("nullable", nullable);

		String colDef = getRsetColumn(rset, "COLUMN_DEF");
		colEle.setAttribute("default", colDef);

		String charOctetLength = getRsetColumn(rset, "CHAR_OCTET_LENGTH");
		colEle.setAttribute("charOctetLength", charOctetLength);

		String ordinalPosition = getRsetColumn(rset, "ORDINAL_POSITION");
		colEle.setAttribute("ordinalPosition", ordinalPosition);

		String isNullable = getRsetColumn(rset, "IS_NULLABLE");
		colEle.setAttribute("isNullable", isNullable);

		String remarks = getRsetColumn(rset, "REMARKS");
		colEle.setAttribute("remarks", remarks);
		return colEle;
	}

	public Object getConn() {
		return m_conn;
	}

	// -----------------getCurrentVendorMetaXML----------------------
	public VendorMetaXML getCurrentVendorMetaXML() {
		// Uses m_document directly without initDocument, so a document must already be set or
		// parsed.
		String vendor = null;
		VendorMetaXML result = null;
		Enumeration enumeration = null;

		vendor = XMLUtils.getAttributeValue(m_document.getDocumentElement(),
				"vendor");
		// A missing or blank vendor attribute selects whichever Vendor element comes first.
		if (vendor == null || vendor.trim().length() < 1) {
			Debug.showInformation("vendor attribute is null!! Using the first vendor.");
			result = (VendorMetaXML) getVendorMetaXMLObjects().nextElement();
			return result;
		}
		enumeration = getVendorMetaXMLObjects();

		while (enumeration.hasMoreElements()) {
			result = (VendorMetaXML) enumeration.nextElement();
			if (result.getName().equals(vendor))
				return result;
		}
		// With no name match the loop leaves result on the last vendor examined, so the last
		// vendor is returned rather than null.
		return result;
	}

	public String getDSN() {
		return m_dsn;
	}

	public Document getDocument() {
		return m_document;
	}

	public String getDocumentString() {
		return m_documentString;
	}

	/**
	 * Rejects the file in three cases: the parser returns no document, it reports errors, or the
	 * root tag is not DataSource.
	 */
	public static Document getExistingMetaXmlDocument(File file)
			throws Exception {
		Document document = null;
		try {
			FileReader fileReader = new FileReader(file);
			XMLIParser parser = XMLParserFactory.makeIParser();
			if (parser == null) {
				throw new Exception(
						"No suitable XML parser could be loaded.");
			} else {
				document = parser.parse("DataSource",
						fileReader);
				if (document == null) {
					throw new Exception(file.toString()
							+ " is not a valid Metadata XML file");
				}
			}
			if (parser.getParserErrors() > 0) {
				throw new Exception(file.toString()
						+ " is not a valid Metadata XML file");
			}
			Element documentElement = document.getDocumentElement();
			if (!documentElement.getTagName().equals("DataSource")) {
				throw new Exception(file.toString()
						+ " is not a valid Metadata XML file");
			}
		} catch (Exception exception) {
			throw exception;
		}
		return document;
	}
	/**
	 * A SQLException is only logged, so the caller gets the key names collected before the failure
	 * and those columns alone are marked isKey=true.
	 */
	protected Vector getKeyColumns(DatabaseMetaData dbMeta, String catalog,
			String schema, String table) {
		Vector cols = new Vector();
		try {
			ResultSet rset = dbMeta.getPrimaryKeys(catalog, schema, table);
			while (rset.next()) {
				String colName = getRsetColumn(rset, "COLUMN_NAME");
				// Null or empty names are skipped so they cannot match any column.
				if (colName != null && colName.length() > 0)
					cols.addElement(colName);
			}
			rset.close();

		} catch (SQLException ex) {
			Debug.showMessage("JDBCMetaXML.getKeyColumns: Exception....\n"
					+ ex.getMessage());
		}
		return cols;
	}

	public Document getMetaXmlDocument(VendorMetaXML vendor, Connection conn) {
		TXDocument document = null;
		if (vendor != null) {
			m_user = vendor.m_user;		
			// Oracle keeps unquoted identifiers in upper case, so the user name, later the default
			// schema, is upper-cased to match the catalog.
			if (vendor.getName().equalsIgnoreCase("Oracle"))
				m_user=m_user.toUpperCase();
			m_password = vendor.m_password;
		}
		document = new TXDocument();
		document.setVersion("1.0");
		Element documentElement = document.createElement("DataSource");
		documentElement.setAttribute("name", getDataSource());
		document.appendChild(documentElement);
		// The new document becomes m_document before any query runs, so later lookups such as
		// getTables see this document.
		setDocument(document);
		try {
			DatabaseMetaData dbMeta = conn.getMetaData();
			String productName = dbMeta.getDatabaseProductName();
			Element venElement = null;
			// -------------createDescriptor----------------
			if (vendor != null)
				venElement = vendor.createDescriptor(document);
			else {
				venElement = document.createElement("Vendor");
				venElement.setAttribute("name", productName);
			}

			documentElement.appendChild(venElement);

			// TABLE catalog, schemaPattern, tableNamePattern, String[] types
			String[] types = new String[2];
			types[0] = "TABLE";
			types[1] = "VIEW";
			// Without a vendor schema the user name is the schema pattern; when vendor is null and
			// m_user was never set this is null, which lists every schema.
			String schemaStr = vendor != null ? vendor.m_schema : null;
			if (schemaStr == null || schemaStr.length() < 1)
				schemaStr = m_user;	
			Debug.showMessage("Calling getTable(null, " + schemaStr
					+ ", null, ....) ");
			// Null catalog and table-name pattern place no limit on those, so all tables and views
			// in the schema are returned.
			ResultSet rset = dbMeta.getTables(null, schemaStr, null, types);
			Element targetEle = null;
			while (rset.next()) {
				String objName = getRsetColumn(rset, "TABLE_NAME");
				Debug.showMessage("Processing.... " + objName);

				String catalog = getRsetColumn(rset, "TABLE_CAT");
				String schema = getRsetColumn(rset, "TABLE_SCHEM");
				// In JDBC an empty schema means objects without a schema while null means no
				// schema filter, so an empty value is widened to null for the key and column
				// queries.
				if (schema != null && schema.length() < 1)
					schema = null;
				String remarks = "";
				String objType = getRsetColumn(rset, "TABLE_TYPE");
				// Rows without a type are skipped; any type other than TABLE is treated as a view,
				// which matches the two types requested.
				if (objType != null) {
					if (objType.equals("TABLE")) {
						TableMetaXML tbl = new TableMetaXML(objName, catalog,
								schema, remarks);
						// ------------createDescriptor----------
						targetEle = tbl.createDescriptor(document);
					} else {
						ViewMetaXML view = new ViewMetaXML(objName, catalog,
								schema, remarks);
						targetEle = view.createDescriptor(document);
					}
					venElement.appendChild(targetEle);
					// Keys are fetched once per object so each column can be checked against them
					// below; for keys ["ID"], column ID gets isKey=true and NAME gets isKey=false.
					Vector keys = getKeyColumns(dbMeta, catalog, schema, objName);
					ResultSet crset = dbMeta.getColumns(catalog, schema,
							objName, null);
					while (crset.next()) {
						Element columnEle = getColumnElement(document, crset);
						if (columnEle != null) {
							if(keys.contains(XMLUtils.getAttributeValue(columnEle, "name")))
								XMLUtils.setAttributeValue(columnEle, "isKey","true");
							else
								XMLUtils.setAttributeValue(columnEle, "isKey","false");

							targetEle.appendChild(columnEle);
						}
					}
					crset.close();
				}
			}
		} catch (SQLException e) {
			// Chained SQLExceptions are folded into one RuntimeException message, one line per
			// exception with its state and code.
			SQLException se = e;
                        se.printStackTrace();
			StringBuffer msg = new StringBuffer();
			while (se != null) {
				msg.append("SQL State: " + se.getSQLState() + ", Error Code: "
						+ se.getErrorCode() + ", Msg: " + se.getMessage()
						+ "\n");
				se = se.getNextException();
			}
			throw new RuntimeException(msg.toString());
		}
		return document;
	}
	/**
	 * Passes a null vendor, so the Vendor element is named after the database product and the
	 * schema comes from m_user. A null connection yields an empty string.
	 */
	public String getMetaXmlDocumentString(String user, String password) {
		Connection conn = null;
		try {
			conn = getConnection(user, password);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		if (conn == null) {
			return "";
		}
		Document doc = getMetaXmlDocument(null, conn);
		XMLIDocumentWriter writer = XMLDocumentWriterFactory
				.makeIDocumentWriter(doc);
		String docstring = writer.getDocumentText();
		return docstring;
	}

	public String getPass() {
		return m_pass;
	}

	// --------------getStats--------------------
	public void getStats(StringBuffer buffer) {
		if (buffer == null)
			return;

		buffer.append("-------------\n");

		if (m_dsn != null) {
			buffer.append("dsn-")
					.append(m_dsn)
					.append("\n");
		}
		if (m_user != null) {
			buffer.append("user-")
					.append(m_user)
					.append("\n");
		}
		if (m_pass != null) {
			buffer.append("password-********")
					.append("\n");
		}
		if (m_className != null) {
			buffer.append("DataImpClass-")
					.append(m_className)
					.append("\n");
		}
		if (m_client != null) {
			buffer.append("client-")
					.append(m_client)
					.append("\n");
		}
		if (m_conn != null) {
			buffer.append("connection info-")
					.append(m_conn.toString())
					.append("\n");
		}
	}

	public TableMetaXML getTable(String vendor, String tableName) {
		return getTable(vendor, tableName, null, null);
	}

	public TableMetaXML getTable(String vendor, String tableName,
			String catalog) {
		return getTable(vendor, tableName, catalog, null);
	}

	/**
	 * Retries once with an upper-cased schema, so a request for schema "scott" can still find a
	 * table stored under "SCOTT".
	 */
	public TableMetaXML getTable(String vendor, String tableName,
			String catalog, String schema) {
		TableMetaXML tMeta = getTableI(vendor, tableName, catalog, schema);
		if (tMeta == null && schema != null && schema.length() > 0) {
			tMeta = getTableI(vendor, tableName, catalog, schema.toUpperCase());
		}
		return tMeta;
	}

	/**
	 * The name must match exactly; catalog and schema are compared only when given. tbl is reset
	 * to null after each miss, so null is returned when nothing matches.
	 */
	protected TableMetaXML getTableI(String vendor, String tableName,
			String catalog, String schema) {
		TableMetaXML tbl = null;
		Enumeration tList = getTables(vendor);
		while (tList.hasMoreElements()) {
			tbl = (TableMetaXML) tList.nextElement();
			boolean match = false;
			if (tbl.getName().equals(tableName)) {
				match = true;
				if (catalog != null && !tbl.m_catalog.equals(catalog)) {
					match = false;
				}
				if (schema != null && !tbl.m_schema.equals(schema)) {
					match = false;
				}
				if (match)
					break;
			}
			tbl = null;
		}
		return tbl;
	}

	// for a given vendor return an enumeration of tablemetaxml
	public Enumeration getTables(String vendor) {
		initDocument();
		Node docEle = m_document.getDocumentElement();
		Element vNode = XMLUtils.findChildElementByAttribute(docEle, "name",
				vendor);
		if (vNode == null) {
			throw new RuntimeException(
					"JDBCMetaXML.getTables: Document does not contain a Vendor node with name="
							+ vendor);
		}
		return TableMetaXML.getTableMetaXMLObjects(vNode);
	}

	/**
	 * Lists the options main reads; user and password are fetched with an extra false argument
	 * there.
	 */
	protected static String getUsage() {
		StringBuffer usage = new StringBuffer(
				"java com.alsalia.db.jdbc.JDBCMetaXML\n");
		usage.append("-dsn\t[required]\n");
		usage.append("-driver\t[required]\n");
		usage.append("-url\t[required]\n");
		usage.append("-user\t[required]\n");
		usage.append("-password\t[required]\n");
		usage.append("-outdir\t[required]\n");
		usage.append("-databaseName\t[optional]\n");
		usage.append("-catalog\t[optional]\n");
		usage.append("-schema\t[optional]\n");
		usage.append("-debug\t\t[optional]\n");
		return usage.toString();
	}

	public String getUser() {
		return m_user;
	}

	public Enumeration getVendorMetaXMLObjects() {
		return VendorMetaXML
				.getVendorMetaXMLObjects(m_document.getDocumentElement());
	}

	// return the names of all the vendors available
	public Enumeration getVendors() {
		Vector vList = new Vector();
		initDocument();
		NodeList nList = m_document.getElementsByTagName("Vendor");
		if (nList == null || nList.getLength() < 1) {
			return vList.elements();
		}
		int nSize = nList.getLength();
		for (int i = 0; i < nSize; i++) {
			Node vNode = nList.item(i);
			vList.addElement(new String(XMLUtils.getAttributeValue(vNode,
					"name")));
		}
		return vList.elements();
	}

	// get the view for a given vendor
	public ViewMetaXML getView(String vendor, String viewName) {
		return getView(vendor, viewName, null, null);
	}

	public ViewMetaXML getView(String vendor, String viewName, String catalog) {
		return getView(vendor, viewName, catalog, null);
	}

	/**
	 * Same matching rules as getTableI, but there is no retry with an upper-cased schema.
	 */
	public ViewMetaXML getView(String vendor, String viewName, String catalog,
			String schema) {
		ViewMetaXML view = null;
		Enumeration vList = getViews(vendor);
		while (vList.hasMoreElements()) {
			view = (ViewMetaXML) vList.nextElement();
			boolean match = false;
			if (view.getName().equals(viewName)) {
				match = true;
				if (catalog != null && !view.m_catalog.equals(catalog)) {
					match = false;
				}
				if (schema != null && !view.m_schema.equals(schema)) {
					match = false;
				}
				if (match)
					break;
			}
			view = null;
		}
		return view;
	}

	public Enumeration getViews(String vendor) {
		initDocument();
		Node docEle = m_document.getDocumentElement();
		Element vNode = XMLUtils.findChildElementByAttribute(docEle, "name",
				vendor);
		if (vNode == null) {
			throw new RuntimeException(
					"JDBCMetaXML.getTables: Document does not contain a Vendor node with name="
							+ vendor);
		}
		return ViewMetaXML.getViewMetaXMLObjects(vNode);
	}

	public void initDocument() {
		initDocument(false);
	}

	/**
	 * Parses lazily; force reparses even when a document exists. m_dsn is overwritten with the
	 * root's name attribute.
	 */
	protected void initDocument(boolean force) {
		if (!force && m_document != null)
			return;
		if (m_documentString == null || m_documentString.length() < 1) {
			throw new RuntimeException(
					"JDBCMetaXML.initDocument: setDocumentString must be called before init!!");
		}
		m_document = XMLUtils.getDocFromXMLString(
				"JDBCMetaXML", m_documentString);
		if (m_document == null) {
			throw new RuntimeException(
					"JDBCMetaXML.initDocument: Error parsing document for "
							+ getDataSource() + "!!");
		}
		m_dsn = XMLUtils.getAttributeValue(m_document.getDocumentElement(),
				"name");
		return;
	}

	/**
	 * A null field acts as a wildcard: with m_pass null any pass is accepted, and a null argument
	 * only matches a null field.
	 */
	public boolean isSame(String dsn, String user, String pass, String className) {
		if ((m_dsn != null) && !m_dsn.equals(dsn))
			return false;
		if ((m_user != null) && !m_user.equals(user))
			return false;
		if ((m_pass != null) && !m_pass.equals(pass))
			return false;
		if ((m_className != null) && !m_className.equals(className))
			return false;
		return true;
	}

	public static void main(String[] args) {
		// Fewer than six arguments cannot hold the required options, so usage is printed and the
		// process exits.
		if (args == null || args.length < 6) {
			System.out.print(getUsage());
			System.exit(1);
		}
		UbsCommandLine cmd = new UbsCommandLine(args);
		if (!cmd.parsedOK()) {
			System.out.print(getUsage());
			System.exit(1);
		}

		String dsn = UbsCommandLine.getRequiredCommandArg(cmd, "dsn",
				getUsage());
		String driver = UbsCommandLine.getRequiredCommandArg(cmd, "driver",
				getUsage());
		String url = UbsCommandLine.getRequiredCommandArg(cmd, "url", getUsage());
		String user = UbsCommandLine.getRequiredCommandArg(cmd, "user", false,
				getUsage());
		String password = UbsCommandLine.getRequiredCommandArg(cmd,
				"password", false, getUsage());
		String outdir = UbsCommandLine.getRequiredCommandArg(cmd, "outdir",
				getUsage());

		// The output file is named after the data source, for example dsn "sales" gives
		// outdir/sales.xml.
		String outfileName = dsn + ".xml";
		File outfile = new File(outdir, outfileName);
		String databaseName = cmd.argValueString("databaseName");
		String catalog = cmd.argValueString("catalog");
		String schema = cmd.argValueString("schema");
		// A blank schema falls back to the user name, mirroring getMetaXmlDocument.
		if (schema == null || schema.trim().length() < 1)
			schema = user;

		System.out.println("Looking for debug option......");
		boolean debug = cmd.argValueBoolean("debug");
		if (debug) {
			String dLevel = System.getProperty("Debug.level");
			System.out.println("Found debug... level=" + dLevel);
			// an unset level falls through to the default below
			if (dLevel == null)
				dLevel = "";
			if (dLevel.equalsIgnoreCase("all"))
				Debug.setDebugLevel(Debug.DEBUG_LEVEL_ALL);
			else if (dLevel.equalsIgnoreCase("information"))
				Debug.setDebugLevel(Debug.DEBUG_LEVEL_INFORMATION);
			else if (dLevel.equalsIgnoreCase("error"))
				Debug.setDebugLevel(Debug.DEBUG_LEVEL_ERROR);
			else if (dLevel.equalsIgnoreCase("warning"))
				Debug.setDebugLevel(Debug.DEBUG_LEVEL_WARNING);
			else
				Debug.setDebugLevel(Debug.DEBUG_LEVEL_ERROR);
			Debug.setDefaultDebugMessageHandler(System.out);
		}

		JDBCMetaXML dToXML = new JDBCMetaXML();
		dToXML.setDataSource(dsn);
		Connection conn = null;
		try {
			Debug.showInformation("Get Connection called with driver=" + driver
					+ ", url=" + url + ", user=" + user);
			conn = getConnection(driver, url, user, password);
		} catch (Exception e) {
                        e.printStackTrace();
			Debug.showMessage("Exception: " + e.getMessage());
			System.exit(1);
		}
		if (conn == null) {
			Debug.showMessage("Connection is null....");
			System.exit(1);
		}
		String vendorName = "";
		VendorMetaXML vXml = null;
		try {
			vendorName = conn.getMetaData().getDatabaseProductName();
			// Only the product name reported by the driver triggers upper-casing here, compared
			// without case.
			if (vendorName.equalsIgnoreCase("oracle")){
				schema = schema.toUpperCase();
			}
			// If the metadata call fails vXml stays null, so getMetaXmlDocument names the vendor
			// after the product and, since dToXML has no user set, queries every schema.
			vXml = new VendorMetaXML(vendorName, driver, url, databaseName,	catalog, schema, user, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// if file exists verify that it is suitable to extend
		Document existingDocument = null;
		try {
			// An existing file is only extended when its root name equals dsn and it holds no
			// Vendor with this product name; otherwise the run stops.
			if (outfile.exists() && outfile.isFile()) {
				existingDocument = getExistingMetaXmlDocument(outfile);

				String existingDn = existingDocument.getDocumentElement().getAttribute(
										"name");
				if (existingDn == null || !existingDn.trim().equals(dsn)) {
					System.err.println(outfile + " is a Metadata XML file for data source "
										+ existingDn);
					System.exit(1);
				} else {
					NodeList vList = existingDocument.getElementsByTagName("Vendor");
					int vSize = vList.getLength();
					for (int i = 0; i < vSize; i++) {
						Node vNode = vList.item(i);
						String vName = XMLUtils.getAttributeValue(vNode, "name");
						if (vendorName.equals(vName)) {
							System.err.print(outfile
											+ " already contains the metadata for vendor "
											+ vendorName);
							System.exit(1);
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		// The new Vendor element comes first; the Vendor elements from the existing file are
		// appended after it.
		Document doc = dToXML.getMetaXmlDocument(vXml, conn);
		if (existingDocument != null) {
			NodeList nList = existingDocument.getElementsByTagName("Vendor");
			int nSize = nList.getLength();
			for (int i = 0; i < nSize; i++) {
				Node vNode = nList.item(i);
				// importNode is needed because nodes from another Document cannot be appended
				// directly; the deep copy brings their tables and columns.
				doc.getDocumentElement().appendChild(doc.importNode(vNode, true));
			}
		}
		try {
			XMLIDocumentWriter writer = XMLDocumentWriterFactory.makeIDocumentWriter(doc);
			String docstring = writer.getDocumentText();
			FileUtils.WriteStringToFile(outfile, docstring);
		} catch (Exception e) {
			System.err.print(e.getMessage());
			System.exit(1);
		}

		Debug.showMessage("Looking for -test option...");
		// The test walk works on dToXML's in-memory document set by getMetaXmlDocument, so
		// initDocument does not parse anything and the imported vendors are included.
		boolean test = cmd.argValueBoolean("test");
		if (test) {
			Debug.showMessage("Found -test.");
			Debug.showMessage("Looking for Vendors....");
			Enumeration vList = dToXML.getVendors();
			while (vList.hasMoreElements()) {
				String ven = (String) vList.nextElement();
				Debug.showMessage("Found Vendor=" + ven);
				Debug.showMessage("Looking for Tables....");
				Enumeration tList = dToXML.getTables(ven);
				while (tList.hasMoreElements()) {
					TableMetaXML tbl = (TableMetaXML) tList.nextElement();
					Debug.showMessage(tbl.toString());
					// get column out of tbl
					Enumeration cols = tbl.getColumnMetaXMLObjects();
					while (cols.hasMoreElements()) {
						ColumnMetaXML col = (ColumnMetaXML) cols.nextElement();
						Debug.showMessage(col.toString());
					}
				}
			}
			return;
		}
	}

	/**
	 * Prints the same summary as getStats, with the password masked.
	 */
	public void printOut() {
		StringBuffer buffer = new StringBuffer(1000);
		getStats(buffer);
		System.out.println(buffer.toString());
	}

	public boolean rollbackConn() {
		if (m_conn == null)
			return false;
		return true;
	}

	/**
	 * Always reports success.
	 */
	public boolean setClient(Object client) {
		m_client = client;
		return true;
	}

	public void setDocument(Document document) {
		m_document = document;
	}

	public void setDocumentString(String documentString) {
		m_documentString = documentString;
	}

	// ---------setValues--------------------------
	public boolean setValues(String dsn, String user, String pass,
			Object conOb, String className) {
		m_dsn = dsn;
		m_user = user;
		m_pass = pass;
		m_conn = conOb;
		m_className = className;
		return true;
	}
}
