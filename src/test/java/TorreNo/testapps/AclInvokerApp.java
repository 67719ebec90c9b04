/*
 * Sets the application up as its parent class does, then turns on the application's ACL.
 */
package TorreNo.testapps;

import TorreNo.servlet.SaServletInvokerApp;

/**
 * The servlet invoker of an application that keeps its pages behind its ACL: each JSP page is
 * let through by the IServletSecurity of the settings (com.tellabex.security.basic.ServletSecurity)
 * only for a user in a role the application's project ACL names.
 */
public class AclInvokerApp extends SaServletInvokerApp
{
	public boolean setUpApplication()
	{
		boolean result = super.setUpApplication();
		// The ACL is switched on after the parent's setup, and the setup's result is returned
		// unchanged.
		setUsingAppACL(true);
		return result;
	}
}
