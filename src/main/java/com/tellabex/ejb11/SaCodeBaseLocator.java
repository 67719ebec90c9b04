/*
 * Asks the server for its list of codebase URLs. A SaServerBean posts a request that names
 * m_activator, and the text reply is deserialized with SaSerialUtils into either an
 * SaCodeBaseURLResult or an exception object.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.SaSerialUtils;
import TorreNo.SaServerBean;

import com.tellabex.security.AuthenticationFailedException;
import com.tellabex.security.AuthenticationRequiredException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * This class has the locator services required to request the list of
 * codebase URLs from the server.
 */
public class SaCodeBaseLocator implements Serializable {
	/**
	 * Transient, so it is not serialized with the locator and readObject has to rebuild it.
	 */
	private transient SaEjbSerialHandler m_serialHandler = new SaEjbSerialHandler();
	protected String m_activator = "retrieveCodebaseURLs";
	protected SaServerBean m_serverBean = new SaServerBean();

	public SaCodeBaseLocator() {
		m_serverBean.setLBB(true);
		m_serverBean.setPost(true);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();

		// Without this the handler would be null after deserialization, and sendRequest could not
		// decode replies.
		m_serialHandler = new SaEjbSerialHandler();
	}

	public SaCodeBaseURLResult sendRequest(String urlSpec) throws Exception {
		SaCodeBaseURLResult urls = null;
		String result = null;
		// Each locator has one server bean, so the lock keeps one request's URL, arguments and
		// reply together when several threads call this method.
		synchronized (m_serverBean) {
			m_serverBean.setUrlSpec(urlSpec);
			m_serverBean.SaAddArg("SaFormName", m_activator);
			SaDebug.log("SaCodeBaseLocator.sendRequest:  activator - "+m_activator);
			m_serverBean.SaAddArg("Request", "");
			m_serverBean.serviceRequest();
			result = m_serverBean.getContents();
			SaDebug.log("SaCodeBaseLocator.sendRequest:  result = "+result);
		}

		if (result != null) {
			try {
				urls = (SaCodeBaseURLResult) SaSerialUtils.SaGetObjectFromString(
						result, m_serialHandler);
			} catch (ClassCastException e) {
				Exception ex = (Exception) SaSerialUtils
						.SaGetObjectFromString(result, m_serialHandler);

				if (ex instanceof AuthenticationFailedException
						|| ex instanceof AuthenticationRequiredException) {
					throw (ex);
				}
			}
		} else {
			// A null reply is treated as a failure, never as an empty list.
			throw new Exception("No result was sent from the server");
		}
		return urls;
	}

}
