/*
 * PrintWriter that sends the app's buffered output through SaDynamicDevices after each flush. Each
 * println variant flushes, and checkError and close flush first, so text written through this
 * writer is turned into its presentation form before any later step. print calls without a line
 * end do not trigger this.
 */
package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.beans.SaDynamicDevices;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * SaServletClientSenseWriter corresponds to PrintWriter. It provides support for
 * "client sensing."
 *
 */


public class SaServletClientSenseWriter extends PrintWriter {
    protected SaDynamicDevices m_dynamicBean;

    public SaServletClientSenseWriter(OutputStream s) {
        this(s, false);
    }

    public SaServletClientSenseWriter(OutputStream s, boolean autoFlush) {
        super(s, autoFlush);

        m_dynamicBean = new SaDynamicDevices();
    }

    public SaServletClientSenseWriter(PrintWriter p) {
        this(p, false);
    }

    public SaServletClientSenseWriter(PrintWriter p, boolean autoFlush) {
        super(p, autoFlush);

        m_dynamicBean = new SaDynamicDevices();
    }

    public boolean checkError() {
        flush();
        return super.checkError();
    }

    public void close() {
        flush();
        super.close();
    }

    /**
     * After pushing data on, replaces the app's output buffer with m_dynamicBean.getPresentation
     * of its contents. A null buffer is left unchanged.
     */
    public void flush() {
        super.flush();
        SaApp app = m_dynamicBean.getApp();
        StringBuffer buffer = app.getOutputBuffer();

        if (buffer != null) {
            app.setOutputBuffer(new StringBuffer(m_dynamicBean.getPresentation(buffer.toString())));
        }
    }

    public SaDynamicDevices getSaDynamicDevices() {
        return m_dynamicBean;
    }

    public void println() {
        super.println();
        flush();
    }

    public void println(char x) {
        super.println(x);
        flush();
    }

    public void println(double x) {
        super.println(x);
        flush();
    }

    public void println(float x) {
        super.println(x);
        flush();
    }

    public void println(int x) {
        super.println(x);
        flush();
    }

    public void println(long x) {
        super.println(x);
        flush();
    }

    public void println(Object x) {
        super.println(x);
        flush();
    }

    public void println(String x) {
        super.println(x);
        flush();
    }

    public void println(boolean x) {
        super.println(x);
        flush();
    }

    public void println(char[] x) {
        super.println(x);
        flush();
    }
}
