/*
 * Wraps one security-role-ref element, reading role-name, role-link and description from it on
 * each call. setupEnvironmentForJNDI stores these keyed by role-name, so role-link is reached
 * through that name.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.io.Serializable;

import org.w3c.dom.Element;

public class SaSecurityRoleRef
	implements SaIDDConstants, Serializable
{
	Element m_securityRoleRef;
	
	SaSecurityRoleRef()
	{
	}
	
	SaSecurityRoleRef(Element securityRoleRef)
	{
		m_securityRoleRef = securityRoleRef;
	}
	
	public String getDescription()
	{
		return XMLUtils.getTextFromTagName(m_securityRoleRef, "description");
	}

	public String getRoleLink()
	{
		return XMLUtils.getTextFromTagName(m_securityRoleRef, "role-link");
	}
	
	public String getRoleName()
	{
		return XMLUtils.getTextFromTagName(m_securityRoleRef, "role-name");
	}
}
