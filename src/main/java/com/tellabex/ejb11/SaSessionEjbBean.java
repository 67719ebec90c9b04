/*
 * Container-side session object that owns one user bean instance and its session context, and
 * passes each remote call through transaction setup and commit steps. createContext loads the bean
 * class through the home's class loader and instantiates it. It then builds a context through a
 * subclass factory and hands that context to the bean; onBeforeMethod prepares each later call and
 * returns that same instance. Setup, commit and failure rollback all pick their transaction
 * attribute the same way: the method's declared attribute for container-managed demarcation,
 * otherwise a bean-managed attribute object. Subclasses supply the context factory, the
 * synchronization object, and the discard and remove logic.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.ejb11.transaction.SaEjbMethodTransactionManager;
import com.tellabex.ejb11.transaction.SaEjbSessionSynchronization;
import com.tellabex.ejb11.transaction.SaTransactionAttribute;
import com.tellabex.util.SaResult;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.transaction.Transaction;

/**
 * The base implementation for session beans. It delegates the
 * business-logic methods to an instance of the user-defined bean class.
 */
public abstract class SaSessionEjbBean extends SaEjbBean {
   
   /**
    * Set by createContext to the same object as the base class's m_context; it stays null until
    * createContext has run, so getContext returns null before then.
    */
   protected SaSessionEjbContext m_sessionContext;
   
   /**
    * Runs after a business method to finish its transaction work: it resolves the method named by
    * methodName and methodParams, picks the attribute and calls commitOps. It reports success
    * unless the lookup or commitOps throws.
    */
   public com.tellabex.util.SaResult SaCommitMethodTransaction(String methodName, String[] methodParams) throws RemoteException {
      SaDebug.log("SaSessionEjbBean.SaCommitMethodTransaction");
      SaSessionDescriptor sd = (SaSessionDescriptor)super.m_dd;
      SaTransactionAttribute transAttribute = null;
      Transaction tx = null;
      // Container-managed beans use the per-method attribute from the deployment descriptor.
      // Bean-managed beans get one shared attribute object for every method, so no method lookup
      // is done.
      if (sd.isContainerManagedTransaction()) {
         Method method = SaGetMethodObject(methodName, methodParams);
         transAttribute = SaEjbMethodTransactionManager.getMethodTransactionAttribute(super.m_dd.getEjbName(), method, super.m_dd.getRemote());
      } else {
         transAttribute = SaEjbMethodTransactionManager.getTransactionObject("BeanManaged", true);
      }
      SaDebug.log(new StringBuffer("SaSessionEjbBean.SaCommitMethodTransaction:  Transaction Attribute = ").append(SaEjbMethodTransactionManager.getMethodTransactionAttributeString(transAttribute)).toString());
      transAttribute.commitOps(this);
      return SaResult.SuccessResult;
   }
   
   /**
    * Counterpart of SaSetupMethodTransaction's commit step, run before the business method. Unlike
    * commit, it returns whatever setupOps reports, so a failed setup reaches the caller.
    */
   public com.tellabex.util.SaResult SaSetupMethodTransaction(String methodName, String[] methodParams) throws RemoteException {
      SaDebug.log("SaSessionEjbBean.SaSetupMethodTransaction");
      SaSessionDescriptor sd = (SaSessionDescriptor)super.m_dd;
      SaTransactionAttribute transAttribute = null;
      if (sd.isContainerManagedTransaction()) {
         Method method = SaGetMethodObject(methodName, methodParams);
         transAttribute = SaEjbMethodTransactionManager.getMethodTransactionAttribute(super.m_dd.getEjbName(), method, super.m_dd.getRemote());
      } else {
         transAttribute = SaEjbMethodTransactionManager.getTransactionObject("BeanManaged", true);
      }
      SaDebug.log(new StringBuffer("SaSessionEjbBean.SaSetupMethodTransaction:  Transaction Attribute = ").append(SaEjbMethodTransactionManager.getMethodTransactionAttributeString(transAttribute)).toString());
      SaResult result = transAttribute.setupOps(this);
      return result;
   }
   
   public abstract void blsw_discardBean();
   
   /**
    * Obtain a handle for this session bean.
    */
   public SaEjbHandle blsw_getHandle() {
      blsw_getHomeImplementation();
      // The handle wraps the same remote reference that blsw_getRemoteForClient hands to clients,
      // so both forms agree.
      return new SaEjbHandle(blsw_getRemoteForClient());
   }
   
   /**
    * Get a remote capability for this bean instance.
    */
   public EJBObject blsw_getRemoteForClient() {
      // When the server is set to return stubs, the delegator must be an UbsStubExporter, or the
      // cast throws ClassCastException. Otherwise the delegator itself is returned.
      if (SaStartEjbServer.SaGetEjbServer().returnUbsStubs()) {
         return (EJBObject)((UbsStubExporter)super.m_delegator).getSapphireStub();
      } else {
         return super.m_delegator;
      }
   }
   
   protected abstract SaSessionEjbContext blsw_sessionContextFactory(EJBObject remote, EJBHome home, SaEjbSessionSynchronization sync);
   
