package com.tellabex.perfmon;

import java.util.Hashtable;

/**
 * This class implements the messages used by the performance monitor. 
 * It is a set of attribute-value pairs.  Constructor takes the monitor object, a name and a message type as arguments. 
 * Start and update methods can be overridden to gather information about the current state. 
 * End method will send this message back to the monitor which causes the message to be inserted into the queue. 
 * You can subclass this to do interesting things. 
 * Since all the methods in this class are public, 
 * we can create any message and send it back to the monitor. 
 *
 */

public class PMMsgBase implements IPMMessage, IPMConstants
{
    private   Hashtable  m_attributes = new Hashtable();
    private   int        m_msgType = -1;
    private   String     m_msgName = "";
    protected IPMManager m_mgr = null;

    public PMMsgBase()
    {
    }

    /**
     * Title is always set. A null name gives an empty title and leaves the name at its initial
     * value.
     */
    public PMMsgBase(IPMManager mgr, String name, int msgType)
    {
        m_mgr = mgr;
	m_msgType = msgType;

	if (name == null)
            setAttr("Title","");
	else
	{
            m_msgName = name;
            setAttr("Title",m_msgName);
	}
    }

    /**
     * The manager receives this object itself, so attribute changes made before processMsgs runs
     * are what gets sent. With no manager, as after the no-argument constructor, nothing happens.
     */
    public boolean end()
    {
	if (m_mgr != null)
	  m_mgr.addMsg(this);
	return true;
    }

    public Hashtable getAllAttr()
    {
        // This is the live table, not a copy.
        return m_attributes;
    }

    public Object getAttr(String name)
    {
        return m_attributes.get(name);
    }

    public int getMsgType()
    {
        return m_msgType;
    }

    public String getName()
    {
        return m_msgName;
    }

    public IPMManager getPMManager()
    {
        return m_mgr;
    }

    /**
     * Null values are dropped because Hashtable rejects them. A null name still throws.
     */
    public void setAttr(String name, Object attr)
    {
	if (attr != null)
            m_attributes.put(name, attr);
    }

    public void setPMManager(IPMManager mgr)
    {
        m_mgr = mgr;
    }

    public boolean start()
    {
        return true;
    }

    public boolean update()
    {
        return true;
    }
}
