/*
 * A sample listener that prints the length of each message it receives. Its main registers that
 * listener with a SaBroadCastDriver under an empty subject, asks the driver to listen, and then
 * sleeps before stopping it.
 */
package TorreNo.messaging;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SaBroadCast implements SaIMessageListener
	{
	public SaBroadCast()
		{
		}
                                                             
	/**
	 * Returns true for every message whatever its content, and never reads msgCtx, so no context
	 * header is parsed here.
	 */
	public boolean SaProcessMessage(String msg,SaMessageContext msgCtx)
		{
                System.out.println("LEN=" + msg.length());
		
		return(true);
		}

	public static void main(String[] args)
		{ 
		try
			{
			SaBroadCastDriver dr = new SaBroadCastDriver();

			dr.SaAddBroadcastListener("",new SaBroadCast());

			dr.SaListenForBroadCast();

			// Ten million milliseconds, about 2.8 hours, on the main thread while the driver
			// handles incoming traffic.
			Thread.sleep(10000000);
			
			dr.SaStopBroadCast();
			
			Thread.sleep(10000000);

			System.exit(0);

			System.err.println("LISTENING");
			
			DatagramSocket ms = new DatagramSocket(5002);
			
			InetAddress addr = InetAddress.getLocalHost();
			
			while (true)
				{
				byte[] buf = new byte[32768];

				DatagramPacket dp = new DatagramPacket(buf,buf.length);

				ms.receive(dp);

				byte[] data = dp.getData();

				int len = dp.getLength();

				System.err.println("LEN->"	+ len + "<-");

				String val = new String(data,0,len);
				
				System.err.println("GOT->");
				
				System.out.print(val);
				
				System.err.println("<-");
				}  //while (true)
			}  //try
		catch (Exception e)
			{
			System.err.println(e.getMessage());
			e.printStackTrace();
			}
		}  //main()
	}  //class SaBroadCast
