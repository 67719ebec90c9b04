package TorreNo.ulf;

import TorreNo.SaHashtable;

/****************************************************************************
 * A object that implements this interface will get called back by the
 * request handler at certain events that occur during the processing of
 * a request.
 */
public interface SaIRequestHandlerEventListener extends SaIRequestHandlerEvent
{
  /**************************************************************************
   *  Event handled when the request has completed executing.  Data may have
   *  been processed and headers may have been handled and holding semaphores
   *  may now be cleaned up and used for other operations.
   *  @param reqHandler The request handler that is being executed.
   *  @param success Whether the execution was successful.
   *  @param strOutDoc The processed document that will be sent back
   *          to the output objects.
   *  @param headers The headers that will be sent along with the outbound
   *          document.
   */
  public abstract boolean doneExec( SaIRequestHandler    reqHandler,
                                    boolean              success,
                                    String               strOutDoc,
                                    String[]             headers );

  /**************************************************************************
   *  Event handled when the input object has recieved data from listening
   *  somewhere, but the data has not yet been processed.
   *  @param reqHandler The request handler that is being executed.
   *  @param doc The inbound document.
   *  @param env The environment for the document.
   *  @param args The arguments for the document.
   */
  public abstract boolean doneInput( SaIRequestHandler    reqHandler,
                                     String               doc,
                                     SaHashtable          env,
                                     SaHashtable          args );

  /**************************************************************************
   *  Event handled when an output object has completed processing output.
   *  Clean up any temporary files.
   *  @param reqHandler The request handler that is being executed.
   *  @param outputIndex The output object that has completed.
   *  @param success Whether the output was successful.
   *  @param strOutDoc The processed document that is being sent.
   *  @param headers The headers that will be sent along with the outbound
   *          document.
   *  @return If true then a valid and good thing happened.
   */
  public abstract boolean doneOutput( SaIRequestHandler    reqHandler,
                                      int                  outputIndex,
                                      boolean              success,
                                      String               strOutDoc,
                                      String[]             headers );

  /**************************************************************************
   *  Event handled when the input and output objects have been handed over
   *  to the request handler, but havent been executed yet.  The process is
   *  start, stopping processing will cause a non-OK error to be returned
   *  out.
   *  @param reqHandler The request handler that is being executed.
   *  @param doc The inbound document.
   *  @param env The environment for the document.
   *  @param args The arguments for the document.
   */
  public abstract boolean requestStarted( SaIRequestHandler    reqHandler,
                                          String               doc,
                                          SaHashtable          env,
                                          SaHashtable          args );
}
