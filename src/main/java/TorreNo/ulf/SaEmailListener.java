/*
 * Accepts SMTP connections on a configurable port and turns each received mail into a request for
 * the listener engine. listen opens a server socket, greets each client and hands it to an
 * SMTPMailTransport running on its own thread, with this object registered for received messages.
 * messageReceived then passes the trimmed body, plus the sender as reply address in args, to the
 * engine. stopListening sets a stop flag and closes the socket, which ends the blocking accept.
 */
package TorreNo.ulf;

import TorreNo.SaHashtable;
import TorreNo.email.IAddress;
import TorreNo.email.MessageReceivedEvent;
import TorreNo.email.MessageReceivedListener;
import TorreNo.email.smtp.SMTPCommandReply;
import TorreNo.email.smtp.SMTPMailConnector;
import TorreNo.email.smtp.SMTPMailTransport;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SaEmailListener extends SaDefaultListener 
	implements MessageReceivedListener
{
    static final int MAIL_SERVER_PORT = 25;

    static final String ident_string = new String("220 mail.example SMTP Server (Example XML Server 1.0a) ready\r\n");

	/**
	 * Starts at 25 and is replaced by the mailPort property when listen runs.
	 */
	protected int m_port=MAIL_SERVER_PORT;
	protected ServerSocket m_serverSocket;
	protected boolean m_stop;
	protected boolean m_useToAddressesAsUrlSpec;
	
	public static final String SA_MAIL_PORT = new String("mailPort");
	public static final String SA_REPLY_MAIL_ADDRESS = SaEmailOutputObject.SA_REPLY_MAIL_ADDRESS;
	public static final String SA_MAIL_SUBJECT = SaEmailOutputObject.SA_MAIL_SUBJECT;

	public static final String USE_TO_ADDRESS_AS_APP_NAME = new String("useToAddressesAsUrlSpec");
		
	/**
	 * Closing the server socket makes a blocked accept throw, which listen catches to leave its
	 * loop.
	 */
	public void cleanup()
	{
		try
		{ 
			if(m_serverSocket != null)
				m_serverSocket.close(); 
		}
		catch(Exception e){}

		m_serverSocket=null;
	}
	
	protected void finalize()
	{
		cleanup();
	}
	
	public String[][] getPropertyInfo()
	{
		String[][] info={
			{SA_MAIL_PORT,"The port that the mail server is listening on.","java.lang.Integer",MAIL_SERVER_PORT+"","(1,65536)",null},
			{USE_TO_ADDRESS_AS_APP_NAME,"If true, runs the doc through each application listed in the to address field of the mail message.",
				"java.lang.Boolean","false",SaUlfUtils.TRUE_FALSE,null},
		};
		
		return info;
	}
	
	public boolean listen()
	{
		if (m_props != null)
		{
			String value = m_props.getProperty(SA_MAIL_PORT);
			// This parse sits outside the try, so a non-numeric mailPort throws
			// NumberFormatException out of listen.
			if (value != null)
				m_port = Integer.parseInt(value);
			value = m_props.getProperty(USE_TO_ADDRESS_AS_APP_NAME);
			if (value != null && (value.startsWith("t") || value.startsWith("T")))
				m_useToAddressesAsUrlSpec = true;
		}
		
		boolean ret=true;
		
		try
		{
			m_serverSocket = new ServerSocket(m_port);
			
			// the stop flag set by stopListening() is checked
			// after each accepted connection
			
            while(true)
            {
				// Without an engine there is nowhere to send messages, so the loop ends and listen
				// returns false.
				if(m_engine == null)
				{
					ret=false;
					break;
				}
				
				if(m_serverSocket == null)
				{
					ret = false;
					break;
				}
				
				Socket clientSocket = m_serverSocket.accept();
				
                new SMTPMailConnector();

				// remote socket ...
 
				try
				{
					clientSocket.getOutputStream().write(ident_string.getBytes(), 0, ident_string.length());

					SMTPMailTransport tp = new SMTPMailTransport();                
					Thread t = new Thread(tp);

					tp.m_socket=clientSocket; // remote socket passed in to mail transport...
                
					tp.addMessageReceivedListener(this);                
					t.start();
				}
				catch(IOException e)
				{
					try { clientSocket.close(); } catch(IOException ce) {}
				}
                
				// The flag is read under the same lock stopListening uses to set it. If
				// stopListening closed the socket first, accept throws instead and the catch below
				// ends the loop.
				synchronized(this)
				{
	                if(m_stop)
					{
						ret = true;
						break;            
					}    
				}                
            }
		}
		catch(Throwable t)
		{
			// An exception during a requested stop is expected and not printed. Either way listen
			// returns true.
			if(!m_stop)
				System.err.println( "ERROR : " + t.getMessage());
			ret=true;
		}

		cleanup();
				
		return ret;
	}
	
	public void messageReceived(MessageReceivedEvent evt)
		throws SMTPCommandReply
	{
		SMTPMailConnector msg = (SMTPMailConnector) evt.getSource();
		IAddress[] to_addrs=msg.getToAddresses();

		if(msg == null)
			return;
				
		// stuff reply address (and subject) in args..
		SaHashtable args=new SaHashtable();
		
		try
		{
			String docString = new String(msg.getBody().trim());
			
			// Each recipient whose name passes isAppName becomes a separate request routed by
			// PATH_INFO; for example, recipient name state gives "/state.class". Other recipients
			// are skipped.
			if(m_useToAddressesAsUrlSpec)
			{
				for(int i=0;i<to_addrs.length;i++)
				{
					if(!isAppName(to_addrs[i].getName()))
						continue;
					args = new SaHashtable();
					args.put(SA_REPLY_MAIL_ADDRESS,msg.getFromAddress().toString());
					args.put(SA_MAIL_SUBJECT,"Reply from dispatch to " + to_addrs[i].getName());
					SaHashtable env = new SaHashtable();
					env.put("PATH_INFO","/" + to_addrs[i].getName() + ".class");
					m_engine.process(docString,env,args,this,null,msg);
				}
			}
			else
			{
				args.put(SA_REPLY_MAIL_ADDRESS,msg.getFromAddress().toString());
				// A single request is made with no environment, so the default executor falls back
				// to its urlSpec property.
				m_engine.process(docString,null,args,this,null,msg);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Accepts only non-empty names without a slash, backslash, "..", or colon, so the name forms a
	 * single path segment.
	 */
	private static boolean isAppName(String name)
	{
		return name != null && name.length() > 0
			&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
			&& name.indexOf("..") < 0 && name.indexOf(':') < 0;
	}
	
	/**
	 * Sets the flag under the lock, then closes the socket so a thread blocked in accept wakes up.
	 */
	public boolean stopListening()
	{
		// signal the accept loop to stop
		synchronized(this)
		{
			m_stop=true;
		}
		cleanup();	// releases a pending accept
		
		return true;
	}
}
