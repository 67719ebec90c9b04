/*
 * Sets the bean and object class names that the pool builds from, then creates the home and remote
 * delegators.
 */
package TorreNo.testapps.ejb;

import com.tellabex.ejb11.SaStatelessSessionEjbHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Container class of the Greeter bean, hand-written as a user's deploy step would generate it:
 * the home, with its exported delegators (the home stub and the remote shared by all clients).
 */
public class GreeterBeanStatelessHome_SaImpl extends SaStatelessSessionEjbHome
{
	public GreeterBeanStatelessHome_SaImpl() throws RemoteException
	{
		m_beanInstanceClassName = "TorreNo.testapps.ejb.GreeterBean";
		m_remoteImplClassName = "TorreNo.testapps.ejb.GreeterBeanEJBObject_SaImpl";
		m_delegator = new GreeterHomeDelegator(this);
		m_remoteForClients = new GreeterRemoteDelegator(this);
	}

	public Greeter create() throws CreateException, RemoteException
	{
		// No object is made per call; after the access check every client gets the same shared
		// remote.
		checkAccess("create", new String[0]);
		return (Greeter) blsw_getRemoteForClient();
	}
}
