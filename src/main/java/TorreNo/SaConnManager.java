package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//
// CLASS:  SaConnManager
//

/**
* Singleton Connection Manager class.
*/
public class SaConnManager
{

  //
  // Member variables
  //

  /**
  * Connection storage.
  *
  */
  protected static Hashtable m_connections = new Hashtable();

  /**
  * The number to cache by default per serv, db, user, and class combination.
  *
  */
  protected static int m_numCache = 4;


  //
  // Member Functions
  //

  /**
  * Close All Cached Connections
  *<ul>
  *<li>Close All connections for all clients
  *<li>Set persisent data to initial state
  *</ul>
  * CSTYLE
  */
  public static synchronized void closeAllConnections()
  {
				SaDebug.log ( "SaConnManager.closeAllConnections" );
				// Loop through the hashtable holding connections
				Enumeration enumeration = m_connections.elements();
				// Values that are not SaConnections are skipped. Afterwards the table is replaced,
				// dropping every vendor and its per-vendor cache size.
				while( enumeration.hasMoreElements() )
				{
								Object obj = enumeration.nextElement();
								if( obj instanceof SaConnections )
								{
												SaDebug.log( "SaConnManager.closeAllConnections: calling closeAllConnections on "+((SaConnections)obj).m_connections);
												SaConnections cl = (SaConnections) obj;
												cl.closeAllConnections();
								}
				} // end while
				// Deallocate hashtable.
				m_connections = new Hashtable();
  }

  /**
  * Close a Cached Connection for a vendor.
  *<ul>
  *<li>Close All connections for the specified vendor
  *</ul>
  * CSTYLE
  */
  public static synchronized void closeAllConnections ( String vendorName )
  {
				SaDebug.log ( "SaConnManager.closeAllConnections(" + vendorName + ")" );
				SaConnections theConns = null;
				// Unlike the no-argument form, the vendor entry stays in the table after its
				// connections are closed.
				Object conns = m_connections.get( vendorName );
				if( conns == null )
				{
								return;
				}

				// If there was a prior connection for this vendor, use that.
				if( conns instanceof SaConnections )
				{
								// Found a connection
								theConns = (SaConnections) conns;
								SaDebug.log( "SaConnManager.closeAllConnections: calling closeAllConnections on "+theConns.m_connections );
								theConns.closeAllConnections();
				} // end if	

  }

