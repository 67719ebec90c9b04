package TorreNo.ulf;

import TorreNo.SaDebug;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

/**
 * MQ Series queue listener for the SmartArchiver.
 */
public class SaMQListener extends SaDefaultListener
{
	// Property strings...
	public static final String USE_APP_NAME = new String ("useAppNameAsAppName");
	public static final String USE_QNAME_AS_APP_NAME = new String ("useQNameAsAppName");
	public static final String MQ_HOSTNAME = new String ("MQ_hostName");
	public static final String MQ_CHANNEL_NAME = new String ("MQ_channelName");
	public static final String MQ_Q_MANAGER = new String ("MQ_Qmanager");
	public static final String MQ_QNAME = new String ("MQ_queueName");
	public static final String DEF_MQ_QNAME = new String ("SYSTEM.DEFAULT.LOCAL.QUEUE");
	public static final String MQ_USERNAME = new String ("MQ_user");
	public static final String MQ_PASSWORD = new String ("MQ_password");
	public static final String MQ_MSG_ID = new String ("MQ_msgId");
	public static final String MQ_CORRELATION_ID = new String ("MQ_correlationId");
	public static final String MQ_PORT = new String ("MQ_MQport");
	public static final String MQ_TIMEOUT = new String ("MQ_timeout");
	public static final String MQ_TRACE_LEVEL = new String ("MQ_traceLevel");
	public static final String MQ_MAX_MSG_SIZE = new String ("MQ_maxMessageSize");
	public static final String DEF_MQ_CHANNEL_NAME = new String ("JAVA.CHANNEL");
	public static final String MQ_NODATA_ERROR = new String ("MQ_nodataIsError");
	public static final String MQ_EVENTHANDLER_CLASS = new String ("MQ_eventHandler");
	public static final String DEFAULT_EVENT_HANDLER_CLASS = new String ("TorreNo.ulf.SaMQEventListener");

	protected boolean m_stop;
	protected boolean m_usetrans;

	/**
	 * Seconds; the property table advertises -1, but the field starts at 10 until MQ_timeout is
	 * set.
	 */
	protected int m_timeout = 10; // Wait timeout in seconds
	// MQ objects
	protected MQQueueManager m_qMgr = null;
	protected MQQueue m_queue = null;
	
	// Queue manager details
	protected String m_MQHostName;
	protected String m_MQChannel;
	protected String m_MQQManager;
	protected String m_MQQName;
	protected int m_port = 1414;
	protected String m_user;
	protected String m_passwd;

	/**
	 * "-" or null matches any ID. "*" also matches any ID and sets m_multiRow. Any other value is
	 * parsed as hex.
	 */
	protected String m_msgId; // *, -, or hex string
	protected String m_corrId; // *, -, or hex string
	protected boolean m_multiRow;

	protected int m_traceLevel = 0; // MQ Environment trace level
	protected int m_maxMsgSize; // Max msg size for MQ
	
	 // Binary representations of MQ ids
	protected byte[] m_id = null;
	protected byte[] m_cid = null;

	protected boolean m_useAppNameAsAppName;
	protected boolean m_useQNameAsAppName;
	
	protected String m_eventHandlerClassName = SaMQListener.DEFAULT_EVENT_HANDLER_CLASS;

	public SaMQListener ()
	{
	}

	/**
	 * Converts an ASCII hex string representation of the MQ Correlation ID 
	 * into a MQ byte array. Invalid characters are read as 0.
	 */
	public static byte[] ConvertStringToCorrId (String s)
	{
		if ((s == null) || (s.length() < 1))
		{
			return MQC.MQCI_NONE;
		}
		int len = s.length();
		if ((len % 2)!= 0)
		{
			// An odd-length string is padded with a trailing '0', so "ABC" is read as "ABC0" and
			// yields two bytes.
			s = s + "0";
			len = s.length();
		}
		// getIntFromHex only matches upper-case digits, so without this, "a" would be read as 0
		// instead of 10.
		s = s.toUpperCase();
		byte[] b = new byte [len / 2];
		for (int i = 0 ; i< len ; i+= 2)
		{
			char high = s.charAt(i);
			char low = s.charAt(i+1);
			int hi = getIntFromHex(high);
			int lo = getIntFromHex(low);
			int val = (hi * 16) + lo;
			// Each hex pair is shifted down by 128 before the cast, so "80" gives 0, "FF" gives
			// 127 and "00" gives -128.
			val = val - 128;
			b[i/2] = (byte) val;
		}
		return b;
	} // public static byte[] ConvertStringToCorrId (String s)

