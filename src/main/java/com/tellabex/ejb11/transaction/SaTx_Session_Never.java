/*
 * Enforces the NEVER rule for session beans: setupOps refuses a call that arrives while the thread
 * has a transaction, commitOps clears the saved client transaction and releases connections, and
 * rollbackOps discards the bean instance, releases connections and rethrows the failure. None of
 * these methods suspends or resumes, so the thread's transaction state is left as the caller had
 * it.
 */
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

public class SaTx_Session_Never extends SaTransactionAttribute
{

    public  SaTx_Session_Never ()
    {
        m_transAttribCode = TX_NEVER ;
    }

     public  SaResult commitOps ( SaEjbBean eb ) throws RemoteException
    {
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
        SaSessionEjbContext sc = sb.getContext();
       (sc).setClientTransaction(null);

		// No transaction completes after a NEVER call, so connections are released here rather
		// than at a commit.
		releaseConnections();
        return SaResult.SuccessResult ;
   }

    public  void rollbackOps ( SaEjbBean eb, Throwable t ) throws RemoteException
    {
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
        // The instance is discarded before the failure is rethrown, so it is not used again after
        // an error.
        sb.blsw_discardBean();
	 
        /*We've not called suspend on the transaction therefore the client tx -should- be intact.*/
	/*but we need to check for duplicate connections.*/
	releaseConnections();
        rethrowException(t);
    }

    public  SaResult setupOps ( SaEjbBean eb ) throws RemoteException
    {
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
        SaSessionEjbContext sc = sb.getContext();
        SaSessionDescriptor d = (SaSessionDescriptor)(((SaEjbBean)sb).getDeploymentDescriptor());

        Transaction tx = null;

        try
        {
            tx  = m_tm.getTransaction();
                    // A transaction on the thread is recorded in the context before the call is
                    // refused with a RemoteException.
                    if ( tx != null )  {
                        SaDebug.log( "SaTx_Session_Never.setupOps:  transaction context exists for method marked NEVER" ) ;
                        (sc).setClientTransaction(tx);
                        throw  new RemoteException( "Transaction context exists for NEVER transaction attribute" ) ;
                    }

        }
        catch ( SystemException se )
        {
            // A SystemException from getTransaction is only logged, so the call goes on as if no
            // transaction existed.
            SaDebug.log( "SaTx_Session_Never.setupOps:  getTransaction raised exception " + se.toString() ) ;
        }

        SaDebug.log( "SaTx_Session_Never.setupOps: method invocation without transaction scope" ) ;
        sc.getSessionSynchronization().evaluateSynchState();	
        return SaResult.SuccessResult ;
    }
}
