package TorreNo.ulf;

import TorreNo.SaHashtable;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;

/****************************************************************************
 * The ULF listener for HTTP requests
 */
public class SaHttpListener extends SaDefaultListener
{
  /**************************************************************************
   * Constants.
   */
  public static final int DEFAULT_SERVER_PORT = 80;

  /**************************************************************************
   * Members.
   */

  /**
   * The server's listening socket.
   */
  protected ServerSocket  m_serverSocket;

  /**
   * Port we are listening on.
   */
  protected int           m_port = DEFAULT_SERVER_PORT;

  /**
   * Stop signal received.
   */
  protected boolean       m_stop;

  /**************************************************************************
   * Property strings.
   */

  /**
   * The name of the environment name-value pair that specifies the port
   * to listen on.
   */
  public static final String SA_HTTP_PORT = new String( "httpPort" );

  /**
   * The form field read for the document. The default "SaDoc" matches the default in
   * SaHttpHandler.
   */
  public static final String SA_FORM_ELEMENT = new String("formElement");
  /**************************************************************************
   * Cleans up this messaging object.
   */
  public void cleanup( )
  {
    try
    {
      if ( m_serverSocket != null )
      {
        m_serverSocket.close();
      }
    }
    catch( Exception ex )
    {
    }

    m_serverSocket  = null;
  }

  /**************************************************************************
   * Destructor for this object. Make sure to clean up stuff that hangs
   * around when this object is collected.
   */
  protected void finalize()
  {
    cleanup();
  }

  /**************************************************************************
   * Returns the information about the properties of the connector.
   */
  public String[][] getPropertyInfo( )
  {
    String aInfo[][] =
    {
      { SA_HTTP_PORT,
        "The port that the http server will listening on.",
        "java.lang.Integer",
        String.valueOf(DEFAULT_SERVER_PORT) ,
        "(1,65536)",
        null
      },
      { SA_FORM_ELEMENT,
        "The form element in a form post that contains the XML data.",
        "java.lang.String",
        "SaDoc",
        null,
        null
      }
    };

    return( aInfo );
  }

  /**************************************************************************
   * This handle the receiving of the file and executing the
   *  request appropriately.
   */
  public boolean handleFile( String         fileName,
                             HttpRequestHeader request,
			     Socket socket)
  {
    SaHashtable env  = new SaHashtable();
    SaHashtable args = new SaHashtable();
    // Copies every header into the environment, including the PATH_INFO set by the handler.
    for(Enumeration e = request.table.keys(); e.hasMoreElements(); ){
        String key = (String) e.nextElement();
        env.put(key, request.table.get(key));
    }
    // Passes the whole request object to the engine under "request".
    args.put("request", request);

			
    // The client socket is the context. SaHttpOutputObject writes the response to it.
    m_engine.process( fileName, env, args, this, null, socket );

    return( true );
  }

  /**************************************************************************
   * Tell the connector that we have initialized and we should wait for
   * messages.
   */
  public boolean listen( )
  {
     // Get our properties for this connector.
     if( m_props != null )
     {
         String text = null;

         // Get the port from the properties.  If no port was given use the
         // default port.
         if(( text = m_props.getProperty( SA_HTTP_PORT )) != null ){
             // This parse runs outside the try, so a non-numeric port throws out of listen.
             m_port = Integer.parseInt( text );
         }
      }

      // Create a socket for listening for request from the client.
      try{
          // Connect to the port assigned.
          m_serverSocket = new ServerSocket( m_port );

          for ( ;; ){
              if ( (m_engine == null) || (m_serverSocket == null)){
                  cleanup();
                  return( false );
              }

              //Accept connection from client
              Socket clientSocket = m_serverSocket.accept();
              //Create a handler thread for the newly-connecting client
              try{
                  // Each connection gets a new thread, and the number of threads has no limit.
                  SaHttpHandler handler = new SaHttpHandler(this);
                  handler.setSocket(clientSocket);
                  new Thread(handler).start();
              } catch (Exception e) { }

              // Stop once a stop request has been received.
              synchronized( this ){
                  if ( m_stop ){
                      cleanup();
                      return( true );
                  }
              }
          }
      }catch ( Throwable ex ){
         // Any failure, including a failure to bind the port, closes the server socket and returns
         // false without a message, unless a stop request closed the socket.
         cleanup();
         synchronized( this ){
             return( m_stop );
         }
      }
  }

  /**************************************************************************
   * Tell this connector that we are done with the processing of the
   * requests and that it should cease listening for incoming requests.
   */
  public boolean stopListening( )
  {
    // Flag that we want to stop processing.
    synchronized( this )
    {
      // Synchronized so the listen loop sees the flag. Closing the server socket releases a
      // pending accept, and the loop then cleans up.
      m_stop = true;
      try
      {
        if ( m_serverSocket != null )
        {
          m_serverSocket.close();
        }
      }
      catch( Exception ex )
      {
      }
    }

    return( true );
  }
}
