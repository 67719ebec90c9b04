package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// specification of a class that represents a generic thread pool
public class SaThreadPool implements SaIThreadFactory {

	/** Indicates that a limit is disabled. */
	public static final int UNLIMITED = -1;
	
	/** The default initial number of worker threads to create
	 */
	public static final int DEFAULT_INI_THREAD_COUNT = 1;
	
	/** The default minimum number of worker threads to keep alive
	 */
	public static final int DEFAULT_MIN_THREAD_LIMIT = 0;
	
	/** The default maximum number of worker threads to allow
	 */
	public static final int DEFAULT_MAX_THREAD_LIMIT = UNLIMITED;

	/** The default maximum number of milliseconds to attempt to
	 *  acquire a worker before giving up
	 */
	public static final int DEFAULT_ACQUIRE_LIMIT = UNLIMITED;

	/** The default delay between retries of acquiring a worker, in ms
	 *  when a thread becomes available
	 */
	public static final int DEFAULT_RETRY_DELAY = UNLIMITED;

	/** The default number of jobs a worker can perform before exiting
	 */
	public static final int DEFAULT_RUN_LIMIT = UNLIMITED;

	/** The default number of milliseconds a worker can be idle before exiting
	 */
	public static final int DEFAULT_IDLE_LIMIT = UNLIMITED;

	/** The default number of milliseconds a worker can be alive before exiting
	 */
	public static final int DEFAULT_LIFE_LIMIT = UNLIMITED;

/*-----------------------------------------------------------
 * Protected data
 *-----------------------------------------------------------
*/
	/** The list of idle threads */
	protected Vector m_idleThreads = new Vector();
	
	/** The list of all the threads */
	protected Hashtable m_allThreads = null;
	
	/** The thread group that all created threads belong to */
	protected ThreadGroup m_threadGroup = null;
	
	/** The thread factory to use to create threads */
	protected SaIThreadFactory m_threadFactory = null;
	
	/** The initial number of threads to place in the pool */
	protected int m_iniThreadCount = DEFAULT_INI_THREAD_COUNT;

	/** The minimum number of worker threads to keep alive */
	protected int m_minThreadLimit = DEFAULT_MIN_THREAD_LIMIT;

	/** The maximum number of worker threads to allow */
	protected int m_maxThreadLimit = DEFAULT_MAX_THREAD_LIMIT;

	/** The maximum number of milliseconds to attempt to acquire
	 * a worker before giving up
	 */
	protected int m_acquireLimit = DEFAULT_ACQUIRE_LIMIT;

	/** The delay between retries of acquiring a worker when a thread
	 * becomes available
	 */
	protected int m_retryDelay = DEFAULT_RETRY_DELAY;

	/** The number of runs a worker is allowed */
	protected int m_runLimit = DEFAULT_RUN_LIMIT;

	/** The number of milliseconds a worker can be idle */
	protected int m_idleLimit = DEFAULT_IDLE_LIMIT;

	/** The number of milliseconds a worker can be alive */
	protected int m_lifeLimit = DEFAULT_LIFE_LIMIT;

	/** The number of threads created from this pool so far */
	protected long m_count = 0;

	/** The name of this pool, used to create the thread group name */
	protected String m_name = null;
	
	/** Whether or not the thread pool has been started already */
	protected boolean m_running = false;

