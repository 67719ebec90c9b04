package com.tellabex.xml.xql;

import static org.junit.Assert.*;

import com.ibm.xml.parser.Parent;
import com.ibm.xml.parser.Parser;

import java.io.FileReader;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XQLQueryTest {

	private static Document bookstore() throws Exception {
		// as QueryTest.main reads bookstore.xml
		return new Parser("TestParser").readStream(new FileReader("samples/xml/bookstore.xml"));
	}

	@Test
	public void queriesFindNodesInBookstore() throws Exception {
		Document doc = bookstore();

		NodeList titles = new Query("bookstore/book/title").execute(doc);
		assertEquals(3, titles.getLength());
		assertEquals("History of Trenton", ((Parent)titles.item(1)).getText());

		assertEquals(4, new Query("//last-name").execute(doc).getLength());
		assertEquals("glossy", ((Parent)new Query("/bookstore/magazine/@style").execute(doc).item(0)).getText());
		assertEquals(4, new Query("bookstore/*/price").execute(doc).getLength());

		NodeList awarded = new Query("bookstore/book[author/award]").execute(doc);
		assertEquals(2, awarded.getLength());
		assertEquals("title", new Query("bookstore/book[author/award]/title").execute(doc).item(1).getNodeName());
	}

	@Test
	public void dotIsTheContext() throws Exception {
		Document doc = bookstore();

		assertSame(doc, new Query(".").execute(doc).item(0));
		assertSame(doc, new Query("/").execute(new Query("bookstore/magazine").execute(doc).item(0)).item(0));
		assertEquals(1, new Query("./bookstore/magazine").execute(doc).getLength());
		assertEquals(1, new Query("bookstore/book[./author/degree]").execute(doc).getLength());
	}

	/** '=' and a quoted value keep the nodes whose attribute or element has that value. */
	@Test(timeout = 10000)
	public void quoteAndEqualsEndTheCompile() throws Exception {
		Document doc = bookstore();

		assertEquals(0, new Query("book=").execute(doc).getLength());
		assertEquals(1, new Query("bookstore/book[@style='novel']").execute(doc).getLength());
		assertEquals("magazine", new Query("bookstore/*[title=\"Tracking Trenton\"]").execute(doc).item(0).getNodeName());
	}

	/** A query that compiles to no step is refused when it is made, not when it runs. */
	@Test(expected = IllegalArgumentException.class)
	public void aBlankQueryIsRefused() {
		new Query("  ");
	}
}
