/*
 * ServletConfig backed by a name, a Properties object and a context given at construction, with no
 * copying. getInitParameter returns null for a null key. getInitParameterNames lists only the
 * object's own keys, while getProperty also consults its defaults.
 */
package TorreNo.servlet;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class SaServletConfig implements ServletConfig
{
   protected String m_servletName;
   protected Properties m_properties;
   protected ServletContext m_context;
   
   public SaServletConfig(String servletName,Properties properties,
                              ServletContext context)
   {
      m_servletName = servletName;
      m_properties  = properties;
      m_context     = context;
   }
   
   public String getInitParameter(String key)
   {
      return(((key != null) ? m_properties.getProperty(key) : null));
   }
   
   public Enumeration getInitParameterNames()
   {
      return(m_properties.keys());
   }
   
   public ServletContext getServletContext()
   {
      return(m_context);
   }
   
   public String getServletName()
   {
      return(m_servletName);
   }
}
