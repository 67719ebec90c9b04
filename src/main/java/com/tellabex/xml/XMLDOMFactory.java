package com.tellabex.xml;

import org.w3c.dom.Document;

/* ====================================================================
 *	Description:	
 * Provide common access to DOM implementations
 * ====================================================================
 */
public class XMLDOMFactory
{

  public XMLDOMFactory(){
  }

  /**
   * Creates a Document object based on the bluestone.xml.dom
   * if it is defined; otherwise uses org.xml.sax.dom; otherwise
   * defaults to com.ibm.xml.parser.TXDocument
   */
  static public Document makeDocument(){
    // The first property that is set wins. If that class fails to load, the result is null and
    // later choices are not tried.
    String className = System.getProperty("bluestone.xml.dom");
    if ( className == null ) {
      className = System.getProperty("org.xml.sax.dom");
      if ( className == null ) {
        className = "com.ibm.xml.parser.TXDocument";
      }
    }

    Document doc = makeDocument(className);

    return doc;
  }
  
  /**
   * Creates an  DOM based on a DOM Document class
   * 
   * @param className Class name for implementation of the Document interface
   */
  static public Document makeDocument(String className){
    Document doc = null;

    try {
      // Any load or construction failure, or a class that is not a Document, returns null, so
      // callers must check.
      Class c = Class.forName(className);
      Object obj = c.newInstance();
      if ( obj instanceof Document ) {
        doc = (Document)obj;
      }
    }
    catch ( Throwable t ) {
      //can't use it!
    }

    return doc;
  }  
}
