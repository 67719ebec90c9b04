package TorreNo.ulf;

import TorreNo.SaHashtable;

import java.util.Properties;

/****************************************************************************
 * A request executor is responsible for executing a request that was
 * inbound from a listener.  It will contain the logic for doing the
 * processing of the document.
 */
public interface SaIRequestExecutor
{
  /**************************************************************************
   * Cleans up any object that may be hanging around from this class.  Free
   * up any resources that may get hammered out.
   */
  public abstract boolean doneRequest();

  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.
   * @return True or false based on whether or not this method was successful
   *          in executing, but not on output of the document.
   */
  public abstract boolean executeRequest( );

  /**************************************************************************
   * From the Request Executor, return an array of headers that is associated
   * with this request.
   */
  public abstract String[] getHeaders();

  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.  This should return a string that contains the contents
   * from executing the request.
   * @return Either a string that contains the data resulting from the
   *        processing of the request, or null.
   */
  public abstract String getOutputDoc();

  /**************************************************************************
   * Returns the instance of the java.util.Properties for the passed in object
   * that was handed to it from the Engine.
   *
   * @return The java.util.Properties instance that was previously handed in
   *          to this object, or a new instantiation of one if nothing was
   *          handed in.
   */
  public abstract Properties getProperties();

  /**************************************************************************
   * Returns the information about the properties of this particular listener.
   * We return a an array of {
   *    Name of the Connctor, Description of the Connector,
   *    Use to which categorize the connectors, Default values, if nothing it
   *    will be null What values are valid for the property.  For example if it will
   *    be a number and should be in a range it would be "( 1 to 65535 )" or
   * for strings it might be a pattern that the string should match.
   */
  public abstract String[][] getPropertyInfo();

  /**************************************************************************
   * Initialize the incoming connector.  This method will normally be called
   * by the engine after the factory has created an instance of the class.
   * @param props The properties to hand off to this object.
   * @return True or false based on whether or not the method was successful
   *          in initializing itself.
   */
  public abstract boolean initialize(Properties props);

  /**************************************************************************
   * This method must be implemented in a class that inherits from this
   * interface.
   * @param strDoc The string instance of the inbound document.
   */
  public abstract void setInputDoc(String strDoc);

  /**************************************************************************
   * Handle the env used for this request.
   * @param envArgs The environment arguments for this request.
   */
  public abstract void  setEnv ( SaHashtable envArgs );

  /**************************************************************************
   * Used for the arguments that are handed into this object.  If the strDoc
   * specifies the location of the URL for the XML document, but does not
   * contain all of the inbound data for the connector, then this args hash
   * may contain the other pieces of information.
   * @param aArgs The arguments for this request.
   */
  public abstract void  setArgs ( SaHashtable aArgs );

  /**************************************************************************
   * Sets a handle to the request handler that was previously executing
   * the incoming request so that a reverse call can be stored on this object.
   * @param reqHandler The request handler that is previously executing that
   *          called this object.
   */
  public abstract void setRequestHandler( SaIRequestHandler reqHandler );
}
