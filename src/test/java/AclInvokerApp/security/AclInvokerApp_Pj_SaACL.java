/*
 * Registers the single role clerk when constructed, so the project's pages are granted to that
 * role only.
 */
package AclInvokerApp.security;

import TorreNo.security.SaACLBase;

/**
 * Class-based project ACL (SaACLClassProjectProvider) of the application AclInvokerApp.class: its
 * pages are for the role clerk.
 */
public class AclInvokerApp_Pj_SaACL extends SaACLBase
{
	public AclInvokerApp_Pj_SaACL()
	{
		addRole("clerk");
	}
}
