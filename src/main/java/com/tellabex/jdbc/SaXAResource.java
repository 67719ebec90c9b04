package com.tellabex.jdbc;

import TorreNo.SaDebug;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * SaXAResource connects JTS  (Java Transaction Service) Resource calls to XAResource calls
 */
public class SaXAResource implements XAResource, Serializable {

    /**
     * Transient, so after deserialization it is null and commit or rollback throw
     * NullPointerException.
     */
    private transient XAConnection m_xaConnection = null;
    private int m_timeout;
    private transient Xid m_currentXid = null;
    private boolean xa_started = false;
    private String m_rmId = null;

    public SaXAResource(){
	super();
    }

    public SaXAResource(XAConnection aConn) {
        m_xaConnection = aConn;
    }

    /**
     * With no bound xid, any xid is accepted. The onePhase flag is not read; both cases commit the
     * JDBC connection directly.
     */
    public void commit(Xid xid, boolean param) throws XAException {
    	SaDebug.log ("SaXAResource.commit");
        if (m_currentXid != null && !m_currentXid.equals(xid)) {
          // another transaction is bound to this resource
          throw new XAException(XAException.XA_HEURMIX);        
        }              
       
        if (xa_started) { // commit getting out of sequence?
	   SaDebug.log ("SaXAResource.commit: XA_COMMIT with no XA_END");
        
           // Reset flags.
           xa_started = false;
	}
      
        try {
	  Connection sqlConn = ((com.tellabex.jdbc.SaXAConnectionWrapper)m_xaConnection.getConnection()).getConnection(); 
          sqlConn.commit();
        }  catch (SQLException sqlexp) {
	   SaDebug.log("SaXAResource.commit:  commit raised exception " + sqlexp);
	   // For now, throw a generic Xaexception on any sql exception.
	    
 	   ((com.tellabex.jdbc.SaXAConnection)m_xaConnection).fireError(sqlexp);

           // The failure is passed to fireError first, which requires m_xaConnection to be an
           // SaXAConnection.
           throw new XAException(XAException.XA_HEURCOM);
        }
    }

    public void end(Xid xid, int flags) throws XAException {
        SaDebug.log ("SaXAResource.end");
       
        // Requires a bound, matching xid. The binding stays until forget.
        if (m_currentXid == null || !m_currentXid.equals(xid)) {
          throw new XAException(XAException.XA_RBPROTO);
        }
        //we need to end here
        xa_started = false;
    }

    public void forget(Xid xid) throws XAException {
        SaDebug.log ("SaXAResource.forget");

        m_currentXid = null;
    }

    public int getTransactionTimeout() throws XAException {
       SaDebug.log ("SaXAResource.getTransactionTimeout");
        return m_timeout;
    }

    public int hashCode() {
	SaDebug.log ("SaXAResource.hashCode:  hashCode = " + super.hashCode());
        return super.hashCode();
    }

    public boolean isEnlisted() {
	return xa_started;
    }

    /**
    Determines if the resource manager instance represented by this object is the same as the one represented
    by the parameter, i.e. whether the two resources are equal.

    @result TRUE if this XAResource represents the same RM instance as the argument.
    **/
    public boolean isSameRM (XAResource other) throws XAException {
	// The answer comes from other's equals; a null other throws NullPointerException.
	boolean result = other.equals(this);

	SaDebug.log ("SaXAResource.isSameRM:  " + result);
	return result;
    }

    public int prepare(Xid xid) throws XAException  {
       SaDebug.log("SaXAResource.prepare");
       // Always votes XA_OK without touching the connection.
       return XA_OK;
    }

    public Xid[] recover(int flag) throws XAException {
       SaDebug.log("SaXAResource.recover");
         // Returns null, not an empty array.
         return null;
    }

    public void rollback(Xid xid) throws XAException {
       SaDebug.log("SaXAResource.rollback");

       if (m_currentXid != null && !m_currentXid.equals(xid)) {
         throw new XAException("Cannot mix transactions"); 
       }

       if (xa_started) { 
	  SaDebug.log ("SaXAResource.rollback: XA ROLLBACK with no XA END");
           // Reset flags.
           xa_started = false;
	}

	 //	we can always do a rollback, subject to:
	 //	Autocommit must be false
	 Connection actualConnection = null;
	 try {
	    actualConnection = ((com.tellabex.jdbc.SaXAConnectionWrapper)m_xaConnection.getConnection()).getConnection();

      // With autocommit on, nothing is rolled back and XA_HEURCOM is raised.
      if (actualConnection.getAutoCommit()) {
         throw new XAException(XAException.XA_HEURCOM);
              }
   	 }
   	 catch (SQLException sqlexp) {
     	    ((com.tellabex.jdbc.SaXAConnection)m_xaConnection).fireError(sqlexp);
     	    throw new XAException("Error on getAutoCommit");
	 }

   	 // Use try/catch to transform SQLException into XAException
   	 try {
     	    actualConnection.rollback();
   	 } catch (SQLException sqlexp) {
     	    ((com.tellabex.jdbc.SaXAConnection)m_xaConnection).fireError(sqlexp);
     	    throw new XAException("Error on rollback");
   	   }
	
    }

    public boolean setTransactionTimeout(int timeout) throws XAException {

	SaDebug.log("SaXAResource.setTransactionTimeout");
	m_timeout = timeout;
	return true;
    }


    public void start(Xid   xid, int flags) throws XAException{
       SaDebug.log("SaXAResource.start:  xid = " + xid + ", flags = " + flags);

      // bind to the transaction only on a fresh start or join while not started
      if ((flags == XAResource.TMNOFLAGS || flags == XAResource.TMJOIN) && !xa_started) {
	    m_currentXid = xid;
	    xa_started = true;
      } else if (!xid.equals(m_currentXid)) {
            throw new XAException("mixed transactions");
      }
    }
}
