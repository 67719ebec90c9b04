package TorreNo.ulf;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.util.Properties;
import java.util.Vector;

/**
 * <h3>SaMQOutputObject</h3>
 * This class will write a message to a queue on an IBM WebSphere MQ message
 * queuing system.
 */
public class SaMQOutputObject extends SaDefaultOutputObject
{
	/**
	 * The hostname of the computer hosting the MQ software.
	 */
	public static final String MQ_HOSTNAME = SaMQListener.MQ_HOSTNAME;
	/**
	 * The name of the channel to connect to on the queue manager.
	 */
	public static final String MQ_CHANNEL_NAME = SaMQListener.MQ_CHANNEL_NAME;
	/**
	 * The MQ queue manager to connect to.
	 */
	public static final String MQ_Q_MANAGER = SaMQListener.MQ_Q_MANAGER;
	/**
	 * The MQ queue name to put messages on.
	 */
	public static final String MQ_QNAME = SaMQListener.MQ_QNAME;
	/**
	 * User name used to connect to the MQ/Server host.
	 */
    public static final String MQ_USERNAME = SaMQListener.MQ_USERNAME;
	/**
	 * Password the user, on the MQ/Server host, is using.
	 */
    public static final String MQ_PASSWORD = SaMQListener.MQ_PASSWORD;
	/**
	 * Message ID (hex string) used
	 */
    public static final String MQ_MSG_ID = SaMQListener.MQ_MSG_ID;
	/**
	 * Correlation ID to use for the put.
	 */
    public static final String MQ_CORRELATION_ID = SaMQListener.MQ_CORRELATION_ID;
	/**
	 * The port to connect on for MQ Server. The default port is 1414.
	 */
    public static final String MQ_PORT = SaMQListener.MQ_PORT;
    /**
     * The timeout setting.
     */
    public static final String MQ_TIMEOUT = SaMQListener.MQ_TIMEOUT;
    /**
     * The default channel name to use.
     */
    public static final String DEF_MQ_CHANNEL_NAME = SaMQListener.DEF_MQ_CHANNEL_NAME;

	/**
	 * Application name set for the output message.
	 */
	public static final String MQ_APP_NAME = new String( "MQ_appName" );
	/**
	 * Application ID info set for the output message.
	 */
	public static final String MQ_APP_ID = new String( "MQ_appID" );
	/**
	 * Format name for the output message.
	 */
	public static final String MQ_FORMAT = new String( "MQ_formatName" );
	/**
	 * Reply Queue Name set for the output message.
	 */
	public static final String MQ_REPLY_QNAME = new String( "MQ_replyQueueName" );
	/**
	 * Reply Queue Manager set for the output message.
	 */
	public static final String MQ_REPLY_QMANAGER = new String( "MQ_replyQueueManager" );
	/**
	 * Accounting token (hex string) set for the output message.
	 */
	public static final String MQ_ACCOUNTING_TOKEN = new String( "MQ_accountingToken" );
	/**
	 * Numeric MQ header fields, parsed in getMQMessage. Only positive integers are applied.
	 */
	public static final String MQ_EXPIRY = new String( "MQ_expiry" );
	public static final String MQ_ENCODING = new String( "MQ_encoding" );
	public static final String MQ_CHARSET = new String( "MQ_charSet" );
	public static final String MQ_FEEDBACK = new String( "MQ_feedback" );
	public static final String MQ_REPORT = new String( "MQ_report" );
	/**
	 * The type of message that is to be put on the queue.
	 */
	public static final String MQ_MSG_TYPE = new String( "MQ_messageType" );
	/**
	 * Application origin data set for the output message.
	 */
	public static final String MQ_APP_ORIG = new String( "MQ_appOrig" );

	/**
	 * Whether to send to the reply queue set in the input message.
	 */
	public static final String MQ_REPLYTO = new String( "replyTo" );
	/**
	 * Should we copy the in coming message ID to the outgoing message.
	 * This is false by default.
	 */
	public static final String MQ_COPY_MSG_ID = new String( "copyMsgId" );
	/**
	 * Should we copy the in coming correlation ID to the outgoing message.
	 * This is false by default.
	 */
	public static final String MQ_COPY_CORRELATION_ID = new String( "copyCorrId" );

	/**
	 * Keys under which handleOutput stores the hex IDs of the message it has just put.
	 */
	public static final String MQ_PUT_MSG_ID = new String( "MQ_putMsgId" );
	public static final String MQ_PUT_CORRELATION_ID = new String( "MQ_putCorrelationId" );

