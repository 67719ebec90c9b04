/*
 * Bridges a request framework to JMS. doReq builds a JNDI context from request values, looks up a
 * queue or topic connection factory and destination, and then either receives messages into the
 * response as rows of one text column or sends one text message; everything is closed at the end.
 * The useTopic flag chooses between the parallel queue and topic field sets, and getMsg chooses
 * consumer or producer, so each request creates only one of the four endpoint fields. Each failure
 * calls SaReqSetErrorCode(1) and SaReqSetReturnCode(1), appends two error entries (the fixed text,
 * then the Throwable's text) and runs cleanup. getJndiProperties must run before setUpJms because
 * it stores the credentials that the connection factories use.
 */
package TorreNo.sims;

import TorreNo.SaSimpleDs;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Implements MessageListener, but no listener is set on any consumer here; handleGetMsg receives
 * synchronously through receive and receiveNoWait.
 */
public class SaSimpleJms extends SaSimpleDs implements MessageListener
{

    /**
     * Request switches, set true by setUpJms and handleGetMsg from any argument that starts with t
     * or T; cleanup does not clear them.
     */
    protected boolean m_useTopic;
    protected boolean m_getMsg;
    protected boolean m_multiRow;

    /**
     * Set by doReq from getJndiContextFromProperties, and used by setUpQueue and setUpTopic to
     * look up factories and destinations by name; cleanup only drops the reference.
     */
    protected Context                     m_context;


    // For topics
    protected TopicPublisher m_tsender;
    /**
     * Each setup creates exactly one of m_sender, m_tsender, m_receiver and m_treceiver, chosen by
     * m_useTopic and m_getMsg.
     */
    protected QueueSender m_sender;

        protected TopicSession         m_tsession;
    protected TopicSubscriber m_treceiver;
    protected TopicConnection      m_tconn;
    protected TopicConnectionFactory         m_tfactory;
        protected Topic                m_topic;

    // For QUEUES
    protected QueueSession        m_session;
        protected QueueReceiver m_receiver;
    protected QueueConnection      m_conn;
    protected QueueConnectionFactory         m_factory;

        protected Queue                m_queue;

        protected boolean         m_usetrans;
        protected boolean m_useReceive;
        /**
         * Copied from the JNDI user and password by getJndiProperties. When m_user is null,
         * connections are created without credentials; when a user is given, a null password
         * becomes the empty string.
         */
        protected String     m_user;
        protected String     m_password;
    /**
     * Seconds to wait in a single-row receive. Values at or below zero, including the default -1,
     * mean receiveNoWait, and values above 30 are cut to 30.
     */
    protected long m_timeout = -1;

    /**
     * Null means no selector; the selector is passed to the receiver or subscriber only when it is
     * set.
     */
    protected String m_messageSelector;

    protected boolean m_durableTopic;
 /**
  * When non-null on a topic get, a durable subscriber with this name is created instead of a plain
  * one.
  */
 protected String m_durableSubscriptionName;

    /**
     * 4 is the JMS default priority; setupMessage stamps a priority only when it differs from 4.
     */
    protected int m_priority = 4;
        protected int m_deliveryMode = 2; // 2 == persistent, 1 == non-persistent
    /**
     * Optional headers read on each put by handlePutMsg; the null ones are left unset on the
     * message.
     */
    protected String m_corrId;
    protected String m_msgType;
    protected String m_replyQname;

    protected String m_replyTopicName;



     /**
      * Request keys for the JNDI settings. They are read through getRequestValue and mapped onto
      * the standard Context property names, and null or empty values fall back to the DEFAULT_
      * constants.
      */
     public static final String PROVIDER_URL =  new String("java_naming_provider_url");
     public static final String INITIAL_FACTORY = new String("java_naming_factory_initial");

        public static final String DEFAULT_PROVIDER_URL =  new String("rmi://localhost:1099");
     public static final String DEFAULT_INITIAL_FACTORY = new String("com.sun.jndi.rmi.registry.RegistryContextFactory");

     public static final String USERNAME = new String("java_naming_user");
     public static final String PASSWORD = new String("java_naming_password");

    /**
     * Argument names read through SaReqGetArgByName rather than getRequestValue.
     */
    public static final String USE_TOPIC       = new String("useTopic");
    public static final String SA_GET_MSG      = new String("getMsg");

