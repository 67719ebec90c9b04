/*
 * Makes sure the note table exists and inserts the input text when it is not empty. It then prints
 * every note in id order as an HTML line, all through vendor 0 on server "local".
 */
package TorreNo.testapps;

import java.util.Vector;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaJDBCParam;

/**
 * Data application: adds the input value "text" as a note (a prepared insert) and lists all
 * notes of the database "notes" (vendor 0, settings section [sybase]).
 */
public class NotesApp extends SaApp
{
	public boolean handleClient()
	{
		// Creating the table with IF NOT EXISTS runs on every request without error; the id is
		// assigned by the database.
		SaExecSQL("local", "notes", SGESYBASE, "create table if not exists note(id int auto_increment primary key, text varchar(80))");
		String text = SaGetInputValue("text");
		// A missing or empty text skips the insert, so the request only lists the notes.
		if (text != null && text.length() > 0)
		{
			SaJDBCParam param = new SaJDBCParam();
			// The text goes in as a string parameter for the single ? of the insert, so quotes in
			// it need no escaping.
			param.setValues(1, SaJDBCParam.STRING_TYPE, text, null);
			Vector params = new Vector();
			params.addElement(param);
			SaExecPreparedSQL("local", "notes", SGESYBASE, "insert into note(text) values(?)", params);
		}
		SaCbs cbs = SaExecSQL("local", "notes", SGESYBASE, "select id, text from note order by id");
		SaPrint("<html><body>\n");
		// A null result prints an empty body. The note text is made HTML-safe before printing,
		// while the id is printed as it is.
		for (int row = 0; cbs != null && row < cbs.SaGetNumRows(0); row++)
			SaPrintf("%s: %s<br>\n", cbs.SaGetValue(0, row), SaMakeHtmlString(cbs.SaGetValue(1, row)));
		SaPrint("</body></html>\n");
		return true;
	}
}
