/*
 * Describes how one database column maps to a bean property: the column name, the property name,
 * the property's Java type and whether the column is a key, all kept as strings. It can be built
 * from column metadata, from explicit values or from a ColumnMap descriptor element, and
 * createDescriptor writes the fields out as attributes of a Column element. A missing property
 * name falls back to one derived from the column name, and a missing Java type falls back to
 * String.
 */
package com.alsalia.db.beangen;

import com.tellabex.beanWizard.PropertyNameFormatter;
import com.tellabex.xml.XMLUtils;
import com.alsalia.db.jdbc.AbstractMetaXML;
import com.alsalia.db.jdbc.ColumnMetaXML;
import com.alsalia.db.jdbc.SQLTypeConverter;
import com.alsalia.xml.AbstractXMLBean;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColumnMapXML extends AbstractMetaXML
{

    String m_propertyName;
    String m_propertyJavaType;
    /**
     * Kept as text; isKey treats only true, in any letter case, as marking a key.
     */
    String m_isKey = "false";

    public ColumnMapXML()
    {
        super();
    }
    public ColumnMapXML( ColumnMetaXML meta )
    {
        super();
        m_name = meta.getName();
        m_propertyName = PropertyNameFormatter.formatPropertyName( m_name );
        // m_javaSqlType must hold an integer string, or parseInt throws NumberFormatException.
        m_propertyJavaType = SQLTypeConverter.getJavaNativeTypeFromSQLType( Integer.parseInt( meta.m_javaSqlType ) );
        // An empty type conversion and any key column both end up typed as String; for example, a
        // key column whose SQL type converts to a numeric Java type is still exposed as String.
        if( m_propertyJavaType == null || m_propertyJavaType.length() < 1 )
        {
            m_propertyJavaType = "String";
        }
        else if( meta.isKey() )
        {
            m_propertyJavaType = "String";
        }
        m_isKey = meta.getIsKey();
    }
    /**
     * Constructor
     */
    public ColumnMapXML( String name,
                         String propertyName,
                         String propertyJavaType,
                         String isKey )
    {
        super();
        m_name = name;
        m_propertyName = propertyName;
        // A null or empty property name is derived from the column name with formatPropertyName.
        if( m_propertyName == null || m_propertyName.length() < 1 )
        {
            m_propertyName = PropertyNameFormatter.formatPropertyName( m_name );
        }
        m_propertyJavaType = propertyJavaType;
        if( m_propertyJavaType == null || m_propertyJavaType.length() < 1 )
        {
            m_propertyJavaType = "String";
        }
        m_isKey = isKey;
    }

    /**
     * Constructor
     */
    public ColumnMapXML( Element descriptor )
    {
        super( descriptor );
        initFromDescriptor( descriptor );
    }

    public Element createDescriptor( Document doc )
    {
        Element col = doc.createElement( "Column" );
        col.setAttribute( "name", m_name );
        col.setAttribute( "propertyName", m_propertyName );
        col.setAttribute( "propertyJavaType", m_propertyJavaType );
        col.setAttribute( "isKey", m_isKey );
        return col;
    }

    public boolean equals( Object obj )
    {
        // Two column maps with the same column name are equal whatever their property name, type
        // or key flag; for any other object the superclass comparison decides.
        if( obj instanceof ColumnMapXML )
        {
            ColumnMapXML target = (ColumnMapXML)obj;
            if( m_name.equals( target.m_name ) )
            {
                return true;
            }
        }
        return super.equals( obj );
    }

    /**
     * Method to get the ColumnMaps from the XML database mapping file
     * @return Enumeration
     * @param parent Element
     */
    public static Enumeration getColumnMapXMLObjects( Element parent )
    {
        // Wraps each ColumnMap child of parent as a ColumnMapXML through the shared
        // AbstractXMLBean helper.
        return AbstractXMLBean.getXMLObjects( parent, "ColumnMap", "com.alsalia.db.beangen.ColumnMapXML", false );
    }

    /**
     * Method to get the ColumnMaps from the XML database mapping file
     * @return Vector
     * @param parent Element
     */
    public static Vector getColumnMapXMLVector( Element parent )
    {
        return AbstractXMLBean.getXMLObjectsVector( parent, "ColumnMap", "com.alsalia.db.beangen.ColumnMapXML", false );
    }

    public String getIsKey()
    {
        return m_isKey;
    }

    public String getPeopertyJavaType()
    {
        return m_propertyJavaType;
    }

    public String getPropertyName()
    {
        return m_propertyName;
    }

    /**
     * Method to initialize the variables of this object based on the
     * element passed in. The element is generally one in the database
     * mapping file.
     */
    public void initFromDescriptor( Element descriptor )
    {
        super.initFromDescriptor( descriptor );
        // Defaults apply when an attribute is absent: the property name is derived from m_name as
        // it stands after the superclass call, the Java type becomes String and the key flag
        // becomes false.
        m_propertyName = XMLUtils.getAttributeValue( descriptor, "propertyName", PropertyNameFormatter.formatPropertyName( m_name ) );
        m_propertyJavaType = XMLUtils.getAttributeValue( descriptor, "propertyJavaType", "String" );
        m_isKey = XMLUtils.getAttributeValue( descriptor, "isKey", "false" );
    }

    public boolean isKey()
    {
        // The comparison ignores case, so TRUE and True also mark a key.
        if( m_isKey.equalsIgnoreCase( "true" ))
        {
            return true;
        }
        return false;
    }

    public void setIsKey( String isKey )
    {
        m_isKey = isKey;
    }

    public void setPropertyJavaType( String javaType )
    {
        m_propertyJavaType = javaType;
    }

    public void setPropertyName( String name )
    {
        m_propertyName = name;
    }

    public String toString()
    {
        StringBuffer str = new StringBuffer( "Column " + super.toString() );
        str.append( " (propertyName=" + m_propertyName + ", " );
        str.append( "propertyJavaType=" + m_propertyJavaType + ", " );
        return str.toString();
    }
}
