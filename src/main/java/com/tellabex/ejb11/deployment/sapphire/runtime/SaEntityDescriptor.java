/*
 * Adds entity parts to the shared bean reading. Persistence type, primary key and re-entrancy are
 * read from child text on each call. The cmp-field children are wrapped once and keyed by field
 * name, and only when persistence-type is exactly "Container".
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class SaEntityDescriptor extends SaDeploymentDescriptor implements
		com.tellabex.ejb11.deployment.sapphire.runtime.SaIDDConstants {
	Hashtable m_cmpFields = new Hashtable();

	public SaEntityDescriptor() {
	}

	/**
	 * super(bean) sets m_bean and loads the shared tables. m_cmpFields is initialized after super
	 * returns and before loadCmpFields runs, which is why this order is needed.
	 */
	SaEntityDescriptor(Element bean) {
		super(bean);
		loadCmpFields();
	}

	
	public SaCmpField getCmpField(String name) {
		return (SaCmpField) m_cmpFields.get(name);
	}

	public Enumeration getCmpFieldNames() {
		return m_cmpFields.keys();
	}

	public Enumeration getCmpFields() {
		return m_cmpFields.elements();
	}

	public String getPersistenceType() {
		return XMLUtils.getTextFromTagName(m_bean, "persistence-type");
	}

	public String getPrimaryKeyClass() {
		return XMLUtils.getTextFromTagName(m_bean, "prim-key-class");
	}

	public String getPrimaryKeyField() {
		return XMLUtils.getTextFromTagName(m_bean, "primkey-field");
	}

	public boolean hasCmpFields() {
		return m_cmpFields.size() > 0;
	}

	/**
	 * The test is case-sensitive, so "bean" or a null type gives false.
	 */
	public boolean isBeanManaged() {
		boolean result = false;
		String type = getPersistenceType();
		if (type != null)
			result = type.equals("Bean");
		return result;
	}

	public boolean isContainerManaged() {
		boolean result = false;
		String type = getPersistenceType();
		if (type != null)
			result = type.equals("Container");
		return result;
	}

	/**
	 * Only the exact text "True" gives true. "False", "true", any other text and null all give
	 * false.
	 */
	public boolean isReentrant() {
		boolean result = false;
		String reentrant = XMLUtils.getTextFromTagName(m_bean, "reentrant");
		if (reentrant != null) {
			if (reentrant.equals("True"))
				result = true;
			else if (reentrant.equals("False"))
				result = false;
		}
		return result;
	}

		/**
		 * For "Bean" persistence the table stays empty and hasCmpFields is false. A repeated field
		 * name keeps the later field.
		 */
		protected void loadCmpFields() {
		if (isContainerManaged()) {
			Enumeration eCmpFields = XMLUtils.getChildrenWithTagName(m_bean,
					"cmp-field");
			if (eCmpFields != null)
				while (eCmpFields.hasMoreElements()) {
					Element cmpField = (Element) eCmpFields.nextElement();
					SaCmpField saCmpField = new SaCmpField(cmpField);
					m_cmpFields.put(saCmpField.getFieldName(), saCmpField);
				}
		}
	}

}
