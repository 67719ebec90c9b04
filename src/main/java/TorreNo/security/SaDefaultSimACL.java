/*
 * Guards sim requests. For requests of type 1006 it checks the named function against two ACLs in
 * turn, each only if the app enables it: first the implementation ACL with no stored procedure,
 * then the definition ACL with the request's stored procedure. The role provider decides whether
 * the current user holds a listed role. Each denial marks the request through setError, and ACL
 * exceptions go to SaACLUtils.handleACLException.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaILoginHandler;
import TorreNo.SaRequest;
import TorreNo.SaSimpleLoginHandler;

import java.util.Hashtable;

public class SaDefaultSimACL implements SaISimACL
{
	public boolean isAccessible(SaRequest req)
	{
		boolean outcome = true;

		if (req == null)
			return false;

		SaApp anyApp = req.getApp();
		// Other request types, and requests with no app, pass with no checks.
		if (req.getReqType() == 1006 && anyApp != null)
		{
			Hashtable optList		= req.SaReqGetOptionList();
			SaIACLSimProvider sim	= anyApp.getSimProvider();
			SaIACLRoleProvider role	= anyApp.getRoleProvider();

			// A missing sim or role provider means no check is made and access is granted.
			if (sim == null)
				return true;
			if (role == null)
				return true;

			try
			{
				if (anyApp.isUsingSimImplementationACL())
				{
					SaUser currentUser			= anyApp.getCurrentUser(false);
					Object functionName			= optList.get("FunctionName");

					// A missing or non-String FunctionName skips this check, leaving outcome true.
					if (functionName instanceof String)
					{
						String aclList[] = sim.getACL((String)functionName, null, anyApp);
						// A null list defers to the app's no-ACL setting for this level; a
						// non-null list, even an empty one, goes to the role provider.
						if (aclList == null)
							outcome = anyApp.isAllowedAccessWithNoACLOnSimImp();
						else if (!role.isUserInRoles(aclList, currentUser, anyApp))
						{
							setError(req);
							return false;
						}
					}
				}

				if (!outcome)
				{
					setError(req);
					return false;
				}

				if (anyApp.isUsingSimDefinitionACL())
				{
					SaUser currentUser			= anyApp.getCurrentUser(false);
					Object functionName			= optList.get("FunctionName");

					if (functionName instanceof String)
					{
						String aclList[] = sim.getACL((String)functionName, req.SaGetSProc(), anyApp);
						if (aclList == null)
							outcome = anyApp.isAllowedAccessWithNoACLOnSimDef();
						else if (!role.isUserInRoles(aclList, currentUser, anyApp))
						{
							setError(req);
							return false;
						}
					}
				}

				if (!outcome)
				{
					setError(req);
					return false;
				}
				return true;
			}
			catch (SaACLException ex)
			{
				SaDebug.log("Exception: " + ex.toString());
				outcome = SaACLUtils.handleACLException(ex, anyApp);
				if (!outcome)
				{
					SaILoginHandler loginHandler = anyApp.SaGetLoginHandler();
					if (loginHandler != null)
					{
						loginHandler.showError(anyApp, 
											ex.toString() + "<P>" + 
											SaSimpleLoginHandler.ACCESSDENIED);
					}
				}
				return outcome;
			}
		}
		return true;
	}
	public void setError(SaRequest req)
	{
		// Called on every denial except the exception path, which reports through the login
		// handler instead.
		req.SaReqSetErrorCode(6);
		req.SaReqAppendError(100, 0, 0, "Access Denied\n", 0, 0);
	}
}
