package TorreNo.servlet;

import javax.servlet.Servlet;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.jsp.HttpJspPage;

/**
 * SaServletDescriptor maintains data about a servlet registered with a web
 * application.
 *
 */
public class SaServletDescriptor
{
    /**
     * The <code>Servlet</code> associated with this <code>SaServletDescriptor</code> 
     * object.
     */
    protected Servlet m_servlet;

    /**
     * The number of servlets currently using the servlet described by this
     * <code>SaServletDescriptor</code> object.
     */
    protected int m_useCount;

    /**
     * The last time referenced this <code>Servlet</code> was used.
     */
    protected long m_lastUsed;

    /**
     * A boolean indicating if the servlet should be loaded on startup.
     */
    protected boolean m_loadOnStartup;

    /**
     * Creates a new <code>SaServletDescriptor</code>.
     *
     */
    public SaServletDescriptor(Servlet servlet) {
        setServlet(servlet);
        m_useCount = 0;
        // A last-used time of 0 marks a servlet that has never been used.
        setLastUsed(0);
    }

    /**
     * Decrements the use count of this <code>SaServletDescriptor</code>.
     */
    public void decrementUseCount() {
        // No lower bound and no synchronization; each call must pair with an earlier
        // incrementUseCount, and shared use needs outside locking.
        m_useCount--;
    }

    /**
     * Returns the last time referenced this <code>Servlet</code> was used.
     *
     * @return the last time the servlet represented by this
     *               <code>SaServletDescriptor</code> object was used.
     */
    public long getLastUsed() {
        return(m_lastUsed);
    }

    /**
     * Returns the <code>Servlet</code> associated with this
     * <code>SaServletDescriptor</code> object.
     *
     * @return the servlet represented by this <code>SaServletDescriptor</code>.
     */
    public Servlet getServlet() {
        return(m_servlet);
    }

    /**
     * Returns the number of servlets currently using the servlet described by
     * this <code>SaServletDescriptor</code> object.
     *
     * @return the number of servlets currently using this
     *               <code>SaServletDescriptor</code> object.
     */
    public int getUseCount() {
        return(m_useCount);
    }

    /**
     * Returns a boolean indicating if the defined servlet has an associated
     * <code>ServletConfig</code> object.
     *
     * @return true if this servlet has a <code>ServletConfig</code> object,
     *         false otherwise.
     */
    public boolean hasConfig() {
        if (m_servlet.getServletConfig() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Increments the use count of this <code>SaServletDescriptor</code> object.
     */
    public void incrementUseCount() {
        m_useCount++;
        // The timestamp is refreshed on each acquire, not on release, in System.currentTimeMillis
        // units.
        setLastUsed(System.currentTimeMillis());
    }

    /**
     * Returns <code>true</code> if the servlet represented by this
     * <code>SaServletDescriptor</code> is an HttpServlet, false otherwise.
     *
     * @return <code>true</code> if the servlet represented by this
     *               <code>SaServletDescriptor</code> is an HttpServlet, false otherwise.
     */
    public boolean isHttpServlet() {
        boolean ret = false;
        // JSP pages count as HTTP servlets through HttpJspPage even when they do not extend
        // HttpServlet.
        if ((m_servlet instanceof HttpServlet) || (m_servlet instanceof HttpJspPage)) {
            ret = true;
        }

        return(ret);
    }

    /**
     * Returns a boolean indicating if the servlet should be loaded on startup.
     *
     * @return boolean indicating if the servlet should be loaded on startup.
     */
    public boolean isLoadOnStartup() {
        return m_loadOnStartup;
    }

    /**
     * Returns a boolean indicating if the defined servlet is a single thread
     * model servlet.
     *
     * @return true if the servlet is a single thread model servlet, false
     *               otherwise.
     */
    public boolean isSingleThreadModel() {
        boolean ret = false;
        // SingleThreadModel is a marker interface; the instanceof check is the only test.
        if (m_servlet instanceof SingleThreadModel) {
            ret = true;
        }
        return(ret);
    }

    /**
     * Sets the last time the servlet represented by this
     * <code>SaServletDescriptor</code> was used.
     *
     * @param now the last time this servlet was used.
     */
    public void setLastUsed(long now) {
        m_lastUsed = now;
    }

    /**
     * Sets a boolean indicating if the servlet should be loaded on startup.
     *
     * @param loadOnStartup boolean indicating if the servlet should be loaded
     * on startup.
     */
    public void setLoadOnStartup (final boolean loadOnStartup) {
        m_loadOnStartup = loadOnStartup;
    }

    /**
     * Sets the servlet represented by this <code>SaServletDescriptor</code> object.
     */
    public void setServlet(Servlet servlet) {
        m_servlet = servlet;
    }

    /**
     * Returns a String representation of this <code>SaServletDescriptor</code>.
     *
     * @return a String representation of this <code>SaServletDescriptor</code>.
     */
    public String toString() {
        // loadOnStartup is not included in this representation.
        return (getClass().getName() + "[" + "servlet=" + m_servlet + ", useCount=" + m_useCount +
                ", lastUsed=" + m_lastUsed + "]");
    }
}