	/**
	 * Converts an ASCII hex string representation of the MQ Message ID
	 * into a MQ byte array. Invalid characters are read as 0.
	 */
	public static byte[] ConvertStringToMsgId (String s)
	{
		if ((s == null) || (s.length() < 1))
		{
			return MQC.MQMI_NONE;
		}
		int len = s.length();
		if ((len % 2)!= 0)
		{
			// Odd length is padded with '0', as for correlation IDs.
			s = s + "0";
			len = s.length();
		}
		s = s.toUpperCase();
		byte[] b = new byte [len / 2];
		for (int i = 0 ; i< len ; i+= 2)
		{
			char high = s.charAt(i);
			char low = s.charAt(i+1);
			int hi = getIntFromHex(high);
			int lo = getIntFromHex(low);
			int val = (hi * 16) + lo;
			// Same shift as in ConvertStringToCorrId: "80" gives 0, "FF" gives 127.
			val = val - 128;
			b[i/2] = (byte) val;
		}
		return b;
	} // public static byte[] ConvertStringToMsgId (String s)

	/**
	 * Gets a handle to the MQ Queue Manager.
	 */
	public static synchronized MQQueueManager SaGetMQManager (String s_hst, String s_chan, 
		String s_qman, int port, String user, String pass)
	{
		MQQueueManager qMgr = null;

		try
		{
			qMgr = null;
			// MQEnvironment fields are static and are read when the manager is constructed. The
			// method is synchronized so that one caller's host, channel and credentials cannot mix
			// with another's.
			MQEnvironment.hostname = s_hst;
			MQEnvironment.channel = s_chan;
			// A port of zero or less leaves MQEnvironment.port as it was, possibly set by an
			// earlier call.
			if (port > 0)
			{
				MQEnvironment.port = port;
			}
			MQEnvironment.userID = user;
			MQEnvironment.password = pass;
			qMgr = new MQQueueManager (s_qman);
		} // try
		catch (Throwable t)
		{
			System.err.println ("INITIAL MQ ERROR :"+t.getMessage() );
			t.printStackTrace();
			// Any failure, including errors, gives null rather than an exception.
			return null;
		}
		
		return qMgr;
	} // public static synchronized MQQueueManager SaGetMQManager (String s_hst, String s_chan, String s_qman, int port, String user, String pass)


	/**
	 * Cleanup and close the handles on the MQ queue.
	 */
	public void cleanup ()
	{
		// The queue is closed before the manager is disconnected.
		try { if (m_queue != null) m_queue.close();} catch(Exception ex){}
		m_queue = null;

		// m_qMgr may be null here, for example after a failed connect. The exception that follows
		// is swallowed, so cleanup can be called more than once.
		try{m_qMgr.disconnect();} catch(Exception ex){}
		m_qMgr = null;
	} // public void cleanup ()

	/**
	 * Converts a specified correlationId to a MQ byte array.
	 * Valid values are "*", "-" or a hex representation of the correlationId.
	 * @param s The string containing the ID information
	 * @return The converted correlationId
	 */ 
	public byte[] convertStringToCorrId (String s)
	{
		if ((s == null) || (s.length() < 1))
		{
			return MQC.MQCI_NONE;
		}
		// "*", "-", null and empty all match any correlation ID.
		if (s.equals("*"))
		{
			return MQC.MQCI_NONE;
		}
		if (s.equals("-"))
		{
			return MQC.MQCI_NONE;
		}
		return ConvertStringToCorrId (s);
	} // public byte[] convertStringToCorrId (String s)

	/**
	 * Converts a specified messageId to a MQ byte array.
	 * Valid values are "*", "-" or a hex representation of the messageId.
	 * "*" also marks the listener as multi-row.
	 * @param s The string containing the ID information
	 * @return The converted messageId
	 */ 
	public byte[] convertStringToMsgId (String s)
	{
		if ((s == null) || (s.length() < 1))
		{
			return MQC.MQMI_NONE;
		}
		// "*" matches any message ID, like "-", but also switches the listener to multi-row.
		if (s.equals("*"))
		{
			this.m_multiRow = true;
			return MQC.MQMI_NONE;
		}
		if (s.equals("-"))
		{
			return MQC.MQMI_NONE;
		}
		return ConvertStringToMsgId (s);
	} // public byte[] convertStringToMsgId (String s)

