/*
 * Translates a DOM tree of a JSP page written in XML syntax (root element jsp:root) into Java
 * servlet source, fills a class template with it, and compiles the result. generate() resets the
 * per-run buffers and walks the root's children. It sends CDATA sections to processCDATANode and
 * every other node to processContentNode, which routes known jsp: elements to their own handlers
 * and recurses into the children of other elements. Handlers append generated statements to
 * m_body, and code to the constants, static-initializer, declaration and import buffers; page
 * directive values go into fields. generate then substitutes all of these into the ##Sa_...##
 * placeholders and passes the source to SaJspServletCompiler, which receives whatever m_app holds
 * at that moment.
 */
package TorreNo.servlet.jsp;

import TorreNo.SaApp;
import TorreNo.SaString;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for translating a document tree containing a JSP file to java Servlet
 * code. This is the "parse" phase of the JSP translation.
 */
public class SaJspServletGenerator
{
    /**
     * Suffix-to-multiplier table, static and so shared by every generator instance; the static
     * block below fills it with a single entry.
     */
    protected static Hashtable m_sizeLookup = new Hashtable();
    /**
     * Maps the symbolic useBean scope names to the int codes that are written verbatim into
     * generated getAttributeWithScope and setAttributeInScope calls.
     */
    protected static Hashtable m_scopeLookup;

    /**
     * When true, an element that is not a recognised jsp: action is descended into, so jsp: tags
     * nested inside other markup are still translated; when false, that element's whole subtree
     * produces no code.
     */
    protected boolean m_processTaglibs = true;

    protected SaApp m_app;
    /**
     * Accumulated import statements, created on the first page directive; while it is still null,
     * generate substitutes an empty string for ##Sa_Imports##.
     */
    protected StringBuffer m_imports;

    // These statements are added to each JSP class depending on
    // whether the page directive sets isErrorPage=true or session=true.
    protected String m_declareExceptionStmt = "Throwable exception = (Throwable)request.getAttribute(PageContext.EXCEPTION);";

    /**
     * Text for ##Sa_DeclareException##; it stays empty unless a page directive sets
     * isErrorPage="true", which copies m_declareExceptionStmt here.
     */
    protected String m_declareException = "";

    /**
     * Statement that processPageNode copies into m_declareSession when session="true" is given
     * explicitly.
     */
    protected String m_declareSessionStmt = "HttpSession session = pageContext.getSession();";

    /**
     * Starts out declaring the session variable, which matches the default m_session of "true";
     * session="false" clears it so the generated service code has no session variable.
     */
    protected String m_declareSession = "HttpSession session = pageContext.getSession();";

    // flags indicating that the associated page directive attribute has been set
    protected boolean m_extendsSet = false;

    /**
     * Like the other *Set flags, this turns true the first time its attribute is accepted; a later
     * page directive that gives the same attribute again makes processPageNode throw
     * SaJspCompilerException.
     */
    protected boolean m_sessionSet = false;

    /**
     * Guards autoFlush against being set twice across page directives.
     */
    protected boolean m_autoFlushSet = false;

    /**
     * Guards info against being set twice across page directives.
     */
    protected boolean m_jspInfoSet = false;

    /**
     * Guards errorPage against being set twice across page directives.
     */
    protected boolean m_errorPageSet = false;

    /**
     * Guards isErrorPage against being set twice across page directives.
     */
    protected boolean m_isErrorPageSet = false;

    /**
     * Guards contentType against being set twice across page directives.
     */
    protected boolean m_contentTypeSet = false;

    /**
     * Tracks the isThreadSafe attribute, which is the attribute that decides m_implements.
     */
    protected boolean m_implementsSet = false;

    /**
     * Guards language against being set twice across page directives.
     */
    protected boolean m_languageSet = false;

    /**
     * Guards buffer against being set twice across page directives.
     */
    protected boolean m_bufferSizeSet = false;

    // strings which hold actual page directive attribute values
    protected String m_extends = "TorreNo.servlet.jsp.SaJspHttpServletBase";

    /**
     * Substituted as raw Java text into ##Sa_NeedsSession##, so it must be exactly "true" or
     * "false"; processPageNode only accepts those two values.
     */
    protected String m_session = "true";

    protected String m_autoFlush = "true";

    /**
     * Holds its own surrounding quotes because it is pasted into the template as a Java string
     * literal; an info attribute is wrapped in quotes the same way.
     */
    protected String m_jspInfo = "\"Sapphire Generated JSP Servlet\"";

    /**
     * The Java literal null as text; an errorPage attribute replaces it with a quoted path.
     */
    protected String m_errorPage = "null";

    protected String m_isErrorPage = "false";

    /**
     * A complete Java statement rather than just a MIME type, because the contentType attribute
     * rebuilds the whole call and the template inserts it as a statement.
     */
    protected String m_contentType = "response.setContentType(\"text/html\");";

    /**
     * Either empty or " implements SingleThreadModel"; the leading space lets it follow the
     * extends clause in the template directly.
     */
    protected String m_implements = "";

    /**
     * Stored trimmed and lowercased; any language value is accepted.
     */
    protected String m_language = "java";

    /**
     * A Java expression evaluated in the generated class: either a JspWriter constant or text such
     * as "8 * 1024".
     */
    protected String m_bufferSize = "JspWriter.DEFAULT_BUFFER";

    protected Document m_document;

    /**
     * Working copy of the class template; each generate call starts from a fresh clone and applies
     * its placeholder replacements to it.
     */
    protected SaString m_template;

    protected String m_servletName;

    protected String m_applicationName;

    protected String m_codeBase;


    /**
     * Statements are appended in document order, so the generated output follows the order of the
     * page.
     */
    protected StringBuffer m_body; // body of service() method of JSP servlet

    /**
     * Class-level member code taken from jsp:declaration and jsp:decl elements, substituted into
     * ##Sa_Declarations##.
     */
    protected StringBuffer m_declarations;

    /**
     * Static char-array fields and their init methods, one pair per 512-character chunk of
     * template text.
     */
    protected StringBuffer m_constants;

    /**
     * Suffix for _constCharArrayN names; generate resets it, so names restart at 0 for each
     * generated class.
     */
    protected int m_constantsCount;

    /**
     * Suffix for the objectN temporaries in useBean code; generate does not reset it, so numbering
     * continues across calls on the same instance, which keeps the names distinct within one
     * class.
     */
    protected int m_objectCount;

    protected boolean m_processedPageNode;

    /**
     * Statements placed in the generated static initializer that assign each char-array field from
     * its init method, so every array is built once when the class loads.
     */
    protected StringBuffer m_staticinit;

