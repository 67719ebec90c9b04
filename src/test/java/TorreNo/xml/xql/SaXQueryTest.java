/*
 * Checks that SaQuery evaluates a path against an XML string and returns a NodeList, both for
 * element steps and for attribute steps, whether the attribute ends a longer path or stands alone.
 */
package TorreNo.xml.xql;

import static org.junit.Assert.*;

import org.junit.Test;
import org.w3c.dom.NodeList;

public class SaXQueryTest
{
	static final String ZOO = "<zoo city=\"Rome\"><cage><animal kind=\"snake\" legs=\"0\">Sid</animal></cage>"
		+ "<cage><animal kind=\"cat\" legs=\"4\">Tom</animal></cage></zoo>";

	/**
	 * Joins each node's value with a trailing bar, so two attributes give "snake|cat|"; a null
	 * list gives an empty string.
	 */
	static String text(NodeList nodes)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; nodes != null && i < nodes.getLength(); i++)
			b.append(nodes.item(i).getNodeValue()).append('|');
		return b.toString();
	}

	/** Elements and attributes are found through their pointers. */
	@Test
	public void queryFindsElementsAndAttributes()
	{
		SaXQuery xql = new SaXQuery();
		NodeList animals = xql.SaQuery(ZOO, "cage/animal");
		assertEquals("Tom", animals.item(1).getFirstChild().getNodeValue());
		assertEquals("snake|cat|", text(xql.SaQuery(ZOO, "cage/animal/@kind")));
		assertEquals("Rome|", text(xql.SaQuery(ZOO, "@city")));
	}
}
