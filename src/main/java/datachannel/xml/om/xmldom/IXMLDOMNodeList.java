package datachannel.xml.om.xmldom;

import java.util.Enumeration;

/**
 * The interface presents the MS interface for the implementation of the
 * NodeList interface. The new features implemented in this interface enable
 * accurate tracking of the nodeList content including all the changes in case
 * of namespace usage.
 */
public interface IXMLDOMNodeList extends IDOMNodeList {

	/**
	 * The method positions the current iterator pointer at the beginning of the
	 * nodeList.
	 */
	void reset();

	/**
	 * This method returns the next item in the list.
	 * 
	 * @return The next item of the list or null (If there is no next item in
	 *         the list).
	 */
	IDOMNode nextNode();

	/**
	 * Returns a new Enumeration object that works with this list and provides
	 * the standard Enumeration functionality, independently from the internal
	 * iterator.
	 */
	Enumeration _newEnum();

}
