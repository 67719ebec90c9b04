/*
 * Builds a DOM tree from the tokens read by the inherited tokenizer, rooted at the document passed
 * to the constructor, and can validate each finished element against DTD declarations or a schema
 * document. run pulls tokens one at a time and hands each construct to its own parse method. Every
 * method attaches new nodes under the shared currentNode. currentNode moves down when an element,
 * attribute, entity or DOCTYPE opens and back up when that construct ends. Declarations from the
 * DTD, or from a schema loaded by closeStartTag, collect in hashtables that later steps read:
 * entity references look up entityDecls and peDecls, and closeElement checks finished elements
 * against elementDecls. The DOCTYPE must be parsed before any ENTITY or NOTATION declaration,
 * because those register into dtd, and an ELEMENT declaration must come before its ATTLIST.
 */
package datachannel.xml.tokenizer.parser;

import datachannel.xml.om.Attribute;
import datachannel.xml.om.CDATASection;
import datachannel.xml.om.Comment;
import datachannel.xml.om.Document;
import datachannel.xml.om.DocumentType;
import datachannel.xml.om.Element;
import datachannel.xml.om.Entity;
import datachannel.xml.om.EntityReference;
import datachannel.xml.om.Notation;
import datachannel.xml.om.ProcessingInstruction;
import datachannel.xml.om.Text;
import datachannel.xml.om.xmldom.IDOMAttribute;
import datachannel.xml.om.xmldom.IDOMDocumentType;
import datachannel.xml.om.xmldom.IDOMElement;
import datachannel.xml.om.xmldom.IDOMNamedNodeMap;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IDOMText;
import datachannel.xml.om.xmldom.IXMLDOMDocument;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xml.tokenizer.XMLTokenizer;
import datachannel.xml.tokenizer.dtd.AttDef;
import datachannel.xml.tokenizer.dtd.AttDefaultDecl;
import datachannel.xml.tokenizer.dtd.AttListDecl;
import datachannel.xml.tokenizer.dtd.AttType;
import datachannel.xml.tokenizer.dtd.Children;
import datachannel.xml.tokenizer.dtd.ContentParticle;
import datachannel.xml.tokenizer.dtd.ElementDecl;
import datachannel.xml.tokenizer.dtd.EnumeratedType;
import datachannel.xml.tokenizer.dtd.IAttDef;
import datachannel.xml.tokenizer.dtd.IAttDefaultDecl;
import datachannel.xml.tokenizer.dtd.IAttListDecl;
import datachannel.xml.tokenizer.dtd.IAttType;
import datachannel.xml.tokenizer.dtd.IChildren;
import datachannel.xml.tokenizer.dtd.IContentParticle;
import datachannel.xml.tokenizer.dtd.IElementDecl;
import datachannel.xml.tokenizer.dtd.IEnumeratedType;
import datachannel.xml.util.IXMLDataType;
import datachannel.xml.util.IXMLInputScanner;
import datachannel.xml.util.IXMLInputStream;
import datachannel.xml.util.XMLDataType;
import datachannel.xml.util.XMLInputScanner;
import datachannel.xml.util.XMLInputStream;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is a DOM parser (implements <CODE>IXMLDOMParser</CODE>) it
 * completes parsing of an XML document into a DOM document. This class extends
 * <CODE>XMLTokenizer</CODE> which provides base functionality and parsing of
 * Text, CDATA, Attributes, Processing Instructions and Comments. This class
 * extends the tokenizer parser to create the parsing behavior for Start-Tags,
 * Entity references, Entity definitions, Element definitions, document type
 * definitions, and notation declarations.
 */

public class XMLDOMParser extends XMLTokenizer implements IXMLDOMParser, IParserErrors {
    /** the document Node */
    protected IXMLDOMDocument documentNode = null;

    /** The DTD */
    protected IDOMDocumentType dtd = null;

    /** The root of the hierarchical node tree */
    protected IDOMNode rootElement = null;

    /** The XML input stream */
    protected IXMLInputStream xmlInputStream = null;

    /** The current node, being build */
    private IDOMNode currentNode = null;

    /** Flag for parsing an external DTD document. */
    private boolean parsingExternalDTD = false;

    // This section contains hash tables of DTD defined items

    /** The element declarations */
    private Hashtable elementDecls = new Hashtable();

    /** The entity declarations */
    private Hashtable entityDecls = new Hashtable();

    /** The parameter entity declarations */
    private Hashtable peDecls = new Hashtable();

    /** The notation declarations */
    private Hashtable notationDecls = new Hashtable();

    /** The namespace URIs encountered on elements and attributes */
    private Hashtable namespaceURIs = new Hashtable();

    /** Indication for a schema validation context. */
    private boolean validateWithSchema = false;

    // Schema constants

    final String schema = "Schema";
    /**
     * Names of the elements and attributes that _parseSchema, _parseElementType, _parseGroup and
     * _parseSchemaAttribute read from a schema document; dt:type and dt:values are looked up by
     * these qualified names, prefix included.
     */
    final String schema_elementType = "ElementType";
    final String schema_name = "name";
    final String schema_model = "model";
    final String schema_open = "open";
    final String schema_closed = "closed";
    final String schema_content = "content";
    final String schema_empty = "empty";
    final String schema_textOnly = "textOnly";
    final String schema_eltOnly = "eltOnly";
    final String schema_mixed = "mixed";
    final String schema_element = "element";
    final String schema_type = "type";
    final String schema_order = "order";
    final String schema_one = "one";
    final String schema_seq = "seq";
    final String schema_many = "many";
    final String schema_group = "group";
    final String schema_dttype = "dt:type";
    final String schema_string = "string";
    final String schema_attributeType = "AttributeType";
    final String schema_attribute = "attribute";
    final String schema_required = "required";
    final String schema_dtvalues = "dt:values";
    final String schema_default = "default";
    final String schema_minOccurs = "minOccurs";
    final String schema_maxOccurs = "maxOccurs";

    /**
     * This method will create a new text Node under the current node. If the
     * last child of the parent is a Text node then the new text will be
     * appended to the last Text node's data.
     */
    final void _createText(String text) {
        // Adds text under currentNode, which must not be null, and merges it into a Text node that
        // is already the last child, so adjacent runs such as text, a character reference and more
        // text end up as one node.
        String data = null;

        if (!text.equals("&")) {
            // Except for a lone "&", trailing whitespace is cut first: "ab \n" becomes "ab", and
            // an all-whitespace run such as "  " leaves endIndex at -1 and becomes "" through
            // substring(0, 0).
            int endIndex = text.length() - 1;

            // discard trailing whitespace
            while (endIndex >= 0 && Character.isWhitespace(text.charAt(endIndex))) {
                --endIndex;
            }

            data = text.substring(0, endIndex + 1);
        } else {
            // A lone "&" skips the trimming and is padded with one space on each side, giving " &
            // ".
            data = new StringBuffer().append(' ').append(text).append(' ').toString();
        }

        // Only a Text last child is merged into; after a CDATA section, comment or element, a new
        // Text node is created instead.
        IDOMNode nearestSibling = currentNode.getLastChild();

        // 3 is the text node type
        if (nearestSibling != null && nearestSibling.getNodeType() == IDOMNode.TEXT) {
            ((IDOMText) nearestSibling).appendData(data);
        } else {
            Text.createText(currentNode, data);
        }
    }

