/*
 * Keeps one process-wide table of named objects in a static Hashtable, and every access is
 * synchronized on the class. Null names and null objects are never stored; lookups and removals
 * with a null name return null.
 */
package TorreNo;

import java.util.Hashtable;

public class SaGlobalHolder
{
    static Hashtable m_globals = new Hashtable();

    public synchronized static Object getObject(String nm)
    {
	if(nm == null)
	{
	    return null;
	}

	if(m_globals == null)
	{
	    return null;
	}

	return m_globals.get(nm);
    }

    public synchronized static boolean removeAll()
    {
	// Replaces the table with a new one instead of clearing it.
	m_globals = new Hashtable();
	return true;
    }

    public synchronized static Object removeObject(String nm)
    {
	if(nm == null)
	{
	    return null;
	}

	if(m_globals == null)
	{
	    return null;
	}

	return m_globals.remove(nm);
    }

    public synchronized static boolean storeObject(String nm, Object ob)
    {
	if(nm == null || ob == null)
	{
	    return false;
	}

	if(m_globals == null)
	{
	    m_globals = new Hashtable();
	}

	m_globals.put(nm,ob);
	return true;
    }

    public synchronized static Object updateObject(String nm, Object ob)
    {
	if(nm == null || ob == null)
	{
	    return null;
	}

	if(m_globals == null)
	{
	    m_globals = new Hashtable();
	}

	// Unlike storeObject, returns the value previously stored under the name, or null if there was
	// none.
	return m_globals.put(nm,ob);
    }
}
