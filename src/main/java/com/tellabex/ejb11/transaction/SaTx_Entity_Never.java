/*
 * Runs the Never rule for entity bean calls. setupOps rejects any call that arrives with a current
 * transaction, then evaluates the entity synchronization of the bean's context for no transaction.
 * commitOps only releases connections. rollbackOps discards the bean for no transaction, releases
 * connections and rethrows the cause.
 */
package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBean;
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

public class SaTx_Entity_Never extends SaTransactionAttribute
{
  public SaTx_Entity_Never()
  {
    m_transAttribCode = TX_NEVER;
  }

  public SaResult commitOps(SaEjbBean ejb) throws RemoteException
  {
    releaseConnections();

    return SaResult.SuccessResult;
  }

  public void rollbackOps(SaEjbBean ejb, Throwable t) throws RemoteException
  {
    SaEntityEjbBean eb = (SaEntityEjbBean)ejb;
    // The null argument selects the bean tied to no transaction, matching the context used in
    // setupOps.
    eb.discardBean(null);

    releaseConnections();

    // rethrowException always throws: a RemoteException as it is, anything else wrapped in one.
    rethrowException(t);
  }

  public SaResult setupOps(SaEjbBean ejb, boolean err) throws RemoteException
  {
    SaEntityEjbBean eb = (SaEntityEjbBean)ejb;
    Transaction tx = null;
    try
    {
      tx = m_tm.getTransaction();
      if (tx != null)
      {
        SaDebug.log("SaTx_Session_Never.setupOps:  transaction context " +
            "exists for method marked NEVER");
        // RemoteException is not a SystemException, so it escapes the catch below and ends
        // setupOps before any synchronization is evaluated.
        throw new RemoteException("Transaction context exists for NEVER " +
            "transaction attribute");
      }
    }
    catch(SystemException e)
    {
      // A failed lookup is treated like no transaction: tx stays null and the call proceeds.
      SaDebug.log("SaTx_Entity_Never.setupOps:  getTransaction raised " +
          "exception " + e.toString());
    }

    SaDebug.log("SaTx_Session_Never.setupOps: method invocation without " +
        "transaction scope");
    SaEntityEjbContext ec = eb.getContext(tx);
    ec.getEntitySynchronization().evaluateSynchState(err);

    return SaResult.SuccessResult;
  }
}
