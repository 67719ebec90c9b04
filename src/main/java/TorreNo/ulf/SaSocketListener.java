/*
 * Accepts TCP connections on one port, reads each connection's whole input as a single document
 * and hands it to the engine with the client socket as context. listen reads the port and timeout
 * from m_props, opens a ServerSocket and serves one connection at a time on the calling thread.
 * Reading ends at end of stream, or when no data arrives within the socket timeout. The client
 * socket stays open after processing so an output object can reply on it, and doneRequest closes
 * it. stopListening sets m_stop and closes the server socket so that a blocked accept returns.
 */
package TorreNo.ulf;

import TorreNo.SaDebug;
import TorreNo.SaHashtable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

/** Listens to Socket connections on an XML port. The configuration is performed in the
 * property file entry, meaning that the following configuration entry is used:
 * <br><li> SA_XML_PORT = "port"
 * <br><BR>
 * For example:
 * <br><li> &mdash; The port to listen on	  port=41000
 * <br><BR> meaning that the xml server will listen for connections on port 41000.
 */
public class SaSocketListener extends SaDefaultListener implements SaIListenerExt
{
    static final int DEFAULT_XML_PORT = 41000;
    /**
     * Read timeout in milliseconds, as used by Socket.setSoTimeout.
     */
    static final int DEFAULT_SOCK_TIMEOUT = 200;

    protected ServerSocket m_serverSocket;
    protected boolean	    m_stop;
    protected int	    m_port = DEFAULT_XML_PORT;
    protected int	    m_timeout = DEFAULT_SOCK_TIMEOUT;
    protected boolean	    m_useToAddressesAsUrlSpec;
    public static final String SA_XML_PORT = new String( "port");
    public static final String SA_SOCK_TIMEOUT = new String( "timeout");
    /**
     * These two keys are read by SaSocketOutputObject from this listener's properties to decide
     * what it writes back to the client.
     */
    public static final String SA_SEND_OUTPUT	  = new String( "sendOutputHeaders");
    public static final String SA_SEND_HEADERS	  = new String( "sendOutput");

    public void cleanup()
    {
	// Close errors are ignored and the field is cleared, so a second call does nothing and the
	// null check in the loop in listen ends it.
	try {
	    if ( m_serverSocket != null)
		m_serverSocket.close();
	}
	catch( Exception e)
	{
	}
	m_serverSocket = null;
    }

    public boolean doneRequest( SaIRequestHandler hand, Object context)
    {
	// Only socket contexts are closed; any other context is ignored, and the result is true even
	// when the close fails.
	if ( ( context != null) && (context instanceof java.net.Socket) )
	{
	    try {
		Socket sock = (Socket) context;
		sock.close();
	    }
	    catch( Exception ioe)
	    {
		ioe.printStackTrace();
	    }
	}
	return true;
    } // doneRequest

    protected void finalize()
    {
	cleanup();
    }

