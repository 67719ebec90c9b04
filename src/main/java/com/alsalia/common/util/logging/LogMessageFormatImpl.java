/*
 * Formats one message as text for LogWriterImpl. The output is built in a buffer borrowed from the
 * superclass and handed back in the finally block, so it is returned even when formatting throws.
 * The flow branch reads the named values that LogChannelImpl.flowImpl stores.
 */
package com.alsalia.common.util.logging;

import com.tellabex.common.util.ResourceManager;
import com.tellabex.common.util.logging.AbstractLogMessageFormat;
import com.tellabex.common.util.logging.LogMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;

/**
 * Lays a message out as one line: date, level indicator, channel name and text, followed by
 * the stack trace of its throwable. The text of a message with a base name and key is the
 * resource string formatted with the message's arguments; a flow message names the class and
 * method; any other message lists its arguments.
 */
public class LogMessageFormatImpl extends AbstractLogMessageFormat
{
	public String format(LogMessage message, Locale target)
	{
		// A null target falls back to the formatter's own locale.
		Locale locale = (target != null) ? target : getLocale();
		StringBuffer buffer = getBuffer();
		try
		{
			buffer.append(getDateFormat(locale).format(new Date()));
			buffer.append(' ').append(getLevelIndicator(message.getLevel(), locale));
			// A message without a channel simply has no bracketed name.
			if(message.getChannel() != null)
				buffer.append(" [").append(message.getChannel().getName()).append(']');
			buffer.append(' ');
			Object[] arguments = message.getArguments();
			if(LOG_FORMAT_FLOW.equals(message.getFormat()))
			{
				// Flow type "entry", class "Foo", method "bar" and result 5 give "entry Foo.bar =
				// 5".
				buffer.append(message.getValue(LOG_VALUE_FLOWTYPE)).append(' ');
				buffer.append(message.getValue(LOG_VALUE_CLASSNAME)).append('.');
				buffer.append(message.getValue(LOG_VALUE_METHODNAME));
				if(message.hasValue(LOG_VALUE_RESULT))
					buffer.append(" = ").append(message.getValue(LOG_VALUE_RESULT));
			}
			else if(message.hasBaseName() && message.hasKey())
			{
				String text = ResourceManager.formatString(message.getBaseName(), locale, message.getKey(), arguments);
				// When formatString finds nothing, the missing-resource text is used instead, so
				// the line always has a body.
				if(text == null)
					text = ResourceManager.getMissingResourceString(message.getBaseName(), locale, message.getKey(), arguments);
				buffer.append(text);
			}
			else
			{
				// Arguments are joined with single spaces, so {"id", 42} gives "id 42".
				for(int i = 0; i < arguments.length; i++)
				{
					if(i > 0)
						buffer.append(' ');
					buffer.append(arguments[i]);
				}
			}
			if(message.hasThrowable())
			{
				StringWriter trace = new StringWriter();
				message.getThrowable().printStackTrace(new PrintWriter(trace));
				buffer.append(System.getProperty("line.separator"));
				buffer.append(getExceptionHeader(locale)).append(' ').append(trace);
			}
			// toString is taken before the finally block hands the buffer back.
			return buffer.toString();
		}
		finally
		{
			putBuffer(buffer);
		}
	}
}
