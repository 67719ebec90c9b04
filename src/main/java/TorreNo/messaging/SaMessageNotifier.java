/*
 * Delivers one message and its context to two lists of SaIMessageListener, subject listeners first
 * and then no-subject listeners. SaNotify stores the message and the lists in fields. It then
 * calls DoNotifications directly when sync is true; otherwise it hands this object to the
 * SaThreadPool through execute, or to a new Thread when no pool is set. Both execute and run lead
 * back to DoNotifications.
 */
package TorreNo.messaging;

import TorreNo.SaIThreadContext;
import TorreNo.SaThreadPool;

import java.util.Vector;

public class SaMessageNotifier implements Runnable, SaIThreadContext
	{
	protected Vector m_subjectListeners;
	protected Vector m_noSubjectListeners;
	protected String m_msg;
	protected SaMessageContext m_msgCtx;
	protected boolean m_sync;
	protected Thread m_thread;
	protected SaThreadPool m_threadPool;

	/**
	 * Skips null and non-listener entries, ignores each listener's return value, and always
	 * returns true.
	 */
	public boolean DoNotifications()
		{
		if (m_subjectListeners != null)
			{
			int size = m_subjectListeners.size();
			Object ob = null;
			SaIMessageListener iml = null;
			int i = 0;

			for (i = 0; i < size; ++i)
				{
				ob = m_subjectListeners.elementAt(i);

				if (ob == null)
					continue;

				if (ob instanceof SaIMessageListener)
					{
					iml = (SaIMessageListener) ob;

					boolean bret = iml.SaProcessMessage(m_msg,m_msgCtx);
					}
				}  //for (i = 0; i < size; ++i)
			}  //if (m_subjectListeners != null)

		//call the blank ones
		if (m_noSubjectListeners != null)
			{
			int size = m_noSubjectListeners.size();
			Object ob = null;
			SaIMessageListener iml = null;
			int i = 0;

			for (i = 0; i < size; ++i)
				{
				ob = m_noSubjectListeners.elementAt(i);

				if (ob == null)
					continue;

				if (ob instanceof SaIMessageListener)
					{
					iml = (SaIMessageListener) ob;

					boolean bret2 = iml.SaProcessMessage(m_msg,m_msgCtx);
					}
				}  //for (i = 0; i < size; ++i)
			}  //if (m_noSubjectListeners != null)
		
		return(true);
		}
	
	
	public boolean SaNotify(Vector subjectListeners,Vector noSubListeners,String msg,SaMessageContext msgCtx,boolean sync)
		{
		// Each call overwrites these fields, which a background run reads later, so one notifier
		// carries one message at a time.
		m_subjectListeners = subjectListeners;
		m_noSubjectListeners = noSubListeners;
		m_sync = sync;
		m_msg = msg;
		m_msgCtx = msgCtx;
		m_thread = null;
		
		// Without a pool, each asynchronous delivery gets a thread of its own.
		if (!m_sync)
			{
			if (m_threadPool == null)
				{
				m_thread = new Thread(this);
			
				m_thread.start();
				}
			else
				m_threadPool.execute(this);
			}
		else
			DoNotifications();
		
		return(true);
		}

	public void execute(Thread thread)
		{
		DoNotifications();
		}

	public void finalize()
		{
		m_thread = null;
		}

	public void run()
		{
		DoNotifications();
		}

	public void setThreadPool(SaThreadPool threadPool)
		{
		m_threadPool = threadPool;
		}
	};  //class SaMessageNotifier
