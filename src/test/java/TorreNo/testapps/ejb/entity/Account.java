/*
 * Remote business methods of one account, identified by its string id; every call may fail with
 * RemoteException.
 */
package TorreNo.testapps.ejb.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote interface of the Account entity beans (CMP and BMP). */
public interface Account extends EJBObject
{
	String getOwner() throws RemoteException;

	int getBalance() throws RemoteException;

	void deposit(int amount) throws RemoteException;

	void withdraw(int amount) throws RemoteException;
}
