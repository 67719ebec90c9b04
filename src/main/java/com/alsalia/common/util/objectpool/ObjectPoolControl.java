package com.alsalia.common.util.objectpool;

/**
 * A control interface for an ObjectPool. This interface defines the
 * set of methods allowed by external objects to control the operation
 * a pool.
 */

public interface ObjectPoolControl extends ObjectPoolCommon, ObjectPoolService {

	/**
	 * Adds a listener to the pool.
	 */
	public void addObjectPoolListener(ObjectPoolListener listener);

	/**
	 * Returns the number of milliseconds to wait when acquiring an object from the pool.
	 */
		public long getAcquireTimeout();

	/**
	 * Returns the number of times a request has timed out in an attempt
	 * to acquire an object from the pool.
	 */
	public long getAcquireTimeoutCount();

	/**
	 * A running total, unlike getActiveCount, which reports the current number of active objects.
	 */
	public long getAcquiredCount();

	/**
	 * Returns the current number of active objects.
	 */
	public int getActiveCount();

	/**
	 * The cache limit is the maximum number of idle pool entries that will be
	 * saved before discarding pooled objects.
	 */
	public int getCacheLimit();

	/**
	 * Returns the number of times a pooled object was discarded because the cache limit was exceed.
	 */
	public long getCacheOverflowCount();

	/**
	 * Returns the number of times a pooled object failed a check.
	 */
	public long getCheckFailedCount();

	/**
	 * Returns <code>true</code> if objects are checked when acquired.
	 */
	public boolean getCheckOnAcquire();

	/**
	 * Returns <code>true</code> if objects are checked when released.
	 */
	public boolean getCheckOnRelease();

	/**
	 * Reads back the value given to setCheckOnIdle, which sets whether idle objects are checked.
	 */
	public boolean getCheckOnIdle();

	/**
	 * Returns the maximum number of pool entries that can be creating at any given time. 
	 */
	public int getConcurrentCreateLimit();

	/**
	 * Returns the number of objects that were created in this pool.
	 */
	public long getCreatedCount();

	/**
	 * Returns the limit on the number of entries destroyed in a reap cycle.
	 */
	public int getCycleLimit();

	/**
	 * Reads back the value given to setCycleLimitAtMinimum.
	 */
	public boolean getCycleLimitAtMinimum();

	/**
	 * Returns the number of times a reap cycle reached the <i>cycleLimit</i>.
	 */
	public long getCycleLimitCount();

	/**
	 * Returns the default key to use with acquisition requests.
	 */
	public Object getDefaultKey();

	/**
	 * Returns <code>true</code> if lost pooled objects are destroyed.
	 */
	public boolean getDestroyIfLost();

	/**
	 * Returns the number of pooled objects that were destroyed.
	 */
	public long getDestroyedCount();
	
	/**
	 * Returns a snapshot of the pool entries.
	 */
	public Object[] getEntries();

	/**
	 * Returns the entry that matches the supplied key.
	 */
	public ObjectPoolEntry getEntry(Object key);

	/**
	 * Returns the current number of inactive objects.
	 */
	public int getIdleCount();

	/**
	 * Returns the length of time in milliseconds an entry may be idle before the reaper destroys it.
	 */
	public long getIdleTimeout();

	/**
	 * Reads back the value given to setIdleTimeoutAtMinimum.
	 */
	public boolean getIdleTimeoutAtMinimum();

	/**
	 * Returns the number of times the reaper destroyed an entry because the idleTimeout value
	 * was exceeded.
	 */
	public long getIdleTimeoutCount();

	/**
	 * Returns the time in milliseconds an entry can live before it gets reaped.
	 */
	public long getLifeTimeout();

	/**
	 * Reads back the value given to setLifeTimeoutAtMinimum.
	 */
	public boolean getLifeTimeoutAtMinimum();

	/**
	 * Returns the number of times the reaper destroyed an entry because the lifeTimeout value
	 * was exceeded.
	 */
	public long getLifeTimeoutCount();

	/**
	 * Returns the time in milliseconds an entry can be active before it is considered lost.
	 */
	public long getLostTimeout();

	/**
	 * Returns the number of times a pooled object was found lost.
	 */
	public long getLostTimeoutCount();

	/**
	 * Returns the maximum number of entries this pool can hold.
	 */
	public int getMaximumLimit();

	
	/**
	 * Returns the minimum number of entries this pool will maintain.
	 */
	public int getMinimumLimit();

	/**
	 * DefaultObjectManager uses this name as the prefix of generated object names, through
	 * String.valueOf, so null appears as "null".
	 */
	public String getName();

	/**
	 * Returns a reference to the object manager for this pool.
	 */
	public ObjectManager getObjectManager();

	/**
	 * Returns the pooled objects.
	 */
	public Object[] getObjects();

