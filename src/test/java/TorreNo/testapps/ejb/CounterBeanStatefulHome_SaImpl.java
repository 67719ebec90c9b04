/*
 * Makes one EJB object per create call and runs the bean's create method with the start value,
 * then returns that object's client remote.
 */
package TorreNo.testapps.ejb;

import com.tellabex.ejb11.SaStatefulSessionEjbHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 * Container class of the Counter bean, hand-written as a user's deploy step would generate it:
 * the home, which makes one EJB object (and its exported remote) per create.
 */
public class CounterBeanStatefulHome_SaImpl extends SaStatefulSessionEjbHome
{
	public CounterBeanStatefulHome_SaImpl() throws RemoteException
	{
		m_delegator = new CounterHomeDelegator(this);
	}

	public Counter create(int start) throws CreateException, RemoteException
	{
		// The scheme names the create signature by its parameter types, here one int.
		String[] scheme = { "int" };
		onBeforeCreate("create", scheme);
		CounterBeanEJBObject_SaImpl ejb = null;
		try
		{
			ejb = (CounterBeanEJBObject_SaImpl) SaCreateEJBObject("TorreNo.testapps.ejb.CounterBean",
				"TorreNo.testapps.ejb.CounterBeanEJBObject_SaImpl");
			// The start value is boxed into the argument array and passed along with the new
			// object and its bean instance.
			invokeCreate("create", scheme, new Object[] { Integer.valueOf(start) }, ejb, (SessionBean) ejb.getBeanInstance());
		}
		catch (CreateException | RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			onNonAppException(e, ejb);
		}
		finally
		{
			// onAfterCreate runs whenever an object was made, even when the bean's create threw.
			if (ejb != null)
				onAfterCreate("create", scheme, ejb);
		}
		return (Counter) ejb.blsw_getRemoteForClient();
	}
}
