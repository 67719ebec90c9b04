/*
 * A keyed store of TagLibraryDescriptor entries, with typed wrappers that cast results and take
 * the URI as the key.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

public class TagLibraryDescriptors extends KeyedStore
{
    public TagLibraryDescriptors( DeploymentDescriptor dd ) { super( TagLibraryDescriptor.class, dd ); }

    /**
     * Only builds a descriptor bound to the same deployment descriptor; nothing is stored until it
     * is passed to putTagLibraryDescriptor.
     */
    public TagLibraryDescriptor createTagLibraryDescriptor() { TagLibraryDescriptor descriptor = new TagLibraryDescriptor( getDeploymentDescriptor() ); return descriptor; }

    /**
     * The cast assumes every stored element is a TagLibraryDescriptor.
     */
    public TagLibraryDescriptor getTagLibraryDescriptor( String uri ) { return( TagLibraryDescriptor )get( uri ); }

    public Enumeration getTagLibraryDescriptorURIs() { return keys(); }

    public Enumeration getTagLibraryDescriptors() { return elements(); }

    public boolean hasTagLibraryDescriptor( TagLibraryDescriptor descriptor ) { return( has( descriptor ) ); }

    public boolean hasTagLibraryDescriptor( String uri ) { return( has( uri ) ); }

    public void putTagLibraryDescriptor( TagLibraryDescriptor descriptor ) { put( descriptor ); }

    public static final String CLASS = TagLibraryDescriptors.class.getName();
}
