/*
 * Extends SaIParm with lookups that fall back to client-side parameters.
 */
package Sa;

public interface SaIParm2 extends SaIParm {
  // get a value passed from the client side
	public String getParameter(String name);

  // may return array of parameters
	public String[][] getParameterInfo();

  // get value of a component parameter
	public String getMyParameter(String name);
}
