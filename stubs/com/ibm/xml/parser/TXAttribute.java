/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.TXAttribute), which no registry serves: the
 * attribute node of a TXDocument, over the Xerces DOM.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.AttrImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

public class TXAttribute extends AttrImpl implements Parent {

	public TXAttribute(CoreDocumentImpl owner, String name) {
		super(owner, name);
	}

	public String getText() {
		return getValue();
	}
}
