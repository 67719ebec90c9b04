package com.alsalia.db.jdbc;

import com.alsalia.xml.AbstractXMLBean;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * Metadata holder for a table
 */
public class TableMetaXML extends DbObjMetaXML {

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public TableMetaXML() {
        // "Table" matches the tag name searched for by getTableMetaXMLObjects.
        super("Table");
    }

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param  name  Name of the object
     */
    public TableMetaXML(String name, String catalog, String schema, String remarks) {
        super("Table", name, catalog, schema, remarks);
    }

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param  descriptor  XML element which describes the object
     */
    public TableMetaXML(Element descriptor) {
        super(descriptor);
        initFromDescriptor(descriptor);
    }

    //---------------------------------------------------------------------------
    /**
     * Static method for getting an enumeration of objects for an XML 'parent'
     * element.
     *
     * @param  parent  Parent element.
     *
     * @return  Enumeration of table objects.
     */
    public static Enumeration getTableMetaXMLObjects(Element parent) {
        // Builds one object per "Table" child of parent from the class name string, which must
        // keep matching this class's package and name for the lookup to work.
        return AbstractXMLBean.getXMLObjects(parent, "Table",
            "com.alsalia.db.jdbc.TableMetaXML");
    }
}
