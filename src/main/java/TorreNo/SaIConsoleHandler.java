/*
 * Callback that receives an app's error message to display.
 */
package TorreNo;

public interface SaIConsoleHandler
{
	public boolean	displayErr(SaApp ap, String errMsg);
}
