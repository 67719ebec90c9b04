/*
 * Holds the four name-keyed Hashtables that bean descriptors fill while loading. It offers lookup
 * by name, enumeration of values and has* checks based on size.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SaDeploymentDescriptorCommon {

	/**
	 * Keys are name texts read by the filling code, and values are the matching Sa* wrapper
	 * objects.
	 */
	Hashtable m_envEntries = new Hashtable();
	Hashtable m_ejbRefs = new Hashtable();
	Hashtable m_securityRoleRefs = new Hashtable();
	Hashtable m_resourceRefs = new Hashtable();

	/**
	 * Returns null when no entry has that name, and a null name makes Hashtable.get throw
	 * NullPointerException.
	 */
	public SaEjbRef getEjbRef(String name) {
		return (SaEjbRef) m_ejbRefs.get(name);
	}

	/**
	 * Hashtable enumerations follow hash order, not document order.
	 */
	public Enumeration getEjbRefs() {
		return m_ejbRefs.elements();
	}

	public Enumeration getEnvEntries() {
		return m_envEntries.elements();
	}

	public SaEnvEntry getEnvEntry(String name) {
		return (SaEnvEntry) m_envEntries.get(name);
	}

	public SaResourceRef getResourceRef(String name){
		return (SaResourceRef) m_resourceRefs.get(name);
	}


	public Enumeration getResourceRefs() {
		return m_resourceRefs.elements();
	}

	public SaSecurityRoleRef getSecurityRoleRef(String name) {
		return (SaSecurityRoleRef) m_securityRoleRefs.get(name);
	}

	public Enumeration getSecurityRoleRefs() {
		return m_securityRoleRefs.elements();
	}

	public boolean hasEjbRefs() {
		return m_ejbRefs.size() > 0;
	}

	public boolean hasEnvEntries() {
		return m_envEntries.size() > 0;
	}

	public boolean hasResourceRefs() {
		return m_resourceRefs.size() > 0;
	}

	public boolean hasSecurityRoleRefs() {
		return m_securityRoleRefs.size() > 0;
	}

}
