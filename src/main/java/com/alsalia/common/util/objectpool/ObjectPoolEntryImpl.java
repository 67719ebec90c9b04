package com.alsalia.common.util.objectpool;

/**
 * An ObjectPoolEntry that is used internally by the pool.
 */
public class ObjectPoolEntryImpl implements ObjectPoolEntry, Comparable {

	/**
	 * Used as the prefix of toString output.
	 */
	public static final String CLASS = loadClass("com.alsalia.common.util.objectpool.ObjectPoolEntryImpl").getName();

	/** A reference to the pool managing this entry. */
	private ObjectPool m_pool = null;
	/** The pooled object. */
	private Object m_object = null;	
	/** The name of the object in the record. */
	private Object m_name = null;
	/** The key for this object. */
	private Object m_key = null;	
	/** The concurrent limit for the object from its description. */
	private int m_concurrentLimit = 1;	
	/** The weight of the object record. */
	private long m_weight = 0;	
	/** The current owner indicated during acquisition. */
	private Object m_owner = null;	
	/** The acquire intent of the current owner. */	
	private Object m_intent = null;	
	/** Indicates whether the entry is attached to the pool. */
	private boolean m_attached = false;	
	/** A non-zero value indicates the entry was invalidated with an indicated reason. */
	private int m_destroyReason = 0;
	/** The number of reservations, which reduce the available concurrent acquisitions. */
	private int m_reservationCount = 0;
			
	/** Local time when the entry was created. */
	private long m_createTime = 0;
	/** The local time when the entry was acquired. A zero value indicates not yet acquired. */
	private long m_acquireTime = 0;
	/** The number of times the entry has been acquired. */
	private long m_acquireCount = 0;
	/** The local time when the entry was last released. A zero value indicates not yet released. */
	private long m_releaseTime = 0;
	/** The number of times the entry is been released. */
	private long m_releaseCount = 0;


	/**
	 * Cannot be created directly but must be created by an object pool.
	 */
	protected ObjectPoolEntryImpl(ObjectPool pool) {
		super();
		m_pool = pool;
		// The create time comes from System.currentTimeMillis, not ObjectPoolClock.
		m_createTime = System.currentTimeMillis();		
	}

	/**
	 * Marks the entry as acquired by the specified owner with the specified intent.
	 */
	protected void acquired(Object owner, Object intent) {
		m_owner = owner;
		m_intent = intent;
		m_acquireTime = System.currentTimeMillis();
		// No availability check is made here. Each call raises the concurrent count by one.
		m_acquireCount++;	
	}
	
	/**
	 * Helper method to load a class by name using the Class.forName(..) method.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Resets the entry to its defualt empty state.
	 */
	public void clear() {
		// m_destroyReason and m_reservationCount are not reset, so an invalidated entry stays
		// invalid after clear.
		m_createTime = 0;
		m_acquireTime = 0;
		m_acquireCount = 0;
		m_releaseTime = 0;
		m_releaseCount = 0;
		m_pool = null;
		m_object = null;
		m_name = null;
		m_key = null;
		// Returns to the same limit of 1 that the field starts with.
		m_concurrentLimit = 1;
		m_weight = 0;
		m_owner = null;
		m_intent = null;
		m_attached = false;		
	}

