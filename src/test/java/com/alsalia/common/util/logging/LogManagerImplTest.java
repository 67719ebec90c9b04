/*
 * Drives the logging manager end to end. A writer over an in-memory stream is registered under a
 * name and attached to a channel, and the captured text is then checked for level letters, message
 * parts, a throwable, and the effect of detaching the writer.
 */
package com.alsalia.common.util.logging;

import static org.junit.Assert.*;

import com.tellabex.common.util.logging.LogChannel;
import com.tellabex.common.util.logging.LogChannelFactory;
import com.tellabex.common.util.logging.LogConstants;
import com.tellabex.common.util.logging.LogException;
import com.tellabex.common.util.logging.LogManager;
import com.tellabex.common.util.logging.LogManagerFactory;
import com.tellabex.common.util.logging.LogMessage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class LogManagerImplTest {

	@Test
	public void channelWritesThroughRegisteredWriter() throws Exception {
		LogManager manager = LogManagerFactory.getManager();
		assertTrue(manager instanceof LogManagerImpl);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The PrintStream flushes automatically, so out.toString() sees every line written so far.
		manager.registerWriter("test", new LogWriterImpl("test", new PrintStream(out, true)));
		manager.addWriter("test.channel", "test");
		LogChannel channel = LogChannelFactory.getChannel("test.channel");

		channel.log(LogConstants.LOG_LEVEL_ERROR, "disk", Integer.valueOf(3));
		// Logged below the channel's level, so it must not appear in the captured text.
		channel.log(LogConstants.LOG_LEVEL_DEBUG, "below the threshold");
		LogMessage message = channel.getMessage(LogConstants.LOG_LEVEL_CRITICAL);
		// The bundle name does not resolve, yet the output still holds the base name and the
		// bracketed value, as checked below.
		message.setBaseName("no.such.Bundle");
		message.setKey(7);
		message.addValue("arg");
		message.setThrowable(new IllegalStateException("boom"));
		message.log();

		String text = out.toString();
		assertTrue(text, text.contains(" E [test.channel] disk 3"));
		assertFalse(text, text.contains("below the threshold"));
		assertTrue(text, text.contains(" C [test.channel] ") && text.contains("no.such.Bundle") && text.contains("[arg]"));
		assertTrue(text, text.contains("IllegalStateException: boom"));

		try {
			// Naming a writer that was never registered throws LogException instead of attaching
			// nothing.
			manager.addWriter("test.channel", "missing");
			fail("an unknown writer is refused");
		} catch (LogException expected) {
		}
		// After removal the channel still accepts calls, but nothing more reaches the stream.
		manager.removeWriter("test.channel", "test");
		channel.log(LogConstants.LOG_LEVEL_ERROR, "after removal");
		assertFalse(out.toString().contains("after removal"));
	}
}
