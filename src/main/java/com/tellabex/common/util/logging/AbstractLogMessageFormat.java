package com.tellabex.common.util.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <p>This class provides a base implementation of the
 * {@link com.tellabex.common.util.logging.LogMessageFormat LogMessageFormat}
 * interface.  It manages the locale of the formatter, a small pool of
 * reusable <code>StringBuffer</code> instances, and default values for the
 * date format, the level indicators and the exception heading.</p>
 *
 * @see         com.tellabex.common.util.logging.LogChannel
 */
public abstract class AbstractLogMessageFormat implements LogMessageFormat, LogConstants
{
    // Class members

    /**
     * The CLASS symbolic constant contains the full class name of this
     * class.  The constant is defined for exception and logging purposes.
     */
    public static final String CLASS = AbstractLogMessageFormat.class.getName ();

    /**
     * Stores the default date formatter syntax and settings.
     */
    protected static final DateFormat s_dateFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");

    /**
     * The characters with one character per level, starting for level 0 at
     * index 0 of the array.
     */
    protected static final char[] s_levelIndicators = {'N', 'D', 'F', 'I', 'W', 'E', 'C'};

    /**
     * Stores the default exception message heading.
     */
    protected static final String s_exceptionHeader = "An exception has occurred:";

    // Member variables

    private Locale m_locale = null;
    /**
     * Pool shared by every thread using this formatter. Each access locks the list itself, and
     * subclasses that reach it through getBuffers must lock the same list.
     */
    private ArrayList m_buffers = new ArrayList ();


    // LogMessageFormat implementation

    /**
     * Formats the specified log message without a specific target locale.
     *
     * @param message   the log message to be formatted.
     * @return          the formatted message.
     *
     */
    public String format (LogMessage message)
    {
        // A null target leaves the choice of locale to the two-argument implementation.
        return format (message, null);
    }


    /**
     * Formats the specified log message for the given target locale.
     *
     * @param message   the log message to be formatted.
     * @param target    the target locale, which may be null.
     * @return          the formatted message.
     *
     */
    public abstract String format (LogMessage message, Locale target);


    /**
     * Takes a buffer from the pool, or creates a new one if the pool is
     * empty.
     *
     */
    protected StringBuffer getBuffer ()
    {
        StringBuffer buffer;
    
        // The lock ensures two threads never take the same pooled buffer.
        synchronized (m_buffers)
        {
            if (m_buffers.size () > 0)
            {
                // Taking the first entry is arbitrary, since every pooled buffer was emptied by
                // putBuffer.
                buffer = (StringBuffer) m_buffers.get (0);

                m_buffers.remove (0);
            }
            else
            {
                // A fresh buffer starts with room for 512 characters and grows as needed.
                buffer = new StringBuffer (512);
            }
        }

        return buffer;
    }
    
    
    /**
     * Returns the list holding the pooled StringBuffer instances.  Access
     * to the list is synchronized on the list itself.
     * 
     */
    protected ArrayList getBuffers ()
    {
        return m_buffers;
    }
    

    /**
     * The method returns the date format to be used for the given locale.
     * The default implementation returns the same format for all locales.
     *
     * @param locale    the locale whose data value you need to access.
     *
     */
    protected DateFormat getDateFormat (Locale locale)
    {
        return s_dateFormat;
    }
    
    
    /**
     * Returns the exception message heading used for throwable objects tied
     * to a formatted log message.  The default implementation returns the
     * same heading for all locales.
     * 
     * @param locale    the locale whose data value you need to access.
     *
     */
    protected String getExceptionHeader (Locale locale)
    {
        return s_exceptionHeader;
    }


    /**
     * Returns a character used to represent a certain message level.
     * Consider overriding this implementation when using different layout
     * specifications.
     *
     * @param level     the level of the current message.  This value
     *                  will be one of the <code>LOG_LEVEL_xxx</code>
     *                  values defined in
     *                  {@link com.tellabex.common.util.logging.LogConstants
     *                  LogConstants}.
     * @param locale    the locale whose data value you need to access.
     *
     */
    protected char getLevelIndicator (int level, Locale locale)
    {
        // Indexed directly by level, so only levels 0 to 6 match the seven entries. Any other
        // value throws ArrayIndexOutOfBoundsException.
        return s_levelIndicators[level];
    }


    /**
     * The method returns the locale associated with this formatter.
     * The locale may be null for simple formatters that do not perform
     * internationalization or localization.
     *
     */
    public Locale getLocale ()
    {
        return m_locale;
    }


    /**
     * The method releases a StringBuffer object back to the pool of
     * objects maintained by the formatter.  The content of the buffer is
     * erased before the buffer is pooled; the pool holds at most 16 buffers.
     *
     */
    protected void putBuffer (StringBuffer buffer)
    {
        synchronized (m_buffers)
        {
            // At most 16 buffers are kept. A buffer returned while the pool is full is dropped
            // with its contents unchanged.
            if ((m_buffers.size () < 16))
            {
                // Clearing keeps the grown capacity, so a reused buffer can hold similar messages
                // without reallocating.
                buffer.setLength (0);

                m_buffers.add (buffer);
            }
        }
    }


    /**
     * Sets the locale which this formatter should use.  A null language
     * defaults to the language of the default locale, and a null country
     * defaults to the language.
     *
     */
    public void setLocale (String language, String country)
    {
        if (language == null)
        {
            language = Locale.getDefault ().getLanguage ();
        }

        if (country == null)
        {
            // The country repeats the language. With a default language of "en", setLocale(null,
            // null) builds new Locale("en", "en"), which Locale normalizes to en_EN.
            country = language;
        }

        setLocale (new Locale (language, country));
    }


    /**
     * Sets the locale which this formatter should use.
     *
     */
    public void setLocale (Locale locale)
    {
        m_locale = locale;
    }


    // java.lang.Object implementation

    /**
     * Returns a human-readable description of the current formatter,
     * consisting of the class name and the locale.
     *
     */
    public String toString ()
    {
        return new StringBuffer (getClass ().getName ()).append ("[").append ("locale=").append (getLocale ()).append ("]").toString ();
    }
}
