/*
 * Entry point that turns on SaDebug logging and then passes its arguments to
 * SaStartEjbServer.main, which starts the server.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

public class SaDebugEjbServer extends SaEjbServer {
    public static void main (String args[])
    {
		SaDebug.enable(true);

		//	start the server
		SaStartEjbServer.main  ( args);
    }

}
