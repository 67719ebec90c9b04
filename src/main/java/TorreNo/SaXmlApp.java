/*
 * Gives an application a request made of one XML document, plus the document type and action that
 * choose how it is handled. The document string, the type and the action each come from a value
 * set on this object or, failing that, from the request value named by the matching constant. The
 * document is parsed on first use by a parser that is built once and then kept. Before normal
 * processing, a missing activator is filled in by the dispatcher. Doc handler page names come from
 * a per-instance table, or else from the type plus a configurable suffix.
 */
package TorreNo;

import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLParserFactory;
import com.tellabex.xml.XMLUtils;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An application that takes an XML document as its request. When no activator is given, the
 * dispatcher of SaDispatchFactory builds one from the document's type and action: the method
 * "F" + action runs on the document handler page registered for the type (by default the type
 * followed by the doc handler suffix, e.g. "Order" gives "OrderDocHandler").
 */
public class SaXmlApp extends SaApp
{
	/** The request value that holds the XML document. */
	public static final String SA_XML_DOC = "SaDoc";
	/** The request value that names the action to run on the document. */
	public static final String SA_XML_ACTION = "SaDocAction";
	/** The request value that names the document type. */
	public static final String SA_XML_TYPE = "SaDocType";

	/** The configuration section read for the defaults below. */
	public static final String CONFIG_SECTION = "SaXmlApp";

	/**
	 * Set explicitly; when not null it wins over the SA_XML_DOC request value, even when it is
	 * empty.
	 */
	protected String m_xmlDocString = null;
	/**
	 * Holds either the parsed request document or a document set directly; null until first asked
	 * for.
	 */
	protected Document m_xmlDoc = null;
	/** True when m_xmlDoc was parsed from the document string (not set with SaSetXmlDoc). */
	protected boolean m_xmlDocParsed = false;
	protected String m_xmlDocType = null;
	protected String m_xmlDocAction = null;
	/**
	 * Held only for callers through SaGetOutputDoc and SaSetOutputDoc; nothing here prints it.
	 */
	protected Document m_outputDoc = null;
	/**
	 * Built lazily by SaGetXmlParser and dropped whenever the parser name changes.
	 */
	protected XMLIParser m_parser = null;
	protected String m_parserName = null;
	/** Document type to doc handler page name. */
	protected Hashtable m_docHandlers = new Hashtable();

	public SaXmlApp()
	{
	}

	/**
	 * Without an activator (ARGV1), the dispatcher gives one from the document before the
	 * request is processed as usual.
	 */
	public boolean SaProcessInputStreamRealApp()
	{
		// The activator is filled only when none was given, so an explicit ARGV1 always wins; this
		// must run before the base processing, which reads ARGV1.
		if(getARGV1() == null)
		{
			String act = SaDispatchFactory.getDispatch(SaGetConfig()).SaGetDispatchString(this);
			// A null dispatch string leaves ARGV1 unset, and the base class then handles the
			// request as it would without one.
			if(act != null)
				setARGV1(act);
		}
		return super.SaProcessInputStreamRealApp();
	}

	/**
	 * Also loads a doc handler page named without the "_S" suffix.
	 */
	public SaPage loadPage(String pagename)
	{
		SaPage page = super.loadPage(pagename);
		// The fallback runs only when the full name fails; e.g. when "OrderDocHandler_S" is not
		// found, a second try is made with "OrderDocHandler".
		if(page == null && pagename != null && pagename.endsWith("_S"))
			page = super.loadPage(pagename.substring(0, pagename.length() - 2));
		return page;
	}

	public String DocToString(Document doc)
	{
		if(doc == null)
			return null;
		return XMLUtils.getNodeText(doc);
	}

	protected String getConfigString(String name, String def)
	{
		SaProfile config = SaGetConfig();
		if(config == null)
			return def;
		return config.getString(CONFIG_SECTION, name, def);
	}

	public String SaGetDefaultDocHandlerSuffix()
	{
		return getConfigString("docHandlerSuffix", "DocHandler");
	}

	public String SaGetDefaultDocMethod()
	{
		return getConfigString("defaultDocMethod", "theDefault");
	}

	public String SaGetDefaultDocType()
	{
		return getConfigString("defaultDocType", null);
	}

	/**
	 * The page registered for the type, else the type followed by the doc handler suffix.
	 */
	public String SaGetDocHandlerFromType(String docType)
	{
		if(docType == null)
			return null;
		// Hashtable.get would throw on a null key, hence the check above; entries can only be
		// Strings, since registration takes Strings.
		Object ob = m_docHandlers.get(docType);
		if(ob instanceof String)
			return (String)ob;
		// With the default suffix, an unregistered type "Order" gives "OrderDocHandler"; the
		// suffix is read from the configuration on every call.
		return new StringBuffer(docType).append(SaGetDefaultDocHandlerSuffix()).toString();
	}

	public boolean SaRegDocHandlerForType(String docType, String docHandler)
	{
		// Hashtable rejects null keys and values, so nulls are refused here rather than thrown; a
		// second registration for a type replaces the first.
		if(docType == null || docHandler == null)
			return false;
		m_docHandlers.put(docType, docHandler);
		return true;
	}

	public boolean SaUnregDocHandlerForType(String docType)
	{
		if(docType == null)
			return false;
		return m_docHandlers.remove(docType) != null;
	}

	public boolean SaUnregAllDocHandlers()
	{
		m_docHandlers.clear();
		return true;
	}

	public Document SaGetOutputDoc()
	{
		return m_outputDoc;
	}

	public void SaSetOutputDoc(Document outDoc)
	{
		m_outputDoc = outDoc;
	}

