package TorreNo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
* The application state server (state mode 1, default of [StateServer] stateClass).
*
* Keeps the SaState atomic groups in an SaStateInformation table, as the UBS does
* for its local state, and answers the SaStateMessage protocol over TCP, one
* thread per connection. A stale group is dropped by the SaStateTimeout reaper
* or by the Timeout action.
*
* Start: java TorreNo.SaStateServer [-port &lt;port&gt;]
*/
public class SaStateServer implements Runnable
{
	public static final int DEFAULT_PORT = 12000;

	protected SaServerMonitor m_monitor;
	protected SaStateInformation m_state;
	protected SaStateTimeout m_timeout;
	protected ServerSocket m_socket;


	public SaStateServer (ServerSocket aSocket)
	{
		m_socket = aSocket;
		m_monitor = new SaServerMonitor ();
		m_monitor.init ();
		m_state = new SaStateInformation ();
		m_state.init ();
		m_timeout = new SaStateTimeout (m_monitor, m_state, SaStateTimeout.DEFAULT_PERIOD);
	}


	/**
	* Answers one request of the SaStateMessage protocol.
	*/
	protected SaStateMessage answer (SaStateMessage aRequest)
	{
	SaStateMessage aReply = new SaStateMessage ();
	String anAction = aRequest.getAction ();
	Vector aList = aRequest.getList ();
	int aHandle = aRequest.getHandle ();
	String aResult = SaStateMessage.SUCCESSFUL_REPLY;
	SaBoolean aValidHandle = new SaBoolean (false);
	SaBoolean aValidKey = new SaBoolean (false);
	SaStateElement anEle = null;
	String aValue = null;

		aReply.setAction (anAction);

		try
		{
			if (anAction.equals (SaStateMessage.CREATE_HANDLE))
			{
				long aTimeout = SaStateMessage.DEFAULT_TIMEOUT;
				if (aList.size () > 0)
					aTimeout = Long.parseLong ((String)aList.elementAt (0));

				if (aHandle == SaStateMessage.DEFAULT_HANDLE)
					aHandle = m_state.allocateHandle (aHandle);

				anEle = new SaStateElement ();
				anEle.init (aHandle, aRequest.getKey (), aTimeout);
				if ((aHandle == SaStateMessage.DEFAULT_HANDLE) || (m_state.insertElement (anEle) == false))
					aResult = SaStateMessage.FAILURE_REPLY;
			}

			else if (anAction.equals (SaStateMessage.DESTROY_HANDLE))
				m_state.removeElement (aHandle);

			else if (anAction.equals (SaStateMessage.DESTROY_ALL_HANDLES))
				m_state.init ();

			else if (anAction.equals (SaStateMessage.DESTROY_STALE_HANDLES))
				m_state.timeoutElements ();

			else if (anAction.equals (SaStateMessage.PING_SERVER))
				;

			else if (anAction.equals (SaStateMessage.SHUTDOWN_SERVER))
				shutdown (0);

			else if (anAction.equals (SaStateMessage.KILL_SERVER))
				shutdown (1);

			else if (anAction.equals (SaStateMessage.SET_HANDLE_TIMEOUT)
				|| anAction.equals (SaStateMessage.VALIDATE_HANDLE)
				|| anAction.equals (SaStateMessage.VARIABLE_EXISTS)
				|| anAction.equals (SaStateMessage.INSERT_VARIABLE)
				|| anAction.equals (SaStateMessage.UPDATE_VARIABLE)
				|| anAction.equals (SaStateMessage.DELETE_VARIABLE)
				|| anAction.equals (SaStateMessage.QUERY_VARIABLE))
			{
				anEle = m_state.lookupElement (aHandle, aRequest.getKey (), aValidHandle, aValidKey);

				if (aValidHandle.get () == false)
					aResult = SaStateMessage.INVALID_HANDLE_REPLY;

				else if (aValidKey.get () == false)
					aResult = SaStateMessage.INVALID_KEY_REPLY;

				else if (anAction.equals (SaStateMessage.SET_HANDLE_TIMEOUT))
					m_state.touchElement (anEle, Long.parseLong ((String)aList.elementAt (0)));

				else if (anAction.equals (SaStateMessage.VARIABLE_EXISTS))
				{
					if (anEle.getVariables ().get (aList.elementAt (0)) == null)
						aResult = SaStateMessage.FAILURE_REPLY;
				}

				else if (anAction.equals (SaStateMessage.INSERT_VARIABLE))
					anEle.add (aList.elementAt (0), aList.elementAt (1));

				else if (anAction.equals (SaStateMessage.UPDATE_VARIABLE))
					anEle.put (aList.elementAt (0), aList.elementAt (1));

				else if (anAction.equals (SaStateMessage.DELETE_VARIABLE))
					anEle.remove (aList.elementAt (0));

				else if (anAction.equals (SaStateMessage.QUERY_VARIABLE))
				{
					aValue = (String)anEle.getVariables ().get (aList.elementAt (0));
					if (aValue == null)
						aResult = SaStateMessage.FAILURE_REPLY;
					else
						aReply.addPair ((String)aList.elementAt (0), aValue);
				}
			}

			else
				aResult = SaStateMessage.INVALID_ACTION_REPLY;
		}

		/* A missing or malformed item of the request */
		catch (RuntimeException anEx)
		{
			aResult = SaStateMessage.FAILURE_REPLY;
		}

		aReply.setHandle (aHandle);
		aReply.setKey (aResult);
		return (aReply);
	}


