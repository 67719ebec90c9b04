package datachannel.xml.om.xmldom;

/**
 * This interface exports the W3C DOM interface for Node objects. All the
 * "read-only" fields of the W3C standard have only get representation in this
 * interface.
 */
public interface IDOMNode {
	/**
	 * Node type codes returned by getNodeType. The values 1 to 12 follow the W3C DOM nodeType
	 * numbering, so they must keep these values. IXMLDOMNode.nodeTypeStrings lists its names in
	 * this same order.
	 */
	int ELEMENT = 1;
	int ATTRIBUTE = 2;
	int TEXT = 3;
	int CDATA_SECTION = 4;
	int ENTITY_REFERENCE = 5;
	int ENTITY = 6;
	int PROCESSING_INSTRUCTION = 7;
	int COMMENT = 8;
	int DOCUMENT = 9;
	int DOCUMENT_TYPE = 10;
	int DOCUMENT_FRAGMENT = 11;
	int NOTATION = 12;
	/**
	 * The same codes under the names the node classes use, e.g. ELEMENT_NODE equals ELEMENT.
	 */
	int ELEMENT_NODE = ELEMENT;
	int ATTRIBUTE_NODE = ATTRIBUTE;
	int TEXT_NODE = TEXT;
	int CDATA_SECTION_NODE = CDATA_SECTION;
	int ENTITY_REFERENCE_NODE = ENTITY_REFERENCE;
	int ENTITY_NODE = ENTITY;
	int PROCESSING_INSTRUCTION_NODE = PROCESSING_INSTRUCTION;
	int COMMENT_NODE = COMMENT;
	int DOCUMENT_NODE = DOCUMENT;
	int DOCUMENT_TYPE_NODE = DOCUMENT_TYPE;
	int DOCUMENT_FRAGMENT_NODE = DOCUMENT_FRAGMENT;
	int NOTATION_NODE = NOTATION;
	/**
	 * Equals the highest code, NOTATION, because the codes start at 1, not 0, and 0 is no valid
	 * type. A table indexed directly by type code needs NUMBEROFNODETYPES + 1 slots. A table
	 * indexed by code minus one, such as nodeTypeStrings, needs exactly NUMBEROFNODETYPES slots.
	 */
	int NUMBEROFNODETYPES = 12;

	/**
	 * Returns the name of the node.
	 * 
	 * @return The name of the node.
	 */
	String getNodeName();

	/**
	 * Returns the last child on the list.
	 * 
	 * @return Last child on the list.
	 */
	IDOMNode getLastChild();

	/**
	 * Replaces child on the list.
	 * 
	 * @param newChild
	 *            The Node to replace the oldChild.
	 * @param oldChild
	 *            The Node to be replaced.
	 * @return Replaced node.
	 */
	IDOMNode replaceChild(IDOMNode newChild, IDOMNode oldChild);

	/**
	 * Appends new child at the end of the list.
	 * 
	 * @param newChild
	 *            The Node to be appended.
	 * @return Appended node.
	 */
	IDOMNode appendChild(IDOMNode newChild);

	/**
	 * Returns the previous sibling node
	 * 
	 * @return The previous sibling node
	 */
	IDOMNode getPreviousSibling();

	/**
	 * Returns the root document element to which the node belongs. If the node
	 * is the root itself, null is returned.
	 * 
	 * @return The root node of the document tree.
	 */
	IDOMDocument getOwnerDocument();

	/**
	 * Returns the parent of the current node.
	 * 
	 * @return Node's parent.
	 */
	IDOMNode getParentNode();

	/**
	 * Returns the next sibling to this node.
	 * 
	 * @return The node's next sibling.
	 */
	IDOMNode getNextSibling();

	/**
	 * Returns a string representation of the node.
	 * 
	 * @return A formatted output string.
	 */
	String toString();

	/**
	 * Returns the first node from the children set.
	 * 
	 * @return First node from the children set.
	 */
	IDOMNode getFirstChild();

	/**
	 * Removes the child node from the current children set.
	 * 
	 * @param oldChild
	 *            The node to be removed.
	 * @return The removed node.
	 */
	IDOMNode removeChild(IDOMNode oldChild);

	/**
	 * Returns the children set of this node.
	 * 
	 * @return A new NodeList object as a children set.
	 */
	IDOMNodeList getChildNodes();

	/**
	 * Returns the attribute set of the current element.
	 * 
	 * @return A new NamedNodeMap object as an attribute set.
	 */
	IDOMNamedNodeMap getAttributes();

	/**
	 * Returns the node's value.
	 * 
	 * @return The node's value.
	 */
	String getNodeValue();

	/**
	 * Sets the node's value.
	 * 
	 * @param nodeValue
	 *            The new value to assign to this node.
	 */
	void setNodeValue(String nodeValue);

	/**
	 * Says whether this node object contains any child nodes.
	 * 
	 * @return A boolean value indicating if there are any children.
	 */
	boolean hasChildNodes();

	/**
	 * Returns a copy of the current node. The method copies text information as
	 * well as namespace and prefix.
	 * 
	 * @param deep
	 *            A boolean parameter indicating the deep copy of the node. If
	 *            this parameter is set to false, the method copies only the
	 *            node itself. In the opposite, it also copies all the children
	 *            as well as their children recursively.
	 * @return The cloned node.
	 */
	IDOMNode cloneNode(boolean deep);

	/**
	 * Appends the child node before the given node.
	 * 
	 * @param newChild
	 *            The new node to be appended.
	 * @param refChild
	 *            The node to append newChild before.
	 * @return The appended child.
	 */
	IDOMNode insertBefore(IDOMNode newChild, IDOMNode refChild);

	/**
	 * Returns the node's type as one of the node type constants.
	 * 
	 * @return The numeric node type.
	 */
	int getNodeType();
}