    /**
     * Reads <!NOTATION name ...> up to the 62 token that ends the declaration; each loop pass
     * handles one token, and the nextToken at the bottom fetches the next.
     */
    public void parseNotationDecl() {
        String name = null;
        String value = null;

        String systemid = null;
        String publicid = null;

        skipWhitespaces();
        name = nextDeclName();
        skipWhitespaces();

        nextToken();

        while (token != 62) {
            switch (token) {
            // Scanned a SYSTEM id.
            case -50:
                // After a SYSTEM or PUBLIC keyword the literal is read with the current lookahead
                // as its quote character, and advance then steps past the closing quote.
                skipWhitespaces();
                systemid = nextDataInQuotes(lookahead);
                advance();
                break;

            // Scanned a PUBLIC id.
            case -44:
                skipWhitespaces();
                publicid = nextDataInQuotes(lookahead);
                advance();
                break;

            // A quoted literal with no keyword in front of it, such as the second literal after
            // PUBLIC, is stored as the system id; if there are several, the last one wins.
            case 34:
            case 39:
                systemid = nextDataInQuotes(token);
                advance();
                break;

            // Not sure what else this could be, except badly formed input.
            default:
                throw new XMLParseException("Un-recognized token in NOTATION!", scanner);
            }

            nextToken();
        }

        // link in the notation declaration...
        Notation notation = Notation.createNotation(currentNode, name);

        // The notation node is created under currentNode, which is the DOCTYPE node while inside
        // the DTD, and it is also registered in the DTD's notations map; dtd stays null until
        // parseDocumentType has run.
        IDOMNamedNodeMap notations = dtd.getNotations();

        notations.setNamedItem(notation);

        // The ids are stored as SYSTEM and PUBLIC attribute nodes on the notation rather than in
        // separate fields.
        if (systemid != null) {
            Attribute att = Attribute.createAttribute(notation, "SYSTEM", true);

            att.setNodeValue(systemid);
        }

        if (publicid != null) {
            Attribute att = Attribute.createAttribute(notation, "PUBLIC", true);

            att.setNodeValue(publicid);
        }

        // tokenContext is set before advance so the tokenizer reads what follows in the same
        // context that parseEntityDecl sets when it leaves a declaration.
        tokenContext = -115;

        advance();
    }

    /**
     * Checks an element against a children content model only when the model's occurrence is none
     * ('\0') or 43 ('+'); models with any other occurrence are accepted without looking at the
     * children.
     */
    final void _validateChildren(IXMLDOMElement ele, IElementDecl eleDecl, IChildren dtdChildren) {
        if (dtdChildren.getOccurrence() == '\0'
                || dtdChildren.getOccurrence() == 43) {
            Enumeration e = dtdChildren.getCPList().elements();
            IContentParticle cp;

            // 124 ('|') is a choice list
            if (dtdChildren.getType() == IChildren.CHOICE) {
                // For a choice, the first particle that _matchesCP accepts ends the check; each
                // particle is tested against all children, so a single child named by any
                // alternative is enough.
                while (e.hasMoreElements()) {
                    cp = (IContentParticle) e.nextElement();

                    if (_matchesCP(cp, ele, eleDecl)) {
                        return;
                    }
                }
            } else {
                // For a sequence, every particle must be matched by some child; _matchesCP
                // searches all children by base name, so the order of the children is not
                // compared, and model (a, b) accepts children b, a.
                while (e.hasMoreElements()) {
                    cp = (IContentParticle) e.nextElement();

                    if (!_matchesCP(cp, ele, eleDecl)) {
                        throw new ValidateException(ele.getNodeName()
                                + " must have a child named "
                                + cp.getName());
                    }
                }
            }
        }
    }

    /**
     * Builds one attribute definition from a schema attribute element: its type attribute gives
     * the attribute name, dt:type the data type (string when absent), dt:values an optional
     * enumeration, and required and default the default declaration.
     */
    final IAttDef _parseSchemaAttribute(IXMLDOMElement s_attribute) {
        String type = s_attribute.getAttribute(schema_type);
        String required = s_attribute.getAttribute(schema_required);
        String _default = s_attribute.getAttribute(schema_default);
        String dttype = s_attribute.getAttribute(schema_dttype);
        String dtvalues = s_attribute.getAttribute(schema_dtvalues);

        if (dttype == null) {
            dttype = schema_string;
        }

        IEnumeratedType enumType = null;

        if (dtvalues != null) {
            // dt:values is split on whitespace, so dt:values="red green blue" gives the
            // enumeration [red, green, blue].
            StringTokenizer st = new StringTokenizer(dtvalues);
            Vector names = new Vector();

            while (st.hasMoreTokens()) {
                names.addElement(st.nextToken());
            }

            enumType = new EnumeratedType(IEnumeratedType.ENUMERATION, names);
        }

        IAttType attType = new AttType(dttype, enumType);

        // -1 means no default kind. Only required="yes" turns it into REQUIRED, so "no" or any
        // other text acts like a missing required attribute, and _validateAttributes then skips
        // both its REQUIRED and FIXED checks.
        int defaultType = -1;

        if (required != null) {
            if (required.equals("yes")) {
                defaultType = IAttDefaultDecl.REQUIRED;
            }
        }

        IAttDefaultDecl attDefaultDecl = new AttDefaultDecl(defaultType, _default);
        return new AttDef(type, attType, attDefaultDecl);
    }

    public void parseComment() {
        // The comment is attached under currentNode, so it lands inside the open element, inside
        // the DOCTYPE, or at top level, wherever parsing currently is.
        String data = nextCommentData();

        Comment.createComment(currentNode, data);
    }

    /**
     * This constructor is used by the document node to create a nested parser
     * to parse a document which is internal to the current document.
     *
     * @param document The parent document node
     */
    public XMLDOMParser(IXMLDOMDocument document) {
        // The validation flags are copied from the document once, so changing them on the document
        // later does not reach this parser; currentNode starts at the document so top-level nodes
        // attach there.
        this.documentNode = document;
        this.validateOnParse = document.getValidateOnParse();
        this.throwValidateException = document.getThrowValidateException();
        this.validateWithSchema = document.getValidateWithSchema();
        this.currentNode = document;
    }

