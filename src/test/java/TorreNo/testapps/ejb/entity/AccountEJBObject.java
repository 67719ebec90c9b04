/*
 * Every business call follows one order. onBeforeMethod, given the method name and parameter type
 * names, hands back the bean instance; the call runs on it; and onAfterMethod runs in finally on
 * every path. deposit and withdraw share change(), which marks the object modified after a
 * successful call, and reports a runtime failure through onNonAppException before raising it as
 * RemoteException.
 */
package TorreNo.testapps.ejb.entity;

import com.tellabex.ejb11.SaEntityEjbBean;

import java.rmi.RemoteException;

/**
 * Container class of the Account beans (hand-written deploy output): the EJB object that wraps each
 * business call in the container's security and transaction steps.
 */
public abstract class AccountEJBObject extends SaEntityEjbBean implements Account
{
	public AccountEJBObject() throws RemoteException
	{
	}

	private AccountBusiness before(String method, String[] params) throws RemoteException
	{
		return (AccountBusiness) onBeforeMethod(method, params);
	}

	private RemoteException failed(RuntimeException e, String method, String[] params) throws RemoteException
	{
		onNonAppException(e, method, params);
		// Returned rather than thrown, so callers write throw failed(...) and the compiler sees
		// that branch end.
		return new RemoteException(method, e);
	}

	public String getOwner() throws RemoteException
	{
		String[] params = {};
		AccountBusiness bean = before("getOwner", params);
		try
		{
			return bean.getOwner();
		}
		finally
		{
			onAfterMethod("getOwner", params);
		}
	}

	public int getBalance() throws RemoteException
	{
		String[] params = {};
		AccountBusiness bean = before("getBalance", params);
		try
		{
			return bean.getBalance();
		}
		finally
		{
			onAfterMethod("getBalance", params);
		}
	}

	public void deposit(int amount) throws RemoteException
	{
		change("deposit", amount);
	}

	public void withdraw(int amount) throws RemoteException
	{
		change("withdraw", amount);
	}

	private void change(String method, int amount) throws RemoteException
	{
		// Both methods take one int, so the same parameter type list serves deposit and withdraw.
		String[] params = { "int" };
		AccountBusiness bean = before(method, params);
		try
		{
			if (method.equals("deposit"))
				bean.deposit(amount);
			else
				bean.withdraw(amount);
			// Reached only when the bean call returned normally, so a refused change is never
			// marked modified.
			setModified(true);
		}
		catch (RuntimeException e)
		{
			throw failed(e, method, params);
		}
		finally
		{
			onAfterMethod(method, params);
		}
	}
}