    public static final String SA_MSG          = new String("msg");
    public static final String SA_MULTI        = new String("multiRow");
    public static final String SA_TIMEOUT      = new String("timeout");
    public static final String USE_RECEIVE     = new String("useRecieve");

    /**
     * JNDI names for destinations and factories; when the request gives none, the default names
     * are looked up in the context instead.
     */
    public static final String MESSAGE_SELECTOR =   new String("jms_messageSelector");
 public static final String JMS_QNAME                =  new String("jms_queueName");
    public static final String DEFAULT_JMS_QNAME = new String("testqueue");

       public static final String JMS_TOPIC_NAME            =  new String("jms_topicName");
 public static final String DEFAULT_JMS_TOPIC_NAME  =  new String("testtopic");

    public static final String JMS_Q_CON_FACTORY        =  new String("jms_QueueConnectionFactory");
    public static final String DEFAULT_JMS_Q_CON_FACTORY = new String("QueueConnectionFactory");

        public static final String JMS_TOPIC_CON_FACTORY = new String("jms_TopicConnectionFactory");
    public static final String DEFAULT_JMS_TOPIC_CON_FACTORY =  new String("TopicConnectionFactory");

    public static final String JMS_DURABLE_SUBSCRIPTION_NAME = new String("jms_durableSubscriptionName");

 public static final String MESSAGE_TYPE      = new String("jms_messageType");
 public static final String CORRELATION_STR   = new String("jms_correlationString");
 public static final String REPLY_QNAME        = new String("jms_replyQName");
    public static final String REPLY_TOPIC_NAME  = new String("jms_replyTopicName");
 public static final String JMS_PRIORITY      = new String("jms_priority");
 public static final String JMS_DELIVERY_MODE = new String("jms_deliveryMode");

    /**
     * Accepted jms_deliveryMode values, matched exactly and case-sensitively; any other text
     * leaves the mode unchanged.
     */
    public static final String PERSIST_VALUE =  new String("persist");
 public static final String NON_PERSIST_VALUE =  new String("non-persist");




 /**
  * Closes producers first, then consumers, sessions and connections, each in its own try so that
  * one failing close does not stop the rest. Every field is nulled, so a second call finds only
  * nulls and still returns true. It runs after any failure and again at the end of doReq, so it
  * must tolerate repeat calls.
  */
 public boolean cleanup()
 {
   try
       {
          if (m_sender != null)
              ((MessageProducer)m_sender).close();
      }
      catch (Exception e)
            {
      }
      m_sender = null;

      try
       {
   if (m_tsender != null)
              ((MessageProducer)m_tsender).close();
      }
      catch (Exception e)
            {
      }
      m_tsender = null;

      try
       {
   if (m_receiver != null)
   ((MessageConsumer)m_receiver).close();
      }
      catch (Exception e)
            {
      }
      m_receiver = null;

      try
       {
   if (m_treceiver != null)
   ((MessageConsumer)m_treceiver).close();
      }
      catch (Exception e)
            {
      }
      m_treceiver = null;

      try
       {
   if (m_session != null)
   ((Session)m_session).close();
      }
      catch (Exception e)
            {
      }
      m_session = null;

      try
       {
   if (m_tsession != null)
   ((Session)m_tsession).close();
      }
      catch (Exception e)
            {
      }
      m_tsession = null;

      try
       {
   if (m_conn != null)
   ((Connection)m_conn).close();
      }
      catch (Exception e)
            {
      }
      m_conn = null;

      try
       {
   if (m_tconn != null)
   ((Connection)m_tconn).close();
      }
      catch (Exception e)
            {
      }
      m_tconn = null;


      // These are only dropped, not closed.
      m_queue            = null;
      m_factory          = null;

      m_topic            = null;
      m_tfactory         = null;

      m_context          = null;


            return true;
 }


