package com.tellabex.common.lang;

import com.tellabex.common.util.ResourceMessage;

import java.util.Locale;

/**
 * IllegalArgumentException whose message is taken from a resource bundle.
 */
public class LocalizedIllegalArgumentException extends IllegalArgumentException {
    /**
     * Fully qualified class name, kept as a constant. This class extends IllegalArgumentException,
     * so it is unchecked and is not a LocalizedException: a catch for LocalizedException does not
     * catch it.
     */
    public static final String CLASS = LocalizedIllegalArgumentException.class.getName();
    /**
     * Assigned by every constructor, so the message methods below can rely on it being set.
     */
    protected ResourceMessage   m_resourceMessage   = null;

    /**
     * Creates a localized exception.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     */
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex)
    {
        // No message is passed to IllegalArgumentException. All text comes from the resource
        // message, and the locale is chosen only when the text is read.
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex);
    }

    /**
     * Creates a localized exception.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     */
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0)
    {
        // parmN keeps position N in the argument list given to ResourceMessage. Callers must keep
        // that order to match the message held under keyIndex.
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0);
    }

    /**
     * Creates a localized exception.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     */
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1);
    }

    /**
     * Creates a localized exception.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     */
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2);
    }

    /**
     * Creates a localized exception.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     */
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3);
    }

    /**
     * Creates a localized exception.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param keyIndex      The message key to use.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     */
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4);
    }

    /**
     * Creates a localized exception.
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
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5);
    }

    /**
     * Creates a localized exception.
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
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5, parm6);
    }

    /**
     * Creates a localized exception.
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
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5, parm6, parm7);
    }

    /**
     * Creates a localized exception.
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
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7, final Object parm8)
    {
        m_resourceMessage = new ResourceMessage(bundleName, keyIndex, parm0, parm1, parm2, parm3, parm4, parm5, parm6, parm7, parm8);
    }

    /**
     * Creates a localized exception.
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
    public LocalizedIllegalArgumentException(final String bundleName, final int keyIndex, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7, final Object parm8, final Object parm9)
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
        // Uses the JVM default locale at the moment of the call, so the text follows any later
        // change of the default.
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
        // An overload, not an override of Throwable. Only callers holding this type can pass a
        // locale.
        return m_resourceMessage.toString(locale);
    }

    /**
     * Overridden so getMessage and getLocalizedMessage give the same localized string.
     * Throwable.toString reads getLocalizedMessage, so stack traces print this text.
     */
    public String getMessage()
    {
        // Calls the Locale form directly. A subclass overriding the no-argument
        // getLocalizedMessage does not change getMessage.
        return getLocalizedMessage(Locale.getDefault());
    }
}