    /**
     * Runs once when the class loads; both tables are static, so all instances share them.
     */
    static
    {
        // set up standard size modifiers and multipliers
        m_sizeLookup.put("kb", "1000");

        // set up scope int values corresponding to the symbolic scope names used in useBean directive
        m_scopeLookup = new Hashtable();
        // Codes 1 to 4 go straight into generated code; a scope name missing from this table falls
        // back to 1 in processUseBeanNode.
        m_scopeLookup.put("page", new Integer(1));
        m_scopeLookup.put("request", new Integer(2));
        m_scopeLookup.put("session", new Integer(3));
        m_scopeLookup.put("application", new Integer(4));
    }

    /**
     * Only stores its inputs; nothing is parsed until generate. servletName becomes the generated
     * class name and application its package.
     */
    public SaJspServletGenerator(String servletName, String application, String codeBase,
            Document document)
    {
        m_servletName = servletName;
        m_applicationName = application;
        m_document = document;
        m_codeBase = codeBase;
    }

    /**
     * Fills the JSP class template from the document and compiles the result.
     * Returns the fully qualified class name, or null if the document is not a
     * jsp:root document or compilation fails.
     */
    public String generate()
            throws SaJspCompilerException
    {
        // Only these per-run buffers, the template copy and the constant counter are reset here;
        // the page directive fields, their *Set flags and m_imports keep their values, so calling
        // generate twice on one instance repeats earlier imports and a repeated directive
        // attribute throws.
        m_body = new StringBuffer();
        m_declarations = new StringBuffer();
        m_constants = new StringBuffer();
        m_template = (SaString) SaJspServletTemplate.JSP_CLASS_TEMPLATE.clone();
        m_constantsCount = 0;
        m_staticinit = new StringBuffer();

        /* 
         * Process each node in document
         */
        Node root = m_document.getDocumentElement();

        // The document must use the XML JSP form; any other root returns null without compiling
        // anything.
        if (!root.getNodeName().equals("jsp:root"))
        {
            return null;
        }
        // Only the direct children of jsp:root are walked here; deeper nesting is handled by the
        // handlers themselves through processAnyNode.
        NodeList children = root.getChildNodes();

        for (int i = 0; i < children.getLength(); i++)
        {
            Node node = children.item(i);

            switch (node.getNodeType())
            {
                // Page template text arrives as CDATA and becomes printed character data.
                case Node.CDATA_SECTION_NODE:
                    processCDATANode(node);
                    break;

                default:
                    // Elements, text nodes and comments all go here. An ordinary text node is
                    // named "#text", which matches no jsp: name, and it has no children, so text
                    // outside CDATA produces no output.
                    processContentNode(node);
            }
        }

        /* 
         * Now fill in template with the node elements. 
         */
        m_template.replace("##Sa_Extends##", m_extends);
        // These page directive values are substituted after the whole tree has been walked, so a
        // directive anywhere in the page affects the generated class.
        m_template.replace("##Sa_NeedsSession##", m_session);
        m_template.replace("##Sa_DeclareSession##", m_declareSession);
        m_template.replace("##Sa_DeclareException##", m_declareException);
        m_template.replace("##Sa_AutoFlush##", m_autoFlush);
        m_template.replace("##Sa_JspInfo##", m_jspInfo);
        m_template.replace("##Sa_ErrorPage##", m_errorPage);
        m_template.replace("##Sa_IsErrorPage##", m_isErrorPage);
        m_template.replace("##Sa_ContentType##", m_contentType);
        m_template.replace("##Sa_Implements##", m_implements);
        m_template.replace("##Sa_BufferSize##", m_bufferSize);

        // The application name becomes the package and the servlet name the class name, which is
        // how generate builds the name it returns.
        m_template.replace("##Sa_Package##", m_applicationName);
        m_template.replace("##Sa_ClassName##", m_servletName);
        m_template.replace("##Sa_Constants##", m_constants.toString());
        m_template.replace("##Sa_Body##", m_body.toString());
        m_template.replace("##Sa_Declarations##", m_declarations.toString());
        m_template.replace("##Sa_StaticInitializer##", m_staticinit.toString());

        // m_imports is still null when the page had no page directive.
        String imports = "";
        if (m_imports != null)
        {
            imports = m_imports.toString();
        }
        m_template.replace("##Sa_Imports##", imports);

        // The compiler receives the full source text; its boolean result decides between returning
        // the class name and returning null.
        SaJspServletCompiler compiler = new SaJspServletCompiler(m_servletName, m_applicationName,
                m_codeBase, m_template.toString());
        compiler.setApp(m_app);
        if (compiler.compile())
        {
            // For example, application "app" and servlet "Foo" give "app.Foo"; String.valueOf
            // turns a null application into the text "null".
            return new StringBuffer(String.valueOf(m_applicationName)).append(".").append(m_servletName).toString();
        }

        return null;
    }

    /**
     * Turns an attribute value into Java source text. A null node gives "". A request-time value
     * such as "<%=x%>" loses its first three and last two characters, giving "x". Any other value
     * is put between double quotes as it is when quote is true, or returned unchanged otherwise.
     */
    public String getValueFromNode(Node node, boolean quote)
    {
        if (node == null)
        {
            return "";
        }

        String value = node.getNodeValue();

        // A value starting with "<%=" is taken to end with "%>"; the last two characters are
        // dropped without checking them, and spaces inside stay, so "<%= x %>" yields " x ".
        if (value.startsWith("<%="))
        {
            value = processExpressionCode(value.substring(3, value.length() - 2));
        }
        else
        {
            if (quote)
            {
                value = new StringBuffer("\"").append(value).append("\"").toString();
            }
        }

        return value;
    }

    /**
     * Same CDATA-or-content dispatch as the loop in generate, used for nested children; a null
     * node produces nothing.
     */
    protected void processAnyNode(Node cnode)
            throws SaJspCompilerException
    {
        if (cnode == null)
        {
            return;
        }

        switch (cnode.getNodeType())
        {
            case Node.CDATA_SECTION_NODE:
                processCDATANode(cnode);
                break;

            default:
                processContentNode(cnode);
        }
    }

    /**
     * Used for jsp:fallback content. Only the first CDATA child is printed; text, elements and any
     * later CDATA children are ignored, and a node without children produces nothing.
     */
    public void processAsCDataNode(Node n)
    {
        if (n == null)
        {
            return;
        }
        NodeList textList = n.getChildNodes();
        if (textList == null || (!(textList.getLength() > 0)))
        {
            return;
        }
        int tsize = textList.getLength();
        // only the first CDATA child is emitted
        for (int u = 0; u < tsize; u++)
        {
            Node t = textList.item(u);
            // 4 is the DOM value of Node.CDATA_SECTION_NODE.
            if (t.getNodeType() == 4)
            {
                processCDATANode(t);
                return;
            }
        }

    }

