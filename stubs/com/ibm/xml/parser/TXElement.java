/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.TXElement), which no registry serves: the element
 * node of a TXDocument, over the Xerces DOM.
 */
package com.ibm.xml.parser;

import com.ibm.xml.xpointer.XPointer;
import com.ibm.xml.xpointer.XPointerParser;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;

public class TXElement extends ElementImpl implements Parent, Child {

	public TXElement(CoreDocumentImpl owner, String name) {
		super(owner, name);
	}

	public String getText() {
		return getTextContent();
	}

	/**
	 * Names this element from the document element down, each step as (position among the
	 * same-named element siblings counting from 1, name): "root().child(1,B).(2,C)".
	 */
	public XPointer makeXPointer() {
		String path = "";
		Node n = this;
		while (n.getParentNode() != null && n.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
			int num = 1;
			for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
				if (s.getNodeType() == Node.ELEMENT_NODE && s.getNodeName().equals(n.getNodeName()))
					num++;
			}
			path = "(" + num + "," + n.getNodeName() + ")" + (path.length() > 0 ? "." + path : "");
			n = n.getParentNode();
		}
		if (n.getParentNode() == null)
			return null;	// not in a document
		return new XPointerParser().parse(path.length() > 0 ? "root().child" + path : "root()");
	}
}
