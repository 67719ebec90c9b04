package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEntityDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.ejb11.transaction.SaEjbEntitySynchronization;
import com.tellabex.ejb11.transaction.SaEjbMethodTransactionManager;
import com.tellabex.ejb11.transaction.SaEjbSynchronization;
import com.tellabex.ejb11.transaction.SaTransactionAttribute;
import com.tellabex.util.SaResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.EntityBean;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * SaEntityEjbBean is EJB container support for entity beans.
 *
 */
public abstract class SaEntityEjbBean extends SaEjbBean {
	/**
	 * This name is looked up under java:comp/env/ in setDeploymentDescriptor, and only the exact
	 * value "true" turns the modified check on.
	 */
	public static final String	SA_IS_MODIFIED_CHECK_ENABLED_ENV_PROP =
		"isModifiedCheckEnabled";
	
	/**
	 * Read and cleared by isModified, which decides whether ejbStore runs.
	 */
	protected boolean			m_modified = false;
	protected boolean           m_isModifiedCheckEnabled = false;
										// FindBy operations only
	
	protected boolean			m_isFindBy = false;
								// creation operations
	protected boolean			m_isCreate = false;

	protected Object			m_primKey;	// primary key of bean
	protected SaIEntityCmpWrapper m_wrapper;
										// ref to CMP wrapper, which
										// does CMP persistence
										// set while a call is in progress
										// on a non-reentrant bean
	protected boolean			m_inCall = false;
				
