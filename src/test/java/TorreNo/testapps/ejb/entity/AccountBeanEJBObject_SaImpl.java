/*
 * EJB object of the CMP account: its constructor loads the bean's CMP wrapper class by name
 * through the EJB class loader and installs it with setCmpWrapper, so every later load goes
 * through that wrapper.
 */
package TorreNo.testapps.ejb.entity;

import com.tellabex.ejb11.SaEjbServer;
import com.tellabex.ejb11.SaIEntityCmpWrapper;

import java.rmi.RemoteException;

/**
 * Container class of the CMP Account bean (hand-written deploy output): its EJB object, which
 * persists through the CMP wrapper that CmpTool -generate put into the bean jar.
 */
public class AccountBeanEJBObject_SaImpl extends AccountEJBObject
{
	public AccountBeanEJBObject_SaImpl() throws RemoteException
	{
		try
		{
			// The class is loaded by name, so this file compiles without the wrapper; a missing
			// class or constructor becomes a RemoteException from the constructor.
			setCmpWrapper((SaIEntityCmpWrapper) SaEjbServer.getEjbClassLoader()
				.loadClass("TorreNo.testapps.ejb.entity.AccountBean_CmpWrapper").getDeclaredConstructor().newInstance());
		}
		catch (ReflectiveOperationException e)
		{
			throw new RemoteException("No CMP wrapper in the bean jar (run CmpTool -generate)", e);
		}
	}
}
