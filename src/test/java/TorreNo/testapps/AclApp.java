package TorreNo.testapps;

import TorreNo.SaApp;
import TorreNo.security.SaACLException;
import TorreNo.security.SaACLUtils;
import TorreNo.security.SaUser;

/**
 * Logs the input "user"/"password" in through the ACL providers of the security alias "alias"
 * ([Security] securityProviders), as the servlet container's login does, then reports whether the
 * user has each role of the input "roles" and which roles the resource "app,page" asks for.
 */
public class AclApp extends SaApp
{
	public boolean handleClient()
	{
		SaACLUtils.setDefaultProvidersByAlias(SaGetInputValue("alias"), this);
		SaUser user = getGroupProvider().createNewUser(this);
		user.set(SaUser.LOGINID, SaGetInputValue("user"));
		user.set(SaUser.PASSWORD, SaGetInputValue("password"));
		try
		{
			boolean login = getGroupProvider().validateLogin(user, this);
			SaPrint("login=" + login + "\n");
			for (String role : SaGetInputValue("roles").split(","))
				SaPrint(role + "=" + (login && getRoleProvider().isUserInRole(role, user, this)) + "\n");
			String resource = SaGetInputValue("resource");
			if (resource != null)
			{
				String[] roles = getProjectProvider().getProjectResourceACL(resource.split(","), this);
				SaPrint("resource=" + (roles == null ? "none" : String.join(",", roles)) + "\n");
			}
		}
		catch (SaACLException e)
		{
			SaPrint("error=" + e + "\n");
		}
		return true;
	}
}
