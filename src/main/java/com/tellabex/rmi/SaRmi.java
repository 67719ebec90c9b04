/*
 * Exports remote objects so that their stubs carry an SaUnicastRef, and remembers each exported
 * object under its ObjID. exportObject resolves the server ref class by name and checks that it is
 * a ServerRef. It then builds the ref by reflection with the port and exports non-permanently.
 * Last, it reads the ObjID back from the stub's live reference and stores a WeakReference to the
 * implementation in the static objectTable. getImpl reverses that mapping for a stub, so
 * SaUnicastRef can tell when a returned stub names an object exported in this same VM. Entries
 * leave the table only when getImpl finds their referent already collected.
 */
package com.tellabex.rmi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ExportException;
import java.rmi.server.RemoteObject;
import java.rmi.server.ServerRef;
import java.util.Hashtable;

import sun.rmi.server.UnicastServerRef;
import sun.rmi.transport.LiveRef;
import sun.rmi.transport.ObjectTable;

public abstract class SaRmi {
	/**
	 * table that matches objid in the objectTable with the object
	 */
	private static Hashtable objectTable = new Hashtable();

    /**
     * Constructor signature looked up on the ref class; it must match the single-element args
     * array built in exportObject(obj, port).
     */
    private static Class[] portParamTypes = {int.class};
    /**
     * Cache for the ServerRef Class, filled on the first export by the conditional expression in
     * exportObject.
     */
    static Class serverRefClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * lookup can sit inside an expression.
	 */
	static Class loadClass(String className) {
			try {
					return Class.forName(className);
			} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
			}
	}


	/**
	 * The stub is a dynamic proxy over SaUnicastRef when the class has no rmic-generated _Stub
	 * (JDK 17 has no rmic), else that stub.
	 */
	public static Remote exportObject(Remote obj) throws RemoteException {
	    // Port 0 lets the RMI runtime pick any free port.
	    return exportObject(obj, 0);
	}

	public static Remote exportObject(Remote obj, int port) throws RemoteException {
		// Boxed so reflective newInstance can pass it; it unboxes to the int parameter of
		// SaUnicastServerRef(int).
		Object args[] = { new Integer(port) };
		return exportObject(obj, "SaUnicastServerRef",
	    portParamTypes, args);
	}

	private static Remote exportObject(Remote obj, String refType, Class[] params, Object[] args) throws RemoteException {

        // The ref type is always resolved in this package, so "SaUnicastServerRef" becomes
        // com.tellabex.rmi.SaUnicastServerRef.
        String refClassName = "com.tellabex.rmi." + refType;

        // get class for specified server ref type
        Class refClass;
	  try {
	      refClass = Class.forName(refClassName);

	  } catch (ClassNotFoundException e) {
	      throw new ExportException("No class found for server ref type: " + refType);
	  }
	  // Rejects a ref class that is not a ServerRef before any instance is made.
	  if (!(serverRefClass != null ? serverRefClass : (serverRefClass = loadClass("java.rmi.server.ServerRef"))).isAssignableFrom(refClass)) {
	      throw new ExportException("Server ref class not instance of " + (serverRefClass != null ? serverRefClass : (serverRefClass = loadClass("java.rmi.server.ServerRef"))).getName() + ": " + refClass.getName());
	  }

	// instantiate specified server ref of specified type
	ServerRef serverRef;
	try {
	    // Needs a public constructor matching params; any reflective failure comes out as an
	    // ExportException carrying the cause.
	    Constructor cons = refClass.getConstructor(params);
	    serverRef = (ServerRef) cons.newInstance(args);
	} catch (Exception e) {
	    throw new ExportException("Exception creating instance of server ref class: " + refClass.getName(), e);
	}

	// create stub via specified server ref
	// ServerRef.exportObject(obj, data) insists on an rmic _Stub class; the three-argument form
	// (not permanent) gives a class without one a dynamic proxy stub.
	Remote stub = ((UnicastServerRef)serverRef).exportObject(obj, null, false);
	// The stub's ref comes from SaUnicastServerRef.getClientRef and shares the server's LiveRef,
	// so its ObjID identifies this export.
	LiveRef liveRef = getRef(stub).getLiveRef();
	// The weak value lets the implementation be garbage-collected while it is still listed here.
	objectTable.put(liveRef.getObjID() , new WeakReference(obj));


	// Return stub for object implementation
	return stub;
	}

	/**
	 * The SaUnicastRef of a stub or of a dynamic proxy stub, else null.
	 */
	static SaUnicastRef getRef(Remote stub){
	  // An rmic stub is itself the RemoteObject; for a dynamic proxy, the invocation handler holds
	  // the ref.
	  Object holder = Proxy.isProxyClass(stub.getClass()) ? Proxy.getInvocationHandler(stub) : stub;
	  // Refs of any other class, such as those from a plain UnicastRemoteObject export, yield
	  // null.
	  if (!(holder instanceof RemoteObject) || !(((RemoteObject)holder).getRef() instanceof SaUnicastRef)) return null;
	  return (SaUnicastRef)((RemoteObject)holder).getRef();
	}

	/**
	 * Returns the local implementation behind the stub. It returns null if the ref is not an
	 * SaUnicastRef, the ObjID was never recorded here, or the object has been collected.
	 */
	public static Object getImpl(Remote stub){
	  SaUnicastRef ref = getRef(stub);
	  if (ref == null) return null;
	  LiveRef liveRef = ref.getLiveRef();
	  WeakReference wRef = (WeakReference)objectTable.get(liveRef.getObjID());
	  if (wRef != null) {
			Object obj = wRef.get();
	    if (obj == null){
	      // A cleared reference is dropped, so dead ObjIDs do not pile up in the table.
	      objectTable.remove(liveRef.getObjID());
	    }
	    return obj;
	  } else {
	    return null;
	  }
	}


    /**
     * Unexports through the RMI runtime's object table only; the objectTable entry here is left as
     * it is.
     */
    public static boolean unexportObject(Remote obj, boolean force) throws NoSuchObjectException{
	return ObjectTable.unexportObject(obj, force);
    }
}