    /**
     * Turns one schema ElementType element into an element declaration stored in elementDecls
     * under its name attribute, replacing any earlier declaration of that name, whether it came
     * from the DTD or the schema.
     */
    final void _parseElementType(IXMLDOMElement elementType) {
        IElementDecl elementDecl = null;
        // Every child of the ElementType is cast to IXMLDOMElement below, so a child that is not
        // an element raises ClassCastException.
        IDOMNodeList childNodes = elementType.getChildNodes();
        int nChildren = childNodes.getLength();
        String declName = elementType.getAttribute(schema_name);
        String content = elementType.getAttribute(schema_content);
        int declType;

        // The content attribute maps onto the DTD kinds: absent gives ANY, empty gives EMPTY,
        // textOnly and mixed both give MIXED, eltOnly gives CHILDREN, and any other value is
        // rejected. For example, content="textOnly" with no element children gives a MIXED
        // declaration with an empty name list, so _validateElement rejects every child element.
        if (content == null) {
            declType = IElementDecl.ANY;
        } else if (content.equals(schema_empty)) {
            declType = IElementDecl.EMPTY;
        } else if (content.equals(schema_textOnly)) {
            declType = IElementDecl.MIXED;
        } else if (content.equals(schema_mixed)) {
            declType = IElementDecl.MIXED;
        } else if (content.equals(schema_eltOnly)) {
            declType = IElementDecl.CHILDREN;
        } else {
            throw new ValidateException("Unknown schema content in "
                    + elementType.getXML() + '.');
        }

        if (declType != IElementDecl.CHILDREN) {
            // For the kinds other than CHILDREN, only the type attribute of each element child
            // matters, and those values become the allowed child names; element children without a
            // type are skipped.
            Vector childNames = new Vector();

            for (int i = 0; i < nChildren; i++) {
                IXMLDOMElement childDecl = (IXMLDOMElement) childNodes.item(i);
                String childDeclName = childDecl.getNodeName();

                if (childDeclName.equals(schema_element)) {
                    String childName = childDecl.getAttribute(schema_type);

                    if (childName != null) {
                        childNames.addElement(childName);
                    }
                }
            }

            // create the element declaration
            elementDecl = new ElementDecl(declName, declType, childNames);
        } else {
            IChildren children = null;
            // The order attribute maps onto the model: seq gives a sequence, many keeps a choice
            // but marks the model and every particle '*', and one or no order gives a plain
            // choice. With many, _validateChildren skips the model entirely because of the '*'
            // occurrence.
            int type = IChildren.CHOICE;
            char occurrent = '\0';
            String order = elementType.getAttribute(schema_order);

            if (order != null) {
                if (order.equals(schema_seq)) {
                    type = IChildren.SEQ;
                } else if (order.equals(schema_many)) {
                    occurrent = '*';
                } else if (!order.equals(schema_one)) {
                    throw new ValidateException("Unknown order in schema content: "
                            + elementType.getXML() + '.');
                }
            }

            Vector cpList = new Vector();

            for (int i = 0; i < nChildren; i++) {
                IXMLDOMElement childDecl = (IXMLDOMElement) childNodes.item(i);
                String childDeclName = childDecl.getNodeName();

                if (childDeclName.equals(schema_element)) {
                    String cpName = childDecl.getAttribute(schema_type);

                    if (cpName != null) {
                        IContentParticle cp = new ContentParticle(cpName, occurrent);

                        cpList.addElement(cp);
                    }
                }

                // A group child becomes a single nested particle built by _parseGroup and keeps
                // its place in cpList among the element particles.
                if (childDeclName.equals(schema_group)) {
                    IContentParticle cp = _parseGroup(childDecl);
                    cpList.addElement(cp);
                }
            }

            children = new Children(type, occurrent, cpList);
            elementDecl = new ElementDecl(declName, declType, children);
        }

        // put the attributes in the element declaration
        for (int i = 0; i < nChildren; i++) {
            // Attributes are added in a separate pass because elementDecl exists only after the
            // content kind has been settled above.
            IXMLDOMElement childDecl = (IXMLDOMElement) childNodes.item(i);
            String childDeclName = childDecl.getNodeName();

            if (childDeclName.equals(schema_attribute)) {
                elementDecl.addAttDef(_parseSchemaAttribute(childDecl));
            }
        }

        // put the element declaration in the hash
        elementDecls.put(declName, elementDecl);
    }

    final void _parseAttributeType(IXMLDOMElement attributeType) {
        String name = attributeType.getAttribute(schema_name);
        String required = attributeType.getAttribute(schema_required);
        String _default = attributeType.getAttribute(schema_default);
        String dtvalues = attributeType.getAttribute(schema_dtvalues);

        IEnumeratedType enumType = null;

        if (dtvalues != null) {
            StringTokenizer st = new StringTokenizer(dtvalues);
            Vector names = new Vector();

            while (st.hasMoreTokens()) {
                names.addElement(st.nextToken());
            }

            enumType = new EnumeratedType(IEnumeratedType.ENUMERATION, names);
            return;
        }
    }

