package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEntityEjbBean;
import com.tellabex.ejb11.SaIEntityCacheCmpWrapper;
import com.tellabex.ejb11.SaIEntityCmpWrapper;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEntityDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.EntityBean;
import javax.ejb.NoSuchEntityException;
import javax.transaction.SystemException;

/**
 *  This class is the synchronization object for entity EJBs.
 *
 */
public class SaEjbEntitySynchronization extends SaEjbSynchronization {

    /** The EJB object associated with this synchronization object */
    private SaEntityEjbBean m_ejbObject = null;

    /** Set to true if the ejb is container managed */
    private boolean m_isContainerManagedPersistence = false;

    /** Boolean to check the status of the Bean */
    private boolean m_isMarkedRemoved = false;

    /**
     * Public constructor
     */
    public SaEjbEntitySynchronization() {
	super();
	// A new synchronization starts outside any bean transaction, so the first evaluateSynchState
	// loads the bean and registers it.
	super.m_beanTx = null;
	try {
	    // A failure is only logged, leaving m_currentTx as the superclass set it.
	    super.m_currentTx = super.m_tm.getTransaction();
	}
	catch(SystemException ex) {
	    SaDebug.log("SaEjbEntitySynchronization.<init>: getTransaction"
			+ " raised exception: " + ex);
	}
    }

    /**
     * Public constructor
     * 
     * @param ejbObject EJB object that is associated with this synchronization object
     */
    public SaEjbEntitySynchronization(SaEntityEjbBean ejbObject) {
	super();
	// This constructor neither clears m_beanTx nor reads the current transaction; it only binds
	// the bean.
	setEjbObject(ejbObject);
    }

    /** This method is called after a transaction is completed. 
     * 
     * @param status Integer representing the status of the transaction
     */
    public void afterCompletion(int status) {
	// Runs after both commit and rollback; the status is only logged. Clearing the removed mark
	// lets a later transaction store the bean again.
	SaDebug.log("SaEjbEntitySynchronziation.afterCompletion: status =  " 
		    + status);
	m_ejbObject.releaseBean();
       	m_isMarkedRemoved = false;
    }

    /** This method is called before a transaction is completed. */
    public void beforeCompletion() {

	SaDebug.log("SaEjbEntitySynchronization.beforeCompletion");

	// The bean is current in the JNDI context manager only while the store and cache reset run.
	setBeanContext();
	boolean isModified = m_ejbObject.isModified();
	RuntimeException storeFailure = null;

	try {

	    SaIEntityCmpWrapper cmpWrapper = m_ejbObject.getCmpWrapper();

	    // A bean marked removed is never stored, even if it reports changes.
	    if(isModified && !m_isMarkedRemoved) {
		m_ejbObject.blsw_store();
	    }
			
	    // Only container managed beans whose wrapper supports caching have their cache reset.
	    if(m_isContainerManagedPersistence && cmpWrapper != null) {
		if(cmpWrapper instanceof SaIEntityCacheCmpWrapper) {
		    SaIEntityCacheCmpWrapper cmpCacheWrapper = 
			(SaIEntityCacheCmpWrapper) cmpWrapper;
		    cmpCacheWrapper.cmpResetCache();
		}
	    }
	}
	catch(Exception ex) {
	    // Store failures are logged here and rethrown after cleanup so the transaction rolls back.
	    SaDebug.log("SaEjbEntitySyncronization.beforeCompletion: Exception"
			+ " raised: ", ex);
	    storeFailure = new RuntimeException("Exception " + ex.toString()
						+ " raised in beforeCompletion");
	}

	// Reached whether or not the store failed.
	unsetBeanContext();

	// The home's cached entry for this primary key is dropped on every completion.
	m_ejbObject.SaGetHome().blsw_cacheRemove(m_ejbObject.SaGetPrimaryKey());
	// Only the transaction this object is registered with gets the failure. Outside a transaction
	// the container calls this itself and goes on to release the bean.
	if(storeFailure != null && super.m_beanTx != null) {
	    throw storeFailure;
	}
    }

    /**
     *  This method is called by an EJB container to bring the bean up to date
     * with the current transaction state and to register this object with the
     * current transaction, if there is one.
     *
     * It makes a call to evaluateSynchState (true).
     * 
     * @exception RemoteException Container exception
     */
    public void evaluateSynchState() throws RemoteException {
	evaluateSynchState(true);
    }

