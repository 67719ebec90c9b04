package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

/**
 * Holds the values for a UBS web application module's
 * filter mapping.
 */
public class FilterMapping
  extends
AbstractMapping implements
KeyedObject {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (FilterMapping.filterMappingClass != null ?
     FilterMapping.filterMappingClass :
     (filterMappingClass =
       loadClass("com.alsalia.ubs.container.servlet23.dd.FilterMapping"))).getName();
  /**
   * Indicates that the mapping is a named servlet mapping.
   */
  public static final int MAPPING_TYPE_NAME =
    6;
  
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
  static Class filterMappingClass;
  // -- Instance Attributes ------------------------------------------------------------------------------------------
  private String m_key =
    null;
  /**
   * This is the filter's name, not the servlet's. Both FilterDescriptor.isValidName and the key
   * use it.
   */
  private String m_name =
    null;
  private String m_servletName =
    null;
  
  // -- Instance Methods ---------------------------------------------------------------------------------------------
  
  /**
   * Constructs a filter mapping reporting to the specified deployment descriptor.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the mapping reports.
   */
  public FilterMapping(DeploymentDescriptor deploymentDescriptor) {
    super(deploymentDescriptor);
  }
  
  // -- Public and Published Methods ---------------------------------------------------------------------------------

  /**
   * Gets the filter mapping key for storing it in a
   * <code>KeyedStore</code>.
   *
   * @return the key of the filter mapping.
   */
  public String getKey() {
    synchronized(this) {
      if (m_key == null) {
        if (getURLPattern() != null)
          m_key =
            new StringBuffer(String.valueOf(getName())).append("#").append(getURLPattern()).toString();
        else
          m_key =
            new StringBuffer(String.valueOf(getName())).append("#").append(getServletName()).toString();
      }
    }
    
    // Read after the lock is released. setName and setServletName reset it to null so the next
    // call rebuilds it.
    return m_key;
  }
  
  /**
   * Gets the name of the filter for which this filter mapping has
   * been registered.
   *
   * @return The name of the filter for which this filter mapping
   *         has been registered.
   */
  public String getName() {
    return m_name;
  }
  
  /**
   * Gets the name of the servlet for which this mapping has been registered.
   *
   * @return the name servlet for which the mapping has been registered or
   *             <code>null</code> if this filter mapping has not been
   *             registered for a named servlet.
   */
  public String getServletName() {
    return m_servletName;
  }
  
  /**
   * Confirms whether or not this filter mapping is a match
   * for the specified servlet's name.
   *
   * @param servletName    The name to check for a match.
   *
   * @return <code>true</code> if there is a match for the name
   *             or <code>false</code> if not.
   */
  public boolean isMatchForName(String servletName) {
    boolean result =
      false;
    
    // Only named-servlet mappings compare names, using an exact, case-sensitive equals.
    if (getType() == MAPPING_TYPE_NAME)
      result = m_servletName.equals(servletName);
    
    return result;
  }
  
  /**
   * Confirms whether or not there is a filter mapping match
   * for the specified path.
   *
   * @param path    The path to check for a match.
   *
   * @return <code>true</code> if there is a match for the path
   *             or <code>false</code> if not.
   */
  public boolean isMatchForPath(String path) {
    // A positive result from getMatchForPath counts as a match.
    boolean result =
      false;
    
    // Only check for paths with path patterns or extensions.
    if (getType() != MAPPING_TYPE_NAME)
      result = getMatchForPath(path) > 0;
    
    return result;
  }
  
  /**
   * Confirms whether or not the specified name is a valid
   * name for the filter for which this mapping is
   * registered.
   *
   * @return <code>true</code> if the specified name is
   *         a valid name for the filter for which this
   *         mapping is registered or <code>false</code> if not.
   */
  public static boolean isValidName(String name) {
    // Uses the same rule as FilterDescriptor, so any name accepted there is accepted here.
    return FilterDescriptor.isValidName(name);
  }
  
  /**
   * Confirms whether or not the specified name is a valid name
   * for the servlet for which this mapping is registered.
   *
   * @return <code>true</code> if the specified name is
   *         a valid name for the servlet for which this
   *         mapping is registered or <code>false</code> if not.
   */
  public static boolean isValidServletName(String servletName) {
    // Uses ServletDescriptor's name rule, so this mapping can name any servlet that
    // ServletDescriptor accepts.
    return ServletDescriptor.isValidName(servletName);
  }
  
  /**
   * Sets the name of the filter for which this mapping can be
   * registered.
   *
   * @param name    The name of the filter for which this
   *                mapping can be registered.
   */
  public void setName(String name) {
    if ((name != null) && !isValidName(name))
      throw new
        LocalizedIllegalArgumentException(CLASS, 1, name);
    
    m_name = name;
    // Clears the cached key so getKey() rebuilds it with the new filter name.
    m_key = null;
  }
  
  /**
   * Sets the name of the servlet for which this mapping can be registered.
   *
   * @param servletName    The name of the servlet for which this mapping
   *                       can be registered.
   */
  public void setServletName(String servletName) {
    if ((servletName != null) && !isValidServletName(servletName))
      throw new
        LocalizedIllegalArgumentException(CLASS, 2, servletName);
    
    // A non-null name switches the mapping to MAPPING_TYPE_NAME and drops the cached key. Null
    // only clears the field and leaves the type and cached key unchanged.
    if (servletName != null) {
      m_servletName = servletName;
      setType(MAPPING_TYPE_NAME);
      m_key = null;
    }
    else
      m_servletName = null;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer buffer =
      null;
    
    buffer = new StringBuffer(getClass().getName());
    
    buffer.
      append("[deploymentDescriptor=").
      append(getDeploymentDescriptor()).
      append(", name=").
      append(getName()).
      append(", urlPattern=").
      append(getURLPattern()).
      append(", servletName=").
      append(getServletName()).
      append("]");
    
    return buffer.toString();
  }
}
