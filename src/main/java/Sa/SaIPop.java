/*
 * Contract for a popup window that observes a row set. It is shown with SaShow and configured
 * through parameters, data source init and insert/update/delete settings.
 */
package Sa;

import SaVj.SaDialog;

import java.applet.Applet;
import java.util.Observer;

public interface SaIPop extends Observer, SaDialog, SaIParm2 {

	/**
	 * Shows the popup with the given title and reports success.
	 */
	public boolean SaShow(String val1);

	public boolean setParamter(String nm, String val);

	public String getParameter(String name);

	public void initFromData(String name, String urls, String selectcols, String valstr);

	public String[][] getParameterInfo();

	public void setParamInfo(Applet papp, int num);

	public void setInsertInfo(String urlSrc, String updcols);

	public void setDeleteInfo(String urlSrc, String wherecols);

	public void setUpdateInfo(String urlSrc, String updcols, String wherecols);

}
