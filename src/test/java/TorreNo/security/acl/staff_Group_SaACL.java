/*
 * The single entry is given as domain then name, matching the staff\ann login.
 */
package TorreNo.security.acl;

import TorreNo.security.SaACLBase;

/** Class-based ACL (SaACLClass*Provider): the group staff, holding ann. */
public class staff_Group_SaACL extends SaACLBase
{
	public staff_Group_SaACL()
	{
		addUser(new String[] { "staff", "ann" });
	}
}
