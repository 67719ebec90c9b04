/*
 * Checks that the factory-made DOM parser, document class and writer work together: a document is
 * written out and parsed back with its values intact. Also covers the SAX parser the factory hands
 * out, and the error count and listeners of the DOM parser across parses.
 */
package com.tellabex.xml;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Vector;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;

public class XMLFactoriesTest {

	@Test
	public void defaultParserDocumentAndWriterWorkTogether() throws Exception {
		// The first argument names the source; the second is the XML text.
		Document doc = XMLParserFactory.makeIParser().parse("a.xml", "<a x=\"1 &amp; 2\"><b>t</b></a>");
		assertSame(XMLDOMFactory.makeDocument().getClass(), doc.getClass());

		// The writer must escape the ampersand again, so that reparsing gives the attribute value
		// "1 & 2".
		String text = XMLDocumentWriterFactory.makeIDocumentWriter(doc).getDocumentText();
		Document again = XMLParserFactory.makeIParser().parse("again.xml", text);
		assertEquals("1 & 2", again.getDocumentElement().getAttribute("x"));
		assertEquals("t", again.getDocumentElement().getFirstChild().getTextContent());

		final Vector elements = new Vector();
		// A SAX1 Parser; the handler records element names in document order.
		Parser sax = XMLParserFactory.makeParser();
		sax.setDocumentHandler(new HandlerBase() {
			public void startElement(String name, org.xml.sax.AttributeList atts) {
				elements.addElement(name);
			}
		});
		sax.parse(new InputSource(new StringReader("<a><b/></a>")));
		assertEquals("[a, b]", elements.toString());
	}

	@Test
	public void parseErrorsReachListenerAndCount() {
		final Vector errors = new Vector();
		XMLIParser parser = XMLParserFactory.makeIParser();
		XMLIParserListener listener = new XMLIParserListener() {
			public void parserError(String message) { errors.addElement(message); }
			public void parserWarning(String message) { }
		};
		parser.addParserListener(listener);

		// One unclosed element produces exactly one error. The listener's message begins with the
		// source name and "(1, ", the first part of the position.
		parser.parse("bad.xml", "<a><b></a>");
		assertEquals(1, parser.getParserErrors());
		assertEquals(1, errors.size());
		assertTrue(errors.elementAt(0).toString().startsWith("bad.xml (1, "));

		// counts are per parse; a removed listener hears nothing more
		parser.removeParserListener(listener);
		// A clean parse resets the count to 0, so counts hold for one parse only.
		assertNotNull(parser.parse("good.xml", "<a/>"));
		assertEquals(0, parser.getParserErrors());
		// This parse is bad too, but the removed listener adds nothing, so the vector stays at one
		// message.
		parser.parse("bad.xml", "<a>");
		assertEquals(1, errors.size());
	}
}
