package com.tellabex.persistence.xml;

import TorreNo.SaDebug;
import TorreNo.beans.SaHandlerBean;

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
 * <p>Implementation 'default' for communicating with the VXML stack.</p>
 * <p>Multiple VXML drivers can be created by instantiating more instances of this class.</p>
 *
 * <p>The supported VXML doc methods and their use follows. Note that the doctype and doc
 * method come from the object itself when it provides them:</p>
 *
 * <p>====doc action=insert / update / delete====<br>
 * the XML for the object is sent to the stack and the result is ignored.</p>
 *
 * <p>====doc action=insertRelated / updateRelated / deleteRelated====<br>
 * for each inserted, updated or deleted related object, the update XML of the owning
 * object is sent to the stack using the owning object's doctype.</p>
 *
 * <p>====doc action=find====<br>
 * used to return a single object or a collection of objects. The XML of the passed object
 * is sent, and the elements of the output document named after the object's doctype
 * (or the element mapped to its class) are turned into objects of the same class.
 * For example the following would be sent on a call by IPersistenceManager.find(object)<br>
 * <text>{@code <?xml version='1.0'?><objectHandler><Object>...</Object></objectHandler>}</text><br> and would expect in return:<br>
 * <text>{@code <?xml version='1.0'?><objectList><Object>...</Object></objectList>}</text></p>
 *
 * <p>For a query with parameters, a document named &lt;objectName&gt;queryHandler is built containing
 * a Filter element named after the query and an Argument element for each parameter.</p>
 *
 * @see IVXMLFormat
 */
public class VXMLPersistenceManager implements IPersistenceManager {
    /** method to use to insert data */
    public final static String DEFAULT_INSERT_METHOD = "insert";

    /** method to use to update data in the stack */
    public final static String DEFAULT_UPDATE_METHOD = "update";

    /** method to use to delete data from the stack */
    public final static String DEFAULT_DELETE_METHOD = "delete";

    /** method to use to retrieve a single object or collection of objects */
    public final static String DEFAULT_FIND_METHOD = "find";

    /** method to use to query for data */
    public final static String DEFAULT_QUERY_METHOD = "query";

    /** method to use to insert related data */
    public final static String DEFAULT_INSERTRELATED_METHOD = "insertRelated";

    /** method to use to update related data */
    public final static String DEFAULT_UPDATERELATED_METHOD = "updateRelated";

    /** method to use to delete related data */
    public final static String DEFAULT_DELETERELATED_METHOD = "deleteRelated";

    /**
     * Joins namespace and element into one map key, e.g. ("ns", "Order") gives "ns::Order" and
     * (null, "Order") gives "::Order". getElementForClass cuts the key after the first separator
     * to recover the element.
     */
    private static String SEPARATOR = "::";

    /**
     * Resolved once when the class loads. A missing interface surfaces as NoClassDefFoundError via
     * classForName.
     */
    private static Class m_interfaceClass =
        (VXMLPersistenceManager.ivxmlFormatClass != null)
            ? VXMLPersistenceManager.ivxmlFormatClass
            : (VXMLPersistenceManager.ivxmlFormatClass =
                classForName("com.tellabex.persistence.xml.IVXMLFormat"));

    /**
     * Kept in step as key to class and class to key. A class holds one reverse entry, so mapping
     * it to a second element replaces that entry while the first key still resolves to the class.
     */
    private HashMap m_elementToClassMap = new HashMap();
    private HashMap m_classToElementMap = new HashMap();
    /**
     * Created on the first request and reused for every later request of this manager. Being
     * transient, it is not serialized and is rebuilt on first use after deserialization.
     */
    private transient SaHandlerBean m_handlerBean;

    /**
     * default constructor
     */
    public VXMLPersistenceManager() {

    }

    /**
     * Associates a class to an xml element for the stack that is mapped with default namespace
     *
     * @param element XML element used to define class
     * @param aClass class implementing IVXMLFormat
     *
     * @return previous class mapped to the namespace and XML element, null if no mapping
     * or if the mapping was refused.
     *
     @see IVXMLFormat
     */
    public Class addElementToClassMapping(String element, Class aClass) {
        return addElementToClassMapping(null, element, aClass);
    }

