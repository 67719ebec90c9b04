package com.alsalia.db.jdbc;

import com.tellabex.xml.XMLUtils;
import com.alsalia.xml.AbstractXMLBean;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Metadata holder for a Vendor definition
 */
public class VendorMetaXML extends AbstractMetaXML {

    /**
     * Public fields read and set directly; createDescriptor writes them under the same attribute
     * names initFromDescriptor reads, so a descriptor round trip restores them.
     */
    public String m_catalog;
    public String m_schema;
    public String m_driver;
    public String m_url;
    public String m_databaseName;
    public String m_user;
    public String m_password;

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public VendorMetaXML() {
    }

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public VendorMetaXML(String name,
                         String driver,
                         String url,
                         String databaseName,
                         String catalog,
                         String schema,
                         String user,
                         String password) {
        // m_name is inherited; the other fields are this class's own.
        m_name = name;
        m_driver = driver;
        m_url = url;
        m_databaseName = databaseName;
        m_catalog = catalog;
        m_schema = schema;
        m_user = user;
        m_password = password;
    }

    //---------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param  descriptor  XML element which describes the object
     */
    public VendorMetaXML(Element descriptor) {
        // The vendor attributes are read after the superclass has taken the descriptor.
        super(descriptor);
        initFromDescriptor(descriptor);
    }

    //---------------------------------------------------------------------------
    /**
     * Creates a DOM Element which describes this instance.
     *
     * @param  doc  The XML document to use for the creation of XML elements.
     *
     * @return  XML Element describing this instance.
     */
    public Element createDescriptor(Document doc) {
        // Attribute names here must stay in step with those read in initFromDescriptor, or a
        // written descriptor won't load back.
        Element vendor = doc.createElement("Vendor");
        vendor.setAttribute("name", m_name);
        vendor.setAttribute("driver", m_driver);
        vendor.setAttribute("url", m_url);
        vendor.setAttribute("databaseName", m_databaseName);
        vendor.setAttribute("catalog", m_catalog);
        vendor.setAttribute("schema", m_schema);
        vendor.setAttribute("user", m_user);
        vendor.setAttribute("password", m_password);
        return vendor;
    }

    //---------------------------------------------------------------------------
    /**
     * Gets an enumeration of table elements held inside this vendor's element.
     *
     * @return  Enumerated table element metadata
     */
    public Enumeration getTableMetaXMLObjects() {
        // An instance built without a descriptor has no element and gets an empty enumeration
        // instead of null.
        if (m_element == null) {
            return new Vector().elements();
        }

        return TableMetaXML.getTableMetaXMLObjects(m_element);
    }

    //---------------------------------------------------------------------------
    /**
     * Static method for getting an enumeration of objects for an XML 'parent'
     * element.
     *
     * @param  parent  Parent element.
     *
     * @return  Enumeration of vendor objects.
     */
    public static Enumeration getVendorMetaXMLObjects(Element parent) {
        // Builds one object per "Vendor" child of parent from the class name string, which must
        // keep matching this class's package and name.
        return AbstractXMLBean.getXMLObjects(parent, "Vendor",
            "com.alsalia.db.jdbc.VendorMetaXML");
    }

    //---------------------------------------------------------------------------
    /**
     * Initializes the member data values for the object from the attributes
     * of the descriptor element.
     *
     * @param   descriptor  Element which describes the object.
     */
    public void initFromDescriptor(Element descriptor) {
        // The superclass reads its own attributes first; the vendor ones follow.
        super.initFromDescriptor(descriptor);

        m_driver = XMLUtils.getAttributeValue(descriptor, "driver");
        m_url = XMLUtils.getAttributeValue(descriptor, "url");
        m_databaseName = XMLUtils.getAttributeValue(descriptor,
            "databaseName");
        m_catalog = XMLUtils.getAttributeValue(descriptor, "catalog");
        m_schema = XMLUtils.getAttributeValue(descriptor, "schema");
        m_user = XMLUtils.getAttributeValue(descriptor, "user");
        m_password = XMLUtils.getAttributeValue(descriptor, "password");
    }

    //---------------------------------------------------------------------------
    /**
     * Converts the object state into a String for debugging purposes.
     *
     * @return  String with the object state.
     */
    public String toString() {
        // Output is one line ending in a newline, e.g. "Vendor ... (Driver=..., ...,
        // Password=****)"; an unset password prints as null.
        StringBuffer str = new StringBuffer("Vendor ").append(super.toString());
        str.append(" ").append("(").append("Driver=").append(m_driver).append(
            ", ");
        str.append("URL=").append(m_url).append(", ");
        str.append("DatabaseName=").append(m_databaseName).append(", ");
        str.append("Catalog=").append(m_catalog).append(", ");
        str.append("Schema=").append(m_schema).append(", ");
        str.append("User=").append(m_user).append(", ");
        // the password is masked so it doesn't end up in debug output
        str.append("Password=").append(m_password == null ? null : "****").append(")").append("\n");
        return str.toString();
    }
}
