package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.beans.InstrumentationBean;
import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEjbContext;
import com.tellabex.ejb11.SaSessionEjbBean;
import com.tellabex.ejb11.SaSessionEjbContext;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.util.SaResult;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * Handles session beans that run their own transactions. setupOps suspends the caller's
 * transaction before the bean runs. commitOps or rollbackOps always resumes it afterwards through
 * restoreClientTransaction.
 */
public class SaTx_Session_BeanManaged extends SaTransactionAttribute
{
    
    public  SaTx_Session_BeanManaged ()
    {
        m_transAttribCode = TX_BEAN_MANAGED ;
    }
    
     /**
      * Runs after a call that succeeded. A stateful bean may keep its own transaction open between
      * calls, so that transaction is taken off the thread and saved on the context. A stateless
      * bean must not leave one open: an open one is rolled back, the bean is discarded and
      * RemoteException is thrown. The finally resumes the caller's transaction on every path,
      * including that throw.
      */
     public  SaResult commitOps ( SaEjbBean eb ) throws RemoteException
    {
       SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
       SaSessionEjbContext sc = sb.getContext();
       SaSessionDescriptor d = (SaSessionDescriptor)(((SaEjbBean)sb).getDeploymentDescriptor());
        
        try
        {

            // for all cases, resume the client transaction
            // if a client transaction existed.

            // watch out -- these operations impact the thread's
            // transactional state.

            if ( d.isStateful() )
            {
                // Suspending takes the bean's own transaction off the thread; null means the bean
                // left none open. This must happen before the finally resumes the caller's
                // transaction, because a thread can carry only one transaction at a time.
                sc.setBeanTransaction(m_tm.suspend());
                if ( sc.getBeanTransaction() != null )
                    SaDebug.log( "SaTx_Session_BeanManaged.commitOps:  bean instance tx suspended" ) ;
                else
                    SaDebug.log( "SaTx_Session_BeanManaged.commitOps:  No bean associated tx" ) ;
            }
            else
            {
                // Only setupOps sets this flag, and only for stateless beans. It is cleared before
                // the check, so a second commitOps in the same call skips the check.
                if ((sc).isCommitRequired())
                {
                             (sc).setCommitRequired(false);
 
                    /// check to see if a non-committed tx exists.
                    Transaction tx = m_tm.getTransaction();
                    if (tx != null )       
                    {
                        // The transaction is rolled back before the bean is discarded, so the
                        // discarded instance leaves no open transaction on the thread.
                        tx.rollback();
                        // this is -sneaky- but it should keep
                        // inexperiened bean-managed transaction
                        // programmers in line. Things will have
                        // to get cleaned up for all old resources
                                
                        sb.blsw_discardBean();
                        String errorText = new String("A bean managed transaction was initiated without being committed  in the stateless session bean "+d.getEjbName());
                        InstrumentationBean ib = new InstrumentationBean();
                        ib.sendEvent("Error", errorText);
                        throw new RemoteException(errorText);
                    }  
                }
            }
        }
        catch ( SystemException se )
        {
            SaDebug.log( "SaTx_Session_BeanManaged.commitOps:  Error resuming transaction: " + se.toString() ) ;
            // A SystemException here is reported as result code 2 rather than thrown. The finally
            // still resumes the caller's transaction.
            return new SaResult( "Error resuming transaction", SaResult.WARNING ) ;
        }
        finally
        {
            restoreClientTransaction(sb);
        }
        return SaResult.SuccessResult ;
   }

    /**
     * Resumes the transaction that setupOps suspended, then clears it from the context so it
     * cannot be resumed twice. A null saved transaction is only logged. A failed resume becomes an
     * unchecked EJBException; when this runs from a finally, that exception replaces any exception
     * already being thrown.
     */
    private void restoreClientTransaction(SaSessionEjbBean sb )
    {
            SaSessionEjbContext sc = sb.getContext();
            if ( (sc).getClientTransaction() != null )
            {
               try
               {
                m_tm.resume((sc).getClientTransaction());
                SaDebug.log( "SaTx_Session_BeanManaged.restoreClientTx:  client tx resumed" ) ;
                        (sc).setClientTransaction(null);
               }
               catch ( SystemException se )
               {
                SaDebug.log( "SaTx_Session_BeanManaged.restoreClientTx:  Error resuming transaction: " + se.toString() ) ;
                throw new EJBException( "Error resuming transaction" ) ;
               }
               catch (InvalidTransactionException ie )
               {
                SaDebug.log("SaTx_SessionBeanManaged.restoreClientTx: Error resuming transaction: " + ie.toString());
                throw new EJBException( "Error resuming transaction.");
               }
            }       
            else
                SaDebug.log( "SaTx_Session_BeanManaged.restoreClientTransaction: no tx to resume" ) ;
    }

