/*
 * Gives beans a shared way to find the running app, read files and convert between XML text and
 * DOM documents, creating a new SaXmlApp when the current app cannot parse.
 */
package TorreNo.beans;

import TorreNo.SaApp;
import TorreNo.SaAppBase;
import TorreNo.SaAppLookup;
import TorreNo.SaXmlApp;
import TorreNo.servlet.SaServletInvokerApp;

import java.io.File;
import java.io.Serializable;

import org.w3c.dom.Document;

/**
 * Base class for TorreNo Beans: access to the current app,
 * file reading and document parsing.
 */
public class SaBaseBean implements Serializable {


   /**
    * Transient, so a deserialized bean starts with null here and resolves an app again through
    * getApp.
    */
   protected transient SaApp m_app;


   public String DocToString(Document doc)  {
      if (doc == null)
         return null;
      SaXmlApp app = getXmlApp();
      if (app != null)
         return app.DocToString(doc);
      app = new SaXmlApp();
      return app.DocToString(doc);
   }


   /**
    * Tries the app's reader, then the name as given through SaAppBase, then the name under the
    * global sheets directory; an empty result counts as not found. For example, if the app cannot
    * read a.xsl, a.xsl is tried as given, then as sheetsDir/a.xsl.
    */
   public String SaReadFileToString(String fileName)  {
      SaApp app = getApp();
      String contents = app.SaReadFileToString(fileName);
      if (contents != null && contents.length() > 0)
         return contents;
      contents = SaAppBase.SaReadFileToString(null, fileName);
      if (contents != null && contents.length() > 0)
         return contents;
      String fName = SaDevices.getGlobalSheetsDir()+File.separator+fileName;
      return SaAppBase.SaReadFileToString(null, fName);
   }


   // Always call this method to get app if you want an app...
   public SaApp getApp() {
      if (m_app != null)
         return m_app;
      // An app found by the lookup is returned but not stored, so each call asks again; only the
      // fallback invoker app is kept in m_app.
      SaApp app = SaAppLookup.SaGetCurrentApp();
      if (app != null) 
         return app;
      m_app = new SaServletInvokerApp();
      return m_app;
   }


   // get an application as a XmlApp if it can be:
   public SaXmlApp getXmlApp() {
      SaApp app = getApp();
      if (app instanceof SaXmlApp)
         return (SaXmlApp) app;
      return null;
   }


   public Document parseDoc(String contents) {
      if (contents == null || contents.length() < 1)
         return null;
      SaXmlApp app = getXmlApp();
      if (app != null)
         return app.SaParseDoc(contents);
      app = new SaXmlApp();
      return app.SaParseDoc(contents);
   }


   public void setApp(SaApp app)  {
       m_app = app;
   };


}
