/*
 * Concrete value store: LogChannelImpl builds one on a parent map and LogMessageImpl builds an
 * empty one.
 */
package com.alsalia.common.util.logging;

import com.tellabex.common.util.logging.AbstractLogValues;

import java.util.Map;

/**
 * The value store of LogMessageImpl.
 */
public class LogValuesImpl extends AbstractLogValues
{
	public LogValuesImpl()
	{
		super();
	}

	public LogValuesImpl(Map values)
	{
		super(values);
	}
}
