/*
 * Declares a parser abstraction that turns a file, a URL or in-memory text into a DOM Document,
 * reports problems to registered listeners, and exposes error and warning counts.
 */
package com.tellabex.xml;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.Document;

/* ====================================================================
 *	Description:	
 * Interface used to abstract over various XML parsers
 * ====================================================================
 */
public interface XMLIParser {


  void addParserListener(XMLIParserListener l);

  Document parse(File f);

  Document parse(String url);

  Document parse(String file, byte[] text);

  Document parse(String file, Reader text);

  Document parse(String file, InputStream text);

  Document parse(String file, String text);

  Document parse(String file, StringBuffer text);
  
  void removeParserListener(XMLIParserListener l);

  /**
   * Xtract.main treats a nonzero count after parse as failure.
   */
  int getParserErrors();

  int getParserWarnings();
}
