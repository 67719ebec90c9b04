/*
 * Reads one entry of the archive in m_jar fully into a string. It returns null when the entry is
 * absent, blank, unreadable or not read to its recorded size.
 */
package com.tellabex.ejb11.util;

/**
 * Utility class to extract XML from JAR files
 *
 */
public class XMLJarExtractor {

   /**
    * Must be set before loadXmlFromJar is called. If it is null, opening the ZipFile throws, the
    * exception is swallowed, and the method returns null.
    */
   protected java.io.File m_jar = null;

   public String loadXmlFromJar(String resourceName)
   {
      StringBuffer buffer = new java.lang.StringBuffer();
      java.util.zip.ZipFile zip = null;
      java.io.InputStream stream = null;

      try
      {
         zip = new java.util.zip.ZipFile(m_jar);
         java.util.zip.ZipEntry ze = zip.getEntry(resourceName);
         if ( ze != null )
         {
            stream = zip.getInputStream(ze);

            byte[] data = new byte[4096];
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            int count = 0;
            long total = 0;
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            while ( (count = stream.read(data)) > 0 )
            {
               total += count;
               bytes.write(data, 0, count);
            }
            // The whole content is decoded at once with the platform default charset.
            buffer.append(new String(bytes.toByteArray()));
	       // For example, 5000 bytes read for a recorded size of 5000 keeps the text, while any
	       // mismatch clears it.
	       if ( total != ze.getSize() )
	       {
                // incomplete read, discard the partial content
               buffer.setLength(0);
	       }
         }
      }
      catch (Exception e)
      {
      }
      finally
      {
         // Either resource may still be null if opening failed, and the resulting exception is
         // ignored.
         try { stream.close(); } catch (Exception e) {}
         try { zip.close(); } catch (Exception e) {}
      }

      // Content that is only whitespace is treated as absent, as is any earlier failure, since the
      // buffer stays empty.
      if ( buffer.toString().trim().length() == 0 )
         return null;
      else
         return buffer.toString();
   }
}
