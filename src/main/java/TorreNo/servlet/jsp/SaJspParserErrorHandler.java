package TorreNo.servlet.jsp;

import com.ibm.xml.parser.ErrorListener;

/**
 * SaJspParserErrorHandler is used by the XML parser to collect errors.
 */
public class SaJspParserErrorHandler implements ErrorListener {

  /**
   * Error messages buffer.
   */
  protected StringBuffer m_errorBuffer;


  /**
   * Constructor.
   */
  public SaJspParserErrorHandler() {
    m_errorBuffer = new StringBuffer();
  }


  /**
   * Collects errors during a parse.
   */
  public int error(String filename, int line, int column, Object key, String message) {

    // One line per error, e.g. "page.jsp (line: 3) / 7 key - message". A null filename prints as
    // "null"; a null key throws NullPointerException.
    m_errorBuffer.append(new StringBuffer(String.valueOf(filename))
                         .append(" (line: ")
                         .append(line)
                         .append(")")
                         .append(" / ")
                         .append(column)
                         .append(" ")
                         .append(key.toString())
                         .append(" - ")
                         .append(message)
                         .append("\n")
                         .toString());

    // Always 0; every error is appended.
    return(0);
  }


  /**
   * Returns error messages collected during parsing.
   *
   * @return Compile errors
   */
  public String getErrorMessages() {
    return m_errorBuffer.toString();
  }
}
