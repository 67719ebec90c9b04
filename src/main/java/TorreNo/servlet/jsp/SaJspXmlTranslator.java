/*
 * Converts JSP source text into an XML document and parses it into a DOM. translate scans the page
 * and turns each "<%...%>" element into a jsp:directive, jsp:decl, jsp:expression or jsp:scriptlet
 * element. It copies each tag whose prefix is a key of m_JSPNamespaces, translating bodies of
 * non-scripting tags with a nested translator, and wraps all other text in CDATA sections. After
 * the scan, include directives are replaced by the translated contents of the named files, and new
 * documents get an XML declaration and a jsp:root element declaring every registered prefix. Scan
 * positions, the output buffer and the namespace table live in instance fields shared by these
 * methods. createDocument drives translation, optional writing of the XML to a file, and parsing.
 */
package TorreNo.servlet.jsp;

import TorreNo.SaApp;
import TorreNo.SaAppBase;
import TorreNo.SaAppLookup;
import TorreNo.SaProfile;
import TorreNo.servlet.SaServletUtils;

import com.ibm.xml.parser.Parser;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * Translates JSP pages into their XML representation and parses it into a DOM document.
 */
public class SaJspXmlTranslator {

    /**
     * indicates that a tag (non-jsp/user extended) has a JSP body
     */
    public static final int JSP_BODY = 0;

    /**
     * indicates that the body type of a tag cannot be determined
     */
    public static final int JSP_UNKNOWN = -1;

    /**
     * indicates that a JSP tag (or a user extended tag) has a JSP body
     */
    public static final int JSP_SPECIFIC = 1;

    /**
     * indicates that a tag has PCDATA
     */
    public static final int PC_DATA = 2;

    // alias to indicate whether the translated xml for a JSP is to be written to a file
    public static final String WRITE_XML = new String("writeXmlFile");
    
    // use the JSP servlet name to write xml file
    public static final String USE_SERVLET_NAME = new String("xmlFromModedJspName");

    /**
     * Searched for in the assembled output by processIncludeDirectives; translateDirective emits
     * this form for any "<%@ include ... %>".
     */
    protected static final String INC_DIRECTIVE_START = "<jsp:directive.include";

    /**
     * End of the last element consumed from m_stream; the text from here up to the next element
     * becomes a CDATA section.
     */
    protected int m_lastStreamPos;
    /**
     * Current scan position in m_stream, moved past each element as translate handles it.
     */
    protected int m_streamPos;
    /**
     * Start of the element found by getNextJspElement; only that method sets it.
     */
    protected int m_elementStart;
    /**
     * Text being translated; translate may replace it with a copy in which scriptlet attribute
     * values are escaped, so positions always refer to the current string.
     */
    protected String m_stream;
    /**
     * Scan state for processText and getNextXMLTagSet over m_textBlock: end of the previous
     * element, next search position, start of the found "<jsp:" tag, and the block itself.
     */
    protected int m_lastTextBlockPos;
    protected int m_textBlockPos;
    protected int m_xmlTagStart;
    protected String m_textBlock;

    /**
     * translate appends the body to this buffer and then prefixes the root opening when building
     * its result.
     */
    protected StringBuffer m_out = new StringBuffer();
    protected String m_documentBase;
    /**
     * When true, translate adds the XML declaration and the jsp:root wrapper; nested translators
     * pass false so they return a fragment.
     */
    protected boolean m_newDocument;
    /**
     * Maps tag prefixes to namespace URIs; a '<' followed by a key and ':' is handled as a JSP
     * element, and taglib directives add entries.
     */
    protected Hashtable m_JSPNamespaces = new Hashtable();
    protected SaJspParserErrorHandler m_errorHandler;
    protected SaApp m_app;
    protected String m_appPackage;
    protected String m_jspName;
    protected String m_servletName;
    protected String m_codeBase;

    public SaJspXmlTranslator(String documentBase) {
	this(documentBase, true);
    }

    public SaJspXmlTranslator(String documentBase, boolean newDocument) {
	m_documentBase = documentBase;
	m_newDocument = newDocument;
	m_errorHandler = new SaJspParserErrorHandler();
	// The "jsp" prefix is always recognised; its empty URI is never written because the root
	// element declares it itself.
	m_JSPNamespaces.put("jsp", "");    
    }