    /**
     * Reads <!ENTITY ...> and creates an Entity node, which stays as currentNode while its value
     * is built, so the value's text and reference nodes become children of the entity.
     */
    public void parseEntityDecl() {
        String name = null;
        String systemid = null;
        String publicid = null;
        String ndata = null;
        boolean isPEDecl = false;
        StringBuffer text = new StringBuffer();
        // Default quote character; it is replaced by the actual opening character once a literal
        // value starts.
        int quote = 34;

        // The first loop collects the name, the ids, NDATA and the '%' marker, and stops at a
        // quote, which starts a literal value, or at 62, which ends a declaration that has only an
        // external id.
        skipWhitespaces();
        nextToken();

        while (token != 62) {
            if (token == 34 || token == 39) {
                break;
            }

            switch (token) {
            // Scanned a SYSTEM id.
            case -50:
                skipWhitespaces();
                systemid = nextDataInQuotes(lookahead);
                advance();
                break;

            // Scanned a PUBLIC id.
            case -44:
                // After PUBLIC, both the public literal and the system literal are read here,
                // whereas parseNotationDecl reads the system literal on a later pass.
                skipWhitespaces();
                publicid = nextDataInQuotes(lookahead);
                advance();

                skipWhitespaces();
                systemid = nextDataInQuotes(lookahead);
                advance();
                break;

            // Scanned an NDATA notation name.
            case -36:
                skipWhitespaces();
                ndata = nextDeclData();
                break;

            // Scanned a NAME.
            case -29:
                name = nextDeclName();
                advance();
                break;

            // Scanned a '%', this is a parameter entity declaration.
            case 37:
                isPEDecl = true;
                advance();
                break;

            default:
                throw new XMLParseException("Un-recognized token in ENTITY!", scanner);
            }

            nextToken();
        }

        // create an entity object
        currentNode = Entity.createEntity(currentNode, name);

        // link in the entity declaration
        IDOMNamedNodeMap entities = dtd.getEntities();

        // The entity is registered in the DTD's entity map before its value is parsed; dtd must
        // already have been set by parseDocumentType.
        entities.setNamedItem(currentNode);

        if (systemid != null) {
            Attribute att = Attribute.createAttribute(currentNode, "SYSTEM", true);

            att.setNodeValue(systemid);
        }

        if (publicid != null) {
            Attribute att = Attribute.createAttribute(currentNode, "PUBLIC", true);

            att.setNodeValue(publicid);
        }

        if (ndata != null) {
            Attribute att = Attribute.createAttribute(currentNode, "NDATA", true);

            att.setNodeValue(ndata);
        }

        // A quote token here means the loop stopped at a literal value; after a 62 the declaration
        // is already complete and only registration is left.
        if (token == 34 || token == 39) {
            if (!isPEDecl) {
                // tokenContext switches the tokenizer to entity-value scanning before advance; the
                // loop then reads value parts until the token equals the opening quote again.
                tokenContext = -135;
                quote = token;
                advance();
                nextToken();

                while (token != quote) {
                    switch (token) {
                    // Plain text and the other kind of quote are read as value text up to the
                    // opening quote, so in "it's" the 39 token is text, not the end of the value.
                    case -52:
                    case 34:
                    case 39:
                        text.append(nextTextInEntity(quote));
                        break;

                    case -14:
                        parseCDATASection();
                        break;

                    case -40:
                        parseParameterReference();
                        break;

                    case 38:

                        // A lookahead of 35 after the '&' marks a character reference.
                        // nextTextInEntity(59) reads its name up to the ';' (for example "#65"),
                        // and the decoded character goes into the buffer.
                        if (lookahead == 35) {
                            // character reference
                            String charRef = nextTextInEntity(59);

                            text.append(_getCharacterReferenceValue(charRef));

                            advance();
                        } else {
                            // general reference
                            String entityName = nextTextInEntity(59);
                            // Predefined entities are expanded straight into the buffer. Any other
                            // name is kept as an EntityReference child, so the text gathered so
                            // far is flushed first to keep the nodes in document order.
                            Object value = predefinedEntities.get(entityName);

                            if (value != null) {
                                text.append(value.toString());
                            } else {
                                // system or public reference
                                // create text first
                                if (text.length() > 0) {
                                    _createText(text.toString());
                                    text.setLength(0);
                                }

                                // Only general entities declared earlier can be referenced here.
                                // The lookup uses entityDecls, so a reference to a later
                                // declaration or to a parameter entity fails.
                                IXMLDOMNode definition = (IXMLDOMNode) entityDecls.get(entityName);

                                if (definition == null) {
                                    throw new XMLParseException(
                                            "EntityRef '"
                                            + entityName
                                            + "' is not defined");
                                }

                                EntityReference.createEntityReference(currentNode,
                                        entityName, definition);
                            }

                            advance();
                        }

                        break;

                    default:
                        throw new XMLParseException("Un-recognized token in ENTITY!", scanner);
                    }

                    nextToken();
                }

                // Create Text Node
                if (text.length() > 0) {
                    _createText(text.toString());
                }

                // Get past the last quote
                advance();
            } else {
                // get entity data and create text node
                String reference = nextDataInQuotes(token);

                // A parameter entity keeps its literal as raw data read by nextDataInQuotes, so
                // references inside it stay as written until parseParameterReference feeds the
                // entity's text back into the scanner.
                advance();

                _createText(reference);
            }

            // get past end of entity tag
            skipWhitespaces();

            // After the literal, only whitespace may come before the 62 that closes the
            // declaration; any other token is an error.
            if (nextToken() != 62) {
                throw new XMLParseException("Un-recognized token in ENTITY!", scanner);
            }
        }

        // Put entity decl in the hash
        if (isPEDecl) {
            // A parameter entity always replaces an earlier one of the same name. For general
            // entities the first declaration is kept in entityDecls and later ones are ignored
            // there, although their Entity nodes stay in the tree.
            peDecls.put(name, currentNode);
        } else if (!entityDecls.containsKey(name)) {
            entityDecls.put(name, currentNode);
        }

        // back to parent node
        currentNode = currentNode.getParentNode();

        // Move past the end of the entity declaration
        tokenContext = -115;
        advance();
    }

    final char _getCharacterReferenceValue(String name) {
        // Get the Unicode character (skip past the '#')
        int beginIndex = 1;
        // Turns a reference name such as "#65" or "#x41" into its character; hex names get a "0x"
        // prefix so that Integer.decode reads them as hexadecimal.
        String s = "";
        boolean isHex = false;

        // Move to the first number
        if (name.charAt(1) == 'x' || name.charAt(1) == 'X') {
            s += "0x";
            beginIndex = 2;
            isHex = true;
        }

        // Move past any leading zero's
        while (name.charAt(beginIndex) == '0') {
            beginIndex++;
        }

        // Leading zeros are skipped because Integer.decode reads a leading 0 as octal: "#010"
        // becomes "10" and decodes to 10, where keeping the zero would give 8. For hex, "#x0041"
        // becomes "0x41", which decodes to 65.
        s += name.substring(beginIndex);

        // check for invalid Unicode char references
        validateCharacterReference(isHex, s);

        // convert the string to a Unicode character
        char c = (char) Integer.decode(s).intValue();

        // validateCharacterReference has already checked the assembled string; the decoded int is
        // narrowed to char by the cast.
        return c;
    }

    public void parseDTDEnd() {
        // Moves currentNode from the DOCTYPE node back to the document, so nodes after the DTD
        // attach at top level again; run calls this for a 62 or 93 token reaching its main loop.
        currentNode = documentNode;

        tokenContext = -145;
        advance();
    }

    /**
     * This method matches a child's elements or text to it's deffinition on the
     * DTD. This means that if an element is declared type "ANY" it can have any
     * type of children. If the element is declared EMPTY then no children are
     * allowed, if the element is declared DATA then it may only have the child
     * elements named in its declaration. Otherwise the children are checked
     * against the declared content particles.
     *
     * @param ele the element to validate.
     * @throws ValidateException if the validation fails.
     */

    final void _validateElement(IXMLDOMElement ele) throws ValidateException {
        // Validation needs declarations. Without a DTD or schema, validation is turned off for the
        // rest of the parse before the exception is raised, so later closeElement calls skip it.
        if (!hasDTD) {
            validateOnParse = false;
            throw new ValidateException("Must provide DTD or data schema for validation!");
        }

        String nodeName = ele.getBaseName();
        // Declarations are looked up by getBaseName, not by the full node name that the error
        // messages use.
        IElementDecl eleDecl = (IElementDecl) elementDecls.get(nodeName);

        if (eleDecl == null) {
            throw new ValidateException("Element '"
                    + currentNode.getNodeName()
                    + "' is not defined.");
        }

        // 1 is ANY content
        if (eleDecl.getType() == IElementDecl.ANY) {
            // ANY content allows any children, but the attributes are still checked, and that
            // check can also add defaulted attributes to the element.
            _validateAttributes(ele, eleDecl);
            return;
        }

        String tagName = ele.getNodeName();
        int type = eleDecl.getType();

        // 0 is EMPTY content
        if (type == IElementDecl.EMPTY) {
            if (ele.hasChildNodes()) {
                throw new ValidateException("Element "
                        + tagName
                        + " must not have child nodes!");
            }
        }
        // 2 is DATA content
        else if (type == IElementDecl.MIXED) {
            // For MIXED content, every child element must be named in the declaration; text and
            // other non-element children are always allowed.
            Vector childNames = eleDecl.getChildNames();
            Enumeration e = ele.getChildNodes().toEnum();

            // Check to see if child element nodes are allowed
            while (e.hasMoreElements()) {
                IXMLDOMNode child = (IXMLDOMNode) e.nextElement();

                if (child.getNodeType() == IDOMNode.ELEMENT) {
                    if (childNames.indexOf(child.getBaseName()) == -1) {
                        throw new ValidateException("Child element '"
                                + child.getNodeName()
                                + "' is not defined on in <!ELEMENT "
                                + tagName
                                + "...>");
                    }
                }
            }

            // With a single declared child name, disallow child elements
            if (childNames.size() == 1) {
                e = ele.getChildNodes().toEnum();

                while (e.hasMoreElements()) {
                    IDOMNode child = (IDOMNode) e.nextElement();

                    if (child.getNodeType() == IDOMNode.ELEMENT) {
                        throw new ValidateException("Element "
                                + tagName
                                + " must not have child elements!");
                    }
                }
            }
        }
        // element content
        else {
            // The remaining kind is a children content model, and _validateChildren reports a
            // missing particle by throwing.
            _validateChildren(ele, eleDecl, eleDecl.getChildren());
        }

        // Attributes are validated last, after content, for EMPTY, MIXED and element content
        // alike.
        _validateAttributes(ele, eleDecl);
    }

