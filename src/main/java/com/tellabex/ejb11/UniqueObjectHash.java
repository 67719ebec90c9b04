package com.tellabex.ejb11;

import java.util.Collection;
import java.util.HashMap;

// **************************************************
//
// simple hash table; generates its own keys
// for inserted objects
//
// **************************************************
public class UniqueObjectHash
{
    // list of ejb remotes
    private HashMap m_hash = new HashMap();

    // rotating counter to ensure keys aren't reused
    private long m_keyCount = Long.MIN_VALUE + 1;
	
    public UniqueObjectHash()
    {
	super();
    }

    protected Collection getValues()
    {
	// This is the map's live view; callers must hold this object's monitor while iterating it, as
	// WeakReferenceUniqueObjectHash does.
	return m_hash.values();
    }

    // **************************************************
    //
    // retrieve a value from the hash table; deletes it
    // from the hash if found (ie it is returned only once)
    //
    // INPUT
    // String hashKey - id to the value
    //
    // RETURNS
    // Object - stored version of object
    //
    // **************************************************

    public synchronized Object retrieve(String hashKey)
    {
	// Removal makes each key single-use: a second retrieve with the same key returns null.
	return m_hash.remove(hashKey);
    }

    public String store(Object object)
    {
	return store(object, null);
    }

    // **************************************************
    //
    // store an object in the hash; this method is synchronized
    // to ensure only one value is added at a time
    //
    // INPUT
    // Object object - object to store
    // String keySubElement - any additional data to append to key
    //
    // RETURNS
    // String - key
    //
    // **************************************************
    public synchronized String store(Object object, String keySubElement)
    {
	// update counter, making sure we don't overrun
	if (m_keyCount == Long.MAX_VALUE - 1)
	{
	    // After reaching Long.MAX_VALUE - 1, the counter restarts at Long.MIN_VALUE + 1, so it
	    // never overflows.
	    m_keyCount = Long.MIN_VALUE + 1;
	}
	else
	{
	    m_keyCount++;
	}

	String guaranteedUnique = null;

	if (keySubElement != null)
	{
	    // Example: the first store has counter -9223372036854775806; with object text "X",
	    // sub-element "a" and time 1000, the key is "-9223372036854775806Xa1000".
	    guaranteedUnique = new String(m_keyCount + object.toString() + keySubElement + System.currentTimeMillis());
	}
	else
	{
	    guaranteedUnique = new String(m_keyCount + object.toString() + System.currentTimeMillis());
	}

	// put object in hash
	m_hash.put(guaranteedUnique, object);

	// return reference to object in hash
	return guaranteedUnique;
    }

}
