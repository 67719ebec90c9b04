package com.tellabex.common.util.logging;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

import java.util.Iterator;
import java.util.Map;

/**
 * <p>Provides a generic abstract implementation of the
 * {@link com.tellabex.common.util.logging.LogMessage LogMessage} interface.
 * The class adds a more generic constructor to the interface, as well as the
 * log() method which is expected to log itself to the appropriate channel.
 * Most of the value set/get/has/remove/count methods are literally wrappers
 * around the current {@link com.tellabex.common.util.logging.LogValues
 * LogValues} instance controlled or managed by this message.</p>
 *
 * <p>The class defines the following default values for all log messages:</p>
 *
 * <pre>
 *   {@link com.tellabex.common.util.logging.LogConstants#LOG_VALUE_THROWABLE
 *   LOG_VALUE_THROWABLE}
 *     An optional exception or error event which is to be logged
 *     along with the message.
 *   {@link com.tellabex.common.util.logging.LogConstants#LOG_VALUE_BASENAME
 *   LOG_VALUE_BASENAME}
 *     An optional resource bundle base name for the intended locale.
 *   {@link com.tellabex.common.util.logging.LogConstants#LOG_VALUE_KEY
 *   LOG_VALUE_KEY}
 *     The actual format string key for the message or an optional
 *     resource bundle substitute key.
 * </pre>
 *
 * <p>Applications can define additional values which may be used by the
 * actual message format string.  Arguments are set by calling the
 * {@link com.tellabex.common.util.logging.LogMessage#addValue addValue}
 * method, which delegates to the underlying
 * {@link com.tellabex.common.util.logging.LogValues LogValues} instance.</p>
 *
 */
public abstract class AbstractLogMessage implements LogMessage
{
    // Class members

    /**
     * The CLASS symbolic constant contains the full class name of this
     * class.  The constant is defined for exception and logging purposes.
     */
    public static final String CLASS = AbstractLogMessage.class.getName ();

    // Member variables

    private LogChannel m_channel;
    /**
     * Always within LOG_LEVEL_NONE to LOG_LEVEL_CRITICAL (0 to 6), because setLevel is the only
     * writer and it rejects anything else.
     */
    private int m_level;
    /**
     * Never null or empty once the constructor returns, because setFormat throws before it assigns
     * a bad value.
     */
    private String m_format;

    /**
     * Holds the key, base name, throwable and numbered arguments in one store. Reserved entries
     * therefore count in getValueCount and show up in getValueNames.
     */
    private LogValues m_values;

    // Constructor

    /**
     * Constructs a new AbstractLogMessage.
     *
     */
    public AbstractLogMessage (LogChannel channel, int level, String format)
    {
        // Level and format are checked first, so a bad argument throws before createLogValues
        // runs. The channel is not checked and may be null.
        setChannel (channel);
        setLevel (level);
        setFormat (format);

        // This runs from the constructor, so an override runs before the subclass's own fields are
        // initialized and must not depend on them. m_values stays null until this returns.
        m_values = createLogValues ();
    }


    /**
     * Adds the supplied value as the next sequential argument of this
     * message.
     *
     * @param value     the argument value to be added.
     *
     */
    public void addValue (Object value)
    {
        // The LogValues implementation picks the name. AbstractLogValues uses "0", "1", ... in
        // call order.
        m_values.add (value);
    }


    /**
     * Creates the proper LogValues implementation.
     *
     */
    protected abstract LogValues createLogValues ();

    /**
     * Returns an array of the argument values of this message, as provided
     * by the underlying {@link com.tellabex.common.util.logging.LogValues
     * LogValues} instance.
     * 
     */
    public Object[] getArguments ()
    {
        return m_values.arguments ();
    }


    /**
     * The method returns the specified resource bundle base name for the
     * given message.  If no such base name was previously set, the return
     * value is null.
     *
     */
    public String getBaseName ()
    {
        // setValue can store any object under a reserved name. A non-String stored here, or under
        // LOG_VALUE_KEY for getKey, makes this cast throw ClassCastException.
        return (String) m_values.get (LogConstants.LOG_VALUE_BASENAME);
    }


