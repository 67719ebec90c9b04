/*
 * Holds the session timeout of a deployment descriptor; a negative value means no timeout was
 * defined.
 */
package com.alsalia.ubs.container.servlet23.dd;

public class SessionConfiguration extends AbstractDeploymentEntity {

  private int m_timeout = -1; // less than zero means not defined

  public SessionConfiguration (DeploymentDescriptor deploymentDescriptor) {
    super (deploymentDescriptor);
  }

  public int getTimeout () {
    return m_timeout;
  }

  /** Sets the session timeout.
    *
    * @param timeout the session timeout
    */
  public void setTimeout (int timeout) {
    // Any int is accepted unchecked; a negative value puts the setting back to undefined, like the
    // default -1.
    m_timeout = timeout;
  }

  public String toString () {
    StringBuffer buffer = new StringBuffer ();

    buffer.append (getClass().getName());
    buffer.append ('[');
    buffer.append ("deploymentDescriptor="); buffer.append (getDeploymentDescriptor());
    buffer.append (", timeout="); buffer.append (getTimeout ());
    buffer.append (']');

    return buffer.toString();
  }

  static Class loadClass (String name) {
    Class result = null;
    try {
      result = Class.forName (name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError (e.getMessage());
    }
    return result;
  }

  // CLASS NAME CONSTANT

  static Class sessionConfigurationClass;
  /**
   * Runs once during class initialisation while the cache field is still null, so loadClass stores
   * the Class and CLASS holds this class's fully qualified name. If the class cannot be found,
   * initialisation fails with NoClassDefFoundError.
   */
  public static final String CLASS = (sessionConfigurationClass != null
                                     ? sessionConfigurationClass
                                     : (sessionConfigurationClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.SessionConfiguration"))).getName ();
}
