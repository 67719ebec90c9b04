/*
 * Keeps a pool of SaConnection objects and hands them out per client; a connection whose m_client
 * is null is free. getConnection first reuses a connection this client already holds with matching
 * server, database, user, password and class, and otherwise claims a free match by setting its
 * client. Client-wide commit and rollback act on every connection the client holds.
 * returnConnections rolls back and frees them, then cleanCache closes free connections beyond
 * m_numCache. Connections only enter through addConnection; nothing here opens one.
 */
package TorreNo;

import java.util.Vector;

public class SaConnections
{
	/**
	 * Pool entries in insertion order; every scan skips null elements and anything that is not an
	 * SaConnection.
	 */
	protected Vector m_connections = new Vector();
	/**
	 * How many free connections cleanCache leaves open; setNumCache accepts 0 to 100.
	 */
	protected int m_numCache = 4;


	// Add a connection to the pool of connections
	public boolean addConnection( SaConnection conn)
	{
		SaDebug.log("SaConnections.addConnection("+conn+")");
		SaDebug.log("SaConnections.addConnection: " +
                ((conn==null || conn.m_conOb==null)?"Not ":"") +
                "adding connection to pool");

		// A connection without m_conOb is refused. There is no duplicate check, so adding the same
		// object twice puts it in the pool twice.
		if ((conn == null)||( conn.m_conOb == null)) return false;
		m_connections.addElement(conn);
		return true;
	}
	

	// remove all unassigned connections that are beyond the "cache count"
	public boolean cleanCache()
	{
		SaDebug.log("SaConnections.cleanCache");
		int num = 0;
		Vector toRemove = null;
		    
		// Walks from the end, so the free connections kept are the last m_numCache in the Vector;
		// with 6 free and a limit of 4, the 2 nearest the front are disconnected.
		for (int size=m_connections.size(), j=size-1; j>=0; j--)
		{
			Object conn = m_connections.elementAt(j);
			if (conn!=null && conn instanceof SaConnection) {
				SaConnection saconn = (SaConnection) conn;
				if (saconn.m_client == null) {
					num ++;
					if (num > m_numCache) {
						if (toRemove == null) {
							toRemove = new Vector();
						}
						// Disconnected now, but taken out of the pool only after the scan, so the
						// indices used by the loop stay valid.
						saconn.disconnect();
						toRemove.addElement(saconn);
					}
				}
			}
		}
		    
		if (toRemove != null ) {
			int size = toRemove.size();
            
			if (size > 0) {
				SaDebug.log("SaConnections.cleanCache: removing connections "+toRemove);
			}
                    
			for (int j = 0; j < size; j++) {
				Object conn = toRemove.elementAt(j);
				if ( conn != null) {
					m_connections.removeElement(conn);
				}
			}
                
			return true;
		}
        
		return true;
	}


	// clean out connections that have no "client" object
	public void cleanUnused(String impClass)
	{
		SaDebug.log("SaConnections.cleanUnused("+impClass+")");
        
		Vector toRemove = null;
        
		// impClass is only checked for null. Unlike cleanCache, every free connection is closed
		// with no cache count kept, and free is judged by getClient() rather than m_client.
		if (impClass == null) return;

		for (int size=m_connections.size(), j=0; j<size; j++) {
			Object conn = m_connections.elementAt(j);
			if (conn != null && conn instanceof SaConnection) {
				SaConnection saconn = (SaConnection) conn;
				if (saconn.getClient() == null) {
					if ( toRemove == null) {
						toRemove = new Vector();
					}
					saconn.disconnect();
					toRemove.addElement(saconn);
				}
			}
		}
        
		if ( toRemove != null ) {
			int size = toRemove.size();
            
			if ( size > 0 ) {
				SaDebug.log("SaConnections.cleanUnused:  removing connections "+toRemove);
			}
                    
			for ( int j = 0; j < size; j++) {
				Object conn = toRemove.elementAt(j);
				if ( conn != null ) {
					m_connections.removeElement(conn);
				}
			}
		}
	}


	public void closeAllConnections()
	{
		SaDebug.log("SaConnections.closeAllConnections");

		for (int i=0, size=m_connections.size(); i<size; i++) {
			Object conn = m_connections.elementAt(i);
			if (conn != null && conn instanceof SaConnection) {
				SaConnection saconn = (SaConnection) conn;
				saconn.disconnect();
			}
		}
        
		// The old Vector is replaced, not emptied, so the pool ends up with no entries at all,
		// null ones included.
		m_connections = new Vector();
	}


