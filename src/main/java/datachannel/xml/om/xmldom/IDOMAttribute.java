package datachannel.xml.om.xmldom;

/**
 * This is the interface for the DOM Attribute node.
 *
 * It sticks to the DOM specification, thus excluding the XML namespace support.
 */
public interface IDOMAttribute extends IDOMNode {
	/**
	 * Returns the attribute value.
	 * 
	 * @return The value of this attribute.
	 */
	String getValue();

	/**
	 * Sets the attribute value.
	 * 
	 * @param value
	 *            The value to assign to this attribute.
	 */
	void setValue(String value);

	/**
	 * Returns true if the attribute is specified, false otherwise.
	 * 
	 * @return An indicator if the attribute is specified.
	 */
	boolean getSpecified();

	/**
	 * Returns the attribute name.
	 * 
	 * @return The attribute name.
	 */
	String getName();
}
