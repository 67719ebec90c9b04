package com.tellabex.ejb11.deployment.sapphire;

import TorreNo.SaDebug;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Stores the entity bean specific deployment information for an instance of an
 * ejb
 */
public class SaEntityDescriptor extends SaDeploymentDescriptor {
	protected String m_primKeyClassName;
	protected String m_persistenceType;
	protected boolean m_reentrant;

	/**
	 * Not intended to be created directly.
	 */
	public SaEntityDescriptor() {
	}

	/**
	 * @param beanContext An initialized context to get the initial
	 * information from the ejb jar
	 */
	public SaEntityDescriptor(Context beanContext) {
		// Failures in the superclass are only logged, so this constructor still runs its own
		// lookups on a partly filled descriptor.
		super(beanContext);

		try {
			// A failed lookup skips the rest: with no persistence-type, the primary key class
			// stays null and reentrant stays false.
			setPersistenceType((String) beanContext.lookup("persistence-type"));
			setPrimaryKeyClassName((String) beanContext.lookup("prim-key-class"));

			// need to turn the reentrant string to a boolean value
			String trueVal = (String) beanContext.lookup("reentrant");
			// Only the exact string "True" gives true; "true", "TRUE" or a missing value all give
			// false.
			setReentrant(("True".equals(trueVal)));
		} catch (NamingException ne) {
			Throwable rootCause = ne.getRootCause();
			SaDebug.log("SaEntityDescriptor :: " + (rootCause != null ? rootCause.getMessage() : ne.getMessage()));
		}
	}

	/**
	 * @return java.lang.String
	 */
	public String getPrimaryKeyClassName() {
		return m_primKeyClassName;
	}

	/**
	 * Is this entity bean bean managed persistence
	 *
	 * @return true if this persistence type is bean, false otherwise
	 */
	public boolean isBeanManagedPersistence() {
		// This is a case-sensitive match, so a null or unknown type makes both persistence checks
		// return false.
		return ("Bean".equals(m_persistenceType));
	}

	/**
	 * Is this entity bean container managed persistence
	 *
	 * @return true if this persistence type is container, false otherwise
	 */
	public boolean isContainerManagedPersistence() {
		return ("Container".equals(m_persistenceType));
	}

	/**
	 * Is this entity bean reentrant
	 *
	 * @return true if this is reentrant, false otherwise
	 */
	public boolean isReentrant() {
		return m_reentrant;
	}

	/**
	 * @param newPersistenceType java.lang.String
	 */
	public void setPersistenceType(String newPersistenceType) {
		m_persistenceType = newPersistenceType;
	}

	/**
	 * @param newPrimKeyClassName java.lang.String
	 */
	public void setPrimaryKeyClassName(String newPrimKeyClassName) {
		m_primKeyClassName = newPrimKeyClassName;
	}

	/**
	 * @param newReentrant boolean
	 */
	public void setReentrant(boolean newReentrant) {
		m_reentrant = newReentrant;
	}
}
