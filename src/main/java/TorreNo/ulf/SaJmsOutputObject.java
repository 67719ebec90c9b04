package TorreNo.ulf;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
* Output object that sends the output as a JMS text message to a queue or a topic.
* <b>NOTE:</b> The "handleOutput" here can fail. Errors are printed to the standard error stream.
*/
public class SaJmsOutputObject extends SaDefaultOutputObject
{

	protected boolean m_replyTo;
	protected boolean m_useTopic;

	protected Context m_context;

	protected TopicSession m_tsession;
	protected TopicPublisher m_tsender;
	protected TopicConnection m_tconn;
	protected TopicConnectionFactory m_tfactory;
	protected Topic m_topic;

	protected QueueSession m_session;
	protected QueueSender m_sender;
	protected QueueConnection m_conn;
	protected QueueConnectionFactory m_factory;
	protected Queue m_queue;

	/**
	 * 4 and PERSISTENT match the JMS defaults. setupMessage compares against these same values to
	 * decide what to write.
	 */
	protected int m_priority = 4;
	protected int m_deliveryMode = DeliveryMode.PERSISTENT;

	protected String m_corrId;
	protected String m_msgType;
	protected String m_replyQname;
	protected String m_replyTopicName;

	protected boolean m_copyCorrId;
	protected boolean m_copyProperties;

	protected Properties m_sendProps;

	/*
	* The JNDI provider url to use to look up the JMS topic and queue connection factories.
	*/
	public static final String PROVIDER_URL = SaJmsListener.PROVIDER_URL;

	/*
	* The JNDI initial factory class name to use to look up the JMS topic and queue connection factories.
	*/
	public static final String INITIAL_FACTORY = SaJmsListener.INITIAL_FACTORY;

	/*
	* The default JNDI provider url used to look up the JMS topic and queue connection factories.
	*/
	public static final String DEFAULT_PROVIDER_URL = SaJmsListener.DEFAULT_PROVIDER_URL;

	/**
	 * The default JNDI initial factory class name.
	 */
	public static final String DEFAULT_INITIAL_FACTORY = SaJmsListener.DEFAULT_INITIAL_FACTORY;

	public static final String USERNAME = SaJmsListener.USERNAME;
	public static final String PASSWORD = SaJmsListener.PASSWORD;

	/**
	 * Specifies if the output should use a topic or a queue for sending
	 * messages.<br>
	 * true to use a topic/false for a queue. The default value is false.
	 */
	public static final String USE_TOPIC = SaJmsListener.USE_TOPIC;

	/**
	 * The JMS queue name to use or send messages to.
	 */
	public static final String JMS_QNAME = SaJmsListener.JMS_QNAME;

	/**
	 * The default JMS queue name to send messages to.
	 */
	public static final String DEFAULT_JMS_QNAME = new String("errorqueue");

	/**
	 * The JMS topic name to use to send messages to.
	 */
	public static final String JMS_TOPIC_NAME = SaJmsListener.JMS_TOPIC_NAME;

	/**
	 * The default JMS topic name to send messages to.
	 */
	public static final String DEFAULT_JMS_TOPIC_NAME = new String("errortopic");

	/**
	 * The JNDI name of the JMS queue connection factory used to connection to
	 * the specified JMS queue.
	 */
	public static final String JMS_Q_CON_FACTORY = SaJmsListener.JMS_Q_CON_FACTORY;

	/**
	 * The default JNDI name of the JMS queue connection factory.
	 */
	public static final String DEFAULT_JMS_Q_CON_FACTORY = SaJmsListener.DEFAULT_JMS_Q_CON_FACTORY;

	/**
	 * The JNDI name of the JMS topic connection factory used to connection to
	 * the specified JMS topic.
	 */
	public static final String JMS_TOPIC_CON_FACTORY = SaJmsListener.JMS_TOPIC_CON_FACTORY;

	/**
	 * The default JNDI name of the JMS topic connection factory.
	 */
	public static final String DEFAULT_JMS_TOPIC_CON_FACTORY = SaJmsListener.DEFAULT_JMS_TOPIC_CON_FACTORY;

