package com.tellabex.common.util.logging;

import java.util.Locale;

/**
 * This class provides the generic base implementation for an abstract Log
 * Writer.  The abstract class performs the most basic tasks while
 * implementing the {@link com.tellabex.common.util.logging.LogWriter
 * LogWriter} interface.  The following basic tasks are handled by this
 * class:
 *
 * <ul>
 *   <li>Managing the name property of the log writer</li>
 *   <li>Managing the {@link java.util.Locale locale} property for
 *       internationalized log messages</li>
 *   <li>Creating and holding the message format used by the writer</li>
 * </ul>
 *
 * <p>The class implements the <code>toString</code> method to provide a
 * decent default support.  The name of a writer can only be set once.</p>
 *
 */
public abstract class AbstractLogWriter implements LogWriter
{
    // Class members

    /**
     * The CLASS symbolic constant contains the full class name of this
     * class.  The constant is defined for exception and logging purposes.
     */
    public static final String CLASS = AbstractLogWriter.class.getName ();

    // Member variables

    private String m_name = null;
    private Locale m_locale;

    /**
     * This field initializer runs during AbstractLogWriter construction, before any subclass field
     * is assigned, so an override must not depend on them. It may return null; setLocale checks
     * for that.
     */
    private LogMessageFormat m_messageFormat = createMessageFormat ();


    // Method implementations

    /**
     * This method creates a message format instance to be used by the
     * log writer.
     *
     */
    protected abstract LogMessageFormat createMessageFormat ();
    
    
    /**
     * Writes the specified log message.
     *
     * @param message    the message to be logged.
     *
     * @return      true if the message was handled by this writer.
     *
     */
    public abstract boolean write (LogMessage message);


    // LogWriter method implementation

    /**
     * This method is intended for writers which need to release resources
     * when they are no longer used.  The default implementation does
     * nothing.
     *
     * @exception   LogException
     *                thrown when an error occurs releasing the resources.
     *
     */
    public void destroy ()
            throws LogException
    {
        // NO OPERATION
    }


    /**
     * This method is intended for writers which need to perform
     * initialization before being used.  The default implementation does
     * nothing.
     *
     * @exception   LogException
     *                thrown when an error occurs during initialization.
     *
     */
    public void init ()
            throws LogException
    {
        // NO OPERATION
    }


    /**
     * The method returns the ISO Locale associated with the given writer.
     * The locale may be null for simple loggers which do not perform
     * internationalization or localization.
     *
     */
    public Locale getLocale ()
    {
        return m_locale;
    }
    

    /**
     * Returns the message format instance for this log writer.
     * 
     */
    protected LogMessageFormat getMessageFormat ()
    {
        return m_messageFormat;
    }
    
    
    /**
     * The method returns the name of the given Log Writer.  If the name has
     * not been set, the result will be null.
     *
     */
    public String getName ()
    {
        return m_name;
    }


    /**
     * The method sets the ISO Locale associated with the given writer.
     * A null language defaults to the language of the default locale, and a
     * null country defaults to the language.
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
            // setLocale("fr", null) builds Locale("fr", "fr"), which Locale stores as fr_FR.
            country = language;
        }

        setLocale (new Locale (language, country));
    }


    /**
     * The method sets the ISO Locale associated with the given writer and
     * passes it on to the message format, if one exists.
     *
     */
    public void setLocale (Locale locale)
    {
        // The writer keeps its own locale even when there is no message format. Null is stored and
        // forwarded as given.
        m_locale = locale;
        
        if (m_messageFormat != null)
        {
            // This keeps the formatter's locale in step with the writer's. Setting the formatter's
            // locale directly afterwards makes the two differ.
            m_messageFormat.setLocale (locale);
        }
    }
    

    /**
     * The method initializes the name of the writer.  The name must not be
     * null and can only be set once.
     *
     */
    public void setName (String name)
    {
        if (name != null)
        {
            // The name can be set once: a second call throws IllegalStateException, even with the
            // same name.
            if (m_name == null)
            {
                m_name = name;
            }
            else
            {
                throw new IllegalStateException ("Cannot reset the name");
            }
        }
        else
        {
            throw new IllegalArgumentException ("The specified name is null");
        }
    }


    // java.lang.Object implementation

    /**
     * Returns a human-readable description of the current writer, consisting
     * of the class name, the name, the locale and the message format.
     *
     */
    public String toString ()
    {
        // The message format's own toString output is embedded in this text.
        return new StringBuffer (getClass ().getName ()).append ("[").append ("name=").append (getName ()).append (", locale=").append (getLocale ()).append (", messageFormat=").append (getMessageFormat ()).append ("]").toString ();
    }
}
