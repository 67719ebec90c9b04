package TorreNo.servlet.jsp;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

/**
 * SaJspHttpServletBase is the base servlet to process requests through JSP's.
 * 
 */
public abstract class SaJspHttpServletBase implements HttpJspPage {
  
  protected String m_servletInfo;         // Servlet info
  protected String m_errorPage;           // Error page
  protected boolean m_isErrorPage;        // Is this an error page
  protected ServletConfig m_config;       // Servlet configuration


  /**
   * Generated pages implement the request body here; service only forwards to it.
   */
  public abstract void _jspService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;


  /**
   * Constructor.
   */
  public SaJspHttpServletBase() {
    // Defaults until setJspInfo or init changes them.
    m_servletInfo = "Sapphire/Web Generated JSP Servlet";
    m_errorPage = "";
    m_isErrorPage = false;
    m_config = null;
  }
  

  /**
   * Both static lookups are synchronized on this base class, so bean info lookups from all
   * generated pages run one at a time.
   */
  public synchronized static BeanInfo SaGetBeanInfo(Class beanClass) throws IntrospectionException {
    return SaJspBeanManager.getBeanInfo(beanClass);
  }


  /**
   * Called by the container to indicate to a servlet that the servlet is being taken out of service.
   *
   * @see #jspDestroy
   */
  public void destroy() {
    jspDestroy();
  }


  /**
   * Returns the BeanInfo for the specified bean class.
   *
   * @return BeanInfo class that applies to the bean class
   * @see java.beans.BeanInfo
   */
  public synchronized static BeanInfo getBeanInfo(Class beanClass) throws IntrospectionException {
    // Same lock and same result as SaGetBeanInfo.
    return SaJspBeanManager.getBeanInfo(beanClass);
  }


  /**
   * Returns the bean property value after converting it to a String.
   *
   * @param beanObject Bean Object being examined.
   * @param property String containing the property name.
   * @return Property value as a String.
   * @see SaJspBeanManager#getProperty
   */
  public String getProperty(Object beanObject, String property) throws InvocationTargetException, IllegalAccessException, IntrospectionException, Exception {
    // The cast needs a String or null back; any other type throws ClassCastException.
    return (String)SaJspBeanManager.getProperty(beanObject, property);
  }


  /**
   * Returns a reference to the servlet config object.
   *
   * @return ServletConfig servlet configuration
   * @see ServletConfig
   */
  public ServletConfig getServletConfig() {
    return m_config;
  }


  /**
   * Returns servlet info.
   *
   * @return Servlet info string
   */
  public String getServletInfo() {
    return m_servletInfo;
  }


  /**
   * Returns a value converted to the correct data type.
   *
   * @return Property value converted to a specific data type
   * @see SaJspBeanManager#getValueAsType
   */
  public static Object getValueAsType(String propertyValue, Class type) {
    return SaJspBeanManager.getValueAsType(propertyValue, type);
  }


  /**
   * Sets the servlet config.
   *
   * @param config Servlet config
   * @throws ServletException servlet exception
   * @see #jspInit
   */
  public void init(ServletConfig config) throws ServletException {
    // The config is stored before jspInit, so overrides can already call getServletConfig.
    m_config = config;
    jspInit();
  }


  /**
   * JSP initialization. To be overriden as necessary.
   */
  public void jspInit() {
  }


  /**
   * JSP close. To be overriden as necessary.
   */
  public void jspDestroy() {
  }


  /**
   * The service method for the Servlet.
   *
   * @throws ServletException servlet exception
   * @throws IOException I/O exception
   * @see #_jspService
   */
  public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
    // Only HTTP requests are handled; other request types fail the cast with ClassCastException.
    _jspService((HttpServletRequest)request , (HttpServletResponse)response);
  }


  /**
   * Sets JSP info.
   *
   * @param servletInfo Servlet about information string
   */
  public void setJspInfo(String servletInfo) {
    // Replaces the value getServletInfo returns.
    m_servletInfo = servletInfo;
  }


  /**
   * Maps a ServletRequest to Bean properties.
   *
   * @param beanObject Bean object to set the properties on
   * @param request Servlet request
   * @see SaJspBeanManager#setProperties
   */
  public void setPropertiesFromRequest(Object beanObject, ServletRequest request) throws InvocationTargetException, IllegalAccessException, IntrospectionException, Exception {
    SaJspBeanManager.setProperties(beanObject, request);
  }


  /**
   * Sets a property on a Bean.
   *
   * @param beanObject Bean object to set the properties on
   * @param propName Property name
   * @param propValue Property value
   * @see SaJspBeanManager#setProperty
   */
  public void setProperty(Object beanObject, String propName, String propValue) throws InvocationTargetException, IllegalAccessException, IntrospectionException, Exception {
    SaJspBeanManager.setProperty(beanObject, propName, propValue);
  }
}
