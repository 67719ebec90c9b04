/*
 * Exists to be thrown and caught at once, so its printStackTrace writes the current call stack
 * into an FFST report.
 */
package com.ibm.mqservices;

class CallStackTrace extends Exception {
  private static final String sccsid = "@(#) lib/wmq/java/com/ibm/mqservices/CallStackTrace.java, remote, p000, p000-L970806  97/02/18 10:16:09";
  private static final String copyright_notice = "Licensed Materials - Property of IBM 5765-B73, 84H20005639-B42, 84H20015765-B74, 84H20025765-B75, 84H20035639-B43, 84H2004(c) Copyright IBM Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public CallStackTrace() {
    super();
  }
}
