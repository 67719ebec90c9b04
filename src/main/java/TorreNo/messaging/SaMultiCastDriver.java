/*
 * A send-side test harness. benchmark builds a 300-character payload and sends it five times under
 * the subjects TOPIC0 to TOPIC4 through SaBroadCastDriver.SaSendMessage. Along the way it reads
 * two files only to print their lengths. Any exception is swallowed, and benchmark still returns
 * true.
 */
package TorreNo.messaging;

import TorreNo.SaAppBase;

public class SaMultiCastDriver
	{
	public static boolean benchmark()
		{
		try
			{
			int conf = 1;
			int size = 300;
			int times = 5;
			
			StringBuffer sb = new StringBuffer();
			int i = 0;
			
			// Appends one '1' per pass, so the payload is 300 characters long and BLEN prints 300.
			for (i = 0; i < size; ++i)
				sb.append("1");
			
			String buffer = sb.toString();
			
			System.err.println("BLEN=" + buffer.length());
			
			String code = SaAppBase.SaReadFileToString(null,"D:\\message.XML");
			
			System.err.println("LEN=" + code.length());

			String bcode = SaAppBase.SaReadFileToString(null,"D:\\inetpub\\wwwroot\\saclasses\\TorreNo\\SaAppBase.java");

			System.err.println("LLEN=" + bcode.length());

			SaBroadCastDriver dr = new SaBroadCastDriver();
			
			// SaInitServerData is called once, before any send.
			dr.SaInitServerData();
	
			int t = 0;
			boolean flag = false;
			
			for (t = 0; t < times; ++t)
				{
				// The subject changes each pass, from TOPIC0 through TOPIC4, while the payload
				// stays the same.
				flag = dr.SaSendMessage("TOPIC" + t,buffer,true,conf);
				}
			}
		catch (Exception e)
			{
			}

		return(true);
		}  //benchmark()

	public static void main(String[] args)
		{
		if (benchmark())
			System.exit(0);
		
		try
			{
			int conf = 1;
			
			SaBroadCastDriver dr = new SaBroadCastDriver();

			dr.SaInitServerData();
			
			int t = 0;
			boolean flag = false;

			for (t = 0; t < 30; ++t)
				{
			flag = dr.SaSendMessage("TOPIC" + t,"Message of the day from dana",true,conf);
				}
			
			flag = dr.SaMultiCastMessage("","hello");

			flag = dr.SaMultiCastMessage("sub","");

			flag = dr.SaMultiCastMessage("","");
			
			String code = SaAppBase.SaReadFileToString(null,"D:\\inetpub\\wwwroot\\saclasses\\TorreNo\\SaAppBase.java");
				
			System.err.println("LEN=" + code.length());

			for (t = 0; t < 6; ++t)
				{
				flag = dr.SaMultiCastMessage("1", "1",conf);

				// Sends with a 70-character subject.
				flag = dr.SaSendMessage("1234567890123456789012345678901234567890123456789012345678901234567890","code",true,conf);
				
				flag = dr.SaMultiCastMessage("2","12",conf);
				}

			// Only the last call's result decides whether main prints HERE and exits.
			if (flag)
				{
				System.err.println("HERE");
				System.exit(0);
				}
			
			}
		catch (Exception e)
			{
			System.err.println(e.getMessage());
			e.printStackTrace();
			}
		} //main()
	}  //class SaMultiCastDriver
