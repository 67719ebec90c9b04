package com.tellabex.debug;

import java.io.PrintStream;

/**
 * Static front end for debug output. Every message goes to one global handler, and nothing is
 * shown until a handler is set.
 */
public class Debug
{
    public static final int DEBUG_LEVEL_ALL         = 0;
    public static final int DEBUG_LEVEL_INFORMATION = 1;
    public static final int DEBUG_LEVEL_WARNING     = 2;
    public static final int DEBUG_LEVEL_ERROR       = 3;
    public static final int DEBUG_LEVEL_NONE        = 4;

    /**
     * Starts at NONE (4), and the standard severities stop at ERROR (3), so by default no message
     * passes the severity >= level test.
     */
    protected static int                m_debugLevel          = DEBUG_LEVEL_NONE;
    protected static IDebugMessageHandler     m_debugMessageHandler = null;

    static
    {
        // get a system property of "debug.level" which can be set to
        // the following values: "ALL", "INFORMATION", "WARNING", "ERROR", "NONE"
        //      ALL          -> equivalent to setting level to DEBUG_LEVEL_ALL
        //      INFORMATION  -> equivalent to setting level to DEBUG_LEVEL_INFORMATION
        //      WARNING      -> equivalent to setting level to DEBUG_LEVEL_WARNING
        //      ERROR        -> equivalent to setting level to DEBUG_LEVEL_ERROR
        //      NONE         -> equivalent to setting level to DEBUG_LEVEL_NONE
        //
        // if the property value is not one of the preceding then no value is set
        // and the debug level can be changed programatically by "setDebugLevel".
        //
        String debugLevel = System.getProperty("debug.level");
        // An unset or unrecognised property leaves the level at NONE. Matching ignores case, so
        // "warning" works too.
        if(debugLevel != null)
        {
            if(debugLevel.equalsIgnoreCase("ALL"))
                m_debugLevel = DEBUG_LEVEL_ALL;
            else
            if(debugLevel.equalsIgnoreCase("INFORMATION"))
                m_debugLevel = DEBUG_LEVEL_INFORMATION;
            else
            if(debugLevel.equalsIgnoreCase("WARNING"))
                m_debugLevel = DEBUG_LEVEL_WARNING;
            else
            if(debugLevel.equalsIgnoreCase("ERROR"))
                m_debugLevel = DEBUG_LEVEL_ERROR;
            else
            if(debugLevel.equalsIgnoreCase("NONE"))
                m_debugLevel = DEBUG_LEVEL_NONE;
        }
    }

    public static int getDebugLevel()
    {
        return(m_debugLevel);
    }

    public static IDebugMessageHandler getDebugMessageHandler()
    {
        return(m_debugMessageHandler);
    }

    /**
     * Any int is stored as given and compared straight against severities. For example, level 2
     * passes warnings (2) and errors (3) but drops information (1) and plain messages (0).
     */
    public static void setDebugLevel(int debugLvl)
    {
        m_debugLevel = debugLvl;
    }

    public static void setDebugMessageHandler(IDebugMessageHandler debugMessageHandler)
    {
        m_debugMessageHandler = debugMessageHandler;
    }

    public static void setDefaultDebugMessageHandler()
    {
        m_debugMessageHandler = new DefaultDebugMessageHandler();
    }

    public static void setDefaultDebugMessageHandler(PrintStream debugPrintStream)
    {
        m_debugMessageHandler = new DefaultDebugMessageHandler(debugPrintStream);
    }

    /**
     * Output needs both a handler and severity >= level. With a null handler every message is
     * dropped silently.
     */
    public static void showDebugMessage(String debugMessage, int debugSeverity)
    {
        if(m_debugMessageHandler != null && debugSeverity >= m_debugLevel)
            m_debugMessageHandler.showDebugMessage(debugMessage, debugSeverity);
    }

    public static void showError(String debugMessage)
    {
        showDebugMessage(debugMessage, IDebugMessageHandler.DEBUG_SEVERITY_ERROR);
    }

    public static void showInformation(String debugMessage)
    {
        showDebugMessage(debugMessage, IDebugMessageHandler.DEBUG_SEVERITY_INFORMATION);
    }

    public static void showMessage(String debugMessage)
    {
        // Severity 0 passes only when the level is DEBUG_LEVEL_ALL.
        showDebugMessage(debugMessage, IDebugMessageHandler.DEBUG_SEVERITY_NONE);
    }

    public static void showWarning(String debugMessage)
    {
        showDebugMessage(debugMessage, IDebugMessageHandler.DEBUG_SEVERITY_WARNING);
    }
}