    public SaJspXmlTranslator(String documentBase, boolean newDocument, Hashtable JSPNamespaces) {
	m_documentBase = documentBase;
	m_newDocument = newDocument;
	m_errorHandler = new SaJspParserErrorHandler();
	// The table is kept as given, so entries added here are seen by the caller; translate's nested
	// body translators share it, while include translation passes a clone.
	m_JSPNamespaces = JSPNamespaces;

    }

    /**
     * Classifies a tag by name: null or empty gives JSP_UNKNOWN, the four scripting tags give
     * PC_DATA, and every other name gives JSP_BODY; JSP_SPECIFIC is not returned here.
     */
    public int GetBodyType(String tagName ) {
	if (tagName == null || tagName.length() < 1)
	    return JSP_UNKNOWN;

	if (!tagName.startsWith("jsp:") )
	    return JSP_BODY;

	if (tagName.equals("jsp:expression"))
	    return PC_DATA;

	if (tagName.equals("jsp:expr"))
	    return PC_DATA; 

	if (tagName.equals("jsp:scriptlet" ))
	    return PC_DATA; 

	if (tagName.equals("jsp:declaration"))
	    return PC_DATA; 

	return JSP_BODY; 
    }

    /**
     * Reads the name starting one character past currentPos (the '<') up to the first whitespace
     * or '>'; e.g. "<jsp:useBean id=b>" at 0 gives "jsp:useBean". If the string ends first, charAt
     * throws and null is returned.
     */
    public String GetCurrentTagName( String contents, int currentPos  ) {
	StringBuffer nm = new StringBuffer();

	if (contents == null || currentPos < 0 )
	    return null; 

	++currentPos; 

	try {
	    char c = contents.charAt(currentPos);
	    
	    while ( false == Character.isSpace(c) && c != '>' ) {
		nm.append( c );
		++currentPos; 
		c = contents.charAt(currentPos);
	    }
	}
	catch(Exception e ) {
	    return null; 
	} 
	return nm.toString();
    }

    /**
     * Returns the index of the first "</tagName" at or after currentPos whose next character is
     * whitespace or '>', so searching for "jsp:par" skips "</jsp:param>". Gives -1 when there is
     * no match or the match reaches the end of the string; same-name nested tags are not counted.
     */
    public int GetEndOfTag( String tagName, String contents, int currentPos  ) {
	int pos;
	
	if (contents == null || currentPos < 0 )
	    return -1; 

	if ( tagName == null || tagName.length() < 1  )
	    return -1; 

	try {
	    while (true) {
		pos = -1;
		pos = contents.indexOf( new StringBuffer("</").append(tagName).toString(), currentPos);
		
		if ( pos < 0 )
		    return -1; 

		// Character just after "</" and the name; e.g. tagName "x" found at 10 checks index 13.
		char c = contents.charAt( pos+tagName.length() + 2 );

		if ( Character.isSpace( c ))
		    break; 

		if ( c == '>' )
		    break; 

		// Resumes the search one past the rejected match.
		currentPos = pos +  1;
	    }
	}
	catch(Exception e ) {
	    return -1; 
	} 
	return pos; 
    }


    /**
     * The "<%@", "<%!" and "<%=" checks come before the generic "<%" plus whitespace case, which
     * would otherwise not match them anyway; anything not matched is returned unchanged.
     */
    protected String convertElementToXML(String element) {
	if (element.startsWith("<%@")) {
	    element = translateDirective(element);
	}
	else if (element.startsWith("<%!")) {
	    element = translateScriptingElement("decl", element);
	}
	
	else if (element.startsWith("<%=")) {
	    element = translateScriptingElement("expression", element);
	}
	else if (element.startsWith("<%--") && element.endsWith("--%>") ) {
	    // JSP comments produce no output.
	    return "";
	}
	else if (element.startsWith("<%") && Character.isWhitespace(element.charAt(2)) ) {
	    
	    element = translateScriptingElement("scriptlet", element);
	}
	return (element);
    }

    /**
     * Text starting "<?xml" is parsed as is; anything else is translated first. The error handler
     * is given to the parser and read back by getErrorMessages. Any exception, including
     * SaJspCompilerException from translate, is printed and null is returned.
     */
    public Document createDocument(String jspText)  {
	Document document=null;
	
	Parser parser = new Parser("Document", m_errorHandler, null);

	try {
	    boolean translate = true;

	    if ( jspText != null && jspText.startsWith("<?xml") )
		translate = false;

	    String xmlText = jspText;

	    if ( translate )
		xmlText = translate(jspText );

	    // Runs before parsing, so when writing is enabled the XML file exists even if parsing then
	    // fails.
	    writeXmlFile( xmlText );

 	    document = parser.readStream(new StringReader(xmlText));
	    
	}
	
	catch (Exception e) {
	    e.printStackTrace();
	}
	return (document);
    }

