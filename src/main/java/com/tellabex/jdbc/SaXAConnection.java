/*
 * Presents one physical Connection as an XAConnection: it wraps the connection in
 * SaXAConnectionWrapper, picks an XAResource, and keeps listener lists that fireClose and
 * fireError notify. Each fire method notifies every current listener once and then deregisters it,
 * so a listener must register again to hear a later event.
 */
package com.tellabex.jdbc;

import TorreNo.SaDebug;

import com.arjuna.JDBC2.ArjunaJDBC2Connection;
import com.arjuna.jta.JTA_XAConnectionRecovery;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.sql.StatementEventListener;

public class SaXAConnection implements XAConnection, Serializable
{
  private XAResource        m_xaResource        = null;

  SaXAConnectionWrapper     m_wrappedConnection = null;

  Vector                    m_listeners = new Vector();

  Vector                    m_statementListeners = new Vector();

  public SaXAConnection()
  {
  }

  /**
   * <p>Create a new SaXAConnection from a java.sql.Connection</p>
   *
   * @param connection java.sql.Connection
   */
  public SaXAConnection(Connection connection)
  {
    // The -1 goes on as maxStmtsCached, with useCache true; its meaning is decided by
    // SaXAConnectionWrapper.
    this(connection, -1);
  }

  public SaXAConnection(Connection connection, int maxStmtsCached)
  {
    this(connection, true, maxStmtsCached);
  }

  public SaXAConnection(Connection connection, boolean useCache, int maxStmtsCached)
  {
    // Built first, so getConnection works even when finding an XAResource below fails.
    m_wrappedConnection = new SaXAConnectionWrapper(connection, this, useCache, maxStmtsCached);

    // Prefer the XAResource of the underlying JTA connection when available
    if (connection instanceof ArjunaJDBC2Connection)
    {
      try
      {
        JTA_XAConnectionRecovery recoveryConn = ((ArjunaJDBC2Connection)connection).recoveryConnection();
        if ( recoveryConn != null )
        {
          XAConnection xaconn = recoveryConn.getCurrentConnection();
          if ( xaconn != null)
          {
             m_xaResource = xaconn.getXAResource();
          }
        }
      }
      catch(SQLException e)
      {
        // A failure is only logged; m_xaResource stays null and the fallback below supplies an
        // SaXAResource instead.
        SaDebug.log("SaXAConnection.<init>:  unable to obtain XAResource from JTA connection");
      }
    }

    // Also reached when the connection is not an ArjunaJDBC2Connection, or when the recovery
    // connection or its current XAConnection is null.
    if (m_xaResource == null)
    {
      m_xaResource = new SaXAResource(this);
    }
  }

  /**
   * <p>Add the ConnectionEventListener.</p>
   *
   * @param listener javax.sql.ConnectionEventListener
   */
  public void addConnectionEventListener(ConnectionEventListener listener)
  {
    m_listeners.addElement(listener);
  }

  /**
   * <p>Close the connection.</p>
   */
  public void close() throws SQLException
  {
    // The physical connection is closed through the wrapper before the references are dropped. A
    // second call throws NullPointerException because m_wrappedConnection is then null, and
    // getConnection afterwards returns null.
    m_wrappedConnection.getConnection().close();
    m_wrappedConnection.setConnection(null);
    m_xaResource = null;
    m_wrappedConnection = null;
  }

  public void fireClose()
  {
	Vector listeners = null;
	synchronized(m_listeners)
	{
	    // Copying under the lock lets each listener be removed inside the loop without shifting
	    // the elements being iterated.
	    listeners = (Vector)m_listeners.clone();
	}

    for(int i=0; i<listeners.size(); i++)
    {
	    ConnectionEventListener l = (ConnectionEventListener)listeners.elementAt(i);
	    l.connectionClosed(new ConnectionEvent(this));
	    removeConnectionEventListener(l);
    }
  }

  public void fireError(SQLException sqlException)
  {
	Vector listeners = null;
	synchronized(m_listeners)
	{
	    listeners = (Vector)m_listeners.clone();
	}

    for(int i=0; i<listeners.size(); i++)
    {
	    ConnectionEventListener l = (ConnectionEventListener)listeners.elementAt(i);
	    l.connectionErrorOccurred(new ConnectionEvent(this, sqlException));
	    removeConnectionEventListener(l);
    }
  }

  /**
   * <p>Returns the connection.</p>
   */
  public Connection getConnection() throws SQLException
  {
    // Every call returns the same wrapper object, not a fresh logical handle.
    return m_wrappedConnection;
  }

  public XAResource getXAResource() throws SQLException
  {
    return m_xaResource;
  }

  public void removeConnectionEventListener(ConnectionEventListener listener)
  {
    m_listeners.removeElement(listener);
  }

  /**
   * Statements are not pooled here, so the statement listeners are only kept.
   */
  public void addStatementEventListener(StatementEventListener listener)
  {
    m_statementListeners.addElement(listener);
  }

  public void removeStatementEventListener(StatementEventListener listener)
  {
    m_statementListeners.removeElement(listener);
  }
}
