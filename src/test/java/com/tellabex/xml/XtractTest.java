/*
 * Reads the sample test.xml with the factory parser and resolves Xtract paths over it.
 */
package com.tellabex.xml;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XtractTest {

	/** As Xtract.main does on the sample test.xml. */
	@Test
	public void pathFindsNodeInParsedFile() {
		XMLIParser parser = XMLParserFactory.makeIParser();
		Document doc = parser.parse(new File("samples/xml/test.xml"));
		assertEquals(0, parser.getParserErrors());

		// Steps are split by "/", [1] picks an element by index, and ".index" selects an attribute
		// node whose value is read.
		assertEquals("17", Xtract.getNode(doc, "root/alpha[1]/beta.index").getNodeValue());
		Node alpha = Xtract.getNode(doc, "root/alpha[1]");
		assertEquals("twenty-three", Xtract.getStringValue(alpha, "beta[*].value"));
		// ".." goes from alpha up to its parent, root.
		assertEquals("root", Xtract.getNode(alpha, "..").getNodeName());
		// A missing index gives null rather than an exception.
		assertNull(Xtract.getNode(doc, "root/alpha[2]/beta"));
		// getPath rebuilds the path that located the attribute node.
		assertEquals("root/alpha[1]/beta.index", Xtract.getPath(Xtract.getNode(doc, "root/alpha[1]/beta.index")));
	}
}
