/*
 * Static lookups that give the calling thread's user name, password, group id and configuration
 * profile. Each one first checks for a current application. If there is one, it reads that
 * application's current user or configuration; otherwise it falls back to the thread's RMI
 * security context or the runtime context's master profile. Each lookup returns null when the
 * source it chose has nothing.
 */
package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;
import TorreNo.security.SaUser;

import com.tellabex.rmi.SaIRmiUser;
import com.tellabex.rmi.SaRmiSecurityManager;
import com.tellabex.rmi.SaRmiUser;

/**
 * Runtime data of the EJB container for the running thread. Inside an application the values
 * come from the current application and its user; outside one, from the master profile of the
 * runtime context and the RMI user set on the thread.
 */
public class SaEjbRuntimeContext
{
	/**
	 * Name of the user attribute that holds the group id.
	 */
	private static final String GROUP_ID = "groupId";

	/**
	 * True when an application runs on this thread.
	 */
	public static boolean isAppContext()
	{
		return (getAppInstance() != null);
	}

	/**
	 * The current application of this thread, or null.
	 */
	public static SaApp getAppInstance()
	{
		return SaAppLookup.SaGetCurrentApp();
	}

	/**
	 * The current application's configuration; the master profile when there is no application
	 * or no configuration. Null when neither exists.
	 */
	public static SaProfile getProfile()
	{
		SaProfile profile = null;
		SaApp app = getAppInstance();
		if (app != null)
		{
			profile = app.SaGetConfig();
		}
		// The master profile is also used when an application exists but has no configuration.
		if (profile == null)
		{
			SaRuntimeContext rc = SaRuntimeContext.getContext();
			// Without a runtime context the result stays null.
			if (rc != null)
			{
				profile = rc.getMasterProfile();
			}
		}
		return profile;
	}

	public static String getUserName()
	{
		if (isAppContext())
		{
			SaUser user = getAppInstance().getCurrentUser(false);
			return (user == null) ? null : user.getName();
		}
		SaIRmiUser rmiUser = SaRmiSecurityManager.getSecurityContext();
		return (rmiUser == null) ? null : rmiUser.getName();
	}

	public static String getPassword()
	{
		if (isAppContext())
		{
			SaUser user = getAppInstance().getCurrentUser(false);
			return (user == null) ? null : user.get(SaUser.PASSWORD);
		}
		SaIRmiUser rmiUser = SaRmiSecurityManager.getSecurityContext();
		return (rmiUser == null) ? null : rmiUser.getPassword();
	}

	public static String getGroupId()
	{
		if (isAppContext())
		{
			SaUser user = getAppInstance().getCurrentUser(false);
			// The group id is read from the user's "groupId" attribute.
			return (user == null) ? null : user.get(GROUP_ID);
		}
		SaIRmiUser rmiUser = SaRmiSecurityManager.getSecurityContext();
		// Only an SaRmiUser carries a group id; any other SaIRmiUser gives null even when a user
		// is set.
		return (rmiUser instanceof SaRmiUser) ? ((SaRmiUser)rmiUser).getGroupId() : null;
	}
}