    /**
     * Emits template text as static char arrays instead of string literals. The text is cut into
     * 512-character chunks. For each chunk it writes a public static field that starts as null, a
     * private static init method that returns an array initialiser, a static-initializer line that
     * assigns the field from that method, and an out.print of the field in the body. Empty text
     * gives zero chunks and emits nothing.
     */
    protected void processCDATANode(Node node)
    {
        char[] chars = node.getNodeValue().toCharArray();

        int len = chars.length;
        int units; // the number of char arrays required
        int chunkSize = 512;

        // Ceiling division: a length of 1100 gives (511 + 1100) / 512 = 3 chunks, covering
        // characters 0-511, 512-1023 and 1024-1099.
        units = (chunkSize - 1 + len) / chunkSize;

        for (int u = 0; u < units; u++)
        {

            int start = u * chunkSize;
            int end = start + chunkSize;
            // Only the last chunk can be shorter than chunkSize; here end is clipped to the text
            // length.
            if (end > len)
            {
                end = len;
            }

            StringBuffer sb = new StringBuffer();
            for (int i = start; i < end; i++)
            {
                char c = chars[i];
                // Each character becomes a Java char literal; newline, carriage return, tab,
                // single quote and backslash are written as escapes so the literal stays valid
                // source, and every other character is copied as is.
                sb.append("'");
                if (c == '\n')
                {
                    sb.append("\\n");
                }
                else if (c == '\r')
                {
                    sb.append("\\r");
                }
                else if (c == '\t')
                {
                    sb.append("\\t");
                }
                else if (c == '\'')
                {
                    sb.append("\\'");
                }
                else if (c == '\\')
                {
                    sb.append("\\\\");
                }
                else
                {
                    sb.append(c);
                }
                // Separates elements with commas but none after the last one in the chunk, so the
                // array initialiser is well formed.
                sb.append("'").append((i < (end - 1) ? "," : ""));
                // Breaks the generated source line after indexes 10, 20, 30 and so on; i counts
                // from the start of the whole text, not the chunk, so the second chunk breaks at
                // 520, 530 and so on.
                if (i > 0 && (i % 10 == 0))
                {
                    sb.append("\n\t");
                }
            }

            // Post-increment gives the names _constCharArray0, _constCharArray1 and so on in text
            // order within one run.
            String variableName = new StringBuffer("_constCharArray").append(m_constantsCount++)
                    .toString();

            m_constants.append("\tpublic static char[] ").append(variableName).append(
                    " = null;\n\tprivate static char[] init").append(variableName).append(
                    "() {\n\tchar tmp").append(variableName).append("[] = { ").append(
                    sb.toString()).append("}; return tmp").append(variableName).append(
                    "; }\n\n");

            // The body prints the field rather than the initialiser, so chunks appear in the
            // output in the same order as in the text.
            m_body.append("\tout.print(").append(variableName).append(");\n");

            m_staticinit.append("\t").append(variableName).append(" = init").append(variableName).
                    append("();\n");
        }
    }

    /**
     * Routes an element by its exact qualified name, so the prefix must be literally "jsp:".
     * Recognised jsp: actions are handled entirely by their handlers, which decide themselves
     * whether to visit children. Only unrecognised nodes fall through to the child loop below, and
     * only when m_processTaglibs is true.
     */
    protected void processContentNode(Node node)
            throws SaJspCompilerException
    {
        boolean processChildren = false;
        String name = node.getNodeName();

        // <jsp:scriptlet> tag
        if (name.equals("jsp:scriptlet"))
        {
            processScriptletNode(node);
        }

        // <jsp:expression> tag
        else if (name.equals("jsp:expression"))
        {
            processExpressionNode(node);
        }

        else if (name.equals("jsp:expr"))
        {
            processExpressionNode(node);
        }
        // <jsp:declaration> tag
        else if (name.equals("jsp:declaration") || name.equals("jsp:decl"))
        {
            // The short forms jsp:decl and jsp:expr are handled the same as the long names.
            processDeclarationNode(node);
        }

        // <jsp:directive.page> tag
        else if (name.equals("jsp:directive.page"))
        {
            processPageNode(node);
        }

        else if (name.equals("jsp:useBean"))
        {
            processUseBeanNode(node);
        }

        else if (name.equals("jsp:setProperty"))
        {
            processSetPropertyNode(node);
        }

        else if (name.equals("jsp:getProperty"))
        {
            processGetPropertyNode(node);
        }

        else if (name.equals("jsp:param"))
        {
            // handled by the enclosing tag
        }

        else if (name.equals("jsp:params"))
        {
            // handled by the enclosing tag
        }

        else if (name.equals("jsp:include"))
        {
            processIncludeNode(node);
        }

        else if (name.equals("jsp:forward"))
        {
            processForwardNode(node);
        }

        else if (name.equals("jsp:plugin"))
        {
            processPluginNode(node);
        }

        else
        {
            // Any other element or node, such as HTML markup or a text node, is transparent: its
            // children are translated as if they sat at this level.
            processChildren = m_processTaglibs;
        }


        if (!processChildren)
        {
            return;
        }

        NodeList children = node.getChildNodes();

        if (children != null)
        {
            for (int i = 0; i < children.getLength(); i++)
            {
                Node cnode = children.item(i);
                processAnyNode(cnode);
            }
        }
    }

    /**
     * Copies the text of the first child into the class-level declarations; the element needs at
     * least one child, since getFirstChild returns null for an empty element and the value call
     * follows without a check.
     */
    protected void processDeclarationNode(Node node)
    {
        String declaration = node.getFirstChild().getNodeValue();
        m_declarations.append("\t").append(declaration).append("\n");
    }

    /**
     * Removes at most one semicolon, and only when it is the very last character: "a+b;" becomes
     * "a+b", while "a+b; " is left unchanged.
     */
    protected String processExpressionCode(String expression)
    {
        // remove a trailing semi-colon
        if (expression.endsWith(";"))
        {
            expression = expression.substring(0, expression.length() - 1);
        }
        return expression;
    }

    /**
     * The expression text is trimmed before the semicolon check, so "a+b ; " becomes "a+b " and
     * the body gets out.print(a+b );.
     */
    protected void processExpressionNode(Node node)
    {
        // get child node of jsp:expression node
        String expression = node.getFirstChild().getNodeValue().trim();
        m_body.append("\tout.print(").append(processExpressionCode(expression)).append(");\n");
    }

