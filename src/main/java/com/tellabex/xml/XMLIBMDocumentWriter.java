/*
 * Writes a DOM document, which must be an IBM TXDocument, through its own print method.
 * setDocument casts at once, so another Document type fails there with ClassCastException.
 */
package com.tellabex.xml;

import com.ibm.xml.parser.TXDocument;

import java.io.StringWriter;

import org.w3c.dom.Document;

/* ====================================================================
 *	Description:	
 * XMLIDocumentWriter for the IBM parser's TXDocument
 * ====================================================================
 */
public class XMLIBMDocumentWriter implements XMLIDocumentWriter {

  protected TXDocument m_document;

  public XMLIBMDocumentWriter(){
  }

  public void setDocument(Document document){
    m_document = (TXDocument)document;
  }

  /**
   * The document as XML text, or null if it cannot be written.
   */
  public String getDocumentText(){
    StringWriter w = new StringWriter();
    try {
      // An IOException from print makes the result null; calling this before setDocument throws
      // NullPointerException instead.
      writeDocument(w);
    }
    catch ( java.io.IOException e ) {
      return null;
    }
    return w.toString();
  }

  public void writeDocument(java.io.Writer writer)
    throws java.io.IOException
  {
    m_document.print(writer);
  }
}