    /**
     *  This method is called by an EJB container to bring the bean up to date
     * with the current transaction state and to register this object with the
     * current transaction, if there is one.
     *
     * If doEjbLoad is false, the bean state is not loaded.
     * 
     * @param doEjbLoad this can be true or false. 
     * @exception RemoteException Container exception
     */
    public void evaluateSynchState(boolean doEjbLoad) 
	throws RemoteException {

	SaDebug.log("SaEjbEntitySynchronization.evaluateSynchState");

	// Already enlisted: no reload and no second registration within the same transaction.
	if(super.m_beanTx != null) {
	    return;
	}

	if(doEjbLoad) {
	    // Let the cmp layer load the container managed state first.
	    if(m_isContainerManagedPersistence) {
		SaDebug.log("SaEjbEntitySynchronization.evaluateSynchState: "
			    + " Container managed persistence : call to cmp layer");
		(getCmpWrapper()).cmpLoad((EntityBean)(((SaEjbBean)m_ejbObject).getBeanInstance()),m_ejbObject);
	    }
	    // ejbLoad runs after the cmp layer, so the bean sees the freshly loaded container managed
	    // fields. getCmpWrapper throws RemoteException if no wrapper exists.
	    try {
		((EntityBean)(((SaEjbBean)m_ejbObject).getBeanInstance())).ejbLoad();
	    }
	    catch(NoSuchEntityException ex) {
		SaDebug.log("SaEjbEntitySynchronization.evaluateSynchState:  "
			    + "exception raised: " + ex);
		// A missing entity becomes NoSuchObjectException, a RemoteException subclass, so callers
		// can tell it apart from other load failures.
		throw new NoSuchObjectException("Exception " + ex.toString() + 
		    " thrown by ejbLoad");
	    }
	    catch(Exception ex) {
		SaDebug.log("SaEjbEntitySynchronization.evaluateSynchState:  "
			    + "exception raised: " + ex);
		throw new RemoteException("Exception " + ex.toString() + 
					  " thrown by ejbLoad");
	    }

	}
	try {
	    // The current transaction is read again on every call.
	    super.m_currentTx = super.m_tm.getTransaction();
	}
	catch(SystemException ex) {
	    SaDebug.log("SaEjbEntitySynchronziation.evaluateSynchState:"
			+ " getTransaction failed: " + ex);
	}

	if(super.m_currentTx != null) {
	    // Recording the transaction makes later calls within it skip reload and registration.
	    super.m_beanTx = super.m_currentTx;
	    try {
		super.m_currentTx.registerSynchronization(this);
		SaDebug.log("SaEjbEntitySynchronization.evaluateSynchState:"
			    + " registerSynchronization(" + this + ")");
	    }
	    catch(Exception ex) {
		SaDebug.log("SaEjbEntitySynchronization.evaluateSynchState:"
			    + " registerSynchronization raised exception: " + ex);
		super.m_beanTx = null;
		throw new RemoteException("Container can't register "
			    + "synchronization Object", ex);
	    }
	}
	else {
	    // Without a transaction the bean is not registered, so the next call loads it again.
	    SaDebug.log("SaEjbEntitySynchronization.evaluateSynchState:  current "
			+ "transaction is null");
	}
    }

    /**
     * This method returns the CmpWrapper object associated with the EJB Object.
     * 
     * @return SaIEntityCmpWrapper Cmp wrapper object associated with the EJB object.
     * @exception RemoteException Container exception.
     */
    public SaIEntityCmpWrapper getCmpWrapper() throws RemoteException {
	SaDebug.log("SaEjbEntitySynchronization.getCmpWrapper");
	SaIEntityCmpWrapper wrapper = m_ejbObject.getCmpWrapper();
	if(wrapper != null) {
	    return wrapper;
	}
	else {
	    // A missing wrapper is reported as an exception, never returned as null.
	    throw new RemoteException("Unable to retrieve the "
				      + "CmpWrapper object.");
	}
    }

    /**
     * This method returns the EJB Object associated with this Synchronization
     * Object.
     * 
     * @return The EJB Object associated with this Synchronization
     * Object..
     */
    public SaEntityEjbBean getEjbObject() {
	return m_ejbObject;
    }

    /**
     * This method returns the EJB associated with this Synchronization Object.
     * 
     * @return The EJB associated with this Synchronization Object.
     */
    public EntityBean getSynchBean() {
	return  (EntityBean)(((SaEjbBean)m_ejbObject).getBeanInstance());
    }

    /**
     * This method returns true if the bean is in a transaction.
     * 
     * @return True if the bean is in a transaction
     */
    public boolean isInTransaction() {
	boolean inTransaction = (super.m_beanTx != null);
	SaDebug.log("SaEjbEntitySynchronization.isInTransaction: EntityBean "
		    + (!inTransaction ? "not" : "") + " participating in "
		    + "a transaction.");
	return inTransaction;
    }

    /**
     * Checks if the EJB has been removed.
     * 
     * @return True if the ejb has been removed
     */
    public boolean isMarkedRemoved() {
	return m_isMarkedRemoved;
    }

    /**
     * This method sets the bean context
     */
    private void setBeanContext() {
	if(m_ejbObject != null) {
	    String ejbName = 
		((SaEjbBean)m_ejbObject).getDeploymentDescriptor().getEjbName();
	    if(ejbName != null) {
		SaEjbJndiContextManager.setCurrentBean(ejbName,m_ejbObject);
	    }
	}
    }

    /**
     *  Sets the EJB Object to be associated with this
     * Synchronization Object. Also records whether the entity uses
     * container managed persistence.
     * 
     * @param ejbObject The EJB Object to be associated with this
     * Synchronization Object
     */
    public void setEjbObject(SaEntityEjbBean ejbObject) {

	SaDeploymentDescriptor dd = 
	    ((SaEjbBean)ejbObject).getDeploymentDescriptor();
	// Only entity descriptors set the flag; any other descriptor leaves the previous value.
	if (dd instanceof SaEntityDescriptor) {
	    // Check if the entity is container managed
	    m_isContainerManagedPersistence = 
		((SaEntityDescriptor) dd).isContainerManaged();
	}

	m_ejbObject = ejbObject;
    }

    /**
     * This method marks the EJB as removed, so that it is not stored
     * before completion.
     * 
     * @param flg True if the EJB has been removed
     */
    public void setMarkedRemoved(boolean flg) {
	m_isMarkedRemoved = flg;
    }

    /**
     * This method unsets the bean context
     */
    private void unsetBeanContext() {
	SaEjbJndiContextManager.unsetBean();
    }
}


// end class
