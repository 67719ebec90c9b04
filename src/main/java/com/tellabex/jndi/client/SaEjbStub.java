/*
 * Sends each call by filling one server bean under that bean's lock: the arguments are cleared,
 * the URL is set, the activator and the serialized request are added, and then the request is
 * posted and the reply text read. The server bean is created lazily, is transient, and is handed
 * on to stubs returned by a call. After deserialization the serial handler is recreated, because
 * transient fields come back null, while the server bean stays null until the next call creates
 * one.
 */
package com.tellabex.jndi.client;

import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaSerialUtils;
import TorreNo.SaServerBean;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.ejb11.SaEjbSerialHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Base of the client stubs. A call is posted as a serialized SaEjbMethodRequest to the
 * application that serves EJB requests, through a server bean, and the serialized
 * SaEjbMethodResult is read back from the reply. An exception raised on the server is thrown
 * again here.
 */
public class SaEjbStub implements IEjbRequestConstants, Serializable {
	protected Object m_id;
	protected String m_ejbName;
	/**
	 * Defaults to method calls; the request servlet treats every value other than LOOKUP_ACTIVATOR
	 * in the same way.
	 */
	protected String m_activator = METHOD_ACTIVATOR;
	// The url of the application serving EJB requests: [ejb] ejbRequestUrl of the profile where
	// the stub is made (on the server, the server's own), else DEFAULT_URL.
	protected String m_urlSpec;
	private transient SaEjbSerialHandler m_serialHandler = new SaEjbSerialHandler();
	private transient SaServerBean m_serverBean;

	public SaEjbStub() {
		SaProfile profile = SaEjbRuntimeContext.getProfile();
		m_urlSpec = (profile == null) ? DEFAULT_URL
			: profile.getString(URL_SECTION, URL_ENTRY, DEFAULT_URL);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		m_serialHandler = new SaEjbSerialHandler();
	}

	public void setId(Object id) {
		m_id = id;
	}

	public void setEjbName(String ejbName) {
		m_ejbName = ejbName;
	}

	public SaEjbMethodResult sendRequest(SaEjbMethodRequest request) throws Exception {
		String result = null;
		// Two locks: the stub's lock makes the server bean get created once, and the bean's own
		// lock keeps concurrent calls from mixing their arguments, including calls from other
		// stubs sharing the bean.
		synchronized (this) {
			if (m_serverBean == null) {
				m_serverBean = new SaServerBean();
				m_serverBean.setLBB(true);
				m_serverBean.setPost(true);
			}
		}
		synchronized (m_serverBean) {
			m_serverBean.SaClearArgs();
			m_serverBean.setUrlSpec(m_urlSpec);
			m_serverBean.SaAddArg(FORM_NAME_ARG, m_activator);
			m_serverBean.SaAddArg(REQUEST_ARG,
				SaSerialUtils.SaGetObjectToString(request, m_serialHandler));
			SaDebug.log("SaEjbStub.sendRequest:  activator - " + m_activator);
			m_serverBean.serviceRequest();
			result = m_serverBean.getContents();
		}

		// An empty reply gives nothing to deserialize and is reported as RemoteException.
		if ((result == null) || (result.length() == 0)) {
			throw new RemoteException("No result was sent from the server");
		}
		SaEjbMethodResult methodResult = (SaEjbMethodResult)
			SaSerialUtils.SaGetObjectFromString(result, m_serialHandler);
		if ((methodResult != null) && (methodResult.getResult() instanceof Exception)) {
			throw (Exception)methodResult.getResult();
		}
		// A stub returned by the call (a home, a bean) goes on through this server bean, so its
		// calls carry the same cookies and reach the same session (stateful beans live there).
		if ((methodResult != null) && (methodResult.getResult() instanceof SaEjbStub)) {
			((SaEjbStub)methodResult.getResult()).m_serverBean = m_serverBean;
		}
		return methodResult;
	}
}
