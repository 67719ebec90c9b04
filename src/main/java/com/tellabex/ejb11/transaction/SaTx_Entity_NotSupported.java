/*
 * Runs the NotSupported rule for entity bean calls, so the bean method always executes with no
 * transaction on the thread. setupOps suspends any client transaction, stores it on the bean's
 * no-transaction context and evaluates synchronization. commitOps resumes that stored transaction,
 * clears it and resets the synchronization. rollbackOps calls commitOps before discarding the bean
 * and rethrowing.
 */
package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEjbContext;
import com.tellabex.ejb11.SaEntityEjbBean;
import com.tellabex.ejb11.SaEntityEjbContext;
import com.tellabex.util.SaResult;

import java.rmi.RemoteException;

import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * Title:        Sapphire EJB v1.1
 * Description:  Encapsulation of ops code specific to a transactional
 *               disposition for a bean.
 */

public class SaTx_Entity_NotSupported extends SaTransactionAttribute
{
  public SaTx_Entity_NotSupported()
  {
    m_transAttribCode = TX_NOT_SUPPORTED;
  }

  public SaResult commitOps(SaEjbBean ejb) throws RemoteException
  {
    SaResult rc = null;
    SaEntityEjbBean eb = (SaEntityEjbBean) ejb;
    SaEntityEjbContext ec = eb.getContext(null);

    if (((SaEjbContext) ec).getClientTransaction() != null)
    {
      try
      {
        // If resuming fails, a WARNING result is returned early, which skips the synchronization
        // reset and the connection release below.
        m_tm.resume(((SaEjbContext) ec).getClientTransaction());
        SaDebug.log("SaTx_Entity_NotSupported.commitOps:  client tx resumed");
        ((SaEjbContext) ec).setClientTransaction(null);
      }
      catch(SystemException e)
      {
        SaDebug.log("SaTx_Entity_NotSupported.commitOps:  Error resuming transaction: " + e.toString());
        return new SaResult("Error resuming transaction",
                                SaResult.WARNING);
      }
    }
    ((SaEjbSynchronization)ec.getEntitySynchronization()).reset();

    releaseConnections();

    return SaResult.SuccessResult;
  }

  public void rollbackOps(SaEjbBean ejb, Throwable t) throws RemoteException
  {
    SaEntityEjbBean eb = (SaEntityEjbBean )ejb;
    // Hands the client transaction back to the thread before the bean is discarded; the result is
    // ignored.
    this.commitOps(ejb);
    eb.discardBean(null);
    rethrowException(t);
  }

  public SaResult setupOps(SaEjbBean ejb, boolean err) throws RemoteException
  {
    SaEntityEjbBean eb = (SaEntityEjbBean)ejb;
    Transaction clientTx = null;

    try
    {
      // suspend returns null when the thread has no transaction; that null is stored, so commitOps
      // later resumes nothing.
      clientTx = m_tm.suspend();

      if (clientTx == null)
      {
        SaDebug.log("SaTx_Entity_NotSupported.setupOps: Method called outside a transaction scope");
      }
      else
      {
        SaDebug.log("SaTx_Entity_NotSupported.setupOps: Method called inside a transaction scope");
      }
    }
    catch(SystemException e)
    {
      SaDebug.log("SaTx_Entity_NotSupported.setupOps: suspend raised exception: " + e);
      // A failed suspend aborts the call instead of letting the method run inside the client
      // transaction.
      throw new RemoteException("Can't suspend transaction");
    }

    SaEntityEjbContext ec = eb.getContext(null);

    ((SaEjbContext) ec).setClientTransaction(clientTx);
    ec.getEntitySynchronization().evaluateSynchState(err);

    return SaResult.SuccessResult;
  }
}
