package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEntityEjbBean;
import com.tellabex.ejb11.SaEntityEjbContext;
import com.tellabex.util.SaResult;

import java.rmi.RemoteException;

import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * Entity-bean strategy for the Required attribute. It joins the caller's transaction when one is
 * active; otherwise setupOps begins one and commitOps commits it.
 */
public class SaTx_Entity_Required extends SaTransactionAttribute 
{
    //constructor
    public SaTx_Entity_Required ()
    {
        m_transAttribCode = TX_REQUIRED;
    } // end constructor

    
    //*****************************************************************
    // Implement tx strategy as the superclass requires
    //*****************************************************************

    public SaResult commitOps (SaEjbBean bean)
        throws RemoteException  
    {
        // Commits only a transaction that setupOps began, as flagged by commitRequired. A joined
        // caller transaction is left for its owner to end. A failed commit is rethrown as a
        // RemoteException.
        SaResult    res = null;
        SaEntityEjbBean     eb = (SaEntityEjbBean)bean;
        
        Transaction		currentTx = null;
        // get the current tx
        try
        {
            currentTx = m_tm.getTransaction();
        }
        catch (SystemException ex)
        {
            SaDebug.log ("SaTx_Entity_Required.commitOps:  getTransaction raised exception " + ex);
            res = new SaResult("Could not get transaction",
                SaResult.INFORMATION);
        }

        // The context is keyed by the transaction now on the thread, the same key setupOps used to
        // prepare it.
        SaEntityEjbContext   ec = eb.getContext(currentTx);

        // if we started the tx, we should commit it
        if (ec.isCommitRequired()) 
        {
            // The flag is cleared before committing, so a commit that throws leaves no pending
            // commit recorded on this context.
            ec.setCommitRequired(false);
            // Commit the transaction
            try
            {
                SaDebug.log ("SaTx_Entity_Required.commitOps:  Committing transaction");
				m_tm.commit();
            }
            catch (Exception ex)
            {
                SaDebug.log ("SaTx_Entity_Required.commitOps:  commit raised exception " + ex);
                throw new RemoteException ("Failed to commit", ex);
            }           
        }

                // The stored client transaction is cleared whether this call joined a transaction
                // or began one.
                ec.setClientTransaction(null);
        return (SaResult.SuccessResult);        
    }

     // The transaction has been marked for a rolling back.  Record this fact
     // with the transaction manager (via setRollbackOnly).  If the
     // transaction was initiated by the container, also rollback the
     // transaction.
    // make sure to do work for rollback then rethrow exception received
    public void rollbackOps (SaEjbBean bean, Throwable rcvdException)
        throws RemoteException
    {
        // Like Required semantics generally: a transaction begun here is rolled back outright,
        // while a caller's transaction is only marked rollback-only. The bean is always discarded
        // and the received exception always rethrown.
        SaResult    res = null;
        SaEntityEjbBean     eb = (SaEntityEjbBean)bean;
		// Returning here keeps the rollback work and discardBean below from running a second time
		// for the same bean.
		if (eb.isDiscarded())
		{
			//bean has already been discarded elsewhere
			return;
		}
        
        Transaction		currentTx = null;
        // get the current tx
        try 
        {
            currentTx = m_tm.getTransaction();            
		
			SaEntityEjbContext ec = eb.getContext(currentTx);
			// Test whether we started the tx.  If we did - rollback.  If not, mark as rollback only
			if (ec.isCommitRequired()) 
			{			
				// Cleared first so a later commitOps on this context cannot try to commit the
				// transaction being rolled back.
				ec.setCommitRequired(false);
				
				// reset synch state for object (synch states are based on the transaction that was rolled back)
				((SaEjbSynchronization) ec.getEntitySynchronization()).reset();
				
				// rollback the tx if there is no client tx
				if (ec.getClientTransaction() == null) 
				{
					// With no current transaction there is nothing to roll back, only connections
					// to release.
					if (currentTx != null)
						m_tm.rollback();
					else
						// in case local connections were being used, release them now
						this.releaseConnections();
				}
				else
				{
					// mark for rollback
					currentTx.setRollbackOnly();
				}
			} 
			else
			{
				// just mark for rollback - but only if a client transaction exists
				if (ec.getClientTransaction() != null)
					ec.getClientTransaction().setRollbackOnly();
			}            
        }
        catch (SystemException ex)
        {
            // Transaction errors are only logged; the bean is still discarded and the received
            // exception still rethrown.
            SaDebug.log ("SaTx_Entity_Required.rollbackOps:  rollback raised exception " + ex);
        }
        // mark bean as discarded so no further methods are called on it
        // without getting rid of it properly
        eb.discardBean(currentTx);

        // rethrow exception
        rethrowException(rcvdException);        
    }
    
    /**
     * Joins the caller's transaction or begins a new one. commitRequired records which happened,
     * so only the party that began the transaction commits it.
     */
    public SaResult setupOps (SaEjbBean bean, boolean doLoad)
        throws RemoteException
    {
        SaEntityEjbBean     eb = (SaEntityEjbBean)bean;

        Transaction         clientTx = null, currentTx = null;
        boolean commitRequired = false;
        try
        {
            // Create a transaction object for this method call
            clientTx = m_tm.getTransaction();
            if (clientTx == null)
            {
                SaDebug.log ("SaTx_Entity_Required.setupOps:  Method called with TX_REQUIRED without a transaction scope" +
                             " - starting new transaction");

                // no body - start a transaction
                m_tm.begin();
                // Read back after begin so the context below is keyed by the new transaction.
                currentTx = m_tm.getTransaction();
            }
            else
            {
                // set to the found transaction, but mark as not required
                // to commit at the end - that will be done by the
                // environment that began this tx
                currentTx = clientTx;
                SaDebug.log ("SaTx_Entity_Required.setupOps:  Method called with TX_REQUIRED in a transaction scope");
            }
        } 
        catch (NotSupportedException ex)
        {
            SaDebug.log("SaTx_Entity_Required.setupOps:  exception raised: " + ex.toString());
            // In JTA, begin throws NotSupportedException when the thread already has a
            // transaction, so this is reported as a nested transaction.
            throw new RemoteException ("Nested Transactions Not Supported");
        }
        catch (SystemException ex)
        {
            SaDebug.log ("SaTx_Entity_Required.setupOps:  getTransaction raised exception: " + ex.toString());
            throw new RemoteException ("can't get transaction");
        }

        // The lookup uses the transaction now in force, so commitOps and rollbackOps find this
        // same context.
        SaEntityEjbContext ec = eb.getContext(currentTx);
        
        // if there was no previous transaction, then we're responsible for committing
        ec.setCommitRequired(clientTx==null);
        
        // see if the bean needs synch with the database
        ec.getEntitySynchronization().evaluateSynchState(doLoad);

        //save previous transaction - don't resume anything yet
        ec.setClientTransaction (clientTx);
        
        return (SaResult.SuccessResult);

    }
}
