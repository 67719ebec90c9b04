/*
 * Extends FilterMap with a relational filter: a filter clause, an optional order-by clause, a
 * select-list type, and flags for method, user-modified, distinct, count(*) and select-all. These
 * values are read from and written to XML attributes and to FilterClause/OrderByClause child
 * elements. initFilterObj, run by getFilterObject, getColFilterObject and getInputMaps, parses the
 * clause into a RelDbObjFilter and reconciles its arguments with the inherited Input maps. Where
 * argument names are paths, it also builds a second filter whose clause uses database column names
 * instead.
 */
package com.alsalia.db.entityMap;

import com.tellabex.debug.Debug;
import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.DataObjArgs;
import com.alsalia.db.dataobject.IDataObjArg;
import com.alsalia.db.dataobject.XMLFormatUtils;
import com.alsalia.db.filter.IDataObjFilter;
import com.alsalia.db.filter.RelDbObjFilter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

public class DBFilterMap extends FilterMap
{
	public static final String IS_A = "DBFilterMap";
	public static final String DEFAULT_FILTER = "ByPrimaryKeys";

	// METADATA named items for DBFilterMap...
	public static final String DBCOLNAME =
	 "DatabaseColumn";
	/**
	 * Values of selectListType. initDBFilterMapFromDescriptor turns any other value into
	 * AllColumns, and getXML does the same for an empty one.
	 */
	public static final String SELECT_ALL_LIST =
	 "AllColumns";
	public static final String SELECT_ALL_KEYS_LIST =
	 "KeyColumnsFromAllTables";
	public static final String SELECT_PRIMARY_TBL_KEYS_LIST =
	 "KeyColumnsFromPrimary";

	/**
	 * Empty after reset. initFilterObj treats an empty clause as having nothing to parse and
	 * throws on null.
	 */
	protected String m_filterClause;
	protected String m_colFilterClause;
	protected boolean m_userModified = false;
	protected String m_orderByClause;

	// select list type:
	// 	AllColumns         - use all columns from all tables
	//  KeyColumnsFromAllTables  - use key columns from each table
	// 		KeyColumnsFromPrimary    - use key columns from primary table
	protected String m_selList = SELECT_ALL_LIST;
	protected boolean m_distinct = false;
	protected boolean m_useCountStar = false;
	protected boolean m_selAll = false;
	/**
	 * Built by initFilterObj from m_filterClause. m_colFilterObj is either the same object or a
	 * second filter over the clause with path arguments replaced by column names.
	 */
	RelDbObjFilter m_filterObj;
	RelDbObjFilter m_colFilterObj;
	boolean m_isMethod = false;

	public DBFilterMap()
	{
		super();
		setIsA( IS_A );
		this.resetDBFilterMap();
	}

	public DBFilterMap( DBFilterMap srcMap )
	{
		this( srcMap.m_owner, srcMap );
	}

	/**
	 * Copies the filter clause, isMethod, the order-by clause, the select-list type and the flags.
	 */
	public DBFilterMap( Object owner, DBFilterMap srcMap )
	{
		super( owner, srcMap );
		setIsA( IS_A );
		// The reset comes before the copy so the copied values are not cleared; filter objects are
		// not copied and are rebuilt by initFilterObj.
		this.resetDBFilterMap();
		m_filterClause = new String( srcMap.m_filterClause );
		m_isMethod = srcMap.m_isMethod;
		m_orderByClause = srcMap.m_orderByClause;
		m_selList = srcMap.m_selList;
		m_distinct = srcMap.m_distinct;
		m_useCountStar = srcMap.m_useCountStar;
		m_selAll = srcMap.m_selAll;
		m_userModified = srcMap.m_userModified;
	}

	public DBFilterMap( Object owner, String name, String filterClause )
	{
		this( owner, name, filterClause, false );
	}

	public DBFilterMap( Object owner, String name, String filterClause, boolean isMethod )
	{
		super( owner, DBFilterMap.IS_A, name );
		this.resetDBFilterMap();
		m_filterClause = filterClause;
		m_isMethod = isMethod;
	}

