package com.alsalia.ubs.container.servlet23.dd;

/**
 *	This entity is used to describe an instance of a reference to another
 *	enterprise javabean.
 */
public class EjbReference
    extends AbstractDeploymentEntity
    implements KeyedObject
{
    /**
     * All fields start null and no setter validates its argument, so any getter may return null.
     * The name doubles as the key.
     */
    public final static String CLASS = EjbReference.class.getName();
    
    /** the description of the reference */
    private String m_description = null;
    /** the name of the enterprise javabean */
    private String m_name = null;
    /** the type of the enterprise javabean */
    private String m_type = null;
    /** the home implementation of the enterprise javabean */
    private String m_home = null;
    /** the remote interface implementation of the enterprise javabean */
    private String m_remote = null;
    /** the enterprise javabean's link identifier */
    private String m_link = null;
    /** the enterprise javabean's run as name */
    private String m_runAs = null;

    /**
     * Constructs object associated with the given deployment descriptor.
     * 
     * @param deploymentDescriptor the deployment descriptor
     */
    public EjbReference(DeploymentDescriptor deploymentDescriptor)
    {
        // The descriptor may be null and can be set later through setDeploymentDescriptor.
        super(deploymentDescriptor);
    }

    /**
     * Gets the description of the reference.
     *  
     * @return The description or <code>null</code>.
     */
    public String getDescription()
    {
        return m_description;
    }
 
	/**
	 * Gets the home implementation of the enterprise javabean.
     *  
	 * @return The path to the class/JAR for the home implementation. This will
	 *         be <code>null</code> if it is not defined.
	 */	
    public String getHome()
	{
		return m_home;
	}
    
    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.KeyedObject#getKey()
     */
    public String getKey()
    {
        // The key is the bean name, so a reference with no name has a null key.
        return getName();
    }
	
	/**
	 * Gets the link unique identifier.
     *  
	 * @return The unique identifier within the website.
	 */	
    public String getLink()
	{
		// Returned as stored; nothing here checks that the link names a real bean.
		return m_link;
	}

	/**
	 * Gets the name of the enterprise javabean.
     *  
	 * @return The name of the enterprise javabean.
	 */	
    public String getName()
	{
		return m_name;
	}

	/**
	 * Gets the remote interface implementation of the enterprise javabean.
     *  
	 * @return The path to the class/JAR for the remote implementation. This will
	 *         be <code>null</code> if it is not defined.
	 */	
    public String getRemote()
	{
		return m_remote;
	}
	
	/**
	 * Gets the run as name for the javabean.
     *  
	 * @return The run as name for the javabean.
	 */	
    public String getRunAs()
	{
		return m_runAs;
	}
	
	/**
	 * Gets the type of enterprise javabean.
     *  
	 * @return The type of enterprise javabean class.
	 */	
    public String getType()
	{
		return m_type;
	}
    
    /**
     * Sets the description for the reference.
     * 
     * @param description the description or <code>null</code>
     */
    public void setDescription(String description)
    {
        m_description = description;
    }

	/**
	 * Sets the home implementation of the enterprise javabean.
     * 
	 * @param home the path to the class/JAR
	 */	
	public void setHome(String home)
	{
		m_home = home;
	}
	
	/**
	 * Sets the link unique identifier.
     * 
	 * @param link unique identifier within the website
	 */	
	public void setLink(String link)
	{
		m_link = link;
	}
	
	/**
	 * Sets the name of the enterprise javabean.
     * 
	 * @param name the name of the enterprise javabean
	 */	
	public void setName(String name)
	{
		// No validation is done: null and empty names are stored as given, unlike
		// EnvironmentEntry.setName, which rejects an empty name.
		m_name = name;
	}
	
	/**
	 * Sets the remote interface implementation of the enterprise javabean.
     * 
	 * @param remote the path to the class/JAR
	 */	
	public void setRemote(String remote)
	{
		m_remote = remote;
	}
    
    /**
     * Sets the run as name for the javabean.
     * 
     * @param runAs the run as name for the javabean
     */    
	public void setRunAs(String runAs)
	{
		m_runAs = runAs;
	}
	
	/**
	 * Sets the type of enterprise javabean implementation.
     * 
	 * @param type the type of enterprise javabean implementation
	 */	
	public void setType(String type)
	{
		m_type = type;
	}
    
    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.AbstractDeploymentEntity#toString()
     */
    public String toString()
    {
        // Lists every field of the reference; add new fields here as well.
        return getClass().getName() +
            "[deploymentDescriptor=" + getDeploymentDescriptor() +
            ", description=" + getDescription() +
            ", name=" + getName() +
            ", type=" + getType() + 
            ", home=" + getHome() +
            ", remote=" + getRemote() +
            ", link=" + getLink() +
            ", runAs=" + getRunAs() + 
            "]";
    }
}
