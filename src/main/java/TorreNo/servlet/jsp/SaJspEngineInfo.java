package TorreNo.servlet.jsp;

import javax.servlet.jsp.JspEngineInfo;

/**
 * SaJspEngineInfo contains information about a particular JspEngine. The servlet container
 * can query the JspEngineInfo object for information about a particular instantiation
 * of a JspEngine. The JspEngine implementation has subclassed the JspEngine
 * class and implemented the pure access methods (e.g. getSpecificationVersion()) to provide
 * the information.
 */
public class SaJspEngineInfo extends JspEngineInfo {

  /**
   * Specification version
   */
  protected static final String m_specificationVersion = "1.1";
  
  /**
   * Returns the JSP specification version supported by this JSP engine.
   *
   * @return Specification version
   */
  public String getSpecificationVersion() {
    // Fixed value, the same for every instance.
    return m_specificationVersion;
  }
}
