package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaAppData;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.alsalia.ubs.container.servlet23.dd.DeploymentDescriptor;
import com.alsalia.ubs.container.servlet23.dd.EjbReferences;
import com.alsalia.ubs.container.servlet23.dd.EnvironmentEntries;
import com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptors;
import com.alsalia.ubs.container.servlet23.dd.FilterDescriptors;
import com.alsalia.ubs.container.servlet23.dd.FilterMappings;
import com.alsalia.ubs.container.servlet23.dd.ListenerDescriptors;
import com.alsalia.ubs.container.servlet23.dd.LoginConfiguration;
import com.alsalia.ubs.container.servlet23.dd.MimeMappings;
import com.alsalia.ubs.container.servlet23.dd.ResourceReferences;
import com.alsalia.ubs.container.servlet23.dd.SecurityConstraints;
import com.alsalia.ubs.container.servlet23.dd.SecurityRoles;
import com.alsalia.ubs.container.servlet23.dd.ServletDescriptors;
import com.alsalia.ubs.container.servlet23.dd.ServletMappings;
import com.alsalia.ubs.container.servlet23.dd.SessionConfiguration;
import com.alsalia.ubs.container.servlet23.dd.TagLibraryDescriptors;
import com.alsalia.ubs.container.servlet23.dd.WelcomeFileList;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * SaServletContext is an implementation of the javax.servlet.ServletContext
 * interface for use with the UBS servlet container.
 *
 */
public class SaServletContext implements ServletContext, DescriptorAdapter, Loggable
{
    /**
     * Configuration parameter indicating whether or not SaDebug output
     * should be used as the servlet log
     */
    public static final String USE_SADEBUG = "useSaDebugAsLog";

    /**
     * The name of the servlet context attribute which holds the name
     * of the application in which the servlet context is running.
     */
    public static final String APP_NAME_KEY = "application";

    /**
     * The <code>Properties</code> associated with this servlet context.
     */
    protected Properties m_properties;

    /**
     * The name of the current application.  It is used as the prefix of
     * the global keys under which the context attributes are stored.
     */
    protected String m_application;

    /**
     * The web application deployment descriptor represented by this servlet
     * context.
     */
    protected DeploymentDescriptor m_dd;

    /**
     * The class loader used by this servlet context.
     */
    protected URLClassLoader m_classLoader;

    /**
     * The <code>LoggingManager</code> associated with this servlet context.
     */
    protected LoggingManager m_loggingManager;

    /**
     * Creates a new <code>SaServletContext</code> object from the given
     * <code>Properties</code> object.
     *
     * @param properties the properties of the <code>SaServletContext</code>
     *          object.
     * @param application the name of the application in which the servlet
     *          context is running.
     */
    public SaServletContext (Properties properties, String application) {
        // The application name must be set before setAttribute below, because every attribute key
        // is built by prefixing it.
        m_properties = properties;
        m_application = application;
        m_dd = null;
        // Stored under the global key application name + "/application", e.g. "shop/application" for
        // application "shop"; getNamedDispatcher and getRequestDispatcher read it back.
        setAttribute(APP_NAME_KEY, application);
        // A fresh LoggingManager per context; setLoggingManager may replace it later.
        m_loggingManager = new LoggingManager();
        // Must run after the application name attribute is set, since setTempDir reads it through
        // getAttribute to build the directory name.
        setTempDir(SaAppLookup.SaGetCurrentApp());
    }