	/**
	 * Commits every connection assigned to cli and always returns true; a null cli matches none,
	 * since m_client must be non-null and equal to it.
	 */
	public boolean commitConnections( Object cli)
	{
		SaConnection theConn = null;
        
		for (int i=0, size=m_connections.size(); i<size; i++)
		{
			Object conn = m_connections.elementAt(i);
			if( conn!= null && conn instanceof SaConnection)
			{
				theConn = (SaConnection)conn;
				if( theConn.m_client!=null && theConn.m_client.equals(cli))
				{
					theConn.commit();
				}
			}
        }

		return true;
	}

		
	public SaConnection getConnection(
		Object client,
        String server,
		String database,
		String user,
		String password,
		String className)
	{
		SaDebug.log("SaConnections.getConnection("+client+", "+server+", "+database+", "+user+", "+(password == null ? "null" : "****")+", "+className+")");
        
		SaConnection theConn = null;

		// A null client gets null, because a free connection is claimed by storing the client in
		// it.
		if (client == null) return null;

		int size = m_connections.size();

		// look for connection for same client
		for (int i=0; i<size; i++) {
			Object o = m_connections.elementAt(i);
			if (o != null) {
				// Any exception from the cast or from isSame is swallowed, and the scan moves on
				// to the next entry.
				try {
					theConn = (SaConnection) o;
					// First pass: reuse a connection already assigned to this client with the same
					// settings.
					if ( theConn.m_conOb!=null && theConn.m_client != null
                         && theConn.m_client != null && theConn.m_client.equals(client)
						&& theConn.isSame(server, database, user, password, className) ) {
                        
                        SaDebug.log("SaConnections.getConnection:  returning connection with client match = "+theConn);
						return theConn;
					}
				} catch (Exception e) {
				}
			}
		}

		// look for generic connection
		for (int i=0; i<size; i++) {
			Object o = m_connections.elementAt(i);
			if ( o!= null) {
				try {
					theConn = (SaConnection) o;
					// Second pass: a free connection with matching settings is claimed for this
					// client. If none matches, null is returned.
					if (theConn.m_conOb!=null &&theConn.m_client == null
                        && theConn.isSame(server, database, user, password, className)) {
                        
						theConn.setClient(client);
                        
                        SaDebug.log("SaConnections.getConnection:  returning connection with data match = "+theConn);
						return theConn;
					}
				} catch (Exception e) {
				}
			}
		}
		
		return null;
	}


	public Vector getMyConnections(Object client)
	{
		SaConnection theConn = null;
		Vector ret = null;
        
		for (int i=0, size=m_connections.size(); i<size; i++) {
			Object conn = m_connections.elementAt(i);
			if ( conn!= null && conn instanceof SaConnection) {
				theConn = (SaConnection) conn;
				if ( theConn.m_client != null && theConn.m_client.equals(client)) {
					if ( ret == null) {
						ret = new Vector();
					}
					ret.addElement(theConn);
				}
			}
		}
		// Returns null, not an empty Vector, when the client holds no connection.
		return ret;
	}


	public void getStats(StringBuffer result)
	{
		if (result == null) return;
        
		int size = m_connections.size();
		// The count covers every entry, including ones skipped below as null or not an
		// SaConnection.
		result.append("number of connections-" + size);
        
		for ( int i=0; i<size; i++) {
			Object conn = m_connections.elementAt(i);
			if ( conn!= null && conn instanceof SaConnection)
			{
				((SaConnection)conn).getStats(result);
			}
        }
	}


	public void printOut()
	{
		for (int i=0, size=m_connections.size(); i<size; i++) {
			Object conn = m_connections.elementAt(i);
			if (conn != null && conn instanceof SaConnection) {
				((SaConnection) conn).printOut();
			}
		}
	}
    
    
	// disconnect and remove a specific connection
	public void returnConn(SaConnection badsaconn)
	{
		SaDebug.log("SaConnections.returnConn("+badsaconn+")");
        
		int size;
		boolean flag = false;
        
		if (badsaconn == null) return;
        
		size = m_connections.size();
        
		for ( int i = 0; i < size; i++) {
			Object conn = m_connections.elementAt(i);
			if (conn!= null && conn instanceof SaConnection) {
				SaConnection saconn = (SaConnection) conn;
				// Matched by identity; a connection that is not in the pool is neither
				// disconnected nor removed.
				if (saconn == badsaconn) {
					saconn.disconnect();
					flag = true;
					break;
				}
			}
        }
        
		if ( flag != true) return;
        
		SaDebug.log("SaConnections.returnConn: removing "+badsaconn);
		m_connections.removeElement(badsaconn);
	}
	

	// return all the connections associated with the given client object
	public boolean returnConnections(Object client)
	{
		SaDebug.log("SaConnections.returnConnections("+client+")");
        
		SaConnection theConn = null;
        
		for (int i=0, size = m_connections.size(); i<size; i++)
		{
			Object conn = m_connections.elementAt(i);
			if ( conn!= null && conn instanceof SaConnection) {
				theConn = (SaConnection) conn;
				if (theConn.m_client != null && theConn.m_client.equals(client)) {
                    
					// Rolled back before m_client is cleared, so a later getConnection that claims
					// it as free does not carry on this client's uncommitted work.
					theConn.rollback();
                    
					SaDebug.log("SaConnections.returnConnections:  setting client to null on connection "+theConn);
					theConn.m_client = null;
				}
			}
		}

		// Freeing may push the free count past m_numCache; cleanCache then disconnects the extras.
		cleanCache();
        
		return true;
	}
	

	/**
	 * Rolls back every connection assigned to client without freeing it, and always returns true.
	 */
	public boolean rollbackConnections(Object client)
	{
		SaConnection theConn = null;
        
		for (int i=0, size = m_connections.size(); i<size; i++) {
			Object conn = m_connections.elementAt(i);
			if (conn != null && conn instanceof SaConnection) {
				theConn = (SaConnection)conn;
				if (theConn.m_client != null && theConn.m_client.equals( client)) {
					theConn.rollback();
				}
			}
		}
        
		return true;
	}
    
    
	public boolean setNumCache(int num)
	{
		SaDebug.log("SaConnections.setNumCache("+num+")");
        
		// Both bounds are inclusive. Out-of-range values leave m_numCache unchanged and return
		// false. A value of 0 makes cleanCache close every free connection.
		if ((num<0)||(num>100))  {
			return false;
		}
		m_numCache = num;
		
		return true;
	}
}
