/*
 * Adds nothing to AccountEJBObject: the BMP bean persists itself, so no CMP wrapper is installed.
 */
package TorreNo.testapps.ejb.entity;

import java.rmi.RemoteException;

/** Container class of the BMP Account bean (hand-written deploy output): its EJB object. */
public class BmpAccountBeanEJBObject_SaImpl extends AccountEJBObject
{
	public BmpAccountBeanEJBObject_SaImpl() throws RemoteException
	{
	}
}
