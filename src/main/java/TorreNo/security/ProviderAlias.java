/*
 * Holds a security name together with its role, group, project and simulation providers in public
 * fields, any of which may be null.
 */
package TorreNo.security;

/**
 * Contains a security name and pointers to all of the providers
 */
public class ProviderAlias {
    /** security name */
    public String m_name;

    /** role provider */
    public SaIACLRoleProvider m_role;

    /** group provider */
    public SaIACLGroupProvider m_group;

    /** project provider */
    public SaIACLProjectProvider m_project;

    /** simulation provider */
    public SaIACLSimProvider m_sim;

    /**
     * Initialization constructor
     * 
     * @param name
     *            This providers name
     * @param role
     *            SaIACLRoleProvider or null
     * @param group
     *            SaIACLGroupProvider or null
     * @param project
     *            SaIACLProjectProvider or null
     * @param sim
     *            SaIACLSimProvider or null
     */
    public ProviderAlias(String name, SaIACLRoleProvider role, SaIACLGroupProvider group, SaIACLProjectProvider project, SaIACLSimProvider sim) {
        // Only references are stored, with no checks, so callers see the same provider objects
        // they passed in.
        m_name = name;
        m_role = role;
        m_group = group;
        m_project = project;
        m_sim = sim;
    }
}
