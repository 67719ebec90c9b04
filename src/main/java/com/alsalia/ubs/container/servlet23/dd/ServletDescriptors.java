/*
 * Collects servlet descriptors keyed by servlet name and passes storage and lookup on to
 * KeyedStore. Descriptors are made with createServletDescriptor, filled in, then stored with
 * putServletDescriptor. After that, getServletDescriptor and the has methods find them by name.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/** A collection of ServletDescriptor objects.  This is basically a set of
  * subinterfaces that implement specialized collection methods.
  *
  */

public class ServletDescriptors extends KeyedStore {

  public ServletDescriptors (DeploymentDescriptor deploymentDescriptor) {
    // Hands KeyedStore the ServletDescriptor class, loading it once and caching it in the static
    // field at the end of the class. If that class cannot be found, loadClass throws
    // NoClassDefFoundError.
    super (servletDescriptorClass != null
           ? servletDescriptorClass
           : (servletDescriptorClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.ServletDescriptor")),
           deploymentDescriptor);
  }

  /**
   * The new descriptor is not stored until it is passed to putServletDescriptor.
   */
  public ServletDescriptor createServletDescriptor () {
    return new ServletDescriptor (getDeploymentDescriptor());
  }

  public ServletDescriptor getServletDescriptor (String name) {
    return (ServletDescriptor) get (name);
  }

  /**
   * Keys are the names the stored descriptors return from getKey, that is their servlet names.
   */
  public Enumeration getservletDescriptorNames () {
    return keys();
  }

  public Enumeration getservletDescriptors () {
    return elements();
  }

  public boolean hasServletDescriptor (ServletDescriptor servletDescriptor) {
    return has (servletDescriptor);
  }

  public boolean hasServletDescriptor (String name) {
    return has (name);
  }

  public void putServletDescriptor (ServletDescriptor servletDescriptor) {
    put (servletDescriptor);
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

  static Class servletDescriptorsClass;
  public static final String CLASS = (servletDescriptorsClass != null
                                     ? servletDescriptorsClass
                                     : (servletDescriptorsClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.ServletDescriptors"))).getName ();
  static Class servletDescriptorClass;
}
