/*
 * Supplies the finder hooks by calling the BMP bean's own finder methods on the fresh EJB object's
 * bean instance, so all of the SQL stays in the bean.
 */
package TorreNo.testapps.ejb.entity;

import java.rmi.RemoteException;
import java.util.Enumeration;

/** Container class of the BMP Account bean (hand-written deploy output): the home, whose finders the bean runs. */
public class BmpAccountBeanHome_SaImpl extends AccountEntityHome
{
	public BmpAccountBeanHome_SaImpl() throws RemoteException
	{
		super("TorreNo.testapps.ejb.entity.BmpAccountBean", "TorreNo.testapps.ejb.entity.BmpAccountBeanEJBObject_SaImpl");
	}

	protected Object findKey(AccountEJBObject ejb, String id) throws Exception
	{
		// The bean's ObjectNotFoundException is a FinderException, which findByPrimaryKey rethrows
		// to the client.
		return ((BmpAccountBean) ejb.getBeanInstance()).ejbFindByPrimaryKey(id);
	}

	protected Enumeration findKeys(AccountEJBObject ejb, String owner) throws Exception
	{
		return ((BmpAccountBean) ejb.getBeanInstance()).ejbFindByOwner(owner);
	}
}
