package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;
import com.tellabex.common.util.ClassUtils;

/**
 * Holds the values for a UBS web application module's error page.
 */
public class ErrorPageDescriptor
  extends
AbstractDeploymentEntity implements
KeyedObject {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (ErrorPageDescriptor.errorPageDescriptorClass != null ?
     ErrorPageDescriptor.errorPageDescriptorClass :
     (errorPageDescriptorClass = loadClass("com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptor"))).getName();

  // -- Instance Attributes ------------------------------------------------------------------------------------------
  private int m_statusCode =
    0;
  /**
   * Null means no exception is set, and getKey() then uses the status code.
   */
  private String m_exception =
    null;
  private String m_location =
    null;

  // -- Static Attributes --------------------------------------------------------------------------------------------
  static Class errorPageDescriptorClass;

  // -- Static Methods -----------------------------------------------------------------------------------------------

  /**
   * Loads the named class, reporting a missing class as an error.
   */
  static Class loadClass(String className) {
    try {
      // A missing class becomes NoClassDefFoundError, an unchecked Error, so this can run inside
      // the CLASS field initializer with no throws clause.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new
        NoClassDefFoundError(e.getMessage());
    }
  }

  // -- Instance Methods ---------------------------------------------------------------------------------------------

  /**
   * Constructs an error page descriptor reporting to the specified
   * deployment descriptor.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the error page descriptor reports.
   */
  public ErrorPageDescriptor(DeploymentDescriptor deploymentDescriptor) {
    super(deploymentDescriptor);
  }

  // -- Public and Published Methods ---------------------------------------------------------------------------------

  /**
   * Gets the exceptions associated with this error page.
   *
   * @return the exception for which to render the error page or
   *         <code>null</code> if one is not defined for this error page.
   */
  public String getException() {
    return m_exception;
  }

  /**
   * Gets the key of the error page for storing it in a <code>KeyedStore</code>.
   *
   * @return the key of the error page.
   */
  public String getKey() {
    String key;

    // When an exception is set it is the key and the status code is ignored. A descriptor with
    // status 404 and exception "java.io.IOException" is keyed "java.io.IOException". With no
    // exception it is keyed "404", or "0" if no status code is set either.
    if (m_exception != null)
      key = m_exception;
    else
      key = Integer.toString(m_statusCode);

    // The key is worked out on every call, so it follows later calls to setException and
    // setStatusCode.
    return key;
  }

  /**
   * Gets the location of the error page.
   *
   * @return the absolute path to the error page.
   */
  public String getLocation() {
    return m_location;
  }

  /**
   * Gets the status code associated with this error page.
   *
   * @return the HTTP status code for which to render the error page or
   *         <code>0</code> if one is not defined for this error page.
   */
  public int getStatusCode() {
    return m_statusCode;
  }

  /**
   * Confirms whether or not the specified exception is a valid
   * exception for this error page.
   *
   * @return <code>true</code> if the specified exception is
   *         a valid exception for this error page or
   *         <code>false</code> if not.
   */
  public static boolean isValidException(String exception) {
    return ClassUtils.isValidClassName(exception);
  }

  /**
   * Confirms whether or not the specified value is a valid
   * error page location.
   *
   * @return <code>true</code> if the specified value is
   *         a valid error page location or
   *         <code>false</code> if not.
   */
  public static boolean isValidLocation(String location) {
    boolean result =
      false;

    if ((location != null) && (location.length() > 0) && (location.indexOf('*') == -1))
      result = true;

    return result;
  }

  /**
   * Confirms whether or not the specified value is a valid
   * HTTP status code for this error page.
   *
   * @return <code>true</code> if the specified value is
   *         a valid HTTP status code for this error page or
   *         <code>false</code> if not.
   */
  public static boolean isValidStatusCode(int statusCode) {
    boolean result =
      false;

    // Accepts codes from 100 to 999, so 404 passes while 99 and 1000 fail.
    if ((statusCode >= 100 ) && (statusCode <= 999))
      result = true;

    return result;
  }

  /**
   * Sets the exceptions associated with this error page.
   *
   * @param exception   The exception for which to render the error page.
   */
  public void setException(String exception) {
    // Null skips validation and clears the exception.
    if ((exception != null) && !isValidException(exception))
      throw new
        LocalizedIllegalArgumentException(CLASS, 2, exception);

    m_exception = exception;

  }

  /**
   * Sets the location of the error page.
   *
   * @param location    The absolute location of the error page.
   */
  public void setLocation(String location) {
    if ((location != null) && !isValidLocation(location))
      throw new
        LocalizedIllegalArgumentException(CLASS, 3, location);

    m_location = location;
  }

  /**
   * Sets the status code associated with this error page.
   *
   * @param statusCode    The HTTP status code for which to render the error page.
   */
  public void setStatusCode(int statusCode) {
    // Zero is let through as "not defined", matching getStatusCode(). Any other value must be
    // within 100 to 999.
    if ((statusCode != 0) && !isValidStatusCode(statusCode))
      throw new
        LocalizedIllegalArgumentException(CLASS, 1, new Integer(statusCode));

    m_statusCode = statusCode;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer buffer =
      null;

    buffer = new StringBuffer(getClass().getName());

    // Uses the getters, so a subclass that overrides them changes this output.
    buffer.
      append("[deploymentDescriptor=").
      append(getDeploymentDescriptor()).
      append(", statusCode=").
      append(getStatusCode()).
      append(", exception=").
      append(getException()).
      append(", location=").
      append(getLocation()).
      append("]");

    return buffer.toString();
  }
}
