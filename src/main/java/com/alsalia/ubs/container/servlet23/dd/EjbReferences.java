package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/**
 *	A container for enterprise javabean references, keyed by their names.
 */
public class EjbReferences
    extends KeyedStore
{
    public final static String CLASS = EjbReferences.class.getName();
    
    /**
     * Constructs object associated with the given deployment descriptor.
     * 
     * @param deploymentDescriptor the deployment descriptor
     */
    public EjbReferences(DeploymentDescriptor deploymentDescriptor)
    {
        // Registers EjbReference as the element class of this keyed store.
        super(EjbReference.class, deploymentDescriptor);
    }
    
	public EjbReference createEjbReference()
	{
		// The new reference shares this container's descriptor but is not stored until
		// putEjbReference is called.
		return new EjbReference(getDeploymentDescriptor());
	}
	
	public EjbReference getEjbReference(String key)
	{
        return (EjbReference)get(key);
	}
	
	public Enumeration getEjbReferenceNames()
	{
		return keys();
	}
	
	public Enumeration getEjbReferences()
	{
		return elements();
	}

	/**
	 * Indicates whether the given reference is held by this container.
	 * 
	 * @param ejbReference the reference to look for
	 * 
	 * @return <code>true</code> if the reference is held.
	 */
	public boolean has(EjbReference ejbReference)
	{
        // The super prefix is needed, since an unqualified has(ejbReference) would resolve to this
        // method and recurse.
        return super.has(ejbReference);
	}
    
    public boolean hasEjbReference(String key)
    {
        return has(key);
    }
	
	public void putEjbReference(EjbReference ejbReference)
	{
        put(ejbReference);
	}
}
