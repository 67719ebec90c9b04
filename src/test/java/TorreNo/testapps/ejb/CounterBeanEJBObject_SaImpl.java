/*
 * Routes each Counter call through the container. onBeforeMethod yields the bean instance to call.
 * onAfterMethod runs in a finally block, so it follows every call, whether the call returns or
 * throws.
 */
package TorreNo.testapps.ejb;

import com.tellabex.ejb11.SaStatefulSessionEjbBean;

import java.rmi.RemoteException;

/**
 * Container class of the Counter bean (hand-written deploy output): the EJB object of one client,
 * with its exported remote.
 */
public class CounterBeanEJBObject_SaImpl extends SaStatefulSessionEjbBean implements Counter
{
	public CounterBeanEJBObject_SaImpl() throws RemoteException
	{
		// Each EJB object builds its own delegator, which exports itself on construction.
		blsw_setDelegator(new CounterRemoteDelegator(this));
	}

	public int increment() throws RemoteException
	{
		// The parameter scheme is empty because neither method takes arguments.
		String[] params = {};
		CounterBean bean = (CounterBean) onBeforeMethod("increment", params);
		try
		{
			return bean.increment();
		}
		finally
		{
			onAfterMethod("increment", params);
		}
	}

	public int getActivations() throws RemoteException
	{
		String[] params = {};
		CounterBean bean = (CounterBean) onBeforeMethod("getActivations", params);
		try
		{
			return bean.getActivations();
		}
		finally
		{
			onAfterMethod("getActivations", params);
		}
	}
}
