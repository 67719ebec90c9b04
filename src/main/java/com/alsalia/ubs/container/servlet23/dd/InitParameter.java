package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

/**
 * Holds the values for an initialization parameter.
 */
public class InitParameter
  extends
AbstractDeploymentEntity implements
KeyedObject {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (InitParameter.initParameterClass != null ?
     InitParameter.initParameterClass :
     (initParameterClass = loadClass("com.alsalia.ubs.container.servlet23.dd.InitParameter"))).getName();
  
  // -- Instance Attributes ------------------------------------------------------------------------------------------
  private String m_name =
    null;
  private String m_value =
    null;
  /**
   * Free text that no setter validates. It is not part of the key.
   */
  private String m_description =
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
  static Class initParameterClass;
  
  // -- Instance Methods ---------------------------------------------------------------------------------------------
  
  /**
   * Constructs a parameter reporting to the specified
   * deployment descriptor.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the parameter reports.
   */
  public InitParameter(DeploymentDescriptor deploymentDescriptor) {
    super(deploymentDescriptor);
  }
  
  // -- Public and Published Methods ---------------------------------------------------------------------------------
  
  /**
   * Gets the description of the parameter.
   *
   * @return the description of the parameter or <code>null</code>
   *             if the parameter has not been described.
   */
  public String getDescription() {
    return m_description;
  }
  
  /**
   * Gets the parameter key for storing it in a
   * <code>KeyedStore</code>.
   *
   * @return the key of the parameter.
   */
  public String getKey() {
    // The name is the store key, so an unnamed parameter has a null key.
    return getName();
  }
  
  /**
   * Gets the parameter's name.
   *
   * @return the parameter's name.
   */
  public String getName() {
    return m_name;
  }
  
  /**
   * Gets the parameter's value.
   *
   * @return the parameter's value.
   */
  public String getValue() {
    return m_value;
  }
  
  /**
   * Confirms whether or not the specified name is a valid
   * parameter name.
   *
   * @return <code>true</code> if the specified name is
   *         a valid parameter name
   *         or <code>false</code> if not.
   */
  public static boolean isValidName(String name) {
    boolean result =
      false;
    
    // Only null and "" are rejected, so whitespace names pass.
    if ((name != null) && (name.length() > 0))
      result = true;

    return result;
  }
  
  /**
   * Confirms whether or not the specified value is a valid
   * parameter value.
   *
   * @return <code>true</code> if the specified value is
   *         a valid parameter value or
   *         <code>false</code> if not.
   */
  public static boolean isValidValue(String value) {
    boolean result =
      false;
    
    // Values have the same rule as names. An empty string is rejected even though null is
    // accepted.
    if ((value != null) && (value.length() > 0))
      result = true;

    return result;
  }
  
  /**
   * Sets the description of the parameter.
   *
   * @param description    The parameter's description.
   */
  public void setDescription(String description) {
    // No validation, so "" is stored as given, unlike name and value.
    m_description = description;
  }
  
  /**
   * Sets the parameter's name.
   *
   * @param name    The parameter's name.
   */
  public void setName(String name) {
    // Null clears the name. Renaming changes getKey().
    if ((name != null) && !isValidName(name))
      throw new
        LocalizedIllegalArgumentException(CLASS, 1, name);
    
    m_name = name;
  }
  
  /**
   * Sets the parameter's value.
   *
   * @param value    The parameter's value.
   */
  public void setValue(String value) {
    // Null clears the value. "" throws with message index 2.
    if ((value != null) && !isValidValue(value))
      throw new
        LocalizedIllegalArgumentException(CLASS, 2, value);
    
    m_value = value;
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
      append(", value=").
      append(getValue()).
      append(", description=").
      append(getDescription()).
      append("]");
    
    return buffer.toString();
  }
}
