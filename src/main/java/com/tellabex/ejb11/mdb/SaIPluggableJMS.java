/*
 * Abstracts how a JMS provider supplies connection factories and destinations, so that providers
 * can be swapped in through configuration.
 */
package com.tellabex.ejb11.mdb;

import TorreNo.SaProfile;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;

public interface SaIPluggableJMS
{
    public void initialize(SaProfile p)
        throws Exception;

    public QueueConnectionFactory getQueueConnectionFactory()
        throws NamingException, JMSException;

    public Queue getQueue(String queueName)
        throws NamingException; 

    public TopicConnectionFactory getTopicConnectionFactory()
        throws NamingException, JMSException; 

    public Topic getTopic(String topicName)
        throws NamingException;

    /**
     * The connection monitor uses this name as the profile section in which to look up the ping
     * class.
     */
    public String getName();
    public void setName(String name);
}
