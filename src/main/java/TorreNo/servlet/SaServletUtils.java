/*
 * Resolves a servlet or JSP name requested through an SaApp to a servlet instance and runs it.
 * processServletRequest gets the application's ServletContext from getServletContext. That method
 * builds the context once per application name from WEB-INF/web.xml (expanding a .war when
 * needed), attaches a class loader, a JNDI environment and security settings, loads the
 * load-on-startup servlets and keeps the context in a global hashtable. getServletInstance maps
 * the path to a declared servlet, a JSP or a MIME handler; setUpServlet instantiates, caches and
 * initializes it; serviceRequest then checks security and calls service. Without a web.xml, a
 * single-context path keyed by servlet name is used. startup and shutdown manage two reaper
 * threads held in static fields.
 */
package TorreNo.servlet;

import TorreNo.SaActivatorRecorder;
import TorreNo.SaApp;
import TorreNo.SaAppBase;
import TorreNo.SaAppData;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaLib;
import TorreNo.SaPage;
import TorreNo.SaProfile;
import TorreNo.SaSIMUtils;
import TorreNo.servlet.http.SaHttpServletRequest;
import TorreNo.servlet.http.SaHttpServletResponse;
import TorreNo.servlet.jsp.SaBeanInfoReaper;
import TorreNo.servlet.jsp.SaJspCompilerException;
import TorreNo.servlet.jsp.SaJspServlet;
import TorreNo.servlet.jsp.SaJspServletFactory;

import com.tellabex.j2ee.jndi.J2EEJndiContextManager;
import com.tellabex.j2ee.security.servlet.ServletSecurityManager;
import com.tellabex.security.IServletSecurity;
import com.tellabex.security.basic.ServletSecurity;
import com.tellabex.util.SaResult;
import com.alsalia.ubs.container.servlet23.dd.DeploymentDescriptor;
import com.alsalia.ubs.container.servlet23.dd.InitParameters;
import com.alsalia.ubs.container.servlet23.dd.MimeMapping;
import com.alsalia.ubs.container.servlet23.dd.ServletDescriptor;
import com.alsalia.ubs.container.servlet23.dd.ServletDescriptors;
import com.alsalia.ubs.container.servlet23.dd.ServletMappings;
import com.alsalia.ubs.container.servlet23.dd.SessionConfiguration;
import com.alsalia.ubs.container.servlet23.dd.WelcomeFile;
import com.alsalia.ubs.container.servlet23.dd.WelcomeFileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.util.Base64;

public abstract class SaServletUtils
{
    /**
     * Section and key names looked up in the SaProfile configuration. startup reads the SERVLET
     * and JSP reaper settings. getServletForJSP reads the compile path and the common doc base,
     * each after first trying an app alias of the same name.
     */
    public static final String SERVLET_SECTION = "SERVLET";
    public static final String SERVLET_REAP_INTERVAL = "servletReapInterval";
    public static final String SERVLET_MAX_IDLE_AGE = "servletMaxIdleAge";
    public static final String JSP_SECTION = "JSP";
    public static final String BEANINFO_REAP_INTERVAL = "beanInfoReapInterval";
    public static final String BEANINFO_MAX_IDLE_AGE = "beanInfoMaxIdleAge";
    public static final String COMPILE_PATH = "jspCompilePath";
    public static final String COMMON_DOC_BASE = "commonDocBase";
    public static final String COMMON_APP_PACK = "commonPackage";
    public static final String APP_PACK = "appPackage";
    public static final String PER_APP_INSTANCE = "perAppInstance";
    public static final String JSP_RELOAD = "reload";
    public static final String JSP_AUTO_RELOAD = "autoreload";
    public static final String JSP_LOG_REBUILDS = "jspLogRebuilds";
    public static final String JSP_JAVA_COMPILE = "javaCompile";
    public static final String SHOW_ERRORS = "showerrors";
    public static final String DONT_DELETE = "dontDelete";
    /**
     * Names under which SaAppData holds the global servlet cache and ServletContext cache
     * hashtables. Each table is created by the first caller that finds it missing. The keys built
     * by getServletContext and setUpServlet include the application name, which keeps apps apart.
     */
    public static final String SERVLET_CACHE = "TorreNo.servlet.SaServletUtils.SERVLET_CACHE";
    public static final String CONTEXT_CACHE = "TorreNo.servlet.SaServletUtils.CONTEXT_CACHE";
    /**
     * Used both as the servlet name and as the class name when getServletInstance routes a request
     * by MIME type, so all such requests share one cached handler per application.
     */
    public static final String MIME_HANDLER_SERVLET = "TorreNo.servlet.SaMimeTypesServlet";

    /**
     * Source name passed as the second argument of every logging call in this class.
     */
    public static String servletUtils = "SaServletUtils";

    /**
     * One-way switches: setCompileAll and setCompileNewer turn them on, and nothing in this class
     * turns them off again.
     */
    protected static boolean m_compileAll = false;
    protected static boolean m_compileNewer = false;
    /**
     * Background reapers owned by startup and shutdown. Null means not running, which is also how
     * startup decides whether to create one.
     */
    protected static SaServletReaper m_servletReaper = null;
    protected static SaBeanInfoReaper m_beanInfoReaper = null;