 /**
  * Runs one request: JNDI context, JMS setup, a get or a put, then cleanup. A null context or a
  * failed setup returns false early, with the errors already recorded; the error and return codes
  * are set to 0 only when the chosen branch succeeds.
  */
 public boolean doReq()
 {
  String val    = null;
  Properties jndiProps = getJndiProperties();
  Context ctx          = getJndiContextFromProperties(jndiProps);
  if (ctx == null)
  {
      return false;
  }
  m_context = ctx;

  boolean flag = setUpJms();
  if (!flag)
      return false;

  if (m_getMsg)
  {
             flag = handleGetMsg();
             if (flag)
             {
      SaReqSetErrorCode(0);
      SaReqSetReturnCode(0);
             }

  }
  else
  {
             flag = handlePutMsg();
             if (flag)
             {
      SaReqSetErrorCode(0);
      SaReqSetReturnCode(0);

             }

  }

  // Do cleanup
  cleanup();
  return flag;
 }


    /**
     * Closes leftover resources if the object is collected without doReq reaching its own cleanup.
     */
    protected void finalize()
    {
      cleanup();
  }


  /**
   * Returns null both for null props and when InitialContext construction throws; only the second
   * case records errors, with affected rows set to 0.
   */
  public Context getJndiContextFromProperties(Properties props)
  {
    if (props == null)
        return null;

    try
    {
              Context context = new InitialContext(props);
              return context;
    }
       catch (Throwable t)
    {
         SaReqSetErrorCode(1);
   SaReqSetReturnCode(1);
   SaReqSetAffectedRowCount(0);
   SaReqAppendError(6, 0, 0, "Cannot initialize JNDI context", 0, 0);
   SaReqAppendError(6, 0, 0, t.toString(), 0, 0);
              return null;
    }
  }

  /**
   * Builds the JNDI environment. A missing or empty provider URL or factory class falls back to
   * its DEFAULT_ constant, and credentials are added only when a user is given.
   */
  public Properties getJndiProperties()
    {
              String val    = null;
              Properties jndiProps = new Properties();
              val = getRequestValue(PROVIDER_URL);
              if (val == null || val.length() < 1)
               val = DEFAULT_PROVIDER_URL;
                    jndiProps.put(Context.PROVIDER_URL, val);

              val = getRequestValue(INITIAL_FACTORY);
              if (val == null || val.length() < 1)
               val = DEFAULT_INITIAL_FACTORY;
                    jndiProps.put(Context.INITIAL_CONTEXT_FACTORY, val);

              String user = getRequestValue(USERNAME);
              String password = getRequestValue(PASSWORD);
              if (user != null)
              {
                  jndiProps.put(Context.SECURITY_PRINCIPAL, user);
                 if (password == null)
                  password = "";
                        jndiProps.put(Context.SECURITY_CREDENTIALS, password);
              }

              // Stored even when null, so that setUpQueue and setUpTopic can choose between the
              // credentialed and the plain connection calls.
              m_user = user;
              m_password = password;


              return jndiProps;
            }


   /**
    * Creates the text message on whichever session setUpJms built. If that session is null, the
    * resulting exception is caught like any other failure, and cleanup runs.
    */
   public TextMessage getMessage()
   {
       try
    {
                 if (m_useTopic)
    {
                 TextMessage msg = ((Session)m_tsession).createTextMessage();
                 return msg;

    }
    else
    {
                 TextMessage msg = ((Session)m_session).createTextMessage();
                 return msg;
    }

          }
             catch (Throwable t)
          {
   SaReqSetErrorCode(1);
   SaReqSetReturnCode(1);
   SaReqSetAffectedRowCount(0);
   SaReqAppendError(6, 0, 0, "Cannot create message", 0, 0);
   SaReqAppendError(6, 0, 0, t.toString(), 0, 0);
   System.err.println("JMS ERROR :" + t.getMessage());

      cleanup();
   return null;
          }

   }


