package com.alsalia.common.util;

import com.tellabex.common.lang.ContextThread;
import com.tellabex.common.lang.ThreadContext;
import com.tellabex.common.lang.ThreadContextLayer;
import com.tellabex.common.util.Executable;
import com.tellabex.common.util.ExecutionContext;
import com.tellabex.common.util.ExecutionException;
import com.tellabex.common.util.logging.LogChannel;
import com.tellabex.common.util.logging.LogChannelFactory;
import com.tellabex.common.util.logging.LogMessage;

import java.util.Iterator;
import java.util.Map;

/**
 * Implements a Runnable that executes perioically. A PeriodicExecutor
 * has the following features:
 * <ul>
 * <li>Executes repeatedly.
 * <li>Waits a given amount of time between executions.
 * <li>Waits indefinately between executions.
 * <li>Can be kicked to execute immediately while waiting.
 * <li>Invokes a user Executable or the overriden execute method.
 * <li>Invokes the overriden startup and shutdown methods.
 * <li>Runs on a ContextThread
 * </ul>
 */
public class PeriodicExecutor implements Runnable, Executable, ThreadContext {

		/**
		 * Resolved through Class.forName while the class initializes, so a failed lookup surfaces
		 * as a NoClassDefFoundError from loading this class.
		 */
		private static final String CLASS = loadClass("com.alsalia.common.util.PeriodicExecutor").getName();
		private LogChannel m_channel = LogChannelFactory.getChannel(CLASS);
		public static final int UNLIMITED = -1;
		public static final int DEFAULT = 0;
		/**
		 * Equal to UNLIMITED, so a frequency left at DEFAULT (0) makes the loop wait until it is
		 * kicked or stopped.
		 */
		public static final int DEFAULT_EXECUTE_FREQUENCY = -1;
		public static final int DEFAULT_THREAD_PRIORITY = 4;
		/**
		 * Signals join(long) to call Thread.join() with no timeout.
		 */
		public static final int DEFAULT_JOIN_TIMEOUT = -1;
    /**
     * Guards m_running and m_kicks. The run loop waits on it, and kick, stop and
     * setExecuteFrequency notify it.
     */
    protected Object m_lock = new Object();
    protected ContextThread m_thread = null;
    protected boolean m_running = false;
		/**
		 * Any positive value makes the loop skip its next wait. The loop resets it to zero before
		 * each execution, so several kicks during one wait give a single execution.
		 */
		protected int m_kicks = 0;
		protected int m_executeFrequency = DEFAULT;
		protected int m_threadPriority = DEFAULT;
		protected String m_threadName = null;
		protected ThreadGroup m_threadGroup = null;
		protected boolean m_threadIsDaemon = true;
		protected Executable m_executable = null;
		protected ExecutionContext m_context = null;

