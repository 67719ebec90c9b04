/*
 * Holds the pool of IConnection objects in one Vector and tracks which client owns each, where a
 * null client means the connection is free. getConnection first looks for a matching connection
 * already owned by the client, then claims a free matching one. returnConnections rolls back and
 * frees a client's connections and then calls cleanCache, which disconnects free connections
 * beyond m_numCache. The other methods walk the same Vector to commit, roll back, list, report on
 * or disconnect connections, and each skips null entries and entries that are not IConnection.
 */
package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;

import java.util.Vector;

public class Connections
{

	/**
	 * Every member is expected to be an IConnection; other objects are tolerated but ignored by
	 * every loop.
	 */
	protected Vector m_connections        = new Vector();
	/**
	 * Number of free connections cleanCache keeps, limited to 0..100 by setNumCache.
	 */
	protected int    m_numCache           = 4;

	public Connections()
	{
	}

	public boolean addConnection(IConnection con)
	{
		Debug.showMessage("Connections.addConnection("+con+")");
		Debug.showMessage("Connections.addConnection: "+((con==null || con.getConn()==null) ? "Not " : "")+"adding connection to pool");
		// Wrappers with no underlying connection are refused, so the pool loops can rely on
		// getConn() being set for anything added here.
		if(con==null || con.getConn()==null) return(false);
		m_connections.addElement(con);
		return(true);
	}

	/**
	 * Disconnects and removes unassigned connections beyond the configured cache size.
	 */
	public boolean cleanCache()
	{
		Debug.showMessage("Connections.cleanCache");
		int       numCache   = 0;
		IConnection       con        = null;
		int       size       = 0;
		Vector    badConns   = null;
		Object    ob         = null;

		int i = 0;
		// Scans from the end, so the free connections kept are the ones with the highest indexes.
		for(size=m_connections.size(),i=size-1; i>=0; i--)
		{
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;
			con = (IConnection)ob;
			if(con.getClient()==null)
			{
				numCache++;
				// Example with m_numCache 4 and free connections at indexes 0 to 5: indexes 5, 4,
				// 3 and 2 count 1 to 4 and stay, while indexes 1 and 0 count 5 and 6 and are
				// disconnected.
				if(numCache>m_numCache)
				{
					if(badConns==null)
						badConns = new Vector();
					con.disconnect();
					badConns.addElement(con);
				}
			}
		}

		// Removal is done after the scan so the indexes used while walking m_connections do not
		// shift during the loop.
		if(badConns!=null) {
			size = badConns.size();
			if(size>0)
				Debug.showMessage("Connections.cleanCache: removing connections "+badConns);
			for(i=0; i<size; i++) {
				ob = badConns.elementAt(i);
				if(ob!=null)
					m_connections.removeElement(ob);
			}
			// The result is true whether or not anything was removed.
			return(true);
		}
		return(true);
	}

	public void cleanUnused(String impClass)
	{
		Debug.showMessage("Connections.cleanUnused("+impClass+")");
		IConnection     con        = null;
		int             size       = 0;
		Vector          badConns   = null;
		Object          ob         = null;

		int i = 0;
		if(impClass==null) return;

		for(size=m_connections.size(),i=0; i<size; i++) {
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;
			con = (IConnection)ob;
			// Every free connection is disconnected, with no cache size kept as cleanCache keeps
			// one; owned connections are left alone.
			if(con.getClient()==null) {
				if(badConns==null)
					badConns = new Vector();
				con.disconnect();
				badConns.addElement(con);
			}
		}

		if(badConns!=null) {
			size = badConns.size();
			if(size>0)
				Debug.showMessage("Connections.cleanUnused:  removing connections "+badConns);
			for(i=0; i<size; i++) {
				ob = badConns.elementAt(i);
				if(ob!=null)
					m_connections.removeElement(ob);
			}
			return;
		}
	}

	public void closeAllConnections(){
		Debug.showMessage("Connections.closeAllConnections");
		IConnection  theConn = null;		
		int size=m_connections.size();
		Object  ob  = null;
		for(int i=0; i<size; i++){
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;
			theConn = (IConnection)ob;
			// Connections are disconnected, not rolled back, and the whole list is replaced by a
			// new empty Vector, including skipped entries.
			theConn.disconnect();
		}
		m_connections = new Vector();
	}

	public boolean commitConnections(Object cli)
	{
		IConnection  theConn = null;		
		int size=m_connections.size();		
		Object  ob  = null;
		for(int i=0; i<size; i++){
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;
			theConn = (IConnection)ob;
			// The client is compared with equals, so two distinct client objects that are equal
			// share each other's connections.
			if(theConn.getClient()!=null)
				if(theConn.getClient().equals(cli))
					theConn.commitConn();
		}
		return(true);
	}

