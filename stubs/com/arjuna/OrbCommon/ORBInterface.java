/*
 * Stand-in for the old Arjuna ORB portability class com.arjuna.OrbCommon.ORBInterface (not served
 * by any registry). It keeps one ORB made by org.omg.CORBA.ORB.init and its root POA. When no ORB
 * implementation is installed (the JDK has none since 11), ORB.init fails and the stand-in runs
 * without an ORB: orb() then gives null and the object adapter calls do nothing.
 */
package com.arjuna.OrbCommon;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class ORBInterface
{
	private static ORB m_orb = null;
	private static POA m_poa = null;
	private static boolean m_tried = false;

	public static synchronized void initORB(String[] args, Properties props)
	{
		if (m_orb != null)
			return;
		m_tried = true;
		try
		{
			m_orb = ORB.init(args, props);
		}
		catch (RuntimeException e)
		{
			// no ORB implementation can be made here
			m_orb = null;
		}
	}

	/**
	 * The ORB, made on first use.
	 */
	public static synchronized ORB orb()
	{
		if (m_orb == null && !m_tried)
			initORB(new String[0], null);
		return m_orb;
	}

	/**
	 * Activates the root POA of the ORB.
	 */
	public static synchronized void initOA()
	{
		if (orb() == null || m_poa != null)
			return;
		try
		{
			m_poa = POAHelper.narrow(m_orb.resolve_initial_references("RootPOA"));
			m_poa.the_POAManager().activate();
		}
		catch (Exception e)
		{
			m_poa = null;
		}
	}

	public static synchronized void shutdownOA()
	{
		if (m_poa == null)
			return;
		m_poa.destroy(false, false);
		m_poa = null;
	}

	public static synchronized void shutdownORB()
	{
		if (m_orb == null)
			return;
		m_orb.shutdown(false);
		m_orb.destroy();
		m_orb = null;
		m_tried = false;
	}
}
