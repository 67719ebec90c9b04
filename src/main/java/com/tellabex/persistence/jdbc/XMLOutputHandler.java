/*
 * Turns a result document into objects. handleDocument finds every element named by the
 * root-element setting anywhere below the document element. For each one it creates a new instance
 * of the output class, fills it through fromNode, and appends it to the collection. setOutputClass
 * and setRootElement must be called before handleDocument.
 */
package com.tellabex.persistence.jdbc;

import com.tellabex.debug.Debug;
import com.tellabex.persistence.PersistenceException;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Default implementation of the IXMLOutputHandler interface.
 */
public class XMLOutputHandler implements IXMLOutputHandler
{

    private Class m_outputClass;
    private String m_rootElement;
    public Class getOutputClass() { return m_outputClass; }
    public String getRootElement() { return m_rootElement; }
    public Collection handleDocument(Document aDoc) throws PersistenceException
    {
        return handleDocument(aDoc, new ArrayList());
    }
    public Collection handleDocument(Document aDoc, Collection inCollection) throws PersistenceException
    {
        Debug.showMessage("handleDocument->entering: aDoc=" + aDoc);
        if (aDoc == null) return null;
        // A null document or an unset output class yields null, not an empty collection, so
        // callers must check for null.
        if (m_outputClass == null) return null;
        Element docEle = aDoc.getDocumentElement();
        if (docEle != null)
        {
            // getElementsByTagName searches all descendants in document order, not only direct
            // children.
            NodeList children = docEle.getElementsByTagName(m_rootElement);
            Debug.showMessage("handleDocument->got " + children.getLength() + " children of type " + m_rootElement);
            for (int i = 0, len = children.getLength(); i < len; i++)
            {
                Node nextNode = children.item(i);
                if (nextNode.getNodeName().equals(m_rootElement))
                {
                    try
                    {
                        // The output class needs an accessible no-argument constructor, and each
                        // instance is cast to IVXMLFormat. Instantiation and access failures are
                        // only reported, so that element is skipped and the result can hold fewer
                        // objects than the matching elements.
                        IVXMLFormat xmlObj = (IVXMLFormat) (m_outputClass.newInstance());
                        xmlObj.fromNode(nextNode);
                        inCollection.add(xmlObj);
                    }
                    catch( IllegalAccessException ia )
                    {
                        ia.printStackTrace();
                    }
                    catch( InstantiationException ie )
                    {
                        System.out.println("Warning: element " + i + " failed object parse.");
                        Debug.showMessage("Warning: element " + i + " failed object parse.\n" + ie.getMessage());
                    }
                }
                else
                {
                    Debug.showMessage("Warning: element " + i + " not handled.");
                }
            }
            // Returns the collection passed in, with the new objects appended after any existing
            // ones.
            return inCollection;
        }
        return inCollection;
    }
    public void setOutputClass(Class outClass) { m_outputClass = outClass; }
    public void setRootElement(String elementName) { m_rootElement = elementName; }

}
