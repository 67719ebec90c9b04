/*
 * Client stub of one counter object. Each call goes to the local delegator when one is set,
 * otherwise through BeanJar.send with the stub's id.
 */
package TorreNo.testapps.ejb;

import com.tellabex.jndi.client.SaStatefulSessionRemoteStub;

import java.rmi.RemoteException;

/** Container class of the Counter bean (hand-written deploy output): the remote's UBS stub. */
public class CounterUbsStub extends SaStatefulSessionRemoteStub implements Counter
{
	public CounterUbsStub()
	{
		m_remoteClass = Counter.class.getName();
	}

	public int increment() throws RemoteException
	{
		if (m_delegator != null)
			return ((Counter) m_delegator).increment();
		// No bean name is sent, only the id, and the boxed Integer reply is unboxed.
		return ((Integer) BeanJar.send(this, Counter.class, "increment", new Class[0], new Object[0], m_id, null)).intValue();
	}

	public int getActivations() throws RemoteException
	{
		if (m_delegator != null)
			return ((Counter) m_delegator).getActivations();
		return ((Integer) BeanJar.send(this, Counter.class, "getActivations", new Class[0], new Object[0], m_id, null)).intValue();
	}
}
