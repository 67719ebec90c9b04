package com.tellabex.perfmon;

import java.util.Hashtable;

/**
 * This class is just a dummy performance monitor class.  All methods of IPMMessage are implemented to do
 * nothing in this class.
 *
 */

public class PMMsgNull implements IPMMessage
{
    public boolean end()
    {
	return true;
    }

    /**
     * PMManager.toString counts this message but prints no attributes for it.
     */
    public Hashtable getAllAttr()
    {
        return null;
    }

    public Object getAttr(String name)
    {
        return null;
    }

    /**
     * -1 is not the send-at-once type, so PMManager.addMsg queues this message.
     */
    public int getMsgType()
    {
	return -1;
    }

    public String getName()
    {
        return null;
    }

    public void setAttr(String name, Object attr)
    {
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