    /**
     * The returned delimiters come back as separate tokens, so only these four characters change.
     * For example, the input "a<b && c" gives "a&lt;b &amp;&amp; c".
     */
    protected static String escapeXmlString(String in) {
	StringBuffer out = new StringBuffer();
	
	StringTokenizer st = new StringTokenizer(in, "<>&\"", true);
	while (st.hasMoreTokens()) {
	    
	    String tok = st.nextToken();
	    if (tok.equals("<"))
		out.append("&lt;");
	    else if (tok.equals(">"))
		out.append("&gt;");
	    else if (tok.equals("&"))
		out.append("&amp;");
	    else if (tok.equals("\""))
		out.append("&quot;");
	    else
		out.append(tok);
	}
	return new String(out);
    }

    public String getErrorMessages() {
	return (m_errorHandler.getErrorMessages());
    }

    /**
     * Takes the file name between the first and last double quote, reads it from the app's HTML
     * directory, then from a commonDocBase directory, and returns it translated as a fragment.
     * Gives "" when there is no quoted name and null when the file is empty or unreadable in both
     * places.
     */
    protected String getFileFromIncludeDirective(String directive ) throws SaJspCompilerException {
	String contents = "";
	
	int i = directive.indexOf("\"");
	int j = directive.lastIndexOf("\"");

	if (i >= 0 && j > i) {
	    String fileName = directive.substring(i + 1, j);

	    if (m_app == null )
		m_app = SaAppLookup.SaGetCurrentApp();
	    String currentServletName = m_app.getServletName();

	    String currentServletDir = null;

	    currentServletDir = SaServletUtils.getServletDir( currentServletName );

	    // Relative names are placed under the directory SaServletUtils.getServletDir gives for the
	    // current servlet, e.g. "hdr.jsp" under dir "a" becomes "a/hdr.jsp".
	    if (!fileName.startsWith("/" ) && !fileName.startsWith("\\" )  ) {
		if (currentServletDir != null)
		    fileName = new StringBuffer(currentServletDir).append( "/").append( fileName ).toString(); 
	    }
	    else {
		// A leading '/' or '\' is dropped so the name is resolved against the HTML directory
		// itself.
		fileName = fileName.substring(1);
	    }
	    contents = SaAppBase.SaReadFileToString(m_app.SaGetHtmlDir(), fileName );

	    if ( contents == null || contents.length() < 1 ) {

		// The app alias takes precedence; the JSP section of the config is consulted only when the
		// alias is missing or empty.
		String commonDocBase = m_app.getAliasOpt("commonDocBase" );
		if (commonDocBase == null || commonDocBase.length() < 1 ) {
		    SaProfile prof = m_app.SaGetConfig();
		    if ( prof != null ) 
			commonDocBase = prof.getString("JSP", "commonDocBase", null );
		}

		if ( commonDocBase != null && commonDocBase.length() > 0 )
		    contents = SaAppBase.SaReadFileToString(commonDocBase, fileName);

		if ( contents == null ||  contents.length() < 1 )
		    return null; 
	    }

	    // A cloned namespace table lets the included file see this page's prefixes, while its
	    // taglib entries do not flow back.
	    SaJspXmlTranslator translator = new SaJspXmlTranslator(m_documentBase, false, (Hashtable)m_JSPNamespaces.clone() );
	    translator.setApp( m_app );
	    contents = translator.translate( contents );
	}
	return contents;
    }


    /**
     * Finds the next "<%" from m_streamPos and the next "%>" after it, moves m_streamPos past "%>"
     * and returns the converted element; null when either marker is missing.
     */
    protected String getNextJspElement() {
	m_elementStart = m_stream.indexOf("<%", m_streamPos);
	int end = m_stream.indexOf("%>", m_elementStart + 2);
	if (m_elementStart > -1 && end > -1) {
	    m_streamPos = end + 2;
	    return (convertElementToXML(m_stream.substring(m_elementStart,
							   end + 2)));
	}
	else
	    return (null);
    }

