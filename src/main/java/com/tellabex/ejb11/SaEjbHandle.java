/*
 * Works as a serializable handle that keeps the EJBObject itself; getEJBObject returns it, or null
 * after the no-argument constructor.
 */
package com.tellabex.ejb11;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public class SaEjbHandle implements javax.ejb.Handle, java.io.Serializable {
	
	private EJBObject m_ejbObject = null;
	
public SaEjbHandle()
{
	super();
}

public SaEjbHandle(EJBObject ejbObject)
{
	m_ejbObject = ejbObject;
}

public javax.ejb.EJBObject getEJBObject() throws RemoteException {
	
	return m_ejbObject;
}
}
