/*
 * Only the password attribute is set. classAcls logs in as staff\bob, which has no class of its
 * own.
 */
package TorreNo.security.acl;

import TorreNo.security.SaACLBase;

/** Class-based ACL (SaACLClass*Provider): the user guest\bob, in no role, and his password. */
public class guest_bob_User_SaACL extends SaACLBase
{
	public guest_bob_User_SaACL()
	{
		setAttributes(new Object[] { "secret" });
	}
}
