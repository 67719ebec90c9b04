package com.tellabex.common.lang;

import com.tellabex.common.util.ResourceMessage;

import java.util.Locale;

/**
 * Exception whose message is taken from a resource bundle.  This class is
 * abstract, requiring derived classes to use it.
 */
public abstract class LocalizedException extends Exception {
    /**
     * Fully qualified class name, kept as a constant for code that needs the name as a string.
     */
    public static final String CLASS = LocalizedException.class.getName();
    /**
     * Assigned by every constructor, so the message methods below can rely on it being set.
     */
    protected ResourceMessage   m_resourceMessage   = null;

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     */
    public LocalizedException(final String bundleName, final int keyIndex)
    {
        // The superclass is built with no message of its own. All text comes from the resource
        // message, and the locale is supplied only when the text is read, not when the exception
        // is thrown.
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0)
    {
        // parmN keeps position N in the argument list handed to ResourceMessage. Callers must keep
        // that order to match the message held under keyIndex.
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     * @param parm5         Parameter 5 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     * @param parm5         Parameter 5 for the messsage.
     * @param parm6         Parameter 6 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5, parm6);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     * @param parm5         Parameter 5 for the messsage.
     * @param parm6         Parameter 6 for the messsage.
     * @param parm7         Parameter 7 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5, parm6, parm7);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     * @param parm5         Parameter 5 for the messsage.
     * @param parm6         Parameter 6 for the messsage.
     * @param parm7         Parameter 7 for the messsage.
     * @param parm8         Parameter 8 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7, final Object parm8)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5, parm6, parm7, parm8);
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     * @param parm5         Parameter 5 for the messsage.
     * @param parm6         Parameter 6 for the messsage.
     * @param parm7         Parameter 7 for the messsage.
     * @param parm8         Parameter 8 for the messsage.
     * @param parm9         Parameter 9 for the messsage.
     */
    public LocalizedException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7, final Object parm8, final Object parm9)
    {
        // Ten parameters is the largest form. No constructor takes a longer list.
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5, parm6, parm7, parm8, parm9);
    }


    /* ***************************************************************************
     * Overrides
     */

    /**
     * Returns the localized representation of this message.
     *
     * @return      The localized message.
     */
    public String getLocalizedMessage()
    {
        // Uses the JVM default locale at the moment of the call. If the default changes between
        // calls, the same exception can read differently.
        return getLocalizedMessage(Locale.getDefault());
    }

    /**
     * Return the localized representation of this message.
     *
     * @param locale    The culture to localize for.
     * @return          The localized message.
     */
    public String getLocalizedMessage(Locale locale)
    {
        // An overload, not an override of Throwable. Only callers holding this type can choose a
        // locale.
        return m_resourceMessage.toString(locale);
    }

    /**
     * Overridden so getMessage returns the localized text as well, which makes getMessage and
     * getLocalizedMessage give the same string. Throwable.toString reads getLocalizedMessage, so
     * printed stack traces show this text too.
     */
    public String getMessage()
    {
        // Calls the Locale form directly rather than getLocalizedMessage(). A subclass that
        // overrides the no-argument form therefore does not change what getMessage returns.
        return getLocalizedMessage(Locale.getDefault());
    }
}
