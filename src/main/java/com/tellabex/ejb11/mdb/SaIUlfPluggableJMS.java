/*
 * Optional extra contract that lets a provider create queue and topic sessions directly.
 */
package com.tellabex.ejb11.mdb;

import javax.jms.QueueSession;
import javax.jms.TopicSession;

public interface SaIUlfPluggableJMS
{
    public QueueSession createQueueSession(boolean transacted, int acknowledgeMode);
    public TopicSession createTopicSession(boolean transacted, int acknowledgeMode);
}
