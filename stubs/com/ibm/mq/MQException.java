/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQException): the checked
 * exception the queue calls throw, with the MQ completion and reason codes.
 */
package com.ibm.mq;

public class MQException extends Exception
{
	public int completionCode;
	public int reasonCode;

	/**
	 * source is dropped here, where IBM MQ keeps it in exceptionSource.
	 */
	public MQException(int completionCode, int reasonCode, Object source)
	{
		super("MQJE001: Completion Code " + completionCode + ", Reason " + reasonCode);
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
}
