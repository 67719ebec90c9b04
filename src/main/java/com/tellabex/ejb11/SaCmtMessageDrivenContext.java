/*
 * Context for message-driven beans whose transactions the container manages. Both rollback methods
 * fetch the calling thread's current transaction from the manager given by
 * SaTransactionManagerFactory, while getUserTransaction is always refused. Any failure to get the
 * manager or the transaction becomes an EJBException, a missing transaction becomes an
 * IllegalStateException, and a SystemException from the transaction is rethrown as an
 * EJBException.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.jta.SaTransactionManagerFactory;

import javax.ejb.EJBException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * Message Driven Context for beans with Container Managed Transactions.
 */
public class SaCmtMessageDrivenContext extends SaMessageDrivenContext {
    
    /*
     * Retrieve information about the rollback state of the transaction 
     * associated with the current method.
     */
    public boolean getRollbackOnly(){
		Transaction tx = null;
		
		//retrieve the current transaction from the transaction manager.
		try {
			// JTA's getTransaction returns the transaction bound to the current thread, or null
			// when there is none.
			tx = ((TransactionManager) SaTransactionManagerFactory.SaGetTransactionManager()).getTransaction();
		}
		catch (Exception e){
			SaDebug.log("SaCmtMessageDrivenContext.getRollbackOnly: unable to get transaction.");
			throw new EJBException(e.getMessage());
		}

		if (tx == null){
			// illegal state, can't get instance of transaction associated with 
			// work running in method.
			SaDebug.log("SaCmtMessageDrivenContext.getRollbackOnly: illegal state, transaction null.");
			throw new IllegalStateException("transaction null.");
		}

		int status;		
		try {
			status = tx.getStatus();
		} catch (SystemException se) {
			throw new EJBException(se.getMessage());
		}
		
		// Only STATUS_MARKED_ROLLBACK counts as true; a transaction that is already rolling back
		// or has rolled back reports false.
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			return true;
		}
		return false;
    }


    /*
     * Not allowed for beans with Container Managed Transactions; always
     * throws an IllegalStateException.
     */
    public UserTransaction getUserTransaction(){
    	throw new IllegalStateException("Cannot access UserTransaction instance in Message Driven Bean with Container Managed Transactions.");
    }


    /*
     * Sets the state of the transaction to rollback.
     */
    public void setRollbackOnly(){
		Transaction tx = null;
		
		//retrieve the current transaction from the transaction manager.
		try {
			tx = ((TransactionManager) SaTransactionManagerFactory.SaGetTransactionManager()).getTransaction();
		}
		catch (Exception e){
			SaDebug.log("SaCmtMessageDrivenContext.setRollbackOnly: unable to get transaction.");
			throw new EJBException(e.getMessage());
		}

		if (tx == null){
			// illegal state, can't get instance of transaction associated with 
			// work running in method.
			SaDebug.log("SaCmtMessageDrivenContext.setRollbackOnly: illegal state, transaction null.");
			throw new IllegalStateException("transaction null.");
		}
		
		try {
			// This only marks the transaction; under JTA the rollback itself happens when the
			// transaction completes.
			tx.setRollbackOnly();
		} catch (SystemException se) {
			throw new EJBException(se.getMessage());
		}
    }
}
