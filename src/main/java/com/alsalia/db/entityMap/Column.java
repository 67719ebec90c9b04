/*
 * Describes one mapped column on top of Mappable, tagging every constructed instance with the
 * "Column" type string, and turns its SQL type metadata into text for a dynamic-SQL style
 * argument. getDSQLStyleArg reads the owning TableMap's name and the SQL_DATA_TYPE metadata, and
 * getTypeIDString maps the numeric type code to the name of a java.sql.Types constant.
 */
package com.alsalia.db.entityMap;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class Column extends Mappable
{
	public static final String IS_A = "Column";

	public Column() 
	{
		setIsA( IS_A );
	}

	public Column( Column srcCol ) 
	{
		// Keeps the source column's owner; use the two-argument form to attach the copy to a
		// different owner.
		this( srcCol.m_owner, srcCol );
	}

	public Column( Object owner, Column srcCol ) 
	{
		super( owner, srcCol );
		setIsA( IS_A );
	}

	public Column( 
		Object 		owner, 
		String 		name, 
		boolean 	isKey,
		String 		mappedTo, 
		Hashtable 	metaData ) 
	{
		super( owner, IS_A, name, isKey, mappedTo, metaData );
		setIsA( IS_A );
	}

	public Column( Object owner, Node node ) 
		throws com.alsalia.db.entityMap.XtractException
	{
		super( owner, node );
		setIsA( IS_A );
	}

	/**
	 * Codes for the extra types matched by getTypeIDString; their values equal the java.sql.Types
	 * constants of the same names.
	 */
	public static final int JAVA_OBJECT		= 2000;
	public static final int DISTINCT		= 2001;
	public static final int STRUCT			= 2002;
	public static final int ARRAY			= 2003;
	public static final int BLOB			= 2004;
	public static final int CLOB			= 2005;
	public static final int REF				= 2006;

	/**
	 * Builds "table.column = #table_column, typeName#". The owner must be a TableMap, or the cast
	 * throws. Missing or empty SQL_DATA_TYPE counts as VARCHAR, and a non-numeric value makes
	 * parseInt throw NumberFormatException. Example: table ORDERS, column ID and SQL_DATA_TYPE "4"
	 * give "ORDERS.ID = #ORDERS_ID, java.sql.Types.INTEGER#".
	 */
	public String getDSQLStyleArg()
	{
		TableMap tMap = (TableMap)m_owner;
		String clause = tMap.getName() + "." + this.getName();
		String tStr = this.getMetaData( "SQL_DATA_TYPE" );
		if( tStr == null || tStr.length() < 1 )
		{
			tStr = String.valueOf( java.sql.Types.VARCHAR );
		}

		int typeID = Integer.parseInt( tStr );
		String typeIdStr = Column.getTypeIDString( typeID );

		clause += (" = #" + tMap.getName() + "_" + this.getName() + ", " + typeIdStr + "#");
		return clause;
	}

	/**
	 * Returns the qualified constant name as text for a type code. Any code not listed, such as
	 * java.sql.Types.BOOLEAN (16), yields "java.sql.Types.OTHER".
	 */
	public static String getTypeIDString( int typeID )
	{
		String ret = null;
		switch( typeID )
		{
			case java.sql.Types.BIGINT:
				ret = "java.sql.Types.BIGINT";
				break;
			case java.sql.Types.BINARY:
				ret = "java.sql.Types.BINARY";
				break;
			case java.sql.Types.BIT:
				ret = "java.sql.Types.BIT";
				break;
			case java.sql.Types.CHAR:
				ret = "java.sql.Types.CHAR";
				break;
			case java.sql.Types.DATE:
				ret = "java.sql.Types.DATE";
				break;
			case java.sql.Types.DECIMAL:
				ret = "java.sql.Types.DECIMAL";
				break;
			case java.sql.Types.DOUBLE:
				ret = "java.sql.Types.DOUBLE";
				break;
			case java.sql.Types.FLOAT:
				ret = "java.sql.Types.FLOAT";
				break;
			case java.sql.Types.INTEGER:
				ret = "java.sql.Types.INTEGER";
				break;
			case java.sql.Types.LONGVARBINARY:
				ret = "java.sql.Types.LONGVARBINARY";
				break;
			case java.sql.Types.LONGVARCHAR:
				ret = "java.sql.Types.LONGVARCHAR";
				break;
			case java.sql.Types.NULL:
				ret = "java.sql.Types.NULL";
				break;
			case java.sql.Types.NUMERIC:
				ret = "java.sql.Types.NUMERIC";
				break;		
			case java.sql.Types.REAL:
				ret = "java.sql.Types.REAL";
				break;
			case java.sql.Types.SMALLINT:
				ret = "java.sql.Types.SMALLINT";
				break;
			case java.sql.Types.TIME:
				ret = "java.sql.Types.TIME";
				break;
			case java.sql.Types.TIMESTAMP:
				ret = "java.sql.Types.TIMESTAMP";
				break;
			case java.sql.Types.TINYINT:
				ret = "java.sql.Types.TINYINT";
				break;
			case java.sql.Types.VARBINARY:
				ret = "java.sql.Types.VARBINARY";
				break;
			case java.sql.Types.VARCHAR:
				ret = "java.sql.Types.VARCHAR";
				break;
			case Column.ARRAY:
				ret = "java.sql.Types.ARRAY";
				break;
			case Column.BLOB:
				ret = "java.sql.Types.BLOB";
				break;
			case Column.CLOB:
				ret = "java.sql.Types.CLOB";
				break;
			case Column.DISTINCT:
				ret = "java.sql.Types.DISTINCT";
				break;
			case Column.JAVA_OBJECT:
				ret = "java.sql.Types.JAVA_OBJECT";
				break;
			case Column.REF:
				ret = "java.sql.Types.REF";
				break;
			case Column.STRUCT:
				ret = "java.sql.Types.STRUCT";
				break;
			default:
				ret = "java.sql.Types.OTHER";
				break;
		}
		return ret;
	}
}
