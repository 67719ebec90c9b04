/*
 * Adds presentation settings to AMap: a stylesheet name, a translator class name and a
 * use-document-directory flag, which default to DefaultStyleSheet, the XSL translator class and
 * true. initFilterMapFromDescriptor reads them from XML attributes. getBeginTag writes them into
 * the open begin tag, which subclasses extend with more attributes before closing it.
 */
package com.alsalia.db.entityMap;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.XMLFormatUtils;

import org.w3c.dom.Node;

public class FilterMap extends AMap
{
	public static final String IS_A = "FilterMap";
	public static final String DEFAULT_STYLESHEET = "DefaultStyleSheet";
	public static final String DEFAULT_TRANSLATOR = "com.tellabex.common.xsl.XSLTranslator";

	protected String m_styleSheet = DEFAULT_STYLESHEET;
	protected String m_translator = DEFAULT_TRANSLATOR;
	protected boolean m_useDocDir = true;

	public FilterMap()
	{
		super();
		setIsA( IS_A );
		this.resetFilterMap();
	}

	public FilterMap( FilterMap srcMap )
	{
		this( srcMap.m_owner, srcMap );
	}

	public FilterMap( Object owner, FilterMap srcMap )
	{
		super( owner, srcMap );
		setIsA( IS_A );
		// The reset comes before the copy so it does not overwrite the copied settings.
		this.resetFilterMap();
		m_styleSheet = new String( srcMap.m_styleSheet ); 
		m_translator = new String( srcMap.m_translator ); 
		m_useDocDir = srcMap.m_useDocDir;
	}

	public FilterMap( Object owner, String isA, String name )
	{
		super( owner, isA, name );
		this.resetFilterMap();
	}

	public FilterMap( Object owner, Node node ) throws com.alsalia.db.entityMap.XtractException
	{
		super( owner, node );
		setIsA( IS_A );
		this.resetFilterMap();
		this.initFilterMapFromDescriptor( owner, node );
	}

	/**
	 * Adds no closing bracket; callers append " >" after any further attributes, as
	 * DBFilterMap.getXML does.
	 */
	public String getBeginTag( int indent )
	{
		StringBuffer xml = new StringBuffer();
		xml.append( super.getBeginTag( indent ) );

			XMLFormatUtils.appendAttribute( xml, "stylesheet", m_styleSheet );
			XMLFormatUtils.appendAttribute( xml, "translator", m_translator );

			if( m_useDocDir )
				XMLFormatUtils.appendAttribute( xml, "usedocdir", "true" );
			else
				XMLFormatUtils.appendAttribute( xml, "usedocdir", "false" );

		return xml.toString();
	}

	public String getStyleSheet()
	{
		return m_styleSheet;
	}

	public String getTranslator()
	{
		return m_translator;
	}

	public boolean getUseDocDir()
	{
		return m_useDocDir;
	}

	public void initFilterMapFromDescriptor(
		Object owner, Node node ) throws com.alsalia.db.entityMap.XtractException
	{
		// Overwrites the defaults with the attribute values. usedocdir is true only for "true" in
		// any case, so any other value turns it off even though the default is true.
		m_styleSheet = XMLUtils.getAttributeValue( node, "stylesheet" );
		m_translator = XMLUtils.getAttributeValue( node, "translator" );
		String useDocDir = XMLUtils.getAttributeValue( node, "usedocdir" );
		if( useDocDir.equalsIgnoreCase( "true" ) )
			m_useDocDir = true;
		else
			m_useDocDir = false;
	}

	protected void resetFilterMap()
	{
		m_styleSheet = DEFAULT_STYLESHEET;		
		m_translator = DEFAULT_TRANSLATOR;		
		m_useDocDir = true;
	}

	public void setStyleSheet( String stylesheet )
	{
		m_styleSheet = stylesheet;
	}

	public void setTranslator( String trans )
	{
		m_translator = trans;
	}

	public void setUseDocDir( boolean flag )
	{
		m_useDocDir = flag;
	}
}
