package com.alsalia.db.entityMap;

import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * An input of an AMap: a Column whose type tag is "Input".
 */
public class Input extends Column
{
	public static final String IS_A = "Input";

	public Input( Object owner, String name, boolean isKey, String mappedTo, Hashtable metaData ) 
	{
		super( owner, name, isKey, mappedTo, metaData );
		setIsA( IS_A );
	}

	public Input( Object owner, Input srcIn )
	{
		super( owner, srcIn );
		setIsA( IS_A );
	}

	public Input( Object owner, Node node ) 
		throws com.alsalia.db.entityMap.XtractException
	{
		super( owner, node );
		setIsA( IS_A );
	}
}
