/*
 * Stores log values by name or appended by position, and exposes them as an argument array.
 */
package com.tellabex.common.util.logging;

import java.util.Iterator;

public interface LogValues
{
	public int size();

	public Object get(String name);
	public void set(String name, Object value);
	public void remove(String name);
	public boolean has(String name);

	public void add(Object value);
	public void clear();

	public Iterator names();
	public Object[] arguments();

}
