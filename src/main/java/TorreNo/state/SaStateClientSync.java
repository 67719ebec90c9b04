/*
 * Makes every client operation synchronized on the instance, so one thread at a time uses the
 * shared socket and streams. When autoClose is set, query, update and delete close the connection
 * after each successful call, and the next call reconnects through open.
 */
package TorreNo.state;

import java.io.IOException;

public class SaStateClientSync
extends SaStateClient
{
	boolean m_autoClose = false;

	public
	SaStateClientSync( String serverHost, int serverPort, boolean autoClose )
	{
		// Uses the same server class and DAL port that the base class's main passes.
		super( "TorreNo.state.SaStateServer", serverHost, serverPort, 12345 );
		m_autoClose = autoClose;
	}

	public
	SaStateClientSync( String serverImpl, String serverHost, int serverPort, int dalPort, boolean autoClose )
	{
		super( serverImpl, serverHost, serverPort, dalPort );
		m_autoClose = autoClose;
	}

	public
	synchronized
	boolean
	close()
	{
		return super.close();
	}

	public
	synchronized
	boolean
	delete( String handle, String key )
	throws IOException
	{
		// If this throws, close below is skipped, but the base method has already closed the
		// connection before rethrowing.
		boolean deleted = super.delete( handle, key );
		if( m_autoClose ){ close(); }
		return deleted;
	}

	public
	synchronized
	boolean
	isOpen()
	{
		return super.isOpen();
	}

	public
	synchronized
	void
	open()
	throws IOException
	{
		super.open();
	}

	public
	synchronized
	Object
	query( String handle, String key )
	throws IOException
	{
		Object result = super.query( handle, key );
		if( m_autoClose ){ close(); }
		return result;
	}

	public
	synchronized
	String
	update( String handle, String key, Object value )
	throws IOException
	{
		String updatedHandle = super.update( handle, key, value );
		if( m_autoClose ){ close(); }
		return updatedHandle;
	}
}
