/*
 * Dispatches one request, described by CGI-style environment values such as PATH_INFO, to one of
 * three places: the base application's own input processing, a web application deployed under the
 * HTML directory, or a plain servlet named in the path. handleClient drives each request in a
 * fixed order: state server, client, application defaults, then SaProcessInputStream. Servlet
 * contexts live on a per-instance stack that SaProcessInputStream recreates per request and that
 * push/pop and the context accessors read. The web-app class loader factory and the default
 * logging manager are shared across instances as SaAppData global objects, created on first
 * demand. The login helpers build a new user from request values and validate it through the group
 * provider.
 */
package TorreNo.servlet;

import TorreNo.SaAppData;
import TorreNo.SaDebug;
import TorreNo.SaILoginHandler;
import TorreNo.SaSimpleLoginHandler;
import TorreNo.SaXmlApp;
import TorreNo.security.SaACLException;
import TorreNo.security.SaIACLGroupProvider;
import TorreNo.security.SaUser;
import TorreNo.servlet.http.SaHttpServletResponse;
import TorreNo.servlet.http.SaHttpSession;
import TorreNo.servlet.jsp.SaJspFactory;

import com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptor;
import com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptors;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

public class SaServletInvokerApp extends SaXmlApp
{

    /**
     * One static lock for all instances, so at most one instance at a time runs the
     * check-then-create-then-register sequence in getWebAppClassLoaderFactory.
     */
    protected static Object m_classLoaderFactoryLock = new Object();

    /**
     * True by default; when set, a PATH_INFO ending in the application name goes to the base
     * class's input processing instead of servlet dispatch.
     */
    protected boolean m_sharedServer;
    /**
     * Bound through setSession; OnSessionExpired invalidates it and clears it.
     */
    protected SaHttpSession m_session;
    /**
     * Only set and returned here; the web-app error path looks up error pages through WebAppUtils'
     * current servlet context instead.
     */
    protected ErrorPageDescriptors m_errorPageDescriptors;
    protected SaServletContext m_servletContext;
    protected String m_appName;
    protected WebAppClassLoaderFactory m_classLoaderFactory = null;
    /**
     * Global-object key built from this class's name, e.g.
     * "TorreNo.servlet.SaServletInvokerApp/WACLF". The Class is looked up once and cached in
     * servletInvokerAppClass.
     */
    protected String WEB_APP_CLASSLOADER_FACTORY =
        (servletInvokerAppClass == null ? (servletInvokerAppClass = class$("TorreNo.servlet.SaServletInvokerApp")) : servletInvokerAppClass).getName()
            + "/WACLF";
    /**
     * Global-object key for the shared LoggingManager, built like WEB_APP_CLASSLOADER_FACTORY but
     * ending in "/DLOG".
     */
    protected String DEFAULT_LOGGING =
        (servletInvokerAppClass == null ? (servletInvokerAppClass = class$("TorreNo.servlet.SaServletInvokerApp")) : servletInvokerAppClass).getName()
            + "/DLOG";
    /**
     * Top of the stack is the current servlet context. It is replaced by a new empty stack at the
     * start of each SaProcessInputStream.
     */
    protected Stack m_servletContextStack;
    protected LoggingManager m_defaultLogging;
    /**
     * Filled on first use by the key initializers through class$.
     */
    static Class servletInvokerAppClass;

    static 
    {
        // Runs once, when the class is initialized, so JspFactory.getDefaultFactory hands out
        // SaJspFactory to pages run in this process.
        JspFactory.setDefaultFactory(new SaJspFactory());
    }

    public SaServletInvokerApp()
    {
        m_sharedServer = true;
        m_session = null;
    }

    /**
     * The session is invalidated under this instance's lock, and any exception is swallowed so
     * that a session that fails to invalidate still gets cleared. The base class then does its own
     * expiry handling and supplies the return value.
     */
    public boolean OnSessionExpired()
    {
        if(m_session != null)
        {
            synchronized(this)
            {
                try
                {
                    m_session.invalidate();
                }
                catch(Exception exception) { }
            }
            m_session = null;
        }
        return super.OnSessionExpired();
    }