 /**
  * Reads one message, or drains up to SaGetMax messages when multiRow is set, appending each body
  * as one string. Receive failures are swallowed, so an empty destination and a failed receive
  * both end as success with zero rows.
  */
 public boolean handleGetMsg()
    {
      int numMsg = 0;

   String s = SaReqGetArgByName(USE_RECEIVE);
   if (s != null && (s.startsWith("t") || s.startsWith("T")))
    m_useReceive = true;

   s = SaReqGetArgByName(SA_MULTI);
   if (s != null && (s.startsWith("t") || s.startsWith("T")))
    m_multiRow = true;

   // Example: timeout 45 becomes 30 and waits 30000 ms. A non-number leaves the previous value, -1
   // by default, which means no wait.
   s = SaReqGetArgByName(SA_TIMEOUT);

   if (s != null)
   {
        try
              {
                  m_timeout = Long.parseLong(s);
            if (m_timeout > 30)
                m_timeout = 30;
    }
       catch (Exception e) {}
   }

   Message msg = null;

      try
       {
            // Applies to single-row mode only; multi-row mode never waits and ignores the timeout.
            if (!m_multiRow)
            {
                if (m_useTopic)
                {
              if (m_timeout > 0)
               msg = ((MessageConsumer)m_treceiver).receive(1000 * m_timeout);
              else
                            msg = ((MessageConsumer)m_treceiver).receiveNoWait();

                }
                else
                {
              if (m_timeout > 0)
                   msg = ((MessageConsumer)m_receiver).receive(1000 * m_timeout);
              else
               msg = ((MessageConsumer)m_receiver).receiveNoWait();
            }
         }
            }
   catch (Throwable e)
   {
   }

   if (!m_multiRow)
   {
            if (msg == null)
            {
     SaReqSetAffectedRowCount(0);
     return true;
            }

     // A single message becomes one row, one column and one group.
     SaReqAppendString(getMsgText(msg));
            SaReqSetAffectedRowCount(1);
     SaReqAppendRowCount(1);
     SaReqAppendColCount(1);
     SaReqSetGroupCount(1);
            return true;
   }
   else
   {
       // Set up a loop here
       int rows = 0;
             // A negative max means no limit, and a max of 0 returns no rows. For example, max 3
             // with 5 waiting messages appends 3 strings.
             int maxRows = getRequest().SaGetMax();

             while (true)
             {
       if (maxRows > -1 && rows >= maxRows)
    break;

                 try
               {
            if (m_useTopic)
                msg = ((MessageConsumer)m_treceiver).receiveNoWait();
            else
                msg = ((MessageConsumer)m_receiver).receiveNoWait();

            if (null != msg)
            {
                                String str = getMsgText(msg);
                                SaReqAppendString(str);
                          rows++;

            }
            else
            {
                          break;
            }
         }
            catch (Throwable e) {break;}
       }

       // Counts are set once after the loop, so the row count matches the strings actually
       // appended.
       SaReqSetGroupCount(1);
       SaReqAppendRowCount(rows);
       SaReqAppendColCount(1);
       SaReqSetAffectedRowCount(rows);

       return true;
            }

     }



    /**
     * Sends the msg argument as a text message. A missing msg returns false without recording an
     * error, and doReq still calls cleanup afterwards.
     */
    public boolean handlePutMsg()
    {

        String msg = SaReqGetArgByName(SA_MSG);
     if (msg == null)
     {
         return false;
     }

     m_msgType     = SaReqGetArgByName(MESSAGE_TYPE);
     m_corrId      = SaReqGetArgByName(CORRELATION_STR);
     m_replyQname  = SaReqGetArgByName(REPLY_QNAME);
     m_replyTopicName = SaReqGetArgByName(REPLY_TOPIC_NAME);

     // An out-of-range priority such as 12 falls back to 4, and unparsable text leaves the current
     // value.
     String s = SaReqGetArgByName(JMS_PRIORITY);
     if (s != null)
     {
         try
         {
             m_priority = Integer.parseInt(s);
            if (m_priority < 0 || m_priority > 9)
                 m_priority = 4;
         }
         catch (Exception e) {}
   }

     s = SaReqGetArgByName(JMS_DELIVERY_MODE);
     if (s != null)
     {
         if (s.equals(PERSIST_VALUE))
      m_deliveryMode = 2;
         else if (s.equals(NON_PERSIST_VALUE))
      m_deliveryMode = 1;
     }


        // getMessage, setMsgValue and sendMsg each record their own errors and clean up, so a
        // false result here needs no extra handling.
        TextMessage tmsg = getMessage();
     if (tmsg == null)
     {
            return false;
     }

  boolean flag = setMsgValue(tmsg, msg);
  if (!flag)
      return false;

  // setupMessage ignores each header setter's failure, so the send proceeds regardless.
  setupMessage(tmsg);

        flag = sendMsg(tmsg);
  return flag;
    }




