/*
 * Exported front of one counter EJB object. Business calls and EJBObject calls are forwarded to
 * the wrapped container object. getSapphireStub builds a stub keyed by that object's session key.
 */
package TorreNo.testapps.ejb;

import com.tellabex.ejb11.SaSessionEjbBean;
import com.tellabex.ejb11.SaStatefulSessionEjbBean;
import com.tellabex.ejb11.UbsStubExporter;
import com.tellabex.jndi.client.SaEjbStub;
import com.tellabex.ejb11.SessionRemoteSerializationController;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/** Container class of the Counter bean (hand-written deploy output): the exported remote of one EJB object. */
public class CounterRemoteDelegator extends SessionRemoteSerializationController implements Counter, UbsStubExporter
{
	public CounterRemoteDelegator(SaSessionEjbBean impl) throws RemoteException
	{
		super(impl);
		// Exported at construction, so every EJB object the home creates gets its own remote
		// endpoint.
		BeanJar.export(this);
	}

	/**
	 * The cast requires the wrapped object to implement Counter, as CounterBeanEJBObject_SaImpl
	 * does when it passes itself.
	 */
	public int increment() throws RemoteException { return ((Counter) m_remote).increment(); }
	public int getActivations() throws RemoteException { return ((Counter) m_remote).getActivations(); }
	public EJBHome getEJBHome() throws RemoteException { return m_remote.getEJBHome(); }
	public Handle getHandle() throws RemoteException { return m_remote.getHandle(); }
	public Object getPrimaryKey() throws RemoteException { return m_remote.getPrimaryKey(); }
	public boolean isIdentical(EJBObject other) throws RemoteException { return m_remote.isIdentical(other); }
	public void remove() throws RemoteException, RemoveException { m_remote.remove(); }

	/** The stub handed out when the server returns UBS stubs ([SaJNDI] returnUbsStubs=true). */
	public SaEjbStub getSapphireStub()
	{
		CounterUbsStub stub = new CounterUbsStub();
		// The session key ties the stub's sent calls to this one stateful object; the cast
		// requires a stateful wrapped object.
		stub.setId(((SaStatefulSessionEjbBean) m_remote).blsw_getObjectSessionKey());
		stub.setDelegator(this);
		return stub;
	}
}
