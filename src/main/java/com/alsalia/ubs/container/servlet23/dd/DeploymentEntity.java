package com.alsalia.ubs.container.servlet23.dd;

/**
 * Configuration information interface for entities in the deployment
 * descriptor (that whose position is lowest)
 */
public interface DeploymentEntity
{
	/**
	 * Gets the deployment descriptor associated with this deployment entity.
	 * A deployment descriptor represents the top level entity in the developer's
	 * view of the deployment descriptor. It provide easy access for all
	 * parts in the deployment descriptor so that other entities can be valid
	 * with no deployment descriptor (as used typically when unmarshalling)
	 * 
	 * @return DeploymentDescriptor the deployment descriptor or <code>null</code>
	 *         if it is not valid/invalid
	 */
	public DeploymentDescriptor getDeploymentDescriptor();
	
	/**
	 * Sets the deployment descriptor associated with this deployment entity.
	 * A deployment descriptor represents the top level entity in the developer's
	 * view of the deployment descriptor. It also provide easy access for all
	 * parts in the deployment descriptor so that other entities can be valid
	 * with no deployment descriptor (as used typically when unmarshalling)
	 * 
	 * @param deploymentDescriptor the deployment descriptor or <code>null</code>
	 *        if the deployment entity is not associated with one
	 */
	public void setDeploymentDescriptor(DeploymentDescriptor deploymentDescriptor);
}