  public void onMessage(Message msg)
  {
 // Incoming messages are not processed by this listener
          if (msg != null)
      msg.toString();
  }

  /**
   * The explicit delivery mode and priority arguments set those headers on send.
   * DEFAULT_TIME_TO_LIVE means the message never expires.
   */
  public boolean sendMsg(Message msg)
  {
   try
   {
            if (m_useTopic)
                m_tsender.publish(msg, m_deliveryMode, m_priority, Message.DEFAULT_TIME_TO_LIVE);
            else
                m_sender.send(msg, m_deliveryMode, m_priority, Message.DEFAULT_TIME_TO_LIVE);

   }
      catch (Throwable t)
   {
   SaReqSetErrorCode(1);
   SaReqSetReturnCode(1);
   SaReqSetAffectedRowCount(0);
   SaReqAppendError(6, 0, 0, "Cannot create message", 0, 0);
   SaReqAppendError(6, 0, 0, t.toString(), 0, 0);


   System.err.println("JMS ERROR :" + t.toString());
      cleanup();
   return false;
      }
      return true;
  }


 /**
  * A failure here records errors and runs cleanup before returning false.
  */
 public boolean setMsgValue(TextMessage msg, String value)
    {
          try
          {
       msg.setText(value);
         }
            catch (Throwable t)
         {
   SaReqSetErrorCode(1);
   SaReqSetReturnCode(1);
   SaReqSetAffectedRowCount(0);
   SaReqAppendError(6, 0, 0, "Cannot create message", 0, 0);
   SaReqAppendError(6, 0, 0, t.toString(), 0, 0);


       System.err.println("JMS ERROR :" + t.getMessage());
      cleanup();
      return false;
      }
      return true;
     }


   /**
    * Reads the routing flags and the optional selector before delegating, so that setUpQueue and
    * setUpTopic see them. Both rely on m_context having been set by doReq.
    */
   public boolean setUpJms()
   {
     String s = SaReqGetArgByName(USE_TOPIC);

     if (s != null && (s.startsWith("t") || s.startsWith("T")))
    m_useTopic = true;

     s = SaReqGetArgByName(SA_GET_MSG);

     if (s != null && (s.startsWith("t") || s.startsWith("T")))
    m_getMsg = true;

        m_messageSelector = SaReqGetArgByName(MESSAGE_SELECTOR);

     if (m_useTopic)
     {
            return setUpTopic();

     }
     else
     {
            return setUpQueue();
     }
   }

    /**
     * Factory and queue names fall back to their defaults only on null, unlike getJndiProperties,
     * which also replaces empty strings. The session is non-transacted with auto-acknowledge, so
     * each message is acknowledged as receive returns it.
     */
    public boolean setUpQueue()
    {
      try
       {

 String connFactoryName = null;
 connFactoryName = getRequestValue(JMS_Q_CON_FACTORY);
 if (connFactoryName == null)
     connFactoryName = DEFAULT_JMS_Q_CON_FACTORY;

 m_factory       = (QueueConnectionFactory) m_context.lookup(connFactoryName);
            if (m_user != null)
      m_conn          = m_factory.createQueueConnection(m_user, m_password);
            else
      m_conn          = m_factory.createQueueConnection();



                m_session       = m_conn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

   String qname = getRequestValue(JMS_QNAME);
   if (qname == null)
       qname = DEFAULT_JMS_QNAME;

   m_queue = (Queue)m_context.lookup(qname);

            if (m_getMsg)
            {
                if (m_messageSelector == null)
    {
         m_receiver = m_session.createReceiver(m_queue);
    }
                else
    {
                    m_receiver      = m_session.createReceiver(m_queue, m_messageSelector);
    }
                // a receiver gets messages only once its connection is started
                m_conn.start();
      }
            else
      {
                 // A producer does not need a started connection to send.
                 m_sender        = m_session.createSender(m_queue);
            }
            return true;
          }
             catch (Throwable t)
          {
   SaReqSetErrorCode(1);
   SaReqSetReturnCode(1);
   SaReqSetAffectedRowCount(0);
   SaReqAppendError(6, 0, 0, "Cannot initialize JMS queue", 0, 0);
   SaReqAppendError(6, 0, 0, t.toString(), 0, 0);

   System.err.println("INITIAL JMS ERROR :" + t.getMessage());
      cleanup();
          }
          return false;
    }


