/*
 * Exported front of the greeter home. create casts through to the concrete home, and the remaining
 * home calls are forwarded to it. getSapphireStub builds a stub that carries the bean's deployment
 * name and this delegator.
 */
package TorreNo.testapps.ejb;

import com.tellabex.ejb11.HomeSerializationController;
import com.tellabex.ejb11.UbsStubExporter;
import com.tellabex.jndi.client.SaEjbStub;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/** Container class of the Greeter bean (hand-written deploy output): the exported home. */
public class GreeterHomeDelegator extends HomeSerializationController implements GreeterHome, UbsStubExporter
{
	public GreeterHomeDelegator(GreeterBeanStatelessHome_SaImpl home) throws RemoteException
	{
		super(home);
		// Exporting in the constructor makes the delegator reachable as soon as the home creates
		// it, on the profile's port or on any free port.
		BeanJar.export(this);
	}

	public Greeter create() throws CreateException, RemoteException
	{
		// The cast holds because the only constructor takes a GreeterBeanStatelessHome_SaImpl.
		return ((GreeterBeanStatelessHome_SaImpl) m_home).create();
	}

	public EJBMetaData getEJBMetaData() throws RemoteException { return m_home.getEJBMetaData(); }
	public HomeHandle getHomeHandle() throws RemoteException { return m_home.getHomeHandle(); }
	public void remove(Object key) throws RemoteException, RemoveException { m_home.remove(key); }
	public void remove(Handle handle) throws RemoteException, RemoveException { m_home.remove(handle); }

	/** The stub handed out when the server returns UBS stubs ([SaJNDI] returnUbsStubs=true). */
	public SaEjbStub getSapphireStub()
	{
		GreeterHomeUbsStub stub = new GreeterHomeUbsStub();
		stub.setEjbName(m_home.getDeploymentDescriptor().getEjbName());
		// With the delegator set, a stub used in this process calls here directly; otherwise it
		// sends its calls by bean name.
		stub.setDelegator(this);
		return stub;
	}
}
