/*
 * Gives an entity bean its EntityContext view: the constructor stores the bean and its
 * synchronization in fields inherited from SaEjbContext, and the accessors read them back.
 * getEJBObject turns the bean's primary key into a remote reference through the bean's home, and
 * refuses when the bean or key is missing or the synchronization marks the bean removed. Local
 * objects and user transactions are always refused with IllegalStateException.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.transaction.SaEjbEntitySynchronization;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.EntityContext;
import javax.transaction.UserTransaction;

public class SaEntityEjbContext extends SaEjbContext implements EntityContext {

    public SaEntityEjbContext(SaEntityEjbBean ejbObject, EJBHome home, SaEjbEntitySynchronization synch) {
        super(home);
        super.m_ejbObject = ejbObject;
        super.m_synchro = synch;
    }


    /**
     * The container serves remote interfaces only, so a bean never has a local object.
     */
    public javax.ejb.EJBLocalObject getEJBLocalObject() throws IllegalStateException {
		throw new IllegalStateException("The bean has no local interface");
    }

    /**
     * Each failed precondition throws IllegalStateException; a bean whose primary key is not yet
     * set counts as inaccessible, not removed.
     */
    public EJBObject getEJBObject() throws IllegalStateException {
		SaDebug.log("SaEntityEjbContext.getEJBObject");
		if (super.m_ejbObject == null) {
			throw new IllegalStateException("EJB Object is not accessible");
		}
		Object pk = null;
		if ((pk = ((SaEntityEjbBean)super.m_ejbObject).SaGetPrimaryKey()) == null) {
			throw new IllegalStateException("EJB Object is not accessible");
		}
		if (((SaEjbEntitySynchronization)super.m_synchro).isMarkedRemoved() || super.m_ejbObject == null) {
			throw new IllegalStateException("EJB Object is removed");
		} else {
			SaEntityEjbHome home = (SaEntityEjbHome)((SaEntityEjbBean)super.m_ejbObject).blsw_getHomeImplementation();
			try {
				return home.blsw_getRemoteForClient(pk);
			} catch (RemoteException e) {
				throw new EjbContainerSystemException(
					"Unable to create proxy-delegator for EJBObject in context");
			}

		}
    }

    public SaEjbEntitySynchronization getEntitySynchronization() {
        return (SaEjbEntitySynchronization) super.m_synchro;
    }


    /**
     * Unlike getEJBObject, this does not consult the removal mark, so a bean marked removed still
     * yields its key.
     */
    public Object getPrimaryKey() throws IllegalStateException {
        SaDebug.log("SaEntityEjbContext.getPrimaryKey:  m_ejbOjbect = " + super.m_ejbObject);

        if (super.m_ejbObject == null) {
            throw new IllegalStateException("No EJBObject");
        }
			Object pk = null;
			SaEntityEjbBean saEntityEjbBean = (SaEntityEjbBean)super.m_ejbObject;
			if ((pk = saEntityEjbBean.SaGetPrimaryKey()) == null) {
				throw new IllegalStateException("No Primary key");
			}
			return pk;
    }


    public UserTransaction getUserTransaction() throws IllegalStateException {
        throw new IllegalStateException("getUserTransaction() not allowed");
    }

    /**
     * Replaces the synchronization given to the constructor; getEJBObject reads the removal mark
     * from whichever was set last.
     */
    public void setEntitySynchronization(SaEjbEntitySynchronization synchro) {
        super.m_synchro = synchro;
    }
}
