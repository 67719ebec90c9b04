/*
 * Receives UDP datagrams on a port, either as a plain socket or after joining a multicast group,
 * and passes each payload to a SaIMessageHandler from one background thread. SaListen opens the
 * socket and starts the thread. run loops on receive until an exception, decoding each packet with
 * the platform default charset. SaStop interrupts the thread and closes the socket, which makes a
 * blocked receive throw and so ends the loop.
 */
package TorreNo.messaging;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class SaMessageServer implements Runnable
	{
	protected DatagramSocket m_dgs;
	protected MulticastSocket m_mcs;
	protected boolean m_multi;
	protected InetAddress m_addr;
	protected SaIMessageHandler m_handler;
	protected int m_port;
	protected Thread m_thread;
	protected int m_count;
	/** The interface a multicast listener joins on (null: the system's default). */
	protected InetAddress m_interface;
	
	public SaMessageServer()
		{
		m_dgs = null;
		m_mcs = null;
		m_count = 0;
		}
		
	public synchronized boolean SaListen(InetAddress addr,int port,boolean multi,SaIMessageHandler handler)
		{
		// A second call while already listening returns true and keeps the first settings.
		if (m_thread != null)
			return(true);

		if (handler == null)
			return(false);
		
		m_handler = handler;
		m_multi = multi;
		m_port = port;
		m_addr = addr;
		
		try
			{
			if (multi)
				{
				m_mcs = new MulticastSocket(m_port);
				// setInterface must be called before SaListen to take effect, because the
				// interface is applied only here, when the socket is created.
				if (m_interface != null)
					m_mcs.setInterface(m_interface);

				m_mcs.joinGroup(m_addr);

				m_thread = new Thread(this);

				m_thread.start();
				}
			else
				{
				m_dgs = new DatagramSocket(m_port);

				m_thread = new Thread(this);

				m_thread.start();
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			
			return(false);
			}
		
		return(true);
		}  //boolean SaListen()

	public synchronized void setInterface(InetAddress addr)
		{
		m_interface = addr;
		}

	public boolean SaStop()
		{
		if (m_thread == null)
			return(true);

		m_thread.interrupt();

		m_thread = null;

		try
			{
			if (m_dgs != null)
				{
				m_dgs.close();
				m_dgs = null;
				}

			if (m_mcs != null)
				{
				m_mcs.leaveGroup(m_addr);
				m_mcs.close();
				m_mcs = null;
				}
			}
		catch (Exception e)
			{
			}
	
		return(true);
		}  //SaStop()

	public void finalize()
		{
		try
			{
			if (m_dgs != null)
				{
				m_dgs.close();
				m_dgs = null;
				}

			if (m_mcs != null)
				{
				m_mcs.leaveGroup(m_addr);
				m_mcs.close();
				m_mcs = null;
				}
			}
		catch (Exception e)
			{
			}
		}  //finalize()
	
	public void run()
		{ 
		try
			{
			System.err.println("LISTENING");			
			
			while (true)
				{
				// A fresh 32768-byte buffer for each packet; a longer datagram is cut to that
				// size.
				byte[] buf = new byte[32768];

				DatagramPacket dp = new DatagramPacket(buf,buf.length);

				if (m_multi)
					m_mcs.receive(dp);
				else
					m_dgs.receive(dp);

				byte[] data = dp.getData();

				int len = dp.getLength();

				String val = new String(data,0,len);

				// The handler runs on this receive thread, so a slow handler delays the next
				// receive.
				m_handler.SaProcessMessage(val,m_multi);
				}  //while (true)
			}  //try
		catch (Exception e)
			{
			System.err.println(e.getMessage());
			e.printStackTrace();
			}
		}  //run()
	};  //class SaMessageServer
