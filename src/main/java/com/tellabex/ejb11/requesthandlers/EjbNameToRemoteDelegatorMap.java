package com.tellabex.ejb11.requesthandlers;

import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 *	Contains just a HashMap keyed by EJB name and whose elements are
 *	the remote delegators for them.
 *	Contains static methods for singleton access to the one-and-only instance per JVM.
 */
public class EjbNameToRemoteDelegatorMap
{
	/**
	 * Created when the class initializes, so instance() never returns null.
	 */
	private static EjbNameToRemoteDelegatorMap m_instance = new EjbNameToRemoteDelegatorMap();
	/**
	 * A later put for the same name replaces the earlier delegator. get returns null for a name
	 * never put.
	 */
	private HashMap m_map = new HashMap();

	private EjbNameToRemoteDelegatorMap()
	{
		super();
	}

	public EJBObject get(String ejbName)
	{	return (EJBObject)m_map.get(ejbName);
	}

	public static EjbNameToRemoteDelegatorMap instance()
	{
		return m_instance;
	}

	public void put(String ejbName, EJBObject delegator)
	{
		m_map.put(ejbName, delegator);
	}
}
