/*
 * Works as a home handle that keeps the EJBHome as given; getEJBHome returns null until setHome or
 * the one-argument constructor supplies one.
 */
package com.tellabex.ejb11;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;

public class SaEjbHomeHandle implements javax.ejb.HomeHandle{
	
	private EJBHome m_home;
	
public SaEjbHomeHandle()
{
	super();
}

public SaEjbHomeHandle(EJBHome home)
{
	super();
	setHome (home);
}
	
public javax.ejb.EJBHome getEJBHome() throws RemoteException 
{
	return m_home;
}

public void setHome (EJBHome h)
{
	m_home=h;
}


}
