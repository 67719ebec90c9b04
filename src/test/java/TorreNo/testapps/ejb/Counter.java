/*
 * Remote view of the counter bean: increment advances and returns the count, and both calls can
 * fail as remote calls.
 */
package TorreNo.testapps.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote interface of the sample stateful session bean. */
public interface Counter extends EJBObject
{
	int increment() throws RemoteException;

	/** How often the container activated this instance after passivating it. */
	int getActivations() throws RemoteException;
}