    public void parseStartTag() {
        // Creates the element under currentNode and makes it currentNode, so parseAttribute
        // attaches attributes to it and later content nests inside it until closeElement moves
        // back up.
        skipWhitespaces();

        String tagName = nextStartTagName();

        // Create a new Element Node
        currentNode = Element.createElement(currentNode, tagName);

        nextToken();

        // Only attribute tokens (-12) are accepted until 62 ends the start tag or -24 ends the
        // loop. With -24, token is not 62, so closeElement closes the element at once with no
        // content.
        while (token != 62) {
            if (token == -24) {
                break;
            }

            if (token != -12) {
                throw new XMLParseException("Un-recognized token in Start-Tag!", scanner);
            }

            parseAttribute();

            nextToken();
        }

        if (token == 62) {
            // Namespace checks run only after all attributes are present, because the element's
            // own xmlns declarations are among them.
            closeStartTag();

            // skip over the tag end char
            advance();

            // Get the value for dt:dt (datatype attribute), and create data
            // type information if the attribute is there.
            String dataType = ((IDOMElement) currentNode).getAttribute("dt:dt");

            if (dataType != null) {
                // With a dt:dt attribute, the text that follows the start tag is read here by
                // nextText and stored as the element's typed value; this path creates no Text node
                // from it.
                String valueString = nextText();

                XMLDataType typedValue = new XMLDataType(dataType, valueString);

                ((IXMLDOMNode) currentNode).setNodeTypedValue(typedValue);
            }

            // tokenContext is set for element content; closeElement sets the same value after an
            // end tag.
            tokenContext = -120;
        } else {
            closeElement();
        }
    }

    /**
     * This method when called will check whether or not the current element has
     * namespaces declared on it and if so, if the prefix is defined.
     */
    public void closeStartTag() {
        // Builds the declaration name for the element's own prefix: "xmlns" with no prefix,
        // "xmlns:p" for prefix p. getPrefix must return "" rather than null for unprefixed names,
        // since equals is called on it.
        Element ele = (Element) currentNode;
        String ns = "xmlns";
        String prefix = ele.getPrefix();

        if (!prefix.equals("")) {
            ns += ':' + prefix;
        }

        String nsURI = ele.getAttribute(ns);

        // With schema validation on, a namespace declaration for the element's prefix is taken as
        // a schema location and loaded into elementDecls; hasDTD is set first so later validation
        // uses those declarations. A failure is rethrown only when throwValidateException is set;
        // otherwise it is printed and parsing goes on.
        if (nsURI != null) {
            if (validateWithSchema) {
                hasDTD = true;

                try {
                    _parseSchema(nsURI);
                } catch (ValidateException e) {
                    if (throwValidateException) {
                        throw e;
                    }

                    e.printStackTrace();
                }
            }
        }

        // Element prefixes are remembered in namespaceURIs under their declaration name, and a
        // prefixed element without its own declaration uses the remembered URI. The table spans
        // the whole document rather than the current subtree, so the latest earlier declaration of
        // the prefix is used.
        if (!prefix.equals("")) {
            // if the namespace is not declared on the current element,
            // then get it from the hashtable
            if (nsURI == null) {
                nsURI = (String) namespaceURIs.get(ns);

                // if the namespace URI is still undefined...
                if (nsURI == null && validateWithSchema) {
                    throw new XMLParseException("Must declare namespace for element "
                            + ele.getNodeName());
                }
            }
            // else store the namespace URI in the hashtable
            else {
                namespaceURIs.put(ns, nsURI);
            }
        }

        // If there are any attribute prefixes, then get the namespace.
        IDOMNamedNodeMap attributes = ele.getAttributes();
        int nAttributes = attributes.getLength();

        // For each attribute in the current Element...
        for (int i = 0; i < nAttributes; i++) {
            // Each prefixed attribute is resolved on its own; unprefixed, xmlns and xml prefixes
            // are skipped.
            Attribute att = (Attribute) attributes.item(i);

            prefix = att.getPrefix();

            // Namespace is not spec'ed...continue
            if (prefix.equals("") || prefix.equals("xmlns")) {
                continue;
            }

            if (prefix.equals("xml")) {
                continue;
            }

            ns = "xmlns:" + prefix;
            nsURI = null;

            IDOMNode owner = ele;

            // While there is no namespace declaration, and owner
            // node type is an Element, get attribute from each parent.
            while (nsURI == null && owner instanceof IDOMElement) {
                // The walk goes from this element up through its ancestors to the nearest one that
                // declares the prefix, and stops at the first parent that is not an element, such
                // as the document.
                nsURI = ((IDOMElement) owner).getAttribute(ns);

                owner = owner.getParentNode();
            }

            // An undeclared attribute prefix is an error only under schema validation; otherwise
            // the attribute's namespace is set to null.
            if (nsURI == null) {
                if (validateWithSchema) {
                    throw new XMLParseException("Must declare namespace for attribute "
                            + att.getNodeName());
                }
            }

            // Store the namespace URI in the attribute
            att.setNamespace(nsURI);
        }
    }

    public void parsePI() {
        String piName = nextPITarget();
        String piData = "";
        // The xml target is the XML declaration, whose data is read by nextXMLDeclData; other
        // targets use nextPIData. When the lookahead is already 62 there is no data and piData
        // stays "".
        boolean isXMLDecl = piName.equals("xml");

        if (lookahead != 62) {
            piData = isXMLDecl ? nextXMLDeclData() : nextPIData();
        }

        ProcessingInstruction.createProcessingInstruction(currentNode, piName, piData);

        // advance steps past the end of the processing instruction so that run's nextToken reads
        // the next construct.
        advance();
    }

    final boolean _matchesCP(IContentParticle cp, IXMLDOMElement ele, IElementDecl eleDecl) {
        // A named particle matches when its occurrence is '*' (zero or more, so always satisfied)
        // or when at least one child has that base name.
        String name = cp.getName();

        if (name != null) {
            if (cp.getNameOccurrence() == '*') {
                return true;
            }

            Enumeration e = ele.getChildNodes().toEnum();

            while (e.hasMoreElements()) {
                IXMLDOMNode child = (IXMLDOMNode) e.nextElement();

                if (name.equals(child.getBaseName())) {
                    return true;
                }
            }
        } else {
            // A particle without a name is a nested group; it matches when its own model
            // validates, and a ValidateException from that check counts as no match instead of
            // propagating.
            try {
                _validateChildren(ele, eleDecl, cp.getChildren());
                return true;
            } catch (ValidateException e) {
            }
        }

        return false;
    }

