/*
 * Covers the XMLUtils helpers that the deployment descriptor, filter map and bean generator code
 * rely on. They parse a string into a DOM, find children by tag or attribute, read text and
 * attributes with or without defaults, escape and unescape text, serialise nodes, and clone
 * elements into another document.
 */
package com.tellabex.xml;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLUtilsTest {

	/**
	 * Two beans under enterprise-beans, each with attributes and a description only on the
	 * session, so lookups can be checked for both present and absent values.
	 */
	private static final String EJB_JAR =
		"<ejb-jar><description>jar</description><enterprise-beans>"
		+ "<entity name=\"A\" kind=\"cmp\"><ejb-name>Account</ejb-name><reentrant>True</reentrant></entity>"
		+ "<session name=\"B\"><ejb-name>Teller</ejb-name><description>bean</description></session>"
		+ "</enterprise-beans></ejb-jar>";

	/** Reads a descriptor the way the deployment descriptor classes do. */
	@Test
	public void readsDescriptorFromString() {
		Document doc = XMLUtils.getDocFromXMLString("ejbjar", EJB_JAR);
		Element jar = doc.getDocumentElement();

		// Looked up from the root, the description gives "jar", not the session's "bean".
		assertEquals("jar", XMLUtils.getTextFromTagName(jar, "description"));
		Element beans = XMLUtils.getFirstChildElementByTagName(jar, "enterprise-beans");
		// Only the two bean elements count, not text nodes.
		assertEquals(2, XMLUtils.getChildElements(beans).size());

		Enumeration entities = XMLUtils.getChildrenWithTagName(beans, "entity");
		Element entity = (Element)entities.nextElement();
		assertFalse(entities.hasMoreElements());
		assertEquals("Account", XMLUtils.getTextFromTagName(entity, "ejb-name"));
		// The entity has no description, so the result is null rather than an empty string.
		assertNull(XMLUtils.getTextFromTagName(entity, "description"));
		assertEquals("cmp", XMLUtils.getAttributeValue(entity, "kind"));
		assertNull(XMLUtils.getAttributeValue(entity, "missing"));
		// The three-argument form returns the given default when the attribute is absent.
		assertEquals("def", XMLUtils.getAttributeValue(entity, "missing", "def"));

		// Matches a child by its name attribute; "B" is the session.
		Element session = XMLUtils.findChildElementByAttribute(beans, "name", "B");
		assertEquals("session", session.getTagName());
		assertEquals("bean", XMLUtils.getTextFromTagName(XMLUtils.getFirstElementByTagName(doc, "session"), "description"));
	}

	/** As DBFilterMap writes and reads back a filter clause. */
	@Test
	public void nodeTextIsEscapedXmlContent() {
		// Holds all five characters that XML escaping replaces.
		String clause = "a < 'b' & c > \"d\"";
		Document doc = XMLUtils.getDocFromXMLString("filter",
			"<DBFilterMap><FilterClause>" + XMLUtils.escapeXMLCharacters(clause) + "</FilterClause></DBFilterMap>");
		Element fc = XMLUtils.getFirstChildElementByTagName(doc.getDocumentElement(), "FilterClause");

		// For an element, getNodeText gives the still-escaped text, and unescapeXMLCharacters
		// restores the original clause.
		assertEquals(clause, XMLUtils.unescapeXMLCharacters(XMLUtils.getNodeText(fc)));
		// For the document, getNodeText gives the whole tree as XML, with quotes and apostrophes
		// written as entities.
		assertEquals("<DBFilterMap><FilterClause>a &lt; &apos;b&apos; &amp; c &gt; &quot;d&quot;</FilterClause></DBFilterMap>",
			XMLUtils.getNodeText(doc));
		// true gives the element's start tag and false its end tag.
		assertEquals("<FilterClause>", XMLUtils.node2XML(true, fc));
		assertEquals("</FilterClause>", XMLUtils.node2XML(false, fc));
	}

	/** As JDBCBeanGen copies elements into a new document and writes it out. */
	@Test
	public void clonedNodesAreWrittenWithNewDocument() {
		Document in = XMLUtils.getDocFromXMLString("in", "<r><Vendor url=\"u\"><x/></Vendor></r>");
		Document out = XMLDOMFactory.makeDocument();
		Element root = out.createElement("DBRelations");
		out.appendChild(root);
		Element vendor = XMLUtils.getFirstElementByTagName(in, "Vendor");
		// The three-argument call with false copies Vendor with its url but without its child x.
		// The two-argument call copies the child too.
		root.appendChild(XMLUtils.cloneNode(out, vendor, false));
		root.appendChild(XMLUtils.cloneNode(out, vendor));
		// Set after the children were added and still in the output, since the text is produced
		// later.
		XMLUtils.setAttributeValue(root, "name", "t");

		String text = XMLUtils.getOwnerDocumentText(out);
		// Compared with endsWith because the document text may begin with an XML declaration.
		assertTrue(text, text.endsWith("<DBRelations name=\"t\"><Vendor url=\"u\"/><Vendor url=\"u\"><x/></Vendor></DBRelations>"));
	}

	@Test
	public void badXmlStringGivesNoDocument() {
		// With the third argument true, malformed text gives null.
		assertNull(XMLUtils.getDocFromXMLString("bad", "<a><b></a>", true));
	}
}
