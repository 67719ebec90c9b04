/*
 * Reads the posted XML document from the input values and echoes it back inside a receipt element.
 */
package TorreNo.testapps;

import TorreNo.SaApp;
import TorreNo.SaXmlApp;

/**
 * A small application as a user writes one for the listeners: answers the posted document (SaDoc),
 * without its XML declaration, with an XML receipt.
 */
public class ReceiptApp extends SaApp
{
	public boolean handleClient()
	{
		String doc = SaGetInputValue(SaXmlApp.SA_XML_DOC);
		// The regex strips only a leading XML declaration, and a missing document yields an empty
		// receipt element.
		SaPrint("<?xml version=\"1.0\"?>\n<receipt>" + (doc == null ? "" : doc.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").trim()) + "</receipt>");
		return true;
	}
}
