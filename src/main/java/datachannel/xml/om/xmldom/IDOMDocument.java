package datachannel.xml.om.xmldom;

/**
 * This interface defines the root DOM tree node.
 */
public interface IDOMDocument extends IDOMNode {
	/**
	 * Creates a Processing Instruction node.
	 * 
	 * @param target
	 *            A string representing the PI target.
	 * @param data
	 *            A string containing a target's data.
	 */
	IDOMProcessingInstruction createProcessingInstruction(String target, String data);

	/**
	 * Creates EntityReference node.
	 * 
	 * @param name
	 *            A string that is an entity name to be referenced.
	 */
	IDOMEntityReference createEntityReference(String name);

	/**
	 * Creates an Element node of "tagname" type.
	 * 
	 * @param tagName
	 *            A string, specifying a tag name of the element.
	 */
	IDOMElement createElement(String tagName);

	/**
	 * Creates an Attribute node.
	 * 
	 * @param name
	 *            A string containing an attribute's name.
	 */
	IDOMAttribute createAttribute(String name);

	/**
	 * Returns the document type node (node of DocumentType).
	 * 
	 * @return The Document Type node.
	 */
	IDOMNode getDoctype();

	/**
	 * Creates a CData Section node.
	 * 
	 * @param data
	 *            The text for CData section.
	 */
	IDOMCDATASection createCDATASection(String data);

	/**
	 * Creates a Text node.
	 * 
	 * @param data
	 *            The text for text node.
	 */
	IDOMText createTextNode(String data);

	/**
	 * Returns a list of elements with the given tagName
	 * 
	 * @param tagName
	 *            A string containing a tag name of the elements to search for.
	 * @return A list of elements with the given tagName.
	 */
	IDOMNodeList getElementsByTagName(String tagName);

	/**
	 * Creates a Document Fragment node.
	 * 
	 * @return A new DocumentFragment object.
	 */
	IDOMDocumentFragment createDocumentFragment();

	/**
	 * Returns the root Document Element node.
	 * 
	 * @return The root Element node.
	 */
	IDOMElement getDocumentElement();

	/**
	 * Appends the element as a root element of the document.
	 * 
	 * @param documentElement
	 *            The element to append.
	 */
	void setDocumentElement(IDOMElement documentElement);

	/**
	 * Creates a Comment node.
	 * 
	 * @param data
	 *            The comment text.
	 */
	IDOMComment createComment(String data);

	/**
	 * An instance of DOMImplementation for this document implementation.
	 * 
	 * @return A DOM implementation interface for this document.
	 */
	IDOMImplementation getImplementation();
}
