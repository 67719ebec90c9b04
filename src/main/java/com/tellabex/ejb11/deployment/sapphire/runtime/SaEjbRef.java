/*
 * Wraps one ejb-ref DOM element and returns the text of a named child tag on each call, caching
 * nothing.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import org.w3c.dom.Element;

public class SaEjbRef implements
		com.tellabex.ejb11.deployment.sapphire.runtime.SaIDDConstants,
		java.io.Serializable {
	Element m_ejbref;

	SaEjbRef() {
	}

	SaEjbRef(Element ejbref) {
		m_ejbref = ejbref;
	}

	public String getDescription() {
		return XMLUtils.getTextFromTagName(m_ejbref, "description");
	}

	public String getEjbLink() {
		return XMLUtils.getTextFromTagName(m_ejbref, "ejb-link");
	}

	/**
	 * SaDeploymentDescriptor.loadBean uses this text as the key into its EJB reference table.
	 */
	public String getEjbRefName() {
		return XMLUtils.getTextFromTagName(m_ejbref, "ejb-ref-name");
	}

	/**
	 * Reads the ejb-ref-type child.
	 */
	public String getEnvEntryType() {
		return XMLUtils.getTextFromTagName(m_ejbref, "ejb-ref-type");
	}

	public String getHome() {
		return XMLUtils.getTextFromTagName(m_ejbref, "home");
	}

	public String getRemote() {
		return XMLUtils.getTextFromTagName(m_ejbref, "remote");
	}
}
