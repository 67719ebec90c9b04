/*
 * Wraps the IBM Parser so that every parse overload ends in the Reader or InputStream form. That
 * form resets the counts and gives this object to the parser as its error listener. The parser
 * reports through error, which forwards the formatted message to every registered listener and
 * counts it as a warning or an error. File and URL parsing catch any exception and route it
 * through failed, so callers get null and one reported error instead of an exception.
 */
package com.tellabex.xml;

import com.ibm.xml.parser.ErrorListener;
import com.ibm.xml.parser.Parser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Document;

/* ====================================================================
 *	Description:	
 * XMLIParser over the IBM parser; its documents are TXDocuments
 * ====================================================================
 */
public class XMLIBMParser implements XMLIParser, ErrorListener {

  protected Vector m_listeners = new Vector();
  protected int m_errors;
  protected int m_warnings;

  public XMLIBMParser(){
  }

  public void addParserListener(XMLIParserListener l){
    m_listeners.addElement(l);
  }

  public void removeParserListener(XMLIParserListener l){
    m_listeners.removeElement(l);
  }

  /**
   * Counts of the last parse.
   */
  public int getParserErrors(){
    return m_errors;
  }

  public int getParserWarnings(){
    return m_warnings;
  }

  public Document parse(File f){
    try {
      InputStream in = new FileInputStream(f);
      try {
        return parse(f.getPath(), in);
      }
      finally {
        in.close();
      }
    }
    catch ( Exception e ) {
      return failed(f.getPath(), e);
    }
  }

  /**
   * url may also be a file path.
   */
  public Document parse(String url){
    try {
      File f = new File(url);
      // An existing local file takes precedence; anything else must be a valid URL, or
      // MalformedURLException goes to failed.
      if ( f.isFile() ) {
        return parse(f);
      }
      InputStream in = new URL(url).openStream();
      try {
        return parse(url, in);
      }
      finally {
        in.close();
      }
    }
    catch ( Exception e ) {
      return failed(url, e);
    }
  }

  public Document parse(String file, byte[] text){
    return parse(file, new ByteArrayInputStream(text));
  }

  public Document parse(String file, Reader text){
    m_errors = m_warnings = 0;
    return new Parser(file, this, null).readStream(text);
  }

  public Document parse(String file, InputStream text){
    m_errors = m_warnings = 0;
    return new Parser(file, this, null).readStream(text);
  }

  public Document parse(String file, String text){
    return parse(file, new StringReader(text));
  }

  public Document parse(String file, StringBuffer text){
    return parse(file, text.toString());
  }

  protected Document failed(String file, Exception e){
    // Counts are reset before reporting, so after a failure getParserErrors returns exactly 1.
    m_errors = m_warnings = 0;
    error(file, -1, -1, "fatal", e.toString());
    return null;
  }

  /**
   * The IBM parser's report: counted and passed on to every listener.
   */
  public int error(String file, int line, int column, Object key, String message){
    String msg = file + " (" + line + ", " + column + "): " + message;
    for ( int i = 0; i < m_listeners.size(); i++ ) {
      XMLIParserListener l = (XMLIParserListener)m_listeners.elementAt(i);
      // Only the key "warning" counts as a warning; any other key, including null or "fatal", is
      // an error.
      if ( "warning".equals(key) ) {
        l.parserWarning(msg);
      }
      else {
        l.parserError(msg);
      }
    }
    if ( "warning".equals(key) ) {
      m_warnings++;
    }
    else {
      m_errors++;
    }
    return 0;
  }
}
