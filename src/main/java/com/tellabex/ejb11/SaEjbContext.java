/*
 * Implements the EJB context that the container gives a bean, answering caller, transaction and
 * environment queries from state the container sets on it. Security queries resolve the bean from
 * m_ejbObject and read its security context, so SaSetEjbObject must run first or they throw
 * IllegalStateException. Transaction queries go to the transaction manager from
 * SaTransactionManagerFactory. SaEjbHome reads the commit flag and synchronization when a bean
 * call throws.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.security.SaUser;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.jndi.java.JavaContext;
import com.tellabex.ejb11.security.SaEjbSecurityManager;
import com.tellabex.ejb11.transaction.SaEjbSynchronization;
import com.tellabex.jta.SaTransactionManager;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.rmi.SaIRmiUser;
import com.tellabex.util.SaResult;

import java.io.ObjectInputStream;
import java.security.Identity;
import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public abstract class SaEjbContext implements javax.ejb.EJBContext, java.io.Serializable
{
	protected EJBObject m_ejbObject = null;
	protected EJBHome m_home = null;
	/**
	 * Transient because the manager belongs to the running server; readObject fetches it again
	 * after deserialization.
	 */
	protected transient TransactionManager m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
	protected java.security.Principal m_principal = null;
	/**
	 * Also transient, and readObject does not restore it, so a deserialized context reports no
	 * client transaction until setClientTransaction runs again.
	 */
	protected transient Transaction m_clientTx = null;
	/**
	 * When true, SaEjbHome treats the transaction as owned by this context: on a system exception
	 * it rolls it back outright instead of only marking it rollback-only.
	 */
	protected boolean m_mustBeCommitted = false;
	protected SaEjbSynchronization  m_synchro = null;
	
public SaEjbContext() 
{
	super();
}

public SaEjbContext (EJBHome home)
{
	super();

	// keep the home's delegator rather than the home itself
	if (home instanceof SaEjbHome)
	{
		// A SaEjbHome whose delegator has not been set yet leaves m_home null here.
		m_home =((SaEjbHome) home).blsw_getHomeDelegator();
	}
	else
		m_home= home;
}

public SaEjbBean SaGetEjbObject()
{
	SaDebug.log("SaEjbContext.SaGetEjbObject:  m_ejbObject = "+m_ejbObject);
	return SaEjbBaseClassAcquisition.getSaEjbBaseClass(m_ejbObject);
}

public void SaSetEJBHome(HomeSerializationController home)
{
	m_home=home;
}

public void SaSetEjbObject(SaEjbBean ejbObject)
{
	SaDebug.log("SaEjbContext.SaSetEjbObject:  ejbObject = "+ejbObject);
	m_ejbObject=ejbObject;
}

public java.security.Identity getCallerIdentity() {
    if(m_principal != null)
    {
	    final Identity ident = new SaIdentity(m_principal.getName());
	    return ident;
    }
    else
		return null;
}

public java.security.Principal getCallerPrincipal() 
{
	SaEjbBean ejbObject = SaEjbBaseClassAcquisition.getSaEjbBaseClass(m_ejbObject);	

	if(m_ejbObject == null)
		throw new java.lang.IllegalStateException("Illegal to call getCallerPrincipal.");

	// The principal comes from the bean's security context, not from m_principal, which only
	// getCallerIdentity reads.
	final SaIRmiUser context = ejbObject.SaGetSapphireSecurityContext();

	if(context == null)
	{
		throw new java.lang.IllegalStateException("Illegal to call getCallerPrincipal.");
	}

	if(context != null)
	{
    	// The name is read from the context on each call. equals holds only against an SaUser with
    	// the same name, so two principals returned here never compare equal, and hashCode comes
    	// from the context rather than the name.
    	return new Principal () 
		{

        	public boolean equals (Object another)
			{
            	if(another instanceof SaUser)
              	    return context.getName().equals(((SaUser) another).getName());
            	else
            	    return false;
        	}

        	public String getName()
		{ 
		    return context.getName();
		}

        	public int hashCode() {return context.hashCode(); }

        	public String toString()
		{ 
		    return "[Principal:  name="+context.getName()+"]";
		}
	}; 
	}
	else
		throw new java.lang.IllegalStateException("Illegal to invoke this method when no security context has been established");
}

public Transaction getClientTransaction()
{
	return m_clientTx;
}

