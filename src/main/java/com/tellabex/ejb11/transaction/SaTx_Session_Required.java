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
 * Handles the REQUIRED attribute. The bean joins the caller's transaction, or, when there is none,
 * begins one that commitOps later commits.
 */
public class SaTx_Session_Required extends SaTransactionAttribute
{

    public  SaTx_Session_Required ()
    {
        m_transAttribCode = TX_REQUIRED ;
    }

     /**
      * Commits only a transaction that setupOps began, as shown by the commit flag. Exceptions
      * from commit are logged and rethrown as RemoteException.
      */
     public  SaResult commitOps ( SaEjbBean eb ) throws RemoteException
    {
             SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
             SaSessionEjbContext sc = sb.getContext();
	SaSessionDescriptor d = (SaSessionDescriptor)(((SaEjbBean)sb).getDeploymentDescriptor());


	/*if a client tx was saved reset the member variable to NULL now that we're complete*/
        (sc).setClientTransaction(null);

        // if this bean instance began the transaction in setupOps,
        // we handle transaction completion here.

	   if ((sc).isCommitRequired())
	    {
	            (sc).setCommitRequired(false);

		        // since this bean instance initiated a transaction then this session
	                // bean must bear responsibility for committing that transaction.

		try
		{
                    SaDebug.log( "SaTx_Session_Required.commitOps:  committing transaction" ) ;
		    m_tm.commit();
		}
		catch (Exception e)
		{
	                SaDebug.log( "SaTx_Session_Required.commitOps:  commit raised exception " + e ) ;
	                throw new RemoteException("Unable to commit transaction",e);
		}
	    }
          
       return SaResult.SuccessResult ;
   }


    /**
     * A transaction begun by setupOps is rolled back outright. A caller's transaction is only
     * marked rollback-only, so the caller ends it. This method always discards the bean and
     * rethrows t.
     */
    public  void rollbackOps ( SaEjbBean eb, Throwable t ) throws RemoteException
    {
        SaResult result = null ;
        SaSessionEjbBean sb = ((SaSessionEjbBean)eb);

        Transaction tx = null;

        try
        {
            // if this bean created the transaction we need to roll it back
            // else we need to mark the client tx for rollback

            // check to see if a non-committed tx exists.

            tx  = m_tm.getTransaction();


            SaSessionEjbContext sc = sb.getContext();

                // must have been created in setupOps and
                // commit had not yet been called.

			if ((sc).isCommitRequired())
			{
		            (sc).setCommitRequired(false);
			    
			    ((SaEjbSynchronization)sc.getSessionSynchronization()).reset();
		                
				if ( (sc).getClientTransaction() == null )
				{
                            if ( tx != null )
                            {
                                SaDebug.log( "SaTx_Session_Required.rollbackOps:  rolling back container tx" ) ;
                                m_tm.rollback();
                            }
			    else
			    {
			    	// no transaction left, just release the connections
			    	releaseConnections();
                            
			    }
				}
				else
				{
	                            SaDebug.log( "SaTx_Session_Required.rollbackOps:  Marking client tx for rollback" ) ;
                            tx.setRollbackOnly();
				}
			}
			else if ( (sc).getClientTransaction() != null )
			// Get the client transaction from the current context
			{
				 (sc).getClientTransaction().setRollbackOnly();
			}

        }
        catch ( SystemException se )
        {
            SaDebug.log( "SaTx_Session_Required.rollbackOps:  rollback raised exception " + se ) ;
        }

	    sb.blsw_discardBean();
	    rethrowException(t);
    }

    public  SaResult setupOps ( SaEjbBean eb    )  throws RemoteException
    {
         SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
         SaSessionEjbContext sc = sb.getContext();
          SaSessionDescriptor d = (SaSessionDescriptor)(((SaEjbBean)sb).getDeploymentDescriptor());

        Transaction tx = null;
        // Read before the end of setupOps stores a new value, so this is the transaction saved by
        // the previous call.
        Transaction beanTx = sc.getBeanTransaction();
		try
        {
            tx  = m_tm.getTransaction();  
        }
        catch ( SystemException se )
        {
        	SaDebug.log( "SaTx_Session_Required.setupOps:  getTransaction raised exception " + se.toString() ) ;
        	// A failed lookup refuses the call rather than beginning a transaction.
        	throw new RemoteException("Failed to get transaction");
        }

        if (tx == null )
        {
                // no scope exists - start a transaction
            SaDebug.log( "SaTx_Session_Required.setupOps:  no tx scope - beginning transaction" ) ;
                    try {
                        // The commit flag marks the new transaction as owned by this call, so
                        // commitOps commits it and rollbackOps rolls it back.
                        // NotSupportedException means a transaction was already on the thread.
                        m_tm.begin();
                            ((SaEjbContext)sc).setCommitRequired(true);
	        }
                catch (NotSupportedException e) {
                        SaDebug.log( "SaTx_Session_Required.setupOps:  Attempt to create nested transaction." ) ;
                        throw new RemoteException("Nested Transactions Not Supported",e);
                }
                catch (SystemException e) {
                        SaDebug.log( "SaTx_Session_Required.setupOps:  Unable to initiate transaction" ) ;
                        throw new RemoteException("CUnable to initiate transaction",e);
                }
       }
       else
        {
	// a stateful bean's own transaction must match the client transaction
        if ( d.isStateful() && ( beanTx != null))
	{
	  // A stateful bean tied to one transaction refuses a call made under a different one.
	  if(!tx.equals(beanTx)){
	    SaDebug.log( "SaTx_Session_Required.setupOps:  client tx does not match bean transaction" ) ;
            throw new RemoteException("for TX_REQUIRED client tx does not match bean transaction");
	  }
	}
                    // We're entering method with an existing transaction.
                    // This bean did not create the transaction, so let
                    // the commit fend for itself;
                ((SaEjbContext)sc).setCommitRequired(false);
        	((SaEjbContext)sc).setClientTransaction(tx);
                SaDebug.log( "SaTx_Session_Required.setupOps:  TX_REQUIRED method called with a transaction scope" ) ;
        	
        }
	// Stores the tx local, which holds the transaction found on entry, so the next call's match
	// check compares against it.
	if( d.isStateful())
	  sc.setBeanTransaction(tx);
	sc.getSessionSynchronization().evaluateSynchState();
    	return SaResult.SuccessResult ;
    }

}
