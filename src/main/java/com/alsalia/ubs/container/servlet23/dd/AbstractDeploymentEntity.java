package com.alsalia.ubs.container.servlet23.dd;

/**
 * This is the basic class which this project is built upon. It represents the
 * basic associations which all entities of the deployment descriptor must have.
 */
public abstract class AbstractDeploymentEntity
    implements DeploymentEntity
{
    /**
     * Fully qualified name of this class. Subclasses declare their own CLASS and pass it, with a
     * message number, to LocalizedIllegalArgumentException.
     */
    public final static String CLASS = AbstractDeploymentEntity.class.getName();
    
    /** the deployment descriptor associated with this object */
    private DeploymentDescriptor m_deploymentDescriptor;
    
    /**
     * Constructs object with all values set to <code>null</code>.
     */
    public AbstractDeploymentEntity()
    {
        this(null);
    }
    
    /**
     * Constructs object associated with the given deployment descriptor.
     * 
     * @param deploymentDescriptor the deployment descriptor or <code>null</code>.
     *        It can also be changed at runtime since there are configuration
     *        methods on this class.
     */
    public AbstractDeploymentEntity(DeploymentDescriptor deploymentDescriptor)
    {
        super();
        // Null is allowed and leaves the entity with no deployment descriptor, the same state the
        // no-argument constructor produces.
        setDeploymentDescriptor(deploymentDescriptor);
    }
    
    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.DeploymentEntity#getDeploymentDescriptor()
     */
    public DeploymentDescriptor getDeploymentDescriptor()
    {
        return m_deploymentDescriptor;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.DeploymentEntity#setDeploymentDescriptor(com.alsalia.ubs.container.servlet23.dd.DeploymentDescriptor)
     */
    public void setDeploymentDescriptor(DeploymentDescriptor deploymentDescriptor)
    {
        m_deploymentDescriptor = deploymentDescriptor;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The runtime class name is used, so subclasses that do not override this still print
        // their own type.
        return getClass().getName() +
            "[deploymentDescriptor=" + getDeploymentDescriptor() + "]";
    }
}
