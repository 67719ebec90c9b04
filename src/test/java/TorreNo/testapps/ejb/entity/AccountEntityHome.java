/*
 * Shared home logic for both account beans. The constructor records which bean and EJB object
 * classes to instantiate, and builds the exported home delegator and a keyless remote delegator.
 * create and the finders each make a fresh EJB object, bracket the work in the container's before
 * and after hooks, and turn keys into client remotes with blsw_getRemoteForClient. Subclasses
 * supply only findKey and findKeys, and blsw_getRemoteProxyDelegator keeps one
 * AccountRemoteDelegator per key in m_remotes.
 */
package TorreNo.testapps.ejb.entity;

import com.tellabex.ejb11.SaEntityEjbHome;
import com.tellabex.ejb11.SerializableEnumeration;
import com.tellabex.jndi.client.SaEJBRemoteStub;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

/**
 * Container class of the Account beans (hand-written deploy output): the home, which runs create
 * and the finders in the container's steps and hands the client one exported remote per key.
 */
public abstract class AccountEntityHome extends SaEntityEjbHome
{
	/**
	 * Maps each key to its AccountRemoteDelegator. It is a Hashtable, so a null key is refused,
	 * and it is read and filled only under the synchronized getter.
	 */
	private final Hashtable m_remotes = new Hashtable();

	protected AccountEntityHome(String bean, String ejbObject) throws RemoteException
	{
		m_beanInstanceClassName = bean;
		m_remoteImplClassName = ejbObject;
		m_delegator = new AccountHomeDelegator(this);
		// Built with a null key, so this delegator is not exported; keyed delegators are exported
		// as they are cached.
		m_remoteDelegator = new AccountRemoteDelegator(this, null);
	}

	/** The key of the row with this id, found by the bean (BMP) or the container (CMP). */
	protected abstract Object findKey(AccountEJBObject ejb, String id) throws Exception;

	/** The keys of the rows of this owner. */
	protected abstract Enumeration findKeys(AccountEJBObject ejb, String owner) throws Exception;

	public Account create(String id, String owner) throws CreateException, RemoteException
	{
		// Parameter type names of create, handed to each hook.
		String[] scheme = { "java.lang.String", "java.lang.String" };
		AccountEJBObject ejb = (AccountEJBObject) blsw_createEJBObject();
		onBeforeCreate("create", scheme, ejb);
		Object key = null;
		try
		{
			AccountBusiness bean = (AccountBusiness) ejb.getBeanInstance();
			key = bean.ejbCreate(id, owner);
			// The CMP bean returns null from ejbCreate, so the id becomes the key; the BMP bean
			// returns the id itself.
			ejb.SaSetPrimaryKey(key == null ? id : key);
			bean.ejbPostCreate(id, owner);
		}
		catch (CreateException e)
		{
			// A CreateException is the bean's own refusal, so it is reported as an application
			// exception and rethrown unchanged.
			onAppException(e, ejb);
			throw e;
		}
		catch (Exception e)
		{
			onNonAppException(e, ejb);
		}
		finally
		{
			// onAfterCreate runs on every path, including a thrown CreateException.
			onAfterCreate("create", scheme, ejb);
		}
		return (Account) blsw_getRemoteForClient(key == null ? id : key);
	}

	public Account findByPrimaryKey(String id) throws FinderException, RemoteException
	{
		String[] scheme = { "java.lang.String" };
		AccountEJBObject ejb = (AccountEJBObject) blsw_createEJBObject();
		onBeforeFind("findByPrimaryKey", scheme, ejb);
		Object key = null;
		try
		{
			key = findKey(ejb, id);
		}
		catch (FinderException e)
		{
			// A missing id arrives as a FinderException subclass; it goes through
			// onAfterFindException and reaches the client unchanged, skipping onAfterFind.
			onAfterFindException("findByPrimaryKey", scheme, ejb);
			throw e;
		}
		catch (Exception e)
		{
			onNonAppException(e, ejb);
		}
		ejb.SaSetPrimaryKey(key);
		onAfterFind("findByPrimaryKey", scheme, ejb);
		return (Account) blsw_getRemoteForClient(key);
	}

	public Enumeration findByOwner(String owner) throws FinderException, RemoteException
	{
		String[] scheme = { "java.lang.String" };
		AccountEJBObject ejb = (AccountEJBObject) blsw_createEJBObject();
		onBeforeFind("findByOwner", scheme, ejb);
		Vector remotes = new Vector();
		try
		{
			// Each key found becomes its own remote. A finder with no rows returns an empty
			// enumeration.
			for (Enumeration keys = findKeys(ejb, owner); keys.hasMoreElements();)
				remotes.add(blsw_getRemoteForClient(keys.nextElement()));
		}
		catch (FinderException e)
		{
			onAfterFindException("findByOwner", scheme, ejb);
			throw e;
		}
		catch (Exception e)
		{
			onNonAppException(e, ejb);
		}
		onAfterFind("findByOwner", scheme, ejb);
		// Wrapped because the enumeration a Vector hands out is not serializable and could not be
		// returned to a remote client.
		return new SerializableEnumeration(remotes);
	}

	protected synchronized EJBObject blsw_getRemoteProxyDelegator(EJBObject delegator, Object key) throws RemoteException
	{
		// The lookup and the insert run under the home's lock, so two threads asking for a new key
		// get one delegator, exported once.
		EJBObject remote = (EJBObject) m_remotes.get(key);
		if (remote == null)
		{
			remote = new AccountRemoteDelegator(this, key);
			m_remotes.put(key, remote);
		}
		return remote;
	}

	protected SaEJBRemoteStub blsw_getRemoteUbsStub()
	{
		// Returns null: this home provides no UBS stub for its remotes.
		return null;
	}
}
