/*
 * Sets a response header, then prints an HTML greeting built from the inputs "name" and "city".
 */
package TorreNo.testapps;

import TorreNo.SaApp;

/** A small application as a user writes one: greets by the input value "name". */
public class HelloApp extends SaApp
{
	public boolean handleClient()
	{
		// The header is set before any body text is printed.
		SaSetHeader("X-Hello", "yes");
		SaPrint("<html><body>\n");
		SaPrintf("Hello %s from %s\n", SaGetInputValue("name"), SaGetInputValue("city"));
		SaPrint("</body></html>\n");
		return true;
	}
}
