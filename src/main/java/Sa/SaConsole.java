/*
 * Keeps one shared console window that collects status messages, one per line. The first message
 * creates and shows it, later ones are added to its text, and closing it clears the shared
 * reference so the next message opens a new window.
 */
package Sa;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;

public class SaConsole extends Frame
{
    protected TextArea text;
    protected Button close;

    /**
     * When false, setConsoleMsg ignores every message.
     */
    protected static boolean enFlag = true;

    public static void setDisable()
    {
	enFlag = false;
    }

    public static void setEnable()
    {
	enFlag = true;
    }

    /**
     * Read only when the window is built, so a later change affects the next console window, not
     * one already shown.
     */
    public static boolean enEdit = true;

    protected static SaConsole theConsole = null;

    protected SaConsole(String msg)
    {
	super("Console Messages");
	setLayout(new BorderLayout());
	close = new Button("Close");
	add("South", close);
	text = new TextArea(msg, 24, 80);
	if(! enEdit)
		text.setEditable(false);
	add("Center", text);
	pack();
	show();
    }

    public static void setConsoleMsg(String msg)
    {
	if(! enFlag)
	    return;
	if(msg == null || msg.length() <= 0)
		return;
	if(theConsole == null)
	    theConsole = new SaConsole(msg+"\n");
	else
	{
	    theConsole.text.appendText(msg+"\n");
	    // Showing the window again brings it back after each new message.
	    theConsole.show();
	}
    }

    public boolean handleEvent(Event ev)
    {
	if(ev.id == Event.WINDOW_DESTROY)
	{
	    theConsole = null;
	    hide();
	    dispose();
	    return true;
	}
	return super.handleEvent(ev);
    }					/* ends handleEvent() */

    public boolean action(Event e, Object arg)
    {
	if(e.target == close)
	{
	    theConsole = null;
	    hide();
	    dispose();
	    return true;
	}
	return false;
    }					/* ends action() */
}					/* ends SaConsole */
