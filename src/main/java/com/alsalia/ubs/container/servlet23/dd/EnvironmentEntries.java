/*
 * Keeps a descriptor's environment entries in a KeyedStore, with each method a thin typed wrapper
 * over the store's get, keys, elements, has and put. Entries are keyed by getKey, which for
 * EnvironmentEntry returns its name.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

/**
 *	A collection of environment entries.
 */
public class EnvironmentEntries
    extends KeyedStore
{
    public final static String CLASS = EnvironmentEntries.class.getName();
	
    /**
     * Constructs object associated with the given deployment descriptor.
     * 
     * @param deploymentDescriptor the deployment descriptor
     */
    public EnvironmentEntries(DeploymentDescriptor deploymentDescriptor)
    {
        super(EnvironmentEntry.class, deploymentDescriptor);
    }
    
	public EnvironmentEntry createEnvironmentEntry() 
	{
		// The new entry shares this container's deployment descriptor but is not stored here until
		// passed to putEnvironmentEntry.
		return new EnvironmentEntry(getDeploymentDescriptor());
	}

	public Enumeration getEnvironmentEntries()
	{
		return elements();
	}

	public EnvironmentEntry getEnvironmentEntry(String key)
	{
        // The key is the entry name relative to java:comp/env, such as test.
        return (EnvironmentEntry)get(key);
	}

	public Enumeration getEnvironmentEntryNames()	
	{
		return keys();
	}

	public boolean hasEnvironmentEntry(EnvironmentEntry parameter)
	{
        return has(parameter);
	}
    
    public boolean hasEnvironmentEntry(String key)
    {
        return has(key);
    }
	
	public void putEnvironmentEntry(EnvironmentEntry newEnvironmentEntry)	
	{
        put(newEnvironmentEntry);
	}
}
