package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEjbContext;
import com.tellabex.ejb11.SaSessionEjbBean;
import com.tellabex.ejb11.SaSessionEjbContext;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.util.SaResult;

import java.rmi.RemoteException;

import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionRolledbackException;

/**
 * Runs session bean methods in the caller's transaction when there is one, and without a
 * transaction otherwise. It never begins a transaction itself.
 */
public class SaTx_Session_Supports extends SaTransactionAttribute
{
    public SaTx_Session_Supports()
    {
        m_transAttribCode = TX_SUPPORTS;
    }
 
    public SaResult commitOps(SaEjbBean eb) throws RemoteException
    {
        SaSessionEjbBean sb = (SaSessionEjbBean)eb;
        SaSessionEjbContext sessionContext = sb.getContext();

        if (sessionContext.getClientTransaction() == null)
        {
            // Connections are released here only for calls that ran with no client transaction.
            releaseConnections();
        }
        // Cleared so that a later call does not see this call's transaction.
        sessionContext.setClientTransaction(null);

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
            // When a client transaction is in scope, this returns that same transaction. It is
            // then only marked rollback-only below, because ending it belongs to the caller.
            beanTransaction = m_tm.getTransaction();

            if (sc.getClientTransaction() == null)
            {
                if (beanTransaction != null)
                {
                    // With no client transaction, a transaction still on the thread is rolled back
                    // here.
                    m_tm.rollback();
                    ((SaEjbSynchronization)sb.getContext().getSessionSynchronization()).reset();
                }
                else
                {
                    releaseConnections();
                }
            }
            else
            {
                // mark the client transaction rollback only
                beanTransaction.setRollbackOnly();
            }
        }
        catch (SystemException se)
        {
            SaDebug.log("SaTx_Entity_Required.rollbackOps:  rollback raised exception " + se);
        }

        // discard the bean and report the rollback to the caller
        sb.blsw_discardBean();
        // Always throws, carrying only the message of e, whatever the outcome of the rollback.
        throw new TransactionRolledbackException(e.getMessage());
    }

    public SaResult setupOps(SaEjbBean eb) throws RemoteException
    {
        SaSessionEjbBean sb = (SaSessionEjbBean)eb;
        SaSessionEjbContext sessionContext = sb.getContext();
        SaSessionDescriptor sd = (SaSessionDescriptor) eb.getDeploymentDescriptor();
        Transaction clientTransaction = null;
        Transaction beanTransaction = sessionContext.getBeanTransaction();

        // get the current transaction, if any
        try
        {
            // A failure here is only logged, and the call then proceeds as if there were no client
            // transaction.
            clientTransaction = m_tm.getTransaction();
        }
        catch (SystemException e)
        {
            SaDebug.log("SaTx_Session_Supports.setupOps:  getTransaction raised exception " + e.toString());
        }

        // log whether the method was called with a transaction in scope
        SaDebug.log("SaTx_Session_Supports.setupOps: method invocation " + 
                    (clientTransaction == null ? "without " : "with ") + 
                    "transaction scope");
        if (clientTransaction != null)
        {
            // if the bean and the client both have transactions but they
            // differ, then we throw an exception
            if ( (beanTransaction != null) && (!beanTransaction.equals(clientTransaction)) )
            {
                SaDebug.log("SaTx_Session_Supports.setupOps:  TX_SUPPORTS method called with client tx that does not match bean tx");
                throw new RemoteException("TX_SUPPORTS method called with client tx that does not match bean tx");
            }
            else if (sd.isStateful() && (beanTransaction == null))
            {
                // if the client has a tx and we don't, and we're stateful,
                // then we use the client tx for this method call
                sessionContext.setBeanTransaction(clientTransaction);
            }
        }
        else 
        {
            // A stateless bean always passes, and a stateful bean passes only while it holds no
            // transaction.
            if (sd.isStateful() && (beanTransaction != null))
            {
                // trying to run associated with a bean tx that isn't in scope
                SaDebug.log("SaTx_Session_Supports.setupOps:  TX_SUPPORTS method called with no client tx while bean associated with tx");
                throw new RemoteException("TX_SUPPORTS method called with no client tx while bean associated with tx");
            }
            // else if the bean is not stateful, we'll just run in the 
            // context of a non transactional call
        }

        // tell the session sync to evaluate its synchState to see if it
        // believes that it should have been enlisted already
        sessionContext.getSessionSynchronization().evaluateSynchState();

        // save the client transaction away for commitOps and rollbackOps
        sessionContext.setClientTransaction(clientTransaction);

        return SaResult.SuccessResult;
    }
}
