/*
 * Holds one tag library entry of a deployment descriptor: a URI and a location, both null until
 * set, with the URI also serving as the entry's key.
 */
package com.alsalia.ubs.container.servlet23.dd;

public class TagLibraryDescriptor extends AbstractDeploymentEntity implements KeyedObject
{
    private String m_location = null;
    private String m_uri = null;

    public TagLibraryDescriptor( DeploymentDescriptor dd )
    {
        super( dd );
    }

    /**
     * The key is the URI, the same string TagLibraryDescriptors takes for its lookups by uri;
     * while the URI is unset the key is null.
     */
    public String getKey() { return getURI(); }

    public String getLocation() { return m_location; }

    public String getURI() { return m_uri; }

    public void setLocation( String location )
    {
        m_location = location;
    }

    public void setURI( String uri )
    {
        m_uri = uri;
    }

    public String toString()
    {
        return getClass().getName() + "[deploymentDescriptor=" + getDeploymentDescriptor() +
            ", uri=" + getURI() + ", location=" + getLocation() + "]";
    }

    /** The fully qualified name of the implementing class. */
    public static final String CLASS = TagLibraryDescriptor.class.getName();
}
