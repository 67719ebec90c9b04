// Stand-in for the JOnAS class com.bull.jta.Current (not served by any registry): the transaction
// demarcation of the running thread, handed on to the transaction manager TMServer.init() gives.
package com.bull.jta;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class Current implements UserTransaction, TransactionManager
{
	private TransactionManager m_tm;

	public Current(TransactionManager tm)
	{
		m_tm = tm;
	}

	public void begin() throws NotSupportedException, SystemException
	{
		m_tm.begin();
	}

	public void commit() throws RollbackException, HeuristicMixedException,
		HeuristicRollbackException, SecurityException, IllegalStateException, SystemException
	{
		m_tm.commit();
	}

	public void rollback() throws IllegalStateException, SecurityException, SystemException
	{
		m_tm.rollback();
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException
	{
		m_tm.setRollbackOnly();
	}

	public int getStatus() throws SystemException
	{
		return m_tm.getStatus();
	}

	public Transaction getTransaction() throws SystemException
	{
		return m_tm.getTransaction();
	}

	public void setTransactionTimeout(int seconds) throws SystemException
	{
		m_tm.setTransactionTimeout(seconds);
	}

	public Transaction suspend() throws SystemException
	{
		return m_tm.suspend();
	}

	public void resume(Transaction tobj)
		throws InvalidTransactionException, IllegalStateException, SystemException
	{
		m_tm.resume(tobj);
	}
}
