/*
 * Works as the home naming scheme for entity beans: it inherits everything from SaEjbSessionHomeNS
 * except the descriptor check, which accepts only non-null SaEntityDescriptor instances.
 */
package com.tellabex.ejb11;

import Sa.SaINameService;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEntityDescriptor;

/**
* implementation of naming scheme for ejb home request
 */
public class SaEjbEntityHomeNS extends SaEjbSessionHomeNS implements SaINameService
{
public SaEjbEntityHomeNS ()
{
	super ();
}

public boolean SaIsThisDdOk (SaDeploymentDescriptor dd)
{
	if (dd == null)
		return false;
	if (!(dd instanceof SaEntityDescriptor))
		return false;
	return true;
}

}
