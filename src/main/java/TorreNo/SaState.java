package TorreNo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
* Provides access to local or remote application timed persistent storage
*
* This class provides access to local or remote application timed
* persistent storage, as well as providing control the Application
* State server, should it not be running when it's first needed.
*
* <P>
* 
* To use this API, you must import the following classes:
* <b><I>TorreNo.SaState</I></b>
*/
public class SaState
{

	private static final int	INVALID_PORT	= -1;

	/**
	 * These characters make up the two-character escapes written by internalize and read by
	 * externalize: a backslash followed by a backslash, 'r', 'n' or '|'.
	 */
	private static final char	ESCAPE_SEPARATOR	= '|';
	private static final char	ESCAPE_ESCAPE		= '\\';
	private static final char	ESCAPE_TERMINATOR1	= 'r';
	private static final char	ESCAPE_TERMINATOR2	= 'n';

	/**
	 * A non-null m_state runs every operation in local mode against that store. Null means remote
	 * mode, through m_msg over m_socket. init(SaStateInformation) selects local mode, while
	 * init(app, host, ...) and done() leave m_state null.
	 */
	protected SaStateInformation	m_state = null;
	protected String			m_app = null;

	protected String			m_host = null;
	/**
	 * An INVALID_PORT (-1) in m_asmPort stops reinit from launching a state server.
	 */
	protected int				m_port = INVALID_PORT;
	protected int				m_asmPort = INVALID_PORT;
	protected Socket 			m_socket = null;

	protected boolean		 	m_keepStateServerConnectionOpen;
	protected boolean		 	m_dontReallyKeepStateServerConnectionOpen;

	protected static boolean 	m_stateServerControlledLaunch = true;
	/**
	 * This window is shared by all instances, while m_lastStartTime belongs to each instance. The
	 * setter never lets it drop below 1.
	 */
	protected static long 	m_stateServerStartTimeWindow = 2 * 60;		// seconds between start attempts

	/**
	 * Holds the epoch seconds of this instance's last launch attempt. It is 0 until the first
	 * attempt, so the first check always allows a start.
	 */
	protected long				m_lastStartTime;

	protected DataInputStream	m_input = null;
	protected PrintStream 		m_output = null;
	protected SaStateMessage	m_msg = null;

	protected int				m_handle = 0;
	protected String			m_key = null;


