/*
 * Adapts SaEjbSessionNS to entity beans: only non-null SaEntityDescriptor instances pass the
 * descriptor check, and SaReturnObject is emptied so returned objects get no processing.
 */
package com.tellabex.ejb11;

import Sa.SaINameService;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEntityDescriptor;

public class SaEjbEntityNS extends SaEjbSessionNS implements SaINameService
{
public SaEjbEntityNS ()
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

public void SaReturnObject (Object ob, String instName, Object context)
{
}
}
