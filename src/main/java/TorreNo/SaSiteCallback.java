/*
 * Callback that renders a named site and reports whether it is displayed.
 */
package TorreNo;

public interface SaSiteCallback
{
	boolean callSite(SaApp app, String sname, String format, Object pObjects); // returns true if display site

} //interface SaSiteCallback
