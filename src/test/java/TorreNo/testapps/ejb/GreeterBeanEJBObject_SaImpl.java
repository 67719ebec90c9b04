/*
 * A pooled container object of the greeter. greet is bracketed by onBeforeMethod, which yields the
 * bean, and by onAfterMethod in a finally block.
 */
package TorreNo.testapps.ejb;

import com.tellabex.ejb11.SaStatelessSessionEjbBean;

import java.rmi.RemoteException;

/**
 * Container class of the Greeter bean (hand-written deploy output): the EJB object that wraps
 * each business call in the container's security and transaction steps.
 */
public class GreeterBeanEJBObject_SaImpl extends SaStatelessSessionEjbBean implements Greeter
{
	public String greet(String name) throws RemoteException
	{
		String[] params = { "java.lang.String" };
		GreeterBean bean = (GreeterBean) onBeforeMethod("greet", params);
		try
		{
			return bean.greet(name);
		}
		catch (RuntimeException e)
		{
			// A runtime failure, such as the bean's null-name exception, is reported to the
			// container and then rethrown unchanged.
			onNonAppException(e, "greet", params);
			throw e;
		}
		finally
		{
			onAfterMethod("greet", params);
		}
	}
}
