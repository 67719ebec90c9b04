/*
 * Page "Beans": only activator hello is handled, and it prints a greeting for the input "who".
 */
package TorreNo.testapps;

import TorreNo.SaPage;

/** Page "Beans" of BeansApp: activator hello greets the input "who". */
public class Beans_S extends SaPage
{
	public boolean SaDispatch(String urlName)
	{
		// Returning false for any other activator tells the caller that this page did not handle
		// the request.
		if (!"hello".equals(actName))
			return false;
		SaPrint("Hello " + SaGetInputValue("who"));
		return true;
	}
}
