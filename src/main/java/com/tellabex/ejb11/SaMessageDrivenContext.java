package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.jndi.java.JavaContext;

import java.security.Identity;
import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.MessageDrivenContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

/**
 * Base context for message-driven beans. Caller identity, role checks and the home do not exist
 * for them, so those methods throw IllegalStateException. The CMT and BMT subclasses supply the
 * transaction methods.
 */
public abstract class SaMessageDrivenContext implements MessageDrivenContext
{
	public Identity getCallerIdentity()
	{
			// Logs before throwing so the misuse still shows in the debug log if the bean swallows
			// the exception.
			SaDebug.log(
				"SaMessageDrivenContext.getCallerIdentity: illegal for message driven beans.");
        throw new java.lang.IllegalStateException(
			"SaMessageDrivenContext.getCallerIdentity: illegal for message driven beans.");
	}

	public Principal getCallerPrincipal()
	{
		SaDebug.log(
			"SaMessageDrivenContext.getCallerPrinciple: illegal for message driven beans.");
        throw new java.lang.IllegalStateException(
			"SaMessageDrivenContext.getCallerPrincipal: illegal for message driven beans.");
	}

	/**
	 * Throws like the methods above, but without logging first.
	 */
	public EJBHome getEJBHome()
	{
       throw new java.lang.IllegalStateException(
            "SaMessageDrivenContext.getEJBHome: illegal for message driven beans.");
	}

	public javax.ejb.EJBLocalHome getEJBLocalHome()
	{
       throw new java.lang.IllegalStateException(
            "SaMessageDrivenContext.getEJBLocalHome: illegal for message driven beans.");
	}

	/**
	 * Returns the Properties view of java:comp/env. A NamingException yields null, so callers must
	 * handle null.
	 */
	public Properties getEnvironment()
	{
		try
        {
            InitialContext ctx = new InitialContext();
            // The cast needs the server's JavaContext bound at java:comp/env; any other type
            // throws ClassCastException, which is not caught here.
            JavaContext javaCtx = (JavaContext) ctx.lookup("java:comp/env");
           return javaCtx.getEjb10Properties();
        }
        catch (NamingException e)
        {
            e.printStackTrace();
            SaDebug.log("SaEjbContext.getEnvironment:  error obtaining env");
            return null;
        }
	}

	/**
	 * An enterprise Bean developer uses the getRollBackOnly()
	 * method to find out whether the current transaction has been marked
	 * for rollback. Only transactions that use container managed transaction
	 * demarcation can call this function.
	 *
	 * @return boolean rollback
	 * @exception IllegalStateException
	 */
	public abstract boolean getRollbackOnly() throws IllegalStateException;

	/**
	 * A bean with bean managed transaction demarcation and only bean
	 * managed transaction demarcation can obtain
	 * a Java Transaction API (JTA) UserTransaction object by invoking the
	 * getUserTransaction() method on the context.
	 *
	 * @return UserTransaction
	 * @exception IllegalStateException
	 */
	public abstract UserTransaction getUserTransaction()
		throws IllegalStateException;

	/**
	 *
	 * Illegal for message driven beans; always throws IllegalStateException.
	 *
	 * @param roleName name of role to check
	 */
	public boolean isCallerInRole(String roleName)
	{
		SaDebug.log(
			"SaMessageDrivenContext.isCallerInRole: illegal for message driven beans.");
        throw new java.lang.IllegalStateException(
			"SaMessageDrivenContext.isCallerInRole: illegal for message driven beans.");
	}

	/**
	 * Same actions as above, except we use the identity of the caller.
	 *
	 * @param identity identity of caller to check
	 */
	public boolean isCallerInRole(Identity identity)
	{
		SaDebug.log(
			"SaMessageDrivenContext.isCallerInRole: illegal for message driven beans.");
        throw new java.lang.IllegalStateException(
			"SaMessageDrivenContext.isCallerInRole: illegal for message driven beans.");
	}

	/**
	 * An enterprise Bean developer uses the setRollbackOnly() method
	 * to mark the current transaction such that the only outcome of the
	 * transaction is a rollback. Only transactions that use container managed
	 * transaction demarcation can call this function.
	 *
	 * @exception IllegalStateException
	 */
	public abstract void setRollbackOnly() throws IllegalStateException;
}
