/*
 * Runs as a background thread that periodically checks each JMS connection held by the MDB server.
 * On every pass it sleeps, copies the server's connection map under that map's lock, and finds
 * each connection's pluggable JMS through the first bean registered on it. It then pings the
 * connection with the ping class configured for that pluggable JMS section. When a ping fails, the
 * connection's own ExceptionListener is called with a JMSException, so the usual failure handling
 * runs.
 */
package com.tellabex.ejb11.mdb;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.SaMessageEjbBean;
import com.tellabex.ejb11.mdb.util.MdbUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;

public class SaDeadJmsConnectionMonitor extends Thread
    implements SaIMdbConstants
{
    /**
     * Holds milliseconds. The constructor replaces this initial value with the configured seconds
     * times 1000.
     */
    private int m_pingDelay = 600;
    private SaMdbServer m_mdbInit = null;
    private SaProfile m_profile = null;
    /**
     * Caches ping implementations by section name. Only successfully created instances are stored,
     * so the "none" case and load failures are read from the profile again on each pass.
     */
    private HashMap m_pingImpl = new HashMap();

    public SaDeadJmsConnectionMonitor(
        SaMdbServer mdbInit, 
        SaProfile profile)
    {    
        m_mdbInit = mdbInit;
        m_profile = profile;
        setConfigurationValues();
    }

    /**
     * Returns null rather than an empty iterator when the map has no keys.
     */
    private Iterator getConnectionsIterator(HashMap conns)
    {
        Set keys = conns.keySet();

        if (keys == null || keys.size() < 1)
        {
            return null;
        }

        return keys.iterator();
    }
    
    /**
     * Looks up the configured ping class for a section and passes the stripped name to
     * Class.forName. A value equal to DEFAULT_PING_CLASS, ignoring case, means no ping and returns
     * null. Otherwise the class is created, initialized with all name/value pairs of that section,
     * and cached.
     */
    private SaIJmsPing getPingImpl(String sectionName)
    {
        SaIJmsPing pingImpl = null;
    
        pingImpl = (SaIJmsPing) m_pingImpl.get(sectionName);

        if (pingImpl == null)
        {
            String ping = 
                m_profile.getString(sectionName, PING_CLASS, DEFAULT_PING_CLASS);

            ping = MdbUtil.stripClassSuffix(ping);

            if (ping.equalsIgnoreCase(DEFAULT_PING_CLASS))
            {
                return null;
            }
            else
            {
                try
                {
                    pingImpl = 
                        (SaIJmsPing) Class.forName(ping).newInstance();
                    Hashtable ht = new Hashtable();
                    
                    ht = 
                        m_profile.getSectionNameValuePairs(sectionName, ht);
                    pingImpl.init(ht);
                    m_pingImpl.put(sectionName, pingImpl);
                }
                catch (Exception e)
                {
                    pingImpl = null;
                    SaDebug.log(
                        "SaDeadJmsConnectionMonitor: Unable to load Ping class: " + ping);
                }
            }
        }

        return pingImpl;
    }

    /**
     * Loops forever; an interrupted sleep is only logged, and the pass continues.
     */
    public void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(m_pingDelay);
            }
            catch (InterruptedException e)
            {
                SaDebug.log(
                    "SaDeadConnectionMonitor.run: Sleep Interrupted.");
            }

            HashMap connsMap = m_mdbInit.getConnections();
            HashMap connsClone;

            // Need to lock connsMap, cause it is being used in other threads
            synchronized(connsMap)
            {
                // Shallow copy, so the bean lists are shared with the original map. Pinging
                // happens on the copy after the lock on connsMap is released.
                connsClone = (HashMap)connsMap.clone();
            }
            {

                // An empty map means no MDB connections are registered yet.
                if (connsClone == null || connsClone.size() < 1)
                {
                    // Nothing to ping; go back to sleep.
                    continue;
                }

                Iterator i = getConnectionsIterator(connsClone);

                if (i == null)
                {
                    continue;
                }

                // Keys are Connections and values are lists of beans. Only the first bean in each
                // list is used to find the pluggable JMS, and so the ping section.
                while (i.hasNext())
                {
                    Connection conn = (Connection) i.next();

                    List beans = (List) connsClone.get(conn);

                    if (beans != null && beans.size() >= 1)
                    {
                        SaMessageEjbBean b = (SaMessageEjbBean)beans.get(0);

                        if (b != null)
                        {
                            SaIPluggableJMS pluggableJMS = b.getPluggableJMS();

                            if (pluggableJMS != null)
                            {
                                String pluggableName = pluggableJMS.getName();
                                SaIJmsPing pingImpl = getPingImpl(pluggableName);

                                if (pingImpl != null)
                                {
                                    // A false result from ping is the only trigger for
                                    // notification. An exception from ping itself is not caught
                                    // here and would end the thread.
                                    if (!pingImpl.ping(conn))
                                    {
                                        ExceptionListener listener = null;
                                        
                                        try
                                        {
                                            SaDebug.log(
                                                "SaDeadJmsConnectionMonitor: " +
                                                "Calling onException for section [" +
                                                pluggableName + "]");

                                            listener = conn.getExceptionListener();
                                            // A connection may have no exception listener;
                                            // then there is nothing to notify.
                                            if (listener != null)
                                            {
                                                listener.onException(
                                                    new JMSException("Unable to Ping JMS Server"));
                                            }
                                        }
                                        catch (JMSException e)
                                        {
                                            SaDebug.log(
                                                "SaDeadJmsConnectionMonitor: Unable to get ExceptionListener.");
                                            SaDebug.log(
                                                "SaDeadJmsConnectionMonitor: PluggableJMS class is: " + 
                                                pluggableName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void setConfigurationValues()
    {
        // The setting is in seconds. The default of 600 gives 600 * 1000 = 600000 ms between
        // passes.
        m_pingDelay = m_profile.getInt(
                          MDB_SECTION, PING_DELAY, 600) * 1000;
    }
}
