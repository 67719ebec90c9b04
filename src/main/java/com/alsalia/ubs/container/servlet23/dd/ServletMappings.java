/*
 * Collects servlet mappings keyed by URL pattern and resolves a request path to the mapping that
 * serves it. Mapping types are tried in a fixed order, and the search stops at the first type
 * where any mapping scores above zero. A match of an earlier type therefore wins over a higher
 * score of a later type.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/** A collection of ServletMapping objects.  This is basically a set of
  * subinterfaces that implement specialized collection methods.
  *
  */

public class ServletMappings extends KeyedStore {

  public ServletMappings (DeploymentDescriptor deploymentDescriptor) {
    super (servletMappingClass != null
           ? servletMappingClass
           : (servletMappingClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.ServletMapping")),
           deploymentDescriptor);
  }

  public ServletMapping createServletMapping () {
    return new ServletMapping (getDeploymentDescriptor());
  }

  /**
   * The argument is looked up as a key, and a mapping's key is its URL pattern, not its servlet
   * name.
   */
  public ServletMapping getServletMapping (String name) {
    return (ServletMapping) get (name);
  }

  public ServletMapping getServletMappingForPath (String path) {

    // Also the loop guard: once any mapping scores above zero, the outer loop ends after the
    // current type.
    int match = 0;
    ServletMapping result = null;

    // loop through the mapping types 1 to 5 looking for the best match

    for (int type = 1;
         type <= 5
         && match == 0;
         ++ type) {

      // try every mapping to see if the path matches

      Enumeration servletMappings = elements();
      while (servletMappings.hasMoreElements()) {
        ServletMapping servletMapping = (ServletMapping) servletMappings.nextElement();
        if (servletMapping.getType() == type) {
          int servletMappingMatch = servletMapping.getMatchForPath (path);
          // Strict comparison keeps the first enumerated mapping on ties. If no type-1 mapping
          // matches and two type-2 mappings score 3 and 4, the one scoring 4 is returned and types
          // 3 to 5 are never tried.
          if (servletMappingMatch > match) {
            match = servletMappingMatch;
            result = servletMapping;
          }            
        }

      } // end while

    } // end for
      
    // Null when the store is empty or no mapping of types 1 to 5 scores above zero.
    return result;
  }

  public Enumeration getServletMappingURLPatterns () {
    return keys();
  }

  public Enumeration getServletMappings () {
    return elements();
  }

  public boolean hasServletMapping (ServletMapping servletMapping) {
    return has (servletMapping);
  }

  public boolean hasServletMapping (String urlPattern) {
    return has (urlPattern);
  }

  public void putServletMapping (ServletMapping servletMapping) {
    put (servletMapping);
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

  static Class servletMappingsClass;
  public static final String CLASS = (servletMappingsClass != null
                                     ? servletMappingsClass
                                     : (servletMappingsClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.ServletMappings"))).getName ();
  static Class servletMappingClass;
}
