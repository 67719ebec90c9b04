package TorreNo.state;

import TorreNo.C;
import TorreNo.SaDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Client for one state server. Each request reuses or opens one socket, writes the request name
 * and its arguments, flushes, then reads a status string. Any IOException drops the connection, so
 * the next call reconnects.
 */
public class SaStateClient
{
	/**
	 * Replies are compared with equals(), so only the text of a status matters.
	 */
	public static final String
		SUCCESS_STATUS = new String( "Success" ),
		FAILURE_STATUS = new String( "Failure" );

	// Types of requests that can be made
	public static final String
		QUERY_REQUEST = "query",
		UPDATE_REQUEST = "update",
		DELETE_REQUEST = "delete",
		UNIQUE_REQUEST = "unique",
		PING_REQUEST = "ping",
		CLOSE_REQUEST = "close",
		SHUTDOWN_REQUEST = "shutdown";

	Socket m_socket = null;
	DataInputStream m_input = null;
	DataOutputStream m_output = null;
	String m_serverImpl = null;
	String m_serverHost = null;
	int m_serverPort = -1;
	int m_dalPort = -1;

	public
	SaStateClient
	(
		String serverImpl,
		String serverHost,
		int serverPort,
		int dalPort
	)
	{
		m_serverImpl = serverImpl;
		m_serverHost = serverHost;
		m_serverPort = serverPort;
		m_dalPort = dalPort;
	}

	static public
	boolean
	SaLaunchStateServer( String stateServerImpl, String stateServerHost, int stateServerPort, int dalPort )
	{
		// Builds "//host//$SAJVM" followed by arguments separated by '\4'. For example, host "h",
		// impl "S" and port 7000 give "//h//$SAJVM\4S\4-port\47000". "$SAJVM" is appended as
		// literal text.
		StringBuffer command = new StringBuffer();
		command.append( '/' );
		command.append( '/' );
		command.append( stateServerHost );
		command.append( '/' );
		command.append( '/' );
		command.append( "$SAJVM" );
		command.append( '\4' );
		command.append( stateServerImpl );
		command.append( '\4' );
		command.append( "-port" );
		command.append( '\4' );
		command.append( stateServerPort );

		return C.SaAppServMgrLaunch( command.toString(), dalPort );
	}

	/**
	 * Uses its own connection, separate from any client. It sends a close request and counts the
	 * server as up only when the reply is exactly Success.
	 */
	static public
	boolean
	SaPingStateServer( String host, int port )
	{
		String reply = "";
		Socket socket;
		DataOutputStream output;
		DataInputStream input;

		try
		{
			socket = new Socket( host, port );
			output = new DataOutputStream( socket.getOutputStream() );
			input = new DataInputStream( socket.getInputStream() );
		}
		catch( IOException e )
		{
			return false;
		}

		try
		{
			SaObjectStream.writeStr( output, CLOSE_REQUEST );
			output.flush();
			reply = SaObjectStream.readStr( input );
		}
		catch( IOException e )
		{
			return false;
		}

		try{ output.close(); } catch( IOException e ){}
		try{ input.close(); } catch( IOException e ){}
		try{ socket.close(); } catch( IOException e ){}

		return reply.equals( SUCCESS_STATUS );
	}

	static public
	boolean
	SaPingStateServerWithRetry( String host, int port, int retries, int delay )
	{
		int i;
		boolean status = false;

		// With retries of zero or less, nothing is tried and false is returned. Every failed
		// attempt sleeps delay ms, even the last one, so open()'s 10 x 100 ms can sleep about one
		// second.
		for( i = 0; i < retries; i++ )
		{
			status = SaPingStateServer( host, port );

			if( status )
			{
				break;
			}

			try
			{
				Thread.currentThread();
				Thread.sleep( delay );
			}
			catch( Exception e )
			{
			}
		}

		return status;
	}

	/** closes the connecection
	  * returns true if no problems with closing
	  * streams and socket
	  */
	public
	boolean
	close()
	{
		String METHOD = "close";
		boolean success = true;

		try
		{
			// Tells the server the session is ending before closing. This is skipped when there is
			// no output stream.
			if( m_output != null )
			{
				SaObjectStream.writeStr( m_output, CLOSE_REQUEST );
				m_output.flush();
				m_output.close();
				m_output = null;
			}

			if( m_input != null )
			{
				m_input.close();
				m_input = null;
			}

			if( m_socket != null )
			{
				m_socket.close();
				m_socket = null;
			}
		}
		catch( IOException e )
		{
			SaDebug.log( this, METHOD, "Error closing socket or streams", e );
			success = false;
		}

		// Cleared again after the catch, so a failure partway still leaves the object closed and
		// the next open() reconnects.
		m_socket = null;
		m_input = null;
		m_output = null;

		return success;
	}

