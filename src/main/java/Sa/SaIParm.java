/*
 * Contract for objects that take named string parameters and are bound to an applet with a detail
 * number.
 */
package Sa;

import java.applet.Applet;

public interface SaIParm {

	/**
	 * Returns whether the parameter was accepted.
	 */
	public boolean setParamter(String nm, String val);

	public void setParamInfo(Applet papp, int num);

	public void setParamName(String val);

	public void setParamSource(Object val);

}
