package com.tellabex.ejb11.deployment.sapphire;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.ejb11.SaIEjbServerConstants;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Contains deployment information about an ejb of type session
 */
public class SaSessionDescriptor extends SaDeploymentDescriptor implements SaIEjbServerConstants {
	protected boolean m_stateful;
	protected String m_transactionType;
	protected long m_sessionTimeout;
	/**
	 * Applies when a profile exists but neither the bean's section nor the "ejb" section gives
	 * SessionTimeout.
	 */
	private static final long DEFAULT_SESSION_TIMEOUT = 3600L;

	/**
	 * Not for public consumption
	 */
	public SaSessionDescriptor() {
	}

	/**
	 * @param beanContext An initialized context used to map ejb xml file info
	 * to java objects
	 */
	public SaSessionDescriptor(Context beanContext) {
		super(beanContext);

		// session-type must equal "Stateful" exactly, and any other value leaves the bean
		// stateless. A failed lookup also skips transaction-type, so both transaction checks
		// return false.
		try {
			// need to turn the session type string into a boolean for ease of use later
			setStateful("Stateful".equals((String) beanContext.lookup("session-type")));

			setTransactionType((String) beanContext.lookup("transaction-type"));
		} catch (NamingException ne) {
			Throwable rootCause = ne.getRootCause();
			SaDebug.log("SaSessionDescriptor :: " + (rootCause != null ? rootCause.getMessage() : ne.getMessage()));
		}

		//
		// get the session timeout information from the profile (if any)
		//
		SaProfile profile = SaEjbRuntimeContext.getProfile();
		// The order is the bean's own section, then the "ejb" section, then the default. For
		// example, bean 600 gives 600; bean unset and ejb 1200 gives 1200; neither gives 3600. A
		// value of 0 is kept. A bean value below -1, such as -5, skips the ejb section and falls
		// to the default.
		if (profile != null) {
			//
			// get the session timeout for this ejb
			//
			long val = profile.getInt(m_beanHomeName.toString(), "SessionTimeout", -1);

			//
			// if nothing specific for this ejb, use the ejb wide setting
			//
			if (val == -1) {
				val = profile.getInt("ejb", "SessionTimeout", -1);
			}

			//
			// set the session timeout
			//
			if (val > -1) {
				m_sessionTimeout = val;
			} else {
				m_sessionTimeout = DEFAULT_SESSION_TIMEOUT;
			}
		}
	}

	/**
	 * @return long session timeout for this bean
	 */
	public long getSessionTimeout() {
		return m_sessionTimeout;
	}

	/**
	 * Returns true if this is a bean managed transaction
	 *
	 * @return true if this is a bean managed transaction, false otherwise
	 */
	public boolean isBeanManagedTransaction() {
		// Case-sensitive; a null transaction type matches neither check.
		return ("Bean".equals(m_transactionType));
	}

	/**
	 * Returns true if this is a container managed transaction
	 *
	 * @return true if this is a container managed transaction, false otherwise
	 */
	public boolean isContainerManagedTransaction() {
		return ("Container".equals(m_transactionType));
	}

	/**
	 * Returns true if this session is stateful
	 *
	 * @return true if this session is stateful, false otherwise
	 */
	public boolean isStateful() {
		return m_stateful;
	}

	/**
	 * @param newStateful boolean
	 */
	public void setStateful(boolean newStateful) {
		m_stateful = newStateful;
	}

	/**
	 * @param newTransactionType java.lang.String
	 */
	public void setTransactionType(String newTransactionType) {
		m_transactionType = newTransactionType;
	}
}
