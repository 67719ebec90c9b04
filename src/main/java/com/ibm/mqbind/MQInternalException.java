package com.ibm.mqbind;

import com.ibm.mqservices.Trace;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * MQInternalException class to create a custom MQException for Java exceptions
 */
class MQInternalException extends MQException
{
    // SCCS info
    static private final String sccsid = "@(#) lib/wmq/java/com/ibm/mq/MQInternalException.java, wmq, p000  97/05/15 16:30:28";
    static private final String clsName = "MQInternalException";
    static private final String copyright_notice = "Licensed Materials - Property of Example Corp 5639-C34 (c) Copyright Example Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


    /**
    * Internal constructor which sets the CompCode and Reason values in the
    * exception, loads a string from the message catalog based on the supplied
    * msgNumber parameter, and writes this message to the log.
    *
    * @param compCode    Completion code
    * @param reason      MQSeries reason code
    * @param msgNumber   Message identifier to be obtained from the
    *                    message catalog
    */
    protected MQInternalException(int compCode, int reason, int msgNumber)
    {
        Trace.entry(this, "MQInternalException constructor");
        Trace.trace(2, this, sccsid);

        // Set up the completion and reason code values
        completionCode = compCode;
        reasonCode = reason;
        // The codes are stored even if nothing is logged. Logging happens only when both the log
        // stream and the message catalog are set.
        exceptionSource = null;

        // If a log stream and message catalog are available
        if (log != null && exceptionMessages != null)
        {
            // Grab the locale-specific message text
            String msgText = exceptionMessages.getString(Integer.toString(msgNumber));

            // Write the message to the log
            try
            {
                // Each message ends with a newline and is flushed at once. A write failure is only
                // traced, so building the exception never fails because of logging.
                log.write(msgText + "\n");
                log.flush();
            }
            catch (IOException e)
            {
                Trace.trace(1, this, "Exception writing to log stream: " + e);
            }

            // The message is traced even when the log write failed.
            Trace.trace(1, this, msgText);
        }
        Trace.exit(this, "MQException private constructor");
    }


    /**
    * Internal constructor which sets the CompCode and Reason values in the
    * exception, loads a string from the message catalog based on the supplied
    * msgNumber parameter, inserts the insert parameter into that string, and
    * writes this message to the log.
    *
    * @param compCode    Completion code
    * @param reason      MQSeries reason code
    * @param msgNumber   Message identifier to be obtained from the
    *                    message catalog
    * @param insert      Message insert to format into the catalog message
    */
    protected MQInternalException(int compCode, int reason, int msgNumber, String insert)
    {
        Trace.entry(this, "MQInternalException private constructor");
        Trace.trace(2, this, sccsid);
        String msgText;
        String[] inserts = new String[1];

        // Set up the completion and reason code values
        completionCode = compCode;
        reasonCode = reason;
        // As in the three-argument constructor, the codes are set whether or not a message is
        // logged.
        exceptionSource = null;

        // If a log stream and message catalog are available
        if (log != null && exceptionMessages != null)
        {
            // Grab the locale-specific message text
            msgText = exceptionMessages.getString(Integer.toString(msgNumber));

            // The catalog key is the decimal form of msgNumber, e.g. 42 looks up "42". The insert
            // fills placeholder {0}, and a null insert appears as the word null.
            inserts[0] = insert;

            // Format the message
            msgText = MessageFormat.format(msgText, inserts);

            // Write the message to the log
            try
            {
                log.write(msgText + "\n");
                log.flush();
            }
            catch (IOException e)
            {
                Trace.trace(1, this, "Exception writing to log stream: " + e);
            }

            Trace.trace(1, this, msgText);
        }
        Trace.exit(this, "MQException private constructor");
    }


    /**
    * Static version of MQInternalException used if no MQException instance
    * is available. Loads the message, formats the insert into it and writes
    * it to the log.
    *
    * @param msgNumber   Message identifier to be obtained from the
    *                    message catalog
    * @param insert      Message insert to format into the catalog message
    */
    protected static void MQInternalException(int msgNumber, String insert)
    {
        // This is a static method, not a constructor. It creates no exception and sets no codes.
        // It only logs, and it traces under the class name because there is no instance.
        Trace.entry(clsName, "MQInternalException private constructor");
        Trace.trace(2, clsName, sccsid);
        String msgText;
        String[] inserts = new String[1];

        // If a log stream and message catalog are available
        if (log != null && exceptionMessages != null)
        {
            // Grab the locale-specific message text
            msgText = exceptionMessages.getString(Integer.toString(msgNumber));

            // A single quote in the catalog text starts a quoted section in MessageFormat and is
            // not printed.
            inserts[0] = insert;

            // Format the message
            msgText = MessageFormat.format(msgText, inserts);

            // Write the message to the log
            try
            {
                // Logging failures are traced and swallowed here too, so callers never see an
                // IOException.
                log.write(msgText + "\n");
                log.flush();
            }
            catch (IOException e)
            {
                Trace.trace(1, clsName, "Exception writing to log stream: " + e);
            }

            Trace.trace(1, clsName, msgText);
        }
        Trace.exit(clsName, "MQException private constructor");
    }
}
