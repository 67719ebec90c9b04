package datachannel.xml.om.xmldom;

/**
 * This interface represents W3C DOM specification for Element nodes.
 * 
 * The Element node is one of the main XML tree elements. It contains the
 * information about attributes associated with the element, element tag, its
 * children objects that can be information or other elements.
 */
public interface IDOMElement extends IDOMNode {
	/**
	 * Name of the reserved XML attribute that governs whitespace handling in an element and its
	 * descendants, unless a descendant sets it again.
	 */
	public final static String xmlspace = "xml:space";
	/**
	 * Value of xml:space that leaves whitespace to the application's default handling. The leading
	 * underscore is needed because default is a Java keyword.
	 */
	public final static String _default = "default";
	/**
	 * Value of xml:space asking that whitespace in the element content be kept as written. It is
	 * also declared in IXMLDOMNode, so keep both equal.
	 */
	public final static String preserve = "preserve";

	/**
	 * Combines all the adjoining text nodes that form surrounding elements into
	 * a single text node.
	 */
	void normalize();

	/**
	 * Returns the attribute value.
	 * 
	 * @param name
	 *            The name of the attribute.
	 * @return Returns the attribute value.
	 */
	String getAttribute(String name);

	/**
	 * Sets the attribute value replacing or creating the new attribute with the
	 * given value. This method neither changes nor sets the namespace pointer
	 * and prefix.
	 * 
	 * @param name
	 *            The name of the attribute.
	 * @param value
	 *            The attribute value to set.
	 */
	void setAttribute(String name, String value);

	/**
	 * Removes the attribute from the element.
	 * 
	 * @param name
	 *            The name of the attribute.
	 */
	void removeAttribute(String name);

	/**
	 * Returns the attribute as a named node object.
	 * 
	 * @param name
	 *            The name of the attribute.
	 * @return Returns the attribute object.
	 */
	IDOMAttribute getAttributeNode(String name);

	/**
	 * Sets the attribute from the named node object. Returns the old attribute
	 * value if exists, or null otherwise.
	 * 
	 * @param DOMNode
	 *            The new attribute as a named node object.
	 * @return Returns the old attribute value.
	 */
	IDOMAttribute setAttributeNode(IDOMAttribute DOMNode);

	/**
	 * Removes the attribute node from the element set.
	 * 
	 * @param DOMNode
	 *            The attribute node object to remove.
	 * @return The removed attribute node object.
	 */
	IDOMAttribute removeAttributeNode(IDOMAttribute DOMNode);

	/**
	 * Returns all the elements with the specified name.
	 * 
	 * @param name
	 *            The name of the nodes to search for.
	 * @return A new NodeList object with specified elements.
	 */
	IDOMNodeList getElementsByTagName(String name);

	/**
	 * Returns the element tag name.
	 * 
	 * @return The element tag name.
	 */
	String getTagName();
}
