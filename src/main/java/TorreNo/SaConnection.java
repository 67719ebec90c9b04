package TorreNo;

//
// CLASS:  SaConnection
//

/**
* Connection wrapper
*/
public class SaConnection
{

  //
  // Member Variables
  //

  /**
  * The server.
  */
  public String m_serv;
  /**
  * The database
  */
  public String m_db;
  /**
  * The username
  */
  public String m_user;
  /**
  * The password
  */
  public String m_pass;
  /**
  * The client object
  */
  public Object m_client;
  /**
  * The connection
  */
  public Object m_conOb;
  /**
  * The name of the imp class.
  */
  public String m_className;

  /**
  * Set while a transaction is open on the connection.
  */
  public boolean inTrans;

  //
  // Member Functions
  //

  /**
  * Method to cause connection to be committed.
  * CSTYLE
  */
  public boolean commit()
  {
				// Both the handle and the imp class name are needed to load the data source that
				// commits.
				if( m_conOb == null || m_className == null )
				{
								return false;
				}
				if( inTrans == false )
				{
								return false;
				}
				// Cleared before the load, so a failed load still leaves the connection marked out
				// of transaction.
				inTrans = false;
				SaIDataSource objInterface = SaRequest.loadSaIDataSource( m_className );
				if( objInterface == null )
				{
								return false;	
				}
				// The handle is bound only for this one call and released straight after.
				objInterface.setConnect( m_conOb );
				// Commit the transaction
				objInterface.transact( SaIDataSource.COMMIT_TRANS );
				objInterface.setConnect( null );
				return true;
  }

  /**
  * Method closes the connection.
  * CSTYLE
  */
  public boolean disconnect()
  {
				if( m_conOb == null || m_className == null )
				{
								return false;
				}
				SaIDataSource objInterface = SaRequest.loadSaIDataSource( m_className );
				if( objInterface == null )
				{
								return false;	
				}
				objInterface.setConnect( m_conOb );
				// Disconnect from the database.
				objInterface.closeConnection( m_conOb );
				objInterface.setConnect( null );
				return true;
  }

  /**
  * Called when the object is finalized.
  * CSTYLE
  */
  protected void finalize()
  {
				// Only logs; the connection is not closed here.
				SaDebug.log( "SaConnection.finalize:  finalizing "+super.toString());
  }

  /**
  * Get the className.
  * CSTYLE
  */
  public String getClassName()
  {
				return m_className;
  }

  /**
  * Get the client.
  * CSTYLE
  */
  public Object getClient()
  {
				return m_client;
  }

  /**
  * Get the connection.
  * CSTYLE
  */
  public Object getConn()
  {
				return m_conOb;
  }

  /**
  * Get the db.
  * CSTYLE
  */
  public String getDb()
  {
				return m_db;
  }

  /**
  * Get the Password.
  * CSTYLE
  */
  public String getPass()
  {
				return m_pass;
  }

  /**
  * Get the server.
  * CSTYLE
  */
  public String getServ()
  {
				return m_serv;
  }

  /**
  * Retrieve the statistics information for the connection.
  *<ul>
  *<li>
  *</ul>
  * CSTYLE
  */
  public void getStats( StringBuffer sb )
  {
				if( sb == null )
				{
								return;
				}
				sb.append( "-------------\n" );
				if( m_serv != null )
				{
								sb.append( "server-" + m_serv + "\n" );
				}
				if( m_db != null )
				{
								sb.append( "database-" + m_db + "\n" );
				}
				if( m_user != null )
				{
								sb.append( "user-" + m_user + "\n" );
				}
				if( m_pass != null )
				{
								// Only that a password is set is written, never its value.
								sb.append( "password-********\n" );
				}
				if( m_className != null )
				{
								sb.append( "DataImpClass-" + m_className + "\n" );
				}
				if( m_client != null )
				{
								sb.append( "client-" + m_client + "\n" );
				}
				if( inTrans )
				{
								sb.append( "in transaction\n" );
				}
				if( m_conOb != null )
				{
								sb.append( "connection info-" + m_conOb.toString() + "\n" );
				}

  }

  /**
  * Get the user.
  * CSTYLE
  */
  public String getUser()
  {
				return m_user;
  }

  /**
  * Checks to see an existing connection is the same as the given parameters
  * @returns <code>boolean</code> true if every non-null member equals the given value
  * CSTYLE
  */
  public boolean isSame( String serv, String db, String user, String pass, String className )
  {
				// A member that is null matches any given value
				if( m_serv != null && !m_serv.equals( serv ) )
				{
								return false;
				}
				if( m_db != null && !m_db.equals( db ) )
				{
								return false;
				}
				if( m_user != null && !m_user.equals( user ) )
				{
								return false;
				}
				// The password takes part in the match like the other fields.
				if( m_pass != null && !m_pass.equals( pass ) )
				{
								return false;
				}
				if( m_className != null && !m_className.equals( className ) )
				{
								return false;
				}
				return true;
  }

  /**
  * Debugging tool.
  *<ul>
  *<li>Retrieve the statistics information for the connection and print it out.
  *</ul>
  * CSTYLE
  */
  public void printOut()
  {
				StringBuffer sb = new StringBuffer( 1000 );
				getStats( sb );
				System.out.println( sb.toString() );
  }

  /**
  * Method to cause SaConnection to rollback any work done.
  * CSTYLE
  */
  public boolean rollback()
  {
				if( m_conOb == null || m_className == null )
				{
								return false;
				}
				if( inTrans == false )
				{
								return false;
				}
				// Cleared before the load, so a failed load still leaves the connection marked out
				// of transaction.
				inTrans = false;
				SaIDataSource objInterface = SaRequest.loadSaIDataSource( m_className );
				if( objInterface == null )
				{
								return false;	
				}
				objInterface.setConnect( m_conOb );
				objInterface.transact( SaIDataSource.ROLLBACK_TRANS );
				objInterface.setConnect( null );
				return true;
  }

  /**
  * Set the client associated with the connection.
  * CSTYLE
  */
  public boolean setClient( Object client )
  {
				// Null marks the connection free for reuse, as returnToPool does.
				m_client = client;
				return true;
  }

  /**
  * Set the values associated with the connection.
  * CSTYLE
  */
  public boolean setValues( String serv, String db,
				String user, String pass, Object con, String className )
  {
				// The client and the transaction flag are left unchanged.
				m_serv = serv;
				m_db = db;
				m_user = user;
				m_pass = pass;
				m_conOb = con;
				m_className = className;
				return true;
  }

  /**
  * toString method: creates a String representation of the object
  *
  * CSTYLE
  */
  public String toString()
  {
				StringBuffer result = new StringBuffer();
				result.append( "[reference=" + super.toString() + "," );
				result.append( "server=" + m_serv + "," );
				result.append( "db=" + m_db + "," );
				result.append( "user=" + m_user + "," );
				// Only whether a password is set shows.
				result.append( "pass=" + ( m_pass == null ? null : "********" ) + "," );
				result.append( "client=" + m_client + "," );
				result.append( "connection=" + m_conOb + "," );
				result.append( "className=" + m_className + "]" );
				return result.toString();
  }

}