	/**
	 * The total of getActiveCount and getIdleCount is not implied here; read this value as the
	 * pool reports it.
	 */
	public int getPooledCount();

	/**
	 * Reads back the value given to setReaperAsynchronous.
	 */
	public boolean getReaperAsynchronous();

	/**
	 * Reads back the value given to setReaperEnabled.
	 */
	public boolean getReaperEnabled();

	/**
	 * Returns the number of milliseconds the reaper sleeps between cycles.
	 */
	public int getReaperFrequency();

	public long getReaperTime();

	/**
	 * Running total, the release counterpart of getAcquiredCount.
	 */
	public long getReleasedCount();

	public long getReservedCount();

	/**
	 * Reads back the value given to setStartLimit, which is the number of entries created when the
	 * pool first starts.
	 */
	public int getStartLimit();

	/**
	 * Returns the total number of times an acquire request could not be serviced immediately. 
	 */
	public long getWaitedCount();

	/**
	 * Returns the current number of threads waiting for a pool entry.
	 */

	public long getWaitingCount();
	/**
	 * Returns the number of times the weight limit was exceeded.
	 */
		public long getWeightOverflowCount();

	/**
	 * Requests the reaper cycle.
	 */
	public void reap();

		/**
		 * Removes a listener from the pool.
		 */
	public void removeObjectPoolListener(ObjectPoolListener listener);

		/**
		 * Sets the number of milliseconds to wait when acquiring an object from the pool.
		 */
		public void setAcquireTimeout(long timeout);
		
	/**
	 * Sets the maximum number of idle pool entries that will be
	 * saved before discarding pooled objects.
	 */
	public void setCacheLimit(int cache);

	/**
	 * Sets whether objects are checked when acquired.
	 */
	public void setCheckOnAcquire(boolean checkOnAcquire);

	/**
	 * Sets whether objects are checked when released.
	 */
	public void setCheckOnRelease(boolean checkOnRelease);

	/**
	 * Sets whether idle objects are checked.
	 */
	public void setCheckOnIdle(boolean checkOnIdle);
	/**
	 * Sets the maximum number of pool entries that can be creating at any given time.
	 */
	public void setConcurrentCreateLimit(int concurrentCreate);

	/**
	 * Sets the limit on the number of entries destroyed in a reap cycle.
	 */
	public void setCycleLimit(int cycleLimit);
		
	/**
	 * The value is returned by getCycleLimitAtMinimum.
	 */
	public void setCycleLimitAtMinimum(boolean ignoreMinimumCycleLimit);

	/**
	 * Sets the default key to use if the consumer does not request a key.
	 */
	public void setDefaultKey(Object key);


	/**
	 * Sets whether lost objects are destroyed.
	 */
	public void setDestroyIfLost(boolean reapLost);

	/** 
	 * Sets the number of milliseconds an idle entry can remain idle before it gets reaped.
	 */
	public void setIdleTimeout(long idleTimeout);

	/**
	 * The value is returned by getIdleTimeoutAtMinimum.
	 */
	public void setIdleTimeoutAtMinimum(boolean ignoreMinimumIdleTimeout);

	/** 
	 * Sets the number of milliseconds an entry can live before it gets reaped.
	 */
	public void setLifeTimeout(long idleTimeout);

	/**
	 * The value is returned by getLifeTimeoutAtMinimum.
	 */
	public void setLifeTimeoutAtMinimum(boolean ignoreMinimumLifeTimeout);

	/**
	 * Sets the number of milliseconds an entry can be active before it is considered lost.
	 */
	public void setLostTimeout(long lostTimeout);
	/**
	 * Sets the maximum number of objects that can exist for the pool.
	 */
	public void setMaximumLimit(int maximumLimit);

	
	/**
	 * Sets the minimum number of objects that can exist in the pool.
	 */
	public void setMinimumLimit(int minimumLimit);

	/**
	 * Names set here prefix the object names that DefaultObjectManager generates.
	 */
	public void setName(String name);

	/**
	 * Sets the object manager.
	 */
	public void setObjectManager(ObjectManager manager);

	/**
	 * The value is returned by getReaperAsynchronous.
	 */
	public void setReaperAsynchronous(boolean reaperAsynchronous);

	/**
	 * The value is returned by getReaperEnabled. A reap cycle can also be requested through reap.
	 */
	public void setReaperEnabled(boolean reaperEnabled);

	/**
	 * Sets the number of milliseconds the reaper sleeps between cycles.
	 */
	public void setReaperFrequency(int reaperFrequency);

	/**
	 * The start limit indicates the number of pool entries to create when a pool is first started.
	 */
	public void setStartLimit(int startLimit);

	/**
	 * Starts the object pool and allows objects to be acquired.
	 */
	public void start() throws ObjectPoolException;
		
	/**
	 * Stops the object pool and prevents objects from being acquired.
	 */
	public void stop() throws ObjectPoolException;
}
