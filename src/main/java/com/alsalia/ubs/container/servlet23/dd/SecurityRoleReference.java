package com.alsalia.ubs.container.servlet23.dd;

/** Deployment Descriptor entity that defines the mapping between the principal
  * names used in the application code and those used by the deployment
  * descriptor.
  *
  */

public class SecurityRoleReference extends AbstractDeploymentEntity implements KeyedObject {

  private String m_description = null;

  /**
   * The name used in application code. It doubles as the key returned by getKey.
   */
  private String m_name = null;

  /**
   * Holds the name of a SecurityRole, not the role object. The two are tied only by matching
   * strings.
   */
  private String m_link = null;

  public SecurityRoleReference (DeploymentDescriptor deploymentDescriptor) {
    super (deploymentDescriptor);
  }

  public String getDescription () {
    return m_description;
  }

  /** The key is the name of the role reference.
    */
  public String getKey () {
    return getName ();
  }

  /** The link is a link to a security role specified elsewhere in the deployment
    * descriptor.
    * 
    * @see SecurityRole
    */
  public String getLink () {
    return m_link;
  }

  public String getName () {
    return m_name;
  }

  public void setDescription (String description) {
    m_description = description;
  }

  /** The link is a link to a security role specified elsewhere in the deployment
    * descriptor.
    * 
    * @see SecurityRole
    */
  public void setLink (String link) {      // no check at this level
    // Null and empty strings are stored as given. Whether the name matches a defined role is left
    // to callers.
    m_link = link;
  }

  public void setName (String name) {
    m_name = name;
  }

  public String toString () {
    StringBuffer buffer = new StringBuffer ();

    buffer.append (getClass().getName());
    buffer.append ('[');
    buffer.append ("deploymentDescriptor="); buffer.append (getDeploymentDescriptor());
    buffer.append (", description="); buffer.append (getDescription ());
    buffer.append (", name="); buffer.append (getName ());
    buffer.append (", link="); buffer.append (getLink());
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

  static Class securityRoleReferenceClass;
  /**
   * Resolved by name during class initialization. If the class is missing, this surfaces as
   * NoClassDefFoundError.
   */
  public static final String CLASS = (securityRoleReferenceClass != null
                                     ? securityRoleReferenceClass
                                     : (securityRoleReferenceClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.SecurityRoleReference"))).getName ();
}
