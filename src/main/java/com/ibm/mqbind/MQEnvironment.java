package com.ibm.mqbind;

import com.ibm.mqservices.Trace;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * This class contains internal utility methods for enabling
 * or disabling MQSeries tracing, and converting string of
 * bytes to strings objects.
 */
public class MQEnvironment
{
   static private final String sccsid = "@(#) lib/wmq/java/com/ibm/mq/MQEnvironment.java, wmq, p000  97/05/09 16:08:01";
   static private final String copyright_notice = "Licensed Materials - Property of Example Corp 5639-C34 (c) Copyright Example Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   /** Java bindings version information */
   static public final String version_notice = "MQSeries Bindings for Java v1.0";


   /**
   * This method enables WMQ tracing for the Java client, and turns on full
   * method tracing at trace level 5. <p>
   *
   * @param traceLevel level of trace to generate
   */
   static public void enableTracing(int traceLevel)
   {
      // The level is applied before tracing is switched on. Method tracing is switched on only for
      // levels 5 and above. Lower levels leave it as it was.
      Trace.setTraceLevel(traceLevel);
      Trace.turnTracingOn();

      if (traceLevel >= 5)
         Trace.turnMethodTracingOn();
   }// End enableTracing()


   /**
   * This method enables WMQ tracing for the Java client, and turns on full
   * method tracing at trace level 5. Trace is written to specified OutputStream.
   *
   * @param traceLevel level of trace to generate
   * @param out stream to write trace to; if null, the current trace stream is kept
   */
   static public void enableTracing(int traceLevel, OutputStream out)
   {
      // A null stream keeps the stream Trace already writes to. The PrintWriter built here does
      // not flush automatically.
      if (out != null)
         Trace.setTraceStream(new PrintWriter(out));

      Trace.setTraceLevel(traceLevel);
      Trace.turnTracingOn();

      if (traceLevel >= 5)
         Trace.turnMethodTracingOn();
   }// End enableTracing()


   /**
   * This method disables WMQ tracing for the Java client, and turns off method
   * tracing.
   */
   static public void disableTracing()
   {
      // Method tracing is switched off too, so a later enableTracing below level 5 does not keep
      // it running.
      Trace.turnMethodTracingOff();
      Trace.turnTracingOff();
   }// End disableTracing()


   /**
   * Utility method to convert string of bytes to String objects.
   *
   * @param bytesToConvert array of bytes to convert to a String
   * @return a String containing bytesToConvert
   */
   static protected final String stringFromBytes(byte[] bytesToConvert)
   {
      String newString;
      try
      {
         // If the runtime has no encoding named "819", the bytes are decoded with the platform
         // default charset, so the result can vary by platform. A null array fails in either
         // branch.
         newString = new String(bytesToConvert, "819");
      }
      catch (UnsupportedEncodingException uee)
      {
         newString = new String(bytesToConvert);
      }

      return newString;
   }// End stringFromBytes()


   /**
   * Utility method to ensure an MQSeries string parameter is of the
   * correct length.
   *
   * @param tempString string to pad or truncate
   * @param length length to pad tempString to
   */
   static private final String setStringToLength(String tempString, int length)
   {
      String returnString;

      // If null, set tempString to a string length number of blanks.
      if (tempString == null)
      {
         // Null gives exactly length blanks, e.g. length 4 gives four spaces. A zero or negative
         // length gives an empty string.
         tempString = "";
         for (int i = 0; i < length; i++)
         {
            tempString = tempString + " ";
         }
         returnString = tempString;
      }

      // If required length is greater than the provided length, pad tempString
      // with blanks.
      else if (tempString.length() <= length)
      {
         // Pads on the right, e.g. "abc" with length 5 becomes "abc" plus two blanks. A string
         // already of that length is returned as it is.
         for (int i = tempString.length(); i < length; i++)
         {
            tempString = tempString + " ";
         }
         returnString = tempString;
      }

      // If required length is less than the provided length, truncate tempString.
      else
      {
         returnString = tempString;
         try
         {
            // Keeps the first length characters, e.g. "abcdef" with length 3 gives "abc". Only a
            // negative length reaches the catch, and then the string comes back unchanged.
            returnString = tempString.substring(0, length);
         }
         catch (StringIndexOutOfBoundsException sioe)
         {
            Trace.trace(1, "MQEnvironment", "setStringToLength - index error");
         }
      }

      return returnString;
   }// End setStringToLength()

}// End MQEnvironment class
