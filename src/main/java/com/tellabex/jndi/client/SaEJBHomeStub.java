package com.tellabex.jndi.client;

import TorreNo.SaAppLookup;
import TorreNo.SaDebug;

import com.tellabex.ejb11.HomeSerializationController;
import com.tellabex.ejb11.SaEjbMetaData;
import com.tellabex.ejb11.requesthandlers.Utilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/**
 * Client-side home stub. Each call goes to m_delegator when one is set; otherwise it is sent as an
 * SaEjbMethodRequest naming the method on m_homeClass, with m_id and m_ejbName.
 */
public class SaEJBHomeStub extends SaEjbStub
	implements EJBHome {
	//Class to be instantiated
	protected String m_homeClass;

	//Class specific instance variables
	private transient EJBMetaData m_metaData;
	/**
	 * These caches are transient. They start empty after deserialization and fill on the first
	 * remote call that returns a result.
	 */
	private transient HomeHandle m_homeHandle;

	//Used on the server side only.   Used to delegate all home
	//request methods to the real home.
	protected transient HomeSerializationController m_delegator;

	/**
	 * Loads the class specified by the name.   If the class is found,
	 * then the loaded class object is returned.  Otherwise the
	 * exception is caught and a NoClassDefFoundError based on that
	 * exception is thrown.
	 *
	 * @param className - name of the class to load.
	 *
	 * @return Class object
	 */
	static Class loadClass(String className) {
		// The checked exception becomes an Error so this can run inside the array initializers
		// that fill the static Class fields.
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 *
	 * @return EJBMetaData
	 * @throws RemoteException If something goes wrong with remote call.
	 */
	public EJBMetaData getEJBMetaData() throws RemoteException {
		// The delegator is checked before the cache, so while delegating the cache is never read
		// or filled.
		if (m_delegator != null) {
			return m_delegator.getEJBMetaData();
		}
		if (m_metaData != null) {
			SaDebug.log("SaEjbHomeStub.getEJBMetaData:  returning cached value.");
			return m_metaData;
		}
		SaEjbMethod method = null;
		try {
			// The method is resolved by name against the home class. A missing class is reported
			// as the RemoteException callers already handle.
			method = new SaEjbMethod(Class.forName(m_homeClass),
								  "getEJBMetaData", new Class[0]);
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[0], m_id, m_ejbName);
		try {
			SaEjbMethodResult methodResult = sendRequest(request);
			// A null result is returned but not cached, so the next call goes remote again.
			if (methodResult != null) {
				m_metaData = (EJBMetaData)methodResult.getResult();
				((SaEjbMetaData)m_metaData).setEJBHome(this);
				return m_metaData;
			}
			return null;
		}
		catch(Exception ex) {
			// Every failure, including a wrong result type, reaches the caller as a
			// RemoteException with the cause attached.
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the name of the home class.
	 *
	 * @return String
	 */
	public String getHomeClassName() {
		return m_homeClass;
	}

	/**
	 * Gets a HomeHandle that can be serialized.  The handle is cached
	 * after the first remote call.
	 *
	 * @return HomeHandle
	 */
	public HomeHandle getHomeHandle() throws RemoteException {
		if (m_delegator != null) {
			return m_delegator.getHomeHandle();
		}
		if (m_homeHandle != null) {
			SaDebug.log("SaEjbHomeStub.getHomeHandle:  returning cached value.");
			return m_homeHandle;
		}
		SaEjbMethod method = null;
		try {
			method = new SaEjbMethod(Class.forName(m_homeClass),
								  "getHomeHandle", new Class[0]);
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[0], m_id, m_ejbName);
		try {
			SaEjbMethodResult methodResult = sendRequest(request);
			if (methodResult != null) {
				m_homeHandle = (HomeHandle)methodResult.getResult();
				return m_homeHandle;
			}
			return null;
		}
		catch(Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Used to check if the application is deserialized.  If deserialized
	 * inside a current application, then a delegator object is looked up
	 * by the EJB name and used for all calls on the home.   Otherwise, the
	 * delegator is null, and normal processing occures in all other methods.
	 *
	 * @param in The input stream
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// A delegator is looked up by m_ejbName only when a current application exists. Otherwise
		// it is set to null, so calls go remote.
		if (SaAppLookup.SaGetCurrentApp() != null) {
			m_delegator = (HomeSerializationController)Utilities.getHome(m_ejbName);
		}
		else {
			m_delegator = null;
		}
	}

	/**
	 * Removes the EJB object identified by the given primary key.
	 * 
	 * @param key The key to be removed.
	 */
	public void remove(Object key) throws RemoteException, RemoveException {
		if (m_delegator != null) {
			m_delegator.remove(key);
			return;
		}
		SaEjbMethod method = null;
		try {
			// Object as the parameter type selects the remove(Object) overload on the home class
			// rather than remove(Handle).
			method = new SaEjbMethod(Class.forName(m_homeClass),
								  "remove", new Class[] {objectClass != null ? objectClass :
				(objectClass = loadClass("java.lang.Object"))});
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[] {key}, m_id, m_ejbName);
		try {
			sendRequest(request);
		}
		catch(RemoteException ex) {
			throw ex;
		}
		catch(RemoveException ex) {
			throw ex;
		}
		catch(Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Removes the EJB object identified by the given handle.
	 * 
	 * @param handle The handle to be removed.
	 */
	public void remove(Handle handle) throws RemoteException, RemoveException {
		if (m_delegator != null) {
			m_delegator.remove(handle);
			return;
		}
		SaEjbMethod method = null;
		try {
			// Handle as the parameter type selects the remove(Handle) overload.
			method = new SaEjbMethod(Class.forName(m_homeClass),
								  "remove", new Class[] {handleClass != null ? handleClass :
				(handleClass = loadClass("javax.ejb.Handle"))});
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[] {handle}, m_id, m_ejbName);
		try {
			sendRequest(request);
		}
		catch(RemoveException ex) {
			throw ex;
		}
		catch(RemoteException ex) {
			throw ex;
		}
		catch(Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Lets server code route calls to a local home without deserialization. Passing null sends
	 * later calls remote again.
	 */
	public void setDelegator(
		HomeSerializationController delegator) {
		m_delegator = delegator;
	}

	/**
	 * Filled on first use and shared by all instances.
	 */
	static Class handleClass;
	static Class objectClass;
}
