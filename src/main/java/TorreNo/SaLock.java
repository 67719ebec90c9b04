package TorreNo;

/**
 * SaLock is a reentrant lock
 */
public class SaLock {

	static public final int WAIT_FOREVER = 0;

	protected Thread m_owner = null;
	protected int m_count = 0;

	/**
	 * Acquires a lock.  Increments the lock count if the lock is already
	 * acquired by the calling thread
	 * @return true on success
	 */
	public synchronized boolean acquire() {

		// This never blocks. Another thread's ownership gives false at once.
		if (m_owner == null) {
			m_owner = Thread.currentThread();
			m_count = 1;
			return true;
		}
		else if (m_owner == Thread.currentThread()) {
			m_count++;
			return true;
		}
		return false;
	}

	/**
	 * Acquires a lock.  If it is not available then waits for the specified amount of time (in milliseconds)
	 * for the lock to become available.  A time of 0 should not reurn until the lock is available
	 * @param waitMilliseconds the maximum time to wait for acquisition
	 * @return true on success
	 */
	public synchronized boolean acquireWait(int waitMilliseconds) {

		if (waitMilliseconds < 0)
			waitMilliseconds = WAIT_FOREVER; // defensive

		int waitRemainder = waitMilliseconds;
		boolean acquired = false;

		// wait releases this monitor, so release can run while this thread waits. Interrupts are
		// swallowed and the attempt is retried.
		while ((acquired = acquire()) == false) {
			if (waitMilliseconds == WAIT_FOREVER) {
				try {
					wait();
				}
				catch (Exception e) {
				}
			}
			else {
				SaDate clock = new SaDate();
				try {
					wait(waitRemainder);
				}
				catch (Exception e) {
				}
				// The time still left to wait shrinks by the amount reported after each wakeup.
				waitRemainder -= clock.getEllapsed(null);
				if (waitRemainder <= 0)
					break;
			}
		}

		return acquired;
	}

	/**
	 * Get the lock count
	 * @return the current count
	 */
	public synchronized int getCount() {
		return m_count;
	}

	/**
	 * Get the current lock owner
	 * @return the owning thread
	 */
	public synchronized Thread getOwner() {
		return m_owner;
	}

	/**
	 * Frees the lock for an acquired lock held by this thread.  If the acquisition count goes to zero
	 * then ownership is cleared
	 */
	public synchronized void release() {
		// Calls from a thread that does not own the lock are ignored. Only the final release wakes
		// a single waiter.
		if (m_owner == Thread.currentThread()) {
			m_count--;
			if (m_count == 0) {
				m_owner = null;
				notify();
			}
		}
	}
}