	/**
	 * The name of a JMS type to apply to messages that are sent.
	 */
	public static final String MESSAGE_TYPE = new String("jms_messageType");

	/**
	 * The correlation string to use as the correlationid of messages.
	 */
	public static final String CORRELATION_STR = new String("jms_correlationString");

	/**
	 * Not used.
	 */
	public static final String REPLY_QNAME = new String("jms_replyQName");

	/**
	 * Not used.
	 */
	public static final String REPLY_TOPIC_NAME = new String("jms_replyTopicName");

	public static final String COPY_CORRELATION_ID = new String("copyCorrelationID");
	public static final String COPY_PROPERTIES = new String("copyProperties");

	/**
	 * The JMS priority to apply to messages that are sent.
	 */
	public static final String JMS_PRIORITY = new String("jms_priority");

	/**
	 * The JMS delivery mode to apply to messages that are sent.
	 */
	public static final String JMS_DELIVERY_MODE = new String("jms_deliveryMode");

	/**
	 * Possible delivery mode setting "persisted".<br>
	 * Use this value, with the Delivery MODE property to specify that messages
	 * are sent persistent.
	 */
	public static final String PERSIST_VALUE = new String("persist");

	/**
	 * Possible delivery mode setting "Non-persisted".<br>
	 * Use this value, with the Delivery MODE property to specify that messages
	 * are sent non-persistent.
	 */
	public static final String NON_PERSIST_VALUE = new String("non-persist");

	/**
	 * If set to true, and used with a JMS listener, the reply is sent back to
	 * the JMS reply destination in the input object.
	 */
	public static final String REPLY_TO = new String("replyTo");

	public void cleanup()
	{
		// Producers are closed before sessions and sessions before connections, so each child goes
		// before its parent. Each close has its own try so one failure does not stop the rest, and
		// every field is set to null so a second call does nothing.
		try { if (m_sender != null) ((MessageProducer)m_sender).close(); } catch(Exception exp){}
		m_sender = null;

		try { if (m_tsender != null) ((MessageProducer)m_tsender).close(); } catch(Exception exp){}
		m_tsender = null;

		try { if (m_session != null) m_session.close(); } catch(Exception exp){}
		m_session = null;

		try { if (m_tsession != null) m_tsession.close(); } catch(Exception exp){}
		m_tsession = null;

		try { if (m_conn != null) m_conn.close(); } catch(Exception exp){}
		m_conn = null;

		try { if (m_tconn != null) m_tconn.close(); } catch(Exception exp){}
		m_tconn = null;

		m_queue = null;
		m_topic = null;

		m_factory = null;
		m_tfactory = null;

		m_context = null;
	}

	/**
	* doneRequest() tells the output object it will not be used
	* again. Releases the JMS and JNDI resources of this object.
	*
	* @return true if operation succeeds
	*/
	public boolean doneRequest()
	{
		// The base class runs first, then JMS and JNDI resources are released. The result is
		// always true.
		super.doneRequest();
		cleanup();
		return(true);
	}

	protected void finalize()
	{
		// This releases JMS resources when doneRequest was never called, so nothing is left open.
		cleanup();
	}

	/**
	* getPropFromProps(String propName, Properties defProps, Properties secProps) checks defProps first for a property,
	* if its not found, then it looks into the secProps object. Returns null if neither is found.
	*/
	protected String getPropFromProps(String propName, Properties defProps, Properties secProps)
	{
		// Local properties are checked first, so a value set on this object overrides the
		// listener's global value for the same name.
		if (propName == null)
			return null;

		String val = null;
		if (defProps != null)
		{
			val = defProps.getProperty(propName);
			if (val != null)
				return(val);
		}

		if (secProps != null)
		{
			val = secProps.getProperty(propName);
			if (val != null)
				return(val);
		}
		return(null);
	}