    public void parseText() {
        // Text between markup goes through _createText, so it is trimmed at the end and merged
        // into a preceding Text sibling.
        _createText(nextText());
    }

    final void _parseSchema(String schemaURI) {
        // Loads the schema as a separate Document (constructed with false) and turns the children
        // of its root into declarations in this parser's tables. A load failure is printed and
        // turned into a ValidateException that names the URI.
        Document schema = new Document(false);

        try {
            schema.load(schemaURI);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ValidateException("Failed to load schema from '"
                    + schemaURI
                    + "'.");
        }

        IDOMNode root = schema.getDocumentElement();
        Enumeration e = root.getChildNodes().toEnum();

        // Every child of the schema root must be an ElementType or AttributeType, compared by base
        // name; any other node, including a text node in the loaded tree, aborts schema
        // processing.
        while (e.hasMoreElements()) {
            IElementDecl elementDecl = null;
            IXMLDOMNode node = (IXMLDOMNode) e.nextElement();
            String baseName = node.getBaseName();

            if (baseName.equals(schema_elementType)) {
                _parseElementType((IXMLDOMElement) node);
            } else if (baseName.equals(schema_attributeType)) {
                _parseAttributeType((IXMLDOMElement) node);
            } else {
                throw new ValidateException("Unknown element in the schema document: "
                        + node.getNodeName());
            }
        }

        // destroy the document and its nodes, we don't need them anymore
        schema._delete();
        schema = null;
    }

    public void parseElementDecl() {
        String name = null;
        String data = null;

        skipWhitespaces();
        name = nextDeclName();
        skipWhitespaces();
        data = nextDeclData();

        // The declaration is kept only when validating, since only validation reads elementDecls.
        // A second <!ELEMENT> for the same name throws, though put has already replaced the first
        // one by then.
        if (validateOnParse) {
            IElementDecl eleDecl = new ElementDecl(name, data);

            if (elementDecls.put(name, eleDecl) != null) {
                throw new XMLParseException("<ELEMENT "
                        + name
                        + " ...> is not unique.");
            }
        }

        // advance moves past the end of the declaration; no closing token is read here.
        advance();
    }

    public String getURL() {
        return scanner.getURL();
    }

    public void parseDocumentType() {
        // Reads <!DOCTYPE name ...>, rebuilds its text for the DocumentType node, and makes that
        // node currentNode so the declarations of the internal subset attach to it.
        String systemid = null;
        String publicid = null;
        String doctypeName = null;
        StringBuffer dtdxml = new StringBuffer();

        skipWhitespaces();

        doctypeName = nextDeclName();

        nextToken();

        // -34 starts the internal subset and 62 ends a DOCTYPE without one; between them only
        // SYSTEM and PUBLIC ids are accepted, each literal read with the lookahead as its quote.
        while (token != -34 && token != 62) {
            // Scanned a SYSTEM id.
            if (token == -50) {
                skipWhitespaces();
                systemid = nextDataInQuotes(lookahead);
                advance();
            }
            // Scanned a PUBLIC id.
            else if (token == -44) {
                skipWhitespaces();
                publicid = nextDataInQuotes(lookahead);
                advance();

                skipWhitespaces();
                systemid = nextDataInQuotes(lookahead);
                advance();
            } else {
                throw new XMLParseException("Un-recognized token in DTD!");
            }

            nextToken();
        }

        // build the DTD string for the DOCTYPE node
        dtdxml.append("<!DOCTYPE ");
        dtdxml.append(doctypeName);

        // The PUBLIC form writes both literals: with name doc, public "p" and system "s" the text
        // becomes <!DOCTYPE doc PUBLIC "p" "s"; the SYSTEM-only form writes one literal.
        if (systemid != null && publicid == null) {
            dtdxml.append(" SYSTEM \"");
            dtdxml.append(systemid);
            dtdxml.append('"');
        }

        if (publicid != null) {
            dtdxml.append(" PUBLIC \"");
            dtdxml.append(publicid);
            dtdxml.append('"');
            dtdxml.append(" \"");
            dtdxml.append(systemid);
            dtdxml.append('"');
        }

        // copy the internal subset up to the closing "]>"
        if (token == -34) {
            // The scanner is marked so the subset can be read once as raw text for the node, then
            // rewound by reset and parsed again as declarations by run.
            scanner.mark();
            dtdxml.append(' ');

            // lookback, present and lookahead form a three-character window. Copying stops when
            // present is ']' and lookahead is '>' while lookback is not ']', so a "]]>" inside the
            // subset does not end it.
            int lookback = -1;
            int present = -1;

            if (lookahead != -1) {
                lookback = lookahead;
                advance();

                if (lookahead != -1) {
                    present = lookahead;
                    advance();
                }
            }

            while (lookahead != -1) {
                if (lookback == ']' || present != ']' || lookahead != '>') {
                    dtdxml.append((char) lookback);
                    lookback = present;
                    present = lookahead;
                    advance();
                } else {
                    // Example: for remaining input "a]>" the window is a, ], > on the first pass,
                    // so this branch runs at once and appends 'a'; the ']' is appended just below
                    // and the '>' at the end.
                    dtdxml.append((char) lookback);
                    break;
                }
            }

            // The closing ']' still held in present is appended after the loop; the final '>' is
            // added further down for both DOCTYPE forms.
            dtdxml.append((char) present);

            // Rewinding to the mark and advancing again lets run tokenize the subset from its
            // start, with currentNode set to the new DocumentType.
            scanner.reset();
            advance();
        }

        dtdxml.append('>');

        // Create the DocumentType Node

        dtd = DocumentType.createDocumentType(currentNode, doctypeName, dtdxml.toString());
        // currentNode stays on the DocumentType until parseDTDEnd moves it back to the document.
        currentNode = dtd;

        // As with notations and entities, the ids are recorded as SYSTEM and PUBLIC attributes of
        // the node.
        if (systemid != null) {
            Attribute att = Attribute.createAttribute(currentNode, "SYSTEM", true);

            att.setNodeValue(systemid);
        }

        if (publicid != null) {
            Attribute att = Attribute.createAttribute(currentNode, "PUBLIC", true);

            att.setNodeValue(publicid);
        }

        // if this is an external DTD document, then parse it
        if ((systemid != null) && !standalone && validateOnParse) {
            // An external DTD is read only when the document is not standalone and validation is
            // on; pushScanner is given the system id so that its declarations are read as input.
            pushScanner(systemid);
        }
    }