	public DBFilterMap( Object owner, Node node ) throws com.alsalia.db.entityMap.XtractException
	{
		super( owner, node );
		setIsA( IS_A );
		// The reset must come before parsing, or it would clear the descriptor values.
		this.resetDBFilterMap();
		this.initDBFilterMapFromDescriptor( owner, node );
	}

	/**
	 * Scans the inherited input maps for an exact name and returns the first match or null. Unlike
	 * getInputMaps it does not run initFilterObj, so inputs for clause arguments not yet added are
	 * not found.
	 */
	public Input findInputByName( String name )
	{
		Enumeration en = m_inputMaps.elements();
		Input in = null;
		while( en.hasMoreElements() )
		{
			in = (Input)en.nextElement();
			if( name.equals( in.getName() ) )
			{
				return in;
			}
		}

		return null;
	}

	/**
	 * Rebuilds the filter objects on every call, so later changes to the clause or inputs are
	 * picked up.
	 */
	public IDataObjFilter getColFilterObject()
	{
		initFilterObj();
		return m_colFilterObj;
	}

	public String getFilterClause()
	{
		return m_filterClause;
	}

	public IDataObjFilter getFilterObject()
	{
		this.initFilterObj();
		return m_filterObj;
	}

	public Vector getInputMaps()
	{
		this.initFilterObj();
		return m_inputMaps;
	}

	public boolean getIsMethod()
	{
		return m_isMethod;
	}

	public String getOrderByClause()
	{
		return m_orderByClause;
	}

	public boolean getSelectAll()
	{
		return m_selAll;
	}

	public String getSelectListType()
	{
		return m_selList;
	}

	public boolean getUseCountStar()
	{
		return m_useCountStar;
	}

	public boolean getUseDistinct()
	{
		return m_distinct;
	}

	public boolean getUserModified()
	{
		return m_userModified;
	}

	/**
	 * The begin tag from FilterMap is left open so the attributes below join it. An empty
	 * select-list type is stored back as AllColumns, so this call can change state. The filter
	 * clause element is written even when empty; the order-by element is written only when
	 * non-empty.
	 */
	public String getXML( int indent )
	{
		StringBuffer xml = new StringBuffer();
		xml.append( super.getBeginTag( indent ) );

			if( m_isMethod )
				XMLFormatUtils.appendAttribute( xml, "isMethod", "true" );
			else
				XMLFormatUtils.appendAttribute( xml, "isMethod", "false" );

			if( m_userModified )
				XMLFormatUtils.appendAttribute( xml, "userModified", "true" );
			else
				XMLFormatUtils.appendAttribute( xml, "userModified", "false" );

			if( m_selList == null || m_selList.length() < 1 )
				m_selList = SELECT_ALL_LIST;

			XMLFormatUtils.appendAttribute( xml, "selectListType", m_selList );
			if( m_distinct )
				XMLFormatUtils.appendAttribute( xml, "useDistinct", "true" );
			else
				XMLFormatUtils.appendAttribute( xml, "useDistinct", "false" );

			if( m_useCountStar )
				XMLFormatUtils.appendAttribute( xml, "useCountStar", "true" );
			else
				XMLFormatUtils.appendAttribute( xml, "useCountStar", "false" );

			if( m_selAll )
				XMLFormatUtils.appendAttribute( xml, "selectAll", "true" );
			else
				XMLFormatUtils.appendAttribute( xml, "selectAll", "false" );

		xml.append( " >\n" );

		XMLFormatUtils.indent(xml, indent+2 );
		xml.append( "<FilterClause>" );
			xml.append( XMLUtils.escapeXMLCharacters( m_filterClause ) );
		xml.append( "</FilterClause>\n" );

		if( m_orderByClause != null && m_orderByClause.length() > 0 )
		{
			XMLFormatUtils.indent(xml, indent+2 );
			xml.append( "<OrderByClause>" );
			xml.append( XMLUtils.escapeXMLCharacters( m_orderByClause ) );
			xml.append( "</OrderByClause>\n" );
		}

		xml.append( super.getInputMapsXML( indent ) );

		xml.append( super.getEndTag( indent ) );
		return xml.toString();
	}