    /**
     * Finds the next "<jsp:" in m_textBlock from m_textBlockPos. If the first '>' after it follows
     * a '/', the element ends there; otherwise the name runs to the first space and the element
     * extends through the first matching "</jsp:name>". m_textBlockPos moves past the element.
     */
    protected String getNextXMLTagSet() {
	String element = null;

	m_xmlTagStart = m_textBlock.indexOf("<jsp:", m_textBlockPos );
	int xmlTagEnd = m_textBlock.indexOf(">", m_xmlTagStart + 5);

	if (m_xmlTagStart > -1 && xmlTagEnd > -1) {
	    if (m_textBlock.charAt(xmlTagEnd - 1) == '/') {
		m_textBlockPos = xmlTagEnd + 1;
		element = m_textBlock.substring(m_xmlTagStart, xmlTagEnd + 1 );
	    }
	    else {
		int endTagIndex = m_textBlock.indexOf(" ", m_xmlTagStart );
		String tagName = m_textBlock.substring( m_xmlTagStart + 5, endTagIndex );
		String endTag = new StringBuffer("</jsp:").append( tagName ).append(">").toString() ; 
		xmlTagEnd = m_textBlock.indexOf( endTag  );
		m_textBlockPos = xmlTagEnd + endTag.length()  ;
		element = m_textBlock.substring(m_xmlTagStart, xmlTagEnd +  endTag.length() );
	    }
	}

	// Attribute values are quoted except in scripting elements, whose content is code; e.g.
	// "<jsp:forward page=x />" becomes "<jsp:forward page=\"x\" />".
	if (element != null && !element.startsWith("<jsp:decl") && !element.startsWith("<jsp:scriptlet") && !element.startsWith("<jsp:expression")  )
	    element = quoteAttributeValues( element );
	return element;
    }

    /**
     * Replaces each include directive with the translated file contents, e.g. A, the directive,
     * then C with the file translating to B gives "ABC".
     */
    protected String processIncludeDirectives(String contents) throws SaJspCompilerException {
	int pos = 0; 
	while (true) {
	    int i = contents.indexOf(INC_DIRECTIVE_START, pos);
	    // j is the index just past the "/>" that closes the directive.
	    int j = contents.indexOf("/>", i + INC_DIRECTIVE_START.length()) + 2;

	    if (i > -1 && j > -1) {
		String directive = contents.substring(i, j);

		StringBuffer sb = new StringBuffer();
		sb.append(contents.substring(pos, i));
		sb.append(getFileFromIncludeDirective(directive));
		sb.append(contents.substring(j));
		contents = sb.toString();
		// The string has changed, so the search starts again from the beginning.
		pos = 0; 
	    }
	    else
		return (contents);
	}
    }

    /**
     * Splits data into CDATA sections and the jsp elements returned by getNextXMLTagSet. Every
     * "]]>" in the text is split across two sections, e.g. "a]]>b" becomes
     * <![CDATA[a]]]]><![CDATA[>b]]>, so it cannot end a section early; empty text still gives an
     * empty section.
     */
    protected void processText(String data) {
	if (data == null)
	    return;

	String nextElement = null;

	m_xmlTagStart = 0;
	m_lastTextBlockPos = 0;
	m_textBlockPos = 0;
	m_textBlock = data;

	while ( (nextElement=getNextXMLTagSet()) != null  ) {
	    String cdata = data.substring(m_lastTextBlockPos, m_xmlTagStart);
	    m_out.append(new StringBuffer("\n<![CDATA[").append(cdata.replace("]]>","]]]]><![CDATA[>")).append( "]]>\n").toString() );

	    m_out.append( nextElement );
	    
	    m_lastTextBlockPos = m_textBlockPos;
	}

	String cdata = data.substring( m_textBlockPos );
	m_out.append(new StringBuffer("\n<![CDATA[").append(cdata.replace("]]>","]]]]><![CDATA[>")).append( "]]>\n").toString() );
    }

    /**
     * After each '=', the first non-whitespace character starts a value. A value opening with ' or
     * " runs to the same quote and is left as it is; otherwise '"' is inserted before the value
     * and again before the next whitespace. An '=' inside a value does not start a new one.
     */
    public String quoteAttributeValues( String element ) {
	StringBuffer quotedElement = new StringBuffer(1000);
	
	int len = element.length();
	
	boolean startingValue = false;
	boolean endingValue = false;
	boolean isQuotedAlready = false;
	char quote = (char)0;
	
	char[] chars = element.toCharArray();
	
	for (int i = 0; i < len; i++) {
	    char c = chars[i];
	    
	    if (c == '=' && !endingValue ) {
		startingValue = true;
	    }
	    else
		if (startingValue) {
		    
		    if (!Character.isWhitespace(c) ) {
			
			if (c == '"' || c == '\'') { // this is a quoted value
			    quote = c;
			    isQuotedAlready = true;
			}
			else {
			    quotedElement.append("\"");
			    isQuotedAlready = false;
			}
			
			startingValue = false;
			endingValue = true;
		    }
		}
		else
		    if (endingValue ) {
			boolean endByQuote = isQuotedAlready && c == quote;
			boolean endBySpace = !isQuotedAlready && Character.isWhitespace(c);


			if (endByQuote || endBySpace) {
			    if ( endBySpace ) 
				quotedElement.append('"' );
			    endingValue = false;
			    isQuotedAlready = false;
			}
		    }
	    // Every input character is copied; only quote characters are added around it.
	    quotedElement.append(c);
	}
	return (quotedElement.toString());
    }



