package com.tellabex.common.util.logging;

import com.tellabex.common.lang.WrapperException;

/**
 * <p>This exception can be thrown when a Log Messaging system has a problem.
 * An example may be when a formatter cannot handle a specific type of
 * object instance properly.</p>
 *
 * <p>The constructors for this interface provide overloads which allow for
 * the key and arguments to be the properties for this exception.</p>
 *
 */
public class LogException extends WrapperException
{
    // Class members
    public static final String	CLASS = LogException.class.getName ();
    
    // Constructors

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key)
    {
        // Constructors without a root cause pass null in its place, so WrapperException always
        // receives base name, key, cause, and then the values in order.
        super (baseName, key, null);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0)
    {
        // Java picks the most specific overload, so a Throwable third argument, or a bare null,
        // selects LogException(String, int, Throwable) rather than this one.
        super (baseName, key, null, v0);
    }


    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1)
    {
        super (baseName, key, null, v0, v1);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1, Object v2)
    {
        super (baseName, key, null, v0, v1, v2);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1, Object v2, Object v3)
    {
        super (baseName, key, null, v0, v1, v2, v3);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4)
    {
        super (baseName, key, null, v0, v1, v2, v3, v4);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5)
    {
        super (baseName, key, null, v0, v1, v2, v3, v4, v5);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5, Object v6)
    {
        super (baseName, key, null, v0, v1, v2, v3, v4, v5, v6);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5, Object v6, Object v7)
    {
        super (baseName, key, null, v0, v1, v2, v3, v4, v5, v6, v7);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5, Object v6, Object v7, Object v8)
    {
        super (baseName, key, null, v0, v1, v2, v3, v4, v5, v6, v7, v8);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5, Object v6, Object v7, Object v8, Object v9)
    {
        // Ten values, v0 to v9, is the largest form. Each value keeps its position when passed on.
        super (baseName, key, null, v0, v1, v2, v3, v4, v5, v6, v7, v8, v9);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause)
    {
        // The cause always goes in the third position, ahead of any values. That position is what
        // separates these overloads from the value-only ones when the first extra argument is a
        // Throwable.
        super (baseName, key, rootCause);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0)
    {
        // A Throwable meant as a plain value must be cast to Object to reach the value-only
        // constructor instead of this one.
        super (baseName, key, rootCause, v0);
    }


    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1)
    {
        super (baseName, key, rootCause, v0, v1);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1, Object v2)
    {
        super (baseName, key, rootCause, v0, v1, v2);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1, Object v2, Object v3)
    {
        super (baseName, key, rootCause, v0, v1, v2, v3);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1, Object v2, Object v3, Object v4)
    {
        super (baseName, key, rootCause, v0, v1, v2, v3, v4);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5)
    {
        super (baseName, key, rootCause, v0, v1, v2, v3, v4, v5);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5, Object v6)
    {
        super (baseName, key, rootCause, v0, v1, v2, v3, v4, v5, v6);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5, Object v6, Object v7)
    {
        super (baseName, key, rootCause, v0, v1, v2, v3, v4, v5, v6, v7);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5, Object v6, Object v7, Object v8)
    {
        super (baseName, key, rootCause, v0, v1, v2, v3, v4, v5, v6, v7, v8);
    }
    

    /**
     * Constructs a new LogException.
     */
    public LogException (String baseName, int key, Throwable rootCause, Object v0, Object v1, Object v2, Object v3, Object v4, Object v5, Object v6, Object v7, Object v8, Object v9)
    {
        super (baseName, key, rootCause, v0, v1, v2, v3, v4, v5, v6, v7, v8, v9);
    }
}
