package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/**
 * Provides access to a collection of filter mappings.
 */
public class FilterMappings
  extends
KeyedStore {
  // -- Static Attributes --------------------------------------------------------------------------------------------
  public static final String CLASS =
    (FilterMappings.filterMappingsClass != null ?
     FilterMappings.filterMappingsClass :
     (filterMappingsClass =
       loadClass("com.alsalia.ubs.container.servlet23.dd.FilterMappings"))).getName();
  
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
  static Class filterMappingsClass;
  /**
   * Caches the element class for KeyedStore. It is separate from filterMappingsClass, which only
   * feeds CLASS.
   */
  static Class filterMappingClass;
  
  // -- Instance Methods ---------------------------------------------------------------------------------------------
  
  /**
   * Constructs a mapping collection reporting to the specified
   * deployment descriptor.
   *
   * @param deploymentDescriptor    The deployment descriptor to which the
   *                                mapping collection reports.
   */
  public FilterMappings(DeploymentDescriptor deploymentDescriptor) {
    // Gives KeyedStore FilterMapping as the element class. The class is loaded on the first
    // construction and reused.
    super((filterMappingClass != null ?
           filterMappingClass :
           (filterMappingClass =
             loadClass("com.alsalia.ubs.container.servlet23.dd.FilterMapping"))),
          deploymentDescriptor);
  }
  
  // -- Public and Published Methods ---------------------------------------------------------------------------------

  /**
   * Creates a filter mapping.
   *
   * @return an empty filter mapping.
   */
  public FilterMapping createFilterMapping() {
    // The new mapping shares this collection's deployment descriptor and is not registered until
    // putFilterMapping.
    return new
      FilterMapping(getDeploymentDescriptor());
  }

  /**
   * Gets the filter mapping for the specified key
   *
   * @param key    The key for which to return a filter mapping.
   *
   * @return the filter mapping for the specified key or <code>null</code>
   *             if a filter mapping for the key has not been registered.
   */
  public FilterMapping getFilterMapping(String key) {
    // The key has the form "filterName#target" built by FilterMapping.getKey().
    return(FilterMapping) get(key);
  }

  /**
   * Gets the filter mapping for the specified filter and servlet names combination.
   *
   * @param name           The filter name for which to return a filter mapping.
   * @param servletName    The servlet name for which to return a filter mapping.
   *
   * @return the filter mapping for the specified name combination or <code>null</code>
   *             if a filter mapping for the combination has not been registered.
   */
  public FilterMapping getFilterMappingForServletName(String name, String servletName) {
    // Builds the same key as FilterMapping.getKey(), for example ("auth", "Login") gives
    // "auth#Login". A mapping that also has a URL pattern is keyed by the pattern, so it is not
    // found here.
    return getFilterMapping(new StringBuffer(String.valueOf(name)).append("#").append(servletName).toString());
  }

  /**
   * Gets the filter mapping for the specified filter and URL pattern combination.
   *
   * @param name          The filter name for which to return a filter mapping.
   * @param urlPattern    The URL pattern for which to return a filter mapping.
   *
   * @return the filter mapping for the specified name combination or <code>null</code>
   *             if a filter mapping for the combination has not been registered.
   */
  public FilterMapping getFilterMappingForURLPattern(String name, String urlPattern) {
    return getFilterMapping(new StringBuffer(String.valueOf(name)).append("#").append(urlPattern).toString());
  }

  /**
   * Gets an enumeration of all keys for which filter mappings
   * have been registered.
   *
   * @return an enumeration of all keys for which filter mappings
   *         have been registered.
   */
  public Enumeration getFilterMappingKeys() {
    // Each key holds the filter name, '#', then the URL pattern or the servlet name.
    return keys();
  }

  /**
   * Gets an enumeration of all filter mappings.
   *
   * @return an enumeration of all filter mappings.
   */
  public Enumeration getFilterMappings() {
    return elements();
  }

  /**
   * Checks if a filter mapping exists for the key of
   * the specified filter mapping.
   *
   * @param filterMapping    The filter mapping to check.
   *
   * @return <code>true</code> if a filter mapping is registered
   *             for the specified key or <code>false</code> if not.
   */
  public boolean hasFilterMapping(FilterMapping filterMapping) {
    return has(filterMapping);
  }

  /**
   * Checks if a filter mapping is registered for the
   * specified key.
   *
   * @return <code>true</code> if a filter mapping is registered
   *             for the specified key or <code>false</code> if not.
   */
  public boolean hasFilterMapping(String key) {
    return has(key);
  }

  /**
   * Checks if a filter mapping is registered for the
   * specified filter and servlet name combination.
   *
   * @param name           The filter name to check.
   * @param servletName    The servlet name to check.
   *
   * @return <code>true</code> if a filter mapping is registered
   *             the specified name combination or <code>false</code>
   *             if not.
   */
  public boolean hasFilterMappingForServletName(String name, String servletName) {
    // Uses the same key form as getFilterMappingForServletName, so the two agree on null names.
    return hasFilterMapping(new StringBuffer(String.valueOf(name)).append("#").append(servletName).toString());
  }

  /**
   * Checks if a filter mapping is registered for the
   * specified filter and URL pattern combination.
   *
   * @param name          The filter name to check.
   * @param urlPattern    The URL pattern to check.
   *
   * @return <code>true</code> if a filter mapping is registered
   *             the specified pattern combination or <code>false</code>
   *             if not.
   */
  public boolean hasFilterMappingForURLPattern(String name, String urlPattern) {
    // Uses the same key form as getFilterMappingForURLPattern.
    return hasFilterMapping(new StringBuffer(String.valueOf(name)).append("#").append(urlPattern).toString());
  }

  /**
   * Registers a filter mapping in the collection.
   *
   * @param filterMapping    The filter mapping to add.
   */
  public void putFilterMapping(FilterMapping filterMapping) {
    // Set the filter name and the URL pattern or servlet name first, since getKey() caches the key
    // on its first call.
    put(filterMapping);
  }
}
