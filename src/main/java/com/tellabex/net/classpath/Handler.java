/*
 * Resolves a classpath URL by removing the leading slashes from its path. It then finds that
 * resource through the thread's context class loader, falling back to the system class loader, and
 * returns the resource's own connection.
 */
package com.tellabex.net.classpath;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The "classpath:" URL scheme (java.protocol.handler.pkgs=com.tellabex.net): classpath:/a/b.dtd
 * is the resource a/b.dtd of the class path, so the DTDs the descriptors name are read locally.
 */
public class Handler extends URLStreamHandler
{
	protected URLConnection openConnection(URL url) throws IOException
	{
		String path = url.getPath();
		// Example: classpath:/dtd/ejb.dtd has the path "/dtd/ejb.dtd", which becomes
		// "dtd/ejb.dtd", the form ClassLoader.getResource expects.
		while (path.startsWith("/"))
			path = path.substring(1);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL resource = (loader == null) ? null : loader.getResource(path);
		if (resource == null)
			resource = ClassLoader.getSystemResource(path);
		if (resource == null)
			throw new FileNotFoundException(url.toString());
		return resource.openConnection();
	}
}
