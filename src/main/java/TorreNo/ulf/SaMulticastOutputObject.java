/*
 * Sends each output string as one multicast message. handleOutput builds a new SaBroadCastDriver
 * on every call and sets its TTL, address, interface and port from m_props. It then initialises
 * the driver's server data and multicasts the text under the configured subject, repeated
 * according to the confidence value. The property names are taken from the listener classes, so
 * one configuration can describe both the sending and the receiving side.
 */
package TorreNo.ulf;

import TorreNo.messaging.SaBroadCastDriver;

/** Performs the main multicast messaging functionality<br>
 * Legal property names for this output object are<ul>
 * <li> BROADCAST_PORT
 * <li> SUBJECT
 * <li> TTL
 * <li> MULTI_CAST_ADDRESS = "multiCastAddress"
 * <li> CONFIDENCE
 * </ul>
 */
public class SaMulticastOutputObject extends SaDefaultOutputObject
{
    public static final String BROADCAST_PORT	   = SaBroadcastListener.BROADCAST_PORT;
    public static final String SUBJECT		   = SaBroadcastListener.SUBJECT;
    public static final String TTL		   = SaMulticastListener.TTL;
    public static final String MULTI_CAST_ADDRESS  = SaMulticastListener.MULTI_CAST_ADDRESS;
    public static final String MULTI_CAST_INTERFACE = SaMulticastListener.MULTI_CAST_INTERFACE;
    public static final String CONFIDENCE	   = SaBroadcastOutputObject.CONFIDENCE;

    public boolean doneRequest()
    {
        // There is no state of its own to release; the result of the superclass call is ignored.
        super.doneRequest();

	return true;
    }

    public String[][] getPropertyInfo()
    {
	String[][] info =
	{
	  {
		SUBJECT,
		"The subject to use with the multi cast message.",
		"java.lang.String",
		null,
		null,
		null,
	    },
	  {
		CONFIDENCE,
		"The level of confidence to use with the multicast. Higher means more network traffic but a higher success rate.",
		"java.lang.Integer",
		"1", // default
		">0",
		null
	    },
	  {
		MULTI_CAST_ADDRESS,
		"The address to multicast to.",
		"java.lang.String",
		"224.2.76.25",
		null,
		null,
	    },
	  {
		MULTI_CAST_INTERFACE,
		"The address of the interface to send on, e.g. 127.0.0.1 (default: the system's).",
		"java.lang.String",
		null,
		null,
		null,
	    },
	  {
		TTL,
		"The number of network hops that the packets may travel before they expire.",
		"java.lang.Integer",
		"10",
		"(1,100)",
		null,
	    },
	  {
		BROADCAST_PORT,
		"The port to send multicast traffic to.",
		"java.lang.Integer",
		"5001",
		"(1025,65536)",
		null,
	    }

	}; //info

	return info;
    } //getPropertyInfo

     public boolean handleOutput( String outputStr, String[] headers)
     {
	// Nothing is kept between calls. m_props must be set before this runs, because it is read
	// without a null check.
	SaBroadCastDriver dr = new SaBroadCastDriver();
	if ( outputStr == null)
	    outputStr = "";
	String s;
	int num;

	s = m_props.getProperty( TTL);
	// TTL rules: missing or unparsable gives 10, and a value below 1 is raised to 1. For example
	// "0" gives 1 and "abc" gives 10.
	num = 10;
	try {
	    num = Integer.parseInt( s);
	    if ( num < 1)
		num = 1;
	}
	catch ( Exception e)
	{
	    num = 10;
	}
	dr.setMultiTTL( num);

	s = m_props.getProperty( MULTI_CAST_ADDRESS);
	if ( s != null)
	    dr.setMultiStrAddress( s);
	s = m_props.getProperty( MULTI_CAST_INTERFACE);
	if ( s != null)
	    dr.setMultiInterface( SaBroadCastDriver.SaGetAddressFromString( s));

	s = m_props.getProperty( BROADCAST_PORT);
	// A missing, unparsable or non-positive port leaves the driver's own port in place.
	num = -1;
	try {
	    num = Integer.parseInt( s);
	    if ( num < 1)
		num = -1;
	}
	catch ( Exception e)
	{
	    num = -1;
	}

	if ( num > 0)
	    dr.setMultiPort( num);

	// Called only after TTL, address, interface and port are set, and before anything is sent.
	dr.SaInitServerData();
	String subject =  m_props.getProperty( SUBJECT);
	// A missing subject is sent as an empty subject.
	if ( subject == null)
	    subject = "";
	s =  m_props.getProperty( CONFIDENCE);
	// Confidence below 1 or unparsable becomes 1; the property description says higher values cost
	// more network traffic.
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
	// The driver's send result is returned directly as the result of the output.
	return dr.SaMultiCastMessage( subject, outputStr, num);
     } //handleOutput

} // SaMulticastOutputObject
