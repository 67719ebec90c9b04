package com.tellabex.jndi.ejbjar;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.CannotProceedException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Simple implementation of a NamingEnumeration through which iteration can be performed.
 * 
 * @see javax.naming.NamingEnumeration
 */
public class ejbjarBindings
	implements NamingEnumeration
{

	/**
	 * Bound objects keyed by name.
	 */
	protected Hashtable m_bindings;

	/**
	 * Enumeration of the binding names.
	 */
	protected Enumeration m_enumeration;

	/**
	 * Construct a new enumeration on the hashtable passed in.
	 */
	public ejbjarBindings(Hashtable bindings)
	{
		m_bindings = bindings;
		// The caller's table is kept by reference, not copied.
		m_enumeration = m_bindings.keys();
	}

	/**
	 * Construct bindings named by position, counting from 1, from a list of objects.
	 */
	public ejbjarBindings(Vector elements)
	{

		m_bindings = new Hashtable();

		// Names count from 1, so three elements become "1", "2" and "3". Hashtable keys come back
		// in no set order, so iteration may not follow list order.
		int count = 1;

		// --loop thru list and put object
		Enumeration e = elements.elements();
		while(e.hasMoreElements()) m_bindings.put(String.valueOf(count++), e.nextElement());

		// --enumerate the binding names
		m_enumeration = m_bindings.keys();

	}

   /**
	* Check that container is open.
	*/
	public void checkClose()
		throws NamingException
	{
		// The enumeration is open only while both fields are set. close() clears both.
		if(m_bindings != null && m_enumeration != null) return;

		throw new CannotProceedException("List closed!");
	}

	
	/**
	 * Close the enumeration.
	 */
	public void close()
	{
		m_bindings 		= null;
		m_enumeration 	= null;
	}


	/**
	 * Polling service: use with next();
	 */
	public boolean hasMore()
		throws NamingException
	{
		checkClose();
		return hasMoreElements();

	}

	// --Enumeration methods
	
	/**
	 * Enumeration interface.
	 */
	public boolean hasMoreElements()
	{
		// This skips checkClose(), so after close() it throws NullPointerException rather than
		// CannotProceedException.
		return m_enumeration.hasMoreElements();
	}

	/**
	 * Polling service: use with hasMore()
	 */
	public Object next()
		throws NamingException
	{
		checkClose();
		return nextElement();
	}


	/**
	 * Return the next binding.
	 * @see Enumeration
	 */
	public Object nextElement()
		throws NoSuchElementException
	{

		Object object = m_enumeration.nextElement();
		Object value = m_bindings.get(object);

		// Hashtable holds no null values, so value is never null here. Keys must be Strings, or
		// the cast fails.
		return new Binding((String)object, value.getClass().getName(), value);
	}

}
