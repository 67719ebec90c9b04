/*
 * Stand-in for the IBM MQ install lookup (com.ibm.wmq.amqFastMqsc): no MQ is
 * installed here, so the install path comes from the system property
 * "mq.install.path"; null when unset, and the callers then use their defaults.
 */
package com.ibm.wmq;

public class amqFastMqsc
{
	public static String getMQSPath()
	{
		return System.getProperty("mq.install.path");
	}
}