	/**
	* Accepts connections until Stop or Kill, then returns the shutdown status.
	*/
	public int execute ()
	{
		m_timeout.start ();

		while (m_monitor.shutdownInitiated () == false)
		{
			try
			{
				Thread aThread = new Thread (new Connection (m_socket.accept ()), "SaStateServer");
				aThread.setDaemon (true);
				aThread.start ();
			}

			catch (IOException anIoe)
			{
				if (m_monitor.shutdownInitiated () == false)
					SaDebug.log (this, "execute", "Accept failed.", anIoe);
			}
		}

		m_timeout.interrupt ();
		return (m_monitor.shutdownStatus ());
	}


	public static void main (String args[])
	{
	int aPort = DEFAULT_PORT;

		for (int i = 0; i < args.length - 1; i++)
			if (args[i].equalsIgnoreCase ("-port"))
				aPort = Integer.parseInt (args[i + 1]);

		try
		{
			SaStateServer aServer = new SaStateServer (new ServerSocket (aPort));
			System.out.println ("Starting state server TorreNo.SaStateServer on port " + aPort);
			System.exit (aServer.execute ());
		}

		catch (IOException anIoe)
		{
			System.err.println ("TorreNo.SaStateServer: cannot listen on port " + aPort + ": " + anIoe);
			System.exit (1);
		}
	}


	public void run ()
	{
		execute ();
	}


	public void shutdown (int aStatus)
	{
		m_monitor.initiateShutdown (aStatus);

		try
		{
			m_socket.close ();
		}

		catch (IOException anIoe)
		{
		}
	}


	/**
	* One client connection: reads requests and writes replies until the client
	* closes it. The plain PING / SHUTDOWN / KILL requests (C.SaPingSocketServer)
	* get their plain reply and end the connection.
	*/
	protected class Connection implements Runnable
	{
		protected Socket m_client;


		public Connection (Socket aClient)
		{
			m_client = aClient;
		}


		public void run ()
		{
		SaStateMessage aRequest = new SaStateMessage ();
		String anAction = null;

			try
			{
				DataInputStream anInput = new DataInputStream (new BufferedInputStream (m_client.getInputStream ()));
				PrintStream anOutput = new PrintStream (new BufferedOutputStream (m_client.getOutputStream ()));

				while (aRequest.read (anInput) == true)
				{
					anAction = aRequest.getAction ();

					if (anAction.equals (SaStateMessage.PING_REQUEST))
						anOutput.print (SaStateMessage.PING_REPLY);

					else if (anAction.equals (SaStateMessage.SHUTDOWN_REQUEST))
					{
						anOutput.print (SaStateMessage.SHUTDOWN_REPLY);
						shutdown (0);
					}

					else if (anAction.equals (SaStateMessage.KILL_REQUEST))
					{
						anOutput.print (SaStateMessage.KILL_REPLY);
						shutdown (1);
					}

					else if (answer (aRequest).write (anOutput) == true)
						continue;

					break;
				}

				anOutput.flush ();
			}

			catch (IOException anIoe)
			{
			}

			try
			{
				m_client.close ();
			}

			catch (IOException anIoe)
			{
			}
		}
	}

}
