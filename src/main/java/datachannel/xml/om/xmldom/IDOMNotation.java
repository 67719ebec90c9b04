package datachannel.xml.om.xmldom;

/**
 * This interface represents a Notation node in the W3C DOM tree.
 */
public interface IDOMNotation extends IDOMNode {
	/**
	 * Returns a system identifier for the notation.
	 * 
	 * @return The system identifier for the notation
	 */
	String getSystemId();

	/**
	 * Returns a public identifier for the notation.
	 * 
	 * @return The public identifier for the notation
	 */
	String getPublicId();

}
