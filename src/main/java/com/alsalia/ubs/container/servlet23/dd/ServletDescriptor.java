package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;
import com.tellabex.common.util.ClassUtils;

/** A deployment descriptor entry to associate servlets with their class,
  * deployment descriptor settings, and mappings.
  *
  */
public class ServletDescriptor extends AbstractDescriptor implements KeyedObject {

  /** The name of the servlet.  It must be non-empty if set.
    */
  private String m_name = null;

  /** The name of the servlet class.  Set null to reset the className property.
    * Use isValidClassName(String) to test if the value is legal.
    */
  private String m_className = null;

  /** The name of a JSP file associated with the servlet.
    */
  private String m_jspFile = null;

  /** This is a positive integer that indicates the order this servlet must be
    * loaded when under the auspices of the same container.  Zero will indicate
    * that the container sets the order.  The default value -1 means the servlet is not preloaded.
    */
  private int m_loadOnStartup = -1;

  /**
   * Null until setSecurityRoleReferences is called; nothing in this class creates it.
   */
  private SecurityRoleReferences m_securityRoleReferences = null;

  public ServletDescriptor (DeploymentDescriptor deploymentDescriptor) {
    super (deploymentDescriptor);
  }

  /** The name of the servlet class.  Null is returned if a name is not set.
    */
  public String getClassName () {
    return m_className;
  }

  /** The name of a JSP file associated with the servlet.  Null is returned if
    * a name is not set.
    */
  public String getJspFile () {
    return m_jspFile;
  }

  /** A non-empty String is returned if a name is set.
    */
  public String getKey () {
    return getName ();
  }

  /** This is a positive integer that indicates the order this servlet must be
    * loaded when under the auspices of the same container.  Zero will indicate
    * that the container sets the order.
    */
  public int getLoadOnStartup () {
    return m_loadOnStartup;
  }

  /** The name of the servlet.  A non-empty String is returned if a name is set.
    */
  public String getName () {
    return m_name;
  }

  public SecurityRoleReferences getSecurityRoleReferences () {
    return m_securityRoleReferences;
  }

  /** Supplies a check for class name syntax.
    */
  public static boolean isValidClassName (String className) {
    return ClassUtils.isValidClassName(className);
  }

  /** A valid JSP name is a name without wildcards that contains a '.' after
    * its first character.
    *
    * @param jspFile a relative path to a JSP file
    *
    * @return true if the JSP file name is valid
    */
  public static boolean isValidJSPFile (String jspFile) {
    // "index.jsp" and "dir/a.jsp" pass. ".jsp" fails because its dot is at index 0, "index" fails
    // for lack of a dot, and "*.jsp" fails for its wildcard.
    boolean result = false;
    if (jspFile != null && jspFile.length() > 0
        && jspFile.indexOf ('.') > 0 && jspFile.indexOf ('*') == -1) {
      result = true;
    }
    return result;
  }

  /** Only positive integers are valid as values for load-on-startup.
    */
  public static boolean isValidLoadOnStartup (int loadOnStartup) {
    // Zero is not valid here, even though setLoadOnStartup accepts it as the container-ordered
    // value.
    return (loadOnStartup > 0);
  }

  /** A servlet name is valid if it is not null and not empty.
    *
    * @param name the proposed servlet name
    *
    * @return true if the name is non-empty
    */
  public static boolean isValidName (String name) {
    boolean result = false;
    if (name != null
        && name.length() > 0
        ) {
      result = true;
    }
    return result;
  }

  /** The name of the servlet class.  Set null to reset the className property.
    * Use isValidClassName(String) to test if the value is legal.
    */
  public void setClassName (String className) {
    if (className != null && !isValidClassName (className)) {
      // Null skips validation so the property can be reset. The number selects the localized
      // message for CLASS.
      throw new LocalizedIllegalArgumentException (CLASS, 2, className);   // message 2: bad class name
    }
    m_className = className;
  }

  /** Each servlet definition should have either a class name of a JSP file
    * specified.  The JSP file must be a non-wildcard relative path.  This
    * property may be set to null to reset the property.
    */
  public void setJspFile (String jspFile) {
    // Null skips validation so the property can be reset.
    if (jspFile != null && !isValidJSPFile (jspFile)) {
      throw new LocalizedIllegalArgumentException (CLASS, 3, jspFile);     // message 3: bad JSP file
    }
    m_jspFile = jspFile;
  }

  /** This is a positive integer that indicates the order this servlet must be
    * loaded when under the auspices of the same container.  Zero will indicate
    * that the container sets the order.
    */
  public void setLoadOnStartup (int loadOnStartup) {
    // Zero bypasses the check, as the container-ordered value. Negative values throw.
    if (loadOnStartup != 0 && !isValidLoadOnStartup (loadOnStartup)) {
      throw new LocalizedIllegalArgumentException (CLASS, 4, new Integer (loadOnStartup));   // message 4: bad load-on-startup
    }
    m_loadOnStartup = loadOnStartup;
  }

  /** The name of the servlet.  It must be non-empty; set null to reset the
    * property.
    */
  public void setName (String name) {
    // Null resets the name, while an empty string throws.
    if (name != null && !isValidName (name)) {
      throw new LocalizedIllegalArgumentException (CLASS, 1, name);        // message 1: bad name
    }
    m_name = name;
  }

  public void setSecurityRoleReferences (SecurityRoleReferences securityRoleReferences) {
    m_securityRoleReferences = securityRoleReferences;
  }

  /**
   * loadOnStartup and the security role references do not appear in this text.
   */
  public String toString () {
    StringBuffer buffer = new StringBuffer ();

    buffer.append (getClass().getName());
    buffer.append ('[');
    buffer.append ("smallIcon="); buffer.append (getSmallIcon ());
    buffer.append (", largeIcon="); buffer.append (getLargeIcon ());
    buffer.append (", name="); buffer.append (getName ());
    buffer.append (", displayName="); buffer.append (getDisplayName ());
    buffer.append (", description="); buffer.append (getDescription ());
    buffer.append (", className="); buffer.append (getClassName ());
    buffer.append (", jspFile="); buffer.append (getJspFile ());
    buffer.append (", parameters="); buffer.append (getInitParameters());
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

  static Class servletDescriptorClass;
  /**
   * The setters pass this to LocalizedIllegalArgumentException along with the message numbers 1 to
   * 4. It must therefore remain this class's fully qualified name.
   */
  public static final String CLASS = (servletDescriptorClass != null
                                     ? servletDescriptorClass
                                     : (servletDescriptorClass = loadClass ("com.alsalia.ubs.container.servlet23.dd.ServletDescriptor"))).getName ();
}
