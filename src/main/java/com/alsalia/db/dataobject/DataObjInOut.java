/*
 * Base class for named, typed values used as data object arguments and results. Both constructors
 * leave the bound and dirty flags false, and metadata lives in a table created on first use.
 */
package com.alsalia.db.dataobject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Generic superclass for input and output data object elements: a name, a java class, a value,
 * string metadata and the bound/dirty flags. Subclasses write the XML form.
 */
public abstract class DataObjInOut implements IDataObjInOut{

  /**
   * Names the XML element; not final, so assigning it changes the element name for every instance.
   */
  public static String IS_A = "Argument";

  String    m_name;
  String    m_javaClass;
  Object    m_value;
  /**
   * Created by the first setMetaData or getMetaData() call.
   */
  Hashtable m_metaDataList = null;
  boolean   m_isBound;
  boolean   m_isDirty;

  public DataObjInOut( String name ){
    // Name only; the java class and the value start null.
    this( name, null, null );
  }

  public DataObjInOut( String name, String javaClass, Object value ){
    m_name = name;
    m_javaClass = javaClass;
    m_value = value;
  }

  public String getName(){
    return( m_name );
  }

  public String getJavaClass(){
    return( m_javaClass );
  }

  public void setName( String value ){
    m_name = value;
  }

  public void setJavaClass( String value ){
    m_javaClass = value;
  }

  public boolean getIsDirty(){
    return( m_isDirty );
  }

  public boolean getIsBound(){
    return( m_isBound );
  }

  public void setIsDirty( boolean value ){
    m_isDirty = value;
  }

  public void setIsBound( boolean value ){
    m_isBound = value;
  }

  public Object getValue(){
    return( m_value );
  }

  public void setValue( Object value ){
    m_value = value;
  }

  public void setMetaData( String key, String value ){
    if( m_metaDataList == null )
      m_metaDataList = new Hashtable();
    // Hashtable refuses null keys and values, so either one being null throws
    // NullPointerException.
    m_metaDataList.put( key, value );
  }

  public String getMetaData( String key ){
    // Reading a key never creates the table; the result is null until something has been stored.
    if( m_metaDataList == null )
      return( null );
    return( (String)m_metaDataList.get( key ) );
  }

  public Enumeration getMetaData(){
    // Creates the empty table so the returned enumeration is never null.
    if( m_metaDataList == null )
      m_metaDataList = new Hashtable();
    return( m_metaDataList.keys() );
  }
}
