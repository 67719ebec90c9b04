package com.tellabex.common.util.logging;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements LogChannel interface for the creation of log messages. This
 * class is responsible for the management of all attached log writers for 
 * the channel so that it can apply the correct message format and threshold
 * level for all "exploded" messages sent to it.  For more detail on 
 * "exploded" message sending, see LogChannel interface comments and method 
 * implementations (e.g. log, exit, enter...).
 */
public abstract class AbstractLogChannel
	implements LogChannel {
// exception info
public static final String CLASS = (AbstractLogChannel.abstractLogChannelClass != null ? AbstractLogChannel.abstractLogChannelClass : (AbstractLogChannel.abstractLogChannelClass = loadClass("com.tellabex.common.util.logging.AbstractLogChannel"))).getName();

	/**
	 * May be null, but addWriter asks the manager about the name, so it must be set before writers
	 * are added.
	 */
	private LogManager m_manager;
	private LogChannel m_parent;
	private String m_name;
	private int m_level;
	/**
	 * Writers are keyed by writer name. addWriter and removeWriter synchronize on this map.
	 */
	private HashMap m_writers;


	/**
	 * Creates an instance of a {@link LogChannel} using the specified proxy 
	 * {@link LogManager} and parent {@link LogChannel}.
	 * <p>
	 * @param manager the log manager - this may be <code>null</code> 
	 * @param parent the parent channel – this may be <code>null</code> if the newly 
	 * 			created channel is to have no parent.
	 * @param name the channel name 
	 * @param level the threshold level of the channel
	 * @param writer the LogWriter to be used by the channel.
	 */
	public AbstractLogChannel(
		LogManager manager,
		LogChannel parent,
		String name,
		int level,
		LogWriter writer) {
		// setLevel runs before the writer map is built. A level outside 0 to 6 therefore throws
		// before any writer is registered.
		setManager(manager);
		setParent(parent);
		setName(name);
		setLevel(level);
		m_writers = new HashMap();
		// A null writer leaves the channel with no writers. A given writer is keyed by its own
		// name, so a later addWriter with that name is rejected as a duplicate.
		if (writer != null)
			m_writers.put(writer.getName(), writer);
	}


	/**
	 * Adds the specified <code>LogWriter</code> to this <code>LogChannel</code>'s 
	 * list of outgoing writers.
	 * <p>
	 * @param name the LogWriter's name
	 */
	public void addWriter(String name) throws LogException {
		
		// A null name throws LocalizedIllegalArgumentException. A name the manager does not know
		// throws LogException code 2, and one already attached throws code 1.
		if (name != null) {
			
			if (m_manager.hasWriter(name)) {
	
				// The duplicate check and the put share one lock, so two concurrent adds of the
				// same name cannot both succeed and a remove cannot interleave.
				synchronized(m_writers) {
			
					if (m_writers.containsKey(name)) {
						throw new LogException(CLASS, 1, name);
					}

					LogWriter writer = m_manager.getWriter(name);							
					m_writers.put(name, writer);						
				}

			} else {					
				throw new LogException(CLASS, 2, name);
			}
			
		} else {			
			throw new LocalizedIllegalArgumentException(LocalizedIllegalArgumentException.CLASS, 3, "name", "null");
		}
	}


	/**
	 * Used for exception logging facility.
	 */
	static Class loadClass(String className) {
		// Turns a missing class into an Error so this can be called from the static initializer of
		// CLASS, which cannot throw checked exceptions.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
	/**
	 * Sends the specified method entry information to the log manager for 
	 * delivery to outgoing writers.
	 * 
	 * @param className the name of the class doing the method entry.
	 * @param methodName the name of the method being entered.
	 */
	public void enter(String className, String methodName) {
		// Entry carries no result. The markers "$ENTRY$" and "$EXIT$" are passed to flowImpl as
		// info so the two cases can be told apart.
		flowImpl(className, methodName, null, "$ENTRY$");
	}


	/**
	 * Sends the specified method exit information to the log manager for 
	 * delivery to outgoing writers.
	 * 
	 * @param className the name of the class doing the method exit.
	 * @param methodName the name of the method being exited.
	 */
	public void exit(String className, String methodName) {
		// Passes a null result, so to flowImpl this looks the same as a method that returned null.
		exit(className, methodName, null);
	}


	/**
	 * Sends the specified method exit information to the log manager for 
	 * delivery to outgoing writers.
	 * 
	 * @param className the name of the class doing the method exit.
	 * @param methodName the name of the method being exited.
	 * @param result the return value from the method.
	 */
	public void exit(String className, String methodName, Object result) {
		flowImpl(className, methodName, result, "$EXIT$");
	}


	/**
	 * Sends the specified trace ("flow") message to the log manager for
	 * delivery to the relevant channel.
	 * 
	 * @param className the name of the class doing the flow tracing.
	 * @param methodName the name of the method doing the flow tracing.
	 * @param result the return value from the method -optional.
	 * @param info the additional comment information -optional.
	 */
	protected abstract void flowImpl(String className, String methodName, Object result, String info);


	/**
	 * Gets this channel's threshold level.  Messages on or above this level
	 * will go to any outgoing writers.
	 * @return the threshold level.
	 */
	public int getLevel() {
		return m_level;
	}


	/**
	 * Gets the log manager proxy for this <code>LogChannel</code>.
	 * @return the log manager to be used by this channel.
	 */
	public LogManager getManager() {
		return m_manager;
	}


	/**
	 * Convenience method providing same implementation as calling {@link
	 * #getMessage(int, String, LogValues)} with the default format and no values.
	 */
	public LogMessage getMessage(int level) {
		// "$DEFAULT$" is the format key used when the caller gives none.
		return getMessage(level, "$DEFAULT$");
	}


	/**
	 * Convenience method providing same implementation as calling {@link
	 * #getMessage(int, String, LogValues) getMessage(level, format, null)}.
	 */
	public LogMessage getMessage(int level, String format) {
		return getMessage(level, format, null);
	}


	/**
	 * Gets an "empty" {@link LogMessage} instance to be used as a place holder 
	 * for data to be inserted into the <code>LogMessage</code>.  This method allows 
	 * the message to be expanded to be a single log message and sent to active 
	 * outgoing writers by calling {@link #log(LogMessage)}.  Use of the 
	 * <code>LogMessage</code> instance allows a single "exploded" log message to 
	 * be written to various output formats (i.e. text file, string buffer, XML 
	 * document fragment).
	 * 
	 * @param level the log level of the message
	 * @param format the key for the format string to be used by {@link LogMessage}
	 * @param values the values that are relevant to the message being created            
	 */
	public abstract LogMessage getMessage(int level, String format, LogValues values);


	/**
	 * Gets this channel's name with which it is registered with its log manager.
	 * @return the configured name.
	 */
	public String getName() {
		return m_name;
	}


	/**
	 * Gets the parent channel of this log channel.
	 * @return the parent log channel or <code>null</code> if not defined.
	 */
	public LogChannel getParent() {
		// Null means the channel has no parent.
		return m_parent;
	}


	/**
	 * Convenience method providing same implementation as calling
	 * {@link #getValues(Map) getValues(null)}.
	 */
	public LogValues getValues() {		
		return getValues(null);
	}


	/**
	 * Gets a new typed {@link LogValues} instance and populates it using the 
	 * map provided by <code>parent</code>.  If <code>parent</code> is 
	 * <code>null</code>, then only parent/child relationship information will 
	 * be populated and the returned <code>LogValues</code> instance will be 
	 * empty.
	 * <p>
	 * @param parent the optional <code>Map</code> to be used to populate the 
	 * 			<code>LogValues</code> instance. 
	 */
	abstract public LogValues getValues(Map parent);


	/**
	 * Gets this class' <code>Writers</code>
	 */
	protected HashMap getWriters() {
		// Returns the internal map itself, not a copy. Code that iterates it should hold the map's
		// lock, as addWriter and removeWriter do.
		return m_writers;
	}
	

	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers.
	 * 
	 * @param level the level of the message being logged.
	 * @param values the variable portion of the log message (replacement values
	 * 			for format string).
	 */
	public void log(int level, LogValues values) {
		// Passes "$DEFAULT$" as the second argument of the abstract three-argument log. This
		// method performs no threshold comparison itself.
		log(level, "$DEFAULT$", values);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers (1 value version).
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 */
	public void log(int level, Object v0) {
		// The threshold test comes first, so nothing is dispatched for messages below the channel
		// level. argCount tells logImpl how many of v0 to v9 were supplied, since a null slot
		// alone cannot show whether a null value was passed. When no resource is named, baseName
		// is null and key is -1.
		if (level >= m_level)
			logImpl(1, level, null, -1, null, v0, null, null, null, null, null, null, null, null, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers (2 value version).
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 */
	public void log(int level, Object v0, Object v1) {
		if (level >= m_level)
			logImpl(2, level, null, -1, null, v0, v1, null, null, null, null, null, null, null, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers (3 Value version).
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 * @param v2 the parameter value designated by ${2}.
	 */
	public void log(int level, Object v0, Object v1, Object v2) {
		if (level >= m_level)
			logImpl(3, level, null, -1, null, v0, v1, v2, null, null, null, null, null, null, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers.(4 value version)
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 * @param v2 the parameter value designated by ${2}.
	 * @param v3 the parameter value designated by ${3}.
	 */
	public void log(int level, Object v0, Object v1, Object v2, Object v3) {
		if (level >= m_level)
			logImpl(4, level, null, -1, null, v0, v1, v2, v3, null, null, null, null, null, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers.(5 value version)
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 * @param v2 the parameter value designated by ${2}.
	 * @param v3 the parameter value designated by ${3}.
	 * @param v4 the parameter value designated by ${4}.
	 */
	public void log(	int level,
						Object v0,
						Object v1,
						Object v2,
						Object v3,
						Object v4) {
		if (level >= m_level)
			logImpl(5, level, null, -1, null, v0, v1, v2, v3, v4, null, null, null, null, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers.(6 value version)
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 * @param v2 the parameter value designated by ${2}.
	 * @param v3 the parameter value designated by ${3}.
	 * @param v4 the parameter value designated by ${4}.
	 * @param v5 the parameter value designated by ${5}.
	 */
	public void log(	int level,
						Object v0,
						Object v1,
						Object v2,
						Object v3,
						Object v4,
						Object v5) {
		if (level >= m_level)
			logImpl(6, level, null, -1, null, v0, v1, v2, v3, v4, v5, null, null, null, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers.(7 value version)
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 * @param v2 the parameter value designated by ${2}.
	 * @param v3 the parameter value designated by ${3}.
	 * @param v4 the parameter value designated by ${4}.
	 * @param v5 the parameter value designated by ${5}.
	 * @param v6 the parameter value designated by ${6}.
	 */
	public void log(	int level,
						Object v0,
						Object v1,
						Object v2,
						Object v3,
						Object v4,
						Object v5,
						Object v6) {
		if (level >= m_level)
			logImpl(7, level, null, -1, null, v0, v1, v2, v3, v4, v5, v6, null, null, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers.(8 value version)
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 * @param v2 the parameter value designated by ${2}.
	 * @param v3 the parameter value designated by ${3}.
	 * @param v4 the parameter value designated by ${4}.
	 * @param v5 the parameter value designated by ${5}.
	 * @param v6 the parameter value designated by ${6}.
	 * @param v7 the parameter value designated by ${7}.
	 */
	public void log(	int level,
						Object v0,
						Object v1,
						Object v2,
						Object v3,
						Object v4,
						Object v5,
						Object v6,
						Object v7) {
		if (level >= m_level)
			logImpl(8, level, null, -1, null, v0, v1, v2, v3, v4, v5, v6, v7, null, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers.(9 value version)
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 * @param v2 the parameter value designated by ${2}.
	 * @param v3 the parameter value designated by ${3}.
	 * @param v4 the parameter value designated by ${4}.
	 * @param v5 the parameter value designated by ${5}.
	 * @param v6 the parameter value designated by ${6}.
	 * @param v7 the parameter value designated by ${7}.
	 * @param v8 the parameter value designated by ${8}.
	 */
	public void log(	int level,
						Object v0,
						Object v1,
						Object v2,
						Object v3,
						Object v4,
						Object v5,
						Object v6,
						Object v7,
						Object v8) {
		if (level >= m_level)
			logImpl(9, level, null, -1, null, v0, v1, v2, v3, v4, v5, v6, v7, v8, null);
	}


	/**
	 * Sends the specified message to the log manager for delivery to outgoing 
	 * writers.(10 value version)
	 * 
	 * @param level the level of the message being sent.
	 * @param v0 the parameter value designated by ${0}.
	 * @param v1 the parameter value designated by ${1}.
	 * @param v2 the parameter value designated by ${2}.
	 * @param v3 the parameter value designated by ${3}.
	 * @param v4 the parameter value designated by ${4}.
	 * @param v5 the parameter value designated by ${5}.
	 * @param v6 the parameter value designated by ${6}.
	 * @param v7 the parameter value designated by ${7}.
	 * @param v8 the parameter value designated by ${8}.
	 * @param v9 the parameter value designated by ${9}.
	 */
	public void log(	int level,
						Object v0,
						Object v1,
						Object v2,
						Object v3,
						Object v4,
						Object v5,
						Object v6,
						Object v7,
						Object v8,
						Object v9) {
		// Ten values is the most any overload forwards, matching the ten value slots of logImpl.
		if (level >= m_level)
			logImpl(10, level, null, -1, null, v0, v1, v2, v3, v4, v5, v6, v7, v8, v9);
	}


	/**
	 * Logs the message identified by <code>key</code> in the Localized 
	 * String base name, without parameter values.
	 */
	public void log(int level, String baseName, int key) {
		if (level >= m_level)
			logImpl(0, level, baseName, key, null, null, null, null, null, null, null, null, null, null, null);			
	}


	/**
	 * Same as {@link #log(int, Object)}, with an associated Localized 
	 * String base name.
	 */
	public void log(int level, String baseName, int key, Object v0) {
		// Follows the same threshold rule. The bundle name and key are passed through as given,
		// and the throwable slot stays null.
		if (level >= m_level)
			logImpl(1, level, baseName, key, null, v0, null, null, null, null, null, null, null, null, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object)}, with an associated Localized 
	 * String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1) {
		if (level >= m_level)
			logImpl(2, level, baseName, key, null, v0, v1, null, null, null, null, null, null, null, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object, Object)}, with an associated 
	 * Localized String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1, Object v2) {
		if (level >= m_level)
			logImpl(3, level, baseName, key, null, v0, v1, v2, null, null, null, null, null, null, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object, Object, Object)}, with an 
	 * associated Localized String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1, Object v2, Object v3) {
		if (level >= m_level)
			logImpl(4, level, baseName, key, null, v0, v1, v2, v3, null, null, null, null, null, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object, Object, Object, Object)}, with an 
	 * associated Localized String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4) {
		if (level >= m_level)
			logImpl(5, level, baseName, key, null, v0, v1, v2, v3, v4, null, null, null, null, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object, Object, Object, Object, Object)}, with an 
	 * associated Localized String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4,
		Object v5) {
		if (level >= m_level)
			logImpl(6, level, baseName, key, null, v0, v1, v2, v3, v4, v5, null, null, null, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object, Object, Object, Object, Object, Object)}, with an 
	 * associated Localized String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4,
		Object v5, Object v6) {
		if (level >= m_level)
			logImpl(7, level, baseName, key, null, v0, v1, v2, v3, v4, v5, v6, null, null, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object, Object, Object, Object, Object, Object, Object)}, with an 
	 * associated Localized String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4,
		Object v5, Object v6, Object v7) {
		if (level >= m_level)
			logImpl(8, level, baseName, key, null, v0, v1, v2, v3, v4, v5, v6, v7, null, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object, Object, Object, Object, Object, Object, Object, Object)}, with an 
	 * associated Localized String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4,
		Object v5, Object v6, Object v7, Object v8) {
		if (level >= m_level)
			logImpl(9, level, baseName, key, null, v0, v1, v2, v3, v4, v5, v6, v7, v8, null);	
	}


	/**
	 * Same as {@link #log(int, Object, Object, Object, Object, Object, Object, Object, Object, Object, Object)}, with an 
	 * associated Localized String base name.
	 */
	public void log(int level, String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4,
		Object v5, Object v6, Object v7, Object v8, Object v9) {
		if (level >= m_level)
			logImpl(10, level, baseName, key, null, v0, v1, v2, v3, v4, v5, v6, v7, v8, v9);	
	}


	/**
	 * Same as {@link #log(int, LogValues)}, with an associated Localized 
	 * <code>String</code> base name.
	 */
	public abstract void log(int level, String baseName, LogValues values);


	/**
	 * Logs the specified throwable to the channel at the specified threshold
	 * level.
	 *
	 * @param level the threshold level of the message to be logged.
	 * @param throwable the object being logged to this instance
	 */
	public void log(int level, Throwable throwable) {
		// The throwable goes in its own slot, with argCount 0 and every value slot null.
		if (level >= m_level)
			logImpl(0, level, null, -1, throwable, null, null, null, null, null, null, null, null, null, null);
	}


	/**
	 * Adds the specified <code>LogMessage</code> to the log file.  This method 
	 * is intended to be used with <code>LogMessage</code> objects that are 
	 * obtained via {@link #getMessage(int, String, LogValues)}.
	 * 
	 * @param message the LogMessage to be logged to this channel
	 * @see #getMessage(int, String, LogValues)
	 */
	public abstract void log(LogMessage message);


	/**
	 * argCount ranges from 0 to 10, and the slots from v[argCount] upward are always null. Callers
	 * in this class pass baseName null and key -1 when no resource is named.
	 */
	protected abstract void logImpl(
		int argCount,
		int level, String baseName, int key,
		Throwable throwable,
		Object v0, Object v1, Object v2, Object v3, Object v4, 
		Object v5, Object v6, Object v7, Object v8, Object v9);

    
   /**
    * Returns true if the message is at or above the threshold for this channel.
    * <p>
    * @param level the level of the message being checked
    */
   protected boolean meetsThreshold(int level) {
      // Uses the same comparison as the inline checks, so a message exactly at the threshold
      // passes. With threshold 3, level 3 is logged and level 2 is dropped.
      return (level >= m_level);
   }


	/**
	 * Removes the specified outgoing writer
	 * <p>
	 * @param name the name of the writer to be removed
	 */
	public void removeWriter(String name) throws LogException {
		
		if (name != null) {
			
			// Uses the same lock as addWriter. A name that is not attached throws LogException
			// code 3, and a null name throws LocalizedIllegalArgumentException.
			synchronized(m_writers) {
			
				if (m_writers.containsKey(name)) {				
	  				m_writers.remove(name);
				} else {
					throw new LogException(CLASS, 3, name);
				}
			}
			
		} else {			
			throw new LocalizedIllegalArgumentException(LocalizedIllegalArgumentException.CLASS, 3, "name", "null");
		}
	}


	/**
	 * Sets this channel's threshold level.  Messages on or above this level
	 * will go to any outgoing writers.
	 * @param level the threshold level, from 0 to 6.
	 */
	public void setLevel(int level) {
		// Accepts 0 through 6 inclusive. For any other value the previous level is kept and the
		// exception is thrown.
		if ((level >= LOG_LEVEL_NONE) && (level <= LOG_LEVEL_CRITICAL))
			m_level = level;
		else
			throw new LocalizedIllegalArgumentException(LocalizedIllegalArgumentException.CLASS, 2, "level");
	}


	/**
	 * Sets the log manager proxy for this <code>LogChannel</code>.
	 * <p>
	 * @param manager the log manager to be used by this channel.
	 */
	public void setManager(LogManager manager) {
		m_manager = manager;
	}


	/**
	 * Sets this channel's name with which it is registered with its log manager.
	 * <p>
	 * @param name the channel name.
	 */
	public void setName(String name) {
		m_name = name;
	}


	/**
	 * Sets this channel's parent channel.
	 * <p>
	 * @param parent the channel to be set as the parent of this channel
	 */
	public void setParent(LogChannel parent) {
		m_parent = parent;
	}


	/**
	 * Gets a string representation of channel (i.e name, level, and writers).
	 * 
	 * @return a stringified representation of channel.
	 */
	public String toString() {
		
		// The writers part prints the map's name=writer entries.
		return getClass().getName() + "[name=" + getName() + ", level=" + getLevel() + ", writers=" + 
				getWriters() + "]";
	}
	
	/**
	 * Caches the Class object. It is filled during static initialization of CLASS.
	 */
	static Class abstractLogChannelClass;
}