    /**
     * Static cache of queue connections, so that later calls can reuse
     * the queue and queue manager.
     */
    private static SaMQQueueCache m_queueCache = new SaMQQueueCache();

	/**
	 * Do we reply to an in coming message.
	 */
	protected boolean m_replyTo;
	/**
	 * The timeout value read from the properties.
	 */
	protected int m_timeout = -1;

	/**
	 * These are taken from the shared cache entry. cleanup() leaves them open, so they must not be
	 * closed per request.
	 */
	protected MQQueueManager m_qMgr = null;
	protected MQQueue m_queue = null;

	protected String m_MQHostName;
	protected String m_MQChannel;
	protected String m_MQQManager;
	protected String m_MQQName;
	protected int m_port = 1414;
	protected String m_user;
	protected String m_passwd;
    protected String m_msgId;
    protected String m_corrId;
    protected boolean m_multiRow;
	protected String m_appName;
	protected String m_appID;
	protected String m_appOrig;
	protected String m_formatName;
	protected String m_replyQ;
	protected String m_replyQManager;
	protected String m_acctToken;
	protected String m_expiry;
	protected String m_encoding;
	protected String m_charSet;
	protected String m_feedback;
	protected String m_report;
	protected String m_msgType;
	/**
	 * These hold the IDs placed on the outgoing message by setupPutIds. They start from the
	 * configured strings and may be replaced by the input message's IDs.
	 */
	protected byte[] m_id = null;
	protected byte[] m_cid = null;
	protected boolean m_copyMsgId;
	protected boolean m_copyCorrId;

	//----------------------------------------------------------------
	/**
	 * Convert the message ID to a readable string which can be used
	 * to identify the message. The string that is used is a simple
	 * hex string.
	 *
	 * @param id the byte array message ID.
	 * @return a human readable version of the message ID.
	 */
	//----------------------------------------------------------------
	public static String ConvertMsgIdToString( byte[] id )
	{
		// A null or zero length ID gives null rather than an empty string.
		if ( id == null || id.length < 1 )
		{
			return null;
		}

		// Each byte becomes exactly two characters, so a 24 byte MQ ID yields a 48 character
		// string.
		StringBuffer buf = new StringBuffer( 2 * id.length );
		for ( int i = 0; i < id.length; ++i )
		{
			// The byte is shifted into 0..255 before splitting into two hex digits, so this is not
			// plain hex: byte 0 gives 128, written "80", and byte -1 gives 127, written "7F".
			// Anything that turns these strings back into bytes must undo the same 128 offset.
			int val = id[i];	// value -128 to 127
			val += 128; // value 0 to 255.
			int hi = val / 16;
			int lo = val % 16;

			char hc = getHexFromInt( hi );
			char lc = getHexFromInt( lo );
			buf.append( hc );
			buf.append( lc );
		}

		return buf.toString();
	} // end of ConvertMsgIdToString()

	//----------------------------------------------------------------
	/**
	 * Nothing to release here; the queue connections stay in the cache.
	 */
	//----------------------------------------------------------------
	public void cleanup()
	{
	} // end of cleanup()

	//----------------------------------------------------------------
	/**
	 * Convert an ID to a readable string which can be used
	 * to identify the message. The string that is used is a simple
	 * hex string.
	 *
	 * @param id the byte array ID.
	 * @return a human readable version of the ID.
	 */
	//----------------------------------------------------------------
	public String convertMsgIdToString( byte[] id )
	{
		return SaMQOutputObject.ConvertMsgIdToString( id );
	} // end of convertMsgIdToString()

	//----------------------------------------------------------------
	/**
	 * Create a byte array used as a correlation ID. "*" and "-" mean
	 * no correlation ID.
	 *
	 * @param text the string to convert to a byte array.
	 * @return the byte array that represents the input string.
	 */
	//----------------------------------------------------------------
	public byte[] convertStringToCorrId( String text )
	{
		if ( text == null || text.length() < 1 )
		{
			return MQC.MQCI_NONE;
		}

		// "*" and "-" are both treated like an empty value, meaning no correlation ID.
		if ( text.equals( "*" ) )
		{
			return MQC.MQCI_NONE;
		}
		else if ( text.equals( "-" ) )
		{
			return MQC.MQCI_NONE;
		}
		else
		{
			return SaMQListener.ConvertStringToCorrId( text );
		}
	} // end of convertStringToCorrId()

