/*
 * Performance message whose end stamps the current user, activator, page and application path from
 * the attached app before the base class ends it. Subclasses add their own attributes first and
 * then call this end. With no app attached, only the base end runs.
 */
package TorreNo.perfmon;

import TorreNo.SaApp;
import TorreNo.SaPathInfo;
import TorreNo.security.SaUser;

import com.tellabex.perfmon.IPMManager;
import com.tellabex.perfmon.PMMsgBase;

public class PMMsgAppServer extends PMMsgBase
   {
   protected SaApp m_app = null;


   public PMMsgAppServer(IPMManager mgr, String msgName, int msgType, SaApp app)
      {
      super(mgr, msgName, msgType);
      m_app = app;
      }

   public boolean end()
      {
      // put app specific attributes in message
      if (m_app != null)
         {
         // User stays empty when there is no current user or the user has no name.
         String name = "";
         SaUser user = m_app.getCurrentUser(false);
         if (user != null)
            {
            name = user.getName();
            if (name == null)
               {
               name = "";
               }
            }
         setAttr("User", name);
         setAttr("ActName", m_app.getActName());
         setAttr("ActType", m_app.getActType());
         setAttr("PageName", m_app.getPageName());

         String appName;
         SaPathInfo pi = new SaPathInfo(m_app.m_pathInfo, m_app.SaGetConfig());
         if (pi.wasPathInfoResolved())
            {
            appName = pi.getTheAppName();
            } else
            {
            appName = m_app.SaGetRealAppName();
            }
         // PathInfo always carries a leading slash: "shop" is sent as "/shop", while "/shop"
         // passes unchanged.
         if (appName.charAt(0) != '/')
            {
            setAttr("PathInfo", new StringBuffer("/").append(appName).toString());
            } else
            {
            setAttr("PathInfo", appName);
            }
         }
      return super.end();
      }

   public SaApp getApp()
      {
      return m_app;
      }
      
   public void setApp(SaApp app)
      {
      m_app = app;
      }


   }
