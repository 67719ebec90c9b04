/*
 * Holds only a constructor; the class-based role provider finds it by name, and its group list is
 * the whole grant.
 */
package TorreNo.security.acl;

import TorreNo.security.SaACLBase;

/** Class-based ACL (SaACLClass*Provider): the role clerk, given to the group staff. */
public class clerk_Role_SaACL extends SaACLBase
{
	public clerk_Role_SaACL()
	{
		addGroup(new String[] { "staff" });
	}
}
