/*
 * Serializable pair of home name and primary key; with no equals or hashCode of its own, two
 * identities compare by reference.
 */
package com.tellabex.jndi.client;

import java.io.Serializable;

/**
 * Id of an entity bean remote: the name of its home and its primary key.
 */
public class EntityBeanIdentity implements Serializable {
	protected String m_home;
	protected Object m_primaryKey;

	public EntityBeanIdentity(String home, Object primaryKey) {
		m_home = home;
		m_primaryKey = primaryKey;
	}
}
