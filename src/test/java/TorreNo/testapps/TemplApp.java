/*
 * Runs the base class handling first, then initializes the client and processes the input stream,
 * always reporting the request as handled.
 */
package TorreNo.testapps;

import TorreNo.SaApp;

/**
 * Template application: QUERY_STRING FNC=<activator>__A<Page>_<n> runs the activator on the
 * page class <Page>_S of this package; without an activator the startup template is played.
 */
public class TemplApp extends SaApp
{
	public boolean handleClient()
	{
		super.handleClient();
		SaInitClient();
		SaProcessInputStream();
		return true;
	}
}
