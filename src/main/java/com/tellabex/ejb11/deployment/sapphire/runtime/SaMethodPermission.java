/*
 * Wraps one method-permission element, copying its role-name texts and its method children into
 * two vectors at construction. Each method child becomes an SaMethod, so that method's parameters
 * are parsed at the same time.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class SaMethodPermission
implements SaIDDConstants, Serializable
{
  	Element m_methodPermission;
 	/**
 	 * Text of each role-name child; stays empty rather than null when there are none.
 	 */
 	Vector m_roleNames = new Vector();
	Vector m_methods = new Vector();
	
	SaMethodPermission()
	{
	}

	SaMethodPermission(Element methodPermission)
	{
	  	m_methodPermission = methodPermission;
	  	loadMethodPermission();
	}
	
	public String getDescription()
	{
		return XMLUtils.getTextFromTagName(m_methodPermission, "description");
	}
	
	/**
	 * Returns the field itself, so changes the caller makes to the vector affect this object.
	 */
	public Vector getMethods()
	{
		return m_methods;
	}
		
	public Vector getRoleNames()
	{
		return m_roleNames;
	}
	
	protected void loadMethodPermission()
	{
		Element	roleName = null;
		Element method = null;
		
   		//-- Get the role-name elements and load methodPermission array
		Enumeration eRoleNames = XMLUtils.getChildrenWithTagName(m_methodPermission, "role-name");
	   	if(eRoleNames != null)
	   	{
		  	while(eRoleNames.hasMoreElements())
		  	{
			 	roleName = (Element)eRoleNames.nextElement();
			 	m_roleNames.addElement(XMLUtils.getNodeText(roleName));
		  	}
	   	}

	   	//-- Get the method elements and load the method array
		Enumeration eMethods = XMLUtils.getChildrenWithTagName(m_methodPermission, "method");
	   	if(eMethods != null)
	   	{
		  	while(eMethods.hasMoreElements())
		  	{
			 	method = (Element)eMethods.nextElement();
			 	SaMethod saMethod = new SaMethod(method);
			 	m_methods.addElement(saMethod);
		  	}
	   	}
	}
}
