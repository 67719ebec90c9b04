/*
 * Home-side create and remove handling shared by session beans. invokeCreate checks access,
 * suspends any client transaction for bean-managed beans, re-enables the context's transaction
 * methods, then runs the doSessionEjbCreate hook. invokeEjbCreate calls the bean's matching
 * ejbCreate by reflection. onAfterCreate resumes the suspended transaction and clears the JNDI
 * bean binding. The suspended transaction travels between these steps in the session context's
 * client-transaction slot, so onAfterCreate must follow invokeCreate for the same bean.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.rmi.SaIRmiUser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * Home for session beans. This class allows for common pre and
 * post processing of all creates.
 */
public abstract class SaSessionEjbHome extends SaEjbHome {
   
   /**
    * Hook for subclasses, called at the end of invokeCreate.
    */
   protected void doSessionEjbCreate(SaIRmiUser context, String[] scheme, Object[] args, SaEjbBean instance) throws CreateException { }
   
   /**
    * Only for bean-managed demarcation, suspend detaches the caller's transaction from the thread.
    * The result, possibly null, is stored in the context so the bean's create runs outside the
    * caller's transaction.
    */
   protected void handleBeanManagedTxCase(String mthSig, SaSessionEjbBean ejbObject) throws RemoteException {
      if (((SaSessionDescriptor)super.m_dd).isBeanManagedTransaction()) {
         TransactionManager tm = SaTransactionManagerFactory.SaGetTransactionManager();
         SaSessionEjbContext sessionContext = ejbObject.getContext();
         try {
            sessionContext.setClientTransaction(tm.suspend());
            SaDebug.log(new StringBuffer("SaEjbHome.handleBeanManagedTxCase:  ").append(sessionContext.getClientTransaction() == null ? "No " : "").append(" client transaction scope").toString());
         } catch(SystemException e) {
            SaDebug.log(new StringBuffer("SaSessionEjbBean.handleBeanManagedTxCase:  exception raised during suspend or resume: ").append(e).toString());
            throw new RemoteException("transaction resumption or suspension failed", e);
         }
      }
   }
   
   // Checks access and suspends the client transaction for bean-managed
   // transactions before the create hook runs.
   public void invokeCreate(String mthSig, String[] scheme, Object[] args, SaEjbBean instance, SessionBean ejbBean) throws RemoteException, CreateException, Exception {
      // The caller identity returned by the access check is passed on to doSessionEjbCreate.
      SaIRmiUser context = instance.checkAccess(mthSig, scheme, false);
      handleBeanManagedTxCase(mthSig, (SaSessionEjbBean)instance);
      SaSessionEjbContext sessionContext = ((SaSessionEjbBean)instance).getContext();
      // Makes the bean's transaction methods callable during its create.
      sessionContext.setTxMethodsAccessible(true);
      
      // Now perform any custom processing.
      doSessionEjbCreate(context, scheme, args, instance);
   }
   
   /**
    * schemeStrings name the parameter classes in order, and each is loaded through the EJB class
    * loader. getMethod then finds the public ejbCreate with exactly those types; for example,
    * {"java.lang.String"} matches ejbCreate(String).
    */
   protected void invokeEjbCreate(SessionBean bean, String[] schemeStrings, Object[] params) throws Exception {
      try {
         Class instanceClass = bean.getClass();
         Class[] schemeClasses = new Class[schemeStrings.length];
         int len = schemeStrings.length;
         for (int i = 0; i < len; i++) {
            schemeClasses[i] = SaEjbServer.getEjbClassLoader().loadClass(schemeStrings[i]);
         }
         Method method = instanceClass.getMethod("ejbCreate", schemeClasses);
         method.invoke(bean, params);
      } catch(InvocationTargetException e) {
         SaDebug.log(new StringBuffer("SaSessionEjbHome.invokeEjbCreate:  error invoking ejbCreate ").append(e.getMessage()).toString());
         Throwable t = e.getTargetException();
         // Exceptions thrown inside ejbCreate are rethrown unwrapped, so callers see the bean's
         // own exception. A thrown Error becomes a plain Exception that carries only its message.
         if (t instanceof Exception)
            throw (Exception)t;
         else {
            SaDebug.log(new StringBuffer("SaSessionEjbHome.invokeEjbCreate:  throwable ").append(t).append(" raised").toString());
            throw new Exception(t.getMessage());
         }
      } catch(Exception e) {
         // Catches exceptions from class loading, method lookup or reflective access in the try
         // body and rethrows them as they are. Exceptions thrown from the catch above do not pass
         // through here.
         SaDebug.log(new StringBuffer("SaSessionEjbHome.invokeEjbCreate:  error invoking ejbCreate ").append(e.getMessage()).toString());
         throw e;
      }
   }
   
