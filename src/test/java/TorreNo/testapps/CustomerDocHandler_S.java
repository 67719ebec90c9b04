/*
 * Reads the id element of the posted customer document. Insert stores the document's text under
 * that id in XmlStoreApp.s_customers; other actions print stored documents inside <Customers>.
 */
package TorreNo.testapps;

import TorreNo.SaPage;
import TorreNo.SaXmlApp;
import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;

import org.w3c.dom.Document;

/**
 * Doc handler page of XmlStoreApp for documents of type Customer: insert stores the document,
 * find prints the one with its id, any other action prints all.
 */
public class CustomerDocHandler_S extends SaPage
{
	public boolean SaDispatch(String urlName)
	{
		Document doc = ((SaXmlApp) getApp()).SaGetXmlDoc();
		// The id is taken from the first id element of the document that the XML app parsed for
		// this request.
		String id = XMLUtils.getTextFromTextNodes(XMLUtils.getFirstElementByTagName(doc, "id"));
		if ("insert".equals(actName))
		{
			XmlStoreApp.s_customers.put(id, XMLUtils.getNodeText(doc));
			return true;
		}
		StringBuffer out = new StringBuffer("<Customers>");
		if ("find".equals(actName))
			out.append((String) XmlStoreApp.s_customers.get(id));
		else
			for (Enumeration e = XmlStoreApp.s_customers.elements(); e.hasMoreElements();)
				out.append((String) e.nextElement());
		SaPrint(out.append("</Customers>").toString());
		return true;
	}
}
