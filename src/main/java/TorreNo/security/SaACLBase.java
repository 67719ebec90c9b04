/*
 * Serializable record for an ACL entity: a name, an optional name path whose last element becomes
 * the name, and an attribute array. It also keeps lazily created vectors of member users and
 * groups, stored as name paths, and of roles, stored as plain names. The providers read these
 * vectors through users(), groups() and roles() and null-check them, since each stays null until
 * its first add. Getters return the stored array and vectors themselves, so changing them changes
 * this object.
 */
package TorreNo.security;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/**
 * This class is the base object for all other SaACL objects. It contains data
 * for name, attributes, users, groups, and roles
 */
public class SaACLBase implements Serializable {

    /**
     * Set by the string constructor or setName, or taken from the last element of the name path.
     */
    private String m_name = null;

    /** Name path to this SaACLBase */
    private String[] m_NamePath = null;

    /** attributes of the object */
    private Object[] m_attributes = null;

    /** users contained in the object */
    private Vector m_users = null;

    /** groups contained in the object */
    private Vector m_groups = null;

    /** roles contained in the object */
    private Vector m_roles = null;

    /**
     * Default constructor
     */
    public SaACLBase() {
    }

    /**
     * Initialization constructor
     * 
     * @param name
     *            Name of the Entity the SACLBase belongs to ...
     */
    public SaACLBase(String name) {
        m_name = name;
    }

    /**
     * Constructor the sets the name path
     */
    public SaACLBase(String[] namePath) {
        // Null or empty paths are ignored, leaving both name and path null. Example:
        // {"CORP","Sales"} sets the name to "Sales".
        if (namePath != null && namePath.length > 0) {
            m_NamePath = namePath;
            m_name = namePath[namePath.length - 1];
        }
    }

    /**
     * Adds a group to the object's collection
     * 
     * @param name
     *            Group
     * @return true: group added; false: group not added (perhaps because the
     *         group is already apart of the collection)
     */
    public boolean addGroup(String[] name) {
        // Created on first add, so groups() returns null until then.
        if (m_groups == null) {
            m_groups = new Vector();
        }

        // check to see if the group is already in the vector
        if (SaACLUtils.contains(m_groups, name)) {
            return false;
        }
        m_groups.addElement(name);
        return true;
    }

    /**
     * Adds a role to the object's collection
     * 
     * @param name
     *            Role
     * @return true: role added; false: role not added (perhaps because the role
     *         is already in the collection)
     */
    public boolean addRole(String name) {
        if (m_roles == null) {
            m_roles = new Vector();
        }

        // check to see if the role is already in the vector
        if (!m_roles.contains(name)) {
            m_roles.addElement(name);
            return true;
        }
        return false;
    }

    /**
     * Adds a user to the object's collection
     * 
     * @param name
     *            Person
     * @return true: user added; false: user not added (perhaps because the user
     *         is already in the collection)
     */
    public boolean addUser(String[] name) {
        if (m_users == null) {
            m_users = new Vector();
        }

        // check to see if the user is already in the vector
        if (SaACLUtils.contains(m_users, name)) {
            return false;
        }
        m_users.addElement(name);
        return true;
    }

    /**
     * Returns true if obj and this SaACLBase represent the same object
     * 
     * @param object
     *            object to compare
     * @return See description.
     */
    public boolean equals(Object object) {
        if (object instanceof SaACLBase) {
            SaACLBase obj = (SaACLBase) object;
            // With a name set, only names are compared and paths are ignored, so objects built
            // from {"A","X"} and {"B","X"} are equal.
            if (m_name != null) {
                String name = obj.getName();
                if (name != null && m_name.equals(name)) {
                    return true;
                }
            }
            else if (m_NamePath != null) {
                String[] namePath = obj.getNamePath();
                if (namePath != null && m_NamePath.length == namePath.length) {
                    boolean match = true;
                    for (int i = m_NamePath.length - 1; i >= 0; i--) {
                        if (!m_NamePath[i].equals(namePath[i])) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return true;
                    }
                }
            }
        }
        // Any other type, including null, is unequal.
        return false;
    }

    /**
     * Returns the object's attributes
     * 
     * @return See description.
     */
    public Object[] getAttributes() {
        return m_attributes;
    }

    /**
     * Returns this SaACLBase's name
     * 
     * @return See description.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns this SaACLBase's name path
     * 
     * @return See description.
     */
    public String[] getNamePath() {
        return m_NamePath;
    }

    /**
     * Returns the groups in the group collection
     * 
     * @return See description.
     */
    public Vector groups() {
        return m_groups;
    }

    /**
     * Removes the group name from the collection
     * 
     * @param name
     *            Group name
     * @return true: group name removed; false: group name not removed (perhaps
     *         because the group name was not in the collection)
     */
    public boolean removeGroup(String[] name) {
        return removeNamePath(m_groups, name);
    }

    /**
     * Removes the role name from the collection
     * 
     * @param name
     *            Role name
     * @return true: role name removed; false: role name not removed (perhaps
     *         because the role name was not in the collection)
     */
    public boolean removeRole(String name) {
        // Vector.removeElement compares with equals and removes only the first match.
        return m_roles.removeElement(name);
    }

    /**
     * Removes the user from the collection
     * 
     * @param user
     *            User
     * @return true: user removed; false: user not removed (perhaps because the
     *         username was not found)
     */
    public boolean removeUser(String[] user) {
        return removeNamePath(m_users, user);
    }

    /**
     * Shared by removeGroup and removeUser; a vector that was never created yields false.
     */
    private static boolean removeNamePath(Vector v, String[] name) {
        if (v == null) {
            return false;
        }
        for (int i = 0; i < v.size(); i++) {
            Object o = v.elementAt(i);
            // Matches the same array object or an array with equal elements in the same order, and
            // removes only the first match.
            if (o == name || (o instanceof String[] && Arrays.equals((String[]) o, name))) {
                v.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the roles in the role collection
     * 
     * @return See description.
     */
    public Vector roles() {
        return m_roles;
    }

    /**
     * Sets the object's attributes
     * 
     * @param a
     *            Attributes
     */
    public void setAttributes(Object[] a) {
        // Stored as given, with no copy made.
        m_attributes = a;
    }

    /**
     * Sets the object's name
     * 
     * @param name
     *            Name
     */
    public void setName(String name) {
        m_name = name;
    }

    /**
     * Sets the name path
     * 
     * @param namePath
     */
    public void setNamePath(String[] namePath) {
        // Same rule as the name-path constructor: null or empty input changes nothing.
        if (namePath != null && namePath.length > 0) {
            m_NamePath = namePath;
            m_name = namePath[namePath.length - 1];
        }
    }

    /**
     * Returns the object name as a string
     * 
     * @return See description.
     */
    public String toString() {
        // Null when neither a name nor a valid path was set.
        return m_name;
    }

    /**
     * Returns the users in the user collection
     * 
     * @return See description.
     */
    public Vector users() {
        // The stored vector itself, which stays null until the first addUser.
        return m_users;
    }
}
