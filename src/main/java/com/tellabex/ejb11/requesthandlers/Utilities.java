package com.tellabex.ejb11.requesthandlers;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.ejb11.SaIEjbServer;
import com.tellabex.ejb11.SaStartEjbServer;
import com.tellabex.ejb11.UbsStubExporter;
import com.tellabex.ejb11.security.SaEjbSecurityManager;
import com.tellabex.rmi.SaIRmiUser;
import com.tellabex.rmi.SaRmiSecurityManager;

import java.io.PrintWriter;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;

public class Utilities
{
	/**
	 * Bean type codes, where 0 means the type is not known.
	 */
	public static final int UNKNOWN_BEANTYPE = 0;
	public static final int ENTITY = 1;
	public static final int STATEFUL_SESSION = 2;
	public static final int STATELESS_SESSION = 3;	

	static final String STATEFUL_SESSION_IDS = "STATEFUL_SESSION_IDS";

	// This private constructor cannot be used outside of this class!
	private Utilities()
	{
		super();
	}

	static Class classForName(String className)
	{
		try
		{	return Class.forName(className);
		} catch(ClassNotFoundException cnfe)
		{	throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
		}
	}

	static Class utilitiesClass;

	private static int m_sessionCounter = Integer.MIN_VALUE;

	private static int m_rolloverCounter = 0;

	public static String createStatefulSessionId()
	{
		String hostString = null;
		// counter values taken under the lock so that each id is unique
		int sessionCounter;
		int rolloverCounter;
		// The cached Class object is Utilities itself, so this locks the same monitor as
		// Utilities.class. A missing class surfaces as NoClassDefFoundError.
		synchronized((utilitiesClass != null) ? utilitiesClass : (utilitiesClass = classForName("com.tellabex.ejb11.requesthandlers.Utilities")))
		{
			try
			{
				// The counter runs up to MAX_VALUE and then wraps to MIN_VALUE while the rollover
				// count grows, so (counter, rollover) pairs do not repeat until the rollover count
				// itself wraps. The first id uses MIN_VALUE + 1.
				if (m_sessionCounter == Integer.MAX_VALUE)
				{
					SaDebug.log("Utilities.getObjectId: Stateful session id value exceeded the maximum value. Rolling over.");
					m_sessionCounter = Integer.MIN_VALUE;
					++m_rolloverCounter;
				}
				else
				{
					++m_sessionCounter;
				}
				sessionCounter = m_sessionCounter;
				rolloverCounter = m_rolloverCounter;
			}
			finally
			{	
				// Runs under the lock whether or not the counter update succeeded, and falls back
				// to "unknown" when the local host cannot be resolved.
				try
				{	hostString = java.net.InetAddress.getLocalHost().toString();
				}
				catch(java.net.UnknownHostException u)
				{	hostString = "unknown";
				}
			}
		}

		// port number is server port number from runtime context 
		int port = TorreNo.SaRuntimeContext.getContext().getPortValue();

		// The parts are joined without separators. For example, host "host/addr", port 8080,
		// counter 7 and rollover 0 give "HP_EJB_CLIENT::host/addr808070". The prefix must match
		// the one getInvocationTargetObject tests for.
		return new String("HP_EJB_CLIENT::" + hostString + port + sessionCounter + rolloverCounter);
	}

	public static EJBHome getHome (String serviceName)
	{
		Context jndiCtx = null;
		SaIEjbServer server  = SaStartEjbServer.SaGetEjbServer();
		jndiCtx  = server.SaGetRegisteredJndiCtx ();
		try 
		{
			// Returns null when the name is not bound or lookup fails, so callers must check.
			EJBHome homeObject = (EJBHome) jndiCtx.lookup(serviceName);
			return homeObject;
		} catch (NamingException se) 
		{
			SaDebug.log("Utilities::SaGetRuntimeHome:  error looking up " + serviceName);
			return null;
		}
	}



	public static Object getHomeStub(EJBHome home) 
			throws java.rmi.NoSuchObjectException
	{
	
		SaIEjbServer runtimeServer = SaStartEjbServer.SaGetEjbServer();
			// When UBS stubs are enabled, home must implement UbsStubExporter, or the cast below
			// throws ClassCastException.
			if(false == runtimeServer.returnUbsStubs())
			{
				// return RMI stub
				try
				{
					java.rmi.Remote obj = java.rmi.server.RemoteObject.toStub(home);
					// The caller's user name and password are installed as the RMI security
					// context before the stub is returned.
					if (SaEjbSecurityManager.isAppSecurityEnabled()) {
						final String user = SaEjbRuntimeContext.getUserName();
						final String password = SaEjbRuntimeContext.getPassword();
						SaRmiSecurityManager.setSecurityContext(new SaIRmiUser() {
							public String getName() {return user;}
							public String getPassword() {return password;}
							public boolean isValid() {return true;}
						});
					}
					return obj;
				}
				catch(java.rmi.NoSuchObjectException e)
				{
					SaDebug.log("Services::getHomeStub  Unable to return RMI stub");
					throw e;
				}
			}
			// otherwise return the server stub
			UbsStubExporter stubExporter = (UbsStubExporter) home;
			return stubExporter.getSapphireStub();

	}



	/**
	 * This method gets called for EJBObjects.
	 * If the id is a stateful session id, the returned delegator will
	 * be looked up in the session; if not, it will be the remote delegator
	 * for all instances of a given EJB
	 */	
	public static EJBObject getInvocationTargetObject(HttpSession session, String beanName, Object id)
	{
		// if the targeted object is a stateful session bean...
		if (id.toString().startsWith("HP_EJB_CLIENT::")) 
		{
			// ... get the EJBObject from the HTTP session
			// using the stateful session id as a key.
			return (EJBObject) session.getValue(id.toString());
		}
		else
		{
			// ...otherwise get the remote delegator registered
			// for the EJB name.
			return EjbNameToRemoteDelegatorMap.instance().get(beanName);
		}
	}


	static boolean isAppSecurityEnabled()
	{
		SaIEjbServer server = SaStartEjbServer.SaGetEjbServer();
		SaProfile profile = server.getProfile();
		// Application security is on unless the "ejb" profile sets "appSecurityEnabled" to false.
		return profile.getBoolean("ejb", "appSecurityEnabled", true);

	}


	static boolean writeResponse (ServletResponse resp, String content)
	{
		boolean result = true;
		PrintWriter out;
		// Returns false only when getWriter throws. The writer is neither flushed nor closed here.
		try {
			out = resp.getWriter();
			out.write (content);
		} catch (java.io.IOException e) {
			SaDebug.log("Utilities::writeResponse " + e.toString ());
			result = false;
		}
		return result;
	}

}