    /**
     * Forward the current request to the specified resource
     */
    protected void processForwardNode(Node node)
            throws SaJspCompilerException
    {
        if (node == null)
        {
            return;
        }

        // process nested params
        NodeList children = node.getChildNodes();
        Node n = null;
        String nm = null;
        int size = 0;
        if (children != null)
        {
            size = children.getLength();
        }
        Node nNode = null;
        Node vNode = null;
        String nStr = null;
        String vStr = null;
        NamedNodeMap attribs = null;
        for (int i = 0; i < size; i++)
        {
            n = children.item(i);
            if (n != null)
            {
                nm = n.getNodeName();
                if (nm != null && nm.toLowerCase().equals("jsp:param"))
                {
                    attribs = n.getAttributes();
                    if (attribs == null)
                    {
                        String eStr =
                                "param nodes of jsp:forward tag must contain valid \"name\"  and \"value\" attributes!";
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }

                    nNode = attribs.getNamedItem("name");
                    vNode = attribs.getNamedItem("value");

                    if ((nNode == null) || (vNode == null))
                    {
                        String eStr =
                                "param nodes of jsp:forward tag must contain valid \"name\"  and \"value\" attributes!";
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }

                    // get name Attribute Node
                    nStr = nNode.getNodeValue();

                    // get value Attribute Node
                    vStr = vNode.getNodeValue();
                    m_body.append(
                            "\n\t((TorreNo.servlet.jsp.SaPageContext)pageContext).addParameter(\"");
                    m_body.append(nStr);
                    m_body.append("\", \"");
                    m_body.append(vStr);
                    m_body.append("\");\n");
                }
            }
        }

        // Without a page attribute, the parameter calls are emitted but no forward follows.
        attribs = node.getAttributes();

        if (attribs == null)
        {
            return;
        }
        Node fileAttr = attribs.getNamedItem("page");

        if (fileAttr != null)
        {
            // The page attribute may be a request-time expression or a literal path, which
            // getValueFromNode quotes.
            String relativeURLSpec = getValueFromNode(fileAttr, true);

            m_body.append("\tpageContext.forward(").append(relativeURLSpec).append(");\n");
            // Returning stops the rest of the page after the forward; wrapping the return in if
            // (true) keeps the Java compiler from rejecting the statements that follow in the body
            // as unreachable.
            m_body.append("\tif (true){ return; }\n");
        }
    }

    /**
     * Emits out.print(getProperty(name, "property")). The name value is pasted as a Java
     * identifier, the bean variable declared by useBean, while the property is quoted. If either
     * attribute is missing, nothing is emitted and no error is raised.
     */
    protected void processGetPropertyNode(Node node)
    {
        // get attributes
        NamedNodeMap attribs = node.getAttributes();
        Node nameAttr = attribs.getNamedItem("name");
        Node propertyAttr = attribs.getNamedItem("property");

        if (nameAttr == null || propertyAttr == null)
        {
            return;
        }
        else
        {
            String name = nameAttr.getNodeValue();
            String property = propertyAttr.getNodeValue();

            m_body.append("\n\t// <jsp:getProperty...>\n");
            m_body.append("\t\tout.print(getProperty(").append(name).
                    append(", \"").append(property).append("\"));\n");

            m_body.append("\n");
        }
    }

    /**
     * Include the specified resource into the current response stream.
     */
    public void processIncludeNode(Node node)
            throws SaJspCompilerException
    {
        if (node == null)
        {
            return;
        }

        // process nested params
        NodeList children = node.getChildNodes();
        Node n = null;
        String nm = null;
        int size = 0;
        if (children != null)
        {
            size = children.getLength();
        }
        Node nNode = null;
        Node vNode = null;
        String nStr = null;
        String vStr = null;
        NamedNodeMap attribs = null;
        for (int i = 0; i < size; i++)
        {
            n = children.item(i);
            if (n != null)
            {
                nm = n.getNodeName();
                if (nm != null && nm.toLowerCase().equals("jsp:param"))
                {
                    attribs = n.getAttributes();
                    if (attribs == null)
                    {
                        String eStr =
                                "param nodes of jsp:include tag must contain valid \"name\"  and \"value\" attributes!";
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }

                    nNode = attribs.getNamedItem("name");
                    vNode = attribs.getNamedItem("value");

                    if ((nNode == null) || (vNode == null))
                    {
                        String eStr =
                                "param nodes of jsp:include tag must contain valid \"name\"  and \"value\" attributes!";
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }

                    // get name Attribute Node
                    nStr = nNode.getNodeValue();

                    // get value Attribute Node
                    vStr = vNode.getNodeValue();
                    m_body.append(
                            "\n\t((TorreNo.servlet.jsp.SaPageContext)pageContext).addParameter(\"");
                    m_body.append(nStr);
                    m_body.append("\", \"");
                    m_body.append(vStr);
                    m_body.append("\");\n");
                }
            }
        }

        attribs = node.getAttributes();

        if (attribs == null)
        {
            return;
        }
        Node fileAttr = attribs.getNamedItem("page");

        if (fileAttr != null)
        {
            String relativeURLSpec = getValueFromNode(fileAttr, true);

            m_body.append("\tpageContext.include(").append(relativeURLSpec).append(", out);\n");
        }
    }