    /**
     * Tries the name as given, then in lower case, e.g. "J_USERNAME" then "j_username"; returns
     * null only when neither is present.
     */
    public String SaGetInputValueTryLowerCase(String name)
    {
        String val = SaGetInputValue(name);
        if(val == null)
            val = SaGetInputValue(name.toLowerCase());
        return val;
    }

    /**
     * Returns true when the request was handled, including a web-app failure that produced an
     * error page, and false for plain-servlet failures or a missing servlet name.
     */
    public boolean SaProcessInputStream()
    {
        // A fresh stack keeps contexts pushed during an earlier request on this instance out of
        // this one.
        m_servletContextStack = new Stack();
        String SaApplication = SaGetAppName();
        String pathInfo = SaGetenv("PATH_INFO");
        boolean result;
        // Example: with application "MyApp", a PATH_INFO of "/x/MyApp" or "/x/MyApp/" names no
        // servlet, so the base class processes it.
        if(pathInfo != null && m_sharedServer && SaApplication != null &&
            (pathInfo.endsWith(SaApplication) ||
            pathInfo.endsWith((new StringBuffer(String.valueOf(SaApplication))).append("/").toString())))
        {
            result = super.SaProcessInputStream();
        } else
        {
            // Buffering starts here; the file error-page branch later drops the buffer by nulling
            // m_outputBuffer before writing raw bytes.
            bufferOutput();
            // The config file is read before the HTML directory is taken, so the directory used
            // below is the one in effect after reading it.
            SaReadConfigFileExt();
            // The web-app code builds file URLs ("file:///" + dir) and real paths from it.
            SaSetHtmlDir(new File(SaGetHtmlDir()).getAbsolutePath());
            // When PATH_INFO is absent or lacks the application name, index is -1 and the "No
            // servlet name" page is printed.
            int index = pathInfo == null ? -1 : pathInfo.lastIndexOf(SaApplication);
            if(index >= 0)
            {
                // Clears any web-app name left over from an earlier request on this instance.
                setWebAppName(null);
                setServletContext(null);
                // Takes the text after the application name and one following character; Math.min
                // keeps the start inside the string when the name ends PATH_INFO. Example:
                // "/cgi/App/shop/cart" with "App" gives index 5, start 9, text "shop/cart".
                String tempServletString = pathInfo.substring(Math.min(index + SaApplication.length() + 1, pathInfo.length())).trim();
                String servletApplication = null;
                String servletName = null;
                boolean appendAppName = false;
                // "shop/cart" splits into web app "shop" and servlet "cart"; "hello" with no slash
                // becomes web app "hello", empty servlet name and appendAppName true.
                int beginServletString = tempServletString.indexOf("/");
                if(beginServletString == -1)
                {
                    appendAppName = true;
                    servletApplication = tempServletString;
                    servletName = "";
                } else
                {
                    servletApplication = tempServletString.substring(0, beginServletString);
                    servletName = tempServletString.substring(beginServletString + 1);
                }
                // Candidate layout: <htmlDir>/shop as a directory, <htmlDir>/shop.war, and
                // <htmlDir>/shop/WEB-INF/web.xml.
                File webAppDir = new File((new StringBuffer(String.valueOf(SaGetHtmlDir()))).append(File.separator).append(servletApplication).toString());
                File webAppWar = new File((new StringBuffer(String.valueOf(SaGetHtmlDir()))).append(File.separator).append(servletApplication).append(".war").toString());
                File webDotXml = new File(webAppDir, (new StringBuffer("WEB-INF")).append(File.separator).append("web.xml").toString());
                // The plain-servlet branch runs when the first segment is not a single directory
                // name, or when neither the war nor web.xml exists as a regular file; otherwise
                // the web-app branch runs.
                if(!isWebAppDirName(servletApplication) || (!webAppWar.exists() || !webAppWar.isFile()) && (!webDotXml.exists() || !webDotXml.isFile()))
                    {
                        try
                        {
                            if(SaDebug.getEnabled())
                                SaDebug.log(this, "SaProcessInputStream", "Not Using Web-app");
                            servletApplication = SaApplication;
                            // The servlet name is recomputed from everything after the application
                            // name, so "/cgi/App/shop/cart" without a web app gives servlet
                            // "shop/cart".
                            index = pathInfo.lastIndexOf(servletApplication);
                            if(index >= 0)
                                servletName = pathInfo.substring(Math.min(index + servletApplication.length() + 1, pathInfo.length()));
                            else
                                servletName = "";
                            result = SaServletUtils.processServletRequest(this, servletApplication, servletName, appendAppName);
                            // A false result becomes a ServletException, so both kinds of failure
                            // produce the same error output below.
                            if(!result)
                                throw new ServletException("Error invoking servlet");
                        }
                        catch(ServletException e)
                        {
                            ServletException sletException = e;
                            String errorPage = null;
                            // Both aliases are optional: a path to an error page file and its
                            // content type, which defaults to "text/html".
                            String errorContentType = getAliasOpt("servletErrorPageContentType", "text/html");
                            errorPage = getAliasOpt("servletErrorPage", null);
                            StringBuffer message = new StringBuffer();
                            message.append("<H3>Error invoking servlet</H3><BR><PRE>");
                            message.append(SaServletUtils.escapeStringForHtml(e.getMessage()));
                            // A null root cause adds "Internal error"; a root cause that is itself
                            // a ServletException adds nothing further.
                            Throwable rootCause = sletException.getRootCause();
                            if(rootCause == null)
                                message.append(":<BR>Internal error");
                            else
                            if(!(rootCause instanceof ServletException))
                                message.append((new StringBuffer(":<BR>\n")).append(SaServletUtils.escapeStringForHtml(rootCause.getMessage())).toString());
                            message.append("</PRE>");
                            if(errorPage == null)
                            {
                                // With no configured page, the message appears only when the JSP
                                // "showerrors" setting is "true" in any case; it defaults to
                                // "true".
                                if(SaGetConfig().getString("JSP", "showerrors", "true").equalsIgnoreCase("true"))
                                    SaPrint(message.toString());
                            } else
                            {
                                try
                                {
                                    File f = new File(errorPage);
                                    // The whole file is read into memory with its size from
                                    // File.length cast to int, and that size is also sent as
                                    // Content-length.
                                    int size = (int)f.length();
                                    DataInputStream in = new DataInputStream(new FileInputStream(f));
                                    byte contents[] = new byte[size];
                                    in.readFully(contents);
                                    in.close();
                                    SaAddHeader("Content-type", errorContentType);
                                    SaAddHeader("Content-length", String.valueOf(size));
                                    m_outputBuffer = null;
                                    SaPrintBinary(contents, size);
                                }
                                catch(Exception exe)
                                {
                                    // Any failure reading the page falls back to printing the
                                    // message, whatever the showerrors setting.
                                    SaPrint(message.toString());
                                }
                            }
                            result = false;
                        }
                    } else
                    {
                        if(SaDebug.getEnabled())
                            SaDebug.log(this, "SaProcessInputStream", "Using Web-app");
                        try
                        {
                            result = SaServletUtils.processServletRequest(this, servletApplication, servletName, appendAppName);
                            if(!result)
                                throw new ServletException("Error invoking servlet");
                        }
                        catch(Exception e)
                        {
                            SaDebug.log(this, "SaProcessInputStream", (new StringBuffer("Error processing request: ")).append(e.getMessage()).toString());
                            ErrorPageDescriptor errorPage = null;
                            // Error pages are looked up by the exception's class name, then by
                            // its superclasses' names, in the current servlet context. With no
                            // current context, nothing is written for the error.
                            if(WebAppUtils.getCurrentServletContext() != null)
                            {
                                // Walks up the class chain until a descriptor matches, e.g.
                                // FileNotFoundException, then IOException, Exception, Throwable,
                                // Object.
                                for(Class exceptionClass = e.getClass(); errorPage == null && exceptionClass != null; exceptionClass = exceptionClass.getSuperclass())
                                    errorPage = WebAppUtils.getCurrentServletContext().getErrorPageDescriptors().getErrorPageDescriptor(exceptionClass.getName());
                                if(errorPage != null)
                                {
                                    SaDebug.log(this, "SaProcessInputStream", (new StringBuffer("Using error-page: ")).append(errorPage.getLocation()).toString());
                                    // The redirect goes out through a response built for this app
                                    // and the web-app name.
                                    SaHttpServletResponse response = new SaHttpServletResponse(this, servletApplication);
                                    try
                                    {
                                        // Scheme is "https" when HTTPS is "on" or SERVER_PROTOCOL
                                        // starts with "https" in any case; otherwise, or with
                                        // neither set, "http".
                                        String scheme = SaGetenv("HTTPS");
                                        if(scheme != null && scheme.equalsIgnoreCase("on"))
                                            scheme = "https";
                                        else
                                        {
                                            scheme = SaGetenv("SERVER_PROTOCOL");
                                            if(scheme != null)
                                            {
                                                scheme = scheme.toLowerCase();
                                                if(scheme.startsWith("https"))
                                                    scheme = "https";
                                                else
                                                    scheme = "http";
                                            } else
                                            {
                                                scheme = "http";
                                            }
                                        }
                                        String server = SaGetenv("SERVER_NAME");
                                        String port = SaGetenv("SERVER_PORT");
                                        String contextPath = SaGetenv("SCRIPT_NAME");
                                        String pi = SaGetenv("PATH_INFO");
                                        pi = pi.substring(0, pi.indexOf(".class") + ".class".length());
                                        contextPath = (new StringBuffer(String.valueOf(contextPath))).append(pi).append("/").append(servletApplication).toString();
                                        // A missing port still leaves the colon, giving "host:"
                                        // followed by the path.
                                        if(port == null)
                                            port = "";
                                        String redirect = (new StringBuffer(String.valueOf(scheme))).append("://").append(server).append(":").append(port).append(contextPath).append(errorPage.getLocation()).toString();
                                        response.sendRedirect(redirect);
                                    }
                                    catch(IOException ex)
                                    {
                                        // A failed redirect clears the descriptor, so the default
                                        // message below is printed instead.
                                        errorPage = null;
                                    }
                                }
                                if(errorPage == null)
                                {
                                    SaDebug.log(this, "SaProcessInputStream", "Using default error-page");
                                    StringBuffer message = new StringBuffer();
                                    message.append("<H3>Error invoking servlet</H3><BR><PRE>");
                                    // With showerrors off, only the heading and an empty PRE block
                                    // are printed.
                                    if(SaGetConfig().getString("JSP", "showerrors", "true").equalsIgnoreCase("true"))
                                    {
                                        message.append(":<BR>Internal error: ");
                                        message.append(SaServletUtils.escapeStringForHtml(e.getMessage()));
                                        if(e instanceof ServletException)
                                        {
                                            Throwable root = ((ServletException)e).getRootCause();
                                            if(root != null)
                                                message.append((new StringBuffer(":<BR>\n")).append(SaServletUtils.escapeStringForHtml(root.getMessage())).toString());
                                        }
                                    }
                                    message.append("</PRE>");
                                    SaPrint(message.toString(), true);
                                }
                            }
                            // The web-app branch reports the request as handled even after an
                            // error, unlike the plain-servlet branch.
                            result = true;
                        }
                    }
            } else
            {
                // Reached when PATH_INFO is absent or does not contain the application name.
                SaPrint("<H3>Error: No servlet name.</H3>");
                result = false;
            }
        }
        return result;
    }

