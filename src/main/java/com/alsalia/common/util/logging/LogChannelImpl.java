/*
 * Logging channel that turns log calls into LogMessageImpl messages for its writers. The level is
 * tested before a message is built and again at delivery, because messages can also arrive through
 * LogMessageImpl.log. Flow messages carry class, method, flow type and result as named values,
 * which LogMessageFormatImpl reads back when a writer formats them.
 */
package com.alsalia.common.util.logging;

import com.tellabex.common.util.logging.AbstractLogChannel;
import com.tellabex.common.util.logging.LogChannel;
import com.tellabex.common.util.logging.LogManager;
import com.tellabex.common.util.logging.LogMessage;
import com.tellabex.common.util.logging.LogValues;
import com.tellabex.common.util.logging.LogWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A channel that builds its messages as LogMessageImpl and hands each one that meets the
 * threshold to every writer attached to it.
 */
public class LogChannelImpl extends AbstractLogChannel
{
	public LogChannelImpl(LogManager manager, LogChannel parent, String name, int level, LogWriter writer)
	{
		super(manager, parent, name, level, writer);
	}

	public LogMessage getMessage(int level, String format, LogValues values)
	{
		// The message keeps this channel, so its own log() call comes back here.
		LogMessageImpl message = new LogMessageImpl(this, level, format);
		if(values != null)
			message.setValues(values);
		return message;
	}

	public LogValues getValues(Map parent)
	{
		return new LogValuesImpl(parent);
	}

	public void log(int level, String format, LogValues values)
	{
		// Testing first avoids building a message that would be dropped.
		if(meetsThreshold(level))
			log(getMessage(level, format, values));
	}

	public void log(LogMessage message)
	{
		// Checked again because messages built elsewhere and logged through LogMessageImpl.log
		// arrive here directly.
		if(!meetsThreshold(message.getLevel()))
			return;
		ArrayList writers;
		synchronized(getWriters())
		{
			// The writers are copied under the map's lock and written outside it, so a slow writer
			// does not hold the lock; a writer added meanwhile first sees the next message.
			writers = new ArrayList(getWriters().values());
		}
		Iterator it = writers.iterator();
		while(it.hasNext())
			((LogWriter)it.next()).write(message);
	}

	protected void logImpl(int argCount, int level, String baseName, int key, Throwable throwable,
		Object v0, Object v1, Object v2, Object v3, Object v4,
		Object v5, Object v6, Object v7, Object v8, Object v9)
	{
		LogMessage message = getMessage(level);
		if(baseName != null)
			message.setBaseName(baseName);
		// A negative key means no key; zero is a valid key.
		if(key >= 0)
			message.setKey(key);
		if(throwable != null)
			message.setThrowable(throwable);
		Object[] values = {v0, v1, v2, v3, v4, v5, v6, v7, v8, v9};
		// Only the first argCount values are added, so argCount 2 adds v0 and v1 and ignores the
		// rest; the array holds ten, so argCount must not exceed 10.
		for(int i = 0; i < argCount; i++)
			message.addValue(values[i]);
		log(message);
	}

	protected void flowImpl(String className, String methodName, Object result, String info)
	{
		if(!meetsThreshold(LOG_LEVEL_FLOW))
			return;
		LogMessage message = getMessage(LOG_LEVEL_FLOW, LOG_FORMAT_FLOW);
		message.setValue(LOG_VALUE_CLASSNAME, className);
		message.setValue(LOG_VALUE_METHODNAME, methodName);
		message.setValue(LOG_VALUE_FLOWTYPE, info);
		// Without a result the value stays unset, and the formatter then leaves out the " =
		// result" part.
		if(result != null)
			message.setValue(LOG_VALUE_RESULT, result);
		log(message);
	}
}
