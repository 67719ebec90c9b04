/*
 * Runs a session bean method outside any transaction: setupOps suspends whatever transaction the
 * thread holds and keeps it in the context as the client transaction, and commitOps resumes that
 * saved transaction, clears it and releases connections. rollbackOps reuses commitOps for that
 * restore, then discards the bean and rethrows. setupOps has to run first on the same thread,
 * because commitOps resumes only what setupOps saved. A stateful bean that already holds a bean
 * transaction is refused.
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

public class SaTx_Session_NotSupported extends SaTransactionAttribute
{

    public  SaTx_Session_NotSupported ()
    {
        m_transAttribCode = TX_NOT_SUPPORTED ;
    }

     public  SaResult commitOps ( SaEjbBean eb ) throws RemoteException
    {
       SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
       SaSessionEjbContext sc = sb.getContext();

       Transaction tx = (sc).getClientTransaction();
            if ( tx != null )
            {
               try
               {
                // An InvalidTransactionException from resume is itself a RemoteException, so it
                // passes straight out of commitOps.
                m_tm.resume(tx);
                SaDebug.log( "SaTx_Session_NotSupported.commitOps:  client tx resumed" ) ;
                        // clear the saved client transaction.
			((SaEjbContext)sc).setClientTransaction(null);
		
               }
               catch ( SystemException se )
               {
                SaDebug.log( "SaTx_Session_NotSupported.commitOps:  Error resuming transaction: " + se.toString() ) ;
               // On this path the warning is returned before the saved transaction is cleared and
               // before releaseConnections runs.
               return new SaResult( "Error resuming transaction", SaResult.WARNING ) ;
               }
            }
       releaseConnections();
       return SaResult.SuccessResult ;
   }

    public  void rollbackOps ( SaEjbBean eb, Throwable t ) throws RemoteException
    {
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
        // commitOps puts the suspended client transaction back on the thread; its SaResult is not
        // checked here.
        commitOps(eb);
        sb.blsw_discardBean();
        rethrowException(t);
    }

    public  SaResult setupOps ( SaEjbBean eb )  throws RemoteException
    {
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
        SaSessionEjbContext sc = sb.getContext();
        SaSessionDescriptor d = (SaSessionDescriptor)(((SaEjbBean)sb).getDeploymentDescriptor());

      // A stateless bean never reaches this refusal, whatever its context holds.
      if (d.isStateful() && (sc.getBeanTransaction() != null) )
        {
            SaDebug.log( "SaTx_Session_NotSupported.setupOps:  bean already in a Transaction with TX_NOT_SUPPORTED - error" ) ;
            throw new RemoteException("Bean already in a Transaction with TX_NOT_SUPPORTED");
        }

        // here we always suspend any client transaction that
        // was running

        try
        {
	    ((SaEjbContext)sc).setClientTransaction(m_tm.suspend());
	    // suspend returns null when no transaction was active, so the message reads "No client
	    // transaction to suspend"; otherwise the leading "No " is left out.
	    SaDebug.log( "SaTx_Session_NotSupported.setupOps: " + ((((SaEjbContext)sc).getClientTransaction() == null) ? "No " : "") + "client transaction to suspend" ) ;

        }
        catch ( SystemException se )
        {
            SaDebug.log( "SaTx_Session_NotSupported.setupOps:  suspend raised exception " + se.toString() ) ;
            // A failed suspend stops the call, so the method never runs while a client transaction
            // might still be on the thread.
            throw new RemoteException("transaction suspension failed", se);
        }
    	return SaResult.SuccessResult ;
    }

}
