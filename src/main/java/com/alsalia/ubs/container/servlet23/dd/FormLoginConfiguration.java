package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

/**
 * Holds the values for a UBS web application module's
 * form login configuration.
 */
public class FormLoginConfiguration
  extends
AbstractDeploymentEntity {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (FormLoginConfiguration.formLoginConfigurationClass != null ?
     FormLoginConfiguration.formLoginConfigurationClass :
     (formLoginConfigurationClass = loadClass("com.alsalia.ubs.container.servlet23.dd.FormLoginConfiguration"))).getName();
  
  // -- Instance Attributes ------------------------------------------------------------------------------------------
  private String m_loginPage =
    null;
  /**
   * Null means not set. Set values follow the isValidPage rule.
   */
  private String m_errorPage =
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
  static Class formLoginConfigurationClass;

  // -- Instance Methods ---------------------------------------------------------------------------------------------

  /**
   * Constructs a form login configuration reporting to the specified
   * deployment descriptor.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the configuration reports.
   */
  public FormLoginConfiguration(DeploymentDescriptor deploymentDescriptor) {
    super(deploymentDescriptor);
  }
  
  // -- Public and Published Methods ---------------------------------------------------------------------------------
  
  /**
   * Gets the name of web resource to which form based
   * login authentication errors are directed.
   *
   * @return the error page location.
   */
  public String getErrorPage() {
    return m_errorPage;
  }
  
  /**
   * Gets the name of web resource to which the container directs the
   * <code>login</code> method.
   *
   * @return the login page location.
   */
  public String getLoginPage() {
    return m_loginPage;
  }
  
  /**
   * Confirms whether or not the specified value is a valid
   * login or error page location.
   *
   * @return <code>true</code> if the specified value is
   *         a valid login or error page location or
   *         <code>false</code> if not.
   */
  public static boolean isValidPage(String page) {
    boolean result =
      false;
    
    if ((page != null) && (page.length() > 0) && (page.indexOf('*') == -1))
      result = true;

    return result;
  }
  
  /**
   * Sets the name of web resource to which form based
   * login authentication errors are directed.
   *
   * @param errorPage    The error page location.
   */
  public void setErrorPage(String errorPage) {
    // Null clears the error page. Failures use message index 2, while the login page uses 1.
    if ((errorPage != null) && !isValidPage(errorPage))
      throw new
        LocalizedIllegalArgumentException(CLASS, 2, errorPage);
    
    m_errorPage = errorPage;
  }
  
  /**
   * Sets the name of web resource to which the container directs the
   * <code>login</code> method.
   *
   * @param loginPage    The login page location.
   */
  public void setLoginPage(String loginPage) {
    // Null clears the login page. An empty value or one with '*' is rejected.
    if ((loginPage != null) && !isValidPage(loginPage))
      throw new
        LocalizedIllegalArgumentException(CLASS, 1, loginPage);
    
    m_loginPage = loginPage;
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
      append(", loginPage=").
      append(getLoginPage()).
      append(", errorPage=").
      append(getErrorPage()).
      append("]");
    
    return buffer.toString();
  }
}
