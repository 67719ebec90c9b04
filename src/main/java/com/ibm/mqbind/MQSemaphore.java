package com.ibm.mqbind;

/* Shared lock object and completion flag for MQI calls
*/ 
class MQSemaphore
{
	/**
	 * Static, so one flag and one lock serve every connection.
	 */
	protected static boolean callCompleted = false;
	protected static Integer MQAccess = new Integer(0);
}
