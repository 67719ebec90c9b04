/*
 * Handles form login for apps whose pages are guarded by ACLs. getCurrentUser reads the user from
 * session state through the app's group provider; if there is none, it calls forceLogin.
 * forceLogin either processes a login form already submitted with the request, or saves the
 * current activator state and renders the login page. processLogin checks a lockout for the login
 * id, then validates the credentials through the group provider. On success it writes the user to
 * state and restores the saved page; on failure it counts the failure. Failure counts and lock
 * expiries live in static tables shared by every instance of this class.
 */
package TorreNo;

import TorreNo.security.SaACLException;
import TorreNo.security.SaACLUtils;
import TorreNo.security.SaIACLGroupProvider;
import TorreNo.security.SaUser;

import java.util.Date;
import java.util.Hashtable;

//class SaSimpleLoginHandler
public class SaSimpleLoginHandler implements SaILoginHandler
{
	// -- pages / error handling
	protected String m_loginPage				= null;
	/**
	 * Activator name paired with m_loginPage when m_usingLoginActivator is true; only
	 * setLoginActivator sets it.
	 */
	protected String m_loginAct				= null;
	protected String m_errorPage				= null;
	protected String m_errorAct				= null;
	/**
	 * Both flags choose between app.callActivator and a plain HTML template when the page is
	 * shown; each page setter keeps its flag in step.
	 */
	protected boolean m_usingLoginActivator			= false;
	protected boolean m_usingErrorActivator			= false;
	// if we're using a gui switchboard and have initiated a login (but not submitted it)
	// this will clear the state of the switchboard so we can have an accurate restore
	protected boolean m_clearActivatorStateOnFailedLogin	= true;
	/**
	 * Number of failed attempts for one login id that triggers a lock; it is compared with >=, so
	 * with 10 the tenth failure locks.
	 */
	public int m_maxLoginFailures				= 10;
	/**
	 * Lock length in seconds, added to the current epoch second; the default 900 locks an id for
	 * fifteen minutes.
	 */
	public long m_loginLockTime				= 900;
	// failure counts and lock times, kept on the server keyed by login id
	private static final Hashtable s_failedLogins		= new Hashtable();
	/**
	 * Both tables map the login id to a number stored as a String, and both are static, so all
	 * handlers see the same counts and locks.
	 */
	private static final Hashtable s_lockUntil		= new Hashtable();

	// error messages
	public static final String INVALIDUSERNAMEPW		= new String("invalid username / password");
	public static final String ACCOUNTLOCKED		= new String("account locked");
	public static final String ACCESSDENIED			= new String("Access Denied");

	

	public SaSimpleLoginHandler()
	{
		this(null);
	} //SaSimpleLoginHandler
	
	

	/**
	 * The app argument is not used; the defaults are login.html and error.html, shown as plain
	 * templates.
	 */
	public SaSimpleLoginHandler(SaApp app)
	{
		m_loginPage		= new String("login.html");
		m_errorPage		= new String("error.html");
		m_usingLoginActivator		= false;
		m_usingErrorActivator		= false;
	} //SaSimpleLoginHandler
	
	

	/**
	 * Delegates to the group provider and returns null when the app has none.
	 */
	public SaUser createNewUser(SaApp app)
	{
		SaIACLGroupProvider gp = app.getGroupProvider();
		if (gp == null) return null;
		return gp.createNewUser(app);
	} //createNewUser
	
	

	public void dumpState(SaApp app)
	{
		int j, num;
		num = app.SaGetNumEncInternalStateVars();
		for (j=0;j<num;j++)
		{
			SaDebug.log(app.SaGetNthEncInternalStateVarName(j) + "=" + app.SaGetNthEncInternalStateVarVal(j));
		} //for
	} //dumpState
	
	

	// called by the framework when it detects that an unauthenticated user is trying to 
	// access a tree marked with ACLs.
	public boolean forceLogin(SaApp app)
	{
		boolean status;
		// A request that already carries both login fields is treated as a submitted form, and its
		// result replaces rendering the login page.
		if (isProcessingLogin(app) )
		{
			if (!processLogin(app) ) return false;
			return true;
		} //if
		SaDebug.log("Forcing login");
		//we're not trying to login, we're trying to start app that needs a valid user
		SaActivatorRecorder.save(app);
		// Turns off app ACL checking before the login page is rendered; the activator state saved
		// just above lets processLogin restore the original page after a successful login.
		app.setUsingAppACL(false);
		if (m_usingLoginActivator)
		{
			status = app.callActivator(m_loginPage, m_loginAct, false);
		}
		else
		{
			status = true;
			app.SaAddHtmlTemp(m_loginPage);
		} //else
		// Output is played, the html list cleared and checked-out connections returned here, so
		// the caller receives a finished response.
		app.SaPlayHtmlList();
		app.SaResetHtmlList();

		// return all our Connections we checked out
		SaConnManager.returnConnections(app);
		return status;
	} //forceLogin
	
	

