/*
 * Keeps expiring entries, each a string or an object, in tables keyed by cookie number: one
 * default instance plus named instances in a static registry, each created on first lookup.
 * Callers store entries with an absolute expiry time in ms, read them through getCookie or
 * getCookieObject, and call SaPurgeCache to sweep. A read treats an entry as stale from
 * PURGE_WINDOW before its expiry, while a sweep removes it only once the expiry itself has passed.
 */
package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;

public class SaCachedState
{
  /**
   * Absolute ms time of the next unforced sweep; zero means none is scheduled yet.
   */
  protected long m_nextPurgeTime;
  /**
   * Sweep interval in ms, ten minutes (600000) by default, held per instance.
   */
  protected long PURGE_PEROID = (10 * 60 * 1000);
  /**
   * An entry expiring at T is stale to readers from T minus 300000 ms.
   */
  public static final long PURGE_WINDOW = (5 * 60 * 1000);
  /**
   * Created lazily by the first set call; keys are String.valueOf the cookie, so int 42 and long
   * 42 share one entry.
   */
  protected Hashtable m_stateElements;
  protected static SaCachedState m_cache = null;
  protected static Hashtable m_stateCaches = new Hashtable();

  public SaCachedState ()
  {
  }

  /**
   * Uses the unforced purgeCookies, so a cache whose period has not yet elapsed is left untouched;
   * always returns true.
   */
  public static synchronized boolean SaPurgeCache ()
  {
	if (m_cache != null)
		m_cache.purgeCookies ();

	if (m_stateCaches == null)
		return true;

	Enumeration elements = m_stateCaches.elements ();
	
	if (elements == null)
		return true;
	
	SaCachedState el = null;
	Object ob = null;

	while (elements.hasMoreElements ())
	{
		ob = elements.nextElement ();

		if (ob == null)
			continue;
		if (!(ob instanceof SaCachedState))
			continue;

		el = (SaCachedState)ob;

		el.purgeCookies ();
	}

	return true;
  }

  /**
   * Returns false only when nothing was ever stored; removing an absent key still returns true.
   */
  public synchronized boolean deleteCookie (int cookie)
  {
    if (m_stateElements == null)
      return false;

    m_stateElements.remove (String.valueOf (cookie));

    return true;
  }

  public synchronized boolean deleteCookie (long cookie)
  {
    if (m_stateElements == null)
      return false;

    m_stateElements.remove (String.valueOf (cookie));

    return true;
  }

  public static synchronized SaCachedState getCachedState ()
  {
	if (m_cache == null)
		m_cache = new SaCachedState ();

	return m_cache;
  }

  /**
   * A null name gives the default instance; an unknown name, or a slot holding something else,
   * gets a fresh instance registered under it.
   */
  public static synchronized SaCachedState getCachedState (String name)
  {
	if (name == null)
		return getCachedState ();

	if (m_stateCaches == null)
		m_stateCaches = new Hashtable ();

	Object ob = m_stateCaches.get (name);

	SaCachedState cs = null;

	if ((ob == null) || !(ob instanceof SaCachedState))
	{
		cs = new SaCachedState ();

		m_stateCaches.put (name, cs);
	}
	else
		cs = (SaCachedState)ob;

	return cs;
  }

  public synchronized String getCookie (int cookie)
  {
    return getCookie (cookie, null);
  }

  /**
   * With no flag holder, a stale entry reads as missing and stays in the table; with one, the flag
   * is set, the entry is removed and its value is returned this last time. Example: with expiry at
   * 1000000 ms, a read at 700000 already falls in the window and takes the stale path.
   */
  public synchronized String getCookie (int cookie, SaBoolean wasPurged)
  {
    if (m_stateElements == null)
      return null;

    Object ob = m_stateElements.get (String.valueOf (cookie));

    if (ob == null || !(ob instanceof SaCachedStateElement))
      return null;

    SaCachedStateElement el = (SaCachedStateElement)ob;

    long t = System.currentTimeMillis ();

    if (t >= (el.m_expireTime - SaCachedState.PURGE_WINDOW))
    {
    	if (wasPurged == null)
    		return null;

    	String theVal = el.m_stateInfo;

    	wasPurged.set (true);

        m_stateElements.remove (String.valueOf (cookie));

    	return theVal;
    }

    return el.m_stateInfo;
  }

  public synchronized String getCookie (long cookie)
  {
    return getCookie (cookie, null);
  }

  public synchronized String getCookie (long cookie, SaBoolean wasPurged)
  {
    if (m_stateElements == null)
      return null;

    Object ob = m_stateElements.get (String.valueOf (cookie));

    if (ob == null || !(ob instanceof SaCachedStateElement))
      return null;

    SaCachedStateElement el = (SaCachedStateElement)ob;

    long t = System.currentTimeMillis ();

    if (t >= (el.m_expireTime - SaCachedState.PURGE_WINDOW))
    {
    	if (wasPurged == null)
    		return null;

    	String theVal = el.m_stateInfo;

    	wasPurged.set (true);

        m_stateElements.remove (String.valueOf (cookie));

    	return theVal;
    }

    return el.m_stateInfo;
  }

  public synchronized Object getCookieObject (int cookie)
  {
    return getCookieObject (cookie, null);
  }

