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
     * Entity strategy for RequiresNew. setupOps suspends any caller transaction and always begins
     * a new one. That new transaction is ended here, and the suspended one is resumed afterwards.
     */
    public class SaTx_Entity_RequiresNew extends SaTransactionAttribute 
    {
     //constructor
        public SaTx_Entity_RequiresNew () 
        {
            m_transAttribCode = TX_REQUIRES_NEW;
     }

        //*****************************************************************
        // Implement tx strategy as the superclass requires
        //*****************************************************************

        public SaResult commitOps (SaEjbBean bean)
            throws RemoteException    
        {
            SaResult    res = null;     
            SaEntityEjbBean     eb = (SaEntityEjbBean)bean;

            Transaction		currentTx = null;
            // get the current tx, and resume the tx from the scope higher than tx_requires_new
            try
            {
                currentTx = m_tm.getTransaction();
            }
            catch (SystemException ex)
            {
                SaDebug.log ("SaTx_Entity_RequiresNew.commitOps:  getTransaction raised exception " + ex);
                res = new SaResult("Could not get transaction",
                                    SaResult.INFORMATION);
            
            }

        Transaction			clientTx;

        SaEntityEjbContext   ec = eb.getContext(currentTx);
        // The suspended caller transaction was stored in this context by setupOps. It is read now,
        // while the new transaction still keys the context.
        clientTx = ec.getClientTransaction();


        // commit a transaction we started
        if (ec.isCommitRequired()) 
        {
            // Cleared before committing so a commit that throws does not leave a pending commit on
            // the context.
            ec.setCommitRequired(false);
            // Commit the transaction
            try
            {
                    SaDebug.log ("SaTx_Entity_RequiresNew.commitOps:  Committing transaction");
                    m_tm.commit();
            }
            catch (Exception ex)
            {
                SaDebug.log ("SaTx_Entity_RequiresNew.commitOps:  commit raised exception " + ex);
                throw new RemoteException ("Failed to commit", ex);
            }                   
        }    
        // resume a client tx if one exists
        if (clientTx != null)
        {
            try
            {            
                // Resume comes only after commit has released the new transaction from the thread.
                // JTA resume refuses a thread that still holds a transaction.
                m_tm.resume(clientTx);
                SaDebug.log ("SaTx_Entity_RequiresNew.commitOps:  client tx resumed");
                // Cleared only after a successful resume. If resume fails, the context keeps it,
                // and an error result with code 2 is returned instead of an exception.
                ec.setClientTransaction(null);
            }
            catch (SystemException ex)
            {
                SaDebug.log ("SaTx_Entity_RequiresNew.commitOps:  Error resuming transaction: " +
                    ex.toString());
                return (new SaResult("Error resuming transaction",
                                SaResult.WARNING));
            }
        }
                return (SaResult.SuccessResult);
        }

         // The transaction has been marked for a rolling back.  Roll back the
         // transaction started here and resume any suspended client transaction.
    // make sure to do work for rollback then rethrow exception received
    public void rollbackOps (SaEjbBean bean, Throwable rcvdException)
        throws RemoteException
    {
        // Unlike Required, the current transaction is always rolled back rather than marked,
        // because this strategy began it. The suspended caller transaction is then resumed.
        SaResult    res = null;        
        SaEntityEjbBean     eb = (SaEntityEjbBean)bean;

           Transaction    currentTx = null;
        Transaction            clientTx;
        // get the current tx
        try 
        {
                currentTx = m_tm.getTransaction();
                SaEntityEjbContext   ec = eb.getContext(currentTx);
                clientTx = ec.getClientTransaction();

            // The sync state is reset only when a transaction was actually rolled back here.
            if (currentTx != null)
            {
                m_tm.rollback();
                    // reset synch status because bean was rolled back - but do it only when you were the one responsible for rolling back
                    ((SaEjbSynchronization) ec.getEntitySynchronization()).reset();
            }
                else
                    // in case local connections were being used, release them now
                    this.releaseConnections();
                
            // resume any transaction that may have been suspended
                if (clientTx != null)
                    m_tm.resume(clientTx);
        }
        catch (SystemException ex)
        {
            // If rollback throws, the resume that follows it in the try block is skipped; the bean
            // is still discarded and the exception rethrown.
            SaDebug.log ("SaTx_Entity_Required.rollbackOps:  rollback raised exception " + ex);
        }
        // mark bean as discarded so no further methods are called on it
        // without getting rid of it properly
        eb.discardBean(currentTx);        
        // rethrow exception
        rethrowException(rcvdException);        
    }
     
        /**
         * Suspends any caller transaction, begins a new one and records that this strategy must
         * commit it. The suspended transaction is stored where commitOps and rollbackOps can
         * resume it.
         */
        public SaResult setupOps (SaEjbBean bean, boolean doLoad)
            throws RemoteException
        {
        SaEntityEjbBean     eb = (SaEntityEjbBean)bean;

            SaEntityEjbContext ec = null;
        Transaction clientTx = null, currentTx = null;

        // Suspend a previous transaction, if one exists
        try
        {
            // In JTA, suspend returns null when no transaction is active, so a null here means
            // there is nothing to resume later.
            clientTx =  m_tm.suspend();
            // store suspended tx with context
            ec = eb.getContext(null);
            // The suspended transaction is also stored under the no-transaction context. If begin
            // fails, rollbackOps looks up that context, because the current transaction is then
            // null, and can still resume it.
            ec.setClientTransaction(clientTx);
            SaDebug.log ("SaTx_Entity_RequiresNew.setupOps:  Method called with TX_REQUIRES_NEW - creating new transaction");
        }
        catch (SystemException ex)
        {
            SaDebug.log("SaTx_Entity_RequiresNew.setupOps:  suspend raised exception: " + ex.toString());
            throw new RemoteException("Suspend failed during TX_REQUIRES_NEW invocation");
        }

        try
        {
            // start our new transaction
            m_tm.begin();
            currentTx = m_tm.getTransaction();

            // get new context and set suspended tx in it
            ec = eb.getContext(currentTx);
            // The new transaction's context gets the same suspended transaction, so commitOps can
            // resume it after committing.
            ec.setClientTransaction(clientTx);
            // set that we're responsible for committing the new tx
            ec.setCommitRequired(true);

            // see if the bean needs synch with the database
            ec.getEntitySynchronization().evaluateSynchState(doLoad);

        } 
        catch (NotSupportedException ex)
        {
            SaDebug.log("SaTx_Entity_RequiresNew.setupOps:  exception raised: " + ex.toString());
            throw new RemoteException ("Exception thrown: " + ex.toString());
        }
        catch (SystemException ex)
        {
            SaDebug.log ("SaTx_Entity_RequiresNew.setupOps:  exception raised: " + ex.toString());
            throw new RemoteException ("Cannot start transaction");
        }

        
            return (SaResult.SuccessResult);

        }

    }
