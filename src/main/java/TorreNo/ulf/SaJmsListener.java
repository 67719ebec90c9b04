/*
 * Connects a JMS queue or topic to the engine inherited from SaDefaultListener, turning each
 * received message into a string and handing it to m_engine.process with the raw message. listen()
 * drives the work: initFromProps builds a JNDI InitialContext from m_props and reads the boolean
 * switches, then setUpQueue or setUpTopic looks up the factory and destination, opens a
 * connection, session and receiver, and starts the connection. The loop then either polls receive
 * with m_timeout or registers this object as an asynchronous listener and sleeps, checking m_stop
 * under the object's monitor after each pass. stopListening sets that flag from another thread,
 * and cleanup closes every JMS resource on stop, on error and from finalize.
 */
package TorreNo.ulf;

import TorreNo.SaSerialUtils;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

public class SaJmsListener extends SaDefaultListener implements MessageListener {

  /**
   * When true, onMessage serializes the whole Message through SaSerialUtils instead of using its
   * text or toString.
   */
  protected boolean m_passMessage = false;
  /**
   * Written by stopListening and read by listen, both inside synchronized(this), so the listening
   * thread sees the change; it is checked only once per loop pass.
   */
  protected boolean m_stop = false;
  /**
   * Selects which of the two field groups below gets populated; one listen call sets up only one
   * of them.
   */
  protected boolean m_useTopic = false;



  /**
   * Created in initFromProps; setUpQueue and setUpTopic look everything up through it, so they
   * must run after it is set.
   */
  protected Context m_context;

  protected TopicSession m_tsession;
  protected TopicSubscriber m_treceiver;
  protected TopicConnection m_tconn;
  protected TopicConnectionFactory m_tfactory;
  protected Topic m_topic;


  protected QueueSession m_session;
  protected QueueReceiver m_receiver;
  protected QueueConnection m_conn;
  protected QueueConnectionFactory m_factory;
  protected Queue m_queue;


  protected boolean m_usetrans = false;
  protected boolean m_useReceive = false;
  /**
   * When null, connections are opened without credentials; when a user is given, m_password is ""
   * rather than null.
   */
  protected String m_user;
  protected String m_password;

  /**
   * Milliseconds, used both as the receive timeout in polling mode and as the sleep between stop
   * checks in listener mode, so a stop request takes up to about 10 seconds by default to be
   * noticed.
   */
  protected long m_timeout = 10000;
  protected boolean m_useAppNameAsAppName = false;
  protected boolean m_useQNameAsAppName = false;
  /**
   * Null means no selector; otherwise passed to createReceiver or createSubscriber.
   */
  protected String m_messageSelector;


  protected boolean m_durableTopic;
  /**
   * When non-null, setUpTopic creates a durable subscriber under this name instead of a plain one.
   */
  protected String m_durableSubscriptionName;



  /**
   * Keys read from m_props; in initFromProps the values found under the JNDI keys are copied into
   * the environment under the matching Context constants.
   */
  public final static String PROVIDER_URL = new String("java.naming.provider.url");
  public final static String INITIAL_FACTORY = new String("java.naming.factory.initial");
  public final static String DEFAULT_PROVIDER_URL = new String("rmi://localhost:1099");
  /**
   * The JDK RMI registry context factory, used only when no initial factory property is given.
   */
  public final static String DEFAULT_INITIAL_FACTORY =
    new String("com.sun.jndi.rmi.registry.RegistryContextFactory");
  public final static String USERNAME = new String("java.naming.user");
  public final static String PASSWORD = new String("java.naming.password");
  public final static String USE_TOPIC = new String("useTopic");
  public final static String PASS_MESSAGE = new String("passMessageObject");
  public final static String USE_RECEIVE = new String("useRecieve");
  public final static String USE_APP_NAME = new String("useAppNameAsAppName");
  public final static String USE_QNAME_AS_APP_NAME = new String("useQNameAsAppName");
  public final static String MESSAGE_SELECTOR = new String("jms_messageSelector");
  public final static String JMS_QNAME = new String("jms_queueName");
  public final static String DEFAULT_JMS_QNAME = new String("testqueue");
  public final static String JMS_TOPIC_NAME = new String("jms_topicName");
  public final static String DEFAULT_JMS_TOPIC_NAME = new String("testtopic");
  public final static String JMS_Q_CON_FACTORY = new String("jms_QueueConnectionFactory");
  public final static String DEFAULT_JMS_Q_CON_FACTORY = 
    new String("QueueConnectionFactory");
  public final static String JMS_TOPIC_CON_FACTORY = new String("jms_TopicConnectionFactory");
  public final static String DEFAULT_JMS_TOPIC_CON_FACTORY = 
    new String("TopicConnectionFactory");

