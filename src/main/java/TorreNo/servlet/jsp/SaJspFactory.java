package TorreNo.servlet.jsp;

import javax.servlet.Servlet;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

/**
 * SaJspFactory is the Sapphire/Web implementation of the JspFactory class.
 */
public class SaJspFactory extends JspFactory {

  // Global JSP Engine info
  protected JspEngineInfo m_engineInfo;


  /**
   * Constructor that builds local JspEngineInfo used for the JSP's pageContext.
   */
  public SaJspFactory() {
    // Each factory builds its own engine info once and returns that same object on every call.
    m_engineInfo = new SaJspEngineInfo();
  }


  /**
   * Returns jsp engine info.
   *
   * @return JspEngineInfo JSP engine information
   * @see JspEngineInfo
   */
  public JspEngineInfo getEngineInfo() {
    return m_engineInfo;
  }


  /**
   * Return an instance of SaPageContext that initialized to process the 
   * request that it is given. A SaPageContext contains the implicit 
   * objects in scope for the entire JSP page.
   *
   * @return SaPageContext - the PageContext
   * @param   servlet         the requesting servlet
   * @param   request         the current ServletRequest
   * @param   response        the current ServletResponse
   * @param   errorPageurl    the value of the errorPage attribute.
   * @param   needsSession    the value of the Session attribute
   * @param   buffersize      the value of the int buffersize attribute
   * @param   autoflush       the value of the boolean autoFlush attribute
   * @see SaPageContext
   * @see #releasePageContext
   */
  public PageContext getPageContext(Servlet servlet, ServletRequest request, ServletResponse response, String errorPageURL, boolean needsSession, int buffersize, boolean autoflush) {
    
    // A new context is created per call; nothing is pooled here.
    PageContext pageContext = new SaPageContext(this);
    
    try {
      // Any exception from initialize is passed on to the caller as an unchecked exception.
      pageContext.initialize(servlet, request, response, errorPageURL, needsSession, buffersize, autoflush);
    } catch(Exception ex) {
      throw new RuntimeException(ex);
    }
    
    return pageContext;
  }


  /**
   * Releases the allocated PageContext.
   * 
   * @param pageContext PageContext
   * @see #getPageContext
   */
  public void releasePageContext(PageContext pageContext) {
    // Delegates straight to release on the given context; a null argument throws
    // NullPointerException.
    pageContext.release();
  }
}
