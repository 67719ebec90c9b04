/*
 * Models an object descriptor that is turned into a fixed binary layout and back: a 168-byte
 * version-1 header, or a 200-byte version-2 header followed by every object record and then every
 * response record. The list constructor builds parallel object and response record arrays from
 * distribution list items and keeps the items. writeTo sends the names held in the records.
 * readFrom, or updateDistributionListItems, copies names, completion codes and reasons back into
 * the same items by index. readFrom fills the existing record arrays, so a version-2 reply must be
 * read into the descriptor built with the matching list.
 */
package com.ibm.mqbind;

import com.ibm.mqservices.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class MQOD {
  private static final String sccsid="@(#) lib/wmq/java/com/ibm/mqbind/MQOD.java, wmq, p000, p000-L970806  97/07/24 14:52:23";
  private static final String copyright_notice="Licensed Materials - Property of Acme Systems 5639-C34 (c) Copyright Acme Systems Inc. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.";

  // default constructor
  // essential fields are initialized so that this may be used directly
  protected MQOD()  {
    // Trace setup
    Trace.entry(this,"MQOD constructor");
    Trace.trace(2,this,sccsid);

    // Version 1 makes writeTo and sizeOfMQOD use only the 168-byte header; no record arrays are
    // allocated, so GetNumberofRecords returns 0.
    Version=1;

    // Trace return
    Trace.exit(this,"MQOD constructor");
  }

  /**
   * Each list item gets one object record and one response record at the same index, and the later
   * copy-back relies on that alignment. A zero-length array still gives version 2, with empty
   * record arrays.
   */
  protected MQOD(MQDistributionListItem [] ditems)  {
    // Trace setup
    Trace.entry(this,"MQOD v2 constructor");
    Trace.trace(2,this,sccsid);

    Version=2;

    // store away this info as it will be needed when communicating with QMs
    this.ditems = ditems;

    objectRecords=new MQObjectRecord[ditems.length];
    responseRecords=new MQResponseRecord[ditems.length];

    for( int i=0 ; i < ditems.length ; i++) {
      objectRecords[i] = new MQObjectRecord();
      objectRecords[i].objectQMgrName = ditems[i].queueManagerName;
      objectRecords[i].objectName = ditems[i].queueName;
      responseRecords[i] = new MQResponseRecord();
    }

    // Trace return
    Trace.exit(this,"MQOD constructor");
  }

  /**
   * Returns 0 when objectRecords is null, which is the case for a descriptor built by the default
   * constructor.
   */
  protected int GetNumberofRecords() {
    int num=0;

    if (objectRecords != null)
      num=objectRecords.length;

    return num;
  }

  /**
   * For example, version 2 with 3 records gives 200 + 3 * (96 + response record size); version 1
   * gives 168 whatever records exist.
   */
  protected final int sizeOfMQOD() {
    if( Version == 1 )
      return sizeOfMQODv1;

    int records=0;
    if( objectRecords != null )
      records=objectRecords.length * (MQObjectRecord.sizeOfMQObjectRecord +
				       MQResponseRecord.sizeOfMQResponseRecord);

    return sizeOfMQODv2+records;
  }

  /**
   * The field order must match readFrom exactly, because both sides use fixed offsets: 4-byte id,
   * version, object type, three 48-byte names and a 12-byte user id, which totals 168 bytes.
   */
  protected final DataOutputStream writeTo(DataOutputStream dos) throws IOException,MQException {
    Trace.entry(this,"writeTo");

    dos.writeBytes( "OD  " );
    dos.writeInt( Version );
    dos.writeInt( ObjectType  );
    dos.writeBytes( MQSESSION.setStringToLength( ObjectName, 48 ));
    dos.writeBytes( MQSESSION.setStringToLength( ObjectQMgrName, 48 ));
    dos.writeBytes( MQSESSION.setStringToLength( DynamicQName, 48 ));
    dos.writeBytes( MQSESSION.setStringToLength( AlternateUserId, 12 ));

    if( Version > 1 ) {
      int numrecords=0, recordsOffset=0, responseRecordsOffset=0;

      if( objectRecords != null ) {
        numrecords=objectRecords.length;
	// Offsets count from the start of the descriptor: object records begin right after the
	// 200-byte header, and response records follow all object records, so 3 records give 200 and
	// 200 + 3 * 96 = 488.
	recordsOffset=sizeOfMQODv2;
	responseRecordsOffset=recordsOffset +
	  numrecords * MQObjectRecord.sizeOfMQObjectRecord;
      }

      dos.writeInt( numrecords );
      // The destination counts are filled in by the reply, so zeros are sent.
      dos.writeInt( 0 );		// KnownDestCount;
      dos.writeInt( 0 );		// UnknownDestCount;
      dos.writeInt( 0 );		// InvalidDestCount;

      dos.writeInt( recordsOffset );
      dos.writeInt( responseRecordsOffset );
      // These two trailing ints complete the eight ints that take the 168-byte header to 200
      // bytes.
      dos.writeInt( 0 );
      dos.writeInt( 0 );

      // check if lengths are different (should not happen)
      if( numrecords > 0 ) {
        if( responseRecords==null || responseRecords.length!=objectRecords.length) {
          throw new MQInternalException( 2,
					 2154,
					 24);
	}
        // All object records are written before any response record, matching the two offsets
        // written above.
        for( int i=0; i<numrecords; i++ )
          dos=objectRecords[i].writeTo(dos);
        for( int i=0; i<numrecords; i++ )
	  dos=responseRecords[i].writeTo(dos);
      }
    }

    // Trace return
    Trace.exit(this,"writeTo");
    return dos;
  }

  protected final DataInputStream readFrom(DataInputStream dis) throws IOException,MQException {
    Trace.entry(this,"readFrom");

    // Only the version-1 size is checked here; each record's readFrom checks its own size.
    if( dis.available() < sizeOfMQODv1 ) {
      Trace.exit(this,"readFrom (via exception)");
      throw new MQInternalException( 2,
				     2195,
				     84);
    }

    byte[] b = new byte[4];
    dis.read(b,0,b.length);
    String strucid=MQEnvironment.stringFromBytes(b);
    // A wrong identifier stops the read before Version or any name is overwritten.
    if(!strucid.equals("OD  ")) {
      Trace.exit(this,"readFrom (via exception)");
      throw new MQInternalException( 2, 
				     2195,
				     83,
				     strucid );
    }
    // Version comes from the stream, so it decides whether the version-2 part is read below.
    Version = dis.readInt();
    ObjectType = dis.readInt();

    b = new byte[48];
    dis.read(b,0,b.length);
    ObjectName = MQEnvironment.stringFromBytes(b);
    b = new byte[48];
    dis.read(b,0,b.length);
    ObjectQMgrName = MQEnvironment.stringFromBytes(b);
    b = new byte[48];
    dis.read(b,0,b.length);
    DynamicQName = MQEnvironment.stringFromBytes(b);
    b = new byte[12];
    dis.read(b,0,b.length);
    AlternateUserId = MQEnvironment.stringFromBytes(b);

    if( Version > 1 ) {
      int numrecords = dis.readInt();

      KnownDestCount = dis.readInt();
      UnknownDestCount = dis.readInt();
      InvalidDestCount = dis.readInt();

      // record offsets and remaining fields are skipped
      dis.readInt();
      dis.readInt();
      dis.readInt();
      dis.readInt();
      
      if( numrecords > 0 ) {
	// Records are read into the existing arrays, not newly allocated, so the count in the stream
	// must equal the count built by the list constructor.
	if( objectRecords == null || responseRecords == null ||
	    objectRecords.length != numrecords || responseRecords.length != numrecords ) {
	  throw new MQInternalException( 2,
					 2154,
					 100);
	}
	
	for( int i=0; i<numrecords; i++ )
          dis=objectRecords[i].readFrom(dis);
        for( int i=0; i<numrecords; i++ )
	  dis=responseRecords[i].readFrom(dis);
      }

      // Copies the reply into the caller's list items by index.
      if( ditems != null ) {
        for( int i=0; i < ditems.length; i++ ) {	
	  ditems[i].queueManagerName = objectRecords[i].objectQMgrName;
	  ditems[i].queueName = objectRecords[i].objectName;
	  ditems[i].completionCode = responseRecords[i].completionCode;
	  ditems[i].reasonCode = responseRecords[i].reason;
	}
      }
    }

    // Trace return
    Trace.exit(this,"readFrom");
    return dis;
  }

  /**
   * Does the same copy as the end of readFrom, for a version-2 descriptor whose records are
   * already filled. It does nothing for version 1 or when no list items were given.
   */
  protected void updateDistributionListItems() {
    Trace.entry(this,"updateDistributionListItems");
    if( ditems != null && Version > 1 ) {
      for( int i=0; i < ditems.length; i++ ) {	
	ditems[i].queueManagerName = objectRecords[i].objectQMgrName;
	ditems[i].queueName = objectRecords[i].objectName;
	ditems[i].completionCode = responseRecords[i].completionCode;
	ditems[i].reasonCode = responseRecords[i].reason;
      }
    }

    // Trace return
    Trace.exit(this,"updateDistributionListItems");
  }

  // fields

  protected int StrucId     = 1329864736;	// "OD  "
  protected int Version     = 1;
  public int ObjectType     = 1;
  public String ObjectName  = "";
  public String ObjectQMgrName = "";
  public String DynamicQName = "AMQ.*";
  public String AlternateUserId = "";

  /**
   * 168 is the 4-byte id, two ints, three 48-byte names and the 12-byte user id.
   */
  protected final static int sizeOfMQODv1=168;
  /**
   * 200 is 168 plus eight ints.
   */
  protected final static int sizeOfMQODv2=200;	// not including object & response records

  protected MQObjectRecord [] objectRecords;
  protected MQResponseRecord [] responseRecords;
  /**
   * Kept so that results can be written back into the caller's own item objects.
   */
  private  MQDistributionListItem [] ditems;
  protected int KnownDestCount,UnknownDestCount,InvalidDestCount;
}
