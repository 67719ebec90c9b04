package SaVj;

import Sa.SaUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.util.StringTokenizer;

/**
 * SaMsgBox, a modal message or query dialog with a label
 * and a row of buttons.
 */
public class SaMsgBox extends Dialog implements Runnable {
  /**
   * buttons user wants for the dialog.
   */
  protected Button buttons[];
  /**
   * dialogs main message label
   */
  protected Label label;
  /**
   * dialogs main message string
   */
  protected String labStr;
  /**
   * pipe delimited button string
   */
  protected String buttonStr;
  /**
   * callback target set with constructor.
   */
  protected SaDialog user;
  /**
   * buttons/controls panel. 
   */
  protected Panel controls;
  /**
   * the bottom panel holding the buttons.
   */
  protected Panel bottom;
  /**
   * available work area to insert controls for calling
   * program customized dialogs.
   */
  protected Panel workArea;
  /**
   * index of the button that ended the dialog.
   */
  protected int which = -1;
  /**
   * string of the button pushed.
   */
  protected String selStr = "";
  /**
   * default button (the one with the default focus)
   */
  protected int defButton = -1;

  /**
   * Create a modal message/query box with the given buttons.
   * @param client The component whose frame owns the message box.
   * @param title The title to put on the message box.
   * @param labStr the message label string to display.
   * @param buttonStr the pipe delimited button strings.
   * @param user the instance to send back end operation status to.
   */
  public SaMsgBox(Component client, String title,
				  String labStr, String buttonStr,
				  SaDialog user) {
	 // The dialog is modal, and its owner is the frame found for the client component.
	 super(SaUtil.getFrame(client), title, true);
	 this.labStr = labStr;
	 this.buttonStr = buttonStr;
	 this.user = user;
	 makeGui();
  }

  /**
   * Runnable entry point; does nothing.
   */
  public void run() {
  }

  /**
   * set the selection index.
   * @param index The item we want selected on a choice list. 
   * @return Always returns false.
   */
  public boolean setItem(int index) {
	 return false;
  }

  /**
   * set the selection index by name.
   * @param itemStr the item we want selected on a choice list. 
   * @return Always returns false.
   */
  public boolean setItem(String itemStr) {
	 return false;
  }

  /**
   * called during the shut down process to record
   * what the caller wants the return button string to be.
   * @return Returns true if successful, false otherwise.
   */
  protected boolean setupSelStr() {
	 if (buttons == null) {
		return false;
	 }
	 // which stays -1 when the window is closed without a button, so selStr keeps its previous
	 // value, "" on a fresh box.
	 if ((which >= 0) && (which < buttons.length)) {
		return setSelStr(buttons[which].getLabel());
	 }
	 return false;
  }

  /**
   * set the return selection string
   * @param str the selection string to return.
   * @return Returns true if successful, false otherwise.
   */
  public boolean setSelStr(String str) {
	 // A null label resets the selection string to "", so getSelStr never returns null.
	 if (str == null) {
		selStr = "";
		return false;
	 }
	 selStr = str;
	 return true;
  }

  /**
   * set the default button, giving it the focus.
   * @param defButton the default.
   * @return Returns true if successful, false otherwise.
   */
  public boolean setDefault(int defButton) {
	 if (defButton < 0) {
		return false;
	 }
	 if (this.buttons == null) {
		return false;
	 }
	 int n = defButton;
	 if (n >= buttons.length) {
		return false;
	 }
	 this.defButton = n;
	 buttons[this.defButton].requestFocus();
	 return true;
  }

  /**
   * set the default button, giving it the focus.
   * This version is passed button text.
   * @param text the label of the default button.
   * @return Returns true if successful, false otherwise.
   */
  public boolean setDefault(String text) {
	 if (text == null) {
		return false;
	 }
	 if (this.buttons == null) {
		return false;
	 }
	 for (int i = 0; i < this.buttons.length; i++) {
		// Case-sensitive; the first button with an equal label wins.
		if (this.buttons[i].getLabel().compareTo(text) == 0) {
		  this.defButton = i;
		  buttons[this.defButton].requestFocus();
		  return true;
		}
	 }
	 return false;
  }

