package com.tellabex.ejb11.transaction;

import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaIEjbServerConstants;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.util.SaResult;

import java.rmi.RemoteException;

import javax.transaction.TransactionManager;

/**
 * Title:        Sapphire EJB v1.1
 * Description:  Encapsulation of ops code specific to a transactional
 *               disposition for a bean.
 */

public abstract class SaTransactionAttribute implements SaIEjbServerConstants
{
  /**
   * Shared instance with code 7. Every operation on it succeeds and does nothing.
   */
  public static SaTransactionAttribute NULL = new SaTx_Null();

  protected TransactionManager m_tm =
    SaTransactionManagerFactory.SaGetTransactionManager();

  /**
   * -1 until a subclass constructor assigns its code.
   */
  protected int m_transAttribCode = -1;

  public int getTransAttributeCode()
  {
    return m_transAttribCode;
  }

  /***************************************************************
   * Connection scope transactions
   *
   * Question:  How do we know when to really begin/commit/end
   *            a transaction?
   */
  protected void releaseConnections()
  {
    // connections released at end of transaction, if connection
    // is just reused for another transaction, make sure it gets
    // re-enlisted!
  }

  /**
   * Commit connections if neccessary, allow bean to do any special
   * commit-time operations
   * @param ejb
   * @throws RemoteException
   * @todo  handle connections
   */
  abstract public SaResult commitOps(SaEjbBean ejb) throws RemoteException;

  /**
   * Rethrow the exception that caused the tx problem
   * @param t the exception to rethrow
   * @throws RemoteException
   */
  protected void rethrowException(Throwable t) throws RemoteException
  {
    // Always throws. A RemoteException passes unchanged; anything else is wrapped, keeping its
    // message and cause.
    if (t instanceof RemoteException)
    {
      throw (RemoteException) t;
    }
    else
    {
      throw new RemoteException(t.getMessage(), t);
    }
  }

  /**
   * Rollback the transaction if neccessary and discard the bean;
   * delegates to the Throwable variant
   * @param ejb
   * @param e
   * @throws java.rmi.RemoteException
   */
  public void rollbackOps(SaEjbBean ejb, Exception e) throws RemoteException {
    // The cast selects the abstract Throwable overload. Without it, the call resolves to this
    // method again and recurses without end.
    rollbackOps(ejb, (Throwable) e);
  }

  /**
   * Rollback the transaction if neccessary and discard the bean.
   * Allow the bean to do any special abort-time operations.
   * JMS (used by MDBs) needs rollback handling of Throwables, since Errors
   * can be delivered in a JMSException
   * @param ejb
   * @param t
   * @throws java.rmi.RemoteException
   * @todo  Handle bean context
   */
  abstract public void rollbackOps(SaEjbBean ejb, Throwable t)
                                                     throws RemoteException;

  /**
   * Operations to be run just before the bean does a business method
   *
   * @param ejb
   * @return the result of the setup
   * @throws RemoteException if tx context problems
   */
  public SaResult setupOps(SaEjbBean ejb) throws RemoteException
  {
    // The one-argument form always asks for synchronization evaluation.
    return setupOps(ejb, true);
  }

  /**
   * Operations to be run just before the bean does a business method
   *
   * @param ejb
   * @param doSynch passed on to the synchronization state evaluation
   * @return the result of the setup
   * @throws RemoteException if tx context problems
   */
  public SaResult setupOps(SaEjbBean ejb, boolean doSynch)
                                               throws RemoteException
  {
    // Subclasses override this two-argument form. The one-argument form reaches them through the
    // default above.
    return SaResult.SuccessResult;
  }

  public String toString()
  {
    // The text comes from SaEjbMethodTransactionManager for this attribute.
    return SaEjbMethodTransactionManager.
                           getMethodTransactionAttributeString(this);
  }

  /**
   * Null "behavior"
   */
  private static class SaTx_Null extends SaTransactionAttribute
  {
    // SHOULD THIS BE PUBLIC??
    public SaTx_Null()
    {
      m_transAttribCode = TX_NULL;
    }

    public SaResult commitOps(SaEjbBean efb) throws RemoteException
    {
      return SaResult.SuccessResult;
    }

    /**
     * Unlike the real attributes, this does not rethrow t.
     */
    public void rollbackOps(SaEjbBean efb, Throwable t) throws RemoteException
    {
    }

    /**
     * Overrides only the one-argument form. A two-argument call falls through to the base and also
     * succeeds.
     */
    public SaResult setupOps(SaEjbBean ejb) throws RemoteException
    {
      return SaResult.SuccessResult;
    }

  }
}
