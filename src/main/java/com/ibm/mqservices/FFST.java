package com.ibm.mqservices;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class FFST extends PDInfo {
  private static final String sccsid = "@(#) lib/wmq/java/com/ibm/mqservices/FFST.java, remote, p000, p000-L970218  97/02/18 10:16:16";
  private static final String copyright_notice = "Licensed Materials - Property of IBM 5765-B73, 84H20005639-B42, 84H20015765-B74, 84H20025765-B75, 84H20035639-B43, 84H2004(c) Copyright IBM Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static int boxWidth = 74;
  private static int fixedLength = 4;
  private static String boxStart = "| ";
  private static String boxEnd = " |";
  private static String boxDivider  = "+----------------------------------------------------------------------------+";
  private static String emptyBoxLine= "|                                                                            |";
  private static String blankLine = "                                                                              ";
  private static String title = "MQSeries First Failure Symptom Report";
  private static String fullProductName = "MQSeries Internet Administrator";
  private static String productNumber = "999.99";
  private static String level = "1.00";
  private static String vendor = "IBM";
  private static final String fdcNameEnd = ".FDC";
  private Vector dumpList;
  private Date ffstTime;
  private String className;

  public FFST(Object whichClass){
    // fall back to stderr when no error file could be opened
    if(fdcStream == null)
      fdcStream = new PrintWriter(System.err);

    // Records the runtime class name of the reporting object for the Component line; whichClass
    // must not be null.
    className = new String(whichClass.getClass().getName());

    dumpList = new Vector(10);
  }

  /**
   * This initializer runs before the constructor body, so fdcStream is already set when the
   * constructor tests it. Each FFST instance opens its own new numbered .FDC file.
   */
  private PrintWriter fdcStream = openNextMQErrorFile(new String(PDInfo.getMQErrorPath()),fdcNameEnd);

  public void addDump(DumpData newDump) {
    // Add new dump data to the list
    dumpList.addElement(newDump);
  }

  public void writeFFST(int probeNum,int majorErrCode,int minorErrcode) {
    // Initial box creation
    fdcStream.println(boxDivider);
    printBoxLine(" ");
    printBoxLine(title);
    printBoxLine("=====================================");
    printBoxLine(" ");

    Calendar dateInfo = new GregorianCalendar();
    Date dateNow = new Date();
    dateInfo.setTime(dateNow);

    // Calendar.HOUR is the 12-hour field with no AM/PM marker, and no field is zero-padded.
    printBoxLine("Date/Time        :- "+dateInfo.get(Calendar.DATE)+"\\"+(dateInfo.get(Calendar.MONTH)+1)+"\\"+dateInfo.get(Calendar.YEAR)+"  "+dateInfo.get(Calendar.HOUR)+":"+dateInfo.get(Calendar.MINUTE)+":"+dateInfo.get(Calendar.SECOND));
    printBoxLine("Product          :- "+fullProductName);
    printBoxLine("ProductNumber    :- "+productNumber);
    printBoxLine("Version          :- "+level);
    printBoxLine("Vendor           :- "+vendor);
    printBoxLine("UserID           :- "+System.getProperty("user.name"));
    printBoxLine("Thread           :- "+Thread.currentThread().getName());
    printBoxLine("Component        :- "+className);
    printBoxLine("ProbeID          :- "+probeNum);
    printBoxLine("Major Errcode    :- "+majorErrCode);
    printBoxLine("Minor Errorcode  :- "+minorErrcode);
    fdcStream.println(boxDivider);
    fdcStream.println(" ");
    printStackTrace();
    fdcStream.println(" ");
    printDumps();
    fdcStream.flush();
  }

  private void printStackTrace() {

    // Print out stack trace.
    try {
      // Thrown only so that the catch block can print the stack leading to this point.
      throw new CallStackTrace();
    }
    catch (CallStackTrace e) {
      fdcStream.println("MQSeries method stack   (requires java_g or appletviewer_g)");
      e.printStackTrace(fdcStream);
    }
  }

  /**
   * Splits the text into chunks of boxWidth characters. Each row is "| " plus 74 characters plus "
   * |", 78 in all, matching boxDivider. A 100-character line prints as 74 characters, then 26
   * followed by 48 blanks. An empty string prints nothing, which is why blank rows pass " ".
   */
  private void printBoxLine(String line) {
    int charsToPrint;
    int start = 0;
    int nBlanks = 0;

    // Line is too big for the box, so we need to wrap
    // If the line is larger than the of the box width
    // we need to add a newline and print the rest of the
    // text onto the next line.
    // For each line make sure there are no more than boxWidth characters
    // on the line, including a leading "| "
    // There should always be 1 space before the final "|" at the end of the line
    // so if line doesn't finish at the line edge need to add a bunch of spaces.

    int lineLength = line.length();
    StringBuffer newLine = new StringBuffer(80);

      while (start < lineLength) {

        charsToPrint = lineLength - start;
        if(charsToPrint > (boxWidth))
          charsToPrint = boxWidth;

        newLine.append(boxStart);
        newLine.append(line.toCharArray(),start,charsToPrint);
        if (charsToPrint < boxWidth) {
          nBlanks = boxWidth - charsToPrint;
          // blankLine must hold at least boxWidth spaces for this copy.
          newLine.append(blankLine.toCharArray(),0,nBlanks);
        }
        newLine.append(boxEnd);
        // Line is now correct length, so print it
        fdcStream.println(newLine.toString());
        start = start + charsToPrint;
        newLine.setLength(0);
      }
  }

  private void printDumps() {
    // Dumps print in the order they were added.
    for (int z=0; z<dumpList.size(); z++) {
      DumpData temp = (DumpData) dumpList.elementAt(z);
      fdcStream.println(" ");
      temp.print(fdcStream);
    }
  }
}
