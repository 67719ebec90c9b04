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
import javax.transaction.TransactionRequiredException;

/**
 * Handles the MANDATORY attribute. A call must arrive inside a transaction, and the bean joins
 * that transaction. Nothing here begins, commits or suspends a transaction.
 */
public class SaTx_Session_Mandatory extends SaTransactionAttribute
{
    
    public  SaTx_Session_Mandatory ()
    {
        m_transAttribCode = TX_MANDATORY ;
    }
    
     /**
      * The transaction belongs to the caller, so there is nothing to commit here; only the saved
      * reference is dropped.
      */
     public  SaResult commitOps ( SaEjbBean eb ) throws RemoteException
    {
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
        SaSessionEjbContext sc = sb.getContext();
        (sc).setClientTransaction(null);
        return SaResult.SuccessResult ;
   }


    /**
     * The caller's transaction is marked rollback-only, not rolled back, so the caller still ends
     * it. This method always discards the bean and always throws.
     */
    public  void rollbackOps ( SaEjbBean eb, Throwable t ) throws RemoteException
    {
        SaResult result = null ;
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);


        Transaction tx = null;

        try
        {
            // Since we're rolling back, mark the
            // current transaction (if it exists) for rollback;

            // check to see if a non-committed tx exists.

            tx  = m_tm.getTransaction();

            if ( tx != null )
            {
                m_tm.setRollbackOnly();
            }

        }
        catch ( SystemException se )
        {
            SaDebug.log( "SaTx_Session_Mandatory.rollbackOps:  rollback raised exception " + se ) ;
        }
        sb.blsw_discardBean();

	// A TransactionRequiredException from setupOps is rethrown unchanged. Any other exception
	// becomes TransactionRolledbackException, which carries only the message.
	if(t instanceof javax.transaction.TransactionRequiredException){
		SaDebug.log( "SaTx_Session_Mandatory.rollbackOps:  tx required exception thrown.");
		throw (javax.transaction.TransactionRequiredException) t;
	}else{
		throw new javax.transaction.TransactionRolledbackException(t.getMessage());
	}
    }

    public  SaResult setupOps ( SaEjbBean eb )    throws RemoteException
    {
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
        SaSessionEjbContext sc = sb.getContext();
        SaSessionDescriptor d = (SaSessionDescriptor)(((SaEjbBean)sb).getDeploymentDescriptor());

        Transaction tx = null;
	Transaction beanTx = sc.getBeanTransaction();
	try
        {
            // get transaction
            tx = m_tm.getTransaction();
        }
        catch ( SystemException se )
        {
            // A failed lookup is only logged. tx stays null, so the call is refused just below.
            SaDebug.log( "SaSessionEjbBean.SaSetupMethodTransaction:  getTrasaction raised exception " + se.toString() ) ;
        }

	// if there's no client transaction throw TransactionRequiredException.
	if(tx == null)
        {
            SaDebug.log( "SaTx_Session_Mandatory.setupOps:  TX_MANDATORY method called with no transaction scope - error" ) ;
            throw new TransactionRequiredException("TX_MANDATORY method called with no transaction scope");
        }

	// if this is a Stateful bean then check for a bean transaction scope. If one exists and
	// does not equal the client transaction scope throw RemoteException.

	if( d.isStateful() && ( beanTx != null))
	{
            // A stateful bean already tied to one transaction refuses a call made under a
            // different one. beanTx was read before this method updates it.
            if(!tx.equals(beanTx)){
                SaDebug.log( "SaTx_Session_Mandatory.setupOps:  client tx does not match bean transaction" ) ;
                throw new RemoteException("for TX_MANDATORY client tx does not match bean transaction");
	    }
	}

	SaDebug.log( "SaTx_Session_Mandatory.setupOps:  transaction scope exists" ) ;

	// save the client transaction scope.

	(sc).setClientTransaction(tx);
	
	// for stateful beans associate this tx with the bean.

	if( d.isStateful() )
		sc.setBeanTransaction(tx);

    	// This runs only after the transaction is recorded on the context.
    	sc.getSessionSynchronization().evaluateSynchState();		
    	return SaResult.SuccessResult ;
    }

}
