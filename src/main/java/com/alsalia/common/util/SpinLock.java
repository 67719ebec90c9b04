package com.alsalia.common.util;

import java.util.HashMap;

/**
 * A utility class to simply counting and blocking. There is a master lock on this 
 * object to be aquired. There is a hashtable of locks and integer values. If the integer
 * value of a lock has reached the limit, then aquire fails or blocks until the count goes down.
 */
public class SpinLock {

	public static final int UNLIMITED = -1;

	private Object m_lock = new Object();
	/**
	 * Limit per key. Any negative value given to setLimit becomes UNLIMITED.
	 */
	private int m_limit = 1;
	/**
	 * Maps each key to a one-element int array so its count is changed in place.
	 */
	private HashMap m_counts = new HashMap();

	public SpinLock() {}
	
	public SpinLock(int limit) {
		setLimit(limit);
	}
	
	public boolean acquire() {
		// Uses m_lock itself as the key, so all no-argument calls share one count.
		return acquire(m_lock);
	}

	public boolean acquire(int waitMilliseconds) {
		return acquire(m_lock, waitMilliseconds);
	}
	
	public boolean acquire(Object key) {
		synchronized (m_lock) {
			int[] count = (int[])m_counts.get(key);
			if (count == null) {
				count = new int[1];
				m_counts.put(key, count);
			}
			if ((m_limit == UNLIMITED) || (count[0] < m_limit)) {
				count[0]++;
				return true;
			} else {
				return false;
			}
		}
	}
	
	public boolean acquire(Object key, int waitMilliseconds) {
		// Any negative wait becomes UNLIMITED, which blocks until the count can be taken.
		if (waitMilliseconds < 0) waitMilliseconds = UNLIMITED;
		long waitStart = System.currentTimeMillis();
		long waitStop = 0;
		long waitRemainder = waitMilliseconds;
		boolean acquired = false;
		synchronized (m_lock) {
			// The nested synchronized on m_lock is reentrant. wait releases the lock while
			// blocked.
			while ((acquired = acquire(key)) == false) {
				if (waitMilliseconds == UNLIMITED) {
					try { m_lock.wait(); } catch (InterruptedException ex) {}
				} else {
					if (waitRemainder <= 0) break;
					waitStart = System.currentTimeMillis();
					try { m_lock.wait(waitRemainder); } catch (Exception ex) {}
					waitStop = System.currentTimeMillis();
					// The remaining budget shrinks by the time actually waited. Example: 500 ms
					// budget, woken after 200 ms, so 300 ms remain.
					waitRemainder = waitRemainder - ellapsed(waitStart, waitStop);
				}
			}
		}
		return acquired;
	}

	protected static long ellapsed(long start, long stop) {
		long time = stop - start;
		// A stop earlier than start is measured as if the clock had wrapped past Long.MAX_VALUE.
		if (time < 0) time = Long.MAX_VALUE - start + stop + 1;
		return time;
	}

	public int getLimit() {
		return m_limit;
	}
	
	public void release(Object key) {
		synchronized (m_lock) {
			int[] count = (int[])m_counts.get(key);
			if (count != null) {
				if (count[0] > 0) {
					count[0]--;
					// Keys whose count reaches zero are removed, so the map holds only keys that
					// are currently held.
					if (count[0] == 0) m_counts.remove(key);
				}
				if ((m_limit != UNLIMITED) && (count[0] < m_limit)) {
					m_lock.notifyAll();
				}
			}
		}
	}

	public void setLimit(int limit) {
		synchronized (m_lock) {
			if (limit < 0) limit = UNLIMITED;
			int oldLimit = m_limit;
			m_limit = limit;
			// Raising or lifting the limit may let several waiters in, so all are woken.
			if ((limit == UNLIMITED) || (limit > oldLimit)) m_lock.notifyAll();
		}
	}
}
