/*
 * Keeps the live state elements in a table keyed by Integer handle, hands out free handles and
 * drops elements whose countdown has run out. init must be called before any other method, since
 * it creates the table. The id source, time-based or counter-based, is a static switch shared by
 * every instance.
 */
package TorreNo;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class SaStateInformation
{
	static final int DEFAULT_HANDLE = 0;

	protected SaCountId m_ids = new SaCountId ();
	protected Hashtable m_handles;
	static protected boolean m_useNewIds = true;


	public SaStateInformation ()
	{
		m_handles = null;
	}


	/**
	 * Zero asks for a fresh id, and any other value is tried as given. Returns the first id not in
	 * the table, or DEFAULT_HANDLE if the generator comes back to the id it started from, meaning
	 * no free id was found.
	 */
	protected int allocateHandle (int theHandle)
	{
	SaStateElement anEle = null;
	int aHandle = DEFAULT_HANDLE;

		if (theHandle == DEFAULT_HANDLE)
		{
			if (m_useNewIds == true)
				aHandle = SaUnqueID.SaGetUniqueTimeStateId ();
			else
			{
				m_ids.setSkipValues (-1, 1000000);
				aHandle = m_ids.getNextId ();
			}

			theHandle = aHandle;
		}

		else
			aHandle = theHandle;

		/* Try new ids until a free one is found or the ids wrap around to the first one. */
		for (;;)
		{
			anEle = (SaStateElement)m_handles.get (new Integer (aHandle));
			if (anEle == null)
				return (aHandle);

			if (m_useNewIds == true)
				aHandle = SaUnqueID.SaGetUniqueTimeStateId ();
			else
			{
				m_ids.setSkipValues (-1, 1000000);
				aHandle = m_ids.getNextId ();
			}
			if (aHandle == theHandle)
				break;

		}

		aHandle = DEFAULT_HANDLE;
		return (aHandle);
	}


	public static synchronized boolean getUseNewIds ()
	{
		return (m_useNewIds);
	}


	public synchronized boolean init ()
	{
		m_handles = new Hashtable ();
		return (true);
	}


	public synchronized boolean insertElement (SaStateElement anElement)
	{
		if (anElement == null)
			return (false);

		m_handles.put (new Integer (anElement.getHandle ()), anElement);
		return (true);
	}


	public synchronized SaStateElement lookupElement
		(int theHandle, String theKey, SaBoolean aValidHandleFlg,
			SaBoolean aValidKeyFlg)
	{
	SaStateElement aStateElement;

		// Both flags start false, so a caller can tell an unknown handle (both false) from a wrong
		// key (handle true, key false).
		aValidHandleFlg.set (false);
		aValidKeyFlg.set (false);

		aStateElement = (SaStateElement)m_handles.get (new Integer (theHandle));
		if (aStateElement == null)
			return (null);

		aValidHandleFlg.set (true);

		if (aStateElement.getKey ().equals (theKey) == false)
			return (null);

		aValidKeyFlg.set (true);
		return (aStateElement);

	}


	public synchronized boolean removeElement (int theHandle)
	{
		m_handles.remove (new Integer (theHandle));
		return (true);
	}


	public static synchronized void setUseNewIds (boolean aUseNewIds)
	{
		m_useNewIds = aUseNewIds;
	}


	public synchronized boolean timeoutElements ()
	{
	Enumeration aList = m_handles.keys ();
	Integer aKey = null;
	SaStateElement anEle = null;
	long aSeconds;

		aSeconds = new Date ().getTime ();

		while (aList.hasMoreElements ())
		{
			aKey = (Integer)aList.nextElement ();
			anEle = (SaStateElement)m_handles.get (aKey);

			// Every element is measured against the same instant taken before the loop.
			if (anEle.getTimeout (aSeconds) <= 0)
				removeElement (aKey.intValue ());

		}

		return (true);
	}


	public synchronized boolean touchElement (SaStateElement theElement, long theTimeout)
	{
		if (theElement == null)
			return (false);

		// -1 restarts the countdown with its old length; any other value becomes the new length in
		// seconds.
		if (theTimeout == -1)
			theElement.resetTimeout ();

		else
			theElement.setTimeout (theTimeout);

		return (true);
	}

}
