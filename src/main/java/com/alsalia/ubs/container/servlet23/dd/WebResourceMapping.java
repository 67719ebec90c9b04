/*
 * A URL pattern mapping for a web resource collection, keyed by its URL pattern; the pattern, type
 * and path matching are inherited from AbstractMapping.
 */
package com.alsalia.ubs.container.servlet23.dd;

public class WebResourceMapping extends AbstractMapping implements KeyedObject
{
    public WebResourceMapping( DeploymentDescriptor deploymentDescriptor )
    {
        super( deploymentDescriptor );
    }

    public String getKey() { return getURLPattern(); }

    public String toString()
    {
        return getClass().getName() + "[deploymentDescriptor=" + getDeploymentDescriptor() + ", urlPattern=" + getURLPattern() + "]";
    }

    public static final String CLASS = WebResourceMapping.class.getName();
}
