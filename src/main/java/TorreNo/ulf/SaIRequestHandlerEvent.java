package TorreNo.ulf;

/****************************************************************************
 * A object that implements this interface will get called back by the
 * request handler at certain events that occur during the processing of
 * a request.
 */
public interface SaIRequestHandlerEvent
{
  /**************************************************************************
   * Callback from the request handler that will be called as the last
   * action that the request will perform.
   * @param success The flag to tell what happened to the request.  If this
   *          is false then an error occurred, otherwise it was successful.
   * @param reqHandler The request handler of the request.
   */
  public abstract void doneRequest( boolean success, SaIRequestHandler reqHandler );
}
