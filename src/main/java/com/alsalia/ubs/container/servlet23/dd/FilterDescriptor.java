package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;
import com.tellabex.common.util.ClassUtils;

/**
 * Holds the values for a UBS web application module's filter.
 */
public class FilterDescriptor
  extends
AbstractDescriptor implements
KeyedObject {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (FilterDescriptor.filterDescriptorClass != null ?
     FilterDescriptor.filterDescriptorClass :
     (filterDescriptorClass = loadClass("com.alsalia.ubs.container.servlet23.dd.FilterDescriptor"))).getName();
  
  // -- Instance Attributes ------------------------------------------------------------------------------------------
  private String m_name =
    null;
  /**
   * Null means not set. Any non-null value must pass ClassUtils.isValidClassName.
   */
  private String m_className =
    null;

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
  static Class filterDescriptorClass;

  // -- Instance Methods ---------------------------------------------------------------------------------------------
  
  /**
   * Constructs a filter descriptor reporting to the specified deployment
   * descriptor.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the
   *                                filter descriptor reports.
   */
  public FilterDescriptor(DeploymentDescriptor deploymentDescriptor) {
    super(deploymentDescriptor);
  }

  // -- Public and Published Methods ---------------------------------------------------------------------------------

  /**
   * Gets the filter's class name.
   *
   * @return the filter's class name.
   */
  public String getClassName() {
    return m_className;
  }

  /**
   * Gets the filter's name for storing it in a <code>KeyedStore</code>.
   *
   * @return the filter's name for keyed storage operations.
   */
  public String getKey() {
    // The name is the store key, so a descriptor with no name has a null key.
    return getName();
  }

  /**
   * Gets the filter's name.
   *
   * @return the filter's name.
   */
  public String getName() {
    return m_name;
  }

  /**
   * Confirms whether or not the specified class name is a
   * valid Java class name.
   *
   * @return <code>true</code> if the specified class name is
   *         a valid Java class name or <code>false</code> if not.
   */
  public static boolean isValidClassName(String className) {
    return ClassUtils.isValidClassName(className);
  }

  /**
   * Confirms whether or not the specified value is a valid
   * filter name.
   *
   * @return <code>true</code> if the specified value is
   *         a valid filter name or
   *         <code>false</code> if not.
   */
  public static boolean isValidName(String name) {
    boolean result =
      false;

    // Only null and "" are rejected. Whitespace such as " " passes.
    if ((name != null) && (name.length() > 0))
      result = true;

    return result;
  }

  /**
   * Sets the filter's class name.
   *
   * @param className   The filter's class name.
   */
  public void setClassName(String className) {
    // Null skips validation and clears the class name.
    if ((className != null) && !isValidClassName(className))
      throw new
        LocalizedIllegalArgumentException(CLASS, 2, className);

    m_className = className;

  }

  /**
   * Sets the filter's name.
   *
   * @param name    The filter's name.
   */
  public void setName(String name) {
    // Null clears the name, while "" is rejected. Renaming also changes getKey().
    if ((name != null) && !isValidName(name))
      throw new
        LocalizedIllegalArgumentException(CLASS, 1, name);

    m_name = name;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer buffer =
      null;

    buffer = new StringBuffer(getClass().getName());

    // The icon, display name, description and init parameter values come from AbstractDescriptor.
    buffer.
      append("[deploymentDescriptor=").
      append(getDeploymentDescriptor()).
      append(", smallIcon=").
      append(getSmallIcon()).
      append(", largeIcon=").
      append(getLargeIcon()).
      append(", name=").
      append(getName()).
      append(", displayName=").
      append(getDisplayName()).
      append(", description=").
      append(getDescription()).
      append(", className=").
      append(getClassName()).
      append(", parameters=").
      append(getInitParameters()).
      append("]");

    return buffer.toString();
  }
}