  public final static String JMS_DURABLE_SUBSCRIPTION_NAME = 
    new String("jms_durableSubscriptionName");




  /**
   * Closes receivers, then sessions, then connections, each in its own try so one failing close
   * does not keep the rest from closing. Every field ends up null, so repeated calls are harmless
   * because each close is guarded by a null check.
   */
  public void cleanup() {

    try {
      if (m_receiver != null) {
        m_receiver.close();
      }
    } catch (Exception e) {
    }

    m_receiver = null;

    try {
      if (m_treceiver != null) {
        m_treceiver.close();
      }
    } catch (Exception e) {
    }

    m_treceiver = null;

    try {
      if (m_session != null) {
        m_session.close();
      }
    } catch (Exception e) {
    }

    m_session = null;

    try {
      if (m_tsession != null) {
        m_tsession.close();
      }
    } catch (Exception e) {
    }

    m_tsession = null;


    try {
      if (m_conn != null) {
        m_conn.close();
      }
    } catch (Exception e) {
    }

    m_conn = null;

    try {
      if (m_tconn != null) {
        m_tconn.close();
      }
    } catch (Exception e) {
    }

    m_tconn = null;



    // These are only looked-up references, so they are dropped without a close call.
    m_queue = null;
    m_factory = null;

    m_topic = null;
    m_tfactory = null;
    m_context = null;

  }

  /**
   * Releases the JMS resources if the object is collected without listen having cleaned up.
   */
  protected void finalize () {

    cleanup();

  }



