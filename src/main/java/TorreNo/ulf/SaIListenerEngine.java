package TorreNo.ulf;

import TorreNo.SaHashtable;
import TorreNo.SaThreadPool;

import org.w3c.dom.Node;

/****************************************************************************
 * This interface defines what a ULF Engine must provide for functionality.
 * The classes that implement pieces of this will be able to perform the
 * processing of ULF API requests.
 * <P>
 */
public interface SaIListenerEngine
{
  /**************************************************************************
   * Enumeration to specify whether the processing was successful or not.
   */
  public static final int ULF_OK    = 0 ;
  /**
   * The status codes passed to reportStatus, next to ULF_OK at 0. Keep the three values distinct,
   * because a listener reports exactly one of them.
   */
  public static final int ULF_DONE  = 1 ;
  /**
   * Reports a failed request through reportStatus.
   */
  public static final int ULF_ERROR = 2 ;

  /**************************************************************************
   * Keeps up with the node from the config file for the once specific
   * inbound connector.  Normally this will be specified from the factory
   * method.  In some circumstances, not all, it may be gotten from the
   * running thread in the config file.
   * @param connector The connector that we want the properties for.
   * @return The node that was for this connector, or null.
   */
  public abstract Node getNodeForListener(SaIListener connector);

  /**************************************************************************
   * Get the thread pool for this instance of the engine.
   */
  public abstract SaThreadPool getThreadPool();

  /**************************************************************************
   * Process a request for a file.  This method takes a ULF XML document
   * that should contain instructions for doing the handoff.
   * @param inputDoc The inbound document.
   * @param env The environment for the request.
   * @param args The arguments for the request.
   * @param listener The listener that received the request.
   * @param reqHandlerEventListener The event listener for the request
   *          handler, or null.
   * @param context The context object for the request.
   * @return True or false based on whether or not this method was successful.
   */
  public boolean  process( String                  inputDoc,
                           SaHashtable              env,
                           SaHashtable              args,
                           SaIListener              listener,
                           SaIRequestHandlerEvent   reqHandlerEventListener,
                           Object                   context  );

  /**************************************************************************
   * Reports the status of request procesisng from a listener.
   * @param status The status of the request procesisng.  The status will be
   * ULF_OK, ULF_DONE or ULF_ERROR.
   * @param manager The listener that reports the status.
   * @return True or false based on whether or not this method was successful.
   */
  public boolean reportStatus( int status, SaIListener manager );
}
