/*
 * Click-event message of type 1 whose end records the details text plus user, activator, page and
 * application path. Each of the four named values comes from its setter when set, otherwise it is
 * read from the app at end and kept. Unlike the other app-server messages, end does not call the
 * parent end; it hands itself to the manager's addMsg directly.
 */
package TorreNo.perfmon;

import TorreNo.SaApp;
import TorreNo.SaPathInfo;
import TorreNo.security.SaUser;

import com.tellabex.perfmon.IPMConstants;
import com.tellabex.perfmon.IPMManager;

/**
 * Message for click event.
 *
 */

public class PMMsgLogClick extends PMMsgAppServer implements IPMConstants
   {
   private String m_msg;
   private String m_appName = null;
   private String m_usr = null;
   private String m_activatorName = null;
   private String m_activatorType = null;
   private String m_pageName = null;

   public PMMsgLogClick(IPMManager mgr, SaApp app, String msg)
      {
      super(mgr, "ClickEvent", 1, app);
      m_msg = msg;
      }

   public boolean end()
      {
      boolean rc = true;

      // put app specific attributes in message
      setAttr("Details", m_msg);
      // Only a null user triggers the lookup, so a value set through setUser, even an empty one,
      // is used as given.
      if (m_usr == null)
         {
         String name = "";
         SaUser user = m_app.getCurrentUser(false);
         if (user != null)
            {
            m_usr = user.getName();
            if (m_usr == null)
               {
               m_usr = "";
               }
            }
         }
      setAttr("User", m_usr);
      if (m_activatorName == null)
         {
         m_activatorName = m_app.getActName();
         }
      setAttr("ActName", m_activatorName);
      if (m_activatorType == null)
         {
         m_activatorType = m_app.getActType();
         }
      setAttr("ActType", m_activatorType);
      if (m_pageName == null)
         {
         m_pageName = m_app.getPageName();
         }
      setAttr("PageName", m_pageName);

      String appName;
      SaPathInfo pi = new SaPathInfo(m_app.m_pathInfo, m_app.SaGetConfig());
      if (pi.wasPathInfoResolved())
         {
         appName = pi.getTheAppName();
         } else
         {
         appName = m_app.SaGetRealAppName();
         }
      // Same leading-slash rule as PMMsgAppServer: "shop" becomes "/shop".
      if (appName.charAt(0) != '/')
         {
         setAttr("PathInfo", new StringBuffer("/").append(appName).toString());
         } else
         {
         setAttr("PathInfo", appName);
         }

      // With no manager the attributes are set but nothing is sent on, and end still returns true.
      if (m_mgr != null)
         {
         m_mgr.addMsg(this);
         }

      return rc;
      }

   /**
    * These setters take effect only if called before end, since end fills only fields that are
    * still null.
    */
   public void setActivatorName(String actName)
      {
      m_activatorName = actName;
      }
   public void setActivatorType(String actType)
      {
      m_activatorType = actType;
      }
   public void setPageName(String pageName)
      {
      m_pageName = pageName;
      }
   public void setUser(String user)
      {
      m_usr = user;
      }

   public boolean start()
      {
      return super.start();
      }
   }
