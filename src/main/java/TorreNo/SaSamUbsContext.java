package TorreNo;

import TorreNo.perfmon.PMSaUtils;
import TorreNo.security.CryptFactory;
import TorreNo.security.ICryptClientId;
import TorreNo.security.SaACLUtils;
import TorreNo.servlet.SaServletUtils;

import com.tellabex.perfmon.IPMCon;
import com.tellabex.perfmon.IPMManager;
import com.tellabex.perfmon.IPMMessage;
import com.tellabex.perfmon.PMManager;
import com.tellabex.perfmon.PMUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
 * This is a SERVER CLASS
 *
 */
public class SaSamUbsContext implements SaIThreadContext, SaIUbsContext, SaIUbsConstants, SaIRuntimeConfigConstants,
        SaISapphireProtocolConstants
{
    /**
     * A SaUbs instance containing this context.
     */
    protected SaUbs m_ubs = null;
    /**
     * The socket connection to the client
     */
    protected Socket m_clientSocket;

    /**
     * The DataInputStream for reading messages from the client.
     */
    protected DataInputStream m_input;

    /**
     * The PrintStream for writing messages to the client.
     */
    protected PrintStream m_output;

    /**
     * The first line of the message from the client. This has been
     * read from the socket. A place to hold it so it can be
     * analyzed.
     */
    public String m_firstLine;

    private static int m_postDataBlockSize = DEFAULT_POSTDATABLOCKSIZE; // no of bytes read in a block

    private boolean m_proxyServer = false;

    private String m_postDataHandlerName = null;
    public SaIPostDataHandler m_postDataHandler = null;
    public String m_postDataHandlerTempDir = File.separator;

    public String m_appName = null;

    public SaPrintStreamExt m_stream = null;

    public String m_className = null;

    public SaHashtable m_envTable = null;
    public SaHashtable m_argTable = null;

    /**
     * The TorreNo.SaApp instance for this context.
     */
    public SaApp m_app = null;
    /**
     * The session for which this context is running.
     */
    public int m_sessionId = 0;

    private boolean m_usingLogical = false;

    private boolean m_queued = false;

    /**
     * Sends an error message for the given message to the client. The
     * message is displayed to the user (in the Web browser) as the
     * entire response to a request.
     * <p>
     * This is used when the Sapphire Java application factory encounters
     * some error state from which it cannot recover.
     *
     * @param message a <code>String</code> value
     */
    public void PrintError(String message)
    {
        if (m_output == null)
            m_output = System.out;

        m_output.print("Content-type: text/html\n\n");
        m_output.print("<html><head><title>Sapphire Java Application Server Factory Error</title></head><body>\n");
        m_output.print("<h3>The Sapphire Java Application Server Factory has encountered an error.</h3>\n");
        m_output.print("<pre>");
        m_output.print(message);
        m_output.print("</pre>");
        m_output.print("</body></html>\n");
        m_output.flush();

    }

    /**
     *
     * Sends an error message for the given message to the client. The
     * message is displayed to the user (in the Web browser) as the
     * entire response to a request.
     * <p>
     * This is used when the Sapphire Java application factory encounters
     * some error state from which it cannot recover.
     *
     * @param message a <code>String</code> value.
     * @param exception an exception by which processing was interrupted.
     */
    public void PrintError(String message, Exception exception)
    {
        m_output.print("Content-type: text/html\n\n");
        m_output.print("<html><head><title>Sapphire Java Application Server Factory Error</title></head><body>\n");
        m_output.print("<h3>The Sapphire Java Application Server Factory has encountered an error.</h3>\n");
        m_output.print("<pre>");
        if (message != null && message.length() > 0)
        {
            m_output.print(message);
            m_output.print("\n");
        }

        if (exception != null)
        {
            m_output.print("Exception trapped, print of stack trace:\n");
            exception.printStackTrace(m_output);
        }
        m_output.print("</pre>");
        m_output.print("</body></html>\n");
        m_output.flush();
    }

    /**
     * Closes the streams and socket used for connection to the client.
     * These items must be closed when execution completes in one of
     * the processXXXX() routines.
     */
    public void closeConnections()
    {
        final String METHOD = "closeConnections";

        try
        {
            if (m_output != null)
            {
                m_output.flush();
                m_output.close();
                m_output = null;
                SaDebug.log(this, METHOD, "Output stream closed.");
            }

            if (m_input != null)
            {
                m_input.close();
                m_input = null;
                SaDebug.log(this, METHOD, "Input stream closed.");
            }

            if (m_clientSocket != null)
            {
                m_clientSocket.close();
                m_clientSocket = null;
                SaDebug.log(this, METHOD, "Client socket closed.");
            }
        }
        catch (IOException exception)
        {
            SaDebug.log(this, METHOD, "Error closing socket or streams", exception);
        }
    }

    /**
     *
     * @exception SaActivatorException if an error occurs
     */
    public Object createNewApp() throws SaActivatorException
    {
        SaDebug.log(this, "Session object being created.");

        Object object = null;

        try
        {
            // Load and instantiate the class designated by the
            // PATH_INFO variable.

            SaDebug.log(this, "Loading class " + m_className);
            Class classDesc = Class.forName(m_className, false, SaSamUbsContext.class.getClassLoader());
            if (classDesc == null)
            {
                throw new ClassNotFoundException(m_className);
            }
            if (!SaApp.class.isAssignableFrom(classDesc))
            {
                throw new SaActivatorException(this);
            }

            SaDebug.log(this, "Creating instance.");
            object = classDesc.newInstance();
            if (object == null)
            {
                throw new InstantiationException(m_className);
            }

            // Let's make sure the new object is even of the
            // correct type.

            SaDebug.log(this, "Checking type.");
            if (!(object instanceof SaApp))
            {
                throw new SaActivatorException(this);
            }
        }
        catch (ClassNotFoundException except)
        {
            PrintError("The class " + m_className + " could not be loaded.\n" + System.getProperty("java.class.path") + "\n"
                    + "Please ensure that the above class is accessible\nfrom one of the directories included in the\nCLASSPATH system environment variable on the host \nwhich is running the Java Application Server.");

            SaDebug.log(this, "Could not find class " + m_className);
            throw new SaActivatorException(this);
        }
        catch (InstantiationException except1)
        {
            PrintError("The class " + m_className + " could not be instantiated.");

            SaDebug.log(this, "Could not instantiate class " + m_className);
            throw new SaActivatorException(this);
        }
        catch (IllegalAccessException except2)
        {
            PrintError("The class " + m_className + " could not be accessed.");

            SaDebug.log(this, "Could not access class " + m_className);
            throw new SaActivatorException(this);
        }
        catch (SaActivatorException except3)
        {
            PrintError("The class " + m_className + " is not inherited from TorreNo.SaApp.");

            SaDebug.log(this, "Class not inherited from TorreNo.SaApp");
            throw new SaActivatorException(this);
        }
        catch (Exception exception)
        {
            PrintError("Loading the class " + m_className + " caused an exception..");

            SaDebug.log(this, "Could not load class " + m_className);
            throw new SaActivatorException(this);
        }
        catch (Throwable exception)
        {
            PrintError("Loading the class " + m_className + " caused an exception..");

            SaDebug.log(this, "Could not load class " + m_className);
            throw new SaActivatorException(this);
        }
        return object;
    }

    /**
     * Receives a client socket containing an HTTP/CGI request. This method
     * is called from the SaUbs object when it receives a connection.
     * <p>
     * The layout of the connection is an appended list of key-value sets. All
     * the keys and values are separated by '=' characters, and each
     * key-value set is separated by '\004' control code characters.
     *
     * @param thread a <code>Thread</code> value
     */
    public void execute(Thread thread)
    {
        final String METHOD = "execute";
        boolean success = true;
        boolean closeConnections = true;

        if (success)
        {
            try
            {
                // Create the input and output streams from the socket.

                m_input = new DataInputStream(new BufferedInputStream(m_clientSocket.getInputStream()));

                m_output = new PrintStream(new BufferedOutputStream(m_clientSocket.getOutputStream()), false);
            }
            catch (IOException ioE)
            {
                SaDebug.log(this, METHOD, "Error creating socket streams.", ioE);
                success = false;
            }
        }

        if (success)
        {
            sendProtocolMessage();

            closeConnections = processRequest();
        }

        if (closeConnections)
        {
            closeConnections();
        }

    }

    /**
     * This method is used to extract the application alias name and
     * load it into the instance variables for appName and className.
     *
     * @param pathInfo  The PATH_INFO to be processed.
     * @exception SaActivatorException if an invalid path info is given.
     */
    public String getAliasFromPathInfo(String pathInfo) throws SaActivatorException
    {
        SaPathInfo pi = new SaPathInfo(pathInfo, m_ubs.getProfile());
        if (!pi.wasPathInfoResolved())
        {
            PrintError("The PATH_INFO " + SaServletUtils.escapeStringForHtml(pathInfo) + " could not be converted to a class name.");
            throw new SaActivatorException(this);
        }

        if (!pi.checkAppNameSecurity())
        {
            PrintError("The PATH_INFO " + SaServletUtils.escapeStringForHtml(pathInfo) + " does not name a configured application.");
            throw new SaActivatorException(this);
        }

        m_usingLogical = pi.usingAlias();
        m_className = pi.getAppClass();
        return pi.getTheAppName();
    }

    private IPMCon getPMCon()
    {
        return getPMCon(m_ubs);
    }

    private static IPMCon getPMCon(SaUbs ubs)
    {
        IPMCon pmCon = null;
        if (ubs != null)
        {
            if (ubs.m_sam != null)
                pmCon = ubs.m_sam.getPMCon();
        }

        return pmCon;
    }

    private IPMManager getPMManager(String appAlias)
    {
        return getPMManager(appAlias, m_ubs);
    }

    private static IPMManager getPMManager(String appAlias, SaUbs ubs)
    {
        IPMManager pmMgr = null;
        if (ubs != null && ubs.m_sam != null && appAlias != null)
        { // Application Factory
            pmMgr = ubs.m_sam.getPMManager(appAlias);
            if (pmMgr == null)
            {
                synchronized (ubs.m_sam)
                {
                    pmMgr = ubs.m_sam.getPMManager(appAlias);
                    if (pmMgr == null)
                    {
                        pmMgr = new PMManager();
                        pmMgr.init(getPMCon(ubs));
                        ubs.m_sam.setPMManager(appAlias, pmMgr);
                    }
                }
            }
        }

        return pmMgr;
    }

    public SessionApp getSessionAffinityApp(SaHashtable envTable, SaUbs ubs, String appName) throws SaActivatorException
    {
        SaHashtable optionTable = new SaHashtable();
        SaHashtable cookieTable = new SaHashtable();
        SaHashtable encTable = new SaHashtable();

        Object object = null;
        SaApp app = null;

        int sessionId = 0;
        boolean sessionReuse = false;

        ISessionAffinityCheck sac = null;
        SaProfile profile = ubs.getProfile();
        boolean trySessionAffinity = true;

        if (profile != null)
        {
            String sacClassName = profile.getString("sapphire", "SessionAffinityCheck", null);
            if (sacClassName != null)
                try
                {
                    Class sacClassDesc = Class.forName(sacClassName);
                    if (sacClassDesc == null)
                        SaDebug.log(this, "Could not find class " + sacClassName);

                    sac = (ISessionAffinityCheck) sacClassDesc.newInstance();
                    trySessionAffinity = sac.allowSessionAffinity(envTable);
                }
                catch (Exception e)
                {
                    SaDebug.log(this, "Error loading implementation of ISessionAffinityCheck", e);
                }
        }

        if (trySessionAffinity)
        {
            String optionStr = (String) envTable.get("HTTP_BLUESTONE");
            SaDebug.log("HTTP_BLUESTONE = [" + optionStr + "]");
            if (optionStr != null)
                optionTable.load(optionStr, ';', '=');
            sessionReuse = ((String) optionTable.get("host")) != null;

            String cookieStr = (String) envTable.get("HTTP_COOKIE");
            SaDebug.log("HTTP_COOKIE = [" + cookieStr + "]");
            if (cookieStr != null)
                cookieTable.load(cookieStr, ';', '=');

            // Looks for SA_ followed by the application name.
            String encStr = (String) cookieTable.get("SA_" + appName);

            if (encStr == null)
            {
                encStr = (String) cookieTable.get(("SA_" + appName).toLowerCase());

                if (encStr == null)
                {
                    encStr = (String) cookieTable.get(("SA_" + appName).toUpperCase());

                }

            }

            SaDebug.log(this, "SA_=" + encStr);

            if (encStr != null)
            {
                encStr = C.SaDefaultDecrypt(encStr);

                SaDebug.log(this, "SA_ cookie decrypted.");

                encTable.load(encStr, '~', '=');
                String sessionStr = (String) encTable.get("CLIENTID");
                if (sessionStr != null)
                {
                    try
                    {
                        ICryptClientId cryptClientId = CryptFactory.getClientIdInstance(ubs.getProfile());

                        if (cryptClientId != null)
                        {
                            sessionStr = cryptClientId.decode(envTable, sessionStr);
                        }

                        if (sessionStr == null)
                            sessionId = 0;
                        else
                            sessionId = Integer.parseInt(sessionStr);
                    }
                    catch (NumberFormatException e)
                    {
                        sessionId = 0;
                    }

                    // Check SessionID
                    if (sessionId != 0)
                    {
                        boolean invalid = SaAppBase.isClientSessionIDValid((String) envTable.get("HTTP_BLUESTONE"), (String) envTable.get("HTTP_COOKIE"), appName);
                        if (invalid == false)
                        {
                            SaDebug.log(this, "Session timed out or ID is invalid!");
                            sessionId = 0;
                        }
                    }

                }

            }

            synchronized (ubs.m_sessionMonitor)
            {
                if (sessionId != 0)
                {
                    boolean isValid = true;
                    if (isValid)
                    {
                        SaDebug.log(this, "Looking up session " + sessionId);
                        object = ubs.m_sessionMonitor.lookup(sessionId);
                        if (object != null && !object.getClass().getName().equals(m_className.toString()))
                            object = null;
                    }
                }

                if (object == null)
                {
                    sessionId = 0;
                    object = createNewApp();
                }

                if (!(object instanceof SaApp))
                {
                    throw new SaActivatorException(this);
                }
                app = (SaApp) object;

                // Only attach the session if the AffinityFlag in the property file is true.
                // Also allow the application developers to disable session affinity by
                // overriding the isSessionAffinityAllowed() method.

                if (sessionReuse && sessionId == 0 && app.isSessionAffinityAllowed())
                {
                    sessionId = ubs.m_sessionMonitor.attach(object);

                    SaDebug.log(this, "Attaching session " + sessionId);
                }
            }
        }
        else
        {
            object = createNewApp();
            if (!(object instanceof SaApp))
            {
                throw new SaActivatorException(this);
            }
            app = (SaApp) object;
        }

        SessionApp sa = new SessionApp();

        sa.m_app = app;
        sa.m_sessionId = sessionId;

        return sa;
    }

    /**
     * @param envTable Environment variables present in this request.
     * @param appName the name of the application
     * @exception SaActivatorException if an error occurs
     */
    public SessionApp getSessionAffinityApp2(SaHashtable envTable, SaUbs ubs, String appName) throws SaActivatorException
    {
        SaHashtable optionTable = new SaHashtable();
        SaHashtable cookieTable = new SaHashtable();
        SaHashtable encTable = new SaHashtable();

        Object object = null;
        SaApp app = null;

        int sessionId = 0;
        boolean sessionReuse = false;

        ISessionAffinityCheck sac = null;

        String sacClassName = "TorreNo.NoGifSessionAffinity";

        try
        {
            Class sacClassDesc = Class.forName(sacClassName);
            if (sacClassDesc == null)
                SaDebug.log(this, "Could not find class " + sacClassName);

            sac = (ISessionAffinityCheck) sacClassDesc.newInstance();
        }
        catch (Exception e)
        {
            SaDebug.log(this, "Error loading implementation of ISessionAffinityCheck", e);
        }

        if (sac.allowSessionAffinity(envTable))
        {

            String optionStr = (String) envTable.get("HTTP_BLUESTONE");
            SaDebug.log("HTTP_BLUESTONE = [" + optionStr + "]");
            if (optionStr != null)
                optionTable.load(optionStr, ';', '=');
            sessionReuse = ((String) optionTable.get("host")) != null;

            String cookieStr = (String) envTable.get("HTTP_COOKIE");
            SaDebug.log("HTTP_COOKIE = [" + cookieStr + "]");
            if (cookieStr != null)
                cookieTable.load(cookieStr, ';', '=');

            // Looks for SA_ followed by the application name.
            String encStr = (String) cookieTable.get("SA_" + appName);

            if (encStr == null)
            {
                encStr = (String) cookieTable.get(("SA_" + appName).toLowerCase());

                if (encStr == null)
                {
                    encStr = (String) cookieTable.get(("SA_" + appName).toUpperCase());

                }

            }

            SaDebug.log(this, "SA_=" + encStr);

            if (encStr != null)
            {
                encStr = C.SaDefaultDecrypt(encStr);

                SaDebug.log(this, "SA_ cookie decrypted.");

                encTable.load(encStr, '~', '=');
                String sessionStr = (String) encTable.get("CLIENTID");
                if (sessionStr != null)
                {
                    try
                    {
                        ICryptClientId cryptClientId = CryptFactory.getClientIdInstance(ubs.getProfile());

                        if (cryptClientId != null)
                        {
                            sessionStr = cryptClientId.decode(envTable, sessionStr);
                        }

                        if (sessionStr == null)
                            sessionId = 0;
                        else
                            sessionId = Integer.parseInt(sessionStr);
                    }
                    catch (NumberFormatException e)
                    {
                        sessionId = 0;
                    }

                    // Check SessionID
                    if (sessionId != 0)
                    {
                        boolean invalid = SaAppBase.isClientSessionIDValid((String) envTable.get("HTTP_BLUESTONE"), (String) envTable.get("HTTP_COOKIE"), appName);
                        if (invalid == false)
                        {
                            SaDebug.log(this, "Session timed out or ID is invalid!");
                            sessionId = 0;
                        }
                    }

                }

            }

            synchronized (ubs.m_sessionMonitor)
            {
                if (sessionId != 0)
                {
                    boolean isValid = true;
                    if (isValid)
                    {
                        SaDebug.log(this, "Looking up session " + sessionId);
                        object = ubs.m_sessionMonitor.lookup(sessionId);
                        if (object != null && !object.getClass().getName().equals(m_className.toString()))
                            object = null;
                    }
                }
            }
        }

        if (object == null)
        {
            SaDebug.log(this, "Session object being created.");
            sessionId = 0;
            try
            {
                // Load and instantiate the class designated by the
                // PATH_INFO variable.

                SaDebug.log(this, "Loading class " + m_className);
                Class classDesc = Class.forName(m_className, false, SaSamUbsContext.class.getClassLoader());
                if (classDesc == null)
                {
                    throw new ClassNotFoundException(m_className);
                }
                if (!SaApp.class.isAssignableFrom(classDesc))
                {
                    throw new SaActivatorException(this);
                }

                SaDebug.log(this, "Creating instance.");
                object = classDesc.newInstance();
                if (object == null)
                {
                    throw new InstantiationException(m_className);
                }

                // Let's make sure the new object is even of the
                // correct type.

                SaDebug.log(this, "Checking type.");
                if (!(object instanceof SaApp))
                {
                    throw new SaActivatorException(this);
                }
            }
            catch (ClassNotFoundException except)
            {
                PrintError("The class " + m_className + " could not be loaded.\n" + System.getProperty("java.class.path") + "\n"
                        + "Please ensure that the above class is accessible\nfrom one of the directories included in the\nCLASSPATH system environment variable on the host \nwhich is running the Java Application Server.");

                SaDebug.log(this, "Could not find class " + m_className);
                throw new SaActivatorException(this);
            }
            catch (InstantiationException except1)
            {
                PrintError("The class " + m_className + " could not be instantiated.");

                SaDebug.log(this, "Could not instantiate class " + m_className);
                throw new SaActivatorException(this);
            }
            catch (IllegalAccessException except2)
            {
                PrintError("The class " + m_className + " could not be accessed.");

                SaDebug.log(this, "Could not access class " + m_className);
                throw new SaActivatorException(this);
            }
            catch (SaActivatorException except3)
            {
                PrintError("The class " + m_className + " is not inherited from TorreNo.SaApp.");

                SaDebug.log(this, "Class not inherited from TorreNo.SaApp");
                throw new SaActivatorException(this);
            }
            catch (Exception exception)
            {
                PrintError("Loading the class " + m_className + " caused an exception..");

                SaDebug.log(this, "Could not load class " + m_className);
                throw new SaActivatorException(this);
            }
            catch (Throwable exception)
            {
                PrintError("Loading the class " + m_className + " caused an exception..");

                SaDebug.log(this, "Could not load class " + m_className);
                throw new SaActivatorException(this);
            }

            if (!(object instanceof SaApp))
            {
                throw new SaActivatorException(this);
            }
            app = (SaApp) object;

            // Only attach the session if the AffinityFlag in the property file is true.
            // Also allow the application developers to disable session affinity by
            // overriding the isSessionAffinityAllowed() method.

            if (sessionReuse && sessionId == 0 && app.isSessionAffinityAllowed())
            {
                sessionId = ubs.m_sessionMonitor.attach(object);

                SaDebug.log(this, "Attaching session " + sessionId);
            }
        }
        else if (object instanceof SaApp)
        {
            // Reuse the application of the existing session.
            app = (SaApp) object;
        }

        SessionApp sa = new SessionApp();

        sa.m_app = app;
        sa.m_sessionId = sessionId;

        return sa;
    }

    /**
     * The non-constructing initialization to be called after calling the
     * constructor to create this object.
     *
     * @param ubs A pointer to the SaUbs which created this context.
     * @param clientSocket The socket for the Connection to be serviced
     * @return true if initialization completed or false if some other state
     *
     */
    public boolean init(SaIUbs ubs, Socket clientSocket)
    {
        m_ubs = (SaUbs) ubs;
        m_clientSocket = clientSocket;

        SaProfile profile = m_ubs.getProfile();
        m_proxyServer = profile.getBoolean("sapphire", "isProxy", m_proxyServer);
        m_postDataBlockSize = profile.getInt("sapphire", "postDataBlockSize", m_postDataBlockSize);
        m_postDataHandlerName = profile.getString("sapphire", "postDataHandler", m_postDataHandlerName);
        m_postDataHandlerTempDir = profile.getString("sapphire", "postDataTempDir", m_postDataHandlerTempDir);

        return true;
    }

    /**
     * Loads the application designated by the given PATH_INFO.
     *
     * @return the application, or null if it could not be loaded.
     */
    protected SaApp loadAppObj(String pathInfo)
    {
        SaPathInfo saPathInfo = new SaPathInfo(pathInfo, m_ubs.getProfile());

        Object object = null;
        String className = null;

        if (saPathInfo.checkAppNameSecurity())
            className = saPathInfo.getAppClass();
        else
            SaDebug.log(this, "Application name not allowed for PATH_INFO " + pathInfo);

        if (className != null && className.length() > 0)
        {
            try
            {
                // Load and instantiate the class designated by the
                // PATH_INFO variable.

                SaDebug.log(this, "Loading class " + className);
                Class classDesc = Class.forName(className, false, SaSamUbsContext.class.getClassLoader());
                if (classDesc == null)
                {
                    throw new ClassNotFoundException(className);
                }
                if (!SaApp.class.isAssignableFrom(classDesc))
                {
                    SaDebug.log(this, "Class not inherited from TorreNo.SaApp");
                    return null;
                }

                SaDebug.log(this, "Creating instance.");
                object = classDesc.newInstance();
                if (object == null)
                {
                    throw new InstantiationException(className);
                }

                // Let's make sure the new object is even of the
                // correct type.

                SaDebug.log(this, "Checking type.");
                if (!(object instanceof SaApp))
                {
                    SaDebug.log(this, "Class not inherited from TorreNo.SaApp");
                    object = null;
                }
            }
            catch (ClassNotFoundException except)
            {
                SaDebug.log(this, "Could not find class " + className);
                object = null;
            }
            catch (InstantiationException except1)
            {
                SaDebug.log(this, "Could not instantiate class " + className);
                object = null;
            }
            catch (IllegalAccessException except2)
            {
                SaDebug.log(this, "Could not access class " + className);
                object = null;
            }
            catch (Exception exception)
            {
                SaDebug.log(this, "Could not load class " + className);
                object = null;
            }
            catch (Throwable exception)
            {
                SaDebug.log(this, "Could not load class " + className);
                object = null;
            }
        }

        return (SaApp) object;
    }

    /**
     * Processes an activator message.
     *
     * @return true if the connections should be closed by the caller.
     */
    protected boolean processActivator()
    {
        try
        {
            SaDebug.log(this, "Incrementing the service count.");
            m_ubs.m_cycleCount++;

            m_postDataHandler = null;

            SaProfile profile = m_ubs.getProfile();

            m_envTable = new SaHashtable();
            m_argTable = new SaHashtable();

            // Activator has been recieved.
            // The first line of this connection tells us how long
            // the environment variables are.

            SaDebug.log(this, "Activator recieved.");
            int envLen = 0;
            int argLen = 0;
            String className = null;
            String pathInfo = null;

            try
            {
                envLen = Integer.parseInt(m_firstLine.substring("Env-Length = ".length()));
            }
            catch (NumberFormatException except1)
            {
                PrintError("Could not determine environment length.");

                SaDebug.log(this, "Could not extract environment length.", except1);
                throw new SaActivatorException(this);
            }

            // Now get the post length from the second line.

            String input = m_input.readLine();
            SaDebug.log(this, "Second line = " + input);

            if (input.startsWith(SaISapphireProtocolConstants.POST_HEADER) == false)
            {
                PrintError("Post length information is invalid.");

                SaDebug.log(this, "Invalid post length information.");
                throw new SaActivatorException(this);
            }

            try
            {
                argLen = Integer.parseInt(input.substring(SaISapphireProtocolConstants.POST_HEADER.length()));
            }
            catch (NumberFormatException except)
            {
                PrintError("Could not determine post length.");

                SaDebug.log(this, "Could not extract post length.", except);
                throw new SaActivatorException(this);
            }
            try
            {
                // skip MIME data
                input = m_input.readLine();
            }
            catch (IOException ignored)
            {
            }

            // Read the environment variables from the next stream.

            if (envLen > 0)
            {
                byte b[] = new byte[envLen];

                m_input.readFully(b, 0, envLen);
                if (m_envTable.load(b, '\004', '=') == false)
                {
                    SaDebug.log("Environment specified but could not be processed.");
                    throw new SaActivatorException(this);
                }
            }

            if (m_proxyServer)
            {
                // Proxy load balancing is provided by the SaProxyLBB class.

                SaPrintStream stream = new SaPrintStreamExt(m_output);
                stream.SaSetSocket(m_clientSocket);
                if (m_envTable.get("saproxy") != null)
                {
                    stream.SaPrint("text/html\n\n<HTML><HEAD>\n<TITLE>Error : Already Proxied</TITLE>\n</HEAD><BODY>\n<H3>ERROR : Bad configuration files\n</H3></BODY></HTML>\n");
                    return true;
                }

                // Put flag into env vector to ensure never proxied infinitely

                m_envTable.put("saproxy", "true");
                SaProxyLBB proxy = SaProxyLBB.SaGetLBB();
                // process activator
                proxy.SaProcessRequest(stream, m_envTable, argLen, m_input);
                return true;
            }

            if (m_envTable.get("CONTENT_LENGTH") == null)
            {
                m_envTable.put("CONTENT_LENGTH", String.valueOf(argLen));
            }

            pathInfo = (String) m_envTable.get("PATH_INFO");

            m_appName = getAliasFromPathInfo(pathInfo);
            SaDebug.log(this, "usingLogical = " + m_usingLogical);
            SaDebug.log(this, "AppName = " + m_appName);
            SaDebug.log(this, "ClassName = " + m_className);

            SessionApp sa = getSessionAffinityApp(m_envTable, m_ubs, m_appName);
            m_app = sa.m_app;
            m_sessionId = sa.m_sessionId;

            if (argLen > 0)
            {
                try
                {
                    // postDataHandler can be supplied
                    if (m_postDataHandlerName != null)
                    {
                        try
                        {
                            Class c = Class.forName(m_postDataHandlerName);
                            Object oBJ = c.newInstance();
                            m_postDataHandler = (SaIPostDataHandler) oBJ;
                        }
                        catch (Exception ex)
                        {
                            SaDebug.log(this, "Exception loading post data handler " + m_postDataHandlerName, ex);
                        }
                        catch (Throwable t)
                        {
                            SaDebug.log(this, "Throwable loading post data handler " + m_postDataHandlerName, t);
                        }
                    }
                    if (m_postDataHandler == null)
                        m_postDataHandler = new SaPostHandler();
                    String ctype = (String) m_envTable.get("CONTENT_TYPE");

                    m_postDataHandler.setTempDir(m_postDataHandlerTempDir);

                    if (m_postDataHandler instanceof SaIPostDataHandlerExt)
                    {
                        String encoding = profile.getString(m_appName, "inputEncoding", "iso-8859-1");

                        ((SaIPostDataHandlerExt) m_postDataHandler).init(m_input, ctype, argLen, m_postDataBlockSize, encoding);
                    }
                    else
                        m_postDataHandler.init(m_input, ctype, argLen, m_postDataBlockSize);

                    m_argTable = m_postDataHandler.getFormElements();
                }
                catch (Exception E)
                {
                    SaDebug.log(this, "Exception loading post data and/or upload data", E);
                }
            }

            SaDebug.log(this, "Processing request.");

            // Create the output stream for the results and queue
            // the request to the application.

            m_stream = new SaPrintStreamExt(m_output);
            m_stream.SaSetSocket(m_clientSocket);

            return queueActivator();
        }
        catch (IOException exception)
        {
            PrintError("Server failed while processing request.", exception);
            SaDebug.log(this, "Error reading client socket.", exception);

            return true;
        }
        catch (SaActivatorException except3)
        {
            return true;
        }
        finally
        {
            if (m_postDataHandler != null && !m_queued)
            {
                m_postDataHandler.cleanup();
            }
        }
    }

    protected static void processActivator(SaSamUbsContext ctx)
    {
        IPMManager pmMgr = null;
        IPMManager appPMMgr = null;

        boolean success;

        // The following synchronized on the app means that the
        // current application will be locked while executing
        // the incoming request. This will ensure that
        // requests made to the same application are
        // executed one at a time.

        synchronized (ctx.m_app)
        {
            // Set the app's name for administration.

            ctx.m_app.SaSetAppName(ctx.m_appName);

            if (ctx.m_postDataHandler != null)
            {
                ctx.m_app.SaSetPostDataHandler(ctx.m_postDataHandler);
                ctx.m_postDataHandler.setApp(ctx.m_app);

                if (ctx.m_postDataHandler.supportsSmallFileUpload())
                {
                    byte[] massiveBuffer = new byte[1];

                    ctx.m_app.setMutliPartData(massiveBuffer);
                }
            }

            IPMMessage actDurMsg = null;
            IPMCon pmCon = null;

            pmCon = getPMCon(ctx.m_ubs);
            if (pmCon != null && pmCon.isConnected() == false)
                pmCon = null;
            if (pmCon != null)
            {
                pmMgr = getPMManager(ctx.m_appName, ctx.m_ubs);
                if (pmMgr != null)
                {
                    ctx.m_app.setPMManager(pmMgr);
                    actDurMsg = PMSaUtils.getDurMsg(pmMgr, "IntDur", ctx.m_app);
                    actDurMsg.start();
                }
            }

            success = ctx.m_app.processRequest(ctx.m_stream, ctx.m_envTable, ctx.m_argTable, ctx.m_ubs.getProfile(ctx.m_appName), ctx.m_ubs.m_state, ctx.m_ubs.m_sam,
                    (String) ctx.m_envTable.get("PATH_INFO"), ctx.m_sessionId, ctx.m_ubs.m_asmPort);

            ctx.m_output.flush();

            if (actDurMsg != null)
            {
                ctx.m_app.SaSetConfig(ctx.m_ubs.getProfile(ctx.m_appName));
                actDurMsg.end();
                ctx.m_app.SaSetConfig(null);
            }

            appPMMgr = ctx.m_app.getPMManager();
            if (appPMMgr != null && appPMMgr != pmMgr)
                setPMManager(ctx.m_appName, appPMMgr, ctx.m_ubs);
        }

        if (appPMMgr != null && appPMMgr != pmMgr)
        {
            appPMMgr.processMsgs();
        }
        if (pmMgr != null)
        {
            pmMgr.processMsgs();
        }

        SaDebug.log("Request processed, success=" + success);

    }

    /**
     * Checks whether the application given by the PATH_INFO of the message can be loaded.
     */
    protected void processAppPing()
    {
        SaDebug.log(this, "processAppPing: Begin.");

        SaGenMsg msg = null;
        String pathInfo = null;
        boolean success = true;

        msg = readMessage(); // get in message
        SaDebug.log(this, "processAppPing: Request (" + msg.toString() + ")");

        // Input Msg

        pathInfo = msg.getStr("PathInfo");

        // Output Msg

        msg.clear();
        msg.setAction(SaIUbsConstants.SUCCESS_RESULT);
        msg.addPair("ConfigLoaded", m_ubs.getProfile().loaded());

        SaDebug.log(this, "Attempting to load object.");
        success = loadAppObj(pathInfo) != null;
        if (!success)
        {
            SaDebug.log(this, "Failed to load object.");
            msg.setAction(SaIUbsConstants.FAILURE_RESULT);
            msg.addPair("Failure", "InvalidPathInfo");
        }

        sendMessage(msg);
        SaDebug.log(this, "processAppPing: Reply (" + msg.toString() + ")");
        SaDebug.log(this, "processAppPing: End(" + success + ")");
    }

    /**
     * Reads a configuration message and installs the received profile.
     */
    protected void processConfig()
    {
        SaProfile profile = m_ubs.getProfile();
        synchronized (profile)
        {
            try
            {
                SaDebug.log(this, "Config message recieved.");

                // Skip the line following the header.

                readLine();

                // This is the config length.

                int bodyLen = 0;

                try
                {
                    bodyLen = Integer.parseInt(m_firstLine.substring("Config-Length = ".length()));
                }
                catch (NumberFormatException except)
                {
                    SaDebug.log(this, "Could not extract config length.", except);
                    bodyLen = 0;
                }

                if (bodyLen > 0)
                {
                    byte byteArray[] = null;
                    byteArray = new byte[bodyLen];

                    // Read the config body from the stream.

                    m_input.readFully(byteArray, 0, bodyLen);

                    ByteArrayInputStream byteStream = null;
                    byteStream = new ByteArrayInputStream(byteArray);

                    DataInputStream dataStream = null;
                    dataStream = new DataInputStream(byteStream);

                    profile = new SaProfile();
                    profile.load(dataStream);

                    m_ubs.setProfile(profile);

                    SaIiopAppClassFactory.setSharedMembers(null, profile, null);

                    SaDebug.log(this, "Config message processed.");
                }
                else
                {
                    SaDebug.log(this, "Config message empty.");
                }

                // Send "OK" string back to client.

                sendMessage("OK\n\n\n");
            }
            catch (IOException exception)
            {
                SaDebug.log(this, "Error reading client socket.", exception);
            }
        }
    }

    protected void processFactAgentConnect()
    {
        final String MSG_KEY_SEAMHOST = "SeamHost";
        final String MSG_KEY_SEAMPORT = "SeamPort";

        SaDebug.log(this, "processFactAgentConnect: Begin.");

        boolean success = false;
        SaGenMsg msg = null;

        msg = readMessage(); // get in message
        SaDebug.log(this, "processFactAgentConnect: Request (" + msg.toString() + ")");

        // Input Msg

        msg.getStr(MSG_KEY_SEAMHOST);
        msg.getInt(MSG_KEY_SEAMPORT);

        // Output Msg

        msg.clear();

        IPMCon pmCon = getPMCon();
        if (pmCon != null)
        {
            success = pmCon.reconnect();
        }

        if (success) // was it successful?
        {
            msg.setAction(SaIUbsConstants.SUCCESS_RESULT);
        }
        else
        {
            msg.setAction(SaIUbsConstants.FAILURE_RESULT);
        }

        sendMessage(msg);
        SaDebug.log(this, "processFactAgentConnect: Reply(" + msg.toString() + ")");
        SaDebug.log(this, "processFactAgentConnect: End(" + success + ").");
    }

    /**
     * Sends the name of the CORBA object to the client.
     */
    protected void processGetCorbaObjectString()
    {
        SaDebug.log(this, "GetCorbaObjectString recieved.");

        // First of all, read the trailing empty line

        readLine();

        String string = CorbaUbsFactory.getObjectName();
        if (string == null)
            string = new String("");

        StringBuffer msg = new StringBuffer();
        msg.append("CorbaObjectStringLength");
        msg.append("=");
        msg.append(string.length());
        msg.append("\n\n");
        msg.append(string);

        sendMessage(msg.toString());

        SaDebug.log(this, "GetCorbaObjectString processed." + string);
    }

    /**
     * Checks whether the application given by the PATH_INFO of the message can be
     * loaded and connects to the performance monitor if needed.
     */
    protected void processInstAgentConnect()
    {
        final String JAVAINST_KEY_SEAMHOST = "SeamHost";
        final String JAVAINST_KEY_SEAMPORT = "SeamPort";
        final String JAVAINST_KEY_FACTCLASS = "FactClass";
        final String JAVAINST_KEY_FACTNAME = "FactName";
        final String JAVAINST_KEY_APPCLASS = "AppClass";
        final String JAVAINST_KEY_APPNAME = "AppName";
        final String JAVAINST_KEY_INSTCLASS = "InstClass";
        final String JAVAINST_KEY_INSTNAME = "InstName";
        final String JAVAINST_KEY_PATHINFO = "PathInfo";

        SaDebug.log(this, "processInstAgentConnect: Begin.");

        boolean success = true;
        SaGenMsg msg = null;

        String pathInfo = null;

        msg = readMessage(); // get in message
        SaDebug.log(this, "processInstAgentConnect: Request (" + msg.toString() + ")");

        // Input Msg
        msg.getStr(JAVAINST_KEY_SEAMHOST);
        msg.getInt(JAVAINST_KEY_SEAMPORT);
        msg.getStr(JAVAINST_KEY_FACTCLASS);
        msg.getStr(JAVAINST_KEY_FACTNAME);
        msg.getStr(JAVAINST_KEY_APPCLASS);
        msg.getStr(JAVAINST_KEY_APPNAME);
        msg.getStr(JAVAINST_KEY_INSTCLASS);
        msg.getStr(JAVAINST_KEY_INSTNAME);
        pathInfo = msg.getStr(JAVAINST_KEY_PATHINFO);

        // Output Msg

        msg.clear();
        msg.setAction(SaIUbsConstants.SUCCESS_RESULT);
        success = loadAppObj(pathInfo) != null;
        if (!success)
        {
            msg.setAction(SaIUbsConstants.FAILURE_RESULT);
            msg.addPair("Failure", "InvalidPathInfo");
        }
        else
        {
            IPMCon pmCon = getPMCon();

            if (pmCon != null && pmCon.isConnected() == false)
            {
                success = pmCon.connect();
            }

            if (success == false)
            {
                msg.setAction(SaIUbsConstants.FAILURE_RESULT);
                msg.addPair("Failure", "ConnectionFailed");
            }
        }

        sendMessage(msg);
        SaDebug.log(this, "processInstAgentConnect: Reply(" + msg.toString() + ")");
        SaDebug.log(this, "processInstAgentConnect: End( " + success + ").");
    }

    /**
     * Answers a ping message and reports a JVM message to the performance monitor.
     */
    protected void processPing()
    {
        SaDebug.log(this, "Ping recieved.");

        // First of all, read the trailing empty line

        readLine();

        IPMManager pmMgr = null;
        IPMMessage jvmMsg = null;

        SaGenMsg msg;
        SaAddr addr;
        IPMCon pmCon;
        String ubsHost = null;
        String aliasName = null;

        // Check Service Process First
        msg = readMessage();
        addr = SaAddr.lookup("localhost");
        pmCon = getPMCon();
        if (msg != null && addr != null && pmCon != null)
        {
            ubsHost = addr.getHost();
            aliasName = ubsHost + ":" + m_ubs.m_serverPort;

            pmMgr = getPMManager("SaUBS");
            if (pmMgr != null)
            {
                // Send a JVM msg to the Service Process Level

                jvmMsg = PMUtils.getJvmMsg(pmMgr);
                jvmMsg.setAttr("PathInfo", "SaUBS");
                jvmMsg.end();
                pmMgr.processMsgs();
            }
        }

        // Send "Hello" string back to client in a en block message.

        sendMessage("Hello\n\n\n");

        SaDebug.log(this, "Ping processed.");
    }

    /**
     * Reads the first line of the request and dispatches it by its type.
     *
     * @return true if the connections should be closed by the caller.
     */
    public boolean processRequest()
    {
        int length = 0;

        String input = null;

        boolean closeSocket = true;

        SaDebug.log(this, "Processing a request.");

        try
        {
            // Read the first line from the stream and check its _type_:
            // an activator or one of the administration messages.

            SaDebug.log(this, "Reading first line.");
            m_firstLine = readFirstLine();
            SaDebug.log(this, "First line = " + m_firstLine);

            if (m_firstLine != null)
            {
                if (m_firstLine.startsWith("Env-Length = "))
                {
                    closeSocket = processActivator(); // Activator message.
                }
                else
                { // Some administration Messages

                    if (m_firstLine.startsWith("SHUTDOWN"))
                        processShutdown(); // Shutdown message.
                    else if (m_firstLine.startsWith("PING"))
                        processPing(); // Ping message.
                    else if (m_firstLine.startsWith("Config-Length = "))
                        processConfig(); // Config info file message.
                    else if (m_firstLine.startsWith("JavaFactAgentConnect"))
                        processFactAgentConnect(); // "Java" Process connect test
                    else if (m_firstLine.startsWith("JavaInstAgentConnect"))
                        processInstAgentConnect(); // "Java" Application connect test
                    else if (m_firstLine.startsWith("AppPing"))
                        processAppPing(); // "Java" Application Pathinfo test
                    else if (m_firstLine.startsWith("SetMsgState"))
                        processSetTransState(); // JVM,Obj Enable and Disable txns
                    else if (m_firstLine.startsWith("GetCorbaObjectString"))
                        processGetCorbaObjectString(); // CORBA object name request
                    else
                    {
                        SaDebug.log(this, "Unknown message=" + m_firstLine);
                        // try to clear out the remainder of this message
                        readLine();
                    }
                }
            }
        }
        catch (Exception except)
        {
            SaDebug.log(this, "Exception caught: ", except);
        }

        SaDebug.log(this, "Request processed.");
        return closeSocket;
    }

    protected void processSetTransState()
    {
        boolean success = false;
        IPMManager pmMgr;
        IPMCon pmCon;
        SaGenMsg msg;
        String pathInfo;
        String aliasName;

        msg = new SaGenMsg();

        msg.read(m_firstLine, m_input, true);

        pmCon = getPMCon(); // get the JVM PMMAN
        if (pmCon != null)
        {
            pathInfo = msg.getStr("PathInfo");
            if (pathInfo == null)
                pathInfo = "";
            if (pathInfo.length() > 0)
            {
                aliasName = null;
                try
                {
                    aliasName = getAliasFromPathInfo(pathInfo);
                }
                catch (SaActivatorException e)
                {
                }

                if (aliasName == null && pathInfo.equals("SaUBS"))
                    aliasName = "SaUBS";
                pmMgr = getPMManager(aliasName); // get the APPLICATION PM

                if (pmMgr != null)
                {
                    int numMsgs;
                    int msgNum;

                    numMsgs = msg.getValueCount("Enabled");
                    for (msgNum = 0 ; msgNum < numMsgs ; msgNum++)
                    {
                        pmMgr.setState(msg.getStr("Enabled", msgNum), true);
                    }

                    numMsgs = msg.getValueCount("Disabled");
                    for (msgNum = 0 ; msgNum < numMsgs ; msgNum++)
                    {
                        pmMgr.setState(msg.getStr("Disabled", msgNum), false);
                    }
                }
            }
        }
    }

    /**
     * Answers a shutdown message and signals the server to exit.
     */
    protected void processShutdown()
    {
        SaDebug.log(this, "Shutdown recieved.");

        // Send "Goodbye" string back to client.

        sendMessage("Goodbye\n\n\n");

        // Disconnect from the admin interface.
        IPMCon pmCon = getPMCon();
        if (pmCon != null)
        {
            pmCon.disconnect();
        }

        // Signal the main ubs thread to exit.

        m_ubs.m_exit = true;

        SaDebug.log(this, "Shutdown processed.");
    }

    /**
     * Queues this request to its application and processes it together with
     * any waiting requests if it may run now.
     *
     * @return always false; the connections are closed here or kept open for the queue.
     */
    protected boolean queueActivator()
    {
        // See if this request can be put on the queue - depends
        // on how many threads are running and such.

        boolean processNow = m_app.addRequestToWorkQueue(this);
        if (processNow)
        {
            try
            {
                processActivator(this);
            }
            catch (RuntimeException e)
            {
                SaDebug.log(this, "Error processing request.", e);
            }

            // OK, we've processed this request. Now, check for pending waiting
            // requests.
            // First close the connections after finishing this first one.
            closeConnections();

            SaSamUbsContext ctx;

            for (ctx = m_app.getNextRequestFromWorkQueue() ; ctx != null ; ctx = m_app.getNextRequestFromWorkQueue())
            {
                try
                {
                    processActivator(ctx);
                }
                catch (RuntimeException e)
                {
                    SaDebug.log(this, "Error processing queued request.", e);
                }
                if (ctx.m_postDataHandler != null)
                {
                    ctx.m_postDataHandler.cleanup();
                }
                ctx.closeConnections();
            }
            return false;
        }
        m_queued = true;
        return false;
    }

    /**
     * @return the first line of the request, or null if it could not be read.
     */
    public String readFirstLine()
    {
        try
        {
            return m_input.readLine();
        }
        catch (IOException ioE)
        {
            SaDebug.log("Error reading First Line From Stream(" + ioE.getMessage() + ")");
        }
        return null;
    }

    /**
     * @return the next line of the request, or null if it could not be read.
     */
    public String readLine()
    {
        String str = null;
        try
        {
            str = m_input.readLine();
        }
        catch (IOException ioE)
        {
            SaDebug.log("Error Reading from Stream", ioE);
        }
        return str;
    }

    /**
     * Reads the message that starts with the first line of the request.
     */
    public SaGenMsg readMessage()
    {
        SaGenMsg msg = new SaGenMsg();

        msg.read(m_firstLine, m_input, true);
        return msg;
    }

    private void sendMessage(SaGenMsg message)
    {
        message.write(m_output);
        m_output.flush();
    }

    private void sendMessage(String message)
    {
        m_output.print(message);
        m_output.flush();
    }

    /**
     * Sends the protocol message to the client, asking for the configuration
     * if it is not loaded yet.
     */
    public void sendProtocolMessage()
    {
        StringBuffer pMsg = new StringBuffer("Sapphire_Protocol=Sapphire4.0\n".length() + "Send_Java_Config=1\n".length() + 2);

        SaDebug.log(this, "Sending the protocol message.");

        pMsg.append("Sapphire_Protocol=Sapphire4.0\n");

        if (m_ubs.getProfile().loaded() == false)
        {
            pMsg.append("Send_Java_Config=1\n");
        }
        else if (SaACLUtils.m_profileLoaded == false)
        {
            SaACLUtils.setProfile(m_ubs.getProfile());
        }

        SaDebug.log("Config loaded = " + m_ubs.getProfile().loaded());
        pMsg.append("\n");

        sendMessage(pMsg.toString());
    }

    private void setPMManager(String appAlias, IPMManager pmMgr)
    {
        setPMManager(appAlias, pmMgr, m_ubs);
    }

    private static void setPMManager(String appAlias, IPMManager pmMgr, SaUbs ubs)
    {
        if (ubs != null)
        { // Application Factory
            if (ubs.m_sam != null)
                ubs.m_sam.setPMManager(appAlias, pmMgr);
        }
    }

    class SaPathInfo
    {
        String m_pathinfo;
        String m_alias;
        String m_appclass;
        String m_theAppName;

        // Users have the ability to turn off the security check for
        // App name and AppClass.
        boolean m_appNameAllowed = false;
        boolean m_usingAlias = false;
        boolean m_pathInfoResolved = false;

        public String getPathInfo()
        {
            return m_pathinfo;
        }

        public String getAlias()
        {
            return m_alias;
        }

        public String getAppClass()
        {
            return m_appclass;
        }

        public String getTheAppName()
        {
            return m_theAppName;
        }

        public boolean checkAppNameSecurity()
        {
            return m_appNameAllowed;
        }

        public boolean usingAlias()
        {
            return m_usingAlias;
        }

        public boolean wasPathInfoResolved()
        {
            return m_pathInfoResolved;
        }

        public SaPathInfo(String pathInfo, SaProfile profile)
        {
            m_pathinfo = pathInfo;
            if (!initializeAppClassLogical(profile))
                if (!initializeAppClassActual(profile))
                    m_pathInfoResolved = false;
        }

        /**
         * Looks up the application name in the application mapping section.
         *
         * @return true if the given alias is found in the application section
         * of the configuration file.
         */
        private boolean initializeAppClassLogical(SaProfile profile)
        {
            if (m_pathinfo == null || profile == null)
            {
                return false;
            }

            String value = null;
            String alias = null;

            String[] aliases = SaLib.SaGetLogicalAppNamesFromPathInfo(m_pathinfo.trim());
            if (aliases != null)
            {
                for (int i = 0 ; i < aliases.length && value == null ; i++)
                {
                    value = profile.getString("applications", aliases[i], null);
                    alias = aliases[i];
                }
            }

            if (value != null)
            {
                if (value.indexOf(SaLib.DOT_CLASS) > 0)
                    value = value.substring(0, value.indexOf(SaLib.DOT_CLASS));

                m_appclass = value;
                m_alias = alias;
                m_usingAlias = true;
                m_theAppName = alias;
                m_appNameAllowed = true;
                m_pathInfoResolved = true;
            }

            return m_pathInfoResolved;
        }

        /**
         * Resolves the application class directly from the PATH_INFO.
         *
         * @return true if the PATH_INFO could be resolved to a class name.
         */
        private boolean initializeAppClassActual(SaProfile profile)
        {
            if (m_pathinfo == null)
            {
                return false;
            }

            String value = SaLib.SaGetAppClassNameFromPathInfo(m_pathinfo);
            if (value != null)
            {
                if (value.indexOf(SaLib.DOT_CLASS) > 0)
                    value = value.substring(0, value.indexOf(SaLib.DOT_CLASS));

                m_appclass = value;
                m_theAppName = SaLib.SaGetAppNameNoClassFromAppClassName(m_appclass) + ".class";

                m_pathInfoResolved = true;

                if (profile == null || (profile.getBoolean("ubs", "appnamesecure", false) == false))
                    m_appNameAllowed = true;
            }
            return m_pathInfoResolved;
        }
    }

    static class SaActivatorException extends Exception
    {
        private final SaSamUbsContext context;

        SaActivatorException(SaSamUbsContext context)
        {
            this.context = context;
        }
    }
}
