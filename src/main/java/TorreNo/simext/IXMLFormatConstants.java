/*
 * Shared string and character constants for building XML text by hand: the prolog, tag delimiters,
 * the five reserved characters with their predefined entity forms, and a tab. Implementing classes
 * use them unqualified.
 */
package TorreNo.simext;

public interface IXMLFormatConstants {
  public static final String XML_VERSION = "<?xml version=\"1.0\"?>";
  public static final String QUOTE = "\"";

  public static final String START_TAG_BEG = "<";
  public static final String START_TAG_END = ">";
  public static final String END_TAG_BEG = "</";
  public static final String END_TAG_END = ">";
  public static final String EMPTY_END_TAG = "/>";
  public static final char START_TAG_BEG_CHAR = '<';
  public static final char START_TAG_END_CHAR = '>';
  public static final char AMPERSAND_CHAR = '&';
  public static final char APOSTROPHE_CHAR = '\'';
  public static final char QUOTE_CHAR = '\"';
  /**
   * Each entity below pairs with the character constant of the same role above; for example, '<'
   * becomes &lt;.
   */
  public static final String START_TAG_BEG_ENTITY = "&lt;";
  public static final String START_TAG_END_ENTITY = "&gt;";
  public static final String AMPERSAND_ENTITY = "&amp;";
  public static final String APOSTROPHE_ENTITY = "&apos;";
  public static final String QUOTE_ENTITY = "&quot;";
  public static final String TAB = "\t";
}
