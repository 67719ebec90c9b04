package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;
import com.tellabex.common.net.PathUtils;
import com.tellabex.common.regexp.RegExpUtils;

/** A ServletMapping is a URL pattern mapping to a servlet name.  It is used
 * in conjunction with the servlet definitions created by ServletDescriptors.
 *
 */

public class ServletMapping extends AbstractMapping implements KeyedObject {

  private String m_name = null;

  public ServletMapping (DeploymentDescriptor deploymentDescriptor) {
    super (deploymentDescriptor);
  }

  /** A non-empty String is returned for a set URLPattern.
    */
  public String getKey () {
    // Because the key is the pattern, two mappings for the same servlet are distinct entries,
    // while two with the same pattern share one key.
    return getURLPattern ();        // URL pattern is key
  }

  public String getName () {
    return m_name;
  }

  /** Partitions the deployment descriptor path into the servlet path and the
    * path info according to the type of the mapping.  The servlet path is
    * the part of the deployment descriptor's path that strictly mapped to
    * the servlet.  The path info is the other part of the path.  The servlet
    * path is passed in as the <var>servletPath</var>.
    *
    * @param path a path inside the deployment descriptor
    * @param servletPath the path that contributed to the match
    */
  public String getPathInfo (String path, String servletPath) {
    // Null when the path has nothing beyond the servlet path. For example, path "/app/x/y" with
    // servletPath "/app" gives "/x/y". Only lengths are compared, so path is assumed to begin with
    // servletPath.
    String result = null;
    if (path.length() > servletPath.length()) {
      result = path.substring (servletPath.length());
    }
    return result;
  }

  public String getServletName (String path) {
    String result;
    // Only type 4 derives the name from the request path, passing pattern, path and stored name to
    // RegExpUtils.substitute.
    if (getType () == MAPPING_TYPE_REGEXP) {          // regular expression mapping
      result = RegExpUtils.substitute (getURLPattern (), path, getName ());
    } else {
      result = getName ();
    }

    return result;
  }

  /** Partitions the deployment descriptor path and returns the servlet path
    * according to the type of the mapping.
    *
    * @param path a path inside the deployment descriptor
    */
  public String getServletPath (String path) {
    String result = null;
    switch (getType ())
    {
      // These types attribute the whole path to the servlet, which leaves no path info.
      case MAPPING_TYPE_EXACT:
      case MAPPING_TYPE_EXTENSION:
      case MAPPING_TYPE_DEFAULT:
      {
        result = path;
        break;
      }

      case MAPPING_TYPE_PATH:
      {
        // the pattern without its last element
        String [] pathElements = getPathElements ();
        result = PathUtils.getPath (pathElements, pathElements.length - 1);
        break;
      }

      case MAPPING_TYPE_REGEXP:
      {
        // as many path elements as the pattern matched
        int length = getMatchForPath (path);
        result = PathUtils.getPath (PathUtils.getPathElements (path), length);
        break;
      }

      default:
      {
        // Any other type yields null.
        break;
      }
    }
    return result;
  }

  public boolean isDefault () {
    // Type 5 is treated as the default mapping.
    return getType () == MAPPING_TYPE_DEFAULT;
  }

  public static boolean isValidName (String name) {
    return ServletDescriptor.isValidName (name);
  }

  public void setName (String name) {
    // Uses the same rule as servlet names: null resets, and empty throws.
    if (name != null && !isValidName (name)) {
      throw new LocalizedIllegalArgumentException (CLASS, 1, name);        // message 1: bad name
    }
    m_name = name;
  }

  public String toString () {
    StringBuffer buffer = new StringBuffer ();

    buffer.append (getClass().getName());
    buffer.append ('[');
    buffer.append ("deploymentDescriptor="); buffer.append (getDeploymentDescriptor());
    buffer.append (", name="); buffer.append (getName ());
    buffer.append (", urlPattern="); buffer.append (getURLPattern ());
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

  // CLASS NAME CONSTANT FOR LOCALIZATION UTILITIES

  static Class servletMappingClass;
  /**
   * Resolved by name during class initialization and used as the key for localized messages.
   */
  public static final String CLASS = (servletMappingClass != null
                                     ? servletMappingClass
                                     : (servletMappingClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.ServletMapping"))).getName ();
}