	/**
	 * Calls cleanup to close open handles.
	 */
	protected void finalize ()
	{
		cleanup();
	} // protected void finalize ()

	/**
	 * Instantiates a new instance of the request handler event listener class.
	 * This method may be overridden to provide customized behavior. 
	 *  
	 * @param message The message being passed to the request handler.
	 * @return An object that implements the SaIRequestHandlerEvent interface.
	 */ 
	public SaIRequestHandlerEvent getEventHandler (Object message)
	{
		SaIMQEventListener eventhandler = null;		
	
		if (m_eventHandlerClassName != null)
		{
			try
			{ 
				// The class must implement SaIMQEventListener and have a public no-argument
				// constructor. If loading, casting or init fails, this returns null.
				Class eventhandlerclass = Class.forName(m_eventHandlerClassName);

				eventhandler = (SaIMQEventListener)eventhandlerclass.newInstance();
				eventhandler.init(this, message);
			} 
			catch(Exception e)
			{
				SaDebug.log(this, "getEventHandler", "Unable to load event handler class",e);
			} // catch(Exception e)
		} // if (m_eventHandlerClassName != null)
		return eventhandler;
	} // public SaIRequestHandlerEvent getEventHandler (Object message)

	/**
	 * Convert an int value to a Hex character.
	 * @param i The int value for the corresponding character.
	 * @return The HEX character corresponding to the int.
	 */
	public static char getHexFromInt (int i)
	{
		char c = '0';
		
		// Values outside 0..15 give '0'.
		if (i < 0)
		{
			return c;
		}
		if (i > 15)
		{
			return c;
		}

		switch (i)
		{
		case 0:
			c = '0';
			break;
		case 1:
			c = '1';
			break;
		case 2:
			c = '2';
			break;
		case 3:
			c = '3';
			break;
		case 4:
			c = '4';
			break;
		case 5:
			c = '5';
			break;
		case 6:
			c = '6';
			break;
		case 7:
			c = '7';
			break;
		case 8:
			c = '8';
			break;
		case 9:
			c = '9';
			break;
		case 10:
			c = 'A';
			break;
		case 11:
			c = 'B';
			break;
		case 12:
			c = 'C';
			break;
		case 13:
			c = 'D';
			break;
		case 14:
			c = 'E';
			break;
		case 15:
			c = 'F';
			break;
		} // switch (i)
		return c;
	} // public static char getHexFromInt (int i)

	/**
	 * Convert an upper case Hex character to an int value. 
	 * @param c The character to convert to an int value.
	 * @return The integer value corresponding to the specified HEX character, 0 if invalid.
	 */
	public static int getIntFromHex (char c)
	{
		// Lower-case letters and any non-hex character give 0.
		int i = 0;
		
		switch (c)
		{
			case 'F':
				i = 15;
				break;
			case 'E':
				i = 14;
				break;
			case 'D':
				i = 13;
				break;
			case 'C':
				i = 12;
				break;
			case 'B':
				i = 11;
				break;
			case 'A':
				i = 10;
				break;
			case '9':
				i = 9;
				break;
			case '8':
				i = 8;
				break;
			case '7':
				i = 7;
				break;
			case '6':
				i = 6;
				break;
			case '5':
				i = 5;
				break;
			case '4':
				i = 4;
				break;
			case '3':
				i = 3;
				break;
			case '2':
				i = 2;
				break;
			case '1':
				i = 1;
				break;
			case '0':
				i = 0;
				break;
		} // switch (c)
		
		return i;
	} // public static int getIntFromHex (char c)

	/**
	 * Reads the content of the MQ message as a string.
	 * @return The message content, or null if it could not be read.
	 */
	public String getMessageContent (MQMessage msg)
	{
		if (msg == null)
		{
			return null;
		}
		String content = null;
		
		try
		{
			// The whole message body is read and decoded with the platform default charset. Any
			// read error gives null, which is still passed on to the engine.
			int len = msg.getMessageLength();
			byte[] temp = new byte[len];
			msg.readFully (temp);
			content = new String (temp);
		}
		catch (Exception e) { }

		return content;
	} // public String getMessageContent (MQMessage msg)

