/*
 * Stand-in for IBM's MQ bindings class com.ibm.mqbind.MQGetMessageOptions (not served
 * by any registry): the get options fields the bindings set.
 */
package com.ibm.mqbind;

public class MQGetMessageOptions
{
	protected int version = 1;
	public int options = 0;
	public int waitInterval = 0;
	public String resolvedQueueName = "";
	public int matchOptions = 0;
	public char groupStatus = ' ';
	public char segmentStatus = ' ';
	public char segmentation = ' ';

	/** Versions 1 and 2 are known; any other fails with MQRC_GMO_ERROR. */
	public void setVersion(int version) throws MQException
	{
		if (version < 1 || version > 2)
			throw new MQException(MQException.MQCC_FAILED, MQException.MQRC_GMO_ERROR, this);
		this.version = version;
	}
}
