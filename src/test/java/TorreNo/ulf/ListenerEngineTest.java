package TorreNo.ulf;

import static TorreNo.UbsTestSupport.freePort;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

/** The engine starts from a ULF document, and a POST to its HTTP listener runs through an application. */
public class ListenerEngineTest
{
	static final String RECEIPT = "/TorreNo.testapps.ReceiptApp.class";

	/** Starts an engine on the given listener elements. */
	public static SaListenerEngine engine(String listeners)
	{
		SaListenerEngine engine = new SaListenerEngine();
		assertTrue(engine.initFromXmlString("<?xml version=\"1.0\"?><ULF>" + listeners + "</ULF>"));
		return engine;
	}

	/**
	 * Stops each listener of the engine, which ends its thread, then connects once to each of ports.
	 */
	public static void stop(SaListenerEngine engine, int... ports)
	{
		for (Object listener : engine.m_listeners.keySet())
			((SaIListener) listener).stopListening();
		for (int port : ports)
		{
			try (Socket wake = new Socket("127.0.0.1", port))
			{
			}
			catch (java.io.IOException gone)
			{
			}
		}
	}

	static String read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toString("ISO-8859-1");
	}

	/** POSTs body to the listener, retrying while it is not yet listening, and returns the answer. */
	static String post(int port, String path, String type, String body) throws Exception
	{
		for (int i = 0; ; i++)
		{
			try
			{
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
				c.setDoOutput(true);
				c.setReadTimeout(20000);
				c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream())
				{
					out.write(body.getBytes("ISO-8859-1"));
				}
				assertEquals(200, c.getResponseCode());
				return read(c.getInputStream());
			}
			catch (java.net.ConnectException notYet)
			{
				if (i > 100)
					throw notYet;
				Thread.sleep(100);
			}
		}
	}

	/** Ten XML socket listeners come first: the HTTP listener is the eleventh, one more than the global pool has threads. */
	@Test(timeout = 60000)
	public void postedDocumentRunsThroughAnApplicationAndComesBack() throws Exception
	{
		int[] ports = new int[11];
		String others = "";
		for (int i = 1; i < ports.length; i++)
			others += "<Listener className='TorreNo.ulf.SaXmlSocketListener' synchronous='true' port='" + (ports[i] = freePort()) + "'/>";
		int port = ports[0] = freePort();
		SaListenerEngine engine = engine(others + "<Listener className='TorreNo.ulf.SaHttpListener' synchronous='true' httpPort='" + port + "'>"
		     + "<Executor className='TorreNo.ulf.SaDefaultRequestExecutor'/><OutputDevice className='TorreNo.ulf.SaHttpOutputObject'/></Listener>");
		try
		{
			assertEquals("<?xml version=\"1.0\"?>\n<receipt><order>milk</order></receipt>",
				post(port, RECEIPT, "application/x-www-form-urlencoded", "SaDoc=%3Corder%3Emilk%3C%2Forder%3E&x=1"));
			assertEquals("<?xml version=\"1.0\"?>\n<receipt><order>tea</order></receipt>", post(port, RECEIPT, "text/xml", "<order>tea</order>"));
			// header names in lower case
			try (Socket s = new Socket("127.0.0.1", port))
			{
				s.getOutputStream().write(("POST " + RECEIPT + " HTTP/1.0\r\ncontent-type: text/xml\r\ncontent-length: 18\r\n\r\n<order>tea</order>").getBytes("ISO-8859-1"));
				assertTrue(read(s.getInputStream()).endsWith("\r\n\r\n<?xml version=\"1.0\"?>\n<receipt><order>tea</order></receipt>"));
			}
			// a request without a body runs with no document, and one that fails to parse is closed
			try (Socket s = new Socket("127.0.0.1", port))
			{
				s.setSoTimeout(10000);
				s.getOutputStream().write(("GET " + RECEIPT + " HTTP/1.0\r\n\r\n").getBytes("ISO-8859-1"));
				assertTrue(read(s.getInputStream()).endsWith("\r\n\r\n<?xml version=\"1.0\"?>\n<receipt></receipt>"));
			}
			try (Socket s = new Socket("127.0.0.1", port))
			{
				s.setSoTimeout(10000);
				s.getOutputStream().write(("POST " + RECEIPT + " HTTP/1.0\r\ncontent-length: some\r\n\r\n").getBytes("ISO-8859-1"));
				assertEquals("", read(s.getInputStream()));
			}
			// a stop frees the port without a further connection
			stop(engine);
			for (int i = 0; ; i++)
			{
				try (java.net.ServerSocket again = new java.net.ServerSocket(port))
				{
					break;
				}
				catch (java.net.BindException busy)
				{
					if (i > 50)
						throw busy;
					Thread.sleep(100);
				}
			}
		}
		finally
		{
			stop(engine, ports);
		}
	}

	/** SaUlfUtils -help prints a class's ULF tag and property table. */
	@Test
	public void helpPrintsTheTagAndPropertyTable() throws Exception
	{
		java.io.PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(out, true, "ISO-8859-1"));
		try
		{
			SaUlfUtils.main(new String[] { "-help", "TorreNo.ulf.SaDefaultRequestExecutor" });
			SaUlfUtils.main(new String[] { "-help", "java.lang.Object" });
		}
		finally
		{
			System.setOut(old);
		}
		String text = out.toString("ISO-8859-1");
		assertTrue(text, text.contains("ULF TAG : Executor\n\nProperty INFO\n\nProperty Name : lbb\n"));
		assertTrue(text, text.contains("Property Name : urlSpec\n"));
		assertTrue(text, text.contains("Choices : true|false\n"));
		assertTrue(text, text.contains("className : java.lang.Object\nThe class is not part of the base ULF framework."));
	}
}