	/**
	 * Returns a connection already held by the client, otherwise assigns a free matching one.
	 */
	public IConnection getConnection(Object cli, String dsn, String user, String pass, String className){
		Debug.showMessage("Connections.getConnection("+cli+", "+dsn+", "+user+", ****, "+className+")");
		IConnection  theConn = null;		
		// A null client gets nothing, because a null owner is what marks a connection as free.
		if(cli==null) return(null);
		Object  ob  = null;

		int size=m_connections.size();		
		int i;
		// First pass: a connection this client already owns that matches the identity is returned
		// again, so repeated requests reuse it.
		for(i=0; i<size; i++){
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			try{
				theConn = (IConnection)ob;
				if(theConn.getConn()==null) continue;
				if(theConn.getClient()==null) continue;
				if(theConn.getClient()!=null)
					if(!theConn.getClient().equals(cli)) continue;
				if(theConn.isSame(dsn, user, pass, className)==false) continue;
				Debug.showMessage("Connections.getConnection:  returning connection with client match = "+theConn);
				return(theConn);
			}catch(Exception e){
				continue;
			}
		}
		
		// Second pass: the first free connection matching the identity is claimed by setting its
		// client, and null is returned when none matches, since this class never opens new
		// connections.
		for(i=0; i<size; i++)
		{
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			try
			{
				theConn = (IConnection)ob;
				if(theConn.getConn()==null) continue;
				if(theConn.getClient()!=null) continue;
				if(theConn.isSame(dsn, user, pass, className)==false) continue;
				theConn.setClient(cli);
				Debug.showMessage("Connections.getConnection:  returning connection with data match = "+theConn);
				return(theConn);
			}
			catch(Exception e)
			{
				continue;
			}
		}
		return(null);
	}

	public Vector getMyConnections(Object cli)
	{
		IConnection  theConn = null;		
		Vector goodCons = null;
		int size=m_connections.size();
		Object  ob  = null;
		for(int i=0; i<size; i++){
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;
			theConn = (IConnection)ob;
			if(theConn.getClient()!=null)
				if(theConn.getClient().equals(cli)){
					if(goodCons==null)
						goodCons = new Vector();
					goodCons.addElement(theConn);
				}
		}
		// Returns null rather than an empty Vector when the client owns nothing.
		return(goodCons);
	}

	public void getStats(StringBuffer buffer)
	{
		if(buffer==null) return;
		int size = m_connections.size();
		Object  ob = null;
		// The count includes entries that are null or not IConnection, which are then skipped; no
		// newline follows the count, so the first wrapper's separator follows on the same line.
		buffer.append("number of connections-"+size);
		for(int i=0; i<size; i++)
		{
			ob=m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;
			((IConnection)ob).getStats(buffer);
		}
	}

	public void printOut()
	{
		int  size = m_connections.size();
		Object  ob= null;
		for(int i=0; i<size; i++)
		{
			ob=m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;			
			((IConnection)ob).printOut();
		}
	}

	public void returnConn(IConnection badsaconn)
	{
		Debug.showMessage("Connections.returnConn("+badsaconn+")");
		int size = m_connections.size();
		Object  ob = null;
		boolean  found = false;
		IConnection     saconn     = null;
		if(badsaconn==null) return;
		int i = 0;
		for(i=0; i<size; i++) {
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;
			saconn = (IConnection)ob;
			// Found by identity, not equals; the entry is disconnected, then removed, and an entry
			// that is not in the pool is ignored.
			if(saconn==badsaconn) {
				saconn.disconnect();
				found = true;
				break;
			}
		}
		if(found) {
			Debug.showMessage("Connections.returnConn: removing "+badsaconn);
			m_connections.removeElement(badsaconn);
		}
	}

	public boolean returnConnections(Object cli)
	{
		Debug.showMessage("Connections.returnConnections("+cli+")");
		IConnection theConn = null;
		int size=m_connections.size();
		Object  ob  = null;
		for(int i=0; i<size; i++){
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;
			theConn = (IConnection)ob;
			if(theConn.getClient()!=null){
				if(theConn.getClient().equals(cli)){
					// Uncommitted work is rolled back before the connection is freed, so the next
					// client never inherits another client's open transaction.
					theConn.rollbackConn();
					Debug.showMessage("Connections.returnConnections:  setting client to null on connection "+theConn);
					theConn.setClient(null);
				}
			}
		}
		// Freeing connections may push the free count past m_numCache, so the extra ones are
		// closed right away.
		cleanCache();
		return(true);
	}

	public boolean rollbackConnections(Object cli)
	{
		IConnection theConn = null;
		int size=m_connections.size();
		Object  ob  = null;
		for(int i=0; i<size; i++){			
			ob = m_connections.elementAt(i);
			if(ob==null) continue;
			if(!(ob instanceof IConnection)) continue;		
			theConn = (IConnection)ob;
			if(theConn.getClient()!=null)
				if(theConn.getClient().equals(cli))
					theConn.rollbackConn();
		}
		return(true);
	}

	public boolean setNumCache(int num)
	{
		Debug.showMessage("Connections.setNumCache("+num+")");
		// Values outside 0..100 are refused with false and leave the current setting unchanged.
		if(num<0 || num>100)
			return(false);
		m_numCache = num;
		return(true);
	}

}
