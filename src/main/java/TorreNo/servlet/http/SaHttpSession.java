/*
 * Keeps HTTP session attributes in the SaApp given through setApp, which must be called before any
 * attribute, id or timeout call because m_app is transient. Each attribute name is stored with
 * PREFIX in one of two app stores: Serializable values go to the state-object store when the app
 * does not transact state objects and accepts the value, and all other values go to the
 * session-object store. Reads and name listings consult both stores, and removal deletes from
 * both. A valid flag guards attribute access, and invalidate removes every attribute, firing
 * unbind callbacks, clears the current user and then clears the flag.
 */
package TorreNo.servlet.http;

import TorreNo.SaApp;
import TorreNo.security.SaUser;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

/**
 * SaHttpSession provides session management functionality for HTTP-based
 * servlets.
 * Most API methods and implementation details are entirely defined by
 * the javax.servlet.http.HttpSession interface, which this class
 * implements.
 */
public class SaHttpSession
    implements HttpSession, Serializable
{
    /**
     * Every attribute is stored under this prefix in both app stores. For example, attribute
     * "cart" is kept as "TorreNo.servlet.HttpSession:cart". Keys without the prefix are never
     * reported as attributes.
     */
    protected static final String PREFIX = "TorreNo.servlet.HttpSession:";
    /**
     * Used to strip the prefix from stored keys when listing attribute names.
     */
    protected static final int PREFIX_LENGTH = PREFIX.length();

    /**
     * Transient, so it is not serialized and must be set again through setApp after
     * deserialization.
     */
    protected transient SaApp m_app;
    /**
     * The constructor replaces both time defaults, while the interval stays -1 until
     * setMaxInactiveInterval is called.
     */
    protected long m_creationTime = -1;
    protected long m_lastAccessedTime = -1;
    protected int m_maxInactiveInterval = -1;
    protected boolean m_isNew;
    protected boolean m_isValid;


    /**
     * Create a new HTTP session.
     *
     * The "m_isValid" and "m_isNew" variables default
     * to true.
     */
    public SaHttpSession() {
        m_creationTime = System.currentTimeMillis();
        m_lastAccessedTime = m_creationTime;
        m_isNew = true;
        m_isValid = true;
    }

    public synchronized Object getAttribute(String name) {
        // Every attribute method checks this flag and throws IllegalStateException once invalidate
        // has run.
        if (m_isValid) {
            Object object = null;
            if (name != null) {
                // The state-object store is read first only when the app does not transact state
                // objects; otherwise, or when nothing is found there, the session-object store is
                // tried. A null name returns null.
                if (!m_app.getTransactStateObjects())
                    object = m_app.SaGetStateObject(
                        new StringBuffer()
                        .append(PREFIX)
                        .append(name)
                        .toString()
                    );
                if (object == null)
                    object = m_app.getSessionObject(
                        new StringBuffer()
                        .append(PREFIX)
                        .append(name)
                        .toString()
                    );
            }
            return object;
        } else {
            throw new IllegalStateException("The session is invalid");
        }
    }

    public synchronized Enumeration getAttributeNames() {
        if (m_isValid) {
            Vector names = new Vector();
            String name;

            // Both stores are scanned, and only keys starting with the prefix are kept, with the
            // prefix stripped; non-String session keys are skipped. No check is made for a name
            // present in both stores.
            for (int i=0;
                i < m_app.SaGetNumStateVars();
                i++
                )
            {
                name = m_app.SaGetNthStateVarName(i);
                if (name.startsWith(PREFIX)) {
                    name = name.substring(PREFIX_LENGTH);
                    names.addElement(name);
                }
            }

            Enumeration sessionKeys = m_app.sessionKeys();
            if (sessionKeys != null)
                while(sessionKeys.hasMoreElements()) {
                    Object key = sessionKeys.nextElement();
                    if ( !(key instanceof String) )
                        continue;
                    name = (String)key;
                    if (name.startsWith(PREFIX)) {
                        name = name.substring(PREFIX_LENGTH);
                        names.addElement(name);
                    }
                }

            return names.elements();
        } else {
            throw new IllegalStateException("The session is invalid");
        }
    }

    public long getCreationTime() {
        return m_creationTime;
    }

    public String getId() {
        // The id is the app's internal CLIENTID state variable, not a value held by this object.
        return m_app.SaGetInternalStateVar("CLIENTID");
    }

    public long getLastAccessedTime() {
        return m_lastAccessedTime;
    }

    public int getMaxInactiveInterval() {
        return m_maxInactiveInterval;
    }

    /** @deprecated */
    public HttpSessionContext getSessionContext() {
        return null;
    }

    /** @deprecated */
    public Object getValue(String name) {
        return getAttribute(name);
    }

    /** @deprecated */
    public synchronized String[] getValueNames() {
        // Performs the same scan as getAttributeNames and copies the names into an array in the
        // same order.
        if (m_isValid) {
            Vector v = new Vector();
            String name;

            for (int i=0;
                i < m_app.SaGetNumStateVars();
                i++
                )
            {
                name = m_app.SaGetNthStateVarName(i);
                if (name.startsWith(PREFIX)) {
                    name = name.substring(PREFIX_LENGTH);
                    v.addElement(name);
                }
            }

            Enumeration sessionKeys = m_app.sessionKeys();
            if (sessionKeys != null)
                while(sessionKeys.hasMoreElements()) {
                    Object key = sessionKeys.nextElement();
                    if ( !(key instanceof String) )
                        continue;
                    name = (String)key;
                    if (name.startsWith(PREFIX)) {
                        name = name.substring(PREFIX_LENGTH);
                        v.addElement(name);
                    }
                }

            String[] names = new String[v.size()];
            for (int j=0; j < names.length; j++)
                names[j] = (String)v.elementAt(j);

            return names;
        } else {
            throw new IllegalStateException("The session is invalid");
        }
    }

    public synchronized void invalidate() {
        if (m_isValid) {
            // Names are first collected into a separate Vector, so removing each attribute does
            // not disturb the enumeration; each removal also fires valueUnbound for listener
            // values.
            Enumeration attributes = getAttributeNames();
            while(attributes.hasMoreElements())
                removeAttribute((String)attributes.nextElement());

            // Try to clear the current user if one exists.
            SaUser sauser = m_app.getCurrentUser(false);
            if (sauser != null)
                sauser.clear();

            // The flag is cleared last so that the removals above still pass their own validity
            // checks.
            m_isValid = false;
        } else {
            throw new IllegalStateException("The session is already invalidated");
        }
    }

    public boolean isNew() {
        // Unlike isValid, this throws after invalidation.
        if (m_isValid) {
            return m_isNew;
        } else {
            throw new IllegalStateException("The session is already invalidated");
        }
    }

    /**
     * Return true iff the servlet session is still valid.
     */
    public boolean isValid() {
        return m_isValid;
    }

    /** @deprecated */
    public void putValue(String name, Object value) {
        setAttribute(name, value);
    }

    public synchronized void removeAttribute(String name) {
        if (m_isValid) {
            if (name != null) {
                HttpSessionBindingListener listener;
                // The value is read before deletion so that its listener can be told after both
                // stores drop the key; a name with no value still deletes and notifies no one.
                Object value = getValue(name);

                // The key is deleted from both stores because setAttribute may have put it in
                // either one.
                m_app.SaDeleteStateVar(
                    new StringBuffer()
                    .append(PREFIX)
                    .append(name)
                    .toString()
                );
                m_app.removeSessionObject(
                    new StringBuffer()
                    .append(PREFIX)
                    .append(name)
                    .toString()
                );

                if (value instanceof HttpSessionBindingListener) {
                    listener = (HttpSessionBindingListener)value;
                    listener.valueUnbound(new HttpSessionBindingEvent(
                        this, name
                    ));
                }
            }

        } else {
            throw new IllegalStateException("The session is invalid");
        }
    }

    /** @deprecated */
    public void removeValue(String name) {
        removeAttribute(name);
    }
    
    public void setApp(SaApp app)
    {
    	m_app = app;
    }

    public synchronized void setAttribute(String name, Object value) {
        if (m_isValid) {
            // A null name or null value is ignored, not treated as a removal, and no listener is
            // notified.
            if (name != null && value != null) {
                HttpSessionBindingListener listener;
                boolean storedAsState = false;

                if (value instanceof Serializable &&
                    !m_app.getTransactStateObjects()
                    ) {
                    // Serializable values are kept as state objects unless
                    // the application transacts its state objects.
                    storedAsState = m_app.SaSetStateObject(
                        new StringBuffer()
                        .append(PREFIX)
                        .append(name)
                        .toString(),
                        value
                    );
                }

                // When the value was not stored as a state object (not Serializable, a transacting
                // app, or SaSetStateObject returning false), any state copy under the key is
                // deleted so that getAttribute, which checks that store first, cannot return an
                // old value.
                if (!storedAsState) {
                    m_app.SaDeleteStateVar(
                        new StringBuffer()
                        .append(PREFIX)
                        .append(name)
                        .toString()
                    );
                    m_app.setSessionObject(
                        new StringBuffer()
                        .append(PREFIX)
                        .append(name)
                        .toString(),
                        value
                    );
                }

                // valueBound fires after the value is stored, also when it replaces an existing
                // value; the replaced value gets no valueUnbound here.
                if (value instanceof HttpSessionBindingListener) {
                    listener = (HttpSessionBindingListener)value;
                    listener.valueBound(new HttpSessionBindingEvent(this,name));
                }
            }

        } else {
            throw new IllegalStateException("The session is invalid");
        }
    }

    /**
     * Set the session's "new" status flag.
     */
    public void setIsNew(boolean flag) {
        // Assigns the flag and then tests it: passing false marks the session as seen and stamps
        // the last access time with the current time, while passing true leaves that time
        // unchanged.
        if ( (m_isNew = flag) == false ) {
            m_lastAccessedTime = System.currentTimeMillis();
        }
    }

    public void setMaxInactiveInterval(int interval) {
        m_maxInactiveInterval = interval;
        // The interval is also handed to the app as its session timeout, in whatever unit
        // SaSetSessTimeOut uses.
        m_app.SaSetSessTimeOut(m_maxInactiveInterval);
    }
}
