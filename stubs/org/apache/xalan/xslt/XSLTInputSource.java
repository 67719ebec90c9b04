/*
 * Stand-in for Xalan-J 1 (org.apache.xalan.xslt.XSLTInputSource), which no registry serves: a
 * document or stylesheet given as a byte stream, a character stream or a DOM node.
 */
package org.apache.xalan.xslt;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

public class XSLTInputSource {

	Source m_source;

	public XSLTInputSource(InputStream in) {
		m_source = new StreamSource(in);
	}

	public XSLTInputSource(Reader in) {
		m_source = new StreamSource(in);
	}

	/**
	 * The tree is written out to be read again, since it may come from a parser that does not
	 * keep namespaces, which a stylesheet needs.
	 */
	public XSLTInputSource(Node node) throws TransformerException {
		// The node's contents are captured at construction. Xalan-J 1 keeps the node itself, so
		// here later changes to the tree are not transformed.
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(w));
		m_source = new StreamSource(new StringReader(w.toString()));
	}
}
