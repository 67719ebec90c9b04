package com.alsalia.db.dataobject;

import java.util.Enumeration;

/**
 * A named, typed value with string metadata and an XML form.
 */
public interface IDataObjInOut{

  public String getName();

  public String getJavaClass();

    public void setName( String value );

    public void setJavaClass( String value );

    public boolean getIsDirty();

    public boolean getIsBound();

    public void setIsDirty( boolean value );

    public void setIsBound( boolean value );

    public Object getValue();

    public void setValue( Object value );


    /**
     * Set a Meta-Data value.
     * @param key Name of the Meta-Data value.
     * @param value Meta-Data value.
     */
    public void setMetaData( String key, String value );

    /**
     * Get a Meta-Data value.
     * @param key Name of the Meta-Data value.
     * @return Value of the Meta-Data.
     */
    public String getMetaData( String key );

    /**
     * Returns Enumeration of Keys to the list of MetaData currently in memory.
     * @return Enumeration of Strings containing names of Metadata values.
     */
    public Enumeration getMetaData();


    /**
     * indent is a base level that implementations add to; inclVersionStr prepends the XML
     * declaration.
     */
    public String getXMLVersion( boolean inclVersionStr, int indent );


}
