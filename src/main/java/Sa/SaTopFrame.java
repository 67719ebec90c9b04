/*
 * Top-level frame that forwards window-close and action events to one attached component.
 */
package Sa;

import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;

public class SaTopFrame extends Frame {
    protected Component comp;

    public boolean setComp(Component value) {
	comp=value;
	return true;
    }

    public SaTopFrame(String s) {
	super(s);
    }	    

    public SaTopFrame() {
	this("Sapphire Java Framework");
    }	    

    /**
     * Action events with no component attached are reported as handled, and other events use
     * default handling.
     */
    public boolean handleEvent(Event evt) {
	if (evt.id==Event.WINDOW_DESTROY && comp!=null)
	    return comp.handleEvent(evt);
	if (evt.id!=Event.ACTION_EVENT)
	    return super.handleEvent(evt);
	if (comp!=null)
	    return comp.handleEvent(evt);
	else return true;
    }
}
