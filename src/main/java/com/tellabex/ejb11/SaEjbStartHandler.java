/*
 * Starts the EJB server when the runtime asks, using the current app's profile or else the
 * runtime's master profile.
 */
package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaIStartServer;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;

public class SaEjbStartHandler implements SaIStartServer{

	public boolean startServer()
	{
		SaDebug.log("SaEjbStartHandler.startServer:  Starting ejb server!");

		SaProfile profile = null;

		SaApp app = SaAppLookup.SaGetCurrentApp ();
		if (app != null)
		{
			profile = app.SaGetConfig();
			SaDebug.log("SaEjbStartHandler.startServer:  profile object obtained from app: " + (profile != null));
		}

		// Falls back to the master profile when there is no current app or it has no config.
		if (profile == null)
		{
			SaRuntimeContext rc = SaRuntimeContext.getContext();
			profile = rc.getMasterProfile();
			SaDebug.log("SaEjbStartHandler.startServer:  profile object obtained from runtime context: " + (profile != null));
		}

		if (profile != null)
		{	
			SaStartEjbServer.SaStartEjbServer(profile,false);
		}
		else
		{
			SaDebug.log("SaEjbStartHandler.startServer:  profile object is null!");
		}

		// Reports true whether or not a profile was found and a server start was attempted.
		return true;
	}
}