    /**
     * Reads as many bytes as available() reports and decodes them with the platform default
     * charset; any exception leaves the result null.
     */
    protected String readFileToString(String filePath) {
	String contents = null; 
	try {
	    DataInputStream in = new DataInputStream(new FileInputStream(filePath));
	    int len = in.available();
	    byte[] data = new byte[len];
	    in.read(data);
	    contents = new String(data );
	}
	catch (Exception e) {
	}
	return (contents);
    }

    /**
     * Used for include lookup and for the XML-file settings; nested translators receive the same
     * app.
     */
    public void setApp( SaApp app ) {
	m_app = app;
    }


    /**
     * writeXmlFile only checks that this is non-empty before writing.
     */
    public void setAppPackage( String appPackage ) {
	m_appPackage = appPackage;
    }
   

    /**
     * Directory under which writeXmlFile creates the XML file.
     */
    public void setCodeBase( String codeBase ) {
	m_codeBase = codeBase;
    }

    /**
     * The JSP name or servlet name, plus ".xml", names the written file, chosen by the
     * xmlFromModedJspName option.
     */
    public void setJspName( String jspName ) {
	m_jspName = jspName;
    }

    public void setServletName( String servletName ) {
	m_servletName = servletName;
    }

    /**
     * Each pass finds the next "<%" and the next '<' starting a registered-prefix tag and handles
     * whichever comes first, emitting the text since m_lastStreamPos as CDATA. The loop ends when
     * neither remains, and the rest of the text becomes CDATA. For example, "Hi <%= x %>!" gives
     * CDATA "Hi ", then "<jsp:expression> x </jsp:expression>", then CDATA "!". Throws
     * SaJspCompilerException when a tag with a body has no closing tag.
     */
    protected String translate(String contents) throws SaJspCompilerException {
	StringBuffer rootNodeOpening = new StringBuffer(300);

	if (m_newDocument) {
	    rootNodeOpening.append("<?xml version=\"1.0\" ?>\n" );
	    rootNodeOpening.append("<jsp:root xmlns:jsp=\"http://java.sun.com/products/jsp/dtd/jsp_1_0.dtd\" \n" );
	}

	m_lastStreamPos = 0; 

	m_streamPos = 0; 

	m_stream =  contents;

	int JSPElementLocation = 0;
	int XMLElementLocation = 0;
	
	while (JSPElementLocation >= 0 || XMLElementLocation >= 0) {
	    JSPElementLocation = m_stream.indexOf("<%", m_streamPos);
	    XMLElementLocation = m_stream.indexOf("<", m_streamPos);
	
	    // if we've found an opening tag, check to see if it is from a JSP 
	    // namespace - only these are handled as XML elements.
	    boolean isJSPTag = false;
	    if ( XMLElementLocation >= 0 )  {
		namespaceScan:
		while (true) {

		    Enumeration e = m_JSPNamespaces.keys();
		    while ( e.hasMoreElements() ) {
			String namespace = (String)e.nextElement();
			try {
			    // The slice can run past the end of the string near its tail; the exception is
			    // swallowed and the position counts as no match.
			    if (m_stream.substring(XMLElementLocation, XMLElementLocation + 2 + namespace.length() ). equals( new StringBuffer("<").append( namespace ).append(":").toString() )) {
				isJSPTag = true;
			    }
			}
			catch (Exception ter) {};
		    }
		    if (isJSPTag)
			break namespaceScan;
		    else {
			// A '<' without a registered prefix stays in the plain text and ends up inside a CDATA
			// section.
			XMLElementLocation =  m_stream.indexOf("<", XMLElementLocation+1);
			
			if (XMLElementLocation  < 0)
			    break namespaceScan;
		    }
		}
	    }
	    // A scriptlet wins when it comes before the next namespace tag or when no such tag
	    // remains.
	    if ((JSPElementLocation >= 0 && JSPElementLocation < XMLElementLocation) ||
		(JSPElementLocation >= 0 && XMLElementLocation == -1)) {

		    if (JSPElementLocation >= 0) {
			m_streamPos  = JSPElementLocation;
			
			if ( m_streamPos > m_lastStreamPos ) {
			    String cdata  = m_stream.substring( m_lastStreamPos, m_streamPos );
			    
			    m_out.append(new StringBuffer("\n<![CDATA[").append(cdata.replace("]]>","]]]]><![CDATA[>")).append( "]]>\n").toString() );
			}

			// The element runs from "<%" through the next "%>" and is replaced by its XML form.
			m_out.append(convertElementToXML(m_stream.substring(m_streamPos,m_stream.indexOf("%>", m_streamPos)+ 2)) );
			m_streamPos = m_stream.indexOf("%>", m_streamPos)+ 2;
		    }
		
		}
		else  {
		    if (XMLElementLocation >= 0) {

			m_streamPos  = XMLElementLocation;

			if ( m_streamPos > m_lastStreamPos ) {
			    String cdata  = m_stream.substring( m_lastStreamPos, m_streamPos );
			    
			    m_out.append(new StringBuffer("\n<![CDATA[").append(cdata.replace("]]>","]]]]><![CDATA[>")).append( "]]>\n").toString() );
			}

			int XMLTagEndLocation = -1;
			boolean isEmptyTag = false;
			int searchLocation = m_streamPos;

			int slashLocation = m_stream.indexOf("/", m_streamPos);
		    
			int closeLocation = m_stream.indexOf(">", m_streamPos);
			int spaceLocation = m_stream.indexOf(" ", m_streamPos);
			int quoteLocation = m_stream.indexOf( "\"", m_streamPos );
			boolean inQuote = false; 
			
			// Walks the double quotes inside the tag so a '/' or '>' inside an attribute value is
			// not taken as the tag end. A value starting with "<%" is escaped in m_stream itself,
			// e.g. value="<%= a %>" becomes value="&lt;%= a %&gt;". Because m_stream changes, all
			// positions are searched again from just past the quote.
			while ( quoteLocation >= 0 && spaceLocation >= 0 && (spaceLocation < slashLocation || spaceLocation < closeLocation) 
				&& (quoteLocation < slashLocation || quoteLocation < closeLocation) ) {
			    // The slice holds the two characters after the quote, so only values that begin
			    // with "<%" are escaped.
			    if ( m_stream.substring( quoteLocation + 1, quoteLocation + 3 ).equals( "<%" )) {
				// escape a scriptlet used as an attribute value
				int endloc = m_stream.indexOf("%>", quoteLocation ); 
				String newValue = escapeXmlString( m_stream.substring( quoteLocation + 1 , endloc + 2 ) );
				m_stream = new StringBuffer(m_stream.substring(0, quoteLocation + 1)).append(newValue).append(m_stream.substring( endloc + 2 )).toString();
			    }
			    inQuote = !inQuote;
			    if (quoteLocation + 1  < closeLocation) {
				searchLocation = quoteLocation + 1;
				slashLocation = m_stream.indexOf("/", searchLocation);
				closeLocation = m_stream.indexOf(">", searchLocation);
				spaceLocation = m_stream.indexOf(" ", searchLocation);
				quoteLocation = m_stream.indexOf( "\"", searchLocation );
			    }
			    else
				break;
			}

			// A '/' before the first '>' (outside walked quotes) marks an empty element, copied
			// whole through its '>'; otherwise the tag has a body and a closing tag.
			if (slashLocation < closeLocation && slashLocation >= 0) {
			    if (spaceLocation < slashLocation && spaceLocation >= 0)
				XMLTagEndLocation = spaceLocation;
			    else
				XMLTagEndLocation = slashLocation;
			    isEmptyTag = true;
			}
			else if (spaceLocation < closeLocation && spaceLocation >= 0)
			    XMLTagEndLocation = spaceLocation;
			else
			    XMLTagEndLocation = closeLocation;

			int XMLEndLocation = 0;
			int jspBodyType = JSP_BODY; 
			String cTagName = null;
			int bodyStartPos = -1;
			int bodyEndPos = -1;
			int endOfTag = -1; 

			if ( isEmptyTag  ) {  
			    XMLEndLocation = closeLocation + 1; 
			}
			else {
			    // get body type 
			    cTagName = GetCurrentTagName( m_stream,  m_streamPos );
			    jspBodyType = GetBodyType( cTagName );
			    bodyStartPos = closeLocation + 1;
			    bodyEndPos = GetEndOfTag( cTagName,  m_stream, closeLocation );
			    if ( bodyEndPos < 0  ) 
				throw new SaJspCompilerException( new StringBuffer("Cannot find closing of tag : ").append(cTagName).toString() );
			
			    XMLEndLocation = m_stream.indexOf('>', bodyEndPos ) + 1; 

			    if ( XMLEndLocation < 1 ) 
				throw new SaJspCompilerException( new StringBuffer("Improper closing of tag : ").append(cTagName).toString() );
			
			    String val = m_stream.substring( m_streamPos, bodyStartPos );
			    m_out.append(val);
			    // if the body is not empty, process it here 
			    if ( bodyEndPos > bodyStartPos ) {
				val = m_stream.substring( bodyStartPos, bodyEndPos );
				// JSP_BODY bodies are translated by a nested non-root translator sharing this
				// namespace table, so their text becomes CDATA and their elements are converted;
				// scripting (PC_DATA) and other bodies are copied verbatim.
				switch (  jspBodyType ) {
				  case JSP_BODY:			    
				    {
					SaJspXmlTranslator translator = new SaJspXmlTranslator(m_documentBase, false, m_JSPNamespaces );
					translator.setApp(m_app );
					// translate sub page and append to output buffer 
					val = translator.translate( val );
					m_out.append( val ); 
					break; 
				    }
				  case JSP_SPECIFIC:
				    // just append body to output buffer 
				    m_out.append( val );
				    break;
				  case PC_DATA:
				    m_out.append( val );
				    break;
				  default:
				    m_out.append( val );
				    break;
				}
			    }

			    val = m_stream.substring( bodyEndPos, XMLEndLocation );
			    m_out.append(val);
			}


			if (isEmptyTag)
			    m_out.append( m_stream.substring( m_streamPos, XMLEndLocation ) );


			m_streamPos = XMLEndLocation;
		    }
		}
	    // Everything up to m_streamPos is now consumed, so the next CDATA section starts here.
	    m_lastStreamPos = m_streamPos;
	}

	String cdata = m_stream.substring( m_streamPos );
	m_out.append(new StringBuffer("\n<![CDATA[").append(cdata.replace("]]>","]]]]><![CDATA[>")).append( "]]>\n").toString() );
	
	// The root opening is built after the scan, so prefixes from taglib directives anywhere in the
	// page are declared on it.
	if  (m_newDocument ) {
	    Enumeration e = m_JSPNamespaces.keys();
	    while (e.hasMoreElements() ) {
		String prefix = (String)e.nextElement();
		if ( !prefix.equals( "jsp" ) ) {
		    String uri = (String) m_JSPNamespaces.get( prefix );
		
		    rootNodeOpening.append( new StringBuffer("xmlns:").append(prefix).toString()  );
		    rootNodeOpening.append( new StringBuffer("=\"").append(uri).append("\"\n").toString() );
		}
	    }
	    rootNodeOpening.append( ">\n" );
	    m_out.append("</jsp:root>\n");
	}
	String output = new StringBuffer( rootNodeOpening.toString() ).append( m_out.toString() ).toString(); 
	// Includes are expanded only after the whole document has been assembled.
	String xmlRepresentation = processIncludeDirectives(output);
	
	return (xmlRepresentation);
}


/**
 * The text after "<%@" is split on whitespace; e.g. "<%@ page import=x %>" gives
 * "<jsp:directive.page import=\"x\" />". A taglib directive emits nothing and registers prefix to
 * uri only when both appear as single name="value" tokens.
 */
protected String translateDirective(String element) {
    StringBuffer sb = new StringBuffer();

    String rest = element.substring(3);
    StringTokenizer st = new StringTokenizer(rest);
    String directiveTarget = st.nextToken();
    if (directiveTarget != null && directiveTarget.equals("taglib")) {
	String uri = null;
	String prefix = null;
	while (st.hasMoreElements()) {
	    String pair = (String)st.nextElement();
	    // Tokens are read only up to the closing marker.
	    if (pair.startsWith("%>")) break;
	    if (pair.startsWith("uri=\"")) {
		uri = pair.substring("uri=\"".length(), pair.length() - 1);
	    }
	    else if (pair.startsWith("prefix=\"")) {
		prefix = pair.substring("prefix=\"".length(), pair.length() - 1);
	    }
	}
	if (prefix != null && uri != null) {
	    m_JSPNamespaces.put(prefix, uri);
	}
	return ("");
    }
    else {
	sb.append( new StringBuffer("<jsp:directive.").append( directiveTarget ).append( " ").toString() );
	while (st.hasMoreElements()) {
	    String pair = (String) st.nextElement();
	    if (pair.startsWith("%>"))
		break;
	    sb.append(new StringBuffer( pair ).append( " ").toString() );
	}
	sb.append( "/>" );
	return( quoteAttributeValues(sb.toString()) );
	}
    }


/**
 * Drops the first three characters, which are the "<%=" or "<%!" marker or "<%" plus its
 * whitespace. The body up to the first "%>" is escaped, e.g. <%= a<b %> gives <jsp:expression>
 * a&lt;b </jsp:expression>.
 */
protected String translateScriptingElement(String type, String element) {
	StringBuffer sb = new StringBuffer();
	sb.append( new StringBuffer("<jsp:").append( type ).append( ">").toString() );
	int end = element.indexOf("%>");
	if (end > 0) {
	    sb.append(escapeXmlString(element.substring(3, end)));
	}
	sb.append( new StringBuffer("</jsp:").append( type ).append(">").toString() );
	return (sb.toString());
    }

/**
 * Writes only when the writeXmlFile option is "true" (any case) as an app alias or in the JSP
 * config section, and when the app, app package, code base and chosen name are all set. The file
 * is the chosen name plus ".xml" in the code-base directory, which is created when missing;
 * exceptions are printed.
 */
protected void writeXmlFile( String contents ) {
	if ( contents == null || contents.length( ) < 1  )
	    return;

	if (m_app == null  )
	    return; 

	boolean writeXml = false;
	boolean useServletName = false; 
	String val;
	
	val = m_app.getAliasOpt( WRITE_XML );
	if ( val != null && val.equalsIgnoreCase( "true" ) )
	    writeXml = true; 

	if (!writeXml ) {
	    SaProfile prof = m_app.SaGetConfig();
	    // With the alias unset and no config, nothing is written.
	    if (prof == null)
		return; 
	    
	    val = prof.getString("JSP", WRITE_XML, null);
	    if ( val != null && val.equalsIgnoreCase("true")) {
		writeXml = true; 
	    }
	}
	
	if (!writeXml)
	    return; 
	
	if (m_appPackage == null || m_appPackage.length( ) < 1  )
	    return;

	if (m_codeBase == null || m_codeBase.length( ) < 1  )
	    return;

	// now determine whether to use JSP name or servlet name as a source for XML
        // filename

	val = m_app.getAliasOpt( USE_SERVLET_NAME );
	if ( val != null && val.equalsIgnoreCase( "true" ) )
	    useServletName = true; 

	if (!useServletName ) {
	    SaProfile prof = m_app.SaGetConfig();
	    // Here a missing config also stops the write, even though writing was enabled.
	    if (prof == null)
		return; 
	    
	    val = prof.getString("JSP", USE_SERVLET_NAME, null);
	    if ( val != null && val.equalsIgnoreCase("true")) {
		useServletName = true; 
	    }
	}

	String fileName = null;
	if (useServletName) {
	    if (m_servletName == null || m_servletName.length( ) < 1  )
		return;
	    fileName = new StringBuffer( m_servletName ).append( ".xml" ).toString();
	}
	else {
	    if (m_jspName == null || m_jspName.length( ) < 1  )
		return; 
	    fileName = new StringBuffer( m_jspName ).append( ".xml" ).toString();
	}
	    
	String appDir = "";

	String dir = new StringBuffer(m_codeBase).append(File.separator ).append(appDir).toString(); 
	
	try {
	    File xmlDir = new File( dir );
	    if (!xmlDir.exists() ) {
		if (! xmlDir.mkdirs()  ) 
		    return; 
	    }
	    String filePath = new StringBuffer( dir ).append( File.separatorChar ).append( fileName ).toString();
	    System.err.println( new StringBuffer( "Wrinting XML file : ").append( filePath ).toString() );
	    
	    // FileWriter replaces any existing file and encodes with the platform default charset.
	    PrintWriter wout = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
	    wout.print(contents);
	    wout.flush();
	    wout.close();
	    wout = null;
	}
	catch ( Exception e ) {
	    e.printStackTrace();
	}
	return; 
    }
    
}
