/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQMessage): the message
 * descriptor fields the callers set and read, and the message body as a byte
 * buffer with a read/write cursor. MQQueue stores it as a file.
 */
package com.ibm.mq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Unlike IBM MQ's MQMessage, there is no priority, persistence, userId or putDateTime field, so a
 * get never fills them.
 */
public class MQMessage
{
	public byte[] messageId = MQC.MQMI_NONE;
	public byte[] correlationId = MQC.MQCI_NONE;
	public byte[] accountingToken = new byte[32];
	public int putApplicationType = 0;
	public String putApplicationName = "";
	public String applicationIdData = "";
	public String applicationOriginData = "";
	public String format = "        ";
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
	/** Tenths of a second; -1 never expires. */
	public int expiry = -1;
	public int encoding = 273;
	public int characterSet = 0;
	public int feedback = 0;
	public int report = 0;
	public int messageType = 8;

	private byte[] m_data = new byte[0];
	private int m_length = 0;
	private int m_pos = 0;

	public MQMessage()
	{
	}

	public int getMessageLength()
	{
		return m_length;
	}

	public void write(byte[] b) throws IOException
	{
		int end = m_pos + b.length;
		if (end > m_data.length)
		{
			byte[] data = new byte[Math.max(end, m_data.length * 2)];
			System.arraycopy(m_data, 0, data, 0, m_length);
			m_data = data;
		}
		System.arraycopy(b, 0, m_data, m_pos, b.length);
		m_pos = end;
		if (end > m_length)
			m_length = end;
	}

	public void readFully(byte[] b) throws IOException
	{
		if (m_pos + b.length > m_length)
			throw new EOFException();
		System.arraycopy(m_data, m_pos, b, 0, b.length);
		m_pos += b.length;
	}

	/** Writes descriptor and body to a queue file. */
	void store(DataOutputStream out, long putTime) throws IOException
	{
		// The put time goes only into the queue file and comes back from load; it is never set on
		// the message, as IBM MQ sets putDateTime.
		out.writeLong(putTime);
		writeBytes(out, messageId);
		writeBytes(out, correlationId);
		writeBytes(out, accountingToken);
		out.writeInt(putApplicationType);
		writeString(out, putApplicationName);
		writeString(out, applicationIdData);
		writeString(out, applicationOriginData);
		writeString(out, format);
		writeString(out, replyToQueueName);
		writeString(out, replyToQueueManagerName);
		out.writeInt(expiry);
		out.writeInt(encoding);
		out.writeInt(characterSet);
		out.writeInt(feedback);
		out.writeInt(report);
		out.writeInt(messageType);
		out.writeInt(m_length);
		out.write(m_data, 0, m_length);
	}

	/** Reads descriptor and body from a queue file; returns the put time. */
	long load(DataInputStream in, boolean withBody) throws IOException
	{
		long putTime = in.readLong();
		messageId = readBytes(in);
		correlationId = readBytes(in);
		accountingToken = readBytes(in);
		putApplicationType = in.readInt();
		putApplicationName = readString(in);
		applicationIdData = readString(in);
		applicationOriginData = readString(in);
		format = readString(in);
		replyToQueueName = readString(in);
		replyToQueueManagerName = readString(in);
		expiry = in.readInt();
		encoding = in.readInt();
		characterSet = in.readInt();
		feedback = in.readInt();
		report = in.readInt();
		messageType = in.readInt();
		m_length = in.readInt();
		if (withBody)
		{
			m_data = new byte[m_length];
			in.readFully(m_data);
			m_pos = 0;
		}
		return putTime;
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException
	{
		if (b == null)
			b = new byte[0];
		out.writeInt(b.length);
		out.write(b);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException
	{
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	private static void writeString(DataOutputStream out, String s) throws IOException
	{
		out.writeUTF(s == null ? "" : s);
	}

	private static String readString(DataInputStream in) throws IOException
	{
		return in.readUTF();
	}
}