    /**
     * This method always ends by throwing, either the RemoteException that wraps t or an exception
     * from the finally. An open transaction is rolled back, which also takes it off the thread. With
     * no transaction open, connections are released instead.
     */
    public  void rollbackOps ( SaEjbBean eb, Throwable t ) throws RemoteException
    {
        SaSessionEjbBean sb = null;
        try
        {
            SaResult result = null ;
            sb = ((SaSessionEjbBean)eb);


            Transaction tx = null;


            try
            {
                // Since we're rolling back, roll back the
                // current transaction (if it exists);

                // check to see if a non-committed tx exists.

                tx  = m_tm.getTransaction();

                if ( tx != null )
                {
                    // Only the bean's own transaction can be on the thread here, because setupOps
                    // suspended the caller's.
                    m_tm.rollback();
                }
                else
                {
                    releaseConnections();
                }
            }
            catch ( SystemException se )
            {
                SaDebug.log( "SaTx_Session_BeanManaged.rollbackOps:  rollback raised exception " + se ) ;
            }
            throw new RemoteException(t.getMessage(),t);
        }
        finally
        {
                // onerous as it is, we have to restore the client tx    
                // if one was suspended in the setup method. This is -always-
                // true in bean managed transactions.
 
                // we also have to auto-discard all bean instances, so we might
                // as well do it here.
            restoreClientTransaction(sb);
                sb.blsw_discardBean();
        }
    }

    /**
     * The caller's transaction is always suspended and saved, or null is saved if there was none.
     * For a stateless bean, the commit flag makes commitOps check whether the bean left a
     * transaction open. For a stateful bean, a transaction left open by an earlier call is
     * resumed, so the bean carries on in it.
     */
    public  SaResult setupOps ( SaEjbBean eb )  throws RemoteException
    {
       SaSessionEjbBean sb = ((SaSessionEjbBean)eb);
       SaSessionEjbContext sc = sb.getContext();
       SaSessionDescriptor d = (SaSessionDescriptor)(((SaEjbBean)sb).getDeploymentDescriptor());

        // here we always suspend any client transaction that
        // was running

        try
        {
	    ((SaEjbContext)sc).setClientTransaction(m_tm.suspend());
	    SaDebug.log( "SaTx_Session_BeanManaged.setupOps:  " + ((((SaEjbContext)sc).getClientTransaction() == null) ? "No " : "") + " client transaction scope" ) ;
            if ( d.isStateless() )
            {
                            ((SaEjbContext)sc).setCommitRequired(true);
            }
    	    else if ( sc.getBeanTransaction() != null )
	    // Check for bean transaction scope, resume it if one exists
	    {
                SaDebug.log( "SaTx_Session_BeanManaged.setupOps: bean transaction scope exists" ) ;
                // This resume happens after the suspend above, so the thread carries no other
                // transaction when the bean's transaction is attached.
                m_tm.resume(sc.getBeanTransaction());
                SaDebug.log( "SaTx_Session_BeanManaged.setupOps: bean transaction resumed" ) ;
            }
        }
        catch ( SystemException se )
        {
            SaDebug.log( "SaTx_Session_BeanManaged.setupOps:  exception raised during suspend or resume: " + se ) ;
            throw new RemoteException("transaction resumption or suspension failed", se);
        }
        catch( InvalidTransactionException ne)
        {
            SaDebug.log( "SaTx_Session_BeanManaged.setupOps:  exception raised during suspend or resume: " + ne ) ;
            throw new RemoteException("transaction resumption or suspension failed", ne);
        }


    	return SaResult.SuccessResult ;
    }

}
