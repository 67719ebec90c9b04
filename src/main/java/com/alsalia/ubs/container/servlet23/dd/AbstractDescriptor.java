package com.alsalia.ubs.container.servlet23.dd;

/**
 * A abstract representation of a configurable deployment descriptor of a
 * J2EE component.
 * 
 * Provides configuration requirements for the deployment descriptors, as
 * required by the J2EE specification.
 */
public abstract class AbstractDescriptor
    extends AbstractDeploymentEntity
    implements Descriptor
{
    /**
     * All five fields start null and no setter validates its argument, so every getter may return
     * null until the value has been set.
     */
    public final static String CLASS = AbstractDescriptor.class.getName();

    /** the small icon */
    private String m_smallIcon = null;
    /** the large icon */
    private String m_largeIcon = null;
    /** the display name */
    private String m_displayName = null;
    /** the description */
    private String m_description = null;
    /** the init parameters */
    private InitParameters m_parameters = null;

    /**
     * Constructs object with all values set to <code>null</code>.
     */
    public AbstractDescriptor()
    {
        // Both constructors share one path; this one starts with no deployment descriptor.
        this(null);
    }
    
    /**
     * Constructs object associated with the given deployment descriptor.
     * 
     * @param deploymentDescriptor the deployment descriptor or <code>null</code>.
     *        It can also be changed at runtime since there are configuration
     *        methods on this class.
     */
    public AbstractDescriptor(DeploymentDescriptor deploymentDescriptor)
    {
        super(deploymentDescriptor);
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#getDescription()
     */
    public String getDescription()
    {
        return m_description;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#getDisplayName()
     */
    public String getDisplayName()
    {
        return m_displayName;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#getInitParameters()
     */
    public InitParameters getInitParameters()
    {
        // The stored container itself is returned, so changes made through it are seen by this
        // descriptor.
        return m_parameters;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#getLargeIcon()
     */
    public String getLargeIcon()
    {
        return m_largeIcon;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#getSmallIcon()
     */
    public String getSmallIcon()
    {
        return m_smallIcon;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#setDescription(java.lang.String)
     */
    public void setDescription(String description)
    {
        m_description = description;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#setDisplayName(java.lang.String)
     */
    public void setDisplayName(String displayName)
    {
        m_displayName = displayName;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#setInitParameters(com.alsalia.ubs.container.servlet23.dd.InitParameters)
     */
    public void setInitParameters(InitParameters parameters)
    {
        // Replaces the whole container; null removes the parameters.
        m_parameters = parameters;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#setLargeIcon(java.lang.String)
     */
    public void setLargeIcon(String largeIcon)
    {
        m_largeIcon = largeIcon;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.Descriptor#setSmallIcon(java.lang.String)
     */
    public void setSmallIcon(String smallIcon)
    {
        m_smallIcon = smallIcon;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.AbstractDeploymentEntity#toString()
     */
    public String toString()
    {
        // This repeats the base fields rather than calling super.toString(), because the base
        // version closes the bracket. Keep this list in step with the fields when adding new ones.
        return getClass().getName() +
            "[deploymentDescriptor=" + getDeploymentDescriptor() +
            ", smallIcon=" + getSmallIcon() + 
            ", largeIcon=" + getLargeIcon() +
            ", displayName=" + getDisplayName() +
            ", description=" + getDescription() +
            ", parameters=" + getInitParameters() + 
            "]";
    }
}
