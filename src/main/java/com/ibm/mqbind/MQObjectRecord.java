/*
 * Holds one destination's queue name and queue manager name, and writes or reads them as a 96-byte
 * record of two 48-byte fields. MQOD sizes these fields with MQSESSION.setStringToLength and
 * writes all of its object records before its response records.
 */
package com.ibm.mqbind;

import com.ibm.mqservices.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class MQObjectRecord {
  private static final String sccsid="@(#) lib/wmq/java/com/ibm/mqbind/MQObjectRecord.java, wmq, p000, p000-L970806  97/07/02 12:02:59";
  private static final String copyright_notice="Licensed Materials - Property of Acme Systems 5639-C34 (c) Copyright Acme Systems Inc. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.";

  // default constructor
  public MQObjectRecord()  {
    // Trace setup
    Trace.entry(this,"MQObjectRecord constructor");
    Trace.trace(2,this,sccsid);

    // Trace return
    Trace.exit(this,"MQObjectRecord constructor");
  }

  /**
   * Queue name comes first and queue manager name second; readFrom reads them back in the same
   * order.
   */
  protected final DataOutputStream writeTo(DataOutputStream dos) throws IOException,MQException {
    Trace.entry(this,"writeTo");

    dos.writeBytes( MQSESSION.setStringToLength( objectName, 48 ));
    dos.writeBytes( MQSESSION.setStringToLength( objectQMgrName, 48 ));

    // Trace return
    Trace.exit(this,"writeTo");
    return dos;
  }

  protected final DataInputStream readFrom(DataInputStream dis) throws IOException,MQException {
    Trace.entry(this,"readFrom");

    // Fails before reading anything if fewer than 96 bytes remain, so both names keep their old
    // values.
    if( dis.available() < sizeOfMQObjectRecord ) {
      Trace.exit(this,"readFrom (via exception)");
      throw new MQInternalException( 2,
				     2195,
				     84);
    }

    byte[] b = new byte[48];
    dis.read(b,0,b.length);
    objectName = MQEnvironment.stringFromBytes(b);
    b = new byte[48];
    dis.read(b,0,b.length);
    objectQMgrName = MQEnvironment.stringFromBytes(b);

    // Trace return
    Trace.exit(this,"readFrom");
    return dis;
  }

  public String objectQMgrName = "";
  public String objectName = "";

  /**
   * 96 is two 48-byte names; MQOD uses it to compute its total size and the offset of its response
   * records.
   */
  protected static int sizeOfMQObjectRecord=96;
}
