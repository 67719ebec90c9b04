/*
 * Wraps JMS point-to-point and publish/subscribe messaging behind bean-style properties, finding
 * connection factories and destinations by name through JNDI. Each send, receive, create or
 * unsubscribe call lazily builds the chain JNDI context, factory, connection, session,
 * destination, then sender or receiver, reusing any piece already held in the fields. The close
 * methods take the chain down in reverse and null the fields. With m_autoDisconnect set, each
 * operation that completes tears everything down, so the next call reconnects from scratch.
 * Setter- and getter-named wrappers let bean tools trigger sends, receives and administration
 * through property access.
 */
package TorreNo.beans;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;

public class Jms implements java.io.Serializable, javax.jms.MessageListener
{
/**
 * JNDI names for the factories and default destinations; a change affects only lookups not yet
 * done, since held objects are reused.
 */
public String m_qConnectionFactoryName = "QueueConnectionFactory";
public String m_tConnectionFactoryName = "TopicConnectionFactory";
public String m_qName = "testqueue";
public String m_tName = "testtopic";

/**
 * Settings for the JNDI InitialContext; the defaults use the RMI registry context factory.
 */
public String m_jndiInitalFactory = "com.sun.jndi.rmi.registry.RegistryContextFactory";
public String m_jndiProviderUrl = "rmi://localhost:1099";
/**
 * Credentials are used only when the matching user is non-null; a null password is then stored
 * back into its field as an empty string.
 */
public String m_jndiUser = null;
public String m_jndiPassword = null;
public String m_jmsUser = null;
public String m_jmsPassword = null;
/**
 * When set, connectTopicReceiver creates a durable subscription under this name instead of a plain
 * subscriber.
 */
public String m_durableTopicName = null;
/**
 * Selector applied to both queue receivers and topic subscribers when they are created.
 */
public String m_messageSelector = null;
/**
 * When true, every completed operation ends with cleanup, closing all connections.
 */
public boolean m_autoDisconnect = true;
/**
 * Milliseconds each receive blocks for a message; 2000 waits two seconds, and per JMS zero waits
 * without limit.
 */
public long m_waitTime = 2000L;
public boolean m_useReceive = true;
public int m_maxMessages = 20;

/**
 * Queue-side objects, built by the connect methods and cleared by the close methods; transient, so
 * a deserialized bean starts with nulls and reconnects on first use.
 */
transient public QueueSession m_session = null;
transient public QueueSender m_sender = null;
transient public QueueReceiver m_receiver = null;
transient public QueueConnection m_conn = null;
transient public QueueConnectionFactory m_factory = null;
transient public Queue m_queue = null;

/**
 * Topic-side counterparts of the queue fields, managed the same way.
 */
transient public TopicPublisher m_tsender = null;
transient public TopicSession m_tsession = null;
transient public TopicSubscriber m_treceiver = null;
transient public TopicConnection m_tconn = null;
transient public TopicConnectionFactory m_tfactory = null;
transient public Topic m_topic = null;

transient public Context m_ctx = null;


/**
 * Closes queue resources, then topic resources, then drops the JNDI context; always returns true.
 */
public boolean cleanup()
{
closeAllQueueResources();
closeAllTopicResources();
closeJndi();

return(true);
}

public boolean closeAllQueueResources()
{
// Sender and receiver go first, then the session, then the connection, the reverse of creation
// order; each close swallows exceptions so one failure does not leave the rest open.
closeQueue();

try
{
if(m_session != null) ((javax.jms.Session)m_session).close();
}
catch(Exception e) { /* Let go through */ }
m_session = null;

try
{
if(m_conn != null) ((javax.jms.Connection)m_conn).close();
}
catch(Exception e) { /* Let go through */ }
m_conn = null;

// The factory is only dropped, since JMS connection factories have no close method.
m_factory = null;

return(true);
}

public boolean closeAllTopicResources()
{
closeTopic();

try
{
if(m_tsession != null) ((javax.jms.Session)m_tsession).close();
}
catch(Exception e) { /* Let go through */ }
m_tsession = null;

try
{
if(m_tconn != null) ((javax.jms.Connection)m_tconn).close();
}
catch(Exception e) { /* Let go through */ }
m_tconn = null;

m_tfactory = null;

return(true);
}

public boolean closeJndi()
{
// The context is dropped without being closed; the next connectJndi builds a new one from the
// current settings.
m_ctx = null;

return(true);
}

public boolean closeQueue()
{
closeQueueSender();
closeQueueReceiver();

// Nulling the destination forces a fresh lookup of m_qName on the next connectQueue.
m_queue = null;

return(true);
}

public boolean closeQueueReceiver()
{
try
{
if(m_receiver != null) ((javax.jms.MessageConsumer)m_receiver).close();
}
catch(Exception e) { /* Let go through */ }
m_receiver = null;

return(true);
}

public boolean closeQueueSender()
{
try
{
if(m_sender != null) ((javax.jms.MessageProducer)m_sender).close();
}
catch(Exception e) { /* Let go through */ }
m_sender = null;

return(true);
}

public boolean closeTopic()
{
closeTopicSender();
closeTopicReceiver();

m_topic = null;

return(true);
}

public boolean closeTopicReceiver()
{
try
{
if(m_treceiver != null) ((javax.jms.MessageConsumer)m_treceiver).close();
}
catch(Exception e) { /* Let go through */ }
m_treceiver = null;

return(true);
}

public boolean closeTopicSender()
{
try
{
if(m_tsender != null) ((javax.jms.MessageProducer)m_tsender).close();
}
catch(Exception e) { /* Let go through */ }
m_tsender = null;

return(true);
}

public boolean connectJndi()
throws javax.naming.NamingException
{
// Returns at once if a context is held, so JNDI setting changes take effect only after closeJndi
// or cleanup.
if(m_ctx != null) { return(true); }

java.util.Properties jndiProps = new java.util.Properties();
jndiProps.put(Context.INITIAL_CONTEXT_FACTORY, m_jndiInitalFactory);
jndiProps.put(Context.PROVIDER_URL, m_jndiProviderUrl);

if(m_jndiUser != null)
{
    jndiProps.put(Context.SECURITY_PRINCIPAL, m_jndiUser);
    // Properties rejects null values, so a missing password becomes an empty string before it is
    // stored.
    if(m_jndiPassword == null) m_jndiPassword = "";
    jndiProps.put(Context.SECURITY_CREDENTIALS, m_jndiPassword);
}

m_ctx = new javax.naming.InitialContext(jndiProps);

return(true);
}

public boolean connectQueue()
throws javax.naming.NamingException, javax.jms.JMSException
{
if(m_queue == null)
{
    // Needs m_ctx from connectJndi; the cast fails if the name is bound to something other than a
    // Queue.
    m_queue = (javax.jms.Queue)m_ctx.lookup(m_qName);
}

return(true);
}

public boolean connectQueueReceiver()
throws javax.naming.NamingException, javax.jms.JMSException
{
// Needs m_session and m_queue from connectQueueResources; an existing receiver is reused even if
// m_messageSelector has changed since.
if(m_receiver != null) { return(true); }

if(m_messageSelector == null)
{
    m_receiver = m_session.createReceiver(m_queue);
}
else
{
    m_receiver = m_session.createReceiver(m_queue,m_messageSelector);
}
// a receiver gets messages only once its connection is started
m_conn.start();

return(true);
}

public boolean connectQueueResources()
throws javax.naming.NamingException, javax.jms.JMSException
{
return(connectQueueResources(true));
}
/**
 * Creates the factory, connection and session only where absent, so repeated calls cost nothing;
 * false leaves the destination unresolved.
 */
public boolean connectQueueResources(boolean connectQueue)
throws javax.naming.NamingException, javax.jms.JMSException
{
connectJndi();

if(m_factory == null)
{
    m_factory = (javax.jms.QueueConnectionFactory)m_ctx.lookup(m_qConnectionFactoryName);
}

if(m_conn == null)
{    
    if(m_jmsUser != null)
    {   
        if(m_jmsPassword == null) m_jmsPassword = "";
        m_conn = m_factory.createQueueConnection(m_jmsUser,m_jmsPassword);
    }
    else
    {
        m_conn = m_factory.createQueueConnection();
    }
}

if(m_session == null)
{
    // Non-transacted with AUTO_ACKNOWLEDGE, so a message counts as consumed once receive returns
    // it, with no commit or rollback.
    m_session = m_conn.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
}

if(connectQueue) connectQueue();

return(true);
}

public boolean connectQueueSender()
throws javax.naming.NamingException, javax.jms.JMSException
{
if(m_sender != null) { return(true); }

// The sender is bound to the queue held now; pointing it at a new m_qName needs closeQueue first.
m_sender = m_session.createSender(m_queue);

return(true);
}

public boolean connectTopic()
throws javax.naming.NamingException, javax.jms.JMSException
{
if(m_topic == null)
{
    m_topic = (javax.jms.Topic)m_ctx.lookup(m_tName);
}

return(true);
}

public boolean connectTopicReceiver()
throws javax.naming.NamingException, javax.jms.JMSException
{
if(m_treceiver != null) { return(true); }

// Four cases: durable or not, with or without a selector. With a selector, the true argument is
// noLocal, so messages published on this connection are not delivered back to it.
if(m_durableTopicName == null)
{
    if(m_messageSelector == null)
    {
        m_treceiver = m_tsession.createSubscriber(m_topic);
    }
    else
    {
        m_treceiver = m_tsession.createSubscriber(m_topic,m_messageSelector,true);
    }
}
else
{
    if(m_messageSelector == null)
    {
        m_treceiver = m_tsession.createDurableSubscriber(m_topic,m_durableTopicName);
    }
    else
    {
        m_treceiver = m_tsession.createDurableSubscriber(m_topic,m_durableTopicName,m_messageSelector,true);
    }
}
// Subscribers receive only after start; per JMS, starting an already started connection is
// ignored.
m_tconn.start();

return(true);
}

public boolean connectTopicResources()
throws javax.naming.NamingException, javax.jms.JMSException
{
return(connectTopicResources(true));
}
public boolean connectTopicResources(boolean connectTopic)
throws javax.naming.NamingException, javax.jms.JMSException
{
connectJndi();

if(m_tfactory == null)
{
    m_tfactory = (javax.jms.TopicConnectionFactory)m_ctx.lookup(m_tConnectionFactoryName);
}

if(m_tconn == null)
{    
    if(m_jmsUser != null)
    {   
        if(m_jmsPassword == null) m_jmsPassword = "";
        m_tconn = m_tfactory.createTopicConnection(m_jmsUser,m_jmsPassword);
    }
    else
    {
        m_tconn = m_tfactory.createTopicConnection();
    }
}

if(m_tsession == null)
{
    m_tsession = m_tconn.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
}

if(connectTopic) connectTopic();

return(true);
}

public boolean connectTopicSender()
throws javax.naming.NamingException, javax.jms.JMSException
{
if(m_tsender != null) { return(true); }

m_tsender = m_tsession.createPublisher(m_topic);

return(true);
}

public void createQueue(String queueName)
throws javax.naming.NamingException, javax.jms.JMSException
{
// Empty or null names are rejected before any connection is made.
if(queueName == null || queueName.length() < 1)
    throw new javax.jms.JMSException("Queues must have a name");

connectQueueResources();
// The returned Queue is discarded; the session's createQueue call is the only effect.
m_session.createQueue(queueName);

if(m_autoDisconnect) { cleanup(); }

return;
}

public void createTopic(String topicName)
throws javax.naming.NamingException, javax.jms.JMSException
{
if(topicName == null || topicName.length() < 1)
    throw new javax.jms.JMSException("Topics must have a name");

connectTopicResources();
m_tsession.createTopic(topicName);

if(m_autoDisconnect) { cleanup(); }

return;
}

/**
 * Runs cleanup when the bean is finalized, releasing whatever is still open when auto-disconnect
 * is off.
 */
protected void finalize()
{
cleanup();
}

public boolean getAutoDisconnect() { return(m_autoDisconnect); }

public String getDurableTopicName() { return(m_durableTopicName); }

public String getJmsPassword() { return(m_jmsPassword); }

public String getJmsUser() { return(m_jmsUser); }

public String getJndiInitalFactory() { return(m_jndiInitalFactory); }

public String getJndiPassword() { return(m_jndiPassword); }

public String getJndiProviderUrl() { return(m_jndiProviderUrl); }

public String getJndiUser() { return(m_jndiUser); }

public String getMessageSelector() { return(m_messageSelector); }

public String getQueueConnectionFactoryName() { return(m_qConnectionFactoryName); }

public String getQueueName() { return(m_qName); }

/**
 * Getter-named wrappers let a property read perform a receive, so every read consumes a message.
 */
public javax.jms.Message getReceiveQueueMessage()
throws javax.naming.NamingException, javax.jms.JMSException
{
return(receiveQueueMessage());
}

public Object getReceiveQueueObject()
throws javax.naming.NamingException, javax.jms.JMSException
{
return(receiveQueueObject());
}

public String getReceiveQueueString()
throws javax.naming.NamingException, javax.jms.JMSException
{
return(receiveQueueString());
}

public javax.jms.Message getReceiveTopicMessage()
throws javax.naming.NamingException, javax.jms.JMSException
{
return(receiveTopicMessage());
}

public Object getReceiveTopicObject()
throws javax.naming.NamingException, javax.jms.JMSException
{
return(receiveTopicObject());
}

public String getReceiveTopicString()
throws javax.naming.NamingException, javax.jms.JMSException
{
return(receiveTopicString());
}

public String getTopicConnectionFactoryName() { return(m_tConnectionFactoryName); }

public String getTopicName() { return(m_tName); }

public boolean getUseReceive() { return(m_useReceive); }

public long getWaitTimeMillis() { return(m_waitTime); }

public void onMessage(javax.jms.Message msg)
{
// ---------------------------------------------------------
// Nothing being done.  Just a stub in case it
// is needed by subclasses.
// ---------------------------------------------------------
}

public javax.jms.Message receiveQueueMessage()
throws javax.naming.NamingException, javax.jms.JMSException
{
connectQueueResources();
connectQueueReceiver();

javax.jms.Message msg = ((javax.jms.MessageConsumer)m_receiver).receive(m_waitTime);
// On timeout this returns null before the auto-disconnect step, so connection and receiver stay
// open for the next call.
if(msg == null) return(null);

if(m_autoDisconnect) { cleanup(); }

return(msg);
}

public Object receiveQueueObject()
throws javax.naming.NamingException, javax.jms.JMSException
{
connectQueueResources();
connectQueueReceiver();

javax.jms.Message msg = ((javax.jms.MessageConsumer)m_receiver).receive(m_waitTime);
if(msg == null) return(null);

// An ObjectMessage yields its payload and a TextMessage its text; any other type is returned as
// the Message itself.
Object result = msg;
if(msg instanceof javax.jms.ObjectMessage)
    result = ((javax.jms.ObjectMessage)msg).getObject();

else if(msg instanceof javax.jms.TextMessage)
    result = ((javax.jms.TextMessage)msg).getText();

if(m_autoDisconnect) { cleanup(); }

return(result);
}

public String receiveQueueString()
throws javax.naming.NamingException, javax.jms.JMSException
{
connectQueueResources();
connectQueueReceiver();

javax.jms.Message msg = ((javax.jms.MessageConsumer)m_receiver).receive(m_waitTime);
if(msg == null) return(null);

// Non-text messages fall back to toString, giving the provider's description of the message rather
// than its body.
String str = (msg instanceof javax.jms.TextMessage) ? ((javax.jms.TextMessage)msg).getText() : msg.toString();

if(m_autoDisconnect) { cleanup(); }

return(str);
}

public javax.jms.Message receiveTopicMessage()
throws javax.naming.NamingException, javax.jms.JMSException
{
connectTopicResources();
connectTopicReceiver();

javax.jms.Message msg = ((javax.jms.MessageConsumer)m_treceiver).receive(m_waitTime);
if(msg == null) return(null);

if(m_autoDisconnect) { cleanup(); }

return(msg);
}

public Object receiveTopicObject()
throws javax.naming.NamingException, javax.jms.JMSException
{
connectTopicResources();
connectTopicReceiver();

javax.jms.Message msg = ((javax.jms.MessageConsumer)m_treceiver).receive(m_waitTime);
if(msg == null) return(null);

Object result = msg;
if(msg instanceof javax.jms.ObjectMessage)
    result = ((javax.jms.ObjectMessage)msg).getObject();

else if(msg instanceof javax.jms.TextMessage)
    result = ((javax.jms.TextMessage)msg).getText();

if(m_autoDisconnect) { cleanup(); }

return(result);
}

public String receiveTopicString()
throws javax.naming.NamingException, javax.jms.JMSException
{
connectTopicResources();
connectTopicReceiver();

javax.jms.Message msg = ((javax.jms.MessageConsumer)m_treceiver).receive(m_waitTime);
if(msg == null) return(null);

String str = (msg instanceof javax.jms.TextMessage) ? ((javax.jms.TextMessage)msg).getText() : msg.toString();

if(m_autoDisconnect) { cleanup(); }

return(str);
}

public void sendQueueObject(java.io.Serializable obj)
throws javax.naming.NamingException, javax.jms.JMSException
{
// A null payload is ignored without connecting or sending.
if(obj == null) return;

connectQueueResources();
connectQueueSender();

javax.jms.ObjectMessage msg = ((javax.jms.Session)m_session).createObjectMessage();
msg.setObject(obj);
// Sends with the sender's default delivery settings; cleanup follows only after send returns
// without throwing.
m_sender.send(msg);

if(m_autoDisconnect) { cleanup(); }

return;
}

public void sendQueueString(String str)
throws javax.naming.NamingException, javax.jms.JMSException
{
if(str == null) return;

connectQueueResources();
connectQueueSender();

javax.jms.TextMessage msg = ((javax.jms.Session)m_session).createTextMessage();
msg.setText(str);
m_sender.send(msg);

if(m_autoDisconnect) { cleanup(); }

return;
}

public void sendTopicObject(java.io.Serializable obj)
throws javax.naming.NamingException, javax.jms.JMSException
{
if(obj == null) return;

connectTopicResources();
connectTopicSender();

javax.jms.ObjectMessage msg = ((javax.jms.Session)m_tsession).createObjectMessage();
msg.setObject(obj);
// Topics use publish, which reaches every current subscriber rather than one receiver.
m_tsender.publish(msg);

if(m_autoDisconnect) { cleanup(); }

return;
}

public void sendTopicString(String str)
throws javax.naming.NamingException, javax.jms.JMSException
{
if(str == null) return;

connectTopicResources();
connectTopicSender();

javax.jms.TextMessage msg = ((javax.jms.Session)m_tsession).createTextMessage();
msg.setText(str);
m_tsender.publish(msg);

if(m_autoDisconnect) { cleanup(); }

return;
}

public void setAutoDisconnect(boolean autoDisconnect) { m_autoDisconnect = autoDisconnect; }

/**
 * Setter-named wrappers let a property write create destinations, send messages or unsubscribe.
 */
public void setCreateQueue(String queueName)
throws javax.naming.NamingException, javax.jms.JMSException
{
createQueue(queueName);
}

public void setCreateTopic(String topicName)
throws javax.naming.NamingException, javax.jms.JMSException
{
createTopic(topicName);
}

public void setDurableTopicName(String durableName) { m_durableTopicName = durableName; }

public void setJmsPassword(String password) { m_jmsPassword = password; }

public void setJmsUser(String user) { m_jmsUser = user; }

public void setJndiInitalFactory(String jndiInitalFactory) { m_jndiInitalFactory = jndiInitalFactory; }

public void setJndiPassword(String password) { m_jndiPassword = password; }

public void setJndiProviderUrl(String jndiProviderUrl) { m_jndiProviderUrl = jndiProviderUrl; }

public void setJndiUser(String user) { m_jndiUser = user; }

public void setMessageSelector(String messageSelector) { m_messageSelector = messageSelector; }

public void setQueueConnectionFactoryName(String qConnectionFactoryName) { m_qConnectionFactoryName = qConnectionFactoryName; }

public void setQueueName(String qName) { m_qName = qName; }

public void setSendQueueObject(java.io.Serializable obj)
throws javax.naming.NamingException, javax.jms.JMSException
{
sendQueueObject(obj);
}

public void setSendQueueString(String str) 
throws javax.naming.NamingException, javax.jms.JMSException
{ 
sendQueueString(str);
}

public void setSendTopicObject(java.io.Serializable obj)
throws javax.naming.NamingException, javax.jms.JMSException
{
sendTopicObject(obj);
}

public void setSendTopicString(String str) 
throws javax.naming.NamingException, javax.jms.JMSException
{ 
sendTopicString(str);
}

public void setTopicConnectionFactoryName(String tConnectionFactoryName) { m_tConnectionFactoryName = tConnectionFactoryName; }

public void setTopicName(String tName) { m_tName = tName; }

public void setUnsubscribe(String subscriptionName)
throws javax.naming.NamingException, javax.jms.JMSException
{
unsubscribe(subscriptionName);
}

public void setUseReceive(boolean useReceive) { m_useReceive = useReceive; }

public void setWaitTimeMillis(long waiTimeMillis) { m_waitTime = waiTimeMillis; }

/**
 * Deletes a durable subscription by name; JMS requires that no consumer on it be active, so a held
 * durable subscriber under that name must be closed first.
 */
public void unsubscribe(String subscriptionName)
throws javax.naming.NamingException, javax.jms.JMSException
{
if(subscriptionName == null || subscriptionName.length() < 1)
    throw new javax.jms.JMSException("Subscriptions must have a name");

// This also looks up m_tName, so that topic must resolve even though only the subscription name is
// used.
connectTopicResources();
m_tsession.unsubscribe(subscriptionName);

if(m_autoDisconnect) { cleanup(); }

return;
}

} //END Class Jms
