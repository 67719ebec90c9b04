package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/** A collection of Deployment Descriptor entities that define the mapping
 * between the principal names used in the application code and those used by
 * the deployment descriptor.  This is basically a set of subinterfaces that
 * implement specialized collection methods.
 *
 */

public class SecurityRoleReferences extends KeyedStore {

  public SecurityRoleReferences (DeploymentDescriptor deploymentDescriptor) {
    // Hands the element class to KeyedStore. The class is resolved by name on the first
    // construction and cached in the static field for later instances.
    super (securityRoleReferenceClass != null
          ? securityRoleReferenceClass
          : (securityRoleReferenceClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.SecurityRoleReference")),
          deploymentDescriptor);
  }

  public SecurityRoleReference createSecurityRoleReference () {
    return new SecurityRoleReference (getDeploymentDescriptor());
  }

  public SecurityRoleReference getSecurityRoleReference (String name) {
    // Looks up by the reference name, which is the key SecurityRoleReference.getKey supplies.
    return (SecurityRoleReference) get (name);
  }

  public Enumeration getSecurityRoleReferenceNames () {
    return keys();
  }

  public Enumeration getSecurityRoleReferences () {
    return elements();
  }

  public boolean hasSecurityRoleReference (SecurityRoleReference securityRoleReference) {
    return has (securityRoleReference);
  }

  public boolean hasSecurityRoleReference (String name) {
    return has (name);
  }

  public void putSecurityRoleReference (SecurityRoleReference securityRoleReference) {
    put (securityRoleReference);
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

  static Class securityRoleReferencesClass;
  /**
   * Resolved by name during class initialization. If the class is missing, this surfaces as
   * NoClassDefFoundError.
   */
  public static final String CLASS = (securityRoleReferencesClass != null
                                     ? securityRoleReferencesClass
                                     : (securityRoleReferencesClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.SecurityRoleReferences"))).getName ();
  /**
   * This cache is filled only by the constructor, so initializing CLASS does not depend on it.
   */
  static Class securityRoleReferenceClass;
}