    /**
     * This method returns the log channel for this specific message, as
     * supplied at construction time or by
     * {@link #setChannel setChannel}.
     *
     */
    public LogChannel getChannel ()
    {
        return m_channel;
    }


    /**
     * The method returns the actual format string associated with this
     * message object.
     *
     */
    public String getFormat ()
    {
        return m_format;
    }


    /**
     * Returns the key to the actual format string used for this message,
     * or null if the key is not set.
     *
     */
    public String getKey ()
    {
        return (String) m_values.get (LogConstants.LOG_VALUE_KEY);
    }


    /**
     * <p>This method returns the message level which was previously stored
     * for the message.</p>
     *
     * <p>The level returned is one of the <code>LOG_LEVEL_xxx</code>
     * values defined in the {@link com.tellabex.common.util.logging.LogConstants
     * LogConstants} interface.</p>
     *
     */
    public int getLevel ()
    {
        return m_level;
    }


    /**
     * Returns the throwable associated with this message, or null if no such
     * throwable exists.
     *
     */
    public Throwable getThrowable ()
    {
        // A non-Throwable stored under LOG_VALUE_THROWABLE through setValue makes this cast throw
        // ClassCastException.
        return (Throwable) m_values.get (LogConstants.LOG_VALUE_THROWABLE);
    }


    /**
     * Returns an arbitrary value associated with a message by its name.
     * The method returns null if the named value does not exist.
     *
     */
    public Object getValue (String name)
    {
        return m_values.get (name);
    }


    /**
     * The method returns the number of values currently stored in the
     * message, as reported by the underlying values object.
     *
     */
    public int getValueCount ()
    {
        return m_values.size ();
    }


    /**
     * Returns an iterator over all value names currently stored in the
     * underlying values object.  The iterator does not necessarily follow
     * a defined order.
     *
     */
    public Iterator getValueNames ()
    {
        return m_values.names ();
    }


    /**
     * This protected method returns the values object contained in this
     * message.
     *
     */
    protected LogValues getValues ()
    {
        return m_values;
    }


    /**
     * The method returns true if the resource bundle base name has been set
     * for the given message.
     *
     */
    public boolean hasBaseName ()
    {
        return m_values.has (LogConstants.LOG_VALUE_BASENAME);
    }


    /**
     * Returns true if a key value has been set for this message.
     *
     */
    public boolean hasKey ()
    {
        return m_values.has (LogConstants.LOG_VALUE_KEY);
    }


    /**
     * Returns true if this message has an associated throwable related to
     * this message.  Such a throwable can be an exception or error object.
     *
     */
    public boolean hasThrowable ()
    {
        return m_values.has (LogConstants.LOG_VALUE_THROWABLE);
    }


    /**
     * Logs this message to the appropriate channel.
     *
     */
    public abstract void log ();


    /**
     * Returns true if the specific named value is set for this message.
     *
     */
    public boolean hasValue (String name)
    {
        return m_values.has (name);
    }


    /**
     * Removes the specified value from the underlying values object.
     *
     */
    public void removeValue (String name)
    {
        m_values.remove (name);
    }


    /**
     * Sets the base name value for this message.  A null value removes
     * the base name.
     *
     */
    public void setBaseName (String baseName)
    {
        // Null removes the entry instead of storing null, so hasBaseName reports whether a base
        // name is present. setKey and setThrowable follow the same rule.
        if (baseName != null)
        {
            m_values.set (LogConstants.LOG_VALUE_BASENAME, baseName);
        }
        else
        {
            m_values.remove (LogConstants.LOG_VALUE_BASENAME);
        }
    }


    /**
     * This method sets the appropriate channel for this message.
     *
     */
    public void setChannel (LogChannel channel)
    {
        m_channel = channel;
    }


    /**
     * Sets the format string associated with this message.  The format
     * must be neither null nor empty.
     *
     */
    public void setFormat (String format)
    {
        // Only null and zero length are rejected. A format made only of blanks is accepted.
        if (format != null && format.length () > 0)
        {
            m_format = format;
        }
        else
        {
            throw new LocalizedIllegalArgumentException (LocalizedIllegalArgumentException.CLASS, 3, "format", "null or empty");
        }
    }


