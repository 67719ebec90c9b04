/*
 * Decides whether the current request may proceed by checking up to three nested scopes in turn:
 * app, then app plus page, then app, page and act. A scope is checked only if it is enabled and
 * every earlier check passed. Each check asks the project provider for the role list on that
 * resource path, then asks the role provider about the current user. Denials go to the login
 * handler if there is one, else they are printed.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaILoginHandler;
import TorreNo.SaSimpleLoginHandler;

public class SaDefaultACL implements SaIACL
{
	public boolean isAccessible(SaApp app)
	{
		// The act key joins type and name with no separator, so type "do" and name "Save" give
		// "doSave".
		return onCheckACL(app.getPageName(), app.getActType() + app.getActName(), app);
	}
	public boolean onCheckACL(String pgName, String actName, SaApp app)
	{
		boolean status = true;

		String realAppName = app.SaGetRealAppName();

		// Only the last extension is removed, so "shop.main.jsp" becomes "shop.main".
		int dotIndex = realAppName.lastIndexOf('.');
		//Strip the extension from the app name before checking the ACL
		if (dotIndex != -1)
			realAppName = realAppName.substring(0, dotIndex);

		//We handle app access first, then page access, then act access
		if (app.isUsingAppACL())
			status = processACL(new String[]{realAppName}, realAppName, app);

		if (status && app.isUsingPageACL())
			status = processACL(new String[]{realAppName, pgName}, realAppName, app);

		if (status && app.isUsingActACL())
			status = processACL(new String[]{realAppName, pgName, actName}, realAppName, app);

		return status;
	}
	public boolean processACL(String[] resources, String appName, SaApp app)
	{
		boolean			status;
		SaUser			currentUser;

		SaILoginHandler 			loginHandler = app.SaGetLoginHandler();
		SaIACLProjectProvider		projectProvider	= app.getProjectProvider();

		// With no provider every check fails, and only the log records why.
		if (projectProvider == null)
		{
			SaDebug.log("could not find project ACL provider");
			return false;
		}
		
		try
		{
			String aclList[] = projectProvider.getProjectResourceACL(resources, app);

			//if no acl list is gotten or an empty one then check the config file 
			// to see if he should have access or deny access
			if (aclList == null || aclList.length == 0)
			{
				SaDebug.log("no acl found");
				// When no roles are listed, the configured default decides and no user lookup
				// happens.
				status = app.isAllowedAccessWithNoACL();
						
				if (!status)
				{
					if (loginHandler == null)
						app.SaPrint("access denied");
					else
						loginHandler.showError(app, SaSimpleLoginHandler.ACCESSDENIED);
				}
				return status;
			}
			
			currentUser = app.getCurrentUser(true);

			// A missing user denies access without showing any error to the user.
			if (currentUser == null)
			{
				SaDebug.log("getCurrentUser returned null");
				return false;
			}				
			
			SaIACLRoleProvider roleProvider 	= app.getRoleProvider();
			
			status = roleProvider.isUserInRoles(aclList, currentUser, app);

			if (!status)
			{
				if (loginHandler == null)
					app.SaPrint("access denied");
				else
					loginHandler.showError(app, SaSimpleLoginHandler.ACCESSDENIED);
				return false;
			}
			else
				return true;
		}
		catch (SaACLException ex)
		{
			SaDebug.log("Exception: " + ex.toString());
			// The helper may still grant access; the error, including the exception text, is shown
			// only on denial and only if a login handler exists.
			status = SaACLUtils.handleACLException(ex, app);
			if (!status && loginHandler != null)
			{
				loginHandler.showError(app, 
									ex.toString() + "<P>" + 
									SaSimpleLoginHandler.ACCESSDENIED);
			}
			return status;
		}
	}
}
