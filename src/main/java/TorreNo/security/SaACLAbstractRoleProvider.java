/*
 * Base for role providers whose roles are SaACLBase objects from getRoleACL. A user is in a role
 * when the role lists the user's name path directly, or when the application's group provider puts
 * the user in one of the role's groups. Failing both, nested roles are checked recursively, in
 * that order.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaProfile;

import java.util.Vector;

/**
 * Base class for implementations of SaIACLRoleProvider
 */
public abstract class SaACLAbstractRoleProvider implements SaIACLRoleProvider {
    /**
     * Creates and returns the SaACLBase object for the role specified by
     * roleName
     * 
     * @param roleName
     *            Role name
     * @param app
     *            Application
     * @return See description.
     */
    protected abstract SaACLBase getRoleACL(String roleName, SaApp app);

    /**
     * Returns true if the user is in the role with the specified name; returns
     * false otherwise
     * 
     * @param roleName
     *            Name of the role
     * @param user
     *            User
     * @param app
     *            Application
     * @return See description.
     */
    public boolean isUserInRole(String roleName, SaUser user, SaApp app) throws SaACLException {
        // no user (nobody logged in) has no name, and so no role
        String[] userName = (user == null) ? null : user.getStringArray();

        // a role name and a user name are both required
        if (roleName == null || roleName.length() < 1 || userName == null || userName.length < 1) {
            return false;
        }

        // A role with no ACL object counts as not held.
        SaACLBase roleObj = getRoleACL(roleName, app);
        if (roleObj == null) {
            return false;
        }

        Vector vTmp = roleObj.users();
        if (vTmp != null)
            if (SaACLUtils.contains(vTmp, userName)) {
                return true;
            }

        vTmp = roleObj.groups();
        if (vTmp != null) {
            int iSz = vTmp.size();
            for (int i = 0; i < iSz; i += 1) {
                String sTmpArray[] = (String[]) vTmp.elementAt(i);
                // Group checks go through the application's group provider, not through this
                // class.
                if (app.getGroupProvider().isUserInGroup(sTmpArray, user, app)) {
                    return true;
                }
            }
        }

        vTmp = roleObj.roles();
        if (vTmp != null) {
            int iSz = vTmp.size();
            for (int i = 0; i < iSz; i += 1) {
                String sTmpRole = (String) vTmp.elementAt(i);
                // Nested roles recurse with the same user, so a role that lists another role
                // grants everything that role grants.
                if (isUserInRole(sTmpRole, user, app)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     * Returns true if the user is in any of the roles with the specified names;
     * returns false otherwise
     */
    public boolean isUserInRoles(String[] roleNames, SaUser user, SaApp app) throws SaACLException {
        if (roleNames == null) {
            return false;
        }

        for (int i = 0; i < roleNames.length; i += 1) {
            // Stops at the first role held; null or empty names count as not held.
            if (isUserInRole(roleNames[i], user, app)) {
                return true;
            }
        }

        return false;
    }

    public String setProfile(SaProfile profile, String sSaProfileSection)
    {
        // Reads no settings and returns null.
        return null;
    }
}
