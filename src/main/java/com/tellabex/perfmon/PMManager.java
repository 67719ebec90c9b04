/*
 * Holds named on/off states and a queue of messages for one connection, and sends them on request.
 * init must run first, directly or through the one-argument constructor. Until then addMsg and
 * getState return false, and setState does nothing.
 */
package com.tellabex.perfmon;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements the performance monitor. It maintains the state of the client and handles the messages. 
 * Queued messages are sent back to the client together when processMsgs is called.
 *
 */

public class PMManager implements IPMManager, IPMConstants
{
    protected Hashtable        	m_state = null;
    protected Vector           	m_msgQ = null;
    protected IPMCon		m_pmCon = null;

    public PMManager()
    {
    }

    public PMManager(IPMCon pmCon)
    {
        init(pmCon);
    }

    public boolean addMsg(IPMMessage pmMsg)
    {
        if ((m_pmCon == null) || (pmMsg == null))
	    return false;

        // message type 1 is sent at once instead of being queued
        if (pmMsg.getMsgType() == 1)
	    m_pmCon.sendMsg(pmMsg);
	else
            m_msgQ.addElement(pmMsg);
	return true;
    }

    public void end()
    {
    }

    public boolean getState(String stateName)
    {
        if (m_state == null)
            return false;
        Boolean obj = (Boolean) m_state.get(stateName);
        if ((obj == null) || (obj == false))
            return false;
        return true;
    }

    public boolean init(IPMCon pmCon)
    {
        if (pmCon == null)
	    return false;

	m_pmCon = pmCon;
        // A repeated init replaces the table and the queue, dropping earlier states and queued
        // messages. ClickEvent starts enabled.
        m_state = new Hashtable();
	m_msgQ = new Vector();
	setState("ClickEvent",true);
	return true;
    }

    public void processMsgs()
    {
        if ((m_msgQ == null) || (m_pmCon == null))
            return;

        int numMsgs;
        int msgNum;

	Vector msgQ;
	// Vector.addElement locks the same Vector, so copying and clearing under this lock takes every
	// message queued so far without losing one to a concurrent addMsg.
	synchronized(m_msgQ)
	{
          msgQ = (Vector)m_msgQ.clone();
	  m_msgQ.removeAllElements();
	}

        // The copy is already out of the queue, so when there is no connection these messages are
        // dropped.
        if ((m_pmCon == null) || !m_pmCon.isConnected())
	    return;

	numMsgs = msgQ.size();

	for (msgNum=0;msgNum<numMsgs;++msgNum)
	  m_pmCon.sendMsg((IPMMessage)msgQ.elementAt(msgNum));
    }

    public void setState(String stateName, boolean state)
    {
        if ((m_state != null) && (stateName != null))
          m_state.put(stateName,new Boolean(state));
    }

    public String toString()
    {
        Hashtable attrs;
	StringBuffer buf = new StringBuffer();
	int msgNum;
        int numMsgs;
	Vector msgQ;

	if (m_msgQ == null)
	  msgQ = new Vector();
	else
          synchronized(m_msgQ)
	  {
	    // Copies without clearing, so listing the queue does not consume it. Messages with null
	    // attributes are counted but not listed.
	    msgQ = (Vector)m_msgQ.clone();
	  }

	numMsgs = msgQ.size();

	buf.append("The number of messages is: " + numMsgs + "\n");
	for (msgNum=0;msgNum<numMsgs;++msgNum)
	{
	    IPMMessage pmMsg = (IPMMessage)msgQ.elementAt(msgNum);
	    attrs = pmMsg.getAllAttr();
	    if (attrs != null)
	    {
		buf.append(attrs.toString());
		buf.append("\n");
	    }
	}
	return buf.toString();
    }
}
