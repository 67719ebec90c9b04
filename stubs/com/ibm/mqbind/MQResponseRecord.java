/*
 * Stand-in for IBM's MQ bindings class com.ibm.mqbind.MQResponseRecord (not served by
 * any registry): the per-destination completion and reason code of a distribution
 * list, written and read as two ints.
 */
package com.ibm.mqbind;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class MQResponseRecord
{
	protected static int sizeOfMQResponseRecord = 8;

	public int completionCode = MQException.MQCC_OK;
	public int reason = 0;

	protected final DataOutputStream writeTo(DataOutputStream dos) throws IOException, MQException
	{
		dos.writeInt(completionCode);
		dos.writeInt(reason);
		return dos;
	}

	protected final DataInputStream readFrom(DataInputStream dis) throws IOException, MQException
	{
		if (dis.available() < sizeOfMQResponseRecord)
			throw new MQInternalException(MQException.MQCC_FAILED, 2195, 84);
		completionCode = dis.readInt();
		reason = dis.readInt();
		return dis;
	}
}
