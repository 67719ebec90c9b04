package com.alsalia.db.jdbc;

import com.alsalia.xml.AbstractXMLBean;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * Metadata holder for a view
 */
public class ViewMetaXML extends DbObjMetaXML {

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public ViewMetaXML() {
        // "View" matches the tag name searched for by getViewMetaXMLObjects.
        super("View");
    }

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param  name  Name of the object
     */
    public ViewMetaXML(String name, String catalog, String schema, String remarks) {
        super("View", name, catalog, schema, remarks);
    }

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param  descriptor  XML element which describes the object
     */
    public ViewMetaXML(Element descriptor) {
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
     * @return  Enumeration of view objects.
     */
    public static Enumeration getViewMetaXMLObjects(Element parent) {
        // Builds one object per "View" child of parent from the class name string, which must keep
        // matching this class's package and name for the lookup to work.
        return AbstractXMLBean.getXMLObjects(parent, "View",
            "com.alsalia.db.jdbc.ViewMetaXML");
    }
}
