/*
 * Copies a file into the current app's output unchanged, with the file name taken from the client
 * object.
 */
package TorreNo;

/** 
 * Write a file out to the output buffer doing no processing on it.
 * The client object is the name of the file whose content is written.
 */
public class SaIncludeHtml implements SaSiteCallback
{
public boolean callSite (SaApp theApp,	// the current app
	String file,	// the name of the file
	String site,	// the name of the site
	Object client)	// the client string
{
	String filename;
	filename = null;
	if (theApp == null) return false;
	if (site == null) return false;
	if (client == null) return false;
	// Non-string clients, and a null app, site or client, return false without output.
	if (client instanceof String)
	{
		filename = (String)client;
		theApp.SaCatFile(filename);
		return true;
	}
	else return false;
	// callSite
}

} // SaIncludeHtml