										// has bean been destroyed
										// by non-app exception
	protected boolean			m_destroyBean = false;
										// has bean been passivated
										// during its lifetime
	protected boolean			m_wasEverPassivated = false;

//---------------------------------------------------------------------                                           
// constructor
//---------------------------------------------------------------------                       
public SaEntityEjbBean() throws RemoteException
{
	super();	// call super class constructor
}
//---------------------------------------------------------------------                                           
// Commit the specified transaction
//---------------------------------------------------------------------                       
public SaResult SaCommitMethodTransaction(String methodName, 
	String methodParams[]) throws RemoteException
{
    SaResult result = null;
	
	SaDebug.log("SaEntityEjbBean.SaCommitMethodTransaction");
     
			// get current transaction
    Transaction currentTx = null;
    try {
		currentTx = super.m_tm.getTransaction();
    } 
	catch (SystemException e) {
	    SaDebug.log(
			"SaEntityEjbBean.SaCommitMethodTransaction:  getTransaction"+
			" raised exception " + e);
	    // getTransaction is not expected to throw an exception
	    result = new SaResult("Could not get transaction", SaResult.INFORMATION);
    }
    SaEntityEjbContext ec = getContext();
    // synch up with transaction if not there already
    if (currentTx == null) {
    	// Only when no transaction is active is the entity synchronization's beforeCompletion run
    	// here, before commitOps.
    	ec.getEntitySynchronization().beforeCompletion();
    }
			// get the method
    Method method = SaGetMethodObject(methodName, 
		methodParams);
			// get the bean's transaction attribute for the method
    SaTransactionAttribute transAttribute = 
    	SaEjbMethodTransactionManager.getMethodTransactionAttribute(
    	super.m_dd.getEjbName(), 
    	method, super.m_dd.getRemote());

    SaDebug.log(
		"SaEntityEjbBean.SaCommitMethodTransaction:  Transaction Attribute = " +
         SaEjbMethodTransactionManager.getMethodTransactionAttributeString(
        transAttribute));
    // The transaction attribute decides the commit work, and its result is what gets returned.
    result = transAttribute.commitOps(this);
            // if needed, release bean
    if (currentTx == null) {
    	// Without an active transaction the bean is released right after the commit work, which
    	// also clears m_inCall.
    	releaseBean();
    }
    return result;
}
//---------------------------------------------------------------------                                           
// get bean's bean (EnterpriseBean)
//---------------------------------------------------------------------                       
public EnterpriseBean SaGetEJBBean()
{
   return (super.m_eBean);
}
//---------------------------------------------------------------------                                           
// get the EJB Home (cast)
//---------------------------------------------------------------------                        
public SaEntityEjbHome SaGetHome()
{
   return (SaEntityEjbHome) super.m_home;
}
//---------------------------------------------------------------------                                           
// get the primary key
//---------------------------------------------------------------------                        
public Object SaGetPrimaryKey()
{
   return m_primKey;
}
//---------------------------------------------------------------------                                           
// sets the primary key
//---------------------------------------------------------------------                        
public void SaSetPrimaryKey(Object key)
{
   m_primKey = key;
}
//---------------------------------------------------------------------                                           
// Setup for the specified transaction
//---------------------------------------------------------------------                       
public SaResult SaSetupMethodTransaction(String methodName, 
	String methodParams[]) throws RemoteException
{
	SaDebug.log("SaEntityEjbBean.SaSetupMethodTransaction");
	
     			// get the method
    Method method = SaGetMethodObject(methodName, 
		methodParams);
			// get the transaction attribute for the method
    SaTransactionAttribute transAttribute = 
    	SaEjbMethodTransactionManager.getMethodTransactionAttribute(
    	super.m_dd.getEjbName(), 
		method, super.m_dd.getRemote());

    SaDebug.log("SaEntityEjbBean.SaSetupMethodTransaction:  Transaction" +
		" Attribute = " +
        SaEjbMethodTransactionManager.getMethodTransactionAttributeString(
        transAttribute));
    SaResult result = transAttribute.setupOps(this);
    // The bean is cached in its home under m_primKey after setup, so the primary key must already
    // be set when this is called.
    SaGetHome().blsw_cachePut(m_primKey, this);
    return result;
}
//---------------------------------------------------------------------                                           
// Return the handle for this bean
//---------------------------------------------------------------------                       
public SaEjbHandle blsw_getHandle() throws RemoteException
{
    SaEntityEjbHome home = (SaEntityEjbHome) blsw_getHomeImplementation();
    // The handle wraps the client-side remote that the home gives for this bean's primary key.
    return new SaEjbHandle(home.blsw_getRemoteForClient(m_primKey));
}
//---------------------------------------------------------------------                                           
// was the bean ever passivated
//---------------------------------------------------------------------                        
public boolean blsw_getWasEverPassivated()
{
   return m_wasEverPassivated;
}
//---------------------------------------------------------------------                                           
// sets the flag that indicates that the bean was passivated during
// its lifetime.
//---------------------------------------------------------------------                        
public void blsw_setWasEverPassivated()
{
   m_wasEverPassivated = true;
}
//---------------------------------------------------------------------                                           
// save (store or persist) the bean
//---------------------------------------------------------------------                        
public void blsw_store() throws RemoteException
{
                    // just return if read-only
    if (isReadOnly())
    {
       // Read-only beans are never stored.
       return;
    }
    // ejbStore and the CMP store are skipped while the bean is in a create operation (the home's
    // onAfterCreate inserts a created CMP bean).
    if (!isCreate()) {
       ((EntityBean) super.m_eBean).ejbStore();
    }
    if (m_wrapper != null && !isCreate()) {
       m_wrapper.cmpStore((EntityBean) getBeanInstance());
    }
}
//---------------------------------------------------------------------                                           
// check to make sure the bean is reentrant, or if not, to make a 
// synchronized single-threaded call to it.
//---------------------------------------------------------------------                        
private void checkForReentrance() throws RemoteException
{
  	// Reentrant beans never set m_inCall, so this check only ever guards non-reentrant ones.
  	if (!((SaEntityDescriptor) super.m_dd).isReentrant()) {
    	// This unlocked test rejects a second call cheaply when one is already plainly in
    	// progress.
    	if (m_inCall) {
           throw new RemoteException("Bean is not reentrant.");
        }
                        // synchronize this to make sure we 
                        // have a single threaded call
        synchronized (this) {
        	// This is tested again under the lock because another thread may have set the flag
        	// after the unlocked test. Every path that gets past this point must clear m_inCall
        	// again, as onAfterMethod, releaseBean, getPrimaryKey and isIdentical do.
        	if (m_inCall){
        		 throw new RemoteException("Bean is not reentrant.");
        	}
        	m_inCall = true;	// set flag to indicate non-reentrant
        						// call for a non-reentrant bean
        }
    }
}
//---------------------------------------------------------------------                                           
// create bean's context, creating the bean as well
//---------------------------------------------------------------------                       
protected SaEntityEjbContext createContext() throws RemoteException
{
    SaDebug.log("SaEntityEjbBean.createContext");

        String cn = null;
        Class c = null;
        Class cmpClass = null;
        SaEntityEjbContext ec = null;
        try
        {
                                // load the bean
            cn = super.m_dd.getEjbClass();
			// The bean class is loaded through the home's class loader, so it resolves in the same
			// loader as the home.
			c = super.m_home.getClass().getClassLoader().loadClass(cn);
        }
        catch (ClassNotFoundException e)
        {
            SaDebug.log("SaEntityEjbBean.createContext: exception raised: "+e.toString());
            throw new RemoteException(" Container failed to find class " +
               cn, e);
        }
        catch (Exception e)
        {
            SaDebug.log("SaEntityEjbBean.createContext: exception raised: "+e.toString());
            throw new RemoteException("Creating bean instance failed", e);
        }
        try
        {
        EntityBean eb = (EntityBean) c.newInstance();
	    // m_eBean is replaced before setEntityContext runs, so it already holds the new instance
	    // if a later step throws.
	    super.m_eBean = eb;
	    SaEjbEntitySynchronization sync = new SaEjbEntitySynchronization(this);
	    ec = new SaEntityEjbContext(null, super.m_home, sync);
	            // set the context on the bean
	    try
	    {
	            // setEntityContext is called with no transaction on the thread, and any
	            // transaction that was suspended is resumed afterwards.
	            Transaction saveTx = super.m_tm.suspend();  // not in transaction
	            try
	            {
	                eb.setEntityContext(ec);
	            }
	            finally
	            {
	                if (saveTx != null)
	                {
	                    super.m_tm.resume(saveTx);
	                }
	            }
	            super.m_discardedBean = false;
	    }
	    catch (SystemException e)
	    {
	            throw new RemoteException("Error suspending transaction for setEntityContext method call.", e);
	    }
	    ec.SaSetEjbObject(this);
        }
        catch (RemoteException e)
        {
          SaDebug.log("SaEntityEjbBean.createContext:  setEntityContext raised exception" + e.toString());
          throw e;
        }
        catch (InstantiationException e)
        {
          SaDebug.log("SaEntityEjbBean.createContext:  exception while instantiating entity bean");
          throw new RemoteException("Error instantiating entity bean",e);
        }
        catch (IllegalAccessException e)
        {
          SaDebug.log("SaEntityEjbBean.createContext:  exception while instantiating entity bean");
          throw new RemoteException("Error instantiating entity bean",e);
        }
    // m_context is set only when every step above succeeded, so a failed creation leaves
    // getContext to try again on its next call.
    super.m_context = ec;
    return ec;
}

//---------------------------------------------------------------------                                           
// Return the bean's destroyed flag to determine if it should be 
// discarded from the pool.
//---------------------------------------------------------------------                       
public boolean destroyBean()
{
   return m_destroyBean;
}
//---------------------------------------------------------------------                                           
// called by business method when failure discovered which requires bean
// to be discarded from the pool (e.g., when system exception occurs)
//---------------------------------------------------------------------                       
public void discardBean(Transaction transaction)
{
    // Discarding is separate from m_destroyBean: this flag is cleared again by a successful
    // createContext and by resetBean.
    super.m_discardedBean = true;
}
//---------------------------------------------------------------------                                           
// get CMP wrapper class
//---------------------------------------------------------------------                       
public SaIEntityCmpWrapper getCmpWrapper()
{
   return m_wrapper;
}
//---------------------------------------------------------------------                                           
// get the context for the bean.
//---------------------------------------------------------------------                       
public SaEntityEjbContext getContext() throws RemoteException
{
    // The context and the bean instance are created lazily on first access.
    if (super.m_context == null) {
       createContext();
    }
    return (SaEntityEjbContext) super.m_context;
}
//---------------------------------------------------------------------                                           
// get the context for the bean; the transaction is only logged
//---------------------------------------------------------------------                       
public SaEntityEjbContext getContext(Transaction tx)
                     throws RemoteException
{
    SaDebug.log("SaEntityEjbBean.getContext:  transaction = " +tx );
    return this.getContext();
}
//---------------------------------------------------------------------                                           
// get the primary key of the bean
//---------------------------------------------------------------------                       
public Object getPrimaryKey() throws RemoteException
{
    checkForReentrance();
    String methodName = "getPrimaryKey";

    // A non-null checkAccess result means access is granted.
    if (checkAccess(methodName, new String[0]) != null) {
        m_inCall = false;
        return m_primKey;
    }
    m_inCall = false;
    throw new RemoteException("Access Denied");
}
//---------------------------------------------------------------------                                           
// is this bean the result of a create operation?
//---------------------------------------------------------------------                        
public boolean isCreate()
{
   return m_isCreate;
}
//---------------------------------------------------------------------                                           
// Is the given EJBObject identical to this one?
//---------------------------------------------------------------------                       
public boolean isIdentical(EJBObject ejbObject)  throws RemoteException
{
    boolean ret;

    checkForReentrance();
        
    SaDebug.log("SaEntityEjbBean.isIdentical: obj = "+ejbObject);
    
    if (checkAccess("isIdentical", 
	new String[] {"javax.ejb.EJBObject"}) == null) {
    	m_inCall = false;
    	throw new RemoteException("Access Denied");
    }
                        // a null is not identical to anything else
                        // even itself
    if(null == ejbObject) {
    	m_inCall = false;
    	return false;
    }
			                // Object is identical to itself
     if (ejbObject.equals(this)) {
		m_inCall = false;
        return true;
     }
			

    Object primaryKey = null;

    										// compare primary key
    ret = false;
    try {
    SaDebug.log("SaEntityEjbBean.isIdentical:  comparing primary key to "+ejbObject.getPrimaryKey().toString());

    primaryKey = ejbObject.getPrimaryKey();

    // Beans are identical when their primary keys are equal, so m_primKey must be set at this
    // point.
    ret = m_primKey.equals(primaryKey);

    } finally {
    m_inCall = false;
    }
    return ret;
}
//---------------------------------------------------------------------                                           
// return if bean was modified
//---------------------------------------------------------------------                        
public synchronized boolean isModified()
{
 	// The result is true unless this is a find-by call or the modified check is enabled. In that
 	// case the flag is returned and then cleared with m_isFindBy, so a second call without a
 	// setModified(true) in between returns false.
 	boolean rtnVal = true;   // if false, ejbStore will not be invoked
                             // on the EntityBean instance
   
 	if (m_isFindBy || m_isModifiedCheckEnabled) {
 		rtnVal = m_modified;
    	m_modified = false;	// reset after each invocation
    	m_isFindBy = false;
  	}
  	return rtnVal;
}
//---------------------------------------------------------------------                                           
// is this bean read-only?  If it is, then ejbStore will not be 
// called by the container
//---------------------------------------------------------------------                        
public boolean isReadOnly()
{
    		
    // Read-only status belongs to the home and so applies to all of its beans.
    return SaGetHome().isReadOnly();
}
//---------------------------------------------------------------------                                           
// Convenience method for use with Sapphire application servers.
// This should only be called at the end of business methods to unset
// any state that was set by onBeforeMethod.
//---------------------------------------------------------------------                       
public boolean onAfterMethod(String mthSig, String mthParams[])
{
	boolean value = super.onAfterMethod(mthSig, mthParams);
	// This ends the non-reentrant call section that onBeforeMethod opened through
	// checkForReentrance.
	m_inCall = false; // reset for next call
	return value;
}
//---------------------------------------------------------------------                                           
// Convenience method for use with Sapphire application servers.
// This should only be called at the beginning of business methods to set
// any state that is needed to support method invocation.
//---------------------------------------------------------------------                       
public EntityBean onBeforeMethod(String mthSig, String mthParams[])
   throws RemoteException
{
    // The reentrance check runs first, so a rejected concurrent call changes no bean state.
    checkForReentrance();

    // The bean is made current so that JNDI lookups made by the business method resolve against
    // this bean.
    SaEjbJndiContextManager.setCurrentBean(
		m_dd.getEjbName().toString(), this);

    							// reset for new bean
	setFindBy(false);
    setCreate(false);
   
    setupMethodCall(mthSig, mthParams);
    // The start time recorded here is used for performance reporting.
    m_methodStart = System.currentTimeMillis();  // used for 
												// performance reporting
    return (EntityBean) super.m_eBean;    
}
//---------------------------------------------------------------------                                           
// called when a non-application exception occurs (system exception)
//---------------------------------------------------------------------                       
protected void onNonAppException(Throwable exception, 
	String methodName,
	String methodParams[]) throws RemoteException
{
     // m_destroyBean is set before the super call so that it stays set even if that call throws.
     m_destroyBean = true;        // discard bean ONLY after the current 
									// transaction has been completed
	super.onNonAppException(exception, methodName, methodParams);
	discardBean(null);          // bean should be discarded from pool
}
//----------------------------------------------------------------------
// unset the bean's entity context
//----------------------------------------------------------------------
protected void processRemove()
{
	// make this the current bean while the context is unset
	SaEjbJndiContextManager.setCurrentBean(
		m_dd.getEjbName().toString(), this);
    // Exceptions from unsetEntityContext are only logged, and the current bean is always unset in
    // the finally block.
    try {
		((EntityBean)m_eBean).unsetEntityContext();
        
	} catch (Exception e) {
		SaDebug.log("SaEntityEjbBean.processRemove: caught exception "+
		e+" during invoke of ejbRemove");
	}finally {
		SaEjbJndiContextManager.unsetBean();
	}
}
//---------------------------------------------------------------------                                           
// Conduct post (user) deserialization tasks.
//--------------------------------------------------------------------- 
private void readObject (ObjectInputStream in)
		throws IOException, ClassNotFoundException
{
	SaDebug.log("SaEntityEjbBean.readObject:  unserializing and setting transient values");
	// Only the default serialized fields are restored here.
	in.defaultReadObject();
}

//---------------------------------------------------------------------                                           
// release the bean, removing it from its EJBHome
//---------------------------------------------------------------------                                          
public void releaseBean()
{
	SaDebug.log("SaEntityEjbBean.releaseBean");
	try {
		SaGetHome().blsw_removeEJBObject(this);
	} catch (RemoteException e) {
		SaDebug.log("SaEntityEjbBean.releaseBean:  error removing EJBObject - "+e.getMessage());
	}
	m_inCall = false;
}
//---------------------------------------------------------------------
// end a remove whose ejbRemove failed: roll back the set-up
// transaction and release the bean
//---------------------------------------------------------------------
private void abortRemove(Transaction tx)
{
	try {
		if (tx != null) {
			try {
				tx.setRollbackOnly();
			} catch (SystemException e) {
				SaDebug.log("SaEntityEjbBean.abortRemove:  setRollbackOnly raised exception: " + e);
			}
			// the commit of a transaction marked rollback-only reports its rollback, and the
			// caller still gets the RemoveException
			try {
				SaCommitMethodTransaction("remove", new String[0]);
			} catch (RemoteException e) {
				SaDebug.log("SaEntityEjbBean.abortRemove:  transaction rolled back: " + e);
			}
		}
	} finally {
		releaseBean();
	}
}
//---------------------------------------------------------------------                                           
// Remove the bean.
//---------------------------------------------------------------------                       
public void remove() throws RemoteException, RemoveException
{
	 checkForReentrance();

    SaDebug.log("SaEntityEjbBean.remove");
    
    String mthdName = "remove";
	
	SaSetSapphireSecurityContext(checkAccess(mthdName, new String[0]));

    // Access is checked before any transaction setup or callback on the bean.
    if (checkAccess(mthdName, new String[0]) != null) {
    	try {

    		SaEjbJndiContextManager.setCurrentBean(
    			m_dd.getEjbName(), this);
        
	        SaResult result = 
                SaSetupMethodTransaction(mthdName, new String[0]);
	        
	        // A failed transaction setup is logged and removal still goes on.
	        if (result != SaResult.SuccessResult) {
	            SaDebug.log(
                    "SaEntityEjbBean.remove:  error setting up transaction for remove");
			}
					// setup to change transaction context if necessary
			Transaction tx = null;
			try {
				tx = m_tm.getTransaction();
			} catch (SystemException e) {
				SaDebug.log("SaEntityEjbBean.remove:  getTransaction raised exception: "+ e);
				// getTransaction is not expected to throw an exception
				throw new RemoveException("Could not get transaction:  remove failed");
			}
			
			SaEntityEjbContext ec = getContext();
				
			// ejbRemove runs before the CMP remove, and exceptions from either are turned into
			// RemoveException without the original cause.
			try {
				((EntityBean) super.m_eBean).ejbRemove();
				if (m_wrapper != null) {
					m_wrapper.cmpRemove((EntityBean) super.m_eBean);
				}
			} catch (RemoteException e) {
				SaDebug.log("SaEntityEjbBean.remove:  bean's ejbRemove raised exception: " + e);
				abortRemove(tx);
                throw new RemoveException("Exception raised by ejbRemove");
			} catch (RuntimeException e) {
				SaDebug.log("SaEntityEjbBean.remove:  bean's ejbRemove raised exception: "+ e);
				abortRemove(tx);
                throw new RemoveException("Exception raised by ejbRemove");
			}

			// The entity is marked removed and committed only when a transaction is active; with
			// none, the bean is only released below.
			if (tx != null) {
				ec.getEntitySynchronization().setMarkedRemoved(true);
				result = SaCommitMethodTransaction(mthdName, 
					new String[0]);
				if (result != SaResult.SuccessResult) {
					SaDebug.log( 
	                    "SaEntityEjbBean.remove:  error committing transaction for remove");       
				}
			}
			releaseBean();

		} finally {
			// The current bean is unset on every path, including a RemoveException thrown above.
			SaEjbJndiContextManager.unsetBean();
		}

                        
    } else {
    	m_inCall = false;
    	throw new RemoteException("Access Denied");
    }
}
//---------------------------------------------------------------------                                           
// Reset bean
// This is used for Sapphire optimizations.  This cleanup
// is performed when the bean is returned to the pool.
//---------------------------------------------------------------------                       
public void resetBean()
{
    // All per-use state is cleared here so that a pooled instance starts clean for the next
    // identity.
    m_modified = false;
	m_isModifiedCheckEnabled = false;
	m_isFindBy = false;
    m_isCreate = false;
    m_inCall = false;
    super.m_discardedBean = false;
    m_destroyBean = false;
    m_wasEverPassivated = false;

			// get ready for re-use
    super.m_delegator = null;
    super.m_ejbHandle = null;

    // The context is kept for reuse, but its client transaction and entity synchronization are
    // reset first.
    if (super.m_context != null) {
			// Make sure that transaction has been cleared
    	((SaEntityEjbContext) super.m_context).setClientTransaction(null);
    	((SaEjbSynchronization) ((SaEntityEjbContext)
			super.m_context).getEntitySynchronization()).reset();
    }
}

public void setCmpWrapper(SaIEntityCmpWrapper wrapper) {
	m_wrapper = wrapper;
}

public void setCreate(boolean isCreate) {
   m_isCreate = isCreate;
}

public void setDeploymentDescriptor(SaDeploymentDescriptor dd) {
	super.setDeploymentDescriptor(dd);
	
	try {
		// The bean is made current so that the java:comp/env lookup resolves to this bean's
		// environment.
		SaEjbJndiContextManager.setCurrentBean(
			m_dd.getEjbName(), this);
		InitialContext initialContext = new InitialContext();
		String modifiedCheck =(String)initialContext.lookup(
				"java:comp/env/"+SA_IS_MODIFIED_CHECK_ENABLED_ENV_PROP);
		// A missing entry ends in NamingException, which is logged and leaves
		// m_isModifiedCheckEnabled unchanged.
		m_isModifiedCheckEnabled = modifiedCheck.equals("true");
	
	} catch (NamingException e){
		SaDebug.log("SaEntityEjbBean.setDeploymentDescriptor:  modified check env flag lookup failed");
	} finally {
		SaEjbJndiContextManager.unsetBean();
	}	
}

public void setFindBy(boolean isFindBy) {
   m_isFindBy = isFindBy;
}

/**
 * This is synchronized to pair with isModified, which reads the flag and clears it in one step.
 */
public synchronized void setModified(boolean modified) {
   m_modified = modified;
}
}
