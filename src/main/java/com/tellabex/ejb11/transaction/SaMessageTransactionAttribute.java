package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaMessageEjbBean;
import com.tellabex.jta.SaTransactionManagerFactory;

import javax.jms.Session;
import javax.transaction.InvalidTransactionException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Title:        Sapphire EJB v1.1
 * Description:  Encapsulation of ops code specific to a transactional
 *               disposition for a message bean.
 */

public abstract class SaMessageTransactionAttribute
{
  protected Session m_session = null;

  /**
   * Shared instance with code 7 whose operations do nothing. Its m_session and m_propagatedTx are
   * shared by every user of NULL.
   */
  public static SaMessageTransactionAttribute NULL = new SaTx_Null();

  protected TransactionManager m_tm =
    SaTransactionManagerFactory.SaGetTransactionManager();

  /**
   * -1 until a subclass constructor assigns its code.
   */
  protected int m_transAttribCode = -1;

  /**
   * if there was an unexpected propagated transaction,
   * save it so we can resumeit after this transaction ends
   */
  protected Transaction m_propagatedTx = null;

  public int getTransAttributeCode()
  {
    return m_transAttribCode;
  }

  /**
   * Pairs with suspendPropagatedTransaction on the same thread. Does nothing when nothing was
   * suspended.
   */
  protected void resumePropagatedTransaction()
  {
    try
    {
      if (m_propagatedTx != null)
      {
        SaDebug.log("SaMessageTransactionAttribute.resumePropagatedTransaction: after message, resuming unexpected propagated transaction.");
        // Under JTA, resume requires the thread to have no transaction of its own at this point.
        m_tm.resume(m_propagatedTx);
      }
    }
    catch (SystemException se)
    {
      SaDebug.log("SaMessageTransactionAttribute.resumePropagatedTransaction: unable to resume unexpected propagated transaction due to exception " + se);
    }
    catch (InvalidTransactionException ite)
    {
      SaDebug.log("SaMessageTransactionAttribute.resumePropagatedTransaction: unable to resume unexpected propagated transaction due to exception " + ite);
    }
  }

  /**
   * Commit connections if neccessary, allow bean to do any special
   * commit-time operations
   * @param efb
   * @todo  handle connections
   */
  abstract public void commitOps(SaMessageEjbBean efb);

  /**
   * Rollback the transaction if neccessary and discard the bean.
   * Allow the bean to do any special abort-time operations
   * @param efb
   * @param e
   * @todo  Handle bean context
   */
  abstract public void rollbackOps(SaMessageEjbBean efb, Exception e);

  /**
   *  Set the MessageDrivenBean.s JMS Session inthe transaction layer
   * @param s The Session connected to the MessageDrivenBean
   */
  public void setSession(Session s) {
    m_session = s;
  }

  /**
   * Operations to run at the start of the onMessage methods
   * @param mb
   * @todo  Handle bean context
   */
  abstract public void setupOps(SaMessageEjbBean mb);

  /**
   * Records whatever the thread had, null included, so a later resume is a no-op when there was
   * nothing to suspend.
   */
  protected void suspendPropagatedTransaction()
  {
    try
    {
      m_propagatedTx = m_tm.getTransaction();
      if (m_propagatedTx != null)
      {
        SaDebug.log("SaMessageTransactionAttribute.suspendPropagatedTransaction: unexpectedly detected propagated transaction, suspending.");
        // when a message is delivered from jms to mdb
        // we have to suspend the propagated tx
        // so that when the mdb (typically using session mgmt with bmt)
        // begins it's tx(s), they won't be colored with the propagated tx
        // which is being processed by another thread
        // we'll resume the propagated tx in the "done-processing" operation
        m_tm.suspend();
      }
    }
    catch (SystemException se)
    {
      SaDebug.log("SaMessageTransactionAttribute.suspendPropagatedTransaction: unable to suspend transaction due to exception " + se);
    }
  }

  /**
   * Null "behavior"
   */
  private static class SaTx_Null extends SaMessageTransactionAttribute
  {
    // SHOULD THIS BE PUBLIC??
    public SaTx_Null()
    {
      // 7 identifies the do-nothing attribute, the same code as SaTransactionAttribute.NULL.
      m_transAttribCode = 7;
    }

    public void commitOps(SaMessageEjbBean mb)
    {
    }

    public void rollbackOps(SaMessageEjbBean mb, Exception e)
    {
    }

    public void setupOps(SaMessageEjbBean mb)
    {
    }

  }
}
