/*
 * Greeter client stub: greet runs directly on the local delegator when one is set; otherwise
 * BeanJar sends the call by method name, parameter types, arguments and the stub's id.
 */
package TorreNo.testapps.ejb;

import com.tellabex.jndi.client.SaEJBRemoteStub;

import java.rmi.RemoteException;

/** Container class of the Greeter bean (hand-written deploy output): the remote's UBS stub. */
public class GreeterUbsStub extends SaEJBRemoteStub implements Greeter
{
	public GreeterUbsStub()
	{
		m_remoteClass = Greeter.class.getName();
	}

	public String greet(String name) throws RemoteException
	{
		if (m_delegator != null)
			return ((Greeter) m_delegator).greet(name);
		return (String) BeanJar.send(this, Greeter.class, "greet", new Class[] { String.class }, new Object[] { name }, m_id, null);
	}
}
