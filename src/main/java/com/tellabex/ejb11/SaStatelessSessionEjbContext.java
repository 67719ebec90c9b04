/*
 * Session context for a stateless bean that holds the container object and synchronization it is
 * given, and hands out that object's wrapped bean instance and client-facing remote.
 */
package com.tellabex.ejb11;

import com.tellabex.ejb11.transaction.SaEjbSessionSynchronization;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;

public class SaStatelessSessionEjbContext extends SaSessionEjbContext
{

    public SaStatelessSessionEjbContext(SaStatelessSessionEjbBean ejb, EJBHome home, SaEjbSessionSynchronization synch)
    {
	super(home);
	m_ejbObject = ejb;
	m_synchro = synch;
    }

    public SessionBean getBeanInstance()
    {
	return (SessionBean) ((SaEjbBean) m_ejbObject).getBeanInstance();
    }

    public EJBObject getEJBObject() throws IllegalStateException
    {
	if (m_ejbObject == null)
	{
	    throw new IllegalStateException("EJBObject is null");
	}
	else
	{
	    // The constructor stores a SaStatelessSessionEjbBean here, so this cast relies on that.
	    return ((SaStatelessSessionEjbBean) m_ejbObject).blsw_getRemoteForClient();
	}
    }

}
