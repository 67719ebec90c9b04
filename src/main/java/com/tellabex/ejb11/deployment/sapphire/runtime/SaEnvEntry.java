/*
 * Wraps one env-entry DOM element. Each getter returns the text of one child tag, read fresh on
 * each call.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import org.w3c.dom.Element;

public class SaEnvEntry implements
		com.tellabex.ejb11.deployment.sapphire.runtime.SaIDDConstants,
		java.io.Serializable {
	Element m_entry;

	SaEnvEntry() {
	}

	SaEnvEntry(Element entry) {
		m_entry = entry;
	}

	public String getDescription() {
		return XMLUtils.getTextFromTagName(m_entry, "description");
	}

	/**
	 * This is the key into the env entry table, so a later entry with the same name replaces an
	 * earlier one.
	 */
	public String getEnvEntryName() {
		return XMLUtils.getTextFromTagName(m_entry, "env-entry-name");
	}

	public String getEnvEntryType() {
		return XMLUtils.getTextFromTagName(m_entry, "env-entry-type");
	}

	public String getEnvEntryValue() {
		return XMLUtils.getTextFromTagName(m_entry, "env-entry-value");
	}
}
