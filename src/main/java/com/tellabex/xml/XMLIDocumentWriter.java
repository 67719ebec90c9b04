package com.tellabex.xml;

import org.w3c.dom.Document;

/* ====================================================================
 *	Description:	
 * Interface used to abstract over various XML document writers
 * ====================================================================
 */
public interface XMLIDocumentWriter {

  /**
   * XMLDocumentWriterFactory calls this right after construction, before returning the writer.
   */
  public void setDocument(Document document);

  public String getDocumentText();

  public void writeDocument(java.io.Writer writer)
    throws java.io.IOException;
}