  /**
  * Clean Cached Connections
  *<ul>
  *<li>Close all connections not being used
  *</ul>
  *
  * CSTYLE
  */
  static public synchronized void cleanUnused()
  {
				SaDebug.log ( "SaConnManager.cleanUnused" );
				// Loop through the hashtable holding connections
				Enumeration enumeration = m_connections.elements();
				while( enumeration.hasMoreElements() )
				{
								Object obj = enumeration.nextElement();
								if( obj instanceof SaConnections )
								{
												SaDebug.log( "SaConnManager.cleanUnused: calling cleanUnused on "+((SaConnections)obj).m_connections);
												SaConnections cl = (SaConnections) obj;
												cl.cleanUnused("");
								}
				} // end while
  }
  /**
  * Clean a Vendor from Cached Connections
  *<ul>
  *<li>Close all connections not being used for a specific vendor
  *</ul>
  *
  * CSTYLE
  */
  static public synchronized void cleanUnused( String vendorName, String impClass)
  {
				SaDebug.log ( "SaConnManager.cleanUnused("+vendorName+", "+impClass+")" );
				// Look up the connections held for this vendor
				Object conns = m_connections.get( vendorName );
				if( conns == null )
				{
								return;
				}
				if( conns instanceof SaConnections )
				{
								SaDebug.log( "SaConnManager.cleanUnused: calling cleanUnused on "+((SaConnections)conns).m_connections);
								SaConnections cl = (SaConnections) conns;
								cl.cleanUnused(impClass);
				}
  }
  /**
  * Commit All Connections
  *<ul>
  *<li>Commit all transactions for a client
  *</ul>
  *
  * @param cliObj <code>Object</code> the client object this connection is being kept for
  * @returns <code>boolean</code> true if successful in committing the client's connections
  * CSTYLE
  */
  static public synchronized boolean commitConnections( Object cliObj )
  {
				// A null client returns false without touching any vendor; otherwise true whatever
				// each vendor's call does.
				if( cliObj == null )
								return false;

				// Loop through the hashtable holding connections
				Enumeration enumeration = m_connections.elements();
				while( enumeration.hasMoreElements() )
				{
								Object obj = enumeration.nextElement();
								if( obj instanceof SaConnections )
								{
												SaConnections cl = (SaConnections) obj;
												cl.commitConnections( cliObj );
								}
				} // end while
				return true;
  }
  /**
  * Rollback All Connections
  *<ul>
  *<li>Rollback all connections for a client
  *</ul>
  * @param cliObj <code>Object</code> the object this connection is being kept for
  * @returns <code>boolean</code> true if successful in rolling back the client's connections
  * CSTYLE
  */
  static public synchronized boolean rollbackConnections( Object cliObj )
  {
				// A null client returns false; otherwise true whatever each vendor's rollback
				// does.
				if( cliObj == null )
								return false;

				// Loop through the hashtable holding connections
				Enumeration enumeration = m_connections.elements();
				while( enumeration.hasMoreElements() )
				{
								Object obj = enumeration.nextElement();
								if( obj instanceof SaConnections )
								{
												SaConnections cl = (SaConnections) obj;
												cl.rollbackConnections( cliObj );
								}
				} // end while
				return true;
  }
  /**
  * Return All Connections
  *<ul>
  *<li>Deallocate ALL connections for a client
  *</ul>
  * @param cliObj <code>Object</code> the object this connection is being kept for
  * @returns <code>boolean</code> true if successful in returning the client's connections
  *
  * CSTYLE
  */
  static public synchronized boolean returnConnections( Object cliObj )
  {
				SaDebug.log ( "SaConnManager.returnConnections(" + cliObj + ")" );
				// A null client returns false; otherwise true whatever each vendor's return does.
				if( cliObj == null )
								return false;

				// Loop through the hashtable holding connections
				Enumeration enumeration = m_connections.elements();
				while( enumeration.hasMoreElements() )
				{
								Object obj = enumeration.nextElement();
								if( obj instanceof SaConnections )
								{
												SaDebug.log( "SaConnManager.returnConnections: calling returnConnections on "+((SaConnections)obj).m_connections);
												SaConnections cl = (SaConnections) obj;
												cl.returnConnections( cliObj );
								}
				} // end while
				return true;
  }
  /**
  * Return Connection
  *<ul>
  *<li>Deallocate a specific a connection for a client
  *</ul>
  * @param con <code>SaConnection</code> holds the connection to be returned to the available
  *        pool of connections.
  *
  * CSTYLE
  */
  static public synchronized void returnConn ( SaConnection con, String vendorName)
  {
				SaDebug.log ( "SaConnManager.returnConn (" + con + ", "+vendorName+ ")" );
				Object conns = m_connections.get( vendorName );
				if( conns == null )
				{
								return;
				}
				if( conns instanceof SaConnections )
				{
								SaDebug.log( "SaConnManager.returnConn: calling returnConn on "+((SaConnections)conns).m_connections);
								SaConnections cl = (SaConnections) conns;
								cl.returnConn( con );
				}
  }
  /**
  * Return To Pool
  *<ul>
  *<li>Open up a connection for re-use, but keep connection alive
  *</ul>
  * CSTYLE
  */
  static public synchronized void returnToPool ( SaConnection con )
  {
				// Only the client is cleared; the connection itself is not closed.
				SaDebug.log ( "SaConnManager.returnToPool(" + con + ")" );
				// Set this connection back to not being used by client
				// it will be availible for re-use
				if( con != null )
								con.setClient( null );
  }
  /**
  * Set the number of connections cached by default (0 to 100).
  * CSTYLE
  */
  public static synchronized boolean setNumCache( int numCache )
  {
				SaDebug.log ( "SaConnManager.setNumCache(" + numCache + ")" );
				// Accepts 0 to 100 inclusive; other values leave the default unchanged and return
				// false.
				if( numCache >= 0 && numCache <= 100 )
				{
								m_numCache = numCache;
								return true;
				}
				else
				{
								return false;
				}
  }

  /**
  * Set the number of cached connections for a vendor.
  * CSTYLE
  */
  public static synchronized boolean setNumCache ( String vendorName, int numCache )
  {
				SaDebug.log ( "SaConnManager.setNumCache(" + vendorName + ", " + numCache + ")" );
				// Checked before the vendor lookup, so an out-of-range value never registers a new
				// vendor.
				if( numCache < 0 || numCache > 100 )
								return false;

				SaConnections theConns = null;
				if( vendorName == null )
				{
								return false;
				}
				// An unknown vendor gets an empty set here, so its cache size can be set before
				// any connection is added.
				Object conns = m_connections.get( vendorName );
				if( conns == null )
				{
								// No prior connection for this vendor
								theConns = new SaConnections();
								// don't set numcache, uses default
								m_connections.put( vendorName, theConns );
				}
				else
				{
								// If there was a prior connection for this vendor, use that.
								try
								{
												// A ClassCastException is swallowed and leaves
												// theConns null, which returns false below.
												theConns = (SaConnections) conns;
								}
								catch( Exception e )
								{
								}
				} // end if	
				if( theConns == null )
				{
								return false;
				}

				return theConns.setNumCache( numCache );

  }

