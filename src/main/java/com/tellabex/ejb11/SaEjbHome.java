/*
 * Serves as the base for remote EJB homes. It creates container EJB objects by loading class names
 * through the EJB class loader, counts live objects, checks method access through
 * SaEjbSecurityManager, and turns exceptions from bean calls into rollbacks and remote exceptions.
 * onBeforeCreate and onBeforeRemove record the current bean in SaEjbJndiContextManager, and
 * onAfterCreate and onAfterRemove clear it. setDeploymentDescriptor must run before any call that
 * reads m_dd.
 */
package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;

import com.tellabex.beans.InstrumentationBean;
import com.tellabex.ejb11.deployment.sapphire.runtime.BlswDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.ejb11.security.SaEjbSecurityManager;
import com.tellabex.ejb11.transaction.SaEjbSynchronization;
import com.tellabex.jndi.client.SaEJBHomeStub;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.rmi.SaIRmiUser;

import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.security.Identity;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.Handle;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.TransactionRolledbackException;

/**
 * This is a generic class which is the implementation of common remote home interface
 * methods.
 */

public abstract class SaEjbHome implements EJBHome, Serializable
{
	protected String m_homeName;
	protected EJBMetaData m_metaData;
	protected SaDeploymentDescriptor m_dd;
	protected transient TransactionManager m_tm=SaTransactionManagerFactory.SaGetTransactionManager();
	
    /**
     * Null until a subclass assigns it; getDelegator, blsw_getHomeDelegator and getObjectReference
     * all hand out this reference.
     */
    protected HomeSerializationController m_delegator = null;

	/**
	 * Holds the objects created by SaCreateEJBObject minus those reported through
	 * decrementRemoteCounter; it is changed only in synchronized methods.
	 */
	protected int m_ejbObjectCounter = 0;
	/**
	 * Stays -1 when the profile has no ejb/maxRemotes entry; m_maxActiveInstances follows the same
	 * rule.
	 */
	protected int m_maxRemotes = (-1);
	private boolean m_firstCheckOnState = true;
	private boolean m_isStateless = false;

	protected int m_numberOfActiveInstances = 0;
	protected int m_maxActiveInstances = (-1);