	/** Default constructor
	 *  @param name the name of the pool, can be NULL
	 *  @param threadFactory an optional thread factory to use to create worker threads
	 *  @param iniThreadCount the number of threads to pre-allocate initially
	 *  @param minThreadLimit the minimum number of worker threads to keep alive
	 *  @param maxThreadLimit the maximum number of worker threads allowed
	 *  @param acquireLimit the maximum number of milliseconds to try to acquire
	 *         a worker thread before giving up
	 *  @param retryDelay the number of milliseconds to sleep while waiting for
	 *  the acquired thread to become available. This differs from timeout in
	 *         that the wait is terminated if a thread becomes available.
	 *  @param runLimit the number of jobs a worker can perform before exiting
	 *  @param idleLimit the number of milliseconds a worker can be idle
	 *  @param lifeLimit the number of milliseconds a worker can be alive
	 */
	public SaThreadPool(String name, SaIThreadFactory threadFactory, int iniThreadCount, int minThreadLimit, int maxThreadLimit, int acquireLimit, int retryDelay, int runLimit, int idleLimit, int lifeLimit) {
		// All pool state is guarded by the m_idleThreads monitor. Nothing runs until start(),
		// which creates m_allThreads and the thread group.
		synchronized( m_idleThreads ) {
			// initialize
			m_idleThreads.removeAllElements();
            m_allThreads = null;
            m_threadGroup = null;
            m_threadFactory = threadFactory;
            m_iniThreadCount = iniThreadCount;
            m_minThreadLimit = minThreadLimit;
            m_maxThreadLimit = maxThreadLimit;
            m_acquireLimit = acquireLimit;
            m_retryDelay = retryDelay;
            m_runLimit = runLimit;
			m_idleLimit = idleLimit;
            m_lifeLimit = lifeLimit;
            m_count = 0;
            m_name = name;
			m_running = false;

			// never start with fewer threads than the minimum
			if( m_iniThreadCount < m_minThreadLimit )
				m_iniThreadCount = m_minThreadLimit;
		}
	}

	/** Acquires a worker thread for use
	 *
	 *  @return the worker
	 */
	protected Worker acquireWorker() {
		final String METHOD = "acquireWorker";
		Worker worker = null;
		// The timeout is only tested after the first pass, so an acquire limit of 0 still gets one
		// try at an idle or newly created worker.
		long acquireAttempts = 0, dtAcquireStart = 0, dtAcquireCurrent = 0;

		// make sure we're running
		if( ! m_running ) {
			SaDebug.log(this, METHOD, "Thread pool not running." );
			return null;
		}

		// acquire
		synchronized( m_idleThreads ) {
			// get current time for timeout
			dtAcquireStart = System.currentTimeMillis();

			// keep trying until started and a worker is acquired
			while( m_running && worker == null ) {
				// get current time for timeout
				dtAcquireCurrent = System.currentTimeMillis();

				// see if timed-out
				if( acquireAttempts > 0 && m_acquireLimit != UNLIMITED && dtAcquireCurrent - dtAcquireStart > m_acquireLimit ) {
					SaDebug.log(this, METHOD, "Aborting after " + acquireAttempts + " attempts and " + (dtAcquireCurrent - dtAcquireStart) + "ms, limit was " + m_acquireLimit );
					break;
				}
				
				// track
				acquireAttempts++;
				// Clamping keeps the count positive, which the timeout test relies on.
				if( acquireAttempts < 0 )
					acquireAttempts = Long.MAX_VALUE;

				// check for an idle thread
				if( m_idleThreads.size() > 0 ) {
					worker = (Worker) m_idleThreads.firstElement();
					m_allThreads.put(worker, ACTIVE);
					m_idleThreads.removeElementAt(0);
					continue;
				}
				
				// no idle threads available

				// see if we can create a thread (if maxThreads has not been met )
				if( m_maxThreadLimit == UNLIMITED || m_allThreads.size() < m_maxThreadLimit ) {
					// Passing idle=false registers the worker as ACTIVE, so it never enters the
					// idle list where another caller could take it.
					worker = createWorker( false, true, true );
					if( worker == null )
						SaDebug.log(this, METHOD, "Failed to create worker." );
					continue;
				}

				// no idle threads & can't create a new thread
				// wait for an idle thread or timeout
				try {
					// wait(0) would block with no time limit, so a delay of 0 skips waiting and
					// the loop retries at once; a positive delay bounds each wait so the timeout
					// test gets a chance to run.
					if( m_retryDelay == UNLIMITED )
						m_idleThreads.wait();
					else if( m_retryDelay > 0 )
						m_idleThreads.wait( m_retryDelay );
				} catch( InterruptedException e ) {}

			}

		}

		// Null when the pool stopped during the wait or the acquire limit ran out.
		if( worker == null )
			SaDebug.log(this, METHOD, "Failed to acquire worker." );

		// done
		return worker;
	}

