/*
 * Debug forwards a severity only when it is at least the debug level, so at WARNING (2) only codes
 * 2 and 3 arrive.
 */
package com.tellabex.debug;

public interface IDebugMessageHandler
{
    public static final int DEBUG_SEVERITY_NONE        = 0;
    public static final int DEBUG_SEVERITY_INFORMATION = 1;
    public static final int DEBUG_SEVERITY_WARNING     = 2;
    public static final int DEBUG_SEVERITY_ERROR       = 3;

    public void showDebugMessage(String debugMessage, int debugSeverity);
}