    /**
     * "Compile" a JSP page directive. Each of the page directive elements is compiled to code
     * that is filled into the class template.
     */
    protected void processPageNode(Node node)
            throws SaJspCompilerException
    {
        // Each attribute of the directive is handled on its own, so several page directives may
        // together set different attributes. Any attribute that was already accepted earlier
        // throws SaJspCompilerException, and a boolean attribute with a value other than true or
        // false throws as well. A directive node without attributes is ignored.
        NamedNodeMap attribs = node.getAttributes();
        if (attribs == null)
        {
            return;
        }

        String val = null;

        // process extends attribute
        Node extAttr = attribs.getNamedItem("extends");
        if (extAttr != null)
        {
            val = extAttr.getNodeValue();

            // The attribute value is read before this check, but it is stored only when the flag
            // is still clear.
            if (m_extendsSet)
            {
                String eStr = "Page directive \"extends\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                if (val != null)
                {
                    m_extendsSet = true;
                    m_extends = val;
                }
            }
        }

        // process language attribute
        Node languageNode = attribs.getNamedItem("language");
        if (languageNode != null)
        {
            if (m_languageSet)
            {
                String eStr = "Page directive \"language\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                val = languageNode.getNodeValue();
                if (val != null)
                {
                    // Any language name is stored after trimming and lowercasing; only the java
                    // branch has no extra effect.
                    val = val.trim().toLowerCase();
                    if (!val.equals("java"))
                    {
                        // other languages are accepted as given
                    }
                    m_languageSet = true;
                    m_language = val;
                }
            }
        }

        // process session attribute
        Node isSessionNode = attribs.getNamedItem("session");
        if (isSessionNode != null)
        {
            if (m_sessionSet)
            {
                String eStr = "Page directive \"session\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                val = isSessionNode.getNodeValue();
                if (val != null)
                {
                    val = val.trim().toLowerCase();
                    // Values are trimmed and lowercased first, so " TRUE " is accepted as "true",
                    // while "yes" throws.
                    if (val.equals("true") || val.equals("false"))
                    {
                        m_sessionSet = true;
                        m_session = val;

                        // The session declaration follows the chosen value, so session="false"
                        // also removes the session variable from the generated service code.
                        if (m_session.equals("true"))
                        {
                            m_declareSession = m_declareSessionStmt;
                        }
                        else
                        {
                            m_declareSession = "";
                        }
                    }
                    else
                    {
                        String eStr =
                                new StringBuffer("Invalid value for page directive \"session\" : ").
                                append(isSessionNode.getNodeValue()).toString();
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }
                }
            }
        }

        // process autoFlush attribute
        Node autoFlushNode = attribs.getNamedItem("autoFlush");
        if (autoFlushNode != null)
        {
            if (m_autoFlushSet)
            {
                String eStr = "Page directive \"autoFlush\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                val = autoFlushNode.getNodeValue();
                if (val != null)
                {
                    val = val.trim().toLowerCase();
                    if (val.equals("true") || val.equals("false"))
                    {
                        m_autoFlushSet = true;
                        m_autoFlush = val;
                    }
                    else
                    {
                        String eStr =
                                new StringBuffer("Invalid value for page directive \"autoFlush\" : ").
                                append(autoFlushNode.getNodeValue()).toString();
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }
                }
            }
        }

        // process info attribute
        Node infoAttr = attribs.getNamedItem("info");
        if (infoAttr != null)
        {
            val = infoAttr.getNodeValue();
            if (m_jspInfoSet)
            {
                String eStr = "Page directive \"info\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                if (val != null)
                {
                    m_jspInfoSet = true;
                    // Stored with surrounding quotes because it is inserted as a Java string
                    // literal; the value goes between the quotes as it is.
                    m_jspInfo = new StringBuffer("\"").append(val).append("\"").toString();
                }
            }
        }

        Node errorPageName = attribs.getNamedItem("errorPage");
        if (errorPageName != null)
        {
            if (m_errorPageSet)
            {
                String eStr = "Page directive \"errorPage\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                val = errorPageName.getNodeValue();
                if (val != null)
                {
                    // Quoted for the same reason; the default is the unquoted text null.
                    m_errorPage = new StringBuffer("\"").append(val).append("\"").toString();
                    m_errorPageSet = true;
                }
            }
        }

        Node isErrorPageNode = attribs.getNamedItem("isErrorPage");
        if (isErrorPageNode != null)
        {
            if (m_isErrorPageSet)
            {
                String eStr = "Page directive \"isErrorPage\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                val = isErrorPageNode.getNodeValue();
                if (val != null)
                {
                    val = val.trim().toLowerCase();
                    if (val.equals("true") || val.equals("false"))
                    {
                        m_isErrorPageSet = true;
                        m_isErrorPage = val;
                        // isErrorPage="true" adds the statement that reads the exception from the
                        // request attribute; "false" keeps it empty.
                        if (m_isErrorPage.equals("true"))
                        {
                            m_declareException = m_declareExceptionStmt;
                        }
                        else
                        {
                            m_declareException = "";
                        }
                    }
                    else
                    {
                        String eStr =
                                new StringBuffer("Invalid value for page directive \"isErrorPage\" : ").
                                append(isErrorPageNode.getNodeValue()).toString();
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }
                }
            }
        }

        // process contentType attribute
        Node ctNode = attribs.getNamedItem("contentType");
        if (ctNode != null)
        {
            if (m_contentTypeSet)
            {
                String eStr = "Page directive \"contentType\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                val = ctNode.getNodeValue();
                if (val != null)
                {
                    m_contentTypeSet = true;
                    // Builds the full setContentType statement, for example "text/xml" gives
                    // response.setContentType("text/xml");.
                    m_contentType =
                            new StringBuffer("response.setContentType(\"").append(val).append(
                            "\");").toString();
                }
            }
        }

        // isThreadSafe="false" makes the class implement SingleThreadModel; "true" leaves
        // m_implements as it is but still marks the attribute as set, so a second isThreadSafe
        // throws either way.
        Node tsAttr = attribs.getNamedItem("isThreadSafe");
        if (tsAttr != null)
        {
            if (m_implementsSet)
            {
                String eStr = "Page directive \"isThreadSafe\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                val = tsAttr.getNodeValue();
                if (val != null)
                {
                    val = val.trim().toLowerCase();
                    if (val.equals("true") || val.equals("false"))
                    {
                        if (val.equals("false"))
                        {
                            m_implements = " implements SingleThreadModel";
                        }
                        m_implementsSet = true;
                    }
                    else
                    {
                        String eStr =
                                new StringBuffer("Invalid value for page directive \"isThreadSafe\" : ").
                                append(tsAttr.getNodeValue()).toString();
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }
                }
            }
        }

        // process import attribute
        String imports = "";
        Node importsAttr = attribs.getNamedItem("import");
        if (importsAttr != null)
        {
            StringBuffer sb = new StringBuffer();
            // Splits on commas only: "java.util.*,java.io.File" gives "import java.util.*;" and
            // "import java.io.File;" on separate lines. Tokens are not trimmed, so spaces after a
            // comma stay inside the statement.
            StringTokenizer st = new StringTokenizer(importsAttr.getNodeValue(), ",");
            while (st.hasMoreTokens())
            {
                sb.append(new StringBuffer("import ").append(st.nextToken()).append(";\n").
                          toString());
            }
            imports = sb.toString();
        }
        // append imports to imports
        if (m_imports == null)
        {
            m_imports = new StringBuffer();
        }
        m_imports.append(imports);

        // Process buffer attribute
        Node bufferAttr = attribs.getNamedItem("buffer");
        if (bufferAttr != null)
        {
            // Read and normalised before the duplicate check. "none" gives JspWriter.NO_BUFFER.
            // Otherwise a "kb" or "k" suffix is stripped and the number is treated as kilobytes:
            // "8kb", "8k" and "8" each give "8 * 1024". The number is not validated here, so a bad
            // value only shows up when the generated class is compiled.
            String value = bufferAttr.getNodeValue().trim().toLowerCase();
            if (m_bufferSizeSet)
            {
                String eStr = "Page directive \"buffer\" already set!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
            else
            {
                m_bufferSizeSet = true;
                if (value.equals("none"))
                {
                    m_bufferSize = "JspWriter.NO_BUFFER";
                }
                else
                {
                    if (value.endsWith("kb"))
                    {
                        value = value.substring(0, value.length() - 2);
                    }
                    else
                    {
                        if (value.endsWith("k"))
                        {
                            value = value.substring(0, value.length() - 1);
                        }
                    }
                    m_bufferSize = new StringBuffer(value).append(" * 1024").toString();
                }
            }
        }
    }

    /**
     * <jsp:plugin> Generates an HTML <applet> tag with nested <param> tags and the fallback content.
     */
    protected void processPluginNode(Node node)
            throws SaJspCompilerException
    {
        if (node == null)
        {
            return;
        }

        // get the attributes of the node
        NamedNodeMap attribs = node.getAttributes();

        if (attribs == null)
        {
            return;
        }

        // retrieve NamedNodeMap and get required attributes
        String typeStr = null;
        String codeStr = null;
        String codebaseStr = null;

        String alignStr = null;
        String archiveStr = null;
        String heightStr = null;
        String hspaceStr = null;
        String nameStr = null;
        String vspaceStr = null;
        String titleStr = null;
        String widthStr = null;
        String altStr = null;
        String objectStr = null;
        String jreversionStr = null;
        String nspluginurlStr = null;
        String iepluginurlStr = null;

        Node typeNode = attribs.getNamedItem("type");
        Node codeNode = attribs.getNamedItem("code");
        Node codebaseNode = attribs.getNamedItem("codebase");
        Node alignNode = attribs.getNamedItem("align");
        Node archiveNode = attribs.getNamedItem("archive");
        Node heightNode = attribs.getNamedItem("height");
        Node hspaceNode = attribs.getNamedItem("hspace");
        Node nameNode = attribs.getNamedItem("name");
        Node vspaceNode = attribs.getNamedItem("vspace");
        Node titleNode = attribs.getNamedItem("title");
        Node widthNode = attribs.getNamedItem("width");
        Node altNode = attribs.getNamedItem("atl");
        Node objectNode = attribs.getNamedItem("object");
        Node jreversionNode = attribs.getNamedItem("jreversion");
        Node nspluginurlNode = attribs.getNamedItem("nspluginurl");
        Node epluginurlNode = attribs.getNamedItem("nspluginurl");

        // A missing required attribute stops translation with SaJspCompilerException.
        if (typeNode == null)
        {
            String eStr = "jsp:plugin tag must contain a \"type\" attribute!";
            System.err.println(eStr);
            throw new SaJspCompilerException(eStr);
        }

        typeStr = typeNode.getNodeValue();
        typeStr = typeStr.trim();
        // An attribute that is blank after trimming is rejected the same way as a missing one.
        if (typeStr == null || typeStr.length() < 1)
        {
            String eStr = "jsp:plugin tag must contain a valid \"type\" attribute!";
            System.err.println(eStr);
            throw new SaJspCompilerException(eStr);
        }

        if (codeNode == null)
        {
            String eStr = "jsp:plugin tag must contain a \"code\" attribute!";
            System.err.println(eStr);
            throw new SaJspCompilerException(eStr);
        }

        codeStr = codeNode.getNodeValue();
        codeStr = codeStr.trim();
        if (codeStr == null || codeStr.length() < 1)
        {
            String eStr = "jsp:plugin tag must contain a valid \"code\" attribute!";
            System.err.println(eStr);
            throw new SaJspCompilerException(eStr);
        }

        if (codebaseNode == null)
        {
            String eStr = "jsp:plugin tag must contain a \"codebase\" attribute!";
            System.err.println(eStr);
            throw new SaJspCompilerException(eStr);
        }

        codebaseStr = codebaseNode.getNodeValue();
        codebaseStr = codebaseStr.trim();
        if (codebaseStr == null || codebaseStr.length() < 1)
        {
            String eStr = "jsp:plugin tag must contain a valid \"codebase\" attribute!";
            System.err.println(eStr);
            throw new SaJspCompilerException(eStr);
        }

        if (nameNode != null)
        {
            nameStr = nameNode.getNodeValue();
            nameStr = nameStr.trim();
            if (nameStr == null || nameStr.length() < 1)
            {
                String eStr = "jsp:plugin tag must contain a valid \"name\" attribute!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
        }

        // Attributes are written in a fixed order: code, archive, codebase, name, width, height,
        // hspace, vspace, align. Their values go into Java string literals as they are.
        m_body.append("\n\t\tout.print(\"<applet \");");
        if (codeStr != null)
        {
            // The escaped quotes make the generated statement out.print("code=\""); so the page
            // output reads code=" followed by the value and a closing quote.
            m_body.append("\n\t\tout.print(\"code=\\\"\");");
            m_body.append("\n\t\tout.print(\"").append(codeStr).append("\");");
            m_body.append("\n\t\tout.print(\"\\\" \");");
        }

        if (archiveNode != null)
        {
            archiveStr = archiveNode.getNodeValue();
            archiveStr = archiveStr.trim();
            if (archiveStr == null || archiveStr.length() < 1)
            {
                String eStr = "jsp:plugin tag must contain a valid \"archive\" attribute!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
        }

        if (archiveStr != null)
        {
            m_body.append("\n\t\tout.print(\"archive=\\\"\");");
            m_body.append("\n\t\tout.print(\"").append(archiveStr).append("\");");
            m_body.append("\n\t\tout.print(\"\\\" \");");
        }

        if (codebaseStr != null)
        {
            m_body.append("\n\t\tout.print(\"codebase=\\\"\");");
            m_body.append("\n\t\tout.print(\"").append(codebaseStr).append("\");");
            // println here ends the output line after codebase, so the remaining attributes start
            // on a new line of the HTML.
            m_body.append("\n\t\tout.println(\"\\\" \");");
        }

        if (nameStr != null)
        {
            // name, width, height, hspace, vspace and align are written without quotes around
            // their values, unlike code, archive and codebase.
            m_body.append("\n\t\tout.print(\"name=\");");
            m_body.append("\n\t\tout.print(\"").append(nameStr).append("\");");
            m_body.append("\n\t\tout.print(\" \");");
        }

        if (widthNode != null)
        {
            widthStr = widthNode.getNodeValue();
            widthStr = widthStr.trim();
            if (widthStr == null || widthStr.length() < 1)
            {
                String eStr = "jsp:plugin tag must contain a valid \"width\" attribute!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
        }

        // Without a width attribute the tag still gets width=100; height below follows the same
        // rule.
        if (widthStr == null)
        {
            widthStr = "100";
        }

        if (widthStr != null)
        {
            m_body.append("\n\t\tout.print(\"width=\");");
            m_body.append("\n\t\tout.print(\"").append(widthStr).append("\");");
            m_body.append("\n\t\tout.print(\" \");");
        }

        if (heightNode != null)
        {
            heightStr = heightNode.getNodeValue();
            heightStr = heightStr.trim();
            if (heightStr == null || heightStr.length() < 1)
            {
                String eStr = "jsp:plugin tag must contain a valid \"height\" attribute!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
        }

        if (heightStr == null)
        {
            heightStr = "100";
        }

        if (heightStr != null)
        {
            m_body.append("\n\t\tout.print(\"height=\");");
            m_body.append("\n\t\tout.print(\"").append(heightStr).append("\");");
            m_body.append("\n\t\tout.print(\" \");");
        }

        if (hspaceNode != null)
        {
            hspaceStr = hspaceNode.getNodeValue();
            hspaceStr = hspaceStr.trim();
            if (hspaceStr == null || hspaceStr.length() < 1)
            {
                String eStr = "jsp:plugin tag must contain a valid \"hspace\" attribute!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
        }

        if (hspaceStr != null)
        {
            m_body.append("\n\t\tout.print(\"hspace=\");");
            m_body.append("\n\t\tout.print(\"").append(hspaceStr).append("\");");
            m_body.append("\n\t\tout.print(\" \");");
        }

        if (vspaceNode != null)
        {
            vspaceStr = vspaceNode.getNodeValue();
            vspaceStr = vspaceStr.trim();
            if (vspaceStr == null || vspaceStr.length() < 1)
            {
                String eStr = "jsp:plugin tag must contain a valid \"vspace\" attribute!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
        }

        if (vspaceStr != null)
        {
            m_body.append("\n\t\tout.print(\"vspace=\");");
            m_body.append("\n\t\tout.print(\"").append(vspaceStr).append("\");");
            m_body.append("\n\t\tout.print(\" \");");
        }

        if (alignNode != null)
        {
            alignStr = alignNode.getNodeValue();
            alignStr = alignStr.trim();
            if (alignStr == null || alignStr.length() < 1)
            {
                String eStr = "jsp:plugin tag must contain a valid \"align\" attribute!";
                System.err.println(eStr);
                throw new SaJspCompilerException(eStr);
            }
        }

        if (alignStr != null)
        {
            m_body.append("\n\t\tout.print(\"align=\");");
            m_body.append("\n\t\tout.print(\"").append(alignStr).append("\");");
            m_body.append("\n\t\tout.print(\" \");");
        }

        // Closes the opening applet tag before any params or fallback content are written.
        m_body.append("\n\t\tout.println(\">\");");

        // processing attribs & any traces of jsp:params
        NodeList children = node.getChildNodes();

        // A plugin element with no child list closes the applet immediately.
        if (children == null)
        {
            m_body.append("\n\t\tout.println(\"</applet>\");");
            return;
        }

        Node n = null;
        String nm = null;
        int size = children.getLength();

        Node fallback = null;
        Node params = null;

        // Only the direct children are scanned; if jsp:fallback or jsp:params appears more than
        // once, the last occurrence wins.
        for (int i = 0; i < size; i++)
        {
            n = children.item(i);
            if (n != null)
            {
                nm = n.getNodeName();
                if (nm != null)
                {
                    if (nm.toLowerCase().equals("jsp:fallback"))
                    {
                        fallback = n;
                    }
                    else if (nm.toLowerCase().equals("jsp:params"))
                    {
                        params = n;
                    }
                }
            }
        }

        // Process params
        size = 0;
        // size stays 0 without a jsp:params child, so the loop below does not run; when params
        // exists, children is reused to hold its child list.
        if (params != null)
        {
            children = params.getChildNodes();
            if (children != null)
            {
                size = children.getLength();
            }
        }
        Node nNode = null;
        Node vNode = null;
        String nStr = null;
        String vStr = null;
        for (int i = 0; i < size; i++)
        {
            n = children.item(i);
            if (n != null)
            {
                nm = n.getNodeName();
                if (nm != null && nm.toLowerCase().equals("jsp:param"))
                {
                    attribs = n.getAttributes();
                    if (attribs == null)
                    {
                        String eStr =
                                "param nodes of jsp:plugin tag must contain valid \"name\"  and \"value\" attributes!";
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }

                    nNode = attribs.getNamedItem("name");
                    vNode = attribs.getNamedItem("value");

                    // The same name-and-value rule as for include and forward params applies here.
                    if ((nNode == null) || (vNode == null))
                    {
                        String eStr =
                                "param nodes of jsp:plugin tag must contain valid \"name\"  and \"value\" attributes!";
                        System.err.println(eStr);
                        throw new SaJspCompilerException(eStr);
                    }

                    // get name Attribute Node
                    nStr = nNode.getNodeValue();

                    // get value Attribute Node
                    vStr = vNode.getNodeValue();
                    // Each param becomes one output line of the form <param name="n" value="v" >,
                    // with a tab character at the start coming from the generated string literal.
                    m_body.append("\n\t\tout.print(\"\t<param \");");
                    m_body.append("\n\t\tout.print(\"name=\\\"\");");
                    m_body.append("\n\t\tout.print(\"").append(nStr).append("\");");
                    m_body.append("\n\t\tout.print(\"\\\" \");");
                    m_body.append("\n\t\tout.print(\"value=\\\"\");");
                    m_body.append("\n\t\tout.print(\"").append(vStr).append("\");");
                    m_body.append("\n\t\tout.print(\"\\\" \");");
                    m_body.append("\n\t\tout.println(\">\");");
                }
            }
        }

        // Process fallback
        if (fallback != null)
        {
            // Only the first CDATA child of the fallback element is printed, through
            // processAsCDataNode.
            processAsCDataNode(fallback);
        }

        m_body.append("\n\t\tout.println(\"\");");
        // Just print applet 
        m_body.append("\n\t\tout.println(\"</applet>\");");
    }

    /**
     * Copies the scriptlet code from the first child verbatim into the service body; an element
     * with no child emits nothing, and only the first child node is used.
     */
    protected void processScriptletNode(Node node)
    {
        if (node == null)
        {
            return;
        }
        Node fc = node.getFirstChild();
        if (fc == null)
        {
            return;
        }
        String scriptlet = fc.getNodeValue();
        m_body.append("\t").append(scriptlet).append("\n\n");
    }

    /**
     * Chooses one of three generated forms. property="*" copies every matching request parameter
     * into the bean. A value attribute sets the property from that literal or request-time
     * expression. Otherwise the property is set from the request parameter named by param, or by
     * the property name when param is absent. For example, name="b" property="age" gives
     * setProperty(b, "age", request.getParameter("age")). Missing name or property emits nothing.
     */
    protected void processSetPropertyNode(Node node)
    {
        // get attributes
        NamedNodeMap attribs = node.getAttributes();
        Node nameAttr = attribs.getNamedItem("name");
        Node propertyAttr = attribs.getNamedItem("property");
        Node paramAttr = attribs.getNamedItem("param");
        Node valueAttr = attribs.getNamedItem("value");

        if (nameAttr == null || propertyAttr == null)
        {
            return;
        }
        else
        {
            m_body.append("\n\t// <jsp:setProperty...>\n");

            String beanName = nameAttr.getNodeValue();

            // we are setting all properties if property="*", others we process directly
            String propertyName = propertyAttr.getNodeValue();

            // if param attribute is present then it names the request parameter,
            // the property attribute still identifies the name of the property, (ie. which property to set)
            // default to property attribute if param is not set
            if (paramAttr == null)
            {
                // Falls back to the property attribute so the request parameter defaults to the
                // property's own name.
                paramAttr = propertyAttr;
            }

            if (propertyName.equals("*"))
            {
                m_body.append("\t\tsetPropertiesFromRequest(").append(beanName).append(
                        ", request);\n");
            }
            else
            {
                // if no value to set is specified use the request parameter named by the param attribute
                if (valueAttr == null)
                {
                    m_body.append("\t\tsetProperty(").append(beanName).append(", \"").append(
                            propertyName).append("\", ").
                            append("request.getParameter(\"").append(paramAttr.getNodeValue()).
                            append("\"));\n");
                }
                else
                {
                    if (valueAttr != null)
                    {
                        m_body.append("\t\tsetProperty(").append(beanName).append(", \"").append(
                                propertyName).append(
                                "\", ").
                                append(getValueFromNode(valueAttr, true)).append(");\n");
                    }
                }
            }
            m_body.append("\n");
        }
    }

    protected void processTagLibNode(Node node)
    {
    }

    /**
     * <jsp:useBean>
     */
    protected void processUseBeanNode(Node node)
            throws SaJspCompilerException
    {
        NamedNodeMap attribs = node.getAttributes();

        if (attribs == null)
        {
            return;
        }

        Node idAttr = attribs.getNamedItem("id");
        Node classAttr = attribs.getNamedItem("class");
        Node typeAttr = attribs.getNamedItem("type");
        Node beanClassAttr = attribs.getNamedItem("beanName");

        if (idAttr != null)
        {
            // only id is mandatory
            // process scope
            Node scopeAttr = attribs.getNamedItem("scope");
            // No scope attribute means page; an unrecognised scope name gives a null lookup, and
            // the next line maps that to 1 (page) as well.
            Integer scopeI = (scopeAttr == null ? (Integer)m_scopeLookup.get("page") : (Integer) m_scopeLookup.
                              get(scopeAttr.getNodeValue()));
            int scope = (scopeI == null ? 1 : scopeI.intValue());

            String beanName = null;
            String typeName = null;
            String beanClass = null;
            String beanClassName = null;

            if (idAttr != null)
            {
                beanName = idAttr.getNodeValue();
            }
            if (typeAttr != null)
            {
                typeName = typeAttr.getNodeValue();
            }
            if (classAttr != null)
            {
                beanClass = classAttr.getNodeValue();
            }
            if (beanClassAttr != null)
            {
                beanClassName = beanClassAttr.getNodeValue();
            }

            // The declared variable type is the type attribute when given, otherwise the class
            // attribute; the instanceof test and the casts use the same name.
            String typeClassName = typeName;
            if (typeClassName == null)
            {
                typeClassName = beanClass;
            }

            // if beanName is set then Beans.instantiate will be used, otherwise the
            // class is created with new.

            boolean useInstantiate = false;
            // A beanName attribute takes precedence over class for creating the bean, through
            // java.beans.Beans.instantiate with a null class loader.
            if (beanClassName != null)
            {
                useInstantiate = true;
            }

            // if neither beanName nor class is set just throw an exception
            boolean dontCreate = false;
            if ((beanClassName == null) && (beanClass == null))
            {
                dontCreate = true;
            }

            // The temporary holding the looked-up attribute needs a per-page unique name because a
            // page may contain several useBean elements.
            String obj = new StringBuffer("object").append(m_objectCount++).toString();

            m_body.append("\n\t// <jsp:useBean ...>\n");

            // Ensure variable exists
            m_body.append("\t").append(typeClassName).append(" ").append(beanName).
                    append(" = null;\n");

            // see if bean exists in requested scope
            m_body.append("\tObject ").append(obj).
                    append(" = pageContext.getAttributeWithScope(\"").
                    append(beanName).append("\", ").append(scope).append(");\n");

            // now see if bean exists
            m_body.append("\tif (").append(obj).append(" == null || (! (").append(obj).
                    append(
                    " instanceof ").append(typeClassName).append(")))\n");

            // bean is missing or not of the expected type
            m_body.append("\t{\n");

            if (!dontCreate)
            {

                // instantiate bean
                if (useInstantiate)
                { // beanName is not null so use java.beans.Beans
                    m_body.append("\t\t").append(beanName).append(" = (").append(typeClassName).
                            append(
                            ")java.beans.Beans.instantiate(null, \"").append(beanClassName).append(
                            "\");\n");
                }
                else
                {// beanName is null so we know class is set
                    m_body.append("\t\t").append(beanName).append(" = new ").
                            append(beanClass).append(
                            "();\n");
                }

                // set bean instance into correct scope
                m_body.append("\t\tpageContext.setAttributeInScope(\"").append(beanName).
                        append("\", ").
                        append(beanName).append(", ").append(scope).append(");\n");

                // evaluate body if it exists
                NodeList children = node.getChildNodes();

                // The body children are translated while the creation branch is still open, so
                // their statements run only when the bean is newly created, and not when an
                // existing bean is found.
                for (int i = 0; i < children.getLength(); i++)
                {
                    Node subNode = children.item(i);
                    processAnyNode(subNode);
                }
            }
            else
            {
                // With neither class nor beanName, the generated code throws
                // InstantiationException at request time when the bean is not found, instead of
                // failing during translation.
                m_body.append("\t\t throw new InstantiationException();\n");
            }

            // this part runs only if the bean already exists in the scope
            // with the expected type
            m_body.append("\t}\n\telse\n\t{\n");
            // This else branch runs when the scope already holds an object of the expected type;
            // the cast reuses that instance.
            m_body.append("\t\t").append(beanName).append(" = (").append(typeClassName).append(
                    ")").append(obj).
                    append(";\n");
            m_body.append("\t}\n");

            m_body.append("\n");
        }
    }

    /**
     * The stored app is handed to the compiler inside generate, so it must be set before generate
     * runs to take effect.
     */
    public void setApp(SaApp app)
    {
        m_app = app;
    }

    /**
     * Delegates with quote false, so the attribute value or the default is substituted as raw
     * text.
     */
    protected void setDataSiteValue(String dataSite, Node attribute, String def)
    {
        setDataSiteValue(dataSite, attribute, def, false);

    }

    /**
     * Replaces the dataSite placeholder in the working template with the attribute's value, or
     * with def when the attribute is null; quote wraps the result in double quotes, for example
     * "x" becomes "\"x\"".
     */
    protected void setDataSiteValue(String dataSite, Node attribute, String def, boolean quote)
    {
        String value = (attribute != null ? attribute.getNodeValue() : def);

        if (quote)
        {
            value = new StringBuffer("\"").append(value).append("\"").toString();
        }
        m_template.replace(dataSite, value);
    }



}
