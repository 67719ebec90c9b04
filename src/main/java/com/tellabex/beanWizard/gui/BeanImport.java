/*
 * Represents one import entry of a bean definition as an element whose type attribute holds the
 * imported type name. fromNode reads that attribute into the name through setName, firing a
 * property change, and toXMLString writes it back as an element with no content; BeanDefinition
 * builds one of these per import child it reads.
 */
package com.tellabex.beanWizard.gui;

import com.tellabex.beanWizard.AbstractXMLBean;
import com.tellabex.util.StringConverter;
import com.tellabex.xml.XMLUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BeanImport extends AbstractXMLBean {

	/** m_docType is the element name for an import */
	protected String m_docType = "import";

	/** name is the imported type name*/
	protected String m_name = "";

  /** m_editable indicates whether the value etc can be edited*/
	protected boolean m_editable = true;

	/** Simplifies property change listening functionality*/
	PropertyChangeSupport m_propChgSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_propChgSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		m_propChgSupport.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Nulls the name; toString then yields "null", since StringBuffer appends a null String as
	 * that text.
	 */
	public void clear(){
		m_name = null;
	}

	public void fromDocument(Document document) {
		fromNode(document.getDocumentElement());
	}

	/**
	 * Under DOM, getAttribute returns an empty string rather than null for a missing attribute, so
	 * an element without type sets the name to "" instead of leaving it unchanged. Anything but an
	 * Element is rejected with a RuntimeException.
	 */
	public void fromNode(Node node) {
		Element ele = null;
		if (node instanceof Element) {
			ele = (Element) node;
			String val;
			val = ele.getAttribute("type");
			if (val != null) {
				String typedValue = (String)StringConverter.getObjectFromString("String", val);
				setName(typedValue);
			}
    }
		else{
			throw new RuntimeException("Error: trying to read attributes from node... ");
		}
	}

	public void fromXMLString(String xmlData) {
		fromDocument(XMLUtils.getDocFromXMLString(getClass().toString(), xmlData));
	}

	public String getDocType() {
		return m_docType;
	}

	public String getName() {
		return m_name;
	}

	public boolean hasListeners(String propertyName) {
		return m_propChgSupport.hasListeners(propertyName);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_propChgSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		m_propChgSupport.removePropertyChangeListener(propertyName, listener);
	}

	public void setName(String value) {
		m_propChgSupport.firePropertyChange("Name", m_name, value);
		m_name = value;
	}

	/**
	 * The name alone is the string form, with no element markup.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(m_name);
		return buf.toString();
	}

	/**
	 * Unlike BeanDefinition, the type attribute is written even when the name is empty; children
	 * stays empty, so nothing appears between the opening and closing tags.
	 */
	public String toXMLString() {
		StringBuffer xml = new StringBuffer();
		StringBuffer children = new StringBuffer();
		HashMap properties = new HashMap();
		properties.put("type", StringConverter.getXMLQuotedString(m_name));
		xml.append(getElementString(m_docType, properties, false));
		xml.append(children);
		xml.append(new StringBuffer().append("</").append(m_docType).append(">").toString());
		return xml.toString();
	}
}
