package com.alsalia.ubs.container.servlet23.dd;

/**
 * A configurable deployment descriptor of a J2EE component.
 */
public interface Descriptor
{
	/**
	 * Gets the description for this deployment descriptor. This may be
	 * <code>null</code>.
	 * 
	 * @return The description or <code>null</code> if it has not been defined.
	 */
	public String getDescription();
	
	/**
	 * Gets the display name for this deployment descriptor. This may be
	 * <code>null</code>.
	 * 
	 * @return The display name or <code>null</code> if it has not been defined.
	 */
	public String getDisplayName();
	
	/**
	 * Gets the initialization parameters for this deployment descriptor. This
	 * may be <code>null</code>.
	 * 
	 * @return The container of the initialization parameters or
	 *         <code>null</code> if it has not been defined.
	 */
	public InitParameters getInitParameters();
	
	/**
	 * Gets the large image for use by builders using the XML deployment
	 * descriptor. This may be <code>null</code>.
	 * 
	 * @return The path to the large image or <code>null</code> if it has not
	 *         been defined.
	 */
	public String getLargeIcon();

	/**
	 * Gets the small image for use by builders using the XML deployment
	 * descriptor. This may be <code>null</code>.
	 * 
	 * @return The path to the small image or <code>null</code> if it has not
	 *         been defined.
	 */
	public String getSmallIcon();
	
	/**
	 * Sets the description for this deployment descriptor. This may be
	 * <code>null</code>.
	 * 
	 * @param description the description or <code>null</code>
	 */
	public void setDescription(String description);

	/**
	 * Sets the display name for this deployment descriptor. This may be
	 * <code>null</code>.
	 * 
	 * @param displayName the display name for this deployment descriptor
	 */
	public void setDisplayName(String displayName);
	
	/**
	 * Sets the initialization parameters for this deployment descriptor. This
	 * may be <code>null</code>.
	 * 
	 * @param parameters the container of the initialization parameters
	 */
	public void setInitParameters(InitParameters parameters);

	/**
	 * Sets the large image for use by builders using the XML deployment
	 * descriptor.
	 * 
	 * @param largeIcon the path to the large image or <code>null</code>
	 */
	public void setLargeIcon(String largeIcon);
	
	/**
	 * Sets the small image for use by builders using the XML deployment
	 * descriptor.
	 * 
	 * @param smallIcon the path to the small image or <code>null</code>
	 */
	public void setSmallIcon(String smallIcon);
}
