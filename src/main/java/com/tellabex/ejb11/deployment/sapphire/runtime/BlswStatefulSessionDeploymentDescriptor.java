/*
 * Holds stateful session options read from the proprietary XML: a passivation switch and
 * threshold, a cap on remotes and a session timeout.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

public class BlswStatefulSessionDeploymentDescriptor extends BlswDeploymentDescriptor {
	private boolean m_passivationEnabled = false;
	/**
	 * These defaults remain when the matching tag is absent; present values go through
	 * Long.valueOf, which throws NumberFormatException on non-numeric text.
	 */
	private long m_passivationThreshold = 1000000L;
	private long m_maximumRemotes = -1L;
	/**
	 * Matches the 3600 fallback that SaSessionDescriptor uses when its profile gives no timeout.
	 */
	private long m_sessionTimeout = 3600L;

	public BlswStatefulSessionDeploymentDescriptor() {
		//
		// nothing to do
		//
	}

	public long getMaximumRemotes() {
		return m_maximumRemotes;
	}

	public boolean getPassivationEnabledFlag() {
		return m_passivationEnabled;
	}

	public long getPassivationThreshold() {
		return m_passivationThreshold;
	}

	public long getSessionTimeout() {
		return m_sessionTimeout;
	}

	public void setMaximumRemotes(long val) {
		m_maximumRemotes = val;
	}

	public void setPassivationEnabledFlag(boolean val) {
		m_passivationEnabled = val;
	}

	public void setPassivationThreshold(long val) {
		m_passivationThreshold = val;
	}

	public void setSessionTimeout(long val) {
		m_sessionTimeout = val;
	}

}
