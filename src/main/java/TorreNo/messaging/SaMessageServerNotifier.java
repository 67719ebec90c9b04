/*
 * Hands one received datagram to a SaIMessageHandler on a new thread. SaNotify stores the packet,
 * handler and multicast flag and starts the thread, whose run decodes the packet as text and calls
 * the handler. DoNotifications returns false when the handler or the packet is missing.
 */
package TorreNo.messaging;

import java.net.DatagramPacket;

public class SaMessageServerNotifier implements Runnable
	{
	protected boolean m_multi;
	protected Thread m_thread;
	protected DatagramPacket m_dgp;
	SaIMessageHandler m_handler;

	public boolean DoNotifications()
		{
		if (m_handler == null || m_dgp == null)
			return(false);
		
		byte[] data = m_dgp.getData();

		int len = m_dgp.getLength();

		String val = new String(data,0,len);

		return(m_handler.SaProcessMessage(val,m_multi));
		}
	
	public boolean SaNotify(SaIMessageHandler handler, DatagramPacket dgp,boolean multi)
		{
		m_multi = multi;
		m_dgp = dgp; 
		m_handler = handler;
		
		m_thread = null;
		
		m_thread = new Thread(this);
			
		m_thread.start();
		
		return(true);
		}

	public void finalize()
		{
		m_thread = null;
		}

	public void run()
		{
		DoNotifications();
		}
	};  //class SaMessageServerNotifier
