/*
 * Locates the global agent, device and sheet XML files under the installation directory, and
 * per-app copies under an app's HTML directory, and returns them as parsed DOM documents. All
 * lookups go through getCachedDocument, which keeps one parsed document per path string in a
 * shared static table and parses again only when the file's modification time has advanced.
 * getGlobalDir computes the global paths once, and the static initializer calls it at class load
 * so the global getters have paths before first use.
 */
package TorreNo.beans;

import TorreNo.SaApp;
import TorreNo.SaAppBase;
import TorreNo.SaAppLookup;
import TorreNo.SaSIMUtils;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * access to GLOBAL samachine devices and agents.
 */

public class SaDevices {

   // Static Data Members
   protected static String m_globalDir;
   protected static String m_globalAgentFile;
   protected static String m_globalDeviceFile;
   protected static String m_globalSheetsFile;
   protected static String m_globalSheetsDir;
   public static final String AGENT_FILE_NAME = new String("saagents.xml");
   public static final String DEVICE_FILE_NAME = new String("sadevices.xml");
   public static final String SHEETS_FILE_NAME = new String("sasheets.xml");
   /**
    * Keyed by the path string exactly as passed, so two spellings of the same file are cached
    * separately; this table has no size limit.
    */
   protected static Hashtable m_cachedDocs;

   static {
        // Filling the paths here means getGlobalAgents and the other global getters need not call
        // getGlobalDir themselves.
        getGlobalDir();
   }


   /**
    * File.lastModified returns 0 for a missing or unreadable file. A cached entry is dropped if
    * that time is 0, if it is newer than the stored time, or if the stored document is null.
    * Example: an entry cached at 1000 with the file now at 1500 causes the file to be read and
    * parsed again.
    */
   public static Document getCachedDocument(String fileName) {
      if (fileName == null || fileName.length() < 1)
         return null;
      File f = new File(fileName);
      long last = f.lastModified();
      SaTimeStampedDocument tsdoc = getTimeStampedDocument(fileName);
      SaTimeStampedDocument oldtsdoc = tsdoc;
      if (tsdoc != null) {
         if (last > 0) {
             if (last > tsdoc.m_lastMod)
                  tsdoc = null;
         }
         else
            tsdoc = null;
         if (tsdoc != null && tsdoc.m_doc == null)
            tsdoc = null;
      }
      if (tsdoc != null)
         return tsdoc.m_doc;

      // Read File:
      String contents = SaAppBase.SaReadFileToString(null, fileName);
      if (contents != null && contents.length() > 0) {
         Document doc = null;
         SaBaseBean bb = new SaBaseBean();
         doc = bb.parseDoc(contents);
         if (doc != null) {
            tsdoc = new SaTimeStampedDocument();
            tsdoc.m_doc = doc;
            // A document read while lastModified was 0 is stored with 0, so every later call
            // discards it and reads the file again.
            tsdoc.m_lastMod = last;
            storeTimeStampedDocument(fileName, tsdoc);
         }
      }
      if (tsdoc == null)
         if (oldtsdoc != null)
            return oldtsdoc.m_doc;  // file could not be re-read; fall back to the cached copy
         else
            return null;
      return tsdoc.m_doc;

   };


   public static synchronized String getGlobalAgentFile()  {
      return m_globalAgentFile;
   }


   public static Document getGlobalAgents()  {
        return getCachedDocument(m_globalAgentFile);
   };


   public static synchronized String getGlobalDeviceFile()  {
      return m_globalDeviceFile;
   }


   public static Document getGlobalDevices()  {
      return getCachedDocument(m_globalDeviceFile);
   }; 


   public static synchronized String getGlobalDir()  {
      if (m_globalDir != null)
         return m_globalDir;
      String sapphireDir;
      sapphireDir = SaSIMUtils.SaGetSapphireDir();
      // With no installation directory the global dir becomes the empty string and the file paths
      // stay null, so the global getters return null; because the empty string is not null, later
      // calls do not retry.
      if (sapphireDir == null) {
         m_globalDir = "";
         return m_globalDir;
      }
      // On a system with / as separator, /opt/s gives /opt/s/config/devices holding the three
      // files, and /opt/s/content as the sheets directory.
      m_globalDir = sapphireDir+File.separator+"config"+File.separator+"devices";
      m_globalSheetsDir = sapphireDir+File.separator+"content";
      m_globalAgentFile = m_globalDir+File.separator+AGENT_FILE_NAME;
      m_globalDeviceFile = m_globalDir+File.separator+DEVICE_FILE_NAME;
      m_globalSheetsFile = m_globalDir+File.separator+SHEETS_FILE_NAME;
      return m_globalDir;
   }


   public static Document getGlobalSheets()  {
      return getCachedDocument(m_globalSheetsFile);
   };


   public static synchronized String getGlobalSheetsDir()  {
      return m_globalSheetsDir;
   }


   public static synchronized String getGlobalSheetsFile()  {
      return m_globalSheetsFile;
   }


   /**
    * Returns null when neither the given app nor the lookup supplies an app, or when the app has
    * no HTML directory.
    */
   public static Document getSpecificAgents(SaApp app)  {
      if (app == null)
         app = SaAppLookup.SaGetCurrentApp();
      if (app == null)
         return null;
      String dir = app.SaGetHtmlDir();
      if (dir == null)
         return null;
      String fileName = dir+File.separator+AGENT_FILE_NAME;
      return getCachedDocument(fileName);
   }


   public static Document getSpecificDevices(SaApp app)  {
      if (app == null)
         app = SaAppLookup.SaGetCurrentApp();
      if (app == null)
         return null;
      String dir = app.SaGetHtmlDir();
      if (dir == null)
         return null;
      String fileName = dir+File.separator+DEVICE_FILE_NAME;
      return getCachedDocument(fileName);
   }


   public static Document getSpecificSheets(SaApp app)  {
      if (app == null)
         app = SaAppLookup.SaGetCurrentApp();
      if (app == null)
         return null;
      String dir = app.SaGetHtmlDir();
      if (dir == null)
         return null;
      String fileName = dir+File.separator+SHEETS_FILE_NAME;
      return getCachedDocument(fileName);
   }


   public static synchronized SaTimeStampedDocument getTimeStampedDocument(
         String fileName) {
      if (fileName == null || fileName.length() < 1)
         return null;
      if (m_cachedDocs == null)
         return null;
      Object ob = m_cachedDocs.get(fileName);
      if (ob != null && ob instanceof SaTimeStampedDocument)
         return (SaTimeStampedDocument) ob;
      return null;
   }


   /**
    * Replaces any entry already stored under the same path; an empty name or a null document is
    * rejected with false.
    */
   public static synchronized boolean storeTimeStampedDocument(
         String fileName,
         SaTimeStampedDocument tsdoc) {
      if (fileName == null || fileName.length() < 1)
         return false;
      if (tsdoc == null)
         return false;
      if (m_cachedDocs == null)
         m_cachedDocs = new Hashtable();
      m_cachedDocs.put(fileName, tsdoc);
      return true;
   }

} // end of public class SaDevices
