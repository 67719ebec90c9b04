/*
 * Stand-in for IBM's MQ bindings class com.ibm.mqbind.MQPutMessageOptions (not served
 * by any registry): the put options fields the bindings set, and the distribution
 * list items whose response records are copied back after a put.
 */
package com.ibm.mqbind;

public class MQPutMessageOptions
{
	protected int version = 1;
	public int options = 0;
	public String resolvedQueueName = "";
	public String resolvedQueueManagerName = "";
	public int knownDestCount = 0;
	public int unknownDestCount = 0;
	public int invalidDestCount = 0;
	public int distListLength = 0;
	/** Flags of the MQMessageTracker fields sent per list item. */
	public int putMsgRecordFields = 0;
	protected MQResponseRecord[] responseRecords;
	private MQDistributionListItem[] ditems;

	/** Version 2 form: one response record per list item. */
	protected void version2(MQDistributionListItem[] ditems)
	{
		version = 2;
		this.ditems = ditems;
		responseRecords = new MQResponseRecord[ditems.length];
		for (int i = 0; i < ditems.length; i++)
			responseRecords[i] = new MQResponseRecord();
	}

	/** Copies each response record's codes back into its list item. */
	protected void updateDistributionListItems()
	{
		if (ditems != null && version > 1) {
			for (int i = 0; i < ditems.length; i++) {
				ditems[i].completionCode = responseRecords[i].completionCode;
				ditems[i].reasonCode = responseRecords[i].reason;
			}
		}
	}
}
