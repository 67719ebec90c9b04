package TorreNo.servlet.jsp;

/**
 * Exception thrown during XML translation.
 */
public class SaXmlTranslatorException
    extends Exception
{
  //== Constructors ==========================================================

  /**
   * Creates a new exception.
   */
  public SaXmlTranslatorException() {
    // The cast selects the String constructor, giving a null message.
    this((String)null);
  }

  /**
   * Creates a new exception with a message.
   *
   * @param message Human-readable exception message.
   */
  public SaXmlTranslatorException(String message) {
    // Propagates message to parent
    super(message);
  }

  
}
