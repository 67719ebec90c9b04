package TorreNo.ulf;

/****************************************************************************
 * When receiving a message from MQ, the listener will call this object
 * before and after processing for notification of the message receipt.
 */
public interface SaIMQEventListener extends SaIRequestHandlerEvent
{
  /**************************************************************************
   * Initialize the calling event listener.
   * @param lLib      The listener that received the message.
   * @param oContext  The context object for this request.
   */
  public abstract void init( SaIListener lLib, Object oContext );

}
