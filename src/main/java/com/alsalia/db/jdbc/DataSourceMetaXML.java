/*
 * Holds a data source description, a name and one VendorMetaXML, and converts it to and from a
 * DataSource XML element with a Vendor child. It can be built from a name and vendor name, with
 * every other vendor field empty, or from an existing element, in which case a missing Vendor
 * child becomes an "odbc" vendor. The no-argument constructor sets no vendor, so createDescriptor,
 * getVendorName and toString need m_vendor set before they are called.
 */
package com.alsalia.db.jdbc;

import com.tellabex.xml.XMLUtils;
import com.alsalia.xml.AbstractXMLBean;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataSourceMetaXML extends AbstractMetaXML
{

	public DataSourceMetaXML()
	{
		super();
	}

	public DataSourceMetaXML(String name, String vendor)
	{
		super();
		m_name=name;		
		m_vendor = new VendorMetaXML(vendor,"","","","","","","");
	}

	public DataSourceMetaXML(Element descriptor)
	{
		super(descriptor);
		initFromDescriptor(descriptor);
	}

	public Element createDescriptor(Document doc)
	{
		Element dsn =doc.createElement("DataSource");
		dsn.setAttribute("name",m_name);
		dsn.appendChild(m_vendor.createDescriptor(doc));
		return(dsn);
	}

	public static Enumeration getDataSourceMetaXMLObjects(Element parent)
	{
		// Passes the tag name and this class's full name, so a change to either must be mirrored
		// in these strings.
		return(AbstractXMLBean.getXMLObjects(parent,"DataSource","com.alsalia.db.jdbc.DataSourceMetaXML"));
	}

	public static Vector getDataSourceMetaXMLObjectsVector(Element parent)
	{
		return(AbstractXMLBean.getXMLObjectsVector(parent,"DataSource","com.alsalia.db.jdbc.DataSourceMetaXML" ));
	}

	public VendorMetaXML getVendorMetaXML(){
		return(m_vendor);
	}

	public String getVendorName(){
		return(m_vendor.getName());
	}

	/**
	 * Reads the Vendor child element; defaults to an "odbc" vendor when it is missing.
	 */
	public void initFromDescriptor(Element descriptor)
	{
		super.initFromDescriptor(descriptor);
		Element vEle      = null;
		
		vEle = XMLUtils.getFirstChildElementByTagName(descriptor,"Vendor");
		if(vEle!=null) {
			m_vendor = new VendorMetaXML(vEle);
		}
		else {
			m_vendor = new VendorMetaXML("odbc","","","","","","","");
		}
	}

	public String toString(){
		StringBuffer str
		= new StringBuffer("DataSource "+super.toString());
		str.append(m_vendor.toString());
		return(str.toString());
	}

	public VendorMetaXML m_vendor;



}
