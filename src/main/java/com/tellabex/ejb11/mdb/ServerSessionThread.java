package com.tellabex.ejb11.mdb;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaMessageEjbBean;

import javax.jms.Session;

/**
 * Represents an object that is part of the support for Message Driven Beans.
 * The developer does NOT have to worry about this, it simply needs to be active.
 * 
 */
public class ServerSessionThread extends Thread
{
	/**
	 * Holds the thread pool.
	 */
	private ServerSessionThreadPoolManager m_poolManager;
	
	/**
	 * Set by allocate and cleared after each run. It is null while the thread is idle in the pool.
	 */
	private Session m_session;
	private SaMessageEjbBean m_listener;

	/**
	 * Constructor.
	 * @param	poolManager	the pool manager instance.
	 */
	public ServerSessionThread(ServerSessionThreadPoolManager poolManager)
	{
		super();
	
		SaDebug.log("ServerSessionThread constructed.");
		m_poolManager = poolManager;
	}
	/**
	 * Assigns the session and listener the thread runs next.
	 */
	public synchronized void allocate(Session session, SaMessageEjbBean listener)
	{
		m_session = session;
		m_listener = listener;
	}
	
	
	/**
	 * Wakes the thread so that it runs its assigned session.
	 */
	public synchronized void execute()
	{
		SaDebug.log("ServerSessionThread.execute called.");
		// run holds this monitor except while inside wait, so this call blocks until the thread is
		// waiting and the notify cannot be lost.
		notify();
	}



	/**
	 * @see java.lang.Thread#run()
	 */
	public synchronized void run()
	{
		SaDebug.log("ServerSessionThread.run called.");
		// Releases the pool manager constructor, which waits on this monitor. That constructor can
		// resume only once this thread releases the lock in wait below.
		notify();
		while(true)
		{
			try
			{

				SaDebug.log("ServerSessionThread.run: going into wait state.");
				// An interrupt counts as a wake-up, so the assigned session still runs.
				wait();
			}
			catch (InterruptedException e)
			{
				// Oh well, try to do the run anyway
				SaDebug.log("ServerSessionThread.run: thread wait-state unexpectedly interrupted.");
			}
	
			SaDebug.log("ServerSessionThread.run: thread about to invoke session.run().");
			try
			{
				m_session.run();
				m_session.close();
				SaDebug.log("ServerSessionThread.run: session closed.");
				// The listener goes back to the bean pool only if run and close both succeed.
				// After a throwable it is not returned.
				m_poolManager.getSaMessageEjbBeanPool().returnListenerInstance(m_listener);
			}
			catch (Throwable t)
			{
				SaDebug.log("ServerSessionThread.run: runnable object threw exception " + t);
			}
			finally
			{
				m_session = null;			
			}
	
			// put the thread back on the queue
			SaDebug.log("ServerSessionThread.run: putting thread back into pool.");
			// The slot is freed only after m_session is cleared.
			m_poolManager.deallocate(this);
		}
	}



}
