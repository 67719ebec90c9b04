/*
 * Holds one titled item for an FFST report. It is either a byte array, printed as a hex dump by
 * the inherited printHexBytes, or any object, printed by its toString.
 */
package com.ibm.mqservices;

import java.io.PrintWriter;

public class DumpData extends PDInfo {
  private static final String sccsid = "@(#) lib/wmq/java/com/ibm/mqservices/DumpData.java, remote, p000, p000-L970806  97/02/18 10:16:13";
  private static final String copyright_notice = "Licensed Materials - Property of IBM 5765-B73, 84H20005639-B42, 84H20015765-B74, 84H20025765-B75, 84H20035639-B43, 84H2004(c) Copyright IBM Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private String dumpTitle;
  private byte[] dumpArray;
  private Object dumpObject;

  public DumpData(String dumpTitle, byte dumpArray[]) {
    this.dumpTitle = dumpTitle;
    this.dumpArray = dumpArray;
  }

  public DumpData(String dumpTitle, Object dumpObject) {
    this.dumpTitle = dumpTitle;
    this.dumpObject = dumpObject;
  }

  public void print(PrintWriter return_stream) {
    return_stream.println(dumpTitle);
    // The object constructor leaves the array null, so an object dump takes the toString branch.
    if (dumpArray != null) {
      printHexBytes(return_stream,dumpArray);
      return_stream.println();
    }
    else {
      return_stream.println(dumpObject.toString());
      return_stream.println(" ");
    }
  }

}
