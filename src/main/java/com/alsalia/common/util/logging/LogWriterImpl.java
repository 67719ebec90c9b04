/*
 * Prints each formatted message as a line on one PrintStream and reports whether the stream has
 * failed.
 */
package com.alsalia.common.util.logging;

import com.tellabex.common.util.logging.AbstractLogWriter;
import com.tellabex.common.util.logging.LogMessage;
import com.tellabex.common.util.logging.LogMessageFormat;

import java.io.PrintStream;

/**
 * A writer that prints each message, formatted by LogMessageFormatImpl, as lines on a stream.
 */
public class LogWriterImpl extends AbstractLogWriter
{
	private PrintStream m_out;

	public LogWriterImpl(String name, PrintStream out)
	{
		setName(name);
		m_out = out;
	}

	protected LogMessageFormat createMessageFormat()
	{
		return new LogMessageFormatImpl();
	}

	public boolean write(LogMessage message)
	{
		// Formatting runs outside the lock; only printing and flushing hold the stream's monitor,
		// so writers sharing one stream do not interleave lines.
		String text = getMessageFormat().format(message, getLocale());
		synchronized(m_out)
		{
			m_out.println(text);
			m_out.flush();
		}
		// checkError stays true once the stream has failed, so every write after a failure returns
		// false.
		return !m_out.checkError();
	}
}
