package TorreNo;

import java.io.DataInputStream;

/** Implementation of the SaIPostDataHandler interface
*/

public class SaPostHandler implements SaIPostDataHandler
{
   // data members
   protected byte[] m_bytes = null;
   /**
    * Holds the raw request stream under SaApp.SA_SOCKET_ARGNAME; the app parses the body itself.
    */
   protected SaHashtable m_formElements = new SaHashtable();
   SaApp m_app = null;
   String m_uploadDir = null;
   
   // methods
   public boolean cleanup()
   {
      // cleanout the stuff we don't need any more
      m_formElements = new SaHashtable();
      // Replaces the table instead of clearing it, so a table already obtained from
      // getFormElements keeps its entries.
      return true;
   }
   
   public byte[] getByteArray()
   {
      return m_bytes;
   }
   
   public SaHashtable getFormElements()
   {
      return m_formElements;
   }

   /**
    * Return the directory where temporary uploaded files are stored if supported.
    */
   public String getTempDir()
   {
       return m_uploadDir;
   }

   /**
    * Parse the data intended for this post.
    * @param in the DataInputStream containing the post information.
    * @param contentType the type specified in the content type header
    * @param contentLength the number of bytes which comprise the message
    * @return true for success; false otherwise
    */
   public boolean init(DataInputStream in, String contentType, int contentLength, 
                       int postDataBlockSize)
   {
      // contentType, contentLength and postDataBlockSize are never read. A null stream still
      // counts as success, with no entry added. m_bytes is not filled here.
      if (m_formElements == null)
         m_formElements = new SaHashtable();

      // If we have a DataInputStream, we don't need to be concerned with the contentType
      // or contentLength. The stream is handed to the app as a form element,
      // and the app does its own parsing of it.
      if (in != null)
         m_formElements.add(SaApp.SA_SOCKET_ARGNAME, in);
      else
         return true;
      
      return true;
   }

   public void setApp(SaApp app)
   {
      m_app = app;
   }

   /**
    * Any temporary upload directory that we may use
    * @param tempDir a string representing where to store temporary files
    */
   public void setTempDir(String tempDir)
   {
       // Only stores the path; nothing here creates or uses the directory.
       m_uploadDir = tempDir;
   }

   /**
    * Return true if the post handler can support uploading of smaller files
    */
   public boolean supportsSmallFileUpload()
   {
       return true;
   }


}
