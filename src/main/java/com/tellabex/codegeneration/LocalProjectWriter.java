package com.tellabex.codegeneration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * A project writer that writes modules as files below a root directory
 */
public class LocalProjectWriter implements IProjectWriter
{
	protected String m_rootDirectory;
	protected String m_error;
	protected Hashtable m_moduleTable = new Hashtable();
	/**
	 * Every written File, in write order. A rewritten name adds another entry here but replaces
	 * its entry in m_moduleTable, so getModuleCount counts writes.
	 */
	protected Vector m_modules = new Vector();

	public LocalProjectWriter()
	{
	}

	public LocalProjectWriter(String rootDirectory)
	{
		setDirectory(rootDirectory);
	}

	public boolean close()
	{
		return true;
	}

	public void closeOnCancel()
	{
	}

	public void closeOnError()
	{
	}

	public String getError()
	{
		return m_error;
	}

	/**
	 * returns file object for associated module
	 */
	public Object getModule(int index)
	{
		return m_modules.elementAt(index);
	}

	/**
	 * returns file object for associated module
	 */
	public Object getModule(String module)
	{
		return m_moduleTable.get(module);
	}

	/**
	 * returns the number of modules that have been written so far
	 */
	public int getModuleCount()
	{
		return m_modules.size();
	}

	/**
	 * returns the enumeration of module names that exist in this project, good
	 * for jar'ing information later
	 */
	public Enumeration moduleNames()
	{
		// Hashtable key order, not write order, with each name once.
		return m_moduleTable.keys();
	}

	/**
	 * sets project directory where all results will be written
	 */
	public void setDirectory(String directory)
	{
		m_rootDirectory = directory;

		if (m_rootDirectory != null)
		{
			// Separators become local and no trailing separator is kept, so the join in
			// writeModule does not double it.
			m_rootDirectory = m_rootDirectory.replace('\\', '/').replace('/',
					File.separatorChar);
			if (m_rootDirectory.endsWith(File.separator))
			{
				m_rootDirectory = m_rootDirectory.substring(0, m_rootDirectory
						.lastIndexOf(File.separator));
			}
		}
	}

	/**
	 * writes data into the project directory with the given filename (and
	 * subdirectory location)
	 */
	public boolean writeModule(String moduleName, String moduleData)
	{
		boolean result = false;

		m_error = null;

		File f = new File(m_rootDirectory);

		// create root directory
		f.mkdirs();

		// create full directory
		f = new File(m_rootDirectory + File.separator + moduleName);
		// moduleName may include subdirectories. Their parent directories are created, and any
		// existing file is removed before writing.
		f.getParentFile().mkdirs();
		f.delete();

		FileWriter fw = null;

		try
		{
			fw = new FileWriter(f);

			fw.write(moduleData);
			fw.close();

			m_modules.addElement(f);
			m_moduleTable.put(moduleName, f);
			result = true;
		}
		catch (IOException ioE)
		{
			m_error = ioE.toString();

			// we've already failed, this call is just
			// for clean up
			try
			{
				// fw is still null when opening failed. The resulting exception is swallowed here
				// as well.
				fw.close();
			}
			catch (Exception closedE)
			{
			}
		}

		return result;
	}
};