	/**
	 * Orders entries by acquire time, then by release time. An entry with an earlier
	 * time is lower and one with a later time is higher; equal times compare as 0,
	 * and if the object is not an entry, it is higher.
	 */
	public int compareTo(Object object) {
		// Entries with equal acquire and release times compare as 0.
		// Example: acquire times 100 and 200 give -1 for the first against the second.
		int result = 1; // default
		if (object == this) {
			result = 0;
		} else if (object instanceof ObjectPoolEntry) {
			ObjectPoolEntry entry = (ObjectPoolEntry)object;
			long acquireTime = entry.getAcquireTime();
			if (m_acquireTime < acquireTime) {
				result = -1;
			} else if (m_acquireTime > acquireTime) {
				result = 1;
			} else {
				long releaseTime = entry.getReleaseTime();
				if (m_releaseTime < releaseTime) {
					result = -1;
				} else if (m_releaseTime > releaseTime) {
					result = 1;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	public void dump() {
		System.out.println(toString());
	}

	public long getAcquireCount() {
		return m_acquireCount;
	}

	public long getAcquireTime() {
		return m_acquireTime;
	}
	
	public int getConcurrentCount() {
		// Open acquisitions. Example: 5 acquired and 3 released gives 2.
		return (int)(m_acquireCount - m_releaseCount);
	}

	public int getConcurrentLimit() {
		return m_concurrentLimit;
	}
			
	public long getCreateTime() {
		return m_createTime;
	}

	public int getDestroyReason() {
		return m_destroyReason;
	}

	public Object getIntent() {
		return m_intent;
	}

	public Object getKey() {
		return m_key;
	}

	public Object getName() {
		return m_name;
	}

	public Object getObject() {
		return m_object;
	}

	public Object getOwner() {
		return m_owner;
	}

	public ObjectPoolControl getPool() {
		return m_pool;
	}

	public long getReleaseCount() {
		return m_releaseCount;
	}

	public long getReleaseTime() {
		return m_releaseTime;
	}

	public long getWeight() {
		return m_weight;
	}

	/** 
	 * Marks the entry invalid with the given reason code.
	 */
	public void invalidate(int reason) {
		// Zero means valid, so invalidate(0) makes the entry valid again.
		m_destroyReason = reason;		
	}

	public boolean isActive() {
		return (m_acquireCount > m_releaseCount);
	}

	public boolean isAttached() {
		return m_attached;
	}

	public boolean isAvailable() {
		// Reservations take slots from the concurrent limit. Example: limit 3 with 1 reservation
		// is available at 1 active and not at 2. UNLIMITED skips the count entirely.
		return (m_attached == true) 
			&& (m_destroyReason == 0)
			&& ((m_concurrentLimit == ObjectPoolCommon.UNLIMITED) 
				|| ((m_acquireCount - m_releaseCount) < (m_concurrentLimit - m_reservationCount)));
	}

	public boolean isIdle() {
		// A new entry, with both counts at 0, is idle.
		return (m_releaseCount == m_acquireCount);
	}

	public boolean isValid() {
		return (m_destroyReason == 0);				
	}

	/**
	 * Marks the entry as released.
	 */
	protected void released() {
		m_owner = null;
		m_intent = null;
		m_releaseTime = System.currentTimeMillis();
		// Does not check isActive. The release time is overwritten on every call.
		m_releaseCount++;			
	}			

	/** Adds a reservation, which lowers the number of acquisitions for which
	  * the entry is available.
	  */
	public void reserve() {
		// Each reservation removes one slot that isAvailable would otherwise offer.
		m_reservationCount++;
	}

	public void setAttached(boolean attached) {
		m_attached = attached;
	}
			
	protected void setDescription(ObjectDescription description) {
		// Values are copied once, so later changes to the description do not reach the entry.
		m_object = description.getObject();	
		m_name = description.getName();
		m_key = description.getKey();
		m_concurrentLimit = description.getConcurrentLimit();
		m_weight = description.getWeight();
	}

	/** Returns a description of the entry's state. */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(CLASS);
		sb.append(":");
		sb.append(" name=");
		sb.append(getName());
		sb.append(" key=");
		sb.append(getKey());
		sb.append(" intent=");
		sb.append(getIntent());
		sb.append(" createTime=");
		sb.append(getCreateTime());
		sb.append(" acquireTime=");
		sb.append(getAcquireTime());
		sb.append(" releaseTime=");
		sb.append(getReleaseTime());
		sb.append(" acquireCount=");
		sb.append(getAcquireCount());
		sb.append(" releaseCount=");
		sb.append(getReleaseCount());
		sb.append(" object=");
		sb.append(getObject());
		return sb.toString();
	}

	/** Removes a reservation.
	 */
	public void unreserve() {
		// Returns the slot taken by one reserve call.
		m_reservationCount--;
	}
}
