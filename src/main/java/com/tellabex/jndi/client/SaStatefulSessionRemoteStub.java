/*
 * Records the session id of the current application at construction, and later maps that id back
 * to an application instance through SaIiopAppClassFactory.
 */
package com.tellabex.jndi.client;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaIiopAppClassFactory;

/**
 * Remote stub of a stateful session bean. It keeps the session id of the application it was
 * made in, so that the application can be found again when it is read back outside one.
 */
public class SaStatefulSessionRemoteStub extends SaEJBRemoteStub {
	// 0 when made outside an application
	protected int m_sessionId;

	public SaStatefulSessionRemoteStub() {
		SaApp app = SaAppLookup.SaGetCurrentApp();
		if (app != null) {
			m_sessionId = app.SaGetSessionId();
		}
	}

	/**
	 * The application instance of the kept session id, or null.
	 */
	public SaApp getAppInstanceFromSessionId() {
		// Looked up again on every call rather than cached.
		return SaIiopAppClassFactory.getAppInstanceFromId(m_sessionId);
	}
}