    public String[][] getPropertyInfo()
    {
	String[][] info =
	{
	  {
	    SA_XML_PORT, 
	    "The port that the xml server will listen on.",
	    "java.lang.Integer",
	    "41000",
	    "(1024,65536)",
	    null,
	  },
	  {
	    SA_SOCK_TIMEOUT, 
	    "The amount of time the socket will wait in the read operation until no-data is interpreted as end-of-file.",
	    "java.lang.Integer",
	    "200",
	    "(0,65536)",
	    null,
	  },
	  {
	    SA_SEND_OUTPUT, 
	    "Send output of server process to listener client.",
	    "java.lang.Boolean",
	    "41000",
	    "(true|false)",
	    null,
	  },
	  {
	    SA_SEND_HEADERS,
	    "Send server generated headers as part of output.",
	    "java.lang.Boolean",
	    "41000",
	    "(true|false)",
	    null,
	  }
	};
	return info;
    }
    public boolean listen()
    {

	if ( m_props != null)
	{
	    String str = null;

	    str = m_props.getProperty( SA_XML_PORT);
	    // These parses run before the try, so a non-numeric port or timeout throws
	    // NumberFormatException out of listen with no cleanup.
	    if ( str != null)
		m_port = Integer.parseInt( str);

	    str = m_props.getProperty( SA_SOCK_TIMEOUT);
	    if ( str != null)
		m_timeout = Integer.parseInt( str);
	} // props 

	try {
	    // A failure to bind the port falls into the Throwable handler, which cleans up and returns
	    // true.
	    m_serverSocket = new ServerSocket( m_port);
	    while ( true)
	    {

		if ( m_engine == null)
		    break;

		if ( m_serverSocket == null)
		    break;

		try {

		  // Blocks until a client connects; once stopListening closes the server socket, this
		  // throws an IOException instead.
		  Socket clientSocket = m_serverSocket.accept();
		  // The timeout applies to each read. With 200, a client that sends data and then stays
		  // silent for over 200 ms without closing ends the read, and the text received so far is
		  // processed.
		  clientSocket.setSoTimeout( m_timeout);
		  Date arrivalTime = new Date();

		  InetAddress remoteAddress = clientSocket.getInetAddress();
		  int  remotePort = clientSocket.getPort();
		  // The reader uses the platform's default character set, because none is given.
		  Reader input = new InputStreamReader( clientSocket.getInputStream());
		  Writer output = new OutputStreamWriter( clientSocket.getOutputStream());
		  BufferedReader dataInput = new BufferedReader( input);
		  BufferedWriter dataOutput = new BufferedWriter( output);

		  StringBuffer docString = new StringBuffer();
		  try {
		  int charIn;
		    // Reads one character at a time until the client shuts down or closes its side of the
		    // connection.
		    while ( (charIn=dataInput.read()) != -1)
		    {
			docString.append( (char) charIn); // append and process loop
		    }
		  }
		  catch ( InterruptedIOException e) // allows premature EOF
		  {
		      // treat as EOF
		  }

		  // pass in head information, so that you can be intelligent about who is sending in
		  // documents
		  SaHashtable args = new SaHashtable();
		  args.add( "remoteAddress", remoteAddress);
		  args.add( "remotePort", new Integer( remotePort));
		  args.add( "arrivalTime", arrivalTime);
		  // The client socket is the request context and is not closed here; doneRequest closes it
		  // after the request is handled.
		  m_engine.process( docString.toString(), null, args, this, null, clientSocket);
		}
		catch ( java.io.EOFException e)
		{
		    // This catch must stay before the IOException catch, because EOFException is a
		    // subclass and would otherwise never be reached.
		    SaDebug.log( this, " -- EOF!");
		}
		catch ( IOException ioe)
		{
		    // After a stop the accept failure is expected, because the server socket was closed on
		    // purpose, so no trace is printed.
		    if ( !m_stop)	// a stop closes the server socket
			ioe.printStackTrace();
		}
		catch ( Exception e)
		{
		    //message that document not processed correctly
		    //but still continue and listen
		    e.printStackTrace();
		}

		synchronized ( this)
		{
		    // The stop flag is checked once per connection or per failed accept, under the same
		    // lock that stopListening uses.
		    if ( m_stop)
		    {
			cleanup();
			return true;
		    }
		}
	    } // while
	}
	catch ( Throwable e)
	{
	    try {
		// Any error, including a failure to bind the port, ends listen with cleanup and true.
		e.printStackTrace();
	    }
	    finally
	    {
		cleanup();
	    }
	    return true;
	}
	// Reached only when the engine or the server socket has become null; false reports that the
	// loop ended without a stop request.
	cleanup();

	return false; // did not shutdown gracefully
    } // listen

    public boolean stopListening()
    {
	synchronized ( this)
	{
	    m_stop = true;
	}
	// A local copy is used so that a concurrent cleanup clearing the field cannot cause a
	// NullPointerException between the check and the close.
	ServerSocket serverSocket = m_serverSocket;
	try {
	    if ( serverSocket != null)
		serverSocket.close();
	}
	catch( IOException e)
	{
	}
	return true;
    }

} // SaSocketListener
