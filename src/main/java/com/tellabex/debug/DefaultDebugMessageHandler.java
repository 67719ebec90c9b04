/*
 * Writes each debug message as one line to a PrintStream, with a label picked by its
 * IDebugMessageHandler severity code; Debug creates one through setDefaultDebugMessageHandler, and
 * the no-argument form writes to System.out.
 */
package com.tellabex.debug;

import java.io.PrintStream;

public class DefaultDebugMessageHandler implements IDebugMessageHandler
{
    protected PrintStream m_debugPrintStream;

    public DefaultDebugMessageHandler()
    {
        this(System.out);
    }

    public DefaultDebugMessageHandler(PrintStream debugPrintStream)
    {
        m_debugPrintStream = debugPrintStream;
    }

    /**
     * Any code outside the four constants falls to the default branch and prints without a label,
     * like DEBUG_SEVERITY_NONE.
     */
    public void showDebugMessage(String debugMessage, int debugSeverity)
    {
        switch(debugSeverity)
        {
            case DEBUG_SEVERITY_ERROR:
                m_debugPrintStream.println("Error: "+debugMessage);
                break;

            case DEBUG_SEVERITY_INFORMATION:
                m_debugPrintStream.println("Information: "+debugMessage);
                break;

            case DEBUG_SEVERITY_WARNING:
                m_debugPrintStream.println("Warning: "+debugMessage);
                break;

            case DEBUG_SEVERITY_NONE:
            default:
                m_debugPrintStream.println(debugMessage);
                break;
        }
    }
}
