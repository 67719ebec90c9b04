package com.tellabex.persistence.ejb;

import com.tellabex.persistence.PersistenceException;

import java.util.Enumeration;

import org.w3c.dom.Node;

/**
 * Objects handled by VXMLPersistenceManager must implement this interface, or check() rejects
 * them. A null getDocType() makes the manager use the element mapped to the class, or the class
 * name. A null getDocMethod() makes it use the caller's action. Null from getInserted, getUpdated
 * or getDeleted means nothing related is sent. XMLOutputHandler builds results with newInstance(),
 * so implementations need an accessible no-argument constructor.
 */
public interface IVXMLFormat {
    /**
     * If this object is in the process of updating another VXMLFormat, this method
     * returns an enumeration of child objects to insert.
     */
    public Enumeration  getInserted() throws PersistenceException;
    /**
     * If this object is in the process of updating another VXMLFormat, this method
     * returns an enumeration of child objects to update.
    */
    public Enumeration  getUpdated() throws PersistenceException;
    /**
     * If this object is in the process of updating another VXMLFormat, this method
     * returns an enumeration of child objects to delete.
    */
    public Enumeration  getDeleted() throws PersistenceException;

    /**
     * This method returns the name of the root element of the documents from which
     * this object gets created, and to which it maps to.  Null indicates unknown.
     */
    public String getDocType();


    /**
     * This method returns the persistence action to be taken with this object, if the root
     * node of the persistent form is unknown, but should be a specific one.
     */
    public String getDocMethod();

    /**
     * This method returns a fragment of XML corresponding to a persistence transaction on
     * this object and the object passed as a parameter.
     * @param aytherbj The VXMLFormat object containing the data to be updated in this object.
     * @return String XML representing the update.
    */
    public String getUpdateXML(IVXMLFormat aytherbj) throws PersistenceException;

    /**
     * This method returns the 'persistence form' of this object.
     * @return Node the XML representation of this object.
     */
    public Node         getNode() throws PersistenceException;

    /**
     * This method should return an XML 'persistence form' of this object.
     * @return String the XML representation of this object.
     */
    public String       getXML() throws PersistenceException;

    /**
     * This method should return an XML 'persistence form' of this object.
     * The XML returned must have the document element as the top most
     * element.
     * For example, <Order> <Customer>.... </Customer></Order>
     * @return String the XML (body) representation of this object.
     */
    public String       getXMLBody() throws PersistenceException;

    /**
     * This method should initialize this object from an XML 'persistence form'
     * @param aNode the XML representation of this object.
     */
    public void         fromNode(Node aNode) throws PersistenceException;
}
