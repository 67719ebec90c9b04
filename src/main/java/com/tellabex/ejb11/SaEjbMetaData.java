/*
 * Answers EJBMetaData queries for a deployed bean from its deployment descriptor and home object.
 * Both must be set before the class or session queries are used. Class names from the descriptor
 * are resolved without initialization through the home object's class loader.
 */
package com.tellabex.ejb11;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEntityDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;

import java.io.Serializable;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;

/**
 * Meta data of a deployed bean, read from its deployment descriptor. The interface classes are
 * loaded through the class loader of the home, which can see them.
 */
public class SaEjbMetaData implements EJBMetaData, Serializable
{
	protected SaDeploymentDescriptor m_dd;
	protected EJBHome m_home;

	public void setDeploymentDescriptor(SaDeploymentDescriptor dd)
	{
		m_dd = dd;
	}

	public void setEJBHome(EJBHome home)
	{
		m_home = home;
	}

	public EJBHome getEJBHome()
	{
		return m_home;
	}

	public Class getHomeInterfaceClass()
	{
		return loadClass(m_dd.getHome());
	}

	public Class getRemoteInterfaceClass()
	{
		return loadClass(m_dd.getRemote());
	}

	public Class getPrimaryKeyClass()
	{
		// The cast holds only for entity descriptors; a session descriptor throws
		// ClassCastException.
		return loadClass(((SaEntityDescriptor)m_dd).getPrimaryKeyClass());
	}

	public boolean isSession()
	{
		return (m_dd instanceof SaSessionDescriptor);
	}

	public boolean isStatelessSession()
	{
		// The && stops an entity descriptor before the cast, so it gives false.
		return isSession() && !((SaSessionDescriptor)m_dd).isStateful();
	}

	private Class loadClass(String className)
	{
		try
		{
			return Class.forName(className, false, m_home.getClass().getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			// EJBMetaData methods declare no checked exceptions, so a missing class becomes this
			// unchecked error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
