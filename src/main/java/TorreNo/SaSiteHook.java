/*
 * Hook that decides whether a named site should be displayed.
 */
package TorreNo;

public interface SaSiteHook
{
	boolean doSite(SaApp app, String sname); // returns true if should display site

} //interface SaSiteHook
