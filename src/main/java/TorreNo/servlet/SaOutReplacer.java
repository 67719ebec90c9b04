/*
 * Static factories that wrap servlet and JSP writers, or output streams, in client-sensing writers
 * so that output passes through SaDynamicDevices presentation. A null argument always gives null
 * back. The JspWriter overload requires an SaJspWriter, and any other JspWriter fails the cast.
 */
package TorreNo.servlet;

import TorreNo.servlet.jsp.SaJspClientSenseWriter;
import TorreNo.servlet.jsp.SaJspWriter;

import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.jsp.JspWriter;

/**
 * SaOutReplacer wraps writers and output streams so that their output
 * gets "client sensing" support.
 *
 */

public abstract class SaOutReplacer {

    /**
     * Creates a new PrintWriter as required by Sapphire for servlets.
     */

    public static PrintWriter replaceWriter(PrintWriter p) {
        if (p != null)
            p = new SaServletClientSenseWriter(p);
        return p;
    }

    /**
     * Creates a new PrintWriter as required by Sapphire for servlets.
     * @param autoFlush Whether or not data is automatically flushed to the client.
     */

    public static PrintWriter replaceWriter(PrintWriter p, boolean autoFlush) {
        if (p != null)
            p = new SaServletClientSenseWriter(p, autoFlush);
        return p;
    }

    /**
     * Creates a new PrintWriter as required by Sapphire for servlets.
     */

    public static PrintWriter replaceWriter(ServletOutputStream s) {
        // A null stream gives null rather than a writer.
        PrintWriter p;
        if (s != null)
            p = new SaServletClientSenseWriter(s);
        else
            p = null;
        return p;
    }

    /**
     * Creates a new PrintWriter as required by Sapphire for servlets.
     * @param autoFlush Whether or not data is automatically flushed to the client.
     */

    public static PrintWriter replaceWriter(ServletOutputStream s, boolean autoFlush) {
        PrintWriter p;
        if (s != null)
            p = new SaServletClientSenseWriter(s, autoFlush);
        else
            p = null;
        return p;
    }

    /**
     * Creates a new JspWriter as required by Sapphire for JSPs.
     */

    public static JspWriter replaceWriter(JspWriter j) {
        if (j != null)
            j = new SaJspClientSenseWriter((SaJspWriter) j);
        return j;
    }
}
