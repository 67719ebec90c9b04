/*
 * Context for message-driven beans that manage their own transactions. Both rollback-only calls
 * are refused with IllegalStateException, and getUserTransaction looks the transaction up in JNDI
 * at java:comp/UserTransaction.
 */
package com.tellabex.ejb11;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

/**
 * Message Driven Context for beans with Bean Managed Transactions. This context
 * includes access to the bean's UserTransaction instance. The referenced 
 * UserTransaction object implements the UserTransaction interface. 
 * 
 */
public class SaBmtMessageDrivenContext extends SaMessageDrivenContext {
    
    /*
     * Retrieve information about the rollback state of the transaction 
     * associated with the current method. This method is not legal
     * for Bean Managed transactions. 
     */
    public boolean getRollbackOnly(){
	    throw new IllegalStateException("SaBmtMessageDrivenContext.getRollbackOnly: "+
			"illegal call from BMT message driven bean." );
    }


    /*
     * Returns the instance of it's UserTransaction object.
     */
    public UserTransaction getUserTransaction(){
    	UserTransaction ut = null;
    	try {
	    	// A new InitialContext and lookup on every call; nothing is cached between calls.
	    	InitialContext ctx = new InitialContext();
	    	ut = (UserTransaction)ctx.lookup("java:comp/UserTransaction");
    	}
    	catch (NamingException ne){
    		// A failed lookup is reported as an IllegalStateException with the naming error's
    		// message.
    		throw new IllegalStateException(ne.getMessage());
    	}
    	return ut;
    }


    /*
     * Sets the state of the transaction to rollback. This method is not
     * legal for BMT message driven beans. A Bean Managed Transaction that
     * wants to rollback should do so by invoking methods on its UserTransaction
     * instance.
     */
    public void setRollbackOnly(){
	    throw new IllegalStateException("SaBmtMessageDrivenContext.setRollbackOnly: "+
			"illegal call from BMT message driven bean." );
    }    
}
