/*
 * Holds a tree of BeanEntity objects rooted at one primary entity, together with name, docType and
 * location strings, and converts between that tree and an XML descriptor. setDocument clears every
 * field, stores the DOM document and parses it through init, which reads the root element's
 * attributes and its first BeanEntity child. getXML writes the same shape back out. Lookups start
 * at the primary entity and hand nested names to BeanEntity.findBeanEntity.
 */
package com.alsalia.db.entityMap;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.XMLFormatUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BeanEntityMap
{
	protected Document 		m_document;
	protected BeanEntity	m_primaryEntity;
	protected String 		m_name;
	protected String 		m_docType;
	protected String 		m_location;

	public BeanEntityMap()
	{
		this.resetBeanEntityMap();
	}

	public BeanEntityMap( String name )
	{
		this.resetBeanEntityMap();
		m_name = name;
	}

	public BeanEntity createBeanEntity( String name, String path )
	{
		return new BeanEntity( this, name, path );
	}

	/**
	 * Matches the primary entity's own name first, then searches below it; returns null when no
	 * primary entity has been set.
	 */
	public BeanEntity findBeanEntity( String name )
	{
		if( m_primaryEntity == null )
			return null;


		if( name.equals( m_primaryEntity.getName() ) )
			return m_primaryEntity;

		return m_primaryEntity.findBeanEntity( name );
	}

	/**
	 * Narrows the search to the subtree under parent. An empty parent, or one not found under the
	 * primary entity, falls back to the unscoped search, so a match under a different parent can
	 * still be returned.
	 */
	public BeanEntity findBeanEntity( String parent, String name )
	{
		if( m_primaryEntity == null )
			return null;

		if( parent == null || parent.length() < 1 )
			return this.findBeanEntity( name );

		BeanEntity parentEntity = m_primaryEntity.findBeanEntity( parent );
		if( parentEntity == null )
			return this.findBeanEntity( name );

		return parentEntity.findBeanEntity( name );
	}

	public String getDocType()
	{
		return m_docType;
	}

	public org.w3c.dom.Document getDocument()
	{
		return m_document;
	}

	public String getLocation()
	{
		return m_location;
	}

	public String getName()
	{
		return m_name;
	}

	public BeanEntity getPrimaryBeanEntity()
	{
		return m_primaryEntity;
	}

	/**
	 * Retrieves XML for this BeanEntityMap.
	 * @return java.lang.String
	 */
	public String getXML() 
	{
		// Requires a primary entity, because it is dereferenced below without a null check; its
		// XML is written at indent 0 between the root tags.
		StringBuffer xml = new StringBuffer( "<?xml version=\"1.0\"?>" );
		xml.append( "\n<BeanEntityMap " );
			XMLFormatUtils.appendAttribute( xml, "name", m_name );
			XMLFormatUtils.appendAttribute( xml, "docType", m_docType );
			XMLFormatUtils.appendAttribute( xml, "location", m_location );
		xml.append( " >\n" );

		xml.append( m_primaryEntity.getXML( 0 ) );

		xml.append( "</BeanEntityMap>" );
		return xml.toString();			
	}

	protected void init() throws com.alsalia.db.entityMap.XtractException
	{
    	Node entity;
    	Node docEle;

		if( m_document == null )
		{
			throw new com.alsalia.db.entityMap.XtractException(
			 "BeanEntityMap: Null document.  You must set the document using setDocument!!" );
		}

		// setDocument resets the fields before this runs, so if a check below throws, the map
		// keeps the document but has no primary entity and only empty strings.
		docEle = m_document.getDocumentElement();
		entity = XMLUtils.getFirstChildElementByTagName( 
				 m_document.getDocumentElement(), "BeanEntity" );
		if( entity == null )
		{
			throw new com.alsalia.db.entityMap.XtractException(
			 "BeanEntityMap: Invalid document.  No BeanEntity element in the map!!" );
		}

		m_name = XMLUtils.getAttributeValue( docEle, "name" );
		m_docType = XMLUtils.getAttributeValue( docEle, "docType" );
		m_location = XMLUtils.getAttributeValue( docEle, "location" );

		m_primaryEntity = new BeanEntity( this, entity );
		m_primaryEntity.setIsPrimary( true );
	}

	protected void resetBeanEntityMap()
	{
		m_document = null;
		m_primaryEntity = null;
		m_name = "";
		m_docType = "";
		m_location = "";
	}

	public void setDocType( String doctype )
	{
		m_docType = doctype;
	}

	public void setDocument( Document doc ) throws com.alsalia.db.entityMap.XtractException
	{
		this.resetBeanEntityMap();
		m_document = doc;
		init();
	}

	public void setLocation( String location )
	{
		m_location = location;
	}

	public void setName( String name )
	{
		m_name = name;
	}

	public void setPrimaryBeanEntity( BeanEntity entity )
	{
		m_primaryEntity = entity;
		m_primaryEntity.setIsPrimary( true );
	}

}