	public void initDBFilterMapFromDescriptor(
		Object owner, Node node ) throws com.alsalia.db.entityMap.XtractException
	{
		// Child elements come from the inherited m_node and attributes from the node argument;
		// text is unescaped here because getXML escapes it.
		Node aNode = XMLUtils.getFirstChildElementByTagName(
			m_node, "FilterClause" );

		if( aNode != null )
		{
			String fClause = XMLUtils.getNodeText( aNode );
			this.setFilterClause( XMLUtils.unescapeXMLCharacters( fClause ) );
		}

		aNode = XMLUtils.getFirstChildElementByTagName(
			m_node, "OrderByClause" );

		if( aNode != null )
		{
			String fClause = XMLUtils.getNodeText( aNode );
			this.setOrderByClause( XMLUtils.unescapeXMLCharacters( fClause ) );
		}

		// Each flag is true only for the attribute text "true" in any letter case; any other value
		// gives false.
		String isMethod = XMLUtils.getAttributeValue( node, "isMethod" );
		if( isMethod.equalsIgnoreCase( "true" ) )
			m_isMethod = true;
		else
			m_isMethod = false;

		String userModified = XMLUtils.getAttributeValue( node, "userModified" );
		if( userModified.equalsIgnoreCase( "true" ) )
			m_userModified = true;
		else
			m_userModified = false;

		// Matched without regard to case but stored as the constant, so "keycolumnsfromprimary"
		// becomes KeyColumnsFromPrimary; unknown values give AllColumns.
		String selListType = XMLUtils.getAttributeValue( node, "selectListType" );
		if( selListType.equalsIgnoreCase( SELECT_ALL_KEYS_LIST ) )
			m_selList = SELECT_ALL_KEYS_LIST;
		else
			if( selListType.equalsIgnoreCase( SELECT_PRIMARY_TBL_KEYS_LIST ) )
				m_selList = SELECT_PRIMARY_TBL_KEYS_LIST;
			else
				m_selList = SELECT_ALL_LIST;

		String isDistinct = XMLUtils.getAttributeValue( node, "useDistinct" );
		if( isDistinct.equalsIgnoreCase( "true" ) )
			m_distinct = true;
		else
			m_distinct = false;

		String useCountStar = XMLUtils.getAttributeValue( node, "useCountStar" );
		if( useCountStar.equalsIgnoreCase( "true" ) )
			m_useCountStar = true;
		else
			m_useCountStar = false;

		String selAll = XMLUtils.getAttributeValue( node, "selectAll" );
		if( selAll.equalsIgnoreCase( "true" ) )
			m_selAll = true;
		else
			m_selAll = false;
	}

