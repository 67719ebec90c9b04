/*
 * Authenticates users and checks group membership against an LDAP directory through JNDI.
 * setProfile must run first, since it reads the provider URL, the service account used for
 * searches, the user root, both search filters and the group roots. Each lookup opens its own
 * context and closes it afterwards, so no connection is shared between calls. validateLogin stores
 * the found DN in the user; getUserFromState later reads that DN back from session state, and
 * isUserInGroup searches each group root for a group that lists the DN as a member.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaProfile;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * An SaACL Group Provider that looks to an LDAP directory, through JNDI, for
 * user and group information. Users log in with their user id, which is looked
 * up under the user root to find their distinguished name; the password is
 * checked by binding to the directory as that name.
 */
public class SaACLJNDILDAPGroupProvider implements SaIACLGroupProvider
{
    private String m_providerURL;
    /**
     * Service account DN used for searches; when it is null, those searches are anonymous.
     */
    private String m_user;
    private String m_password;
    private String m_userRoot;
    /**
     * Filter in which {0} stands for the user id; the default matches either uid or
     * sAMAccountName.
     */
    private String m_userFilter;
    /**
     * Filter in which {0} stands for the group name and {1} for the user's DN.
     */
    private String m_groupFilter;
    /**
     * Search bases for groups; empty until setProfile reads rootGroups, and an empty list makes
     * every group check false.
     */
    private Vector m_rootGroups = new Vector();

    /**
     * Returns an array holding the elements of the given array followed by
     * the given element
     */
    public String[] addToArray(String[] array, String element) {
        if (array == null) {
            // A null array counts as empty.
            return new String[] {element};
        }

        // The input array is never changed and a new array is always returned; e.g. {"a","b"} with
        // "c" gives {"a","b","c"}.
        String[] saRet = new String[array.length + 1];
        System.arraycopy(array, 0, saRet, 0, array.length);
        saRet[array.length] = element;

        return saRet;
    }

    /**
     * Opens a directory context on the given provider URL, bound as the given
     * user when one is given.
     * 
     * @param url
     *            Provider URL
     * @param user
     *            Distinguished name to bind as, or null for an anonymous context
     * @param password
     *            Password of the user
     * @param env
     *            Further JNDI environment entries, or null
     * @return The context, or null if it could not be opened.
     */
    public DirContext createContext(String url, String user, String password, Hashtable env) {
        Hashtable ctxEnv = new Hashtable();
        // Always the JDK's LDAP context factory, unless env supplies another.
        ctxEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        ctxEnv.put(Context.PROVIDER_URL, url);
        if (user != null) {
            ctxEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
            ctxEnv.put(Context.SECURITY_PRINCIPAL, user);
            // Simple authentication is requested only when a user is given, and a null password is
            // sent as empty; without a user the context is anonymous.
            ctxEnv.put(Context.SECURITY_CREDENTIALS, (password == null) ? "" : password);
        }
        if (env != null) {
            // Applied last, so entries in env override any of the defaults above, including the
            // credentials.
            ctxEnv.putAll(env);
        }

        try {
            return new InitialDirContext(ctxEnv);
        } catch (NamingException ex) {
            // A failed open, including a rejected bind, is logged and turned into null;
            // validatePassword relies on this to read a wrong password as false.
            SaDebug.log(new StringBuffer("Unable to open directory context on ").append(url).append(" as ").append(user).toString(), ex);
            return null;
        }
    }

    public SaUser createNewUser(SaApp app) {
        SaUser user = new SaUser(app);
        // getUserFromState depends on DN being one of these state names, since it reads DN back
        // after readFromState.
        user.addStateVarName(SaUser.DN);
        user.addStateVarName(SaUser.LOGINID);
        return user;
    }

    public String getDNFromUserID(String sUserID) {
        return getDNFromUserID(sUserID, false);
    }

    /**
     * Returns the distinguished name of the user with the given user id, or
     * null if no such user is found under the user root
     * 
     * @param sUserID
     *            User id, as matched by the user filter
     * @param bRelative
     *            true for the name relative to the user root, false for the
     *            full distinguished name
     */
    public String getDNFromUserID(String sUserID, boolean bRelative) {
        DirContext ctx = createContext(getProviderURL(), getUser(), getPassword(), null);
        if (ctx == null) {
            return null;
        }

        String sDN = null;
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        try {
            // The id is passed as a filter argument, so JNDI substitutes it for {0} and encodes
            // its special characters; with id "u1" the default filter becomes
            // (|(uid=u1)(sAMAccountName=u1)). The search covers the whole subtree under the user
            // root.
            NamingEnumeration answer = ctx.search(m_userRoot, m_userFilter, new Object[] {sUserID}, constraints);
            // When several entries match, only the first is used.
            if (answer.hasMore()) {
                SearchResult sr = (SearchResult) answer.next();
                sDN = bRelative ? sr.getName() : sr.getNameInNamespace();
            }
            answer.close();
        } catch (NamingException ex) {
            // A failed search is logged and gives null, the same result as no match.
            SaDebug.log("Exception raised trying to get DN for user " + sUserID, ex);
        }
        try {
            // The context is closed on every path once it has been opened.
            ctx.close();
        } catch (Exception ex) {
            SaDebug.log(new StringBuffer("Error closing ctx in getDNFromUserID: ").append(ex).toString());
        }

        return sDN;
    }

