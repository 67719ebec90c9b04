/*
 * Serializable carrier built on the client and read by the request servlet. The servlet targets
 * the home when the EJB name is set, and otherwise finds the target by id.
 */
package com.tellabex.jndi.client;

import java.io.Serializable;

/**
 * A method call sent to the server: the method, its arguments, the id of the target object and
 * the EJB name, which is null for calls on remote objects.
 */
public class SaEjbMethodRequest implements Serializable {
	protected SaEjbMethod m_method;
	protected Object[] m_args;
	protected Object m_id;
	protected String m_ejbName;

	public SaEjbMethodRequest(SaEjbMethod method, Object[] args, Object id) {
		// Leaving the EJB name null makes the server treat id as the target's id.
		this(method, args, id, null);
	}

	public SaEjbMethodRequest(SaEjbMethod method, Object[] args, Object id, String ejbName) {
		m_method = method;
		m_args = args;
		m_id = id;
		m_ejbName = ejbName;
	}

	public SaEjbMethod getMethod() {
		return m_method;
	}

	public Object[] getArgs() {
		return m_args;
	}

	public Object getId() {
		return m_id;
	}

	public String getEjbName() {
		return m_ejbName;
	}
}
