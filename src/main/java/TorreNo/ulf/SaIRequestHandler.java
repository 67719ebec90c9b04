package TorreNo.ulf;

import TorreNo.SaHashtable;
import TorreNo.SaIThreadContext;

import java.util.Properties;

/****************************************************************************
 * This is needed to be a request handler.  The request handler is the
 * object that will handle the hand off of the processing.
 */
public interface SaIRequestHandler extends SaIThreadContext
{
  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.
   * @return The reference to the inbound object we are using for processing
   *          for this request handler. This may be the same reference as many
   *          other request handlers.
   */
  public abstract SaIInputObject  getInputObject();

  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.
   * @return The reference to the listener.
   */
  public abstract SaIListener    getListener();

  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.
   * @return The reference to the output objects we are using for this
   *          request handler.  This may be an array of objects that are the
   *          same references as other request handlers.
   */
  public abstract SaIOutputObject[] getOutputObjects();

  /**************************************************************************
   * This method must be implemented on a class the inherits from this
   * interface.
   *
   * @return Returns a java.util.Properties object instance.
   */
  public abstract Properties getProperties();

  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.
   * @return The names, descriptions and valid values of the properties this
   *          request handler takes, or null when it takes none.
   */
  public abstract String[][] getPropertyInfo();

  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.
   * @return The reference to the request executor we are using for processing
   *          for this request handler. This may be the same reference as many
   *          other request handlers.
   */
  public abstract SaIRequestExecutor getRequestExecutor();

  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.  This is a call back into the listener object that will be
   * called when the output objects have completed writing just prior to
   * the request handler terminating.
   * @return The event listener of this request handler.
   */
  public abstract SaIRequestHandlerEvent getRequestHandlerEventListener();

  /**************************************************************************
   * This method must be implemented on a class the inherits from this
   * interface.
   *
   * @param props java.util.Properties object instance.
   * @return Returns true or false based on whether the method was successful
   *          or not.
   */
  public abstract boolean initialize( Properties props );

  /**************************************************************************
   * Process a request for a file.  This method takes a ULF XML document
   * that should contain instructions for doing the handoff.
   * @param strDoc The document that will instruct what to do with the file.
   * @param envArgs The environment for the request.
   * @param argv The arguments for the request.
   * @param listener The ULF object that will be calling the applications.
   * @param reqHandlerEventListener The event listener that will be specified
   *          when the output method has completed writing.  For instance if
   *          we are required to place the document into some sort of physical
   *          storage then we might need to call the listener when the
   *          request handler has completed.
   * @param oContext The context object for the request.
   * @param propsArray The array of java.util.Properties instances for the
   *          objects doing the processingt.  These are in the following order:<BR>
   *          0 - inbound object properties.<BR>
   *          1 to (m-1) - request executor object properties (m = length of
   *                       this array).<BR>
   *          m to length of array (property instances for each individual
   *                                output object).<BR>
   * @param engine The engine instance to use for processing this instance.
   * @return True or false based on whether the method was successful.
   */
  public boolean process(String                  strDoc,
                         SaHashtable             envArgs,
                         SaHashtable             argv,
                         SaIListener             listener,
                         SaIRequestHandlerEvent  reqHandlerEventListener,
                         Object                  oContext,
                         Properties[]            propsArray,
                         SaIListenerEngine       engine );

  /**************************************************************************
   * Handle the inbound object for this request.
   * @param input The inbound object for this request.
   */
  public abstract void  setInputObject( SaIInputObject input );

  /**************************************************************************
   * Set the listener for this request.
   * @param listener The inbound connector for this request.
   */
  public abstract void  setListener( SaIListener listener );

  /**************************************************************************
   * Handle the output array of objects for this request.
   * @param  output The output objects for this request.
   */
  public abstract void  setOutputObjects( SaIOutputObject[] output );

  /**************************************************************************
   * Handle the request executor for this request.
   * @param executor The request executor for this request.
   */
  public abstract void  setRequestExecutor( SaIRequestExecutor executor );

  /**************************************************************************
   * Sets the event listener of this request handler.
   * @param reqHandler The call back instance for the request events.
   */
  public abstract void setRequestHandlerEventListener(SaIRequestHandlerEvent reqHandler );

  /**************************************************************************
   * Set this request handler instance to be executed synchronously.
   * @param b True means to execute the request synchronously.  False means
   *          to execute the request asynchronously.
   */
  public abstract void setSynchronous( boolean b );
}
