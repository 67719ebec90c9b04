/*
 * Loads XML files as DOM documents through a static cache that parses a file again only after its
 * modification time advances. getCachedDocument tries a relative name against the app's HTML
 * directory, then as given, then under the global sheets directory, and returns the first document
 * found. storeTimeStampedDocument bounds the table by discarding every entry once it grows past
 * the configured maximum.
 */
package TorreNo.beans;

import TorreNo.SaApp;
import TorreNo.SaAppBase;
import TorreNo.SaAppLookup;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * cached transient access to files as documents.
 */

public class SaDocumentCache {

   // Static Data Members

   protected static Hashtable m_cachedDocs;
   /**
    * setMaxCacheSize keeps this at 50 or more; the table can hold one entry more than this value
    * before it is emptied.
    */
   protected static int m_maxCacheSize = 200;


   // Static Methods  (Utility Methods)


   public static Document getCachedDocument(
      String fileName) {
      return getCachedDocument(fileName, null);
   };


   public static Document getCachedDocument(
      String fileName,
      SaApp app)  {
      Document doc = null;
      // With no app available, the HTML-directory location is skipped and the search starts with
      // the name as given.
      if (app == null)
         app = SaAppLookup.SaGetCurrentApp();
      if (app != null) {
         String dir = app.SaGetHtmlDir();
         String fName = dir+File.separator+fileName;
         doc = getCachedDocumentFromAbsolutePath(fName);
         if (doc != null)
            return doc;
      }
      doc = getCachedDocumentFromAbsolutePath(fileName);
      if (doc != null)
         return doc;
      String fName = SaDevices.getGlobalSheetsDir()+File.separator+fileName;
      return getCachedDocumentFromAbsolutePath(fName);
   };


   /**
    * Staleness rules match SaDevices.getCachedDocument: a missing file (lastModified 0), a newer
    * file or a null cached document forces the file to be read and parsed again.
    */
   public static Document getCachedDocumentFromAbsolutePath(String fileName) {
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


   public static synchronized int getMaxCacheSize() {
      return m_maxCacheSize;
   };


   protected static synchronized SaTimeStampedDocument getTimeStampedDocument(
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


   public static synchronized int setMaxCacheSize(int size)  {
      // Example: setMaxCacheSize(10) stores and returns 50.
      if (size < 50)
         size = 50;
      m_maxCacheSize = size;
      return m_maxCacheSize;
   };


   protected static synchronized boolean storeTimeStampedDocument(
         String fileName,
         SaTimeStampedDocument tsdoc) {
      if (fileName == null || fileName.length() < 1)
         return false;
      if (tsdoc == null)
         return false;
      if (m_cachedDocs == null)
         m_cachedDocs = new Hashtable();
      int size = m_cachedDocs.size();
      // Trace with a maximum of 200: at 200 entries a store brings the table to 201. The next
      // store sees 201 > 200, starts an empty table and leaves only the new entry. This happens
      // even when the store only replaces an existing key.
      if (size > m_maxCacheSize)
         m_cachedDocs = new Hashtable();  
      m_cachedDocs.put(fileName, tsdoc);
      return true;
   }


} // end of public class SaDocumentCache
