/*
 * Wraps one container-transaction DOM element: description and trans-attribute text are read on
 * each call, while the method children become SaMethod objects once, at construction. Every is*
 * check goes through checkTransactionAttribute.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class SaContainerTransaction implements
		com.tellabex.ejb11.deployment.sapphire.runtime.SaIDDConstants,
		java.io.Serializable {
	Element m_transaction;
	Vector m_methods = new Vector();

	/**
	 * Leaves m_transaction null and m_methods empty, since no methods are loaded here.
	 */
	SaContainerTransaction() {
	}

	SaContainerTransaction(Element transaction) {
		m_transaction = transaction;
		loadContainerTransaction();
	}

	/**
	 * A null attribute text counts as no match, so each is* check returns false then. The test is
	 * case-sensitive, so "required" does not match "Required".
	 */
	protected boolean checkTransactionAttribute(String attribute) {
		boolean result = false;
		String type = getTransactionAttribute();
		if (type != null)
			result = type.equals(attribute);
		return result;
	}

	public String getDescription() {
		return XMLUtils.getTextFromTagName(m_transaction, "description");
	}

	/**
	 * Returns the live vector filled at construction, so a caller's changes show in later calls.
	 */
	public Vector getMethods() {
		return m_methods;
	}

	public String getTransactionAttribute() {
		return XMLUtils.getTextFromTagName(m_transaction, "trans-attribute");
	}

	public boolean isMandatory() {
		return checkTransactionAttribute("Mandatory");
	}

	public boolean isNever() {
		return checkTransactionAttribute("Never");
	}

	public boolean isNotSupported() {
		return checkTransactionAttribute("NotSupported");
	}

	public boolean isRequired() {
		return checkTransactionAttribute("Required");
	}

	public boolean isRequiresNew() {
		return checkTransactionAttribute("RequiresNew");
	}

	public boolean isSupported() {
		return checkTransactionAttribute("Supports");
	}

	/**
	 * m_methods is created by its field initializer before the constructor body calls this. The
	 * methods keep the order the enumeration gives.
	 */
	protected void loadContainerTransaction() {
		Enumeration eMethods = XMLUtils.getChildrenWithTagName(m_transaction,
				"method");
		if (eMethods != null)
			while (eMethods.hasMoreElements()) {
				Element method = (Element) eMethods.nextElement();
				SaMethod saMethod = new SaMethod(method);
				m_methods.addElement(saMethod);
			}
	}
}
