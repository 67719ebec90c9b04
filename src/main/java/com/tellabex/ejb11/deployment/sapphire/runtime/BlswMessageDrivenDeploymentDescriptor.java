/*
 * Holds the destination and the pluggable JMS name for one message-driven bean.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

public class BlswMessageDrivenDeploymentDescriptor extends BlswDeploymentDescriptor {
	private String m_destination = null;
	/**
	 * This default applies when the XML has no pluggableJms tag; the destination has no default,
	 * and the parser stores no descriptor for a bean without one.
	 */
	private String m_pluggableJMS = "SonicJMS";

	public BlswMessageDrivenDeploymentDescriptor() {
		//
		// nothing to do
		//
	}

	public String getDestination() {
		return m_destination;
	}

	public String getPluggableJMS() {
		return m_pluggableJMS;
	}

	public void setDestination(String dest) {
		m_destination = dest;
	}

	public void setPluggableJMS(String jms) {
		m_pluggableJMS = jms;
	}

}
