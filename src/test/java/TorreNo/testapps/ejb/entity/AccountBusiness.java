/*
 * The bean-side contract shared by AccountBean and BmpAccountBean, so the home and EJB object
 * classes call either one through one type, without RemoteException.
 */
package TorreNo.testapps.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;

/** What the Account container classes call on a bean instance, CMP or BMP. */
public interface AccountBusiness extends EntityBean
{
	String ejbCreate(String id, String owner) throws CreateException;

	void ejbPostCreate(String id, String owner);

	String getOwner();

	int getBalance();

	void deposit(int amount);

	void withdraw(int amount);
}