	/**
	 * Gets a message from the queue.
	 * @param q The MQQueue to read the message from.
	 * @param msg The MQMessage to read the message into.
	 * @return true If a message is successfully read.
	 */
	public boolean getMessageFromQueue (MQQueue q, MQMessage msg)
	{
		if ((msg == null) || (q == null))
		{
			return false;
		}
		MQGetMessageOptions gmo = new MQGetMessageOptions ();
		if (m_timeout > 0)
		{
			// m_timeout is in seconds; waitInterval is in milliseconds, so 10 gives 10000. A
			// timeout of zero or less means no wait flag: the get returns at once when the queue
			// is empty.
			gmo.waitInterval = 1000 * m_timeout;
			gmo.options |= MQC.MQGMO_WAIT;
		}
		try
		{
			try
			{
				q.get (msg, gmo);
			}
			catch (IndexOutOfBoundsException ibe)
			{
				// The get is retried with an explicit buffer size. It falls back to 64k when
				// MQ_maxMessageSize is unset or not positive.
				int maxSize = m_maxMsgSize;

				if (maxSize <= 0)
				{
					maxSize = 64*1024; // 64k
				}
				q.get (msg, gmo, maxSize);
			}
			return true;
		}
		catch (MQException mqe)
		{
			// No message available
			if (mqe.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE)
			{
				return false;
			}
			mqe.printStackTrace();
			stopListening ();
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stopListening ();
		}
		return false;
	} // public boolean getMessageFromQueue (MQQueue q, MQMessage msg)

