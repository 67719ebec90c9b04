/*
 * A typed KeyedStore of ResourceReference objects keyed by name, kept in put order. Putting a
 * second reference with the same name replaces the first. Every method forwards to the inherited
 * store and casts lookup results.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

public class ResourceReferences extends KeyedStore
{
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "ResourceReferences" ).getName();

  public ResourceReferences( DeploymentDescriptor deploymentDescriptor )
  {
    super( ResourceReference.class, deploymentDescriptor );
  }

  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException cnfe )
    {
      throw new NoClassDefFoundError( cnfe.getMessage() );
    }
  }

  /**
   * Returns an unstored reference that shares this store's deployment descriptor. It becomes
   * visible through getResourceReference only after its name is set and putResourceReference is
   * called.
   */
  public ResourceReference createResourceReference()
  {
    return new ResourceReference( getDeploymentDescriptor() );
  }

  public ResourceReference getResourceReference( String name )
  {
    return (ResourceReference )get( name );
  }

  public Enumeration getResourceReferenceNames()
  {
    return keys();
  }

  public Enumeration getResourceReferences()
  {
    return elements();
  }

  public boolean hasResourceReference( ResourceReference resourceReference )
  {
    return has( resourceReference );
  }

  public boolean hasResourceReference( String name )
  {
    return has( name );
  }

  public void putResourceReference( ResourceReference resourceReference )
  {
    put( resourceReference );
  }
}
