package TorreNo.ulf;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;

/** Job 1: the engine starts from a ULF document, and a POST to its HTTP listener runs through an application. */
public class ListenerEngineTest
{
	static final String RECEIPT = "/TorreNo.testapps.ReceiptApp.class";

	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** Starts an engine on the given listener elements. */
	static SaListenerEngine engine(String listeners)
	{
		SaListenerEngine engine = new SaListenerEngine();
		assertTrue(engine.initFromXmlString("<?xml version=\"1.0\"?><ULF>" + listeners + "</ULF>"));
		return engine;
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

	@Test
	public void postedDocumentRunsThroughAnApplicationAndComesBack() throws Exception
	{
		int port = freePort();
		engine("<Listener className='TorreNo.ulf.SaHttpListener' synchronous='true' httpPort='" + port + "'>"
		     + "<Executor className='TorreNo.ulf.SaDefaultRequestExecutor'/><OutputDevice className='TorreNo.ulf.SaHttpOutputObject'/></Listener>");
		assertEquals("<receipt><order>milk</order></receipt>",
			post(port, RECEIPT, "application/x-www-form-urlencoded", "SaDoc=%3Corder%3Emilk%3C%2Forder%3E&x=1"));
		assertEquals("<receipt><order>tea</order></receipt>", post(port, RECEIPT, "text/xml", "<order>tea</order>"));
	}
}