    /**
     * Returns a <code>SaServletContext</code> attribute for this
     * <code>SaServletContext</code>.
     *
     * @param name the attribute name
     */
    public Object getAttribute (String name) {
        Object ret;
        // A null name answers null instead of building a key from the string "null".
        if (name != null) {
            SaAppLookup.SaGetCurrentApp();
            // Attributes live in the process-wide global store, keyed by the application name,
            // a "/" separator and the attribute name; e.g. application "shop"
            // and name "color" gives key "shop/color".
            ret = SaAppData.getGlobalObject(m_application + "/" + name);
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns an <code>Enumeration</code> containing the attribute names
     * available within this servlet context.
     *
     */
    public Enumeration getAttributeNames () {
        Vector names = new Vector();
        SaAppLookup.SaGetCurrentApp();
        Enumeration keys = SaAppData.globalKeys();
        while (keys.hasMoreElements()) {
            // Every global key is assumed to be a String; any other key type would throw
            // ClassCastException here.
            String name = (String)keys.nextElement();
            // Any global key that begins with the application name and "/" is listed, with that
            // prefix stripped; e.g. "shop/color" is returned as "color".
            if (name.startsWith(m_application + "/")) {
                names.addElement(name.substring(m_application.length() + 1));
            }
        }
        return names.elements();
    }

    /**
     * Gets the class loader associated with this servlet context.
     *
     * @return the class loader associated with this servlet context.
     */
    public URLClassLoader getClassLoader () {
        return m_classLoader;
    }

    /**
     * Returns <code>ServletContext</code> corresponding to a specified URL on
     * the server.
     *
     * @param uripath a <code>String</code> specifying the URL for the
     *        requested context.
     * @return the <code>ServletContext</code> corresponding to the URL
     *        specified by the <code>URIPath</code> parameter, or
     *        <code>null</code> if <code>URIPath</code> specifies a URL
     *        outside of the web application.
     */
    public ServletContext getContext (String uripath) 
    {
        ServletContext ret;
        if (WebAppUtils.isWebApp()) {
            if (uripath == null) {
                ret = null;
            } else {
                // A leading slash is dropped so the first segment starts at index 0; e.g.
                // "/shop/index.html" becomes "shop/index.html".
                if (uripath.startsWith("/")) {
                    uripath = uripath.substring(1);
                }
                // the context name is the first path segment
                int index = uripath.indexOf('/');
                // With no further slash the whole remainder is the context name; e.g. "/shop"
                // gives "shop", while "shop/index.html" gives index 4 and also "shop".
                if (index <= -1) {
                    index = uripath.length();
                }
                // The current application must be a SaServletInvokerApp; any other type throws
                // ClassCastException, which the catch below does not handle.
                SaServletInvokerApp currentApp =
                        (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();
                try {
                    ret = SaServletUtils.getServletContext(currentApp, uripath.substring(0, index));
                } catch (WebAppException e) {
                    ret = null;
                }
            }
        } else {
            ret = null;
        }

        return ret;
    }

    /**
     * Returns the <code>DeploymentDescriptor</code> associated with this
     * servlet context.
     *
     * @return the <code>DeploymentDescriptor</code> associated with this
     * servlet context, or <code>null</code> if this is not a web application.
     */
    public DeploymentDescriptor getDescriptor () {
        return m_dd;
    }

    /**
     * Returns a reference to the ejb.EjbReferences registered with this servlet
     * context, or <code>null</code> if this is not a web application.
     *
     * @return a reference to the ejb.EjbReferences registered with this servlet
     * context, or <code>null</code> if this is not a web application.
     */
    public EjbReferences getEjbReferences () {
        EjbReferences ret;
        // m_dd stays null until setDescriptor is called; every descriptor getter below answers
        // null in that case.
        if (m_dd != null) {
            ret = m_dd.getEjbReferences();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a reference to the ejb.EnvironmentEntries registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     *
     * @return a reference to the ejb.EnvironmentEntries registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     */
    public EnvironmentEntries getEnvironmentEntries () {
        EnvironmentEntries ret;
        if (m_dd != null) {
            ret = m_dd.getEnvironmentEntries();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a reference to the ejb.ErrorPageDescriptors registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     *
     * @return a reference to the ejb.ErrorPageDescriptors registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     */
    public ErrorPageDescriptors getErrorPageDescriptors () {
        ErrorPageDescriptors ret;
        if (m_dd != null) {
            ret = m_dd.getErrorPageDescriptors();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a reference to the ejb.FilterDescriptors registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     *
     * @return a reference to the ejb.FilterDescriptors registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     */
    public FilterDescriptors getFilterDescriptors () {
        FilterDescriptors ret;
        if (m_dd != null) {
            ret = m_dd.getFilterDescriptors();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a reference to the ejb.FilterMappings registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     *
     * @return a reference to the ejb.FilterMappings registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     */
    public FilterMappings getFilterMappings () {
        FilterMappings ret;
        if (m_dd != null) {
            ret = m_dd.getFilterMappings();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a servlet initialization parameter.
     *
     * @param name a <code>String</code> specifying the name of the
     *        initialization parameter.
     * @return a <code>String</code> corresponding to the parameter
     *        <code>name</code>, or <code>null</code> if no parameter with
     *        <code>name</code> exists.
     */
    public String getInitParameter (final String name) {
        String ret;
        if (name != null) {
            // Properties rejects a null key, so a null name is answered with null here.
            ret = m_properties.getProperty(name);
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the initialization parameters defined for the application
     *
     * @return a <code>Enumeration</code> containing the initialization
     *        parameters defined by this application.
     */
    public Enumeration getInitParameterNames () {
        // These keys also include any path mappings that getRealPath, getRequestDispatcher and
        // getResource look up in the same properties.
        return m_properties.keys();
    }

    /**
     * Returns a reference to the ejb.ListenerDescriptors registered with this
     * servlet context, or <code>null</code> if this is not a web application.
     *
     * @return a reference to the ejb.ListenerDescriptors registered with this 
     * servlet context, or <code>null</code> if this is not a web application.
     */
    public ListenerDescriptors getListenerDescriptors () {
        ListenerDescriptors ret;
        if (m_dd != null) {
            ret = m_dd.getListenerDescriptors();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the <code>LoggingManager</code> associated with this servlet
     * context.
     *
     * @return the <code>LoggingManager</code> associated with this servlet
     * context.
     */
    public LoggingManager getLoggingManager () {
        return m_loggingManager;
    }

    /**
     * Returns a reference to an ejb.LoginConfiguration associated with this
     * context, null if this is not a web application.
     *
     * @return a reference to an ejb.LoginConfiguration associated with this
     * context, null if this is not a web application.
     */
    public LoginConfiguration getLoginConfiguration() {
        LoginConfiguration ret;
        if (m_dd != null) {
            ret = m_dd.getLoginConfiguration();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the major version of the Java Servlet API that this servlet
     * container supports.
     *
     * @return an <code>int</code> specifying the major version.
     *
     */
    public int getMajorVersion () {
        // Together with getMinorVersion this reports Servlet API version 2.2.
        return 2;
    }

    /**
     * Returns a reference to the ejb.MimeMappings registered with this
     * <code>ServletContext</code>, or <code>null</code> if this is not a
     * web application.
     *
     * @return a reference to the ejb.MimeMappings registered with this
     * <code>ServletContext</code>, or <code>null</code> if not a web
     * application.
     */
    public MimeMappings getMimeMappings() {
        MimeMappings ret;
        if (m_dd != null) {
            ret = m_dd.getMimeMappings();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the MIME type of the specified file, or null if the MIME type
     * is not known.  The MIME type is determined by the configuration of the
     * servlet container, and may be specified in a web application deployment
     * descriptor.  Common MIME types are "text/html" and "image/gif".
     *
     * @return the MIME type of the specified file
     */
    public String getMimeType (final String file) {
        return SaMimeTypesServlet.getMimeType(file);
    }

    /**
     * Returns the minor version of the Java Servlet API that this servlet
     * container supports.
     *
     * @return an <code>int</code> specifying the minor version.
     *
     */
    public int getMinorVersion () {
        return 2;
    }

    /**
     * Returns a RequestDispatcher object that acts as a wrapper for the named
     * servlet.
     *
     * <p>Servlets (and JSP pages) may be given names via server administration
     * or via a web application deployment descriptor.  A servlet instance can
     * determine its name using ServletConfig.getServletName().
     *
     * <p>This method returns null if the ServletContext cannot return a
     * RequestDispatcher for any reason.
     *
     * @return a RequestDispatcher, or null if a RequestDispatcher cannot be
     * returned.
     */
    public RequestDispatcher getNamedDispatcher(String name) {
        RequestDispatcher ret = null;
        Servlet servlet = null;
        if (WebAppUtils.isWebApp()) {
            // In a web application, servlets are registered under a "servlets/" prefix, and the
            // prefixed name is also what the dispatcher receives.
            name = "servlets/" + name;
        }

        SaServletInvokerApp currentApp =
                (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();

        try {
            ServletContext ctxt = (ServletContext)this;
            SaServletDescriptor d =
                    SaServletUtils.getServletInstance(SaAppLookup.SaGetCurrentApp(), ctxt, name);
            servlet = d.getServlet();

            if(servlet != null) {
                ret = SaRequestDispatcherFactory.getRequestDispatcher(name, (String)getAttribute("application"));
            }
        } catch (Exception e) {
            ret = null;
        }

        return(ret);
    }

    /**
     * Returns a <code>String</code> containing the real path for a given
     * relative path.
     *
     * @param path a <code>String</code> specifying a relative path.
     * @return a <code>String</code> specifying the real path, or
     *        <code>null</code> if the translation cannot be performed..
     */
    public String getRealPath(final String path) {
        String ret;
        if (WebAppUtils.isWebApp()) {
            if (path == null) {
                ret = null;
            } else {
                SaApp app = SaAppLookup.SaGetCurrentApp();
                String newPath;

                // The path is taken relative to the application directory, so a leading slash is
                // dropped.
                if (path.startsWith("/")) {
                    newPath = path.substring(1);
                } else {
                    newPath = path;
                }

                newPath.replace('/', File.separatorChar);
                String dir = app.SaGetHtmlDir();
                // Ensures exactly one separator between the html directory and the application
                // name.
                if (!dir.endsWith(File.separator)) {
                    dir = dir + File.separator;
                }
                dir = dir + m_application + File.separator + newPath;
                // Every forward slash in the full path becomes the platform separator; e.g. html
                // dir "/www", application "shop" and path "/img/a.gif" give "/www/shop/img/a.gif"
                // on Unix.
                dir = dir.replace ('/', File.separatorChar);
                ret = dir;
            }
        } else {
            // Outside a web application the path is only a key into the context properties; an
            // unmapped path yields null.
            ret = m_properties.getProperty(path);
        }
        return ret;
    }

    /**
     * Creates a RequestDispatcher object that acts as a wrapper for the
     * resource located at the given path.  A RequestDispatcher object can be
     * used to forward a request to the resource or to include the resource in
     * a response.  The resource can be dynamic or static.
     *
     * @param path a string specifying the pathname to the resource in this
     *             application.  The path must begin with "/".  The path is
     *             interpreted relative to the current context root.
     *
     * @return a RequestDispatcher object for the resource in this application
     *         at the given path.
     */
    public RequestDispatcher getRequestDispatcher(String path) {
        RequestDispatcher ret = null;

        if (path != null) {
            // The properties can map a path alias to another path; an unmapped path is passed
            // through unchanged.
            String newPath = m_properties.getProperty(path);
            if (newPath == null) {
                newPath = path;
            }
            ret = SaRequestDispatcherFactory.getRequestDispatcher(newPath, (String)getAttribute("application"));
        }

        return ret;
    }

    /**
     * Returns a URL to the resource associated with a specified path.
     *
     * @param path a <code>String</code> specifying the path to the resource.
     * @return the <code>URL</code> associated with the resource located at
     *        <code>path</code>, or <code>null</code> if no resource is found 
     *        at that path.
     * @exception MalformedURLException if the pathname is not given in the
     *        correct form.
     */
    public URL getResource (final String path) throws MalformedURLException {
        URL ret;
        if (WebAppUtils.isWebApp()) {
            try {
                // A path that is already an absolute URL is returned as is; only a malformed one
                // falls through to file resolution.
                ret = new URL(path);
            } catch (MalformedURLException e) {
                ret = null;
            }
            if (ret == null) {
                try {
                    SaApp app = SaAppLookup.SaGetCurrentApp();
                    String newPath;
                    if (path.startsWith("/")) {
                        newPath = path.substring(1);
                    } else {
                        newPath = path;
                    }
                    // Resolves under the html directory and the application name; e.g.
                    // "/img/a.gif" gives "file:/www/shop/img/a.gif" when the html dir is "/www".
                    ret = new URL("file:" + app.SaGetHtmlDir() + "/" +
                                  m_application + "/" + newPath);
                } catch (MalformedURLException e) {
                    ret = null;
                }
            }
        } else {
            try {
                ret = new URL(path);
            } catch (MalformedURLException e) {
                ret = null;
            }
            if (ret == null) {
                try {
                    SaApp app = SaAppLookup.SaGetCurrentApp();
                    String newPath;
                    if (path.startsWith("/")) {
                        newPath = path.substring(1);
                    } else {
                        newPath = path;
                    }
                    // Outside a web application no application segment is added; e.g.
                    // "file:/www/img/a.gif".
                    ret = new URL("file:" + app.SaGetHtmlDir() + "/" +
                                  newPath);
                } catch (MalformedURLException e) {
                    ret = null;
                }
                if (ret == null) {
                   // Last resort: the path as a key into the context properties, whose value must
                   // itself be a URL; a missing or invalid value propagates as
                   // MalformedURLException.
                   ret = new URL(m_properties.getProperty(path));
                }
            }
        }
        return ret;
    }

    /**
     * Returns the resource located at the named path as an InputStream object.
     *
     * <p>The data in the InputStream can be of any type or length.  The path
     * must be specified according to the rules given in getResource. This
     * method returns null if no resource exists at the specified path.
     *
     * Metadata about the resource is no longer available.
     *
     * @param path a <code>String</code> specifying the path to the resource.
     * @return an <code>InputStream</code> returned to the calling method, or
     *        <code>null</code> if no resource exists at the specified path.
     */
    public InputStream getResourceAsStream (final String path) {
        InputStream ret;
        try {
            // Any failure, whether no URL or an I/O error while opening, yields null. The caller
            // owns the returned stream and must close it.
            URL resource = getResource(path);
            ret = resource.openStream();
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }


    /**
     * Returns a reference to the ejb.ResourceReferences associated with this 
     * <code>ServletContext</code>, or <code>null</code> if this is not a 
     * web application.
     *
     * @return a reference to the ejb.ResourceReferences associated with this 
     * <code>ServletContext</code>, or <code>null</code> if this is not a 
     * web application.
     */
    public ResourceReferences getResourceReferences () {
        ResourceReferences ret;
        if (m_dd != null) {
            ret = m_dd.getResourceReferences();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a reference to the ejb.SecurityConstraints associated with this 
     * <code>ServletContext</code>, or <code>null</code> if this is not a 
     * web application.
     *
     * @return a reference to the ejb.SecurityConstraints associated with this 
     * <code>ServletContext</code>, or <code>null</code> if this is not a 
     * web application.
     */
    public SecurityConstraints getSecurityConstraints () {
        SecurityConstraints ret;
        if (m_dd != null) {
            ret = m_dd.getSecurityConstraints();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a reference to the ejb.SecurityRoles associated with this 
     * <code>ServletContext</code>, or <code>null</code> if this is not a 
     * web application.
     *
     * @return a reference to the ejb.SecurityRoles associated with this 
     * <code>ServletContext</code>, or <code>null</code> if this is not a 
     * web application.
     */
    public SecurityRoles getSecurityRoles () {
        SecurityRoles ret;
        if (m_dd != null) {
            ret = m_dd.getSecurityRoles();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the name and version of the servlet container on which the
     * servlet is running.
     *
     * <p>The form of the returned string is
     * servername/versionnumber. For example, the JavaWebServer from Javasoft
     * returns the string JavaWebServer/1.1.1
     *
     * <p>The servlet container may return other optional information after the
     * primary string in parentheses, for example,
     * JavaServer/1.1 (Java; Windows; 1.3 ; [en])
     *
     * @return a String containing at least the servlet container name and
     * versions number
     */
    public String getServerInfo() {
        return("Bluestone UBS/7.3.0");
    }

    /**
     * Returns a named Servlet object.
     *
     * <p>This method always returns <code>null</code>.
     *
     * @param name a <code>String</code> specifying the name of the
     *        servlet instance to return.
     * @return <code>null</code>.
     * @exception ServletException if a servlet initialization error occurs.
     */
    public Servlet getServlet (String name)
                 throws ServletException {
        Servlet ret = null;
        return ret;
    }

    /**
     * Returns the names of all available servlets on the server.
     *
     * <p>This method always returns an empty collection.  It is supported
     * only for backward compatibility with servlets written to the servlet
     * 1.0 specification.
     *
     * @return the name of every servlet on the server.
     */
    public Enumeration getServletNames () {
         Vector v = new Vector();
         return  v.elements();
    }
    
    /**
     * Returns a reference to the ejb.ServletDescriptors associated with this 
     * <code>ServletContext</code>, or <code>null</code> if this is not a 
     * web application.
     *
     * @return a reference to the ejb.ServletDescriptors associated with this 
     * <code>ServletContext</code>, or <code>null</code> if this is not a 
     * web application.
     */
    public ServletDescriptors getServletDescriptors () {
        ServletDescriptors ret;
        if (m_dd != null) {
            ret = m_dd.getServletDescriptors();
        } else {
            ret = null;
        }
        return ret;
    }    

    /**
     * Returns a reference to an ejb.ServletMappings associated with this 
     * context, null if this is not a web application.
     *
     * @return a reference to an ejb.ServletMappings associated with this 
     * context, null if this is not a web application.
     */
    public ServletMappings getServletMappings () {
        ServletMappings ret;
        if (m_dd != null) {
            ret = m_dd.getServletMappings();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns an <code>Enumeration</code> containing the servlet instances
     * serviced by this application.
     *
     * This method always returns an empty enumeration.  It is supported
     * only for backward compatibility with servlets written to the servlet
     * 1.0 specification.
     *
     * @return an <code>Enumeration</code> containing the servlet instances
     *        serviced by this application.
     */
    public Enumeration getServlets () {
        Vector v = new Vector();
        return v.elements();
    }
    
    /**
     * Returns a reference to an ejb.SessionConfiguration associated with this 
     * context, null if this is not a web application.
     *
     * @return a reference to an ejb.SessionConfiguration associated with this 
     * context, null if this is not a web application.
     */
    public SessionConfiguration getSessionConfiguration () {
        SessionConfiguration ret;
        if (m_dd != null) {
            ret = m_dd.getSessionConfiguration();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a reference to an ejb.TagLibraryDescriptors associated with this 
     * context, null if this is not a web application.
     *
     * @return a reference to an ejb.TagLibraryDescriptors associated with this 
     * context, null if this is not a web application.
     */
    public TagLibraryDescriptors getTagLibraryDescriptors () {
        TagLibraryDescriptors ret;
        if (m_dd != null) {
            ret = m_dd.getTagLibraryDescriptors();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a reference to an ejb.WelcomeFileList associated with this 
     * context, null if this is not a web application.
     *
     * @return a reference to an ejb.WelcomeFileList associated with this 
     * context, null if this is not a web application.
     */
    public WelcomeFileList getWelcomeFileList () {
        WelcomeFileList ret;
        if (m_dd != null) {
            ret = m_dd.getWelcomeFileList();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns a boolean indicating if the associated web application is
     * distributable.  Returns false if this is not a web application.
     *
     * @return boolean indicating if the associated web application is
     * distributable.  Returns false if this is not a web application.
     */
    public boolean isDistributable () {
        boolean ret;
        if (m_dd != null) {
            ret = m_dd.isDistributable();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Writes the specified exception, along with the message given, to the
     * servlet log.
     */
    public void log (final Exception exception, final String message) {
        // Arguments are swapped to reuse the message-first overload.
        log(message, exception);
    }

    /**
     * Writes the specified message to the servlet log, which is either
     * SaDebug or standard output.
     *
     * @param message the message to write to the log
     */
    public void log (String message) {
        // With no current application, output always goes to standard output.
        boolean useSaDebug = false;
        SaApp app = SaAppLookup.SaGetCurrentApp();
        if (app != null) {
            // The alias option is checked first; the application's "JSP" config section is
            // consulted only when the alias option is not "true".
            String optString = app.getAliasOpt(USE_SADEBUG);
            // Only the value "true", in any case, enables SaDebug; any other value or a missing
            // value leaves standard output.
            if ((optString != null) && optString.equalsIgnoreCase ("true")) {
                useSaDebug = true;
            }
            if (!useSaDebug) {
                SaProfile saProfile = app.SaGetConfig();
                if (saProfile != null) {
                    optString = saProfile.getString(
                                "JSP", USE_SADEBUG, null);
                    if ((optString != null) && optString.equalsIgnoreCase("true")) {
                        useSaDebug = true;
                    }
                }
            }
        }

        if (useSaDebug) {
            SaDebug.log(message);
        } else {
            System.out.println (message);
        }
    }

    /**
     * Writes the specified message, followed by the given Throwable,
     * to the servlet log.
     */
    public void log (String message, final Throwable throwable) {
        if (throwable != null) {
            // Only the throwable's toString is appended; no stack trace is written.
            message = message + " " + throwable;
        }
        log (message);
    }

    /**
     * Removes an attribute from this servlet context.
     *
     * @param name the attribute name
     */
    public void removeAttribute (final String name) {
        if (name != null) {
            SaAppLookup.SaGetCurrentApp();
            SaAppData.removeGlobalObject(m_application + "/" + name);
        }
    }

    /**
     * Sets the specified <code>SaServletContext</code> attribute.
     *
     * @param name the attribute name
     * @param value the attribute value
     */
    public void setAttribute (final String name, final Object value) {
        // A null value is ignored rather than removing the attribute; use removeAttribute for
        // that.
        if ((name != null) && (value != null)) {
            SaAppLookup.SaGetCurrentApp();
            SaAppData.setGlobalObject(m_application + "/" + name, value);
        }
    }

    /**
     * Sets the class loader associated with this servlet context.
     *
     * @param loader the class loader associated with this servlet context.
     */
    public void setClassLoader (URLClassLoader loader) {
        m_classLoader = loader;
    }

    /**
     * Sets the <code>DeploymentDescriptor</code> associated with this
     * servlet context.
     *
     * @param dd the <code>DeploymentDescriptor</code> represented by this
     *              servlet context.
     */
    public void setDescriptor (DeploymentDescriptor dd) {
        m_dd = dd;
    }

    /**
     * Sets a boolean indicating if the associated web application is
     * distributable.  If this is not a web application, this method call has
     * no effect.
     *
     * @param dist boolean indicating if this web app is distributable
     */
    public void setDistributable (final boolean dist) {
        if (m_dd != null) {
            m_dd.setDistributable(dist);
        }
    }

    /**
     * Sets the <code>LoggingManager</code> associated with this servlet
     * context.
     *
     * @param loggingMgr the <code>LoggingManager</code> associated with this
     *               servlet context.
     */
    public void setLoggingManager(LoggingManager loggingMgr) {
        m_loggingManager = loggingMgr;
    }

    /**
     * Set directory to store tempfiles.
     * @param app the <code>SaApp</code>. 
     */
    protected void setTempDir(SaApp app)
    { 
        String fp = app.SaGetHtmlDir();
        File htmlDir = new File(fp);
        // e.g. html dir "/www" and application "shop" give "/www/temp/shop".
        File tempDir = new File(htmlDir, "temp" + File.separator + getAttribute(APP_NAME_KEY));
        boolean ok = true;
        // a plain file in the way of the temp directory is removed first
        if(tempDir.exists() && !tempDir.isDirectory()) {
            ok = tempDir.delete();
        }
        // When a plain file in the way could not be deleted, creation is not attempted.
        if(!tempDir.exists() && ok) {
            tempDir.mkdirs();
        }
        // The standard servlet temp directory attribute, holding a File, is set whether or not the
        // directory could be created.
        setAttribute("javax.servlet.context.tempdir", tempDir);
        
    }    
}
