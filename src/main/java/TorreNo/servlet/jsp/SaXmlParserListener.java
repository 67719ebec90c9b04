package TorreNo.servlet.jsp;

import com.tellabex.xml.XMLIParserListener;

/**
 * Default xml parser error listener.
 * 
 * @see XMLIParserListener
 */
public class SaXmlParserListener
    implements XMLIParserListener
{
  /**
   * Messages accumulate for the listener's lifetime and are never cleared. Each message ends with
   * '\n'.
   */
  protected StringBuffer m_parserWarnings;
  protected StringBuffer m_parserErrors;

  //== Constructors and initializers =========================================
  
  /**
   * Creates a default parser listener instance.
   */
  public SaXmlParserListener() {
    m_parserWarnings = new StringBuffer();
    m_parserErrors = new StringBuffer();
  }

  //== Public functions ======================================================
  
  /**
   * Accesses the parser's errors.
   *
   * @return The parser's errors as a <code>String</code>.
   */
  public String getParserErrors() {
    // Returns a snapshot of the accumulated text; reading it does not clear the buffer.
    return m_parserErrors.toString();
  }

  /**
   * Accesses the parser's warnings. This method does not affect the
   * content bufered.
   *
   * @return The parser's warnings as a <code>String</code>.
   */
  public String getParserWarnings() {
    return m_parserWarnings.toString();
  }

  /**
   * Reports a parser error.
   *
   * @param msg Human-readable error message string.
   */
  public void parserError(String msg) {
    // Each error becomes one line, even if msg itself contains line breaks.
    m_parserErrors.append(msg).append('\n');
  }

  /**
   * Reports a parser warning.
   *
   * @param msg Human-readable warning message string.
   */
  public void parserWarning(String msg) {
    m_parserWarnings.append(msg).append('\n');
  }

  
}
