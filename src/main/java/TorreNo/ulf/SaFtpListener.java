package TorreNo.ulf;

import TorreNo.SaHashtable;
import TorreNo.ftp.SaFTPHandler;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts FTP connections, gives each one its own SaFTPHandler thread, and hands received files to
 * the engine.
 */
public class SaFtpListener extends SaDefaultListener
{
  /**************************************************************************
   ** Constants.
   **/

  public static final int SERVER_PORT = 21;
  public static final int SERVER_DATA_PORT = 20;

  /**************************************************************************
   ** Members.
   **/

  /**
   ** The server's listening socket.
   **/

  protected ServerSocket  m_serverSocket;

  /**
   ** Port we are listening on.
   **/

  protected int           m_port = SERVER_PORT;

  /**
   ** Stop signal received.
   **/

  protected boolean       m_stop;

  /**
   * Set by listen from useCwdAsUrlSpec. Once true, it stays true.
   */
  protected boolean       m_useCwd;

  /**************************************************************************
   ** Property strings.
   **/

  /**
   ** The name of the environment name-value pair that specifies the port
   ** to listen on.
   **/

  public static final String  SA_FTP_PORT = new String( "ftpPort" );

  /**
   ** Property name to indicate whether we will use
   ** the current working directory to form the URL spec for the engine.
   **/

  public static final String USE_CWD_AS_APP_NAME = new String( "useCwdAsUrlSpec" );

  /**************************************************************************
   * Cleans up this messaging object.
   */
  public void cleanup( )
  {
    // Close errors are ignored. The field is cleared afterwards, so repeated calls do nothing.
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
    String [][] aInfo =
    {
      { SA_FTP_PORT,
        "The port that the ftp server will listening on.",
        "java.lang.Integer",
        "21",
        "(1,65536)",
        null },
      { USE_CWD_AS_APP_NAME,
        "If true, then the current directory of the ftp server will " +
        "be used as the name of the Application to send the doc to",
        "java.lang.Boolean",
        "false",
        SaUlfUtils.TRUE_FALSE,
        null }
    };

    return( aInfo );
  }

  /**************************************************************************
   * Handle an incoming file to the FTP server.
   */
  public boolean handleFile( String fileName, String cwd )
  {
    // A fresh table for each file, so no environment entries carry over between files.
    SaHashtable m_env = new SaHashtable() ;
    if ( fileName == null )
    {
      return( false );
    }

    String    urlSpec   = null;

    // The working directory becomes PATH_INFO only when the option is on. It is still passed as
    // the context either way.
    if (cwd != null && m_useCwd) urlSpec = cwd ;

    if (urlSpec != null) m_env.put("PATH_INFO", urlSpec );
    // The file name is handed over as the input document. The result of process is ignored and the
    // method returns true.
    m_engine.process( fileName, m_env, null, this, null, cwd );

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
      // Get the port from the properties.  If no port was given use the
      // default port.
      String text = m_props.getProperty( SA_FTP_PORT );

      if ( text != null )
      {
        // This parse runs outside the try, so a non-numeric port throws out of listen instead of
        // returning false.
        m_port = Integer.parseInt( text );
      }
      text = m_props.getProperty( USE_CWD_AS_APP_NAME );
      if ( text != null )
      {
        if ( text.startsWith("t") || text.startsWith("T") )
        {
          m_useCwd = true;
        }
      }
    }

    // Create a socket for listening for request from the client.
    try
    {
      // Connect to the port assigned.
      m_serverSocket = new ServerSocket( m_port );

      // The stop flag is checked after accept returns. A stop request also closes the socket, so a
      // blocked accept returns at once.
      for ( ;; )
      {
        if ( m_engine == null  )
        {
          cleanup();

          return( false );
        }

        // We must have received a stop op, in order to be in this state.
        if ( m_serverSocket == null )
        {
          cleanup();

          return( false );
        }

        //Accept connection from client
        Socket clientSocket = m_serverSocket.accept();
        //Create a handler thread for the newly-connecting client
        try
          {
        // A handler that fails to start is dropped, and the loop goes on accepting connections.
        SaFTPHandler t = new SaFTPHandler( clientSocket, this );
        t.start();
          }
          catch (Exception e) {}

        // Stop once a stop request has been received.
        synchronized( this )
        {
          // Synchronized like stopListening, so the flag set on another thread is seen here.
          if ( m_stop )
          {
            cleanup();

            return( true );
          }
        }

      }
    }
    catch ( Throwable ex )
    {
      synchronized( this )
      {
        // The socket was closed by stopListening, so this is a normal stop.
        if ( m_stop )
        {
          cleanup();

          return( true );
        }
      }

      // Any other failure, including a failure to bind the port, is printed and ends the loop with
      // cleanup and false.
      System.err.println( "ERROR : "
                        + ex.getMessage() );
    }

    cleanup();

    return( false );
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
      // Sets the flag and closes the socket, so a thread blocked in accept returns at once.
      m_stop = true;
      cleanup();
    }

    return( true );
  }
}
