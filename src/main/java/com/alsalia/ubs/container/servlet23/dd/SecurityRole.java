/*
 * Holds one security role entry of a deployment descriptor: a name and an optional description,
 * both plain settable strings. The name doubles as the key, so a keyed collection such as
 * SecurityRoles looks roles up by name.
 */
package com.alsalia.ubs.container.servlet23.dd;

/** Deployment Descriptor entity that defines the mapping between the principal
  * names used in deployment descriptors and those used by a web application.
  *
  */

public class SecurityRole extends AbstractDeploymentEntity implements KeyedObject {

  private String m_description = null;

  private String m_name = null;

  public SecurityRole (DeploymentDescriptor deploymentDescriptor) {
    super (deploymentDescriptor);
  }

  public String getDescription () {
    return m_description;
  }

  /** The key is the name of the role.
    */
  public String getKey () {
    // Returns null until setName is called, since the key is the name itself.
    return getName ();
  }

  public String getName () {
    return m_name;
  }

  public void setDescription (String description) {
    m_description = description;
  }

  public void setName (String name) {
    // Unlike servlet names, role names are not checked, so null or empty strings are stored as
    // given.
    m_name = name;
  }

  public String toString () {
    StringBuffer buffer = new StringBuffer ();

    buffer.append (getClass().getName());
    buffer.append ('[');
    buffer.append ("deploymentDescriptor="); buffer.append (getDeploymentDescriptor());
    buffer.append (", description="); buffer.append (getDescription ());
    buffer.append (", name="); buffer.append (getName ());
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

  static Class securityRoleClass;
  /**
   * Evaluated once at class initialisation while the cache field is still null, so loadClass
   * stores the Class and CLASS becomes this class's fully qualified name.
   */
  public static final String CLASS = (securityRoleClass != null
                                     ? securityRoleClass
                                     : (securityRoleClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.SecurityRole"))).getName ();
}
