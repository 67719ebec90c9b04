package datachannel.xml.om.xmldom;

/**
 * This interface represents a Document Type node in the W3C DOM tree.
 * 
 * It declares some additional properties used to work with external DTDs and
 * entities.
 */
public interface IDOMDocumentType extends IDOMNode {
	/**
	 * Returns the entities declared for this document type, by name.
	 */
	IDOMNamedNodeMap getEntities();

	/**
	 * Returns a document type name.
	 * 
	 * @return The document type name.
	 */
	String getName();

	/**
	 * Returns the notations declared for this document type, by name.
	 */
	IDOMNamedNodeMap getNotations();
}
