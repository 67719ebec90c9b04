package com.tellabex.persistence.jdbc;

import com.tellabex.debug.Debug;
import com.tellabex.persistence.IPersistable;
import com.tellabex.persistence.IPersistenceManager;
import com.tellabex.persistence.ITransactionContext;
import com.tellabex.persistence.PersistenceException;
import com.tellabex.xml.XMLParserFactory;
import com.tellabex.xml.XMLUtils;
import com.alsalia.db.jdbc.BeanPersistenceEngine;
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
 * An IPersistenceManager implementation
 * that uses XML to interact with the underlying data store.
 * This version uses the BeanPersistenceEngine to provide the XML
 * to JDBC interaction.
 *
 * objects need to implement the IPersistable and IVXMLFormat interfaces.
 *
 */
public class VXMLPersistenceManager implements IPersistenceManager
{
	

 // Fields

 /**
  * constant for a save method.
  */
 public static final String DEFAULT_INSERT_METHOD =  "insert";
 /**
  * constant for an update method.
  */
 public static final String DEFAULT_UPDATE_METHOD =  "update";

 /**
  * constant for a delete method.
  */
 public static final String DEFAULT_DELETE_METHOD =  "delete";

 /**
  * constant for an find method.
  */
 public static final String DEFAULT_FIND_METHOD =  "find";

 /**
  * constant for an query method.
  */
 public static final String DEFAULT_QUERY_METHOD =  "query";

 /**
  * constant for an insert related objects method.
  */
 public static final String DEFAULT_INSERTRELATED_METHOD =  "insertRelated";

 /**
  * constant for an update related objects method.
  */
 public static final String DEFAULT_UPDATERELATED_METHOD =  "updateRelated";

 /**
  * constant for a delete related objects method.
  */
 public static final String DEFAULT_DELETERELATED_METHOD =  "deleteRelated";

 /**
  * Joins namespace and element name into one map key: namespace "ns" and element "Contact" give
  * "ns::Contact", and no namespace gives "::Contact".
  */
 private static String SEPARATOR = "::";

 /**
  * Every mapped class and every object handed to this manager must be assignable to this
  * interface.
  */
 private static Class m_interfaceClass = IVXMLFormat.class;
 private HashMap m_elementToClassMap;

 private HashMap m_classToElementMap;

