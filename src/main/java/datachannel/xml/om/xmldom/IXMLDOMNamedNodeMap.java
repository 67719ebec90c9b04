package datachannel.xml.om.xmldom;

import java.util.Enumeration;

/**
 * The interface presents the MS interface for the implementation of the
 * NamedNodeMap interface. The new features implemented in this interface enable
 * accurate tracking of the namedNodeMap content including all the changes in
 * case of namespace usage.
 */
public interface IXMLDOMNamedNodeMap extends IDOMNamedNodeMap {
	/**
	 * The method positions the current iterator pointer at the beginning of the
	 * map.
	 */
	void reset();

	/**
	 * This method returns the next item in the map.
	 * 
	 * @return The next item of the map or null
	 *         (If there is no next item in the map).
	 */
	IDOMNode nextNode();

	/**
	 * Retrieves the node object with the given name and namespace.
	 * 
	 * @param namespaceURI
	 *            The namespace of the attribute/node.
	 * @param nameString
	 *            The name of the node.
	 * @return The node object with the given name.
	 */
	IDOMNode getQualifiedItem(String namespaceURI, String nameString);

	/**
	 * Removes the item specified by the name and namespace.
	 * 
	 * @param namespaceURI
	 *            The attribute/node namespace.
	 * @param nameString
	 *            The name of the node.
	 * @return The removed node.
	 */
	IDOMNode removeQualifiedItem(String namespaceURI, String nameString);

	/**
	 * Returns a new Enumeration object that works with this map and provides
	 * the standard Enumeration functionality, independently from the internal
	 * iterator.
	 */
	Enumeration _newEnum();
}