	//----------------------------------------------------------------
	/**
	 * Create a byte array used as a message ID from its hex string.
	 *
	 * @param text the string to convert to a byte array.
	 * @return the byte array that represents the input string.
	 */
	//----------------------------------------------------------------
	public byte[] convertStringToMsgId( String text )
	{
		if ( text == null || text.length() < 1 )
		{
			return MQC.MQMI_NONE;
		}

		// "*" also sets m_multiRow. Both "*" and "-" put MQMI_NONE on the message.
		if ( text.equals( "*" ) )
		{
			// All messages.
			m_multiRow = true;
			return MQC.MQMI_NONE;
		}
		else if ( text.equals( "-" ) )
		{
			// Next in line.
			return MQC.MQMI_NONE;
		}
		else
		{
			// This is the one to find.
			return SaMQListener.ConvertStringToMsgId( text );
		}
	} // end of convertStringToMsgId()

	//----------------------------------------------------------------
	/**
	 * Called by the listener when the output object is finished
	 * with a particular request, to insure that the output object is
	 * properly cleaned up after a single request has been handled.
	 *
	 * @return true, the object can be reused.
	 */
	//----------------------------------------------------------------
	public boolean doneRequest()
	{
		// This returns true so the listener may reuse the object. The flags and fields set in
		// handleOutput stay on the object for the next request.
		super.doneRequest();
		cleanup();

		return true;
	} // end of doneRequest()

	//----------------------------------------------------------------
	protected void finalize()
	{
		cleanup();
	} // end of finalize()

	//----------------------------------------------------------------
	/**
	 * Local helper function to get the hex character for a number.
	 *
	 * @param i the number to get the hex chararcter for.
	 */
	//----------------------------------------------------------------
	public static char getHexFromInt( int i )
	{
		// Any value outside 0..15 maps to '0'. Callers pass only the two halves of a 0..255 value,
		// which always lie in that range.
		if ( i < 0 || i > 15 )
		{
			return '0';
		}

		switch ( i )
		{
		case 0:
			return '0';
		case 1:
			return '1';
		case 2:
			return '2';
		case 3:
			return '3';
		case 4:
			return '4';
		case 5:
			return '5';
		case 6:
			return '6';
		case 7:
			return '7';
		case 8:
			return '8';
		case 9:
			return '9';
		case 10:
			return 'A';
		case 11:
			return 'B';
		case 12:
			return 'C';
		case 13:
			return 'D';
		case 14:
			return 'E';
		case 15:
			return 'F';
		default:
			return '0';
		}

	} // end of getHexFromInt()

	//----------------------------------------------------------------
	/**
	 * Put together an MQMessage to put on the queue, using the
	 * message settings the user has set.
	 *
	 * @return the message to put on the queue.
	 */
	//----------------------------------------------------------------
	public MQMessage getMQMessage()
	{
		MQMessage msg = new MQMessage();
		msg.putApplicationType = 15;

		String appName = m_appName;
		if ( appName != null && appName.length() > 0 )
		{
			msg.putApplicationName = appName;
		}

		String appID = m_appID;
		if ( appID != null && appID.length() > 0 )
		{
			msg.applicationIdData = appID;
		}

		String appOr = m_appOrig;
		if ( appOr != null && appOr.length() > 0 )
		{
			msg.applicationOriginData = appOr;
		}

		String formatName = m_formatName;
		if ( formatName != null && formatName.length() > 0 )
		{
			msg.format = formatName;
		}

		String replyQ = m_replyQ;
		if ( replyQ != null && replyQ.length() > 0 )
		{
			msg.replyToQueueName = replyQ;
		}

		String replyQMan = m_replyQManager;
		if ( replyQMan != null && replyQMan.length() > 0 )
		{
			msg.replyToQueueManagerName = replyQMan;
		}

		String accToken = m_acctToken;
		if ( accToken != null && accToken.length() > 0 )
		{
			// Only a 48 character value is used, which is two hex digits for each of the 24 token
			// bytes. Any other length is silently ignored and the message keeps its default token.
			if ( accToken.length() == 48 )
			{
				// This goes through the message ID parser, so the token string uses the same
				// offset hex form that ConvertMsgIdToString produces.
				msg.accountingToken = this.convertStringToMsgId( accToken );
			}
		}

		String expiry = m_expiry;
		if ( expiry != null && expiry.length() > 0 )
		{
			try
			{
				int exp = Integer.parseInt( expiry );
				// Zero, negative or non-numeric values are dropped, so the MQMessage default stays
				// in place. The same rule applies to encoding, charset, feedback, report and
				// message type below.
				if ( exp > 0 )
				{
					// MQ expiry is in tenths of a second.
					msg.expiry = exp * 10;
				}
			}
			catch ( Exception e )
			{
			}
		}

		String encoding = m_encoding;
		if ( encoding != null && encoding.length() > 0 )
		{
			try
			{
				int exp = Integer.parseInt( encoding );
				if ( exp > 0 )
				{
					msg.encoding = exp;
				}
			}
			catch ( Exception e )
			{
			}
		}

		String charset = m_charSet;
		if ( charset != null && charset.length() > 0 )
		{
			try
			{
				int exp = Integer.parseInt( charset );
				if ( exp > 0 )
				{
					msg.characterSet = exp;
				}
			}
			catch ( Exception e )
			{
			}
		}

		String feedback = m_feedback;
		if ( feedback != null && feedback.length() > 0 )
		{
			try
			{
				int exp = Integer.parseInt( feedback );
				if ( exp > 0 )
				{
					msg.feedback = exp;
				}
			}
			catch ( Exception e )
			{
			}
		}

		String report = m_report;
		if ( report != null && report.length() > 0 )
		{
			try
			{
				int exp = Integer.parseInt( report );
				if ( exp > 0 )
				{
					msg.report = exp;
				}
			}
			catch ( Exception e )
			{
			}
		}

		String messageType = m_msgType;
		if ( messageType != null && messageType.length() > 0 )
		{
			try
			{
				int exp = Integer.parseInt( messageType );
				if ( exp > 0 )
				{
					msg.messageType = exp;
				}
			}
			catch ( Exception e )
			{
			}
		}

		return msg;
	} // end of getMQMessage()