	/** Creates a thread via class for classes to override
	 * @param threadGroup the thread group to insert the thread into
	 * @param target the object to execute
	 * @param name the name of the thread to create
	 * @return the thread on success, null on failure
	 */
	public Thread createThread(ThreadGroup threadGroup, Runnable target, String name) {
		// create thread
		return new Thread( threadGroup, target, name );
	}

	/** Creates and adds a worker
	* @param idle whether or not the worker will spend the first slice of time idle or active
	* @param notify whether or not to notify the idle array of the created thread, in case someone is waiting
	* @param pooled whether or not this worker will be placed in the pool for reuse
	* @return the worker
	*/
	protected Worker createWorker(boolean idle, boolean notify, boolean pooled) {
		// m_allThreads is null before start() and after stop(), so workers can only be created
		// while the pool is started.
		SaDebug.log( "ThreadPool: Creating thread " + (m_allThreads.size() + 1));
		final String METHOD = "createWorker";
		Worker worker = null;
		
		// create worker
		worker = new Worker();

		// start worker
		if( ! pooled ) {
			// not pooled, just start it
			worker.m_pooled = false;
			// An unpooled worker is not entered in m_allThreads, so it counts toward no limit,
			// stop() does not signal it, and it never reaches destroyWorker.
			worker.start();
		} else {
			// add & start worker
			synchronized( m_idleThreads ) {
				// start worker first, so that it is ready to receive any started jobs
				worker.start();

				// The new thread is already running but cannot reach releaseWorker or
				// destroyWorker until this lock is released, so it is registered before it can
				// change its own state.
				if( idle ) {
					m_allThreads.put(worker, IDLE);
					m_idleThreads.addElement(worker);
				} else {
					m_allThreads.put(worker, ACTIVE);
				}

				// notify that a thread has been added if wanted
				if( notify )
					m_idleThreads.notify();
			}
		}
		
		// done, return worker
		return worker;
	}

	/** Destroys a thread, for subclasses to override
	 * Gets called after a thread has been destroyed
	 * and not reused.
	 *  @param thread the thread that has been destroyed
	 */
	public void destroyThread(Thread thread) {}

	/** Destroys a worker being used permanently
	 * Removes it from the list of allocated threads
	 * Optionally calls destroyThread so a subclass
	 * can override.
	 *  @param worker the worker to remove
	 */
	protected void destroyWorker(Worker worker) {
		final String METHOD = "destroyWorker";
		Object state = null;

		if( worker == null )
			return;

		// pooled
		if( worker.m_pooled ) {
			// handle idle
			synchronized( m_idleThreads ) {
				SaDebug.log( "ThreadPool: Destroying thread " + m_allThreads.size());

				// look up the worker's state
				state = m_allThreads.get( worker );

				// remove from all threads
				if( state != null )
					m_allThreads.remove(worker);

				// remove from idle threads if in that state
				if( state == IDLE )
					m_idleThreads.removeElement(worker);

				// add worker(s) until minimum is reached
				int ii = m_allThreads.size();
				// During stop() the minimum is 0, so nothing is recreated while shutting down.
				// This runs on the exiting worker's own thread.
				while( ii < m_minThreadLimit ) {
					createWorker(true, true, true);
					ii++;
				}

				// wake up everyone waiting on the pool
				m_idleThreads.notifyAll();
			}
		}

		// destroy thread
		if( m_threadFactory != null )
			m_threadFactory.destroyThread( worker.m_thread);
		else
			destroyThread(worker.m_thread);
	}

