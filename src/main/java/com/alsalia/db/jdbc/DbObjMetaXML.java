/*
 * Models a database table or view as XML metadata: its name, catalog, schema and remarks. Objects
 * are built either from values through the constructors or from a DOM element whose tag name
 * decides the type. createDescriptor writes the same shape back as an element tagged with that
 * type. Column metadata is not stored here: the column getters pass the held element to
 * ColumnMetaXML and yield empty results when no element is held.
 */
package com.alsalia.db.jdbc;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//////////////////////////////////////////////////////////////////////
//	class DbObjMetaXML  handles XML specific to database objects
//
public class DbObjMetaXML extends AbstractMetaXML {
	/**
	 * Also serves as the element tag name that createDescriptor writes and initFromDescriptor
	 * matches.
	 */
	public static final String DBOBJ_TYPE_TABLE = "Table";
	public static final String DBOBJ_TYPE_VIEW = "View";
protected String m_objType = DBOBJ_TYPE_TABLE;
	public String m_catalog;
	public String m_schema;
	public String m_remarks;

	public DbObjMetaXML () {
		super();
	}

	public DbObjMetaXML(String objType) {
		super();
		setObjectType(objType);
	}

	public DbObjMetaXML(String objType, String name, String catalog, String schema, String remarks) {
		super();
		setObjectType(objType);
		m_name = name;
		m_catalog = catalog;
		m_schema = schema;
		m_remarks = remarks;
	}

	/**
	 * Calls initFromDescriptor after the superclass constructor so that the type and the three
	 * attributes are read from the same element.
	 */
	public DbObjMetaXML(Element descriptor) {
		super(descriptor);
		initFromDescriptor(descriptor);
	}

	public Element createDescriptor(Document doc) {
		// Using the type as the tag name lets initFromDescriptor recover the type from getTagName.
		Element tbl = doc.createElement(m_objType);
		tbl.setAttribute("name", m_name);
		tbl.setAttribute("catalog", m_catalog);
		tbl.setAttribute("schema", m_schema);
		tbl.setAttribute("remarks", m_remarks);
		return tbl;
	}

	public Enumeration getColumnMapXMLObjects() {
		// Returns an empty enumeration rather than null, so callers can loop without a null check.
		if (m_element == null) {
			return (new Vector()).elements();
		}
		return ColumnMetaXML.getColumnMapXMLObjects(m_element);
	}

	public Enumeration getColumnMetaXMLObjects() {
		if (m_element == null) {
			return (new Vector()).elements();
		}
		return ColumnMetaXML.getColumnMetaXMLObjects(m_element);
	}

	public Vector getColumnMetaXMLObjectsVector() {
		if (m_element == null) {
			return new Vector();
		}
		return ColumnMetaXML.getColumnMetaXMLObjectsVector(m_element);
	}

	public String getObjectType() {
		return m_objType;
	}

	public void initFromDescriptor(Element descriptor) {
		super.initFromDescriptor(descriptor);
		// The comparison is case-sensitive, so a "view" tag becomes Table.
		if (descriptor.getTagName().equals(DBOBJ_TYPE_VIEW)) {
			m_objType = DBOBJ_TYPE_VIEW;
		} else {
			m_objType = DBOBJ_TYPE_TABLE;
		}

		m_catalog = XMLUtils.getAttributeValue(descriptor, "catalog");
		m_schema = XMLUtils.getAttributeValue(descriptor, "schema");
		m_remarks = XMLUtils.getAttributeValue(descriptor, "remarks");
	}

	/**
	 * Any value other than exactly "View", for example "VIEW", maps to Table; a null type throws
	 * NullPointerException from equals.
	 */
	protected void setObjectType(String type) {
		if (type.equals(DBOBJ_TYPE_VIEW)) {
			m_objType = DBOBJ_TYPE_VIEW;
		} else {
			m_objType = DBOBJ_TYPE_TABLE;
		}
		return;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		// Output shape is "View <super text> (Catalog=c, Schema=s, Remarks=r)" followed by a
		// newline; null fields print as "null".
		result.append(new StringBuffer(String.valueOf(m_objType)).append(" ").append(super.toString()).toString());
		result.append(new StringBuffer(" (Catalog=").append(m_catalog).append(", ").toString());
		result.append(new StringBuffer("Schema=").append(m_schema).append(", ").toString());
		result.append(new StringBuffer("Remarks=").append(m_remarks).append(")\n").toString());
		return result.toString();
	}
	
}
