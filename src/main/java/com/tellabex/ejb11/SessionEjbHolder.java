package com.tellabex.ejb11;

import java.util.HashSet;

// **************************************************
//
// keeps track of SaSessionEjbBeans so the reaper can
// go check to see if they've timed out and "remove" them
//
// **************************************************
public class SessionEjbHolder
{
    static SessionEjbHolder m_holder = null;
    static Object m_mutex = new Object();

    HashSet m_ejbObjects;


    private SessionEjbHolder()
    {
	m_ejbObjects = new HashSet();
    }

    public synchronized void addSessionBean(SaSessionEjbBean bean)
    {
	m_ejbObjects.add(bean);
    }


    public synchronized Object[] getArray()
    {
	// Returns a new array, so callers such as the reaper iterate a snapshot rather than the set
	// itself.
	return m_ejbObjects.toArray();
    }


    public static SessionEjbHolder instance()
    {
	// Lazy creation happens under m_mutex, so two concurrent first calls cannot create two
	// holders.
	synchronized (m_mutex)
	{
	    if (m_holder == null)
	    {
		m_holder = new SessionEjbHolder();
	    }
	}

	return m_holder;
    }

    public synchronized void removeSessionBean(SaSessionEjbBean bean)
    {
	m_ejbObjects.remove(bean);
    }


}
