/*
 * Static, process-wide holder for login state: the current credentials, whether login is required,
 * whether the last attempt failed, the SaJavaDrill app and the frame that owns SaLogin dialogs.
 * Every caller shares these values.
 */
package Sa;

import java.awt.Frame;

public class SaLoginManager {
	protected static String user = null;
	protected static String passwd = null;
	protected static SaJavaDrill theApp = null;
	protected static boolean requireLogin, lastLoginFailed;
	public static Frame fr = null;

	public static boolean getLastFailed() {
		return lastLoginFailed;
	}
	public static void setApp(SaJavaDrill app) {
		theApp = app;
	}
	public static SaJavaDrill getApp() {
		return theApp;
	}

	/**
	 * Marking a failure also calls setUpForLogin on the registered app, if one is set. Clearing
	 * the flag calls nothing.
	 */
	public static void setLastFailed(boolean flag) {
		lastLoginFailed = flag;

		if ( flag && theApp != null)
			theApp.setUpForLogin();
	}

	public static boolean getReqLog() {
		return requireLogin;
	}
	public static void setReqLog(boolean req) {
		requireLogin = req;
	}

	/**
	 * Stores the values as given. SaLogin passes them already encoded when it has a crypt.
	 */
	public static void setLoginInfo(String us, String pass) {
		user = us;
		passwd = pass;
	}
	public static String getPass() {
		return passwd;
	}
	public static String getUser() {
		return user;
	}
}