  /**
   * Reads the object slot, which is null for an entry stored by setCookie.
   */
  public synchronized Object getCookieObject (int cookie, SaBoolean wasPurged)
  {
    if (m_stateElements == null)
      return null;

    Object ob = m_stateElements.get (String.valueOf (cookie));

    if (ob == null || !(ob instanceof SaCachedStateElement))
      return null;

    SaCachedStateElement el = (SaCachedStateElement)ob;

    long t = System.currentTimeMillis ();

    if (t >= (el.m_expireTime - SaCachedState.PURGE_WINDOW))
    {
    	if (wasPurged == null)
    		return null;

    	Object theVal = el.m_stateObjects;

    	wasPurged.set (true);

        m_stateElements.remove (String.valueOf (cookie));

    	return theVal;
    }

    return el.m_stateObjects;
  }

  public synchronized Object getCookieObject (long cookie)
  {
    return getCookieObject (cookie, null);
  }

  public synchronized Object getCookieObject (long cookie, SaBoolean wasPurged)
  {
    if (m_stateElements == null)
      return null;

    Object ob = m_stateElements.get (String.valueOf (cookie));

    if (ob == null || !(ob instanceof SaCachedStateElement))
      return null;

    SaCachedStateElement el = (SaCachedStateElement)ob;

    long t = System.currentTimeMillis ();

    if (t >= (el.m_expireTime - SaCachedState.PURGE_WINDOW))
    {
    	if (wasPurged == null)
    		return null;

    	Object theVal = el.m_stateObjects;

    	wasPurged.set (true);

        m_stateElements.remove (String.valueOf (cookie));

    	return theVal;
    }

    return el.m_stateObjects;
  }

  public synchronized long getPurgePeriod ()
  {
    return (PURGE_PEROID);
  }

  public synchronized boolean purgeCookies ()
  {
    return (purgeCookies (false));
  }

  /**
   * The first call after creation only schedules a sweep for now plus the period, unless force is
   * set. A sweep reschedules first, then drops only entries whose expiry is at or before now.
   */
  public synchronized boolean purgeCookies (boolean force)
  {
    if (m_stateElements == null)
      return true;

    long now = System.currentTimeMillis ();

    if (m_nextPurgeTime == 0)
      m_nextPurgeTime = now + PURGE_PEROID;

    if ((m_nextPurgeTime > now) && !force)
      return true;

    m_nextPurgeTime = now + PURGE_PEROID;

    Enumeration keys = m_stateElements.keys ();
    Object key;
    Object ob;

    SaCachedStateElement el = null;

    while (keys.hasMoreElements ())
    {
      key = keys.nextElement ();

      ob = m_stateElements.get (key);

      if (ob == null)
        continue;
      if (!(ob instanceof SaCachedStateElement))
        continue;

      el = (SaCachedStateElement)ob;

      if (el.m_expireTime <= now)
        m_stateElements.remove (key);
    }

    return true;
  }

  /**
   * Each set builds a new element with one slot filled, replacing any string or object under the
   * same key. Cookies 0 and -1 and null values give false.
   */
  public synchronized boolean setCookie (int cookie, String val, long t)
  {
    if (val == null)
      return false;
    if ((cookie == 0) || (cookie == -1))
      return false;

    if (m_stateElements == null)
      m_stateElements = new Hashtable ();

    SaCachedStateElement el = new SaCachedStateElement ();

    el.m_stateInfo = val;
    el.m_expireTime = t;

    m_stateElements.put (String.valueOf (cookie), el);

    return true;
  }

  public synchronized boolean setCookie (long cookie, String val, long t)
  {
    if (val == null)
      return false;
    if ((cookie == 0) || (cookie == -1))
      return false;

    if (m_stateElements == null)
      m_stateElements = new Hashtable ();

    SaCachedStateElement el = new SaCachedStateElement ();

    el.m_stateInfo = val;
    el.m_expireTime = t;

    m_stateElements.put (String.valueOf (cookie), el);

    return true;
  }

  public synchronized boolean setCookieObject (int cookie, Object val, long t)
  {
    if (val == null)
      return false;
    if ((cookie == 0) || (cookie == -1))
      return false;

    if (m_stateElements == null)
      m_stateElements = new Hashtable ();

    SaCachedStateElement el = new SaCachedStateElement ();

    el.m_stateObjects = val;
    el.m_expireTime = t;

    m_stateElements.put (String.valueOf (cookie), el);

    return true;
  }

  public synchronized boolean setCookieObject (long cookie, Object val, long t)
  {
    if (val == null)
      return false;
    if ((cookie == 0) || (cookie == -1))
      return false;

    if (m_stateElements == null)
      m_stateElements = new Hashtable ();

    SaCachedStateElement el = new SaCachedStateElement ();

    el.m_stateObjects = val;
    el.m_expireTime = t;

    m_stateElements.put (String.valueOf (cookie), el);

    return true;
  }

  /**
   * Periods under 60000 ms are ignored; an already scheduled sweep keeps its time.
   */
  public synchronized void setPurgePeriod (long val)
  {
    if (val < (1 * 60 * 1000))
      return;
    PURGE_PEROID = val;
  }
}
