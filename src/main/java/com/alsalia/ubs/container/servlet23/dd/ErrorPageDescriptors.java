package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/**
 * Provides access to a collection of error page descriptors.
 */
public class ErrorPageDescriptors
  extends
KeyedStore {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (ErrorPageDescriptors.errorPageDescriptorsClass != null ?
     ErrorPageDescriptors.errorPageDescriptorsClass :
     (errorPageDescriptorsClass = loadClass("com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptors"))).getName();

  // -- Static Methods -----------------------------------------------------------------------------------------------

  /**
   * Loads the named class, reporting a missing class as an error.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new
        NoClassDefFoundError(e.getMessage());
    }
  }

  // -- Static Attributes --------------------------------------------------------------------------------------------
  static Class errorPageDescriptorsClass;
  /**
   * Caches the element class handed to KeyedStore. It is kept apart from
   * errorPageDescriptorsClass, which only feeds CLASS.
   */
  static Class errorPageDescriptorClass;

  // -- Instance Methods ---------------------------------------------------------------------------------------------

  /**
   * Constructs an error page descriptor collection reporting to the specified
   * deployment descriptor.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the error page descriptor collection reports.
   */
  public ErrorPageDescriptors(DeploymentDescriptor deploymentDescriptor) {
    // Gives KeyedStore ErrorPageDescriptor as the element class. The class is loaded on the first
    // construction and reused after that.
    super((errorPageDescriptorClass != null ?
           errorPageDescriptorClass :
           (errorPageDescriptorClass =
             loadClass("com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptor"))),
          deploymentDescriptor);
  }

  // -- Public and Published Methods ---------------------------------------------------------------------------------

  /**
   * Creates an error page descriptor.
   *
   * @return an empty error page descriptor.
   */
  public ErrorPageDescriptor createErrorPageDescriptor() {
    // The new descriptor reports to this collection's deployment descriptor but is not registered.
    // Call putErrorPageDescriptor to add it.
    return new
      ErrorPageDescriptor(getDeploymentDescriptor());
  }

  /**
   * Gets the error page descriptor for the specified HTTP status code.
   *
   * @param statusCode    The key for which to return an error page descriptor.
   *
   * @return the error page descriptor for the specified key or <code>null</code>
   *             if an error page descriptor for the key has not been registered.
   */
  public ErrorPageDescriptor getErrorPageDescriptor(int statusCode) {
    // The status code is turned into its decimal string, for example 404 into "404", to match
    // ErrorPageDescriptor.getKey(). A descriptor that also has an exception is keyed by the
    // exception, so this lookup does not find it.
    return (ErrorPageDescriptor) get(Integer.toString(statusCode));
  }

  /**
   * Gets the error page descriptor for the specified exception.
   *
   * @param exception    The key for which to return an error page descriptor.
   *
   * @return the error page descriptor for the specified key or <code>null</code>
   *             if an error page descriptor for the key has not been registered.
   */
  public ErrorPageDescriptor getErrorPageDescriptor(String exception) {
    // The key is the exception class name exactly as stored, with no class hierarchy lookup.
    return (ErrorPageDescriptor) get(exception);
  }

  /**
   * Gets an enumeration of all status codes and exceptions for which error page
   * descriptors have been registered.
   *
   * @return an enumeration of all status codes and exceptions for which error
   *         page descriptors have been registered.
   */
  public Enumeration getErrorPageDescriptorKeys() {
    // Status code strings such as "500" and exception class names share one key space.
    return keys();
  }

  /**
   * Gets an enumeration of all error page descriptors.
   *
   * @return an enumeration of the error page descriptors.
   */
  public Enumeration getErrorPageDescriptors() {
    return elements();
  }

  /**
   * Checks if an error page descriptor exists for the specified HTTP status code.
   *
   * @param statusCode    The key to check.
   *
   * @return <code>true</code> if an error page descriptor exists for the status code
   *             or <code>false</code> if not.
   */
  public boolean hasErrorPageDescriptor(int statusCode) {
    // Builds the same decimal key as getErrorPageDescriptor(int).
    return has(Integer.toString(statusCode));
  }

  /**
   * Checks if an error page descriptor exists for the key of
   * the specified error page descriptor.
   *
   * @param errorPageDescriptor    The error page descriptor to check.
   *
   * @return <code>true</code> if an error page descriptor exists for the
   *             specified error page descriptor's key or <code>false</code> if not.
   */
  public boolean hasErrorPageDescriptor(ErrorPageDescriptor errorPageDescriptor) {
    return has(errorPageDescriptor);
  }

  /**
   * Checks if an error page descriptor exists for the specified exception.
   *
   * @param exception    The key to check.
   *
   * @return <code>true</code> if an error page descriptor exists for the specified
   *             exception or <code>false</code> if not.
   */
  public boolean hasErrorPageDescriptor(String exception) {
    return has(exception);
  }

  /**
   * Registers an error page descriptor in the collection.
   *
   * @param errorPageDescriptor    The error page descriptor to add.
   */
  public void putErrorPageDescriptor(ErrorPageDescriptor errorPageDescriptor) {
    // Set the exception or status code before registering, since getKey() supplies the key.
    put(errorPageDescriptor);
  }
}