	//----------------------------------------------------------------
	/**
	 * Get the (byte []) message correlationId from the MQMessage.
	 *
	 * @param msg the MQMessage to get the correlation ID from.
	 * @return the message correlationId or null if msg is not found.
	 */
	//----------------------------------------------------------------
	public byte [] getMessageCorrelationId( MQMessage msg )
	{
		if ( msg == null )
		{
			return null;
		}

		return msg.correlationId;
	} // end of getMessageCorrelationId()

	//----------------------------------------------------------------
	/**
	 * Get the (byte []) message ID from the MQMessage.
	 *
	 * @param msg the MQMessage to get the message ID from.
	 * @return the message ID or null if msg is not found.
	 */
	//----------------------------------------------------------------
	public byte [] getMessageId( MQMessage msg )
	{
		if ( msg == null )
		{
			return null;
		}

		return msg.messageId;
	} // end of getMessageId()

	//----------------------------------------------------------------
	/**
	 * Get a property value. We look in the primary properties
	 * first and then in the secondary properties.
	 *
	 * @param propName the name of the property to search for.
	 * @param primary a property object to search first.
	 * @param secondary the secondary property object to search.
	 * @return the property we found or null.
	 */
	//----------------------------------------------------------------
	protected String getPropFromProps( String propName,
	 Properties primary, Properties secondary )
	{
		if ( propName == null )
		{
			return null;
		}

		String val = null;
		if ( primary != null )
		{
			// A value found in the primary set wins even when it is an empty string. The secondary
			// set is consulted only when the key is absent.
			val = primary.getProperty( propName );
			if ( val != null )
			{
				return val;
			}
		}

		if ( secondary != null )
		{
			val = secondary.getProperty( propName );
			if ( val != null )
			{
				return val;
			}
		}

		// We only get here if we don't find it.
		// Just return null.
		return null;
	} // end of getPropFromProps()

