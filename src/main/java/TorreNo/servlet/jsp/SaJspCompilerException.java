package TorreNo.servlet.jsp;

/**
 * SaJspCompilerException is thrown when there is a problem compiling a JSP into
 * a Servlet class.
 */
public class SaJspCompilerException extends Exception {


  /**
   * Constructor calling the parent constructor with a null string.
   */
  public SaJspCompilerException() {
    // Delegates with a null message, so getMessage() returns null.
    this(null);
  }


  /**
   * Calls the parent class constructor.
   *
   * @param message Exception message
   * @see Exception#Exception
   */
  public SaJspCompilerException(String message) {
    super(message);
  }
}
