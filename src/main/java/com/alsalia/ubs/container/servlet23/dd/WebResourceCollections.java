/*
 * A keyed store of WebResourceCollection entries named by collection name, with typed wrappers
 * over the store and a path and method match across all entries.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

public class WebResourceCollections extends KeyedStore
{
    public WebResourceCollections( DeploymentDescriptor deploymentDescriptor )
    {
        super( WebResourceCollection.class, deploymentDescriptor );
    }

    /**
     * Builds a collection bound to the same deployment descriptor but does not add it;
     * putWebResourceCollection must be called to store it.
     */
    public WebResourceCollection createWebResourceCollection()
    {
        WebResourceCollection collection = new WebResourceCollection( getDeploymentDescriptor() );
        return( collection );
    }

    /**
     * Returns the highest level any collection reports, unlike the per-collection search, which
     * prefers the lowest matching type; with collections reporting 2 and 5 the result is 5, and an
     * empty store gives 0.
     */
    public int getMatchForPathAndMethod( String path, String httpMethod )
    {
        int matchLevel = 0;

        Enumeration collections = getWebResourceCollections();

        while( collections.hasMoreElements() )
        {
            WebResourceCollection collection = ( WebResourceCollection )collections.nextElement();
            int mappedMatchLevel = collection.getMatchForPathAndMethod( path, httpMethod );
            if( mappedMatchLevel > matchLevel ) { matchLevel = mappedMatchLevel; }
        }

        return matchLevel;
    }

    public WebResourceCollection getWebResourceCollection( String collectionName )
    {
        return( ( WebResourceCollection )get( collectionName ) );
    }

    public Enumeration getWebResourceCollectionNames()
    {
        return( keys() );
    }

    public Enumeration getWebResourceCollections()
    {
        return( elements() );
    }

    public boolean hasWebResourceCollection( WebResourceCollection collection )
    {
        return( has( collection ) );
    }

    public boolean hasWebResourceCollection( String collectionName )
    {
        return( has( collectionName ) );
    }

    public void putWebResourceCollection( WebResourceCollection collection )
    {
        put( collection );
    }

    public static final String CLASS = WebResourceCollections.class.getName();
}