	//----------------------------------------------------------------
	/**
	 * Get information about the properties used for this query.
	 *
	 * @return an array of information about the properties avaiable
	 * to the user.
	 */
	//----------------------------------------------------------------
	public String[][] getPropertyInfo()
	{
		String[][] info =
		{
			{
				SaMQOutputObject.MQ_HOSTNAME,
				"The hostname that is hosting the MQ server.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_CHANNEL_NAME,
				"The name of the channel to connect to on the target queue manager.",
				"java.lang.String", SaMQOutputObject.DEF_MQ_CHANNEL_NAME,
				null, null
			},
			{
				SaMQOutputObject.MQ_Q_MANAGER,
				"The name of the target queue manager.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_QNAME,
				"The name of queue to use.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_USERNAME,
				"The username to login into MQ.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_PASSWORD,
				"The password to login into MQ.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_MSG_ID,
				"Message ID used in the output message. The 24 byte array must be converted to a HEX string.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_CORRELATION_ID,
				"Correlation ID used in the output message. The 24 byte array must be converted to a HEX string.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_REPLYTO,
				"If true and used with SaMQListener, messages are sent to the reply Q and Qmanager set in the input message.",
				"java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null
			},
			{
				SaMQOutputObject.MQ_COPY_MSG_ID,
				"If true and used with SaMQListener, the input msg ID is copied into the output message.",
				"java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null
			},
			{
				SaMQOutputObject.MQ_COPY_CORRELATION_ID,
				"If true and used with SaMQListener, the input correlation ID is copied into the output message.",
				"java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null
			},
			{
				SaMQOutputObject.MQ_APP_NAME,
				"Application name for the output message.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_APP_ID,
				"Additonal ID info for the output message.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_FORMAT,
				"Name of format to use for the output message.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_REPLY_QNAME,
				"Name of the reply queue set in the output message.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_REPLY_QMANAGER,
				"Name of the reply queue manager set in the output message.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_ACCOUNTING_TOKEN,
				"see MQ documentation. Must be a Hex string.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_EXPIRY,
				"see MQ documentation.",
				"java.lang.Integer", null, null, null
			},
			{
				SaMQOutputObject.MQ_ENCODING,
				"see MQ documentation.",
				"java.lang.Integer", null, null, null
			},
			{
				SaMQOutputObject.MQ_CHARSET,
				"see MQ documentation.",
				"java.lang.Integer", null, null, null
			},
			{
				SaMQOutputObject.MQ_FEEDBACK,
				"see MQ documentation.",
				"java.lang.Integer", null, null, null
			},
			{
				SaMQOutputObject.MQ_REPORT,
				"see MQ documentation.",
				"java.lang.Integer", null, null, null
			},
			{
				SaMQOutputObject.MQ_MSG_TYPE,
				"d",
				"java.lang.Integer", null, null, null
			},
			{
				SaMQOutputObject.MQ_APP_ORIG,
				"Information defined by the application that can be used to provideadditional information about the origin of the output message.",
				"java.lang.String", null, null, null
			},
			{
				SaMQOutputObject.MQ_PORT,
				"The port that the MQ server is listening on.",
				"java.lang.Integer", "1414", "(1,65536)", null
			}
		};

		return info;
	} // end of getPropertyInfo()

