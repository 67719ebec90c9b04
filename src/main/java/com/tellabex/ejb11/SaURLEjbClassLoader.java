package com.tellabex.ejb11;

import TorreNo.SaDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Falls back to scanning registered jar URLs when the superclass lookup fails. Jars are searched
 * in registration order, and the first match wins.
 */
public class SaURLEjbClassLoader extends SaEjbClassLoader
{
    // vector of URLs of ejb jars
    private Vector m_jarUrls = new Vector();

    SaURLEjbClassLoader(Vector paths)
    {
	// Only paths ending in .jar are kept; see registerURLEjbJar.
	registerURLEjbJar(paths);
    }

    // **************************************************
    //
    // look for a class using the given list of urls to jars
    //
    // INPUT
    // String className - name of class to find
    //
    // RETURNS
    // byte[] = class representation of ejb; null if not found
    //
    // **************************************************
    protected byte[] getClassFromUrls(String className)
    {
	// Each jar is reopened and scanned from the start on every lookup. An unreadable jar is logged
	// and skipped, and the search moves to the next one.
	for (int i = 0; i < m_jarUrls.size(); i++)
	{
	    ZipInputStream zis = null;
	    ZipEntry zen = null;

	    try
	    {
		zis = new ZipInputStream(((URL) m_jarUrls.get(i)).openStream());

		// Example: com.x.Foo becomes the entry name com/x/Foo.class.
		String zipEntry = className.replace('.', '/') + ".class";

		// iterate through the zip archive looking for specified entry
		while ((zen = zis.getNextEntry()) != null)
		{
		    String zipEntryName = zen.getName();

		    // found desired entry, extract from archive
		    if (zipEntryName.equals(zipEntry))
		    {
			byte[] data = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			int count = 0;

			// read returns -1 at the end of the entry, which ends the loop.
			while ((count = zis.read(data, 0, data.length)) >= 1)
			{
			    bos.write(data, 0, count);
			}

			byte[] contents = bos.toByteArray();

			// Returning here still runs the finally block, so the stream is closed.
			return contents;
		    }

		    zis.closeEntry();
		}
	    }
	    catch (IOException e)
	    {
		System.out.println(e.toString());
		SaDebug.log("SaURLEjbClassLoader::getClassFromUrls:  exception raised " + e.getMessage());
	    }
	    finally
	    {
		// stream is null when the jar could not be opened
		if (zis != null)
		{
		    try
		    {
			zis.closeEntry();

			zis.close();
		    }
		    catch (IOException e2)
		    {
			// don't really care

		    }
		}
	    }
	}    // for.. maybe it's in another jar?

	// had no luck in finding the class
	return null;
    }

    // **************************************************
    //
    // load an ejb class
    //
    // INPUT
    // String className - name of class to load
    // boolean resolveIt - whether to resolve class
    //
    // RETURNS
    // the loaded class or throws an exception
    //
    // **************************************************
    public synchronized Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException
    {
	try
	{
	    // The jars are read only when the superclass throws ClassNotFoundException.
	    return super.loadClass(className, resolveIt);
	}
	catch (ClassNotFoundException e)
	{
	    byte[] contents = getClassFromUrls(className);

	    if (contents == null)
	    {
		throw new ClassNotFoundException(className);
	    }

	    Class c = defineClass(contents, 0, contents.length);

	    if (c == null)
	    {
		throw new ClassFormatError(className);
	    }

	    if (resolveIt)
	    {
		resolveClass(c);
	    }

	    // put class in hash table
	    m_ejbClasses.put(className, c);

	    return c;
	}
    }

    // **************************************************
    //
    // register jar urls with the class loader
    //
    // INPUT
    // Vector urlPaths - urls to go look in
    //
    // RETURNS
    // no return value
    //
    // **************************************************
    protected synchronized void registerURLEjbJar(Vector urlPaths)
    {
	for (int i = 0; i < urlPaths.size(); i++)
	{
	    String urlPath = (String) urlPaths.get(i);

	    SaDebug.log("SaURLEjbClassLoader:registerURLEjbJar  registering " + urlPath);

	    // Paths not ending in .jar are dropped without a message. A malformed URL is logged and
	    // skipped, so registration never fails.
	    if (urlPath.endsWith(".jar"))
	    {
		try
		{
		    URL url = new URL(urlPath);

		    m_jarUrls.add(url);
		}
		catch (MalformedURLException e)
		{
		    SaDebug.log("SaURLEjbClassLoader:registerURLEjbJar " + e.toString() + " for URL " + urlPath);
		}
	    }
	}
    }    // registerURLEjbJar

}    // SaURLEjbClassLoader
