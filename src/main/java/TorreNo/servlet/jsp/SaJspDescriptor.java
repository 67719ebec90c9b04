package TorreNo.servlet.jsp;

import java.io.File;

/**
 * SaJspDescriptor describes a JSP
 */
public class SaJspDescriptor {
  
  /*
   * Members
   */
  protected String m_jspName;
  protected String m_servletClassName;
  protected long m_modified;
  protected int m_version;
  protected boolean m_loaded;
  
  
  /**
   * Constructor.
   *
   * @param jspName Name of the JSP page
   * @param jspFile JSP file
   */
  public SaJspDescriptor(String jspName, File jspFile) {
    
    m_jspName = jspName;
    // No servlet class name until one is assigned after compiling.
    setServletClassName(null);
    
    if(jspFile != null) {
      // File.lastModified returns 0 for a missing file, so that becomes the stored time.
      setModified(jspFile.lastModified());
    } else {
      // -1 marks a descriptor created without a file.
      setModified(-1);
    }
    
    // Versions start at 0 and are only changed through setVersion.
    setVersion(0);
    setLoaded(false);
  }

  
  /**
   * Returns the JSP name.
   *
   * @return JSP page name
   */
  public String getJspName() {
    return m_jspName;
  }


 /**
   * Returns the JSP file's last modified date.
   *
   * @return Last modified date
   * @see #setModified
   */
  public long getModified() {
    return m_modified;
  }


  /**
   * Returns the servlet's class name.
   *
   * @return Servlet class name
   * @see #setServletClassName
   */
  public String getServletClassName() {
    return m_servletClassName;
  }


  /**
   * Returns the JSP version.
   *
   * @return version
   */
  public int getVersion() {
    return m_version;
  }


  /**
   * Returns whether the JSP has changed.
   *
   * @param jspFile JSP file
   * @return True if the JSP has changed
   */
  public boolean hasChanged(File jspFile) {

    boolean result;

    if(jspFile != null) {
      // A deleted file reads as 0 and so counts as changed unless 0 was stored.
      result = (m_modified != jspFile.lastModified());
    } else {
      // With no file to compare, nothing is ever reported as changed.
      result = false;
    }

    return result;
  }


  /**
   * Returns whether the servlet class has been loaded.
   *
   * @return True if the servlet class has been loaded
   */
  public boolean isLoaded() {
    return m_loaded;
  }


  /**
   * Sets whether servlet loading has occurred.
   *
   * @param loaded Whether servlet has been loaded
   */
  public void setLoaded(boolean loaded) {
    m_loaded = loaded;
  }


  /**
   * Sets the JSP's last modified time.
   *
   * @param lastModified New "last modified" time
   * @see #getModified
   */
  public void setModified(long lastModified) {
    m_modified = lastModified;
  }


  /**
   * Sets the JSP's servlet class name.
   *
   * @param servletClassName Servlet class name
   * @see #getServletClassName
   */
  public void setServletClassName(String servletClassName) {
    m_servletClassName = servletClassName;
  }


  /**
   * Sets the JSP version.
   *
   * @param servletVersion New servlet version
   * @see #getVersion
   */
  public void setVersion(int servletVersion) {
    m_version = servletVersion;
  }


  public String toString() {
    // The servlet class name is not included.
    return new StringBuffer(getClass().getName())
      .append("[jspName=")
      .append(m_jspName)
      .append(", modified=")
      .append(m_modified)
      .append(", version=")
      .append(m_version)
      .append(", loaded=")
      .append(m_loaded)
      .append("]")
      .toString();
  }
}