    public void SaSetupLogin(int flag)
    {
        // Flag 0 reaches the base class only when allowOldSetUpLogin returns true; any other flag
        // always passes through.
        if(flag != 0 || allowOldSetUpLogin())
            super.SaSetupLogin(flag);
    }

    /**
     * After base setup, JSESSIONID is set from PATH_INFO: everything after ";jsessionid", so
     * "/cart;jsessionid=ABC" gives "=ABC"; with no marker the CLIENTID internal state value is
     * used. Without PATH_INFO the variable is left unset.
     */
    public boolean SaSetupSession()
    {
        boolean returnValue = super.SaSetupSession();
        String jSessionId = null;
        String pathInfo = SaGetenv("PATH_INFO");
        if(pathInfo != null)
        {
            int index = pathInfo.indexOf(";jsessionid");
            if(index >= 0)
                jSessionId = pathInfo.substring(index + ";jsessionid".length());
            else
                jSessionId = SaGetInternalStateVar("CLIENTID");
            SaSetStateVar("JSESSIONID", jSessionId);
        }
        return returnValue;
    }

    /**
     * Returns false here, so SaSetupLogin ignores flag 0 unless a subclass overrides this.
     */
    public boolean allowOldSetUpLogin()
    {
        return false;
    }

    /**
     * Accepts only a name that is neither "." nor ".." and holds no slash, backslash or platform
     * separator, so it names one entry directly under the HTML directory.
     */
    private static boolean isWebAppDirName(String name)
    {
        return !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError so field
     * initializers can call it.
     */
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Lookup order: this instance's field, then the global object, then a new manager that is
     * registered globally for other instances to find.
     */
    public LoggingManager getDefaultLoggingManager()
    {
        if(m_defaultLogging == null)
        {
            m_defaultLogging = (LoggingManager)SaAppData.getGlobalObject(DEFAULT_LOGGING);
            if(m_defaultLogging == null)
            {
                if(SaDebug.getEnabled())
                    SaDebug.log(this, "getDefaultLoggingManager", "creating default logging manager");
                m_defaultLogging = new LoggingManager();
                SaAppData.setGlobalObject(DEFAULT_LOGGING, m_defaultLogging);
            }
        }
        return m_defaultLogging;
    }

    public ErrorPageDescriptors getErrorPageDescriptors()
    {
        return m_errorPageDescriptors;
    }

    /**
     * Peeks without removing; an empty stack yields null instead of an exception.
     */
    public SaServletContext getServletContext()
    {
        SaServletContext context;
        try
        {
            context = (SaServletContext)m_servletContextStack.peek();
        }
        catch(EmptyStackException emptystackexception)
        {
            context = null;
        }
        return context;
    }

    public SaHttpSession getSession()
    {
        return m_session;
    }

    public boolean getSharedServer()
    {
        return m_sharedServer;
    }

    /**
     * Same lookup order as getDefaultLoggingManager, under the static lock; a new factory receives
     * this instance.
     */
    public WebAppClassLoaderFactory getWebAppClassLoaderFactory()
    {
        synchronized(m_classLoaderFactoryLock)
        {
            if(m_classLoaderFactory == null)
            {
                m_classLoaderFactory = (WebAppClassLoaderFactory)SaAppData.getGlobalObject(WEB_APP_CLASSLOADER_FACTORY);
                if(m_classLoaderFactory == null)
                {
                    if(SaDebug.getEnabled())
                        SaDebug.log(this, "getWebAppClassLoaderFactory", "creating web-app Classloader factory");
                    m_classLoaderFactory = new WebAppClassLoaderFactory(this);
                    SaAppData.setGlobalObject(WEB_APP_CLASSLOADER_FACTORY, m_classLoaderFactory);
                }
            }
        }
        return m_classLoaderFactory;
    }

    /**
     * Reads the "application" attribute of the top context, not m_appName; returns null when the
     * stack is missing or empty.
     */
    public String getWebAppName()
    {
        String webAppName = null;
        if(m_servletContextStack != null && !m_servletContextStack.empty())
            webAppName = (String)((SaServletContext)m_servletContextStack.peek()).getAttribute("application");
        return webAppName;
    }

    /**
     * SaProcessInputStream's result is discarded; this always returns true.
     */
    public boolean handleClient()
    {
        setUpStateServer();
        SaInitClient();
        setUpApplication();
        SaProcessInputStream();
        return true;
    }

    private boolean performBasicLogin()
    {
        // REMOTE_USER serves as both login id and password.
        String remoteUser = SaGetenv("REMOTE_USER");
        return performLogin(remoteUser, remoteUser);
    }

    private boolean performFormLogin()
    {
        // Form fields J_USERNAME and J_PASSWORD, with the lower-case fallback.
        return performLogin(SaGetInputValueTryLowerCase("J_USERNAME"), SaGetInputValueTryLowerCase("J_PASSWORD"));
    }

    /**
     * The new user becomes current before validation, so it stays current even when login fails.
     * State is written only when validateLogin returns, and an SaACLException makes the result
     * false.
     */
    public boolean performLogin(String user, String passwd)
    {
        SaIACLGroupProvider gp = getGroupProvider();
        SaUser sauser = gp.createNewUser(this);
        setCurrentUser(sauser);
        sauser.set(SaUser.LOGINID, user);
        sauser.set(SaUser.PASSWORD, passwd);
        boolean validLogin = false;
        try
        {
            validLogin = gp.validateLogin(sauser, this);
            sauser.writeToState();
        }
        catch(SaACLException e)
        {
            validLogin = false;
        }
        return validLogin;
    }

    public SaServletContext popServletContext()
    {
        // Throws EmptyStackException on an empty stack, so each pop needs an earlier push.
        return (SaServletContext)m_servletContextStack.pop();
    }

    public void pushServletContext(SaServletContext context)
    {
        m_servletContextStack.push(context);
    }

    public void setDefaultLoggingManager(LoggingManager manager)
    {
        m_defaultLogging = manager;
    }

    public void setErrorDescriptors(ErrorPageDescriptors errorPages)
    {
        m_errorPageDescriptors = errorPages;
    }

    public void setServletContext(SaServletContext servletContext)
    {
    }

    public void setSession(SaHttpSession session)
    {
        m_session = session;
    }

    public void setSharedServer(boolean sharedServer)
    {
        m_sharedServer = sharedServer;
    }

    /**
     * Resets the base application's settings to fixed values and installs a new
     * SaSimpleLoginHandler each time it runs. The HTML directory set to "/" here is replaced in
     * SaProcessInputStream after the config file is read.
     */
    public boolean setUpApplication()
    {
        SaSetOrbHost("");
        SaSetStateHost("");
        SaInitHeaders();
        SaRelocatableProject(0);
        SaSetDefaults("", "");
        SaSetHtmlURL("/");
        SaSetDatabaseClass("");
        SaSetRemoteClass("");
        SaSetApiMaxNum(250);
        SaAllowShutDown(1);
        SaSetCacheNumConn(2);
        SaSetGifURL("");
        SaSetDefaultVendor(SGENODEFAULT);
        SaSetKOption(0xd596);
        SaSetDefaultUser("");
        SaSetDefaultPass("");
        SaAllowSQL(0);
        SaAllowConfigFile(0);
        SaSetConfigFile("/Sapphire/config/SaServletInvokerApp.cfg");
        SaSetHtmlDir("/");
        SaSetPrintArgs(0);
        SaSetPrintEnv(0);
        SaProcessLogin(0);
        SaSetDoCommonLog(0);
        SaSetUseAppLogin(0);
        SaILoginHandler lh = new SaSimpleLoginHandler(this);
        SaSetLoginHandler(lh);
        return true;
    }

    public boolean setUpStateServer()
    {
        // Session timeout of 1200 with state kept in an in-process server.
        SaSetSessTimeOut(1200);
        SaSetServerSideState(STATE_INPROC_SERVER);
        return true;
    }

    public void setWebAppClassLoaderFactory(WebAppClassLoaderFactory factory)
    {
        m_classLoaderFactory = factory;
    }

    public void setWebAppName(String appName)
    {
        m_appName = appName;
    }
}
