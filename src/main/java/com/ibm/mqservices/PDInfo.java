/*
 * Works out where error and trace files live and opens the next numbered error file there; it also
 * prints hex dumps for its subclasses. Paths build on the directory from amqFastMqsc, with fixed
 * platform fallbacks when that yields null. openNextMQErrorFile scans with MQFilter, takes the
 * highest five-digit number and creates the next one.
 */
package com.ibm.mqservices;

import com.ibm.wmq.amqFastMqsc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PDInfo {
  private static final String sccsid = "@(#) lib/wmq/java/com/ibm/mqservices/PDInfo.java, remote, p000, p000-L970218  97/02/18 10:16:20";
  private static final String copyright_notice = "Licensed Materials - Property of IBM 5765-B73, 84H20005639-B42, 84H20015765-B74, 84H20025765-B75, 84H20035639-B43, 84H2004(c) Copyright IBM Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  // Define the MQ files names

  public static String mqIdentifier = "MQM";
  public static String pcErrorsDirectory = "ERRORS";
  public static String unixErrorsDirectory = "errors";
  public static String hpAndSunTraceDirectory = "trace";
  public final static String os2Platform = "OS/2";
  public final static String ntPlatform = "Windows NT";
  public final static String aixPlatform = "AIX";
  public final static String hpPlatform = "HP-UX";
  public final static String sunPlatform = "Solaris";
  /**
   * This prefix begins every error file name built here and is required by MQFilter.
   */
  public final static String mqNameStub = "WMQ";
  /**
   * A backslash separator is what the path methods treat as a Windows system.
   */
  public static String pathSep  = System.getProperty("file.separator");

  public static String getMQErrorPath() {
    String componentVersion="";
    String errorsLocation = getMQSIniPath();
    String currentOSPlatform;

    // With no ini path, a fixed directory is chosen per platform; otherwise the errors
    // subdirectory of that path is used, e.g. "/var/mqm" gives "/var/mqm/errors".
    if (errorsLocation == null) {
      if (pathSep.equals("\\"))   // if client on Windows system
        currentOSPlatform = "C:\\MQM\\ERRORS";
      else {
        errorsLocation = new String(System.getProperty("os.name"));
        // HP-UX and Solaris use the opt path, and every other non-Windows system uses the var
        // path.
        if (errorsLocation.equals(hpPlatform) || errorsLocation.equals(sunPlatform))
          currentOSPlatform = "opt//mqm//errors";
        else {
          currentOSPlatform = "var//mqm//errors";
      }
    }
  }
  else {
    if(pathSep.equals("\\"))
      currentOSPlatform = errorsLocation.concat(pathSep+pcErrorsDirectory);
    else
      currentOSPlatform = errorsLocation.concat(pathSep+unixErrorsDirectory);
  }
    return currentOSPlatform;
  }

  public static String getMQTracePath() {
    String componentVersion="";
    String traceLocation;

    traceLocation = getMQSIniPath();

    // With an ini path, the trace directory is its "trace" subdirectory on every platform, e.g.
    // "/var/mqm" gives "/var/mqm/trace".
    if (traceLocation == null){
      traceLocation = "opt//mqm//trace";
    }
    else{
      traceLocation = traceLocation.concat(pathSep+hpAndSunTraceDirectory);
    }
    return traceLocation;
  }

  public static String getMQSIniPath() {
    String mqsIniLocation="";

    // A null result here is what selects the fallback paths in both callers.
    mqsIniLocation = amqFastMqsc.getMQSPath();
    return mqsIniLocation;
  }

  /**
   * Static synchronized, so two threads in this process cannot compute and open the same next
   * number.
   */
  public static synchronized PrintWriter openNextMQErrorFile(String errPath,String extension) {
  String fileName="";
  int maxNumber=0;
  int checkString = 0;
  PrintWriter errorPrintWriter = null;

  File dir = new File(errPath);

  // If this directory doesn't already exist, then create it.

  if(dir.exists() == false){
    System.out.println("The directory exists"+errPath);
      // A null return lets FFST fall back to System.err.
      if (dir.mkdirs() == false)
        return null;
  }

  // Function to open the next MQ error file
  String[] errorFileNames = dir.list(new MQFilter(extension));

  for (int q=0; q < errorFileNames.length; q++) {
    try {
      // This takes the five digits after the three-letter stub, e.g. "WMQ00042.FDC" gives 42;
      // anything non-numeric counts as 0.
      checkString = Integer.parseInt(errorFileNames[q].substring(3,8));
    }
    catch (NumberFormatException numEx) {
      checkString = 0;
    }
    if (checkString > maxNumber)
      maxNumber = checkString;
  }
  // With no numbered files the count starts at 1, and after 99999 it wraps back to 1.
  if (maxNumber == 0 || maxNumber == 99999 ) {
    maxNumber = 1;
  }
  else {
    maxNumber++;
  }

  Integer traceNumber = new Integer(maxNumber);
  StringBuffer nextTraceInt = new StringBuffer(traceNumber.toString());

  // pad the number to five digits and build the file name
  int inLen = 5 - nextTraceInt.length();
  // This pads with leading zeros, e.g. 43 becomes "00043", then adds the stub and extension to
  // give "WMQ00043.FDC".
  for (int p = 0; p < inLen; p++) {
    nextTraceInt.insert(0,'0');
  }
  nextTraceInt.insert(0,mqNameStub);
  nextTraceInt.append(extension);
        fileName = errPath+pathSep+nextTraceInt.toString();

        try {
      FileWriter fileWriter = new FileWriter(fileName);
          // Autoflush is true, so each println reaches the file.
          errorPrintWriter = new PrintWriter(fileWriter,true);
        }
  catch (IOException e) {
    // On failure the method returns null, and the caller must handle that.
    errorPrintWriter = null;
  }
  return errorPrintWriter;
  }

  public static void printHexBytes(PrintWriter return_stream, byte[] zz) {

    // This is the number of bytes per output row.
    int PRINTPPP = 19;

    for (int i=0; i < zz.length; i+=PRINTPPP) {

      int decodedString;
      int finalIndex = Math.min(i+PRINTPPP,zz.length);

      String printString = "";

      for (int j=i; j < finalIndex; j++) {

        // Bytes are signed, so negatives are shifted, e.g. -1 becomes 255, which prints as "ff".
        decodedString = zz[j];
        if (decodedString < 0)
          decodedString += 256;

        String temp = Integer.toString(decodedString,16);
        // This keeps every byte two hex digits wide, e.g. 10 prints as "0a".
        if (decodedString < 16)
          temp = "0"+temp;

        return_stream.print(temp+" ");

        // Only ASCII 32 to 126 is shown as text; every other byte shows as '.'.
        if (decodedString < 32 || decodedString > 126)
          printString += '.';
        else
          printString += new Character((char)decodedString);
      }
      // This pads a short last row so its text column lines up, e.g. 5 bytes give 14 blank
      // three-character slots.
      int index = PRINTPPP-(finalIndex-i);
      for (int q=0; q < index; q++) {
        return_stream.print("   ");
      }
      return_stream.println("  "+printString);
    }
  }
}
