/*
 * Popup frame that hosts a SaComRowSet in its centre, with a status label and a Close button below
 * it. initFromData builds the layout and the component. Applet binding and insert/update/delete
 * settings are forwarded to that component. Closing the window or pressing Close stops observation
 * and disposes, which also unbinds the component.
 */
package Sa;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;

public class SaPopRowSet extends SaPopComp {

    protected SaComRowSet comp;
    protected Button closeB;
    protected Label msgArea;

    /**
     * Null becomes empty text. Calls made before initFromData are ignored.
     */
    public void showStatus(String msg) {
        if (msg == null)
            msg = "";
        if (msgArea != null) {
            msgArea.setText(msg);
        }
    }

    /**
     * Unbinds the hosted component from the applet before the frame itself clears its own binding.
     */
    public void dispose() {
        if (comp != null)
            comp.setParamInfo(null, -1);
        super.dispose();
    }

    /**
     * Keeps the hosted component's applet and detail number in step with this frame.
     */
    public void setParamInfo(Applet papp, int num) {
        super.setParamInfo(papp, num);
        if (comp != null) {
            comp.setParamInfo(papp, num);
        }
    }

    /**
     * comp exists only after initFromData, so these delegating setters must be called after it.
     */
    public void setInsertInfo(String urlSrc, String updcols) {
        comp.setInsertInfo(urlSrc, updcols);
    }

    public void setDeleteInfo(String urlSrc, String wherecols) {
        comp.setDeleteInfo(urlSrc, wherecols);
    }

    public void setUpdateInfo(String urlSrc, String updcols, String wherecols) {
        comp.setUpdateInfo(urlSrc, updcols, wherecols);
    }

    public void initFromData(String data, String urlSource, String selectCols, String valstr) {
        Panel bottom = new Panel();
        bottom.setLayout(new BorderLayout());
        add("South", bottom);
        // The run of spaces gives the label a nonzero preferred width when the frame is packed.
        msgArea = new Label("                   ");
        bottom.add("Center", msgArea);
        closeB = new Button("Close");
        bottom.add("South", closeB);

        comp = new SaComRowSet();
        // Inside the constructors app is still null and detailNum is -1, so comp gets those values
        // until setParamInfo forwards real ones.
        if (comp != null)
            comp.setParamInfo(app, detailNum);
        comp.initFromData(data, urlSource, selectCols, valstr);
        add("Center", comp);
    }
    public SaPopRowSet(String data, String urls, String valstr, String ary) {
        initFromData(data, urls, valstr, ary);
    }
    public SaPopRowSet(String data, String urls, String valstr) {
        this(data, urls, valstr, null);
    }
    public SaPopRowSet() {
    }

    public boolean handleEvent(Event ev) {
        // Closing the window stops observation first, so the component is no longer notified once
        // it is disposed.
        if (ev.id == Event.WINDOW_DESTROY) {
            if (comp != null)
                comp.stopObserve();
            dispose();
            return true;
        }

        if (ev.id != Event.ACTION_EVENT)
            return super.handleEvent(ev);

        if (ev.target == closeB) {
            comp.stopObserve();
            dispose();
            return true;
        }
        return super.handleEvent(ev);
    }
}
