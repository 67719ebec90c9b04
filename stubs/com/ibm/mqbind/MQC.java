/*
 * Stand-in for IBM's MQ bindings constants com.ibm.mqbind.MQC (not served by any
 * registry): only the "none" identifier values the bindings use.
 */
package com.ibm.mqbind;

public interface MQC
{
	public static final byte[] MQMI_NONE = new byte[24];
	public static final byte[] MQCI_NONE = new byte[24];
	public static final byte[] MQGI_NONE = new byte[24];
	public static final byte[] MQACT_NONE = new byte[32];
}
