package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBaseClassAcquisition;
import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEjbContext;
import com.tellabex.ejb11.SaSessionEjbContext;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;

import java.rmi.RemoteException;

import javax.ejb.SessionSynchronization;
import javax.transaction.Status;
import javax.transaction.SystemException;

/**
 * Title:        Sapphire EJB v1.1
 * Description:  Specialized synchronization logic dispatcher
 *               for stateful session EJBs.
 */

public class SaEjbSessionSynchronization extends SaEjbSynchronization
{
  /**
   * Set only through setSessionContext. The callbacks, evaluateSynchState and getSynchBean use it
   * without a null check, so it must be set before any of them run.
   */
  private SaSessionEjbContext m_sessionContext;

  /**
   * Starts with no bean, current or connection transaction recorded.
   */
  public SaEjbSessionSynchronization()
  {
    super.reset();
  }

  /**
   * The argument is not stored. Callbacks always find the bean through the session context.
   */
  public SaEjbSessionSynchronization(SessionSynchronization ss)
  {
  }

  /**
   * Notifies the bean instance of the transaction outcome. This method
   * is registered with <ref>javax.transaction.Transaction</ref>
   * and will be called automatically after the
   * container-managed transaction completes.
   * @param status is javax.transaction.Status.STATUS_COMMITTED
   *        (3) or javax.transaction.Status.STATUS_ROLLEDBACK(4)
   * @note  This method is only called when a transaction
   *        has taken place: beforeCompletion and afterCompletion will not be
   *        called if the bean method run outside a transaction context.
   */
  public void afterCompletion(int status)
  {
    SaDebug.log("SaEjbSessionSynchronization.afterCompletion:  status = " + status);
    // Clear out obsolete transaction references
    super.reset();

    // The naming context is set before the bean callback so that lookups made inside it resolve
    // for this bean. It is undone by unsetBeanContext at the end.
    setBeanContext();

    // Invoke business method in derived class
    SaEjbBean ejbInstance = null;
    // The association was already cleared by reset, so during the callback isInTransaction is
    // false and a new transaction would be accepted.
    ejbInstance =
      SaEjbBaseClassAcquisition.getSaEjbBaseClass(m_sessionContext.SaGetEjbObject());
    if (ejbInstance.getBeanInstance() instanceof SessionSynchronization)
    {
      // The bean gets true only for STATUS_COMMITTED. Any other status, rollback included, is
      // passed as false.
      try
      {
        ((SessionSynchronization)ejbInstance.getBeanInstance()).
                                               afterCompletion(status == Status.STATUS_COMMITTED);
      }
      catch (RemoteException e1)
      {
        // Logged only, because the transaction outcome is already fixed when this runs.
        SaDebug.log("SaEjbSessionSynchronization.afterCompletion: exception raised:" + e1);
      }
    }
    // Clear association with the current transaction
    if (m_sessionContext != null)
    {
      m_sessionContext.setBeanTransaction(null);
    }

    unsetBeanContext();
  }

  /**
   * Run bean UOW (build transactional context if needed)
   *
   * Sun-spec v1.1: before a transaction completes the container invokes the
   * beforeCompletion method on the bean instance. beforeCompletion allows the bean
   * to commit any pending updates it may have cached in memory, notify its
   * dependent objects, and so on. These updates must be applied to the bean's
   * underlying mechanism; updates to the bean's in-memory cache alone cannot
   * survive the container-coordinated transaction. beforeCompletion is invoked
   * only if the transaction attribute and state of the session bean require a
   * container-coordinated transaction
   */
  public void beforeCompletion()
  {
    SaDebug.log("SaEjbSessionSynchronization.beforeCompletion");

    // If the status cannot be read, the callback still runs.
    try
    {
      // Skip the callback if the transaction is marked for rollback
      if( (super.m_tm.getStatus() == Status.STATUS_MARKED_ROLLBACK))
      {
        SaDebug.log("SaEjbSessionSynchronization.beforeCompletion: " +
                 "beforeCompletion will not be invoked on instance since transaction is marked for rollback");
        // Returns before setBeanContext, so there is no naming context to undo.
        return;
      }
    }
    catch(Exception e)
    {
      SaDebug.log("SaEjbSessionSynchronization.beforeCompletion: Cannot get transaction status");
    }

    // Same order as afterCompletion: naming context on, bean callback, naming context off.
    setBeanContext();

    // Invoke business method in derived class
    SaEjbBean ejbInstance = null;
    ejbInstance =
      SaEjbBaseClassAcquisition.getSaEjbBaseClass(m_sessionContext.SaGetEjbObject());
    if (ejbInstance.getBeanInstance() instanceof SessionSynchronization)
    {
      try
      {
        ((SessionSynchronization)ejbInstance.getBeanInstance()).beforeCompletion();
      }
      catch (RemoteException e1)
      {
        SaDebug.log("SaEjbSessionSynchronization.beforeCompletion:" +
                 "   exception raised:" + e1);
      }
    }

    unsetBeanContext();
  }