	public void initFilterObj()
	{
		String msg = "";

		if( m_filterClause == null )
		{
			msg = "DBFilterMap: initFilterObj->Filter clause is null or empty!!";
			Debug.showMessage( msg );
			throw new RuntimeException( msg );
		}

		// With an empty clause, m_filterObj and m_colFilterObj keep their previous values, which
		// are null after construction.
		if( m_filterClause.length() < 1 )
			return;

		m_filterObj = new RelDbObjFilter( getName(), 
		               0, m_filterClause );

		if( m_filterObj == null )
		{
			msg = "DBFilterMap: initFilterObj->Unable to create filter object!!";
			Debug.showMessage( msg );
			throw new RuntimeException( msg );
		}

		DataObjArgs args = m_filterObj.getFilterArgs();
		Enumeration enumeration = args.elements();

		String cl = m_filterObj.getFilterClause();
		Hashtable mItems;
		IDataObjArg arg;
		Enumeration men;
		Input in;
		String aName;
		String mName;
		String mVal;
		String mappedTo;
		// Links each substituted column name to its Input's mappedTo value, for the column filter
		// built below.
		Hashtable nMap = new Hashtable();
		while( enumeration.hasMoreElements() )
		{
			arg = (IDataObjArg)enumeration.nextElement();
			// A copy of the argument's metadata, used only if a new Input has to be created for
			// it.
			mItems = new Hashtable();
			men = arg.getMetaData();
			while( men.hasMoreElements() )
			{
				mName = (String)men.nextElement();
				mVal = arg.getMetaData( mName );
				mItems.put( mName, mVal );
			}

			in = this.findInputMap( arg.getName() );
			if( in != null )
			{
				// An argument that has an Input gets "Is Key?" and mappedTo metadata from it; a
				// null mappedTo is stored as an empty string.
				if( in.getIsKey() )
					arg.setMetaData( "Is Key?", "True" );
				else
					arg.setMetaData( "Is Key?", "False" );

				mappedTo = in.getMappedTo();
				if( mappedTo == null )
				{
					mappedTo = "";
				}
					
				aName = arg.getName();
				// path-style argument names are replaced by their database column name
				if( aName.indexOf( (int)'/' ) >= 0 )
				{
					// Example: argument Order/Id whose Input has DatabaseColumn ORDER_ID turns
					// Order/Id in cl into ORDER_ID and records ORDER_ID to mappedTo in nMap. Only
					// the first occurrence in cl is replaced. If the name is absent from cl, the
					// clause stays as it is but nMap still gets the entry.
					String nArgName = in.getMetaData( DBFilterMap.DBCOLNAME );
					int index = cl.indexOf( aName );
					if( index >= 0 )
					{
						String nCl = cl.substring( 0, index );
						nCl += nArgName;
						nCl += cl.substring( index + aName.length() );
						cl = nCl;
					}

					nMap.put( nArgName, mappedTo );
				}

				arg.setMetaData( "mappedTo", mappedTo );
			}
			else
			{
				// no input map for this argument yet, so add one
				m_inputMaps.addElement( new Input( this, arg.getName(), 
				 false, "", mItems ) );
			}
		}		

		Debug.showMessage("NEW clause is =>" + cl );
		// A changed clause means at least one path argument was replaced. The second filter's
		// arguments then get mappedTo from nMap, which is null for names not substituted;
		// otherwise both fields share one filter.
		if( !cl.equals( m_filterObj.getFilterClause() ) )
		{
			m_colFilterObj = new RelDbObjFilter( getName(), 
				 0, cl );

			if( m_colFilterObj == null )
			{
				msg = "DBFilterMap: initFilterObj->Unable to create filter object!!";
				Debug.showMessage( msg );
				throw new RuntimeException( msg );
			}

			DataObjArgs cargs = m_colFilterObj.getFilterArgs();
			enumeration = cargs.elements();

			while( enumeration.hasMoreElements() )
			{
				arg = (IDataObjArg)enumeration.nextElement();
				arg.setMetaData( "mappedTo", (String)nMap.get( arg.getName() ) );
			}
		}
		else
			m_colFilterObj = m_filterObj;
	}

	protected void resetDBFilterMap()
	{
		// Clears the clauses, the filter object and the method flag; the select-list type and the
		// other flags keep their values.
		m_filterClause = "";
		m_orderByClause = "";
		m_filterObj = null;
		m_isMethod = false;
	}

	public void setFilterClause( String filterClause )
	{
		m_filterClause = filterClause;
	}

	public void setIsMethod( boolean isMethod )
	{
		m_isMethod = isMethod;
	}

	public void setOrderByClause( String clause )
	{
		m_orderByClause = clause;
	}

	public void setSelectAll( boolean val )
	{
		m_selAll = val;
	}

	public void setSelectListType( String type )
	{
		m_selList = type;
	}

	public void setUseCountStar( boolean val )
	{
		m_useCountStar = val;
	}

	public void setUseDistinct( boolean val )
	{
		m_distinct = val;
	}

	public void setUserModified( boolean flag )
	{
		m_userModified = flag;
	}
}