	//----------------------------------------------------------------
	/**
	 * Put the output value as a message on the configured MQ queue.
	 *
	 * @param value
	 * @param headers
	 * @return false on errors.
	 */
	//----------------------------------------------------------------
	public boolean handleOutput( String value, String headers[] )
	{
		Properties props = null;
		Object context = null;

		Properties hdrProps = new Properties();
		if ( m_props == null )
		{
			m_props = new Properties();
		}

		SaIListener listener = null;
		SaIInputObject input = null;

		if ( m_reqHandler != null )
		{
			listener = m_reqHandler.getListener();
			props = listener.getProperties();
		}

		if ( props == null )
		{
			props = new Properties();
		}

		if ( value == null )
		{
			// A null value is put as a message with an empty body rather than being rejected.
			value = "";
		}

		try
		{
			// This object is reused, need to check again.
			loadOptions();

			String propValue;
			propValue = m_props.getProperty( MQ_REPLYTO );
			if ( propValue != null )
			{
				// Any value starting with t or T counts as true, so "True" and "tRUE" both enable
				// it. Any other value, or no value, leaves the flag as it already is.
				if ( propValue.startsWith( "t" ) || propValue.startsWith( "T" ) )
				{
					// Use the reply To info from the input message.
					m_replyTo = true;
				}
			}

			propValue = m_props.getProperty( MQ_COPY_MSG_ID );
			if ( propValue != null )
			{
				if ( propValue.startsWith( "t" ) || propValue.startsWith( "T" ) )
				{
					// Copy the message ID from the input message.
					m_copyMsgId = true;
				}
			}

			propValue = m_props.getProperty( MQ_COPY_CORRELATION_ID );
			if ( propValue != null )
			{
				if ( propValue.startsWith( "t" ) || propValue.startsWith( "T" ) )
				{
					// Copy the correlation ID from the input message.
					m_copyCorrId = true;
				}
			}

			m_MQHostName = getPropFromProps( MQ_HOSTNAME, m_props, props );
			if ( m_MQHostName == null )
			{
				m_MQHostName = null;
			}

			m_MQChannel = getPropFromProps( MQ_CHANNEL_NAME, m_props, props );
			if ( m_MQChannel == null )
			{
				m_MQChannel = DEF_MQ_CHANNEL_NAME;
			}

			m_MQQManager = getPropFromProps( MQ_Q_MANAGER, m_props, props );
			if ( m_MQQManager == null )
			{
				m_MQQManager = null;
			}

			// The queue name, message ID and correlation ID come only from this object's own
			// properties. Host, channel, queue manager, user, password and port also fall back to
			// the listener's properties.
			m_MQQName = m_props.getProperty( MQ_QNAME );
			if ( m_MQQName == null )
			{
				// No queue name, nothing we can put a message to.
				cleanup();
				return false;
			}

			m_user = getPropFromProps( MQ_USERNAME, m_props, props );
			m_passwd = getPropFromProps( MQ_PASSWORD, m_props, props );

			m_msgId = m_props.getProperty( MQ_MSG_ID );
			// "-" makes convertStringToMsgId return MQMI_NONE, so no fixed ID is set on the
			// message.
			if ( m_msgId == null )
			{
				// No specific message ID.
				m_msgId = "-";
			}

			m_corrId = m_props.getProperty( MQ_CORRELATION_ID );
			if ( m_corrId == null )
			{
				m_corrId = null;
			}

			m_id = this.convertStringToMsgId( m_msgId );
			m_cid = this.convertStringToCorrId( m_corrId );

			String text = getPropFromProps( MQ_PORT, m_props, props );
			if ( text != null )
			{
				// A non-numeric port throws here. The outer catch turns that into a false return.
				// If the property is absent, the port from the previous request, or 1414, is kept.
				m_port = Integer.parseInt( text );
			}

			text = m_props.getProperty( SaMQOutputObject.MQ_TIMEOUT );
			if ( text != null )
			{
				try
				{
					// Unlike the port, a bad timeout is ignored and the earlier value is kept.
					m_timeout = Integer.parseInt( text );
				}
				catch ( Exception e )
				{
					// Not a valid number.
				}
			}

			//------------------------------------------------------------
			// If we are using the ReplyTo, take the reply queue and reply
			// queue manager from the input message.
			//------------------------------------------------------------
			MQMessage imsg = null;
			// This runs after the queue manager and queue name have been read from the properties,
			// so the reply destination of the input message replaces them. The cache lookup below
			// then opens that reply queue.
			if ( m_replyTo )
			{
				if ( m_reqHandler != null )
				{
					// If the ReplyTo option is used, we need to use the same
					// Q name and Q Manager, so copy these from the input message.
					input = m_reqHandler.getInputObject();
					if ( input != null )
					{
						context = input.getContextObject();
						// Only an input context that is an MQMessage can supply reply or ID data.
						// Any other context leaves the configured destination and IDs in effect.
						if ( context != null && context instanceof MQMessage )
						{
							imsg = (MQMessage)context;
						}
					}
				}

				if ( imsg != null )
				{
					String replyName = imsg.replyToQueueManagerName;
					if ( replyName != null )
					{
						if ( replyName.length() > 0 )
						{
							m_MQQManager = replyName;
						}
					}

					replyName = imsg.replyToQueueName;
					if ( replyName != null )
					{
						if ( replyName.length() > 0 )
						{
							m_MQQName = replyName;
						}
					}
				}
			}

			if ( m_copyMsgId || m_copyCorrId )
			{
				if ( imsg == null )
				{
					// If imsg is not null, then it has already been set
					// by the REPLYTO option above.
					if ( m_reqHandler != null )
					{
						input = m_reqHandler.getInputObject();
						if ( input != null )
						{
							context = input.getContextObject();
							if ( context != null && context instanceof MQMessage )
							{
								imsg = (MQMessage)context;
							}
						}
					}
				}

				// This overwrites the IDs already converted from MQ_msgId and MQ_correlationId, so
				// a copied ID wins over a configured one. It happens only when an input MQMessage
				// is available.
				if ( imsg != null )
				{
					if ( m_copyMsgId )
					{
						m_id = imsg.messageId;
					}
					if ( m_copyCorrId )
					{
						m_cid = imsg.correlationId;
					}
				}
			}

			// Use the queue cache system, to see if we have already
			// created a connection for this queue.
            CacheEntry entry;
            // The cache key is all seven values, including user and password. A change to any of
            // them opens a new queue manager connection rather than reusing one.
            entry = m_queueCache.findQueue( m_MQHostName, m_MQChannel,
                m_MQQManager, m_MQQName, m_user, m_passwd, m_port );

			m_queue = entry.queue;
			m_qMgr = entry.manager;

			if ( m_queue == null || m_qMgr == null )
			{
				// Failed.
				cleanup();
				return false;
			}

			// Make an empty new message item. Then fill it in
			// with some data.
			MQMessage msg = this.getMQMessage();
			if ( msg == null )
			{
				// Failed to create.
				cleanup();
				return false;
			}

			// Now set the data items.
			boolean ok = setMessageContent( msg, value );
			if ( ok == false )
			{
				// Failed to setup the content of the message.
				cleanup();
				return false;
			}

			// Now set the IDs so that the message will be put
			// properly into the message system.
			setupPutIds( msg );

			// Actually put the message out on the queue.
			ok = this.putMessageOnQueue( m_queue, msg );
			if ( ok == false )
			{
				// Failed to put the message on the queue.
				cleanup();
				return false;
			}

			// This is read after the put, so it holds the ID the message carries once it is on the
			// queue, not only the value set in setupPutIds.
			byte[] id = getMessageId( msg );
			if ( id == null )
			{
				// There is no message ID, so we just exit.
				return true;
			}

			byte[] cid = getMessageCorrelationId( msg );
			String MsgId = convertMsgIdToString( id );
			String CorId = convertMsgIdToString( cid );

			// Special headers for this object.
			if ( m_props == null )
			{
				m_props = new Properties();
			}

			// These keys let later readers of this object's properties see the IDs of the last
			// message put, in the hex form of ConvertMsgIdToString.
			m_props.put( MQ_PUT_MSG_ID, MsgId );
			m_props.put( MQ_PUT_CORRELATION_ID, CorId );

		} // end of try
		catch( Throwable t )
		{
			System.err.println( "INITIAL MQ ERROR :" + t.getMessage() );
			cleanup();
			return false;
		}

		return true;
	} // end of handleOutput()