	/** Method by which a thread executes a job
	 *  @param context the runnable context to execute
	 *  @return the thread that is running the job, or null on failure
	 */
	public Thread execute(SaIThreadContext context) {
		final String METHOD = "execute";
		Worker worker = null;
		Thread thread = null;

		// acquire thread
		worker = acquireWorker();
		
		// see if we got one
		if( worker != null ) {
			// The worker is already marked ACTIVE, so no other caller can receive it; the context
			// wakes it from its wait in run().
			worker.execute( context );
			thread = worker.m_thread;
		} else {
			SaDebug.log(this, METHOD, "Failed to acquire worker." );
		}

		return thread;
	}


	/** Finalize used for cleanup within VM */
	public void finalize() {
		this.stop();
	}

	/** Returns the current number of active threads
	 *  @return the current number of active threads
	 */
	public int getActiveThreadCount() {
		synchronized( m_idleThreads ) {
			// Every allocated worker not in the idle list is active; for example, 5 allocated with
			// 2 idle gives 3.
			return m_allThreads.size() - m_idleThreads.size();
		}
	}

	/** Returns the current number of idle threads
	 *  @return the current number of idle threads
	 */
	public int getIdleThreadCount() {
		synchronized( m_idleThreads ) {
			return m_idleThreads.size();
		}
	}

	/** Gets the maximum thread limit
	 * @return the maximum thread limit
	 */
	public int getMaxThreadLimit() {
		return m_maxThreadLimit;
	}

	/** Gets the minimum thread limit
	 * @return the minimum thread limit
	 */
	public int getMinThreadLimit() {
		return m_minThreadLimit;
	}

	/** Returns the current number of allocated threads
	 *  @return the current number of allocated threads
	 */
	public int getThreadCount() {
		synchronized( m_idleThreads ) {
			return m_allThreads.size();
		}
	}

	/** Release a worker thread to the free list
	 *  @param worker the worker to be placed in the free list
	 */
	protected void releaseWorker(Worker worker) {
		final String METHOD = "releaseWorker";
		Object state = null;

		if( worker == null )
			return;

		// release
		synchronized( m_idleThreads ) {
			// get state
			state = m_allThreads.get( worker );

			// add to idle
			if( state == ACTIVE ) {
				// Only ACTIVE workers return to the idle list; a worker already dropped from
				// m_allThreads has no state and is left out. It goes in at the front, so
				// acquireWorker reuses the most recently finished worker first.
				m_allThreads.put( worker, IDLE );
				m_idleThreads.insertElementAt(worker, 0);
				m_idleThreads.notify();
			}
		}
	}

	/** Starts the thread pool
	 *  @return true if the pool was started, false if it was already running
	 */
	public boolean start() {
		final String METHOD = "start";
		if( m_running )
			return false;

		// Initial workers are added idle and without notify, since acquireWorker returns early
		// until m_running is set at the end of this block.
		synchronized( m_idleThreads ) {
			m_idleThreads.removeAllElements();
			m_allThreads = new Hashtable();
			if( m_name != null && m_name.length() > 0 )
				m_threadGroup = new Group(this, m_name);
			else
				m_threadGroup = new Group(this, getClass().getName());

			// add initial
			for( int ii = 0; ii < m_iniThreadCount; ++ii )
				createWorker(true, false, true);

			// success
			m_running = true;
			return true;
		}
	}

