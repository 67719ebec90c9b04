/*
 * Descriptor for stateless session beans; it adds nothing to the inherited pool settings.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

public class BlswStatelessSessionDeploymentDescriptor extends BlswPooledEjbDeploymentDescriptor {

	public BlswStatelessSessionDeploymentDescriptor() {
		//
		// nothing to do
		//
	}
}
