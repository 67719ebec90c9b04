/*
 * Resolves a user's roles from a directory. For each root group it searches the subtree with a
 * configurable filter, by default for groups whose member is the user's distinguished name. Each
 * result name becomes a role name by dropping a configured prefix and cutting at the first
 * unescaped comma. Role checks first look at the roles stored on the user object and query the
 * directory only when none match. setProfile must run before these searches, because it sets the
 * filter and the prefix they use.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaProfile;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * An SaACL Role Provider that looks to Active Directory for Group information.
 */
public class SaACLADGroupRoleProvider extends SaACLJNDILDAPGroupProvider implements SaIACLRoleProvider
{
    private String m_rolesForUserFilter;
    private String m_roleNamePrefix;

    public String getDNFromUserID(String sUserID) {
        // Delegates to the inherited two-argument form with false.
        return getDNFromUserID(sUserID, false);
    }

    /**
     * Returns an array whose elements are the roles for the user with the
     * specified distinguished name
     * 
     * @param dn
     *            Distinguished name
     * @exception SaACLException
     * @return See description.
     */
    public String[] getRolesForUser(String dn) throws SaACLException {
        DirContext ctx = null;
        String[] saRet = null;

        // Uses the connection settings of the inherited group provider; with no context, the
        // method returns null before any search.
        ctx = createContext(getProviderURL(), getUser(), getPassword(), null);
        if (ctx == null) {
            return null;
        }

        Vector roots = getRootGroups();
        int len = roots.size();
        for (int i = 0; i < len; i += 1) {
            String root = (String) roots.elementAt(i);

            SearchControls constraints = new SearchControls();

            // Search for objects within the specified tree root(s)
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

            try {
                // The DN is passed as filter argument {0}, so JNDI substitutes and escapes it
                // instead of splicing it into the filter text.
                NamingEnumeration answer = ctx.search(root, m_rolesForUserFilter, new Object[] {dn}, constraints);

                if (answer != null) {
                    while (answer.hasMore()) {
                        SearchResult sr = (SearchResult) answer.next();
                        String sRawRoleName = sr.getName();
                        String sRoleName = rawRoleNameToRoleName(sRawRoleName);
                        saRet = addToArray(saRet, sRoleName);
                        SaDebug.log(new StringBuffer("Adding role ").append(sRoleName).append(" to DN ").append(dn).toString());
                    }
                }
            } catch (NamingException ex) {
                // A failing root is logged and skipped, so roles from the other roots are still
                // returned.
                SaDebug.log("Exception raised trying to get roles for user ", ex);
            }
        }
        try {
            ctx.close();
        } catch (Exception ex) {
            SaDebug.log(new StringBuffer("Error closing ctx in getRolesForUser: ").append(ex).toString());
        }

        // Null when no search result was found in any root.
        return saRet;
    }

    public boolean isUserInRole(String sRoleName, SaUser user, SaApp app) throws SaACLException {
        // Wraps the single name so both checks share the same lookup order.
        return isUserInRoles(new String[] {sRoleName}, user, app);
    }

    /**
     * Returns true if the user is in any of the roles with the specified names;
     * returns false otherwise
     * 
     * @param names
     *            Role names
     * @param user
     *            User
     * @param app
     *            Application
     * @exception SaACLException
     * @return See description.
     */
    public boolean isUserInRoles(String[] names, SaUser user, SaApp app) throws SaACLException {
        if (user == null || names == null) {
            return false;
        }

        String sDN = user.get(SaUser.DN);
        if (sDN == null) {
           SaDebug.log("isUserInRoles returning false because DN not found in user object");
           return false;
        }

        // See if the user has this role right in the user object
        int iSize = names.length;
        Vector roleList = new Vector();
        for (int i = 0; i < iSize; i += 1) {
            roleList.addElement(names[i]);
        }

        // Roles held on the user object give an answer without a directory round trip.
        if (user.attributeContains(SaUser.ROLES, roleList)) {
            return true;
        }

        // If not, get all the roles to which the user belongs ...
        String[] userRoles = getRolesForUser(sDN);
        if (userRoles == null) {
            return false;
        }

        // ... and see if that set of roles contains one of the names
        for (int i = 0; i < userRoles.length; i += 1) {
            for (int j = 0; j < names.length; j += 1) {
                // Matching is exact and case-sensitive on the converted role names.
                if (userRoles[i].equals(names[j])) {
                    return true;
                }
            }
        }

        return false;
    }

    public String rawRoleNameToRoleName(String sRawRoleName) {
        // The prefix is skipped by its length only and is never compared. Example: "CN=Sales\,
        // East,OU=Groups" becomes "Sales\, East", because the backslash skips the escaped comma
        // and the cut falls at the next comma; the escape stays in the result.
        String sName = sRawRoleName.substring(m_roleNamePrefix.length());
        int iEnd = sName.length();
        for (int i = 0; i < sName.length(); i += 1) {
            char c = sName.charAt(i);
            if (c == '\\') {
                i += 1;
            } else if (c == ',') {
                iEnd = i;
                break;
            }
        }
        return sName.substring(0, iEnd);
    }

    public String setProfile(SaProfile profile, String sSaProfileSection)
    {
        super.setProfile(profile, sSaProfileSection);

        // The defaults apply when the section has no entry; the base class reads its own settings
        // first.
        m_rolesForUserFilter = profile.getString(sSaProfileSection, "rolesForUserFilter", "(&(objectCategory=group)(member={0}))");
        m_roleNamePrefix = profile.getString(sSaProfileSection, "roleNamePrefix", "CN=");

        return null;
    }

    public boolean validatePassword(String loginid, String password) {
        return validatePassword(loginid, password, null);
    }
}
