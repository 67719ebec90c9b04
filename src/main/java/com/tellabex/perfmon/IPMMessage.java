package com.tellabex.perfmon;

import java.util.Hashtable;

/**
 * Inturface for PerfMon Message manager
 */
public interface IPMMessage {
	// Return the type (PM_MSG_TYPE_*) of this message
	int getMsgType() ;
	
	// Should return the A value by key
	// If appropriate for messgae type.
	Object getAttr(String key) ;
	
	// Should set the value for a given key (for body of a message)
	// If appropriate.
	void setAttr(String key, Object value) ;
  
	// Should return all atributes of the message
	// If appropriate
	Hashtable getAllAttr() ;
	
	// Should do something if the body of the messge was updated since 
	// last message sent
	boolean update() ;
	
	// Should do something before processing message (date, etc)
	boolean start() ;
	
	// Should do something when done processing a message
	boolean end() ;
}
