/*
 * A sample multicast listener that prints each message's length and server id and then sleeps
 * three seconds. Its main registers the listener under an empty subject, sets the listening
 * interface from the first argument if one is given, turns on the pool manager, and listens.
 */
package TorreNo.messaging;

public class SaMultiCast implements SaIMessageListener
	{
	public SaMultiCast()
		{
		}
                                                             
	public boolean SaProcessMessage(String msg,SaMessageContext msgCtx)
		{
                System.out.println("LEN=" + msg.length());
		
		// getServerId parses the context header and prints null if that parse fails.
		System.err.println("ServerId=" + msgCtx.getServerId());
		
		try
			{
			Thread.sleep(3000);  //simulate a long running job
			}
		catch (Exception e)
			{
			}
		
		return(true);
		}  //SaProcessMessage()

	public static void main(String[] args)
		{ 
		try
			{
			SaBroadCastDriver dr = new SaBroadCastDriver();

			dr.SaAddMultiListener("",new SaMultiCast());
			if (args.length > 0)  //the interface to listen on, e.g. 127.0.0.1
				dr.setMultiInterface(SaBroadCastDriver.SaGetAddressFromString(args[0]));
			
			dr.setUsePoolManager(true);

			dr.SaListenForMulti();

			Thread.sleep(10000000);
			
			dr.SaStopMulti();
			
			Thread.sleep(10000000);

			System.exit(0);
			}  //try
		catch (Exception e)
			{
			System.err.println(e.getMessage());
			e.printStackTrace();
			}
		}  //main()
	};  //class SaMultiCast