   public String[][] getPropertyInfo()
   {
      // Each row holds the property name, description, Java type, default value, the allowed
      // values separated by "|" (or null), and a last entry that is null here.
      String info[][] =
      {
         { PROVIDER_URL, "The JNDI provider url used to obtain the JNDI context so JMS resources can be retrieved.", "java.lang.String", DEFAULT_PROVIDER_URL, null,null },
         { INITIAL_FACTORY, "The initial JNDI factory used to obtain the JNDI context so JMS resources can be retrieved.", "java.lang.String", DEFAULT_INITIAL_FACTORY,null,null },
         { MESSAGE_TYPE, "The message type name to use in the output message.", "java.lang.String", null,null,null },
         { REPLY_QNAME, "Not implemented.", "java.lang.String", null,null,null },
         { REPLY_TOPIC_NAME, "Not implemented.", "java.lang.String", null,null,null },
         { CORRELATION_STR, "The correlation string to use in the output message.", "java.lang.String", null,null,null },
         { COPY_CORRELATION_ID, "If true and used with the SaJmsListener, the input message correlation ID will be used in the output mesasage", "java.lang.Boolean", "false",SaUlfUtils.TRUE_FALSE,null },
         { COPY_PROPERTIES, "Not implemented.", "java.lang.Boolean", "false",SaUlfUtils.TRUE_FALSE,null },
         { REPLY_TO, "If true and used with the SaJmsListener, the output message will be sent to the reply Queue or Topic in the input message.", "java.lang.Boolean", "false",SaUlfUtils.TRUE_FALSE,null },
         { JMS_PRIORITY, "The JMS priority to use in the output message. -1 means use the default. Higher numbers have higher priority.", "java.lang.Integer", "4","-1|0|1|2|3|4|5|6|7|8|9",null },
         { JMS_DELIVERY_MODE, "The JMS delivery mode to use in output messages.", "java.lang.String", PERSIST_VALUE,PERSIST_VALUE + "|" + NON_PERSIST_VALUE, null },
         { USERNAME, "The username used in JNDI and JMS operations.", "java.lang.String", null,null,null },
         { PASSWORD, "The password used in JNDI and JMS operations.", "java.lang.String", null,null,null },
         { USE_TOPIC, "If true, the output will use topics, else the output uses Queues.", "java.lang.Boolean", "false",SaUlfUtils.TRUE_FALSE,null },
         { JMS_QNAME, "The name of the JMS Queue to send messages to.", "java.lang.String", DEFAULT_JMS_QNAME,null,null },
         { JMS_TOPIC_NAME, "The name of the JMS Topic to send messages to.", "java.lang.String", DEFAULT_JMS_TOPIC_NAME,null,null },
         { JMS_Q_CON_FACTORY, "The JNDI name to use to lookup the JMS Q connection factory.", "java.lang.String", DEFAULT_JMS_Q_CON_FACTORY,null,null },
         { JMS_TOPIC_CON_FACTORY, "The JNDI name to use to lookup the JMS Topic connection factory.", "java.lang.String", DEFAULT_JMS_TOPIC_CON_FACTORY,null,null },
      };
      return(info);
   }
	/**
	* handleOutput determines how to perform the output. The users influcences
	* how this works by setting values in the PropertyInfo for this object.
	* Generally a custom object can have a different set of properties that are
	* user definable. These influence how output is performed.
	*
	* @param String = string to write out (this may not always be a payload).
	* @param String[] = array of header values. Normal this will be empty.
	*
	* @return true if operation succeeds
	*/
	public boolean handleOutput(String value, String[] headers)
	{
		// Every call builds a new JNDI context, connection, session and producer from the current
		// properties. After a successful send they stay open until cleanup runs through
		// doneRequest or finalize, or until the next call.
		Properties listenerProps = null;
		Object context = null;
		Properties jndiProps = new Properties();

		if (m_props == null)
			m_props = new Properties();

		SaIListener listener = null;
		SaIInputObject input = null;

		// See if we can get the listener and properties associates with the request.
		// These may contain global values.
		if (m_reqHandler != null)
		{
			listener = m_reqHandler.getListener();
			listenerProps = listener.getProperties();
		}

		if (listenerProps == null)
			listenerProps = new Properties();

		// A null value is sent as a message with an empty text body.
		if (value == null)
			value = "";

		// See if we need to respond using a reply to property.
		// This can be retrieved from the input object if its a JMS message.
		String replyToSetting = m_props.getProperty(REPLY_TO);
		// Any value that starts with "t" or "T" counts as true, for example "True" or "t".
		// Anything else leaves the flag as it was.
		if (replyToSetting != null && (replyToSetting.startsWith("t") || replyToSetting.startsWith("T")))
		{
			m_replyTo = true;
		}

		// ---------------------------------- CONFIGURE JNDI.-----------------------------------------

		// See if the local properties or the listenerProps have set the JNDI values. Local
		// properties can override global ones so should be checked first.
		String provider = getPropFromProps(PROVIDER_URL, m_props, listenerProps);
		String initial = getPropFromProps(INITIAL_FACTORY, m_props, listenerProps);

		// If the initial JNDI factory is not found, then set the default values.
		if (initial == null)
		{
			initial = DEFAULT_INITIAL_FACTORY;
			// The default provider URL is used only when the initial factory is also missing. If a
			// factory is configured without a URL, no PROVIDER_URL entry is set.
			if (provider == null)
				provider = DEFAULT_PROVIDER_URL;
		}

		// Now we have an initial JNDI factory class, stick the rest of the properties in
		// the JNDI Properties object.
		jndiProps.put(Context.INITIAL_CONTEXT_FACTORY, initial);
		if (provider != null)
			jndiProps.put(Context.PROVIDER_URL, provider);

		// See if the local property, or the listener properties contain a user and password.
		String user = getPropFromProps(USERNAME, m_props, listenerProps);
		String password = getPropFromProps(PASSWORD, m_props, listenerProps);
		if (user != null)
		{
			jndiProps.put(Context.SECURITY_PRINCIPAL, user);
			// A user without a password gets an empty password. The same pair is used for JNDI and
			// later for the JMS connection.
			if (password == null)
				password = "";
			jndiProps.put(Context.SECURITY_CREDENTIALS, password);
		}

		// Now we have gone through all the JNDI properties and set them, try to create
		// the JNDI Context.
		try
		{
			// If the context cannot be built, every resource is released and false is returned
			// before any JMS work starts.
			m_context = new InitialContext(jndiProps);
		}
		catch(Throwable ex)
		{
			System.err.println("INITIAL JNDI ERROR :" + ex.getMessage());
			cleanup();
			return(false);
		}


		// ---------------------------------- CONFIGURE JMS --------------------------------------------
		// The "use topic" parameter is a local one and not shared at listener level so just look it up
		// locally.
		String setting = m_props.getProperty(USE_TOPIC);
		if (setting != null && (setting.startsWith("t") || setting.startsWith("T")))
		{
			m_useTopic = true;
		}

		// Get the JMS message type from properties.
		m_msgType = m_props.getProperty(MESSAGE_TYPE);

		// Get values for the other JMS values.
		m_corrId = m_props.getProperty(CORRELATION_STR);
		m_replyQname = m_props.getProperty(REPLY_QNAME);
		m_replyTopicName = m_props.getProperty(REPLY_TOPIC_NAME);

		setting = m_props.getProperty(COPY_CORRELATION_ID);
		if (setting != null && (setting.startsWith("t") || setting.startsWith("T")))
		{
			m_copyCorrId = true;
		}

		setting = m_props.getProperty(COPY_PROPERTIES);
		if (setting != null && (setting.startsWith("t") || setting.startsWith("T")))
		{
			m_copyProperties = true;
		}

		setting = m_props.getProperty(JMS_PRIORITY);
		if (setting != null)
		{
			try
			{
				// Values outside 0 to 9 fall back to 4, so "12" and "-1" both give 4. Text that
				// does not parse leaves m_priority as it was.
				m_priority = Integer.parseInt(setting);
				if (m_priority < 0 || m_priority > 9)
					m_priority = 4;
			}
			catch(Exception exp) {}
		}

		setting = m_props.getProperty(JMS_DELIVERY_MODE);
		if (setting != null)
		{
			// Matching is exact and case-sensitive. Any other text, such as "Persist", keeps the
			// current delivery mode.
			if (setting.equals(PERSIST_VALUE))
			{
				m_deliveryMode = DeliveryMode.PERSISTENT;
			}
			else
			if (setting.equals(NON_PERSIST_VALUE))
			{
				m_deliveryMode = DeliveryMode.NON_PERSISTENT;
			}
		}

		// ----------- Do the topic CODE if topics are used. -------------------------------------------
		// The "useTopic" parameter is not received from the listener, so look it up locally.
		if (m_useTopic)
		{
			try {
				// The connection factory could be strored in local properties
				// or the global listener properties. Get both and check them.
				String connFactoryName = null;
				// The factory name may come from local or listener properties. If both are
				// missing, the default JNDI name is used.
				connFactoryName = getPropFromProps(JMS_TOPIC_CON_FACTORY, m_props, listenerProps); 

				if (connFactoryName == null)
					connFactoryName = DEFAULT_JMS_TOPIC_CON_FACTORY; 

				// Closing the connection also closes the session and publisher created on it.
				try { if (m_tconn != null) m_tconn.close(); } catch(Exception exp){}
				m_tsender = null;
				m_tsession = null;
				m_tconn = null;

				m_tfactory = (TopicConnectionFactory) m_context.lookup(connFactoryName);

				if (user != null)
					m_tconn = m_tfactory.createTopicConnection(user,password);
				else
					m_tconn = m_tfactory.createTopicConnection();

				// The session is not transacted, so the publish takes effect without a commit.
				m_tsession = m_tconn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

				// Now, get the topic name.
				String topicname = m_props.getProperty(JMS_TOPIC_NAME);
				if (topicname == null)
					topicname = DEFAULT_JMS_TOPIC_NAME;

				// Now, check if the topic messages are using replyTo. If so, 
				// check the input object for the ReplyTo destination.

				Topic replyTo = null;
				// In reply mode the configured topic name is not looked up and m_topic stays as it
				// was. On a fresh object the publisher is then created with a null destination, so
				// the target topic must be given on each publish.
				if (m_replyTo)
				{
					if (m_reqHandler != null)
					{
						input = m_reqHandler.getInputObject();
						if (input != null)
						{
							context = input.getContextObject();

							// If the input context is a JMS message with a Topic as
							// its ReplyTo destination, reply to that topic.
							if (context != null && context instanceof javax.jms.Message)
							{
								javax.jms.Message imsg = (javax.jms.Message)context;
								javax.jms.Destination dest = imsg.getJMSReplyTo();
								if (dest != null)
								{
									// A reply destination that is a Queue is ignored in topic
									// mode, just as a Topic is ignored in queue mode.
									if (dest instanceof Topic)
										replyTo = (Topic)dest;
								}
							}
						}
					}
				}
				else
				{
					// Lookup the destination that was configured by the user.
					m_topic = (Topic) m_context.lookup(topicname);
				}

				m_tsender = m_tsession.createPublisher(m_topic);
				m_tsender.setPriority(m_priority);
				m_tsender.setDeliveryMode(m_deliveryMode);

				TextMessage msg = m_tsession.createTextMessage();
				setupMessage(msg);
				msg.setText(value);
				// If a replyTo destination was specified, send to to that 
				// otherwise send to the target topic.
				if (replyTo != null)
					m_tsender.publish(replyTo,msg);
				else
					m_tsender.publish(msg);

			}
			catch(Throwable ex)
			{
				System.err.println("INITIAL JMS ERROR :" + ex.getMessage());
				// Any failure in lookup, connect or send releases all resources and reports false.
				// The error only goes to standard error.
				cleanup();
				return(false);
			}
		}
		else
		{
			// ------------------------- DO QUEUE CODE. --------------------------------------------------
			try {
				// The connection factory could be strored in local properties
				// or the global listener properties. Get both and check them.
				String connFactoryName = null;
				connFactoryName = getPropFromProps(JMS_Q_CON_FACTORY, m_props, listenerProps); 

				if (connFactoryName == null)
					connFactoryName = DEFAULT_JMS_Q_CON_FACTORY; 

				// Closing the connection also closes the session and sender created on it.
				try { if (m_conn != null) m_conn.close(); } catch(Exception exp){}
				m_sender = null;
				m_session = null;
				m_conn = null;

				m_factory = (QueueConnectionFactory) m_context.lookup(connFactoryName);

				if (user != null)
					m_conn = m_factory.createQueueConnection(user,password);
				else
					m_conn = m_factory.createQueueConnection();

				// The session is not transacted, so the send takes effect without a commit.
				m_session = m_conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

				// Now, get the queue name.
				String qname = m_props.getProperty(JMS_QNAME);
				if (qname == null)
					qname = DEFAULT_JMS_QNAME;

				// Now, check if the queues messages are using replyTo. If so, 
				// check the input object for the ReplyTo destination.

				Queue replyTo = null;
				// Same reply rule as the topic branch: in reply mode m_queue is not looked up, and
				// the sender gets its destination from each send call.
				if (m_replyTo)
				{
					if (m_reqHandler != null)
					{
						input = m_reqHandler.getInputObject();
						if (input != null)
						{
							context = input.getContextObject();

							// If the input context is a JMS message with a Queue as
							// its ReplyTo destination, reply to that queue.
							if (context != null && context instanceof javax.jms.Message)
							{
								javax.jms.Message imsg = (javax.jms.Message)context;
								javax.jms.Destination dest = imsg.getJMSReplyTo();
								if (dest != null)
								{
									if (dest instanceof Queue)
										replyTo = (Queue)dest;
								}
							}
						}
					}
				}
				else
				{
					// Lookup the destination that was configured by the user.
					m_queue = (Queue) m_context.lookup(qname);
				}

				m_sender = m_session.createSender(m_queue);
				m_sender.setPriority(m_priority);
				m_sender.setDeliveryMode(m_deliveryMode);

				TextMessage msg = m_session.createTextMessage();
				setupMessage(msg);
				msg.setText(value);
				// If a replyTo destination was specified, send to to that 
				// otherwise send to the target queue.
				if (replyTo != null)
					m_sender.send(replyTo,msg);
				else
					m_sender.send(msg);

			}
			catch(Throwable ex)
			{
				System.err.println("INITIAL JMS ERROR :" + ex.getMessage());
				cleanup();
				return(false);
			}
		}
		
		return(true);
	}

	/**
	* loadOptions has no options to load for this object.
	*
	* @return always true
	*/
	public boolean loadOptions()
	{
		return(true);
	}

	/**
	 * Sets the JMS properties in the message.
	 * @param msg The JMS message. Must be a Java JMS object.
	 */
	public boolean setupMessage(Message msg) 
	{
		// A null message returns false and nothing is set.
		if (msg == null)
			return false;

		// Only settings that differ from the field defaults are written to the message. Type and
		// correlation ID are skipped when null, priority when it is 4, and delivery mode when it
		// is PERSISTENT.
		if (m_msgType != null)
		{
			// A provider error on any single header is ignored, so the message is still sent with
			// the other headers set.
			try { msg.setJMSType(m_msgType); } catch(Exception ex) {};
		}
		if (m_priority != 4)
		{
			try { msg.setJMSPriority(m_priority); } catch(Exception ex) {};
		}
		if (m_deliveryMode != DeliveryMode.PERSISTENT)
		{
			try { msg.setJMSDeliveryMode(m_deliveryMode); } catch(Exception ex) {};
		}
		if (m_corrId != null)
		{
			try { msg.setJMSCorrelationID(m_corrId); } catch(Exception ex) {};
		}

		return true;
	}
}
