/*
 * A typed KeyedStore of MimeMapping objects keyed by extension, kept in put order. A new mapping
 * for an extension that is already stored replaces the old one and moves to the end. The wrappers
 * forward to inherited methods and cast lookup results.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

public class MimeMappings extends KeyedStore
{
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "MimeMappings" ).getName();

  public MimeMappings( DeploymentDescriptor deploymentDescriptor )
  {
    super( MimeMapping.class, deploymentDescriptor );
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
   * Builds a mapping bound to the same deployment descriptor without adding it; call
   * putMimeMapping once its extension is set.
   */
  public MimeMapping createMimeMapping()
  {
    return new MimeMapping( getDeploymentDescriptor() );
  }

  public MimeMapping getMimeMapping( String extension )
  {
    return (MimeMapping )get( extension );
  }

  public Enumeration getMimeMappingExtensions()
  {
    return keys();
  }

  public Enumeration getMimeMappings()
  {
    return elements();
  }

  public boolean hasMimeMapping( MimeMapping mimeMapping )
  {
    return has( mimeMapping );
  }

  public boolean hasMimeMapping( String extension )
  {
    return has( extension );
  }

  public void putMimeMapping( MimeMapping mimeMapping )
  {
    put( mimeMapping );
  }
}
