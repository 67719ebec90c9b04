package com.tellabex.perfmon;

/**
 * Inturface for PerfMon Manager
 */
public interface IPMManager {
	// Should initialize internal members
	boolean init(IPMCon con) ;
	
	// Should dispatch a message by writing it immediately, putting in a Queue or
	// sending it to a listening thread
	boolean addMsg(IPMMessage msg) ;
	
	// Should process given messages        
	void processMsgs() ;
	
	// Should exit, allowing internal Thread to terminate
	// And allowing message thread/queue to exit?
	void end() ;
	
	// Should return / set whether the named message is enabled
	boolean getState(String name);
	/**
	 * Collectors call getState with a PM_MSG_NAME_* name before each addMsg, so setState(name,
	 * false) stops that message.
	 */
	void setState(String name, boolean state);
}
