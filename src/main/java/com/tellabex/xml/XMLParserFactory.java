package com.tellabex.xml;

import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/* ====================================================================
 *	Description:	
 * Provide common access to XML parsers
 * ====================================================================
 */
public class XMLParserFactory {

  /**
   * Creates a XMLParser object based on the bluestone.xml.iparser
   * if it is defined; otherwise uses org.xml.sax.iparser; otherwise
   * defaults to com.tellabex.xml.XMLIBMParser
   */
  static public XMLIParser makeIParser(){
    // Property order is bluestone.xml.iparser, then org.xml.sax.iparser, then the default. There
    // is no fallback if the chosen class fails.
    String className = System.getProperty("bluestone.xml.iparser");
    if ( className == null ) {
      className = System.getProperty("org.xml.sax.iparser");
      if ( className == null ) {
        className = "com.tellabex.xml.XMLIBMParser";
      }
    }

    XMLIParser parser = makeIParser(className);

    return parser;
  }
  
  /**
   * Creates an  XMLParser based on an Parser class
   * 
   * @param className Class name for implementation of XMLParser interface
   */
  static public XMLIParser makeIParser(String className){
    XMLIParser parser = null;

    try {
      Class c = Class.forName(className);
      // The class needs a public no-argument constructor; any failure, or a class that is not an
      // XMLIParser, returns null.
      Object obj = c.newInstance();
      if ( obj instanceof XMLIParser ) {
        parser = (XMLIParser)obj;
      }
    }
    catch ( Throwable t ) {
      //can't use it!
    }

    return parser;
  }  

  /**
   * Creates a SAX Parser object based on the bluestone.xml.parser
   * if it is defined; otherwise uses org.xml.sax.parser; otherwise
   * defaults to com.ibm.xml.parser.SAXDriver
   */
  static public Parser makeParser(){
    // Same precedence for the SAX parser: bluestone.xml.parser, then org.xml.sax.parser, then the
    // default.
    String className = System.getProperty("bluestone.xml.parser");
    if ( className == null ) {
      className = System.getProperty("org.xml.sax.parser");
      if ( className == null ) {
        className = "com.ibm.xml.parser.SAXDriver";
      }
    }

    Parser parser = makeParser(className);

    return parser;
  }
  
  /**
   * Creates an  SAX Parser based on an Parser class name
   */
  static public Parser makeParser(String className){
    Parser parser = null;

    try {
      // SAX ParserFactory loads and instantiates the named class; every error, linkage errors
      // included, becomes a null result.
      parser = ParserFactory.makeParser(className);
    }
    catch ( Throwable t ) {
      //can't use it!
    }

    return parser;
  }  
}
