/*
 * Holds a deployment descriptor's security constraints in insertion order and picks the one that
 * best fits a request path and HTTP method. A constraint takes part in matching only after
 * putSecurityConstraint adds it. Each constraint scores itself through getMatchForPathAndMethod,
 * and the highest score wins.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;
import java.util.Vector;

/** Deployment Descriptor entity that defines the constraints defined for
  * restricting access to web resources.
  *
  */

public class SecurityConstraints extends AbstractDeploymentEntity {

  /**
   * Backing list in insertion order. putSecurityConstraint appends without checking, so duplicates
   * are possible, and the order decides ties in matching.
   */
  private Vector m_securityConstraints = new Vector ();

  public SecurityConstraints (DeploymentDescriptor deploymentDescriptor) {
    super (deploymentDescriptor);
  }

  /**
   * The new constraint shares this collection's descriptor but is not added; call
   * putSecurityConstraint to store it.
   */
  public SecurityConstraint createSecurityConstraint () {
    return new SecurityConstraint (getDeploymentDescriptor());
  }

  public SecurityConstraint getSecurityConstraintForPathAndMethod (String path, String method) {
    SecurityConstraint result = null;

    // find the most specific matching security constraint

    int match = 0;

    for (Enumeration e = getSecurityConstraints(); e.hasMoreElements();) {
      SecurityConstraint securityConstraint = (SecurityConstraint) e.nextElement();

      // Only a strictly greater score replaces the current best, so scores of zero or less are
      // never chosen and ties go to the earlier constraint. For scores 2, 5, 5 the first
      // constraint scoring 5 is returned; an empty list or all-zero scores give null.
      int securityConstraintMatch = securityConstraint.getMatchForPathAndMethod (path, method);
      if (securityConstraintMatch > match) {
        match = securityConstraintMatch;
        result = securityConstraint;
      }            

    } // end for

    // the security constraint or null

    return result;
  }

  public Enumeration getSecurityConstraints () {
    return m_securityConstraints.elements ();
  }

  public int getSecurityConstraintsCount () {
    return m_securityConstraints.size ();
  }

  /**
   * Returns the live backing Vector itself, so a subclass that changes it changes this collection.
   */
  protected Vector getSecurityConstraintsStore () {
    return m_securityConstraints;
  }

  public boolean hasSecurityConstraint (SecurityConstraint constraint) {
    return m_securityConstraints.contains (constraint);
  }

  public void putSecurityConstraint (SecurityConstraint constraint) {
    m_securityConstraints.addElement (constraint);
  }

  public void removeSecurityConstraints () {
    m_securityConstraints.removeAllElements ();
  }

  public String toString () {
    StringBuffer buffer = new StringBuffer ();

    buffer.append (getClass().getName());
    buffer.append ('[');
    buffer.append ("deploymentDescriptor="); buffer.append (getDeploymentDescriptor());
    buffer.append (", securityConstraints="); buffer.append (getSecurityConstraintsStore());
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

  static Class securityConstraintsClass;
  public static final String CLASS = (securityConstraintsClass != null
                                     ? securityConstraintsClass
                                     : (securityConstraintsClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.SecurityConstraints"))).getName ();
}
