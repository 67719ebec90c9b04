/*
 * Encodes and decodes one request or reply of a line-based protocol. The header is one line,
 * action:handle:key:length, ended by CR LF, and is followed by exactly length bytes of body in
 * which every item is followed by ':'. Items sit in m_list in order, and each item at an even
 * index is paired with the next one in m_pairs. read fills a message through parseHeader and then
 * parseBody, and write sends one through extractBody; both treat body bytes as ISO-8859-1
 * characters.
 */
package TorreNo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class SaStateMessage
{
	public static final String INVALID_ACTION_REPLY = new String ("invalid_action");
	public static final String INVALID_HANDLE_REPLY = new String ("invalid_handle");
	public static final String INVALID_KEY_REPLY	= new String ("invalid_key");
	public static final String SUCCESSFUL_REPLY	= new String ("true");
	public static final String FAILURE_REPLY	= new String ("false");
	public static final String PING_REQUEST		= new String ("PING");
	public static final String PING_REPLY		= new String ("Hello\n\n\n");
	public static final String SHUTDOWN_REQUEST	= new String ("SHUTDOWN");
	public static final String SHUTDOWN_REPLY	= new String ("Goodbye\n\n\n");
	public static final String KILL_REQUEST 	= new String ("KILL");
	public static final String KILL_REPLY		= new String ("Goodbye\n\n\n");
	public static final String STATUS_REQUEST	= new String ("STATUS");
	public static final char TERMINATOR1		= '\r';
	public static final char TERMINATOR2		= '\n';
	public static final String TERMINATOR 		= new String ("" + TERMINATOR1 + TERMINATOR2);
	public static final char SEPARATOR		= ':';
	public static final char ESCAPE			= '\\';
	public static final String CREATE_HANDLE	= new String ("Create");
	public static final String DESTROY_HANDLE	= new String ("Destroy");
	public static final String SET_HANDLE_TIMEOUT	= new String ("Touch");
	public static final String VALIDATE_HANDLE	= new String ("Validate");
	public static final String VARIABLE_EXISTS	= new String ("Exists");
	public static final String INSERT_VARIABLE	= new String ("Insert");
	public static final String UPDATE_VARIABLE	= new String ("Update");
	public static final String DELETE_VARIABLE	= new String ("Delete");
	public static final String QUERY_VARIABLE	= new String ("Query");
	public static final String PING_SERVER		= new String ("Ping");
	public static final String SHUTDOWN_SERVER	= new String ("Stop");
	public static final String KILL_SERVER		= new String ("Kill");
	public static final String DESTROY_ALL_HANDLES	= new String ("Reset");
	public static final String DESTROY_STALE_HANDLES	= new String ("Timeout");
	/**
	 * Six hours, 21600 seconds.
	 */
	static long DEFAULT_TIMEOUT = (60 * 60 * 6);	/* In seconds */

	static final int DEFAULT_HANDLE = 0;

	protected String m_action;
	protected int m_handle;
	protected String m_key;
	/**
	 * Body length: the byte count read from a header, or the character count set by extractBody
	 * before a write.
	 */
	protected int m_length;
	protected Vector m_list;
	protected SaHashtable m_pairs;


	public SaStateMessage ()
	{
		m_action = null;
		m_handle = DEFAULT_HANDLE;
		m_key = null;
		m_length = 0;
		m_list = new Vector ();
		m_pairs = new SaHashtable ();
	}


	public boolean addItem (String theItem)
	{
	boolean executedFlg = false;

		if (m_pairs == null)
			m_pairs = new SaHashtable ();

		if (m_list == null)
			m_list = new Vector ();

		executedFlg = (m_pairs != null) && (m_list != null);
		if (executedFlg == true)
		{
			m_list.addElement (theItem);
			// A pair is formed each time the list reaches an even size, with the previous item as
			// name and this one as value; e.g. after adding a, 1, b the table holds only a=1.
			if ( (m_list.size () > 0) && ((m_list.size () % 2) == 0))
				m_pairs.add (m_list.elementAt (m_list.size () - 2), theItem);
		}

		return (executedFlg);
	}


	public boolean addPair (String theName, String theValue)
	{
	boolean executedFlg = false;

		if (m_pairs == null)
			m_pairs = new SaHashtable ();

		if (m_list == null)
			m_list = new Vector ();

		executedFlg = (m_pairs != null) && (m_list != null);
		if (executedFlg == true)
		{
			m_list.addElement (theName);
			m_list.addElement (theValue);
			// The list keeps alternating name, value only if it held an even number of items
			// before this call.
			m_pairs.add (theName, theValue);
		}

		return (executedFlg);
	}


	protected void clear ()
	{
		m_action = null;
		m_handle = DEFAULT_HANDLE;
		m_key = null;
		m_length = 0;
		m_list = new Vector ();
		m_pairs = new SaHashtable ();
	}


	public String extractBody ()
	{
	int i = 0;
	StringBuffer aMessage = new StringBuffer ();

		if (m_list != null)
			for (i = 0 ; i < m_list.size (); i++)
				aMessage.append ((new StringBuffer (String.valueOf ((String)m_list.elementAt (i)))).append (SEPARATOR).toString ());

		// Set as a side effect, so getLength reflects the last body built rather than the last one
		// read.
		m_length = aMessage.length ();

		return (aMessage.toString ());

	}


	public String getAction ()
	{
		return (m_action.toString ());
	}


	public int getHandle ()
	{
		return (m_handle);
	}


	public String getKey ()
	{
		return (m_key);
	}


	public int getLength ()
	{
		return (m_length);
	}


	public Vector getList ()
	{
		return (m_list);
	}


	public SaHashtable getPairs ()
	{
		return (m_pairs);
	}


	public boolean parseBody (String aMessage)
	{
	int aStart = -1;
	int aStop = -1;
	String aName = null;
	String aValue = null;

		if (aMessage == null)
			return (false);

		// Each pass takes a name and then a value, each ending at a separator; a trailing fragment
		// with no separator is kept in m_list without a pair. Example: "a:1:b" gives the list a,
		// 1, b and the pair a=1.
		for (;;)
		{
			aStart = aStop + 1;
			aStop = aMessage.indexOf (SEPARATOR, aStart);
			if (aStop == -1)
			{
				if (aStart < aMessage.length ())
				{
					aName = new String (aMessage.substring (aStart));
					m_list.addElement (aName);
				}

				break;
			}

			aName = new String (aMessage.substring (aStart, aStop));
			m_list.addElement (aName);

			aStart = aStop + 1;
			aStop = aMessage.indexOf (SEPARATOR, aStart);
			if (aStop == -1)
			{
				if (aStart < aMessage.length ())
				{
					aName = new String (aMessage.substring (aStart));
					m_list.addElement (aName);
				}

				break;
			}

			aValue = new String (aMessage.substring (aStart, aStop));
			m_list.addElement (aValue);
			m_pairs.add (aName, aValue);

		}

		return (true);
	}


	public boolean parseHeader (String aHeader)
	{
	int aLoc1 = 0;
	int aLoc2 = 0;
	int aLoc3 = 0;

		// Resets every field first, so values from a previous message never carry into this one.
		clear ();

		aLoc1 = aHeader.indexOf (SEPARATOR);
		if (aLoc1 < 0)
			aLoc1 = aHeader.length ();

		m_action = new String (aHeader.substring (0, aLoc1));

		aLoc2 = aHeader.indexOf (SEPARATOR, aLoc1 + 1);
		// A header with fewer than three separators leaves handle, key and length at their
		// defaults; e.g. "Create:5" keeps handle 0 because no separator follows the 5.
		if (aLoc2 < 0)
			return (true);

		try
		{
			m_handle = Integer.parseInt (aHeader.substring (aLoc1 + 1, aLoc2));
		}

		catch (NumberFormatException anEx)
		{
			m_handle = DEFAULT_HANDLE;
		}

		aLoc3 = aHeader.indexOf (SEPARATOR, aLoc2 + 1);
		if (aLoc3 < 0)
			return (true);

		try
		{
			m_key = new String (aHeader.substring (aLoc2 + 1, aLoc3));
		}

		catch (NumberFormatException anEx)
		{
			m_key = null;
		}

		try
		{
		      // Example: "Query:42:*:10" gives action Query, handle 42, key "*" and length 10; a
		      // non-numeric length reads as 0, so no body is read.
		      m_length = Integer.parseInt (aHeader.substring (aLoc3 + 1));
		}

		catch (NumberFormatException anEx)
		{
		      m_length = 0;
		}

		return (true);
	}


	public boolean read (DataInputStream aSocket)
	{
	byte aBuffer[];
	ByteArrayOutputStream aBody = null;
	int aRemaining = 0;
	int aCount = 0;
	boolean successFlg = false;
	String aString = null;
	String aMessage = null;

		if (aSocket == null)
			return (false);

		try
		{
			// readLine drops the CR LF, so parseHeader sees only the four fields.
			aString = aSocket.readLine ();
			successFlg = (aString != null);
			if (successFlg == true)
				successFlg = parseHeader (aString);

			if ((successFlg == true) && (m_length > 0))
			{
				aBody = new ByteArrayOutputStream ();
				aRemaining = m_length;
				// The body is read in chunks of at most 4096 bytes; readFully blocks until each
				// chunk is complete and throws at end of stream, which turns into a false result.
				aBuffer = new byte [Math.min (m_length, 4096)];
				while (aRemaining > 0)
				{
					aCount = Math.min (aRemaining, aBuffer.length);
					aSocket.readFully (aBuffer, 0, aCount);
					aBody.write (aBuffer, 0, aCount);
					aRemaining -= aCount;
				}
				// The high-byte form of the String constructor maps each byte to the char of the
				// same value, 0 to 255, matching the ISO-8859-1 encoding used by write.
				aMessage = new String (aBody.toByteArray (), 0);
				successFlg = parseBody (aMessage);
			}
		}

		catch (IOException anIoe)
		{
			successFlg = false;
		}

		return (successFlg);

	}


	public void setAction (String theAction)
	{
		m_action = new String (theAction);
	}


	public void setHandle (int theHandle)
	{
		m_handle = theHandle;
	}


	public void setKey (String theKey)
	{
		m_key = new String (theKey);
	}


	public boolean write (PrintStream aSocket)
	{
	String aMessage;
	byte aBytes[];
	boolean errorFlg;

		if (aSocket == null)
			return (false);

		aMessage = extractBody ();
		aBytes = aMessage.getBytes (StandardCharsets.ISO_8859_1);

		aSocket.print (m_action);
		aSocket.print (SEPARATOR);
		aSocket.print (m_handle);
		aSocket.print (SEPARATOR);
		// A null key is printed as the text "null".
		aSocket.print (m_key);
		aSocket.print (SEPARATOR);
		// The length sent is the encoded byte count, which read uses to know how much body to
		// take.
		aSocket.print (aBytes.length);

		aSocket.print (TERMINATOR);

		if (aBytes.length > 0)
			aSocket.write (aBytes, 0, aBytes.length);

		// checkError flushes the stream and reports any earlier write failure, since PrintStream
		// does not throw IOException.
		errorFlg = aSocket.checkError ();
		if (errorFlg == true)
			return (false);

		return (true);
	}

}