	/** Stops all the threads in the pool
	 * Note: Calls all threads to stop and then waits
	 * for them to terminate
	 *  @return true
	 */
	public boolean stop() {
		final String METHOD = "stop";
		Worker worker=null;
		if( m_running ) {

			// set limits so they stop
			m_minThreadLimit = 0;
            // A maximum of 0 stops acquireWorker from creating workers, and the zero acquire limit
            // and retry delay make a waiting acquirer give up soon after its next pass.
            m_maxThreadLimit = 0;
            m_acquireLimit = 0;
            m_retryDelay = 0;
            m_runLimit = 0;
            // An idle limit of 0 turns the worker's idle wait into an unbounded wait(0), so each
            // worker also needs the notify from Worker.stop() below to wake up and exit.
            m_idleLimit = 0;
            m_lifeLimit = 0;

			// locking section
			synchronized( m_idleThreads ) {
	
				// tell every worker to stop
				Enumeration enumeration = m_allThreads.keys();
				while( enumeration.hasMoreElements() ) {
					worker = (Worker) enumeration.nextElement();
					SaDebug.log(this, METHOD, "Stopping " + worker );
					// This only sets the worker's flag and wakes it; the worker exits on its own
					// thread and removes itself through destroyWorker.
					worker.stop();
				}
	
				// wait for all threads to end
				SaDebug.log(this, METHOD, "Waiting for threads to stop.");
				// Waiting releases the lock so exiting workers can enter destroyWorker, whose
				// notifyAll wakes this loop; the loop ends once every pooled worker has removed
				// itself.
				while( m_allThreads.size() > 0 ) {
					try {
						m_idleThreads.wait();
					} catch( InterruptedException e ) {}
				}
	
				// destroy
				m_idleThreads.removeAllElements();
				m_threadGroup = null;
                m_allThreads = null;
            	m_minThreadLimit = 0;
                // Limits go back to UNLIMITED, not to the constructor values, so a later start()
                // runs with no maximum, acquire, retry, run, idle or life limit and a minimum of
                // 0.
                m_maxThreadLimit = UNLIMITED;
                m_acquireLimit = UNLIMITED;
                m_retryDelay = UNLIMITED;
                m_runLimit = UNLIMITED;
                m_idleLimit = UNLIMITED;
                m_lifeLimit = UNLIMITED;
				m_running = false;

				// done
				return true;
			}
		}
		return true;
	}

	/*--------------------------------------------------------------------
	 |  Helper Classes
	 *-------------------------------------------------------------------*/
	protected class Worker implements Runnable {

		/** The instance that contains the job the worker thread should execute */
		protected SaIThreadContext m_context = null;

		/** Whether or not the worker should run */
		protected boolean m_running = false;

		/** The thread that belongs to the worker */
		protected Thread m_thread = null;

		/** Whether or not the worker is allocated in a pool */
		protected boolean m_pooled = true;

		/** Executes a context (job) in the worker
		 *  @param context the context that the worker should execute
		 */
		protected void execute(SaIThreadContext context) {
			// execute work
			synchronized( m_thread ) {

				// set
				m_context = context;

				// notify thread
				m_thread.notify();
			}
		}

		public void finalize() {
			this.stop();
			this.join(-1);
		}

		/** Joins the worker thread with a time limit
		*  @param timeout the amount of time in milliseconds to wait for the join
		*         to succeed before giving up, or -1 for no timeout
		*/
		protected void join(long timeout) {
			final String METHOD = "run";
			synchronized( m_thread ) {
				if( m_thread != null ) {
					// A timeout of -1 skips Thread.join entirely and only clears the reference.
					if( timeout != -1 ) {
						try {
							m_thread.join(timeout);
						} catch( InterruptedException ex ) {}
					}
					m_thread = null;
				}
			}
		}

