/*
 * Log message that uses LogValuesImpl as its value store and sends itself to its own channel when
 * logged.
 */
package com.alsalia.common.util.logging;

import com.tellabex.common.util.logging.AbstractLogMessage;
import com.tellabex.common.util.logging.LogChannel;
import com.tellabex.common.util.logging.LogValues;

/**
 * A log message whose log() hands it back to its channel.
 */
public class LogMessageImpl extends AbstractLogMessage
{
	public LogMessageImpl(LogChannel channel, int level, String format)
	{
		super(channel, level, format);
	}

	protected LogValues createLogValues()
	{
		return new LogValuesImpl();
	}

	public void log()
	{
		// The channel applies its threshold, so logging a message here may still print nothing.
		getChannel().log(this);
	}
}
