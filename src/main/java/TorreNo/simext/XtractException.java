/*
 * Checked exception that carries a severity code and an action code with its message; they default
 * to ERROR and ABORT_PROCESSING, and the shorter constructors delegate to the three-argument one.
 */
package TorreNo.simext;

public class XtractException extends Exception
{
  /**
   * These codes are plain ints, and nothing checks that a value passed to a constructor or setter
   * is one of the four.
   */
  public static int ERROR = 0;

  public static int WARNING = 1;

  public static int OK_TO_CONTINUE = 2;

  public static int ABORT_PROCESSING = 3;

  protected int m_severity = ERROR;

  protected int m_action = ABORT_PROCESSING;

  public XtractException(String msg) {
    this(msg, ERROR, ABORT_PROCESSING);
  }

  public XtractException(String msg, int severity) {
    this(msg, severity, ABORT_PROCESSING);
  }

  public XtractException(String msg, int severity, int action) {
    super(msg);
    this.m_severity = severity;
    this.m_action = action;
  }

  public int getAction() {
    return this.m_action;
  }

  public int getSeverity() {
    return this.m_severity;
  }

  public void setAction(int action) {
    this.m_action = action;
  }

  public void setSeverity(int level) {
    this.m_severity = level;
  }
}
