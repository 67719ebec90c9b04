/*
 * Holds only the home and one key. Each business call asks the home for that key's EJB object at
 * call time, so the delegator itself carries no bean state and only forwards.
 */
package TorreNo.testapps.ejb.entity;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * Container class of the Account beans (hand-written deploy output): the exported remote of one
 * primary key; each call runs on the EJB object the home holds for that key.
 */
public class AccountRemoteDelegator implements Account, Serializable
{
	/**
	 * Transient, so a serialized copy carries only the key, and its home is null after
	 * deserialization.
	 */
	private final transient AccountEntityHome m_home;
	private final Object m_key;

	public AccountRemoteDelegator(AccountEntityHome home, Object key) throws RemoteException
	{
		m_home = home;
		m_key = key;
		// The keyless delegator that the home builds for itself is left unexported.
		if (key != null)
			EntityJar.export(this);
	}

	private Account ejb() throws RemoteException
	{
		return (Account) m_home.blsw_getEJBObject(m_key);
	}

	public String getOwner() throws RemoteException { return ejb().getOwner(); }
	public int getBalance() throws RemoteException { return ejb().getBalance(); }
	public void deposit(int amount) throws RemoteException { ejb().deposit(amount); }
	public void withdraw(int amount) throws RemoteException { ejb().withdraw(amount); }
	/**
	 * Returns the exported home delegator, not the AccountEntityHome itself.
	 */
	public EJBHome getEJBHome() throws RemoteException { return m_home.getDelegator(); }
	public Handle getHandle() throws RemoteException { return ejb().getHandle(); }
	public Object getPrimaryKey() { return m_key; }
	/**
	 * Identity is key equality: two remotes for the same id are identical even when they are
	 * different objects.
	 */
	public boolean isIdentical(EJBObject other) throws RemoteException { return m_key.equals(other.getPrimaryKey()); }
	public void remove() throws RemoteException, RemoveException { ejb().remove(); }
}
