/*
 * Runs XQL queries on the books sample and on an inline document, and compares the XML of every
 * node returned. A query comes from parse or getQuery, and setContext picks where it starts: the
 * document element or the document itself.
 */
package datachannel.xql.parser;

import static org.junit.Assert.assertEquals;

import datachannel.xml.om.Document;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLQuery;

import org.junit.Test;

public class XQLParserTest
{
	private static String results(IXQLQuery query)
	{
		StringBuffer out = new StringBuffer();
		// Calls next until it gives null, appending each node's XML and a '|', so no match yields
		// "" and each match ends in '|'.
		for (IXMLDOMNode node = (IXMLDOMNode) query.next(); node != null; node = (IXMLDOMNode) query.next())
			out.append(node.getXML()).append('|');
		return out.toString();
	}

	/** java datachannel.xql.parser.XQLParser samples/datachannel/books.xml 'book[@lang="fr"]/title' */
	@Test
	public void queryFromTheRootElementSelectsNodes()
	{
		Document xml = new Document(false);
		xml.load("samples/datachannel/books.xml");
		IXQLQuery query = new XQLParser().parse("book[@lang=\"fr\"]/title");
		query.setContext(xml.getDocumentElement());
		assertEquals("<title>Le XML</title>|", results(query));
	}

	/** java datachannel.xql.parser.XQLTest samples/datachannel/books.xml */
	@Test
	public void commentQueryFromTheDocument()
	{
		Document xml = new Document(false);
		xml.load("samples/datachannel/books.xml");
		IXQLQuery query = XQLParser.createXQLParser().getQuery("node()[nodeType()=8]");
		query.setContext(xml);
		assertEquals("<!-- a small catalog -->|", results(query));
	}

	/** A not-equal filter holds when some value of the set differs. */
	@Test
	public void notEqualHoldsWhenAnyValueDiffers()
	{
		Document xml = new Document(false);
		xml.loadXML("<r><b n=\"1\"><a>x</a><a>y</a></b><b n=\"2\"><a>x</a></b></r>");
		// Only the b with n=1 has an a whose value is not "x", so only its n attribute is
		// returned.
		IXQLQuery query = XQLParser.createXQLParser().getQuery("b[a != \"x\"]/@n");
		query.setContext(xml.getDocumentElement());
		assertEquals("n=\"1\"|", results(query));
	}
}
