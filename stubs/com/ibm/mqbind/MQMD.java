/*
 * Stand-in for IBM's MQ bindings class com.ibm.mqbind.MQMD (not served by any
 * registry): the message descriptor fields the bindings set, over the message
 * identifiers of MQMessageTracker.
 */
package com.ibm.mqbind;

import java.util.GregorianCalendar;

public class MQMD extends MQMessageTracker
{
	protected int version = 1;
	public int report;
	public int messageType;
	public int expiry;
	public int encoding;
	public int characterSet;
	public String format = "";
	public int priority;
	public int persistence;
	public int backoutCount;
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
	public String userId = "";
	public String applicationIdData = "";
	public int putApplicationType;
	public String putApplicationName = "";
	public GregorianCalendar putDateTime;
	public String applicationOriginData = "";
	public int messageSequenceNumber;
	public int offset;
	public int messageFlags;
	public int originalLength;

	/** Versions 1 and 2 are known; any other fails with MQRC_MD_ERROR. */
	public void setVersion(int version) throws MQException
	{
		if (version < 1 || version > 2)
			throw new MQException(MQException.MQCC_FAILED, MQException.MQRC_MD_ERROR, this);
		this.version = version;
	}
}
