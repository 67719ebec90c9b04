package datachannel.xtl.engine;

import static org.junit.Assert.assertEquals;

import datachannel.xml.om.Document;

import org.junit.Test;

public class XTLProcessorTest
{
	/** Job: Document.transformNode with a WD-xsl style sheet. */
	@Test
	public void transformRunsTemplatesLoopsAndConditions()
	{
		Document xml = new Document(false);
		xml.load("samples/datachannel/books.xml");
		Document xsl = new Document(false);
		xsl.load("samples/datachannel/books.xsl");

		assertEquals("<list>\r\n"
			+ "<item ref=\"b1\">\r\nJava & XML<by>\r\nS\r\n</by>\r\n</item>\r\n"
			+ "<item ref=\"b2\">\r\nLe XML<author>\r\nDupont</author>\r\n<by>\r\nother\r\n</by>\r\n</item>\r\n"
			+ "\r\n</list>\r\n", xml.transformNode(xsl));
	}
}
