package com.alsalia.common.util.objectpool;

/**
 * Callbacks through which a pool creates, validates and destroys its pooled objects.
 */
public interface ObjectManager  {

	/**
	 * Invoked when an idle object is assigned to an acquire request to
	 * determine if the object is usable. Implementers should do whatever
	 * necessary to make sure the object in the pool entry is still valid.
	 */
	public boolean checkObject(ObjectPoolEntry entry);

/**
   * Invoked when a new entry is created. If the object is not createable or the request
   * is to be rejected, throw an <i>ObjectPoolException</i> from this method.
   */
  public ObjectDescription createObject(ObjectRequest request) throws ObjectPoolException;

  /**
   * Invoked when an entry is discarded. Implementors should closed pooled objects here.
   */
  public void destroyObject(ObjectPoolEntry entry);
}