  /**
   * Each row holds key, description, Java type name, default value, allowed values
   * (SaUlfUtils.TRUE_FALSE for the booleans) and a last column that is null in every row; the
   * defaults match the constants initFromProps and the setup methods fall back to.
   */
  public String[][] getPropertyInfo() {

    String[][] info = {
      {PROVIDER_URL, 
       "The JNDI provider url used to obtain the JNDI context so JMS "+
       "resources can be retrieved.",
       "java.lang.String", DEFAULT_PROVIDER_URL, null, null},
      {INITIAL_FACTORY, 
       "The initial JNDI factory used to obtain the JNDI context so JMS "+
       "resources can be retrieved.",
       "java.lang.String", DEFAULT_INITIAL_FACTORY, null, null},
      {USERNAME, 
       "The username used in JNDI and JMS operations.",
       "java.lang.String", null, null, null},
      {PASSWORD, 
       "The password used in JNDI and JMS operations.",
       "java.lang.String", null, null, null},
      {PASS_MESSAGE, 
       "If true, the listener will pass the message object, else, it "+
       "will pass the result of toString() method",
       "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null},
      {USE_TOPIC, 
       "If true, the listener will use topics, else the listener uses "+
       "Queues.",
       "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null},
      {USE_RECEIVE, 
       "If true, messages are retrieved with the receive method, else "+
       "messages are received through a listener.",
       "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null},
      {USE_APP_NAME, 
       "Not implemented.",
       "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null},
      {USE_QNAME_AS_APP_NAME, 
       "Not implemented.",
       "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null},
      {MESSAGE_SELECTOR, "The message selector used to selectively retrieve "+
       "messages. Not all JMS imps. use message selectors.", 
       "java.lang.String", null, null, null},
      {JMS_QNAME, "The name of the JMS Queue to listen to.",
       "java.lang.String", DEFAULT_JMS_QNAME, null, null},
      {JMS_TOPIC_NAME, "The name of the JMS topic to listen to.",
       "java.lang.String", DEFAULT_JMS_TOPIC_NAME, null, null},
      {JMS_Q_CON_FACTORY,
       "The JNDI name to use to lookup the JMS Q connection factory.",
       "java.lang.String", DEFAULT_JMS_Q_CON_FACTORY, null, null},
      {JMS_TOPIC_CON_FACTORY,
       "The JNDI name to use to lookup the JMS Topic connection factory.",
       "java.lang.String", DEFAULT_JMS_TOPIC_CON_FACTORY, null, null},
      {JMS_DURABLE_SUBSCRIPTION_NAME,
       "The name to use in durable subscriptions.",
       "java.lang.String", null, null, null},
    };

    return info;
  }


  /**
   * Returns false when m_props is null or the InitialContext cannot be built; otherwise returns
   * the result of setUpTopic or setUpQueue.
   */
  public boolean initFromProps() {

    if (super.m_props == null) {
      return false;
    }

    Properties jndiProps = new Properties();

    String provider = super.m_props.getProperty(PROVIDER_URL);
    String initial = super.m_props.getProperty(INITIAL_FACTORY);

    if (initial == null) {
      initial = DEFAULT_INITIAL_FACTORY;

      if (provider == null) {
        provider = DEFAULT_PROVIDER_URL;
      }
    }

    jndiProps.put(Context.INITIAL_CONTEXT_FACTORY, initial);

    if (provider !=  null) {
      jndiProps.put(Context.PROVIDER_URL, provider);
    }


    String user = super.m_props.getProperty(USERNAME);
    String password = super.m_props.getProperty(PASSWORD);


    // Credentials go into JNDI only when a user is given; a password without a user is kept in
    // m_password but never used.
    if (user != null) {

      jndiProps.put(Context.SECURITY_PRINCIPAL, user);
      if (password == null) {
        password = "";
      }

      jndiProps.put(Context.SECURITY_CREDENTIALS, password);
    }

    // Kept so setUpQueue and setUpTopic open the JMS connection with the same credentials.
    m_user = user;
    m_password = password;

    try {
      m_context = new InitialContext(jndiProps);
    } catch (Throwable t) {
      System.err.println("INITIAL JNDI ERROR :"+t.getMessage());
      cleanup();
      return false;
    }

    String s = super.m_props.getProperty(USE_TOPIC);
    // Booleans are read by first letter only: "true" or "T..." set the flag, while "yes", "" or a
    // missing key leave it false. The flags are only ever set to true here, so a true from an
    // earlier call on the same object stays.
    if (s != null && (s.startsWith("t") || s.startsWith("T"))) {
      m_useTopic = true;
    }

    s = super.m_props.getProperty(USE_RECEIVE);
    if (s != null && (s.startsWith("t") || s.startsWith("T"))) {
      m_useReceive = true;
    }

    s = super.m_props.getProperty(PASS_MESSAGE);
    if (s != null && (s.startsWith("t") || s.startsWith("T"))) {
      m_passMessage = true;
    }

    s = super.m_props.getProperty(USE_APP_NAME);
    if (s != null && (s.startsWith("t") || s.startsWith("T"))) {
      m_useAppNameAsAppName = true;
    }

    s = super.m_props.getProperty(USE_QNAME_AS_APP_NAME);
    if (s != null && (s.startsWith("t") || s.startsWith("T"))) {
      m_useQNameAsAppName = true;
    }

    m_messageSelector = super.m_props.getProperty(MESSAGE_SELECTOR);


    if (m_useTopic) {
      return setUpTopic();
    }

    return setUpQueue();

  } 





  /**
   * Sets up the JMS resources and processes messages until stopListening()
   * is called or an error occurs.
   */
  public boolean listen() {

    // A failed setup is cleaned up and reported as false before any message is read.
    boolean flag = initFromProps();

    if (flag == false) {
      cleanup();
      return false;
    }

    // Ensures setMessageListener is called on the queue receiver only on the first pass.
    boolean listenerSet = false;

    try {

      while (true) {

        // Checked on every pass, so if the engine becomes null the loop ends with cleanup and
        // returns false.
        if (super.m_engine == null) {
          cleanup();
          return false;
        }

        if (m_useTopic == false) {
          if (m_receiver == null) {
            cleanup();
            return false;
          }
          Message msg = null;
          if (m_useReceive) {
            // receive returns null on timeout and onMessage ignores null, so an idle queue just
            // loops back to the stop check.
            msg = m_receiver.receive(m_timeout);
            onMessage(msg);
          } else {
            if (listenerSet == false) {
              m_receiver.setMessageListener(this);
              listenerSet = true;
            }
            // In listener mode the JMS provider calls onMessage on its own thread; this thread
            // only sleeps so it can check the stop flag.
            Thread.sleep(m_timeout);
          }
        } else {
          if (m_treceiver == null) {
            cleanup();
            return false;
          }

          Message msg = null;
          if (m_useReceive) {
            msg = m_treceiver.receive(m_timeout);
            onMessage(msg);
          } else {
            m_treceiver.setMessageListener(this);
            Thread.sleep(m_timeout);
          }
        }

        // Stop is honoured only here, after the current receive or sleep has finished.
        synchronized (this) {
          if (m_stop == true) {
            cleanup();
            return true;
          }
        }

      }

    } catch (Exception e) {
      // Any exception, including an interrupted sleep or a failed receive, ends listening with
      // cleanup and a false result.
      System.err.println("JMS LISTEN ERROR :"+e.getMessage());
      cleanup();
    }

    return false;

  }



  /**
   * This default implementation returns true.
   */
  public boolean loadOptions() {

    return true;
  }


  /**
   * Called by the JMS layer when a message is received. <p>
   *
   * @param msg The message to process.
   */
  public void onMessage(Message msg) {

    String str = null;

    if (msg != null) {
      // Passing the message object takes precedence over text extraction, so a TextMessage is also
      // serialized when this is set.
      if (m_passMessage) {
        str = SaSerialUtils.SaGetObjectToString(msg,
            SaSerialUtils.getHandler(1));
      } else if (msg instanceof TextMessage) {
        // the document a text message carries is its text
        try {
          str = ((TextMessage) msg).getText();
        } catch (JMSException e) {
          // If the text cannot be read, the message's toString is used instead so the engine still
          // gets a string.
          str = msg.toString();
        }
      } else {
        str = msg.toString();
      }

      // The string and the original message go to the engine; in listener mode this runs on the
      // provider's delivery thread, not the listen thread.
      super.m_engine.process(str,null, null, this, null, msg);

    }
  }




  /**
   * Order is factory, connection, session, queue, receiver, then start; the session is
   * non-transacted with AUTO_ACKNOWLEDGE, so no explicit acknowledge is needed.
   */
  public boolean setUpQueue() {

    if (super.m_props == null) {
      return false;
    }

    try {

      String connFactoryName = null;

      connFactoryName = super.m_props.getProperty(JMS_Q_CON_FACTORY);
      
      
      if (connFactoryName == null) {
        connFactoryName = DEFAULT_JMS_Q_CON_FACTORY;
      }

      // If m_context is null or the lookup fails, the resulting Throwable is caught below and the
      // method returns false after cleanup.
      m_factory = (QueueConnectionFactory)
        m_context.lookup(connFactoryName);

      if (m_user != null) {
        m_conn = m_factory.createQueueConnection(m_user, m_password);
      } else {
        m_conn = m_factory.createQueueConnection();
      }

      m_session = m_conn.createQueueSession(false,
          Session.AUTO_ACKNOWLEDGE);


      String qname = super.m_props.getProperty(JMS_QNAME);

      if (qname == null) {
        qname = DEFAULT_JMS_QNAME;
      }

      // The queue name property is used directly as the JNDI name of the destination.
      m_queue = (Queue)m_context.lookup(qname);

      if (m_messageSelector == null) {
        m_receiver = m_session.createReceiver(m_queue);
      } else {
        m_receiver = m_session.createReceiver(m_queue, m_messageSelector);
      }

      if (m_conn != null) {
        m_conn.start(); // messages are only delivered once started
      }

    } catch (Throwable t) {
      System.err.println("INITIAL JMS ERROR :"+t.getMessage());
      cleanup();
      return false;
    }

    return true;
  }


  /**
   * Same sequence as setUpQueue, with the extra choice between a plain and a durable subscriber.
   */
  public boolean setUpTopic() {

    if (super.m_props == null) {
      return false;
    }

    try {

      String connFactoryName = null;

      connFactoryName = 
        super.m_props.getProperty(JMS_TOPIC_CON_FACTORY);
      
      if (connFactoryName == null) {
        connFactoryName = DEFAULT_JMS_TOPIC_CON_FACTORY;
      }

      m_tfactory = (TopicConnectionFactory)
        m_context.lookup(connFactoryName);

      if (m_user != null) {
        m_tconn = m_tfactory.createTopicConnection(m_user, m_password);
      } else {
        m_tconn = m_tfactory.createTopicConnection();
      }

      m_tsession = m_tconn.createTopicSession(false,
          Session.AUTO_ACKNOWLEDGE);


      String topicname = super.m_props.getProperty(JMS_TOPIC_NAME);
      
      m_durableSubscriptionName = 
        super.m_props.getProperty(JMS_DURABLE_SUBSCRIPTION_NAME);


      if (topicname == null) {
        topicname = DEFAULT_JMS_TOPIC_NAME;
      }

      m_topic = (Topic)m_context.lookup(topicname);
 
      if (m_durableSubscriptionName == null) {
        if (m_messageSelector == null) {
          m_treceiver = m_tsession.createSubscriber(m_topic);
        } else {
          // The final true is noLocal, so messages published over this same connection are not
          // delivered to this subscriber.
          m_treceiver = m_tsession.createSubscriber(m_topic, 
            m_messageSelector, true);
        }
      } else {
        if (m_messageSelector == null) {
          // A durable subscriber keeps receiving messages under this name while the listener is
          // disconnected.
          m_treceiver = m_tsession.createDurableSubscriber(m_topic,
            m_durableSubscriptionName);
        } else  {
          m_treceiver = m_tsession.createDurableSubscriber(m_topic,
            m_durableSubscriptionName, m_messageSelector,
            true);
        }
      }

      if (m_tconn != null) {
        m_tconn.start(); // very important
      }


    } catch (Throwable t) {
      System.err.println("INITIAL JMS ERROR :"+t.getMessage());
      cleanup();
      return false;
    }

    return true;

  }

  /**
   * Returns at once; listen notices the flag only after its current receive or sleep ends, then
   * cleans up and returns true.
   */
  public boolean stopListening() {
    synchronized (this) {
      m_stop = true;
    }

    return true;
  }

}
