package com.tellabex.persistence.ejb;

import com.tellabex.debug.Debug;
import com.tellabex.persistence.PersistenceException;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class handles the outputted XML stream from a persistence operation
 * and creates instance(s) of specified Java class(es) from the document structure.
 */
public class XMLOutputHandler implements IXMLOutputHandler {
    /**
     * Set up per request: the output class and root element name decide what is built. An optional
     * bean receives the first match instead of a new instance.
     */
    private IVXMLFormat m_bean;
    private Class m_outputClass;
    private String m_rootElement;

    public XMLOutputHandler() {
    }

     /**
     * This is the registered Class whose instances will be created based
     * on the document structure.
     * @return Class the type of objects to be created for this document type.
     */
    public Class getOutputClass() {
        return m_outputClass;
    }

    /**
     * Returns the string representing the root element for the document type which this class handles.
     */
    public String getRootElement() {
        return m_rootElement;
    }

    /**
     * This method Handles XML in the form of a DOM Document.
     * @param aDoc The Document to be handled.
     * @return Collection The results that the operation produces
     */
     public Collection  handleDocument(Document aDoc) throws PersistenceException {
        return handleDocument(aDoc,new ArrayList());
     }

    /**
     * This method Handles XML in the form of a DOM Document.  The passed
     * Collection is populated with the objects created from the returned XML.
     * @param aDoc The Document to be handled.
     * @param inCollection The Collection to be populated
     * @return Collection The collection of the populated results
     */
     public Collection  handleDocument(Document aDoc, Collection inCollection) throws PersistenceException {
        Debug.showMessage("handleDocument->entering: aDoc="+aDoc);
        // Returns null, not an empty collection, when there is no document or no output class. A
        // document with no document element returns the input collection unchanged.
        if(aDoc == null) return null;
        if(m_outputClass == null) return null;
        Element docEle = aDoc.getDocumentElement();
        if(docEle != null) {

            // all descendants with the root element name, not only direct children
            NodeList children = docEle.getElementsByTagName(m_rootElement);

            Debug.showMessage("handleDocument->got "+children.getLength()+" children of type "+
                m_rootElement);
            // getElementsByTagName searches descendants only, so a document element that itself
            // has the root name is not converted.
            int len = children.getLength();
            for(int i=0; i<len; i++) {
                Node nextNode = children.item(i);
                // Always true for a concrete tag name. Only the wildcard "*", which matches every
                // element, lets other names through to the warning.
                if(nextNode.getNodeName().equals(m_rootElement)) {
                    try {
                        // The first match loads the supplied bean in place, so find returns the
                        // same template it was given.
                        if(i==0&&m_bean!=null) {
                            m_bean.fromNode(nextNode);
                            inCollection.add(m_bean);
                        } else {
                            // Needs an accessible no-argument constructor. An element whose
                            // instance cannot be created is logged and skipped, so the collection
                            // can hold fewer objects than matches.
                            IVXMLFormat xmlObj = (IVXMLFormat)m_outputClass.newInstance();
                            xmlObj.fromNode(nextNode);
                            inCollection.add(xmlObj);
                        }
                    } catch(IllegalAccessException ia) {
                        ia.printStackTrace();
                    } catch(InstantiationException ie) {
                        System.out.println ("Warning: element "+i+" failed object parse.");
                        Debug.showMessage("Warning: element "+i+" failed object parse.\n"+
                            ie.getMessage());
                    }
                } else {
                    Debug.showMessage("Warning: element "+i+" not handled.");
                }
            }
            return inCollection;
        }
        return inCollection;
    }

    /**
     * Also replaces any output class set earlier with the bean's class. A null bean raises
     * NullPointerException.
     */
    public void setBean(IVXMLFormat bean) {
        this.m_bean = bean;
        setOutputClass(m_bean.getClass());
    }
    /**
     * Specifies the class whose instances will be be created by this handler.
     * @param cls The class whose instances will be created by this class's handleDocument method.
     */
    public void setOutputClass(Class cls) {
        this.m_outputClass = cls;
    }

    /**
     * Specifies the tag name of the root or top-level element of the document type which this handler will target.
     * The handler will process document trees with the same root element tag name.
     * @param rootElementTagName The root element tag name.
     */
    public void setRootElement(String rootElementTagName) {
        this.m_rootElement = rootElementTagName;
    }
}