	/**
	 * The request document, parsed from the document string on first use.
	 */
	public Document SaGetXmlDoc()
	{
		if(m_xmlDoc == null)
		{
			String str = SaGetXmlDocString();
			// A missing or empty string leaves the cache null, so the check is repeated on the
			// next call; a parse that returns null is likewise retried on each call.
			if(str != null && str.length() > 0)
			{
				m_xmlDoc = SaParseDoc(str);
				m_xmlDocParsed = true;
			}
		}
		return m_xmlDoc;
	}

	/**
	 * @return the previous document
	 */
	public Document SaSetXmlDoc(Document doc)
	{
		Document old = m_xmlDoc;
		m_xmlDoc = doc;
		// Clearing the flag is what keeps this document when the string is set later; setting null
		// makes the next SaGetXmlDoc parse from the string again.
		m_xmlDocParsed = false;
		return old;
	}

	/**
	 * The document string that was set, else the SA_XML_DOC request value.
	 */
	public String SaGetXmlDocString()
	{
		// An empty string set here still hides the request value, and SaGetXmlDoc then gives null.
		if(m_xmlDocString != null)
			return m_xmlDocString;
		return SaGetInputValue(SA_XML_DOC);
	}

	/**
	 * The document string that was set, null when none was.
	 */
	public String SaGetXmlMsg()
	{
		return m_xmlDocString;
	}

	/**
	 * Sets the document string. A document parsed from the previous string is dropped, so it is
	 * parsed again from this one when next asked for; one set with SaSetXmlDoc stays.
	 */
	public void SaSetXmlDocString(String docString)
	{
		m_xmlDocString = docString;
		if(m_xmlDocParsed)
		{
			m_xmlDoc = null;
			m_xmlDocParsed = false;
		}
	}

	public String SaGetXmlDocAction()
	{
		// Setting null through SaSetXmlDocAction falls back to the request value again; the same
		// holds for the type below.
		if(m_xmlDocAction != null)
			return m_xmlDocAction;
		return SaGetInputValue(SA_XML_ACTION);
	}

	/**
	 * @return the previous action
	 */
	public String SaSetXmlDocAction(String action)
	{
		String old = m_xmlDocAction;
		m_xmlDocAction = action;
		return old;
	}

	public String SaGetXmlDocType()
	{
		if(m_xmlDocType != null)
			return m_xmlDocType;
		return SaGetInputValue(SA_XML_TYPE);
	}

	/**
	 * @return the previous type
	 */
	public String SaSetXmlDocType(String docType)
	{
		String old = m_xmlDocType;
		m_xmlDocType = docType;
		return old;
	}

	/**
	 * The name of the document's root element.
	 */
	public String SaGetXmlDocTypeFromDoc()
	{
		// Parses the document string here if that has not happened yet; e.g. a root element <Order
		// SaDocAction="save"> gives "Order".
		Document doc = SaGetXmlDoc();
		if(doc == null || doc.getDocumentElement() == null)
			return null;
		return doc.getDocumentElement().getNodeName();
	}

	/**
	 * The SA_XML_ACTION attribute of the document's root element.
	 */
	public String SaGetXmlDocMethodFromDoc()
	{
		Document doc = SaGetXmlDoc();
		if(doc == null)
			return null;
		Element root = doc.getDocumentElement();
		// DOM getAttribute gives an empty string for a missing attribute, so hasAttribute is what
		// lets null mean absent while an empty attribute gives "".
		if(root == null || !root.hasAttribute(SA_XML_ACTION))
			return null;
		return root.getAttribute(SA_XML_ACTION);
	}

	/**
	 * The parser set, else one made from the parser name (the factory's default when none).
	 */
	public XMLIParser SaGetXmlParser()
	{
		if(m_parser == null)
		{
			// If the factory gives null, m_parser stays null and the factory is asked again on the
			// next call; until then SaParseDoc returns null.
			if(m_parserName == null)
				m_parser = XMLParserFactory.makeIParser();
			else
				m_parser = XMLParserFactory.makeIParser(m_parserName);
		}
		return m_parser;
	}

	public void SaSetXmlParser(XMLIParser parser)
	{
		m_parser = parser;
	}

	public String SaGetXmlParserName()
	{
		return m_parserName;
	}

	/**
	 * Names the XMLIParser class to use from now on.
	 */
	public void SaSetXmlParserName(String parserName)
	{
		m_parserName = parserName;
		// Dropping the parser makes the next SaGetXmlParser build one by the new name; a parser
		// set with SaSetXmlParser is discarded as well.
		m_parser = null;
	}

	public Document SaParseDoc(String contents)
	{
		if(contents == null)
			return null;
		XMLIParser parser = SaGetXmlParser();
		if(parser == null)
			return null;
		// Passes SA_XML_DOC along with the contents; the result is whatever the parser gives, null
		// included.
		return parser.parse(SA_XML_DOC, contents);
	}

	public void SaPrintXmlVersion()
	{
		SaPrint("<?xml version=\"1.0\"?>");
	}

	/**
	 * Prints the value, escaped, as the text of an element: <tag>value</tag>.
	 */
	public boolean SaPrintTaggedPcDataValue(String tagName, String value)
	{
		if(tagName == null)
			return false;
		// The tag name is written as given, without escaping, so it must already be a valid
		// element name.
		StringBuffer sb = new StringBuffer("<").append(tagName).append(">");
		// A null value gives an empty element; e.g. tag "Name" gives <Name></Name>.
		if(value != null)
			sb.append(XMLUtils.escapeXMLCharacters(value));
		sb.append("</").append(tagName).append(">");
		// The result is SaPrint's own success value.
		return SaPrint(sb.toString());
	}
}
