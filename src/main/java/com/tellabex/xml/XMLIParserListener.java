package com.tellabex.xml;

/* ====================================================================
 *	Description:	
 * Listener notified of XML parser errors and warnings
 * ====================================================================
 */
public interface XMLIParserListener {


  /**
   * Callbacks for listeners registered through XMLIParser.addParserListener.
   */
  public void parserError(String message);

  public void parserWarning(String message);
}
