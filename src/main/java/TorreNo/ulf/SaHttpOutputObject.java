package TorreNo.ulf;

import TorreNo.SaAppBase;

import java.io.OutputStream;
import java.net.Socket;

/**
 * Sends the output document as the HTTP response on the socket carried as the request context,
 * then closes that socket.
 */
public class SaHttpOutputObject extends SaDefaultOutputObject
{
  /**************************************************************************
   * Whether or not we are to perform this as an synchronous output.
   */
  protected boolean     m_sync;

  protected boolean     m_useContext = true;

  /**************************************************************************
   * Writes the binary contents into a file with a given name.
   * @param strAppName The name of the application being writen to.
   * @param strFileName The name of the file to create.
   * @param binData The byte array.
   * @return True or false, if the write was successful or not.
   */
  public static synchronized boolean SaWriteBinaryToFile( String strAppName,
                                                          String strFileName,
                                                          byte[] binData )

  {
    return( SaAppBase.SaWriteBinaryToFile(strAppName,strFileName,binData) );
  }

  /**************************************************************************
   * Returns information about the properties of this object.
   */
  public String[][] getPropertyInfo( )
  {
    // No configurable properties, but handleOutput still needs m_props to be non-null.
    String aInfo[][] =
    {
    };

    return( aInfo );
  }

  /**************************************************************************
   * Writes the document as an HTTP response to the socket of the request
   * and closes the socket.
   * @return True if a response was written, otherwise false.
   */
  public boolean handleOutput( String strDoc,
                               String[]    aHeaders )
  {
	Socket sockHttp = null;
	
    try
    {
        // If nothing, then get out.
        if ( m_props == null )
        {
            // Fails when the object was never given properties, even though none are read.
            return( false );
        }

        // Initialize the document if it did not exist already.
        if ( strDoc == null )
        {
            strDoc = "";
        }

        // Get the socket of the request from the input object.
        if ( m_reqHandler != null )
        {
            SaIInputObject inputObject = m_reqHandler.getInputObject();
            if ( inputObject != null )
            {
                Object oContext = inputObject.getContextObject();
                if ( oContext != null && oContext instanceof Socket )
                {
					sockHttp = (Socket) oContext;
					// The length is the byte count of the default-charset encoding, so
					// Content-length matches the bytes written below.
					byte[] byData = strDoc.getBytes();
					// Initialize the HTTP Header Object

					HttpResponseHeader response = 
						new HttpResponseHeader("NOT_VALID_URL");
					response.status = "200";
					response.reason = "OK";
					response.table.put ("Content-type", "text/html");
					response.table.put 
						("Content-length", Long.toString(byData.length));
					
					// Get the output stream object of the socket
					OutputStream os = sockHttp.getOutputStream();
					// The status line and headers must be written before the body.
					response.write (os);
					// Write the document to the socket
					os.write(byData);
                     os.flush();
       				  // Close the connection
					sockHttp.close();
					return true;
                }
                else{
                	sockHttp = (Socket) oContext;
					// Initialize the HTTP Header Object

					HttpResponseHeader response = 
						new HttpResponseHeader("NOT_VALID_URL");
					response.status = "400";
					response.reason = "Invalid Request";
					
					// Get the output stream object of the socket
					OutputStream os = sockHttp.getOutputStream();
					response.write (os);			
        		  os.flush();
		          // Close the connection
					sockHttp.close();
					return true;
                }
            }
        }

		// Reached when there is no request handler or input object, so nothing is written.
		return( false );
	} catch (Exception ex) {
		try {
			// The socket is closed on any failure so the client connection is not left open.
			if (sockHttp != null) {
				sockHttp.close();
			}
		} catch (Exception ex1){}
		ex.printStackTrace();
		return(false);
	}
  }
}