    /**
     * Associates a class to an xml element for the stack that is mapped with specific namespace
     *
     * @param namespace namespace for the XML element used to define class, null or "" for default
     * @param element XML element used to define class
     * @param aClass class implementing IVXMLFormat
     *
     * @return previous class mapped to the namespace and XML element, null if no mapping
     * or if the mapping was refused.
     *
     @see IVXMLFormat
     */
    public Class addElementToClassMapping(
        String namespace,
        String element,
        Class aClass) {
        // verify we have non-null values
        if ((aClass == null) || (element == null)) {
            SaDebug.log("Error: null parameter!");
            return null;
        }

        // Null and "" are the same default namespace here and in getKey.
        if (namespace == null) {
            namespace = "";
        }

        // verify we implement the IVXMLFormat interface
        if (!m_interfaceClass.isAssignableFrom(aClass)) {
            SaDebug.log(
                "Error: invalid class : "
                    + aClass
                    + " must be of type "
                    + m_interfaceClass);
            return null;
        }

        String name = getKey(namespace, element);
        // The previous class is returned so the caller can restore it. Both maps are written so
        // element-to-class and class-to-element lookups stay in step.
        Class old = (Class) m_elementToClassMap.get(name);
        m_elementToClassMap.put(name, aClass);
        m_classToElementMap.put(aClass, name);

        return old;
    }

