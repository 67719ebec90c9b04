package com.tellabex.rmi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ExportException;
import java.rmi.server.RemoteStub;
import java.rmi.server.ServerRef;
import java.util.Hashtable;

import sun.rmi.transport.LiveRef;
import sun.rmi.transport.ObjectTable;

public abstract class SaRmi {
	/**
	 * table that matches objid in the objectTable with the object
	 */
	private static Hashtable objectTable = new Hashtable();

    private static Class[] portParamTypes = {int.class};
    static Class serverRefClass;

	static Class loadClass(String className) {
			try {
					return Class.forName(className);
			} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
			}
	}


	public static RemoteStub exportObject(Remote obj) throws RemoteException {
	    return (RemoteStub)exportObject(obj, 0);
	}

	public static Remote exportObject(Remote obj, int port) throws RemoteException {
		Object args[] = { new Integer(port) };
		return exportObject(obj, "SaUnicastServerRef",
	    portParamTypes, args);
	}

	private static Remote exportObject(Remote obj, String refType, Class[] params, Object[] args) throws RemoteException {

        String refClassName = "com.tellabex.rmi." + refType;

        // get class for specified server ref type
        Class refClass;
	  try {
	      refClass = Class.forName(refClassName);

	  } catch (ClassNotFoundException e) {
	      throw new ExportException("No class found for server ref type: " + refType);
	  }
	  if (!(serverRefClass != null ? serverRefClass : (serverRefClass = loadClass("java.rmi.server.ServerRef"))).isAssignableFrom(refClass)) {
	      throw new ExportException("Server ref class not instance of " + (serverRefClass != null ? serverRefClass : (serverRefClass = loadClass("java.rmi.server.ServerRef"))).getName() + ": " + refClass.getName());
	  }

	// instantiate specified server ref of specified type
	ServerRef serverRef;
	try {
	    Constructor cons = refClass.getConstructor(params);
	    serverRef = (ServerRef) cons.newInstance(args);
	} catch (Exception e) {
	    throw new ExportException("Exception creating instance of server ref class: " + refClass.getName(), e);
	}

	// create stub via specified server ref
	RemoteStub stub = serverRef.exportObject(obj, null);
	SaUnicastRef ref = (SaUnicastRef)stub.getRef();
	LiveRef liveRef = ref.getLiveRef();
	objectTable.put(liveRef.getObjID() , new WeakReference(obj));


	// Return stub for object implementation
	return stub;
	}

	public static Object getImpl(RemoteStub stub){
	  if (!(stub.getRef() instanceof SaUnicastRef)) return null;
	  SaUnicastRef ref = (SaUnicastRef)stub.getRef();
	  LiveRef liveRef = ref.getLiveRef();
	  WeakReference wRef = (WeakReference)objectTable.get(liveRef.getObjID());
	  if (wRef != null) {
			Object obj = wRef.get();
	    if (obj == null){
	      objectTable.remove(liveRef.getObjID());
	    }
	    return obj;
	  } else {
	    return null;
	  }
	}


    public static boolean unexportObject(Remote obj, boolean force) throws NoSuchObjectException{
	return ObjectTable.unexportObject(obj, force);
    }
}