    public void parseParameterReference() {
        String name = null;
        String reference = null;
        boolean isInternal = false;

        // Resolves %name; against peDecls; advance moves past the reference name before the
        // lookup.
        name = nextEntityReferenceName();

        advance();

        Entity ent = (Entity) peDecls.get(name);

        // If the entity name is defined...
        if (ent != null) {
            reference = ent.getSystemId();

            if (reference == null) {
                // this is an internal reference
                reference = ent.getText();
                isInternal = true;
            }
        }

        // An entity without a system id is internal: its text is wrapped in a StringReader-backed
        // XMLInputStream and pushed as a new scanner, so run tokenizes the replacement text as if
        // it stood in place of the reference.
        if (isInternal) {
            StringReader stringReader = new StringReader(reference);
            IXMLInputStream xmlInputStream = new XMLInputStream(stringReader);

            this.pushScanner(xmlInputStream);
        } else if (ent == null) {
            this.pushScanner(reference);
        }
    }

    public void parseEntityReference() {
        // Resolves &name; in order: a character reference, then a predefined entity, then a
        // declared general entity. The first two become text through _createText and merge with
        // adjacent text. When called from parseAttribute, currentNode is the attribute, so the
        // result attaches to the attribute value.
        String name = nextEntityReferenceName();

        //
        // check for character reference
        //

        if (name.charAt(0) == '#') {
            // For example, "#x41" is decoded by _getCharacterReferenceValue and added as a
            // one-character string.
            String text = "" + _getCharacterReferenceValue(name);

            _createText(text);

            advance();

            return;
        }

        //
        // check for predefined references (amp, quot, etc.)
        //

        Object value = predefinedEntities.get(name);

        if (value != null) {
            // convert the entity value to text and create the text
            String text = "" + value;

            _createText(text);

            advance();

            return;
        }

        // Get the global entity definition...
        Entity definition = (Entity) entityDecls.get(name);

        // If we have not yet defined the entity name...
        if (definition == null) {
            // An undeclared name is allowed only for standalone documents or when not validating;
            // the EntityReference node then has a null definition.
            if (standalone || !validateOnParse) {
                // Just add in a standard entity reference Node
                // without a definition.
                EntityReference.createEntityReference(currentNode, name, null);

                advance();
            } else {
                throw new XMLParseException("EntityRef '"
                        + name
                        + "' is not defined.",
                        scanner);
            }
        } else {
            // An entity with a notation name is an unparsed (NDATA) entity and may not be
            // referenced in content.
            String notationName = definition.getNotationName();

            if (notationName != null) {
                throw new XMLParseException("Illegal use of unparsed entity!", scanner);
            }

            // A declared entity becomes an EntityReference node linked to its Entity definition
            // rather than expanded text.
            EntityReference.createEntityReference(currentNode, name, definition);

            advance();
        }
    }

    public void parseAttListDecl() {
        String eleName = null;
        String data = null;

        skipWhitespaces();
        eleName = nextDeclName();
        skipWhitespaces();
        data = nextDeclData();

        // AttListDecl parses the ATTLIST data, its definitions are merged into the element
        // declaration stored earlier, and the temporary list is released with delete; when not
        // validating the declaration is skipped.
        if (validateOnParse) {
            IAttListDecl attListDecl = new AttListDecl(eleName, data);
            IElementDecl eleDecl = (IElementDecl) this.elementDecls.get(eleName);

            if (eleDecl != null) {
                eleDecl.addAttDefs(attListDecl.getAttDefs());
                attListDecl.delete();
            } else {
                throw new XMLParseException("Element '"
                        + eleName
                        + "' must be defined before its ATTLIST decls.");
            }
        }

        advance();
    }

    final void _validateAttributes(IXMLDOMElement ele, IElementDecl eleDecl) {
        // Works in two passes: first every attribute on the element must have a definition, then
        // every definition is checked against the element.
        Hashtable attDefs = eleDecl.getAttDefs();

        /* look for attributes not defined in DTD */
        Enumeration e = ele.getAttributes().toEnum();

        while (e.hasMoreElements()) {
            IXMLDOMNode att = (IXMLDOMNode) e.nextElement();
            String attName = att.getNodeName();

            // Skip namespace attributes
            if (attName.regionMatches(0, "xmlns", 0, "xmlns".length())) {
                continue;
            }

            // Definitions are found by the attribute's base name.
            IAttDef attDef = (IAttDef) attDefs.get(att.getBaseName());

            if (attDef == null) {
                throw new ValidateException("attribute '"
                        + att.getNodeName()
                        + "' is not defined on element '"
                        + ele.getNodeName() + "'.");
            }
        }

        /* look for defined attributes that aren't present */
        Enumeration e1 = attDefs.elements();

        // The second pass enforces REQUIRED and FIXED, rejects duplicate ID values, adds missing
        // attributes with their defaults, and sets each attribute's data type.
        while (e1.hasMoreElements()) {
            IAttDef attDef = (IAttDef) e1.nextElement();
            String attType = attDef.getAttType().getDataType();
            String attName = attDef.getAttributeName();
            int attDefaultType = attDef.getAttDefaultDecl().getType();
            String attDefaultValue = attDef.getAttDefaultDecl().getValue();
            // attValue is null exactly when the element lacks the attribute, which drives both the
            // REQUIRED error and the defaulting below.
            String attValue = ele.getAttribute(attName);

            // 0 is a required attribute
            if (attDefaultType == IAttDefaultDecl.REQUIRED && attValue == null) {
                throw new ValidateException("attribute '"
                        + attName
                        + "' is required for element '"
                        + ele.getNodeName()
                        + "'.");
            }

            if (attValue != null) {
                // For ID-typed attributes the value is looked up with nodeFromID on the document,
                // and any node found counts as a duplicate.
                if (attType.equalsIgnoreCase(IXMLDataType.dataTypes[IXMLDataType.XML_ID])) {
                    IXMLDOMNode test = documentNode.nodeFromID(attValue);

                    if (test != null) {
                        throw new ValidateException("A node with id "
                                + attName
                                + "=\""
                                + attValue
                                + "\" already exists in the document.");
                    }
                }

                // 2 is a fixed attribute
                if (attDefaultType == IAttDefaultDecl.FIXED
                        && !attValue.equals(attDefaultValue)) {
                    // The FIXED comparison is exact string equality, so with a fixed value "1" an
                    // attribute value "01" fails.
                    throw new ValidateException("attribute '"
                            + attName
                            + "' of element '"
                            + ele.getNodeName()
                            + "'must have a fixed value '"
                            + attDefaultValue
                            + "'.");
                }
            }

            // if an attribute is defined but not present, then
            // create the attribute node with the default value
            if (attValue == null) {
                // A defined but absent attribute is created even without a default (its value is
                // then left unset), so every defined attribute exists when getAttributeNode runs
                // below.
                Attribute dtdAtt = Attribute.createAttribute(ele, attName, false);

                if (attDefaultValue != null) {
                    dtdAtt.setNodeValue(attDefaultValue);
                }
            }

            // Each defined attribute, present or defaulted, gets the declared data type name.
            IDOMAttribute att = ele.getAttributeNode(attName);

            ((IXMLDOMNode) att).setDataType(attType);
        }
    }

