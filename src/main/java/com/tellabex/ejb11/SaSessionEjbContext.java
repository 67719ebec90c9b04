/*
 * Session context handed to the bean; it allows or refuses the transaction-related SessionContext
 * calls based on the bean's demarcation type and on whether the container currently permits them.
 * getUserTransaction works only for bean-managed demarcation and only while the access flag is on.
 * getRollbackOnly and setRollbackOnly work only for container-managed demarcation inside a
 * transaction. Each check reloads the session descriptor through the home. A transaction started
 * by the bean is kept in a transient field, set and read through setBeanTransaction and
 * getBeanTransaction.
 */
package com.tellabex.ejb11;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.ejb11.transaction.SaEjbSessionSynchronization;
import com.tellabex.jta.SaTransactionManager;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;

/**
 * This class is the context for a session EJB.
 */
public abstract class SaSessionEjbContext extends SaEjbContext implements SessionContext {

   // Transaction started by the bean, if any.
   private transient Transaction m_beanTx = null;
   
   /**
    * createContext turns this off around setSessionContext, and the home turns it back on after
    * create and remove. Only getUserTransaction reads it.
    */
   private boolean m_txMethodsAccessible = true;
   
   public SaSessionEjbContext(EJBHome home) {
      super(home);
   }
   
   public abstract SessionBean getBeanInstance();
   
   /**
    * Return the SessionBean instance for the specified SaEjbBean.
    */
   public SessionBean getBeanInstance(SaEjbBean ejbObject) {
      // Reads the instance from the given bean wrapper rather than from this context.
      return (SessionBean)ejbObject.getBeanInstance();
   }
   
   /**
    * Returns the transaction object associated with the bean or null
    * if there is no bean-started transaction in progress.
    */
   public Transaction getBeanTransaction() {
      return m_beanTx;
   }
   
   public abstract EJBObject getEJBObject() throws IllegalStateException;

   /**
    * The container serves remote interfaces only, so a bean never has a local object.
    */
   public javax.ejb.EJBLocalObject getEJBLocalObject() throws IllegalStateException {
      throw new IllegalStateException("The bean has no local interface");
   }
   
   public boolean getRollbackOnly() {
      // Outside a transaction the call fails before the descriptor is read. Inside one,
      // bean-managed beans are still refused.
      if (!super.m_synchro.isInTransaction())
         throw new java.lang.IllegalStateException("getRollbackOnly() not allowed");
      SaEjbHome home = SaEjbBaseClassAcquisition.getSaEjbBaseClass(super.m_home);
      SaSessionDescriptor sd = (SaSessionDescriptor)home.getDeploymentDescriptor();
      if (!sd.isBeanManagedTransaction() && super.m_synchro.isInTransaction()) {
         return super.getRollbackOnly();
      } else {
         throw new java.lang.IllegalStateException("getRollbackOnly() not allowed");
      }
   }
   
   public SaEjbSessionSynchronization getSessionSynchronization() {
      // The cast relies on the base synchronization being a session synchronization, as stored by
      // setSessionSynchronization.
      return (SaEjbSessionSynchronization)super.m_synchro;
   }
   
   public UserTransaction getUserTransaction() throws java.lang.IllegalStateException {
      // Off only while the container runs setSessionContext, so a bean cannot get a
      // UserTransaction from inside that call.
      if (!m_txMethodsAccessible)
         throw new java.lang.IllegalStateException("getUserTransaction() not allowed");
      SaEjbHome home = SaEjbBaseClassAcquisition.getSaEjbBaseClass(super.m_home);
      SaSessionDescriptor sd = (SaSessionDescriptor)home.getDeploymentDescriptor();
      if (sd.isContainerManagedTransaction())
         throw new java.lang.IllegalStateException("getUserTransaction() not allowed for container managed transaction demarcation.");
      // The cast requires the base transaction manager to be a SaTransactionManager.
      return ((SaTransactionManager)super.m_tm).getUserTransaction();
   }
   
   public void setBeanTransaction(Transaction beanTx) {
      m_beanTx = beanTx;
   }
   
   public void setRollbackOnly() {
      // Same rules as getRollbackOnly: there must be an active transaction, and the bean must not
      // manage its own.
      if (!super.m_synchro.isInTransaction())
         throw new java.lang.IllegalStateException("setRollbackOnly() not allowed");
      SaEjbHome home = SaEjbBaseClassAcquisition.getSaEjbBaseClass(super.m_home);
      SaSessionDescriptor sd = (SaSessionDescriptor)home.getDeploymentDescriptor();
      if (!sd.isBeanManagedTransaction() && super.m_synchro.isInTransaction()) {
         super.setRollbackOnly();
      } else {
         throw new java.lang.IllegalStateException("setRollbackOnly() not allowed");
      }
   }
   
   public void setSessionSynchronization(SaEjbSessionSynchronization synchro) {
      super.m_synchro = synchro;
   }
   
   public void setTxMethodsAccessible(boolean txMethodsAccessible) {
      m_txMethodsAccessible = txMethodsAccessible;
   }
}
