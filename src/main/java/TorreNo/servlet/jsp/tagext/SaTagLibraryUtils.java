/*
 * Finds a tag library descriptor for a URI and parses it into a TagLibraryInfo. Inside a web
 * application, getTagLibraryInfo first looks the URI up among the descriptors mapped in web.xml.
 * Otherwise it uses getUriType to choose whether the URI is resolved against the application
 * directory or the JSP directory. Outside a web application, the URI must already be a full URL.
 * The file is parsed with a factory-made XML parser, and parse or I/O failures become
 * SaTagLibraryException.
 */
package TorreNo.servlet.jsp.tagext;

import TorreNo.SaAppLookup;
import TorreNo.servlet.DescriptorAdapter;
import TorreNo.servlet.SaServletContext;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.WebAppUtils;
import TorreNo.servlet.jsp.SaXmlParserListener;

import com.alsalia.ubs.container.servlet23.dd.TagLibraryDescriptor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.jsp.tagext.TagLibraryInfo;

import org.w3c.dom.Document;

/**
 * Provides utility methods for coping with logical tag library aspects.<p>
 */
public abstract class SaTagLibraryUtils {
	public static final int ABSOLUTE_URI = 1;
	public static final int ROOT_RELATIVE_URI = 2;
	public static final int NO_ROOT_RELATIVE_URI = 3;

	/**
	 * Returns a <code>TagLibraryInfo</code> instance representing a tag library.<p>
	 * <p/>
	 * <p/>
	 * This method relies on the XML parser located in the <code>com.tellabex.xml<code>
	 * package.<p>
	 *
	 * @param prefix The prefix to use in the <code><%@taglib></code> action
	 * @param uri    The URI to use in the <code><%@taglib></code> action
	 * @param jspPath The directory against which relative URIs are resolved
	 * @return A <code>TagLibraryInfo</code> instance
	 * @exception SaTagLibraryException
	 */
	public static TagLibraryInfo getTagLibraryInfo(String prefix, String uri,  File jspPath)
			throws SaTagLibraryException {
		TagLibraryDescriptor taglib = null;
		TagLibraryInfo tagLibraryInfo = null;
		try {
			URL url;
			// Outside the server (the offline JSP processor) there is no current app.
			if (WebAppUtils.isWebApp()) {
				SaServletInvokerApp invokerApp = (SaServletInvokerApp) SaAppLookup.SaGetCurrentApp();
				SaServletContext servCont = invokerApp.getServletContext();
				String contextBase = invokerApp.SaGetHtmlDir() +
						File.separator + invokerApp.getWebAppName();
				// A trailing slash is dropped because every path appended below starts with a
				// slash. For example, html dir /srv/html and web app shop give /srv/html/shop, and
				// location tlds/a.tld becomes /srv/html/shop/WEB-INF/tlds/a.tld.
				if (contextBase.endsWith("/"))
				{
					contextBase = contextBase.substring(0,
							contextBase.length() - 1);
				}
				int uriType = getUriType(uri);
				taglib = ((DescriptorAdapter) servCont).getTagLibraryDescriptors().
				getTagLibraryDescriptor(uri);
				if (taglib != null) {
					String location = taglib.getLocation();
					if (location.trim().startsWith("/"))
					{
						uri = location;
					}
					else {
						uri = "/WEB-INF/" + location;
					}
					uri = contextBase + uri;
				} else {
					// With no web.xml mapping, an absolute URI is an error, a root-relative one
					// goes under the application directory, and a plain relative one is resolved
					// against jspPath.
					switch (uriType)
					{
						case ABSOLUTE_URI:
							throw new SaTagLibraryException("No <taglib> Element in web.xml such that its <taglib-uri> = " + uri);
						case ROOT_RELATIVE_URI:
							uri = contextBase + uri;
							break;
						case NO_ROOT_RELATIVE_URI:
							File tld = new File(jspPath, uri);
							uri = tld.getAbsolutePath();
							break;
					}
				}
				if (uri.indexOf(':') <= -1 ) {
					uri = uri.substring(1);
				}
				url = new URL("file:///" + uri);

			} else {
				url = new URL(uri);
			}
			com.tellabex.xml.XMLIParser parser =
					com.tellabex.xml.XMLParserFactory.makeIParser();
			if (parser == null) {
				throw new SaTagLibraryException("No suitable XML parser could be created");
			} else {
				SaXmlParserListener parserListener =
						new SaXmlParserListener();
				parser.addParserListener(parserListener);
				Document document = parser.parse(url.getFile(),url.openStream());
				parser.removeParserListener(parserListener);
				// A non-zero error count fails the load even when a document was produced. The
				// errors and warnings collected by the listener go into the message.
				if (document == null || parser.getParserErrors() != 0) {
					throw new SaTagLibraryException("The XML document is not valid\nErrors:\n" +
							parserListener.getParserErrors() + "\nWarnings:\n" +
							parserListener.getParserWarnings());
				} else {
					tagLibraryInfo =
							new SaTagLibraryInfo(prefix, uri, document);
				}
			}
		} catch (MalformedURLException malformedURLException) {
			throw new SaTagLibraryException("The URI '" + uri + "' is malformed: " +
					malformedURLException.getMessage());
		} catch (IOException ioException) {
			throw new SaTagLibraryException("The URI'" + uri + "' could not be read: " +
					ioException.getMessage());
		}
		return tagLibraryInfo;
	}

	/**
	 * Classifies the URI after trimming and lower-casing it. A leading slash means root-relative,
	 * and the http, https, file or classpath schemes mean absolute. Anything else, for example
	 * tags/my.tld or an ftp URL, counts as relative to the JSP.
	 */
	protected static int getUriType(String uri) {
		String protocol = null;
		String tempUri = uri.trim().toLowerCase();

		if (tempUri.startsWith("/")) {
			return ROOT_RELATIVE_URI;
		}

		if (	tempUri.startsWith("http://") ||
			tempUri.startsWith("classpath://") ||
			tempUri.startsWith("file://") ||
			tempUri.startsWith("https://")) {
			return ABSOLUTE_URI;
		}

		return NO_ROOT_RELATIVE_URI;
	}
}
