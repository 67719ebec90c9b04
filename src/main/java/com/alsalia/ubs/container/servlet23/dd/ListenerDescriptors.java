/*
 * A typed KeyedStore holding ListenerDescriptor objects keyed by class name, in put order. Each
 * wrapper only forwards to the inherited get, has, keys, elements or put, and casts results where
 * needed; put rejects anything not assignable to ListenerDescriptor.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;

public class ListenerDescriptors extends KeyedStore
{
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "ListenerDescriptors" ).getName();

  public ListenerDescriptors( DeploymentDescriptor deploymentDescriptor )
  {
    super( ListenerDescriptor.class, deploymentDescriptor );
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
   * The new descriptor shares this store's deployment descriptor but is not stored; the caller
   * sets its class name and then calls putListenerDescriptor.
   */
  public ListenerDescriptor createListenerDescriptor()
  {
    return new ListenerDescriptor( getDeploymentDescriptor() );
  }

  public ListenerDescriptor getListenerDescriptor( String className )
  {
    return (ListenerDescriptor )get( className );
  }

  public Enumeration getListenerDescriptorClassNames()
  {
    return keys();
  }

  public Enumeration getListenerDescriptors()
  {
    return elements();
  }

  public boolean hasListenerDescriptor( ListenerDescriptor listenerDescriptor )
  {
    return has( listenerDescriptor );
  }

  public boolean hasListenerDescriptor( String className )
  {
    return has( className );
  }

  public void putListenerDescriptor( ListenerDescriptor listenerDescriptor )
  {
    put( listenerDescriptor );
  }
}
