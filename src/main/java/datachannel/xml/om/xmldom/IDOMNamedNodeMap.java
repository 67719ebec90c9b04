package datachannel.xml.om.xmldom;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This interface exposes W3C DOM representation of a name-based map.
 */
public interface IDOMNamedNodeMap {
	/**
	 * Returns the item with the given name.
	 * 
	 * @param name
	 *            The name of the node.
	 * @return The item with the given name.
	 */
	IDOMNode getNamedItem(String name);

	/**
	 * Appends the new item to the list. If this item is already in the list,
	 * the list remains unchanged.
	 * 
	 * @param arg
	 *            The item to assign to the list.
	 * @return The old item if it exists.
	 */
	IDOMNode setNamedItem(IDOMNode arg);

	/**
	 * Searches a node in the list and returns its position. If it is not
	 * found, -1 is returned.
	 * 
	 * @param item
	 *            The item to search for.
	 * @return The position of the item in the list or -1.
	 */
	int indexOf(IDOMNode item);

	/**
	 * Removes the named item from the list.
	 * 
	 * @param name
	 *            The name of the item to remove.
	 * @return The removed item.
	 */
	IDOMNode removeNamedItem(String name);

	/**
	 * Returns the item at the given index.
	 * 
	 * @param index
	 *            The index position
	 * @return The item at the index position.
	 */
	IDOMNode item(int index);

	/**
	 * Returns the size of the node set.
	 * 
	 * @return The size of the node set.
	 */
	int getLength();

	/**
	 * Returns new Enumeration object for visiting the whole collection.
	 */
	Enumeration toEnum();

	/**
	 * Returns new Vector object for representing whole collection.
	 */
	Vector toVector();
}
