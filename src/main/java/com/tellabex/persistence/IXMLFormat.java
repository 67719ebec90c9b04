package com.tellabex.persistence;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Interface to be implemented by persistable Java objects that provide
 * XML and XSL presentation support.
 */

public interface IXMLFormat {

    /**
     * Sets the internal data members from the given <code>Document</code>.
     * The <code>Document</code> should be a result of a
     * call to <code>getDocument()</code>.
     *
     * @param document XML DOM document
     * @exception PersistenceException
     * @see Document
     * @see getDocument
     */
    public void fromDocument(Document document) throws PersistenceException;

    /**
     * Sets the internal data members from the given
     * <code>Node</code>. The <code>Node</code> should be a result of a
     * call to <code>getNode()</code>.
     *
     * @param node XML DOM node
     * @exception PersistenceException
     * @see Node
     * @see getNode
     */
    public void fromNode(Node node) throws PersistenceException;

    /**
     * Sets the internal data members from the given XML. The
     * XML should be a result of a call to <code>getXML()</code>.
     *
     * @param xml XML string
     * @exception PersistenceException
     */
    public void fromXML(String xml) throws PersistenceException;

    /**
     * Returns the XML representation of this object as a
     * <code>Document</code> by calling <code>getXML</code> and
     * generating a <code>Document</code> using an XML parser.
     * The <code>Document</code> should be set using
     * <code>fromDocument</code>.
     *
     * @return an XML DOM document
     * @exception PersistenceException
     * @see fromDocument
     */
    public Document getDocument() throws PersistenceException;

    /**
     * Returns the XML representation of this object as a
     * <code>Node</code> by calling <code>getXML</code> and generating
     * a <code>Node</code> in the correct <code>Document</code>
     * context using an XML parser. The <code>Node</code> should be set
     * using <code>fromNode</code>.
     *
     * @return an XML DOM Node
     * @exception PersistenceException
     * @see fromNode
     */
    public Node getNode() throws PersistenceException;

    /**
     * Returns the presentation representation of this object as a
     * XML string by calling <code>getXML()</code> and then transforming
     * that XML using the stylesheet. The stylesheet is located by
     * looking for the stylesheet in the classpath. If the stylesheet
     * resource is not found or the transformation cannot be performed,
     * <code>getXML()</code> is returned.
     *
     * @return presentation string in XML format
     * @exception PersistenceException
     */
    public String getPresentation() throws PersistenceException;

    /**
     * Returns the properties the XSL transformer uses as a replacment
     * method for sending parameters to the transformer.
     *
     * @return <code>Hashtable</code>
     * @see setProperties
     */
    public Hashtable getProperties();

    /**
     * Returns the stylesheet to use during a transformation. The stylesheet
     * should be a standard XSL stylesheet resource available in the VM classpath.
     *
     * @return stylesheet name
     * @see setStylesheet
     */
    public String getStylesheet();

    /**
     * Returns the XML representation of this object as a string.
     *
     * @return object representation in XML
     * @exception PersistenceException
     */
    public String getXML() throws PersistenceException;

    /**
     * Returns the XML representation of this object without any headers
     * or any other wrapper tags.
     *
     * @return object representation in XML body (no headers or namespace
     *                                            defintions; just pure XML)
     * @exception PersistenceException
     */
    public String getXMLBody() throws PersistenceException;

    /**
     * Sets the properties for use by the XSL transformer using the
     * <code>setParameter</code> method.
     *
     * @param value properties for XSL transformer
     * @see getProperties
     */
    public void setProperties(Hashtable value);

    /**
     * Sets the stylesheet to use during a transformation.The stylesheet
     * should be a standard XSL stylesheet resource available in the VM classpath.
     *
     * @param value string containing stylesheet name
     * @see getStylesheet
     */
    public void setStylesheet(String value);
}