   /**
    * Create a new context to be linked to this bean instance and
    * return it.
    */
   public SaSessionEjbContext createContext() throws RemoteException {
      SaDebug.log("SaSessionEjbBean.createContext");
      
      String className = null;
      Class beanClass = null;
      SaEjbSessionSynchronization sync = null;
      SaSessionDescriptor sd = (SaSessionDescriptor)super.m_dd;
      
      // Load the bean class, then create the bean instance and its context.
      try {
         className = super.m_dd.getEjbClass();
         // The bean class is resolved through the class loader of the home object's class, so it
         // sees the same classes as the home.
         ClassLoader classloader = ((Object)super.m_home).getClass().getClassLoader();
         beanClass = classloader.loadClass(className);
      } catch(ClassNotFoundException e) {
         SaDebug.log(new StringBuffer("SaSessionEjbBean.createContext:  Could not find bean class ").append(className).toString());
         throw new RemoteException(new StringBuffer("Could not find bean class ").append(className).toString(), e);
      }
      try {
         // newInstance needs a public no-argument constructor. Any failure here, in the context
         // factory or in setSessionContext is wrapped in a RemoteException.
         SessionBean sb = (SessionBean)beanClass.newInstance();
         super.m_eBean = sb;
         sync = createSessionSynchronization();
         // No remote reference is passed yet; the EJBObject is attached only after
         // setSessionContext returns, through SaSetEjbObject.
         m_sessionContext = blsw_sessionContextFactory(null, super.m_home, sync);
         super.m_context = m_sessionContext;
         
         // Disallow access to the get*Transaction* methods since we are
         // outside the business logic methods.
         m_sessionContext.setTxMethodsAccessible(false);
         
         // Set the context on the bean.
         sb.setSessionContext(m_sessionContext);
         
         // Re-allow the get*Transaction* methods.
         m_sessionContext.setTxMethodsAccessible(true);
         
         // Set the EJBObject.
         m_sessionContext.SaSetEjbObject(this);
      } catch(Exception e) {
         SaDebug.log(new StringBuffer("SaSessionEjbBean.createContext:  Failed to create new bean instance: ").append(e).toString());
         throw new RemoteException("Failed to create new bean instance", e);
      }
      // Reached only when the try block completed, so sync is non-null here; this links the
      // synchronization back to its context.
      sync.setSessionContext(m_sessionContext);
      
      return (SaSessionEjbContext)super.m_context;
   }
   
   protected abstract SaEjbSessionSynchronization createSessionSynchronization();
   
   public void discardBean(SessionBean bean) {
      blsw_discardBean();
   }
   
   public SaSessionEjbContext getContext() {
      return m_sessionContext;
   }
   
   /**
    * Session beans have no identity key, so this call always fails.
    */
   public Object getPrimaryKey() throws RemoteException {
      throw new RemoteException("getPrimaryKey() not allowed for session bean.");
   }
   
   /**
    * Prepares the method call and returns the bean instance.
    */
   public SessionBean onBeforeMethod(String methodName, String[] methodParams) throws RemoteException {
      
      // The start time is taken after setupMethodCall, so the recorded duration excludes setup.
      setupMethodCall(methodName, methodParams);
      
      // Record the start time of the call.
      super.m_methodStart = System.currentTimeMillis();
      
      return (SessionBean)super.m_eBean;
   }
   
   /**
    * Handles a system-level failure in a business method. It logs the stack trace, discards the
    * instance and flags it as discarded. It then passes the exception to rollbackOps on the
    * attribute, which is resolved the same way as in setup and commit.
    */
   protected void onNonAppException(Throwable exception, String methodName, String[] methodParams) throws RemoteException {
      
      SaDebug.log(new StringBuffer("SaSessionEjbBean.printStackTrace(): Printing stack trace for exception ").append(exception).toString());
      exception.printStackTrace();
      
      // The instance is discarded before rollback, so it is already out of service when
      // rollbackOps runs.
      blsw_discardBean();
      
      // Mark the bean as discarded.
      super.m_discardedBean = true;
      
      // Roll back according to the method's transaction attribute.
      SaSessionDescriptor sd = (SaSessionDescriptor)super.m_dd;
      SaTransactionAttribute transAttribute = null;
      if (sd.isContainerManagedTransaction()) {
         Method method = SaGetMethodObject(methodName, methodParams);
         transAttribute = SaEjbMethodTransactionManager.getMethodTransactionAttribute(super.m_dd.getEjbName(), method, super.m_dd.getRemote());
      } else {
         transAttribute = SaEjbMethodTransactionManager.getTransactionObject("BeanManaged", true);
      }
      SaDebug.log(new StringBuffer("SaSessionEjbBean.onNonAppException:  Transaction Attribute = ").append(SaEjbMethodTransactionManager.getMethodTransactionAttributeString(transAttribute)).toString());
      transAttribute.rollbackOps(this, exception);
   }
   
   protected abstract void processRemove() throws RemoteException, RemoveException;
   
   /**
    * Removes the session bean after checking access.
    */
   public void remove() throws RemoteException, RemoveException {
      SaDebug.log("SaSessionEjbBean.remove()");
      
      // Access is granted when checkAccess returns non-null for "remove" with no parameters. A
      // null result throws "Access Denied" and skips processRemove.
      if (checkAccess("remove", new String[0]) != null) {
         processRemove();
      } else {
         throw new RemoteException("Access Denied");
      }
   }
}
