/*
 * Holds the whole account state in three public fields and does no persistence of its own, which
 * is why every lifecycle callback is empty.
 */
package TorreNo.testapps.ejb.entity;

import javax.ejb.EntityContext;

/** Account with container-managed persistence (EJB 1.1: the public fields are the cmp-fields). */
public class AccountBean implements AccountBusiness
{
	public String id;
	public String owner;
	public int balance;

	public String ejbCreate(String id, String owner)
	{
		// Returns null, as an EJB 1.1 CMP create does; the home then falls back to the id argument
		// as the primary key.
		this.id = id;
		this.owner = owner;
		balance = 0;
		return null;
	}

	public void ejbPostCreate(String id, String owner)
	{
	}

	public String getOwner()
	{
		return owner;
	}

	public int getBalance()
	{
		return balance;
	}

	public void deposit(int amount)
	{
		// Refuses any change that would take the balance below zero. For example, balance 30 and
		// amount -50 gives -20, so it throws and the balance stays 30.
		if (balance + amount < 0)
			throw new IllegalStateException("balance would be negative");
		balance += amount;
	}

	public void withdraw(int amount)
	{
		// A withdrawal is a negative deposit, so it gets the same floor check.
		deposit(-amount);
	}

	public void setEntityContext(EntityContext ctx) {}
	public void unsetEntityContext() {}
	public void ejbActivate() {}
	public void ejbPassivate() {}
	public void ejbLoad() {}
	public void ejbStore() {}
	public void ejbRemove() {}
}
