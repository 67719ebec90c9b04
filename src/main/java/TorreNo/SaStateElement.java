/*
 * Holds one session record: a handle, a key, a single string value and a countdown that starts at
 * init and can be restarted. The name arguments to add, put and remove are ignored, so only the
 * latest String value is kept. The owner calls getTimeout to decide when the record is stale.
 */
package TorreNo;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class SaStateElement implements Serializable
{
	protected int m_handle;
	protected String m_key;
	protected String m_value;
	protected long m_initialTime;		/* In milliseconds */
	protected long m_initialTimeout;	/* In milliseconds */
	/**
	 * Transient, so it is null after deserialization until init runs again.
	 */
	protected transient SaHashtable m_variables;


	public SaStateElement ()
	{
		m_handle = 0;
		m_key = "";
		m_value = "";
		m_initialTimeout = 0;
		m_initialTime = 0;
		m_variables = null;
	}


	public synchronized void add (Object theName, Object theValue)
	{
		if ( theValue instanceof String)
			m_value = (String)theValue;
	}


	public synchronized int getHandle ()
	{
		return (m_handle);
	}


	public synchronized String getKey ()
	{
		// Always "*", whatever key init stored, so a lookup by key matches only "*".
		return ("*");
	}


	public synchronized long getTimeout (long now /* in milliseconds */)
	{
		// Remaining milliseconds, negative once expired. Example: 60 s set at time 1000, checked
		// at 31000, gives 60000 - 30000 = 30000.
		return (m_initialTimeout - (now - m_initialTime));
	}


	public synchronized Vector getVariableNames ()
	{
		// m_variables is created only in init, so this relies on init having run.
		Enumeration aList = m_variables.keys ();
		Vector bList = new Vector ();
		Object aName;

		while (aList.hasMoreElements ())
		{
			aName = aList.nextElement ();
			bList.addElement (aName);
		}

		return (bList);
	}


	public synchronized SaHashtable getVariables ()
	{
		SaHashtable atab = new SaHashtable ();

		atab.add (m_key, m_value);
		return (atab);
	}


	public synchronized boolean init (int handle, String key, long timeout /* In seconds */)
	{
		m_handle = handle;
		m_key = key;

		m_initialTime = new Date ().getTime ();
		m_initialTimeout = timeout * 1000;

		if (m_variables == null)
			m_variables = new SaHashtable ();

		return (true);

	}


	public synchronized Object put (Object theName, Object theValue)
	{
		if ( theValue instanceof String)
			m_value = (String)theValue;

		return (theValue);
	}


	public synchronized Object remove (Object theName)
	{
		m_value = "";
		return (theName);
	}


	public synchronized boolean resetTimeout ()
	{
		m_initialTime = new Date ().getTime ();
		return (true);
	}


	public synchronized boolean setTimeout (long timeout /* in seconds */)
	{
		m_initialTime = new Date ().getTime ();
		m_initialTimeout = timeout * 1000;
		return (true);
	}

}
