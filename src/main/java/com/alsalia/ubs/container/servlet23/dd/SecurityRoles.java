package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/** A collection of Deployment Descriptor entities that define the mapping
 * between the principal names used in deployment descriptors and those used by
 * a web application.  This is basically a set of subinterfaces that implement
 * specialized collection methods.
 *
 */

public class SecurityRoles extends KeyedStore {

  public SecurityRoles (DeploymentDescriptor deploymentDescriptor) {
    // Hands the element class to KeyedStore. The class is resolved by name on the first
    // construction and cached for later instances.
    super (securityRoleClass != null
          ? securityRoleClass
          : (securityRoleClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.SecurityRole")),
          deploymentDescriptor);
  }

  public SecurityRole createSecurityRole () {
    return new SecurityRole (getDeploymentDescriptor());
  }

  public SecurityRole getSecurityRole (String name) {
    // Looks up by role name, which is the key SecurityRole.getKey supplies.
    return (SecurityRole) get (name);
  }

  public Enumeration getSecurityRoleNames () {
    return keys();
  }

  public Enumeration getSecurityRoles () {
    return elements();
  }

  public boolean hasSecurityRole (SecurityRole securityRole) {
    return has (securityRole);
  }

  public boolean hasSecurityRole (String name) {
    return has (name);
  }

  public void putSecurityRole (SecurityRole securityRole) {
    put (securityRole);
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

  static Class securityRolesClass;
  /**
   * Resolved by name during class initialization. If the class is missing, this surfaces as
   * NoClassDefFoundError.
   */
  public static final String CLASS = (securityRolesClass != null
                                     ? securityRolesClass
                                     : (securityRolesClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.SecurityRoles"))).getName ();
  /**
   * This cache is filled only by the constructor, so initializing CLASS does not depend on it.
   */
  static Class securityRoleClass;
}
