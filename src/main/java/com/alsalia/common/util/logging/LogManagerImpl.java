/*
 * Log manager that keeps writers and channels in two maps, each guarded by synchronizing on the
 * map itself. init must run first: it registers the console writer that every new channel
 * receives. getChannel then creates channels lazily at m_level, and destroy shuts down every
 * writer and forgets all channels.
 */
package com.alsalia.common.util.logging;

import com.tellabex.common.util.logging.LogChannel;
import com.tellabex.common.util.logging.LogConstants;
import com.tellabex.common.util.logging.LogException;
import com.tellabex.common.util.logging.LogManager;
import com.tellabex.common.util.logging.LogWriter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The default log manager that LogManagerFactory loads by name. It keeps the registered writers
 * and the channels by name. Every channel is made on its first request, at the default level,
 * with the console writer attached.
 */
public class LogManagerImpl implements LogManager, LogConstants
{
	public static final String CLASS = LogManagerImpl.class.getName();

	/**
	 * The name of the writer registered by init, which writes to System.err.
	 */
	public static final String CONSOLE_WRITER = "console";

	/**
	 * The name of the channel returned by getChannel().
	 */
	public static final String DEFAULT_CHANNEL = "default";

	private HashMap m_writers = new HashMap();
	private HashMap m_channels = new HashMap();
	/**
	 * Every channel is created at this level, and no member here changes it.
	 */
	private int m_level = LOG_LEVEL_WARNING;

	public void init()
	{
		try
		{
			// A LogException here is ignored, for example when init runs twice and the name is
			// already taken.
			registerWriter(CONSOLE_WRITER, new LogWriterImpl(CONSOLE_WRITER, System.err));
		}
		catch(LogException ex)
		{
		}
	}

	public void destroy()
	{
		synchronized(m_writers)
		{
			Iterator it = m_writers.values().iterator();
			while(it.hasNext())
			{
				// A writer that fails to shut down is skipped, so the remaining writers are still
				// destroyed.
				try
				{
					((LogWriter)it.next()).destroy();
				}
				catch(LogException ex)
				{
				}
			}
			m_writers.clear();
		}
		synchronized(m_channels)
		{
			m_channels.clear();
		}
	}

	public LogChannel getChannel()
	{
		return getChannel(DEFAULT_CHANNEL);
	}

	public LogChannel getChannel(String name)
	{
		synchronized(m_channels)
		{
			LogChannel channel = (LogChannel)m_channels.get(name);
			if(channel == null)
			{
				// The console writer is looked up when the channel is created, so a channel made
				// before init or after destroy gets a null writer.
				channel = new LogChannelImpl(this, null, name, m_level, getWriter(CONSOLE_WRITER));
				m_channels.put(name, channel);
			}
			return channel;
		}
	}

	public void addWriter(String channel, String name) throws LogException
	{
		// Creates the named channel first if it does not exist.
		getChannel(channel).addWriter(name);
	}

	public void removeWriter(String channel, String name) throws LogException
	{
		getChannel(channel).removeWriter(name);
	}

	public LogWriter getWriter(String name)
	{
		synchronized(m_writers)
		{
			return (LogWriter)m_writers.get(name);
		}
	}

	public boolean hasWriter(String name)
	{
		synchronized(m_writers)
		{
			return m_writers.containsKey(name);
		}
	}

	public void registerWriter(String name, LogWriter writer) throws LogException
	{
		synchronized(m_writers)
		{
			// A duplicate name fails with code 1 and leaves the existing writer in place.
			if(m_writers.containsKey(name))
				throw new LogException(CLASS, 1, name);
			// init runs before the writer is stored, so a writer whose init throws is never
			// registered.
			writer.init();
			m_writers.put(name, writer);
		}
	}

	public void unregisterWriter(String name) throws LogException
	{
		LogWriter writer;
		synchronized(m_writers)
		{
			// The writer is removed under the lock but destroyed outside it; an unknown name
			// throws with code 2.
			writer = (LogWriter)m_writers.remove(name);
		}
		if(writer == null)
			throw new LogException(CLASS, 2, name);
		writer.destroy();
	}
}