 /**
  * The persistence engine we will use.
  */
 private transient BeanPersistenceEngine m_persistenceEngine;

/**
 * Constructor.
 */
public VXMLPersistenceManager()
{
 m_elementToClassMap  = new HashMap();
 m_classToElementMap  = new HashMap();
}

/**
 * Create a mapping for the given element.
 * Can be used to create a bi-directional relationship betwen an element and a class
 * If a mapping already exists, it will be overwritten and the old class is returned.
 */
public Class addElementToClassMapping( String elementName, Class objectFactory )
{
 return addElementToClassMapping( (String)null, elementName, objectFactory );
}

/**
 * Create a mapping for the given element qualified by the given namespace.
 * Can be used to create a bi-directional relationship betwen an element and a class
 * If a mapping already exists, it will be overwritten and the old class is returned.
 */
public Class addElementToClassMapping( String nameSpace, String elementName, Class objectFactory )
{
 // Null arguments store nothing and return null, the same result as a first-time mapping, so
 // callers cannot tell the two apart.
 if ( objectFactory == null || elementName == null )
 {
  Debug.showError( "Error: null parameter!" );
  return null;
 }
 if ( nameSpace == null ) nameSpace = "";
 if ( !m_interfaceClass.isAssignableFrom( objectFactory ) )
 {
  // invalid class
  Debug.showError( "Error: invalid class : " + objectFactory + " must be of type " + m_interfaceClass );
  return null;
 }

 String key = getKey( nameSpace, elementName );
 Class oldClass = (Class)(m_elementToClassMap.get( key ));

 m_elementToClassMap.put( key, objectFactory );
 // A class keeps only its latest key, and a class replaced under this key keeps its reverse entry
 // pointing here.
 m_classToElementMap.put( objectFactory, key );

 return oldClass;
}

/**
 * Throws for null or for any object not implementing IVXMLFormat; callers run it before casting so
 * the cast cannot fail.
 */
private void check( Object obj ) throws PersistenceException
{
 if (obj == null)
     throw new PersistenceException("Null Object!");
 if ( !(m_interfaceClass.isAssignableFrom( obj.getClass() )) )
     throw new PersistenceException("Invalid class " + obj.getClass().getName());
}

/**
 * Delete this object from the persistent store.
 */
public void delete( IPersistable delete ) throws PersistenceException
{
 // "delete" applies only when the object's getDocMethod returns null; otherwise the object's own
 // method is sent.
 execute( DEFAULT_DELETE_METHOD, delete );
}

/**
 * Delete related objects from the persistent store.
 */
public void deleteRelated( IPersistable delete ) throws PersistenceException
{
 check( delete );

 IVXMLFormat xmlObject = (IVXMLFormat) delete;
 // Must not be null, because processRelatedXMLRequest calls hasMoreElements on it without a check.
 Enumeration deleted = xmlObject.getDeleted();


 processRelatedXMLRequest( xmlObject, deleted, DEFAULT_DELETERELATED_METHOD, null );
}


/**
 * Execute a docType/docMethod against the document.
 * @param method is the method to perform against the object
 * @param persistentObj is the object to be used for the persistence action
 */
public void execute( String method, IPersistable persistentObj ) throws PersistenceException
{
 check( persistentObj );
 IVXMLFormat xmlObject = (IVXMLFormat) persistentObj;
 // The method is only a default; a non-null getDocMethod from the object takes precedence.
 processXMLRequest( xmlObject, method, null );
}

/**
 * Find an object based on the criteria set up in the object template.
 * @param queryTemplate an object that represents a persistent object.
 * @return the single object found.
 */
public IPersistable find( IPersistable queryTemplate ) throws PersistenceException
{
 check( queryTemplate );
 // now generate the XML output request

 String rootEleName = null;
 Class outputClass = null;

 XMLOutputHandler outputHandler = new XMLOutputHandler();

 IVXMLFormat xmlObject = (IVXMLFormat) queryTemplate;
 if ( queryTemplate instanceof IVXMLFormat )
 {
  rootEleName = xmlObject.getDocType();

  // use same class for now
  outputClass = xmlObject.getClass();
 }

 if ( outputClass == null ) outputClass = xmlObject.getClass();
 if ( rootEleName == null ) rootEleName = getElementForClass( outputClass );

 outputHandler.setOutputClass( outputClass );
 outputHandler.setRootElement( rootEleName );

 // Results are the output elements named rootEleName, each built as a new instance of the
 // template's class.
 Collection retColl = processXMLRequest( xmlObject, DEFAULT_FIND_METHOD, outputHandler );
 IPersistable retObj = null;
 // Exactly one result is accepted; a null collection, returned when the engine gives no output
 // document, counts as no object.
 if ( retColl != null && retColl.size() > 0 )
 {
  if ( retColl.size() == 1 )
   retObj = (IPersistable)(retColl.iterator().next());
  else if ( retColl.size() > 1 )
   throw new PersistenceException( "multiple objects returned" );
  return retObj;
 }
 else
 {
  throw new PersistenceException( "No object returned" );
 }
}

/**
 * Return the Class of object for the given element.
 */
public Class getClassForElement( String elementName )
{
 return getClassForElement( (String)null, elementName );
}

/**
 * Return the Class of object for the given element qualified by a namespace.
 */
public Class getClassForElement( String nameSpace, String elementName )
{
 // A null namespace becomes "", so the one-argument form and the form with "" find the same entry.
 return (Class) (m_elementToClassMap.get( getKey( nameSpace, elementName ) ) );
}

/**
 * Return the element for a class of xml object.
 */
protected String getElementForClass( Class xmlObjClass )
{
 String name = (String) (m_classToElementMap.get(xmlObjClass));
 if (name == null && xmlObjClass != null)
 {
        // just use the actual class name, assuming it is mapped directly into the xml
        name = xmlObjClass.getName();
 }

 if (name != null)
 {
  // Keeps the text after the first separator: key "ns::Contact" gives "Contact".
  int idx = name.indexOf(SEPARATOR);
  if (idx >= 0) name = name.substring(idx+SEPARATOR.length());
 }

 return name;
}

private String getKey( String ns, String tag )
{
 if ( ns == null ) ns = "";
 return new StringBuffer( String.valueOf(ns) ).append( SEPARATOR ).append( tag ).toString();
}

/**
 * Return an iterator over the element names currently mapped to persistence objects.
 */
public Iterator getMappedElements()
{
 return (m_elementToClassMap.keySet()).iterator();
}


/**
 * Get the object that represents a named query ( Filter name, and arguments ).
 *
 * @param queryString the name of the query, which will be keyed to a specific XMLHandler
 *                which turns the query into XML, according to your db specific format.
 *                The keying mechanism works as follows:
 *
 *                if the queryString is "Contacts.ActiveInProgress"
 *
 *                The query will be directed to a handler named:
 *
 *                "ContactsqueryHandler"
 *
 *                and will generate the output document as follows:
 *
 *                <ContactsqueryHandler><Filter name='ActiveInProgress'><Arguments>
 *                <Argument name='parm1' value='value1'/>
 *                <Argument name='parm2' value='value2'/>
 *                </Arguments></Filter></ContactsqueryHandler>
 *
 * @param params a Hashtable of the key-value pairs to be used as key that
 *               corresponds to a particular query
 */
protected IVXMLFormat getQueryXMLObject( String queryString, Hashtable params, Class resultClass)
	   throws PersistenceException
{

	// params must be non-null too, since params.keys() is called without a check.
	if ( queryString == null ) throw new PersistenceException( "null query" );

	// get the object name from the query
	int dotLocation = queryString.lastIndexOf( "." );
	// Splits at the last dot: "Contacts.ActiveInProgress" gives object "Contacts" and filter
	// "ActiveInProgress", and "a.b.c" gives "a.b" and "c". No dot, or a dot at index 0, is
	// rejected.
	if ( dotLocation < 1 ) throw new PersistenceException( "invalid query string : no object name " );
	String objectName = queryString.substring( 0, dotLocation );
	String filterName = queryString.substring( dotLocation + 1 );
	// The handler name becomes the root element, so the object name must be a legal XML element
	// name or the parse fails.
	String docHandlerName = new StringBuffer( String.valueOf( objectName ) )
		             .append( DEFAULT_QUERY_METHOD )
		             .append( "Handler" )
                 	     .toString();
	String docString =  new StringBuffer( "<?xml version='1.0'?><" )
		            .append( docHandlerName )
			    .append( "/>" )
			    .toString();
	Document aDoc = XMLParserFactory.makeIParser().parse( docString );

	// build the new document
	Element parentElement = aDoc.getDocumentElement();

	Element childElement = aDoc.createElement( "Filter" );
        parentElement.appendChild( childElement );
        childElement.setAttribute( "name", filterName );

	// now look for the parameters for the filter
	parentElement = aDoc.createElement( "Arguments" );
	childElement.appendChild( parentElement );
	// Hashtable order is unspecified, so Argument elements follow no fixed order. Keys and values
	// must be Strings or the casts throw ClassCastException.
	Enumeration enumeration = params.keys();
        while( enumeration.hasMoreElements() )
	{
		String name = (String) enumeration.nextElement();
		String value = (String)params.get( name );
		childElement = aDoc.createElement( "Argument" );
		childElement.setAttribute( "name", name );
		childElement.setAttribute( "value", value );
		parentElement.appendChild( childElement );
	}

	// The wrapper reports the handler name as its doc type and no doc method, so the caller's
	// method is used.
	return new VXMLPersistenceManager.QueryXMLObject( aDoc );
}

/**
 * Insert this object into the persistent store.
 */
public void insert( IPersistable insert ) throws PersistenceException
{
 execute( DEFAULT_INSERT_METHOD, insert );
}

/**
 * Insert related objects into the persistent store.
 * uses IVXMLFormat interface
 */
public void insertRelated( IPersistable insert ) throws PersistenceException
{
 check( insert );

 IVXMLFormat xmlObject = (IVXMLFormat) insert;
 Enumeration inserted = xmlObject.getInserted();
 processRelatedXMLRequest( xmlObject, inserted, DEFAULT_INSERTRELATED_METHOD, null );
}


/**
 * Perform a request on related objects.
 * Invalid related objects are reported and skipped.
 */
protected Collection processRelatedXMLRequest( IVXMLFormat xmlObject, Enumeration relatedEnum, String requestType, XMLOutputHandler outputHandler ) throws PersistenceException
{
 // Only the collection from the last processed related object is returned; null if none was
 // processed.
 Collection retColl = null;

 // process related objects one by one
 while( relatedEnum.hasMoreElements() )
 {
  Object obj = relatedEnum.nextElement();
  IVXMLFormat related = null;
  try
  {
      // Anything check rejects, including null, is logged and skipped; the remaining objects are
      // still processed.
      check( obj );
      related = (IVXMLFormat) obj;
  }
  catch( Exception e )
  {
      Debug.showError( "Error: related object " + obj + " invalid!" );
      System.err.println( "Error: related object " + obj + " invalid!" );
      continue;
  }

  // XML and doc type come from the parent, and requestType is sent as the method without
  // consulting getDocMethod. A PersistenceException here stops the loop after earlier related
  // requests have already run.
  String xml = xmlObject.getUpdateXML(related);
  retColl = processXMLRequest( xmlObject, xml, xmlObject.getDocType(), requestType, outputHandler );
  
 }

 return retColl;
}


/**
 * Process a request on an object, with an IXMLOutputHandler that can interpret
 * the output XML Document.
 *
 */
public Collection processXMLRequest( IVXMLFormat xmlObject, String requestType, XMLOutputHandler outputHandler ) throws PersistenceException
{
 String docMethod = null;
 String docType = null;

 if ( xmlObject instanceof IVXMLFormat )
 {
  // An object's own doc method overrides requestType; requestType applies only when this returns
  // null.
  docMethod = xmlObject.getDocMethod();
  docType = xmlObject.getDocType();
 }

 // use default method if not specified in the xml
 if ( docMethod ==  null ) docMethod = requestType;

 String xml = xmlObject.getXML();

 return processXMLRequest( xmlObject, xml, docType, docMethod, outputHandler );
}

/**
 * Process a request on an object, with an IXMLOutputHandler that can interpret
 * the output XML Document.
 *
 * If a BeanPersistenceEngine has already been created, use it. Otherwise create one and
 * use it in subsequent calls to this method.
 */
protected Collection processXMLRequest( IVXMLFormat xmlObject, String xml, String docType, String docMethod, XMLOutputHandler outputHandler ) throws PersistenceException
{
 Debug.showMessage( "*****************************************" );

 // now generate the XML output request
 if ( m_persistenceEngine == null )
 {
 	// Created on first use and reused by every later call on this manager; being transient, it is
 	// rebuilt here after deserialization.
 	m_persistenceEngine = new BeanPersistenceEngine();
 }

 // see if the xml object has a transaction context, then hand it into the engine
 if ( xmlObject instanceof ITransactionContext )
 {
 	ITransactionContext ctx = (ITransactionContext) xmlObject;
	try
	{
 	   // The context is handed over only when it has a connection and is in a transaction; any
 	   // exception while checking is ignored and the request runs without it.
 	   if ( ctx.getConnection() != null && ctx.inTransaction() )
  	   m_persistenceEngine.setTransactionContext( ctx );
	}
	catch( Exception e )
	{
		// do nothing
	}

 }

 // The engine is shared state: a null xml is not passed on, so the document the engine already
 // holds stays. Calls on one manager must not overlap.
 m_persistenceEngine.setDocAction( docMethod );
 
 m_persistenceEngine.setDocType( docType );
 if ( xml != null ) m_persistenceEngine.setDocString( xml );

 Collection retCollection = null;
 try
 {
 	boolean ret = m_persistenceEngine.execute();
 	// Without a handler, or without an output document, null is returned even on success.
 	if ( ret && outputHandler != null )
    {

   	  Debug.showDebugMessage( "Before m_persistenceEngine.getOutputDoc()", 0);

	  Document outputDoc = m_persistenceEngine.getOutputDocument();
	  if (outputDoc != null)
          {
            Debug.showDebugMessage( "processXMLRequest->recieved output document - " + outputDoc, 0);
	    retCollection = new ArrayList();
	    retCollection = outputHandler.handleDocument( outputDoc, retCollection );
          }
	}
	else if (!ret)
	{
		throw new PersistenceException("Could not perform persistence method: " +
				docMethod);
	}
 }
 catch( Exception e )
 {
 	// Every failure, including the false result above, is rethrown as a new PersistenceException
 	// that carries only the cause's text.
 	e.printStackTrace();
	throw new PersistenceException( "Exception in persistence method: " +
		docMethod + "\n" + e.toString() );
 }
 return retCollection;
}

/**
 * Query for object(s) based on the criteria set up in the object template.
 * @param queryString is the name of the query used to get the template.
 * @param queryTemplate is the object that represents a persistent object.
 * @return Collection of objects which are contained in object template.
 */
public Collection query( String queryString, IPersistable queryTemplate ) throws PersistenceException
{
 check( queryTemplate );

 IVXMLFormat xmlObject = (IVXMLFormat) queryTemplate;

 return query( queryString, xmlObject );

} 

/**
 * Query for object(s) based on the criteria set up in the object template.
 * The only difference with the previous query method is that it accepts an IVXMLFormat
 *
 * @param queryString is the name of the query used to get the template.
 * @param xmlObject is the object that represents a persistent object.
 * @return Collection of objects which are contained in object template.
 */
public Collection query( String queryString, IVXMLFormat xmlObject ) throws PersistenceException
{
 // now generate the XML output request

 String rootEleName = null;
 Class outputClass = null;

 XMLOutputHandler outputHandler = new XMLOutputHandler();

 rootEleName = xmlObject.getDocType();

 // use same class for now
 outputClass = xmlObject.getClass();

 if ( rootEleName == null ) rootEleName = getElementForClass( outputClass );

 outputHandler.setOutputClass( outputClass );
 outputHandler.setRootElement( rootEleName );

 // queryString is passed as the request method, so it is used only when the template's
 // getDocMethod returns null.
 Collection retColl = processXMLRequest( xmlObject, queryString, outputHandler );

 return retColl;
} 

/**
 * Run a named query ( Filter name, and arguments ).
 *
 * @param queryString the name of the query, which will be keyed to a specific XMLHandler
 *                which turns the query into XML, according to your db specific format.
 *                The keying mechanism works as follows:
 *
 *                if the queryString is "Contacts.ActiveInProgress"
 *
 *                The query will be directed to a handler named:
 *
 *                "ContactsqueryHandler"
 *
 *                and will generate the output document as follows:
 *
 *                <ContactsqueryHandler><Filter name='ActiveInProgress'><Arguments>
 *                <Argument name='parm1' value='value1'/>
 *                <Argument name='parm2' value='value2'/>
 *                </Arguments></Filter></ContactsqueryHandler>
 *
 * @param params a Hashtable of the key-value pairs to be used as key that
 *               corresponds to a particular query
 * @param resultClass a Class object which identifies the object type for the results
 */
public Collection query( String queryString, Hashtable params, Class resultClass ) throws PersistenceException
{
	IVXMLFormat xmlObject = getQueryXMLObject( queryString, params, resultClass );

	XMLOutputHandler outputHandler = new XMLOutputHandler();
	outputHandler.setOutputClass( resultClass );
	outputHandler.setRootElement( getElementForClass ( resultClass ) );
	// Sent as "find" because the query object's getDocMethod returns null.
	return processXMLRequest( xmlObject, DEFAULT_FIND_METHOD, outputHandler );

} 

/**
 * Remove an element for Class mapping if one is set.
 */
public void removeElementToClassMap( String elementName )
{
 removeElementToClassMap( (String)null, elementName );
}

/**
 * Remove an element for Class mapping if one is set.
 */
public void removeElementToClassMap( String nameSpace, String elementName )
{
 // Removes the class's reverse entry even if that class is now mapped under another key; a missing
 // key removes nothing.
 String key = getKey( nameSpace, elementName );
 Object value = m_elementToClassMap.get( key );
 m_classToElementMap.remove( value );
 m_elementToClassMap.remove( key );
}

/**
 * Update this object in the persistent store.
 */
public void update( IPersistable update ) throws PersistenceException
{
 execute( DEFAULT_UPDATE_METHOD, update );
}

/**
 * Update related objects in the persistent store.
 */
public void updateRelated( IPersistable update ) throws PersistenceException
{
 check( update );

 IVXMLFormat xmlObject = (IVXMLFormat) update;
 Enumeration updated = xmlObject.getUpdated();
 processRelatedXMLRequest( xmlObject, updated, DEFAULT_UPDATERELATED_METHOD, null );

}



/**
 * Wraps an XML string or a DOM document as a query request. The from methods do nothing,
 * getDocMethod returns null, and getDeleted, getInserted and getUpdated return null, so it cannot
 * go to the related-object methods.
 */
public static class QueryXMLObject implements IVXMLFormat, IPersistable
{

Document m_doc = null;
String m_xml = null;
String m_docType = null;

/**
 * The string should be XML without a declaration, because getXML prepends one.
 */
public QueryXMLObject( String xmlString )
{
	m_xml = xmlString;
	m_doc = null;
	m_docType = null;
}

public QueryXMLObject( Document queryDoc )
{
	m_doc = queryDoc;
	m_xml = null;
	m_docType = null;
}

public void fromDocument( Document document )
{

}

/**
 * Generate an object or properties from a DOM node.
 */
public void fromNode( Node document )
{

}

/**
 * Generate an object or properties from a String of XML.
 */
public void fromXML( String xmlData )
{

}

/**
 * Return an enumeration of embedded IVXMLFormat that are to be deleted when this
 * object is updated.
 * the embedded IVXMLFormat objects will be handled WITHOUT constructing the an updated object
 */
public Enumeration getDeleted()
{
        return null;
}

/**
 * Return the document action to perform an action on the external persistent store on the data
 * contained by the object.
 */
public String getDocMethod()
{
        return null;
}

/**
 * Return the document type to perform an action on a document in the persistent store.
 * The value of this property is the first element of the data returned by the
 * getXML() and getDocument() methods
 */
public String getDocType()
{
 if ( m_docType != null ) return m_docType;

 // Parses m_xml on first need and caches the result in m_doc; a value from setDocType wins over
 // the root name.
 if ( ( m_doc == null ) && ( m_xml != null ) ) getDocument();
 if ( m_doc != null )
 {
  Element docEle = m_doc.getDocumentElement();
  if ( docEle != null )
  {
   return docEle.getNodeName();
  }
 }

 return null;
}

/**
 * Return the document that would be returned to the persistence manager to perform
 * an action on the external persistent store.
 * Returns the WHOLE document for this object
 */
public Document getDocument()
{
 if ( m_doc == null && m_xml != null )
 {
  String xml = getXML();
  m_doc = XMLUtils.getDocFromXMLString( "x", xml );
 }

 return m_doc;
}

/**
 * Return an enumeration of embedded IVXMLFormat that are to be inserted when this
 * object is updated.
 * the embedded IVXMLFormat objects will be handled WITHOUT constructing the an updated object
 */
public Enumeration getInserted()
{
        return null;
}

public Node getNode()
{
 // Only the string form can be parsed; with neither field set this returns null.
 if ( m_doc == null ) getDocument();
 if ( m_doc != null ) return m_doc.getDocumentElement();
 return null;
}

/**
 * Return the XML of this object, whatever the updated state.
 */
public String getUpdateXML( IVXMLFormat obj )
{
 // The argument is ignored, so the same XML is sent for every related object.
 return getXML();
}

/**
 * Return an enumeration of embedded IVXMLFormat that are to be updated when this
 * object is updated.
 * the embedded IVXMLFormat objects will be handled WITHOUT constructing the an updated object
 */
public Enumeration getUpdated()
{
        return null;
}

/**
 * Return the properties of the object as XML suitable for importing to
 * an external persistent store.
 * For example, the XML will be returned in the form:
 * <root_element>
 * <field1>value1</field1>
 * ...
 * <fieldN>valueN</fieldN>
 * </root_element>
 */
public String getXML()
{
 // Only the string form gets a declaration prepended; the document form is serialized through
 // XMLUtils.getNodeText.
 if ( m_xml != null ) return  new StringBuffer( "<?xml version='1.0'?>" )
			    .append( m_xml )
	      		    .toString();
 else if ( m_doc != null ) return XMLUtils.getNodeText( m_doc );
 else return null;
}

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
public String getXMLBody()
{
 if ( m_xml != null ) return m_xml;
 else if ( m_doc != null ) return XMLUtils.getNodeText( m_doc.getDocumentElement() );
 else return null;
}

/**
 * Allows the doc type to be set
 */
public void setDocType( String docType )
{
 m_docType = docType;
}

/**
 * Return a String representation of this object.
 */
public String toString()
{
 return new StringBuffer( "doc:" ).append( m_doc ).append( ",xml:" ).append( m_xml ).append( ";" ).toString();
}

} // end class QueryXMLObject

}
