/*
 * Keeps objects of one permitted class indexed by their own key, and also remembers the order they
 * were added. A Hashtable serves lookups by key, and a Vector holds the sequence that elements()
 * and keys() walk. Subclasses fix the permitted class and add typed wrappers around put, get and
 * has.
 */
package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KeyedStore extends AbstractDeploymentEntity
{
  /**
   * Resolved once, when the class initialises; loadClass turns a missing class into
   * NoClassDefFoundError instead of a checked exception.
   */
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "KeyedStore" ).getName();
  private Class m_objectClass;
  private Hashtable m_storeTable;
  /**
   * put, remove and clear change this Vector together with m_storeTable while holding the table's
   * monitor, so both hold the same objects; elements() walks it without that lock.
   */
  private Vector m_storeSequence;

  public KeyedStore( Class objectClass )
  {
    this( objectClass, null );
  }

  public KeyedStore( Class objectClass, DeploymentDescriptor deploymentDescriptor )
  {
    super( deploymentDescriptor );
    m_objectClass = objectClass;
    m_storeTable = new Hashtable();
    m_storeSequence = new Vector();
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

  public void clear()
  {
    synchronized ( m_storeTable )
    {
      m_storeTable.clear();
      m_storeSequence.clear();
    }
  }

  public Enumeration elements()
  {
    return m_storeSequence.elements();
  }

  public KeyedObject get( String key )
  {
    return (KeyedObject )m_storeTable.get( key );
  }

  protected Class getObjectClass()
  {
    return m_objectClass;
  }

  protected Vector getStoreSequence()
  {
    return m_storeSequence;
  }

  protected Hashtable getStoreTable()
  {
    return m_storeTable;
  }

  public boolean has( KeyedObject keyedObject )
  {
    return m_storeSequence.contains( keyedObject );
  }

  public boolean has( String key )
  {
    return m_storeTable.containsKey( key );
  }

  /**
   * The for loop's update clause does the work: after each hasMoreElements check it fetches the
   * next object and adds its key, so keys come out in insertion order.
   */
  public Enumeration keys()
  {
    Vector keys = new Vector();
    KeyedObject keyedObject;
    for ( Enumeration elements = elements();
          elements.hasMoreElements();
          keyedObject = (KeyedObject )elements.nextElement(),
          keys.add( keyedObject.getKey() ) );
    return keys.elements();
  }

  /**
   * An existing key is removed first and the new object is appended, so it moves to the end:
   * putting x, y, then a new x leaves the sequence as y, x. A null key fails inside the Hashtable
   * with NullPointerException.
   */
  public void put( KeyedObject keyedObject )
  {
    if ( !getObjectClass().isAssignableFrom( keyedObject.getClass() ) )
    {
      throw new LocalizedIllegalArgumentException(
        LocalizedIllegalArgumentException.CLASS, 2, "keyedObject" );
    }

    String key = keyedObject.getKey();

    synchronized ( m_storeTable )
    {
      remove( key );
      m_storeTable.put( key, keyedObject );
      m_storeSequence.add( keyedObject );
    }
  }

  /**
   * Does nothing unless this object, compared with equals, is in the sequence; an object not found
   * there leaves the entry for its key untouched.
   */
  public void remove( KeyedObject keyedObject )
  {
    synchronized ( m_storeTable )
    {
      if ( m_storeSequence.contains( keyedObject ) )
      {
        m_storeTable.remove( keyedObject.getKey() );
        m_storeSequence.remove( keyedObject );
      }
    }
  }

  public void remove( String key )
  {
    synchronized ( m_storeTable )
    {
      KeyedObject keyedObject = get( key );

      if ( keyedObject != null )
      {
        m_storeTable.remove( key );
        m_storeSequence.remove( keyedObject );
      }
    }
  }

  public int size()
  {
    return m_storeTable.size();
  }

  public String toString()
  {
    return new StringBuffer()
      .append( getClass().getName() )
      .append( "[deploymentDescriptor=" ).append( getDeploymentDescriptor() )
      .append( ", objectClass=" ).append( getObjectClass() )
      .append( ", storeTable=" ).append( getStoreTable() )
      .append( ", storeSequence=" ).append( getStoreSequence() )
      .append( ']' )
      .toString();
  }
}
