/*
 * Client view of the account home. create makes an account under the given id and owner,
 * findByPrimaryKey throws a FinderException for an unknown id, and findByOwner returns one remote
 * per matching row.
 */
package TorreNo.testapps.ejb.entity;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/** Home of the Account entity beans (CMP and BMP). */
public interface AccountHome extends EJBHome
{
	Account create(String id, String owner) throws CreateException, RemoteException;

	Account findByPrimaryKey(String id) throws FinderException, RemoteException;

	Enumeration findByOwner(String owner) throws FinderException, RemoteException;
}
