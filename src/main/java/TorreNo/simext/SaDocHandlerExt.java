package TorreNo.simext;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaDocHandler;
import TorreNo.SaHashtable;
import TorreNo.SaIOutPut;
import TorreNo.SaPageData;
import TorreNo.SaProfile;
import TorreNo.SaXmlApp;
import TorreNo.simext.entityMap.AppObject;
import TorreNo.simext.entityMap.DatasiteDescriptor;
import TorreNo.xml.SaXmlMatchType;
import TorreNo.xml.SaXmlUtils;

import com.tellabex.util.FileUtils;
import com.tellabex.xml.DOMWalker;
import com.tellabex.xml.IOutTranslator;
import com.tellabex.xml.NodeVisitor;
import com.tellabex.xml.XMLDocumentWriterFactory;
import com.tellabex.xml.XMLIDocumentWriter;
import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLIParserListener;
import com.tellabex.xml.XMLUtils;
import com.tellabex.xml.Xtract;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

public class SaDocHandlerExt extends SaDocHandler {
	public static String XML_APP_PROP = "OutputTransformProp.XMLApp";
	public static String DSN_SAPPHIRE = "Sapphire Style DSN";
	/**
	 * These style values are compared by identity in getServerOverride.
	 */
	public static String DSN_TEB = "TeB Style DSN";
	public static String DSN_EJB = "EJB Style DSN";
	protected static final String META_FORMATTER = "formatter";
	String m_metaDoc;
	Hashtable m_dataProviders = new Hashtable();
	protected SaHashtable m_datasites;
	protected String rZeroProp = "";
	SaIOutPut m_saveDevice;
	StringBuffer m_saveBuffer;
	String m_saveContentStr;
	static Class bindDataProviderClass;
	static Class saDocHandlerClass;
	static Class saDocHandlerExtClass;

