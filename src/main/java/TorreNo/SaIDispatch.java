/*
 * Contract that builds a dispatch string for a given SaXmlApp.
 */
package TorreNo;

public interface SaIDispatch
{
	public String SaGetDispatchString(SaXmlApp ap);
}
