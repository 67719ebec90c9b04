/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQQueueManager). No queue
 * manager runs here: a queue manager is a folder under the folder named by the
 * system property "mq.queues.dir" (see MQEnvironment), shared by every process
 * on this machine; an empty or null name is the default queue manager.
 */
package com.ibm.mq;

import java.io.File;

public class MQQueueManager
{
	public String name;

	File m_dir;
	private boolean m_connected;

	public MQQueueManager(String queueManagerName) throws MQException
	{
		name = (queueManagerName == null) ? "" : queueManagerName.trim();
		// Any name works because its folder is made on demand, where IBM MQ fails with
		// MQRC_Q_MGR_NOT_AVAILABLE when no such queue manager runs.
		m_dir = new File(MQEnvironment.getQueuesDir(), name.length() == 0 ? "DEFAULT" : name);
		if (!m_dir.mkdirs() && !m_dir.isDirectory())	// another process or thread may make it at the same time
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_Q_MGR_NOT_AVAILABLE, this);
		m_connected = true;
		MQEnvironment.trace("connected to " + m_dir);
	}

	public synchronized MQQueue accessQueue(String queueName, int openOptions,
		String queueManagerName, String dynamicQueueName, String alternateUserId) throws MQException
	{
		if (!m_connected)
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HCONN_ERROR, this);
		return new MQQueue(this, queueName.trim(), openOptions);
	}

	public synchronized void disconnect() throws MQException
	{
		m_connected = false;
	}
}
