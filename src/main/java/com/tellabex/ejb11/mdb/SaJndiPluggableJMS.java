/*
 * Supplies JMS connection factories and destinations by JNDI lookup in a provider's naming
 * context. setName must be called before initialize, because every setting is read from the
 * profile section named by m_name. initialize must run before any getter, since the getters use
 * m_context. Each getter does a fresh lookup and casts the result, so an object of another type
 * bound under the name surfaces as ClassCastException.
 */
package com.tellabex.ejb11.mdb;

import TorreNo.SaProfile;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Pluggable JMS over a provider's JNDI: the section named after this instance gives the initial
 * context factory (jmsProviderContext), the provider URL (jmsProviderUrl) and the names of the
 * connection factories (providerQcfLookupName, providerTcfLookupName); destinations are looked up
 * by their names.
 */
public class SaJndiPluggableJMS implements SaIPluggableJMS, SaIMdbConstants
{
    private String m_name;
    private Context m_context;
    private String m_qcfName;
    private String m_tcfName;

    public void initialize(SaProfile p) throws Exception
    {
        Hashtable env = new Hashtable();
        String factory = p.getString(m_name, JMS_PROVIDER_CONTEXT, null);
        String url = p.getString(m_name, JMS_PROVIDER_URL, null);
        // Only settings present in the profile go into the environment; missing ones leave
        // InitialContext to its standard JNDI defaults from system properties and jndi.properties.
        if (factory != null)
            env.put(Context.INITIAL_CONTEXT_FACTORY, factory);
        if (url != null)
            env.put(Context.PROVIDER_URL, url);
        // Without an entry the factories are looked up under the plain names
        // "QueueConnectionFactory" and "TopicConnectionFactory".
        m_qcfName = p.getString(m_name, QCF_LOOKUP, "QueueConnectionFactory");
        m_tcfName = p.getString(m_name, TCF_LOOKUP, "TopicConnectionFactory");
        m_context = new InitialContext(env);
    }

    public QueueConnectionFactory getQueueConnectionFactory() throws NamingException
    {
        return (QueueConnectionFactory)m_context.lookup(m_qcfName);
    }

    public Queue getQueue(String queueName) throws NamingException
    {
        return (Queue)m_context.lookup(queueName);
    }

    public TopicConnectionFactory getTopicConnectionFactory() throws NamingException
    {
        return (TopicConnectionFactory)m_context.lookup(m_tcfName);
    }

    public Topic getTopic(String topicName) throws NamingException
    {
        return (Topic)m_context.lookup(topicName);
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }
}
