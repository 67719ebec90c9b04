package com.tellabex.persistence.ejb;

import com.tellabex.debug.Debug;
import com.tellabex.persistence.IPersistable;
import com.tellabex.persistence.IPersistenceManager;
import com.tellabex.persistence.PersistenceException;
import com.tellabex.xml.XMLParserFactory;
import com.tellabex.xml.XMLUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The VXMLPersistenceManager implements the IPersistenceManager interface for
 * persistence technologies which manipulate objects that represent themselves as xml in
 * order to perform persistence operations.  It maintains a mapping of element names to
 * java classes such that the persistence engine can create objects of a specific kind
 * when it inserts data it has just retrieved for business logic or similar purposes
 * which need to 'deal' with the retrieved data.
 * @see IPersistenceManager
 * @see IPersistable
 * @see IVXMLFormat
 * @see PersistenceToolkit
 */
public class VXMLPersistenceManager implements IPersistenceManager {

    /** The default insert method for the IPersistenceManager interface is 'insert' */
    public static final String DEFAULT_INSERT_METHOD = "insert";
    /** The default update method for the IPersistenceManager interface is 'update' */
    public static final String DEFAULT_UPDATE_METHOD = "update";
    /** The default delete method for the IPersistenceManager interface is 'delete' */
    public static final String DEFAULT_DELETE_METHOD = "delete";
    /** The default find method for the IPersistenceManager interface is 'find' */
    public static final String DEFAULT_FIND_METHOD = "find";
    /** The default query method for the IPersistenceManager interface is 'query' */
    public static final String DEFAULT_QUERY_METHOD = "query";
    /** The default insertRelated method for the IPersistenceManager interface is 'insertRelated' */
    public static final String DEFAULT_INSERTRELATED_METHOD = "insertRelated";
    /** The default updateRelated method for the IPersistenceManager interface is 'updateRelated' */
    public static final String DEFAULT_UPDATERELATED_METHOD = "updateRelated";
    /** The default deleteRelated method for the IPersistenceManager interface is 'deleteRelated' */
    public static final String DEFAULT_DELETERELATED_METHOD = "deleteRelated";

    /** The default separator for the name space : tag name construct for find operations is currently '::' */
    private static String SEPARATOR = "::";

    /**
     * Holds the IVXMLFormat class object; the static initializer below fills it once.
     */
    static Class ivxmlFormatClass;

    /**
     * Every mapped class, and every object passed to check(), must be assignable to this
     * interface. A missing class shows up as NoClassDefFoundError while this class initializes.
     */
    private static Class m_interfaceClass = ivxmlFormatClass != null?ivxmlFormatClass:(ivxmlFormatClass=classForName("com.tellabex.persistence.ejb.IVXMLFormat"));

    /**
     * This is the table which matches element names to java class names.
     */
    private HashMap m_elementToClassMap = new HashMap();
    /**
     * This is the reverse lookup table which matches class names to element names.
     */
    private HashMap m_classToElementMap = new HashMap();

    /** Created lazily on the first request */
    private transient SaEjbBeanPersistenceEngine m_persistenceEngine;

