/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQEnvironment): the static
 * connection settings. No queue manager runs here: the stand-in keeps its queues
 * as files under the folder named by the system property "mq.queues.dir"
 * (default: <java.io.tmpdir>/mq-queues), so the client settings are only kept.
 */
package com.ibm.mq;

import java.io.File;

public class MQEnvironment
{
	/**
	 * Only kept here, unlike IBM MQ, which connects as a client to hostname, port and channel.
	 */
	public static String hostname = null;
	public static String channel = null;
	public static int port = 1414;
	public static String userID = null;
	public static String password = null;

	static int traceLevel = 0;

	public static void enableTracing(int level)
	{
		traceLevel = level;
	}

	public static void disableTracing()
	{
		traceLevel = 0;
	}

	static File getQueuesDir()
	{
		return new File(System.getProperty("mq.queues.dir",
			new File(System.getProperty("java.io.tmpdir"), "mq-queues").getPath()));
	}

	static void trace(String text)
	{
		if (traceLevel > 0)
			System.err.println("MQ: " + text);
	}
}
