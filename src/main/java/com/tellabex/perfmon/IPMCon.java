package com.tellabex.perfmon;

import java.util.Hashtable;

/**
 * Inturface for PerfMon connection
 */
public interface IPMCon {
	// Should initialize internal members from the given options
	void init(Hashtable options) ;
	
	// Should try to connect
	boolean connect() ;
  
	// Should return whether currently connected
	boolean isConnected() ;
  
	// Should send a single message
	// The message should be processed to generate a single trasportable unit
	// It can be written to a buffer or to the network or saved in a vector
	boolean sendMsg(IPMMessage msg) ;
  
	// Should disconnect and cleanup
	void disconnect(); 

	// Should try to reconnect
	boolean reconnect() ;
}
