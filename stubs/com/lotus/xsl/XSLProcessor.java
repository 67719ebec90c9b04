/*
 * Stand-in for LotusXSL (com.lotus.xsl.XSLProcessor), which no registry serves: applies an XSL
 * stylesheet to a document through JAXP (javax.xml.transform) and writes the result. Like the old
 * processor it also takes stylesheets of the working-draft namespace
 * http://www.w3.org/XSL/Transform/1.0 (no version attribute, xsl:output xml-declaration).
 */
package com.lotus.xsl;

import com.lotus.xml.XMLParserLiaison;

import java.io.IOException;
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

	/** The working-draft namespace of XSL, which the old processor took as XSLT 1.0. */
	public static final String WD_XSL_NAMESPACE = "http://www.w3.org/XSL/Transform/1.0";

	/** A working-draft stylesheet as XSLT 1.0; any other text is returned as it is. */
	protected static String fromWorkingDraft(String xsl) {
		int at = xsl.indexOf(WD_XSL_NAMESPACE);
		if (at < 0)
			return xsl;
		// the root element, which XSLT 1.0 wants with a version
		int start = xsl.lastIndexOf('<', at), end = xsl.indexOf('>', at);
		String root = xsl.substring(start, end).replace(WD_XSL_NAMESPACE, "http://www.w3.org/1999/XSL/Transform");
		if (root.indexOf(" version=") < 0)
			root += " version=\"1.0\"";
		xsl = xsl.substring(0, start) + root + xsl.substring(end);
		return xsl.replaceAll("\\sxml-declaration=([\"'])yes\\1", " omit-xml-declaration=\"no\"")
			.replaceAll("\\sxml-declaration=([\"'])no\\1", " omit-xml-declaration=\"yes\"");
	}

	protected void transform(Source xml, StreamSource xsl, PrintWriter out) throws TransformerException {
		if (xsl.getReader() != null) {
			StringWriter text = new StringWriter();
			try {
				xsl.getReader().transferTo(text);
			} catch (IOException e) {
				throw new TransformerException(e);
			}
			xsl = new StreamSource(new StringReader(fromWorkingDraft(text.toString())));
		}
		TransformerFactory.newInstance().newTransformer(xsl).transform(xml, new StreamResult(out));
		out.flush();
	}
}
