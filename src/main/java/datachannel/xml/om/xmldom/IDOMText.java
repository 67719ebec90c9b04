package datachannel.xml.om.xmldom;

/**
 * This interface represents Text nodes in the W3C DOM.
 */
public interface IDOMText extends IDOMCharacterData {
	/**
	 * Breaks this node into two nodes at the specified offset, keeping both in
	 * the tree as siblings.
	 * 
	 * @param offset
	 *            The offset at which to split, starting from 0.
	 * @return The new node containing the text after the position.
	 */
	IDOMText splitText(int offset);
}
