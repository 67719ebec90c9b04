/*
 * Holds one method definition of a bean and converts it between an XML element, a reflected Method
 * and a signature string. fromXMLString parses text into a Document, fromDocument passes on its
 * root, and fromNode replaces every field from that element's attributes and its "parameter",
 * "exception" and "body" children. toXMLString writes the same fields as the same element layout.
 * hasSameInterface matches methods by name and parameter type names only, ignoring return type,
 * modifiers, parameter names and exceptions. Modifiers are kept as a java.lang.reflect.Modifier
 * bit mask and turned into words and back.
 */
package com.tellabex.beanWizard.gui;

import com.tellabex.beanWizard.AbstractXMLBean;
import com.tellabex.util.StringConverter;
import com.tellabex.xml.XMLUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One "method" element of a bean definition: name, return type and modifiers as attributes,
 * "parameter" children (type, name), "exception" children (type) and an optional "body" child.
 */
public class BeanMethod extends AbstractXMLBean {

	/** Modifier words and their java.lang.reflect.Modifier bits, in source order */
	static final Object[][] MODIFIERS = {
		{"public", Integer.valueOf(Modifier.PUBLIC)}, {"protected", Integer.valueOf(Modifier.PROTECTED)},
		{"private", Integer.valueOf(Modifier.PRIVATE)}, {"abstract", Integer.valueOf(Modifier.ABSTRACT)},
		{"static", Integer.valueOf(Modifier.STATIC)}, {"final", Integer.valueOf(Modifier.FINAL)},
		{"synchronized", Integer.valueOf(Modifier.SYNCHRONIZED)}, {"native", Integer.valueOf(Modifier.NATIVE)},
		{"strictfp", Integer.valueOf(Modifier.STRICT)}
	};

	/** m_docType is the element name for a method */
	protected String m_docType = "method";

	protected String m_name = "";

	protected String m_returnType = "void";

	/**
	 * Only objects built without XML or reflection keep this default; fromNode always rebuilds the
	 * mask from zero.
	 */
	protected int m_modifiersCode = Modifier.PUBLIC;

	/** Parameters as {name, type} pairs; null for none */
	protected String[][] m_paramList;

	/** Exception type names; null for none */
	protected String[] m_exceptionList;

	/** Method body source; null for none */
	protected String m_methodBody;

	protected boolean m_isFilterMethod = false;

	protected boolean m_isWrapperMethod = false;

	public BeanMethod() {}

