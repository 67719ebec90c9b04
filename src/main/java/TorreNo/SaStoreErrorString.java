/*
 * Passes a non-null error string to the application for storage, returning false only when no
 * application is given.
 */
package TorreNo;

public class SaStoreErrorString implements SaIConsoleHandler
{
	public boolean displayErr (SaApp anApp, String anErr)
	{

		if (anApp == null)
			return (false);

		if (anErr == null)
			return (true);

		anApp.SaStoreErrString (anErr);
		return (true);

	}

}
