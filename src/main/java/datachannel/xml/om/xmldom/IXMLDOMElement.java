package datachannel.xml.om.xmldom;

import datachannel.xml.util.XMLDataType;

/**
 * This interface extends the element interface in the DOM specification. The
 * main purpose of this class is to provide a lot of convenient methods for
 * managing some element properties.
 */
public interface IXMLDOMElement extends IDOMElement {
	/**
	 * Sets the data type to use
	 * 
	 * @param dataType
	 *            The data type to assign.
	 */
	void setDataType(String dataType);

	/**
	 * Sets the text of the element.
	 * 
	 * @param text
	 *            The text to assign to the element.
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
	 * Returns the element XML string.
	 * 
	 * @return The element text.
	 */
	String getXML();

	/**
	 * Gets the name of an element's data type.
	 * 
	 * @return The name of an element's data type.
	 */
	String getNodeStringType();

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
	 * Returns the definition node of the element.
	 * 
	 * @return The definition node of the XMLDOMNode object.
	 */
	IXMLDOMNode getDefinition();

	/**
	 * Returns the namespace of node's current name.
	 * 
	 * @return The namespace as a string.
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
	 * Returns the text representation of the element.
	 * 
	 * @return The text representation of the element.
	 */
	String getText();

	/**
	 * Gets the data type of the node.
	 * 
	 * @return The data type. W3C names as a string.
	 */
	String getDataType();
}
