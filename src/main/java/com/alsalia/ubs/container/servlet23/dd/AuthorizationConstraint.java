package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An authorization constraint holding a description and a set of role names.
 */
public class AuthorizationConstraint
	extends AbstractDeploymentEntity
{
    /**
     * Role names keep their insertion order. Duplicates are stored, because putRoleName does not
     * check hasRoleName.
     */
    public final static String CLASS = AuthorizationConstraint.class.getName();

    /** the description */
    private String m_description = null;
    /** the role names */
    private Vector m_roleNames = new Vector();

    /**
     * Constructs object associated with the given deployment descriptor.
     * 
     * @param deploymentDescriptor the deployment descriptor
     */
    public AuthorizationConstraint(DeploymentDescriptor deploymentDescriptor)
    {
        super(deploymentDescriptor);
    }
    
    public String getDescription()
	{
		return m_description;
	}

    public int getRoleNameCount()
    {
        return m_roleNames.size();
    }
    
    /**
     * Gets the role names store which is an implementation of <code>Vector</code>
     * to allow efficient access of the potentially shared store. This should
     * generally not be used and is provided as a method for objects in the same
     * package as this object which should have access to the entire entity's
     * structure.
     * 
     * @return The role names store.
     */
    protected Vector getRoleNameStore()
    {
        // Returns the live Vector; changes made through it change this constraint.
        return m_roleNames;
    }

    public Enumeration getRoleNames()
	{
		// The enumeration reads the live Vector rather than a copy.
		return m_roleNames.elements();
	}

    public boolean hasRoleName(String roleName)
	{
		// Matching uses equals, so role names are case-sensitive.
		return m_roleNames.contains(roleName);
	}
	
    public void putRoleName(String roleName)
    {
        m_roleNames.add(roleName);
    }

    public void removeRoleNames()
	{
		m_roleNames.clear();
	}
    
    public void setDescription(String description)
	{
		m_description = description;
	}
	
    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.AbstractDeploymentEntity#toString()
     */
    public String toString()
    {
        return getClass().getName() +
            "[deploymentDescriptor=" + getDeploymentDescriptor() +
            ", description=" + getDescription() +
            ", roleNames=" + getRoleNameStore() +
            "]";
    }
}