    /**
     * Mirrors setUpQueue for topics, adding a durable subscription when
     * jms_durableSubscriptionName is given.
     */
    public boolean setUpTopic()
    {
      try
       {

   String connFactoryName = null;

   connFactoryName = getRequestValue(JMS_TOPIC_CON_FACTORY);
   if (connFactoryName == null)
       connFactoryName = DEFAULT_JMS_TOPIC_CON_FACTORY;

                m_tfactory       = (TopicConnectionFactory) m_context.lookup(connFactoryName);
            if (m_user != null)
      m_tconn          = m_tfactory.createTopicConnection(m_user, m_password);
            else
      m_tconn          = m_tfactory.createTopicConnection();

                m_tsession       = m_tconn.createTopicSession(false, QueueSession.AUTO_ACKNOWLEDGE);

   String topicname = getRequestValue(JMS_TOPIC_NAME);
   // Read with SaReqGetArgByName, unlike the topic name, which comes through getRequestValue.
   m_durableSubscriptionName = SaReqGetArgByName(JMS_DURABLE_SUBSCRIPTION_NAME);

            if (topicname == null)
       topicname = DEFAULT_JMS_TOPIC_NAME;

            // The topic is looked up after the session exists, so a bad name lands in the catch,
            // where cleanup closes the session and connection.
            m_topic = (Topic) m_context.lookup(topicname);
            if (m_getMsg)
            {
                if (m_durableSubscriptionName == null)
                {
                    if (m_messageSelector == null)
        {
            m_treceiver          = m_tsession.createSubscriber(m_topic);
        }
                    else
            {
                        // The true argument is noLocal, so messages published on this same
                        // connection are not delivered to this subscriber.
                        m_treceiver          = m_tsession.createSubscriber(m_topic, m_messageSelector, true);
            }
        }
                else
        {
                    if (m_messageSelector == null)
                    {
                        m_treceiver          = m_tsession.createDurableSubscriber(m_topic, m_durableSubscriptionName);
                    }
                    else
                    {
                        m_treceiver          = m_tsession.createDurableSubscriber(m_topic, m_durableSubscriptionName, m_messageSelector, true);
                    }
                }
                m_tconn.start();
      }
            else
      {
                m_tsender        = m_tsession.createPublisher(m_topic);
            }
            return true;
          }
             catch (Throwable t)
          {
   SaReqSetErrorCode(1);
   SaReqSetReturnCode(1);
   SaReqSetAffectedRowCount(0);
   SaReqAppendError(6, 0, 0, "Cannot initialize JMS topic", 0, 0);
   SaReqAppendError(6, 0, 0, t.toString(), 0, 0);

   System.err.println("INITIAL JMS ERROR :" + t.getMessage());
      cleanup();
         }
         return false;
    }

    /**
     * Stamps only non-default header values and swallows each setter's failure, so it returns true
     * for any non-null message.
     */
    public boolean setupMessage(Message msg)
    {
        if (msg == null)
      return false;

     if (m_msgType != null)
     {
         try
         {
             msg.setJMSType(m_msgType);
         }
         catch (Exception e)
         {}
     }

     if (m_priority != 4)
     {
         try
    {
                msg.setJMSPriority(m_priority);
         }
         catch (Exception e)
         {}
     }

     if (m_deliveryMode != 2)
     {
         try
    {
                msg.setJMSDeliveryMode(m_deliveryMode);
         }
         catch (Exception e)
         {}
     }

     if (m_corrId != null)
     {
         try
    {
                msg.setJMSCorrelationID(m_corrId);
         }
         catch (Exception e)
         {}
     }

     return true;

    }

    /**
     * Returns the body of a TextMessage, and falls back to toString for other message types or
     * when getText throws.
     */
    private String getMsgText(Message msg)
    {
        if (msg instanceof TextMessage)
        {
            try
            {
                return ((TextMessage)msg).getText();
            }
            catch (Exception e)
            {
            }
        }
        return msg.toString();
    }



}