    /**
     * Runs the login step required by the auth-method that
     * ServletSecurityManager.getWebAppAuthType reports for appName. Returns true only when the
     * request may go on to be serviced. On false, a 401 error, a BASIC challenge or a redirect to
     * the login page has normally been written, and serviceRequest ends the request. Any other
     * auth type, or none, returns false without writing to the response. The auth type is fetched
     * again for each branch test.
     */
    protected static boolean authenticate(SaServletRequest request, SaServletResponse response,
        String appName, SaServletInvokerApp app)
    {
        boolean retValue = false;
        boolean authenticated = false;
        // Logging comes from the current servlet context of WebAppUtils, so a context must already
        // be current when this runs, as serviceRequest also assumes.
        LoggingManager logging = WebAppUtils.getCurrentServletContext().getLoggingManager();
        logging.log(1, servletUtils, "authenticate",
            "attempting to authenticate");

        if ("BASIC".equalsIgnoreCase(ServletSecurityManager.getWebAppAuthType(appName)))
        {
            logging.log(1, servletUtils, "authenticate",
                "using BASIC authentication");

            // For BASIC, the user name is the REMOTE_USER variable and the credentials are the raw
            // HTTP_AUTHORIZATION value from the app environment. A header counts as present only
            // when both are non-null and non-empty; otherwise the client is challenged below.
            String remoteUser = app.SaGetenv("REMOTE_USER");
            String password = app.SaGetenv("HTTP_AUTHORIZATION");

            boolean headerExists = false;
            if (remoteUser != null && password != null)
            {
                if (!remoteUser.equals("") && !password.equals(""))
                {
                    headerExists = true;
                    logging.log(1, servletUtils, "authenticate",
                        "attempting to login...");

                    Base64.Decoder decoder = Base64.getMimeDecoder();
                    try
                    {
                        // Drops the scheme word before the first space, Base64-decodes the rest
                        // and keeps only the text after the first colon as the password: a token
                        // that decodes to 'user:secret' yields 'secret', and decoded text without
                        // a colon is used whole. The decoded user part is not compared;
                        // REMOTE_USER is the name given to performLogin. A value with no space
                        // makes substring(-1) throw, which lands in the catch below.
                        password = password.substring(password.indexOf(" ")).trim();
                        password = new String(decoder.decode(password));
                        password = password.substring(password.indexOf(":")+1);

                        authenticated = app.performLogin(remoteUser, password);
                    }
                    catch (Exception e)
                    {
                        // Any exception from parsing or from performLogin counts as a failed login
                        // with a header present. That leads to the 'Login Failure' 401 rather than
                        // a new challenge.
                        authenticated = false;
                    }
                }
                else
                {
                    headerExists = false;
                }
            }
            else
            {
                headerExists = false;
            }

            if (!headerExists)
            {
                authenticated = false;
            }

            // The two flags decide the outcome. Header plus a successful login returns true.
            // Header plus a failed login sends 401 'Login Failure'. No header sends a 401 with a
            // challenge so the client asks for credentials.
            if (headerExists && authenticated)
            {
                logging.log(1, servletUtils, "authenticate",
                    "authentication successful");
                retValue = true;
            }

            if (headerExists && !authenticated)
            {
                logging.log(1, servletUtils, "authenticate",
                    "authentication unsuccessful");
                retValue = false;
                // The failure is reported with a 401 only for HTTP responses. A sendError failure
                // is swallowed, because the false result already tells serviceRequest to stop.
                if (response instanceof HttpServletResponse)
                {
                    HttpServletResponse httpResponse = (HttpServletResponse) response;
                    try
                    {
                        httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED,
                            "Login Failure");
                    }
                    catch (Exception e)
                    {
                        // ignore, don't care or know what to do
                    }
                }
            }

            if (!headerExists && !authenticated)
            {
                logging.log(1, servletUtils, "authenticate",
                    "redirecting for BASIC log-in");
                retValue = false;
                if (response instanceof HttpServletResponse)
                {
                    HttpServletResponse httpResponse = (HttpServletResponse) response;
                    // The challenge header is added before sendError so it is part of the 401
                    // response. The realm is the SERVER_HOST variable: for example, 'srv' gives
                    // basic realm="srv".
                    httpResponse.addHeader ("www-authenticate",
                        new StringBuffer("basic realm=\"").append(app.SaGetenv("SERVER_HOST")).append("\"").toString());

                    try
                    {
                        httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                    }
                    catch (Exception e)
                    {
                        // ignore, don't care or know what to do
                    }
                }
            }

            if (!headerExists && authenticated)
            {
                retValue = true;
            }
        }
        else if ("CLIENT-CERT".equalsIgnoreCase(ServletSecurityManager.getWebAppAuthType(appName)))
        {
            logging.log(1, servletUtils, "authenticate",
                "using CLIENT-CERT authentication");

            logging.log(1, servletUtils, "authenticate",
                "attempting to login...");
            // Certificate checking is left entirely to ServletSecurityManager.performCertLogin.
            // Unlike the BASIC branch, the failure path casts the response to HttpServletResponse
            // without an instanceof test, so it expects an HTTP response.
            authenticated = ServletSecurityManager.performCertLogin(app);
            if (!authenticated)
            {
                logging.log(1, servletUtils, "authenticate",
                    "authentication unsuccessful");
                retValue = false;
                HttpServletResponse httpResponse = (HttpServletResponse) response;
                try
                {
                    httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED,
                        "Login Failure");
                }
                catch (Exception e)
                {
                    // ignore, don't care or know what to do
                }
            }
            else
            {
                logging.log(1, servletUtils, "authenticate",
                    "authentication successful");
                retValue = true;
            }
        }
        else if ("FORM".equalsIgnoreCase(ServletSecurityManager.getWebAppAuthType(appName)))
        {
            logging.log(1, servletUtils, "authenticate",
                "using FORM authentication");

            // FORM always leaves the result false. The request is answered with a redirect to the
            // configured login page and is serviced only after the login form posts to
            // j_security_check. Non-HTTP requests get no response at all and still return false.
            retValue = false;
            SaHttpServletRequest httpRequest = null;
            if (request instanceof SaHttpServletRequest)
            {
                httpRequest = (SaHttpServletRequest) request;
            }

            if (httpRequest != null)
            {
                // Records the current request state before redirecting. After a successful form
                // login, redirectAfterSuccessfulLogin clears it with
                // SaActivatorRecorder.clearState.
                SaActivatorRecorder.save(app);
                String loginPage = ServletSecurityManager.getWebAppLoginPage(appName);
                // we now redirect inorder to continue processing to the
                // login page
                String scheme = request.getScheme();
                String server = app.SaGetenv("SERVER_NAME");
                String port = app.SaGetenv("SERVER_PORT");
                String contextPath = httpRequest.getContextPath();

                String redirect = new StringBuffer(String.valueOf(scheme)).append("://").append(server).append(":").
                    append(port).append(contextPath).append(loginPage).toString();

                try
                {
                    logging.log(1, servletUtils, "authenticate",
                        new StringBuffer("redirecting for FORM log-in: ").append(redirect).toString());
                    ((SaHttpServletResponse) response).sendRedirect(redirect);
                    ((SaHttpServletResponse) response).flushBuffer();
                }
                catch (Exception e)
                {
                    // A redirect failure is only logged. The method still returns false, so the
                    // request counts as handled even though no login page was sent.
                    logging.log(1, servletUtils, "authenticate",
                        new StringBuffer("error redirecting: ").append(e.getMessage()).toString());
                }
            }
        }

        return retValue;
    }

    /** this method converts a path with URL-style double-dots, such as
        a/b/../c/d to sensical path, such as a/c/d, if possible; it
        returns the modified path, or the original path if the path
        could not be converted
    */
    public static String convertDoubleDotPath(String path)
    {
        // Removed segments are marked null instead of being shifted out, and the survivors are
        // joined at the end. A path that cannot be converted is still returned with its
        // backslashes turned into slashes, because the replacement below is assigned back to path
        // before any check.
        if (path != null && path.length() > 0)
        {
            path = path.replace('\\', '/');
            String [] pathSegments = SaLib.SaDelimtedStringToStrings(path, "/");
            if (pathSegments != null && pathSegments.length > 0)
            {
                // do a pass over the path segments, canceling out segments that are
                // redundant (e.g. '.') or redundant plus an 'illegal' previous dir
                // (e.g. '<segment>/..'), or illegal to begin with (e.g. '..')
                boolean escapeDone = false;
                boolean result = true;
                // The scan ends at the first '..' that finds nothing to cancel; result then stays
                // false and the rebuild is skipped.
                for (int i = 0; i < pathSegments.length && result; i++)
                {
                    if (pathSegments[i] != null)
                    {
                        if (pathSegments[i].equals("."))
                        {
                            pathSegments[i] = null;
                        }
                        else if (pathSegments[i].equals(".."))
                        {
                            // make sure there's a prior directory to escape from
                            if (i > 0)
                            {
                                // '..' removes itself and the nearest earlier segment still
                                // present. For 'a/b/../c/d', the segments a, b, .., c, d become a,
                                // null, null, c, d, which join to 'a/c/d'. A '.' is nulled first,
                                // so 'a/./../b' cancels 'a' and gives 'b'.
                                pathSegments[i] = null;
                                escapeDone = false;
                                // find the appropriate dir that we've (quasi) been in
                                for (int j = i-1; j >= 0 && !escapeDone; j--)
                                {
                                    if (pathSegments[j] != null)
                                    {
                                        pathSegments[j] = null;
                                        escapeDone = true;
                                    }
                                }
                                // Reached when every earlier segment is already cancelled, as in
                                // 'a/../../b'. The second '..' has nothing left to remove, so the
                                // whole path is returned unconverted.
                                if (!escapeDone)
                                {
                                    // we couldn't remove a dir, can't escape out of here
                                    result = false;
                                }
                                // all was good, we can continue on
                            }
                            else
                            {
                                // nope, can't do anything
                                result = false;
                            }
                        }
                    }
                }
                // successful operation, we can use the path segments to build
                // a sensical path
                if (result)
                {
                    // Each kept segment is followed by '/', and the trailing one is trimmed. When
                    // everything cancels, as in 'a/..', the buffer stays empty and the result is
                    // the empty string rather than the original path.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < pathSegments.length; i++)
                    {
                        if (pathSegments[i] != null)
                        {
                            stringBuffer.append(pathSegments[i]);
                            stringBuffer.append('/');
                        }
                        // path is reassigned after every segment, so the value from the last pass
                        // is the one returned. The length check leaves a lone '/' as it is.
                        path = stringBuffer.toString();
                        // skip trailing '/'
                        if (path.endsWith("/") && path.length() > 1)
                        {
                            path = path.substring(0, path.length() - 1);
                        }
                    }
                    return(path);
                }
            }
        }
        // string to convert was null, zero-width, or odd path that could not be converted
        return(path);
    }

    /**
     * Copies servlet or context init parameters into Properties with name and value trimmed; the
     * trimmed name is also used to read the value. Properties.put overwrites, so when two
     * parameters trim to the same name, the later one wins.
     */
    protected static Properties convertParamToProperty(InitParameters params)
    {
        Properties properties = new Properties();

        Enumeration names = params.getInitParameterNames();
        while (names.hasMoreElements())
        {
            String name = ((String) names.nextElement()).trim();
            String value = params.getInitParameter(name).getValue().trim();

            properties.put(name, value);
        }

        return(properties);
    }

    /** escapes the String so that it can be output safely to HTML */
    public static String escapeStringForHtml(String string)
    {
        // Replaces only '<', '>' and '&'; quotes and all other characters pass through unchanged,
        // and a null string gives an empty one. For example, 'a<b&c' becomes 'a&lt;b&amp;c'.
        StringBuffer stringBuffer = new StringBuffer();
        if (string != null)
        {
            for (int i = 0; i < string.length(); i++)
            {
                char c = string.charAt(i);
                switch (c)
                {
                    case '<':
                        stringBuffer.append("&lt;");
                        break;
                    case '>':
                        stringBuffer.append("&gt;");
                        break;
                    case '&':
                        stringBuffer.append("&amp;");
                        break;
                    default:
                        stringBuffer.append(c);
                        break;
                }
            }
        }
        return(stringBuffer.toString());
    }

    /**
     * Tells processServletRequest whether a welcome file exists, looked up as
     * htmlDir/webApp/servletName/fileName under the app's HTML directory. Any exception gives
     * false. A null fileName skips every check and leaves the result true.
     */
    protected static boolean fileExists(SaApp app, String webApp,
        String servletName, String fileName)
    {
        boolean fileExists = true;

        try
        {
            if (fileName != null)
            {
                // Converts the '/' separators to the platform separator and drops one leading
                // separator so the name joins as a relative part. On a Unix host, htmlDir
                // '/srv/html', webApp 'shop', servletName 'docs' and fileName '/index.html' give
                // '/srv/html/shop/docs/index.html'.
                fileName = fileName.replace('/', File.separatorChar);
                if (fileName.startsWith(File.separator))
                {
                    fileName = fileName.substring(1);
                }
                File file = new File(new StringBuffer(String.valueOf(app.SaGetHtmlDir())).
                    append(File.separator).append(webApp).
                    append(File.separator).append(servletName).append(File.separator).
                    append(fileName).toString());

                // Get the operating system - determine whether we're running Windows or UNIX.
                String OS = System.getProperty( "os.name" );

                // if its windows, force the case sensitive check
                if (OS != null && OS.toUpperCase().indexOf( "WINDOWS" )>= 0)
                {
                    // On Windows the file system ignores case, so exists() alone would accept
                    // 'Index.html' for a file stored as 'index.html'. The canonical path carries
                    // the stored name, and requiring it to end with the requested name makes the
                    // test case-sensitive.
                    String canPath = file.getCanonicalPath();
                    if (canPath.endsWith(fileName))
                    {
                        fileExists = true;
                    }
                    else
                    {
                        fileExists = false;
                    }
                }

                // Directories never count, so a welcome entry that names a folder is passed over
                // and the next entry is tried.
                fileExists = fileExists && file.exists() && !file.isDirectory();
            }
        }
        catch (Exception e)
        {
            fileExists = false;
        }

        return(fileExists);
    }

    /**
     * Returns the flag turned on by setCompileAll; false until that has been called.
     */
    public static boolean getCompileAll()
    {
        return(m_compileAll);
    }

    /**
     * Returns the flag turned on by setCompileNewer; false until that has been called.
     */
    public static boolean getCompileNewer()
    {
        return(m_compileNewer);
    }

    /**
     * Converts the context-param entries of the deployment descriptor to Properties for a new
     * SaServletContext, trimmed the way convertParamToProperty trims them.
     */
    protected static Properties getContextProperties(DeploymentDescriptor descriptor)
    {
        Properties contextInitProperties = null;

        InitParameters contextInitParameters = descriptor.getInitParameters();
        contextInitProperties = convertParamToProperty(contextInitParameters);

        return(contextInitProperties);
    }

    /**
     * Reads a profile section as Properties. Each String entry is trimmed, blank lines and lines
     * starting with ';' are skipped, and the text is split at the first '='. A null app, section
     * name, profile or section gives an empty Properties, never null. Non-String elements are
     * ignored.
     */
    protected static Properties getProperties(SaApp app, String sectionName)
    {
        Properties properties = new Properties();

        if (app != null && sectionName != null)
        {
            SaProfile profile = app.SaGetConfig();
            if (profile != null)
            {
                Vector section = profile.getSection(sectionName, null);
                if (section != null)
                {
                    for (int i = 0; i < section.size(); i++)
                    {
                        Object object = section.elementAt(i);
                        if (object instanceof String)
                        {
                            String entry = ((String) object).trim();

                            if (entry.length() > 0 && !entry.startsWith(";"))
                            {
                                String name, value;
                                int index = entry.indexOf("=");
                                // Only an '=' after the first character splits the entry.
                                // 'timeout=30' gives timeout -> '30', while 'debug' and '=x' have
                                // no usable split and map the whole entry to itself. Name and
                                // value are not trimmed separately, so 'a = b' gives 'a ' -> ' b'.
                                if (index > 0)
                                {
                                    name = entry.substring(0, index);
                                    value = entry.substring(index+1);
                                }
                                else
                                {
                                    name = entry;
                                    value = entry;
                                }
                                properties.put(name, value);
                            }
                        }
                    }
                }
            }
        }
        return(properties);
    }

    /** get <CODE>ServletContext</CODE> for the application */
    public static ServletContext getServletContext(SaApp app, String application)
        throws WebAppException
    {
        // Only the build path below can throw. A failed build is never put in the cache, so the
        // next request for the same application tries again.
        DeploymentDescriptor descriptor = null;
        // app must be an SaServletInvokerApp. Its default logging manager is used because the
        // context being looked up may not exist yet.
        LoggingManager logging = ((SaServletInvokerApp) app).getDefaultLoggingManager();
        Throwable t = null;
        String message;
        SaServletInvokerApp invokerApp = (SaServletInvokerApp) app;

        logging.log(2, servletUtils, "getServletContext",
            "Getting ServletContext...");

        ServletContext context = null;
        if (app != null)
        {

            // One hashtable, stored globally through SaAppData, maps each application name to its
            // context; it is created on first use.
            Hashtable contextCache = (Hashtable) SaAppData.getGlobalObject(CONTEXT_CACHE);
            if (contextCache == null)
            {
                contextCache = new Hashtable();
                SaAppData.setGlobalObject(CONTEXT_CACHE, contextCache);
            }

            // A cache hit returns the existing context without repeating any setup, so web.xml,
            // the class loader, JNDI and security are set up once per application name.
            context = (ServletContext) contextCache.get(application);
            if (context == null)
            {
                logging.log(2, servletUtils, "getServletContext",
                    "Creating new ServletContext...");
                try
                {
                    descriptor = loadDeploymentDescriptor(app, application);
                    // The context starts from the web.xml context-param values. The descriptor
                    // must be attached right after, because the DescriptorAdapter lookups,
                    // loadStartupServlets and later requests all read it back from the context.
                    context = new SaServletContext(getContextProperties(descriptor),
                        application);

                    // make sure to set the descriptor object
                    ((DescriptorAdapter) context).setDescriptor(descriptor);

                    // if the root servletcontext has not been set, set this
                    // as the root
                    if (invokerApp.getServletContext() == null)
                    {
                        logging.log(3, servletUtils, "getServletContext",
                            "set root ServletContext on the app");
                        final SaServletContext contextFinal = (SaServletContext) context;
                        invokerApp.pushServletContext(contextFinal);
                    }

                    // get or create classloader for this app...
                    URLClassLoader cl = null;
                    try
                    {
                        logging.log(3, servletUtils, "getServletContext",
                            "Getting web-app Classloader...");
                        message = "Classloader creation successful";
                        // The web-app class loader comes from the app's factory for this
                        // application name; setUpServlet later loads servlet classes through it.
                        // URL or I/O failures become a WebAppException, which the outer catch
                        // wraps once more with the application name.
                        cl = invokerApp.getWebAppClassLoaderFactory().getWebAppClassLoader(application);
                    }
                    catch (MalformedURLException mal)
                    {
                        t = mal;
                        message = "Classloader creation unsuccessful";
                        throw(new WebAppException(new StringBuffer("Error creating web-app classloader: ").
                            append(t.getMessage()).toString(), t));
                    }
                    catch (IOException ioe)
                    {
                        t = ioe;
                        message = "Classloader creation unsuccessful";
                        throw(new WebAppException(new StringBuffer("Error creating web-app classloader: ").
                            append(t.getMessage()).toString(), t));
                    }
                    // Only reached when the class loader was created, so t is still null here and
                    // the success message is what gets logged.
                    logging.log(3, servletUtils, "getServletContext",
                        message, t);

                    ((SaServletContext) context).setClassLoader(cl);

                    // set up jndi for this servlet context
                    logging.log(3, servletUtils, "getServletContext",
                        "Setting up servlet jndi context...");
                    // setWebAppEnvironmentContext reports success, warning or error through an
                    // SaResult. An exception it throws is wrapped into an SaResult so it passes
                    // through the same checks. A warning is logged and the build goes on; an error
                    // aborts it.
                    SaResult result;
                    try
                    {
                        result = J2EEJndiContextManager.setWebAppEnvironmentContext(application, descriptor);
                    }
                    catch (Exception e)
                    {
                        result = new SaResult(e, 3);
                    }
                    if (result.isSuccessful())
                    {
                        message = "Setting up servlet jndi context successful";
                    }
                    else if (result.isWarning())
                    {
                        message = new StringBuffer("Setting up servlet jndi context successful: WARNING: ").
                            append(result.getMessage()).toString();
                    }
                    else if (result.isError())
                    {
                        // The cause is printed and its message becomes part of the WebAppException
                        // text, which the outer catch wraps again with the application name.
                        t = result.getException();
                        t.printStackTrace();
                        throw(new WebAppException(new StringBuffer("Error setting up jndi context: ").
                            append(t.getMessage()).toString(), t));
                    }
                    logging.log(3, servletUtils, "getServletContext",
                            message);

                    logging.log(3, servletUtils, "getServletContext",
                        "Setting up servlet security...");
                    try
                    {
                        // Registers the security constraints from web.xml per application name.
                        // Any Throwable, Errors included, aborts the build as a WebAppException.
                        ServletSecurityManager.setWebAppSecurity(application, descriptor);
                    }
                    catch (Throwable failure)
                    {
                        t = failure;
                        throw (new WebAppException(new StringBuffer("Error setting up servlet security: ").
                            append(t.getMessage()).toString(), t));
                    }
                    // Reached only after security setup succeeded. The startup servlets loaded
                    // next are built by setUpServlet with the class loader set above, so the class
                    // loader, JNDI and security must be in place first. Any failure among them
                    // aborts context creation, and nothing is cached.
                    message = "Setting up servlet security successful";
                    logging.log(3, servletUtils, "getServletContext",
                            message);

                    // load servlets which need to be loaded up at start-time
                    loadStartupServlets(app, (SaServletContext) context, app.SaGetConfig());
                    logging.log(2, servletUtils, "getServletContext",
                        "Creation of new ServletContext successful");
                }
                catch (FileNotFoundException e)
                {
                    // loadDeploymentDescriptor throws FileNotFoundException when the web-app
                    // directory or its WEB-INF/web.xml is missing. The application is then served
                    // as a single context whose properties come from the profile section named
                    // after the application; setDescriptor is not called on it.
                    logging.log(1, servletUtils, "getServletContext",
                        new StringBuffer("Web-app not present: ").append(application).toString());
                    // process as single context app using old SaManager paradigm
                    context = new SaServletContext(getProperties(app, application), application);
                }
                catch (WebAppException wae)
                {
                    // Build failures are reported again with the application name added. The cache
                    // gets no entry, so the next request retries the build.
                    logging.log(1, servletUtils, "getServletContext",
                        new StringBuffer("Error creating web-app: ").append(application).
                            append(": ").append(wae.getMessage()).toString());
                    throw(new WebAppException(new StringBuffer("Creation of web-app: '").
                        append(application).append("' failed: ").append(wae.getMessage()).toString(), wae));
                }
                // Both the web.xml context and the fallback context are cached, so a missing
                // web-app is not looked for again on later requests through this method.
                contextCache.put(application, context);
            }
        }

        // Also runs on a cache hit, so an app that has no root context yet gets the cached one
        // pushed as its root.
        if (invokerApp.getServletContext() == null)
        {
            logging.log(3, servletUtils, "getServletContext",
                "set root ServletContext on the app");
            final SaServletContext contextFinal = (SaServletContext) context;
            invokerApp.pushServletContext(contextFinal);
        }

        logging.log(2, servletUtils, "getServletContext",
            "Getting of ServletContext successful");

        return(context);
    }

    /** get the directory on the application path for the specified servlet */
    public static String getServletDir(String servletName)
    {
        // Returns the part before the last '/': 'a/b/Page' gives 'a/b'. A name without '/', or
        // whose only '/' is the first character as in '/Page', gives null, as does a null or empty
        // name.
        String servletDir = null;
        if (servletName != null && servletName.length() > 0)
        {
            int index = servletName.lastIndexOf("/");
            if (index > 0)
            {
                servletDir = servletName.substring(0, index);
            }
        }
        return(servletDir);
    }

    /**
     * Returns the class name of the servlet generated for a JSP, or null when jspName or
     * application is null. The method is static synchronized, so all JSP translations in the
     * process run one at a time under the class lock. A leading '/' or '\' is removed first. A
     * null app is replaced by the current app from SaAppLookup.
     */
    public synchronized static String getServletForJSP(SaApp app, String jspName,
        String application)
        throws SaJspCompilerException
    {
        String servletName = null;
        if (jspName != null && application != null)
        {
            if (jspName.startsWith("/") || jspName.startsWith("\\"))
            {
                jspName = jspName.substring(1);
            }

            if (app == null)
            {
                app = SaAppLookup.SaGetCurrentApp();
            }

            SaProfile profile = app.SaGetConfig();

            // determine if JSPs are stored in a common doc-base and if so,
            // which one
            app.SaGetHtmlDir();
            // Both settings are looked up first as an app alias, then in the JSP profile section.
            // The compile path also falls back to SaSIMUtils.SaGetSaClassesDir when both are
            // missing or empty.
            String commonDocBase = app.getAliasOpt(COMMON_DOC_BASE);
            if (commonDocBase == null || commonDocBase.length() == 0)
            {
                commonDocBase = profile.getString(JSP_SECTION, COMMON_DOC_BASE, null);
            }

            String codeBase = app.getAliasOpt(COMPILE_PATH);
            if (codeBase == null || codeBase.length() == 0)
            {
                codeBase = profile.getString(JSP_SECTION, COMPILE_PATH, null);
            }
            if (codeBase == null || codeBase.length() == 0)
            {
                codeBase = SaSIMUtils.SaGetSaClassesDir();
            }
            
            try
            {
                // Translation and class naming are left to SaJspServletFactory. A missing JSP file
                // surfaces as an SaJspCompilerException carrying the same message, which
                // processServletRequest reports as a compiler error.
                servletName = SaJspServletFactory.createJspServlet(app, jspName);
            }
            catch (FileNotFoundException e)
            {
                throw(new SaJspCompilerException(e.getMessage()));
            }
        }
        return(servletName);
    }

    /**
     * Resolves a request path to a ready servlet descriptor, or null when nothing handles it. When
     * the context has a deployment descriptor, the path is matched against the servlet mappings,
     * then against direct 'servlet/Name' access, JSP names and MIME types, and setUpServlet does
     * the instantiation. Otherwise the single-context branch resolves relative names, login pages
     * and JSPs itself, and keeps its own cache entries keyed by servlet name.
     */
    public static SaServletDescriptor getServletInstance(SaApp app, ServletContext context,
        String servletName)
        throws SaJspCompilerException
    {
        // initialize values
        String currentServletDir = null;
        // profile and the logging manager are read from app and context before the null test
        // below, so both must be non-null in practice, and context must be an SaServletContext.
        Servlet servlet = null;
        SaProfile profile = app.SaGetConfig();
        LoggingManager logging = ((SaServletContext) context).getLoggingManager();
        SaServletDescriptor servletDescriptor = null;

        if (app != null && context != null && servletName != null)
        {
            if (((DescriptorAdapter) context).getDescriptor() != null)
            {
                // assume no servlet name relative to current servlet context
                String servletPath = servletName;
                // servletName is rebuilt from whichever match is found. If nothing matches, it
                // stays null with no kind flag set; setUpServlet then returns null, and
                // processServletRequest falls back to the welcome-file search.
                servletName = null;

                // initialize control vars
                boolean isRelative = false;
                boolean isJSP = false;
                boolean isServlet = false;
                boolean isMapped = false;
                int index = -1;
                boolean isMime = false;
                int dotIndex = -1;
                MimeMapping mimeMatch = null;

                // initialize resource vars
                com.alsalia.ubs.container.servlet23.dd.ServletMapping servletMapping = null;
                ServletMappings servletMaps = null;
                ServletDescriptor newServletDescriptor = null;
                String servletClassName = null;
                String servletJspFile = null;
                InitParameters servletInitParams = null;

                // remove the leading slash
                if (servletPath.startsWith("/") || servletPath.startsWith("\\"))
                {
                    // From here on the path is handled without a leading separator, so 'foo/bar'
                    // and '/foo/bar' resolve the same way.
                    servletPath = servletPath.substring(1);
                }

                // search the servlet mappings
                servletMaps = ((DescriptorAdapter) context).getServletMappings();
                try
                {
                    // Any failure of the mapping lookup is logged and treated exactly like a
                    // missing mapping.
                    servletMapping = servletMaps.getServletMappingForPath(servletPath);
                }
                catch (Throwable e)
                {
                    logging.log(1, servletUtils,
                        "getServletInstance",
                        new StringBuffer("No mapping for: ").append(servletPath).toString());
                    servletMapping = null;
                }

                // handle direct access to compiled servlets
                if (servletMapping == null && servletPath.startsWith("servlet"))
                {
                    // Without a declared mapping, 'servlet/Name...' or 'servlets/Name...' invokes
                    // a declared servlet by name. The longer prefix is tested first, because every
                    // 'servlets' path also starts with 'servlet'.
                    logging.log(1, servletUtils,
                        "getServletInstance",
                        new StringBuffer("trying to load ").append(servletPath).append(" directly").toString());
                    try
                    {
                        String prefix = null;
                        if (servletPath.startsWith("servlets"))
                        {
                            prefix = "servlets";
                        }
                        else
                        {
                            prefix = "servlet";
                        }

                        // The name starts after the prefix and its '/'. A bare 'servlet' or
                        // 'servlets' path makes substring throw, which the catch below turns into
                        // no mapping.
                        String name = servletPath.substring(prefix.length()+1);

                        // make sure the name is well formed
                        int i = name.indexOf('/');
                        int j = name.indexOf('?');
                        int k = -1;
                        // The name ends at the earlier of the first '/' and the first '?', or at
                        // the end of the text. In 'Foo?x=1/y' the '?' at 3 comes before the '/' at
                        // 7, giving 'Foo'; 'Foo/extra' also gives 'Foo'.
                        if (i >= 0 || j >= 0)
                        {
                            if (i >= 0 && j >= 0)
                            {
                                k = i < j ? i : j;
                            }
                            else if (i >= 0)
                            {
                                k = i;
                            }
                            else
                            {
                                k = j;
                            }
                        }
                        else
                        {
                            k = name.length();
                        }
                        name = name.substring(0, k);

                        // search for the servlet
                        Enumeration allServlets = ((SaServletContext) context).getServletDescriptors().getservletDescriptors();
                        ServletDescriptor descriptorMatch = null;
                        // Searches all declared servlets in turn and keeps the first descriptor
                        // whose name equals the extracted name exactly.
                        while (allServlets.hasMoreElements() && descriptorMatch == null)
                        {
                            descriptorMatch = (ServletDescriptor) allServlets.nextElement();
                            if (!descriptorMatch.getName().equals(name))
                            {
                                descriptorMatch = null;
                            }
                        }

                        if (descriptorMatch != null)
                        {
                            servletMapping = servletMaps.createServletMapping();
                            servletMapping.setName(name);
                            servletMapping.setURLPattern(new StringBuffer("/").
                                append(prefix).append("/").append(name).
                                append("/*").toString());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        servletMapping = null;
                    }
                }

                // if it is mapped, get out the servlet name and find the ServletDescriptor
                if (servletMapping != null)
                {
                    // A mapping, declared or built above, names a servlet descriptor in web.xml.
                    // isMapped makes setUpServlet use that descriptor's init parameters.
                    isMapped = true;
                    servletName = servletMapping.getName();
                    logging.log(1, servletUtils, "getServletInstance",
                        new StringBuffer(servletPath).append(" maps to: ").append(servletName).toString());
                    newServletDescriptor = ((DescriptorAdapter) context).getServletDescriptors().getServletDescriptor(servletName);
                    servletClassName = newServletDescriptor.getClassName();
                    if (servletClassName == null)
                    {
                        servletJspFile = newServletDescriptor.getJspFile();
                        // A declared servlet without a class name is a jsp-file servlet. index
                        // marks where '.jsp' starts in that file path, and processJsp uses it to
                        // split off the path info.
                        index = servletJspFile.lastIndexOf(".jsp");
                        isJSP = true;
                    }
                    else
                    {
                        isServlet = true;
                    }
                    logging.log(1, servletUtils, "getServletInstance",
                        new StringBuffer("Found servlet: ").append(servletName).toString());
                }

                // servlet name was not part of the servlet mappings
                else
                {
                    // Is the file a JSP?
                    // Convert double dot path to query for jsp check.
                    String tempServletPath = convertDoubleDotPath(servletPath);
                    // JSP detection works on a normalized, lower-cased copy so that '.JSP' and
                    // '..' segments are handled, while the raw path is the one passed on. A name
                    // ending in '.jsp' uses its last occurrence; otherwise '.jsp/' marks a JSP
                    // followed by path info, so 'dir/page.jsp/extra' gives index 8.
                    String tempLowerServletPath = tempServletPath.toLowerCase();
                    // Will now do the check for jsp.
                    if (tempLowerServletPath.endsWith(".jsp"))
                    {
                        index = tempLowerServletPath.lastIndexOf(".jsp");
                    }
                    else
                    {
                        index = tempLowerServletPath.lastIndexOf(".jsp/");
                    }

                    // it is a JSP if it is of [somename].jsp
                    if (index > 0)
                    {
                        // index > 0 leaves out a name that begins with '.jsp'. The raw path serves
                        // as both the JSP file and the provisional servlet name.
                        isJSP = true;
                        servletJspFile = servletPath;
                        servletName = servletJspFile;
                        logging.log(1, servletUtils, "getServletInstance",
                            new StringBuffer("Found .jsp: ").append(servletJspFile).toString());
                    }

                    // it is either a mime-handled servlet name (e.g. *.html) or
                    // a relative pathed servlet name
                    else
                    {
                        // see if it is a mime type to be handled
                        String mimeType = null;
                        try
                        {
                            // Offers any other path to the MIME handler. An error while looking up
                            // the type is printed and treated as no MIME type.
                            mimeType = SaMimeTypesServlet.getMimeType(servletPath);
                        }
                        catch (Throwable t)
                        {
                            t.printStackTrace();
                        }

                        // we found a mime-handler
                        if (mimeType != null)
                        {
                            logging.log(3, servletUtils,
                                "getServletInstance",
                                new StringBuffer("handling mime request: ").append(servletPath).toString());
                            // A MIME match is served by the shared MIME handler servlet, and the
                            // whole path is stored as path info on the app.
                            isMime = true;
                            isServlet = true;

                            servletName = MIME_HANDLER_SERVLET;
                            servletClassName = MIME_HANDLER_SERVLET;
                            app.setServletPathInfo(servletPath);
                        }
                    }
                }
                boolean isStartUp = false;
                // isStartUp false tells setUpServlet this is a live request, so it records servlet
                // path and path info on the app.
                servletDescriptor= setUpServlet(app, profile, servletName, servletPath, isServlet, isJSP, isMime, isMapped, index, context, servletJspFile, servletClassName, servletMapping, isStartUp, newServletDescriptor);
            }
            else
            {
                // process as single context app using old SaManager paradigm
                boolean isRelative = false;
                // Resolves names relative to the servlet currently running on the app, if there is
                // one.
                boolean isJSP = false;
                String currentServletName = app.getServletName();

                // if we have a current servlet name, use it for context
                // prepending
                if (currentServletName != null)
                {
                    // A name without a leading separator is relative: with current servlet
                    // 'shop/a/Page.jsp', a request for 'Other' becomes 'shop/a/Other'. An absolute
                    // name keeps its leading '/' in this case; the slash is stripped only when no
                    // servlet is current.
                    if (!servletName.startsWith("/") && !servletName.startsWith("\\"))
                    {
                        isRelative = true;
                        currentServletDir = getServletDir(currentServletName);
                        if (currentServletDir != null)
                        {
                            servletName =
                                new StringBuffer(currentServletDir).append("/").append(servletName).toString();
                        }
                    }
                }
                // we didn't get a current servlet name, just strip a leading '/'
                // if necessary
                else if (servletName.startsWith("/") || servletName.startsWith("\\"))
                {
                    servletName = servletName.substring(1);
                }

                // get a servlet security manager
                IServletSecurity servletSecurity = getServletSecurity(app, profile, servletName);

                // if this is a request to j_security_check, use whatever the
                // custom processing is for this
                if (servletName.endsWith("j_security_check"))
                {
                    // A request ending in j_security_check is rewritten to the app's
                    // login-processing page, which processLogin also registers with the security
                    // object through addIgnoredServletName.
                    servletName = processLogin(app, profile, servletSecurity, servletName);
                }

                // if the servletName contains double dot paths, convert them now
                servletName = convertDoubleDotPath(servletName);

                // Resolves '..' segments after the relative prefixing: current directory 'x/y'
                // with request '../Q' gives 'x/y/../Q' and then 'x/Q'. The JSP test that follows
                // matches the one in the web.xml branch.
                int index = -1;
                String lowerServletName = servletName.toLowerCase();
                if (lowerServletName.endsWith(".jsp"))
                {
                    index = lowerServletName.lastIndexOf(".jsp");
                }
                else
                {
                    index = lowerServletName.lastIndexOf(".jsp/");
                }

                // it is a JSP if it is of [somename].jsp
                if (index > 0)
                {
                    // processJsp checks access, records servlet name and path info on the app, and
                    // returns the generated servlet class name. That name replaces servletName for
                    // the cache lookup and loading below; a null there skips the rest.
                    isJSP = true;
                    servletName = processJsp(app, servletSecurity, (SaServletContext)context, servletName, index);
                }

                if (servletName != null)
                {
                    // if it was a relative pathed servlet on it's own, resolve the
                    // relative path and return the absolute path name
                    if (!isJSP)
                    {
                        // Resolves non-JSP names through SaServletMappings, and updates the app's
                        // servlet name and path info either way. Only when resolution succeeds
                        // does the app receive the servlet path, while the resolved servlet name
                        // is what gets loaded.
                        SaServletMappings servletMappings = new SaServletMappings();
                        boolean result = servletMappings.getServletInfo(app, servletName);
                        if (result)
                        {
                            app.setServletName(servletMappings.getServletPath());
                            app.setServletPathInfo(servletMappings.getPathInfo());
                            servletName = servletMappings.getServletName();
                        }
                        else
                        {
                            servletName = servletMappings.getServletName();
                            app.setServletName(servletName);
                            app.setServletPathInfo(servletMappings.getPathInfo());
                        }
                    }

                    // see if the servlet is already in the cache
                    Hashtable servletCache = (Hashtable) SaAppData.getGlobalObject(SERVLET_CACHE);
                    // Entries here are keyed by servlet name, plus '::' and the real app name for
                    // JSPs, e.g. 'Cart' or 'GeneratedClass::shop'. setUpServlet uses a different
                    // key layout, so the two branches never share cache entries.
                    if (servletCache == null)
                    {
                        servletCache = new Hashtable();
                        SaAppData.setGlobalObject(SERVLET_CACHE, servletCache);
                    }
                    String storeSuffix;
                    if (isJSP)
                    {
                        storeSuffix = new StringBuffer("::").
                            append(app.SaGetRealAppName()).toString();
                    }
                    else
                    {
                        storeSuffix = "";
                    }
                    // value in the cache if it exists must be valid first (or it could get
                    // purged by the reaper)
                    synchronized (servletCache)
                    {
                        // The lock on the shared cache is held through lookup, instantiation and
                        // init. Requests that need a new servlet therefore wait for each other,
                        // and a cached instance is found under the same lock without being
                        // initialized again.
                        servletDescriptor = (SaServletDescriptor) servletCache.get(new StringBuffer(String.valueOf(servletName)).append(storeSuffix).toString());

                        // we do not already have this servlet; need to create it
                        if ((servletDescriptor == null) || (!servletDescriptor.hasConfig()) ||
                            servletDescriptor.isSingleThreadModel())
                        {
                            // if this servlet is single-thread-model, save the
                            // last instance out to the cache in unused condition
                            if (servletDescriptor != null && servletDescriptor.isSingleThreadModel())
                            {
                                // A SingleThreadModel servlet gets a fresh instance per request.
                                // The previous one moves to a key with the current time appended,
                                // so lookups no longer find it, and its last-used time is set to
                                // 0.
                                servletCache.remove(new StringBuffer(String.valueOf(servletName)).append(storeSuffix).toString());
                                servletCache.put(new StringBuffer(String.valueOf(servletName)).append(storeSuffix).append(System.currentTimeMillis()).toString(), servletDescriptor);
                                servletDescriptor.setLastUsed(0);
                            }

                            // SaAppBase.loadObj creates the object by name; anything that is not a
                            // Servlet yields a null descriptor.
                            Object object = SaAppBase.loadObj(servletName);
                            if (object instanceof Servlet)
                            {
                                servlet = (Servlet) object;
                                servletDescriptor = new SaServletDescriptor(servlet);
                                // The new descriptor is cached before init runs. A
                                // ServletException from init is only printed, so the entry stays
                                // cached and the descriptor is still returned.
                                servletDescriptor.setLastUsed(System.currentTimeMillis());
                                servletCache.put(new StringBuffer(String.valueOf(servletName)).append(storeSuffix).toString(), servletDescriptor);
                                String application = app.SaGetAppName();

                                // get initialization properties
                                Properties properties = null;
                                // Init parameters come from the profile. For a JSP servlet the
                                // section is '<application>:<jsp name>' if it exists, else the
                                // section named by the JSP; the JSP name is the app's servlet
                                // name, set by processJsp. For other servlets it is
                                // '<application>:<name>.class', else '<name>.class', so
                                // application 'shop' and servlet 'Cart' try 'shop:Cart.class',
                                // then 'Cart.class'.
                                if (servlet instanceof SaJspServlet)
                                {
                                    String jspFileName = app.getServletName();
                                    if (profile != null && jspFileName != null)
                                    {
                                        String sectionName = new StringBuffer(String.valueOf(application)).
                                            append(":").append(jspFileName).toString();
                                        Vector section = profile.getSection(sectionName, null);
                                        if (section != null)
                                        {
                                            properties = getProperties(app, sectionName);
                                        }
                                        else
                                        {
                                            properties = getProperties(app, jspFileName);
                                        }
                                    }
                                }
                                else
                                {
                                    if (profile != null)
                                    {
                                        String sectionName = new StringBuffer(String.valueOf(application)).
                                            append(":").append(servletName).append(".class").toString();
                                        Vector section = profile.getSection(sectionName, null);
                                        if (section != null)
                                        {
                                            properties = getProperties(app, sectionName);
                                        }
                                        else
                                        {
                                            properties = getProperties(app, new StringBuffer(String.valueOf(servletName)).append(".class").toString());
                                        }
                                    }
                                }
                                if (properties == null)
                                {
                                    properties = new Properties();
                                }
                                // create servet config for this servlet
                                ServletConfig config =
                                    new SaServletConfig(servletName, properties, context);
                                // Without a profile the properties stay null and are replaced by
                                // an empty set before this point, so the servlet always gets a
                                // config.
                                try
                                {
                                    servlet.init(config);
                                }
                                catch (ServletException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // object is not a servlet
                            else
                            {
                                servletDescriptor = null;
                            }
                        }
                    }
                }
            }
        }
        return(servletDescriptor);
    }

    /**
     * Creates a new IServletSecurity on each call. The class name is read from key ServletSecurity
     * in the section named after the real app name, then in the JSP section, then in a last
     * section whose default is the basic ServletSecurity class. A class that cannot be loaded,
     * created or cast falls back to a new basic ServletSecurity.
     */
    protected static IServletSecurity getServletSecurity(SaApp app, SaProfile profile, String servletName)
    {
        IServletSecurity servletSecurity = null;

        String className = profile.getString(app.SaGetRealAppName(), "ServletSecurity", null);
        if (className == null)
        {
            className = profile.getString(JSP_SECTION, "ServletSecurity", null);
        }
        if (className == null)
        {
            className = profile.getString("sapphire", "ServletSecurity", "com.tellabex.security.basic.ServletSecurity");
        }

        try
        {
            Class clazz = Class.forName(className);
            servletSecurity = (IServletSecurity) clazz.newInstance();
        }
        catch (Throwable e)
        {
            servletSecurity = new ServletSecurity();
        }
        return(servletSecurity);
    }

    /**
     * Parses web.xml into a DOM Document. ParserConfiguration, SAX and I/O failures are all logged
     * and rethrown as one WebAppException whose message includes the cause's message. The current
     * app must be an SaServletInvokerApp, because its default logging manager is used.
     */
    protected static Document getWebDocument(InputStream inputStream)
    throws WebAppException
    {
        Document document = null;
        Exception e = null;
        LoggingManager logging = null;
        String message = null;
        SaServletInvokerApp app = (SaServletInvokerApp) SaAppLookup.SaGetCurrentApp();
        logging = app.getDefaultLoggingManager();

        try
        {
            if (logging != null)
            {
                logging.log(1, servletUtils, "getWebDocument",
                    "Parsing web.xml...");
            }
            // The success text is set before parsing and replaced in each catch, so the single log
            // call below reports whichever outcome happened.
            message = "Parsing web.xml successful";
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities while parsing
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // the DOCTYPE's DTD is resolved locally, to nothing, instead of over the network
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            document = builder.parse(inputStream);
        }
        catch (ParserConfigurationException pce)
        {
            e = pce;
            message = "Parsing web.xml unsuccessful";
        }
        catch (SAXException saxe)
        {
            e = saxe;
            message = "Parsing web.xml unsuccessful";
        }
        catch (IOException ioe)
        {
            e = ioe;
            message = "Parsing web.xml unsuccessful";
        }

        if (logging != null)
        {
            if (e != null)
            {
                message = new StringBuffer(message).append(": ").append(e.getMessage()).toString();
            }
            logging.log(1, servletUtils, "getWebDocument",
                message);
        }

        // The exception is thrown only after logging, so a failed parse is always logged when a
        // logging manager exists.
        if (e != null)
        {
            throw(new WebAppException(message, e));
        }

        return(document);
    }

    /**
     * A request counts as authenticated when the app already has a current user; the false
     * argument is passed to getCurrentUser unchanged.
     */
    protected static boolean isAuthenticated(SaApp app)
    {
        return(app.getCurrentUser(false) != null);
    }

    /** load a deployment descriptor from the specified file */
    protected static DeploymentDescriptor loadDeploymentDescriptor(SaApp app, String application)
        throws WebAppException, FileNotFoundException
    {
        // The web-app lives in the app's HTML directory under the application name. With htmlDir
        // '/srv/html' and application 'shop', the directory is '/srv/html/shop', the archive is
        // '/srv/html/shop.war' and the descriptor is '/srv/html/shop/WEB-INF/web.xml'. A
        // FileNotFoundException means there is no web-app here and lets getServletContext fall
        // back; a WebAppException means one exists but cannot be loaded.
        DeploymentDescriptor descriptor = null;
        LoggingManager logging = null;

        logging = ((SaServletInvokerApp) app).getDefaultLoggingManager();

        String webAppLocation = new StringBuffer(String.valueOf(app.SaGetHtmlDir())).
            append(File.separator).append(application).toString();

        try
        {
            Throwable t = null;
            String message = "Expanding .war file successful";
            // if the .war file is there but the directory isn't expand the .war file
            File webAppDir = new File(webAppLocation);
            File webAppWar = new File(new StringBuffer(webAppLocation).append(".war").toString());
            // The archive is expanded only when no directory exists yet, so an existing directory
            // is never replaced by a newer .war.
            if (webAppWar.exists() && !webAppDir.isDirectory())
            {
                try
                {
                    if (logging != null)
                    {
                        logging.log(2, servletUtils, "loadDeploymentDescriptor",
                            new StringBuffer("Expanding .war file: ").append(webAppWar.getAbsolutePath()).append("...").toString());
                    }

                    ZipFileUtils.explodeZipFile(webAppWar, webAppDir);
                }
                catch(Exception e)
                {
                    t = e;
                    message = "Expanding .war file unsuccessful";
                    throw(new WebAppException(e));
                }
                // The expansion log runs only on success, because a failure has already thrown; t
                // is null by then.
                if (logging != null)
                {
                    logging.log(1, servletUtils, "loadDeploymentDescriptor",
                        message, t);
                }
            }

            // make sure we found or created the dir
            if (!webAppDir.isDirectory())
            {
                // Covers both a missing web-app and an expansion that left no directory.
                throw(new FileNotFoundException(new StringBuffer("file: ").
                    append(webAppDir.getAbsolutePath()).
                    append(" not found or is not a directory").toString()));
            }

            // find and load the web.xml file
            File web_xml = new File(new StringBuffer(String.valueOf(webAppDir)).
                append(File.separator).append("WEB-INF").append(File.separator).
                append("web.xml").toString());
            if (!web_xml.isFile())
            {
                throw(new FileNotFoundException(new StringBuffer("file: ").
                    append(web_xml.getAbsolutePath()).
                    append(" not found").toString()));
            }

            FileInputStream fis = new FileInputStream(web_xml);
            try
            {
                // Any Throwable from parsing or from building the DeploymentDescriptor is printed
                // and rethrown as a WebAppException.
                descriptor = new DeploymentDescriptor(getWebDocument(fis));
            }
            catch (Throwable parseFailure)
            {
                parseFailure.printStackTrace();
                throw(new WebAppException("Loading the deployment descriptor (web.xml) failed: ", parseFailure));
            }
        }
        catch (WebAppException wae)
        {
            // WebAppExceptions are logged here and rethrown unchanged; a FileNotFoundException
            // passes straight to the caller without logging.
            Throwable t = wae;
            if (logging != null)
            {
                logging.log(1, servletUtils, "loadDeploymentDescriptor",
                    new StringBuffer("Error loading deployment descriptor: ").append(t.getMessage()).toString());
            }
            throw(wae);
        }

        return(descriptor);
    }

    /** loads servlets that should be loaded on start-up according to the
        deployment descriptor */
    public static void loadStartupServlets(SaApp app, SaServletContext context,
        SaProfile profile)
        throws WebAppException
    {
        // initialize control vars
        boolean isJSP = false;
        // The locals are shared across servlets, and the ones that vary are reset in each
        // iteration. isMapped true makes setUpServlet use each descriptor's init parameters.
        // isStartUp true with an empty servletPath makes it skip the per-request path bookkeeping,
        // so a servlet without a mapping is still set up.
        boolean isServlet = false;
        int index = -1;
        String storeSuffix = "";
        boolean isMime = false;
        boolean isMapped = true;
        String servletPath = "";
        boolean isStartUp = true;

        // initialize resource vars
        com.alsalia.ubs.container.servlet23.dd.ServletMapping servletMapping = null;
        ServletDescriptor newServletDescriptor = null;
        String servletClassName = "";
        String servletJspFile = "";
        String servletName = "";
        SaServletDescriptor servletDescriptor = null;

        // initialize other vars
        LoggingManager logging = context.getLoggingManager();
        logging.log(2, servletUtils, "loadStartupServlets",
            "Loading startup servlets...");


        // priority queue for servlet startup
        isJSP = false;
        PriorityQueue q = new PriorityQueue();
        QueueElement tempElement;
        ServletDescriptors servletDescriptors = ((DescriptorAdapter) context).getDescriptor().getServletDescriptors();
        ServletMappings servletMappings = ((DescriptorAdapter) context).getDescriptor().getServletMappings();
        Enumeration servlets = servletDescriptors.getservletDescriptors();

        while (servlets.hasMoreElements())
        {
            newServletDescriptor = (ServletDescriptor) servlets.nextElement();
            int i = newServletDescriptor.getLoadOnStartup();
            // Queues only servlets with a load-on-startup value of 0 or more, each with that value
            // as its priority; negative values are not loaded here.
            if (i >= 0)
            {
                q.enQueue(new QueueElement(newServletDescriptor,i));
            }
        }
        // Servlets come out in the order PriorityQueue gives for those priorities; deQueue
        // returning null ends the loop.
        while ((tempElement = q.deQueue()) != null)
        {
            // initialize control vars
            isJSP = false;
            isServlet = false;
            servletMapping = null;
            newServletDescriptor = (ServletDescriptor) tempElement.getData();

            // determine if this is a servlet or a JSP and it's corresponding context sub-path.
            servletClassName = newServletDescriptor.getClassName();
            servletJspFile = newServletDescriptor.getJspFile();
            // A class name marks a servlet. Otherwise it is a jsp-file servlet, whose '.jsp'
            // position is computed here before processJsp uses it.
            if (servletClassName != null)
            {
                isServlet = true;
            }
            else
            {
                index = servletJspFile.lastIndexOf(".jsp");
                isJSP = true;
            }

            servletName = newServletDescriptor.getName();

            // Uses the first mapping whose name equals the servlet name; if there is none,
            // servletMapping stays null.
            Enumeration servletMaps = servletMappings.getServletMappings();
            while (servletMaps.hasMoreElements() && servletMapping == null)
            {
                servletMapping = (com.alsalia.ubs.container.servlet23.dd.ServletMapping)
                    servletMaps.nextElement();
                if (!servletMapping.getName().equals(servletName))
                {
                    servletMapping = null;
                }
            }
            try
            {
                // Any Throwable from setUpServlet, or a null result, aborts with a WebAppException
                // naming the servlet; getServletContext then reports the whole web-app as failed.
                servletDescriptor = setUpServlet(app, profile, servletName, servletPath, isServlet, isJSP, isMime, isMapped, index, context, servletJspFile, servletClassName, servletMapping, isStartUp, newServletDescriptor);
            }
            catch (Throwable t)
            {
                // error loading servlet
                throw(new WebAppException(new StringBuffer("Error loading servlet: ").append(servletName).toString(), t));
            }
            if (servletDescriptor == null)
            {
                // error loading servlet
                throw(new WebAppException(new StringBuffer("Error loading servlet: ").append(servletName).toString()));
            }
        }
    }

    /**
     * Passes the J_USERNAME and J_PASSWORD form fields, as found by SaGetInputValueTryLowerCase,
     * to performLogin and returns its result.
     */
    protected static boolean performFormLogin(SaApp app)
    {
        String userName = ((SaServletInvokerApp) app).SaGetInputValueTryLowerCase("J_USERNAME");
        String password = ((SaServletInvokerApp) app).SaGetInputValueTryLowerCase("J_PASSWORD");

        return(((SaServletInvokerApp) app).performLogin(userName, password));
    }

    /**
     * Checks access to a JSP request and splits it into JSP name and path info. Both are stored on
     * the app, and the generated servlet class name from getServletForJSP is returned. index is
     * where '.jsp' starts in servletName.
     */
    protected static String processJsp(SaApp app, IServletSecurity servletSecurity,
        SaServletContext context, String servletName, int index)
        throws SaJspCompilerException
    {
        // check servlet table & possible security setup
        String servletPathInfo = null;
        try
        {
            // A SecurityException is logged, kept on the app as temp object 'SaSavedException' and
            // rethrown; processServletRequest reports it as 'Security Error'.
            servletSecurity.allowAccess(app, app.SaGetRealAppName(), servletName);
        }
        catch (SecurityException e)
        {
            SaDebug.log(new StringBuffer("Security exception when accessing app ").
                append(app.SaGetRealAppName()).append(" servletName ").
                append(servletName).toString(), e);
            app.setTempObject("SaSavedException", e);
            throw(e);
        }
        // The cut is just after '.jsp': for 'dir/page.jsp/extra' with index 8 it falls at 12,
        // giving name 'dir/page.jsp' and path info '/extra'. A name ending in '.jsp' gets empty
        // path info.
        index += ".jsp".length();
        if (index < servletName.length())
        {
            servletPathInfo = servletName.substring(index);
        }
        else
        {
            servletPathInfo = "";
        }

        // used for cache lookups
        servletName = servletName.substring(0, index);

        // used for resolving relative servlets to the correct context
        app.setServletName(servletName);
        app.setServletPathInfo(servletPathInfo);
        // The JSP name is recorded on the app before translation. The application name passed on
        // is read from the context's 'application' attribute.
        servletName = getServletForJSP(app, servletName, (String) context.getAttribute("application"));

        return(servletName);
    }

    /**
     * Picks the page that handles a j_security_check post, adds it to the security object's
     * ignored names and returns it without a leading separator. The page comes from key
     * j_security_check in the real app's profile section, with SaLoginProcessing.jsp as the
     * default.
     */
    protected static String processLogin(SaApp app, SaProfile profile,
        IServletSecurity servletSecurity, String servletName)
    {
        // if there is a custom login processor for this app, use it
        String dirName = null;
        String pageName = profile.getString(app.SaGetRealAppName(),
            "j_security_check", "SaLoginProcessing.jsp");
        int slashIndex = pageName.lastIndexOf("/");

        // A page without '/' is placed in the directory of the request:
        // 'shop/members/j_security_check' gives 'shop/members/SaLoginProcessing.jsp', and a
        // request without '/' gives the page alone. A page that contains '/' is used as
        // configured.
        if (slashIndex == -1)
        {
            // the page name did not contain a context-path
            // prepend the context-path from servletName if possible
            slashIndex = servletName.lastIndexOf("/");
            if (slashIndex != -1)
            {
                dirName = servletName.substring(0, slashIndex);
                servletName = new StringBuffer(dirName).append("/").append(pageName).toString();
            }
            else
            {
                servletName = pageName;
            }
        }
        else
        {
            servletName = pageName;
        }
        if (servletName.startsWith("/") || servletName.startsWith("\\"))
        {
            servletName = servletName.substring(1);
        }

        servletSecurity.addIgnoredServletName(servletName);

        return(servletName);
    }

    /**
     * Uses the app's own name as the application; a null app gives false.
     */
    public static boolean processServletRequest(SaApp app, String servletName)
        throws ServletException
    {
        // initialize resource vars
        boolean result = false;

        if (app != null)
        {
            String application = app.SaGetAppName();
            result =  processServletRequest(app, application, servletName);
        }

        return(result);
    }

    /**
     * Same as the four-argument form with appendAppName false, so welcome-file redirects are made
     * relative to the servlet name.
     */
    public static boolean processServletRequest(SaApp app, String application,
        String servletName)
        throws ServletException
    {
        return(processServletRequest(app, application, servletName, false));
    }

    /**
     * Handles one request and returns true when it was served, including login handling and
     * welcome-file redirects. Unknown names, WEB-INF or META-INF access, JSP compile errors and
     * security errors become ServletExceptions. appendAppName only affects the welcome-file
     * redirect target. A null app or servletName gives false.
     */
    public static boolean processServletRequest(SaApp app, String application,
        String servletName, boolean appendAppName)
        throws ServletException
    {
        // initialize resource vars
        SaServletDescriptor servletDescriptor = null;
        ServletContext context;
        SaServletRequest request;
        SaServletResponse response;
        LoggingManager logging = null;
        boolean result = false;

        if (app != null && servletName != null)
        {
            // save current servlet context (if any)
            String currentServletName = app.getServletName();
            String currentServletPathInfo = app.getServletPathInfo();

            // get servlet context for the application, creating it if necessary
            try
            {
                // Creates and caches the context on first use; a build failure reaches the caller
                // as a ServletException wrapping the WebAppException.
                context = getServletContext(app, application);
            }
            catch (WebAppException wae)
            {
                throw(new ServletException(wae));
            }

            logging = ((SaServletContext) context).getLoggingManager();
            logging.log(1, servletUtils, "processServletRequest",
                new StringBuffer("handling request: ").append(servletName).toString());

            // if we have a context, try to process the servlet request using the
            // servlet context resources
            if (((DescriptorAdapter) context).getDescriptor() != null)
            {
                // With a deployment descriptor, the request goes through web.xml handling: login
                // posts, mapped or direct servlets, JSPs and MIME types, and welcome files last.
                boolean redirect = false;
                WelcomeFileList welcomeList;
                WelcomeFile welcome;

                try
                {
                    // Refuses, before any lookup, names that contain WEB-INF or META-INF anywhere,
                    // matched case-sensitively, such as 'shop/WEB-INF/web.xml'.
                    if (servletName.indexOf("WEB-INF") > -1 || servletName.indexOf("META-INF") > -1)
                    {
                        throw(new ServletException(new StringBuffer("Unable to invoke '").
                            append(servletName).append("'").toString(),
                            new Exception(new StringBuffer("Access to '").append(servletName).
                                append("' denied").toString())));
                    }

                    // process login handling if this is the target of the
                    // login form
                    if (servletName.endsWith("j_security_check"))
                    {
                        // A login post is always reported as handled. It ends in a redirect to the
                        // original target on success, or to the web-app's error page on failure.
                        result = true;

                        // there was a FORM authentication needed by the servlet
                        // engine that occurred because the original request target
                        // was protected; see if the login succeeded
                        if (performFormLogin(app))
                        {
                            logging.log(1, servletUtils, "processServletRequest",
                                "login successful");
                            // we've successfully logged in, now redirect to the original request
                            // target
                            redirectAfterSuccessfulLogin(app, application);
                        }
                        else
                        {
                            logging.log(1, servletUtils, "processServletRequest",
                                "login unsuccessful");
                            // we've failed the login, redirect to the error page
                            redirectAfterLoginFailure(app, application, servletName);
                        }
                    }
                    // we did not do a login, so it was something else
                    // either get an existing servlet instance (if it is a servlet
                    // or relatively qualified servlet pathname), or handle the request
                    // myself if it is a JSP
                    else
                    {
                        // A resolved servlet gets its request and response objects from
                        // SaServletRequestResponseFactory.
                        servletDescriptor = getServletInstance(app, context, servletName);
                        if (servletDescriptor != null)
                        {
                            request = SaServletRequestResponseFactory.getRequestObject(app, servletDescriptor, application);
                            response = SaServletRequestResponseFactory.getResponseObject(app, servletDescriptor, application);
                            SessionConfiguration sessionConfig = ((DescriptorAdapter) context).getSessionConfiguration();
                            if (sessionConfig != null && request instanceof SaHttpServletRequest &&
                                ((SaHttpServletRequest) request).getSession(true) != null)
                            {
                                // The web.xml session-timeout is in minutes and the session
                                // interval is in seconds, so 30 becomes 1800. The timeout is only
                                // ever raised: with a current interval of 3600 the session is left
                                // alone, and with 900 all three timeouts become 1800.
                                // getSession(true) creates the session if needed.
                                int timeout = sessionConfig.getTimeout()*60;
                                int maxMaxInactiveInterval = ((SaServletInvokerApp) app).getSession().getMaxInactiveInterval();
                                if (timeout > maxMaxInactiveInterval)
                                {
                                    ((SaServletInvokerApp) app).getSession().setMaxInactiveInterval(timeout);
                                    app.SaSetSessTimeOut(timeout);
                                    app.setStateTimeout(timeout);
                                }
                            }

                            try
                            {
                                logging.log(1, servletUtils, "processServletRequest",
                                    "servicing request");
                                result = serviceRequest(servletDescriptor, request, response);
                                // The response is flushed after service. An IOException from the
                                // flush is ignored, and result keeps serviceRequest's value.
                                response.flushBuffer();
                            }
                            catch (IOException e)
                            {
                                // this should never occur
                            }
                        }

                        // no servlet instance available for servlet name
                        else
                        {
                            // next, invoke the welcome file if one is included in
                            // the deployment descriptor, if it exists
                            logging.log(2, servletUtils, "processServletRequest",
                                "Searching for welcome file...");
                            // With no servlet found, the welcome files are tried in web.xml order,
                            // and the first that exists as a file under
                            // htmlDir/application/servletName wins. If none is found, the request
                            // ends with a ServletException.
                            welcomeList = ((DescriptorAdapter) context).getDescriptor().getWelcomeFileList();
                            Enumeration e = welcomeList.getWelcomeFiles();
                            welcome = null;
                            boolean fileExists = false;
                            String fileName = null;
                            while (e.hasMoreElements() && !fileExists)
                            {
                                welcome = (WelcomeFile) e.nextElement();
                                fileName = welcome.getFileName();
                                fileExists = fileExists(app, application, servletName, fileName);
                            }

                            if (fileExists)
                            {
                                logging.log(2, servletUtils, "processServletRequest",
                                    new StringBuffer("Found welcome file: ").
                                        append(fileName).toString());
                                result = true;
                            }
                            else
                            {
                                throw(new ServletException(new StringBuffer("Unable to invoke '").
                                    append(servletName).append("'").toString(),
                                    new Exception(new StringBuffer("No servlet mapping or class for '").
                                    append(servletName).append("'").toString())));
                            }

                            // The redirect target depends on the flags. appendAppName gives
                            // 'application/file'. A non-empty servletName not ending in '/' gives
                            // 'servletName/file', so 'docs' and 'index.html' give
                            // 'docs/index.html'. Otherwise the file name is used alone. A redirect
                            // I/O failure sets result to false.
                            response = new SaHttpServletResponse(app, application);
                            boolean appendServletName = false;
                            try
                            {
                                if (!servletName.endsWith("/") && !servletName.equals(""))
                                {
                                    appendServletName = true;
                                }
                                // if the application name is to be appended to the servlet name.
                                if (appendAppName)
                                {
                                    ((SaHttpServletResponse) response).sendRedirect(new StringBuffer(String.valueOf(application)).
                                        append("/").append(fileName).toString());
                                }
                                else if (appendServletName)
                                {
                                    ((SaHttpServletResponse) response).sendRedirect(new StringBuffer(servletName).
                                        append("/").append(fileName).toString());
                                }
                                else
                                {
                                    ((SaHttpServletResponse) response).sendRedirect(fileName);
                                }
                                response.flushBuffer();
                            }
                            catch (IOException e1)
                            {
                                result = false;
                            }
                        }
                    }
                }
                catch (SaJspCompilerException e)
                {
                    // Compile and security failures from resolution or setup are rewrapped with
                    // the fixed messages 'Compiler Error' and 'Security Error'.
                    throw(new ServletException("Compiler Error", e));
                }
                catch (SecurityException e)
                {
                    throw(new ServletException("Security Error", e));
                }
            }
            // no valid servlet context, process immediately
            else
            {
                // process as single context app using old SaManager paradigm
                try
                {
                    // Without a descriptor the servlet must resolve: there is no welcome-file
                    // fallback, and a null result is an error.
                    servletDescriptor = getServletInstance(app, context, servletName);
                    if (servletDescriptor != null)
                    {
                        request = SaServletRequestResponseFactory.getRequestObject(app, servletDescriptor, application);
                        response = SaServletRequestResponseFactory.getResponseObject(app, servletDescriptor, application);

                        result = serviceRequest(servletDescriptor, request, response);

                        try
                        {
                            response.flushBuffer();
                        }
                        catch (IOException e)
                        {
                            // this should never occur
                        }
                    }

                    else
                    {
                        throw(new ServletException(new StringBuffer("Unable to invoke '").
                            append(servletName).append("'").toString(),
                            new Exception(new StringBuffer("No servlet mapping or class for '").
                            append(servletName).append("'").toString())));
                    }
                }
                catch (SaJspCompilerException e)
                {
                    throw(new ServletException("Compiler Error", e));
                }
                catch (SecurityException e)
                {
                    throw(new ServletException("Security Error", e));
                }
                finally
                {
                    // reset the servlet context of the app (restoring previous)
                    app.setServletName(currentServletName);
                    // Runs even when an exception is thrown, so the app's servlet name and path
                    // info return to what they were before this request. Relative names the caller
                    // resolves afterwards still use the caller's context.
                    app.setServletPathInfo(currentServletPathInfo);
                }
            }
        }

        return(result);
    }

    /**
     * Takes the app from the page and uses the app's own name as the application; a null page or
     * app gives false.
     */
    public static boolean processServletRequest(SaPage page, String servletName)
        throws ServletException
    {
        boolean result = false;

        if (page != null)
        {
            SaApp app = page.getApp();

            if (app != null)
            {
                String application = app.SaGetAppName();
                result = processServletRequest(app, application, servletName);
            }
        }
        return(result);
    }

    /**
     * Takes the app from the page but uses the given application name; a null page or app gives
     * false.
     */
    public static boolean processServletRequest(SaPage page, String application,
        String servletName)
        throws ServletException
    {
        boolean result = false;

        if (page != null)
        {
            SaApp app = page.getApp();

            if (app != null)
            {
                result = processServletRequest(app, application, servletName);
            }
        }

        return(result);
    }

    /**
     * Redirects a failed form login to the web-app's error page, building the URL from the app's
     * environment variables rather than from a request object.
     */
    public static void redirectAfterLoginFailure(SaApp app, String application,
        String servletName)
    {
        SaHttpServletResponse response = new SaHttpServletResponse(app, application);
        new SaHttpServletRequest(app, application);

        String errorPage = ServletSecurityManager.getWebAppErrorPage(application);

        // The scheme is 'https' when HTTPS is 'on', or when SERVER_PROTOCOL starts with 'https' in
        // any case. Anything else, including no protocol at all, gives 'http'.
        String scheme = app.SaGetenv("HTTPS");
        if (scheme != null && scheme.equalsIgnoreCase("on"))
        {
            scheme = "https";
        }
        else
        {
            scheme = app.SaGetenv("SERVER_PROTOCOL");
            if (scheme != null)
            {
                scheme = scheme.toLowerCase();
                if (scheme.startsWith("https"))
                {
                    scheme = "https";
                }
                else
                {
                    scheme = "http";
                }
            }
            else
            {
                scheme = "http";
            }
        }
        String server = app.SaGetenv("SERVER_NAME");
        String port = app.SaGetenv("SERVER_PORT");
        String contextPath = app.SaGetenv("SCRIPT_NAME");
        String pathInfo = app.SaGetenv("PATH_INFO");
        // Cuts PATH_INFO just after its first '.class' and appends the application name.
        // SCRIPT_NAME '/cgi', PATH_INFO '/Invoker.class/shop/j_security_check' and application
        // 'shop' give '/cgi/Invoker.class/shop'. Without '.class', indexOf gives -1, and the cut
        // keeps the first five characters.
        pathInfo = pathInfo.substring(0, pathInfo.indexOf(".class")+".class".length());
        contextPath = new StringBuffer(String.valueOf(contextPath)).append(pathInfo).append("/").append(application).toString();
        if (port == null)
        {
            port = "";
        }

        String redirect = new StringBuffer(scheme).append("://").append(server).append(":").
            append(port).append(contextPath).append(errorPage).toString();

        WebAppUtils.getCurrentServletContext().getLoggingManager().log(1,
            servletUtils, "redirecAfterLoginFailure",
            new StringBuffer("redirecting to: ").append(redirect).toString());
        try
        {
            response.sendRedirect(redirect);
            response.flushBuffer();
        }
        catch (Exception e)
        {
            SaDebug.log(new StringBuffer("SaServletUtils: redirectAfterLoginFailure: Error redirecting: ").
                append(e.getMessage()).toString());
        }
    }

    /**
     * Sends the browser back to the request that triggered the form login; that request's
     * PATH_INFO was kept in the app's internal state. Nothing happens when no such value is
     * stored.
     */
    public static void redirectAfterSuccessfulLogin(SaApp app, String application)
    {
        String servletName;

        servletName = app.SaGetEncInternalStateVar("PATH_INFO");

        if (servletName != null)
        {
            SaActivatorRecorder.clearState(app);
            // The target is the text after the first 'application/': stored
            // '/Invoker.class/shop/orders/list.jsp' with application 'shop' gives
            // 'orders/list.jsp'. The saved state is cleared first, so it is used only once. If
            // 'shop/' is absent, indexOf gives -1 and the cut starts at index 4.
            servletName = servletName.substring(servletName.indexOf(new StringBuffer(String.valueOf(application)).
                append("/").toString())+
                new StringBuffer(String.valueOf(application)).append("/").toString().length());

            SaHttpServletResponse response = new SaHttpServletResponse(app, application);
            new SaHttpServletRequest(app, application);

            String scheme = app.SaGetenv("HTTPS");
            if (scheme != null && scheme.equalsIgnoreCase("on"))
            {
                scheme = "https";
            }
            else
            {
                scheme = app.SaGetenv("SERVER_PROTOCOL");
                if (scheme != null)
                {
                    scheme = scheme.toLowerCase();
                    if (scheme.startsWith("https"))
                    {
                        scheme = "https";
                    }
                    else
                    {
                        scheme = "http";
                    }
                }
                else
                {
                    scheme = "http";
                }
            }
            String server = app.SaGetenv("SERVER_NAME");
            String port = app.SaGetenv("SERVER_PORT");
            String contextPath = app.SaGetenv("SCRIPT_NAME");
            String pathInfo = app.SaGetenv("PATH_INFO");
            pathInfo = pathInfo.substring(0, pathInfo.indexOf(".class")+".class".length());
            contextPath = new StringBuffer(String.valueOf(contextPath)).append(pathInfo).append("/").append(application).toString();
            if (port == null)
            {
                port = "";
            }

            String redirect = new StringBuffer(scheme).append("://").append(server).append(":").
                append(port).append(contextPath).append("/").append(servletName).toString();

            WebAppUtils.getCurrentServletContext().getLoggingManager().log(1,
                servletUtils, "redirecAfterSuccessfulLogin",
                new StringBuffer("redirecting to: ").append(redirect).toString());
            try
            {
                response.sendRedirect(redirect);
                response.flushBuffer();
            }
            catch (Exception e)
            {
                SaDebug.log(new StringBuffer("SaServletUtils: redirectAfterSuccessfulLogin: Error redirecting: ").
                    append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Runs a servlet for one request and returns true when the request was handled, including when
     * authentication wrote its own answer. In a web-app it first enforces web.xml security for the
     * servlet path and HTTP method, and makes the web-app's JNDI component current. Otherwise it
     * calls service directly. Null arguments give false.
     */
    public static boolean serviceRequest(SaServletDescriptor servletDescriptor,
        SaServletRequest request, SaServletResponse response)
        throws ServletException
    {
        boolean result = false;
        boolean permitAccess = false;
        String method = null;
        
        // get the LoggingManager for receiving log messages
        LoggingManager logging = WebAppUtils.getCurrentServletContext().getLoggingManager();

        if (servletDescriptor != null && request != null && response != null)
        {
            if (response instanceof SaHttpServletResponse)
            {
                // HTTP responses get a JSESSIONID cookie holding the app's session id, with a max
                // age of 1 second.
                Cookie sessionCookie = new Cookie("JSESSIONID",
                    String.valueOf(SaAppLookup.SaGetCurrentApp().SaGetSessionId()));
                sessionCookie.setMaxAge(1);
                ((SaHttpServletResponse) response).addCookie(sessionCookie);
            }
            SaApp app = SaAppLookup.SaGetCurrentApp();
            Servlet servlet = servletDescriptor.getServlet();
            // The use count goes up before any check and down in the finally blocks around
            // service.
            servletDescriptor.incrementUseCount();

            // create environment context for this servlet
            if (WebAppUtils.isWebApp())
            {
                // The protected path is the request's servlet path for HTTP requests and the
                // SCRIPT_NAME variable otherwise; the method stays null for non-HTTP requests.
                String servletPath = null;
                servletDescriptor.getServlet().getServletConfig().getServletName();
                if (request instanceof SaHttpServletRequest)
                {
                    servletPath = ((HttpServletRequest) request).getServletPath();
                }
                else
                {
                    servletPath = app.SaGetenv("SCRIPT_NAME");
                }
                String appName = WebAppUtils.getCurrentWebAppName();
                boolean allowed = true;

                if (request instanceof SaHttpServletRequest)
                {
                    method = ((SaHttpServletRequest) request).getMethod();
                }
                
                SaHttpServletRequest httpRequest = null;
                if (request instanceof SaHttpServletRequest)
                {
                    httpRequest = (SaHttpServletRequest) request;
                }
                // perform security check if this component is protected
                if (!request.getFromDispatcher())
                {
                    // Requests forwarded by a dispatcher skip these checks. For a protected
                    // component, a user who is not yet authenticated and needs to be goes through
                    // authenticate first, and then assertAccessAllowed decides. A false return
                    // from it leaves permitAccess false and ends in 'ACCESS DENIED'.
                    if (ServletSecurityManager.isComponentProtected(appName, servletPath, method))
                    {
                        logging.log(1,
                            servletUtils,
                            "serviceRequest",
                            new StringBuffer(String.valueOf(method)).append(" request for: ").
                                append(servletPath).append(" is protected").toString());
                        if (!isAuthenticated(app) && ServletSecurityManager.needsAuthentication(appName, servletPath, method))
                        {
                            // attempt to authenticate the request
                            if (!authenticate(request, response, appName, (SaServletInvokerApp) app))
                            {
                                // authenticate has already answered with a 401, a challenge or a
                                // redirect, so the request counts as handled and service is not
                                // called.
                                result = true;
                                return(result);
                            }
                        }

                        try
                        {
                            if (ServletSecurityManager.assertAccessAllowed(appName, servletPath, method, request))
                            {
                                logging.log(1,
                                    servletUtils,
                                    "serviceRequest",
                                    "access is granted");
                                permitAccess = true;
                            }
                        }
                        catch (UnauthorizedUserException uue)
                        {
                            logging.log(1,
                                servletUtils,
                                "serviceRequest",
                                "access is denied: user not authorized");
                            try
                            {
                                if (response instanceof SaHttpServletResponse)
                                {
                                    ((SaHttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
                                }
                            }
                            catch (Exception e) {}
                            // An unauthorized user gets a 401 on HTTP responses, and the request
                            // then fails with a ServletException. An unmet transport guarantee
                            // fails without writing a response.
                            throw (new ServletException(uue));
                        }
                        catch (TransportGuaranteeException tge)
                        {
                            logging.log(1,
                                servletUtils,
                                "serviceRequest",
                                "access is denied: transport guarantee not satisfied");
                            throw (new ServletException(tge));
                        }
                    }
                    else
                    {
                        permitAccess = true;
                    }
                }
                else
                {
                    permitAccess = true;
                }
                if (!permitAccess)
                {
                    throw (new ServletException("ACCESS DENIED"));
                }
                // *** THIS IS ONLY USED FOR WEB-APPS
                // set current u-web component defined in the WEB.XML file inorder
                // to look up the correct enc context
                J2EEJndiContextManager.setCurrentComponent(WebAppUtils.getCurrentWebAppName());

                // The web-app set as current component just above stays current while service
                // runs, so its JNDI environment context is the one found. The finally block unsets
                // it even when service throws.
                try
                {
                    try
                    {
                        logging.log(1, servletUtils, "serviceRequest",
                            "servicing request...");
                        servlet.service(request, response);
                    }
                    catch (IOException ioe)
                    {
                        throw (new ServletException(ioe));
                    }
                }
                finally
                {
                    J2EEJndiContextManager.unsetComponent();
                    servletDescriptor.decrementUseCount();
                    // The flush runs in finally, so an IOException from it replaces any exception
                    // thrown by service.
                    try
                    {
                        response.flushBuffer();
                    }
                    catch (IOException flushError)
                    {
                        throw (new ServletException(flushError));
                    }
                }
                result = true;
            }
            else
            {
                try
                {
                    // Outside a web-app no security or JNDI setup happens, and any Exception from
                    // service, ServletException included, is wrapped in a new ServletException.
                    servlet.service(request, response);
                    result = true;
                }
                catch (Exception e)
                {
                    throw (new ServletException(e));
                }
                finally
                {
                    servletDescriptor.decrementUseCount();
                    try
                    {
                        response.flushBuffer();
                    }
                    catch (IOException flushError)
                    {
                        throw (new ServletException(flushError));
                    }
                }
            }
        }
        else
        {
            result = false;
        }
        return(result);
    }

    /**
     * One-way switch read through getCompileAll; nothing here turns it off.
     */
    public static void setCompileAll()
    {
        m_compileAll = true;
    }

    /**
     * One-way switch read through getCompileNewer; nothing here turns it off.
     */
    public static void setCompileNewer()
    {
        m_compileNewer = true;
    }

    /** instantiates (or takes from the servlet cache) and initializes the
        servlet or JSP described by the arguments
    */
    protected static SaServletDescriptor setUpServlet(SaApp app, SaProfile profile,
        String servletName, String servletPath, boolean isServlet, boolean isJSP,
        boolean isMime, boolean isMapped, int index, ServletContext context,
        String servletJspFile, String servletClassName,
        com.alsalia.ubs.container.servlet23.dd.ServletMapping servletMapping,
        boolean isStartUp, ServletDescriptor newServletDescriptor)
        throws SaJspCompilerException
    {
        // initialize resource vars
        InitParameters servletInitParams = null;
        // Returns null when neither isServlet nor isJSP is set, when the class cannot be created
        // or is not a Servlet, or when init fails. A cached servlet that already has a config and
        // is not SingleThreadModel is returned without creating a new instance.
        Throwable t = null;
        int loggingLevel;
        // Startup loading logs at level 2; live requests log at level 1.
        if (isStartUp)
        {
            loggingLevel = 2;
        }
        else
        {
            loggingLevel = 1;
        }
        LoggingManager logging = ((SaServletContext) context).getLoggingManager();
        logging.log(loggingLevel, servletUtils, "setUpServlet",
            new StringBuffer("setting up servlet: ").append(servletName).toString());
        SaServletDescriptor servletDescriptor = null;

        // we found the servlet, process the request
        if (isServlet || isJSP)
        {
            // get a servlet security manager
            IServletSecurity servletSecurity = getServletSecurity(app, profile, servletPath);

            // if the servletName contains double dot paths, convert them now
            servletPath = convertDoubleDotPath(servletPath);

            // if it is a JSP, get the class name of the servlet generated for it
            if (isJSP)
            {
                // For a JSP, the generated servlet's class name replaces servletClassName.
                // processJsp also checks access and records the JSP name and path info on the app,
                // which the request bookkeeping below may override.
                logging.log(loggingLevel, servletUtils, "setUpServlet",
                    new StringBuffer("processing jsp: ").append(servletJspFile).toString());
                servletClassName = processJsp(app, servletSecurity, (SaServletContext) context, servletJspFile, index);
            }

            if (servletClassName != null)
            {
                logging.log(loggingLevel, servletUtils, "setUpServlet",
                    new StringBuffer("processing servlet class: ").append(servletClassName).toString());

                // used for prefixing the servlet name with the context
                // path for relative servlets
                // used for relative referencing of other servlets from
                // within this servlet
                if (isServlet && !isStartUp)
                {

                    // Per request only, the app's servlet name and path info are set for relative
                    // references made from inside the servlet. A non-MIME servlet reaches this
                    // point only through a mapping, so servletMapping is non-null; the mapping
                    // splits the path, and its name becomes the servlet name.
                    if (!isMime)
                    {
                        String _path = servletMapping.getServletPath(servletPath);
                        String _pathInfo = servletMapping.getPathInfo(servletPath, _path);
                        servletName = servletMapping.getName();
                        app.setServletName(_path);
                        app.setServletPathInfo(_pathInfo);
                    }
                    else if (isMime)
                    {
                        // A MIME request uses the whole path as both servlet name and path info on
                        // the app.
                        servletName = MIME_HANDLER_SERVLET;
                        app.setServletName(servletPath);
                        app.setServletPathInfo(servletPath);
                    }
                }
                if (isJSP && !isStartUp)
                {
                    if (servletMapping != null)
                    {
                        // A mapped jsp-file servlet is split by its mapping, the same way as a
                        // mapped class servlet.
                        String _path = servletMapping.getServletPath(servletPath);
                        String _pathInfo = servletMapping.getPathInfo(servletPath, _path);
                        servletName = servletMapping.getName();
                        app.setServletName(_path);
                        app.setServletPathInfo(_pathInfo);
                    }
                    else
                    {
                        // this is a jsp that was directly referenced, not through
                        // a servlet mapping, fulfill this request indirectly by
                        // 'passing thru' a request for the servlet via the servlet
                        // name
                        // the +1 accounts for the possibility of .jsp/ where the slash
                        // is included & calculated as part of the servlet name
                        int padding;
                        // A JSP reached directly is split right after '.jsp', or one character
                        // later when '.jsp/' is present. 'dir/page.jsp/extra' with index 8 gives
                        // servlet name 'dir/page.jsp/' and path info 'extra'; 'dir/page.jsp' gives
                        // itself and ''.
                        if (servletPath.indexOf(".jsp/") > -1)
                        {
                            padding = 1;
                        }
                        else
                        {
                            padding = 0;
                        }
                        String _path = servletPath.substring(0, index+".jsp".length()+padding);
                        String _pathInfo = servletPath.substring(index+".jsp".length()+padding);
                        app.setServletName(_path);
                        app.setServletPathInfo(_pathInfo);
                    }
                }

                // see if the classname is in the cache
                Hashtable servletCache = (Hashtable) SaAppData.getGlobalObject(SERVLET_CACHE);
                // The shared servlet cache is created on first use here, just as in
                // getServletInstance.
                if (servletCache == null)
                {
                    servletCache = new Hashtable();
                    SaAppData.setGlobalObject(SERVLET_CACHE, servletCache);
                }

                // Cache keys are '<application attribute>/<servlet name>/<class name>', plus '::'
                // and the real app name for JSPs. Application 'shop', servlet 'Cart' and class
                // 'CartServlet' give 'shop/Cart/CartServlet'.
                String storeSuffix;
                if (isJSP)
                {
                    storeSuffix = new StringBuffer("::").
                        append(app.SaGetRealAppName()).toString();
                }
                else
                {
                    storeSuffix = "";
                }

                // value in the cache if it exists must be valid first (or it could get
                // purged by the reaper)
                synchronized (servletCache)
                {
                    // try to rertieve the servlet from the servlet cache; used cached servlet
                    // if available
                    SaServletContext servletContext = (SaServletContext) context;
                    // The lock on the cache covers lookup, instantiation and init, so only one
                    // thread at a time builds a servlet. A descriptor is reused only when it
                    // exists, has a config and is not SingleThreadModel.
                    servletDescriptor = (SaServletDescriptor) servletCache.get(new StringBuffer(String.valueOf(context.getAttribute("application"))).
                        append("/").append(servletName).append("/").append(servletClassName).append(storeSuffix).toString());

                    // servlet is not cached or is multi-threaded; we need to create it
                    if ((servletDescriptor == null) || (!servletDescriptor.hasConfig()) ||
                        servletDescriptor.isSingleThreadModel())
                    {
                        // if this servlet is single-thread-model, save the
                        // last instance out to the cache in unused condition
                        if (servletDescriptor != null && servletDescriptor.isSingleThreadModel())
                        {
                            // The previous SingleThreadModel instance moves to its key with the
                            // current time appended, so lookups no longer find it. Its last-used
                            // time is set to 0 before a new instance is made.
                            SaServletContext removeContext = (SaServletContext) context;
                            servletCache.remove(new StringBuffer(String.valueOf(context.getAttribute("application"))).
                                append("/").append(servletName).append("/").append(servletClassName).append(storeSuffix).toString());
                            SaServletContext putContext = (SaServletContext) context;
                            servletCache.put(new StringBuffer(String.valueOf(context.getAttribute("application"))).
                                append("/").append(servletName).append("/").append(servletClassName).append(storeSuffix).append(System.currentTimeMillis()).toString(), servletDescriptor);
                            servletDescriptor.setLastUsed(0);
                        }

                        // try to instantiate the servlet
                        Object object = null;
                        String message = "Instantiation successful";
                        try
                        {
                            logging.log(loggingLevel, servletUtils, "setUpServlet",
                                new StringBuffer("Instantiating: ").append(servletClassName).toString());
                            // Loads the class through the context's web-app class loader and
                            // creates it with its no-argument constructor. Any Throwable is logged
                            // and leaves the result null.
                            object = ((SaServletContext) context).getClassLoader().loadClass(servletClassName).newInstance();
                        }
                        catch (Throwable e)
                        {
                            t = e;
                            message = "Instantiation unsuccessful";
                            servletDescriptor = null;
                        }
                        logging.log(loggingLevel, servletUtils, "setUpServlet",
                            message, t);

                        // verify that the servlet is an object
                        if (object instanceof javax.servlet.Servlet)
                        {
                            Servlet servlet = (Servlet) object;

                            // place the servlet descriptor in the servlet cache
                            servletDescriptor = new SaServletDescriptor(servlet);
                            // The new descriptor is cached before init. If init throws, null is
                            // returned while the entry stays in the cache.
                            SaServletContext cacheContext = (SaServletContext) context;
                            servletCache.put(new StringBuffer(String.valueOf(context.getAttribute("application"))).
                                append("/").append(servletName).append("/").
                                append(servletClassName).append(storeSuffix).toString(), servletDescriptor);
                            Properties properties = new Properties();

                            // The descriptor records whether it was created by
                            // loadStartupServlets.
                            if (isStartUp)
                            {
                                servletDescriptor.setLoadOnStartup(true);
                            }
                            else
                            {
                                servletDescriptor.setLoadOnStartup(false);
                            }

                            // Mapped servlets use the init parameters from their web.xml
                            // descriptor; direct JSP and MIME requests get an empty set.
                            if (isMapped)
                            {
                                // use servlet config info
                                servletInitParams = newServletDescriptor.getInitParameters();
                                properties = convertParamToProperty(servletInitParams);
                            }
                            else
                            {
                                properties = new Properties();
                            }

                            // create servet config for this servlet
                            SaServletConfig config =
                                new SaServletConfig(servletName, properties, context);
                            // init receives a config named after the resolved servlet name,
                            // holding the chosen properties and this context. A ServletException
                            // logs 'Initialization failed' and makes the result null.
                            try
                            {
                                logging.log(1, servletUtils, "setUpServlet",
                                    "Initializing servlet");
                                message = "Initialization successful";
                                servlet.init(config);
                            }
                            catch (ServletException e)
                            {
                                t = e;
                                message = "Initialization failed";
                                servletDescriptor = null;
                            }
                            logging.log(loggingLevel, servletUtils, "setUpServlet",
                                message, t);
                        }
                        // object is not a servlet
                        else
                        {
                            logging.log(loggingLevel, servletUtils, "setUpServlet",
                                "Object is not a servlet");
                            servletDescriptor = null;
                        }
                    }
                    // Every successful return, cache hits included, stamps the descriptor with the
                    // current time.
                    if (servletDescriptor != null)
                    {
                        servletDescriptor.setLastUsed(System.currentTimeMillis());
                    }
                }
            }
        }
        return(servletDescriptor);
    }

    /**
     * Stops both reapers and waits for them to end. The fields are cleared so a later startup
     * creates new threads; calling this when nothing runs does nothing.
     */
    public static void shutdown()
    {
        if (m_servletReaper != null)
        {
            // The servlet reaper is marked inactive and then woken with notify while holding its
            // monitor, which notify requires. join then waits, and an interrupt of the waiting
            // thread is ignored.
            m_servletReaper.setActive(false);
            synchronized (m_servletReaper)
            {
                m_servletReaper.notify();
            }
            try
            {
                m_servletReaper.join();
            }
            catch (InterruptedException e)
            {
                // ignore
            }
            m_servletReaper = null;
        }

        if (m_beanInfoReaper != null)
        {
            m_beanInfoReaper.setActive(false);
            // The bean info reaper is woken with interrupt instead of notify before the join.
            m_beanInfoReaper.interrupt();
            try
            {
                m_beanInfoReaper.join();
            }
            catch (InterruptedException e)
            {
                // ignore
            }
            m_beanInfoReaper = null;
        }
    }

    /**
     * Starts the two reapers if they are not running; a second call leaves running reapers and
     * their settings unchanged. Invalid numbers are reported on standard output and the defaults
     * are kept. 'indefinite', trimmed and in any case, means Long.MAX_VALUE.
     */
    public static void startup(SaProfile profile)
    {
        if (m_servletReaper == null)
        {
            // Servlet reaper values from the SERVLET section are passed to SaServletReaper without
            // scaling. The default interval is 300, which the warning text calls 5 minutes, and
            // the default idle age is unlimited.
            long reapInterval = 300;
            long maxIdleAge = Long.MAX_VALUE;

            if (profile != null)
            {
                String option = profile.getString(SERVLET_SECTION, SERVLET_REAP_INTERVAL, null);
                if (option != null)
                {
                    try
                    {
                        // Numbers are parsed without trimming, so a value such as ' 300' is
                        // rejected and the default kept.
                        reapInterval = Long.parseLong(option);
                    }
                    catch (NumberFormatException e)
                    {
                        System.out.println("The value '" + option + "' for the '" +
                            SERVLET_REAP_INTERVAL + "' setting is not valid; defaulting to 5 minutes");
                    }
                }

                option = profile.getString(SERVLET_SECTION, SERVLET_MAX_IDLE_AGE, null);
                if (option != null)
                {
                    if (option.trim().equalsIgnoreCase("indefinite"))
                    {
                        maxIdleAge = Long.MAX_VALUE;
                    }
                    else
                    {
                        try
                        {
                            maxIdleAge = Long.parseLong(option);
                        }
                        catch (NumberFormatException e)
                        {
                            System.out.println("The value '" + option + "' for the '" +
                                SERVLET_MAX_IDLE_AGE + "' setting is not valid; defaulting to 'indefinite'");
                        }
                    }
                }
            }

            // Created and started only after both settings are read; the field is set before
            // start, so shutdown can always find a running reaper.
            m_servletReaper = new SaServletReaper(reapInterval, maxIdleAge);
            m_servletReaper.start();
        }

        if (m_beanInfoReaper == null)
        {
            // Bean info settings are read in seconds from the JSP section and converted to
            // milliseconds. The defaults are 60000 ms and 600000 ms, that is, one and ten minutes.
            long reapInterval = 60*1000;
            long maxIdleAge = 10*60*1000;

            if (profile != null)
            {
                String option = profile.getString(JSP_SECTION, BEANINFO_REAP_INTERVAL, null);
                if (option != null)
                {
                    try
                    {
                        // For example, beanInfoReapInterval '30' gives 30000 ms, and
                        // beanInfoMaxIdleAge '120' gives 120000 ms.
                        reapInterval = Long.parseLong(option)*1000;
                    }
                    catch (NumberFormatException e)
                    {
                        System.out.println("The value '" + option + "' for the '" +
                            BEANINFO_REAP_INTERVAL + "' setting is not valid; defaulting to 1 minute");
                    }
                }

                option = profile.getString(JSP_SECTION, BEANINFO_MAX_IDLE_AGE, null);
                if (option != null)
                {
                    if (option.trim().equalsIgnoreCase("indefinite"))
                    {
                        maxIdleAge = Long.MAX_VALUE;
                    }
                    else
                    {
                        try
                        {
                            maxIdleAge = Long.parseLong(option)*1000;
                        }
                        catch (NumberFormatException e)
                        {
                            System.out.println("The value '" + option + "' for the '" +
                                BEANINFO_MAX_IDLE_AGE + "' setting is not valid; defaulting to 10 minutes");
                        }
                    }
                }
            }

            m_beanInfoReaper = new SaBeanInfoReaper(reapInterval, maxIdleAge);
            m_beanInfoReaper.start();
        }

    }

}
