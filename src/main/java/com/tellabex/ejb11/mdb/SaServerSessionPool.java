package com.tellabex.ejb11.mdb;

import TorreNo.SaProfile;

import com.tellabex.ejb11.SaIEjbServer;
import com.tellabex.ejb11.SaMessageEjbBean;
import com.tellabex.ejb11.SaMessageEjbBeanPool;
import com.tellabex.ejb11.SaStartEjbServer;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaMessageDrivenEjbDeploymentDescriptor;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.TopicConnection;

/**
 * 
 * Represents an object that is part of the support for Message Driven Beans.
 * The developer does NOT have to worry about this, it simply needs to be active.
 *
 */

public class SaServerSessionPool implements ServerSessionPool
{

	/**
	 * Holds the actual connection.
	 */
	private TopicConnection m_topicConnection = null;


	/**
	 * Holds the actual connection, in the event of a queue
	 */
	private QueueConnection m_queueConnection = null;

	
	/**
	 * Used to tell if a queue or topic connection is in progress
	 */
	boolean m_isTopic = true;


	/**
	 * Holds the EJB deployment descriptor for this bean.
	 */
	private SaMessageDrivenEjbDeploymentDescriptor m_dd = null;


	/**
	 * Holds the thread pool manager.
	 */
	private ServerSessionThreadPoolManager m_poolManager = null;


	/**
	 * Holds the bean pool.
	 */
	private SaMessageEjbBeanPool m_beanPool = null;


	/**
	 * Constructor
	 * @param	c		the connection sessions are created on
	 * @param	dd		the deployment descriptor of the bean in question.
	 */

	public SaServerSessionPool(Connection c, SaMessageDrivenEjbDeploymentDescriptor dd) 
	{
		SaIEjbServer server = SaStartEjbServer.SaGetEjbServer();
		SaProfile Profile = server.getProfile();
		// The pool size comes from the "mdb" profile key "connectionConsumerThreadCount" and is 5
		// when unset. The manager constructor returns only after every thread has started and is
		// waiting.
		int numberOfThreadsInPool = Profile.getInt("mdb", "connectionConsumerThreadCount", 5);
		m_poolManager = new ServerSessionThreadPoolManager(numberOfThreadsInPool);
		// Any connection that is not a TopicConnection is cast to QueueConnection, so a Connection
		// of neither kind throws ClassCastException here.
		if (c instanceof TopicConnection)
		{
			m_topicConnection = (TopicConnection) c;
		}
		else
		{
			m_queueConnection = (QueueConnection) c;
			m_isTopic = false;
		}
		
		m_dd = dd;
		m_beanPool = new SaMessageEjbBeanPool(m_dd);
		// Threads return listeners through the manager's bean pool, so it must be set before the
		// first session is handed out.
		m_poolManager.setSaMessageEjbBeanPool(m_beanPool);
	}


	/**
	 * @see javax.jms.ServerSessionPool#getServerSession()
	 */
	public ServerSession getServerSession() throws JMSException
	{
		Session session = null;
		// Each server session gets its own listener and a new session. The pool thread returns the
		// listener after the session runs.
		SaMessageEjbBean listener = m_beanPool.getListenerInstance();
		if (m_isTopic)
		{
			session = m_topicConnection.createTopicSession(m_dd.getTransactedSession(), m_dd.getAckSemantics());
			session.setMessageListener(listener);
		}
		else
		{
			session = m_queueConnection.createQueueSession(m_dd.getTransactedSession(), m_dd.getAckSemantics());
			session.setMessageListener(listener);
		}
		
		// Blocks until a pool thread is free.
		ServerSessionThread thread = m_poolManager.allocate(session, listener);
		SaServerSession serverSession = new SaServerSession(session, thread);
		return (ServerSession)serverSession;
	}
}