	public boolean getClearActivatorStateOnFailedLogin()
    	{
        	return m_clearActivatorStateOnFailedLogin;
	} //getClearActivatorStateOnFailedLogin
	

	/*
	// gets the user from our individual session store
	// If user is already logged in, this returns them.  Otherwise it calls forceLogin
	// returns null if not logged in, returns user otherwise
	// allowLogin =>  allow subclassed handler to require login
	// alwaysValidate => always checks username and password of user against the group provider
	*/
	public SaUser getCurrentUser(SaApp app, boolean allowLogin, boolean alwaysValidate)
	{
		SaUser user;
		user = getUserFromState(app);
		if (user == null)
		{
			// forceLogin may complete a submitted login and write the user to state, so state is
			// read again afterwards; alwaysValidate is not applied on this path.
			if (allowLogin ) forceLogin(app);
			user = getUserFromState(app);
			app.setCurrentUser(user);
			return user;
		} //if
		app.setCurrentUser(user);
		// A user already in state is rechecked only when alwaysValidate is set; on failure null is
		// returned, although app.setCurrentUser has already been given the user.
		if ( (alwaysValidate)&& (!validateLogin(user, app)) )
		{
			user = null;
		} //if
		return user;
	} //getCurrentUser
	
	

	public String getErrorPage()
	{
		return m_errorPage;
	} //getErrorPage
	
	

	public long getLoginLockTime()
	{
		return m_loginLockTime;
	} //getLoginLockTime
	
	

	public String getLoginPage()
	{
		return m_loginPage;
	} //getLoginPage
	
	

	public int getMaxLoginFailures()
	{
		return m_maxLoginFailures;
	} //getMaxLoginFailures
	
	

	public SaUser getUserFromState(SaApp app)
	{
		SaIACLGroupProvider gp = app.getGroupProvider();
		if (gp == null) return null;
		return gp.getUserFromState(app);
	} //getUserFromState
	
	
	
	public boolean isProcessingLogin(SaApp app)
	{
		boolean status;

		status = false;
		// Both fields only need to be present; empty values still count, so a submitted form with
		// blank fields is processed as a login.
		if ( (app.SaGetNumInputValues(SaAppBase.SAAPPLOGININPUTFIELD) > 0)&&
			(app.SaGetNumInputValues(SaAppBase.SAAPPPASSWORDINPUTFIELD) > 0) )
		{
			status = true;
		}
		SaDebug.log("is processing login returning " + status);
		return status;
	} //isProcessingLogin
	
	
	
