/*
 * Handles only activator "list". It runs the same prefix select twice, sending its rows once to a
 * plain-text site and once to an XML site of notes.html.
 */
package TorreNo.testapps;

import java.util.Vector;

import TorreNo.SaApp;
import TorreNo.SaPage;
import TorreNo.SaRequest;

/**
 * Page "Notes" of TemplApp. Activator "list" (FNC=list__ANotes_1, form input "text") selects the
 * notes whose text starts with the input value and plays them in the template notes.html: site
 * "Notes" as plain text, site "NotesXml" as XML.
 */
public class Notes_S extends SaPage
{
	public boolean SaDispatch(String urlName)
	{
		if (!"list".equals(actName))
			return false;
		String text = SaGetInputValue("text");
		// Two separate requests run the select, one per site and populator; the XML site gets
		// "note" as its client value.
		select("notes.html|Notes", "SaPopulateForText", null, text);
		select("notes.html|NotesXml", "SaPopulateXmlMsgBox", "note", text);
		return true;
	}

	/** Runs the prepared select with the text prefix as its parameter; its two columns go to site. */
	private void select(String site, String populator, Object client, String text)
	{
		// Builds a request for server "local", database "notes", expecting two columns.
		SaRequest req = getSgeWorkCallData(null, -1, "local", "notes", null, 2);
		Vector frags = new Vector();
		// The bound text argument fills the gap between these two fragments, giving "... where
		// text like ? order by id".
		frags.addElement("select id, text from note where text like ");
		frags.addElement(" order by id");
		SgeVaSetFrags(req, frags);
		Vector opts = new Vector();
		opts.addElement(SaApp.SaMakeOptionString(SaRequest.SA_PREPAREDEXEC_OPT_STR, "true"));
		SaVaSetReqOptions(req, opts);
		// A null input becomes "", so the pattern "%" matches every note; "ab" becomes "ab%",
		// which matches notes starting with ab.
		SgeSetArgBind(req, SaRequest.CHAR_TYPE, "text", (text == null ? "" : text) + "%");
		// Columns 0 and 1 (id and text) are both bound to the same site and populator.
		SgeSetColBind(req, site, 1, 0, 0, populator, client);
		SgeSetColBind(req, site, 1, 1, 0, populator, client);
		DoWorkProc(req, PROCESSBRSREQUEST_DSQL);
	}
}