  /**
   * Set up screen stuff
   */
  protected void makeGui() {
	 // Runs only once. If either string is null, buttons stays null and action ignores every
	 // event.
	 if (buttons != null) {
		return;
	 }
	 if (buttonStr == null) {
		return;
	 }
	 if (labStr == null) {
		return;
	 }
	 if (buttonStr.length() == 0) {
		// An empty button string gives a single OK button.
		buttonStr = "OK";
	 }
	 this.setLayout(new BorderLayout());
	 bottom = new Panel();
	 bottom.setLayout(new BorderLayout(0, 10));
	 add("South", bottom);
	 controls = new Panel();
	 controls.setLayout(new FlowLayout());
	 bottom.add("South", controls);
	 workArea = new Panel();
	 workArea.setLayout(new FlowLayout());
	 label = new Label(labStr);
	 add("Center", workArea);
	 workArea.add(label);
	 // StringTokenizer skips empty tokens, so "Yes||No" gives two buttons. A string made only of
	 // pipes gives no tokens and returns before pack.
	 StringTokenizer st = new StringTokenizer(buttonStr, "|");
	 int nToks = st.countTokens();
	 if (nToks < 1) {
		return;
	 }
	 buttons = new Button[nToks];
	 for (int i = 0; i < nToks; i++) {
		String str = st.nextToken();
		buttons[i] = new Button(str);
		controls.add(buttons[i]);
	 }
	 // With exactly one button it takes the focus. Otherwise setDefault chooses the focused
	 // button.
	 if (buttons.length == 1) {
		buttons[0].requestFocus();
	 }
	 pack();
	 validate();
  }

  /**
   * We only listen for button action events.
   * when one arrives, the callback is made to the user
   * if set and the dialog is disposed.
   */
  public boolean action(Event e, Object o) {
	 if (buttons == null) {
		return false;
	 }
	 for (int i = 0; i < buttons.length; i++) {
		if (e.target == buttons[i]) {
		  // which is set before setupSelStr so the recorded string is this button's label. The
		  // callback runs before dispose, so the user can still read getSelected, getSelStr and
		  // subclass fields.
		  which = i;
		  setupSelStr();
		  if (user != null) {
			 user.OnEndDialog(this);
		  }
		  dispose();
		  return true;
		}
	 }
	 return false;
  }

  /**
   * catch window destruction so we can shut down the client dialog
   * without invoking any of the operation buttons..
   */
  public boolean handleEvent(Event evt) {
	 // Closing the window leaves which at -1. The selection string is recorded only when a
	 // callback target exists, and the dialog is disposed either way.
	 if (evt.id == Event.WINDOW_DESTROY) {
		if (user != null) {
		  setupSelStr();
		  user.OnEndDialog(this);
		}
		dispose();
		return true;
	 } else {
		return super.handleEvent(evt);
	 }
  }

  /**
   * returns the selected command value.
   */
  public int getSelected() {
	 return which;
  }

  /**
   * returns the selected command value as a string.
   */
  public String getSelStr() {
	 return selStr;
  }

  /**
   * centers the dialog over its parent before showing it.
   */
  public void show() {
	 Component parent = getParent();
	 if (parent != null) {
		Dimension d = size();
		Dimension pd = parent.size();
		Point pp = parent.location();
		// Centers on the parent. For example, a parent at (100, 50) sized 400x300 and a 200x100
		// dialog gives (100+200-100, 50+150-50) = (200, 150).
		reshape(pp.x + (pd.width / 2) - (d.width / 2),
				pp.y + (pd.height / 2) - (d.height / 2)
				, d.width, d.height);
	 }
	 super.show();
  }
}