   /**
    * Returns false only when resuming fails. The JNDI bean binding is cleared in every case,
    * including when an exception is thrown.
    */
   public boolean onAfterCreate(String mthSig, String[] scheme, SaEjbBean bean) throws RemoteException, CreateException {
      try {
         if (((SaSessionDescriptor)super.m_dd).isBeanManagedTransaction()) {
            TransactionManager tm = SaTransactionManagerFactory.SaGetTransactionManager();
            SaSessionEjbContext sessionContext = ((SaSessionEjbBean)bean).getContext();
            try {
               // A null client transaction means the caller had none when suspend ran, so there is
               // nothing to resume.
               if (sessionContext.getClientTransaction() != null) {
                  
                  // Resume the client's transaction.
                  tm.resume(sessionContext.getClientTransaction());
                  SaDebug.log("SaEjbHome.onAfterCreate:  client tx resumed");
                  // Clearing the slot prevents a second resume of the same transaction.
                  sessionContext.setClientTransaction(null);
               } else {
                  SaDebug.log("SaSessionEjbBean.SaCommitMethodTransaction: no tx to resume");
               }
            } catch(SystemException e) {
               SaDebug.log(new StringBuffer("SaEjbHome.onAfterCreate:  Error resuming transaction: ").append(e.toString()).toString());
               return false;
            }
         }
      } finally {
         SaEjbJndiContextManager.unsetBean();
      }
      return true;
   }
   
   public boolean onAfterRemove(SaEjbBean bean) {
      SaSessionEjbContext sessionContext = ((SaSessionEjbBean)bean).getContext();
      // Re-enables the transaction methods before the base class finishes removal.
      sessionContext.setTxMethodsAccessible(true);
      return super.onAfterRemove(bean);
   }
   
   /**
    * Hook for application exceptions; does nothing by default.
    */
   protected void onAppException(Exception e, SaEjbBean bean) { }
   
   /**
    * Discards the bean and rethrows the error as a RemoteException.
    */
   protected void onNonAppException(Throwable e, SaEjbBean ejbObject) throws RemoteException {
      // The instance is discarded only when the wrapper exists and already holds a bean instance.
      if ((ejbObject != null) && (ejbObject.getBeanInstance() != null))
         ((SaSessionEjbBean)ejbObject).blsw_discardBean();
      // A RemoteException passes through unchanged; any other throwable is wrapped.
      if (e instanceof RemoteException)
         throw (RemoteException)e;
      else
         throw new RemoteException("Non-app error in create", e);
   }
   
   /**
    * This is always invalid for a session bean, so we just
    * throw a RemoveException.
    */
   public void remove(Object key) throws RemoteException, RemoveException {
      // Session beans have no primary key, so this always fails.
      throw new RemoveException("remove (Object primaryKey) is invalid for a session bean.");
   }
   
   /**
    * Delegates to the base implementation.
    */
   public void remove(Handle handle) throws RemoteException, RemoveException {
      super.remove(handle);
   }
   
   /**
    * This is a no-op event.
    */
   public void removeEjbObject(SaEjbBean o) { }
}
