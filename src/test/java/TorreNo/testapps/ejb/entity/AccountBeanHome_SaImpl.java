/*
 * Provides the two finder hooks that AccountEntityHome calls for the CMP bean. The key lookup
 * proves that a row exists by loading it into the fresh EJB object's bean instance; the owner
 * lookup reads ids straight from the table with its own JDBC query.
 */
package TorreNo.testapps.ejb.entity;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.ejb.NoSuchEntityException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Container class of the CMP Account bean (hand-written deploy output): the home, whose finders
 * the container runs: findByPrimaryKey loads the row through the CMP wrapper, findByOwner queries
 * the bean's table.
 */
public class AccountBeanHome_SaImpl extends AccountEntityHome
{
	public AccountBeanHome_SaImpl() throws RemoteException
	{
		super("TorreNo.testapps.ejb.entity.AccountBean", "TorreNo.testapps.ejb.entity.AccountBeanEJBObject_SaImpl");
	}

	protected Object findKey(AccountEJBObject ejb, String id) throws Exception
	{
		// The key goes on the EJB object first, because cmpLoad is handed that object rather than
		// the id.
		ejb.SaSetPrimaryKey(id);
		try
		{
			ejb.getCmpWrapper().cmpLoad((AccountBean) ejb.getBeanInstance(), ejb);
		}
		catch (NoSuchEntityException e)
		{
			// A missing row becomes ObjectNotFoundException, a FinderException, which
			// findByPrimaryKey rethrows to the client; AccountClient falls back to create on it.
			throw new ObjectNotFoundException("No account " + id);
		}
		return id;
	}

	protected Enumeration findKeys(AccountEJBObject ejb, String owner) throws Exception
	{
		Vector keys = new Vector();
		DataSource ds = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/Account");
		// Ids come back sorted. An owner with no rows gives an empty enumeration, not an
		// exception.
		try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement("select id from Account where owner = ? order by id"))
		{
			ps.setString(1, owner);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				keys.add(rs.getString(1));
		}
		return keys.elements();
	}
}
