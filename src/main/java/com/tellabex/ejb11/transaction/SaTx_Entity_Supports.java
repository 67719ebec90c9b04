package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEntityEjbBean;
import com.tellabex.ejb11.SaEntityEjbContext;
import com.tellabex.util.SaResult;

import java.rmi.RemoteException;

import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * Entity strategy for Supports. It runs in the caller's transaction when there is one and never
 * begins or commits a transaction itself.
 */
public class SaTx_Entity_Supports extends SaTransactionAttribute 
{
    //constructor
    public SaTx_Entity_Supports ()
    {
        m_transAttribCode = TX_SUPPORTS;
    } // end constructor

    //*****************************************************************
    // Implement tx strategy as the superclass requires
    //*****************************************************************

    public SaResult commitOps (SaEjbBean bean)
        throws RemoteException  
    {    
        Transaction		currentTx = null;
    // get the current tx
    try 
    {
        // Without a transaction each call ends on its own, so connections are released at the end
        // of every call.
        currentTx = m_tm.getTransaction();
        // in case local connections were being used, release them now unless inside transaction
        if (currentTx == null)
            this.releaseConnections();
        
    } catch (Exception ex)
    {
        // This returns before the context update below, so the stored client transaction stays as
        // it was.
        SaDebug.log("SaTx_Entity_Supports.commitOps:  could not get tx");
        // treat as if no transaction is present
        return (SaResult.SuccessResult);
    }
    
        SaEntityEjbBean     eb = (SaEntityEjbBean)bean;
        SaEntityEjbContext   ec = eb.getContext(currentTx);
    
    // return client trans to caller
        ec.setClientTransaction(null);

        return (SaResult.SuccessResult);
    }

     // The transaction has been marked for a rolling back.  Record this fact
     // with the transaction manager (via setRollbackOnly).  If there is no
     // client transaction, also rollback the transaction.
    // make sure to do work for rollback then rethrow exception received
    public void rollbackOps (SaEjbBean bean, Throwable rcvdException)
        throws RemoteException
    {
        SaResult    res = null;
        SaEntityEjbBean     eb = (SaEntityEjbBean)bean;

        Transaction		currentTx = null;
        // get the current tx
    try 
    {
        currentTx = m_tm.getTransaction();
        // setupOps stored the transaction current then, possibly null, as the client transaction.
        // A stored transaction is only marked rollback-only; with none stored, any current
        // transaction is rolled back outright.
        SaEntityEjbContext   ec = eb.getContext(currentTx);

        // Test whether the client began the tx.  If not, rollback.  If so, mark for rollback
        if (ec.getClientTransaction() == null) 
        {
        if (currentTx != null)
            {
            m_tm.rollback();
                // reset synch state for object (synch states are based on the transaction that was rolled back)
                ((SaEjbSynchronization) ec.getEntitySynchronization()).reset();
            }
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
        catch (SystemException ex)
        {
            // Errors are only logged; the bean is still discarded and the received exception still
            // rethrown.
            SaDebug.log ("SaTx_Entity_Required.rollbackOps:  rollback raised exception " + ex);
        }
        // mark bean as discarded so no further methods are called on it
        // without getting rid of it properly
        eb.discardBean(currentTx);

        // rethrow exception
        rethrowException(rcvdException);

    }

    public SaResult setupOps (SaEjbBean bean, boolean doLoad)
    throws RemoteException
    {
        SaEntityEjbBean     eb = (SaEntityEjbBean)bean;

        Transaction currentTx = null;
            try
        {
            // get the transaction (if any)

        currentTx = m_tm.getTransaction();        
        if (currentTx == null)
        {
            SaDebug.log ("SaTx_Entity_Supports.setupOps:  Method called with TX_SUPPORTS without a transaction scope");
        }
        else
        {
                SaDebug.log ("SaTx_Entity_Supports.setupOps:  Method called with TX_SUPPORTS with a transaction scope");
        }

        } 
        catch (SystemException ex)
        {
            SaDebug.log("SaTx_Entity_Supports.setupOps:  getTransaction raised exception: " + ex.toString());
            // A failure returns an error result with code 3 rather than throwing, and this context
            // is never set up.
            return (new SaResult("getTransaction raised exception",
                    SaResult.ERROR));
        }

        SaEntityEjbContext ec = eb.getContext(currentTx);

    // set client trans to currentTx (which may be null) as committing will be left
    // exclusively to that client
        ec.setClientTransaction (currentTx);

        // see if the bean needs synch with the database
        ec.getEntitySynchronization().evaluateSynchState(doLoad);

        return (SaResult.SuccessResult);

    }


}
