/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQGetMessageOptions).
 */
package com.ibm.mq;

public class MQGetMessageOptions
{
	public int options = 0;
	/** Milliseconds to wait for a message when MQGMO_WAIT is set. */
	public int waitInterval = 0;

	public MQGetMessageOptions()
	{
	}
}
