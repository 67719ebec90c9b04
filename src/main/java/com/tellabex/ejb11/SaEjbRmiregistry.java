/*
 * Creates an RMI registry in the current process on the port that follows "-rmiport", or on 1099
 * otherwise, and keeps a reference to it.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Starts an RMI registry inside the EJB server's process. The port is taken from the command
 * line argument "-rmiport", else the standard registry port is used.
 */
public class SaEjbRmiregistry
{
	private Registry m_registry;

	public SaEjbRmiregistry(String[] args) throws RemoteException
	{
		int port = Registry.REGISTRY_PORT;
		// The loop stops before the last argument so args[i + 1] always exists; a trailing
		// "-rmiport" is ignored, and the last pair wins.
		for (int i = 0; (args != null) && (i < args.length - 1); i++)
		{
			if ("-rmiport".equals(args[i]))
			{
				port = Integer.parseInt(args[i + 1]);
			}
		}
		m_registry = LocateRegistry.createRegistry(port);
		SaDebug.log("SaEjbRmiregistry:  registry started on port " + port);
	}
}
