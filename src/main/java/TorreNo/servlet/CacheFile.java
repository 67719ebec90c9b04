/*
 * Holds a file's cached bytes together with a modification time, both settable; the time starts as
 * the file's own and the content starts null.
 */
package TorreNo.servlet;

import java.io.File;

/**
 * The cached content of a file, with the modification time of the file
 * when the content was read.
 */
public class CacheFile
{
   protected byte[] m_content = null;
   protected long m_lastModified;
   
   public CacheFile(File file)
   {
      // File.lastModified gives 0 when the file does not exist; the content stays null until
      // setContent is called.
      m_lastModified = file.lastModified();
   }
   
   public byte[] getContent()
   {
      return(m_content);
   }
   
   public void setContent(byte[] content)
   {
      m_content = content;
   }
   
   public long getLastModified()
   {
      return(m_lastModified);
   }
   
   public void setLastModified(long lastModified)
   {
      m_lastModified = lastModified;
   }
}