    /**
     * all this does is verify the object isa IVXMLFormat
     */
    private void check(Object o) throws PersistenceException {
        // Guards every cast to IVXMLFormat below. Null and non-implementing objects become a
        // PersistenceException instead of a ClassCastException.
        if (o == null) {
            throw new PersistenceException("Null Object!");
        } else if (!m_interfaceClass.isAssignableFrom(o.getClass())) {
            throw new PersistenceException(
                "Invalid class " + o.getClass().getName());
        }
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Deletes the object from the persistent storage<br>
     *
     * First converts the IPersistable object to an IVXMLFormat object<br>
     * Next converts the object to the XML method required for the XML object<br>
     * Finally sends the object to VXML stack<br><p>
     *
     * @param obj      data that needs to be deleted.
     * @throws PersistenceException if this object cannot be handled by the persistence manager
     *
     @see IVXMLFormat
     */
    public void delete(IPersistable obj) throws PersistenceException {
        execute(DEFAULT_DELETE_METHOD, obj);
    }

    /**
     * keeps executing deletes for the objects in the delete array.
     * This can be overridden if desired.
     */
    public void deleteRelated(IPersistable obj) throws PersistenceException {
        check(obj);
        IVXMLFormat aXMLObj = (IVXMLFormat) obj;
        Enumeration iter = aXMLObj.getDeleted();
        processRelatedXMLRequest(
            aXMLObj,
            iter,
            DEFAULT_DELETERELATED_METHOD,
            null);
    }

    /**
     * Executes the passed method against the stack, using the data contained in the IPersistable (IVXMLFormat)
     * object passed in. Result objects are ignored.
     */
    public void execute(String method, IPersistable obj) throws PersistenceException {
        check(obj);
        IVXMLFormat aXMLObj = (IVXMLFormat) obj;
        processXMLRequest(aXMLObj, method, null);
    }

    /**
     * Finds the single object matching the passed object.
     *
     * @param callback object containing the criteria for the find
     * @return the single object returned by the stack
     * @throws PersistenceException if no object or more than one object is returned
     */
    public IPersistable find(IPersistable callback) throws PersistenceException {
        check(callback);

        String rootELEString = null;
        Class retObjectClass = null;
        XMLOutputHandler handler = new XMLOutputHandler();
        Collection output = null;
        IPersistable ret = null;
        IVXMLFormat aXMLObj = (IVXMLFormat) callback;

        if (callback instanceof IVXMLFormat) {
            rootELEString = aXMLObj.getDocType();
            retObjectClass = aXMLObj.getClass();
        }

        // if no class was found, get the class from the callback...
        if (retObjectClass == null) {
            retObjectClass = aXMLObj.getClass();
        }

        // if we don't have an element for the class, create one using the class name
        // we know we'll never have one for the handler, this is for the response
        if (rootELEString == null) {
            // Falls back to the element mapped for the class when the object gives no doc type.
            rootELEString = getElementForClass(retObjectClass);
        }

        // Every element of the response named rootELEString becomes a new instance of the
        // callback's own class.
        handler.setOutputClass(retObjectClass);
        handler.setRootElement(rootELEString);

        // return a collection of the element.
        output = processXMLRequest(aXMLObj, DEFAULT_FIND_METHOD, handler);

        // if we have found the one element, make sure it is unique.
        if ((output != null) && (output.size() > 0)) {
            // Exactly one result is required. A null or empty output throws "No object returned",
            // and two or more throw "multiple objects returned".
            if (output.size() == 1) {
                ret = (IPersistable) output.iterator().next();
            } else if (output.size() > 1) {
                // we are somthing-to-many.
                throw new PersistenceException("multiple objects returned");
            }
        }
        // nothing was returned, so the object could not be found.
        else
            throw new PersistenceException("No object returned");

        return ret;
    }

    /**
     * Returns the class associated with the XML element
     *
     * @param element        XML element
     *
     * @return associated class
     */
    public Class getClassForElement(String element) {
        return getClassForElement(null, element);
    }

    /**
     * Returns the class associated with the XML element and namespace
     * @param namespace namespace associated with the XML element
     * @param element		XML element to class map to find
     * @return class associated with the element and namespace
     */
    public Class getClassForElement(String namespace, String element) {
        return (Class)
            m_elementToClassMap.get(getKey(namespace, element));
    }

    /**
     * obtains th ebase element mapped for the class.
     *
     * @param aClass Class to be mapped to the VXML element
     * @return String base element for the class.
     */
    protected String getElementForClass(Class aClass) {
        String element = (String) m_classToElementMap.get(aClass);
        if ((element == null) && (aClass != null))
            element = aClass.getName();

        if (element != null) {
            // For a mapped key the text after the first "::" is kept, e.g. "::Order" gives index 0
            // and "Order", and "ns::Order" gives index 2 and "Order".
            int ndx = element.indexOf(SEPARATOR);
            if (ndx >= 0)
                element = element.substring(ndx + SEPARATOR.length());
        }

        return element;
    }

    /**
     * Creates a key string from the namespace and element
     * @return the namespace, a separator string, and the element
     */
    private String getKey(String namespace, String element) {
        if (namespace == null) {
            namespace = "";
        }

        return namespace + SEPARATOR + element;
    }

    /**
     * gets all the mapped elements for the manager.
     * @return Iterator over the elements defined in the map. May be
     * empty if no mappings.
     */
    public Iterator getMappedElements() {
        // Keys carry the namespace prefix, e.g. "::Order", not bare element names.
        return m_elementToClassMap.keySet().iterator();
    }

    /**
     * builds the query object for the query string and its parameters.
     * @param queryString query string id, in the form objectName.queryName
     * @param params parameters and their values
     * @return query object wrapping the query document.
     */
    protected IVXMLFormat getQueryXMLObject(
        String queryString,
        Hashtable params,
        Class returnClass)
        throws PersistenceException {
        if (queryString == null)
            throw new PersistenceException("null query");

        // obtain the object prefix, use object as the doc type
        int dotLoc = queryString.lastIndexOf(".");
        // lastIndexOf lets the object name hold dots: "a.b.byId" gives objName "a.b" and queryName
        // "byId". A result below 1 rejects a string with no dot or only a leading dot.
        if (dotLoc < 1)
            throw new PersistenceException("invalid query string : no object name ");

        String objName = queryString.substring(0, dotLoc);
        String queryName = queryString.substring(dotLoc + 1);

        // e.g. "Order.byCustomer" gives root element "OrderqueryHandler". objName is placed into
        // the markup as is, so it must form a legal XML element name for the parse to succeed.
        String query = objName + DEFAULT_QUERY_METHOD + "Handler";

        // note: the return class is not used here.
        StringBuffer subsql =
            new StringBuffer("<?xml version='1.0'?><").append(query).append(
                "/>");

        Document aDoc = XMLParserFactory.makeIParser().parse(subsql.toString());

        // get the top level, which is the actual Action name
        Element base = aDoc.getDocumentElement();
        // Builds <OrderqueryHandler><Filter name="byCustomer"><Arguments><Argument name=".."
        // value=".."/>…</Arguments></Filter></OrderqueryHandler>. base is reused below to hold
        // Arguments.
        Element cEle = aDoc.createElement("Filter");
        base.appendChild(cEle);
        cEle.setAttribute("name", queryName);

        // if there are arguments, add them in here
        base = aDoc.createElement("Arguments");
        cEle.appendChild(base);

        // params must be non-null, and its keys and values must be Strings or the casts fail.
        // Hashtable order is undefined, so Argument elements carry no reliable order.
        Enumeration enumeration = params.keys();
        String name, value;
        while (enumeration.hasMoreElements()) {
            name = (String) enumeration.nextElement();
            value = (String) params.get(name);
            cEle = aDoc.createElement("Argument");
            cEle.setAttribute("name", name);
            cEle.setAttribute("value", value);
            base.appendChild(cEle);
        }

        // return the dom document
        return new QueryXMLObject(aDoc);
    }

    /**
     * Inserts the object into the stack<br>
     *
     * First converts the IPersistable object to an IVXMLFormat object<br>
     * Next converts the object to the XML method required for the XML object<br>
     * Finally sends the object to VXML stack<br><p>
     *
     * @param obj      data that needs to be inserted.
     * @throws PersistenceException if this object cannot be handled by the persistence manager
     *
     @see IVXMLFormat
     */
    public void insert(IPersistable obj) throws PersistenceException {
        execute(DEFAULT_INSERT_METHOD, obj);
    }

    /**
     * Keeps executing inserts for the objects in the related array.
     * This can be overridden if desired.
     * @param obj object whos related array is processed to get the related list of objects.
     */
    public void insertRelated(IPersistable obj) throws PersistenceException {
        check(obj);
        IVXMLFormat aXMLObj = (IVXMLFormat) obj;
        Enumeration iter = aXMLObj.getInserted();
        processRelatedXMLRequest(
            aXMLObj,
            iter,
            DEFAULT_INSERTRELATED_METHOD,
            null);
    }

    // sends one request per related object, using the update XML of the owning object.
    protected Collection processRelatedXMLRequest(
        IVXMLFormat relatedTo,
        Enumeration iter,
        String method,
        XMLOutputHandler handler)
        throws PersistenceException {
        IVXMLFormat aRelated = null;
        String data = null;
        Collection rc = null;

        // Related objects that fail check() are logged and skipped, not thrown. Only the result of
        // the last request is returned, so the result is null for an empty enumeration. iter must
        // be non-null, or hasMoreElements() throws NullPointerException.
        while (iter.hasMoreElements())  // for all related objects.
            {
            Object o = iter.nextElement();
            try
			{
                check(o);
            } catch (Exception e)
			{
                SaDebug.log(
                    this,
                    "Error: related object " + o + " invalid!");
				System.err.println("Error: related object " + o + " invalid!");
                continue;
            }

            aRelated = (IVXMLFormat) o;

            // get the XML.
            data = relatedTo.getUpdateXML(aRelated);

            // now execute the request.
            rc =
                processXMLRequest(data, relatedTo.getDocType(), method, handler);
        }

        return rc;
    }

    /**
     * Processes the XML request for the given object, using the
     * object's doc method (or the passed method) and passes the result back as
     * a collection.
     *
     * @param aXMLFormat    object to send in XML format
     * @param method        method to use if the object provides none
     * @param handler       output document handler
     * @return the collection of objects returned by the request
     * @throws PersistenceException if this object cannot be handled by the persistence manager
     *
     @see IVXMLFormat
     */
    public Collection processXMLRequest(
        IVXMLFormat aXMLFormat,
        String method,
        XMLOutputHandler handler)
        throws PersistenceException {
		String doctype = null;
		String xmlMethod = null;

		// aXMLFormat is declared as IVXMLFormat, so this test passes for any non-null argument. A
		// doc method the object supplies overrides the passed method. The passed method is used
		// only when getDocMethod() returns null.
		if (aXMLFormat instanceof IVXMLFormat) {
			IVXMLFormat aXMLObj = aXMLFormat;
			xmlMethod = aXMLObj.getDocMethod();
			doctype = aXMLObj.getDocType();
		}
		if (xmlMethod == null)
			xmlMethod = method;


		String xml = aXMLFormat.getXML();

        // make the request
        return processXMLRequest(xml, doctype, xmlMethod, handler);
    }

    /**
     * Processes the XML request by a given class, using the
     * set of parameters for the method and passes the result back as
     * a collection.
     *
     * @param docString     the xml document
     * @param docType       doc type for the XML document
     * @param method        method for handling the XML document
     * @param outputHandler output document handler
     * @return the collection of objects returned by the request
     * @throws PersistenceException if this object cannot be handled by the persistence manager
     *
     @see IVXMLFormat
     */
    protected Collection processXMLRequest(
        String docString,
        String docType,
        String method,
        XMLOutputHandler outputHandler)
        throws PersistenceException {
        SaDebug.log(
            this,
            "processXMLRequest",
            "entering: xml="
                + docString
                + ", doctype="
                + docType
                + ", docMethod="
                + method
                + ", outputHandler="
                + outputHandler);

        // Create bean if it doesn't exsit.
        if (m_handlerBean == null) {
            m_handlerBean = new SaHandlerBean();
        }

        // Setup the bean for the request.
        m_handlerBean.setDocAction(method); // required
        // The doc string setter runs only for a non-null docString. When it is null,
        // whatever the reused bean already holds from an earlier request is left in place.
        m_handlerBean.setDocType(docType); // required
        if (docString != null)
            m_handlerBean.setDocString(docString); // conditionally required

        // Execute the bean to start the request.
        boolean ret = m_handlerBean.execute();

        // Set up the return collection.
        Collection retCollection = null;

        //
        // If it was successful and the output handler is not null,
        // it is assumed that an output document is expected. Otherwise,
        // if it was succesful, no output document is expected.
        //
        if (ret && (outputHandler != null)) {
            // Grab the document from the bean.
            SaDebug.log("Before m_handlerBean.getOutputDoc()");
            // The output document is read only after a successful execute with a handler supplied.
            Document outputDoc = m_handlerBean.getOutputDoc();

            // If there is an output doc, then pass it to the handler for
            // processing.
            if (outputDoc != null) {
                SaDebug.log(
                    this,
                    "processXMLRequest",
                    "recieved output document - " + outputDoc);
                // A fresh list is made for each request and filled by the handler. The handler may
                // still return null, e.g. when it has no output class.
                retCollection = new ArrayList();
                retCollection =
                    outputHandler.handleDocument(outputDoc, retCollection);
            }
        } else if (!ret) {
            // A failed execute always throws, whatever the handler. A success with no handler or
            // no output document returns null.
            throw new PersistenceException("Could not perform persistence method: " + method);
        }

        return retCollection;
    }

    /**
     * Queries for persistent objects with the given queryString using the passed object
     *
     * @param queryString query to be performed
     * @param callBack    object containing the query details
     * @return the collection of objects that were returned by the query
     * @throws PersistenceException if this object cannot be handled by the persistence manager
     */
    public Collection query(
        String queryString,
        IPersistable callBack)
        throws PersistenceException {
        check(callBack);
        IVXMLFormat aXMLFormat =
            null;
        aXMLFormat =
            (IVXMLFormat) callBack;
        // check() has run, so the cast above cannot fail.
        return query(queryString, aXMLFormat);
    }

    /**
     * Queries for persistent obejcts using the XML Format object
     * @param queryString query to be performed
     * @param aXMLFormat XMLFormat containing the query details
     * @return Collection containing the objects returned by the query
     */
    public Collection query(String queryString, IVXMLFormat aXMLFormat)
        throws PersistenceException {
        String rootELEString = null;
        Class retObjectClass = null;
        XMLOutputHandler handler = new XMLOutputHandler();

        rootELEString = aXMLFormat.getDocType();
        retObjectClass = aXMLFormat.getClass();

        // if we don't have an element for the class, create one using the class name
        // we know we'll never have one for the handler, this is for the response
        if (rootELEString == null) {
            rootELEString = getElementForClass(retObjectClass);
        }

        handler.setOutputClass(retObjectClass);
        handler.setRootElement(rootELEString);

        // The query string goes through as the doc action only when the object's getDocMethod()
        // returns null. Otherwise the object's own method is sent.
        return processXMLRequest(aXMLFormat, queryString, handler);
    }

    /**
     * Runs the named query with the passed parameters using the find method.
     *
     * @param queryString query to be performed, in the form objectName.queryName
     * @param queryParams  current parameter values
     * @param returnClass return class for the persistent objectss that were returned by the query
     * @return the collection of objects that were returned by the query
     * @throws PersistenceException if this object cannot be handled by the persistence manager
     */
    public Collection query(
        String queryString,
        Hashtable queryParams,
        Class returnClass)
        throws PersistenceException {
        Collection output = null;
        // build the element to query
        IVXMLFormat aXMLQuery =
            getQueryXMLObject(queryString, queryParams, returnClass);

        XMLOutputHandler handler = new XMLOutputHandler();
        // returnClass sets both the class instantiated and the element name looked for. With a
        // null returnClass the handler returns null.
        handler.setOutputClass(returnClass);
        handler.setRootElement(getElementForClass(returnClass));

        // return a collection of the element.
        output = processXMLRequest(aXMLQuery, DEFAULT_FIND_METHOD, handler);

        return output;
    }

    /**
     * removes an element-class mapping.
     *
     * @param element element to remove mapping of to class.
     */
    public void removeElementToClassMap(String element) {
        removeElementToClassMap(null, element);
    }

    /**
     * removes an element-class mapping.
     *
     * @param namespace namespace for the XML element to which this mapping will be associated
     * @param element element to remove mapping from to class.
     */
    public void removeElementToClassMap(String namespace, String element) {
        String key = getKey(namespace, element);
        // The class found under this key is used to drop its reverse entry, whichever element that
        // entry currently names.
        Object o = m_elementToClassMap.get(key);
        m_classToElementMap.remove(o);
        m_elementToClassMap.remove(key);
    }

    /**
     * updates the passed IPersistable objects<br>
     *
     * First converts the IPersistable object to an IVXMLFormat object<br>
     * Next converts the object to the XML method required for the XML object<br>
     * Finally sends the object to VXML stack<br><p>
     *
     * @param obj persitable to be updated
     * @throws PersistenceException if this object cannot be handled by the persistence manager
     *
     @see IVXMLFormat
     */
    public void update(IPersistable obj) throws PersistenceException {
        execute(DEFAULT_UPDATE_METHOD, obj);
    }

    /**
     * Keeps executing updates for the objects in the updated array.
     * This can be overridden if desired.
     */
    public void updateRelated(IPersistable obj) throws PersistenceException {
		check(obj);
        IVXMLFormat aXMLObj = (IVXMLFormat) obj;
        Enumeration enumeration = aXMLObj.getUpdated();
        processRelatedXMLRequest(
            aXMLObj,
            enumeration,
            DEFAULT_UPDATERELATED_METHOD,
            null);
    }

    /**
     * use this as the object to pass into the query request.
     * obj = new QueryXMLObject(gets a document)
     * OR
     * obj = new QueryXMLObject(gets an xml string of a query object)
     *
     * obj.getDocument() == aDoc
     */
    public static class QueryXMLObject
        implements IVXMLFormat, IPersistable {
        Document m_doc;
        String m_xml;
		String m_docType;

        public QueryXMLObject(String strXML) {
            m_xml = strXML;
            m_doc = null;
			m_docType = null;
        }

        public QueryXMLObject(Document doc) {
            m_doc = doc;
            m_xml = null;
			m_docType = null;
        }

        public void fromDocument(Document doc) {
        }

        public void fromNode(Node node) {
        }

        public void fromXML(String xml) {
        }

        /**
         * Returns null, as do getInserted and getUpdated, so this object cannot be passed to the
         * related-object methods, whose loop needs an enumeration.
         */
        public Enumeration getDeleted() {
            return null;
        }

        public String getDocMethod() {
            return null;
        }

        public String getDocType() {
			// An explicit doc type set through setDocType wins over the document's root element
			// name.
			if (m_docType != null)
				return m_docType;

            if (m_doc == null && m_xml != null)
                getDocument();

            if (m_doc != null) {
                Element base = m_doc.getDocumentElement();
                if (base != null)
                    return base.getNodeName();
            }

            return null;
        }

        public Document getDocument() {
			if (m_doc == null && m_xml != null) {
				// get our xml version.
				String strXML = getXML();
				SaDebug.log(this, "getDocument", strXML);

                // Parsed once from getXML(), which includes the declaration, and cached in m_doc
                // for later calls.
                m_doc = XMLUtils.getDocFromXMLString("x", strXML);
            }

            return m_doc;
        }

        public Enumeration getInserted() {
            return null;
        }

        public Node getNode() {
            if (m_doc == null)
                getDocument();

            if (m_doc != null)
                return m_doc.getDocumentElement();
            else
                return null;
        }

        public String getUpdateXML(IVXMLFormat related) {
            // Ignores the related object and always returns the query XML itself.
            return getXML();
        }

        public Enumeration getUpdated() {
            return null;
        }

        public String getXML() {
            if (m_xml != null)
				return "<?xml version='1.0'?>" + m_xml;
			else if (m_doc != null)
				return XMLUtils.getNodeText(m_doc);
            else
                return null;
        }

        public String getXMLBody() {
            if (m_xml != null)
                return m_xml;
            else if (m_doc != null)
                return XMLUtils.getNodeText(m_doc.getDocumentElement());
            else
                return null;
        }

		/**
		 * sets the document type for this query object. This is the doctype
		 * used to find the handler.
		 *
		 * @param newType doctype value.
		 */
		public void setDocType(String newType) {
			m_docType = newType;
		}

        public String toString() {
			return "doc:" + m_doc + ",xml:" +m_xml +";";
        }
    }

    // cached IVXMLFormat class, resolved on first use
    static Class ivxmlFormatClass;
}
