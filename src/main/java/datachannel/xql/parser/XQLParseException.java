package datachannel.xql.parser;

import datachannel.xml.util.IXMLInputScanner;

/**
 * This is the XQL runtime parse exception object. It may be a runtime, as any of
 * the possible problems could be from the user entered input.
 */
public class XQLParseException extends RuntimeException {

  /** 
   * Constructs an XQLParseException with no detail message. A detail
   * message is a String that describes this particular exception.
   */
  public XQLParseException() {
  }


  /**
   * Constructs an XQLParseException with the specified detail message. 
   * A detail message is a String that describes this particular exception.
   * @param s the detail message 
   */
  public XQLParseException(String s) {
    super(s);
  }


  /**
   * Constructs an XQLParseException with current scanner location appended to detail message.
   */
  public XQLParseException(String s, IXMLInputScanner context) {
    // Reports the scanner's current line and column, which is where reading stopped.
    super(s + " (line " + context.getLine() + ", position " 
          + context.getColumn() + ")");
  }


  /**
   * Constructs an XQLParseException with current scanner location appended to detail message.
   */
  public XQLParseException(String s, IXMLInputScanner context, int offset) {
    // Moves the column back over characters already consumed, e.g. column 7 with offset 2 reports
    // 5. The scanner URL is also appended.
    super(s + " (line " + context.getLine() + ", position " 
          + (context.getColumn()-offset) + ", " + context.getURL() + ")");
  }


}
