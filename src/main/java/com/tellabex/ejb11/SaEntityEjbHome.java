/*
 * Serves as the home container for entity beans, handing out one container bean per primary key
 * and current transaction. Beans come from a pool of container implementations and are kept in a
 * cache keyed by the thread's transaction and the key: blsw_getEJBObject fills it and
 * blsw_removeEJBObject empties it. Create and find calls are bracketed by hooks. onBeforeCreate
 * checks access, sets the run-as user and starts the method transaction from the descriptor's
 * transaction attribute. onAfterCreate inserts CMP state when it applies and commits through that
 * same attribute. Non-application failures roll back, discard the bean and surface as
 * RemoteException.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.deployment.sapphire.runtime.BlswEntityDeploymentDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.ejb11.requesthandlers.EjbNameToRemoteDelegatorMap;
import com.tellabex.ejb11.security.SaEjbSecurityManager;
import com.tellabex.ejb11.transaction.SaEjbMethodTransactionManager;
import com.tellabex.ejb11.transaction.SaTransactionAttribute;
import com.tellabex.jndi.client.EntityBeanIdentity;
import com.tellabex.jndi.client.SaEJBRemoteStub;
import com.tellabex.jndi.client.SaEjbStub;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.rmi.SaIRmiUser;
import com.tellabex.rmi.SaRmiUser;
import com.tellabex.util.SaResult;
import com.alsalia.common.util.objectpool.ObjectPoolException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.EntityBean;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Abstract: subclasses supply the proxy delegator and the UBS stub that blsw_getRemoteForClient
 * hands to clients.
 */
public abstract class SaEntityEjbHome extends SaEjbHome {

	 /**
	  * Together with m_beanInstanceClassName, gives the class names that
	  * blsw_createContainerImplementation passes to SaCreateEJBObject.
	  */
	 protected String m_remoteImplClassName = null;
	 protected String m_beanInstanceClassName = null;
    /**
     * Entries are scoped by transaction as well as primary key, so the same key under two
     * transactions can map to two different beans.
     */
    private SaEntityEjbBeanCache m_ejbCache = new SaEntityEjbBeanCache();
	 /**
	  * Marked transient, so readObject fetches it again after deserialization.
	  */
	 private transient TransactionManager m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
	 protected ContainerImplObjectPoolService m_pool;
	 /**
	  * Stored under the home name in EjbNameToRemoteDelegatorMap by processDeploymentDescriptor,
	  * and set as the delegator on UBS stubs.
	  */
	 protected EJBObject m_remoteDelegator = null;
	 
