package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEjbContext;
import com.tellabex.ejb11.SaSessionEjbBean;
import com.tellabex.ejb11.SaSessionEjbContext;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.util.SaResult;

import java.rmi.RemoteException;

import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * Runs each session bean method in a new transaction of its own. setupOps suspends any caller
 * transaction and begins a new one; commitOps or rollbackOps end it and resume the caller's
 * transaction.
 */
public class SaTx_Session_RequiresNew extends SaTransactionAttribute
{
    public SaTx_Session_RequiresNew()
    {
        m_transAttribCode = TX_REQUIRES_NEW;
    }
 
    public SaResult commitOps(SaEjbBean eb) throws RemoteException
    {
        SaSessionEjbBean sb = (SaSessionEjbBean)eb;
        SaSessionEjbContext sessionContext = sb.getContext();
        SaSessionDescriptor sd = (SaSessionDescriptor)eb.getDeploymentDescriptor();

        // when we enter here, we are inside a transaction that was 
        // initiated for that TX_REQUIRES_NEW method
        
        // if we were the ones committing the transaction, then commit it
        Exception commitFailure = null;
        if (sessionContext.isCommitRequired())
        {
            // The flag is cleared before committing, so it stays cleared even when the commit
            // throws.
            sessionContext.setCommitRequired(false);
            try
            {
                SaDebug.log("SaTx_Session_RequiresNew.commitOps:  committing transaction");
                m_tm.commit();
            }
            catch (Exception whatever)
            {
                // Commit failures are logged and recorded. The client transaction is still resumed
                // and the failure is then reported to the caller.
                SaDebug.log("SaTx_Session_RequiresNew.commitOps:  commit raised exception " + whatever);
                commitFailure = whatever;
            }
        }

        // resume the client transaction if one was in scope
        if (sessionContext.getClientTransaction() != null)
        {
            try
            {
                m_tm.resume(sessionContext.getClientTransaction());
                SaDebug.log("SaTx_Session_RequiresNew.commitOps:  client tx resumed");
                // The transaction is forgotten only after a successful resume. If the resume
                // fails, it stays recorded and result code 2 is returned.
                sessionContext.setClientTransaction(null);
            }
            catch (SystemException e)
            {
                SaDebug.log("SaTx_Session_RequiresNew.commitOps:  Error resuming transaction: " + e.toString());
                return new SaResult("Error resuming transaction", SaResult.WARNING);
            }
        }

        if (commitFailure != null)
        {
            throw new RemoteException("Transaction commit failed", commitFailure);
        }

        // return success if no exceptions were raised
        return SaResult.SuccessResult;
    }

    public void rollbackOps(SaEjbBean eb, Throwable e) throws RemoteException
    {
        SaResult result = null;
        SaSessionEjbBean sb = (SaSessionEjbBean)eb;
        Transaction beanTransaction = null;
        SaSessionEjbContext sc = sb.getContext();
        try
        {
            beanTransaction = m_tm.getTransaction();
            if (beanTransaction != null)
            {
                // Rolls back the transaction that setupOps began for this method, then resets the
                // session synchronization.
                m_tm.rollback();
                ((SaEjbSynchronization)sb.getContext().getSessionSynchronization()).reset();
            }
            else
            {
                // With no transaction on the thread, connections are released directly.
                releaseConnections();
            }
            // resume the client transaction if one was in scope
            if (sc.getClientTransaction() != null)
            {
                m_tm.resume(sc.getClientTransaction());
            }
        }
        catch (SystemException se)
        {
            SaDebug.log("SaTx_Session_Required.rollbackOps:  rollback raised exception " + se);
        }

        // The bean is discarded whether or not the rollback and resume succeeded, and then the
        // original throwable is rethrown.
        sb.blsw_discardBean();
        rethrowException(e);
    }

    public SaResult setupOps(SaEjbBean eb) throws RemoteException
    {
        SaSessionEjbBean sb = (SaSessionEjbBean)eb;
        SaSessionEjbContext sessionContext = sb.getContext();
        SaSessionDescriptor sd = (SaSessionDescriptor) eb.getDeploymentDescriptor();

        // we will create a new tx so make sure that bean is not already
        // associated with a tx
        if (sd.isStateful() && (sessionContext.getBeanTransaction() != null))
        {
            SaDebug.log("SaTx_Session_RequiresNew.setupOps:  TX_REQUIRES_NEW method invoked with existing bean transaction for a stateful session bean");

        throw new RemoteException("TX_REQUIRES_NEW method invoked with existing bean transaction for a stateful session bean");
        }

        // suspend the transaction if one is in scope
        try
        {
            // suspend returns null when no transaction is associated with the thread. The result
            // is stored either way so that commitOps and rollbackOps know whether to resume.
            sessionContext.setClientTransaction(m_tm.suspend());
            SaDebug.log("SaTx_Session_RequiresNew.setupOps: " + ((sessionContext.getClientTransaction() == null) ? "No " : "") + "client transaction to suspend");
        }
        catch (SystemException e)
        {
            SaDebug.log("SaTx_Session_RequiresNew.setupOps:  suspend raised exception " + e.toString());
            throw new RemoteException("Could not susupend client transaction", e);
        }

        // this starts a transaction, which may or may not be associated
        // with a bean depending on whether the bean is stateless...
        SaDebug.log("SaTx_Session_RequiresNew.setupOps:  initiating a transaction");
        try
        {
            // This runs after the suspend, so the thread carries no transaction and begin is not
            // treated as nested.
            m_tm.begin();
            // Set only once begin has succeeded, so commitOps commits only a transaction that was
            // begun here.
            sessionContext.setCommitRequired(true);
        }
        catch (NotSupportedException e)   // will be thrown if we were called with an already begun tx
        {
            SaDebug.log("SaTx_Session_RequiresNew.setupOps:  Attempt to create nested transaction.");
            throw new RemoteException("Nested Transactions Not Supported", e);
        }
        catch (SystemException e)
        {
            SaDebug.log("SaTx_Session_RequiresNew.setupOps:  Unable to initiate transaction");
            throw new RemoteException("CUnable to initiate transaction", e);
        }

        // tell the session sync to evaluate its synchState to see if it
        // believes that it should have been enlisted already
        sessionContext.getSessionSynchronization().evaluateSynchState();

        // if no exceptions were raised, return success
        return SaResult.SuccessResult;
    }
}