	//----------------------------------------------------------------
	/**
	 * Load the options that we need to for this class.
	 *
	 * @return false on error.
	 */
	//----------------------------------------------------------------
	public boolean loadOptions()
	{
		// With no properties, every header setting keeps its previous value and true is still
		// returned.
		if ( m_props == null )
		{
			return true;
		}

		// See if the user set the application name.
		m_appName = m_props.getProperty( MQ_APP_NAME );
		m_appID = m_props.getProperty( MQ_APP_ID );
		m_appOrig = m_props.getProperty( MQ_APP_ORIG );
		m_formatName = m_props.getProperty( MQ_FORMAT );
		m_replyQ = m_props.getProperty( MQ_REPLY_QNAME );
		m_replyQManager = m_props.getProperty( MQ_REPLY_QMANAGER );
		m_acctToken = m_props.getProperty( MQ_ACCOUNTING_TOKEN );
		m_expiry = m_props.getProperty( MQ_EXPIRY );
		m_encoding = m_props.getProperty( MQ_ENCODING );
		m_charSet = m_props.getProperty( MQ_CHARSET );
		m_feedback = m_props.getProperty( MQ_FEEDBACK );
		m_report = m_props.getProperty( MQ_REPORT );
		m_msgType = m_props.getProperty( MQ_MSG_TYPE );

		return true;
	} // end of loadOptions()

	//----------------------------------------------------------------
	/**
	 * Append the message to the queue in question.
	 *
	 * @param queue the open queue
	 * @param msg contains the data we are putting on the queue.
	 */
	//----------------------------------------------------------------
	public boolean putMessageOnQueue( MQQueue queue, MQMessage msg )
	{
		if ( msg == null || queue == null )
		{
			return false;
		}

		// Specify the default put message options.
		MQPutMessageOptions pmo = new MQPutMessageOptions();

		// Put the message on the queue with the options.
		try
		{
			queue.put( msg, pmo );
		}
		catch ( MQException e )
		{
			System.err.println( e.getMessage() );
			return false;
		}
		catch ( Exception e )
		{
			return false;
		}

		return true;
	} // end of putMessageOnQueue()

	//----------------------------------------------------------------
	/**
	 * Setup the message we are putting on the queue.
	 *
	 * @param msg contains all of the data we work on.
	 * @return false on errors.
	 */
	//----------------------------------------------------------------
	public boolean setMessageContent( MQMessage msg, String content )
	{
		if ( msg == null || content == null )
		{
			return false;
		}

		// Now set the data items.
		try
		{
			// String.getBytes() encodes with the JVM default charset. Any MQ_charSet value set on
			// the header does not change these bytes.
			byte[] cBytes = content.getBytes();
			msg.write( cBytes );
		}
		catch ( Exception e )
		{
			// Failed to setup the content of the message.
			return false;
		}

		return true;
	} // end of setMessageContent()

