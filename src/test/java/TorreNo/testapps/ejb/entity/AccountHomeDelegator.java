/*
 * The object that clients reach over RMI for the account home. The constructor exports it at once,
 * and every AccountHome and EJBHome call is forwarded unchanged to the wrapped AccountEntityHome,
 * so the container hooks run there and not here.
 */
package TorreNo.testapps.ejb.entity;

import com.tellabex.ejb11.HomeSerializationController;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/** Container class of the Account beans (hand-written deploy output): the exported home. */
public class AccountHomeDelegator extends HomeSerializationController implements AccountHome
{
	public AccountHomeDelegator(AccountEntityHome home) throws RemoteException
	{
		super(home);
		// Export happens while AccountEntityHome's constructor is still running, so the home is
		// reachable before that constructor returns.
		EntityJar.export(this);
	}

	/**
	 * The base class holds m_home as a general home; this cast reaches the Account-specific create
	 * and finders.
	 */
	private AccountEntityHome home()
	{
		return (AccountEntityHome) m_home;
	}

	public Account create(String id, String owner) throws CreateException, RemoteException { return home().create(id, owner); }
	public Account findByPrimaryKey(String id) throws FinderException, RemoteException { return home().findByPrimaryKey(id); }
	public Enumeration findByOwner(String owner) throws FinderException, RemoteException { return home().findByOwner(owner); }
	public EJBMetaData getEJBMetaData() throws RemoteException { return m_home.getEJBMetaData(); }
	public HomeHandle getHomeHandle() throws RemoteException { return m_home.getHomeHandle(); }
	public void remove(Object key) throws RemoteException, RemoveException { m_home.remove(key); }
	public void remove(Handle handle) throws RemoteException, RemoveException { m_home.remove(handle); }
}
