/*
 * Wraps one method element from the descriptor and answers questions about it. The parameter list
 * is copied out once at construction by loadMethod, while name, interface, ejb name and
 * description are read from the element again on every call.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class SaMethod
implements SaIDDConstants, Serializable
{
	Element	m_method;
	/**
	 * Text of each method-param in enumeration order; loadMethod replaces it with null when
	 * method-params is absent, which differs from the empty vector left by a method-params element
	 * with no children.
	 */
	Vector	m_parameters = new Vector();
	
	SaMethod()
	{
	}
	
	SaMethod(Element method)
	{
		m_method = method;
		loadMethod();
	}
	
	public String getDescription()
	{
		return XMLUtils.getTextFromTagName(m_method, "description");
	}
	
	public String getEjbName()
	{
		return XMLUtils.getTextFromTagName(m_method, "ejb-name");
	}
	
	public String getMethodInterface()
	{
		return XMLUtils.getTextFromTagName(m_method, "method-intf");
	}
	
	public String getMethodName()
	{
		return XMLUtils.getTextFromTagName(m_method, "method-name");
	}
	
	/**
	 * May return null (see m_parameters); hasMethodParameters handles both null and empty.
	 */
	public Vector getMethodParams()
	{
		return m_parameters;
	}

   	public boolean hasMethodParameters()
   	{
   		return (m_parameters != null && m_parameters.size() > 0);
   	}		
   	
	/**
	 * True only when method-name is exactly "*"; an absent name gives false.
	 */
	public boolean isAllMethods()
	{
		boolean result = false;
		
		String type = getMethodName();
		if (type != null)
			result = type.equals("*");
		
		return result;
	}
	
	/**
	 * Exact, case-sensitive match; when method-intf is absent, both this and
	 * isMethodInterfaceRemote return false.
	 */
	public boolean isMethodInterfaceHome()
	{
		boolean result = false;
		
		String type = getMethodInterface();
		if (type != null)
			result = type.equals("Home");
		
		return result;
	}
	
	public boolean isMethodInterfaceRemote()
	{
		boolean result = false;
		
		String type = getMethodInterface();
		if (type != null)
			result = type.equals("Remote");
		
		return result;
	}
	
	protected void loadMethod()
	{
		Element	methodParams = null;
		Element	parameter = null;

		methodParams = XMLUtils.getFirstChildElementByTagName(m_method, "method-params");
	   	if(methodParams != null)
	   	{
		   	//-- Get the method-param elements and load parameter array
			Enumeration eParameters = XMLUtils.getChildrenWithTagName(methodParams, "method-param");   	
		  	if(eParameters != null)
		  	{
			  	while( eParameters.hasMoreElements())
			  	{
				 	parameter = (Element)eParameters.nextElement();
				 	m_parameters.addElement(XMLUtils.getNodeText(parameter));
			  	}
		  	}
	   	}
	   	else 
	   	{
		   	m_parameters = null;
	   	}
	}
}
