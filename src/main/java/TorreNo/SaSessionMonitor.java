package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* Session Monitor class.
*/

public class SaSessionMonitor {

    public static final int INVALID_HANDLE = 0;

    protected SaCountId m_ids = new SaCountId();
    protected boolean m_init = false;
    /**
     * Static, so switching the id source changes it for every monitor at once.
     */
    protected static boolean m_useNewIds = true;
    protected Hashtable m_table = null;

    /**
     * Attach session object.
     *
     * @param object The session object to attach, index is generated.
     * @return The index value you will use to
     * retrieve this record from the table.
     */

    public synchronized int attach(Object object) {

	int handle;

	if (!m_init)
	    if (init() == false)
		return INVALID_HANDLE;
	
	if (object == null)
	    return INVALID_HANDLE;

	handle = nextHandle();

	// A handle of INVALID_HANDLE is never stored, so nothing placed by attach can be found under
	// 0.
	if (handle != INVALID_HANDLE) {
	    m_table.put(new Integer(handle), object);
	}

	return handle;
    }

    /**
     * Detach session object. No object reference is needed,
     * only the object's assigned id.
     *
     * @param handle The id of the object to detach.
     * @return false if the monitor cannot initialize itself, otherwise true.
     */

    public synchronized boolean detach(int handle) {

	if (!m_init)
	    if (init() == false)
		return false;

	// Removing an unknown handle does nothing and still returns true.
	m_table.remove(new Integer(handle));

	return true;
    }

    public static synchronized boolean getUseNewIds() {

	return(m_useNewIds);
    }
    /**
     * Initialize session monitor. Creates the hashtable.
     * @return A boolean, true means okay, false means error.
     */
    public boolean init() {

	m_table = new Hashtable();
	m_init = true;

	return m_init;
    }

    /**
     * Retrieve Object for a session. Returns the object reference so you
     * can do whatever you want with it later. You will need to call
     * detach or purge to prevent the session from hanging around 
     * forever.
     *
     * @param handle The id of the object you wish to retrieve.
     * @return The requested object. This method will return null
     * if it cannot initialize itself or cannot find the requested
     * object in its table.
     *
     */
    public synchronized Object lookup(int handle) {

	Object object = null;

	if (!m_init)
	    if (init() == false)
		return null;

	object = m_table.get(new Integer(handle));

	return object;
    }
    /**
     * The method that returns the next available handle.
     */
    protected int nextHandle()
    {
	Object object = null;
	int origHandle = INVALID_HANDLE;
	int currHandle = INVALID_HANDLE;

	if (m_useNewIds == true) {
	    currHandle = SaUnqueID.SaGetUniqueTimeStateId();
	} else {
	    currHandle = m_ids.getNextId();
	}
	origHandle = currHandle;

	// Draws new ids while the current one is in use. Coming back to the first candidate means
	// every id is taken, and INVALID_HANDLE is returned.
	while((object = m_table.get(new Integer(currHandle))) != null) {

	    if (m_useNewIds == true) {
		currHandle = SaUnqueID.SaGetUniqueTimeStateId();
	    } else {
		currHandle = m_ids.getNextId();
	    }
	    if (currHandle == origHandle) {

		// We have cycled through all possible new ids:
		// The bean needs a good cleaning

		currHandle = INVALID_HANDLE;
		break;
	    }
	}
	return currHandle;
    }

    /**
     * Purge outstanding session objects that have expired.
     */

    public synchronized boolean purge()
    {
	// Reports success even when initialization fails.
	if (!m_init) {
	    if (init() == false) {
		return true;
	    }
	}
	Integer handle = null;
	SaApp app = null;

	// Every stored value is cast to SaApp, so only SaApp objects may be attached. The entry is
	// removed by the app's session id, so that id must equal its handle for the entry to go.
	Enumeration iterator = m_table.keys();
	while (iterator.hasMoreElements()) {
	    handle = (Integer)iterator.nextElement();
	    app = (SaApp)m_table.get(handle);
	    if (app.SaGetTimeToLive() <= 0) {
		app.OnSessionExpired();
		detach(app.SaGetSessionId());
	    }
	}

	return true;
    }

    public static synchronized void setUseNewIds(boolean useNewIds) {

	m_useNewIds = useNewIds;
    }
}
