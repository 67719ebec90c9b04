/*
 * Holds XML markup pieces: the declaration, tag delimiters, and the entity text for the five XML
 * special characters. Classes implementing this interface, such as DataObjArgs, use XML_VERSION
 * without qualification.
 */
package com.alsalia.db.dataobject;

public interface IXMLFormatConstants{
  public static final String XML_VERSION = "<?xml version=\"1.0\"?>";
  public static final String QUOTE       = "\"";
  public static final String START_TAG_BEG    = "<";
  public static final String START_TAG_END    = ">";
  public static final String END_TAG_BEG    = "</";
  public static final String END_TAG_END    = ">";
  public static final String EMPTY_END_TAG    = "/>";
  public static final char START_TAG_BEG_CHAR   = '<';
  public static final char START_TAG_END_CHAR   = '>';
  public static final char AMPERSAND_CHAR   = '&';
  public static final char APOSTROPHE_CHAR   = '\'';
  public static final char QUOTE_CHAR     = '"';
  /**
   * Entity forms paired with the character constants above: less-than, greater-than, ampersand,
   * apostrophe and quote.
   */
  public static final String START_TAG_BEG_ENTITY  = "&lt;";
  public static final String START_TAG_END_ENTITY  = "&gt;";
  public static final String AMPERSAND_ENTITY    = "&amp;";
  public static final String APOSTROPHE_ENTITY   = "&apos;";
  public static final String QUOTE_ENTITY     = "&quot;";
  public static final String TAB      = "\t";
}
