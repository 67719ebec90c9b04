/*
 * Holds the entity-bean options parsed from the proprietary XML, adding a passivation flag and a
 * read-only flag to the inherited pool settings.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

public class BlswEntityDeploymentDescriptor extends BlswPooledEjbDeploymentDescriptor {
	/**
	 * Both flags start false and keep that value when the XML omits the matching tag.
	 */
	private boolean m_passivationEnabled = false;
	private boolean m_readOnly = false;

	public BlswEntityDeploymentDescriptor() {
		//
		// nothing to do
		//
	}

	public boolean getPassivationEnabledFlag() {
		return m_passivationEnabled;
	}

	public boolean getReadOnlyFlag() {
		return m_readOnly;
	}

	public void setPassivationEnabledFlag(boolean val) {
		m_passivationEnabled = val;
	}

	public void setReadOnlyFlag(boolean val) {
		m_readOnly = val;
	}

}
