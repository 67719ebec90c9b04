package com.tellabex.codegeneration;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A project writer that keeps the written module contents in memory
 * 
 */
public class InMemoryProjectWriter implements IProjectWriter
{
	/**
	 * Contents by category, plus the same contents keyed by the decimal string of the write number
	 * ("0", "1", ...).
	 */
	protected Hashtable m_modules = new Hashtable();
	protected Hashtable m_modulesByNumber = new Hashtable();

	public boolean close()
	{
		return true;
	}

	/**
	 * called to close all files that have been created up to the current point
	 * in time (i.e. an exception)
	 */
	public void closeOnCancel()
	{
	}

	/**
	 * called to close all files that have been created up to the current point
	 * in time (i.e. an exception)
	 */
	public void closeOnError()
	{
	}

	public String getError()
	{
		return null;
	}

	/**
	 * retreives the contents of the module with the given write number
	 */
	public Object getModule(int index)
	{
		return m_modulesByNumber.get(String.valueOf(index));
	}

	/**
	 * retreives the contents of the module with the given name
	 */
	public Object getModule(String module)
	{
		return (String) m_modules.get(module);
	}

	/**
	 * returns the number of modules that have been written so far
	 */
	public int getModuleCount()
	{
		return m_modulesByNumber.size();
	}

	/**
	 * returns the enumeration of module names that exist in this project, good
	 * for jar'ing information later
	 */
	public Enumeration moduleNames()
	{
		// Hashtable key order, not write order.
		return m_modules.keys();
	}

	/**
	 * writes the module data to a specified output facility identified by the
	 * category string name. The 'category' name is typically a file but it may
	 * really be any string that represents some meaningful name of where the
	 * module should be written
	 */
	public boolean writeModule(String category, String moduleData)
	{
		// The number is the name count taken before the put. Rewriting an existing category stores
		// its data under the next number without raising the count, so the following write
		// replaces that entry.
		m_modulesByNumber.put(String.valueOf(m_modules.size()), moduleData);
		m_modules.put(category, moduleData);

		return true;
	}
};
