/*
 * Receives multicast messages through a SaBroadCastDriver and hands each one to the engine
 * inherited from SaDefaultListener. listen() first configures and starts the driver from m_props
 * via initFromProps, then loops, sleeping m_timeout ms and polling m_stop, which stopListening
 * sets under the same monitor. cleanup stops the driver and clears m_dr, and it runs on every exit
 * from listen as well as from finalize.
 */
package TorreNo.ulf;

import TorreNo.messaging.SaBroadCastDriver;
import TorreNo.messaging.SaIMessageListener;
import TorreNo.messaging.SaMessageContext;

/** extends the Listener with MultiCast functionality
 * Most parameterization is done in the property file that
 * is passed to the engine.
 * The following constants are used in fetching these properties
 * <br><li> BROADCAST_PORT
 * <br><li> NUMBER_OF_SUBJECTS = "numSubjects"
 * <br><li> SUBJECT, followed by the number of the subject
 * <br><li> TTL
 * <br><li> MULTI_CAST_ADDRESS = "multiCastAddress"
 */
public class SaMulticastListener extends SaDefaultListener implements SaIMessageListener
{
    /**
     * Null until initFromProps creates it, and null again after cleanup; listen ends its loop when
     * it finds it null.
     */
    protected SaBroadCastDriver	m_dr;
    protected boolean		m_stop;
    /**
     * Milliseconds between stop checks, so a stop request can take up to ten seconds to take
     * effect.
     */
    protected long		m_timeout=10000;

    public static final String BROADCAST_PORT     = SaBroadcastListener.BROADCAST_PORT;
    public static final String NUMBER_OF_SUBJECTS = new String( "numSubjects");
    public static final String SUBJECT		  = SaBroadcastListener.SUBJECT;
    public static final String SUBJECT1		  = SaBroadcastListener.SUBJECT1;
    public static final String TTL		  = new String( "ttl");
    public static final String MULTI_CAST_ADDRESS = new String( "multiCastAddress");
    public static final String MULTI_CAST_INTERFACE = new String( "multiCastInterface");

    /** How to process the messages from multicast messages.<br>
     * This method implements the abstract method of the SaIMessageListener.
     */
    public boolean SaProcessMessage( String msg, SaMessageContext msgCtx)
    {
	if ( m_engine == null)
	    return false;
	if ( msg == null)
	    msg = "";
	String s = null;
	if ( msgCtx != null)
	    s = msgCtx.getSubject();
        // The message goes to the engine with this listener and the driver's context.
        m_engine.process( msg, null, null, this, null, msgCtx);
	return true;
    }

    public void cleanup()
    {
	// Failures while stopping are ignored so that m_dr is still cleared.
	try {
	    if ( m_dr != null)
		m_dr.SaStopMulti();
	}
	catch( Exception e)
	{
	}
	m_dr = null;
    }

    protected void finalize()
    {
	cleanup();
    }

    public String[][] getPropertyInfo()
    {
	String[][] info =
	{
	  {
		NUMBER_OF_SUBJECTS,
		"The number of subjects to listen for. If less than 1 the listener listens to all subjects.",
		"java.lang.Integer",
		"1", // default
		">0",
		null
	    },
	  {
		MULTI_CAST_ADDRESS,
		"The multicast address that the listener will listen.",
		"java.lang.String",
		"224.2.76.25",
		null,
		null,
	    },
	  {
		MULTI_CAST_INTERFACE,
		"The address of the interface to listen on, e.g. 127.0.0.1 (default: the system's).",
		"java.lang.String",
		null,
		null,
		null,
	    },
	  {
		BROADCAST_PORT,
		"The port that the listener will listen for multicast traffic.",
		"java.lang.Integer",
		"5001",
		"(1025,65536)",
		null,
	    },
	  {
		SUBJECT1,
		"The n-th subject that the listener will listen for.",
		"java.lang.String",
		null,
		null,
		null,
	    }

	}; //info

	return info;
    } //getPropertyInfo

    public boolean initFromProps()
    {
	if ( m_props == null)
	    return false;
	m_dr = new SaBroadCastDriver();
	String s;
	int num;

	s = m_props.getProperty( BROADCAST_PORT);
	num = -1;
	try {
	    // A missing, unparsable or non-positive port leaves the driver's own port setting
	    // unchanged.
	    num = Integer.parseInt( s);
	    if ( num < 1)
		num = -1;
	}
	catch ( Exception e)
	{
	    num = -1;
	}
	if ( num > 0)
	    m_dr.setMultiPort( num);

	s = m_props.getProperty( NUMBER_OF_SUBJECTS);
	num = 0;
	try {
	    num = Integer.parseInt( s);
	    if ( num < 1)
		num = 0;
	}
	catch ( Exception e)
	{
	    num = 0;
	}

	// Reads the keys SUBJECT followed by 1 through num and skips any that are absent, so if all
	// are missing, no subject is registered.
	for ( int i=1; i<=num; i++)
	{
	    s = m_props.getProperty( SUBJECT + i);
	    if ( s != null)
		m_dr.SaAddMultiListener( s, this);
	}
	// With no positive subject count, a single registration with the empty subject is made
	// instead.
	if ( num < 1)
	    m_dr.SaAddMultiListener( "", this);

	s = m_props.getProperty( TTL);
	// The TTL falls back to 1 when it is absent, unparsable or below 1.
	num = 1;
	try {
	    num = Integer.parseInt( s);
	    if ( num < 1)
		num = 1;
	}
	catch ( Exception e)
	{
	    num = 1;
	}
	m_dr.setMultiTTL( num);

	s = m_props.getProperty( MULTI_CAST_ADDRESS);
	if ( s != null)
	    m_dr.setMultiStrAddress( s);
	s = m_props.getProperty( MULTI_CAST_INTERFACE);
	if ( s != null)
	    m_dr.setMultiInterface( SaBroadCastDriver.SaGetAddressFromString( s));

	// Listening starts only after port, subjects, TTL, address and interface are all applied.
	m_dr.SaListenForMulti();

	return true;
    }

    public boolean listen()
    {
      boolean flag;

      flag = initFromProps();
      if ( !flag)
      {
	cleanup();
	return false;
      }

      try {
	while (true)
	{
	    if ( m_engine == null)
	    {
		cleanup();
		return false;
	    }

	    if ( m_dr == null)
	    {
		cleanup();
		return false;
	    }

	    // An interrupt here reaches the catch below, which cleans up and returns true.
	    Thread.sleep(m_timeout);

	    // Reads m_stop under the same lock that stopListening uses to write it.
	    synchronized ( this)
	    {
		if ( m_stop)
		{
		    cleanup();
		    return true;
		}
	    } //sync
	} // while
      } // try
      catch ( Exception e)
      {
	cleanup();
	return true;
      }
    } // listen

    public boolean stopListening()
    {
	synchronized ( this)
	{
	    m_stop = true;
	}
	return true;
    }

} // SaMulticastListener
