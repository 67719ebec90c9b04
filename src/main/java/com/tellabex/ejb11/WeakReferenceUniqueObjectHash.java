package com.tellabex.ejb11;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

// **************************************************
//
// Version of UniqueObjectHash that stores weak references
// to EJB remotes
//
// **************************************************
public class WeakReferenceUniqueObjectHash
{

    /**
     * Values in the inner hash are always WeakReferences, so this hash alone does not keep stored
     * objects reachable.
     */
    UniqueObjectHash m_uniqueObjectHash = new UniqueObjectHash();


    public WeakReferenceUniqueObjectHash()
    {}

    private void cleanupWeakReferences()
    {
	// lock the hash table, making sure that no one is the process of
	// putting anything into the hash
	synchronized (m_uniqueObjectHash)
	{
	    // get access to all the weak references
	    Collection c = m_uniqueObjectHash.getValues();

	    Iterator iter = c.iterator();

	    while (iter.hasNext())
	    {
		WeakReference weak = (WeakReference) iter.next();

		// if calling get() returned null,
		// the EJB remote no longer exists;
		// remove the weak reference from hash
		if (weak.get() == null)
		{
		    // Removing through the iterator keeps the view consistent; removing through the map
		    // during iteration would throw ConcurrentModificationException.
		    iter.remove();
		    continue;
		}
	    }
	}
    }

// **************************************************
//
// retrieve the EJB object corresponding to the given hashkey;
// first removes all no longer used weak references from the hash
//
// INPUT
//  String hashKey - key assigned to EJB remote when it was stored
//
// RETURNS
// Object corresponding to EJB remote stored under that key, or null 
// if bean was not in hash
//
// **************************************************
public Object retrieve(String hashKey)
{
    // The sweep runs on every call and costs one pass over all entries.
    this.cleanupWeakReferences();

    WeakReference weak = (WeakReference) m_uniqueObjectHash.retrieve(hashKey);

    // Null means the key was never stored, was already retrieved, or its object was collected and
    // purged by the sweep.
    if (weak == null)
    {
	return null;
    }
    else
    {
	// This can still be null if the object was collected after the sweep.
	return weak.get();
    }
}

// **************************************************
//
// stores the given object in the hash
//
// INPUT
//    Object obj - object to store
//    String storageKey - any useful information to associate with stored data
//
// RETURNS
// String unique key to find data; can be retrieved using retrieve method
//
// **************************************************
public String store(Object obj, String storageKey)
{
    // get rid of any no longer used references
    this.cleanupWeakReferences();

    // create a weak reference to object
    WeakReference weakReference = new WeakReference(obj);

    // store the WeakReference in the hash data using the specified 
    // subcomponent in the production of the key
    return m_uniqueObjectHash.store(weakReference, storageKey);
}
}
