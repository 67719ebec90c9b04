package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/**
 * A collection of <code>InitParameter</code>s.
 */
public class InitParameters
  extends
KeyedStore {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (InitParameters.initParametersClass != null ?
     InitParameters.initParametersClass :
     (initParametersClass = loadClass("com.alsalia.ubs.container.servlet23.dd.InitParameters"))).getName();
  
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
  static Class initParametersClass;
  static Class initParameterClass;
  
  // -- Instance Methods ---------------------------------------------------------------------------------------------
  
  /**
   * Constructs a parameters collection.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the parameters collection reports.
   */
  public InitParameters(DeploymentDescriptor deploymentDescriptor) {
    // Gives KeyedStore InitParameter as the element class. The class is loaded on the first
    // construction and reused.
    super((initParameterClass != null ?
           initParameterClass :
           (initParameterClass =
             loadClass("com.alsalia.ubs.container.servlet23.dd.InitParameter"))),
          deploymentDescriptor);
  }
  
  // -- Public and Published Methods ---------------------------------------------------------------------------------
  
  /**
   * Creates a parameter.
   *
   * @return an empty parameter.
   */
  public InitParameter createInitParameter() {
    // The new parameter shares this collection's deployment descriptor and is not registered until
    // putInitParameter.
    return new
      InitParameter(getDeploymentDescriptor());
  }
  
  /**
   * Gets the parameter with the specified name.
   *
   * @return the parameter with the specified name or
   *             <code>null</code> if the named parameter does not exist.
   */
  public InitParameter getInitParameter(String name) {
    // Looks up by parameter name, which is InitParameter.getKey().
    return(InitParameter) get(name);
  }
  
  /**
   * Gets an enumeration of the parameter names.
   *
   * @return an enumeration of parameter names.
   */
  public Enumeration getInitParameterNames() {
    return keys();
  }
  
  /**
   * Checks if a parameter exists for the specified name.
   *
   * @return <code>true</code> if a parameter exists for the
   *             specified name or <code>false</code> if not.
   */
  public boolean hasInitParameter(String name) {
    return has(name);
  }
  
  /**
   * Registers a parameter.
   *
   * @param parameter    The parameter to add.
   */
  public void putInitParameter(InitParameter parameter) {
    // Set the name before registering, since getKey() returns it.
    put(parameter);
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer buffer =
      null;
    
    buffer = new StringBuffer(getClass().getName());
    
    // Lists only the deployment descriptor, not the stored parameters.
    buffer.
      append("[deploymentDescriptor=").
      append(getDeploymentDescriptor()).
      append("]");
    
    return buffer.toString();
  }
}
