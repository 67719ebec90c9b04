/*
 * Checks XSLTranslator in three ways. A stylesheet file path is given as context, the way its main
 * method loads it by class name. Stylesheet text is given as context with a DOM Document as input.
 * A stylesheet that does not compile makes transform return null.
 */
package com.tellabex.common.xsl;

import static org.junit.Assert.*;

import com.tellabex.util.FileUtils;
import com.tellabex.xml.IOutTranslator;
import com.tellabex.xml.XMLUtils;

import java.io.File;

import org.junit.Test;
import org.w3c.dom.Document;

public class XSLTranslatorTest {

	/** As XSLTranslator.main does: loaded by name, stylesheet file as context. */
	@Test
	public void transformsFileWithStylesheetFile() throws Exception {
		// It is created by reflection and used only through the IOutTranslator interface.
		IOutTranslator translator = (IOutTranslator)Class.forName("com.tellabex.common.xsl.XSLTranslator").newInstance();
		// The context here is a file path, while the next test passes the stylesheet text itself.
		translator.setTranslationContext("samples/xml/books.xsl");
		String out = translator.transform(FileUtils.ReadFileToString(new File("samples/xml/bookstore.xml")));
		assertTrue(out, out.contains("<titles><title price=\"12\">Seven Years in Trenton</title><title price=\"55\">"));
	}

	@Test
	public void transformsDocumentWithStylesheetText() {
		XSLTranslator translator = new XSLTranslator();
		translator.setTranslationContext("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:template match=\"/\"><n><xsl:value-of select=\"count(//b)\"/></n></xsl:template></xsl:stylesheet>");
		// A Document in gives a Document out, so the result is read through DOM.
		Document out = translator.transform(XMLUtils.getDocFromXMLString("in", "<a><b/><b/></a>"));
		assertEquals("2", out.getDocumentElement().getTextContent());
	}

	@Test
	public void badStylesheetGivesNull() {
		XSLTranslator translator = new XSLTranslator();
		translator.setTranslationContext("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:nonsense/></xsl:stylesheet>");
		// The invalid instruction in the stylesheet makes transform return null instead of
		// throwing.
		assertNull(translator.transform("<a/>"));
	}
}
