package datachannel.xml.om.xmldom;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This interface represents an ordered list of nodes in accordance with the
 * W3C DOM specification.
 */
public interface IDOMNodeList {
	/**
	 * Returns the index position of the given node.
	 * 
	 * @param item
	 *            The node to search for.
	 * @return The index position or -1.
	 */
	int indexOf(IDOMNode item);

	/**
	 * Returns the node by the index position.
	 * 
	 * @param index
	 *            The position to search at.
	 * @return The node at the index position.
	 */
	IDOMNode item(int index);

	/**
	 * Returns the size of the current node set.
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
