/*
 * Wraps one resource-ref element and reads each field from it on every call; nothing is cached.
 * setupEnvironmentForJNDI stores these keyed by getResourceRefName.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.io.Serializable;

import org.w3c.dom.Element;

public class SaResourceRef
	implements SaIDDConstants, Serializable
{
	Element m_resourceRef;
	
	SaResourceRef()
	{
	}
	
	SaResourceRef(Element resourceRef)
	{
		m_resourceRef = resourceRef;
	}
	
	public String getDescription()
	{
		return XMLUtils.getTextFromTagName(m_resourceRef, "description");
	}
	
	public String getResourceAuthorization()
	{
		return XMLUtils.getTextFromTagName(m_resourceRef, "res-auth");
	}
	
	public String getResourceRefName()
	{
		return XMLUtils.getTextFromTagName(m_resourceRef, "res-ref-name");
	} 
	
	public String getResourceType()
	{
		return XMLUtils.getTextFromTagName(m_resourceRef, "res-type");
	}
	
	/**
	 * Exact, case-sensitive match on res-auth; when the element is absent or holds other text,
	 * both this and isAuthorizationContainer return false.
	 */
	public boolean isAuthorizationApplication()
	{
		boolean result = false;
		
		String type = getResourceAuthorization();
		if (type != null)
			result = type.equals("Application");
		
		return result;
	}
	
	public boolean isAuthorizationContainer()
	{
		boolean result = false;
		
		String type = getResourceAuthorization();
		if (type != null)
			result = type.equals("Container");
		
		return result;
	}
}
