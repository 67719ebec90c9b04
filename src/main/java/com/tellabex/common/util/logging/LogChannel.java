package com.tellabex.common.util.logging;

import java.util.Map;

/**
 * Instances of this interface represent named log channels supported by
 * one or more log writer implementations.  It is not recommended that
 * developers use channels to distinguish between debug and exception
 * messages, but rather to define application areas which may be turned on
 * or off at runtime.
 *
 * @see         com.tellabex.common.util.logging.LogManager
 * @see         com.tellabex.common.util.logging.LogMessage
 * @see         com.tellabex.common.util.logging.LogValues
 */
public interface LogChannel extends LogConstants
{
    //~ Methods

    /**
     * Adds a new writer to this channel.
     *
     * @see         com.tellabex.common.util.logging.LogConstants
     */
    public void addWriter (String name)
            throws LogException;


    /**
     * Logs a standard flow entry message for the given class and method to
     * this channel.
     *
     */
    public void enter (String className, String methodName);


    /**
     * Exit counterpart of enter, taking the same class and method names.
     */
    public void exit (String className, String methodName);


    /**
     * Same as exit(String, String), plus the method's result object.
     */
    public void exit (String className, String methodName, Object result);


    /**
     * The method returns the minimum enabled logging level for the current
     * channel.
     *
     */
    public int getLevel ();


    /**
     * level is one of the LOG_LEVEL_xxx values inherited from LogConstants.
     * AbstractLogMessage.setLevel rejects anything outside LOG_LEVEL_NONE to LOG_LEVEL_CRITICAL.
     */
    public LogMessage getMessage (int level);


    public LogMessage getMessage (int level, String key);


    public LogMessage getMessage (int level, String key, LogValues values);


    /**
     * This method returns the channel name.
     *
     */
    public String getName ();


    public LogValues getValues ();


    public LogValues getValues (Map values);


    public void log (int level, LogValues values);


    /**
     * These overloads take one to ten values, the same count as the names in LOG_MESSAGE_ARGUMENTS
     * that AbstractLogValues.arguments() reads.
     */
    public void log (int level, Object value);


    public void log (int level, Object value1, Object value2);


    public void log (int level, Object value1, Object value2, Object value3);


    public void log (int level, Object value1, Object value2, Object value3, Object value4);


    public void log (int level, Object value1, Object value2, Object value3, Object value4, Object value5);


    public void log (int level, Object value1, Object value2, Object value3, Object value4, Object value5, Object value6);


    public void log (int level, Object value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7);


    public void log (int level, Object value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7, Object value8);


    public void log (int level, Object value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7, Object value8, Object value9);


    public void log (int level, Object value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7, Object value8, Object value9, Object value10);
    
    
    /**
     * In these keyed forms value1 is an int. Together with value2 to value11 they carry up to
     * eleven values.
     */
    public void log (int level, String key, int value);


    public void log (int level, String key, int value1, Object value2);


    public void log (int level, String key, int value1, Object value2, Object value3);


    public void log (int level, String key, int value1, Object value2, Object value3, Object value4);


    public void log (int level, String key, int value1, Object value2, Object value3, Object value4, Object value5);


    public void log (int level, String key, int value1, Object value2, Object value3, Object value4, Object value5, Object value6);


    public void log (int level, String key, int value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7);


    public void log (int level, String key, int value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7, Object value8);


    public void log (int level, String key, int value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7, Object value8, Object value9);


    public void log (int level, String key, int value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7, Object value8, Object value9, Object value10);


    public void log (int level, String key, int value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7, Object value8, Object value9, Object value10, Object value11);


    public void log (int level, String key, LogValues values);


    /**
     * When the argument's static type is Throwable, Java overload resolution picks this form over
     * log(int, Object).
     */
    public void log (int level, Throwable throwable);


    public void log (LogMessage message);


    /**
     * This method removes a writer from this channel.
     *
     * @see         com.tellabex.common.util.logging.LogConstants
     */
    public void removeWriter (String name)
            throws LogException;
}
