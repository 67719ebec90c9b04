package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/**
 * Provides access to a collection of filter descriptors.
 */
public class FilterDescriptors
  extends
KeyedStore {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (FilterDescriptors.filterDescriptorsClass != null ?
     FilterDescriptors.filterDescriptorsClass :
     (filterDescriptorsClass = loadClass("com.alsalia.ubs.container.servlet23.dd.FilterDescriptors"))).getName();
  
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
  static Class filterDescriptorsClass;
  /**
   * Caches the element class passed to KeyedStore. It is separate from filterDescriptorsClass,
   * which only feeds CLASS.
   */
  static Class filterDescriptorClass;
  
  // -- Instance Methods ---------------------------------------------------------------------------------------------
  
  /**
   * Constructs a filter descriptor collection reporting to the specified
   * deployment descriptor.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the
   *                                filter descriptor collection reports.
   */
  public FilterDescriptors(DeploymentDescriptor deploymentDescriptor) {
    // Gives KeyedStore FilterDescriptor as the element class. The class is loaded on the first
    // construction and then reused.
    super((filterDescriptorClass != null ?
           filterDescriptorClass :
           (filterDescriptorClass =
             loadClass("com.alsalia.ubs.container.servlet23.dd.FilterDescriptor"))),
          deploymentDescriptor);
  }
  
  // -- Public and Published Methods ---------------------------------------------------------------------------------
  
  /**
   * Creates a filter descriptor.
   *
   * @return an empty filter descriptor.
   */
  public FilterDescriptor createFilterDescriptor() {
    // The new descriptor shares this collection's deployment descriptor and is not registered
    // until putFilterDescriptor.
    return new
      FilterDescriptor(getDeploymentDescriptor());
  }

  /**
   * Gets the filter descriptor for the specified key
   *
   * @param key    The key for which to return a filter descriptor.
   *
   * @return the filter descriptor for the specified key or <code>null</code>
   *             if a filter descriptor for the key has not been registered.
   */
  public FilterDescriptor getFilterDescriptor(String key) {
    // The key is the filter name, as returned by FilterDescriptor.getKey().
    return(FilterDescriptor) get(key);
  }

  /**
   * Gets an enumeration of all filter names for which filter
   * descriptors exist.
   *
   * @return an enumeration of all filter names for which filter
   *         descriptors exist.
   */
  public Enumeration getFilterDescriptorNames() {
    // The keys are filter names, because FilterDescriptor.getKey() returns getName().
    return keys();
  }

  /**
   * Gets an enumeration of all filter descriptors.
   *
   * @return an enumeration of the filter descriptors.
   */
  public Enumeration getFilterDescriptors() {
    return elements();
  }

  /**
   * Checks if a filter descriptor exists for the key of
   * the specified filter descriptor.
   *
   * @param filterDescriptor    The filter descriptor to check.
   *
   * @return <code>true</code> if a filter descriptor exists for the
   *             specified filter descriptor's key or <code>false</code> if not.
   */
  public boolean hasFilterDescriptor(FilterDescriptor filterDescriptor) {
    return has(filterDescriptor);
  }

  /**
   * Checks if a filter descriptor exists for the specified key.
   *
   * @param key    The key to check.
   *
   * @return <code>true</code> if a filter descriptor exists for the key
   *             or <code>false</code> if not.
   */
  public boolean hasFilterDescriptor(String key) {
    return has(key);
  }

  /**
   * Registers a filter descriptor in the collection.
   *
   * @param filterDescriptor    The filter descriptor to add.
   */
  public void putFilterDescriptor(FilterDescriptor filterDescriptor) {
    // Set the name first, since it becomes the key.
    put(filterDescriptor);
  }
}
