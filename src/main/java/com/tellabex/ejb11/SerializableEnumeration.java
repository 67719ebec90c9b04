/*
 * An Enumeration over a Vector that can be serialized, walking its elements by index from zero;
 * nextElement throws NoSuchElementException once the index reaches the size.
 */
package com.tellabex.ejb11;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SerializableEnumeration implements Enumeration, Serializable
{
    private Vector vector;
    private int index = 0;

    public SerializableEnumeration()
    {

    }
    public SerializableEnumeration(Vector v)
    {
	vector = v;
    }

    public boolean hasMoreElements()
    {
	return (index < vector.size());
    }

    public Object nextElement()
    {
	if(!hasMoreElements())
	{
	    throw new NoSuchElementException();
	}

	Object retval = vector.elementAt(index);

	index++;

	return retval;
    }
}
