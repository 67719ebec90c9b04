/*
 * Client stub of the greeter home: create uses the local delegator when one is set, otherwise it
 * sends a no-argument create through BeanJar.send with the bean name.
 */
package TorreNo.testapps.ejb;

import com.tellabex.jndi.client.SaEJBHomeStub;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/** Container class of the Greeter bean (hand-written deploy output): the home's UBS stub. */
public class GreeterHomeUbsStub extends SaEJBHomeStub implements GreeterHome
{
	public GreeterHomeUbsStub()
	{
		m_homeClass = GreeterHome.class.getName();
	}

	public Greeter create() throws CreateException, RemoteException
	{
		if (m_delegator != null)
			return ((GreeterHome) m_delegator).create();
		return (Greeter) BeanJar.send(this, GreeterHome.class, "create", new Class[0], new Object[0], m_id, m_ejbName);
	}
}
