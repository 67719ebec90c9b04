package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;

import com.tellabex.beans.InstrumentationBean;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.ejb11.security.SaEjbSecurityManager;
import com.tellabex.ejb11.transaction.SaEjbMethodTransactionManager;
import com.tellabex.ejb11.transaction.SaTransactionAttribute;
import com.tellabex.jta.SaIUserTransactionFactory;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.rmi.SaIRmiUser;
import com.tellabex.rmi.SaRmiUser;
import com.tellabex.util.SaResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.security.Identity;
import java.security.Principal;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * This class provides the base functionality for user-defined EJB classes.
 * It is not intended that a developer directly extend this class; rather,
 * this is done for them automatically by the EJB Compiler.
 */
public abstract class SaEjbBean implements EJBObject, Serializable,
									SaEjbBeanMarker {
	// Fields:  protected for efficiency's sake
	////////////////////////////////////////////////////////////////////
	/** Reference to the deployment descriptor object for this EJB */
	protected SaDeploymentDescriptor m_dd;
	/** Reference to the user's javax.ejb.EnterpriseBean implementation class */
	protected EnterpriseBean m_eBean;
	/** Reference to the corresponding EJBHome for this EJB */
	protected EJBHome m_home;
	/** Reference to the corresponding EJBContext for this EJB */
	protected EJBContext m_context;
	/** Keeps track of the method signature currently being invoked */
	protected String m_mthSig;
	/** Keeps track of the last transaction isolation level */
	protected int m_lastTransIsoLevel;
	/** Keeps track of the last method-transaction attribute used on the bean */
	protected int m_lastTransAttr;
	/** Keeps track of the last identity value */
	protected Identity m_lastIden;
	/** Represents time when method is started */
	protected long m_methodStart = -1;
	/** Set in method by extending EJB, this method is used to push the current
	 * user authentication and authorization data onto a thread;  the data is
	 * then used down the line by other code wishing to determine authentication
	 * and/or authorization status/data */
	private transient ThreadLocal m_secContextThreadAssocation = new ThreadLocal();	
	/** Contains the current user attributes */
	protected SaIRmiUser m_secContext;
	
	/** This is the transaction manager responsible for processing transactions */
	protected transient TransactionManager m_tm =
						SaTransactionManagerFactory.SaGetTransactionManager();
	/** Keeps track of whether or not this bean has been discarded */
	protected boolean m_discardedBean = false;
	
	/** reference to the Delegator object for this bean */
	protected EJBObject m_delegator = null;

	/** reference to the SaEjbHandle object for this bean */
	protected SaEjbHandle m_ejbHandle;

	// Methods
	////////////////////////////////////////////////////////////////////
	/**
	 * Resets the state of this instance back to the time when it was first
	 * created by the <tt>ejbCreate</tt> method.
	 * <br><br>The default implementation of this method does nothing;
	 * subclasses may override it.
	 */
	protected void resetInstanceContext() throws RemoteException {}

	/**
	 * Completes all transactions for this bean.  Determines what to do with
	 * the DB connection used by this bean.
	 */
	public abstract SaResult SaCommitMethodTransaction(String methName,
													String[] methParams)
													throws RemoteException;
	/**
	 * Returns the reference to the instance of the user's EJB implementation.
	 */
	public EnterpriseBean SaGetEJBBean() {
		return m_eBean;
	}
	/**
	 * Returns the reflection Method object for the specified method.
	 */
	public Method SaGetMethodObject(String methName, String[] methParams) {
		// Returns null, after logging, when the remote interface, a parameter type or the method
		// cannot be found. A null methParams throws NullPointerException, which is not caught
		// here.
		Method methObj = null;
		try {
			/*
			 * Have to get the class of the deployment descriptor remote
			 * interface entry, not the class of the class you're currently
			 * sitting in.  Thus, just use a string here and have the entire
			 * statement work off of a loaded class variable.
			 */
			Class methClass =
					SaEjbServer.getEjbClassLoader()
							   .loadClass(m_dd.getRemote());
			Class[] methParamsClasses = new Class[methParams.length];
			for(int i = 0, len = methParams.length; i < len; i++) {
				// Parameter names go through the EJB class loader, so primitive names such as
				// "int" and array names such as "int[]" resolve as well as EJB classes. An empty
				// array looks up a no-argument method.
				methParamsClasses[i] = 
						SaEjbServer.getEjbClassLoader()
								   .loadClass(methParams[i]);
			}
			
			// getMethod sees only public methods, inherited ones included, so a non-public name
			// yields NoSuchMethodException and a null result.
			methObj = methClass.getMethod(methName, methParamsClasses);
		} catch (ClassNotFoundException e) {
			SaDebug.log("SaEjbBean.SaGetMethodObject:  exception raised: " + e);
		} catch (NoSuchMethodException nsme) {
			SaDebug.log("SaEjbBean.SaGetMethodObject:  exception raised: " + nsme);
		}
		return methObj;
	}
	/**
	 * Returns the SaIRmiUser object for this user.
	 */
	public SaIRmiUser SaGetSapphireSecurityContext() {
		// The context lives in a ThreadLocal, so each calling thread sees only what it set itself.
		// A thread that never set it, or cleared it, gets null.
		return (SaIRmiUser)m_secContextThreadAssocation.get();
	}
	// *******************************************************************
	/**
	 * This method returns an identity object for the authenticated user.
    *
    * @returns  Principal object for the authenticated user.
	 */
	public Principal SaGetUser() {
		// Null whenever the server has not been started, it has no user factory, or the factory
		// returns no identity.
		Principal iden = null;
		// check to see if the server has for some reason not been initialized;
		// if it has not been initialized, the user factory has a null value
		SaIEjbServer server = SaStartEjbServer.SaGetEjbServer();
		if (server != null) {
			SaIEjbUser ejbUser = server.getEjbUserFactory();
			if (ejbUser != null) {
				iden = ejbUser.SaGetUser();
			}
		}
		if (iden != null) {
			return iden;
		}
		// no identity was returned, so return null
		return null;
	}
	/**
	 * This method returns a UserTransaction object.  This object mirrors
	 * the UserTransaction object returned by the EJBContext method
	 * getUserTransaction().
	 *
	 * @return  A valid user transaction
	 */
	public UserTransaction SaGetUserTransaction() {
		// Null when the server or its user transaction factory is not available; callers must
		// check.
		UserTransaction tx = null;
		SaIEjbServer server = SaStartEjbServer.SaGetEjbServer();
		if (server != null) {
			SaIUserTransactionFactory txFact = server.getUserTransactionFactory();
			if (txFact != null) {
				tx = txFact.SaGetUserTransaction();
			}
		}
		
		return tx;
	}
	/**
	 * This method is called by Sapphire's creator implementation to inject
	 * the reference to the user's EnterpriseBean-derived class into the
	 * SaEjbBean-derived class.
	 */
	public void SaSetEJBBean(javax.ejb.EnterpriseBean bean) {
		m_eBean = bean;
	}
	/**
	 * Sets the corresponding EJBHome for this EJB.
	 */
	public void SaSetEJBHome(javax.ejb.EJBHome home) {
		m_home = home;
	}
	/**
	 * Sets the current user authentication and authorization data.
	 */
	public void SaSetSapphireSecurityContext(SaIRmiUser context) {
		// Affects only the calling thread. Passing null clears it, which is how onAfterMethod ends
		// a call.
		m_secContextThreadAssocation.set(context);
	}
	/**
	 * Configures the transactions needed to be started for the called EJB-method,
	 * based on the method-transaction attribute set in the deployment descriptor.
	 */
	public abstract SaResult SaSetupMethodTransaction(String methName,
												 String[] methParams)
												 throws RemoteException;

	/**
	 * Gets the delegator for this EJB instance.
	 * @returns the delegator for this instance of the EJB
	 */
	protected EJBObject blsw_getDelegator() {
		return m_delegator;
	}

	/**
	 * Retrieves a reference to the SaEjbHandle for this EJB at the
	 * time getHandle is invoked.
	 *
	 * @return SaEjbHandle  reference to the SaEjbHandle remote instance
	 */
	protected abstract SaEjbHandle blsw_getHandle() throws RemoteException;
	/**
	 * Retrieves the reference to this class's implementation of the home
	 * class interface.
	 * @return SaEjbHome  downcast reference to actual object instance
	 */
	protected com.tellabex.ejb11.SaEjbHome blsw_getHomeImplementation() {
		// Requires m_home to be an SaEjbHome; any other home throws ClassCastException.
		return (SaEjbHome)m_home;
	}
	/**
	 * Sets the delegator for this EJB instance.
	 * @param del - new delegator to set to member variable m_delegator.
	 */
	protected void blsw_setDelegator(EJBObject del) {
		m_delegator = del;
	}

	/**
	 * Checks access to the given method on the remote interface and returns
	 * an instance of SaIRmiUser for other logic to ascertain authentication
	 * information.
	 *
	 * @return  A SaIRmiUser containing the current user data
	 */
	public SaIRmiUser checkAccess(String mthName, String[] mthParams)
																throws RemoteException {
		return checkAccess(mthName, mthParams, true);
	}
	/**
	 * Checks access to the given method on the remote or home interface and
	 * returns an instance of SaIRmiUser for other logic to ascertain
	 * authentication information.
	 *
	 * @return  A SaIRmiUser containing the current user data
	 */
	public SaIRmiUser checkAccess(String mthName, String[] mthParams, boolean isRemote)
																throws RemoteException {
		boolean flag = false;
		SaIRmiUser context = null;
		// isRemote chooses which interface name the security manager checks: the remote interface
		// when true, the home interface when false.
		flag = SaEjbSecurityManager.isAccessAllowed((isRemote) ? m_dd.getRemote() :
							m_dd.getHome(),
													mthName, mthParams);
		if (!flag) {
			throw new RemoteException("Access Denied");
		}
		
		// Denial has already thrown above, so a new context is built for every allowed call and
		// the return value is never null or shared.
		context = new SaRmiUser();
		((SaRmiUser)context).setName(SaEjbRuntimeContext.getUserName());
		((SaRmiUser)context).setGroupId(SaEjbRuntimeContext.getGroupId());

		return context;
	}
	/**
	 * Called by system when this object becomes eligible for GCing.
	 */
	public void finalize() {
		// Each instance decrements the home's remote counter once, when collected. m_home must be
		// an SaEjbHome by then.
		SaDebug.log("SaEjbBean.finalize called.");
		((SaEjbHome)m_home).decrementRemoteCounter();
	}
	/**
	 * Retrieves the reference to the user implementation of the
	 * <tt>EnterpriseBean</tt> interface.
	 */
	public EnterpriseBean getBeanInstance() {
		return m_eBean;
	}
	/**
	 * Retrieves the deployment descriptor for this instance.
	 */
	public SaDeploymentDescriptor getDeploymentDescriptor() {
		return m_dd;
	}
	/**
	 * Returns a reference to the <tt>EJBHome</tt> instance that
	 * corresponds to this instance of the user's EJB remote object.
	 *
	 * @return EJBHome  the corresponding home object for this remote instance
	 */
	public EJBHome getEJBHome() throws RemoteException {
		if (checkAccess("getEJBHome", new String[0]) != null) {
			return ((SaEjbHome)m_home).getObjectReference();
		}
		throw new RemoteException("Access Denied");
	}
	/**
	 * Returns a reference to the EJBContext implementation that
	 * was passed to the bean instance.
	 */
	public EJBContext getEjbContext() {
		return m_context;
	}
	/**
	 * Retrieves a reference to the desired SaEjbHandle for this EJB instance
	 * at the time getHandle is invoked.
	 *
	 * @return Handle  reference to a new SaEjbHandle remote instance
	 */
	public Handle getHandle() throws RemoteException {
		SaDebug.log("SaEjbBean.getHandle()");
		com.tellabex.ejb11.SaEjbHandle tmpHandle = null;
		if (checkAccess("getHandle", new String[0]) != null) {
			// The handle is created on first request and cached, so later calls return the same
			// handle.
			if (m_ejbHandle == null) {
				tmpHandle = blsw_getHandle();
				m_ejbHandle = tmpHandle;
			}
			return m_ejbHandle;
		} 
		throw new RemoteException("Access Denied");
	}
	
	/**
	 * Returns the primary key of this EJB.
	 */
	public abstract Object getPrimaryKey() throws RemoteException;

	/**
	 * Indicates whether or not this method is within a transaction.
	 */
	public boolean inTransaction() {
		// Requires m_context to be an SaEjbContext.
		return ((SaEjbContext)m_context).isInTransaction();
	}
	/**
	 * Indicates whether or not this bean has been discarded.
	 */
	public boolean isDiscarded() {return m_discardedBean;}
	/**
	 * Compares this java.rmi.Remote object to that of another.
	 *
	 * @param other   Java.rmi.Remote object against which to check equality
	 */
	public abstract boolean isIdentical(EJBObject other) throws RemoteException;
	/**
	 * Called by auto-generated code after the create method has completed.
	 * In the case with this method, failure is denoted by returning
	 * <i>false</i>.
	 */
	public boolean onAfterCreate(String mName) throws CreateException {
		return true;
	}
	/**
	 * Called by auto-generated code after the method has completed.
	 * <br><br><b>NOTE:</b>  The order in which method actions 
	 * transpire is important.  Do not alter unless you have a full
	 * appreciation of the ramifications of changing the order of the
	 * statements.
	 */
	public boolean onAfterMethod(String mName, String[] mParams) {
		// The signature is cleared first, so it is already null even if the commit below fails.
		m_mthSig = null;
		
		try {
			// check to see if instrumentation is being used
			if (m_methodStart > 0) {
				// m_methodStart above zero means a start time was recorded. -1 means no timing for
				// this call.
				InstrumentationBean bean = new InstrumentationBean();
				// Elapsed milliseconds; for example, a start of 1000 and a current time of 1250
				// gives 250.
				double d = System.currentTimeMillis() - m_methodStart;
				// Reset before sending, so the next call is not timed from a stale start.
				m_methodStart = -1;
				bean.sendStat("EJBMethodDuration", d);
			}
			
			// A discarded bean has no transaction left to commit, so the commit is skipped.
			if (!m_discardedBean) {
				// try to commit the transaction
				SaCommitMethodTransaction(mName, mParams);
			} 
		} catch (RemoteException re) {
			SaDebug.log("SaEjbBean.onAfterMethod: caught exception " +
							re + ". Message: " + re.getMessage());
			// The finally block still runs before this return. The thread's security context is
			// cleared only on the success path below.
			return false;
		} finally {
			// clear out all ThreadLocals variables
			SaEjbJndiContextManager.unsetBean();
		}

		// if processing got to here, this must mean that all that could
		// be done has been done and that processing can continue
		// clear out this authentication info
		SaSetSapphireSecurityContext(null);
		return true;
	}
	/**
	 * Called by EJBObject after the remove code has finished running.
	 */
	public boolean onAfterRemove() {
		// clear out all ThreadLocals variables
		SaEjbJndiContextManager.unsetBean();
		return true;
	}
	/**
	 * Handles the error condition where an application-level Exception is
	 * raised by the method call.
	 */
	protected void onAppException(Exception e) {
		// Rollback happens only when this bean must commit and the transaction is marked
		// rollback-only. Otherwise the transaction is left as is. Any failure is logged and
		// nothing is thrown from here.
		try {
			// if a commit is required and the transaction is marked for
			// rollback only, roll it back
			if (((SaEjbContext)m_context).isCommitRequired()) {
				if (m_context.getRollbackOnly()) {
					m_tm.rollback();
				}
			}
		} catch (Exception e1) {
			SaDebug.log("SaEjbBean.onAppException:  error rolling back or commiting transaction "
						+ "after app exception has been raised.");
		}
	}
	/**
	 * Called by auto-generated code before the create method is
	 * executed.	In the case of this method, failure is
	 * denoted by returning false.
	 */
	public boolean onBeforeCreate(String mName) throws RemoteException, CreateException {
		return true;
	}
	/**
	 * Called by auto-generated code before the remove code is
	 * executed.
	 */
	public boolean onBeforeRemove() {
		// set the bean instance thread local
		SaEjbJndiContextManager.setCurrentBean(m_dd.getEjbName(), this);
		return true;
	}
	/**
	 * Called for when a non-(checked) application RuntimeException is
	 * raised by a method of the remote object.
	 *
	 * @param e   Exception thrown by the method call
	 * @param mthName   Name of method called
	 * @param mthParams   String type of method parameters
	 */
	protected void onNonAppException(Throwable e, String mthName,
						String[] mthParams) throws RemoteException {
		// Order matters: log, find the method's transaction attribute, report the error, then roll
		// back last through the attribute.
		SaDebug.log("SaEjbBean.onNonAppException: printing stack trace for exception " + e);
		e.printStackTrace();

		//
		// See the rollbackOps method in the transaction attribute
		// classes to see how rollbacks are accomplished
		//
		Method method = SaGetMethodObject(mthName, mthParams);
		SaTransactionAttribute transAttribute =
			SaEjbMethodTransactionManager
				.getMethodTransactionAttribute(m_dd.getEjbName(),
											method,
											m_dd.getRemote());
		SaDebug.log("SaEjbBean.onNonAppException:  Transaction Attribute = " +
						SaEjbMethodTransactionManager
							.getMethodTransactionAttributeString(transAttribute));
		// log an error message
		if (SaAppLookup.SaGetCurrentApp() != null) {
			// Error statistics and events are sent only when a current application exists.
			InstrumentationBean bean = new InstrumentationBean();
			bean.sendStat("Error", 1.0);
			// The writer starts empty and grows to hold the full stack trace.
			StringWriter writer = new StringWriter(0);
			e.printStackTrace(new PrintWriter(writer));
			bean.sendEvent("Error", writer.toString());
		}
		transAttribute.rollbackOps(this, e);
	}
	/**
	 * During deserialization, this method is called so that the class
	 * may initialize any transient values that need to be set.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		SaDebug.log("SaEjbBean.readObject:  unserializing and setting transient values");
		// This must run first to restore the non-transient fields. The transient ones are not
		// restored and are rebuilt below.
		in.defaultReadObject();

		// any transient variables...
		m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
		// A new ThreadLocal starts empty, so no security context survives serialization.
		m_secContextThreadAssocation = new ThreadLocal();
	}
	/**
	 * Removes the current instance from existence.
	 */
	public abstract void remove() throws RemoteException, RemoveException;
	/**
	 * Sets the member variable for a particular instance of the enterprise bean.
	 * This instance is what actually does the work.
	 *
	 * @param <tt>EnterpriseBean</tt> - user's Enterprise Bean object instance for
	 *		  a given <tt>new</tt>
	 */
	public void setBeanInstance(EnterpriseBean eb) {
		m_eBean = eb;
	}
	/**
	 * Assigns the deployment descriptor to the 
	 * <tt>SaDeploymentDescriptor</tt> variable for this EJB.
	 *
	 * @param <tt>dd</tt> - deployment descriptor reference
	 */
	public void setDeploymentDescriptor(SaDeploymentDescriptor dd) {
		m_dd = dd;
	}
	/**
	 * Sets the user's bean reference to null, leaving it open for
	 * garbage collection.
	 */
	protected void setInstanceReferenceToNull() {
		m_eBean = null;
	}
	/**
	 * Prepares this class for a method invocation.
	 */
	public void setupMethodCall(String mName, String[] mParams)
												throws RemoteException {
		// Recorded before the access check, so it is set even when the call is denied.
		m_mthSig = mName;
		SaIRmiUser user = null;
		// set the data for the current authenticated user
		user = checkAccess(mName, mParams);
		SaSetSapphireSecurityContext(user);
		// handle transactions by looking at deployment descriptor information
		SaResult res = SaSetupMethodTransaction(mName, mParams);
	}
	/**
	 * Stores this remote object in the Session
	 */
	private void storeRemoteInSession() {
		// Returns without storing anything when there is no current application.
		SaApp app = SaEjbRuntimeContext.getAppInstance();
		if (app == null) {
			// we can't store the object if we don't have a
			//reference to the app
			return;
		}
		
		// only stateful session beans are stored in the session
		if (m_dd instanceof SaSessionDescriptor) {
			SaSessionDescriptor sd = (SaSessionDescriptor)m_dd;
				if ((sd != null) && (sd.isStateful())) {
					// The key depends only on the user bean's class name, so stateful beans of the
					// same class share one key.
					app.setSessionObject("SA_EJB_STATEFUL_SESSION::" +
											SaGetEJBBean().getClass().getName(), this);
				}
		}
	}
	
}
