package com.ibm.mqbind;

import com.ibm.mqservices.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
  * A base class of shared features of Java classes 
  * that track a message by its identifiers
  */
public abstract class MQMessageTracker
{

/** sccsid 
	@(#) lib/wmq/java/com/ibm/mqbind/MQMessageTracker.java, wmq, p000, p000-L970806  97/07/02 12:02:56
*/

private static final String sccsid="@(#) lib/wmq/java/com/ibm/mqbind/MQMessageTracker.java, wmq, p000, p000-L970806  97/07/02 12:02:56";

/** copyright notice */
private static final String copyright_notice ="Licensed Materials - Property of Example Corp 5639-C34 (c) Copyright Example Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

public
MQMessageTracker ()
{
	Trace.entry (this, "MQMessageTracker constructor");
	Trace.trace (2, this, sccsid);
	Trace.exit (this, "MQMessageTracker constructor");
} //MQMessageTracker ()

/** messageId identifying this message */
public byte[] messageId = MQC.MQMI_NONE;
/** correlationId identifying this message */
public byte[] correlationId = MQC.MQCI_NONE;
/** groupId identifying this message */
public byte[] groupId = MQC.MQGI_NONE;
/** feedback identifying this message */
public int feedback = 0;
/** accountingToken for this message */
public byte[] accountingToken = MQC.MQACT_NONE;

/**
	* Get the required storage for a MQMessageTracker object
	* with the fields selected by the given flags
	*/
protected static final int 
sizeof (int fromWhere){
	Trace.entry ("MQMessageTracker", "sizeof");
	int size = 0;

	if (fromWhere == 0) {
		size = 0;
	} else {
		// The widths must match writeTo and readFrom. For example, flags 0x1F give 24 + 24 + 24 +
		// 4 + 32 = 108 bytes.
		if ((fromWhere & 1) != 0 ) {
			size += 24;
		}
		if ((fromWhere & 2) != 0 ) {
			size += 24;
		}
		if ((fromWhere & 4) != 0 ) {
			size += 24;
		}
		if ((fromWhere & 8) != 0 ) {
			size += 4;
		}
		if ((fromWhere & 0x10) != 0 ) {
			size += 32;
		}
	}

	Trace.trace (2, "MQMessageTracker", 
							 "flags = " + fromWhere + " size = " +size);
	Trace.exit ("MQMessageTracker", "sizeof");
	return size;
}

/**
	* Write the external form of this MQMessageTracker object 
	* to the supplied data output stream
	*/
protected final DataOutputStream 
writeTo (DataOutputStream dataOut, int fromWhere)
		 throws IOException, MQException{
	Trace.entry (this, "writeTo");

	// Fields are written in flag order 1, 2, 4, 8, 0x10 at fixed widths. readFrom and sizeof must
	// keep the same order and widths.
	if (fromWhere != 0) {
		if ((fromWhere & 1) != 0 ) {
			// The field itself is replaced by the padded or truncated copy, so writing changes
			// this object as a side effect.
			messageId = setArrayToLength (messageId,24);
			dataOut.write (messageId, 0, messageId.length);
		}
		if ((fromWhere & 2) != 0 ) {
			correlationId = setArrayToLength (correlationId,24);
			dataOut.write (correlationId, 0, correlationId.length);
		}
		if ((fromWhere & 4) != 0 ) {
			groupId = setArrayToLength (groupId,24);
			dataOut.write (groupId, 0, groupId.length);
		}
		if ((fromWhere & 8) != 0 ) {
			dataOut.writeInt (feedback);
		}
		if ((fromWhere & 0x10) != 0 ) {
			accountingToken = setArrayToLength (accountingToken,32);
			dataOut.write (accountingToken, 0, accountingToken.length);
		}
	}

	Trace.exit (this, "writeTo");
	return dataOut;
}

/**
	* Read this MQMessageTracker object from the provided data input stream
	*/
protected final DataInputStream 
readFrom (DataInputStream dataIn, int fromWhere) 
	throws IOException, MQException{
	Trace.entry (this, "readFrom");

	// Reset every field first so that fields whose flag is not set come back as their defaults,
	// not as values left from an earlier read.
	messageId = MQC.MQMI_NONE;
	correlationId = MQC.MQCI_NONE;
	groupId = MQC.MQGI_NONE;
	feedback = 0;
	accountingToken = MQC.MQACT_NONE;
	if (fromWhere != 0) {
		if ((fromWhere & 1) != 0 ) {
			// Replaces the shared default constant with a new zeroed array before reading, so the
			// read never writes into the array that the default constant refers to.
			messageId = setArrayToLength (messageId,24);
			dataIn.read (messageId, 0, messageId.length);
		}
		if ((fromWhere & 2) != 0 ) {
			correlationId = setArrayToLength (correlationId,24);
			dataIn.read (correlationId, 0, correlationId.length);
		}
		if ((fromWhere & 4) != 0 ) {
			groupId = setArrayToLength (groupId,24);
			dataIn.read (groupId, 0, groupId.length);
		}
		if ((fromWhere & 8) != 0 ) {
			feedback = dataIn.readInt();
		}
		if ((fromWhere & 0x10) != 0 ) {
			accountingToken = setArrayToLength (accountingToken,32);
			dataIn.read (accountingToken, 0, accountingToken.length);
		}
	}

	Trace.exit (this, "readFrom");
	return dataIn;
}

/**
	Sets an array to a given length, padding out with zeros 
	(or truncating, as the case may be)
	@param array the array to be set to a given length
	@param length the required length
	@return the array, set to length length.
*/
protected final byte[] 
setArrayToLength (byte[] array, int length)
		throws MQException
{
	byte[] newarray;
	int i;
	try
	{
		// Always returns a new array, never the argument. A null or empty array gives all zeros,
		// and a 3-byte array set to 24 keeps its 3 bytes followed by 21 zeros.
		newarray = new byte[length];
		if (array == null || array.length == 0)
		{
			for (i=0; i < length; i++)
			{
				newarray[i] = 0;
			}
			return newarray;
		}
		if (array.length < length)
		{
			System.arraycopy (array, 0, newarray, 0, array.length);
			for (i=array.length; i < length; i++)
			{
				newarray[i] = 0;
			}
			return newarray;
		}
		System.arraycopy (array, 0, newarray, 0, length);
		return newarray;
	}
	catch (Exception ex)
	{
		// Any failure, such as a negative length, is reported as an MQInternalException.
		throw new MQInternalException (2, 2195, 26);
	}
}
}
