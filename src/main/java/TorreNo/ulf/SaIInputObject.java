package TorreNo.ulf;

import TorreNo.SaHashtable;

import java.util.Properties;

/****************************************************************************
 * Interface to something that pulls in input to be used by a request
 * handler.
 */
public interface SaIInputObject
{
  /**************************************************************************
   * Cleans up any object that may be hanging around from this class.  Free
   * up any resources that may get hammered out.
   */
  public abstract boolean doneRequest();

  /**************************************************************************
   * Gets the arguments that were handed in to the server in addition to the
   * inbound document.  This may be simply the command line arguments for the
   * document, but not inluding the file name.
   * @return The arguments specified for the inbound document.
   */
  public abstract SaHashtable getArgs();

  /**************************************************************************
   * In order to maintain some state information or other context we may have
   * context information.
   */
  public abstract Object  getContextObject();

  /**************************************************************************
   * Gets the environment args that were handed in to the server in addition
   * to the inbound document.  This may be simply the environmental variables
   * of the executing process.
   * @return The environment variables for the inbound document.
   */
  public abstract SaHashtable getEnv();

  /**************************************************************************
   * Gets the XML string of the inbound document.
   * @return Either the XML string of the inbound document, or null.
   */
  public abstract String getInputDoc();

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
   * Gets a list of properties for an inbound object.  The list will be
   * an array of individual arrays.  What the inner array will hold will be
   * 0 - 5 the following properties.
   * <BR>
   *    0 - Name of the Connctor.
   *<br>     1 - Description of the Connector
   *<br>     2 - Use to which categorize the connectors. <BR>
   * Definition of Types - The list of (property:values) is given below.
   * The property is the first field, followed by the possible values.
   * Inbound:inputfile Inbound:console Inbound:os400 Inbound:w32ole
   * It will be validated on the App. tool side that the types are correct
   * and the correct hierarchy is built
   *<br>   3 - Default values, if nothing it will be null
   *<br>   4 - What values are valid for the property.  For example if it
   *      will be a number and should be in a range it would be
   *      ( 1 to 65535 ).  Or for strings it might be a pattern that
   *      the string should match.<BR>
   *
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
   * Sets the arguments that were handed in to the server in addition to the
   * inbound document.  This may be simply the command line arguments for the
   * document, but not inluding the file name.
   * @param aArgs The arguments for the inbound object.
   */
  public abstract void setArgs(SaHashtable aArgs);

  /**************************************************************************
   * In order to maintain some state information or other context we may have
   * some sort of a hand off mechanism.  Set that here.
   */
  public abstract void setContextObject(Object oContext);

  /**************************************************************************
   * Sets the environment args that were handed in to the server in addition
   * to the inbound document.  This may be simply the environmental variables
   * of the executing process.
   * @param aEnv The environment variables for the inbound document.
   */
  public abstract void setEnv(SaHashtable aEnv);

  /**************************************************************************
   * Sets the String that contains the XML document for the inbound document.
   * @param strInputDoc The XML string instance of the inbound document, or
   *     null.
   */
  public abstract void setInputDoc(String strInputDoc);

  /**************************************************************************
   * Sets a local reference to the request handler that is executing the
   * engine for this connector.
   */
  public abstract void setRequestHandler(SaIRequestHandler reqHandler);
}
