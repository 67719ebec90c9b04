/*
 * Client stub of the counter home: create calls the delegator directly when one is set, otherwise
 * it sends the call with the start value through BeanJar.send.
 */
package TorreNo.testapps.ejb;

import com.tellabex.jndi.client.SaEJBHomeStub;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/** Container class of the Counter bean (hand-written deploy output): the home's UBS stub. */
public class CounterHomeUbsStub extends SaEJBHomeStub implements CounterHome
{
	public CounterHomeUbsStub()
	{
		m_homeClass = CounterHome.class.getName();
	}

	public Counter create(int start) throws CreateException, RemoteException
	{
		if (m_delegator != null)
			return ((CounterHome) m_delegator).create(start);
		// The int signature must match CounterHome.create, and the result is cast to Counter.
		return (Counter) BeanJar.send(this, CounterHome.class, "create", new Class[] { int.class }, new Object[] { Integer.valueOf(start) }, m_id, m_ejbName);
	}
}
