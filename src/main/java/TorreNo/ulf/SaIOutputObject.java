package TorreNo.ulf;

import java.util.Properties;

/****************************************************************************
 * This defines the interface to an object that handles the output of the
 * resultant document.
 */
public interface SaIOutputObject
{
  /**************************************************************************
   * Cleans up any object that may be hanging around from this class.  Free
   * up any resources that may get hammered out.
   */
  public abstract boolean doneRequest();

  /**************************************************************************
   * When the output object has wrote it's output, this method will return
   * the output document in it's modified form.  Some of the output objects
   * will perform processing on the doucment but will not change the contents
   * so this method will return the same value as was passed into the handle
   * output method.  The ones that do modify the document will return their
   * own modified instance of it.
   */
  public abstract String getModifiedOutputDoc();

  /**************************************************************************
   * These should be the headers that were passed in, but might have been
   * modified by an output object.
   */
  public abstract String[] getModifiedHeaders();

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
   * Handles writing and error from the processing of a request.  Take this
   * document and do something with it, either store it in a directory, or send
   * it back to some sink that is monitoring an inbound directory or queue ( ?! ).
   * @param strDoc The XML string document whose contents are to be written
   *          to the outbound directory.
   * @param aHeaders The headers handed back from the execution.
   */
  public abstract boolean handleOutput(String strDoc,String[] aHeaders);
  
  /**************************************************************************
   * Initialize the incoming connector.  This method will normally be called
   * by the engine after the factory has created an instance of the class.
   * @param props The properties to hand off to this object.
   * @return True or false based on whether or not the method was successful
   *          in initializing itself.
   */
  public abstract boolean initialize(Properties props);

  /**************************************************************************
   * Sets a handle to the request handler that was previously executing
   * the incoming request so that a reverse call can be stored on this object.
   * @param reqHandler The request handler that is previously executing that
   *          called this object.
   */
  public abstract void setRequestHandler( SaIRequestHandler reqHandler );
}