	/**
	 * Takes name, return type, modifiers, parameter types (named arg0, arg1...) and exceptions from
	 * a reflected method.
	 */
	public BeanMethod(Method method) {
		m_name = method.getName();
		// getTypeName gives source-style names, so a String array return type is stored as
		// "java.lang.String[]".
		m_returnType = method.getReturnType().getTypeName();
		m_modifiersCode = method.getModifiers();
		Class[] types = method.getParameterTypes();
		// Method gives only types here, so names are generated: a two-parameter method gets arg0
		// and arg1.
		m_paramList = new String[types.length][2];
		for (int i = 0; i < types.length; i++) {
			m_paramList[i][0] = "arg" + i;
			m_paramList[i][1] = types[i].getTypeName();
		}
		types = method.getExceptionTypes();
		m_exceptionList = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			m_exceptionList[i] = types[i].getTypeName();
		}
	}

	public void fromDocument(Document document) {
		fromNode(document.getDocumentElement());
	}

	/**
	 * Only an Element is accepted; any other node throws.
	 */
	public void fromNode(Node node) {
		if (!(node instanceof Element)) {
			throw new RuntimeException("Error: trying to read attributes from node... ");
		}
		Element ele = (Element) node;
		m_name = ele.getAttribute("name");
		m_returnType = ele.getAttribute("returnType");
		// A missing attribute comes back from getAttribute as an empty string, which is read as
		// "void".
		if (m_returnType.length() == 0) {
			m_returnType = "void";
		}
		// The mask starts from zero and each known word ORs in its bit, so "public static" gives 1
		// | 8 = 9; unknown words are ignored, and an empty attribute splits to a single empty word
		// that matches nothing, leaving 0.
		m_modifiersCode = 0;
		String[] words = ele.getAttribute("modifiers").trim().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			for (int j = 0; j < MODIFIERS.length; j++) {
				if (words[i].equals(MODIFIERS[j][0])) {
					m_modifiersCode |= ((Integer)MODIFIERS[j][1]).intValue();
				}
			}
		}
		m_isFilterMethod = StringConverter.getBooleanFromString(ele.getAttribute("isFilterMethod"));
		m_isWrapperMethod = StringConverter.getBooleanFromString(ele.getAttribute("isWrapperMethod"));

		// Children are gathered first so the array can be sized to their count.
		Vector children = new Vector();
		for (Enumeration e = XMLUtils.getChildrenWithTagName(ele, "parameter"); e.hasMoreElements();) {
			children.addElement(e.nextElement());
		}
		m_paramList = new String[children.size()][2];
		for (int i = 0; i < children.size(); i++) {
			// Slot 0 holds the name and slot 1 the type, the same order setParamList and
			// toXMLString use.
			m_paramList[i][0] = ((Element) children.elementAt(i)).getAttribute("name");
			m_paramList[i][1] = ((Element) children.elementAt(i)).getAttribute("type");
		}
		children = new Vector();
		for (Enumeration e = XMLUtils.getChildrenWithTagName(ele, "exception"); e.hasMoreElements();) {
			children.addElement(e.nextElement());
		}
		m_exceptionList = new String[children.size()];
		for (int i = 0; i < children.size(); i++) {
			m_exceptionList[i] = ((Element) children.elementAt(i)).getAttribute("type");
		}
		// Cleared first so a body from an earlier read does not survive; only the first "body"
		// child is used.
		m_methodBody = null;
		Enumeration body = XMLUtils.getChildrenWithTagName(ele, "body");
		if (body.hasMoreElements()) {
			m_methodBody = ((Element) body.nextElement()).getTextContent();
		}
	}

	public void fromXMLString(String xmlData) {
		fromDocument(XMLUtils.getDocFromXMLString(getClass().toString(), xmlData));
	}

	public String getDocType() {
		return m_docType;
	}

	public int getModifiersCode() {
		return m_modifiersCode;
	}

	public String getName() {
		return m_name;
	}

	public String getReturnType() {
		return m_returnType;
	}

	/**
	 * Same name and the same parameter type names, in order.
	 */
	public boolean hasSameInterface(Method method) {
		// The reflected method is converted first, so its parameter types are compared as
		// getTypeName strings.
		return hasSameInterface(new BeanMethod(method));
	}

	/**
	 * Same name and the same parameter type names, in order; null is never the same.
	 */
	public boolean hasSameInterface(BeanMethod other) {
		// A null name never matches, not even another null name.
		if ((other == null) || (m_name == null) || !m_name.equals(other.m_name)) {
			return false;
		}
		// A null list counts as zero parameters, so it matches an empty array.
		int count = (m_paramList != null) ? m_paramList.length : 0;
		int otherCount = (other.m_paramList != null) ? other.m_paramList.length : 0;
		if (count != otherCount) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			// Only slot 1, the type, is compared, so foo(String a) and foo(String b) count as the
			// same.
			if (!m_paramList[i][1].equals(other.m_paramList[i][1])) {
				return false;
			}
		}
		return true;
	}

	public void setExceptionList(String[] exceptions) {
		m_exceptionList = exceptions;
	}

	public void setIsFilterMethod(boolean value) {
		m_isFilterMethod = value;
	}

	public void setIsWrapperMethod(boolean value) {
		m_isWrapperMethod = value;
	}

	public void setMethodBody(String body) {
		m_methodBody = body;
	}

	public void setModifiersCode(int code) {
		m_modifiersCode = code;
	}

	public void setName(String value) {
		m_name = value;
	}

	/**
	 * @param params {name, type} pairs
	 */
	public void setParamList(String[][] params) {
		m_paramList = params;
	}

	public void setReturnType(String value) {
		m_returnType = value;
	}

	/**
	 * The signature, e.g. "findById(java.lang.String)".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(m_name).append("(");
		// A null parameter list prints as "name()".
		for (int i = 0; (m_paramList != null) && (i < m_paramList.length); i++) {
			buf.append((i > 0) ? ", " : "").append(m_paramList[i][1]);
		}
		return buf.append(")").toString();
	}

	/**
	 * The modifiers are written as words, e.g. "public static"; the body goes in a CDATA section.
	 */
	public String toXMLString() {
		StringBuffer xml = new StringBuffer();
		HashMap properties = new HashMap();
		properties.put("name", m_name);
		properties.put("returnType", m_returnType);
		// Modifier.toString writes the words in a fixed order, so a mask of 9 becomes "public
		// static", which fromNode reads back into the same bits.
		properties.put("modifiers", Modifier.toString(m_modifiersCode));
		properties.put("isFilterMethod", String.valueOf(m_isFilterMethod));
		properties.put("isWrapperMethod", String.valueOf(m_isWrapperMethod));
		// The method element is opened here with false, while the children below use true; its
		// closing tag is appended at the end.
		xml.append(getElementString(m_docType, properties, false));
		for (int i = 0; (m_paramList != null) && (i < m_paramList.length); i++) {
			properties = new HashMap();
			properties.put("name", m_paramList[i][0]);
			properties.put("type", m_paramList[i][1]);
			xml.append(getElementString("parameter", properties, true));
		}
		for (int i = 0; (m_exceptionList != null) && (i < m_exceptionList.length); i++) {
			properties = new HashMap();
			properties.put("type", m_exceptionList[i]);
			xml.append(getElementString("exception", properties, true));
		}
		// A null body writes no element, which fromNode reads back as null; an empty string still
		// writes an empty body.
		if (m_methodBody != null) {
			xml.append("<body>").append(makeCDATASection(m_methodBody)).append("</body>");
		}
		xml.append("</").append(m_docType).append(">");
		return xml.toString();
	}
}