	public boolean processLogin(SaApp app)
	{
		boolean status;
		String login, pass;
		SaUser user;
		// called when a form has been submitted by the user, copies the user and password
		// given to this code
		status = true;
		login = app.SaGetInputValue(SaAppBase.SAAPPLOGININPUTFIELD);
		pass = app.SaGetInputValue(SaAppBase.SAAPPPASSWORDINPUTFIELD);

		// The new user carries only the submitted credentials; validateLogin decides whether they
		// are correct.
		user = createNewUser(app);
		app.setCurrentUser(user);
		user.set(SaUser.PASSWORD, pass);
		user.set(SaUser.LOGINID, login);

		// first see if the account has been marked as locked
		long now = new Date().getTime() / 1000;
		// Lock and failure entries are keyed by the raw login id; String.valueOf turns a null
		// field value into the key "null".
		String key = String.valueOf(login);
		String s = (String) s_lockUntil.get(key);
		if (s != null)
		{
			long lockUntil;
			try
			{
				lockUntil = Long.parseLong(s);
			} //try
			catch (Exception e)
			{
				// An unparsable entry is treated as ending this second, so it blocks the current
				// attempt and is removed on a later one.
				lockUntil = now;
			} //catch
			// The comparison is strict: a lock ending at second 1000 still blocks at 1000 and is
			// dropped from 1001, after which validation proceeds in the same call.
			if (lockUntil< now)
			{
				s_lockUntil.remove(key);
			}
			else
			{
				SaActivatorRecorder.clearState(app);
				showError(app, ACCOUNTLOCKED);
				status = false;
			} //else
		} //if

		// now do the validation
		if (status)
		{
			status = validateLogin(user, app);
			SaDebug.log("validateLogin returned" + status);
			if (status)
			{
				// A success clears the failure count for this id.
				s_failedLogins.remove(key);
				
				// write the valid user to the session store
				user.writeToState();
				// now ready to write our previous page to the user
				if (SaActivatorRecorder.restore(app) )
				{
					// When the recorder restores a saved page, processLogin returns false, so
					// forceLogin returns false too.
					status = false;
				} //if
			}
			else
			{
				// clear from session store
				user.clear();
				s = (String) s_failedLogins.get(key);
				int numFailed;
				numFailed = 0;
				if (s != null)
				{
					try
					{
						numFailed = Integer.parseInt(s);
					} //try
					catch (Exception e)
					{
					} //catch
				} //if
				// An unparsable count restarts at zero. The count is not reset when a lock
				// expires: with a maximum of 10, the next failure after the lock ends (the 11th)
				// locks again at once.
				numFailed++;
				
				s_failedLogins.put(key, String.valueOf(numFailed) );
				if (numFailed >= m_maxLoginFailures)
				{
					// Example: at now=5000 with a lock time of 900, the id is locked until 5900.
					s_lockUntil.put(key, String.valueOf(now + m_loginLockTime) );
				} //if
				if (m_clearActivatorStateOnFailedLogin)
				{
					SaActivatorRecorder.clearState(app);
				} //if
				showError(app, INVALIDUSERNAMEPW);
				status = false;
			} //else
		} //if
		return status;
	} //processLogin
	
	

	// sets whether we will clear the activator state whenever a login fails.
	public void setClearActivatorStateOnFailedLogin(boolean flag)
	{
		m_clearActivatorStateOnFailedLogin = flag;
	} //setClearActivatorStateOnFailedLogin
	
	

	public void setErrorActivator(String page, String activator)
	{
		// Both strings are copied; a null argument makes new String throw NullPointerException,
		// and the same holds for the other page setters.
		m_errorPage		= new String(page);
		m_errorAct		= new String(activator);
		m_usingErrorActivator		= true;
	} //setErrorActivator
	
	

	public void setErrorPage(String page)
	{
		m_errorPage	= new String(page);
		m_usingErrorActivator		= false;
	} //setErrorPage
	
	

	public void setLoginActivator(String page, String activator)
	{
		m_loginPage	= new String(page);
		m_loginAct	= new String(activator);
		m_usingLoginActivator		= true;
	} //setLoginActivator
	
	

	public void setLoginLockTime(long seconds)
	{
		m_loginLockTime	= seconds;
	} //setLoginLockTime
	
	

	public void setLoginPage(String page)
	{
		m_loginPage		= new String(page);
		m_usingLoginActivator		= false;
	} //setLoginPage
	
	

	public void setMaxLoginFailures(int max)
	{
		m_maxLoginFailures	= max;
	} //setMaxLoginFailures
	
	

	// shows the error page (or error activator) with the given message
	// registered as the "ErrorMessage" site.
	public boolean showError(SaApp app, String message)
	{
		boolean status;
		status = true;

		//we're not trying to login
		app.setUsingAppACL(false);
		// The message is registered as the ErrorMessage string site before the error page is
		// rendered, so that page can show it.
		app.SaRegisterStringSite(null, "ErrorMessage", message);
		if (m_usingErrorActivator)
		{
			status = app.callActivator(m_errorPage, m_errorAct, false);
		}
		else
		{
			status = true;
			app.SaAddHtmlTemp(m_errorPage);
		} //else
		app.SaPlayHtmlList();
		app.SaResetHtmlList();

		// return all our Connections we checked out
		SaConnManager.returnConnections(app);

		return status;
	} //showError
	
	

	public boolean validateLogin(SaUser user, SaApp app)
	{
		SaIACLGroupProvider gp = app.getGroupProvider();
		// Without a group provider, no login is valid.
		if (gp == null) return false;
		try
		{
			return gp.validateLogin(user, app);
		} //try
		catch (SaACLException e)
		{
			SaDebug.log("Exception: " + e.toString() );
			// The outcome of an ACL exception is left to SaACLUtils.handleACLException rather than
			// always failing the login.
			return SaACLUtils.handleACLException(e, app);
		} //catch
	} //validateLogin
	
} //SaSimpleLoginHandler