	 /**
	  * Read from the profile in processDeploymentDescriptor; when true, onAfterCreate skips the
	  * CMP insert.
	  */
	 protected boolean m_readOnly = false;

public
SaEntityEjbHome()
  throws RemoteException
{
	 super();

	 // A pool failure becomes an unchecked RuntimeException, so no home is ever built without a
	 // pool.
	 try {
		 m_pool = new ContainerImplObjectPoolService(new EntityObjectManager(this));
	 }
	 catch (EjbContainerException e) {
		 SaDebug.log("SaEntityEjbHome constructor: cannot initialize pool.");
		 throw new RuntimeException("Cannot initialize pool for home " + this);
	 }
		 
	 // Replaces whatever descriptor the superclass set with the entity-specific one.
	 super.m_blswDeploymentDescriptor = new BlswEntityDeploymentDescriptor();
}

/**
 * Closes the transaction a home method began. With no current transaction, it runs the entity
 * synchronization's beforeCompletion itself. It then resolves the home-interface method's
 * transaction attribute and returns that attribute's commitOps result.
 */
public SaResult
SaCommitMethodTransaction(SaEntityEjbBean p_entityEjbBean,String p_methodName,String[] p_methodTypes)
  throws java.rmi.RemoteException
{
	SaDebug.log("SaEntityEjbBean.SaCommitMethodTransaction");
	
	SaResult result = null;
	
	Transaction currentTrans = null;
	try
	{
		 // If this throws, currentTrans stays null, so the beforeCompletion branch below runs as
		 // if there were no transaction.
		 currentTrans = m_tm.getTransaction();
	}
	catch (SystemException ex)
	{
		 SaDebug.log("SaEntityEjbBean.SaCommitMethodTransaction:  getTransaction raised exception " + ex);
		 result = new SaResult("Could not get transaction", SaResult.INFORMATION);
	}
	
	// Get the Context and touch its client transaction...
	SaEntityEjbContext context = p_entityEjbBean.getContext();
	((SaEjbContext)context).getClientTransaction();
	
	// If there is no current transaction, call beforeCompletion()
	// on the context's entity synchronization
	if (currentTrans == null)
	{
		context.getEntitySynchronization().beforeCompletion();
	}
	
	// Get the Method Object...
	Method methodObject = SaGetMethodObject(p_methodName,p_methodTypes);
	// The attribute is resolved from the EJB name, the home-interface Method and the home name;
	// the Method is null when SaGetMethodObject could not resolve it.
	SaTransactionAttribute transAttribute = SaEjbMethodTransactionManager.getMethodTransactionAttribute(
																						super.m_dd.getEjbName(),
																						methodObject,
																						super.m_dd.getHome());
	
	SaDebug.log("SaEntityEjbBean.SaCommitMethodTransaction:  Transaction Attribute = " + SaEjbMethodTransactionManager.getMethodTransactionAttributeString(transAttribute));

	// Commit through the method's transaction attribute...
	result = transAttribute.commitOps(p_entityEjbBean);
	
	return result;
}

/**
 * Builds one container bean per primary key, wired with this home, the descriptor and a fresh
 * entity context, and runs ejbFindByPrimaryKey on each bean. Null keys or a missing finder give an
 * empty enumeration. For keys A and B, two beans come back in that order.
 */
public Enumeration
SaCreateEjbEnumerator(Enumeration pkeys,String beanCls,String contCls)
  throws RemoteException, CreateException
{
	Vector vec = new Vector();
	if (pkeys == null)
	{
		return vec.elements();
	}
	
	Method m = SaGetEjbFindByPrimaryKey();
	if (m == null)
	{
		return vec.elements();
	}
	
	while (pkeys.hasMoreElements())
	{
		Object name = pkeys.nextElement();
		Object[] args = new Object[1];
		SaEjbBean bean = SaEjbHome.SaGetEJBObjectFromName(contCls);
		SaEntityEjbContext context = ((SaEntityEjbBean)bean).createContext();
		EnterpriseBean beanObject = bean.SaGetEJBBean();
		bean.SaSetEJBHome(this);
		bean.setDeploymentDescriptor(super.m_dd);
		((EntityBean)beanObject).setEntityContext(context);

		// The bean is added before the finder runs, so a key whose find fails is only logged and
		// its bean is still returned.
		vec.addElement(bean);
		try
		{
			if (bean instanceof SaEntityEjbBean)
			{
				((SaEntityEjbBean)bean).SaSetPrimaryKey(name);
				args[0] = name;
				m.invoke(beanObject,args);
			}
		}
		catch (Exception ex)
		{
			SaDebug.log("SaEntityEjbHome.SaCreateEjbEnumerator: "+ex.getMessage());
		}
	}

	return vec.elements();
}

/**
 * Loads the bean class through the EJB class loader and returns the first public method named
 * ejbFindByPrimaryKey, whatever its parameters. It returns null for a missing descriptor or class
 * name and for any Throwable.
 */
public Method SaGetEjbFindByPrimaryKey()
{	
	if (super.m_dd == null)
	{
		return null;
	}
	
	String blsw_ejbClass = super.m_dd.getEjbClass();
	if (blsw_ejbClass == null)
	{
		return null;
	}
	
	try
	{
		Class beanClass = SaEjbServer.getEjbClassLoader().loadClass(blsw_ejbClass);
		
		Method[] methods = beanClass.getMethods();
		if (methods == null)
		{
			return null;
		}
		
		int size = methods.length;
		for (int index = 0; index < size; index++)
		{
			if ("ejbFindByPrimaryKey".equals(methods[index].getName()))
			{
				return methods[index];
			}
			
		}
		
		return null;
	}
	catch (Throwable t)
	{
		return null;
	}
}


/**
 * Returns the java.lang.reflect.Method of the home interface whose
 * name and parameter types match the given arguments.
 * 
 *@param p_methodName -- The name of the method.
 *@param p_parms -- The class names of the parameter types.
 *@return -- The matching method object, or null if it cannot be found.
 */
public synchronized Method
SaGetMethodObject(String p_methodName,String[] p_parms)
{
	Class beanClass = null;
	try
	{
		// Each parameter name goes through ClassLoader.loadClass, which cannot load primitive
		// names such as "int"; such a signature ends in ClassNotFoundException and null.
		beanClass = SaEjbServer.getEjbClassLoader().loadClass(super.m_dd.getHome());
		
	   Class[] paramsClasses = new Class[p_parms.length];
		int len = p_parms.length;
		for (int i = 0; i < len; i++) {
			 paramsClasses[i] = SaEjbServer.getEjbClassLoader().loadClass(p_parms[i]);
		}
		
		return beanClass.getMethod(p_methodName, paramsClasses);
	}
	catch (ClassNotFoundException e)
	{
		SaDebug.log("SaEjbBean.SaGetMethodObject:  exception raised: " + e);
	}
	catch (NoSuchMethodException e2)
	{
		SaDebug.log("SaEjbBean.SaGetMethodObject:  exception raised: " + e2);
	}

	return null;
}

/**
 * Counterpart of SaCommitMethodTransaction: the same attribute lookup, then setupOps on the bean
 * before the method body runs.
 */
protected SaResult
SaSetupMethodTransaction(SaEntityEjbBean p_entityEjbBean,String p_methodName,String[] p_methodTypes)
  throws RemoteException
{
	SaDebug.log("SaEntityEjbHome.SaSetupMethodTransaction");
	
	Method methodObject = SaGetMethodObject(p_methodName,
													    p_methodTypes);
	SaTransactionAttribute transAttribute = SaEjbMethodTransactionManager.getMethodTransactionAttribute(
																				super.m_dd.getEjbName(),
																				methodObject,
																				super.m_dd.getHome());
	
	SaDebug.log("SaEntityEjbBean.SaSetupMethodTransaction:  Transaction Attribute = " + SaEjbMethodTransactionManager.getMethodTransactionAttributeString(transAttribute));
	
	SaResult result = transAttribute.setupOps(p_entityEjbBean, false);

	return result;
}


protected SaEntityEjbBean
blsw_cacheGet(Object pk)
{
	SaDebug.log("SaEntityEjbBean.blsw_cacheGet()" + pk);
    // The current thread's transaction is part of the key, and it is null when there is none or
    // the lookup failed.
    return m_ejbCache.get(blsw_getTransaction(), pk);
}


protected void
blsw_cachePut(Object pk,SaEntityEjbBean p_saEjbObject)
{
	SaDebug.log("SaEntityEjbBean.blsw_cachePut()" + pk + " - " + p_saEjbObject);
	m_ejbCache.put(blsw_getTransaction(), pk, p_saEjbObject);
}

public SaEntityEjbBean
blsw_cacheRemove(Object pk)
{
	SaDebug.log("SaEntityEjbBean.blsw_cacheRemove()" + pk);	
	return m_ejbCache.remove(blsw_getTransaction(), pk);
}

/**
 * Builds a new container bean from the two class-name fields, then creates its context while this
 * EJB name is set as the current JNDI bean. The finally block unsets it even if createContext
 * throws. Any failure is rethrown as a CreateException that carries only the message.
 */
public SaEntityEjbBean
blsw_createContainerImplementation()
	 throws CreateException
{
	 SaDebug.log("SaEntityEjbHome.blsw_createContainerImplementation called.");
	 
	 SaEntityEjbBean saEjbObject = null;
	 try{

        saEjbObject = (SaEntityEjbBean)this.SaCreateEJBObject(m_beanInstanceClassName, m_remoteImplClassName);

        //create the bean's context with this bean set as current for JNDI lookups
        try {
            SaEjbJndiContextManager.setCurrentBean(super.m_dd.getEjbName());

            saEjbObject.createContext();
        }
        finally {
            SaEjbJndiContextManager.unsetBean();
        }
	 }
	 catch(Exception e){
        SaDebug.log("SaEntityEjbHome.blsw_createContainerImplementation: caught exception " + e + " while attempting to create container implementation.");
        
        throw new CreateException(e.getMessage());
	 }

	 return saEjbObject;
}

public SaEntityEjbBean
blsw_createEJBObject()
  throws RemoteException
{
	 // The bean has no primary key and no cache entry; the caller must set both or release it.
	 SaEntityEjbBean ejb = blsw_poolAcquire();
    return ejb;
}

/**
 * Both the key and the run-as user are required. It returns the cached bean for the key, creating
 * one if needed, with the user set as its security context.
 */
protected SaEjbBean
blsw_createFinderEjb(Object primaryKey,SaIRmiUser p_runUser)
  throws RemoteException, CreateException
{
	 if ((p_runUser == null) || (primaryKey == null))
	 {
		  throw new CreateException("Can not create object with no primary key or user context.");
	 }

    SaEjbBean saEjbObject = blsw_getEJBObject(primaryKey);
    saEjbObject.SaSetSapphireSecurityContext(p_runUser);

    return saEjbObject;
}

public SaEntityEjbBean
blsw_findEJBObject(Object pk)
{
	 SaDebug.log("SaEntityEjbBean.blsw_findEJBObject()" + pk);	
	    
    SaEntityEjbBean bean = null;
    
    // A lookup only: a miss returns null and never touches the pool.
    bean = blsw_cacheGet(pk);
   
	return bean;
}

public SaEntityEjbBean
blsw_getEJBObject(Object pk)
  throws RemoteException
{
	SaDebug.log("SaEntityEjbBean.blsw_getEJBObject()" + pk);	
	
   SaEntityEjbBean bean = blsw_findEJBObject(pk);
	
	// On a cache miss, a pooled bean is keyed and cached. The inCache flag lets the finally block
	// return the bean to the pool when SaSetPrimaryKey or the cache put throws. That exception
	// still propagates.
	if (bean == null)
	{
		boolean inCache = false;
		try
		{
			// try to get an object from the pool
			bean = blsw_poolAcquire();
			
			bean.SaSetPrimaryKey(pk);   //set pkey
			blsw_cachePut(pk, bean);
			inCache = true;
		}
		finally
		{
			if (bean != null && !inCache) {
				blsw_poolRelease(bean);
			}
		}
	}
	
	return bean;
}

public EJBObject 
blsw_getRemoteDelegator()
{
	return m_remoteDelegator;
}

/**
 * The server setting picks the client view. It is either a UBS stub tagged with the home name and
 * an EntityBeanIdentity of home name and key, or the subclass's proxy around the delegator.
 */
public EJBObject
blsw_getRemoteForClient(Object pk)
  throws RemoteException
{	
	// If Ubs Stubs are being used...
	if ( SaStartEjbServer.SaGetEjbServer().returnUbsStubs() )
	{
		SaEJBRemoteStub result = blsw_getRemoteUbsStub();
		// set delegator for later use as handle data
		result.setDelegator(blsw_getRemoteDelegator());
		((SaEjbStub)result).setEjbName(this.getHomeName());
		EntityBeanIdentity id = new EntityBeanIdentity(this.getHomeName(),pk);
		((SaEjbStub)result).setId(id);
	
		return result;
	}
	else {
		return blsw_getRemoteProxyDelegator(blsw_getRemoteDelegator(), pk);
	}
}

/**
	Builds a proxy delegator for this bean.
	@param delegator the remote stub/IIOPDelegator
	@param pk the primary key
	@return a Remote stub/IIOPDelegator, wrapped for any special protocol
*/
protected abstract EJBObject
blsw_getRemoteProxyDelegator(EJBObject delegator, Object pk)
  throws RemoteException;

/* returns the UBS stub handed to remote clients */
protected abstract SaEJBRemoteStub
blsw_getRemoteUbsStub();


/**
	get the transaction context for this thread.
*/
protected Transaction
blsw_getTransaction()
{
    // Returns null both when the thread has no transaction and when the lookup throws, so callers
    // treat the two cases alike.
    Transaction trans = null;
    try {
        trans = m_tm.getTransaction();
    } catch (SystemException e) {
        SaDebug.log("SaEntityEjbHome.getTransaction: getTransaction raised exception: " + e.toString());
    }

    return trans;
}


/**
 * Takes a bean from the pool and resets it. If passivation is on and the bean was passivated on an
 * earlier release, it calls ejbActivate on the bean instance, pairing with the ejbPassivate in
 * blsw_poolRelease. A pool failure is rethrown as a RemoteException.
 */
public SaEntityEjbBean
blsw_poolAcquire()
  throws RemoteException
{
	SaDebug.log("SaEntityEjbBean.blsw_poolAcquire()");
	
	SaEntityEjbBean bean = null;
	try {
		bean = (SaEntityEjbBean)m_pool.acquire();
		bean.resetBean();
	}
	catch (ObjectPoolException e) {
		SaDebug.log("SaEntityEjbHome.blsw_poolAcquire(): cannot acquire bean");
		throw new RemoteException("Cannot acquire bean from pool", e);
	}
	
	if(PassivationManagerFactory.getPassivationManager().passivationEnabled() && bean.blsw_getWasEverPassivated())
	{
		EntityBean beanInstance = (EntityBean)bean.getBeanInstance();
		if (beanInstance != null) {
			 try {
				  beanInstance.ejbActivate();
			 }
			 catch (RemoteException re) {
				  SaDebug.log("SaEntityEjbHome.blsw_poolAcquire() : caught RemoteException ejbActivate.");
				  throw re;
			 }
		}
	}
	
	return bean;
}


/**
 * Ignores null. With passivation on, it calls ejbPassivate and records that the bean was
 * passivated. It then clears the key and returns the bean to the pool. A RemoteException from
 * ejbPassivate propagates before the key is cleared or the bean released. A pool failure is only
 * logged.
 */
public void
blsw_poolRelease(final SaEntityEjbBean p_saEjbObject)
  throws RemoteException
{
	SaDebug.log("SaEntityEjbBean.blsw_poolRelease() - " + p_saEjbObject);
	
	if (p_saEjbObject != null)
	{
	    if(PassivationManagerFactory.getPassivationManager().passivationEnabled())
	    {
		     EntityBean beanInstance = (EntityBean)p_saEjbObject.getBeanInstance();
		     if (beanInstance != null) {
			      try {
				       beanInstance.ejbPassivate();
                   //Sets a flag to indicate that the bean has been passivated at least once before
                   p_saEjbObject.blsw_setWasEverPassivated();
			      }
			      catch (RemoteException re) {
				       SaDebug.log("SaEntityEjbHome.blsw_poolRelease(): caught RemoteException ejbPassivate.");
				       throw re;
			      }
		     }
	    }

	     try
	     {
		      p_saEjbObject.SaSetPrimaryKey(null);  // clear out old primarykey
		      m_pool.release(p_saEjbObject);
	     }
	     catch (ObjectPoolException e) {
		      SaDebug.log("SaEntityEjbHome.blsw_poolRelease(): could not return bean " + p_saEjbObject + " to pool");
	     }
	}
}


public void
blsw_removeEJBObject(final SaEntityEjbBean p_saEjbObject)
  throws RemoteException
{
	SaDebug.log("SaEntityEjbBean.removeEJBObject()" + p_saEjbObject);	    

	 if (p_saEjbObject != null)
	 {
		  // The key is read before release, because blsw_poolRelease clears it; the cache entry
		  // must be removed under the bean's own key first.
		  Object pk =  p_saEjbObject.SaGetPrimaryKey();
		  blsw_cacheRemove(pk);
		  blsw_poolRelease(p_saEjbObject);
	 }
}

/**
* Returns the value of m_readOnly.
*/
public boolean isReadOnly() {
	return m_readOnly;
}

/**
 * Discarded beans skip both the insert and the commit. Otherwise the commit sits in a finally
 * block, so the method transaction ends even when cmpCreate throws, and that exception still
 * reaches the caller afterwards.
 */
public boolean 
onAfterCreate(String p_mthSig,String[] p_parms,SaEjbBean p_bean)
  throws RemoteException, CreateException
{
	SaEntityEjbBean bean = (SaEntityEjbBean)p_bean;

    if(!p_bean.isDiscarded()) {
	    bean.setCreate(true);
	    try {
	        // A created CMP bean (a find comes here too; a failed ejbCreate set no key) is inserted
	        // before the commit: an existing key gives DuplicateKeyException.
	        if (bean.getCmpWrapper() != null && !bean.m_isFindBy && bean.SaGetPrimaryKey() != null && !isReadOnly())
	            bean.getCmpWrapper().cmpCreate((EntityBean) bean.getBeanInstance());
	    }
	    finally {
	        SaCommitMethodTransaction((SaEntityEjbBean)p_bean, p_mthSig, p_parms);
	    }
    }

    return super.onAfterCreate(p_mthSig, p_parms, p_bean);
}


/**
 * For a non-null bean with a key, it loads state through ejbLoad, wrapping any failure as a
 * RemoteException. It then marks the bean unmodified and as found, and goes through onAfterCreate
 * for the commit. A CreateException there is rethrown as a FinderException. A null bean returns
 * true with no work done.
 */
public boolean 
onAfterFind(SaIEntityCmpWrapper cmpWrapper, String p_mthSig,String[] p_parms,SaEjbBean p_bean)
  throws RemoteException,FinderException
{
    if(p_bean != null) {
        if(((SaEntityEjbBean) p_bean).SaGetPrimaryKey() != null)
        {
            try {
                ((EntityBean) p_bean.SaGetEJBBean()).ejbLoad();
            } catch (Exception e) {
                SaDebug.log("SaEntityEjbHome.onAfterFind:  exception raised: " + e);
                throw new java.rmi.RemoteException("Exception " + e.toString() + " thrown by ejbLoad");
            }
        }
        try
        {
            ((SaEntityEjbBean) p_bean).setModified(false);   // set modify to false
            ((SaEntityEjbBean) p_bean).setFindBy(true);
            onAfterCreate(p_mthSig, p_parms, p_bean);
        }
        catch (javax.ejb.CreateException c){
            throw new javax.ejb.FinderException(c.getMessage());
        }
    }

	return true;
}


/**
 * Passes a null CMP wrapper to the four-argument overload.
 */
public boolean
onAfterFind(String p_mthSig,String[] p_parms,SaEjbBean p_bean)
  throws RemoteException, FinderException
{
	 SaIEntityCmpWrapper cmpWrapper = null;
	 return onAfterFind(cmpWrapper, p_mthSig, p_parms, p_bean);
}


/**
 * Runs the normal after-find path so that a failed finder still commits or cleans up. Errors here
 * are only logged, so none replaces the error already being handled.
 */
protected void
onAfterFindException(String p_mthSig,String[] p_parms,SaEntityEjbBean p_bean)
{
    p_bean.setModified(false);
    try {
        onAfterFind(p_mthSig, p_parms, (SaEjbBean) p_bean);
    } catch (Exception e3) {
        SaDebug.log("SaEntityEjbHome.onAfterFindException:  error", e3);
    }
}

/**
 * Runs before a create. A denied access check throws "Access Denied". A failed transaction setup
 * is only logged and the create goes on. The current JNDI bean set at the end is not unset here.
 */
public boolean 
onBeforeCreate(String p_mthSig,String[] p_parms,SaEntityEjbBean p_bean)
  throws RemoteException, CreateException
{
	SaIRmiUser runUser = null;
	SaResult result = null;

	String[] parms = new String[p_parms.length];
    try {
        int len = p_parms.length;
		  
        for (int i = 0; i < len; i++){
            // Round-trips each parameter name through the EJB class loader, so an unknown type
            // fails the whole call with a RemoteException before the access check.
            parms[i] = SaEjbServer.getEjbClassLoader().loadClass(p_parms[i]).getName();
        }
    } catch (ClassNotFoundException e1) {
        SaDebug.log("SaEntityEjbHome.onBeforeCreate:  Error finding parameter class " + e1.getMessage());
        throw new java.rmi.RemoteException("Error finding parameter class",e1);
    }

	 boolean accessAllowed = SaEjbSecurityManager.isAccessAllowed(super.m_dd.getHome(), p_mthSig, parms);
	
	 if(!accessAllowed) {
	    throw new java.rmi.RemoteException("Access Denied");
	 }

	 // Set up the User Context of the Bean that will be Invoked...
	 runUser = new com.tellabex.rmi.SaRmiUser();
	 ((SaRmiUser) runUser).setName(SaEjbRuntimeContext.getUserName());
	 ((SaRmiUser) runUser).setGroupId(SaEjbRuntimeContext.getGroupId());
	 // The run-as user takes the caller's name and group from SaEjbRuntimeContext.
	 p_bean.SaSetSapphireSecurityContext(runUser);

	 // Set up the transaction that will be used...
     result = SaSetupMethodTransaction(p_bean, p_mthSig, p_parms);
	
	 if(result != SaResult.SuccessResult) {
       SaDebug.log("SaEntityEjbHome.onBeforeCreate:  error setting up transaction for create");
	 }

	 //Set current bean for resource-ref lookups
	  SaEjbJndiContextManager.setCurrentBean(super.m_dd.getEjbName(), p_bean);

    return true;
}


public boolean
onBeforeFind(String methodName,String[] methodParams,SaEntityEjbBean bean)
  throws RemoteException, FinderException
{
	 try {

		  // unless finding by primary key, store the cached entities
		  // of this home in the current transaction first
		  if (!"findByPrimaryKey".equals(methodName)) {
            
			   // Only beans of this home are stored: the identity check below skips cached beans
			   // of other homes that share the transaction.
			   Collection ejbs = m_ejbCache.getEntityBeans(blsw_getTransaction());
			   if (ejbs != null) {
			       Iterator ejbsIter = ejbs.iterator();                			   

			       while (ejbsIter.hasNext()) {

				        SaEntityEjbBean ejb = (SaEntityEjbBean)ejbsIter.next();
				        // store if at the same home
				        if (ejb.SaGetHome() == this) {
					         ejb.blsw_store();
				        }
			       }
			   }
		}

		  // A CreateException from the create-side setup reaches the caller as a FinderException.
		  return this.onBeforeCreate(methodName, methodParams, bean);
	 }
	 catch (CreateException c) {
		  throw new FinderException(c.getMessage());
	 }
}


/**
 * Always ends by throwing. A RemoteException is rethrown unchanged; anything else is wrapped as
 * "Non-app error". A SystemException during rollback is only logged, and the bean is discarded
 * whenever it still holds an instance. With a null bean only the throw happens.
 */
protected void
onNonAppException(Throwable exception,SaEjbBean ejb)
  throws RemoteException
{
    if(ejb != null)
    {
		  // The transaction this call began is rolled back and a caller's one marked rollback-only,
		  // so that neither stays open on the thread for its next call.
		  SaEjbContext context = (SaEjbContext)ejb.getEjbContext();
		  try {
		      if (context != null && m_tm.getTransaction() != null)
		          rollbackOnNonAppException(context, m_tm.getTransaction(), true);
		  }
		  catch (SystemException e) {
		      SaDebug.log("SaEntityEjbHome.onNonAppException:  rollback raised exception " + e);
		  }
		  if (ejb.getBeanInstance() != null){
		      ((SaEntityEjbBean)ejb).discardBean(null);
        }
    }

    // Determine if the Exception is a RemoteException or not...
    if(exception instanceof java.rmi.RemoteException)
    {
        throw (java.rmi.RemoteException)exception;
    }
    else
    {
        throw new java.rmi.RemoteException ("Non-app error", exception);
    }
}

public void
processDeploymentDescriptor() {
	// Must run after the descriptor is set. The map receives m_remoteDelegator as it is at this
	// moment.
	super.m_homeName = super.m_dd.getEjbName();

	EjbNameToRemoteDelegatorMap.instance().put(super.m_homeName,  m_remoteDelegator);

	//Get property value
	SaProfile profile = SaEjbRuntimeContext.getProfile();
	if(profile != null){
		// Read per home name under the ReadOnlyEntityEjb key, defaulting to false; without a
		// profile the field keeps its current value.
		m_readOnly = profile.getBoolean("ReadOnlyEntityEjb", super.m_homeName, false);
	}
}

private void
readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException
{
	 SaDebug.log("SaEntityEjbHome.readObject:  unserializing and setting transient values");

	 // Default fields are restored first; then the transient transaction manager is fetched again.
	 in.defaultReadObject();

	 m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
}


/**
 * Checks access for remove(java.lang.Object), then removes the bean for the key. A cache miss
 * first takes a bean from the pool. Every exception, including access denial and RemoveException,
 * goes through onNonAppException, so callers receive a RemoteException.
 */
public void
remove(final Object primaryKey)
  throws RemoteException, RemoveException
{
	SaEntityEjbBean saEntityEjbBean = null;
	try {
        String[] mthParams = {"java.lang.Object"};
		
		boolean accessAllowed = this.checkAccess("remove", mthParams);

        if(!accessAllowed){
            throw new java.rmi.RemoteException("Access Denied");
        }

        saEntityEjbBean = blsw_getEJBObject(primaryKey);
        saEntityEjbBean.remove();
    }
    catch(Exception e) {
        SaDebug.log("SaEntityEjbHome.remove:  Exception raised " + e.getMessage());
        onNonAppException(e, saEntityEjbBean);
    }
}


public void
remove(Handle p_handle)
  throws RemoteException, RemoveException
{
	super.remove(p_handle);
}


}  /* end class SaEntityEjbHome */