		/** Runs the worker thread */
		public void run() {
			final String METHOD = "run";
			SaIThreadContext ci = null;
			long iiRun = 0, dt=0, dtStart = 0, dtIdleLast = 0;
			
			try {
				// init time
				dtStart = System.currentTimeMillis();
				dtIdleLast = dtStart;
	
				// loop 'till we exit
				while( true ) {
					// get next context
					synchronized( m_thread ) {
						// exit if stopped
						if( ! m_running )
							break;
		
						// wait for a new job
						if( m_context == null ) {
							// The wait ends on execute(), stop() or the idle timeout; each pass
							// rechecks m_running and the limits, so a spurious wakeup only repeats
							// a pass.
							try {
								// wait indefinitely or for a timeout
								if( m_idleLimit == UNLIMITED )
									m_thread.wait();
								else
									m_thread.wait(m_idleLimit);
							} catch( InterruptedException e ) {} // ignore
						}
		
						//  make sure we got a job
						if( m_context != null ) {
							// The context is taken and cleared under the lock so a job runs once;
							// the job itself runs outside the lock so execute() and stop() are not
							// blocked while it runs.
							ci = m_context;
							m_context = null;
						}
					}

					// execute
					if( ci != null ) {
						try {
							ci.execute(m_thread);
						} catch( Throwable t ) {
							// Throwable is caught so a failing job does not end the worker before
							// it is released back to the pool.
							SaDebug.log(this, METHOD, "Unhandled exception!", t);
						}

						// stop reference
						ci = null;
	
						// track new last idle time
						dtIdleLast = System.currentTimeMillis();
	
						// track runs
						iiRun++;
						// On overflow the run count restarts at 0 instead of going negative.
						if( iiRun < 0 )
							iiRun = 0;
	
						// readd to free list, if pooling
						if( m_pooled )
							releaseWorker( this );
					}

					// get current time
					dt = System.currentTimeMillis();

					// check for time reset
					if( dt < dtStart )
						dtStart = dt;
					// Pulling the marks back keeps elapsed times from going negative after the
					// wall clock moves backwards; without this, a 10 s step back would let a
					// worker stay 10 s past its life and idle limits.
					if( dt < dtIdleLast )
						dtIdleLast = dt;

					// keep running only while no limit has been exceeded
					if( (m_runLimit == UNLIMITED || iiRun < m_runLimit ) &&
						(m_lifeLimit == UNLIMITED || dt - dtStart <= m_lifeLimit) && 
						(m_idleLimit == UNLIMITED || dt - dtIdleLast <= m_idleLimit ))
						continue;
	
					// done, unless a caller acquired this worker from the idle list meanwhile
					if( m_pooled ) {
						synchronized( m_idleThreads ) {
							if( m_allThreads.get( this ) == ACTIVE )
								continue;
							m_idleThreads.removeElement( this );
						}
					}
					break;
				}
			} catch( Throwable t2 ){
				// Even after an unexpected exception the worker still falls through to
				// destroyWorker, so it leaves the pool's tables.
				SaDebug.log(this, METHOD, "Exception!", t2 );
			}

			// stopped
			if( m_pooled )
				destroyWorker( this );
		}

		/** Starts the worker thread
		 */
		protected void start() {
			// create the thread
			if( m_threadFactory != null )
				m_thread = m_threadFactory.createThread( m_threadGroup, this, Long.toString(m_count++) );
			else
				m_thread = createThread(m_threadGroup, this, Long.toString(m_count++) );

			// enter scope
			synchronized( m_thread ) {
				// allow run
				m_running = true;

				// start
				m_thread.start();
			}
		}

		/** Stops the worker thread
		 */
		protected void stop() {
			final String METHOD = "stop"; 
			if( m_thread != null ) {
				synchronized( m_thread ) {
					// This flag is cleared under the same monitor that run() waits on, so the
					// notify cannot slip in between run's m_running check and its wait.
					m_running = false;
					m_thread.notify(); // make sure we wake
				}
			}
		}
	}

    protected static class Group extends ThreadGroup {
        private final SaThreadPool pool;

        public Group(SaThreadPool pool, String name) {
            super( name);
            this.pool = pool;
        }

        public void uncaughtException(Thread t, Throwable e) {
            // The failure is logged, then handed to the default ThreadGroup handling.
            SaDebug.log(this, "uncaughtException", t.getName(), e);
            super.uncaughtException(t, e);
        }
    }

	// markers for the state of a worker
	protected static final Object IDLE = new Object();
	/**
	 * IDLE and ACTIVE are compared by identity, never by value.
	 */
	protected static final Object ACTIVE = new Object();
}