  /**
   * Evaluate the EJB transaction context to see that the 
   * incoming application transaction is not in conflict with
   * the existing EJB transaction context. Then establish an EJB
   * transaction context if one does not already exist.
   */
  public void evaluateSynchState() throws RemoteException
  {
    SaDebug.log("SaEjbSessionSynchronization.evaluateSynchState");

    // If the lookup fails, m_currentTx keeps its previous value.
    try
    {
      super.m_currentTx = super.m_tm.getTransaction();
    }
    catch(SystemException e)
    {
      SaDebug.log("SaEjbSessionSynchronization.evaluateSynchState: Cannot get transaction");
    }

    // The bean isn't going to be associated with any transaction: clean up
    // any remaining references
    if (super.m_currentTx == null)
    {
      SaDebug.log("SaEjbSessionSynchronization.evaluateSynchState: current transaction == null");
      // The bean is still tied to a transaction but the call arrives without one, so the call is
      // refused.
      if (super.m_beanTx != null)
      {
        SaDebug.log("Can not initiate new transaction for session bean");
        throw new RemoteException("Can not initiate new transaction for session bean");
      }
      else
      {
        // No transaction on either side, so there is nothing to set up.
        return;
      }
    }

    // If we have a repeat of the transaction we're already
    // participating in it's okay
    if (super.m_beanTx != null)
    {
      // A repeat call in the same transaction is accepted without registering again. afterBegin
      // therefore runs once per transaction.
      if (!super.m_beanTx.equals(super.m_currentTx))
      {
        SaDebug.log("Bean already engaged in another transaction");
        throw new RemoteException("Bean already engaged in another transaction");
      }
      else
      {
        return;
      }
    }

    // A new transaction to participate in:  synchronize with it,
    // then notify the bean
    super.m_beanTx = super.m_currentTx;

    // m_beanTx is set before registering and cleared again if registration fails.
    try
    {
      super.m_currentTx.registerSynchronization(this);
    }
    catch(Exception e)
    {
      SaDebug.log("SaEjbSessionSynchronization.evaluateSynchState: registerSynchronization raised exception : " + e);
      super.m_beanTx = null;
      return;
    }

    SaEjbBean ejbInstance = null;
    // afterBegin runs only after registration succeeds, so the bean gets it only when
    // beforeCompletion and afterCompletion are due to follow.
    ejbInstance =
      SaEjbBaseClassAcquisition.getSaEjbBaseClass(m_sessionContext.SaGetEjbObject());

    // Inform the synchronization bean it's about to go into a transaction
    if (ejbInstance.getBeanInstance() instanceof SessionSynchronization)
    {
      try
      {
        ((SessionSynchronization)ejbInstance.getBeanInstance()).afterBegin();
      }
      catch(Exception e)
      {
        // Any exception from afterBegin is logged and the call proceeds.
        SaDebug.log("SaEjbSessionSynchronization.evaluateSynchState: afterBegin raised exception: " + e);
      }
    }
  }

  /**
   * Returns the bean only when it implements SessionSynchronization and its descriptor is
   * stateful, otherwise null. The descriptor is assumed to be a session descriptor.
   */
  public SessionSynchronization getSynchBean()
  {
    SaEjbBean ejbInstance = null;
    ejbInstance =
      SaEjbBaseClassAcquisition.getSaEjbBaseClass(m_sessionContext.SaGetEjbObject());

    SaSessionDescriptor sd = (SaSessionDescriptor)ejbInstance.getDeploymentDescriptor();

    if ((ejbInstance.getBeanInstance() instanceof SessionSynchronization) &&
        sd.isStateful())
    {
      return (SessionSynchronization)m_sessionContext.SaGetEjbObject().getBeanInstance();
    }
    else
    {
      return null;
    }
  }

  /**
   * True from the first evaluateSynchState that joins a transaction until reset.
   */
  public boolean isInTransaction()
  {
    boolean ret = super.m_beanTx != null;
    SaDebug.log("SaEjbSessionSynchronization.isInTransaction: SessionBean " +
             (ret ? "" : "not") + " participating in a transaction.");
    return ret;
  }

  /**
   * Setup the naming context for the current bean
   */
  private void setBeanContext()
  {
    // A missing context, bean or name skips registration without error. unsetBeanContext still
    // runs afterwards.
    SaEjbBean ejbInstance = null;
    String ejbName = null;
    if (m_sessionContext != null)
    {
      ejbInstance = SaEjbBaseClassAcquisition.getSaEjbBaseClass(m_sessionContext.SaGetEjbObject());
      if ( ejbInstance != null )
      {
        ejbName = ejbInstance.getDeploymentDescriptor().getEjbName();
        if ( ejbName != null )
        {
          SaEjbJndiContextManager.setCurrentBean(ejbName, ejbInstance);
        }
      }
    }
  }

  public void setSessionContext(SaSessionEjbContext sessionContext)
  {
    m_sessionContext = sessionContext;
  }

  /**
   * No-op, because the bean is taken from the session context.
   */
  public void setSynchBean(SessionSynchronization ss)
  {
    /* No implementation */
  }

  /**
   * Unset the naming context for the current bean
   */
  private void unsetBeanContext()
  {
    SaEjbJndiContextManager.unsetBean();
  }
}
