/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.DTD), which no registry serves: the document type
 * node of a TXDocument, over the Xerces DOM.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DocumentTypeImpl;

public class DTD extends DocumentTypeImpl {

	public DTD(CoreDocumentImpl owner, String name, String publicId, String systemId) {
		super(owner, name, publicId, systemId);
	}
}
