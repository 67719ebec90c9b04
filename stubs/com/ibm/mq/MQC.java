/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq.MQC): only the constants the
 * listener and output object use.
 */
package com.ibm.mq;

public interface MQC
{
	/** No message id: matches any message on get, asks for a new id on put. */
	public static final byte[] MQMI_NONE = new byte[24];
	/** No correlation id: matches any message on get. */
	public static final byte[] MQCI_NONE = new byte[24];

	public static final int MQOO_INPUT_AS_Q_DEF = 0x00000001;
	public static final int MQOO_OUTPUT = 0x00000010;

	public static final int MQGMO_WAIT = 0x00000001;

	public static final int MQCC_FAILED = 2;
	public static final int MQRC_HCONN_ERROR = 2018;
	public static final int MQRC_HOBJ_ERROR = 2019;
	public static final int MQRC_NO_MSG_AVAILABLE = 2033;
	public static final int MQRC_TRUNCATED_MSG_FAILED = 2080;
	public static final int MQRC_Q_MGR_NOT_AVAILABLE = 2059;
}
