package com.tellabex.common.lang;

/**
 * WrapperExceptions are localized exceptions that includes
 * a root cause.
 *
 */
public abstract class WrapperException extends LocalizedException {
    /**
     * Fully qualified class name, kept as a constant. The class is abstract, so only subclasses
     * are thrown, and a catch for LocalizedException also catches them.
     */
    public static final String  CLASS               = WrapperException.class.getName();
    /**
     * The wrapped exception is kept only in this field. These constructors do not give it to
     * Throwable as its cause, so it is reached through getRootCause.
     */
    private Throwable           m_rootCause         = null;

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause)
    {
        // messageId is passed on as LocalizedException's keyIndex. Here rootCause comes before the
        // message parameters, unlike LocalizedException, so an argument list moved between the two
        // types shifts by one place.
        super(bundleName, messageId);
        // Assigned after super() returns, so the field is still null while LocalizedException's
        // constructor runs. A null rootCause is stored as given and means there is no root cause.
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     * @param parm0         Parameter 0 for the messsage.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0)
    {
        // Each form passes the message parameters through unchanged, in order, and stores the
        // cause last.
        super(bundleName, messageId, parm0);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1)
    {
        super(bundleName, messageId, parm0, parm1);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1, final Object parm2)
    {
        super(bundleName, messageId, parm0, parm1, parm2);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1, final Object parm2, final Object parm3)
    {
        super(bundleName, messageId, parm0, parm1, parm2, parm3);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4)
    {
        super(bundleName, messageId, parm0, parm1, parm2, parm3, parm4);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     * @param parm5         Parameter 5 for the messsage.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5)
    {
        super(bundleName, messageId, parm0, parm1, parm2, parm3, parm4, parm5);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     * @param parm5         Parameter 5 for the messsage.
     * @param parm6         Parameter 6 for the messsage.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6)
    {
        super(bundleName, messageId, parm0, parm1, parm2, parm3, parm4, parm5, parm6);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
     * @param parm0         Parameter 0 for the messsage.
     * @param parm1         Parameter 1 for the messsage.
     * @param parm2         Parameter 2 for the messsage.
     * @param parm3         Parameter 3 for the messsage.
     * @param parm4         Parameter 4 for the messsage.
     * @param parm5         Parameter 5 for the messsage.
     * @param parm6         Parameter 6 for the messsage.
     * @param parm7         Parameter 7 for the messsage.
     */
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7)
    {
        super(bundleName, messageId, parm0, parm1, parm2, parm3, parm4, parm5, parm6, parm7);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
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
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7, final Object parm8)
    {
        super(bundleName, messageId, parm0, parm1, parm2, parm3, parm4, parm5, parm6, parm7, parm8);
        m_rootCause = rootCause;
    }

    /**
     * Creates a localized exception.  Cannot be used directly.
     *
     * @param bundleName    The name of the resource bundle to use.
     * @param messageId     The message id to use.
     * @param rootCause     The exception that caused this one.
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
    public WrapperException(final String bundleName, final int messageId, final Throwable rootCause, final Object parm0, final Object parm1, final Object parm2, final Object parm3, final Object parm4, final Object parm5, final Object parm6, final Object parm7, final Object parm8, final Object parm9)
    {
        // Ten message parameters plus the cause is the largest form. No constructor takes a longer
        // list.
        super(bundleName, messageId, parm0, parm1, parm2, parm3, parm4, parm5, parm6, parm7, parm8, parm9);
        m_rootCause = rootCause;
    }


    /**
     * Returns the root cause for this exception.
     *
     * @return      The exception wrapped by this one.
     */
    public Throwable getRootCause() {
        // Returns the stored object as is, which is null when the exception was built with a null
        // cause. The message text comes from the resource bundle, never from this cause.
        return m_rootCause;
    }
}
