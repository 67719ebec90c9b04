package com.tellabex.jndi.client;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.servlet.SaServletInvokerApp;

import com.tellabex.ejb11.requesthandlers.Utilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.servlet.http.HttpSession;

/**
 * Client-side remote stub. Calls go to m_delegator when set; otherwise they are sent remotely,
 * identified by m_id only, with no EJB name in the request.
 */
public class SaEJBRemoteStub extends SaEjbStub
	implements EJBObject {
	//Class to be instantiated
	protected String m_remoteClass;

	//Class specific instance variables.
	private transient EJBHome m_home;
	/**
	 * Transient caches for the home, handle and primary key. Each is filled after the first
	 * non-null remote result.
	 */
	private transient Handle m_handle;
	private transient Object m_primaryKey;

	//Used on the server side only.   Used to delegate all remote
	//request methods to the invocation target object.
	protected transient EJBObject m_delegator;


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
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Null when calls are sent remotely.
	 */
	public EJBObject getDelegator() {
		return m_delegator;
	}

	/**
	 *
	 * @return EJBHome
	 * @throws RemoteException If something goes wrong with remote call.
	 */
	public EJBHome getEJBHome() throws RemoteException {
		// setIdOnDelegator runs before every delegated call so a subclass can prepare the
		// delegator first.
		if (m_delegator != null) {
			setIdOnDelegator();
			return m_delegator.getEJBHome();
		}
		if (m_home != null) {
			SaDebug.log("SaEJBRemoteStub.getEJBHome:  returning cached value.");
			return m_home;
		}
		SaEjbMethod method = null;
		try {
			method = new SaEjbMethod(Class.forName(m_remoteClass),
								  "getEJBHome", new Class[0]);
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[0], m_id);
		try {
			SaEjbMethodResult methodResult = sendRequest(request);
			// A null result is not cached, so a later call retries.
			if (methodResult != null) {
				m_home = (EJBHome)methodResult.getResult();
				return m_home;
			}
			return null;
		}
		catch(Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Gets a Handle that can be serialized.  The handle is cached
	 * after the first remote call.
	 *
	 * @return Handle
	 */
	public Handle getHandle() throws RemoteException {
		if (m_delegator != null) {
			setIdOnDelegator();
			return m_delegator.getHandle();
		}
		if (m_handle != null) {
			SaDebug.log("SaEJBRemoteStub.getHandle:  returning cached value");
			return m_handle;
		}
		SaEjbMethod method = null;
		try {
			method = new SaEjbMethod(Class.forName(m_remoteClass),
								  "getHandle", new Class[0]);
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[0], m_id);
		try {
			SaEjbMethodResult methodResult = sendRequest(request);
			if (methodResult != null) {
				m_handle = (Handle)methodResult.getResult();
				return m_handle;
			}
			return null;
		}
		catch(Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Object containing the primary key.   The key is cached in
	 * m_primaryKey after the first remote call.
	 * @return Object
	 */
	public Object getPrimaryKey() throws RemoteException {
		if (m_delegator != null) {
			setIdOnDelegator();
			return m_delegator.getPrimaryKey();
		}
		// A null primary key is never cached, so each call for it goes remote.
		if (m_primaryKey != null) {
			SaDebug.log("SaEJBRemoteStub.getPrimaryKey:  returning cached value");
			return m_primaryKey;
		}
		SaEjbMethod method = null;
		try {
			method = new SaEjbMethod(Class.forName(m_remoteClass),
								  "getPrimaryKey", new Class[0]);
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[0], m_id);
		try {
			SaEjbMethodResult methodResult = sendRequest(request);
			if (methodResult != null) {
				m_primaryKey = methodResult.getResult();
				return m_primaryKey;
			}
			return null;
		}
		catch(Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the name of the remote class.
	 *
	 * @return String
	 */
	public String getRemoteClassName() {
		return m_remoteClass;
	}

	/**
	 * Determines if the current instance is identical to the object
	 * passed in.
	 *
	 * @param stub - The remote object to compare.
	 */
	public boolean isIdentical(
		EJBObject stub) throws RemoteException {
		// The result is never cached, because it depends on the argument.
		if (m_delegator != null) {
			setIdOnDelegator();
			return m_delegator.isIdentical(stub);
		}
		SaEjbMethod method = null;
		try {
			method = new SaEjbMethod(Class.forName(m_remoteClass),
								  "isIdentical", new Class[] {ejbObjectClass != null ? ejbObjectClass :
				(ejbObjectClass = loadClass("javax.ejb.EJBObject"))});
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[] {stub}, m_id);
		try {
			SaEjbMethodResult methodResult = sendRequest(request);
			if (methodResult != null) {
				// A null result counts as not identical. A non-Boolean result fails the cast and
				// is wrapped in RemoteException.
				return((Boolean)methodResult.getResult()).booleanValue();
			}
			return false;
		}
		catch(Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Used to check if the application is deserialized.  If deserialized
	 * inside an application, then a delegator object is looked up from the
	 * application's session and used for all calls on the remote.   Otherwise,
	 * the delegator is null, and normal processing occures in all other methods.
	 *
	 * @param in The input stream
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// Without a current application, a stateful session stub tries to recover one from its
		// session id.
		SaApp app = SaAppLookup.SaGetCurrentApp();
		if (app == null && this instanceof SaStatefulSessionRemoteStub) {
			app = ((SaStatefulSessionRemoteStub)this).getAppInstanceFromSessionId();
		}
		if (app != null) {
			// This cast requires the application to be an SaServletInvokerApp. The target object
			// is looked up in its HttpSession by m_ejbName and m_id.
			HttpSession m_session = ((SaServletInvokerApp)app).getSession();
			m_delegator = Utilities.getInvocationTargetObject(m_session,
				m_ejbName, m_id);
		}
		else {
			m_delegator = null;
		}
	}

	// Hook called before each delegated call; does nothing here.
	public void setIdOnDelegator() throws RemoteException {
	}

	/**
	 * Removes this EJBObject.
	 */
	public void remove() throws RemoveException, RemoteException {
		if (m_delegator != null) {
			setIdOnDelegator();
			m_delegator.remove();
			return;
		}
		SaEjbMethod method = null;
		try {
			method = new SaEjbMethod(Class.forName(m_remoteClass),
								  "remove", new Class[0]);
		}
		catch(ClassNotFoundException ex) {
			throw new RemoteException(ex.getMessage());
		}
		SaEjbMethodRequest request =
			new SaEjbMethodRequest(method, new Object[0], m_id);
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
	 * Passing null makes later calls go remote.
	 */
	public void setDelegator(EJBObject delegator) {
		m_delegator = delegator;
	}

	/**
	 * Filled on first use and shared by all instances.
	 */
	static Class ejbObjectClass;
}