    /**
     * Adds a mapping between an element and a java class name.  For use by IPersistenceManager implementors.  Call this method to supply the necessary
     * information to 'narrow' the class of the returned object or object collection from the find operation.
     * @param element the element name to be matched to the class
     * @param clazz the java class whose instances will be generated when the method find is executed
     * @see IVXMLFormat
    */
    public Class addElementToClassMapping(String element,Class clazz) {
        // A null namespace is stored as the empty namespace, so the key is "::" followed by the
        // element name.
        return addElementToClassMapping(null,element,clazz);
    }
   /**
     * Adds a mapping between an element and a java class name.  For use by IPersistenceManager implementors.  Call this method to supply the necessary
     * information to 'narrow' the class of the returned object or object collection from the find operation.
     * @param nameSpace the namespace for the element
     * @param element the element name to be matched to the class
     * @param clazz the java class whose instances will be generated when the method find is executed
     * @see IVXMLFormat
    */
    public Class addElementToClassMapping(String nameSpace,String element,Class clazz) {
        // Returns the class previously mapped to the same key, or null. Null or non-IVXMLFormat
        // arguments are only logged; nothing is stored and null is returned.
        Class ret = null;
        if((clazz==null)||(element==null)) {
            Debug.showMessage("Error: null parameter!");
        } else {
            if(nameSpace == null) nameSpace = "";
            if (!m_interfaceClass.isAssignableFrom(clazz)) {
               Debug.showMessage("Error: invalid class : "+clazz+" must be of type "+m_interfaceClass);
            } else {
                String key = getKey(nameSpace,element);
                ret = (Class)m_elementToClassMap.get(key);
                m_elementToClassMap.put(key,clazz);
                // Each class keeps one reverse entry, the most recent key it was mapped under.
                // getElementForClass strips that key back to the element name.
                m_classToElementMap.put(clazz,key);
            }
        }
        return ret;
    }
    /**
     * Guards every cast to IVXMLFormat: null or any other type raises PersistenceException before
     * the object is used.
     */
    private void check(Object obj) throws PersistenceException {
        if(obj==null) throw new PersistenceException("Null Object!");
        else if(!m_interfaceClass.isAssignableFrom(obj.getClass())) {
            throw new PersistenceException("Invalid class "+obj.getClass().getName());
        }
    }
    static Class classForName(String clazz) {
        try {
            return Class.forName(clazz);
        } catch(ClassNotFoundException cnfe) {
            // Rethrown as an Error because this runs from a static initializer, which cannot throw
            // checked exceptions.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }

    }
    /**
     * Deletes the passed object from persistent storage.
     * @param xmlobj The object or collection of associated objects whose corresponding persistent entities we wish to delete.
     */
    public void delete(IPersistable xmlObj) throws PersistenceException {
        execute(DEFAULT_DELETE_METHOD,xmlObj);
    }
    /**
     * Deletes related objects required to make the persistent store consistent with the state of supplied object.
     * @param xmlobj The object or collection of associated objects whose corresponding persistent entities we wish to delete.
     */
    public void deleteRelated(IPersistable xmlObj) throws PersistenceException {
        check(xmlObj);
        IVXMLFormat ixml = (IVXMLFormat)xmlObj;
        // A null or empty enumeration means no request is sent to the engine.
        Enumeration deletes = ixml.getDeleted();
        if(deletes!=null) if(deletes.hasMoreElements()) {
            processRelatedXMLRequest(ixml,deletes,DEFAULT_DELETERELATED_METHOD,null);
        }
    }

    /**
     * executes a persistence operation with the specified object.
     * @param method the type of persistence operation to perform
     * @param xmlObj The object or collection of associated objects the operation is performed on.
     */
    public void execute(String method,IPersistable xmlObj) throws PersistenceException {
        check(xmlObj);
        IVXMLFormat ixml = (IVXMLFormat)xmlObj;
        processXMLRequest(ixml,method,null);
    }

    /**
     * Retrieves the first object matched from the query template.
     * @param queryTemplate the object or collection of objects whose attributes will serve as a template for retrieving the objects from the datastore.
     */
    public IPersistable find(IPersistable queryTemplate) throws PersistenceException {
        // Exactly one result is required. None raises "No object returned", and two or more raise
        // "multiple objects returned". Because the template is the handler's bean, the first match
        // is loaded into the template itself, and that object is returned.
        check(queryTemplate);
        String docType = null;
        Class beanClass = null;
        XMLOutputHandler   outputHandler = new XMLOutputHandler();
        IVXMLFormat ixml = (IVXMLFormat)queryTemplate;
        if(queryTemplate instanceof IVXMLFormat) {
            docType = ixml.getDocType();
            beanClass = ixml.getClass();
        }
        if(beanClass==null) beanClass = ixml.getClass();
        // Without a document type from the object, the element mapped to its class is used, or the
        // class name if it is unmapped.
        if(docType==null) {
            docType = getElementForClass(beanClass);
        }
        outputHandler.setOutputClass(beanClass);
        // setBean also sets the output class to the template's class.
        outputHandler.setBean(ixml);
        outputHandler.setRootElement(docType);

        Collection collection = processXMLRequest(ixml,DEFAULT_FIND_METHOD,outputHandler);
        if(collection!=null&&collection.size()>0) {
            IPersistable ret = null;
            if(collection.size()==1) {
                ret=(IPersistable)collection.iterator().next();
            } else if(collection.size()>1) {
                throw new PersistenceException("multiple objects returned");
            }
            return ret;
        } else {
            throw new PersistenceException("No object returned");
        }
    }

    /**
     * Get the class associated with the element specified by elementName.
     * @param element the element name for which we desire a corresponding java class name
     */
    public Class getClassForElement(String elem) {
       return getClassForElement(null,elem);
    }
    /**
     * Get the class associated with the element specified by elementName.
     * @param element the element name for which we desire a corresponding java class name
     */
    public Class getClassForElement(String nameSpace,String elem) {
       // For example, namespace null and element "Order" look up the key "::Order".
       return (Class)m_elementToClassMap.get(getKey(nameSpace,elem));
    }

    /**
     * Returns the element name mapped to the class, or the class name if there is no mapping,
     * without the <namespace>:: prefix.
     * @param xmlObjClazz Class whose xml name we wish to obtain
     */
    protected String getElementForClass(Class xmlObjClazz) {
        // For example, a class mapped under "::Order" gives "Order". An unmapped class gives its
        // fully qualified name, which has no separator and is returned unchanged. A null class
        // gives null.
        String element = (String)m_classToElementMap.get(xmlObjClazz);
        if(element==null&&xmlObjClazz!=null) {
            element = xmlObjClazz.getName();
        }
        if(element!=null) {
            int idx = element.indexOf(SEPARATOR);
            if(idx>=0) element = element.substring(idx+SEPARATOR.length());
        }
        return element;
    }

    /**
     * Returns the mapping key in the form <namespace>::<tag>
     * @param ns the namespace for the element
     * @param tag the tag
     */
    private String getKey(String ns,String tag) {
        if(ns==null) ns="";
        return ns+SEPARATOR+tag;
    }

    /**
     * Returns an iterator of elements to which mappings have been created.
     */
    public Iterator getMappedElements() {
        return m_elementToClassMap.keySet().iterator();
    }

    /**
     * This method should return an IVXMLFormat object representing a 'Query' to the backend.  The ContainerManager or BeanManager implementation
     * will then delegate actual Persistence Operations to this object, providing the proper abstraction between the Persistence Container and the
     * Manager.
     * @param filterName The name of the filter or query, in the form <object>.<filter>, for which this object will be used to initialize the PersistenceEngine with.
     * @param params The parameters for the query in the form (key,value) = (parameter,argument)
     * @param retObjClass The class for the returned type to be filled out by the query.
     */
    protected IVXMLFormat getQueryXMLObject(String filterName, Hashtable params,Class retObjClass) throws PersistenceException {

       if(filterName == null) throw new PersistenceException("null query");
       // Splits on the final dot. "Order.byCustomer" gives object "Order" and filter "byCustomer";
       // "a.b.c" gives object "a.b" and filter "c". A missing dot, or one at position 0, is
       // rejected.
       int dot = filterName.lastIndexOf(".");
       if(dot<1) throw new PersistenceException("invalid query string : no object name ");
       String objectName = filterName.substring(0,dot);
       filterName = filterName.substring(dot+1);
       // For object "Order" the root element is "OrderqueryHandler", which also becomes the
       // document type the engine receives.
       String handlerName = objectName+DEFAULT_QUERY_METHOD+"Handler";
       String docString = "<?xml version='1.0'?><"+handlerName+"/>";
       Document doc = XMLParserFactory.makeIParser().parse(docString);
       Element ele1 = doc.getDocumentElement();
       Element ele2 = doc.createElement("Filter");
       ele1.appendChild(ele2);
       ele2.setAttribute("name",filterName);
       // ele1 now refers to Arguments, nested inside Filter, and each Argument is appended under
       // it. The document becomes <OrderqueryHandler><Filter
       // name="byCustomer"><Arguments><Argument .../>...</Arguments></Filter></OrderqueryHandler>.
       ele1 = doc.createElement("Arguments");
       ele2.appendChild(ele1);
       String key,value;
       // params must be non-null, with String keys and values, or the casts fail. Arguments follow
       // the Hashtable's enumeration order, which is unspecified.
       Enumeration e = params.keys();
       while(e.hasMoreElements()) {
           key = (String)e.nextElement();
           value = (String)params.get(key);
           ele2 = doc.createElement("Argument");
           ele2.setAttribute("name",key);
           ele2.setAttribute("value",value);
           ele1.appendChild(ele2);
       }
       return new QueryXMLObject(doc);
    }
    /**
     * Inserts the passed object to persistent storage.
     * @param xmlobj The object or collection of associated objects whose corresponding persistent entities we wish to insert.
     */
    public void insert(IPersistable xmlObj) throws PersistenceException {
        execute(DEFAULT_INSERT_METHOD,xmlObj);
    }
    /**
     * Inserts objects related to the passed object to persistent storage according to the passed object's
     * transitional state.
     * @param xmlobj The object or collection of associated objects whose corresponding persistent entities we wish to insert.
     */
    public void insertRelated(IPersistable xmlObj) throws PersistenceException {
        check(xmlObj);
        IVXMLFormat ixml = (IVXMLFormat)xmlObj;
        Enumeration inserts = ixml.getInserted();
        if(inserts!=null) if(inserts.hasMoreElements()) {
            processRelatedXMLRequest(ixml,inserts,DEFAULT_INSERTRELATED_METHOD,null);
        }
    }

    /**
     * A convenience method to process related objects from an enumeration.  This is for the persistence engine's use only.
     * @param xmlObject The parent IVXMLFormat object we are processing on the behalf of.
     * @param relatedEnum The Enumeration of subordinate IVXMLFormat objects to process
     * @param action The action being performed
     * @param handler The XMLOutputHandler that will handle any results, or null
     */
    protected Collection processRelatedXMLRequest(IVXMLFormat xmlObject,Enumeration relatedEnum,String action,XMLOutputHandler handler) throws PersistenceException {
        Collection coll = null;
        Object obj;
        IVXMLFormat related;
        // Each related object is a separate engine request under the parent's document type. Only
        // the result of the last request is returned.
        while(relatedEnum.hasMoreElements()) {
            obj = relatedEnum.nextElement();
            // Invalid related objects are logged and skipped, and the remaining ones are still
            // processed.
            try{check(obj);}catch(Exception e) {
                Debug.showMessage("Error: related object "+obj+" invalid!");
                System.err.println("Error: related object "+obj+" invalid!");
                continue;
            }
            related = (IVXMLFormat)obj;
            // The parent builds the request XML from its own data and the related object.
            String docStr = xmlObject.getUpdateXML(related);
            coll = processXMLRequest(null,docStr,xmlObject.getDocType(),action,handler);
        }
        return coll;
    }
    /**
     * A convenience method to process XML given a document and a document method.
     * @param xmlObject The xmlobject for for which we are processing XML.
     * @param action the action we want To perform on the object.
     * @param handler - The XMLOutputHandler that will handle the any results this operation generates.
     */
    public Collection processXMLRequest(IVXMLFormat xmlObject,String action,XMLOutputHandler handler) throws PersistenceException {
        String docAction=null;
        String docType = null;
        if(xmlObject instanceof IVXMLFormat) {
            docAction=xmlObject.getDocMethod();
            docType = xmlObject.getDocType();
        }
        // A non-null getDocMethod() from the object always takes precedence, including over a
        // filter name passed in by query. The action argument is used only when the object
        // supplies none.
        if(docAction==null) docAction=action;
        Document doc = null;
        String xml = xmlObject.getXML();
        return processXMLRequest(doc,xml,docType,docAction,handler);
    }

    /**
     * A convenience method to process XML given a document or XML string and a document method.
     * @param doc The document to process, or null to use the xml string.
     * @param xml The XML string to process if no document is given.
     * @param docType The document type, or null.
     * @param docAction the action we want To perform on the object.
     * @param handler - The XMLOutputHandler that will handle the any results this operation generates.
     */
    protected Collection processXMLRequest(Document doc,String xml,String docType, String docAction,XMLOutputHandler handler) throws PersistenceException{

        Debug.showMessage("*****************************************");
        Debug.showMessage("processXMLRequest->entering: xml="+xml+", doctype="+docType+", docMethod="+docAction+", outputHandler="+handler);
        Debug.showMessage("*****************************************");

        // One engine is created on first use and reused for every later request from this manager.
        // Its settings carry over: both doc and xml null leaves the previous request's document in
        // place.
        if(m_persistenceEngine==null) {
            m_persistenceEngine = new SaEjbBeanPersistenceEngine();
        }
        m_persistenceEngine.setDocAction(docAction);
        m_persistenceEngine.setDocType(docType);
        if(doc!=null) {
            m_persistenceEngine.setDoc(doc);
        } else if(xml!=null) {
            m_persistenceEngine.setDocString(xml);
        }
        Collection coll = null;
        try {

            // A false result from the engine becomes a PersistenceException. With no handler, or
            // no output document, null is returned even on success.
            boolean ret = m_persistenceEngine.execute();
            if (ret && handler!=null) {
                Debug.showMessage(
                    "Before m_persistenceEngine.getOutputDoc()");
                Document outputDoc=m_persistenceEngine.getOutputDocument();
                if(outputDoc!=null) {
                    Debug.showMessage("processXMLRequest->recieved output document - "+outputDoc);
                    coll = new ArrayList();
                    // The handler's return value replaces the new list. It can be null when the
                    // handler has no output class.
                    coll = handler.handleDocument(outputDoc,coll);
                }
            } else if(!ret) {
                throw new PersistenceException("Could not perform persistence method: "+docAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new PersistenceException("Exception in persistence method: "+docAction+"\n"+e.toString());
        }
       return coll;
    }
    /**
     * Given a queryString and a queryTemplate, returns a Collection of IPersistable instances.
     * @param filterName the filter or query to be used to perform the operation.
     * @param queryTemplate the object or collection of objects whose attributes will serve as a template for retrieving the objects from the datastore.
     */
    public Collection query(String filterName,IPersistable queryTemplate) throws PersistenceException {
        // Rejects null and non-IVXMLFormat templates before the typed overload, which calls the
        // template directly.
        check(queryTemplate);
        IVXMLFormat ixml = (IVXMLFormat)queryTemplate;
        return query(filterName,ixml);
    }
    /**
     * Given a queryString and a queryTemplate, returns a Collection of IPersistable instances.
     * @param filterName the filter or query to be used to perform the operation.
     * @param queryTemplate the xml  object whose attributes will serve as a template for retrieving the objects from the datastore.
     */
    public Collection query(String filterName,IVXMLFormat queryTemplate) throws PersistenceException {
        String docType=null;
        Class beanClass = null;
        XMLOutputHandler   outputHandler = new XMLOutputHandler();
        docType = queryTemplate.getDocType();
        beanClass = queryTemplate.getClass();
        if(docType==null) {
            docType = getElementForClass(beanClass);
        }
        outputHandler.setOutputClass(beanClass);
        outputHandler.setBean(queryTemplate);
        outputHandler.setRootElement(docType);
        // The filter name is passed as the action, so the engine selects the query by it unless
        // the template's getDocMethod() returns non-null.
        return processXMLRequest(queryTemplate, filterName, outputHandler);
    }
     /**
     * Given a filterName and a Hashtable of parameters keyed by parameter names and their corresponding values, returns a Collection
     * of IPersistable instances.
     * @param filterName the name of the filter or query to be used to perform the operation.
     * @param queryParams the Hashtable containing the parameters
     * @param resultClass The type of result to be returned in the Collection.
     */
    public Collection query(String filterName, Hashtable queryParams,Class resultClass) throws PersistenceException {
       // The document type becomes the generated root, "<object>queryHandler". QueryXMLObject
       // supplies no doc method, so the action is "find". Results are built from elements named
       // after the element mapped to resultClass.
       IVXMLFormat xmlObj = getQueryXMLObject(filterName,queryParams,resultClass);
       XMLOutputHandler   outputHandler = new XMLOutputHandler();
       outputHandler.setOutputClass(resultClass);
       outputHandler.setRootElement(getElementForClass(resultClass));
       return processXMLRequest(xmlObj,DEFAULT_FIND_METHOD,outputHandler);
    }
    /**
     * Removes a mapping between an element and a java class name.  Call this method to remove the mapping for a specific
     * element.
     * @param element the element name to be removed.
     */
    public void removeElementToClassMap(String element) {
        removeElementToClassMap(null,element);
    }
    /**
     * Removes a mapping between an element and a java class name.  Call this method to remove the mapping for a specific
     * element.
     * @param element the element name to be removed.
     */
    public void removeElementToClassMap(String nameSpace,String element) {
        String key = getKey(nameSpace,element);
        // Looked up before removal so the reverse entry can be dropped too. For an unmapped
        // element, both removals find nothing.
        Object value = m_elementToClassMap.get(key);
        m_classToElementMap.remove(value);
        m_elementToClassMap.remove(key);
    }
    /**
     * Updates the database to match the state of the passed object.
     * @param xmlobj The object or collection of associated objects whose corresponding persistent entities we wish to update.
     */
    public void update(IPersistable xmlObj) throws PersistenceException {
        execute(DEFAULT_UPDATE_METHOD,xmlObj);
    }
    /**
     * Updates related objects required to make the persistent store consistent with the state of supplied object.
     * @param xmlobj The object or collection of associated objects whose corresponding persistent entities we wish to update.
     */
    public void updateRelated(IPersistable xmlObj) throws PersistenceException {
        check(xmlObj);
        IVXMLFormat ixml = (IVXMLFormat)xmlObj;
        Enumeration updated = ixml.getUpdated();
        if(updated!=null) if(updated.hasMoreElements()) {
            processRelatedXMLRequest(ixml,updated,DEFAULT_UPDATERELATED_METHOD,null);
        }
    }

    /**
     * This class implements the IVXMLFormat interface in order to supply opaque
     * input to Persistence Engines such that query objects can appear to be "traditional" IVXMLFormat objects
     * @see IVXMLFormat
     */
    public static class QueryXMLObject implements IVXMLFormat,IPersistable {
        /**
         * Read-only wrapper. The from... methods ignore their input, and it reports no inserted,
         * updated or deleted children, so the related-object methods never send anything for it.
         */
        Document m_doc;
        String   m_xml;
        String   m_docType;
        /**
         * Creates an IVXMLFormat object who exposes the xml passed in through the xmlString
         * @param xmlString the xml to deliver to a Persistence Engine
         */
        public QueryXMLObject(String xmlString) {
            m_xml = xmlString;
            m_doc = null;
            m_docType = null;
        }
        /**
         * Creates an IVXMLFormat object who exposes the document passed in
         * @param doc the document to deliver to a Persistence Engine
         */
        public QueryXMLObject(Document doc) {
            m_doc = doc;
            m_xml = null;
            m_docType = null;
        }
        public void fromDocument(org.w3c.dom.Document aDoc){}
        public void fromNode(Node aNode){}
        public void fromXML(String xml){}
        public Enumeration getDeleted(){return null;};
        public String getDocMethod(){return null;};
        /**
         * A type given to setDocType wins. Otherwise the root element name of the document is
         * used, and the string form is parsed on first use.
         */
        public String getDocType(){
            if(m_docType!=null)return m_docType;
            if(m_doc==null&&m_xml!=null){
                getDocument();
            }
            if(m_doc!=null) {
                Element ele = m_doc.getDocumentElement();
                if(ele!=null) {
                    return ele.getNodeName();
                }
            }
            return null;
        }

        public Document getDocument(){
           if(m_doc==null && m_xml!=null) {
               String xml = getXML();
               Debug.showMessage("getDocument->"+xml);
               m_doc = XMLUtils.getDocFromXMLString("x",xml);
           }
           return m_doc;
        }
        public Enumeration getInserted(){return null;};
        public Node getNode(){
            if(m_doc==null) {
                getDocument();
            }
            if(m_doc!=null) {
                return m_doc.getDocumentElement();
            }
            return null;
        };
        /**
         * The argument is ignored; the query XML is the same whatever it is paired with.
         */
        public String getUpdateXML(IVXMLFormat aytherbj){return getXML();};
        public Enumeration getUpdated(){return null;};
        public String getXML() {
            // A declaration is prepended to the string form, so a string given to the constructor
            // must not carry its own.
            if(m_xml!=null) return "<?xml version='1.0'?>"+m_xml;
            if(m_doc!=null) {
                return XMLUtils.getNodeText(m_doc);
            }
            return null;
        }
        public String getXMLBody(){
            if(m_xml!=null) return m_xml;
            if(m_doc!=null) {
                return XMLUtils.getNodeText(m_doc.getDocumentElement());
            }
            return null;
        };
        public void setDocType(String docType){this.m_docType=docType;}
        public String toString(){return "doc:"+m_doc+",xml:"+m_xml+";";}
    }
}
