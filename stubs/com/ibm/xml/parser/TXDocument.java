/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.TXDocument), which no registry serves: a DOM
 * Document over the Xerces DOM whose elements, attributes and document type are the TX classes,
 * written out through JAXP.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public class TXDocument extends DocumentImpl implements Parent {

	public TXDocument() {
		super();
	}

	public Element createElement(String tagName) {
		return new TXElement(this, tagName);
	}

	public Attr createAttribute(String name) {
		return new TXAttribute(this, name);
	}

	public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId) {
		return new DTD(this, qualifiedName, publicId, systemId);
	}

	public String getText() {
		Element root = getDocumentElement();
		return root == null ? "" : root.getTextContent();
	}

	/** Writes the document as it is. */
	public void print(Writer writer) throws IOException {
		write(writer, false);
	}

	/** Writes the document indented. */
	public void printWithFormat(Writer writer) throws IOException {
		write(writer, true);
	}

	private void write(Writer writer, boolean indent) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
			DocumentType dt = getDoctype();
			if (dt != null && dt.getSystemId() != null) {
				t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dt.getSystemId());
				if (dt.getPublicId() != null)
					t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, dt.getPublicId());
			}
			t.transform(new DOMSource(this), new StreamResult(writer));
			writer.flush();
		} catch (javax.xml.transform.TransformerException e) {
			throw new IOException(e.toString());
		}
	}
}
