/*
 * Wraps one security-role element and reads its description and role-name text from it on each
 * call. The no-argument constructor leaves the element null.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import org.w3c.dom.Element;

public class SaSecurityRole
implements SaIDDConstants
{
	Element	m_securityRole;

	SaSecurityRole()
	{
	}

	SaSecurityRole(Element securityRole)
	{
		m_securityRole = securityRole;
	}
	
	public String getDescription()
	{
		return XMLUtils.getTextFromTagName(m_securityRole, "description");
	}

	public String getRoleName()
	{
		return XMLUtils.getTextFromTagName(m_securityRole, "role-name");
	}
}
