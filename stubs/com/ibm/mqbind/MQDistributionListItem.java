/*
 * Stand-in for IBM's MQ bindings class com.ibm.mqbind.MQDistributionListItem (not
 * served by any registry): one destination of a distribution list, with the
 * message identifiers it inherits and the codes its open or put returned.
 */
package com.ibm.mqbind;

public class MQDistributionListItem extends MQMessageTracker
{
	public String queueName = "";
	public String queueManagerName = "";
	public int completionCode = MQException.MQCC_OK;
	public int reasonCode = 0;
}
