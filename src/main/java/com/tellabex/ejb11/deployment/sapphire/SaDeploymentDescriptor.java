package com.tellabex.ejb11.deployment.sapphire;

import TorreNo.SaDebug;

import com.tellabex.ejb11.security.SaEjbSecurityManager;

import java.io.Serializable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * abstract common deployment information for an instance of an ejb
 */
public abstract class SaDeploymentDescriptor implements Serializable {
	protected Name m_beanHomeName;
	protected String m_eBeanClassName;
	protected String m_homeInterfaceClassName;
	protected String m_remoteInterfaceClassName;

	/**
	 * Not intended to be created directly
	 */
	public SaDeploymentDescriptor() {
	}

	/**
	 * @param beanContext A context used to return ejb deployment
	 * information
	 */
	public SaDeploymentDescriptor(Context beanContext) {
		// A failed lookup of ejb-class, home or remote skips every later step, including the home
		// name and role loading, so those fields stay null.
		try {
			setEnterpriseBeanClassName((String) beanContext.lookup("ejb-class"));
			setHomeInterfaceClassName((String) beanContext.lookup("home"));
			setRemoteInterfaceClassName((String) beanContext.lookup("remote"));

			// an invalid bean name is logged instead of aborting the whole
			// descriptor
			String beanName = "";
			// This inner catch also takes a failed ejb-name lookup, so it never reaches the outer
			// handler. The class names already set are kept, and beanName is still empty in the
			// log.
			try {
				beanName = (String) beanContext.lookup("ejb-name");
				setBeanHomeName(new CompositeName(beanName));
			} catch (Exception ex) {
				SaDebug.log("ERROR:  Bean " + beanName + " is an invalid name.");
			}

			// load all security role information
			SaEjbSecurityManager.setBeanSecurityRoles(beanContext);
		} catch (NamingException ne) {
			// Logs the root cause's message when there is one, otherwise the exception's own
			// message.
			Throwable rootCause = ne.getRootCause();
			SaDebug.log("SaDeploymentDescriptor :: " + (rootCause != null ? rootCause.getMessage() : ne.getMessage()));
		}
	}

	/**
	 * @return the home name of the bean
	 */
	public Name getBeanHomeName() {
		return m_beanHomeName;
	}

	/**
	 * @return java.lang.String
	 */
	public String getEnterpriseBeanClassName() {
		return m_eBeanClassName;
	}

	/**
	 * @return java.lang.String
	 */
	public String getHomeInterfaceClassName() {
		return m_homeInterfaceClassName;
	}

	/**
	 * @return java.lang.String
	 */
	public String getRemoteInterfaceClassName() {
		return m_remoteInterfaceClassName;
	}

	/**
	 * @param newBeanHomeName the home name of the bean
	 */
	public void setBeanHomeName(Name newBeanHomeName) {
		m_beanHomeName = newBeanHomeName;
	}

	/**
	 * @param newEBeanClassName java.lang.String
	 */
	public void setEnterpriseBeanClassName(String newEBeanClassName) {
		m_eBeanClassName = newEBeanClassName;
	}

	/**
	 * @param newHomeInterfaceClassName java.lang.String
	 */
	public void setHomeInterfaceClassName(String newHomeInterfaceClassName) {
		m_homeInterfaceClassName = newHomeInterfaceClassName;
	}

	/**
	 * @param newRemoteInterfaceClassName java.lang.String
	 */
	public void setRemoteInterfaceClassName(String newRemoteInterfaceClassName) {
		m_remoteInterfaceClassName = newRemoteInterfaceClassName;
	}
}