	public
	boolean
	delete( String handle, String key )
	throws IOException
	{
		String METHOD = "delete";
		String status = null;
		Object value = null;

		try
		{
			open();

			SaObjectStream.writeStr( m_output, DELETE_REQUEST );
			SaObjectStream.writeStr( m_output, handle );
			SaObjectStream.writeStr( m_output, key );
			m_output.flush();

			status = SaObjectStream.readStr( m_input );
			// A missing status counts as a failed delete, not as an error.
			return ( status != null && status.equals( SUCCESS_STATUS ) );
		}
		catch( IOException e )
		{
			SaDebug.log( this, METHOD, "Error deleting state.", e );
			// Drop the connection so the next request reconnects, then pass the error on.
			close();
			throw e;
		}
	}

	/** makes sure connection to server has already been established.
	  * Not 100% accurate
	  */
	public
	boolean
	isOpen()
	{
		boolean open = false;

		if( m_input != null )
		{
			int timeout = 1;
			try
			{
				// Changing the timeout only fails on a closed socket, so a peer that has gone away
				// still looks open. The original timeout is put back. A null socket with a set
				// input stream also ends here and counts as closed.
				timeout = m_socket.getSoTimeout();
				m_socket.setSoTimeout( 1 );
				m_socket.setSoTimeout( timeout );
				open = true;
			}
			catch( Exception e )
			{
				open = false;
			}
		}

		// The fields are cleared without being closed, so open() starts a fresh socket.
		if( ! open )
		{
			m_output = null;
			m_input = null;
			m_socket = null;
		}

		return open;
	}
	static
	public
	void
	main( String args[] ) throws IOException
	{
		SaStateClient state = null;
		String line = null;
		DataInputStream input = new DataInputStream( System.in );
		PrintWriter output = new PrintWriter( System.out, true );
		String action = null;
		String key = null;
		String handle = null;
		Vector values = null;
		String value = null;
		boolean result = false;
		long before = 0;
		long after = 0;

		SaDebug.enable( true );

		System.err.println( "ACTION HANDLE KEY[ VALUE[ VALUE...]]" );

		// args[0] is the host and args[1] the port. The DAL port is fixed at 12345.
		state = new SaStateClient
		(
			"TorreNo.state.SaStateServer",
			args[0],
			Integer.parseInt( args[1] ),
			12345
		);

		// Input ends at EOF or an empty line. Every line needs at least three space-separated
		// tokens. Any further tokens become the Vector sent by update.
		while( ( line = input.readLine() ) != null && line.length() > 0 )
		{
			StringTokenizer st = new StringTokenizer( line, " " );
			action = st.nextToken();
			handle = st.nextToken();
			key = st.nextToken();
			values = new Vector();

			while( st.hasMoreElements() )
			{
				values.addElement( st.nextToken() );
			}

			if( action.equals( QUERY_REQUEST ) )
			{
				before = System.currentTimeMillis();
				// The stored value is read back as a Vector of Strings, as the update action
				// writes it.
				values = ( Vector )state.query( handle, key );
				after = System.currentTimeMillis();

				if( values != null )
				{
					output.print( SUCCESS_STATUS + " " );

					for( int i = 0; i < values.size(); i++ )
					{
						output.print( ( String )values.elementAt( i ) + " " );
					}

					output.println( "" );
				}
				else
				{
					output.println( FAILURE_STATUS );
				}
			}
			else if( action.equals( UPDATE_REQUEST ) )
			{
				before = System.currentTimeMillis();
				value = state.update( handle, key, values );
				after = System.currentTimeMillis();

				if( value != null )
				{
					output.print( SUCCESS_STATUS + " " );
					output.println( value );
				}
				else
				{
					output.println( FAILURE_STATUS );
				}
			}
			else if( action.equals( DELETE_REQUEST ) )
			{
				before = System.currentTimeMillis();
				result = state.delete( handle, key );
				after = System.currentTimeMillis();

				if( result )
				{
					output.println( SUCCESS_STATUS );
				}
				else
				{
					output.println( FAILURE_STATUS );
				}
			}
			else
			{
				System.err.println( "Invalid action " + action );
			}
			System.err.println( "Elapsed=" + (after - before) );
		}

		state.close();
	}

