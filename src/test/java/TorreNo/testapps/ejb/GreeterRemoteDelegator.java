/*
 * The single exported remote shared by all greeter clients. Each greet borrows a container object
 * from the home's pool, calls it, and returns it in a finally block, so a failing call still frees
 * the object. The remaining EJBObject calls need no per-client object: the handle wraps this
 * delegator, identity means equality with it, and remove does nothing.
 */
package TorreNo.testapps.ejb;

import com.tellabex.ejb11.RemoteSerializationController;
import com.tellabex.ejb11.SaEjbBean;
import com.tellabex.ejb11.SaEjbHandle;
import com.tellabex.ejb11.SaStatelessSessionEjbBean;
import com.tellabex.ejb11.UbsStubExporter;
import com.tellabex.jndi.client.SaEjbStub;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * Container class of the Greeter bean (hand-written deploy output): the exported remote shared by
 * all clients; each call runs on an EJB object taken from the home's pool.
 */
public class GreeterRemoteDelegator extends RemoteSerializationController implements Greeter, UbsStubExporter
{
	/**
	 * Marked transient, so serializing the delegator leaves the home out.
	 */
	private final transient GreeterBeanStatelessHome_SaImpl m_home;

	public GreeterRemoteDelegator(GreeterBeanStatelessHome_SaImpl home) throws RemoteException
	{
		m_home = home;
		BeanJar.export(this);
	}

	public String greet(String name) throws RemoteException
	{
		SaStatelessSessionEjbBean impl = m_home.blsw_getPooledContainerImplementation();
		try
		{
			return ((Greeter) impl).greet(name);
		}
		finally
		{
			m_home.blsw_returnPooledContainerImplementation(impl);
		}
	}

	/**
	 * getRemote hands out a pooled object rather than a fixed one, and setRemote ignores its
	 * argument because no single object is held.
	 */
	protected SaEjbBean getRemote() { return m_home.blsw_getPooledContainerImplementation(); }
	protected void setRemote(SaEjbBean remote) {}
	public EJBHome getEJBHome() throws RemoteException { return m_home.getObjectReference(); }
	public Handle getHandle() throws RemoteException { return new SaEjbHandle(this); }
	/**
	 * A session bean has no primary key, so this call always throws.
	 */
	public Object getPrimaryKey() throws RemoteException { throw new RemoteException("getPrimaryKey() not allowed for session bean."); }
	public boolean isIdentical(EJBObject other) throws RemoteException { return other != null && other.equals(this); }
	public void remove() throws RemoteException, RemoveException {}

	/** The stub handed out when the server returns UBS stubs ([SaJNDI] returnUbsStubs=true). */
	public SaEjbStub getSapphireStub()
	{
		GreeterUbsStub stub = new GreeterUbsStub();
		// The bean's deployment name serves as the stub id, because one remote serves every
		// client.
		stub.setId(m_home.getDeploymentDescriptor().getEjbName());
		stub.setDelegator(this);
		return stub;
	}
}
