/*
 * Wraps one reply value; SaEjbStub rethrows it when it is an Exception, so a returned exception
 * looks thrown.
 */
package com.tellabex.jndi.client;

import java.io.Serializable;

/**
 * The server's answer to an SaEjbMethodRequest: the returned value, or the exception raised.
 */
public class SaEjbMethodResult implements Serializable {
	protected Object m_result;

	public SaEjbMethodResult(Object result) {
		m_result = result;
	}

	public Object getResult() {
		return m_result;
	}
}