	//----------------------------------------------------------------
	/**
	 * Setup the message ID and correlation ID before putting a message
	 * in the MQ queue.
	 *
	 * @param msg contains all of the data we work on.
	 */
	//----------------------------------------------------------------
	public void setupPutIds( MQMessage msg )
	{
		if ( msg == null )
		{
			return;
		}

		// These are assigned as given, so MQMI_NONE and MQCI_NONE reach the message when no ID was
		// configured or copied.
		msg.messageId = m_id;
		msg.correlationId = m_cid;
	} // end of setupPutIds()

	////////////////////////////////////////////////////////////////
	//                                                            //
	//                             INNER CLASS.                   //
	//                                                            //
	////////////////////////////////////////////////////////////////

	/**
	 * One cached (queue manager/queue) combination with the
	 * settings used to open it.
	 */
	private static class CacheEntry
	{
		public MQQueueManager manager;
		public MQQueue queue;
		public String host;
		public String channel;
		public String qManager;
		public String qName;
		public String user;
		public String pass;
		public int port;

		CacheEntry()
		{
		}

		public boolean isMatch( String hostName, String channelName,
			String qMgrName, String qName,
			String user, String pass, int port )
		{
			try
			{
				// A null argument matches only a stored null through the == test. Otherwise equals
				// throws, the NullPointerException is caught, and the result is no match.
				if ((hostName == host   || hostName.equals(host  ))
				 && (channel  == channelName || channel .equals(channelName))
				 && (qMgrName == qManager|| qMgrName.equals(qManager))
				 && (qName == this.qName  || qName .equals(this.qName ))
				 && (user     == this.user     || user    .equals(this.user    ))
				 && (pass     == this.pass     || pass    .equals(this.pass    ))
				 && port == this.port )
				{
					return true;
				}
			}
			catch ( NullPointerException e )
			{
				System.err.println( e.getMessage() );
			}

			return false;
		}
	} // end of CacheEntry class

	private static class SaMQQueueCache
	{
		private Vector _queues;

		public SaMQQueueCache()
		{
			_queues = new Vector();
		}

		/**
		 * The method is synchronized because the cache is static and shared by every instance,
		 * possibly across threads. Entries are only added and never removed, and the lookup is a
		 * linear scan. The queues of one queue manager share one connection to it.
		 */
		public synchronized CacheEntry findQueue( String hostName, String channel,
		 String qMgrName, String qName, String user, String pass, int port )
		{
			MQQueueManager manager = null;
			for ( int i = 0; i < _queues.size(); ++i )
			{
				CacheEntry entry = (CacheEntry)_queues.elementAt( i );
				if ( entry != null )
				{
					if ( entry.isMatch( hostName, channel, qMgrName, qName, user, pass, port ) == true )
					{
						// We found an existing match.
						return entry;
					}
					if ( entry.isMatch( hostName, channel, qMgrName, entry.qName, user, pass, port ) == true )
					{
						// Another queue of the same queue manager: use its connection.
						manager = entry.manager;
					}
				}
			}

			// We are here. if the entry is not found.
			// We need to make it and cache it.
			System.out.println( "Creating queue " + qName );

			boolean shared = ( manager != null );
			if ( !shared )
			{
				manager = SaMQListener.SaGetMQManager( hostName,
					channel, qMgrName, port, user, pass );
			}
			if ( manager == null )
			{
				return null;
			}

			// Now get a handle on the queue.
			int openOptions = MQC.MQOO_OUTPUT;
			MQQueue queue = null;
			try
			{
				// The queue is opened for output only, which is all this class needs for put.
				queue = manager.accessQueue( qName, openOptions, null, null, null );
			}
			catch ( MQException e )
			{
				System.err.println( e.getMessage() );
				// Nothing is cached, so a later put opens the queue again; a connection made for
				// this queue alone is released.
				try { if ( !shared ) manager.disconnect(); } catch ( MQException ex ) {}
				return null;
			}

			CacheEntry entry = new CacheEntry();
			entry.manager = manager;
			entry.queue = queue;
			entry.host = hostName;
			entry.channel = channel;
			entry.qManager = qMgrName;
			entry.qName = qName;
			entry.user = user;
			entry.pass = pass;
			entry.port = port;

			_queues.addElement( entry );

			return entry;
		} // end of findQueue()
	} // end of SaMQQueueCache

} // end of SaMQOutputObject class
