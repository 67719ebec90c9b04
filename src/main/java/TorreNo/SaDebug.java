package TorreNo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public final class SaDebug
	{
	/**
	 * Whenever m_enabled is true, m_stream is non-null. Only enable sets them, and an open failure
	 * resets both together.
	 */
	private static boolean	m_enabled   = false;
	private static PrintStream	m_stream = null;

	/**
	 * _log will prepend the thread name and the appropriate component
	 * names before they are dumped through the print stream.
	 */
	private static void _log(Object component, String method, String message, Throwable exception)
		{
		StringBuffer			buffer;

		buffer = new StringBuffer();
		
		buffer.append("["+Thread.currentThread().getName()+"] ");

		if (component != null)
			{
			buffer.append(component.getClass().getName() + ": ");
			}

		if (method != null) {
			buffer.append(method + ": ");
		}
	
		if (message != null)
			{
			buffer.append(message);
			}

		m_stream.println( buffer);
		if (exception != null)
			{
			exception.printStackTrace( m_stream) ;
			}
		// Flushed after every entry so a log file is current even if the process stops abruptly.
		m_stream.flush();
		buffer = null;
		}

	/**
	 * enable()
	 *
	 * The first form accepts a boolean value, true enables
	 * debug logging, false disables it.
	 *
	 * The second form accepts a boolean enable switch and
	 * a filename (or stdout or stderr) for the target of
	 * the logging.
	 */
	public static void enable( boolean state)
		{
		enable(state, null);
		}

	/**
	 * A null or empty fname, or "stderr", selects System.err, and "stdout" selects System.out. Any
	 * other value is opened as a file, replacing its contents. If the file cannot be opened,
	 * logging is disabled.
	 */
	public static void enable( boolean state, String fname)
		{
		m_enabled = state;

		if (fname == null)
			{
			m_stream = System.err;
			}
		else if ("".equals(fname))
			{
			m_stream = System.err;
			}
		else if ("stderr".equals(fname))
			{
			m_stream = System.err;
			}
		else if ("stdout".equals(fname))
			{
			m_stream = System.out;
			}
		else
			{
			try
				{
				m_stream = new PrintStream(new FileOutputStream(fname));
				}
			catch (IOException ioe)
				{
				System.err.print("SaDebug could not open file"+fname+".\n");
				m_enabled = false;
				m_stream  = null;
				}
			}
		}

	public static boolean getEnabled( )
		{
		return m_enabled;
		}

	public static PrintStream getStream( )
		{
		return m_stream;
		}

	/**
	 * log( objectComponent, methodName, message, throwable)
	 *
	 * If logging is enabled writes the thread name, objectComponent's
	 * class name, method and message to the open output stream.
	 */
	public static void log( Object component, String str)
		{
		if (m_enabled)
			{
			_log( component, null, str, null);
			}
		}

	public static void log( Object component, String method, String msg)
		{
		if (m_enabled)
			{
			_log( component, method, msg, null);
			}
		}

	/**
	 * When logging is disabled, the Throwable overloads still print the stack trace to System.err.
	 * They therefore need a non-null throwable.
	 */
	public static void log( Object component, String method, String msg, Throwable e)
	{
		if (m_enabled)
			{
			_log( component, method, msg, e);
			}
		else
		{
			e.printStackTrace();
		}
		
	}

	public static void log( Object component, String str, Throwable t)
	{
		if (m_enabled)
			{
			_log( component, null, str, t);
			}
		else
		{
			t.printStackTrace();
		}
	}

	public static void log( String str)
		{
		if (m_enabled)
			{
			_log( null, null, str, null);
			}
		}

	public static void log( String method, String str)
		{
		if (m_enabled)
			{
			_log( null, method, str, null);
			}
		}

	public static void log( String method, String str, Throwable t)
	{
		if (m_enabled)
			{
			_log( null, null, str, t);
			}
		else
		{
			t.printStackTrace();
		}
	}

	public static void log( String str, Throwable t)
	{
		if (m_enabled)
			{
			_log( null, null, str, t);
			}
		else
		{
			t.printStackTrace();
		}
	}

	}