	/**
	 * getPropertyInfo returns the standard property information.
	 * 
	 * @return A two dimensional array in the standard format for property
	 * information.
	 */
	public String[][] getPropertyInfo ()
	{
		String info[][] = 
		{
			{ USE_APP_NAME, "Not implemented.", "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null },
			{ MQ_HOSTNAME, "The hostname that is hosting the MQ server.", "java.lang.String", null, null, null },
			{ USE_QNAME_AS_APP_NAME, "Not implemented.", "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null },
			{ MQ_CHANNEL_NAME, "The name of the channel to connect to on the target queue manager.", "java.lang.String", DEF_MQ_CHANNEL_NAME, null, null },
			{ MQ_Q_MANAGER, "The name of the target queue manager.", "java.lang.String", null, null, null },
			{ MQ_QNAME, "The name of queue to use.", "java.lang.String", DEF_MQ_QNAME, null, null },
			{ MQ_USERNAME, "The username to login into MQ.", "java.lang.String", null, null, null },
			{ MQ_PASSWORD, "The password to login into MQ.", "java.lang.String", null, null, null },
			{ MQ_MSG_ID, "Message ID to get. The 24 byte array must be converted to a HEX string. If not specified, gets any message ID.", "java.lang.String", null, null, null },
			{ MQ_CORRELATION_ID, "Message Correlation ID to get. The 24 byte array must be converted to a HEX string. If not specified, gets any correlation ID.", "java.lang.String", null, null, null },
			{ MQ_TIMEOUT, "The wait timeout value to use when listening.", "java.lang.Integer", "-1", null, null },		
			{ MQ_MAX_MSG_SIZE, "The largest message size that will be accepted from the queue. Used for MQ 5.0.", "java.lang.Integer", "65536", null, null },
			{ MQ_PORT, "The port that the MQ server is listening on.", "java.lang.Integer", "1414", "(1,65536)", null },
			{ MQ_TRACE_LEVEL, "The level at which the MQEnvironment.traceLevel is set.", "java.lang.Integer", "0", "(0,5)", null },
			{ MQ_NODATA_ERROR, "undocumented.", null, null, null, null },
			{ MQ_EVENTHANDLER_CLASS, "The classname of an SaIMQEventListener implementation that will be called on request completion to perform cleanup, logging, and/or commit/rollback tasks.", 
			  "java.lang.String", DEFAULT_EVENT_HANDLER_CLASS, null, null },
		};
		return info;
	} // public String[][] getPropertyInfo ()

	/**
	 * Returns the MQ Queue Manager that the listener is bound to.
	 * 
	 * @return The MQ Queue Manager that the listener is bound to.
	 */
	MQQueueManager getQueueManager ()
	{
		return m_qMgr;
	} // MQQueueManager getQueueManager ()

	/**
	 * Creates a new MQMessage to receive the next message into.
	 * Sub-classes of the listener may override this.
	 * 
	 * @return A new MQMessage.
	 */
	public MQMessage getReceiveMessage ()
	{
		return new MQMessage();
	} // public MQMessage getReceiveMessage ()

	/**
	 * Initialize properties.
	 * This method sets defaults and overrides those properties that are explicitly
	 * specified, then connects to the queue manager and opens the queue.
	 * It is called at the start of listen().
	 * 
	 * @return true if successful; false if not.
	 */
	public boolean initFromProps ()
	{
		if (m_props == null)
		{
			return false;
		}

		try
		{
			String boolText = m_props.getProperty (this.USE_APP_NAME);
	
			if (boolText != null)
			{
				// Only values starting with 't' or 'T' count as true, so "yes" or "1" leave the
				// flag false.
				if (boolText.startsWith ("t") || boolText.startsWith ("T"))
				{
					m_useAppNameAsAppName = true;
				}
			}
			boolText = m_props.getProperty (this.USE_QNAME_AS_APP_NAME);
			if (boolText != null)
			{
				if (boolText.startsWith ("t") || boolText.startsWith ("T"))
				{
					m_useQNameAsAppName = true;
				}
			}
	
			m_MQHostName = m_props.getProperty (SaMQListener.MQ_HOSTNAME);
			if (m_MQHostName == null)
			{
				m_MQHostName = null;
			}
			m_MQChannel = m_props.getProperty (SaMQListener.MQ_CHANNEL_NAME);
			if (m_MQChannel == null)
			{
				m_MQChannel = SaMQListener.DEF_MQ_CHANNEL_NAME;
			}
	
			m_MQQManager = m_props.getProperty (SaMQListener.MQ_Q_MANAGER);
			if (m_MQQManager == null)
			{
				m_MQQManager = null;
			}
	
			m_MQQName = m_props.getProperty (SaMQListener.MQ_QNAME);
			if (m_MQQName == null)
			{
				m_MQQName = SaMQListener.DEF_MQ_QNAME;
			}
	
			m_user = m_props.getProperty (SaMQListener.MQ_USERNAME);
			m_passwd = m_props.getProperty (SaMQListener.MQ_PASSWORD);
	
			m_msgId = m_props.getProperty (SaMQListener.MQ_MSG_ID);
			if (m_msgId == null)
			{
				// With no message ID configured, "-" makes the listener accept any message ID.
				m_msgId = "-";
			}
				m_corrId = m_props.getProperty (SaMQListener.MQ_CORRELATION_ID);
			if (m_corrId == null)
			{
				m_corrId = null;
			}
	
			m_id = this.convertStringToMsgId (m_msgId);
			m_cid = this.convertStringToCorrId (m_corrId);
	
			String text = m_props.getProperty (SaMQListener.MQ_PORT);
			if (text != null)
			{
				// This parse has no local catch. A non-numeric port reaches the outer catch, and
				// initialization fails.
				m_port = Integer.parseInt (text);
			}
	
			text = m_props.getProperty (SaMQListener.MQ_TIMEOUT);
			if (text != null)
			{
				try
				{
					// An unparsable timeout keeps the previous value, 10 seconds by default.
					m_timeout = Integer.parseInt (text);
				}
				catch (Exception e) { };
			}
	
			text = m_props.getProperty (SaMQListener.MQ_MAX_MSG_SIZE);
			if (text != null)
			{
				try
				{
					m_maxMsgSize = Integer.parseInt (text);
				}
				catch (Exception e) { };
			}
	
			text = m_props.getProperty (SaMQListener.MQ_TRACE_LEVEL);
			if (text != null)
			{
				try
				{
					m_traceLevel = Integer.parseInt (text);
					// The trace level is clamped to 0..5; for example, 9 becomes 5 and -2 becomes
					// 0.
					if (m_traceLevel > 5)
					{
						m_traceLevel = 5;
					}
					else if (m_traceLevel < 0)
					{
						m_traceLevel = 0;
					}
				}
				catch (Exception e) { }
			}
			if (m_traceLevel > 0)
			{
				// Tracing is set on the static MQEnvironment, so it affects every MQ connection in
				// the process.
				MQEnvironment.enableTracing (m_traceLevel);
			}
			else
			{
				MQEnvironment.disableTracing();
			}
	
			// Get a MQ Manager.
			System.out.println ("Opening Manager: "+m_MQQManager);
			m_qMgr = SaGetMQManager (m_MQHostName, m_MQChannel, m_MQQManager,
				m_port, m_user, m_passwd);
	
	
			if (m_qMgr == null)
			{
				cleanup();
				return false;
			}
			
			// The handler class name is read only after a successful connect. On a failed connect
			// the previous name is kept.
			text = m_props.getProperty (SaMQListener.MQ_EVENTHANDLER_CLASS);
			if (text != null)
			{
				m_eventHandlerClassName = text;
			}
			else
			{
				m_eventHandlerClassName = SaMQListener.DEFAULT_EVENT_HANDLER_CLASS;
			}
			// The queue is opened for input using the queue's defined share mode.
			int openOptions = MQC.MQOO_INPUT_AS_Q_DEF; 
	
			System.out.println ("Opening: "+m_MQQName);
			m_queue = m_qMgr.accessQueue (m_MQQName, openOptions, null, null, null);
		} // try
		catch (Throwable err)
		{
			System.err.println ("INITIAL MQ ERROR :"+err.toString() );
			err.printStackTrace();
			cleanup();
			return false;
		} // catch
		return true;
	} // public boolean initFromProps ()

	/**
	 * Initializes from the properties and then reads messages from the queue,
	 * passing each one to the engine, until stopListening() is called.
	 * 
	 * @return false if initialization failed or there is no engine; true otherwise.
	 */
	public boolean listen ()
	{
		boolean flag = initFromProps();
		if (!flag)
		{
			cleanup();
			return false;
		}
		try
		{
			while (true)
			{
				if (m_engine == null)
				{
					SaDebug.log(this, "listen", "m_engine == null!!!");
					cleanup ();
					return false;
				}
				// get a message
				MQMessage msg = getReceiveMessage();
				if (msg != null)
				{
					// IDs are set before every get: the get writes the received message's IDs into
					// msg, and the match criteria must be restored each time.
					setReceiveMessageId (msg, m_id);
					setReceiveCorrelationId (msg, m_cid);
					boolean sflag = getMessageFromQueue (m_queue, msg);
					if (sflag)
					{
						String docString = getMessageContent (msg);
						SaIRequestHandlerEvent eventHandler = null;		
						eventHandler = this.getEventHandler (docString);
						m_engine.process (docString, null, null, this, eventHandler, msg);
					} // if (sflag)
				} // if (msg != null)
				else
				{
					SaDebug.log(this, "getRecieveMessage", "getMessageFromQueue returned false!!!");
				} // else ...getRecieveMessage()
				// The stop flag is checked after every pass, including timed-out gets. A stop can
				// therefore take up to m_timeout seconds to take effect.
				synchronized (this)
				{
					if (m_stop)
					{
						this.cleanup ();
						return true;
					} // if (m_stop)
				} // synchronized (this)
			} // while (true)
		} // try
		catch (Exception e)
		{
			// Any exception escaping the loop ends listening with true, without calling cleanup
			// here.
			return true; 
		}
	} // public boolean listen ()

	/**
	 * Set the correlationID on the message.
	 * @param msg The MQ message being modified.
	 * @param id The correlationID.
	 */
	public void setReceiveCorrelationId (MQMessage msg, byte[] id)
	{
		if (msg == null)
		{
			return;
		}
		msg.correlationId = id;
	} // public void setReceiveCorrelationId (MQMessage msg, byte[] id)

	/**
	 * Set the MessageID on the message.
	 * @param msg The MQ message being modified.
	 * @param id The messageID.
	 */
	public void setReceiveMessageId (MQMessage msg, byte[] id)
	{
		if (msg == null)
		{
			return;
		}
		msg.messageId = id;
	} // public void setReceiveMessageId (MQMessage msg, byte[] id)

	/**
	 * Tells the listener to stop listening. The listen() loop checks the
	 * stop flag after each message read and then cleans up and returns.
	 * 
	 * @return true always.
	 */
	public boolean stopListening ()
	{
                System.err.println("STOPPING LISTENER: "+this);
		// This synchronizes with the check in listen() so that the flag change is seen by the
		// listening thread.
		synchronized (this)
		{
			m_stop = true;
		} // synchronized (this)
		
		return true;
	} // public boolean stopListening ()

} // public class SaMQListener extends SaDefaultListener
