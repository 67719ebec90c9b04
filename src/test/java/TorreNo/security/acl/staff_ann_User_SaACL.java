/*
 * Its first attribute is the password compared at login; classAcls shows that Secret does not
 * match it.
 */
package TorreNo.security.acl;

import TorreNo.security.SaACLBase;

/** Class-based ACL (SaACLClass*Provider): the user staff\ann and her password. */
public class staff_ann_User_SaACL extends SaACLBase
{
	public staff_ann_User_SaACL()
	{
		setAttributes(new Object[] { "secret" });
	}
}
