/*
 * Describes a session bean on top of the general deployment descriptor, adding session type,
 * transaction type and a timeout. The timeout is fixed at construction from the runtime profile,
 * while the type queries read the bean element on every call.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.xml.XMLUtils;

import org.w3c.dom.Element;

public class SaSessionDescriptor
	extends SaDeploymentDescriptor
	implements SaIDDConstants
{
	//-- Default session timeout value, used when the profile sets none
	private static final long	DEFAULT_SESSION_TIMEOUT = 3600L;

	//-- Session timeout for this bean
	protected long		m_sessionTimeout;

	public SaSessionDescriptor()
	{
	}

	/**
	 * The bean's own SessionTimeout entry is tried first and the ejb-wide one only if that returns
	 * -1; a result of 0 or more wins, anything else gives 3600. For example, bean 600 gives 600;
	 * bean missing with ejb 0 gives 0; bean -5 skips the ejb entry and gives 3600. With no
	 * profile, the field stays 0.
	 */
	SaSessionDescriptor(Element bean)
	{
		super(bean);
		SaProfile profile =  SaEjbRuntimeContext.getProfile();
		if(profile != null)
		{
			long val = profile.getInt(getEjbName(),"SessionTimeout",-1);
			if( val == -1)
				val = profile.getInt("ejb","SessionTimeout",-1);

			if( val >  -1)
				m_sessionTimeout = val;
			else
				m_sessionTimeout = DEFAULT_SESSION_TIMEOUT;
		}
	}

	public long getSessionTimeout()
	{
		return m_sessionTimeout;
	}
	
	public String getSessionType()
	{
		return XMLUtils.getTextFromTagName(m_bean, "session-type");
	}
	
	public String getTransactionType()
	{
		return XMLUtils.getTextFromTagName(m_bean, "transaction-type");
	}

	/**
	 * Both this and isContainerManagedTransaction are false when transaction-type is absent,
	 * unlike the message-driven descriptor, which treats an absent type as Bean.
	 */
	public boolean isBeanManagedTransaction()
	{
		boolean result = false;
		
		String type = getTransactionType();
		if (type != null)
			result = type.equals("Bean");
		
		return result;
	}
	
	public boolean isContainerManagedTransaction()
	{
		boolean result = false;
		
		String type = getTransactionType();
		if (type != null)
			result = type.equals("Container");
		
		return result;
	}
	
	public boolean isStateful()
	{
		boolean result = false;
		
		String type = getSessionType();
		if (type != null)
			result = type.equals("Stateful");
		
		return result;
	}
	
	public boolean isStateless()
	{
		boolean result = false;
		
		String type = getSessionType();
		if (type != null)
			result = type.equals("Stateless");
		
		return result;
	}
	
	protected void loadBean()
	{
		super.loadBean();
	}
}
