package datachannel.xml.om.xmldom;

/**
 * This interface represents an Entity node in the W3C DOM.
 */
public interface IDOMEntity extends IDOMNode {
	/**
	 * Returns a system identifier for the entity.
	 * 
	 * @return A system identifier for the entity.
	 */
	String getSystemId();

	/**
	 * Returns a reference to the notation associated with the entity.
	 * 
	 * @return A reference to the notation associated with the entity.
	 */
	String getNotationName();

	/**
	 * Returns a public identifier for the entity.
	 * 
	 * @return A public identifier for the entity.
	 */
	String getPublicId();

}
