/*
 * Non-modal username/password dialog owned by the shared SaLoginManager frame. On OK it stores the
 * credentials in SaLoginManager, encoding both with the SaICrypt when one was set, and calls back
 * the SaJavaDrill applet. On Cancel it only notifies that applet. Either button disposes the
 * dialog and sets done. valid becomes true only on OK.
 */
package Sa;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class SaLogin extends Dialog {

	protected Button ok;
	protected Button cancel;
	protected Label luser;
	protected Label lpasswd;
	protected TextField user;
	protected TextField passwd;
	protected Panel controls;
	protected Panel fields;
	protected GridBagLayout grid;

	/**
	 * Set once OK is pressed. Stays false after Cancel.
	 */
	public boolean valid = false;
	/**
	 * Set after either button, so a caller can tell the dialog has closed.
	 */
	public boolean done = false;

	protected Applet theApp;
	protected SaICrypt theCrypt;

	public void setCrypt(SaICrypt cr) {
		theCrypt = cr;
	}
	/**
	 * Without a crypt the plain strings are stored. Otherwise both are stored encoded, so readers
	 * of SaLoginManager get the encoded form.
	 */
	public void setLogInfo(String user, String pass) {
		
		if ( theCrypt == null) {
			SaLoginManager.setLoginInfo(user,pass);
		}
		else { 
			String eps = theCrypt.SaEncode(pass);
			String eus = theCrypt.SaEncode(user);
			SaLoginManager.setLoginInfo(eus,eps);
		}
	}

	public void setApp(Applet app) {
		theApp = app;
	}
	public Applet getApp() {
		return theApp;
	}
	public SaLogin() {
		// Owner is the static SaLoginManager.fr, which must be set before construction if the
		// dialog needs an owner frame.
		super(SaLoginManager.fr, "Login", false);

		setLayout(new BorderLayout());
		fields = new Panel();
		grid = new GridBagLayout();
		fields.setLayout(grid);
		luser = new Label("Username:");
		lpasswd = new Label("Password:");

		user = new TextField(10);
		passwd = new TextField(10);
		// Masks typed password characters with '*'.
		passwd.setEchoCharacter('*');

		SaUtil.constrain(fields, luser, 0, 0, 1, 1);
		SaUtil.constrain(fields, lpasswd, 0, 1, 1, 1);
		SaUtil.constrain(fields, user, 1, 0, 1, 1);
		SaUtil.constrain(fields, passwd, 1, 1, 1, 1);

		controls = new Panel();
		controls.setLayout(new FlowLayout());
		ok = new Button("OK");
		controls.add(ok);
		cancel = new Button("Cancel");
		controls.add(cancel);
		add("South", controls);
		add("Center", fields);
		pack();
	}

	public boolean action(Event e, Object arg) {
		if (e.target == ok) {
			hide();

			// call back theApp to restart things
			SaJavaDrill theJApp = null; 
			Applet app = getApp();
			if ( app instanceof SaJavaDrill) 
				theJApp = (SaJavaDrill) app;

			// Credentials are stored before loginOk is called, so they are already in
			// SaLoginManager during that callback.
			setLogInfo(user.getText(), passwd.getText());
	
			if ( theJApp != null) theJApp.loginOk();
			// Drops the applet reference so the disposed dialog no longer holds it.
			setApp(null);
			dispose();
			valid = true;
			done = true;
			return true;
		} else if (e.target == cancel) {
			hide();
			// call back theApp to cleanUp
			SaJavaDrill theJApp = null; 
			Applet app = getApp();
			if ( app instanceof SaJavaDrill) 
				theJApp = (SaJavaDrill) app;

			if ( theJApp != null) theJApp.loginCancelled();
			setApp(null);
			dispose();

			done = true;
			return true;

	 	}
		// Events from other components are left unhandled.
		return false;
		}
}
