package TorreNo.testapps;

import TorreNo.SaApp;
import TorreNo.SaXmlApp;

/** A small application as a user writes one for the listeners: answers the posted document (SaDoc) with a receipt. */
public class ReceiptApp extends SaApp
{
	public boolean handleClient()
	{
		String doc = SaGetInputValue(SaXmlApp.SA_XML_DOC);
		SaPrint("<receipt>" + (doc == null ? "" : doc.trim()) + "</receipt>");
		return true;
	}
}
