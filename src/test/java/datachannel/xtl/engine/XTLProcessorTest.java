/*
 * Transforms documents with WD-xsl style sheets through Document.transformNode and compares the
 * whole output string, including the "\r\n" breaks after element tags. The cases cover templates,
 * for-each, if and choose conditions tested against the current node, xsl:element and
 * xsl:attribute without a name, and order-by on a field that some nodes lack.
 */
package datachannel.xtl.engine;

import static org.junit.Assert.assertEquals;

import datachannel.xml.om.Document;

import org.junit.Test;

public class XTLProcessorTest
{
	/** Document.transformNode with a WD-xsl style sheet. */
	@Test
	public void transformRunsTemplatesLoopsAndConditions()
	{
		Document xml = new Document(false);
		xml.load("samples/datachannel/books.xml");
		Document xsl = new Document(false);
		xsl.load("samples/datachannel/books.xsl");

		// Depends on both sample files; a change to either one changes this expected text.
		assertEquals("<list>\r\n"
			+ "<item ref=\"b1\">\r\nJava & XML<by>\r\nS\r\n</by>\r\n</item>\r\n"
			+ "<item ref=\"b2\">\r\nLe XML<author>\r\nDupont</author>\r\n<by>\r\nother\r\n</by>\r\n</item>\r\n"
			+ "\r\n</list>\r\n", xml.transformNode(xsl));
	}

	/** After a two-step select, a condition tests the node itself, not any node of the step before. */
	@Test
	public void conditionTestsTheSelectedNodeAfterAMultiStepSelect()
	{
		Document xml = new Document(false);
		xml.loadXML("<library><shelf name=\"a\"><book/></shelf><shelf name=\"b\"/></library>");
		Document xsl = new Document(false);
		xsl.loadXML("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/TR/WD-xsl\">"
			+ "<xsl:template match=\"/\"><xsl:apply-templates select=\"library/shelf\"/></xsl:template>"
			+ "<xsl:template match=\"shelf\"><xsl:value-of select=\"@name\"/><xsl:if match=\"shelf[book]\">+</xsl:if>"
			+ "<xsl:choose><xsl:when test=\"shelf[book]\">full</xsl:when></xsl:choose>"
			+ "</xsl:template></xsl:stylesheet>");
		// Only shelf a holds a book, so only it gets "+" and "full"; shelf b prints just its name.
		assertEquals("a+fullb", xml.transformNode(xsl));
	}

	/** Inside a for-each, and a literal, xsl:element or xsl:copy element in it, a condition tests the node; a choose runs there too. */
	@Test
	public void conditionsInsideForEachAndLiteralElements()
	{
		Document xml = new Document(false);
		xml.loadXML("<zoo><wing><pen><animal/></pen><pen/></wing></zoo>");
		Document xsl = new Document(false);
		xsl.loadXML("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/TR/WD-xsl\"><xsl:template match=\"/\">"
			+ "<xsl:for-each select=\"zoo/wing/pen\"><b><xsl:if match=\"pen[animal]\">+</xsl:if></b>"
			+ "<xsl:choose><xsl:when test=\"pen[animal]\">full</xsl:when></xsl:choose>"
			+ "<xsl:element name=\"e\"><xsl:if match=\"pen[animal]\">*</xsl:if></xsl:element>"
			+ "<xsl:copy><xsl:if match=\"pen[animal]\">#</xsl:if></xsl:copy></xsl:for-each></xsl:template></xsl:stylesheet>");
		// The first pen holds an animal, so its b, e and copied pen elements get "+", "*" and "#",
		// and "full" follows; the second pen gets empty elements and no "full".
		assertEquals("<b>\r\n+\r\n</b>\r\nfull<e>\r\n*</e>\r\n<pen>\r\n#</pen>\r\n"
			+ "<b>\r\n\r\n</b>\r\n<e>\r\n</e>\r\n<pen>\r\n</pen>\r\n", xml.transformNode(xsl));
	}

	/** Without a name attribute, xsl:element and xsl:attribute take the name of each node in turn. */
	@Test
	public void unnamedElementAndAttributeFollowTheContextNode()
	{
		Document xml = new Document(false);
		xml.loadXML("<r><a/><b/></r>");
		Document xsl = new Document(false);
		xsl.loadXML("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/TR/WD-xsl\"><xsl:template match=\"/\">"
			+ "<xsl:for-each select=\"r/*\"><xsl:element><xsl:attribute>v</xsl:attribute></xsl:element></xsl:for-each>"
			+ "</xsl:template></xsl:stylesheet>");
		// Each child of r gives its own name to both the element and the attribute, so a yields <a
		// a="v"/>.
		assertEquals("<a a=\"v\"/>\r\n<b b=\"v\"/>\r\n", xml.transformNode(xsl));
	}

	/** An order-by field missing from some nodes sorts those nodes last. */
	@Test
	public void orderByFieldMissingFromANode()
	{
		Document xml = new Document(false);
		xml.loadXML("<c><b><t>1</t><p>3</p></b><b><t>2</t></b><b><t>3</t><p>1</p></b></c>");
		Document xsl = new Document(false);
		xsl.loadXML("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/TR/WD-xsl\"><xsl:template match=\"/\">"
			+ "<xsl:for-each select=\"c/b\" order-by=\"p\"><xsl:value-of select=\"t\"/></xsl:for-each>"
			+ "</xsl:template></xsl:stylesheet>");
		// p is 3, missing and 1 on the three b elements; sorting puts p=1 (t 3) first, then p=3 (t
		// 1), then the b with no p (t 2), giving "312".
		assertEquals("312", xml.transformNode(xsl));
	}
}
