package TorreNo.servlet;

import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbClassLoader;
import com.tellabex.ejb11.SaEjbServer;
import com.tellabex.ejb11.SaIEjbServer;
import com.tellabex.ejb11.SaStartEjbServer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* Caches the class loaders for each web application.
*
* Search order of a web application class loader:
*
* webapp/compiledJsps webapp/WEB-INF/classes webapp/WEB-INF/lib/*jar globalEjbJar1.jar globalEjbJar2.jar,
* then the EJB class loader as parent (or the default parent if the EJB server is not an SaEjbServer)
*
**/
public class WebAppClassLoaderFactory
{
	protected String    filePath;
	protected Hashtable classLoaderCache;
	protected SaServletInvokerApp app;

	protected class JarFilter implements FilenameFilter
	{
		public boolean accept( File dir, String name )
		{
			return name.toLowerCase().endsWith(".jar");
		}
	}

	public WebAppClassLoaderFactory( SaServletInvokerApp app )
	{
		filePath         = app.SaGetHtmlDir();
		classLoaderCache = new Hashtable();
		this.app         = app;
	}

	/**
	 * Returns the loader for webApp, building it only on the first request for that name. Loaders
	 * are cached by the webApp string and never removed here, so changes to WEB-INF/lib or the
	 * SaEjbJars section are not seen by an app that already has a loader.
	 */
	public synchronized URLClassLoader getWebAppClassLoader( String webApp ) throws MalformedURLException, IOException
	{
		URL  jars[];
		URL  classes;
		URLClassLoader cl = (URLClassLoader)classLoaderCache.get(webApp);

		if (cl == null)
		{
			jars = new URL[0];

			String baseDirectory = filePath +File.separator +webApp +File.separator +"WEB-INF";
			// The trailing slash matters: URLClassLoader treats a URL ending in "/" as a directory
			// and any other URL as a jar file.
			classes = new URL( "file:///" +baseDirectory +File.separator +"classes/" );
			File   libDirectory = new File( baseDirectory +File.separator +"lib" );

			// Check for EJB jars
			SaProfile profile = app.SaGetConfig();
			Hashtable ejbTable = null;
			int       ejbTableSize = 0;
			if ( profile != null )
			{
				ejbTable = profile.getSectionNameValuePairs("SaEjbJars", null);
				if ( ejbTable != null )	ejbTableSize = ejbTable.size();
			}

			int jarFileCount = 0;
			if (libDirectory.isDirectory())
			{
				// jar files
				File jarFiles[] = libDirectory.listFiles( new JarFilter() );
				jarFileCount = jarFiles.length;
				// Lib jars fill indexes 0 to jarFileCount-1 and the configured EJB jars fill the
				// remaining slots.
				jars = new URL[jarFileCount+ejbTableSize];
				for (int i=0; i<jarFiles.length; i++)
					jars[i] = new URL( "file:///" +baseDirectory +File.separator +"lib" +File.separator +jarFiles[i].getName() );
			}
			else
			{
				jars = new URL[ejbTableSize];
			}

			// EJB jars
			if ( ejbTable != null )
			{
				Enumeration e = ejbTable.elements();
				String  name = null;
				int i=0;
				// EJB jars start right after the lib jars. Among themselves they follow Hashtable
				// enumeration order, which is unspecified.
				i = jarFileCount;
				for ( ; e.hasMoreElements(); )
				{
					name = (String)e.nextElement();
					jars[i] = new URL( "file:///" +name );
					i++;
				}
			}

			// Two extra leading slots hold compiledJsps and WEB-INF/classes, so both are searched
			// before any jar. For example, 3 lib jars and 2 EJB jars give 7 URLs.
			URL allUrls[] = new URL[jars.length+2];
			allUrls[0] = new URL("file:///" +filePath +File.separator +webApp +File.separator +"compiledJsps/");
			allUrls[1] = classes;
			for (int i=2; i<allUrls.length; i++)
			{
				allUrls[i] = jars[i-2];
			}

			// Create the URLClassLoader with the EJB ClassLoader as the parent.

			SaIEjbServer ejbServer = SaStartEjbServer.SaGetEjbServer();
			// The cast throws ClassCastException when the server is not an SaEjbServer, and the
			// catch below then builds the loader with the default parent.
			try
			{
				SaEjbServer server = (SaEjbServer)ejbServer;
				SaEjbClassLoader ejbClassLoader = SaEjbServer.getEjbClassLoader();
				cl = new URLClassLoader(allUrls,ejbClassLoader);
			}
			catch ( ClassCastException ignoreException )
			{
				// If the EJB server is not SaEjbServer class, we'll use the default parent class loader
				cl = new URLClassLoader(allUrls);
			}

			classLoaderCache.put( webApp, cl );
		}

		return( cl );
	}
}
