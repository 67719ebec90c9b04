/*
 * A name pattern in which only the characters before the first '*' are compared. For example "bo*"
 * matches "book", and "*" alone matches any name.
 */
package com.tellabex.xml.xql;

class WildCardString
{
	int wcloc;
	String srep;
	
	WildCardString(String s)
	{
		wcloc=0;
		srep=null;
		srep = new String(s);
		wcloc = srep.indexOf("*");
	}
	
	boolean equals(String s)
	{
		if(wcloc<0)
			return srep.equals(s);
		else
		{
			// A candidate shorter than the literal prefix can't match.
			if(s.length()<wcloc)
				return false;
			return srep.regionMatches(0,s,0,wcloc);
		}
	}
	
	String getString()
	{
		return new String(srep);
	}
}