		/**
		 * Helper method to load a class by name using the Class.forName(..) method.
		 */
		static Class loadClass(String className) {
			try {
				return Class.forName(className);
			}
			catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		/**
		 * Executes when the executable is not set. Only prints a message in this implementation.
		 */
		public void execute(ExecutionContext context) throws ExecutionException {
			System.out.println("Should never see this.");
		}

		/**
		 * Makes sure the run loop is signalled to stop before this object gets
		 * garbage collected.
		 */
		public void finalize() {
			// stop only signals the loop and does not wait for the thread to end.
			stop(); // force shutdown
		}

		/**
		 * These context methods delegate to m_thread, so they throw NullPointerException until
		 * start has created the thread.
		 */
		public Iterator getContextLayers() {
			return m_thread.getContextLayers();
		}

		public Object getContextProperty(Object key, Object defaultValue) {
			return m_thread.getContextProperty(key, defaultValue);
		}

		public int getExecuteFrequency() {
			return m_executeFrequency;
		}

		public boolean getIsThreadDaemon() {
			return m_threadIsDaemon;
		}

		public Thread getThread() {
			return m_thread;
		}

		public ThreadGroup getThreadGroup() {
			return m_threadGroup;
		}

		public String getThreadName() {
			return m_threadName;
		}

		public int getThreadPriority() {
			return m_threadPriority;
		}

		/**
		 * Returns <code>true</code> if the object has been started and it's thread is running.
		 */
		public boolean isRunning() {
			synchronized (m_lock) {
				if (m_thread != null) {
					// m_running stays true if the thread dies without stop being called, so the
					// thread must also be alive.
					return m_running && m_thread.isAlive();
				} else {
					return false;
				}				
			}
		}

		/**
		 * Waits for the run loop thread to die. A timeout of 0 or -1 waits indefinitely.
		 */
		public void join(long timeout) {
			if (m_thread != null) {
				try {
					// Both 0 and -1 mean waiting with no time limit.
					if (timeout == 0) timeout = DEFAULT_JOIN_TIMEOUT; // change default
					if (timeout == DEFAULT_JOIN_TIMEOUT) {
						m_thread.join();
					} else {
						m_thread.join(timeout);
					}	
				}	catch (InterruptedException ex) {}
			}
		}

		/**
		 * If the executer is waiting between executions, this call will break the wait
		 * and immediate run with the next call to execute(..), otherwise this method has
		 * no affect.
		 */
		public void kick() {
			// Before start there is no thread and the kick is dropped; start sets m_kicks itself
			// anyway.
			if (m_thread != null) {
				synchronized (m_lock) {
					// A kick that arrives while execute is running is kept, and the next pass of
					// the loop skips its wait.
					m_kicks++;
					m_lock.notify();
				}
			}
		}

		public ThreadContextLayer popContextLayer() {
			return m_thread.popContextLayer();
		}

		public ThreadContextLayer popContextLayer(Object key) {
			return m_thread.popContextLayer(key);
		}

		public ThreadContextLayer pushContextLayer(Object key) {
			return m_thread.pushContextLayer(key);
		}

		public Object removeContextProperty(Object key) {
			return m_thread.removeContextProperty(key);
		}

		/**
		 * Calls the startup method, then loops: waits either indefinitely or until the
		 * execute frequency has elapsed (less the time of the last execution), unless
		 * kicked, and then executes. Exceptions thrown by the execution are logged.
		 * When the stop method has been invoked, the loop ends and the shutdown method
		 * is called in the context of this thread.
		 */
		public void run() {
			// Executable, context and running are copied under the lock so that execute runs
			// outside it, and kick or stop never block on a running execution.
			int frequency = DEFAULT;
			boolean running = false;
			Executable executable = null;
			ExecutionContext context = null;
			// waitCount of zero marks a new period. waitStart is kept across early wakeups so the
			// deadline stays measured from the first wait of the period.
			long waitCount = 0;
			long waitStart = 0;
			long waitEnd = 0;
			long waitTime = 0;
			long executeStart = 0;
			long executeTime = 0;
			// Runs on the loop thread. If it throws, neither the loop nor shutdown runs.
			startup();
			for (;;) {
				synchronized (m_lock) {
					// A loop thread that start has replaced ends without executing again.
					if (m_thread != Thread.currentThread()) {
						break;
					}
					// Waits only while running with no pending kick. A pending kick or a stop goes
					// straight to the else branch.
					if (m_running && (m_kicks <= 0)) {
						try {
							if (waitCount == 0) {
								waitStart = System.currentTimeMillis();
							}
							frequency = m_executeFrequency;
							if (frequency == DEFAULT) frequency = DEFAULT_EXECUTE_FREQUENCY;
							if (frequency == UNLIMITED) {
								waitCount++;
								// MAX_VALUE makes a wakeup without a kick (such as from stop or
								// setExecuteFrequency) fall through to continue and not execute.
								waitTime = Long.MAX_VALUE;
								m_lock.wait();
							} else {
								waitEnd = waitStart + frequency;
								// The last execution time is subtracted so that executions start
								// one frequency apart. Example: frequency 1000, execute ran from
								// 9700 to 10000, waitStart 10000, so waitTime = 11000 - 10000 -
								// 300 = 700 and the next run starts at 10700.
								waitTime = waitEnd - System.currentTimeMillis() - executeTime;
								if (waitTime > 0) {
									waitCount++;
									m_lock.wait(waitTime);
									// Recomputed after waking so that an early notify or a
									// spurious wakeup leads to continue, not an early run. A new
									// frequency is then applied against the same waitStart.
									waitTime = waitEnd - System.currentTimeMillis() - executeTime;
								}
							}
						} catch (InterruptedException ex) {}
						if (m_thread != Thread.currentThread()) {
							break;
						}
						if ((m_kicks != 0) || (waitTime <= 0)) {
							executeStart = System.currentTimeMillis();
							executable = m_executable;
							context = m_context;
							// After stop, running is false and the loop breaks without executing.
							running = m_running;
							waitCount = 0;
							m_kicks = 0;
						} else {
							continue;
						}
					} else {
						// Reached with a kick pending or after stop. The copies are the same as in
						// the branch above.
						executeStart = System.currentTimeMillis();
						executable = m_executable;
						context = m_context;
						running = m_running;
						waitCount = 0;
						m_kicks = 0;
					}
				}
				if (running) {
					try {
						if (executable != null) {
							executable.execute(context);
						} else {
							execute(context);
						}
					} catch (Throwable ex) {
						// Any Throwable from execute is logged and the loop goes on, so one failed
						// run does not end the thread.
						LogMessage msg = m_channel.getMessage(LogChannel.LOG_LEVEL_ERROR);
						msg.setBaseName(CLASS);
						msg.setKey(1);
						msg.setThrowable(ex);
						msg.log();
					}
					// This time includes failed runs and shortens the next wait.
					executeTime = System.currentTimeMillis() - executeStart;
				} else {
					break;
				}
			}
			// Called on the loop thread once the loop has exited.
			shutdown();
		}

		public void setContext(ExecutionContext context) {
			m_context = context;
		}

		public void setContextProperties(Map map) {
			m_thread.setContextProperties(map);
		}

		public Object setContextProperty(Object key, Object value) {
			return m_thread.setContextProperty(key, value);
		}

		/**
		 * Sets the executable to execute during the run loop.
		 */
		public void setExecutable(Executable executable) {
			m_executable = executable;
		}

		/**
		 * Sets the frequency at while the run loop will execute. The frequency indicates how
		 * long to sleep in milliseconds; UNLIMITED (-1) and DEFAULT (0) indicate to sleep
		 * until kicked or stopped. This method can be used on-the-fly after start has been
		 * called to control the threads wait frequency.
		 */
		public void setExecuteFrequency(int frequency) {
			// Assigned outside the lock. The notify wakes a waiting loop so it recomputes its
			// deadline with the new frequency.
			m_executeFrequency = frequency;
			synchronized (m_lock) {
				m_lock.notify();
			}
		}

		/**
		 * Sets whether the run loop thread is a daemon. Note that this value must be set
		 * before calling the <i>start</i> method.
		 */
		public void setIsThreadDaemon(boolean daemon) {
			m_threadIsDaemon = daemon;
		}

		/**
		 * Sets the ThreadGroup of the run loop thread. Note that this value must be set
		 * before calling the <i>start</i> method.
		 */
		public void setThreadGroup(ThreadGroup group) {
			m_threadGroup = group;
		}

		/**
		 * Sets the name of the run loop thread. Note that this value must be set
		 * before calling the <i>start</i> method.
		 */
		public void setThreadName(String name) {
			m_threadName = name;
		}

		/**
		 * Sets the priority of the run loop thread. Note that this value must be set
		 * before calling the <i>start</i> method.
		 */
		public void setThreadPriority(int priority) {
			m_threadPriority = priority;
		}

		/**
		 * Override to perform cleanup and other tasks as necessary. When the thread break
		 * from the run loop, it will call the shutdown method and then the thread will die.
		 */
		public void shutdown() {}

		/**
		 * Dispatches the run loop thread. Remember that the parent thread already exists
		 * so this method will not preclude additional actions of the parent
		 */
		public void start() {
			start(false);
		}

		/**
		 * Dispatches the run loop thread. If kick is true, the first execution happens
		 * immediately instead of after the first wait.
		 */
		public void start(boolean kick) {
			// Signals any previous loop thread to end before m_thread is replaced. It does not
			// wait for that thread.
			stop();
			if (m_threadGroup != null) {
				if (m_threadName != null) {
					m_thread = new ContextThread(m_threadGroup, this, m_threadName);
				} else {
					m_thread = new ContextThread(m_threadGroup, this);
				}
			} else {
				if (m_threadName != null) {
					m_thread = new ContextThread(this, m_threadName);
				} else {
					m_thread = new ContextThread(this);
				}
			}
			m_thread.setDaemon(m_threadIsDaemon);
			// DEFAULT (0) maps to priority 4. Thread.setPriority throws IllegalArgumentException
			// for values outside MIN_PRIORITY..MAX_PRIORITY.
			if (m_threadPriority == DEFAULT) {
				m_thread.setPriority(DEFAULT_THREAD_PRIORITY);
			} else {
				m_thread.setPriority(m_threadPriority);
			}
			synchronized (m_lock) {
				// Both are set under the lock before the thread starts, so the first check in run
				// sees them. With kick set to 1 the first pass skips the wait and executes at
				// once.
				m_running = true;
				if (kick) {
					m_kicks = 1;
				} else {
					m_kicks = 0;
				}
				m_thread.start();
			}
		}
		
		/**
		 * Override to perform initialization of this object before it enters the run loop.
		 * The thread will invoke the startup method then enter the run loop.
		 */
		public void startup() {}

		/**
		 * Signals the run loop to exit: the wait is interrupted, the execute method will
		 * no longer be called, and the shutdown method will be called. The thread could
		 * still be running if the execute method is running at the time this method is called.
		 */
		public void stop() {
			if (m_thread != null) {
				synchronized (m_lock) {
					m_running = false;
					// In this class only the run loop waits on m_lock, so a single notify reaches
					// it.
					m_lock.notify();
				}
			}
		}

		/**
		 * Signals the run loop to exit, then joins.
		 */
		public void stop(long timeout) {
			if (m_thread != null) {
				synchronized (m_lock) {
					m_running = false;
					m_lock.notify();
				}
				// Joins only after signalling. A timeout of 0 or -1 waits with no limit.
				join(timeout);
			}
		}
}
