package com.alsalia.db.entityMap;

import org.w3c.dom.Node;

/**
 * An output of an AMap: written and read like an Input, with the type tag "Output".
 */
public class Output extends Input
{
	public static final String IS_A = "Output";

	public Output( Object owner, Output srcOut )
	{
		super( owner, srcOut );
		setIsA( IS_A );
	}

	public Output( Object owner, Node node ) 
		throws com.alsalia.db.entityMap.XtractException
	{
		super( owner, node );
		setIsA( IS_A );
	}
}
