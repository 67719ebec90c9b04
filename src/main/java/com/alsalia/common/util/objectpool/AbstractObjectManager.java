package com.alsalia.common.util.objectpool;

/**
 * Subclasses supply only createObject. By default every object passes the check and destroying
 * does nothing.
 */
public abstract class AbstractObjectManager implements ObjectManager {
		
	public AbstractObjectManager() {}

	/**
	 * Invoked when an idle object is assigned to an acquire request to
	 * determine if the object is usable. Implementers should do whatever
	 * necessary to make sure the object in the pool entry is still valid.
	 * By default this method returns true.
	 */
	public boolean checkObject(ObjectPoolEntry entry) {
		return true;
	}

	/**
	 * Invoked when a new entry is created.
	 */
	public abstract ObjectDescription createObject(ObjectRequest request) throws ObjectPoolException;

	/**
	 * Invoked when an entry is discarded. Implementors should closed pooled objects here.
	 * By default this method does nothing.
	 */
	public void destroyObject(ObjectPoolEntry entry) {}
}
