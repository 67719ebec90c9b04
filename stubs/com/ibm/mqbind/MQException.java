/*
 * Stand-in for IBM's MQ bindings class com.ibm.mqbind.MQException (not served by any
 * registry): the checked exception with its completion and reason codes, the
 * constants the bindings use, and the shared log stream and message catalog.
 */
package com.ibm.mqbind;

import java.io.Writer;
import java.util.ResourceBundle;

public class MQException extends Exception
{
	public static final int MQCC_OK = 0;
	public static final int MQCC_WARNING = 1;
	public static final int MQCC_FAILED = 2;

	public static final int MQRC_BUFFER_ERROR = 2004;
	public static final int MQRC_BUFFER_LENGTH_ERROR = 2005;
	public static final int MQRC_CHAR_ATTR_LENGTH_ERROR = 2006;
	public static final int MQRC_INT_ATTR_COUNT_ERROR = 2021;
	public static final int MQRC_MD_ERROR = 2026;
	public static final int MQRC_OD_ERROR = 2044;
	public static final int MQRC_SELECTOR_COUNT_ERROR = 2065;
	public static final int MQRC_SELECTOR_ERROR = 2067;
	public static final int MQRC_PMO_ERROR = 2173;
	public static final int MQRC_GMO_ERROR = 2186;

	/** Where exception messages are written; nothing is logged while null. */
	public static Writer log;
	/** Message catalog keyed by message number; nothing is logged while null. */
	public static ResourceBundle exceptionMessages;

	public int completionCode;
	public int reasonCode;
	public Object exceptionSource;

	protected MQException()
	{
	}

	public MQException(int completionCode, int reasonCode, Object source)
	{
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
		exceptionSource = source;
	}

	public String getMessage()
	{
		return "Completion Code " + completionCode + ", Reason " + reasonCode;
	}
}
