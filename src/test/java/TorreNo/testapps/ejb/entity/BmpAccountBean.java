/*
 * Bean-managed account: each lifecycle step runs its own SQL on a fresh connection from the
 * Account data source, and the fields hold one row between ejbLoad and ejbStore. ejbCreate inserts
 * with balance 0, and the finders return ids from a select. ejbLoad refills the fields from the
 * row of the context's primary key, ejbStore writes owner and balance back, and ejbRemove deletes
 * the row. The business methods change only the fields, except withdraw, which stores at once.
 */
package TorreNo.testapps.ejb.entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.NoSuchEntityException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/** Account with bean-managed persistence, in the table Account of java:comp/env/jdbc/Account. */
public class BmpAccountBean implements AccountBusiness
{
	/**
	 * Set by setEntityContext; ejbLoad takes the primary key from it, so ejbLoad cannot run before
	 * setEntityContext.
	 */
	private EntityContext m_ctx;
	private String m_id;
	private String m_owner;
	private int m_balance;

	/**
	 * Any lookup or connection failure becomes EJBException, so callers need no checked handling.
	 * Each caller closes its connection in its own try-with-resources.
	 */
	private static Connection connect()
	{
		try
		{
			return ((DataSource) new InitialContext().lookup("java:comp/env/jdbc/Account")).getConnection();
		}
		catch (Exception e)
		{
			throw new EJBException(e);
		}
	}

	public String ejbCreate(String id, String owner) throws CreateException
	{
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("insert into Account (id, owner, balance) values (?, ?, 0)"))
		{
			ps.setString(1, id);
			ps.setString(2, owner);
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			// A failed insert, such as one the table rejects, becomes CreateException, so the home
			// reports it as an application exception; the fields stay unset.
			throw new CreateException(e.getMessage());
		}
		m_id = id;
		m_owner = owner;
		m_balance = 0;
		// Returns the id as the key, where the CMP bean returns null.
		return id;
	}

	public void ejbPostCreate(String id, String owner)
	{
	}

	public String ejbFindByPrimaryKey(String id) throws FinderException
	{
		// An existence check only: the key returned is the id asked for, and no row gives
		// ObjectNotFoundException.
		if (!ejbFind("select id from Account where id = ?", id).hasMoreElements())
			throw new ObjectNotFoundException("No account " + id);
		return id;
	}

	public Enumeration ejbFindByOwner(String owner) throws FinderException
	{
		return ejbFind("select id from Account where owner = ? order by id", owner);
	}

	private Enumeration ejbFind(String sql, String value) throws FinderException
	{
		Vector keys = new Vector();
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql))
		{
			ps.setString(1, value);
			ResultSet rs = ps.executeQuery();
			// Only the first column is read from each row, so every finder query must select the
			// id first.
			while (rs.next())
				keys.add(rs.getString(1));
		}
		catch (SQLException e)
		{
			throw new FinderException(e.getMessage());
		}
		return keys.elements();
	}

	public void ejbLoad()
	{
		// The key comes from the context, not from m_id, so the instance loads the row of whatever
		// key it is bound to now.
		m_id = (String) m_ctx.getPrimaryKey();
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("select owner, balance from Account where id = ?"))
		{
			ps.setString(1, m_id);
			ResultSet rs = ps.executeQuery();
			// A vanished row raises NoSuchEntityException instead of leaving old values in the
			// fields.
			if (!rs.next())
				throw new NoSuchEntityException("No account " + m_id);
			m_owner = rs.getString(1);
			m_balance = rs.getInt(2);
		}
		catch (SQLException e)
		{
			throw new EJBException(e);
		}
	}

	public void ejbStore()
	{
		// Writes owner and balance back for m_id whatever changed; the count of updated rows is
		// not checked.
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("update Account set owner = ?, balance = ? where id = ?"))
		{
			ps.setString(1, m_owner);
			ps.setInt(2, m_balance);
			ps.setString(3, m_id);
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new EJBException(e);
		}
	}

	public void ejbRemove()
	{
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("delete from Account where id = ?"))
		{
			ps.setString(1, m_id);
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new EJBException(e);
		}
	}

	public String getOwner()
	{
		return m_owner;
	}

	public int getBalance()
	{
		return m_balance;
	}

	public void deposit(int amount)
	{
		// The same floor as the CMP bean: balance 30 and amount -50 would give -20, so it throws
		// and the field stays 30.
		if (m_balance + amount < 0)
			throw new IllegalStateException("balance would be negative");
		m_balance += amount;
	}

	/** Writes the new balance at once, then refuses an overdraft: only a rollback undoes the write. */
	public void withdraw(int amount)
	{
		// For example, balance 30 and withdraw 50: the field becomes -20, that value is written to
		// the row, and only then does the exception follow.
		m_balance -= amount;
		ejbStore();
		if (m_balance < 0)
			throw new IllegalStateException("overdraft");
	}

	/**
	 * The container hands the context in here; unsetEntityContext drops it again.
	 */
	public void setEntityContext(EntityContext ctx) { m_ctx = ctx; }
	public void unsetEntityContext() { m_ctx = null; }
	public void ejbActivate() {}
	public void ejbPassivate() {}
}
