package datachannel.xml.om.xmldom;

import datachannel.xml.util.XMLDataType;

/**
 * All nodes implement this interface. It provides some common semantics and
 * refers to only the content of the node object without providing any means to
 * navigate in the DOM tree.
 * 
 * <p>
 * All the implementations MUST implement this interface for the XMLDOM wrappers
 * to work with a node in uniform manner.
 * 
 * <p>
 * The interface implements extensions of the W3C DOM interface according to the
 * MSXML specification. In particular, it supports work with data types,
 * selection of XML, transformation and data type resolution of the node.
 */
public interface IXMLDOMNode extends IDOMNode {
	/**
	 * Equals xmlns.length(), which is 5, and must change with it. In a name such as "xmlns:a",
	 * index 5 is the colon and the declared prefix starts at index 6.
	 */
	public static final int XMLNSLENGTH = 5;
	public static final String xmlns = "xmlns";
	/**
	 * Same name and value as the constants in IDOMElement. A class implementing both interfaces
	 * inherits two fields with the same simple name, so an unqualified use does not compile.
	 * Qualify with the interface name, and keep both values equal.
	 */
	public static final String xmlspace = "xml:space";
	public static final String preserve = "preserve";

	/**
	 * Lowercase name for each node type, indexed by type code minus one: ELEMENT (1) is at index
	 * 0, TEXT (3) at index 2 gives "text", and NOTATION (12) is at index 11. The length equals
	 * IDOMNode.NUMBEROFNODETYPES, and the order must follow the IDOMNode type constants.
	 */
	public static final String[] nodeTypeStrings = { "element", "attribute", "text", "cdatasection", "entityreference", "entity",
			"processinginstruction", "comment", "document", "documenttype", "documentfragment", "notation" };

	/**
	 * Sets the data type to use
	 * 
	 * @param dataType
	 *            The data type to assign.
	 */
	void setDataType(String dataType);

	/**
	 * Sets the text of the node.
	 * 
	 * @param text
	 *            The text to assign to the node.
	 */
	void setText(String text);

	/**
	 * Selects a single node from a document.
	 * 
	 * @param pattern
	 *            String containing a pattern to match.
	 * @return A single node for the specified pattern, null otherwise.
	 */
	IXMLDOMNode selectSingleNode(String pattern);

	/**
	 * Returns true if the attribute is specified, false otherwise.
	 * 
	 * @return An indicator if the attribute is specified.
	 */
	boolean getSpecified();

	/**
	 * Returns the node XML string.
	 * 
	 * @return The node text.
	 */
	String getXML();

	/**
	 * Gets the name of a node data type.
	 * 
	 * @return The name of a node data type.
	 */
	String getNodeStringType();

	/**
	 * Returns true if the node is a stylesheet root node.
	 */
	boolean getIsStyleSheet();

	/**
	 * Sets the property indicating that the node is a root node of the XSL
	 * stylesheet document.
	 */
	void setIsStyleSheet(boolean isStyleSheet);

	/**
	 * Returns node's data as an object of one of the supported XML data types.
	 * 
	 * @return Content as the XMLDataType object.
	 */
	XMLDataType getNodeTypedValue();

	/**
	 * Assigns the parsed data value to the node.
	 * 
	 * @param value
	 *            Data of the XMLDataType object.
	 */
	void setNodeTypedValue(XMLDataType value);

	/**
	 * Returns the prefix part of the node's name.
	 * 
	 * @return Node's prefix.
	 */
	String getPrefix();

	/**
	 * Selects nodes from a document matching the pattern.
	 * 
	 * @param pattern
	 *            String containing a pattern to match.
	 * @return All the nodes matching the pattern.
	 */
	IXMLDOMNodeList selectNodes(String pattern);

	/**
	 * Returns the definition of the node.
	 * 
	 * @return The node definition according to the schema or null object
	 *         otherwise.
	 */
	IXMLDOMNode getDefinition();

	/**
	 * Returns the namespace URI of the node's current name.
	 * 
	 * @return The namespace URI as a string.
	 */
	String getNamespace();

	/**
	 * Gets the name of a node without namespace part or type information.
	 * 
	 * @return The basename of the node.
	 */
	String getBaseName();

	/**
	 * The method returns the result of transforming the node and its children
	 * with an XSL(T) transformation specified by a source node.
	 * 
	 * @param xslDocumentNode
	 *            A reference to an XSL(T)-stylesheet node aka the source node.
	 * @return The XML text as a result of the transformation.
	 */
	String transformNode(IXMLDOMNode xslDocumentNode);

	/**
	 * Returns the text representation of the node.
	 * 
	 * @return The text representation of the node.
	 */
	String getText();

	/**
	 * Gets the data type of the node.
	 * 
	 * @return The data type. W3C names as a string.
	 */
	String getDataType();
}