  /**
  * Add connection to the set.
  *
  */
  public static synchronized boolean addConnection( SaConnection con, String vendorName )
  {
				SaDebug.log ( "SaConnManger.addConnection(" + con + ", "+vendorName+")" );
				SaConnections theConns = null;
				if( vendorName == null )
				{
								return false;
				}
				Object conns = m_connections.get( vendorName );
				if( conns == null )
				{
								// No prior connection for this vendor
								theConns = new SaConnections();
								// New vendors start with the manager-wide default set just below.
								m_connections.put( vendorName, theConns );

								// Tell the new SaConnections how many to cache by default.
								theConns.setNumCache( m_numCache );
				}
				else
				{
								// If there was a prior connection for this vendor, use that.
								try
								{
												theConns = (SaConnections) conns;
								}
								catch( Exception e )
								{
								}
				} // end if	

				if( theConns == null )
				{
								return false;
				}
				SaDebug.log( "SaConnManager.addConnection:  adding "+con+" to "+theConns.m_connections);
				return theConns.addConnection( con );
  }

  /**
  * Get connection
  *<ul>
  *<li>Look up a cached connection of a vendor for a client
  *</ul>
  * CSTYLE
  */
  public static synchronized SaConnection getConnection ( Object cliObj, String vendorName, String serv, String db, String user, String password, String className )
  {
				// Only whether a password was given shows in the log.
				SaDebug.log ( "SaConnManager.getConnection(" + cliObj + ", " + vendorName + ", " + serv + ", " + db + ", " + user + ", " + ( password == null ? null : "********" ) + ", " + className + ")" );

				SaConnections theConns = null;
				// Lookup only: unlike addConnection, an unknown vendor is not registered and
				// yields null.
				Object conns = m_connections.get( vendorName );
				if( conns == null )
				{
								// No prior connection for this vendor
								return ( SaConnection ) null;
				}
				else
				{
								// If there was a prior connection for this vendor, use that.
								try
								{
												theConns = ( SaConnections ) conns;
								}
								catch( Exception e )
								{
												return ( SaConnection ) null;
								}
				} // end if	
				SaConnection ret = theConns.getConnection( cliObj, serv, db, user, password, className );
				SaDebug.log ( "SaConnManager.getConnection: returning " + ret );
				return ret;
  }

  /**
  * Retrieve all the connections for a particular client, if any
  *
  * @param cliObj <code>Object</code> the object this connection is being kept for
  * @returns <code>Vector</code> the SaConnection objects.  Null if there are no connections
  * CSTYLE
  */
  static public synchronized Vector getMyConnections( Object cliObj )
  {
				Vector ret = null;
				Vector inst = null;
				// A null client yields null.
				if( cliObj == null )
								return null;

				// Loop through the hashtable holding connections
				Enumeration enumeration = m_connections.elements();
				while( enumeration.hasMoreElements() )
				{
								Object obj = enumeration.nextElement();
								if( obj instanceof SaConnections )
								{
												SaConnections cl = (SaConnections) obj;
												inst = cl.getMyConnections( cliObj );
												if( inst != null )
												{
																// first found
																if( ret == null )
																				ret = new Vector();
																int size = inst.size();
																for( int i = 0; i < size; i ++ )
																{
																				Object ob = inst.elementAt( i );
																				ret.addElement( ob );
																}
												} // end if
								}
				} // end while
				return ret;	
  }

  /**
  * Retrieve the statistics information for the manager.
  *<ul>
  *<li>
  *</ul>
  * CSTYLE
  */
  public static synchronized void getStats( StringBuffer sb )
  {
				if( sb == null )
				{
								return;
				}
				Object obj;
				// Display the contents of the hashtable
				Enumeration enumeration = m_connections.keys();
				while( enumeration.hasMoreElements() )
				{
								// Get the key
								String nm = null;
								obj = enumeration.nextElement();
								// A non-String key prints no vendor line, but its statistics still
								// print.
								if( obj instanceof String )
								{
												nm = ( String ) obj;
												sb.append( "vendor name-" + nm + "\n" );
								}
								// Get the corresponding value hashtable
								obj = m_connections.get( obj );
								if( obj instanceof SaConnections )
								{
												( ( SaConnections ) obj ).getStats( sb );
								}
				} // end while
  }
  /**
  * Debugging tool: prints out the statistics of every vendor's connections.
  *
  * CSTYLE
  */
  public static synchronized void printOut()
  {
				// Loop through the hashtable holding multiple connections (probably 1)
				Object obj = null;
				Enumeration enumeration = m_connections.elements();
				while( enumeration.hasMoreElements() )
				{
								obj = enumeration.nextElement();
								if( obj instanceof SaConnections )
								{
												SaConnections cl = ( SaConnections ) obj;
												cl.printOut();
								}
				} // end while

  }

}
