package TorreNo.ulf;

/****************************************************************************
 * When creating a user output extension from a non-manager or outside of
 * ULF package the methods of this interface must be implemented.
 * <P>
 */
public interface SaIListenerExt extends SaIListener
{
  /**************************************************************************
   * Callback from the request handler that will get called until all the
   * output objects associated with this have completed.  The thought being
   * is that after all of the output objects have written out their data
   * then the underlying physical storage may be deleted at the request.
   * @param reqHandler The request handler that is performing this method.
   * @param context The context object of the request.
   * @return True or false based on whether or not this method was successful.
   */
  public boolean doneRequest( SaIRequestHandler reqHandler, Object context );
}
