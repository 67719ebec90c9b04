/*
 * Describes a method by names alone, so it serializes without the classes themselves. The server
 * loads the class and parameter types again by name and finds the method with getMethod.
 */
package com.tellabex.jndi.client;

import java.io.Serializable;

/**
 * Serializable description of a method to call on the server: the declaring class, the method
 * name and the parameter types, all kept by name.
 */
public class SaEjbMethod implements Serializable {
	protected String m_className;
	protected String m_methodName;
	protected String[] m_parameterTypes;

	/**
	 * cls and parameterTypes must be non-null; an empty array describes a method with no
	 * parameters.
	 */
	public SaEjbMethod(Class cls, String methodName, Class[] parameterTypes) {
		m_className = cls.getName();
		m_methodName = methodName;
		m_parameterTypes = new String[parameterTypes.length];
		for (int i = 0; i < parameterTypes.length; i++) {
			m_parameterTypes[i] = parameterTypes[i].getName();
		}
	}

	public String getClassName() {
		return m_className;
	}

	public String getMethodName() {
		return m_methodName;
	}

	public String[] getParameterTypes() {
		return m_parameterTypes;
	}
}
