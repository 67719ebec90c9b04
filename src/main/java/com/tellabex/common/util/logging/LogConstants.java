package com.tellabex.common.util.logging;

/**
 * <p>This interface defines the common constants, such as symbolic log levels
 * and management of default values which can exist in all
 * {@link com.tellabex.common.util.logging.LogMessage LogMessages}.  The
 * defined parameters are shared between the commons logging system and the
 * dependent {@link com.tellabex.common.util.logging.LogManager LogManager},
 * {@link com.tellabex.common.util.logging.LogWriter LogWriter} and
 * {@link com.tellabex.common.util.logging.LogChannel LogChannel} classes.
 * </p>
 *
 * <p>The following list contains the levels ordered by their severity:</p>
 *
 * <ul>
 *   <li>{@link #LOG_LEVEL_NONE LOG_LEVEL_NONE}<br/>
 *       Defines the severity level of a disabled target channel or writer.
 *       The value is only used by a component to communicate a state rather
 *       than an actual severity level.
 *   <li>{@link #LOG_LEVEL_FLOW LOG_LEVEL_FLOW}<br/>
 *       Defines the level of entry and exit points of a method.
 *   <li>{@link #LOG_LEVEL_DEBUG LOG_LEVEL_DEBUG}<br/>
 *       Defines a value for debugging purpose only.  This value is usually
 *       disabled on production systems.
 *   <li>{@link #LOG_LEVEL_INFO LOG_LEVEL_INFO}<br/>
 *       Defines the typical information generated on each successful session.
 *       For instance, a user logins successfully.
 *   <li>{@link #LOG_LEVEL_WARNING LOG_LEVEL_WARNING}<br/>
 *   	 Defines a severity level where the system is expected to be able to
 *   	 cope with (possibly by retrying the failed operation), but that an
 *   	 application developer should be made aware of this failure in case
 *       a problem really occurs and needs to be resolved.
 *   <li>{@link #LOG_LEVEL_ERROR LOG_LEVEL_ERROR}<br/>
 *   	 Defines a severity level where the system is not expected to complete
 *   	 the current task and that it should stop.
 *   <li>{@link #LOG_LEVEL_CRITICAL LOG_LEVEL_CRITICAL}<br/>
 *   	 Defines a severity level where the system is not able to perform its
 *       intended purpose.  Systems should stop upon detecting this severity
 *		 level, and attempt to flag the severity to the operators.
 * </ul>
 */
public interface LogConstants
{
    // Class Members

    /**
     * Defines a logging level, where no messages are logged.
     */
    public final static int LOG_LEVEL_NONE       = 0;

    /**
     * Defines the logging level intended for flow messages.
     */
    public final static int LOG_LEVEL_FLOW       = 1;

    /**
     * Defines the logging level used for running a product in debug mode.
     */
    public final static int LOG_LEVEL_DEBUG      = 2;

    /**
     * Defines an informational message that indicates the progress on the
     * application at a coarse grain.
     */
    public final static int LOG_LEVEL_INFO       = 3;

    /**
     * Defines messages that indicate a potential problem with the system.
     */
    public final static int LOG_LEVEL_WARNING    = 4;

    /**
     * Defines messages that indicate an error condition.
     */
    public final static int LOG_LEVEL_ERROR      = 5;

    /**
     * Defines messages that indicate a critical condition.
     */
    public final static int LOG_LEVEL_CRITICAL   = 6;

    /**
     * Defines the key of the default message format.
     */
    public final static String LOG_FORMAT_DEFAULT          = "$DEFAULT$";

    /**
     * Defines the key of the message format used for logging enter / exit
     * messages.
     */
    public final static String LOG_FORMAT_FLOW         = "$FLOW$";

    /**
     * Defines a reserved lookup key which lets log writers know of the
     * throwable (exception or error object) associated with a given
     * message.
     */
    public final static String LOG_VALUE_THROWABLE  = "$THROWABLE$";

    /**
     * Defines a reserved lookup key which lets log writers know which base
     * name is used for resolution of internationalized resources.
     */
    public final static String LOG_VALUE_BASENAME   = "$BASENAME$";

    /**
     * Defines a reserved lookup key for the actual format string key of a
     * message.
     */
    public final static String LOG_VALUE_KEY        = "$KEY$";

    /**
     * Defines a reserved lookup key which lets log writers know which class
     * the indicated flow event occurred in.
     */
    public final static String LOG_VALUE_CLASSNAME  = "$CLASSNAME$";

    /**
     * Defines a reserved lookup key which lets log writers know which method
     * the indicated flow event occurred in.
     */
    public final static String LOG_VALUE_METHODNAME = "$METHODNAME$";

    /**
     * Defines the result object for a method flow event.
     */
    public final static String LOG_VALUE_RESULT     = "$RESULT$";

    /**
     * Defines the type of flow message, which can be enter or exit.
     */
    public final static String LOG_VALUE_FLOWTYPE   = "$FLOWTYPE$";

    /**
     * Defines the constant characteristic for a flow enter event.
     */
    public final static String LOG_FLOW_ENTRY     = "$ENTRY$";

    /**
     * Defines the constant characteristic for a flow exit event.
     */
    public final static String LOG_FLOW_EXIT      = "$EXIT$";


    /**
     * Defines the names of the numbered message arguments ("0", "1", "2",
     * ...), in the order of their position.
     */
    public final static String[] LOG_MESSAGE_ARGUMENTS =
    {
        "0","1","2","3","4","5","6","7","8","9"
    };
}
