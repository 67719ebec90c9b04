/*
 * Handles an "interface" element exactly like an import, only setting the element name to
 * "interface".
 */
package com.tellabex.beanWizard.gui;

/**
 * One "interface" element whose "type" attribute holds the interface name; read and written like
 * an import.
 */
public class BeanInterface extends BeanImport {

	public BeanInterface() {
		m_docType = "interface";
	}
}
