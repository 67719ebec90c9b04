package com.tellabex.persistence.xml;

import com.tellabex.persistence.PersistenceException;

import java.util.Enumeration;

import org.w3c.dom.Node;

/**
 * <p>Methods an object provides so it can be persisted by {@link VXMLPersistenceManager}.</p>
 *
 * @see		VXMLPersistenceManager
 */
public interface IVXMLFormat {

	/**
	* populates the implementing object based on the passed in node
	 * @param node the XML node containing the content for the object
	*/
	public void fromNode(Node node) throws PersistenceException;

	/**
	 * Collection of IPersistable objects that were deleted
	 * @return the objects that were deleted as a nested object
	 */
	public Enumeration getDeleted() throws PersistenceException;

	/**
	* gets the XML method for performing against the XML object
	* @return the xml method to use
	*/
	public String getDocMethod();

	/**
	* gets the XML document type for the XML object
	* @return the xml doc type
	*/
	public String getDocType();

	/**
	 * Collection of IPersistable objects that were inserted.
	 * @return the objects that were inserted as nested objects
	 */
	public Enumeration getInserted() throws PersistenceException;

	/**
	* converts the object into a node
	 * @return the node for the object
	*/
	public Node getNode() throws PersistenceException;

	/**
	* convenience method that allows the implementing object to perform 
	* additional conversions on the object for the XML update
	* @param xmlObj the related xml object for which the update will be made
	* @return the XML to send for the update
	*/
	public String getUpdateXML(IVXMLFormat xmlObj) throws PersistenceException;

	/**
	 * Collection of IPersistable objects that were updated.
	 * @return the objects that were updated as nested objects
	 */
	public Enumeration getUpdated() throws PersistenceException;

	/**
	* converts the object to the XML format required for VXML
	 * @return the XML for the object
	*/
	public String getXML() throws PersistenceException;

	/**
	 * this is valid for getXML() calls for which we only want the body
	 * and not the complete document.
	 */
	public String getXMLBody() throws PersistenceException;

}
