/*
 * Stand-in for LotusXSL (com.lotus.xsl.XSLProcessor), which no registry serves: applies an XSL
 * stylesheet to a document through JAXP (javax.xml.transform) and writes the result.
 */
package com.lotus.xsl;

import com.lotus.xml.XMLParserLiaison;

import java.io.PrintWriter;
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

public class XSLProcessor {

	protected XMLParserLiaison m_liaison;

	public XSLProcessor(XMLParserLiaison liaison) {
		m_liaison = liaison;
	}

	/**
	 * @param unused not used (the callers pass null)
	 */
	public void process(Reader xml, Reader xsl, Object unused, PrintWriter out) throws TransformerException {
		transform(new StreamSource(xml), new StreamSource(xsl), out);
	}

	/**
	 * The trees are written out and read again, since they may come from a parser that does not
	 * keep namespaces, which the stylesheet needs.
	 */
	public void process(Node xml, Node xsl, Object unused, PrintWriter out) throws TransformerException {
		transform(new StreamSource(new StringReader(text(xml))), new StreamSource(new StringReader(text(xsl))), out);
	}

	protected String text(Node node) throws TransformerException {
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(w));
		return w.toString();
	}

	protected void transform(Source xml, Source xsl, PrintWriter out) throws TransformerException {
		TransformerFactory.newInstance().newTransformer(xsl).transform(xml, new StreamResult(out));
		out.flush();
	}
}
