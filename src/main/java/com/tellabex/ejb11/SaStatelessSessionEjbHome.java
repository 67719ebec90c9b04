/*
 * Home for stateless session beans that keeps a pool of container objects, each built around a
 * bean instance. The pool's object manager calls back into blsw_createContainerImplementation,
 * which creates the object, links it to the shared client delegator, builds its context and runs
 * the bean's no-argument ejbCreate outside any caller transaction. Callers take objects with
 * blsw_getPooledContainerImplementation and give them back with
 * blsw_returnPooledContainerImplementation. processDeploymentDescriptor sets the home name and
 * publishes the delegator under it.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.deployment.sapphire.runtime.BlswStatelessSessionDeploymentDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.ejb11.requesthandlers.EjbNameToRemoteDelegatorMap;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.alsalia.common.util.objectpool.ObjectPoolException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public abstract class SaStatelessSessionEjbHome extends SaSessionEjbHome
{
    /**
     * Starts null; each created bean gets this delegator, and processDeploymentDescriptor
     * registers it under the home name.
     */
    protected EJBObject m_remoteForClients = null;
    protected ContainerImplObjectPoolService m_pool;
    protected String m_remoteImplClassName = null;
    protected String m_beanInstanceClassName = null;

    public SaStatelessSessionEjbHome()
    {
	try
	{
	    // The manager is given this home so the pool can create beans through
	    // blsw_createContainerImplementation; pool setup failure becomes an unchecked container
	    // exception.
	    m_pool = new ContainerImplObjectPoolService(new StatelessSessionObjectManager(this));
	}
	catch (EjbContainerException e)
	{
	    SaDebug.log("SaStatelessSessionEjbBean constructor: cannot initialize pool.");

	    throw new EjbContainerSystemException("Cannot initialize pool for home " + this);
	}

	m_blswDeploymentDescriptor = new BlswStatelessSessionDeploymentDescriptor();
    }

    public SaStatelessSessionEjbBean blsw_createContainerImplementation() throws CreateException
    {
	SaStatelessSessionEjbBean ejbObject = null;

	try
	{
	    SaDebug.log("SaStatelessSessionEjbHome.blsw_createContainerImplementation called.");

	    ejbObject = (SaStatelessSessionEjbBean) SaCreateEJBObject(m_beanInstanceClassName, m_remoteImplClassName);
	    // Every bean from this home shares the same delegator.
	    ejbObject.blsw_setDelegator(m_remoteForClients);

	    Transaction tx = null;

	    try
	    {
		// The bean's name stays current in the JNDI context manager while the context is built and
		// ejbCreate runs; the finally block unsets it on every path.
		SaEjbJndiContextManager.setCurrentBean(m_dd.getEjbName());
		ejbObject.createContext();

		Object bean = ejbObject.getBeanInstance();

		// call create method on the bean instance
		Class c = bean.getClass();

		// An empty parameter list selects only the no-argument ejbCreate.
		Class[] nill = {
		};

		Method meth = null;

		try
		{
		    meth = c.getMethod("ejbCreate", nill);
		}
		catch (NoSuchMethodException e)
		{
		    SaDebug
			    .log("SaStatelessSessionEjbHome.blsw_createContainerImplementation: unable to invoke ejbCreate on bean instance; method is undefined.");
		    SaDebug
			    .log("SaStatelessSessionEjbHome.blsw_createContainerImplementation: ejbCreate with no arguments is required for stateless session beans.");

		    throw new EjbContainerSystemException("ejbCreate with no arguments missing in bean instance class definition.");
		}

		Object[] args = {
		};

		try
		{
		    // The caller's transaction is suspended so ejbCreate runs without it; tx stays null
		    // when there is none or when an earlier step failed, and then nothing is resumed.
		    tx = ((TransactionManager) SaTransactionManagerFactory.SaGetTransactionManager()).suspend();

		    meth.invoke(bean, args);
		}
		catch (InvocationTargetException e)
		{
		    SaDebug.log("SaStatelessSessionEjbHome.blsw_createContainerImplementation: Unable to invoke ejbCreate method on bean instance.");

		    throw new EjbContainerSystemException("SaStatelessSessionEjbHome.blsw_createContainerImplementation: Unable to invoke ejbCreate method on bean instance.");
		}
		catch (IllegalAccessException e)
		{
		    SaDebug.log("SaStatelessSessionEjbHome.blsw_createContainerImplementation: Unable to invoke ejbCreate method on bean instance.");

		    throw new EjbContainerSystemException("SaStatelessSessionEjbHome.blsw_createContainerImplementation: Unable to invoke ejbCreate method on bean instance.");
		}
	    }
	    finally
	    {
		SaEjbJndiContextManager.unsetBean();

		if (tx != null)
		    ((TransactionManager) SaTransactionManagerFactory.SaGetTransactionManager()).resume(tx);
	    }
	}
	catch (Exception e)
	{
	    // All failures above, including the container exceptions thrown inside, end up here and
	    // reach the caller as a CreateException carrying only the message.
	    SaDebug
		    .log("SaStatelessSessionEjbHome.blsw_createContainerImplementation: caught exception " + e
			    + " while attempting to create container implementation.");
	    SaDebug.log("SaStatelessSessionEjbHome.blsw_createContainerImplementation: throwing javax.ejb.CreateException");

	    throw new CreateException(e.getMessage());
	}

	return ejbObject;
    }

    public SaStatelessSessionEjbBean blsw_getPooledContainerImplementation()
    {
	try
	{
	    // Pool failures become the unchecked EjbContainerSystemException, so callers see no
	    // checked exception.
	    return (SaStatelessSessionEjbBean) m_pool.acquire();
	}
	catch (ObjectPoolException e)
	{
	    SaDebug.log("SaStatelessSessionEjbHome.blsw_getPooledContainerImplementation: cannot acquire bean");

	    throw new EjbContainerSystemException(e.getMessage());
	}
    }

    protected EJBObject blsw_getRemoteForClient()
    {
	if (SaStartEjbServer.SaGetEjbServer().returnUbsStubs())
	{
	    // With stub returning enabled, the delegator must implement UbsStubExporter or this cast
	    // fails.
	    return (EJBObject) ((UbsStubExporter) m_remoteForClients).getSapphireStub();
	}
	else
	{
	    return m_remoteForClients;
	}
    }

    public void blsw_returnPooledContainerImplementation(SaStatelessSessionEjbBean ejbObject)
    {
	try
	{
	    m_pool.release(ejbObject);
	}
	catch (ObjectPoolException e)
	{
	    // A failed release is only logged; the caller is not told.
	    SaDebug.log("SaStatelessSessionEjbHome.blsw_returnPooledContainerImplementation: could not return bean " + ejbObject + " to pool");
	}

    }

    public boolean onBeforeRemove(SaEjbBean ejbObject)
    {
	SaDebug.log("SaStatelessSessionEjbHome.onBeforeRemove() called.");

	SaSessionEjbContext ctx = ((SaSessionEjbBean) ejbObject).getContext();
	// Before the base removal runs, transaction methods are shut off and the security context is
	// cleared.
	ctx.setTxMethodsAccessible(false);

	ejbObject.SaSetSapphireSecurityContext(null);

	return super.onBeforeRemove(ejbObject);
    }
    
    public void processDeploymentDescriptor()
    {
	// The name is set first so the map key comes from the deployment descriptor.
	this.m_homeName = this.m_dd.getEjbName();

	EjbNameToRemoteDelegatorMap.instance().put(m_homeName, m_remoteForClients);
    }}
