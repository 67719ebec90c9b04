package datachannel.xml.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import datachannel.xml.om.xmldom.IDOMElement;

import org.junit.Test;

public class DocumentTest
{
	/** java datachannel.xml.om.Document samples/datachannel/books.xml */
	@Test
	public void loadParsesAndPrintsTheDocument()
	{
		Document doc = new Document(false);
		doc.load("samples/datachannel/books.xml");
		String xml = doc.getXML();
		assertTrue(xml.startsWith("<?xml version=\"1.0\"?>\r\n<!-- a small catalog -->\r\n<catalog>\r\n"));
		assertTrue(xml.contains("<book id=\"b1\" lang=\"en\">\r\n<title>Java & XML</title>\r\n"));
		assertTrue(xml.contains("<note><![CDATA[<cheap>]]></note>"));
	}

	/** Build a tree, insert, replace and remove nodes, read getXML back. */
	@Test
	public void objectModelEditsShowInGetXML()
	{
		Document doc = new Document();
		Element root = Element.createElement(doc, "root");
		Element a = Element.createElement(root, "a");
		Element c = Element.createElement(root, "c");
		Text.createText(a, "hi");
		IDOMElement b = doc.createElement("b");
		root.insertBefore(b, c);
		b.setAttribute("x", "1");
		IDOMElement d = doc.createElement("d");
		assertSame(c, root.replaceChild(d, c));
		root.removeChild(a);

		assertEquals("<root>\r\n<b x=\"1\"/>\r\n<d/>\r\n</root>\r\n", doc.getXML());
		assertSame(d, b.getNextSibling());
		assertNull(a.getParentNode());
	}

	@Test
	public void aDeepCloneOfADocumentSharesNoNodes()
	{
		Document doc = new Document(false);
		doc.loadXML("<a><b>x</b></a>");
		String xml = doc.getXML();
		Document copy = (Document) doc.cloneNode(true);
		copy.getDocumentElement().getFirstChild().getFirstChild().setNodeValue("y");

		assertEquals(xml, doc.getXML());
		assertEquals(xml.replace("x", "y"), copy.getXML());
	}

	@Test
	public void insertingANodeTakesItFromItsOldParent()
	{
		Document doc = new Document();
		Element root = Element.createElement(doc, "root");
		Element a = Element.createElement(root, "a");
		Element b = Element.createElement(root, "b");
		Element x = Element.createElement(a, "x");

		b.appendChild(x);

		assertEquals("<root>\r\n<a/>\r\n<b>\r\n<x/>\r\n</b>\r\n</root>", root.getXML());
		assertSame(b, x.getParentNode());
	}

	@Test
	public void badTreeEditsAreRefused()
	{
		Document doc = new Document();
		Element root = Element.createElement(doc, "root");
		try {
			root.appendChild(doc.createAttribute("x"));
			fail();
		} catch (DOMException e) {
			assertEquals(2, e.code);
		}
		try {
			root.removeChild(doc.createElement("stranger"));
			fail();
		} catch (NotMyChildException e) {
		}
		try {
			Element.createElement(doc, "second");
			fail();
		} catch (DOMException e) {
			assertEquals(2, e.code);
		}
	}
}