public EJBHome getEJBHome()
{
	return m_home;
}

/**
 * The container serves remote interfaces only, so a bean never has a local home.
 */
public javax.ejb.EJBLocalHome getEJBLocalHome()
{
	throw new java.lang.IllegalStateException("The bean has no local home");
}

public Properties getEnvironment() 
{
	try
	{
		InitialContext ctx = new InitialContext();
		// The java:comp/env entry must be a JavaContext. A NamingException is logged and yields
		// null, so callers must handle a null environment.
		JavaContext javaCtx = (JavaContext) ctx.lookup("java:comp/env");

		return javaCtx.getEjb10Properties();
	}
	catch(NamingException e)
	{
		e.printStackTrace();
		SaDebug.log("SaEjbContext.getEnvironment:  error obtaining env");
		return null;
	}
}

public javax.ejb.HomeHandle getHomeHandle() 
{	
	// Builds a new handle on each call, wrapping m_home, which is the delegator when the context
	// was built from a SaEjbHome.
	return new SaEjbHomeHandle(m_home);
}

public boolean getRollbackOnly()
{
	try
	{
		if (m_tm.getTransaction()==null)
			throw new IllegalStateException ("No transaction context for current thread");
		// Active and no-transaction map to false, and marked-rollback, rolled-back and
		// rolling-back to true; every other status, such as committed, falls to false. For
		// example, STATUS_MARKED_ROLLBACK gives true.
		switch (m_tm.getStatus())
		{
			case Status.STATUS_ACTIVE: return false;

			case Status.STATUS_MARKED_ROLLBACK: return true;

			case Status.STATUS_NO_TRANSACTION: return false;

			case Status.STATUS_ROLLEDBACK: return true;

			case Status.STATUS_ROLLING_BACK: return true;

			default: return false;
		}

	}
	catch (SystemException e)
	{
		SaDebug.log ("EJBContext.getRollbackOnly : Cannot get status:"+e);
	}

	// Reached only when the status could not be read, in which case the context reports
	// rollback-only.
	return true;
}

public UserTransaction getUserTransaction() throws java.lang.IllegalStateException 
{	
	// The factory's manager must be an SaTransactionManager, or the cast fails.
	return ((SaTransactionManager) m_tm).getUserTransaction();
}

public boolean isCallerInRole(java.lang.String roleName) 
{
	if(m_ejbObject == null)
		throw new java.lang.IllegalStateException("Illegal to call isCallerInRole.");

	SaEjbBean ejbObject = SaEjbBaseClassAcquisition.getSaEjbBaseClass(m_ejbObject);

	// The security context is only checked for presence; the role lookup itself goes by the bean's
	// EJB name from its deployment descriptor.
	final SaIRmiUser context = ejbObject.SaGetSapphireSecurityContext();

	if(context == null)
		throw new java.lang.IllegalStateException("Illegal to call isCallerInRole.");

	SaDeploymentDescriptor dd = ejbObject.getDeploymentDescriptor();

	SaResult res = SaEjbSecurityManager.isCallerInRole(dd.getEjbName(), roleName);

	// Compares by identity, so the result is true only when the manager returns the SuccessResult
	// instance itself.
	if(res == SaResult.SuccessResult)
        	return true;
	else
	        return false;
}

public boolean isCallerInRole(java.security.Identity role) 
{	
	return isCallerInRole(role.getName());
}
public boolean isCommitRequired ()
{
	return this.m_mustBeCommitted;
}
public boolean isInTransaction ()
{
	return m_synchro.isInTransaction();
}

/**
 * Implementation of java.io.Serializable interface.
 */
private void readObject(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
{
	SaDebug.log("SaEjbContext.readObject:  unserializing and setting transient values");

	in.defaultReadObject();
	m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
}

public void setClientTransaction(Transaction clientTx)
{
	m_clientTx = clientTx;
}
public void setCommitRequired(boolean commit)
{
	m_mustBeCommitted = commit;
}
public void setRollbackOnly()
{
	try
	{
		m_tm.setRollbackOnly();
	}
	catch (IllegalStateException e)
	{
		SaDebug.log ("Current thread not associated with transaction");
		// A missing transaction reaches the bean as IllegalStateException, while a SystemException
		// is only logged and the call returns normally.
		throw e;
	}
	catch (SystemException e)
	{
		SaDebug.log ("setRollbackOnly unexpected exception:"+e);
	}
}
}
