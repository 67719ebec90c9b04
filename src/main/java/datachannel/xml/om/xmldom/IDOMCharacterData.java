package datachannel.xml.om.xmldom;

/**
 * This interface represents a character data node of the DOM tree.
 * 
 * It is derived from the Node node. It declares several methods used for string
 * manipulation.
 */
public interface IDOMCharacterData extends IDOMNode {
	/**
	 * Returns the substring from the given offset to the offset+count position;
	 * 
	 * @param offset
	 *            The starting position of the substring.
	 * @param count
	 *            The number of characters to extract.
	 */
	String substringData(long offset, long count);

	/**
	 * Inserts the text into the given position, offset.
	 * 
	 * @param offset
	 *            The position where to insert the new data.
	 * @param data
	 *            The string to insert.
	 */
	void insertData(long offset, String data);

	/**
	 * Deletes count characters starting from the offset position.
	 * 
	 * @param offset
	 *            The position to start.
	 * @param count
	 *            The number of characters to remove.
	 */
	void deleteData(long offset, long count);

	/**
	 * Returns the whole text of the node.
	 * 
	 * @return The text of the node.
	 */
	String getData();

	/**
	 * Sets the full text into the node, wiping any original text.
	 * 
	 * @param data
	 *            The new, full text of the node.
	 */
	void setData(String data);

	/**
	 * Appends the given text at the end of the current text.
	 * 
	 * @param data
	 *            The text to append to the current text.
	 */
	void appendData(String data);

	/**
	 * Replaces count characters with the new text starting from the offset
	 * position.
	 * 
	 * @param offset
	 *            The position to start.
	 * @param count
	 *            The number of characters to remove.
	 * @param data
	 *            The string to insert instead of removed ones.
	 */
	void replaceData(long offset, long count, String data);

	/**
	 * Returns the text length.
	 * 
	 * @return The text length in the node.
	 */
	long getLength();
}
