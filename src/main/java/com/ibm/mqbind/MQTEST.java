/*
 * Fills MQI structures by hand, passes one at a time to the native _Test entry point, and prints
 * some of the fields afterwards. Test() creates the two distribution list items in the shared
 * dlItems array and then runs only the put-message-options case. The descriptor, get-options and
 * message-descriptor setups each fill one structure and pass it as the single non-null argument to
 * _Test. The static initializer loads a native library and allocates dlItems with two empty slots.
 */
package com.ibm.mqbind;

public class MQTEST
{

	  /**
	   * dlItems starts with null elements, so any setup that writes to dlItems[0] or dlItems[1]
	   * must run after Test() creates them, or it throws NullPointerException.
	   */
	  static
	  {
		System.loadLibrary("WMQJBIND");
              dlItems = new MQDistributionListItem[2];
          }

	private static void TestSetMQOD()
	{
	dlItems[0].queueManagerName = "mqod.mqor.qmgr1";
	dlItems[0].queueName = "mqod.mqor.object1";
	dlItems[1].queueManagerName = "mqod.mqor.qmgr2";
	dlItems[1].queueName = "mqod.mqor.object2";
	
	MQOD myOD = new MQOD(dlItems);
	myOD.Version = 2;
	myOD.ObjectType = 10;
	myOD.ObjectName = "mqod.objectname                        end";
	myOD.ObjectQMgrName = "mqod.qmgr                               end";
	myOD.DynamicQName = "mqod.dynamicq";
	myOD.AlternateUserId = "mqod.altusrid";
	myOD.KnownDestCount = 11;
	myOD.UnknownDestCount = 12;
	myOD.InvalidDestCount = 13;
	
	// Only od is non-null. The prints below index responseRecords 0 and 1, so they need the
	// descriptor to hold at least two records after the call.
	_Test(null,null,null,myOD);

	// show what the native test call left in the structure
	System.out.println("KnownDestCount "+myOD.KnownDestCount);
	System.out.println("Reason "+myOD.responseRecords[0].reason);
	System.out.println("Reason "+myOD.responseRecords[1].reason);
	System.out.println("ObjectName "+myOD.ObjectName);
	}

	private static void TestSetMQPMO()
	{
	dlItems[0].accountingToken = new byte[24];
	dlItems[0].accountingToken[0] = 9;
	dlItems[0].accountingToken[1] = 8;
	dlItems[0].accountingToken[2] = 7;
	dlItems[1].accountingToken = new byte[24];
	dlItems[1].accountingToken[0] = 6;
	dlItems[1].accountingToken[1] = 5;
	dlItems[1].accountingToken[2] = 4;
	
	MQPutMessageOptions myPMO = new MQPutMessageOptions();
	myPMO.version = 2;
	myPMO.options = 10;
	myPMO.resolvedQueueName = "mqpmo.rqname";
	myPMO.resolvedQueueManagerName = "mqpmo.rqmgrname";
	myPMO.knownDestCount = 11;
	myPMO.unknownDestCount = 12;
	myPMO.invalidDestCount = 13;
	// distListLength 2 matches the two items later handed to version2.
	myPMO.distListLength = 2;
	myPMO.putMsgRecordFields = 0x1f;
	myPMO.version2(dlItems);
	
	_Test(null,myPMO,null,null);

	// show what the native test call left in the structure
	System.out.println("KnownDestCount "+myPMO.knownDestCount);
	System.out.println("Reason "+myPMO.responseRecords[0].reason);
	System.out.println("Reason "+myPMO.responseRecords[1].reason);
	System.out.println("ResolvedQueueName "+myPMO.resolvedQueueName);
	}

	private static void TestSetMQGMO()
	{
	MQGetMessageOptions myGMO = new MQGetMessageOptions();
         // An MQException from setVersion is caught and ignored, so the test goes on with whatever
         // version the options object kept.
         try{
	myGMO.setVersion(2);
         }catch (MQException mqe){
         }
	myGMO.options = 1;
	myGMO.waitInterval = 2;
	myGMO.resolvedQueueName = "mqgmoResolvedQueueName";
	myGMO.matchOptions = 3;
	myGMO.groupStatus = 0x20;
	myGMO.segmentStatus = 0x20;
	myGMO.segmentation = 0x20;

	_Test(null,null,myGMO,null);
	}

	private static void TestSetMQMD()
	{
	MQMD myMD = new MQMD();
         // An MQException from setVersion is ignored here as well, and the message descriptor
         // keeps its previous version.
         try{
	myMD.setVersion(2);
         }catch (MQException mqe){
         }
	myMD.report = 10;
	myMD.messageType = 11;
	myMD.expiry = 12;
	myMD.feedback = 13;
	myMD.encoding = 14;
	myMD.characterSet = 15;
	myMD.format = "1234";
	myMD.priority = 16;
	myMD.persistence = 17;
	myMD.messageId = new byte[24];
	myMD.correlationId = new byte[24];
	myMD.backoutCount = 18;
	myMD.replyToQueueName = "mqmd.replyToQueueName";
	myMD.replyToQueueManagerName = "mqmd.replyToQueueManagerName";
	myMD.userId = "mqmd.userid";
	myMD.accountingToken = new byte[32];
	myMD.accountingToken[0] = 3;
	myMD.accountingToken[1] = 3;
	myMD.accountingToken[2] = 3;
	myMD.applicationIdData = "mqmd.appliddata";
	myMD.putApplicationType = 22;
	myMD.putApplicationName = "mqmd.putapplname";
	myMD.putDateTime = null;
	myMD.applicationOriginData = "mqmd";
	myMD.groupId = new byte[24];
	myMD.groupId[0] = 0x01;
	myMD.groupId[1] = 0x01;
	myMD.groupId[2] = 0x01;
	myMD.messageSequenceNumber = 23;
	myMD.offset = 24;
	myMD.messageFlags = 25;
	myMD.originalLength = 26;

	_Test(myMD,null,null,null);

	// show what the native test call left in the structure
	System.out.println("GroupId "+myMD.groupId[0]
                                +myMD.groupId[1]
                                +myMD.groupId[2]);
	System.out.println("Offset "+myMD.offset);
	System.out.println("ApplOriginData "+myMD.applicationOriginData);
	}


	/**
	 * Creates both list items before TestSetMQPMO writes accounting tokens into them.
	 */
	public static void Test()
	{

	dlItems[0] = new MQDistributionListItem();
	dlItems[1] = new MQDistributionListItem();

	TestSetMQPMO();

	}
	
	//----------------------------------------------
    private static native void _Test(MQMD md, MQPutMessageOptions pmo, MQGetMessageOptions gmo, MQOD od);

    private static MQDistributionListItem[] dlItems;

}