    final IContentParticle _parseGroup(IXMLDOMElement group) {
        IChildren children = null;
        // Builds a nested group from a schema group element with the same order rules as
        // _parseElementType: seq gives a sequence, many a choice with '*' on the group and its
        // particles, and one or no order a plain choice.
        int type = IChildren.CHOICE;
        char occurrent = '\0';
        String order = group.getAttribute(schema_order);

        if (order != null) {
            if (order.equals(schema_seq)) {
                type = IChildren.SEQ;
            } else if (order.equals(schema_many)) {
                occurrent = '*';
            } else if (!order.equals(schema_one)) {
                throw new ValidateException("Unknown order in schema content: "
                        + group.getXML() + '.');
            }
        }

        Vector cpList = new Vector();
        Enumeration e = group.getChildNodes().toEnum();

        while (e.hasMoreElements()) {
            // Every child is cast to IXMLDOMElement, so a child that is not an element raises
            // ClassCastException; only element children with a type attribute become particles.
            IXMLDOMElement childDecl = (IXMLDOMElement) e.nextElement();
            String childDeclName = childDecl.getNodeName();

            if (childDeclName.equals(schema_element)) {
                String cpName = childDecl.getAttribute(schema_type);

                if (cpName != null) {
                    IContentParticle cp = new ContentParticle(cpName, occurrent);

                    cpList.addElement(cp);
                }
            }
        }

        children = new Children(type, occurrent, cpList);

        // The group's Children model is returned wrapped in a ContentParticle, with the same
        // occurrence as the model.
        return new ContentParticle(children, occurrent);
    }

    /**
     * This method will set the input stream on this tokenizer which will be
     * tokenized immediately.
     *
     * @param xmlInputStream a reference to the input stream
     */
    public void setInput(IXMLInputStream xmlInputStream) {
        // Parsing happens synchronously inside this call: the stream is wrapped in a scanner that
        // takes the document's URL, run(-1) consumes it, and the scanner is closed afterwards.
        this.xmlInputStream = xmlInputStream;

        IXMLInputScanner xmlScanner = new XMLInputScanner(xmlInputStream);

        if (xmlScanner == null) {
            throw new XMLParseException("Failed to created an input stream scanner !!!");
        }

        xmlScanner.setURL(documentNode.getURL());

        scanner = xmlScanner;

        run(-1);

        xmlScanner.close();

        scanners = null;
    }

    /**
     * This method will synchronously parse the XML that is passed to the parser
     * via the current scanner.
     *
     * @param nChars The number of characters to run this for (-1 for the End
     * of Stream).
     */
    public synchronized void run(int nChars) {
        // advance and nextToken read the first token before the loop. Each parse method starts
        // with its construct's token current and leaves the input so that the nextToken at the
        // bottom reads the following construct; the loop ends at token -1.
        advance();
        nextToken();

        while (token != -1) {
            switch (token) {
            // handle a conditional section
            case -18:
            case -30:
            case -32:
                nextConditionalData();
                break;

            case -14:
                parseCDATASection();
                break;

            case -52:
                parseText();
                break;

            // Handle an Start-Tag Element
            case -46:
                parseStartTag();
                break;

            // Hndle an End-Tag.
            case -26:
                closeElement();
                break;

            // Handle an Entity References
            case 38:
                parseEntityReference();
                break;

            // Handle an Entity Decl
            case -28:
                parseEntityDecl();
                break;

            case -40:
                parseParameterReference();
                break;

            // Handle a Notation Decl
            case -38:
                parseNotationDecl();
                break;

            // Handle an Element Declaration
            case -22:
                parseElementDecl();
                break;

            // Handle an Attribute List declaration
            case -10:
                parseAttListDecl();
                break;

            // Handle comments
            case -16:
                parseComment();
                break;

            // Handle Document Type Definitions (DTD).
            case -20:
                parseDocumentType();
                break;

            // A 62 or 93 token that reaches the main loop is treated as the end of the DTD and
            // moves currentNode back to the document.
            case 62:
            case 93:
                parseDTDEnd();
                break;

            // Handle Processing Instructions.
            case -42:
                parsePI();
                break;

            default:
                // Any other token at this level aborts the parse with an XMLParseException that is
                // given the scanner.
                throw new XMLParseException("Unrecognized token!", scanner);
            }

            nextToken();
        }
    }

    /**
     * this method will parse an attribute and associate it with the currently
     * opened Start-Tag.
     */
    public void parseAttribute() {
        String name = nextAttributeName();
        // The lookahead after the name is the opening quote. The value runs until that same
        // character comes back as a token, so the other kind of quote inside the value is plain
        // text.
        int quote = lookahead;
        // The attribute temporarily becomes currentNode, so _createText, parseEntityReference and
        // parseCDATASection attach the value's parts as its children, and character or predefined
        // references merge into the surrounding text node.
        IDOMElement owner = (IDOMElement) currentNode;

        // process the attribute and create a node
        currentNode = Attribute.createAttribute(owner, name, true);

        // tokenContext switches to attribute-value scanning before advance moves past the quote.
        tokenContext = -110;

        advance();
        nextToken();

        while (token != quote) {
            switch (token) {
            case 34:
            case 39:
            case -52:
                _createText(nextTextInAttribute(quote));
                break;

            case 38:
                parseEntityReference();
                break;

            case -14:
                parseCDATASection();
                break;

            default:
                throw new XMLParseException("Un-recognized token in Attribute!", scanner);
            }

            nextToken();
        }

        currentNode.toString();

        // The node value is set from the attribute node's toString after all its parts have been
        // added as children.
        currentNode.setNodeValue(currentNode.toString());

        // back to parent node
        currentNode = owner;

        // Move past the end of the Attribute...
        tokenContext = -150;
        // currentNode returns to the owning element before advance, so parseStartTag's loop
        // handles the next attribute or the end of the tag.
        advance();
    }

    /**
     * This node will handle End-Tags in the current input stream. This may
     * either be the Element closure (for Elements logged as ending in "/>") or
     * a following </myTag> tag. Either way, the method attempts to handle the
     * closure efficiently for all types.
     */
    public void closeElement() {
        String endTagName = null;

        // Ends the element at currentNode for both an end tag (token -26) and a self-closing start
        // tag. For a self-closing tag, closeStartTag runs here because parseStartTag never reached
        // its 62 branch.
        if (token == -26) {
            endTagName = nextEndTagName();
        } else {
            closeStartTag();
        }

        // Move past the end of the Element definition..
        tokenContext = -120;
        advance();

        // DONE parsing current element, close it...
        if (validateOnParse) {
            // Validation runs only here, after the element's whole content is in place, so content
            // models see all children. A failure is rethrown only when throwValidateException is
            // set; otherwise it is printed and parsing continues.
            try {
                _validateElement((IXMLDOMElement) currentNode);
            } catch (ValidateException e) {
                if (throwValidateException) {
                    throw e;
                }

                e.printStackTrace();
            }
        }

        // factor the current document, and UP-SCOPE!
        currentNode = currentNode.getParentNode();
    }

    /**
     * This method will parse the data within the current CDATA section being
     * processed, and attach it to the current node as a CDATA section node.
     */
    public void parseCDATASection() {
        String data = nextCDATASectionData();

        // CDATA becomes its own node under currentNode and is never merged with neighbouring Text
        // nodes, and a Text node that follows it starts fresh, because _createText merges only
        // into a Text last child.
        CDATASection.createCDATASection(currentNode, data);

    }

}