	protected BlswDeploymentDescriptor m_blswDeploymentDescriptor=null;

public SaEjbHome()
{
	super();
	// Configuration is read here, so either a current app or the runtime context's master profile
	// must be available when a home is built.
	setConfigurationValues();
}

/**
 * Synchronized on the home, so the pre hook, loading, counting and post hook of one create never
 * interleave with another.
 */
public synchronized SaEjbBean SaCreateEJBObject(String beanCls,String contCls) throws RemoteException,CreateException
{
	// A subclass can refuse creation here by throwing CreateException before any object is loaded.
	managePreEJBObjectCreationEvents();

	SaEjbBean ejb=null;

	try
	{
		ejb=SaEjbHome.SaGetEJBObjectFromName(contCls);
	}
	catch (EJBException e)
	{
		// A load failure reaches the client as a CreateException that carries only the message.
		throw new CreateException (e.getMessage());
	}

	// The object is given this home itself, not the delegator.
	ejb.SaSetEJBHome(this);
	ejb.setDeploymentDescriptor(m_dd);

	incrementRemoteCounter();

	managePostEJBObjectCreationEvents(ejb);

	return ejb;
}

public static EnterpriseBean SaGetEJBFromName(String nm)
{
	SaDebug.log("SaEjbHome.SaGetEJBFromName called.");
	
	try
	{
		// The class needs a public no-argument constructor. Any Throwable, including a failed
		// cast, is logged and replaced by an EJBException without the cause.
		EnterpriseBean bean=(EnterpriseBean)SaEjbServer.getEjbClassLoader().loadClass(nm).newInstance();
		return bean;
	}
	catch (Throwable t)
	{
		SaDebug.log("ERROR: SaEjbHome.SaGetEJBFromName, unable to load bean instance "+nm+" class for create.\n" +
					"Exception "+t+"has been raised.");

		throw new javax.ejb.EJBException("SaEjbHome.SaGetEJBFromName: Unable to load bean instance "+nm+" class for create.");
	}
}

public static SaEjbBean SaGetEJBObjectFromName(String nm)
{
	try
	{
		// Follows the same rule as SaGetEJBFromName, here for the container's EJB object class.
		SaEjbBean bean=(SaEjbBean)SaEjbServer.getEjbClassLoader().loadClass(nm).newInstance();
		return bean;
	}
	catch (Throwable t)
	{
		SaDebug.log("ERROR: SaEjbHome.SaGetEJBObjectFromName, unable to load EJBObject "+nm+" class for create.\n" +
					"Exception "+t+" has been raised.");

		throw new EJBException("SaEjbHome.SaGetEJBObjectFromName: Unable to load EJBObject "+nm+" class for create.");
	}
}

public static Object SaGetEntryFromKey(Hashtable hash, String key)
{
	if (hash==null)
		return null;

	// The guard is needed because Hashtable.get throws NullPointerException on a null key.
	if (key==null)
		return null;

	Object obj=hash.get(key);

	return obj;
}

public Identity SaGetUser()
{
	// Built from the JVM's user.name property, so it names the server process user, not the
	// caller.
	return new SaIdentity (System.getProperty("user.name"));
}

public HomeSerializationController blsw_getHomeDelegator()
{
	return m_delegator;
}

protected boolean checkAccess (String methodName, String methodParams[]) throws RemoteException
{
	SaAppLookup.SaGetCurrentApp();
	// Checks access against the home interface name. A denial becomes a RemoteException, so the
	// method only ever returns true.
	boolean flag= SaEjbSecurityManager.isAccessAllowed(m_dd.getHome(), methodName, methodParams);
	if (!flag)
		throw new RemoteException ("Access Denied");
	return flag;
}

public synchronized void decrementRemoteCounter()
{
	// Has no floor, so more decrements than increments drive the count below zero.
	m_ejbObjectCounter--;
	SaDebug.log("SaEjbHome.decrementRemoteCounter: "+m_ejbObjectCounter);
}
public EJBHome getDelegator ()
{
	return m_delegator;
}
public SaDeploymentDescriptor getDeploymentDescriptor()
{
	return m_dd;
}
public javax.ejb.EJBMetaData getEJBMetaData() throws RemoteException
{
	if (!checkAccess ("getEJBMetaData", new String[0]))
		throw new RemoteException ("Access Denied");
	return m_metaData;
}
public javax.ejb.HomeHandle getHomeHandle() throws RemoteException
{
	if (!checkAccess ("getHomeHandle", new String[0]))
		throw new RemoteException ("Access Denied");
	// Wraps getObjectReference, so the handle holds the stub or delegator rather than this object.
	return new SaEjbHomeHandle(getObjectReference());
}
public String getHomeName()
{
	return m_homeName;
}

/**
 * getObjectReference - returns the home stub for this home instance: the
 * delegator's sapphire stub when the server returns UBS stubs, otherwise
 * the delegator itself.
 * @return javax.ejb.EJBHome
 */
public EJBHome getObjectReference()
{
	if (SaStartEjbServer.SaGetEjbServer().returnUbsStubs())
	{
		// When UBS stubs are on, m_delegator must be a UbsStubExporter, or the cast throws
		// ClassCastException.
		return (SaEJBHomeStub)(((UbsStubExporter)m_delegator).getSapphireStub());
	}
	else
	{
		return m_delegator;
	}
}
public synchronized int getRemoteCounter()
{
	return m_ejbObjectCounter;
}
public synchronized void incrementRemoteCounter()
{
	m_ejbObjectCounter++;
	SaDebug.log("SaEjbHome.incrementRemoteCounter: "+m_ejbObjectCounter);
}

protected void managePostEJBObjectCreationEvents(SaEjbBean bean) {
}

protected void managePreEJBObjectCreationEvents() throws CreateException {
}

public boolean onAfterCreate(String mthSig, String args[], SaEjbBean bean) throws RemoteException,CreateException
{
	try
	{
		if (bean!=null)
			bean.onAfterCreate(mthSig);
	}
	finally
	{
		// Placed in finally so the current bean set by onBeforeCreate is cleared even when the
		// bean's own onAfterCreate throws.
		SaEjbJndiContextManager.unsetBean();
        }

	return true;
}

public boolean onAfterRemove(SaEjbBean bean)
{
	SaEjbJndiContextManager.unsetBean();
	return true;
}

protected void onAppException (Exception exception, SaEjbBean ejbObject)
{
	// get the ejb bean context
	SaEjbContext context=(SaEjbContext)ejbObject.getEjbContext();

	try
	{
		// Rolls back only when the context owns the commit and the transaction is marked
		// rollback-only; otherwise the transaction is left as it is. Any exception, such as the
		// IllegalStateException from getRollbackOnly when no transaction exists, is logged and
		// swallowed.
		if (context.isCommitRequired () && // commit flag set in the context
			context.getRollbackOnly ())  // marked rollback only
			{
				m_tm.rollback ();
			}
	}
	catch (Exception e)
	{
		SaDebug.log("SaEjbHome.onAppException:  error rolling back or commiting transaction after app exception has been raised.");
	}
}

public boolean onBeforeCreate(String mthSig) throws RemoteException,CreateException
{
	return onBeforeCreate (mthSig,new String [0]);
}
public boolean onBeforeCreate(String mthSig, String args[]) throws RemoteException,CreateException
{
	// Records the bean's EJB name as current in SaEjbJndiContextManager; onAfterCreate clears it.
	SaEjbJndiContextManager.setCurrentBean(m_dd.getEjbName());
	SaDebug.log("SaEjbHome.onBeforeCreate");

	return true;
}
public boolean onBeforeRemove(SaEjbBean bean)
{
	// Records the bean instance as well as its name; onAfterRemove clears it.
	SaEjbJndiContextManager.setCurrentBean(m_dd.getEjbName(),bean);
	return true;
}
protected void onNonAppException (Throwable exception, SaEjbBean ejbObject) throws RemoteException
{
	Transaction currentTx = null;
	boolean hasContainerManagedTx = false;
	boolean txMarkedForRollback = false;
	boolean isEntity = false;

	if(ejbObject instanceof SaEntityEjbBean)
		isEntity = true;

	//get the bean context
	SaEjbContext context=(SaEjbContext)ejbObject.getEjbContext();

	try
	{
		// If getTransaction or the rollback raises SystemException, txMarkedForRollback stays
		// false, so the call ends in a plain remote exception.
		currentTx = m_tm.getTransaction();
		txMarkedForRollback = rollbackOnNonAppException(context, currentTx, isEntity);
	}
	catch (SystemException e)
	{
		SaDebug.log("SaEjbHome.onNonAppException:  rollback raised exception "+e);
	}

	//discard the bean
	if(isEntity)
	{
		((SaEntityEjbBean)ejbObject).discardBean(currentTx);

		// Entity beans always count as container-managed here.
		hasContainerManagedTx = true;
	}
	else
	{
		((SaSessionEjbBean)ejbObject).blsw_discardBean();

		// Non-entity beans require m_dd to be a SaSessionDescriptor, and only container-managed
		// sessions can end in TransactionRolledbackException.
		hasContainerManagedTx = ((SaSessionDescriptor)m_dd).isContainerManagedTransaction();
	}

	// The error statistic and stack-trace event are sent only while a current app exists.
	if (SaAppLookup.SaGetCurrentApp()!=null)
	{
		InstrumentationBean instrumentationBean=new InstrumentationBean();
		instrumentationBean.sendStat("Error",1.0);
		StringWriter writer=new StringWriter (0);
		exception.printStackTrace(new PrintWriter(writer));
		instrumentationBean.sendEvent("Error",writer.toString());
	}

	// For example, take a container-managed session whose context does not own the commit, in an
	// active transaction. It is marked rollback-only, rollbackOnNonAppException returns true, and
	// the client gets TransactionRolledbackException. Had the context owned the commit, the
	// transaction would be rolled back instead and the client would get a RemoteException.
	if (hasContainerManagedTx && txMarkedForRollback)
		throw new TransactionRolledbackException(exception.getMessage());

	if (exception instanceof RemoteException) //return remote exceptions
	{
		throw ((RemoteException) exception);
	}
	else
	{
		// Other throwables are wrapped with their message, and the original is kept as the cause.
		throw (new RemoteException(exception.getMessage(),exception));
	}
}

/**
 * The transaction of the call is rolled back if the context owns the commit (the flag cleared and
 * the synchronization reset first), else it is marked rollback-only: true then.
 */
protected boolean rollbackOnNonAppException(SaEjbContext context, Transaction currentTx, boolean isEntity) throws SystemException
{
		if (context.isCommitRequired ()) // commit flag set in the context
		{
			// The flag is cleared before the rollback, so later isCommitRequired checks on this
			// context read false.
			context.setCommitRequired(false);

			SaEjbSynchronization synch = null;

			// get the appropriate container synchronization
			synch = isEntity ?
				((SaEntityEjbContext)context).getEntitySynchronization() :
				((SaSessionEjbContext)context).getSessionSynchronization();

			if(synch != null)
				synch.reset();

			// Rolls back the thread's transaction through the manager; this is skipped when the
			// thread has none.
			if (currentTx != null)
				m_tm.rollback ();
		}
		else if (currentTx != null)
		{
			currentTx.setRollbackOnly();
			return true;
		}
		return false;
}

protected void processDeploymentDescriptor()
{
}
/**
 * Implementation of java.io.Serializable interface.
 */
private void readObject(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
{
	SaDebug.log("SaEjbHome.readObject:  unserializing and setting transient values");

	in.defaultReadObject();
	m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
}
public abstract void remove(Object handle) throws java.rmi.RemoteException, javax.ejb.RemoveException;
/**
 * Notify the home of the EJBObject it should remove.
 */
public void remove(Handle handle) throws java.rmi.RemoteException, javax.ejb.RemoveException 
{	
	// Access is checked before the handle, so a denied caller fails even with a null handle. A
	// null handle, or a handle without an object, returns silently.
	if (checkAccess ("remove", new String [] {"javax.ejb.Handle"}))
	{
		if (handle==null)
			return;
		EJBObject ejb=handle.getEJBObject();

		if (ejb==null)
			return;

		ejb.remove();
	}

	else
		throw new RemoteException ("Access Denied");
}
protected void setBlswDeploymentDescriptor(BlswDeploymentDescriptor dd)
{
	// A null descriptor keeps the previous value.
	if (dd != null)
		m_blswDeploymentDescriptor = dd;
}

private void setConfigurationValues()
{
	SaApp app=SaAppLookup.SaGetCurrentApp();
	SaProfile profile=null;

	// The current app's configuration takes precedence over the master profile.
	if (app!=null)
		profile=app.SaGetConfig();
	else
		profile=SaRuntimeContext.getContext().getMasterProfile();

	m_maxRemotes = profile.getInt("ejb", "maxRemotes", -1);

	SaDebug.log("Maximum remotes allowed in home: "+m_maxRemotes);

	m_maxActiveInstances = profile.getInt("ejb", "maxActiveInstances", -1);

	SaDebug.log("Maximum active remotes allowed in home: "+m_maxActiveInstances);
}
public void setDeploymentDescriptor(SaDeploymentDescriptor dd)
{
	m_dd=dd;
	// Runs after the assignment so that subclass processing sees the new descriptor.
	processDeploymentDescriptor ();
}
public void setEJBMetaData(EJBMetaData metaData)
{
	m_metaData=metaData;
}

public SaIRmiUser validateLogin (String methodName, String[] methodParams) throws RemoteException
{
	return validateLogin (methodName, methodParams, false);
}
public SaIRmiUser validateLogin (String methodName, String[] methodParams, boolean isRemoteMethod) throws RemoteException
{
	SaIRmiUser registry=SaEjbSecurityManager.validateLogin();

	// A null user from login validation is refused before any access check.
	if (registry==null)
		throw new RemoteException ("Access Denied");

	// isRemoteMethod picks the remote interface name instead of the home's; both failures give the
	// same "Access Denied" RemoteException.
	boolean flag=SaEjbSecurityManager.isAccessAllowed(registry,isRemoteMethod?m_dd.getRemote():m_dd.getHome(), methodName, methodParams);

	if (!flag)
		throw new RemoteException ("Access Denied");

	return registry;
}

}
