package datachannel.xml.om;

/**
 * An unchecked exception signalling that a node is not a child of the
 * node it was used with.
 *
 */
public class NotMyChildException
  extends RuntimeException
{

  /**
   * Default constructor for the exception.
   */
  public NotMyChildException()
  { }

  /**
   * Overloaded constructor for the exception.
   *
   * @param msg The detail message.
   */
  public NotMyChildException(String msg)
  {
    // Unchecked, so methods may throw it without declaring it; RuntimeException keeps the message.
    super(msg);
  }
}
