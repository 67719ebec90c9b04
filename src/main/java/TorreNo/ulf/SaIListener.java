package TorreNo.ulf;

import java.util.Properties;

/****************************************************************************
 * This is the interface that must be inherited from when creating a new
 * listener connector.  If the functionality desired is not available by
 * any existing connectors then inherit from this interface to a new
 * connector class and insert that class name into the config file as the
 * listener connector.
 */
public interface SaIListener
{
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
   * We return an array of {
   * Name of the Connctor, Description of the Connector,
   * Use to which categorize the connectors,
   * Default values, if nothing it will be null,
   * What values are valid for the property.  For example if it
   * will be a number and should be in a range it would be
   * "( 1 to 65535 )"
   * Or for strings it might be a pattern that the string should match
   * For example for expression it might be a SQL expression
   * for prefix it will be a file path etc...
   **/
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
   * Tell the connector that we have initialized and we should wait for
   * messages.
   */
  public abstract boolean listen( );

  /**************************************************************************
   * In order to process inbound documents we will need a hadle to the
   * engine that we are going to hand off the processing to.
   * @param engine The engine instance that will perform the processing.
   */
  public abstract void setListenerEngine( SaIListenerEngine engine );
  /**
   * Declared alongside setListenerEngine, so every implementation must provide both methods.
   */
  public abstract void setListernerEngine( SaIListenerEngine engine );

  /**************************************************************************
   * Tell this connector that we are done with the processing of the
   * requests and that it should cease listening for incoming requests.
   */
  public abstract boolean stopListening();
}
