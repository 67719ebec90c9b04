package com.tellabex.ejb11.rmi;

import TorreNo.SaEnterpriseContextManagerFactory;

import com.tellabex.ejb11.SaIEjbServer;
import com.tellabex.ejb11.SaStartEjbServer;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *   This class lets EJBs, deployment descriptors and other JNDI
 * applications export remote objects through com.tellabex.rmi.SaRmi
 * only when the server configuration asks for it.
 *
 */

public class SaRmi
{

    /** static flag to control whether remote objects are exported */
    private static boolean m_doExport = false;

    static {
	// Decided once, when this class is first loaded. Later configuration changes do not alter
	// m_doExport.
	SaIEjbServer ejbServer = SaStartEjbServer.SaGetEjbServer();

	ejbServer.returnUbsStubs();

	boolean usingApphireStubs = ejbServer.returnRmiStubs();

	// Export is on when the server hands out RMI stubs or JNDI is remote. Otherwise every export
	// call returns the object itself.
	if(usingApphireStubs || SaEnterpriseContextManagerFactory.instance().isJndiRemote()) {
	    m_doExport = true;
	}
    }

    /**
     * Exports the supplied remote object (typcially the implementation) so that it
     * can be invoked remotely using the returned stub. If exporting is disabled
     * the object itself is returned.
     *
     * @param obj The object to export
     * @return The remote stub object
     *
     * @exception java.rmi.RemoteException Standard RMI exception
     *
     */
    public static Remote exportObject(Remote obj)
	throws RemoteException
    {
	if(m_doExport) {
	    return com.tellabex.rmi.SaRmi.exportObject(obj);
	}
	else {
	    // Callers then use the implementation directly, with no stub in between.
	    return obj;
	}
    }

    /**
     * Exports the supplied remote object (typcially the implementation) so that it
     * can be invoked remotely using the returned stub. If exporting is disabled
     * the object itself is returned.
     *
     * @param obj The object to export
     * @param port The port on which to listen for incoming messages
     * @return The remote stub object
     *
     * @exception java.rmi.RemoteException Standard RMI exception
     *
     */
    public static Remote exportObject(Remote obj,int port)
	throws RemoteException
    {
	if(m_doExport) {
	    return com.tellabex.rmi.SaRmi.exportObject(obj,port);
	}
	else {
	    return obj;
	}
    }

    /**
     *  This method unexports a remote object. If exporting is disabled
     * nothing is done and true is returned.
     *
     * @param obj The remote object to be unexported
     * @param bKill Force flag passed on to the RMI layer
     * 
     * @return True if the object is successfully unexported, and false otherwise.
     *
     * @exception java.rmi.NoSuchObjectException If the object is not exported
     *
     */
    public static boolean unexportObject(Remote obj,boolean bKill) throws NoSuchObjectException
    {
	if(m_doExport) {
	    return com.tellabex.rmi.SaRmi.unexportObject(obj,bKill);
	}
	else {
	    // Nothing was exported in this mode, so there is nothing to undo and success is reported.
	    return true;
	}
    }

}
