/*
 * Stand-in for IBM XML4J (com.ibm.xml.xpointer.XPointer), which no registry serves: a pointer
 * from the document element down through child steps, each the n-th (from 1) child element with
 * a name, then, if named, an attribute of the element reached.
 */
package com.ibm.xml.xpointer;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XPointer {

	protected Vector m_nums;
	protected Vector m_names;
	protected String m_attr;

	XPointer(Vector nums, Vector names, String attr) {
		m_nums = nums;
		m_names = names;
		m_attr = attr;
	}

	/** Empty when a step finds no such child or the element no such attribute. */
	public Pointed point(Document doc) {
		Pointed pointed = new Pointed();
		Node node = doc.getDocumentElement();
		for (int i = 0; i < m_nums.size() && node != null; i++) {
			int num = ((Integer) m_nums.elementAt(i)).intValue();
			String name = (String) m_names.elementAt(i);
			Node child = node.getFirstChild();
			for (; child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name) && --num == 0)
					break;
			}
			node = child;
		}
		if (node != null && m_attr != null)
			node = ((Element) node).getAttributeNode(m_attr);
		if (node != null)
			pointed.addElement(new Pointed.Item(0, node));
		return pointed;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("root()");
		for (int i = 0; i < m_nums.size(); i++)
			sb.append(i == 0 ? ".child(" : ".(").append(m_nums.elementAt(i)).append(',').append(m_names.elementAt(i)).append(')');
		if (m_attr != null)
			sb.append(".attr(").append(m_attr).append(')');
		return sb.toString();
	}
}
