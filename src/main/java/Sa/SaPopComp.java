/*
 * Base Frame for popups. SaShow sizes and shows the window. Parameters are looked up first in a
 * local table, then from the bound applet. Row set notifications are routed to overridable hooks.
 * setParamInfo binds the applet and detail number, and dispose clears the applet, after which only
 * locally set parameters resolve.
 */
package Sa;

import SaVj.SaMsgBox;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Observable;

public abstract class SaPopComp extends Frame implements SaIPop {

	protected boolean reqLogin = false;
	/**
	 * -1 means no detail suffix is used. A value of 0 or more is appended to parameter names for
	 * applet lookups.
	 */
	protected int detailNum = -1;
	protected Applet app;
	protected Hashtable parms = new Hashtable();

	/**
	 * Colors come from the safgc and sabgc parameters when SaUtil.strToColor yields a color.
	 */
	public boolean SaShow(String title) {
		String param = null;
		Color color = null;

		// foreground and background colors
        param = getParameter("safgc");
        color = SaUtil.strToColor(param);
        if(color != null)
            setForeground(color);
        param = getParameter("sabgc");
        color = SaUtil.strToColor(param);
        if(color != null)
            setBackground(color);

		setResizable(true);
		setTitle(title);
		resize(400, 300);
		// Packs to the preferred size, then adds 40 pixels of height to the packed size.
		pack();
		Dimension d = size();
		resize(d.width, d.height + 40);
		show();
		return true;
	}
	public void setParamName(String name) {
	}
	public void setParamSource(Object obj) {
	}
	public void OnEndDialog(SaMsgBox d) {
	}

	public void dispose() {
		app = null;
		super.dispose();
	}
	
	public boolean setParamter(String nm, String val) {
		// Rejects a null or empty name and a null value. A repeated name overwrites the earlier
		// value.
		if (nm == null || nm.length() < 1 || val == null)
			return false;

		if (parms == null)
			return false;
		parms.put(nm, val);
		return true;
	}
	/**
	 * Lookup order: local table, then the applet parameter with detailNum appended, then the plain
	 * applet parameter. For example, name "safgc" with detailNum 2 tries "safgc2" and then
	 * "safgc".
	 */
	public String getParameter(String name) {

		String val = null;

		if (name == null || name.length() < 1)
			return null;

		if (parms != null) {
			Object ob = parms.get(name);
			if (ob != null && ob instanceof String) {
				String ret = (String) ob;
				return ret;
			}
		}

		if (app == null)
			return null;

		if (detailNum >= 0) {
			String numName = new StringBuffer(name).append(detailNum).toString();
			val = app.getParameter(numName);
			if (val != null)
				return val;
		}
		return app.getParameter(name);
	}
	/**
	 * Same as getParameter, except that when detailNum is 0 or more only the suffixed name is
	 * tried. A missing suffixed parameter returns null and does not fall back.
	 */
	public String getMyParameter(String name) {

		String val = null;

		if (name == null || name.length() < 1)
			return null;

		if (parms != null) {
			Object ob = parms.get(name);
			if (ob != null && ob instanceof String) {
				String ret = (String) ob;
				return ret;
			}
		}

		if (app == null)
			return null;

		if (detailNum >= 0) {
			String numName = new StringBuffer(name).append(detailNum).toString();
			val = app.getParameter(numName);
			return val;
		}
		return app.getParameter(name);
	}

	public void startObserve() {
	}
	public void stopObserve() {
	}

	protected void OnRowChanged() {
	} //1           
	protected void OnPreRowChange() {
	} // 0         
	protected void OnPreRefresh() {
	} // 2       
	protected void OnPostRefresh() {
	} //3       

	protected void OnPreInsert() {
	} // 4     
	protected void OnPostInsert() {
	} //5      
	protected void OnPreUpdate() {
	} // 6        
	protected void OnPostUpdate() {
	} //7       
	protected void OnPreDelete() {
	} // 8   
	protected void OnPostDelete() {
	} // 9 

	/**
	 * Ignores notifications that do not come from a SaJavaRowSet with a SaNotifyRowSet argument.
	 * Unknown codes are ignored as well.
	 */
	public void update(Observable o, Object arg) {
		if (!(o instanceof SaJavaRowSet))
			return;
		if (!(arg instanceof SaNotifyRowSet))
			return;
		SaNotifyRowSet kind = (SaNotifyRowSet) arg;
		switch (kind.ncode) {
			case SaJavaRowSet.MOVE : // row changed
				OnRowChanged();
				break;
			case SaJavaRowSet.BREF : // pre refresh
				OnPreRefresh();
				break;
			case SaJavaRowSet.AREF : // post refresh
				OnPostRefresh();
				break;
			case SaJavaRowSet.BMOVE : // pre row change
				OnPreRowChange();
				break;
			case SaJavaRowSet.BINS : // pre insert
				OnPreInsert();
				break;
			case SaJavaRowSet.AINS : // post insert
				OnPostInsert();
				break;
			case SaJavaRowSet.BUPD : // pre update
				OnPreUpdate();
				break;
			case SaJavaRowSet.AUPD : // post update
				OnPostUpdate();
				break;
			case SaJavaRowSet.BDEL : // pre delete
				OnPreDelete();
				break;
			case SaJavaRowSet.ADEL : // post delete
				OnPostDelete();
				break;
		}
	}
	public void initFromData(String name, String urlSource, String selectCols, String bindInfo) {
	}
	/**
	 * Later parameter lookups go to this applet. Passing null limits lookups to the local table.
	 */
	public void setParamInfo(Applet papp, int num) {
		app = papp;
		detailNum = num;
	}
	public void setInsertInfo(String urlSrc, String updcols) {
	}
	public void setDeleteInfo(String urlSrc, String wherecols) {
	}
	public void setUpdateInfo(String urlSrc, String updcols, String wherecols) {
	}
	public String[][] getParameterInfo() {
		return null;
	}

}