	/**
	 * Determines if it's time to try to start a state server
	 * @return true or false
	 */
	public synchronized boolean SaShouldTryStart()
	{
		// With controlled launch off there is no throttling, and every check allows a start.
		if (! getStateServerControlledLaunch())
		{
			return true;
		}
		else
		{
			// Times are in whole seconds. For example, with a last attempt at 1000 and the default
			// 120-second window, this returns false until now reaches 1120.
			long now = System.currentTimeMillis() / 1000;
			if (now < m_lastStartTime + m_stateServerStartTimeWindow)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}


	/**
	 * Sets the state variable that records when we last tried to start a state server
	 */
	public synchronized void SaTriedStart()
	{
		// Note the time anyway
		m_lastStartTime = System.currentTimeMillis() / 1000;
	}


	/**
	 * Re-attach to a previously created application timed persistent storage
	 * atomic group
	 * 
	 * @param handle  A NON-ZERO handle. atomic group's name
	 * @param key     The atomic group's key
	 * @return        true or false
	 */
	public synchronized boolean attachState(int handle, String key)
	{
		boolean success;

		if (m_state == null)
		{
			m_msg.clear();
		}

		// Set the instance state information
		m_handle = handle;
		// Handle and key are stored before validation and stay set even when attaching fails.
		// m_key is always held in internalized form, and getKey converts it back.
		m_key = internalize(key);

		SaBoolean validHandle = new SaBoolean(false);
		SaBoolean validKey = new SaBoolean(false);

		// Test it
		success = valid(validHandle, validKey);

		// If handle is invalid, try to create with given handle
		if (!success && !validHandle.get())
		{
			// Creation is tried only when the handle was reported invalid, so a valid handle with
			// a wrong key returns false without creating anything. A failed exchange with the
			// server also leaves the handle flag false and reaches this call. The -1 time to live
			// means no time-to-live item is sent in remote mode.
			success = createState(handle, key, -1L);
		}

		return success;
	}

	/**
	 * Create a new application timed persistent storage atomic group
	 * 
	 * @param handle               A NULL/NON-NULL handle. Optional atomic group name
	 * @param key                  A NULL/NON-NULL key.    Obligatory access key
	 * @param timeToLiveInSeconds  Timeout in seconds
	 * @return                     true or false
	 */
	public synchronized boolean createState(int handle, String key, 
										long timeToLiveInSeconds)
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{		
			// If local state information...


			// If no handle is given, allocate one
			if (handle == 0)
			{
				// A zero handle asks the local store to allocate one; any other value is used as
				// given.
				m_handle = m_state.allocateHandle(handle);
			}
			else
			{
				m_handle = handle;
			}

			// Copy the key
			m_key = internalize(key);

			// Create an atomic group element
			SaStateElement state = new SaStateElement();
			success = (state != null);

			// Set the state element state information
			if (success)
			{
				success = state.init(m_handle, m_key, timeToLiveInSeconds);
			}

			// If we had success
			if (success)
			{
				// Insert the element within the state information
				success = m_state.insertElement(state);
			}
		}
		else
		{
			// No local state information
			// Use remote state information

			// Copy the key
			m_key = internalize(key);

			// Clear old message contents
			m_msg.clear();

			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.CREATE_HANDLE);
			// The handle is sent as given, zero included. A time-to-live item follows only when
			// the value is positive, so zero or negative values, such as the -1 from attachState,
			// send none.
			m_msg.setHandle(handle);
			m_msg.setKey(m_key);

			// If we're using a time to live 
			if (timeToLiveInSeconds > 0)
			{
				// Add the stringified time to live
				m_msg.addItem(new Long(timeToLiveInSeconds).toString());
			}

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				// A failed write leads to one reconnect through init and one more write, and only
				// when keep-open is set; without the flag it returns false at once. init calls
				// done() first, so the old streams and socket are closed and m_state is left null.
				// All remote operations below follow the same pattern.
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					
			
			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}
			// A reply without a key is treated as failure instead of being compared.
			if (success)
			{
				// check reply
				if (m_msg.getKey() == null)
				{
					success = false;
				}
				else
				{
					success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
				}
			}
			if (success)
			{
				// The handle in the reply replaces m_handle, including when zero was sent. A zero
				// handle in the reply counts as failure.
				m_handle = m_msg.getHandle();
				success = (m_handle != 0);
			}
		}

		return success;
	}

	/**
	 * Create a new unnamed application timed persistent storage atomic group
	 * 
	 * @param key                  A NULL/NON-NULL key.    Obligatory access key
	 * @param timeToLiveInSeconds  Timeout in seconds
	 * @return                     true or false
	 */
	public synchronized boolean createState(String key, long timeToLiveInSeconds)
	{
		// Presume failure until proven otherwise
		boolean success = false;

		// Create an anonymous atomic group
		success = createState(0, key, timeToLiveInSeconds);

		return success;
	}

	/**
	 * Destroys all state information for this node's atomic group
	 * 
	 * @return    true or false
	 */
	public synchronized boolean destroyAllState()
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{
			// If local state information...

			// Destroy the state information
			success = m_state.init();
		}
		else
		{
			// No local state information
			// Use remote state information

			// Clear old message contents
			m_msg.clear();

			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.DESTROY_ALL_HANDLES);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}			

			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}

	/**
	 * Destroys stale state information for all of this node's atomic groups
	 * 
	 * @return    true or false
	 */
	public synchronized boolean destroyStaleState()
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{
			// If local state information...

			// Timeout and remove stale elements
			success = m_state.timeoutElements();
		}
		else
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();

			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.DESTROY_STALE_HANDLES);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}

			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}

		}

		return success;
	}



	/**
	 * Destroys all state information for one of this node's atomic groups
	 * 
	 * @return    true or false
	 */
	public synchronized boolean destroyState()
	{
		// Presume success until proven otherwise
		boolean success = true;

		if (m_state != null)
		{
			// If local state information...

			// Remove this state element
			success = m_state.removeElement(m_handle);
		}
		else 
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.DESTROY_HANDLE);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);
	
			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}
			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}

	/**
	 * Performs cleanup operations when atomic group is no longer used
	 * 
	 * @return    true or false
	 */
	public synchronized boolean done()
	{
		// Presume success until proven otherwise
		boolean success = true;

		// Null out the instance state information
		try
		{
			// Each close has its own try, so a failure in one still lets the others run. Output is
			// closed first so the PrintStream flushes its buffered bytes before the socket closes.
			if (m_output != null)
			{
				m_output.close();
			}
    	}
    	catch (Exception e)
    	{
	    	;
	    }

		try
		{
			if (m_input != null)
			{
				m_input.close();
			}
    	}
    	catch (IOException e)
    	{
	    	;
	    }
	    
		try
		{
			if (m_socket != null)
			{
				m_socket.close();
			}
    	}
    	catch (IOException e)
    	{
	    	;
	    }
	    
		// m_state is cleared too, so after done the instance is in remote mode with no connection.
		// Handle, key, app, host, ports and m_msg are kept, so a later init with the same values
		// continues with the same atomic group.
		m_socket = null;
		m_output = null;
		m_input = null;
		m_state = null;

		return success;
	}

	/**
	 * Tranforms internal string representation to external string representation
	 * Converts \\ to \
	 * Converts \r to CR
	 * Converts \n to NL
	 * Converts \| to :
	 * 
	 * @param input  The internal string representation
	 * @return       An external transformed string representation
	 */
	protected String externalize(String input)
	{
		if (input == null) return null;

		int from = 0, to = 0;
		final int limit = input.length();
		// Decoding never lengthens text, since each two-character escape yields one character, so
		// the input length is enough room.
		StringBuffer output = new StringBuffer(limit);
		char copy;
		output.setLength(limit);

		while (from < limit)
		{
			copy = input.charAt(from);
			
			switch (copy)
			{
				// The character after a backslash selects the decoded one, so "a\|b" gives "a:b"
				// and a doubled backslash gives one. For an unlisted character, that character is
				// kept and the backslash dropped. For any string, externalize(internalize(s))
				// returns s.
				case ESCAPE_ESCAPE:
					copy = input.charAt(++from);
					
					switch (copy)
					{
						case ESCAPE_ESCAPE:
							output.setCharAt(to++, '\\');
							break;
						case ESCAPE_TERMINATOR1:
							output.setCharAt(to++, '\r');
							break;
						case ESCAPE_TERMINATOR2:
							output.setCharAt(to++, '\n');
							break;
						case ESCAPE_SEPARATOR:
							output.setCharAt(to++, ':');
							break;
						default:
							output.setCharAt(to++, copy);
					}
					break;
				default:
					output.setCharAt(to++, copy);
					break;
			}
			from++;
		}

		// Cuts off the slots left unused by collapsed escape pairs.
		output.setLength(to);
		return output.toString();
	}

	/**
	 * Returns state server connection disposition
	 * @return true or false
	 */
	public synchronized boolean getDontReallyKeepStateServerConnectionOpen()
	{
		return m_dontReallyKeepStateServerConnectionOpen;
	}

	
	/**
	 * Give caller instance's handle (for recording instance info in a file, etc)
	 * @return  The instance's handle
	 */
	public synchronized int getHandle()
	{
		return m_handle;
	}

	/**
	 * Returns state server connection disposition
	 * @return true or false
	 */
	public synchronized boolean getKeepStateServerConnectionOpen()
	{
		return m_keepStateServerConnectionOpen;
	}

	/**
	 * Give caller instance's key (for recording instance info in a file, etc)
	 * @return  The instance's key string
	 */
	public synchronized String getKey()
	{
		return externalize(m_key);
	}


	/**
	 * Gets the behavior of whether the state server may be started by this API
	 * @return    true or false
	 */
	public static synchronized boolean getStateServerControlledLaunch()
	{
		return m_stateServerControlledLaunch;
	}
	
	/**
	 * Gets the start time window.
	 * The start time window is the number of seconds during which no reattempt to
	 * start the state server will be made.
	 * 
	 * @return    time of the start window in seconds
	 */
	public static synchronized long getStateServerStartTimeWindow()
	{
		return m_stateServerStartTimeWindow;
	}



	/**
	 * Initialize instance with state information
	 * 
	 * @param state  State information to be used
	 * @return       true or false
	 */
	public synchronized boolean init(SaStateInformation state)
	{ 	// Presume failure until proven otherwise
		// done() runs even when state is null. A null argument therefore closes the connection and
		// returns false with no local store selected.
		boolean success = false;

		// Close any connections
		done();

		// If we have a valid object passed in
		if (state != null)
		{
			// Remember the state information
			m_state = state;

			// Note our success
			success = true;
		}

		return success;
	}


	/**
	 * Initialize instance with hostname and port
	 * 
	 * @param app      Application's name
	 * @param host     Name of host to hold state information
	 * @param port     Port number to use when contacting state server
	 * @param asmPort  Port number to use when launching state server
	 * @return         true or false
	 */
	public synchronized boolean init(String app, String host, int port, int asmPort)
	{
		boolean success = true;

		// Close any connections
		done();

		// Remember our information
		m_app = new String(app);
		// Both app and host must be non-null, since new String(null) throws NullPointerException.
		m_host = new String(host);
		m_port = port;
		m_asmPort = asmPort;
		// reinit connects, launching the server first when allowed, and its result becomes the
		// result of init.
		return reinit();
	}


	/**
	 * Add a variable names/values pair to an atomic group
	 * 
	 * @param name    Variable name
	 * @param value   Variable value (string)
	 * @return        true or false
	 */
	public synchronized boolean insertVariable(String name, String value)
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{
			// If local state information...

			SaBoolean validHandle = new SaBoolean(true);
			SaBoolean validKey = new SaBoolean(true);
			SaStateElement state = null;
			SaHashtable pairs = null;
	
			// Find the state element and optionally validate it
			state = m_state.lookupElement(m_handle, m_key, validHandle, validKey);
	
			// If no state element, we don't have a valid atomic group
			success = ((state != null) && validHandle.get() && validKey.get());

			if (success)
			{
				// Get a handle to the state element's variables
				pairs = state.getVariables();
		
				// If state information is damaged, we don't have a valid atomic group
				success = (pairs == null) ? false : true;
			}

			if (success)
			{
				// Add the variable to the atomic group
				state.add(name, value);
			}
		}
		else 
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.INSERT_VARIABLE);
			m_msg.setHandle(m_handle);
			// In remote mode the name and value are escaped before sending, while the local branch
			// stores them as given.
			m_msg.setKey(m_key);
	
			// Add name/value pairs to message
			m_msg.addPair(internalize(name), internalize(value));

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}
			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}


	/**
	 * Tranforms external string representation to internal string representation
	 * Converts \ to \\
	 * Converts CR to \r
	 * Converts NL to \n
	 * Converts : to \|
	 * 
	 * @param input  The input external string representation
	 * @return       The output internal transformed string representation
	 */
	protected String internalize(String input)
	{
		// A null input passes through as null.
		if (input == null) return null;

		int from = 0, to = 0;
		final int limit = input.length();
		// Every input character becomes at most two, so twice the input length always fits. For
		// example, "a:b" (3 chars) becomes "a\|b" (4 chars) in a 6-char buffer. setLength pads
		// with '\0' so setCharAt can write at any index below that length.
		StringBuffer output = new StringBuffer(2 * limit);
		char copy;
		output.setLength(2 * limit);

		while (from < limit)
		{
			copy = input.charAt(from);
			
			switch (copy)
			{
				// The backslash is doubled so decoding can tell an escaped backslash from the
				// start of an escape pair. After encoding, no raw ':', CR or LF remains in the
				// result.
				case '\\':
					output.setCharAt(to++, copy);
					output.setCharAt(to++, '\\');
					break;

				case '\n':
					output.setCharAt(to++, ESCAPE_ESCAPE);
					output.setCharAt(to++, ESCAPE_TERMINATOR2);
					break;

				case '\r':
					output.setCharAt(to++, ESCAPE_ESCAPE);
					output.setCharAt(to++, ESCAPE_TERMINATOR1);
					break;

				// A colon becomes a backslash followed by '|'. A '|' already in the input is
				// copied unchanged.
				case ':':
					output.setCharAt(to++, ESCAPE_ESCAPE);
					output.setCharAt(to++, ESCAPE_SEPARATOR);
					break;

				default:
					output.setCharAt(to++, copy);
					break;
			}

			from++;
		}

		// Trims the padding, leaving exactly the encoded characters.
		output.setLength(to);
		return output.toString();
	}


	/**
	 * Kills the state server
	 * 
	 * @return    true or false
	 */
	public synchronized boolean killServer()
	{
		// Presume failure until proven otherwise
		boolean success = false;

		// Local mode involves no server, so kill, ping and shutdown all return true without doing
		// anything.
		if (m_state != null)
		{
			// If local state information...
			
			// If we have state info, we're running locally, so this is guaranteed to succeed
			success = true;
		}
		else
		{
			// using remote state information;

			// Clear old message contents
			m_msg.clear();

			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.KILL_SERVER);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}

			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}


	/**
	 * Pings the state server
	 * 
	 * @return    true or false
	 */
	public synchronized boolean pingServer()
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{
			// If local state information...
			
			// If we have state info, we're running locally, so this is guaranteed to succeed
			success = true;
		}
		else
		{
			// using remote state information;

			// Clear old message contents
			m_msg.clear();

			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.PING_SERVER);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}

			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}


	/**
	 * Retrieve the value of a named variable from an atomic group
	 * 
	 * @param name     Variable name
	 * @param value    StringBuffer to hold the retrieved value
	 * @return         true or false
	 */
	public synchronized boolean queryVariable(String name, StringBuffer value)
	{
		// Presume failure until proven otherwise
		boolean success = false;
		
		SaHashtable pairs = null;
		String temp = null;

		if (m_state != null)
		{
			// If local state information...

			SaBoolean validHandle = new SaBoolean(true);
			SaBoolean validKey = new SaBoolean(true);
			SaStateElement state = null;
	
			// Find the state element and optionally validate it
			state = m_state.lookupElement(m_handle, m_key, validHandle, validKey);
	
			// If no state element, we don't have a valid atomic group
			success = ((state != null) && validHandle.get() && validKey.get());

			if (success)
			{
				// Get a handle to the state element's variables
				pairs = state.getVariables();
		
				// If state information is damaged, we don't have a valid atomic group
				success = (pairs == null) ? false : true;
			}

			if (success)
			{
				// Query the value
				temp = (String)(pairs.get(name));

				// Is there such a variable?
				success = (temp == null) ? false : true;
				
			}

			// The caller's buffer is replaced only on success; on any failure it keeps its old
			// contents. value must be non-null once this point is reached.
			if (success)
			{
				// Append the value to the caller's storage
				value.setLength(0);
				value.append(temp);
			}
		}
		else 
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.QUERY_VARIABLE);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);
	
			// Add the variable name to the message
			m_msg.addItem(internalize(name));

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}
			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
			if (success)
			{
				pairs = m_msg.getPairs();
	
				// Is there such a variable?
				success = (pairs == null) ? false : true;
			}
			// The reply value is decoded before the caller sees it. A name missing from the reply
			// returns false and leaves the buffer untouched.
			if (success)
			{
				// append value to storage
				temp = externalize((String)(pairs.get(name)));
	
				// If it worked
				if (temp != null)
				{
					value.setLength(0);
					value.append(temp);
				}
				else
				{
					success = false;
				}
			}
		}

		return success;
	}


	/**
	 * Create or reinialize socket connection to server
	 * @return true or false
	 */
	public synchronized boolean reinit()
	{
		boolean success = true;

		if (m_socket != null)
		{
			// An existing socket is kept together with its message and streams. init reaches this
			// point only after done() has dropped the socket, so it always reconnects.
			return true;
		}

		// A message object is allocated only when none exists yet, so a message already built
		// survives a reconnect.
		if (success && (m_msg == null))
		{
			// Allocate a new message to be used for socket communication
			m_msg = new SaStateMessage();
			success = (m_msg == null) ? false : true;
		}

		// Attempt to connect to state server
		try
		{
			m_socket = new Socket(m_host, m_port);
			// Disabling Nagle's algorithm sends each short request at once instead of holding it
			// to merge with later data.
			m_socket.setTcpNoDelay(true);
			success = true;
		}
		catch (IOException e)
		{
			m_socket = null;
			success = false;
		}

		// If we can't connect to state server and we have an application server port...
		if ((! success) && (m_asmPort != INVALID_PORT))
		{
			// try to start the state server
			StringBuffer command = new StringBuffer();

			// This is reached only when the first connect failed and m_asmPort is not
			// INVALID_PORT, so an m_asmPort of -1 turns launching off. The command is "//", host,
			// "//", "$SAJVM", then the app name, "-port" and the port, each preceded by a \004
			// character. For example, host "h", app "a" and port 5000 give //h//$SAJVM, \004, a,
			// \004, -port, \004, 5000 run together.
			command.append('/');
			command.append('/');
			command.append(m_host);
			command.append('/');
			command.append('/');
			command.append("$SAJVM");
			command.append('\004');
			command.append(m_app);
			command.append('\004');
			command.append("-port");
			command.append('\004');
			command.append(m_port);

			// If it's time to try to restart window...
			if (SaShouldTryStart())
			{
				// try to lauch the server
				success = C.SaAppServMgrLaunch(command.toString(), m_asmPort);
				// The second call runs only after the first returns true. The attempt time is
				// recorded whether or not the launch worked, so a failing launch is throttled by
				// the start window too.
				if (success)
				{
					success = C.SaPingSocketServerWithRetry(m_host, m_port, 5, 1000);
				}

				// Note that we tried to start the server
				SaTriedStart();
			}

			// If the server launched successfully
			if (success)
			{
				// attempt to connect to state server
				try
				{
					// This is reached only when the launch steps returned true. If the start
					// window had not yet elapsed, success is still false from the first connect
					// and no second connect is made.
					m_socket = new Socket(m_host, m_port);
					m_socket.setTcpNoDelay(true);
					success = true;
				}
				catch (IOException e)
				{
					m_socket = null;
					success = false;
				}
			}
		}

		// If it works...
		if (success)
		{
			// Attach input/output streams to the socket
			try
			{
				m_output = new PrintStream(new BufferedOutputStream(m_socket.getOutputStream()));
				m_input = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
			}
			catch (IOException e)
			{
				success = false;
			}
		}

		return success;
	}


	/**
	 * Delete a named variable from an atomic group
	 * 
	 * @param name     Variable name
	 * @return         true or false
	 */
	public synchronized boolean removeVariable(String name)
	{
		// Presume failure until proven otherwise
		boolean success = false;

		// Local success requires the lookup to find an element, leave both flags true and yield a
		// non-null variable table.
		if (m_state != null)
		{
			// If local state information...

			SaBoolean validHandle = new SaBoolean(true);
			SaBoolean validKey = new SaBoolean(true);
			SaStateElement state = null;
			SaHashtable pairs = null;
				
			// Find the state element and optionally validate it
			state = m_state.lookupElement(m_handle, m_key, validHandle, validKey);

			// If no state element, we don't have a valid atomic group
			success = ((state != null) && validHandle.get() && validKey.get());

			if (success)
			{
				// Get a handle to the state element's variables
				pairs = state.getVariables();
		
				// If state information is damaged, we don't have a valid atomic group
				success = (pairs == null) ? false : true;
			}

			// The result of remove is ignored, so removing an absent name still returns true once
			// the group is valid.
			if (success)
			{
				// Remove the variable from the element
				state.remove(name);
			}
		}
		else 
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.DELETE_VARIABLE);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);
	
			// Add the variable name to the message
			m_msg.addItem(internalize(name));

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}

			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}







	/**
	 * Sets the disposition of whether to keep the instance-specific state
	 * server connection open.
	 * 
	 * @param keepOpen  keep the connection open or not
	 */
	public synchronized void setDontReallyKeepStateServerConnectionOpen(boolean keepOpen)
	{
		m_dontReallyKeepStateServerConnectionOpen = keepOpen;
	}
	
	
	/**
	 * Sets the disposition of whether to keep the instance-specific state
	 * server connection open.
	 * 
	 * @param keepOpen  keep the connection open or not
	 */
	public synchronized void setKeepStateServerConnectionOpen(boolean keepOpen)
	{
		m_keepStateServerConnectionOpen = keepOpen;
	}

	
	/**
	 * Sets the behavior of whether the state server may be started by this API
	 * @param stateServerControlledLaunch  true or false
	 */
	public static synchronized void setStateServerControlledLaunch(boolean stateServerControlledLaunch)
	{
		m_stateServerControlledLaunch = stateServerControlledLaunch;
	}
	
	/**
	 * Sets the start time window.
	 * The start time window is the number of seconds during which no reattempt to
	 * start the state server will be made.
	 * @param seconds    seconds to wait if previous attempt to start state server
	 *                   was made
	 */
	public static synchronized void setStateServerStartTimeWindow(long seconds)
	{
		// CAUTION:  minimum window is 1 second, else we get a repeat start with
		//   every call to the state server.
		if (seconds < 1)
		{
			seconds = 1;
		}
		
		m_stateServerStartTimeWindow = seconds;
	}
	
	
	/**
	 * Sets application timed persistent storage atomic group's timeout value
	 * 
	 * @param timeToLiveInSeconds  Time to live in seconds of atomic group.
	 * @return                     true or false
	 */
	public synchronized boolean setTimeToLive(long timeToLiveInSeconds)
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{
			// If local state information...
			
			SaBoolean validHandle = new SaBoolean(true);
			SaBoolean validKey = new SaBoolean(true);
			SaStateElement state = null;
				
			// Find the state element and optionally validate it
			state = m_state.lookupElement(m_handle, m_key, validHandle, validKey);

			// If no state element, we don't have a valid atomic group
			success = ((state != null) && validHandle.get() && validKey.get());

			if (success)
			{
				// Set the element's timeout
				success = state.setTimeout(timeToLiveInSeconds);
			}
		}
		else 
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.SET_HANDLE_TIMEOUT);
			m_msg.setHandle(m_handle);
			// Unlike createState, the time to live is always sent here, zero and negative values
			// included.
			m_msg.setKey(m_key);
	
			// Add the timeout variable to the message
			m_msg.addItem(new Long(timeToLiveInSeconds).toString());

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}

			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}


	/**
	 * Shutdown the state server
	 * 
	 * @return    true or false
	 */
	public synchronized boolean shutdownServer()
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{
			// If local state information...
			
			// If we have state info, we're running locally, so this is guaranteed to succeed
			success = true;
		}
		else
		{
			// Use remote state information;

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.SHUTDOWN_SERVER);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);
	
			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}

			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}


	/**
	 * Change an atomic group variable's value, adding it if it doesn't exist
	 * 
	 * @param name    Variable name
	 * @param value   Variable value (string)
	 * @return        true or false
	 */
	public synchronized boolean updateVariable(String name, String value)
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{
			// If local state information...

			SaBoolean validHandle = new SaBoolean(true);
			SaBoolean validKey = new SaBoolean(true);
			SaStateElement state = null;
			SaHashtable pairs = null;
	
			// Find the state element and optionally validate it
			state = m_state.lookupElement(m_handle, m_key, validHandle, validKey);
	
			// If no state element, we don't have a valid atomic group
			success = ((state != null) && validHandle.get() && validKey.get());

			if (success)
			{
				// Get a handle to the state element's variables
				pairs = state.getVariables();
		
				// If state information is damaged, we don't have a valid atomic group
				success = (pairs == null) ? false : true;
			}

			if (success)
			{
				// Add the variable to the atomic group
				state.put(name, value);
			}
		}
		else 
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.UPDATE_VARIABLE);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);
	
			// Add name/value pairs to the message
			m_msg.addPair(internalize(name), internalize(value));

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}

			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}


	/**
	 * Validate handle and key of state instance information
	 * 
	 * @param validHandle  SaBoolean reference parameter to receive handle validity indicator
	 * @param validKey     SaBoolean reference parameter to receive key validity indicator
	 * @return             true or false
	 */
	public synchronized boolean valid(SaBoolean validHandle, SaBoolean validKey)
	{
		// Presume failure until proven otherwise
		boolean success = false;
	
		// Initialize the results
		validHandle.set(false);
		// Both flags start out false. A failed write or read therefore returns false with the
		// handle reported invalid as well, and that leads attachState on to createState.
		validKey.set(false);	

		if (m_state != null)
		{
			// If local state information...

			SaStateElement state = null;		
	
			// Find the state element and optionally validate it
			state = m_state.lookupElement(m_handle, m_key, validHandle, validKey);
	
			// If no state element, we don't have a valid atomic group
			success = ((state != null) && validHandle.get() && validKey.get());
		}
		else
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.VALIDATE_HANDLE);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}
			if (success)
			{
				// check reply
				validHandle.set(! m_msg.getKey().equals(SaStateMessage.INVALID_HANDLE_REPLY));
				// A key counts as valid only when the handle does. An INVALID_HANDLE_REPLY clears
				// both flags, an INVALID_KEY_REPLY clears only the key flag, and any other reply
				// key, SUCCESSFUL_REPLY included, sets both. The result then equals the key flag.
				validKey.set(validHandle.get() && (! m_msg.getKey().equals(SaStateMessage.INVALID_KEY_REPLY)));
				
				success = validKey.get();
			}
		}

		return success;
	}


	/**
	 * Check for the existance of a named variable within an atomic group
	 * 
	 * @param name     Variable name
	 * @return        true or false
	 */
	public synchronized boolean variableExists(String name)
	{
		// Presume failure until proven otherwise
		boolean success = false;

		if (m_state != null)
		{
			// If local state information...

			SaBoolean validHandle = new SaBoolean(true);
			SaBoolean validKey = new SaBoolean(true);
			SaStateElement state = null;
			SaHashtable pairs = null;
			String value = null;
	
			// Find the state element and optionally validate it
			state = m_state.lookupElement(m_handle, m_key, validHandle, validKey);
	
			// If no state element, we don't have a valid atomic group
			success = ((state != null) && validHandle.get() && validKey.get());

			if (success)
			{
				// Get a handle to the state element's variables
				pairs = state.getVariables();
		
				// If state information is damaged, we don't have a valid atomic group
				success = (pairs == null) ? false : true;
			}

			// A name mapped to null counts as missing.
			if (success)
			{
				// Query the value
				value = (String)(pairs.get(name));

				// Is there such a variable?
				success = (value == null) ? false : true;
			}
		}
		else 
		{
			// No local state
			// Use remote state information

			// Clear old message contents
			m_msg.clear();
			
			// Set the action, handle, and key
			m_msg.setAction(SaStateMessage.VARIABLE_EXISTS);
			m_msg.setHandle(m_handle);
			m_msg.setKey(m_key);
	
			// Add the variable name to the message
			m_msg.addItem(internalize(name));

			// Write the message
			success = m_msg.write(m_output);

			// If can't write
			if (!success)
			{
				if (getKeepStateServerConnectionOpen())
				{
					// and we think the connection should be open, open it and try again
					success = init(m_app, m_host, m_port, m_asmPort);
					
					if (success)
					{
						success = m_msg.write(m_output);
					}
				}
			}
					

			if (success)
			{
				// read reply
				success = m_msg.read(m_input);
			}
			if (success)
			{
				// check reply
				success = m_msg.getKey().equals(SaStateMessage.SUCCESSFUL_REPLY);
			}
		}

		return success;
	}
}
