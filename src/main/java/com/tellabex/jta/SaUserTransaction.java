/*
 * Wraps a UserTransaction and forwards begin, commit, rollback, getStatus, setRollbackOnly and
 * setTransactionTimeout to it, turning an IllegalStateException from begin into a
 * NotSupportedException. Both the wrapped transaction and the TransactionManager from
 * SaTransactionManagerFactory are transient, so neither travels when the object is serialized or
 * bound by reference. readObject and getObjectInstance each get a fresh UserTransaction from the
 * factory's manager instead, and getReference names this class as the object factory that JNDI
 * uses to rebuild it.
 */
package com.tellabex.jta;

import TorreNo.SaDebug;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * SaUserTransaction is responsible for delegating to
 * a concrete UserTransaction implementation.
 **/
public class SaUserTransaction
implements UserTransaction, Referenceable, Serializable, ObjectFactory
{
    private transient UserTransaction m_userTransaction;
    /**
     * The field initializer runs only for constructed objects. Deserializing a Serializable class
     * skips it, which is why readObject assigns this field again.
     */
    private transient TransactionManager m_tm =
	SaTransactionManagerFactory.SaGetTransactionManager();

    public SaUserTransaction(UserTransaction userTransaction)
    {
	m_userTransaction = userTransaction;
    }

    /**
     * The factory that getReference names; JNDI makes it with this constructor.
     */
    public SaUserTransaction()
    {
    }

    public void begin()
    throws NotSupportedException, SystemException
    {
	// Any other exception thrown by the wrapped begin passes through unchanged.
	try
	{
	    m_userTransaction.begin();
	}
	catch (IllegalStateException ise)
	{
	    /* special case - IllegalStateException 
	     * in UserTransaction.begin means NotSupportedException
	     * in TransactionManager.begin
	     */
	    throw new NotSupportedException(ise.getMessage());
	}
    }

    public void commit()
    throws RollbackException,
	   HeuristicMixedException, HeuristicRollbackException,
	   SecurityException, IllegalStateException,
	   SystemException
    {
	m_userTransaction.commit();
    }

    public Reference getReference()
    throws NamingException
    {
	/* No factory location is given
	 */
	Reference ref = new
	   Reference(getClass().getName(), "com.tellabex.jta.SaUserTransaction", null);

	// Records the wrapped implementation's class name. getObjectInstance ignores every argument it
	// gets, including this entry.
	ref.add(new StringRefAddr("UserTransaction.impl",
				  m_userTransaction.getClass().getName()));

	return ref;
    }

    /**
     * Rebuilds the UserTransaction of a reference made by getReference, as readObject does: the
     * factory's manager gives it.
     */
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment)
    {
	return SaTransactionManagerFactory.SaGetTransactionManager().getUserTransaction();
    }
    
    public int getStatus()
    throws SystemException
    {
	return m_userTransaction.getStatus();
    }

    private void readObject(ObjectInputStream is)
    throws IOException, ClassNotFoundException
    {
	SaDebug.log("SaUserTransaction.readObject:  unserializing and setting transient values");
	// Reads the default form first, as the serialization contract requires. Every field is
	// transient, so none of them is restored from the stream.
	is.defaultReadObject();
	
	/* Fill in the transient variables
	 */
        m_tm = SaTransactionManagerFactory.SaGetTransactionManager();
        // The cast requires the factory's manager to be an SaTransactionManager; otherwise a
        // ClassCastException ends deserialization.
        m_userTransaction = ((SaTransactionManager)m_tm).getUserTransaction();
    }

    public void rollback()
    throws IllegalStateException, SecurityException,
	   SystemException
    {
	/* Get the tx to which this UserTransaction corresponds
	 */
	m_tm.getTransaction();

	m_userTransaction.rollback();
    }

    public void setRollbackOnly()
    throws IllegalStateException, SystemException
    {
	m_userTransaction.setRollbackOnly();
    }

    public void setTransactionTimeout(int timeoutValue)
    throws SystemException
    {
	m_userTransaction.setTransactionTimeout(timeoutValue);
    }
}
