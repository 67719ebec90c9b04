package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaProfile;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for SaIACLGroupProvider implementations
 */
public abstract class SaACLAbstractGroupProvider implements SaIACLGroupProvider {

    /**
     * Uses name to read user credentials and returns true if the user is
     * authenticated
     * 
     * @param namePath
     *            String array representation of the user name used to
     *            authenticate
     * @param pass
     *            Password
     */
    protected abstract boolean authenticate(String[] namePath, String pass);

    /**
     * Creates a new SaUser object configured for this Group Provider
     * 
     * @param app
     *            Provided to the SaUser object
     * @return See description.
     */
    public SaUser createNewUser(SaApp app) {
        // getUserFromState calls this before readFromState, so these three state variable names
        // are registered before state is read.
        SaUser user = new SaUser(app);

        // need to add some state vars
        user.addStateVarName(SaUser.DN);
        user.addStateVarName(SaUser.PASSWORD);
        user.addStateVarName(SaUser.LOGINID);

        return user;
    }

    /**
     * Creates and returns the SaACLBase object for the group specified by
     * namePath
     * 
     * @param namePath
     *            A list of strings representing the path to the group
     * @return See description.
     */
    protected abstract SaACLBase getGroupACL(String[] namePath);

    /**
     * Parses a fully-qualified source domain and user principal and returns a
     * string array of that name
     */
    protected static String[] getStringArrayFromName(String sName) {
        // Example: CORP\bob gives {"CORP", "bob"}. Consecutive backslashes produce no empty
        // element, and an empty string gives an empty array.
        StringTokenizer st = new StringTokenizer(sName, "\\");
        int size = st.countTokens();
        String[] userNamePath = new String[size];
        for (int i = 0; i < size; i++) {
            userNamePath[i] = st.nextToken();
        }

        return userNamePath;
    }

    /**
     * Returns a SaUser object representing a user read from the session cookie
     * 
     * @param app
     *            Application
     * @return See description.
     */
    public SaUser getUserFromState(SaApp app) {
        SaUser user = createNewUser(app);
        user.readFromState();

        // DN is the only thing we require to be set
        String sDN = user.get(SaUser.DN);
        if (sDN == null) {
            return null;
        }

        // Need to convert the DN to the string array and put it into the user
        user.setStringArray(getStringArrayFromName(sDN));
        // just set this for convenience
        user.setName(sDN);

        return user;
    }

    /**
     * Returns true if the user is in the space specified in an array of
     * strings; returns false otherwise
     */
    public boolean isUserInGroup(String[] groupName, SaUser user, SaApp app) {
        String[] userName = user.getStringArray();

        if (groupName == null || groupName.length < 1 || userName == null || userName.length < 1) {
            return false;
        }

        // if the userName is not longer than the groupName, they can't be in the group
        if (userName.length <= groupName.length) {
            return false;
        }

        // first see if the domain the user is in is the same as the domain
        // with the requested group
    boolean sameGroup = true;
        // Every group element must equal the matching user element, ignoring case, so the group
        // path is a prefix of the user path.
        for (int i = groupName.length - 1; i >= 0; i -= 1) {
            if (!userName[i].equalsIgnoreCase(groupName[i])) {
                sameGroup = false;
                break;
            }
        }
        if (!sameGroup) {
            return false;
        }

    SaACLBase grpObj = getGroupACL(groupName);
        if (grpObj == null) {
            return false;
        }

        Vector vTmp = grpObj.users();
        if (vTmp != null)
            if (SaACLUtils.contains(vTmp, userName)) {
                return true;
            }

        vTmp = grpObj.groups();
        if (vTmp != null) {
            int iSz = vTmp.size();
            for (int i = 0; i < iSz; i += 1) {
                String sTmpArray[] = (String[]) vTmp.elementAt(i);
                // Nested groups recurse, and each nested group must also be a prefix of the user
                // path to match.
                if (isUserInGroup(sTmpArray, user, app)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public String setProfile(SaProfile profile, String sSaProfileSection)
    {
        // Reads no settings and returns null.
        return null;
    }

    /**
     * Returns true if the user logged in; returns false otherwise
     * 
     * @param user
     *            User
     * @param app
     *            Application
     * @return See description.
     */
    public boolean validateLogin(SaUser user, SaApp app) {
        String sName = user.get(SaUser.LOGINID);
        String sPass = user.get(SaUser.PASSWORD);

        // if login is empty, return false
        if (sName == null || sName.length() < 1) {
            // An empty or missing login id fails before authenticate is called; the password may
            // still be null.
            return false;
        }

        String[] sUserName = getStringArrayFromName(sName);

        if (authenticate(sUserName, sPass)) {
            user.setStringArray(sUserName);
            // The login id itself becomes the DN, which getUserFromState later splits back into
            // the name path.
            user.set(SaUser.DN, sName);
            user.setName(sName);
            user.setAuthenticated(true);
        } else {
            return false;
        }

        return true;
    }
}