	/**
	 * Registers a datasource. This implementation does nothing.
	 *
	 * @param datasource the name of the new datasource.
	 * @param section the section from sajava.
	 * @param vendorName the name of the database vendor.
	 * @param server the name of the datasource or host name.
	 * @param database the name of the database.
	 * @param username the user's login.
	 * @param password the user's password.
	 * @return always true
	 */
	public boolean addDataSource(String datasource, String section, String vendorName, String server, String database, String username, String password) {
		return true;
	}
	/**
	 * Presets an output device to be used. This routine is a convenience routine
	 * that allows someone to capture the output of a subsequent call. One should use
	 * this in the following manner:
	 *
	 * StringBuffer localbuf = new StringBuffer();
	 * captureOutputDevice(localbuf);
	 * //-------
	 * //the following method call performs a series of
	 * //saPrints that write data into localbuf instead
	 * //of the web client
	 * //-------
	 * anUnknownDispatchCall(localbuf .....);
	 * //-------
	 * //All output was put in localbuf.
	 * //Do anything you like with it
	 * //-------
	 * releaseOutputDevice();
	 * //-------
	 * //at this point everything dispatched by the app to put data out
	 * //goes directly to the web client
	 * //-------
	 */
	public void captureOutputDevice(StringBuffer outbuf) {
		// On null nothing is swapped. The message goes to the current output.
		if (outbuf == null) {
			SaDebug.log("SaDocHandlerExt:captureOutput-> null argument!!");
			SaPrint("SaDocHandlerExt:captureOutput-> null argument!!");
			return;
		}
		StringBufOutDevice device = new StringBufOutDevice(outbuf);
		// The previous device and buffer are saved in fields, so captures do not nest. A second
		// capture before release overwrites what the first one saved.
		m_saveDevice = setOutputDevice(device);
		m_saveBuffer = getApp().getOutputBuffer();
		getApp().setOutputBuffer(outbuf);
	}
	static Class classForName(String clsName) {
		try {
			// The checked exception is turned into an Error, so this can be used inline in the
			// cached class expressions.
			return Class.forName(clsName);
		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
	public IBindDataProvider createBindDataProvider(String docMethodName, String bindName) {
		Object pObj = getBindDataProvider(docMethodName, bindName);
		if(pObj == null || !(pObj instanceof String)) return null;
		String aProvider = (String)pObj;
		if(aProvider == null || aProvider.length() < 1) return null;
		Class providerClass = null;
		Object providerObj = null;
		try {
			// Only a registered class name reaches here. A new instance is made on every call and
			// is not cached. The class needs an accessible no-argument constructor.
			providerClass = Class.forName(aProvider);
			if(providerClass == null) {
				SaDebug.log("Class.forName failed for Bind: " + bindName + ", Provider Class Name: " + aProvider);
				SaPrint("Class.forName failed for Bind: " + bindName + ", Provider Class Name: " + aProvider);
				return null;
			}
			providerObj = providerClass.newInstance();
			if(providerObj == null) {
				SaDebug.log("Failed to create a new instance of Provider Class (" + aProvider + ") for Bind: " + bindName);
				SaPrint("Failed to create a new instance of Provider Class (" + aProvider + ") for Bind: " + bindName);
				return null;
			}
			// The interface class is looked up once and cached in a static field. The check runs
			// only after the instance has already been created.
			if(! (bindDataProviderClass != null ? bindDataProviderClass : (bindDataProviderClass = classForName("TorreNo.simext.IBindDataProvider"))).isAssignableFrom(providerObj.getClass())) {
				SaDebug.log("Provider Class (" + aProvider + ") for Bind: " + bindName + " does not implement IBindDataProvider!!");
				SaPrint("Provider Class (" + aProvider + ") for Bind: " + bindName + " does not implement IBindDataProvider!!");
				return null;
			}
		} catch(Exception e) {
			SaDebug.log("Exception creating a new instance of Provider Class (" + aProvider + ") for Bind: " + bindName);
			SaDebug.log(e.toString());
			SaPrint("Exception creating a new instance of Provider Class (" + aProvider + ") for Bind: " + bindName);
			SaPrint(e.toString());
			return null;
		}
		return (IBindDataProvider)providerObj;
	}
	/**
	 * An explicit provider name wins over the registered one. It replaces whatever was stored
	 * under this key, including a provider instance.
	 */
	public IBindDataProvider createBindDataProvider(String docMethodName, String bindName, String provider) {
		String aProvider = provider;
		if(aProvider == null || aProvider.length() < 1) {
			Object pObj = getBindDataProvider(docMethodName, bindName);
			if(pObj instanceof String) aProvider = (String) pObj;
		}
		if(aProvider == null || aProvider.length() < 1) return null;
		m_dataProviders.put(getProviderKey(docMethodName, bindName), aProvider);
		return createBindDataProvider(docMethodName, bindName);
	}
	public IDataObjFilter createBindFilter(String docMethodName, String bindName, String filterName) {
		IBindDataProvider provider = createCurrentBindDataProvider(docMethodName, bindName);
		if(provider == null) return null;
		return provider.createFilter(filterName);
	}
	/**
	 * Creates an instance of a IBindDataProvider subclass. This method will
	 * first try and check if a provider has been created. If not it will
	 * call createDefaultBindDataProvider.
	 */
	protected IBindDataProvider createCurrentBindDataProvider(String docMethodName, String bindName) {
		IBindDataProvider provider = null;
		Object pObj = getBindDataProvider(docMethodName, bindName);
		// A String entry is a class name to instantiate, and any other IBindDataProvider is
		// returned as is. Anything else, or a failed instantiation, falls through to the factory
		// method.
		if(pObj != null) {
			if(pObj instanceof String) {
				provider = createBindDataProvider(docMethodName, bindName);
				if(provider != null) return provider;
			} else if (pObj instanceof TorreNo.simext.IBindDataProvider) {
				return (IBindDataProvider) pObj;
			}
		}
		provider = createDefaultBindDataProvider(docMethodName, bindName);
		if(provider == null) return null;
		return provider;
	}
	/**
	 * Creates an instance of an IBindDataProvider by invoking the method
	 * create_Bind_F&lt;docMethod&gt;_&lt;bind&gt;_DataProvider declared by this handler's class.
	 */
	public IBindDataProvider createDefaultBindDataProvider(String docMethodName, String bindName) {
		// For example, docMethod "Orders" and bind "List" give
		// "create_Bind_FOrders_List_DataProvider". getDeclaredMethod finds it only when declared
		// on the runtime class itself, not on a superclass. It must be a no-argument method.
		String providerFactory = "create_Bind_F" + docMethodName + "_" + bindName + "_DataProvider";
		System.out.println("CREATEDEFAULT....==> "+providerFactory);
		IBindDataProvider provider = null;
		Class c =this.getClass();
		Class[] paramTypes;
		Object[] args;
		Method m =null;
		try {
			paramTypes = new Class[0];
			m = c.getDeclaredMethod(providerFactory, paramTypes);
			args = new Object[0];
			// Any failure, including a missing factory, prints a stack trace and yields null.
			provider = (IBindDataProvider) m.invoke(this, args );
		}catch(Throwable t) {
			t.printStackTrace();
		}
		return provider;
	}
	/**
	 * Creates a document tree based on the specified input node.
	 *
	 * @param datasiteName name of datasite for which node is being created
	 * @param formatter IDatasiteFormatter
	 * @param targetDoc Document object to which created node is attached
	 * @param node input node
	 * @return created document tree root node
	 */
	protected Node createNode(String datasiteName
							, IDatasiteFormatter formatter
							, Document targetDoc
							, Node node) throws UBSXmlException {
		Node ret = null;
		boolean processed = false;
		Node srcNode = node;
		if(formatter != null) {
			// The formatter applies only to this top-level call. Children are copied through the
			// recursion with a null formatter. A formatter that returns null aborts the copy.
			srcNode = formatter.format(datasiteName, srcNode);
			if(srcNode == null) {
				throw new UBSXmlException("Error: formatter.format returned null for datasite:" + datasiteName + " Formatter class specified:" + formatter.getClass().getName());
			}
			node = srcNode;
		}
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				// A shallow clone: children are added by the recursion below. Attributes are set
				// explicitly.
				ret = XMLUtils.cloneNode(targetDoc, node, false);
				NamedNodeMap attributes = node.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) {
					Node attr = attributes.item(i);
					String attrName = attr.getNodeName();
					String attrVal = attr.getNodeValue();
					((Element) ret).setAttribute(attrName, attrVal);
				}
				break;
			case Node.ATTRIBUTE_NODE:
				ret = targetDoc.createAttribute(node.getNodeName());
				ret.setNodeValue(node.getNodeValue());
				break;
			case Node.TEXT_NODE:
				ret = targetDoc.createTextNode(node.getNodeValue());
				break;
			case Node.CDATA_SECTION_NODE:
				ret = targetDoc.createCDATASection(node.getNodeValue());
				break;
			case Node.ENTITY_REFERENCE_NODE:
				ret = targetDoc.createEntityReference(node.getNodeName());
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				ret = targetDoc.createProcessingInstruction(node.getNodeName(), node.getNodeValue());
				break;
			case Node.COMMENT_NODE:
				ret = targetDoc.createComment(node.getNodeValue());
				break;
			// Any other node type, e.g. a document or doctype node, cannot be copied and throws.
			default:
				throw new UBSXmlException("SaDocHandlerExt:createNode->Unknown type");
		}
		if (ret != null && node.hasChildNodes() && !processed) {
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				//recursive call for each child node
				ret.insertBefore(createNode(datasiteName, null, targetDoc, child), null);
			}
		}
		return ret;
	}
	/**
	 * Creates an instance of an IDatasiteFormatter.
	 *
	 * @param className name of the class implementing IDatasiteFormatter
	 * @return instance of the specified class
	 */
	protected IDatasiteFormatter formatterFactory(String className) {
		return (IDatasiteFormatter) objectFactory(className);
	}
	/**
	 * Extracts a Document from an object in the app context.
	 *
	 * @param fromWhere context to look in (Temp, App, Session or Global)
	 * @param objName name of object located in app context
	 * @return document extracted or created from object
	 */
	protected Document getAppObjAsDoc(String fromWhere, String objName) throws UBSXmlException {
		Document ret = null;
		Object tObj = null;
		if(objName == null || objName.length() < 1) return null;
		// The SA_XML_DOC name returns the current XML document without any context lookup.
		if(objName.equals(SaXmlApp.SA_XML_DOC)) return SaGetXmlDoc();
		// fromWhere must not be null. An unknown context yields null, as does a missing object.
		if(fromWhere.equals("Temp")) {
			tObj = getTempObject(objName);
		} else if(fromWhere.equals("App")) {
			tObj = getApplObject(objName);
		} else if(fromWhere.equals("Session")) {
			tObj = getSessionObject(objName);
		} else if(fromWhere.equals("Global")) {
			tObj = SaPageData.getGlobalObject(objName);
		}
		if(tObj != null) {
			// Any object whose toString is XML text is accepted. Text that does not parse throws
			// UBSXmlException.
			ret = parseXML(objName, tObj.toString());
		}
		return ret;
	}
	public DataObjArgs getBindArgs(String docMethodName, String bindName) {
		IBindDataProvider provider = createCurrentBindDataProvider(docMethodName, bindName);
		if(provider == null) return null;
		return provider.getArguments();
	}
	public Object getBindDataProvider(String docMethodName, String bindName) {
		String pName = getProviderKey(docMethodName, bindName);
		Object provider = m_dataProviders.get(pName);
		// Only a meta document longer than one character triggers this. Each call then re-parses
		// it and re-initialises the provider. A factory-made provider is not stored in
		// m_dataProviders, so it is created again on the next call.
		if(m_metaDoc != null && m_metaDoc.length() > 1) {
			if(provider == null) provider = createDefaultBindDataProvider(docMethodName, bindName);
			if(provider instanceof IBindDataProvider) {
				Document doc = XMLUtils.getDocFromXMLString(m_metaDoc, m_metaDoc);
				if(doc != null) {
					((IBindDataProvider)provider).init(doc, docMethodName, bindName);
				}
			}
		}
		return provider;
	}
	public Hashtable getBindDataProviders() {
		return m_dataProviders;
	}
	public Enumeration getBindFilters(String docMethodName, String bindName) {
		IBindDataProvider provider = createCurrentBindDataProvider(docMethodName, bindName);
		if(provider == null) return null;
		return provider.getFilters();
	}
	public String getCatalogOverride(String datasource, String catalog) {
		SaDebug.log("getCatalogOverride: catalog in = "+catalog);
		ServerInfo info = null;
		try {
			// A missing config or entry throws, and the passed catalog is returned instead. The
			// same holds for schema and useSchema below.
			info = getServerOverride(datasource);
			if(info == null || info.catalog == null) 
				return catalog;
		} catch (RuntimeException e) {
			return catalog;
		}
		if(info != null) return info.catalog;
		return catalog;
	}
	public static SaHashtable getDataSites(Document doc) throws UBSXmlException {
		// A null document gives an empty table.
		if(doc == null) return new SaHashtable();
		DataSiteHandler handler = new DataSiteHandler();
		DOMWalker.walk(doc.getDocumentElement(), handler);
		return handler.ret;
	}
	public Vector getDocMethods() {
		Vector ret = new Vector();
		Class thisClass = this.getClass();
		Method[] mList;
		try {
			mList = thisClass.getMethods();
			int i = 0;
			for(;i < mList.length; ++i) {
				Method m = mList[i];
				String mName = m.getName();
				// Every public method, inherited ones included, whose name starts with "F" counts
				// as a doc method. The "F" is dropped, so "FOrders" is listed as "Orders".
				if(mName.startsWith("F")) {
					int mod = m.getModifiers();
					if(Modifier.isPublic(mod)) {
						ret.addElement(mName.substring(1, mName.length()));
					}
				}
			}
			return ret;
		} catch (Throwable t) {

		}
		return ret;
	}
	/**
	 * Obtains a datasite formatter via app object meta data if specified.
	 *
	 * @param obj AppOject
	 * @return IDatasiteFormatter
	 */
	protected IDatasiteFormatter getFormatter(AppObject obj) {
		IDatasiteFormatter formatter = null;
		String formatterClass = null;
		formatterClass = obj.getMetaData(META_FORMATTER);
		// A missing or blank formatter entry means no formatting.
		if(formatterClass != null && formatterClass.trim().length() > 0) {
			formatter = formatterFactory(formatterClass);
		}
		return formatter;
	}
	public String getInputMetaXML() {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n");
		xml.append("<DocHandler ");
		XMLFormatUtils.appendAttribute(xml,"name", getClass().getName());
		xml.append(">\n");
		Vector docMethods = getDocMethods();
		int mCount = docMethods.size();
		String mName;
		Method m;
		Class c;
		Object[] args;
		Class[] paramTypes;
		String str = null;
		for(int i = 0; i < mCount; ++i) {
			// Each doc method needs a method declared on the runtime class named "getInputs_F"
			// plus its name. theDefault is skipped, and a missing method is logged and skipped.
			mName = "getInputs_F" + (String)docMethods.elementAt(i);
			if(mName.endsWith("FtheDefault")) continue;
			c = this.getClass();
			m = null;
			try {
				paramTypes = new Class[0];
					m = c.getDeclaredMethod(mName, paramTypes);
					args = new Object[0];
					str = (String) m.invoke(this, args );
					if(str != null && str.length() > 0) xml.append(str);
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
		xml.append("\n</DocHandler>");
		return xml.toString();
	}
	public String getMetaDataDoc() {
		return m_metaDoc;
	}
	public String getOutputMetaXML() {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n");
		xml.append("<DocHandler ");
		XMLFormatUtils.appendAttribute(xml,"name", getClass().getName());
		xml.append(">\n");
		Vector docMethods = getDocMethods();
		int mCount = docMethods.size();
		String mName;
		Method m;
		Class c;
		Object[] args;
		Class[] paramTypes;
		String str = null;
		for(int i = 0; i < mCount; ++i) {
			// The output counterpart is "getOutput_F" plus the name, singular, unlike
			// "getInputs_F". Fragments are appended as returned, without escaping.
			mName = "getOutput_F" + (String)docMethods.elementAt(i);
			if(mName.endsWith("FtheDefault")) continue;
			c = this.getClass();
			m = null;
			try {
				paramTypes = new Class[0];
					m = c.getDeclaredMethod(mName, paramTypes);
					args = new Object[0];
					str = (String) m.invoke(this, args );
					if(str != null && str.length() > 0) xml.append(str);
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
		xml.append("\n</DocHandler>");
		return xml.toString();
	}
	/**
	 * For example, ("Orders", "List") gives "Bind_FOrders_List" and ("Orders", null) gives
	 * "Bind_FOrders_".
	 */
	public String getProviderKey(String docMethodName, String bindName) {
		if(bindName != null) return "Bind_F" + docMethodName + "_" + bindName;
		return "Bind_F" + docMethodName + "_";
	}
	protected String getRealBindName(String docMethod, String bName) {
		SaDebug.log("getRealBindName->docMethod = "+docMethod + ", bind = "+bName);
		String prefix = "Bind_" + docMethod;
		// bName must not be null. Names without the prefix come back unchanged. For example,
		// docMethod "X" with "Bind_XY" gives "Y".
		if(! bName.startsWith(prefix)) return bName;
		SaDebug.log("getRealBindName->returning "+bName.substring(prefix.length()));
		return bName.substring(prefix.length());
	}
	/**
	 * Creates and returns XML docs in the <?sapphire ... ?> instruction.
	 * @param doc The document to search for 'sapphire' PIs
	 * @return A Vector of Documents created from the Sapphire PIs. Returns null if the node search returned null
	 */
	protected Vector getSapphirePIDocs(Document doc) throws UBSXmlException {
		Vector docs = new Vector();
		SaXmlMatchType match = new SaXmlMatchType();
		match.setNodeType(Node.PROCESSING_INSTRUCTION_NODE);
		NodeList nl = SaXmlUtils.SaGetNodesThatMatch(doc, match);
		// An empty Vector means no sapphire PI was found. Null is returned only when the node
		// search itself returns null.
		if(nl == null) return null;
		int size = nl.getLength();
		ProcessingInstruction pi = null;
		String target = null;
		String data = null;
		for(int i = 0; i < size; ++i) {
			Object ob = nl.item(i);
			if(! (ob instanceof ProcessingInstruction)) continue;
			if(ob == null) continue;
			pi = (ProcessingInstruction) ob;
			target = pi.getTarget();
			if(target == null) continue;
			if(target.equals("sapphire")) {
				data = pi.getData();
				if(data == null) continue;
				SaDebug.log("SaDocHandlerExt: getSapphirePIDocs-> Found 'sapphire' PI: " + data);
				// The PI data is used as the attribute list of a dummy root. For example,
				// <?sapphire a="1" b="2"?> parses as <r a="1" b="2" />. Data that is not a valid
				// attribute list makes parseXML throw out of the loop.
				String xml = "<?xml version=\"1.0\" ?><r "+data+" />";
				Document pdoc = parseXML("sapphire_pi_doc.xml", xml);
				if(pdoc == null) continue;
				docs.addElement(pdoc);
			}
		}
		return docs;
	}
	public String getSchemaOverride(String datasource, String schema) {
		getApp().SaGetConfig();
		ServerInfo info = null;
		try {
			info = getServerOverride(datasource);
			if(info == null || info.schema == null) return schema;
		} catch (RuntimeException e) {
			return schema;
		}
		if(info != null) return info.schema;
		return schema;
	}
	public static ServerInfo getServerOverride(SaProfile config
			, String vendorName
			, String server
			, String database
			, String username
			, String password ) {
		return getServerOverride(config, vendorName, server, database, username, password, false);
	}
	/**
	 * Returns a ServerInfo object containing database connectivity settings.
	 * @param vendorName Vendor to which a connection will be established to. This is specified in case no specific values were found in sajava.ini
	 * @param server Parsed to look up the dataSourceName under the 'DataSources' section of sajava.ini. <br>
	 *        The dataSourceName thus found is used to look for vendor, catalog, schema, username, password etc. values under the same section <br>
	 *        eg.
	 *        <pre>[DataSources]
	 *        MyDSN=sa_four
	 *        [sa_four]
	 *		  username=abc
	 *		  password=234234
	 *</pre>
	 * Therefore if 'MyDSN' was passed to server param, it will be looked up and the returned object will contain the values from "sa_four" section in the sajava.ini.
	 * @param database Name of database(See above)
	 * @param username Username(See above) for connectivity
	 * @param password Password(See above) for connectivity
	 * @return a ServerInfo object containing the values fetched from the specified Section of sajava.ini.
	 */
	public static ServerInfo getServerOverride(SaProfile config
			, String vendorName
			, String server
			, String database
			, String username
			, String password
			, boolean debug) {
		// Setting the system property UBS.DSNLookup to "true" (any case) turns on debug logging
		// whatever the caller passed.
		String dsnDebug = System.getProperty("UBS.DSNLookup");
		if(dsnDebug != null && dsnDebug.equalsIgnoreCase("true")) {
			debug = true;
		}
		if(debug) SaDebug.log(" ++++++++++++++ getServerOverride: Looking up '"+server+"'");
		if(config == null) {
			String errMsg = "Error: getServerOverride: config is null";
			SaDebug.log(errMsg);
			throw new RuntimeException(errMsg);
		}
		if(server == null || server.length() == 0) {
			String errMsg = "Error: getServerOverride: server name is null";
			SaDebug.log(errMsg);
			throw new RuntimeException(errMsg);
		}

		//get the section from env var name
		String sectionName = config.getString("DataSources", server, null);
		// A server with no [DataSources] entry is an error. A missing target section is not; it
		// falls back to defaults below.
		if(sectionName == null) {
			String errMsg = "getServerOverride: Datasource '"+server+"' does not have an entry under the [DataSources] section in sajava.ini";
			throw new RuntimeException(errMsg);
		}
		if(debug) SaDebug.log(" ++++++++++++++ getServerOverride: DSN set to "+sectionName);

		//see if section exists
		boolean sectionExists = true;
		Vector section = config.getSection(sectionName, null);
		if(section == null) {
			sectionExists = false;
			SaDebug.log("getServerOverride: No section exists for DSN!! Using defaults");
		}

		ServerInfo ret = new ServerInfo();
		// Both lookups read "vendor", so in practice the vendor entry wins and the vendorName
		// argument is the fallback.
		ret.vendorName = config.getString(sectionName, "vendor", config.getString(sectionName, "vendor", vendorName));
		if(ret.vendorName == null || ret.vendorName.length() < 1) {
			//try and get, vendorName location
			ret.vendorName = config.getString(sectionName, "vendor", config.getString(sectionName, "vendorName", vendorName));
			if(ret.vendorName == null || ret.vendorName.length() < 1) {
				String errMsg = "getServerOverride: vendorName is null or empty!! Check section. " + sectionName;
				errMsg += "\nDefaulting to odbc";
				SaDebug.log(errMsg);
				ret.vendorName = "odbc";
			}
		}
		if(debug)
			SaDebug.log(" ++++++++++++++ vendorName = "+ret.vendorName);
		// Vendor codes are sybase 0, oracle 1, informix 2 and sqlserver 3. Any other name,
		// including "odbc", gets 4.
		if(ret.vendorName.equals("sybase")) ret.vendor = SGESYBASE;
		else if(ret.vendorName.equals("oracle")) ret.vendor = SGEORACLE;
		else if(ret.vendorName.equals("informix")) ret.vendor = SGEINFORMIX;
		else if(ret.vendorName.equals("sqlserver")) ret.vendor = SGESQL;
		else ret.vendor = SGEODBC; //odbc
		ret.catalog = config.getString(sectionName, "catalog", null);
		ret.schema = config.getString(sectionName, "schema", null);
		ret.useSchema = config.getBoolean(sectionName, "useSchema", false);
		// Only for vendor 1 is the schema upper-cased, e.g. "app" becomes "APP".
		if(ret.vendor == SGEORACLE && ret.schema != null) ret.schema = ret.schema.toUpperCase();
		ret.server = server;
		ret.database = database;
		ret.username = username;
		ret.password = password;
		
		//update ret according to the data source definition style of the section
		if(sectionExists) {
			ret = updateDSN(config, ret, sectionName, server, debug);
		}
		if(debug) SaDebug.log(" ++++++++++++++ server = "+ret.server);
		// This compares by identity, so dsnDefinitionStyle must hold the DSN_TEB object itself, as
		// updateDSN assigns it. An equal string built elsewhere would take the else branch.
		if(ret.dsnDefinitionStyle == DSN_TEB) {
			//section values take precedence, the params are only defaults
			ret.database = config.getString(sectionName, "database", database);
			ret.username = config.getString(sectionName, "username", username);
			ret.password = config.getString(sectionName, "password", password);
		} else {
			// Non-TeB sections use "databaseName" and "user" rather than "database" and
			// "username". An empty database falls back to the resolved server name.
			ret.database = config.getString(sectionName, "databaseName", database);
			if(ret.database == null || ret.database.length() < 1) 
				ret.database = ret.server;
			ret.username = config.getString(sectionName, "user", username);
			ret.password = config.getString(sectionName, "password", password);
		}
		if(debug) SaDebug.log(" ++++++++++++++ database = "+ret.database);
		return ret;
	}
	public ServerInfo getServerOverride(String datasource) {
		// Vendor, database, user and password are passed empty. An empty vendor therefore becomes
		// "odbc" unless the section names one.
		return getServerOverride("", datasource, "", "", "");
	}
	public ServerInfo getServerOverride(String vendorName
			, String server
			, String database
			, String username
			, String password ) {
		SaDebug.log(" ++++++++++++++ getServerOverride: server = "+server);
		SaProfile config = getApp().SaGetConfig();
		if(config == null) {
			String errMsg = "Error: getServerOverride: config is null";
			SaDebug.log(errMsg);
			throw new RuntimeException(errMsg);
		}
		return getServerOverride(config, vendorName, server, database, username, password);
	}
	public boolean getUseSchemaOverride(String datasource, boolean useSchema) {
		getApp().SaGetConfig();
		ServerInfo info = null;
		try {
			info = getServerOverride(datasource);
			if(info == null) return useSchema;
		} catch (RuntimeException e) {
			return useSchema;
		}
		if(info != null) return info.useSchema;
		return useSchema;
	}
	/**
	 * Gets a value from a node/document.
	 * <p>
	 * If the path contains neither "#text" nor a dot(.) the method returns
	 * all the text nodes found(recursively) below the node the path points to.<br>
	 * Otherwise the value is read directly via Xtract.<br>
	 * If a formatter is specified it is applied to the value in both cases.
	 * @param datasiteName name of datasite
	 * @param formatter IDatasiteFormatter
	 * @param ctxNode context to be used if path is relative
	 * @param path path to a node/attribute.
	 * @return String value
	 */
	protected String getValFromXtractPath(String datasiteName, IDatasiteFormatter formatter, Node ctxNode, String path) throws XtractException {
		// With a null path the result is "" and no formatter is applied.
		String val = "";
		Node srcNode = null;
		if(path != null) {
			if(ctxNode == null) {
				String msg = "SaDocHandlerExt:getValFromXtractPath-> Context Node is null!! Cannot process Xtract path:" + path;
				SaDebug.log(msg);
				throw new XtractException(msg);
			}
			srcNode = Xtract.getNode(ctxNode, path);
			// A path with neither "#text" nor "." must resolve to a node, and its value is the
			// text collected under it. Other paths go through getStringValue, so srcNode may be
			// null when passed to the formatter.
			if(path.indexOf("#text") < 0 && path.indexOf(".") < 0) {
				if(srcNode == null) {
					String msg = "\nSaDocHandlerExt:getValFromXtractPath-> Node is null for Xtract path:" + path;
					msg += "\nSaDocHandlerExt:getValFromXtractPath-> Context node is:" + ctxNode.getNodeName();
					msg += "\nSaDocHandlerExt:getValFromXtractPath-> Check the incoming document for this path or a DTD/Schema referenced is not available.\n";
					SaDebug.log(msg);
					throw new XtractException(msg);
				}
				val = XMLUtils.getTextFromTextNodes(srcNode);
			} else {
				val = Xtract.getStringValue(ctxNode, path);
			}
			SaDebug.log("getValFromXtractPath->Value before formatting:" + val);
			if(formatter != null) {
				val = formatter.format(datasiteName, srcNode, val);
				SaDebug.log("getValFromXtractPath->Value after formatting:" + val);
			}
		}
		return val;
	}
	protected String getValueFromAppObj(String datasiteName, AppObject obj) {
		String ret = null;
		IDatasiteValueProvider valueProvider = null;
		String objName = obj.getName();
		// The unstripped object name selects the source. "stringValue..." uses the mapped-to text
		// literally, and "valueProvider..." treats it as a class name to instantiate.
		if(objName.startsWith("stringValue")) {
			ret = obj.getMappedTo();
		} else if(objName.startsWith("valueProvider")) {
			valueProvider = valueProviderFactory(obj.getMappedTo());
			if(valueProvider != null) ret = valueProvider.getValue(datasiteName);
		}
		return ret;
	} 
	public void initLogin(int vendor, String vendorName,
			String server,	String database, String username,
			String password) {
		// The use-default flag is set before the lookup, so it is set on every path, including the
		// fallback.
		SaSetUseDefaultFlag();
		ServerInfo override = null;
		try {
			override = getServerOverride(vendorName, server, database, username, password);
			if(override != null) {
				SaSetDefaults(override.server, override.database);
				SaSetDefaultUser(override.username);
				SaSetDefaultPass(override.password);
				SaSetDefaultVendor(override.vendor);
				//set optional values
				if(override.catalog != null) {
					SaDebug.log(" *** setting catalog : "+override.catalog);
					setTempObject("vxCatalogOverride", override.catalog);
				}
				if(override.schema != null) {
					SaDebug.log(" *** setting schema : "+override.schema);
					setTempObject("vxSchemaOverride", override.schema);
				}
			} else {
				SaSetDefaults(server, database);
				SaSetDefaultUser(username);
				SaSetDefaultPass(password);
				SaSetDefaultVendor(vendor);
			}
		} catch(RuntimeException e) {
			//no override config, fall back to the passed values
			SaSetDefaults(server, database);
			SaSetDefaultUser(username);
			SaSetDefaultPass(password);
			SaSetDefaultVendor(vendor);
		}
	}
	/**
	 * Sets up the global defaults for the app. Caller can query SaGetDefaultServer(), SaGetDefaultDB() etc
	 * so that the datasource, username etc are retrieved and used for all connections.
	 * Catalog and schema, if configured, are stored as vxCatalogOverride and vxSchemaOverride temp objects.
	 * @param datasource Datasource to look up
	 */
	public void initLogin(String datasource) throws UBSXmlException {
		initLoginI(datasource);
	}
	/**
	 * Same as initLogin(datasource). But returns the config info retrieved.<br>
	 * So that the caller may open connection based on its own logic.
	 */
	public ServerInfo initLoginI(String datasource) throws UBSXmlException {
		ServerInfo override = null;
		try {
			// A missing config or DataSources entry arrives as a RuntimeException and is rethrown
			// as UBSXmlException with the same message.
			override = getServerOverride(datasource);
			if(override == null) {
				String msg = "initLogin: Unable to locate config info for :"+datasource;
				SaDebug.log(msg);
				throw new UBSXmlException(msg);
			}
		} catch(RuntimeException re) {
			throw new UBSXmlException(re.getMessage());
		}
		// An empty server falls back to the datasource name, and a null database becomes "".
		if(override.server == null || override.server.length() < 1) override.server = datasource;
		if(override.database == null || override.database.length() < 1) override.database = "";
		SaSetUseDefaultFlag();
		SaSetDefaults(override.server, override.database);
		SaSetDefaultUser(override.username);
		SaSetDefaultPass(override.password);
		SaSetDefaultVendor(override.vendor);
		//set optional values
		if(override.catalog != null) {
			setTempObject("vxCatalogOverride", override.catalog);
		}
		if(override.schema != null) {
			setTempObject("vxSchemaOverride", override.schema);
		}
		return override;
	}
	public void invokeBind(String docClassName, String docMethodName, String bindName, IBindDataProvider bindDataProvider) {
		SaDebug.log("NOW IN CHAIN TO DOC HANDLER METHOD");
		SaDebug.log("docClasName: "+docClassName);
		SaDebug.log("docClasName: "+docMethodName);
		SaDebug.log("docClasName: "+bindName);
		Class docClass = null;
		Object docObj = null;
		boolean isExtension = true;
		try {
			// A fresh handler instance is created per call. It must extend SaDocHandler. Failures
			// are logged and printed, and the call returns without dispatching.
			docClass = Class.forName(docClassName);
			if(docClass == null) {
				SaDebug.log("Class.forName failed for Doc Handler: " + docClassName);
				SaPrint("Class.forName failed for Doc Handler: " + docClassName);
				return;
			}
			docObj = docClass.newInstance();
			if(docObj == null) {
				SaDebug.log("Failed to create a new instance of Doc Handler Class:" + docClassName);
				SaPrint("Failed to create a new instance of Doc Handler Class:" + docClassName);
				return;
			}
			if(! (saDocHandlerClass != null ? saDocHandlerClass : (saDocHandlerClass = classForName("TorreNo.SaDocHandler"))).isAssignableFrom(docObj.getClass())) {
				SaDebug.log("The Doc Handler Class: '" + docClassName + "' is not a sub class of SaDocHandler!!");
				SaPrint("The Doc Handler Class: '" + docClassName + "' is not a sub class of SaDocHandler!!");
				return;
			}
			// Only SaDocHandlerExt subclasses can receive the provider. Plain SaDocHandler
			// subclasses are still dispatched.
			if(! (saDocHandlerExtClass != null ? saDocHandlerExtClass : (saDocHandlerExtClass = classForName("TorreNo.simext.SaDocHandlerExt"))).isAssignableFrom(docObj.getClass())) {
				isExtension = false;
			}
		} catch(Exception e) {
			SaDebug.log("Exception creating a new instance of Doc Handler Class:" + docClassName);
			SaPrint("Exception creating a new instance of Doc Handler Class:" + docClassName);
			return;
		}
		if(! isExtension) {
			SaDebug.log("The Doc Handler Class: '" + docClassName + "' is not a sub class of SaDocHandlerExt!! Skipping setBindDataProvider call");
		}
		((SaDocHandler)docObj).setApp(getApp());
		if(isExtension) {
			SaDebug.log("====> Chaining to a SaDocHandlerExt sub class.....");
			((SaDocHandlerExt)docObj).setBindDataProvider(docMethodName, bindName, bindDataProvider);
		}
		((SaDocHandler)docObj).SaDispatch(docMethodName);
	}
	/**
	 * Creates an instance of the specified class
	 * @param className class name in string format
	 * @return instance of the specified class
	 */
	protected Object objectFactory(String className) {
		Class providerClass = null;
		Object obj = null;

		try {
			providerClass = Class.forName(className);
			if(providerClass == null) {
				SaDebug.log("Class.forName failed for Class Name: " + className);
			} else {
				// Any failure returns null. The callers' casts are outside this try, so a class of
				// the wrong type throws ClassCastException to them.
				obj = providerClass.newInstance();
				if(obj == null) {
					SaDebug.log("Failed to create a new instance of Class Name:" + className);
				}
			}
		} catch(Exception e) {
			SaDebug.log("Exception creating a new instance of Class:" + className);
			SaDebug.log(e.toString());
		}
		return obj;
	}

	/**
	 * Parse XML and return Document
	 * @ub_info arg1 DocumentName      - String - Any name for XML document e.g. "Order XML doc"
	 * @ub_info arg2 DocumentXML      - String - Valid XML string to parse
	 * @ub_info ret  Document  - Document created by parsing the XML string
	 * @ub_info throw UBSXmlException      - parsing error occured or passed in parameters not valid
	*/
	public Document parseXML(String docName, String docString) throws UBSXmlException {
		if(docString == null || docString.length() < 1) {
			String msg = "parseXML: Null or empty docString argument!!";
			throw new UBSXmlException(msg);
		}
		// The app must be an SaXmlApp. This cast is outside the try, so a different app type is
		// not wrapped in UBSXmlException.
		SaXmlApp app = (SaXmlApp) getApp();
		if(app == null) {
			String msg = "parseXML: App object is null!!";
			throw new UBSXmlException(msg);
		}
		XMLIParser parser = app.SaGetXmlParser();
		if(parser == null) {
			String msg = "parseXML: NO PARSER FOUND";
			throw new UBSXmlException(msg);
		}
		try {
			StringBuffer errBuf = new StringBuffer();
			XMLParserListener parserListener = new XMLParserListener(errBuf);
			// Errors reported through the listener are collected in errBuf. Any reported error
			// turns an otherwise returned document into an exception.
			parser.addParserListener(parserListener);
			Document doc = parser.parse(docName, docString);
			if(parser.getParserErrors() > 0) {
				throw new UBSXmlException(errBuf.toString());
			}
			return doc;
		} catch(Throwable t) {
			// Every failure, including the UBSXmlException thrown above, is rewrapped with only
			// its message.
			throw new UBSXmlException(t.getMessage());
		}
	}
	protected void printReturnValue(IBindAdapter bindAdapter) {
		IDataObjReturnVal rVal =  bindAdapter.getMethodReturnValue();
		if(rVal == null) return;
		// rVal must be an IDataObjInOut. Nothing is printed for an empty or "void" class or a null
		// value.
		String rValClass = ((IDataObjInOut) rVal).getJavaClass();
		if(rValClass.length()  > 0 && !rValClass.equals("void")) {
			Object rObj  = ((IDataObjInOut) rVal).getValue();
			if(rObj != null) SaPrint(rObj.toString());
		}
	}
	/**
	 * Handles a datasite mapped to an AppObject
	 */
	protected void processAppObjectMap(DatasiteDescriptor desc, AppObject obj, Vector nodes) throws UBSXmlException {
		String objName = obj.getName();
		int index = objName.lastIndexOf('_');

		//strip a trailing numeric suffix such as "_12"
		if (index > 0) {
			String nStr = objName.substring(index + 1);
			boolean allDigits = true;
			for (int i=0, len=nStr.length(); i<len; i++){
				char c = nStr.charAt(i);
				if(! Character.isDigit(c)){
					allDigits = false;
					break;
				}
			}
			if(allDigits) objName = objName.substring(0, index);
		}


		String datasite = desc.getName();
		SaDebug.log("********************");
		SaDebug.log("Processing datasite->" + datasite);
		boolean isAttribute = false;
		String attrStr = "##Sa_SaAttr_";
		if(datasite.startsWith(attrStr)) {
			isAttribute = true;
			SaDebug.log("isAttribute is true");
			// This reverses the key built by DataSiteHandler: "##Sa_SaAttr_name##" becomes
			// "##Sa_name##" again. That is the literal value searched for among the target
			// element's attributes below.
			datasite = "##Sa_" + datasite.substring(attrStr.length());
			SaDebug.log("Processing datasite->" + datasite);
		}
		Document srcDoc = getAppObjAsDoc(obj.getObjectType(), objName);

		Document targetDoc = SaGetOutputDoc();
		// A value from the AppObject (stringValue or valueProvider) takes precedence. The Xtract
		// path is read only when that value is null.
		if(obj.getMapType().equals("copyNodeValue")) {
			SaDebug.log("Map type->copyNodeValue");
			String val = null;
			String path = obj.getMappedTo();
			if(srcDoc == null) {
				//try and get a value
				val = getValueFromAppObj(datasite, obj);
				if(val == null) throw new UBSXmlException("Unable to process datasite (" + datasite + ")!!, source document and value are null!!");
			} else {
				val = getValueFromAppObj(datasite, obj);
				if(val == null) {
					String docEleName = srcDoc.getDocumentElement().getNodeName();
					// A leading document element name is removed from the path. For example, with
					// root "Order", "Order/Item" becomes "/Item", which is then resolved from the
					// root element.
					if(path.startsWith(docEleName)) {
						path = path.substring(docEleName.length());
					}
					try {
						val = getValFromXtractPath(datasite, getFormatter(obj), srcDoc.getDocumentElement(), path);
					} catch (XtractException ex) {
						throw new UBSXmlException(ex.getMessage());
					}
					if(val == null) throw new UBSXmlException("Unable to process datasite (" + datasite + ")!!, source document is valid but extracted value is null!!");
				}
			}
			//now must set val into each node
			Enumeration ten = nodes.elements();
			Node tNode;
			while(ten.hasMoreElements()) {
				tNode = (Node) ten.nextElement();
				SaDebug.log("Processing datasite node->" + tNode.getNodeName() + ", type->" + tNode.getNodeType());
				Node delNode = null;
				//we cannot simply set the value of the text node here,
				//a new text node is added and the placeholder removed instead
				if(tNode.getNodeType() == Node.TEXT_NODE) {
					SaDebug.log("Text node found... Using parent node");
					delNode = tNode; // later delete via parent
					tNode = tNode.getParentNode();
				}
				if(tNode == null) throw new UBSXmlException("Error processing datasite (" + datasite + ") for ->" + objName);
				if(isAttribute){
					//we need to search the node's attributes.
					NamedNodeMap attList = tNode.getAttributes();
					if(attList != null){
						int len = attList.getLength();
						for(int i =0; i< len; i++){
							Node attNode = attList.item(i);
							String attName = attNode.getNodeName();
							String nodeVal = attNode.getNodeValue();
							SaDebug.log("Checking attr->" + attName + ", val->" +nodeVal);
							if(nodeVal.trim().equals(datasite.trim())){
								SaDebug.log("Found attribute!! setting value="+val);
								XMLUtils.setAttributeValue(tNode, attName, val);
							}
						}
					}
				}
				else{
					//add val as child and delete the existing one..
					Node txtNode = targetDoc.createTextNode(val);
					tNode.appendChild(txtNode);
					//delete the existing node
					if(delNode != null) tNode.removeChild(delNode);
				}
			}
			return;
		} else if(obj.getMapType().equals("copyNodeHierarchy")) {
			//append the specified nodesets
			SaDebug.log("Map type->copyNodeHierarchy");
			String path = obj.getMappedTo();
			// An empty path means "/", the source document element itself.
			if(path == null || path.length() < 1) path = "/";
			String docEleName = srcDoc.getDocumentElement().getNodeName();
			if(path.startsWith(docEleName)) {
				path = path.substring(docEleName.length());
			}
			Node srcNode = Xtract.getNode(srcDoc.getDocumentElement(), path);
			if(srcNode == null) throw new UBSXmlException("SaDocHandlerExt:processAppObjMap->Xtract.getNode returned null for (" + path + ")");
			// The map type change is made on obj itself, so later passes over the same AppObject
			// go straight to the value branch.
			if(srcNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				SaDebug.log("SaDocHandlerExt:processAppObjMap->You have mapped an attribute " + path + " to datasite " + datasite + " without checking the Use Node Value flag!! Using node value instead");
				obj.setMapType("copyNodeValue");
				processAppObjectMap(desc, obj, nodes);
				return;
			}
			//change created node to possibly formatted node via formatter if specified
			Node newNode = createNode(datasite, getFormatter(obj), targetDoc, srcNode);
			//now must append each node
			Enumeration ten = nodes.elements();
			Node tNode;
			while(ten.hasMoreElements()) {
				tNode = (Node) ten.nextElement();
				if(tNode == null) throw new UBSXmlException("Error processing datasite for ->" + objName);
				SaDebug.log("Processing datasite node->" + tNode.getNodeName() + ", type->" + tNode.getNodeType());
				Node delNode = null;
				// The same placement rule applies here: the copy is appended last under the
				// parent, then the placeholder text is removed.
				if(tNode.getNodeType() == Node.TEXT_NODE) {
					SaDebug.log("Text node found... Using parent node");
					delNode = tNode; // later delete via parent
					tNode = tNode.getParentNode();
				} else if(tNode.getNodeType() == Node.ATTRIBUTE_NODE) {
					// A fragment cannot become an attribute value, so an attribute target stops
					// the whole map with an exception.
					SaDebug.log("Attribute node found... Cannot proceed!!");
					throw new UBSXmlException("You cannot map an attribute to a document fragment in " + objName);
				}
				tNode.appendChild(newNode.cloneNode(true));
				if(delNode != null) tNode.removeChild(delNode);
			}
		}
	}
	/**
	 * Handles a datasite descriptor and the associated node list.
	 */
	protected void processDatasiteNodes(DatasiteDescriptor desc, Vector nodes) throws UBSXmlException {
		// Nothing happens for a null descriptor or an empty node list.
		if(desc == null || nodes == null || nodes.size() < 1) return;
		Enumeration en = desc.getAppObjects().elements();
		AppObject obj;
		while(en.hasMoreElements()) {
			obj = (AppObject) en.nextElement();
			processAppObjectMap(desc, obj, nodes);
		}
	}
	protected void processDatasites(String dochandler, String docmethod, String docName) throws UBSXmlException {
		if(m_datasites == null || m_datasites.size() < 1) return;
		String prefix = docName;
		int index = -1;
		// Cuts at the first ".xml", e.g. "orders.xml" becomes "orders". A name that starts with
		// ".xml" is left whole.
		if((index = prefix.indexOf(".xml")) > 0) prefix = prefix.substring(0, index); //get rid of xml suffix
		String dhName = dochandler;
		if(dhName == null) dhName = "";
		String dmName = docmethod;
		if(dmName == null) dmName = "";
		
		// With handler "Hdl", method "meth" and doc "orders.xml" the first lookup is
		// "Hdl_meth_orders_datasiteMap.xml". The single-argument processOutputDocument passes
		// empty names, giving "__orders_datasiteMap.xml".
		String mapFileName = dhName + "_" + dmName + "_" + prefix + "_datasiteMap.xml";
		String map = getApp().SaGetTempFile(mapFileName);
		if(map == null || map.length() < 1) {
			// The fallback name drops handler and method, e.g. "orders_datasiteMap.xml". Only this
			// name is tried in user.dir.
			mapFileName = prefix + "_datasiteMap.xml"; //default for file name
			map = getApp().SaGetTempFile(mapFileName);
			if(map == null || map.length() < 1) {
				String uDir = System.getProperty("user.dir");
				File mapFile = new File(uDir + File.separator + mapFileName);
				if(mapFile == null || !mapFile.canRead()) {
					SaDebug.log("DOCUMENT FILE->" + uDir + File.separator + mapFileName);
					throw new UBSXmlException("SaDocHandlerExt:processDatasites->Error reading " + uDir + File.separator + mapFileName);
				}
				map = FileUtils.ReadFileToString(mapFile);
				if(map == null || map.length() < 1) {
					throw new UBSXmlException("SaDocHandlerExt:processDatasites->Null or empty contents for file " + mapFileName);
				}
			}
		}
		Document mapDoc = parseXML(mapFileName, map);
		processDatasites(mapDoc);
	}
	/**
	 * Applies the datasite descriptors of the map document to the datasites
	 * found in the current output document.
	 */
	protected void processDatasites(Document mapDoc) throws UBSXmlException {
		if(m_datasites == null || m_datasites.size() < 1) return;
		Element docEle = mapDoc.getDocumentElement();
		if(docEle == null) {
			throw new UBSXmlException("SaDocHandlerExt:processDatasites->null document element!!");
		}
		Hashtable dList = DatasiteDescriptor.getDatasiteDescriptors(docEle);
		Enumeration en = m_datasites.keys();
		String dSite;
		DatasiteDescriptor desc;
		while(en.hasMoreElements()) {
			dSite = (String) en.nextElement();
			desc = (DatasiteDescriptor) dList.get(dSite);
			// Datasites without a descriptor are left in the output as placeholders.
			if(desc == null) {
				SaDebug.log("SaDocHandlerExt:processDatasites->No map found for datasite " + dSite);
				continue;
			}
			Vector nodes = m_datasites.getAll(dSite);
			processDatasiteNodes(desc, nodes);
		}
	}
	public void processOutputDocument(String docname) throws UBSXmlException {
		processOutputDocument("", "", docname);
	}
	/**
	 * Causes the datasite map to be processed along with the document specified.
	 *
	 * The output template is read from temp storage and, if not found there, from the current directory.
	 * A map file called &lt;dochandler&gt;_&lt;docmethod&gt;_&lt;output xml file name&gt;_datasiteMap.xml is looked for in temp storage first,
	 * then &lt;output xml file name&gt;_datasiteMap.xml in temp storage and finally in the current directory.
	 *
	 * This map file is used to copy documents or text values specified via copy node hierarchy or copy node value into all
	 * data site locations (##Sa_...## placeholders) specified in the output template.
	 * The resulting document is printed.
	 *
	 *  @ub_info arg1 doc handler name.
	 *  @ub_info arg2 doc method name. e.g. "custdesk".
	 *  @ub_info arg3 doc name. e.g. "who_acc_trust_mort.xml".
	**/
	public void processOutputDocument(String dochandler, String docmethod, String docname) throws UBSXmlException {
		//load the output template and set it as the doc handler's output doc
		setOutputDocTemplate(docname);
		Document doc = SaGetOutputDoc();
		if(doc == null) return;
		// Sites found in the template are processed first. The document is then scanned again, so
		// placeholders carried in by copied node hierarchies are also filled. This happens for one
		// extra pass only.
		if(m_datasites != null && m_datasites.size() > 0) {
			processDatasites(dochandler, docmethod, docname);
		}
		//get the sites from the doc template after processing
		m_datasites = getDataSites(doc);
		if(m_datasites != null && m_datasites.size() > 0) {
			processDatasites(dochandler, docmethod, docname);
		}
		XMLIDocumentWriter writer = XMLDocumentWriterFactory.makeIDocumentWriter(doc);
		SaPrint(writer.getDocumentText());
	}
	/**
	 * Looks up an IBindAdapter stored under the given name in the given app context
	 * (Temp, App, Session or Global).
	 */
	protected IBindAdapter reUseBindAdapter(String fromWhere, String bAdapterObjName) {
		IBindAdapter bindAdapter = null;
		if(bAdapterObjName == null || bAdapterObjName.length() < 1) return null;
		if(fromWhere.equals("Temp")) {
			// The stored object must be an IBindAdapter, or the cast throws. An unknown context
			// returns null.
			bindAdapter = (IBindAdapter) getTempObject(bAdapterObjName);
		} else if(fromWhere.equals("App")) {
			bindAdapter = (IBindAdapter) getApplObject(bAdapterObjName);
		} else if(fromWhere.equals("Session")) {
			bindAdapter = (IBindAdapter) getSessionObject(bAdapterObjName);
		} else if(fromWhere.equals("Global")) {
			bindAdapter = (IBindAdapter) SaPageData.getGlobalObject(bAdapterObjName);
		}
		return bindAdapter;
	}
	/**
	 * Sets the output device back to the value at the time
	 * captureOutputDevice was called
	 */
	public void releaseOutputDevice() {
		// Before any capture both saved values are null, and those nulls are what get restored.
		setOutputDevice(m_saveDevice);
		getApp().setOutputBuffer(m_saveBuffer);
	}
	/**
	 * Saves a bind method return value to the context specified.
	 * If an invalid context is specified then nothing occurs
	 */
	protected void saveReturnValue(String where, String retObjName, IBindAdapter bindAdapter) {
		// An unknown context stores nothing. A null return value is stored as null.
		if(retObjName == null || retObjName.length() < 1) return;
		IDataObjReturnVal rVal =  bindAdapter.getMethodReturnValue();
		if(where.equals("Temp")) {
			setTempObject(retObjName, ((IDataObjInOut)rVal).getValue());
		} else if(where.equals("App")) {
			setApplObject(retObjName, ((IDataObjInOut)rVal).getValue());
		} else if(where.equals("Session")) {
			setSessionObject(retObjName, ((IDataObjInOut)rVal).getValue());
		} else if(where.equals("Global")) {
			SaPageData.setGlobalObject(retObjName, ((IDataObjInOut)rVal).getValue());
		}
	}
	/**
	 * provider may be an IBindDataProvider or a class-name String; createCurrentBindDataProvider
	 * handles both.
	 */
	public Object setBindDataProvider(String docMethodName, String bindName, Object provider) {
		String pName = getProviderKey(docMethodName, bindName);
		SaDebug.log("SaDocHandlerExt: Setting data provider: key = " + pName + ", val = " + provider);
		Object old = m_dataProviders.get(pName);
		m_dataProviders.put(pName, provider);
		return old;
	}
	public void setMetaDataDoc(String docname) {
		// The value is parsed as XML text by getBindDataProvider, not read as a file.
		m_metaDoc = docname;
	}
	/**
	 * Sets an IOutPut device and return the old one. This can be used in
	 * conjunction with the SaIOutPut device create to captures
	 * the output from this dispather call.
	 * @return SaIOutPut
	 */
	public SaIOutPut setOutputDevice(SaIOutPut device) {
		SaApp app = getApp();
		// Without an app nothing is swapped and null is returned.
		if(app == null) {
			SaDebug.log("SaDocHandlerExt:setOutputDevice-> Null app returned by getApp()!!");
			return null;
		}
		SaIOutPut old = app.SaGetOut();
		app.SaSetOut(device);
		return old;
	}
	/**
	 * Sets the output document template within this doc handler.
	 * @param docname name of the template, looked up in temp storage and then in the current directory
	 */
	public void setOutputDocTemplate(String docname) throws UBSXmlException {
		//look up a temp file with docname, if none is found look in the current dir
		String xml = getApp().SaGetTempFile(docname);
		if(xml == null || xml.length() < 1) {
			String uDir = System.getProperty("user.dir");
			File temFile = new File(uDir + File.separator + docname);
			if(temFile == null || !temFile.canRead()) {
				SaDebug.log("DOCUMENT FILE->" + temFile.getAbsolutePath());
				throw new UBSXmlException("SaDocHandlerExt:setOutputDocTemplate->Error reading " + temFile.getAbsolutePath());
			}
			xml = FileUtils.ReadFileToString(temFile);
			if(xml == null || xml.length() < 1) {
				throw new UBSXmlException("SaDocHandlerExt:setOutputDocTemplate->Null or empty contents for file " + temFile.getAbsolutePath());
			}
		}
		Document doc = parseXML(docname, xml);
		if(doc == null) return;
		m_datasites = getDataSites(doc);
		SaSetOutputDoc(doc);
		SaDebug.log("setOutputDocTemplate->doc set to " + docname);
	}
	/**
	 * Apply an output transform to the supplied document string.
	 * @ub_info arg1 transformation processor class name implementing IOutTranslator
	 * @ub_info arg2 transform context hashtable
	 * @ub_info arg3 translation document string
	 * @ub_info ret An output document string after transformation has occurred
	**/
	public String translateDocument(String translator, Hashtable context, String document) {
		// Text before "<?xml" is held in m_saveContentStr and printed after the transform. The
		// translator sees only the part starting at the declaration. An index of 0 or -1 keeps the
		// whole string.
		int index = document.indexOf("<?xml");
		if(index > 0) {
			m_saveContentStr = document.substring(0, index);
			document = document.substring(index, document.length());
		}
		IOutTranslator trans = null;
		Object transObj = null;
		try {
			Class transClass = Class.forName(translator);
			if(transClass == null) {
				SaDebug.log("Class.forName failed for translator: " + translator);
				SaPrint("Class.forName failed for translator: " + translator);
				return null;
			}
			transObj = transClass.newInstance();
			if(transObj == null) {
				SaDebug.log("Failed to create a new instance of translator Class:" + translator);
				SaPrint("Failed to create a new instance of translator Class:" + translator);
				return null;
			}
			SaDebug.log(transObj.getClass().getName());
			if(! (transObj instanceof IOutTranslator)) {
				SaDebug.log("The translator Class: '" + translator + "' is not an instanceof IOutTranslator!!");
				SaPrint("The translator Class: '" + translator + "' is not an instanceof IOutTranslator!!");
				return null;
			}
		} catch(Exception e) {
			SaDebug.log("Exception creating a new instance of translator Class:" + translator);
			SaPrint("Exception creating a new instance of translator Class:" + translator);
			return null;
		}
		trans = (IOutTranslator) transObj;
		SaDebug.log("Context == " + context);
		// context must not be null. The app is put under XML_APP_PROP, replacing any earlier
		// entry.
		context.put(XML_APP_PROP, getApp());
		trans.setTranslationContext(context);
		String out = trans.transform(document);
		if(m_saveContentStr != null) {
			SaPrint(m_saveContentStr);
		}
		// The transformed text is only logged here; printing it is left to the caller.
		if(out != null) {
			SaDebug.log(out);
		} else {
			SaPrint("Null document returned from " + transObj.getClass().getName());
		}
		return out;
	}
	/**
	 * Determines the data source definition style of the section
	 * and updates the ServerInfo object accordingly.
	 *
	 * TO BE USED INTERNALLY BY SaDocHandlerExt.getServerOverride() METHOD.
	 */
	protected static ServerInfo updateDSN(SaProfile config, ServerInfo info, String sectionName, String serverStr, boolean debug) {
		boolean userExists = false; boolean userNameExists = false; boolean result = false;

		info.server = serverStr;

		//check if username=
		String user = config.getString(sectionName, "username", null);
		if(debug) SaDebug.log("username="+user);
		if(user != null) {
			if(debug) SaDebug.log("SaDocHandlerExt:updateDSN-> 'username' entry exists....");
			userNameExists = true;
		}

		//check if user= is specified
		user = config.getString(sectionName, "user", null);
		if(debug) SaDebug.log("user="+user);
		if(user != null) {
			//some jdbc prop was specified, this is most likely a EJB style definition
			if(debug) SaDebug.log("SaDocHandlerExt:updateDSN-> 'user' exists....");
			userExists = true;
		}

		// Neither key means Sapphire style, and the passed server is kept. Only "username" means
		// TeB style, where the section's "server" entry wins. Any "user" key means EJB style, even
		// when "username" is also present.
		if(!userNameExists && !userExists) {
			if(debug) SaDebug.log("SaDocHandlerExt:updateDSN-> Both user and username not found!! Assuming Sapphire style data source definition....");
			info.server = serverStr;
		} else if(userNameExists && !userExists) {
			//get server value specified in the profile, (TeB style definition)
			info.server = config.getString(sectionName, "server", serverStr);
			info.dsnDefinitionStyle = DSN_TEB;
			if(debug)
				SaDebug.log("SaDocHandlerExt:updateDSN-> TeB style data source definition.... Using '"+info.server+"'");
		} else {
			//EJB style definition
			info.dsnDefinitionStyle = DSN_EJB;
			if(debug) SaDebug.log("SaDocHandlerExt:updateDSN-> EJB style data source definition....");
			// In EJB style the server always ends up as the section name. For example, DSN "MyDSN"
			// with section "sa_four" resolves to "sa_four", whether or not serverName is set.
			String serverEntry = config.getString(sectionName, "serverName", null);
			if(serverEntry != null && serverEntry.length() > 0) {
				if(debug) SaDebug.log("SaDocHandlerExt:updateDSN-> Validating dsn="+serverStr);
				if(debug) SaDebug.log("SaDocHandlerExt:updateDSN-> Section "+sectionName+" has serverName="+serverEntry);
				//two sources of a server name are specified, the section name wins
				if(debug) SaDebug.log("SaDocHandlerExt:updateDSN-> Ignoring serverName="+serverEntry+". Using DSN registered via JNDI ("+sectionName+")");
				info.server = sectionName;
			} else {
				if(debug)
					SaDebug.log("SaDocHandlerExt:updateDSN-> Section "+sectionName+" does not have serverName= entry. OK to proceed.");
				//if dsn specified from map is not the same as the section name give priority to the section name.
				if(!serverStr.equals(sectionName)){
					if(debug) SaDebug.log("SaDocHandlerExt:updateDSN-> dsn registered via JNDI ("+sectionName+") overrides project/map setting ("+serverStr+")");
					info.server = sectionName;
				}
			}
		}
		return info;
	}
	/**
	 * Creates an instance of the specified class
	 * @param className class name in string format
	 * @return instance of the specified class
	 */
	protected IDatasiteValueProvider valueProviderFactory(String className) {
		return (IDatasiteValueProvider) objectFactory(className);
	}
	/**
	 * vendor holds the codes 0 to 4 set in getServerOverride. dsnDefinitionStyle holds one of the
	 * DSN_ constants.
	 */
	public static class ServerInfo {
		public int vendor;
		public String vendorName;
		public String server;
		public String database;
		public String username;
		public String password;
		public String catalog;
		public String schema;
		public boolean useSchema;
		
		//use this flag to determine if database= or username= style definition is used in the ini file
		//since both styles are valid.
		public String dsnDefinitionStyle = DSN_SAPPHIRE; 
	}
	class XMLParserListener implements XMLIParserListener {
		StringBuffer  m_errors;
		public XMLParserListener(StringBuffer errBuf) {
			m_errors = errBuf;
		}
		public String getErrors() {
			return m_errors.toString();
		}
		/* API */
		public void parserError(String message) {
			if(m_errors != null) {
				m_errors.append("Parser Error: " + message + "\n");
			}
			SaDebug.log("Parser Error: " + message);
		}
		/* API */
		public void parserWarning(String message) {
			SaDebug.log  ("Parser Warning: " + message);
		}
	}

	static class DataSiteHandler implements NodeVisitor {
		public SaHashtable ret = new SaHashtable();
		public void visitPost(Node node) {
		}
		public void visitPre(Node node) {
			if(node == null) return;
			String nodeVal = "";
			// An element itself is not collected; the text child holding the placeholder is.
			// Attribute values below are matched without trimming.
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				nodeVal = XMLUtils.getTextFromTextNodes(node);
			} else if(node.getNodeType() == Node.ATTRIBUTE_NODE) {
				nodeVal = node.getNodeValue();
			} else if(node.getNodeType() == Node.TEXT_NODE) {
				nodeVal = node.getNodeValue();
			}
			nodeVal = nodeVal.trim();
			if(node.getNodeType() != Node.ELEMENT_NODE && nodeVal.startsWith("##Sa_") && nodeVal.endsWith("##")) {
				ret.put(nodeVal, node);
			}
			
			
			//collect attribute values of the form ##Sa_...## as ##Sa_SaAttr_...## datasites
			NamedNodeMap attList = node.getAttributes();
			if(attList != null){
				int len = attList.getLength();
				for(int i =0; i< len; i++){
					Node attNode = attList.item(i);
					nodeVal = attNode.getNodeValue();
					if(nodeVal.startsWith("##Sa_") && nodeVal.endsWith("##")){
						// Strips the 5-character "##Sa_" prefix and the trailing "##", so an
						// attribute value "##Sa_name##" is stored under "##Sa_SaAttr_name##". The
						// key maps to the element that owns the attribute, not to the attribute
						// node. The shortest match, "##Sa_##", yields "##Sa_SaAttr_##", so the
						// substring bounds never cross.
						String tStr =  nodeVal.substring(5, nodeVal.length() - 2);
						ret.put("##Sa_SaAttr_"+tStr+"##", node);
					}
				}
			}
		}
	}
}
