/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQQueue). A queue is a folder
 * in its queue manager's folder and each message one file in it, named so that
 * names sort in put order. A put writes a temporary file and renames it in; a get
 * claims a file by renaming it, so that only one process gets each message.
 */
package com.ibm.mq;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

public class MQQueue
{
	public String name;
	public int openOptions;

	private static final SecureRandom s_random = new SecureRandom();
	private static long s_counter = 0;

	private File m_dir;
	private boolean m_open;

	MQQueue(MQQueueManager qMgr, String queueName, int options) throws MQException
	{
		name = queueName;
		openOptions = options;
		// Any queue name opens, since its folder is made on demand, unlike IBM MQ, which fails
		// with MQRC_UNKNOWN_OBJECT_NAME for a queue that is not defined.
		m_dir = new File(qMgr.m_dir, queueName);
		if (!m_dir.mkdirs() && !m_dir.isDirectory())	// another process or thread may make it at the same time
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HOBJ_ERROR, this);
		m_open = true;
	}

	public synchronized void close() throws MQException
	{
		m_open = false;
	}

	public void put(MQMessage msg, MQPutMessageOptions pmo) throws MQException
	{
		// Neither openOptions nor pmo is looked at, so a put succeeds on a queue not opened for
		// output, where IBM MQ fails with MQRC_NOT_OPEN_FOR_OUTPUT.
		checkOpen();
		String unique;
		synchronized (MQQueue.class)
		{
			unique = String.format("%013d-%010d-%08x", System.currentTimeMillis(), ++s_counter, s_random.nextInt());
		}
		if (isNone(msg.messageId))
		{
			byte[] id = new byte[24];
			s_random.nextBytes(id);
			msg.messageId = id;
		}
		msg.messageId = Arrays.copyOf(msg.messageId, 24);
		msg.correlationId = Arrays.copyOf(msg.correlationId == null ? MQC.MQCI_NONE : msg.correlationId, 24);
		File tmp = new File(m_dir, unique + ".tmp");
		try
		{
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			try
			{
				msg.store(out, System.currentTimeMillis());
			}
			finally
			{
				out.close();
			}
			if (!tmp.renameTo(new File(m_dir, unique + ".msg")))
				throw new IOException("rename failed: " + tmp);
		}
		catch (IOException e)
		{
			tmp.delete();
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HOBJ_ERROR, this);
		}
		MQEnvironment.trace("put " + unique + " on " + name);
	}

	public void get(MQMessage msg, MQGetMessageOptions gmo) throws MQException
	{
		get(msg, gmo, Integer.MAX_VALUE);
	}

	public void get(MQMessage msg, MQGetMessageOptions gmo, int maxMsgSize) throws MQException
	{
		// Of gmo, only MQGMO_WAIT and waitInterval count: browse, syncpoint and accept-truncated
		// options have no effect, and matching is always by the ids the message holds.
		checkOpen();
		byte[] wantId = msg.messageId;
		byte[] wantCid = msg.correlationId;
		long until = System.currentTimeMillis() + gmo.waitInterval;
		while (true)
		{
			if (takeFirst(msg, wantId, wantCid, maxMsgSize))
				return;
			boolean wait = (gmo.options & MQC.MQGMO_WAIT) != 0;
			if (!wait || (gmo.waitInterval >= 0 && System.currentTimeMillis() >= until))
				throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_NO_MSG_AVAILABLE, this);
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_NO_MSG_AVAILABLE, this);
			}
		}
	}

	/** Claims the oldest matching message, skipping and removing expired ones. */
	private boolean takeFirst(MQMessage msg, byte[] wantId, byte[] wantCid, int maxMsgSize) throws MQException
	{
		String[] names = m_dir.list();
		if (names == null)
			return false;
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++)
		{
			if (!names[i].endsWith(".msg"))
				continue;
			File file = new File(m_dir, names[i]);
			MQMessage head = new MQMessage();
			long putTime;
			try
			{
				putTime = read(file, head, false);
			}
			catch (IOException e)
			{
				continue; // taken by another getter meanwhile
			}
			if (head.expiry > 0 && System.currentTimeMillis() > putTime + head.expiry * 100L)
			{
				file.delete();
				continue;
			}
			if (!matches(wantId, head.messageId) || !matches(wantCid, head.correlationId))
				continue;
			if (head.getMessageLength() > maxMsgSize)
				throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_TRUNCATED_MSG_FAILED, this);
			File claimed = new File(m_dir, names[i] + "." + Thread.currentThread().getId() + ".got");
			if (!file.renameTo(claimed))
				continue;
			try
			{
				read(claimed, msg, true);
			}
			catch (IOException e)
			{
				throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HOBJ_ERROR, this);
			}
			finally
			{
				claimed.delete();
			}
			MQEnvironment.trace("got " + names[i] + " from " + name);
			return true;
		}
		return false;
	}

	private static long read(File file, MQMessage msg, boolean withBody) throws IOException
	{
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try
		{
			return msg.load(in, withBody);
		}
		finally
		{
			in.close();
		}
	}

	private static boolean matches(byte[] want, byte[] have)
	{
		return isNone(want) || Arrays.equals(Arrays.copyOf(want, 24), have);
	}

	private static boolean isNone(byte[] id)
	{
		if (id == null)
			return true;
		for (int i = 0; i < id.length; i++)
			if (id[i] != 0)
				return false;
		return true;
	}

	private synchronized void checkOpen() throws MQException
	{
		if (!m_open)
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HOBJ_ERROR, this);
	}
}