    public String getPassword() {
        return m_password;
    }

    public String getProviderURL() {
        return m_providerURL;
    }

    /**
     * Returns the distinguished names of the trees that hold the groups
     */
    public Vector getRootGroups() {
        return m_rootGroups;
    }

    public String getUser() {
        return m_user;
    }

    /**
     * Returns a SaUser object representing a user read from the session state
     */
    public SaUser getUserFromState(SaApp app) {
        SaUser user = createNewUser(app);
        user.readFromState();

        String sDN = user.get(SaUser.DN);
        // No DN in state means no one is logged in, so null is returned.
        if (sDN == null) {
            return null;
        }

        // The name and the single-element array both carry the DN, matching what validateLogin
        // sets.
        user.setStringArray(new String[] {sDN});
        user.setName(sDN);

        return user;
    }

    /**
     * Returns true if the user is a member of the group named by the last
     * element of the group path in one of the root group trees
     */
    public boolean isUserInGroup(String[] group, SaUser user, SaApp app) {
        String sDN = (user == null) ? null : user.get(SaUser.DN);
        if (group == null || group.length < 1 || sDN == null) {
            return false;
        }

        DirContext ctx = createContext(getProviderURL(), getUser(), getPassword(), null);
        if (ctx == null) {
            return false;
        }

        boolean bRet = false;
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        Vector roots = getRootGroups();
        for (int i = 0; i < roots.size() && !bRet; i += 1) {
            try {
                // Only the last element of the group path is searched for; e.g. path
                // {"Sales","Admins"} with the default filter looks for (&(cn=Admins)(member=<DN>))
                // under each root in turn, stopping at the first root with a hit.
                NamingEnumeration answer = ctx.search((String) roots.elementAt(i), m_groupFilter, new Object[] {group[group.length - 1], sDN}, constraints);
                bRet = answer.hasMore();
                answer.close();
            } catch (NamingException ex) {
                // A failing root is logged, and the loop moves on to the next root.
                SaDebug.log("Exception raised trying to find group for user ", ex);
            }
        }
        try {
            ctx.close();
        } catch (Exception ex) {
            SaDebug.log(new StringBuffer("Error closing ctx in isUserInGroup: ").append(ex).toString());
        }

        return bRet;
    }

    public String setProfile(SaProfile profile, String sSaProfileSection)
    {
        // The defaults are a local directory on the standard port, anonymous searches, an empty
        // user root, and the filters described on the fields.
        m_providerURL = profile.getString(sSaProfileSection, "providerURL", "ldap://localhost:389");
        m_user = profile.getString(sSaProfileSection, "user", null);
        m_password = profile.getString(sSaProfileSection, "password", null);
        m_userRoot = profile.getString(sSaProfileSection, "userRoot", "");
        m_userFilter = profile.getString(sSaProfileSection, "userFilter", "(|(uid={0})(sAMAccountName={0}))");
        m_groupFilter = profile.getString(sSaProfileSection, "groupFilter", "(&(cn={0})(member={1}))");

        // the roots are separated by ';' since distinguished names hold commas
        m_rootGroups = new Vector();
        // StringTokenizer skips empty pieces, so "a;;b" gives two roots; each root is trimmed.
        StringTokenizer st = new StringTokenizer(profile.getString(sSaProfileSection, "rootGroups", ""), ";");
        while (st.hasMoreTokens()) {
            m_rootGroups.addElement(st.nextToken().trim());
        }

        // Always returns null.
        return null;
    }

    /**
     * Returns true if the user logged in; returns false otherwise
     */
    public boolean validateLogin(SaUser user, SaApp app) {
        String sLoginID = user.get(SaUser.LOGINID);
        String sPass = user.get(SaUser.PASSWORD);

        // The password is checked first; the DN is stored only after the directory has accepted
        // the bind.
        if (sLoginID == null || sLoginID.length() < 1 || !validatePassword(sLoginID, sPass)) {
            return false;
        }

        // This is a second directory search for the same id, after the one inside
        // validatePassword.
        String sDN = getDNFromUserID(sLoginID);
        user.setStringArray(new String[] {sDN});
        // Stored under DN so that getUserFromState can rebuild the user from session state.
        user.set(SaUser.DN, sDN);
        user.setName(sDN);
        user.setAuthenticated(true);

        return true;
    }

    public boolean validatePassword(String loginid, String password) {
        return validatePassword(loginid, password, null);
    }

    /**
     * Returns true if the directory accepts the password for the user with
     * the given user id
     * 
     * @param env
     *            Further JNDI environment entries for the bind, or null
     */
    public boolean validatePassword(String loginid, String password, Hashtable env) {
        // an empty password would make an anonymous bind, which proves nothing
        if (password == null || password.length() < 1) {
            return false;
        }

        // A user id with no entry under the user root fails here, without trying a bind.
        String sDN = getDNFromUserID(loginid);
        if (sDN == null) {
            return false;
        }

        // A successful open is the whole check: the bind itself proves the password, and the
        // context is only closed afterwards.
        DirContext ctx = createContext(getProviderURL(), sDN, password, env);
        if (ctx == null) {
            return false;
        }
        try {
            ctx.close();
        } catch (Exception ex) {
            SaDebug.log(new StringBuffer("Error closing ctx in validatePassword: ").append(ex).toString());
        }

        return true;
    }
}