    /**
     * Sets the key value stored for this message, using the string form
     * of the supplied integer.
     *
     */
    public void setKey (int key)
    {
        // For example, 42 is stored as "42" and -1 as "-1".
        setKey (Integer.toString (key));
    }


    /**
     * Sets the key value stored for this message.  A null value removes
     * the key.
     *
     */
    public void setKey (String key)
    {
        if (key != null)
        {
            m_values.set (LogConstants.LOG_VALUE_KEY, key);
        }
        else
        {
            m_values.remove (LogConstants.LOG_VALUE_KEY);
        }
    }


    /**
     * <p>This method stores the supplied level with the underlying message
     * object.</p>
     *
     * @param level     the level to be stored along with this message.  This
     *                  must be one of the symbolic <code>LOG_LEVEL_xxx</code>
     *                  values defined in
     *                  {@link com.tellabex.common.util.logging.LogConstants
     *                  LogConstants}.
     *
     */
    public void setLevel (int level)
    {
        // Both bounds are inclusive, so LOG_LEVEL_NONE (0) is accepted as a message level.
        if (level >= LogConstants.LOG_LEVEL_NONE && level <= LogConstants.LOG_LEVEL_CRITICAL)
        {
            m_level = level;
        }
        else
        {
            throw new LocalizedIllegalArgumentException (LocalizedIllegalArgumentException.CLASS, 2, "level");
        }
    }


    /**
     * Sets the throwable (exception or error object) for the current
     * message.  A null value removes the throwable.
     *
     */
    public void setThrowable (Throwable throwable)
    {
        if (throwable != null)
        {
            m_values.set (LogConstants.LOG_VALUE_THROWABLE, throwable);
        }
        else
        {
            m_values.remove (LogConstants.LOG_VALUE_THROWABLE);
        }
    }


    /**
     * Sets an arbitrary value associated with a message under the given
     * name.
     *
     */
    public void setValue (String name, Object value)
    {
        // The name reaches the values object unchanged, including reserved names such as
        // LOG_VALUE_KEY. A null name is rejected only if the LogValues implementation rejects it,
        // as AbstractLogValues does.
        m_values.set (name, value);
    }


    /**
     * Sets multiple values for the message at once, copying every named
     * value of the supplied values object.
     *
     */
    public void setValues (LogValues values)
    {
        // Each entry goes through setValue, so it replaces any same-named entry here, and reserved
        // and numbered names are copied too. Entries that exist here but not in values are kept.
        if (values != null)
        {
            Iterator names = values.names ();

            while (names.hasNext ())
            {
                String	name = (String) names.next ();
                Object	value = values.get (name);

                // If the store is an AbstractLogValues, copied numbered names do not advance its
                // counter. A later addValue then starts again at "0" and may replace a copied
                // entry.
                setValue (name, value);
            }
        }
        else
        {
            throw new LocalizedIllegalArgumentException (LocalizedIllegalArgumentException.CLASS, 3, "values", "null");
        }
    }


    /**
     * Sets multiple values for the message at once.  Only entries with
     * string keys are copied.
     *
     */
    public void setValues (Map map)
    {
        if (map != null)
        {
            Iterator keys = map.keySet ().iterator ();

            while (keys.hasNext ())
            {
                Object key = keys.next ();

                // Non-String keys are skipped silently here, unlike the AbstractLogValues(Map)
                // constructor, which throws on them.
                if (key instanceof String)
                {
                    String name = (String) key;
                    Object value = map.get (name);

                    setValue (name, value);
                }
            }
        }
        else
        {
            throw new LocalizedIllegalArgumentException (LocalizedIllegalArgumentException.CLASS, 3, "map", "null");
        }
    }


    // java.lang.Object implementation

    /**
     * Returns a human-readable description of the current message object,
     * consisting of the class name and the contained values.
     * 
     */
    public String toString ()
    {
        // Channel, level and format are not part of this text; only the values are shown.
        return new StringBuffer (getClass ().getName ()).append ("[").append ("values=").append (getValues ()).append ("]").toString ();
    }
}
