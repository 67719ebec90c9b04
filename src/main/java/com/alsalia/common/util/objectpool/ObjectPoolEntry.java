package com.alsalia.common.util.objectpool;

/**
 * A description of an object that has been acquired by the pool.
 * An ObjectPoolEntry is used by the Pool to give different views of
 * information about the entry to the pool's clients.
 */
public interface ObjectPoolEntry extends ObjectDescription {

	/**
	 * Acquisitions over the life of the entry. In ObjectPoolEntryImpl, this minus getReleaseCount
	 * gives getConcurrentCount.
	 */
	public long getAcquireCount();

	/**
	 * Returns the time the entry was last acquired in milliseconds since
	 * the epoch.
	 */
	public long getAcquireTime();

	/**
	 * Returns the number of acquisitions of the entry that have not yet been released.
	 */
	public int getConcurrentCount();

	/**
	 * Returns the time the entry was created in milliseconds since
	 * the epoch.
	 */
	public long getCreateTime();

	/**
	 * Returns the intent that was passed to the pool by the current owner.
	 */
	public Object getIntent();

	/** 
	 * Returns the owner passed to the pool during acquisition.
	 */
	public Object getOwner();

	/**
	 * Returns a reference to the pool that manages this entry.
	 */
	public ObjectPoolControl getPool();

	/**
	 * Releases over the life of the entry. In ObjectPoolEntryImpl the entry is idle when this
	 * equals getAcquireCount.
	 */
	public long getReleaseCount();

	/**
	 * Returns the time the entry was last released in milliseconds since
	 * the epoch.
	 */
	public long getReleaseTime();

	/**
	 * Returns true if the entry is currently acquired.
	 */
	public boolean isActive();

	/**
	 * return true if the object is attached to the object pool.
	 */
	public boolean isAttached();

	/**
	 * If the entry is valid, attached, and the current acquire count is less than 
	 * the concurrent limit then the object is avaliable.
	 */
	public boolean isAvailable();

	/**
	 * Returns <code>true</code> if the pool entry is not currently acquired.
	 */
	public boolean isIdle();

	/**
	 * Returns <code>true</code> if the entry has not been invalidated.
	 */
	public boolean isValid();
}