	public
	void
	open()
	throws IOException
	{
		String METHOD = "open";
		boolean success = true;

		// A live connection is reused, so consecutive requests share one socket.
		if( isOpen() )
		{
			return;
		}

		/* Try to open the stream.
		  * If we fail then try to launch the server and then
		  * reopen the stream.
		  */
		try
		{
			m_socket = new Socket( m_serverHost, m_serverPort );
			success = true;
		}
		catch( IOException e )
		{
			SaDebug.log( this, METHOD, "Failed first connect to server " + m_serverHost + ":" + m_serverPort );
			success = false;
		}

		// The first connect failed, so launch the server through the DAL port and wait until it
		// answers. The second connect is tried even if the launch or the ping failed, and its
		// exception is what the caller sees.
		if( ! success )
		{
			success = SaLaunchStateServer( m_serverImpl, m_serverHost, m_serverPort, m_dalPort );
			if( success )
			{
				success = SaPingStateServerWithRetry( m_serverHost, m_serverPort, 10, 100 );
			}
			if( ! success )
			{
				SaDebug.log( this, METHOD, "Failed to launch StateServer " + m_serverImpl + " on " + m_serverHost + ":" + m_serverPort + " via DAL " + m_dalPort );
			}

			try
			{
				m_socket = new Socket( m_serverHost, m_serverPort );
			}
			catch( IOException e )
			{
				SaDebug.log( this, METHOD, "Failed second connect to server " + m_serverHost + ":" + m_serverPort, e );
				throw e;
			}
		}

		try
		{
			// Output is buffered, so every request must flush before reading its reply.
			m_output = new DataOutputStream( new BufferedOutputStream( m_socket.getOutputStream() ) );
			m_input = new DataInputStream( new BufferedInputStream( m_socket.getInputStream() ) );
		}
		catch( IOException e )
		{
			SaDebug.log( this, METHOD, "Error creating socket streams.", e );
			close();
			throw e;
		}
	}

	/** If there is some error with the underlying connection to
	  * the server, then the exception is rethrown.
	  * This function may throw exceptions that states that the server
	  * could not be found
	  *<p>
	  * If the query is refused by the server, then return will be null.
	  * It is up to the user to interpret the null return.
	  *<p>
	  * @returns null if the query failed.
	  * @throws IOException if connection to server fails
	  */
	public
	Object
	query( String handle, String key )
	throws IOException
	{
		String METHOD = "query";
		String status = null;
		Object value = null;

		try
		{
			open();

			SaObjectStream.writeStr( m_output, QUERY_REQUEST );
			SaObjectStream.writeStr( m_output, handle );
			SaObjectStream.writeStr( m_output, key );
			m_output.flush();

			// See if query succeeded or not
			status = SaObjectStream.readStr( m_input );

			// If it did, read the matching results
			// Otherwise, just return
			if( status.equals( SUCCESS_STATUS ) )
			{
				// An object follows only a Success status. Otherwise null is returned.
				value = SaObjectStream.readObj( m_input );
			}
		}
		catch( IOException e )
		{
			System.err.println( "Error getting state handle=" + handle + ", key=" + key );
			e.printStackTrace();
			SaDebug.log( this, METHOD, "Error getting state handle=" + handle + ", key=" + key, e );
			close();
			throw e;
		}
		catch( Exception e )
		{
			// Other failures, including a missing status, drop the connection and are rethrown as
			// an IOException that carries only the message.
			System.err.println( "Error getting state handle=" + handle + ", key=" + key );
			e.printStackTrace();
			SaDebug.log( this, METHOD, "Error getting state handle=" + handle + ", key=" + key, e );
			close();
			throw new IOException( e.getMessage() );
		}

		return value;
	}

	public
	long
	unique()
	throws IOException
	{
		try
		{
			open();
			SaObjectStream.writeStr( m_output, UNIQUE_REQUEST );
			m_output.flush();
			Long unique = SaObjectStream.readLng( m_input );
			return unique.longValue();
		}
		catch( IOException e )
		{
			SaDebug.log( this, "unique", "Error getting unique.", e );
			close();
			throw e;
		}
	}

	/** If there is some error with the underlying connection to
	  * the server, then the exception is rethrown.
	  * This function may throw exceptions that states that the server
	  * could not be found
	  *<p>
	  * If the update is refused by the server, then return will be null.
	  * It is up to the user to interpret the null return.
	  *<p>
	  * @returns handle to the updated state.  null if failed.
	  * @throws IOException if connection to server fails
	  */
	public
	String
	update( String handle, String key, Object value )
	throws IOException
	{
		String METHOD = "update";
		String status = null;

		try
		{
			open();

			SaObjectStream.writeStr( m_output, UPDATE_REQUEST );
			SaObjectStream.writeStr( m_output, handle );
			SaObjectStream.writeStr( m_output, key );
			SaObjectStream.writeObj( m_output, value );
			m_output.flush();

			// See if update succeeded or not
			status = SaObjectStream.readStr( m_input );

			// If it did, read the new handle
			// Otherwise, just return
			if( status.equals( SUCCESS_STATUS ) )
			{
				// The server replies with the handle to use from now on, which may differ from the
				// one sent.
				handle  = SaObjectStream.readStr( m_input );
			}
			else
			{
				handle = null;
			}
		}
		catch( IOException e )
		{
			SaDebug.log( this, METHOD, "Error setting state.", e );
			close();
			throw e;
		}

		return handle;
	}
}
