package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.jta.SaTransactionManagerFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Title:        Sapphire EJB v1.1
 * Description:  Specialized synchronization logic dispatcher.
 *               Supports "callback" methods: commit, rollback, begin
*/

/**
 * The Synchronization interface represents a multi-stage callback
 * from the TM.
 *
 * A callback may be invoked before the distributed transaction actually
 * commits (beforeCompletion) or after the actual commit (afterCompletion).
 * Different callbacks are invoked depending on the final disposition of
 * the transaction.
 *
 * beforeCompletion
 * afterCompletion
 *
 */
public abstract class SaEjbSynchronization implements Synchronization, Serializable
{

  /**
   * Transient, so readObject re-acquires it after deserialization.
   */
  protected transient TransactionManager m_tm = SaTransactionManagerFactory.SaGetTransactionManager();

  /**
   * If the transaction is "standard", this private var will be set,
   * meaning the generally the container will participate in
   * 2PC commit
   *
   * If the transaction is something like UOW, there will be no call-back
   * to the container based on transactional disposition on completion,
   * so it is not a "standard" transaction.
   */
  protected transient Transaction m_beanTx = null;

  /**
   * if a tx existed/exists for this request. whether or not
   * it is "standard"
   */
  protected transient Transaction m_currentTx = null;

  /**
   * Holds the transaction that reset last detached. releaseTxConnections clears it.
   */
  private transient Transaction m_connTx = null;

  public abstract void afterCompletion(int status);

  public abstract void beforeCompletion();

  public abstract boolean isInTransaction();

  /**
   * Transient fields come back null. m_tm is re-acquired and m_currentTx takes the deserializing
   * thread's transaction. m_beanTx stays null, so the bean reads as outside any transaction.
   */
  private void readObject(ObjectInputStream is) throws IOException,
                                                       ClassNotFoundException
  {
    SaDebug.log("SaEjbSynchronization.readObject:  unserializing and setting transient values");
    is.defaultReadObject();
    m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
    try
    {
      m_currentTx = m_tm.getTransaction();
    }
    catch (SystemException e)
    {
      SaDebug.log("SaEjbSynchronization.readObject:  could not restore current tx");
    }
  }

  protected void releaseTxConnections()
  {
    SaDebug.log("SaEjbSynchronization.releaseTxConnections:  tx = " + m_connTx);
    // With no transaction the key is per thread. For example, on thread "main" it is
    // "NO_TRANSACTION::main".
    Object key = (m_connTx == null) ?
                  "NO_TRANSACTION::" + Thread.currentThread().getName() : m_connTx;
    // Should release all connections associated with the current transaction
    // on this thread
    m_connTx = null;
  }

  /**
   * m_beanTx must be copied into m_connTx before it is cleared, so the transaction can still be
   * found for connection release.
   */
  public void reset()
  {
    SaDebug.log("SaEjbSynchronization.reset");
    // Should release all connections associated with the current transaction
    // on this thread
    m_connTx = m_beanTx;
    m_beanTx = null;
    m_currentTx = null;
  }

}
