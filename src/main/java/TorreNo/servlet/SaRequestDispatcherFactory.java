/*
 * Builds a RequestDispatcher for a path and application. It always marks the current app as
 * internal first, which sends a later SaMimeTypesServlet.service call to serviceInternal. In
 * web-app mode, paths ending in "htm" or "html" get SaHTMLRequestDispatcher and everything else
 * gets SaServletRequestDispatcher. The test has no dot, so "/xhtm" also matches.
 */
package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;

import javax.servlet.RequestDispatcher;

public abstract class SaRequestDispatcherFactory 
{
    
   public static RequestDispatcher 
         getRequestDispatcher(String path,String application)
   {
     RequestDispatcher dispatcher = null;

     boolean isWebApp = false;
        
     isWebApp  = WebAppUtils.isWebApp();         
     
     if(isWebApp)
     {
       SaApp app = SaAppLookup.SaGetCurrentApp();
       app.setInternalServlet(true);
       
       if(path.endsWith("htm") || path.endsWith("html"))
       {
         dispatcher = new SaHTMLRequestDispatcher(path,application);
       }
       else
       {
       
         dispatcher = new SaServletRequestDispatcher(path,application);
       }
     }
     else
     {
       SaApp app = SaAppLookup.SaGetCurrentApp();
       app.setInternalServlet(true);
       
       dispatcher = new SaServletRequestDispatcher(path,application);
     }
                    
     return(dispatcher);
   }
}
