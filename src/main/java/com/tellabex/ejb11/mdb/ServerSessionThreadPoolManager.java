package com.tellabex.ejb11.mdb;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaMessageEjbBean;
import com.tellabex.ejb11.SaMessageEjbBeanPool;

import javax.jms.Session;

/**
 * Represents an object that is part of the support for Message Driven Beans.
 * The developer does NOT have to worry about this, it simply needs to be active.
 *
 */
public class ServerSessionThreadPoolManager 
{
	/**
	 * Holds our threads.
	 */
	private ServerSessionThread[]	threads;

	/**
	 * Holds which threads are allocated.
	 */
	private boolean[]				allocated;


	/**
	 * Holds the bean pool.
	 */
	private SaMessageEjbBeanPool m_mdbPool = null;

	/**
	 * Constructor.
	 * @param	numberOfThreads	the number of threads in the pool.
	 */
	public ServerSessionThreadPoolManager(int numberOfThreads)
	{
		// allocate space
		threads = new ServerSessionThread[numberOfThreads];
		// With a count of zero, allocateThread always returns null and allocate never returns. A
		// negative count throws NegativeArraySizeException.
		allocated = new boolean[numberOfThreads];
		
		// create the threads and waste time until they're all started:
		int i = 0;
		while (i < threads.length)
		{
			allocated[i] = false;
			// create and save the thread.
			ServerSessionThread thread = new ServerSessionThread(this);
			try
			{				
				// Daemon threads do not keep the JVM alive. If this fails, it is logged and the
				// thread is still used.
				thread.setDaemon(true);
			}
			catch (Exception e)
			{
				SaDebug.log("SaSessionThreadPoolManager: unable to set thread in pool to daemon.");
			}
			threads[i] = thread;

			// start the thread, and wait till it has run once.
			// this will let the thread be put into the pool 
			// in the right state.
			synchronized (thread)
			{
				// The lock is held across start so the thread's notify cannot come before this
				// wait. wait releases the lock and returns only once run has reached its own wait.
				thread.start();
				try
				{
					thread.wait();
				}
				catch (InterruptedException e)
				{
					SaDebug.log("ServerSessionThreadPoolManager constructor encountered unexpected thread interrupt.");
				}
				// Advances even after an interrupt, so each slot is started exactly once.
				++i;
			}
		}
	}

	/**
	 * Get a thread from the pool.
	 * @return	the thread from the pool.
	 */
	public synchronized ServerSessionThread allocate(Session session, SaMessageEjbBean listener)
	{
		SaDebug.log("ServerSessionThreadPoolManager: allocate called.");
		ServerSessionThread thread = null;

		// get the actual thread:
		while (true)
		{
			thread = allocateThread();
			if (thread != null)
			{
				break;
			}

			// we could not allocate one right now; waiting releases the
			// lock so that busy threads can be returned to the pool
			try
			{
				// deallocate does not notify, so the 100 ms timeout limits how long a freed thread
				// goes unnoticed.
				wait(100);
			}
			catch (InterruptedException e)
			{
				SaDebug.log("ServerSessionThreadPoolManager.allocate: thread unexpectedly interrupted during sleep.");
			}
		}

		thread.allocate(session, listener);
		
		SaDebug.log("ServerSessionThreadPoolManager.allocate: returning thread.");
		return thread;
	}


	/**
	 * Callers must hold the manager lock. Claims and returns the first free slot, or null when all
	 * are in use.
	 */
	protected ServerSessionThread allocateThread()
	{
		for (int i = 0; i < threads.length; ++i)
		{
			if (allocated[i] == false)
			{
				allocated[i] = true;
				return threads[i];
			}
		}
		
		return null;
	}



	/**
	 * Releases a thread into the pool.
	 */
	public synchronized void deallocate(ServerSessionThread sessionThread)
	{
		for (int i = 0; i < threads.length; ++i)
		{
			// Matching is by identity. A thread not in this pool leaves every slot unchanged.
			if (threads[i] == sessionThread)
			{
				allocated[i] = false;
				break;
			}
		}
	}


	/**
	 * Release any needed resources.
	 */
	public void shutdown()
	{
		for (int i = 0; i < threads.length; ++i)
		{
			// can't stop threads that have been not started.
			if (threads[i].isAlive())
			{
				threads[i].stop();				
			}
		}
	}

	/**
	 * Sets the MDB pool.
	 * @param	mdbPool	the bean pool instance.
	 */
	public void setSaMessageEjbBeanPool(SaMessageEjbBeanPool mdbPool)
	{
		m_mdbPool = mdbPool;
	}
	
	/**
	 * Gets the MDB pool.
	 * @return	the MDB pool.
	 */
	public SaMessageEjbBeanPool getSaMessageEjbBeanPool()
	{
		return m_mdbPool;
	}
}
