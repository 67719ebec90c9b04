/*
 * Immutable pair of activation key and home name that identifies one stored instance. Equality is
 * object identity, because equals and hashCode aren't overridden.
 */
package com.tellabex.ejb11;

import java.io.Serializable;

public class PassivatedInstanceData implements Serializable{
	private String m_activationKey = null;
	private String m_homeName = null;
	
	public PassivatedInstanceData(String key, String home)	{
		m_activationKey = key;
		m_homeName = home;
	}
	public String getActivationKey(){
		return m_activationKey;
	}
	public String getHomeName(){
		return m_homeName;
	}	
}
