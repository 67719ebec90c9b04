package com.tellabex.codegeneration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A project writer that writes java modules into package directories below a
 * root directory
 * 
 */
public class JavaLocalProjectWriter implements IProjectWriter
{

	protected String m_rootDirectory = null;
	protected String m_error;
	/**
	 * Files by category. m_moduleNames keeps categories in write order, so a rewritten category
	 * appears twice there but counts once in getModuleCount.
	 */
	protected Hashtable m_modules = new Hashtable();
	protected Vector m_moduleNames = new Vector();

	public JavaLocalProjectWriter()
	{
	}

	public JavaLocalProjectWriter(String where)
	{
		setDirectory(where);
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

	/**
	 * This method will find the outputting directory for the current root
	 * directory based on the package of the class name
	 */
	public String getDirectoryFor(String className)
	{
		// Example: root "/src" and "com.x.Foo" give "/src/com/x". Without a root the result begins
		// with a separator ("/com/x"), and with neither root nor package it is empty.
		StringBuffer sb = new StringBuffer();
		if (m_rootDirectory != null)
			sb.append(m_rootDirectory);

		String packageName = getPackageName(className);
		if (packageName.length() > 0)
		{
			packageName = packageName.replace('.', File.separatorChar);

			sb.append(File.separator);
			sb.append(packageName);
		}

		return sb.toString();
	}

	public String getError()
	{
		return m_error;
	}

	/**
	 * retreives the file object for the module from the last read or write. This
	 * may be a string object for some writers, but it should be a file object
	 * when acting from within a builder
	 */
	public Object getModule(int index)
	{
		// Index follows write order. An index outside it throws ArrayIndexOutOfBoundsException.
		return m_modules.get(m_moduleNames.elementAt(index));
	}

	/**
	 * retreives the file object for the module from the last read or write. This
	 * may be a string object for some writers, but it should be a file object
	 * when acting from within a builder
	 */
	public Object getModule(String module)
	{
		return (File) m_modules.get(module);
	}

	/**
	 * returns the number of modules that have been written so far
	 */
	public int getModuleCount()
	{
		return m_modules.size();
	}

	/**
	 * This method returns the package portion of the class name for output
	 * directory building
	 */
	public String getPackageName(String className)
	{
		String result = "";
		int index = className.lastIndexOf(".");
		if (index != -1)
		{
			result = className.substring(0, index);
		}

		return result;
	}

	/**
	 * returns the enumeration of module names that exist in this project, good
	 * for jar'ing information later
	 */
	public Enumeration moduleNames()
	{
		return m_moduleNames.elements();
	}

	/**
	 * set the directory to write the module data into
	 */
	public void setDirectory(String directory)
	{
		m_rootDirectory = directory;

		if (m_rootDirectory != null)
		{
			// Both slash kinds become the local separator, and one trailing separator is dropped.
			// For example, "out\gen\" becomes "out/gen" where the separator is '/'.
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
	 * writes the module data to a specified output facility identified by the
	 * category string name. The 'category' name is typically a file but it may
	 * really be any string that represents some meaningful name of where the
	 * module should be written
	 */
	public boolean writeModule(String category, String moduleContents)
	{
		boolean result = false;

		m_error = null;

		// Only the last dotted segment plus ".java" names the file, so "com.x.Foo" becomes
		// Foo.java. A category without a dot is used unchanged, with no extension.
		String filename = category;
		int index = filename.lastIndexOf(".");
		if (index != -1)
		{
			filename = filename.substring(index + 1);
			// need to add file extension
			filename = filename + ".java";
		}

		File f = new File(getDirectoryFor(category));

		f.mkdirs();

		f = new File(f, filename);

		f.delete();

		FileWriter fw = null;

		try
		{
			fw = new FileWriter(f);

			fw.write(moduleContents);
			fw.close();

			// A module is recorded only after its contents are fully written and closed.
			m_modules.put(category, f);

			m_moduleNames.addElement(category);

			result = true;
		}
		catch (IOException ioE)
		{
			ioE.printStackTrace();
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
}
