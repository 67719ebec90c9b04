/*
 * Holds the bean name that the proprietary per-bean descriptor subclasses share; the name stays
 * null until setEjbName is called.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

public abstract class BlswDeploymentDescriptor {
	private String m_ejbName = null;

	public BlswDeploymentDescriptor() {
		//
		// nothing to do
		//
	}

	/**
	 * @return string
	 */
	public String getEjbName() {
		return m_ejbName;
	}

	public void setEjbName(String ejbName) {
		m_ejbName = ejbName;
	}

}
