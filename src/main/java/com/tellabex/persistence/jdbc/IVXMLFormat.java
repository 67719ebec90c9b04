package com.tellabex.persistence.jdbc;

import com.tellabex.persistence.PersistenceException;

import java.util.Enumeration;

import org.w3c.dom.Node;

/**
 * Classes implementing this interface are capable of returning their data
 * as XML formatted for importing to the persistent store.
 */
public interface IVXMLFormat
{

    /**
     * Generate an object or properties from a DOM node.
     */
    public void fromNode(Node aNode) throws PersistenceException;

    /**
     * Return an enumeration of embedded IVXMLFormat that are to be deleted when this
     * object is updated.
     * the embedded IVXMLFormat objects will be handled WITHOUT constructing the an updated object
     */
    public Enumeration getDeleted() throws PersistenceException;

    /**
     * Return the document action that would be returned to the persistence manager to perform
     * an action on the external persistent store.
     */
    public String getDocMethod();

    /**
     * Return the document type that would be returned to the persistence manager to perform
     * an action on the external persistent store.
     */
    public String getDocType();

    /**
     * Return an enumeration of embedded IVXMLFormat that are to be inserted when this
     * object is updated.
     * the embedded IVXMLFormat objects will be handled WITHOUT constructing the an updated object
     */
    public Enumeration getInserted() throws PersistenceException;

    /**
     * Get this object as a DOM node.
     */
    public Node getNode() throws PersistenceException;

    /**
     * Return the XML used for a persistence operation on a related object.
     * @param anObj is the object which represents the *new* state of
     *              the target data.
     * @return The appropriate XML for the persistence operation.
     */
    public String getUpdateXML(IVXMLFormat anObj) throws PersistenceException;

    /**
     * Return an enumeration of embedded IVXMLFormat that are to be updated when this
     * object is updated.
     * the embedded IVXMLFormat objects will be handled WITHOUT constructing the an updated object
     */
    public Enumeration getUpdated() throws PersistenceException;

    /**
     * Get this object in XML.
     */
    public String getXML() throws PersistenceException;

    /**
     * Return the properties of the object that are specific to the external
     * persistent store.
     * For example, the XML will be returned in the form:
     * <root_element>
     * <field1>value1</field1>
     * ...
     * <fieldN>valueN</fieldN>
     * </root_element>
     *
     * In the example, the root_element would be the value of the
     * getDocType() method.
     */
    public String getXMLBody() throws PersistenceException;

}
