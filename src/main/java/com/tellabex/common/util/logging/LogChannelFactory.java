package com.tellabex.common.util.logging;

import com.tellabex.common.util.ClassUtils;

/**
 * The LogChannelFactory class defines the starting point for obtaining
 * log channels.  Channels are looked up through the manager returned by
 * {@link com.tellabex.common.util.logging.LogManagerFactory
 * LogManagerFactory}.
 *
 */
public abstract class LogChannelFactory
{
    // Class Members

    /**
     * The CLASS symbolic constant contains the full class name of this
     * class.  The constant is defined for exception and logging purposes.
     */
    public final static String CLASS = LogChannelFactory.class.getName ();


    // Factory methods

    /**
     * The method returns the channel named after the calling class.
     *
     */
    public static LogChannel getChannel ()
    {
        // The calling class decides the channel name, so each calling class gets the channel named
        // after it.
        return getChannel (ClassUtils.getCallingClass ());
    }


    /**
     * The method returns the channel with the given name from the current
     * log manager.
     *
     */
    public static LogChannel getChannel (String name)
    {
       // The lookup happens on every call and nothing is cached here. The result always comes from
       // whichever manager LogManagerFactory returns at that moment.
       return LogManagerFactory.getManager ().getChannel (name);
    }
}
