/*
 * Runs the Mandatory rule for entity bean calls. setupOps refuses any call made without a current
 * transaction, records that transaction on the bean's context as the client transaction, and lets
 * the entity synchronization evaluate it. commitOps later clears that record. rollbackOps marks
 * the transaction rollback-only, discards the bean for it and always ends by throwing.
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
import javax.transaction.TransactionRequiredException;
import javax.transaction.TransactionRolledbackException;

/**
 * Title:        Sapphire EJB v1.1
 * Description:  Encapsulation of ops code specific to a transactional
 *               disposition for a bean.
 */

public class SaTx_Entity_Mandatory extends SaTransactionAttribute
{
  public SaTx_Entity_Mandatory()
  {
    m_transAttribCode = TX_MANDATORY;
  }

  public SaResult commitOps(SaEjbBean ejb) throws RemoteException
  {
    SaEntityEjbBean eb = (SaEntityEjbBean) ejb;

    try
    {
      // The context is looked up by the same current transaction that setupOps used. If
      // getTransaction fails, the client transaction stays recorded and success is still returned.
      Transaction tx = m_tm.getTransaction();
      SaEntityEjbContext ec = eb.getContext(tx);
      ((SaEjbContext) ec).setClientTransaction(null);
    }
    catch(SystemException e)
    {
      SaDebug.log("SaTx_Entity_Mandatory.commitOps: getTransaction raised exception: " + e);
    }

    return SaResult.SuccessResult;
  }

  public void rollbackOps(SaEjbBean ejb, Throwable t) throws RemoteException
  {
    SaEntityEjbBean eb = (SaEntityEjbBean)ejb;
    Transaction tx = null;
    try
    {
      tx = m_tm.getTransaction();
      if (tx != null)
      {
        // The transaction is only marked, not ended here. When tx is null this is skipped, but
        // discardBean still runs.
        tx.setRollbackOnly();
      }
      eb.discardBean(tx);
    }
    catch (SystemException se)
    {
      // A SystemException from getTransaction skips discardBean as well, yet the exception below
      // is still thrown.
      SaDebug.log("SaTx_Entity_Mandatory.rollbackOps: exception: " + se);
    }

    // Always throws. A missing-transaction error from setupOps passes through unchanged; any other
    // cause becomes a TransactionRolledbackException carrying only its message.
    if (t instanceof TransactionRequiredException)
    {
      throw (TransactionRequiredException) t;
    }
    else
    {
      throw new TransactionRolledbackException(t.getMessage());
    }
  }

  public SaResult setupOps(SaEjbBean ejb, boolean err) throws RemoteException
  {
    SaEntityEjbBean eb = (SaEntityEjbBean)ejb;
    Transaction tx = null;
    try
    {
      tx = m_tm.getTransaction();
    }
    catch(SystemException e)
    {
      SaDebug.log("SaTx_Entity_Mandatory.setupOps: getTransaction raised exception: " + e);
    }
    // A failed getTransaction also leaves tx null, so it is reported the same way as a call with
    // no transaction scope.
    if (tx == null)
    {
      SaDebug.log("SaTx_Entity_Mandatory.setupOps:  Method called with TX_MANDATORY with no transaction scope");
      throw new TransactionRequiredException("Method called with TX_MANDATORY with no transaction scope");
    }
    else
    {
      SaDebug.log("SaTx_Entity_Mandatory.setupOps:  Method called with TX_MANDATORY with a transaction scope");
    }

    SaEntityEjbContext ec = eb.getContext(tx);
    ((SaEjbContext) ec).setClientTransaction(tx);
    ec.getEntitySynchronization().evaluateSynchState(err);

    return SaResult.SuccessResult;
  }
}
