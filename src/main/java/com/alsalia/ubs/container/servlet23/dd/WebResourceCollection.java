/*
 * Models a named web resource collection: a set of URL pattern mappings held in a keyed store plus
 * a list of HTTP method names. getMatchForPathAndMethod first filters on the method, then asks the
 * mappings for a match level type by type, and WebResourceCollections takes the highest level over
 * all collections. Both stores are created in the constructor, so they are never null.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;
import java.util.Vector;

public class WebResourceCollection extends AbstractDeploymentEntity implements KeyedObject
{
    public WebResourceCollection( DeploymentDescriptor deploymentDescriptor )
    {
        super( deploymentDescriptor );
        m_mappings = new KeyedStore( WebResourceMapping.class, deploymentDescriptor );
        m_httpMethods = new Vector();
    }

    public String getDescription() { return m_description; }

    public int getHttpMethodCount() { return m_httpMethods.size(); }

    protected Vector getHttpMethodStore() { return m_httpMethods; }

    public Enumeration getHttpMethods() { return m_httpMethods.elements(); }

    public String getKey() { return getName(); }

    public int getMappingCount() { return m_mappings.size(); }

    protected KeyedStore getMappingStore() { return m_mappings; }

    public Enumeration getMappings() { return m_mappings.elements(); }

    public int getMatchForPathAndMethod( String path, String httpMethod )
    {
        int matchLevel = 0;

        // An empty method list means the collection covers every method, and a null method skips
        // the check; a method missing from a non-empty list gives 0. Method names are compared
        // with equals, so case matters.
        if( httpMethod == null || m_httpMethods.isEmpty() || hasHttpMethod( httpMethod ) )
        {
            // Try mapping types 1 through 5 in order, stopping at the first type that matches
            for( int i = 1; i <= 5 && matchLevel == 0; i++ )
            {
                Enumeration mappings = getMappings();

                while( mappings.hasMoreElements() )
                {
                    WebResourceMapping mapping = ( WebResourceMapping )mappings.nextElement();

                    // Within one type the best level among its mappings wins, but a lower type
                    // beats a higher one: with a type 2 mapping matching at 3 and a type 4 mapping
                    // at 7, the result is 3. Mappings whose type lies outside 1 to 5 are never
                    // consulted.
                    if( i == mapping.getType() )
                    {
                        int mappingMatchLevel = mapping.getMatchForPath( path );

                        if( mappingMatchLevel > matchLevel ) { matchLevel = mappingMatchLevel; }
                    }
                }
            }
        }

        return matchLevel;
    }

    public String getName()
    {
        return( m_name );
    }

    public boolean hasHttpMethod( String method )
    {
        return( m_httpMethods.contains( method ) );
    }

    public boolean hasMapping( WebResourceMapping mapping )
    {
        return( m_mappings.has( mapping ) );
    }

    public boolean hasMapping( String urlPattern )
    {
        return( m_mappings.has( urlPattern ) );
    }

    public void putHttpMethod( String method )
    {
        // Duplicates are not checked, so the same method can be listed twice.
        m_httpMethods.addElement( method );
    }

    public void putMapping( WebResourceMapping mapping )
    {
        m_mappings.put( mapping );
    }

    public void removeHttpMethods()
    {
        m_httpMethods.clear();
    }

    public void removeMappings()
    {
        m_mappings.clear();
    }

    public void setDescription( String description )
    {
        m_description = description;
    }

    public void setName( String name )
    {
        m_name = name;
    }

    public String toString()
    {
        return getClass().getName() + "[deploymentDescriptor=" + getDeploymentDescriptor() +
            ", name=" + getName() + ", description=" + getDescription() +
            ", mappings=" + getMappingStore() + ", httpMethods=" + getHttpMethodStore() + "]";
    }

    private String m_description = null;
    private Vector m_httpMethods;
    private KeyedStore m_mappings;
    private String m_name = null;

    public static final String CLASS = WebResourceCollection.class.getName();
}
