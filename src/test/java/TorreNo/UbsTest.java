package TorreNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The UBS as SaUbs runs it: start/PING/SHUTDOWN, requests to applications, sessions (state mode 0). */
public class UbsTest
{
	static final String HELLO = "/TorreNo.testapps.HelloApp.class";
	static final String COUNTER = "/TorreNo.testapps.CounterApp.class";
	static final String AFFINITY = "HTTP_BLUESTONE=host=127.0.0.1;port=80";

	static UbsTestSupport s_ubs;

	@BeforeClass
	public static void startUbs() throws Exception
	{
		s_ubs = UbsTestSupport.start("[applications]\nhello=TorreNo.testapps.HelloApp.class\n");
	}

	@AfterClass
	public static void stopUbs() throws Exception
	{
		s_ubs.shutdown();
	}

	/** The Set-cookie values of a reply, joined as a browser sends them back. */
	static String cookies(String reply)
	{
		StringBuilder sb = new StringBuilder();
		Matcher m = Pattern.compile("Set-cookie: (\\S+)").matcher(reply);
		while (m.find())
			sb.append(sb.length() == 0 ? "" : "; ").append(m.group(1));
		return sb.toString();
	}

	@Test
	public void startPingShutdown() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("");
		assertEquals("Sapphire_Protocol=Sapphire4.0\n\nHello\n\n\n", ubs.send("PING\n\n\n".getBytes()));
		assertTrue(ubs.send("SHUTDOWN\n\n\n".getBytes()).endsWith("Goodbye\n\n\n"));
		ubs.shutdown();
		assertFalse(ubs.ping());
	}

	@Test
	public void requestReturnsPage() throws Exception
	{
		String reply = s_ubs.request(HELLO, "name=Ann", null, "city=Oslo");
		assertTrue(reply, reply.startsWith("Sapphire_Protocol=Sapphire4.0\n\n"));
		assertTrue(reply, reply.contains("Content-type: text/html\n"));
		assertTrue(reply, reply.contains("X-Hello: yes\n"));
		assertTrue(reply, reply.contains("\n\n<html><body>\nHello Ann from Oslo\n</body></html>"));
	}

	@Test
	public void sessionKeepsInstanceAndState() throws Exception
	{
		String reply = s_ubs.request(COUNTER, null, null, null, AFFINITY);
		assertTrue(reply, reply.contains("count=1 hits=1"));
		reply = s_ubs.request(COUNTER, null, cookies(reply), null, AFFINITY);
		assertTrue(reply, reply.contains("count=2 hits=2"));
		reply = s_ubs.request(COUNTER, null, cookies(reply), null, AFFINITY);
		assertTrue(reply, reply.contains("count=3 hits=3"));
	}

	@Test
	public void sessionTimesOut() throws Exception
	{
		long period = SaSessionTimeout.DEFAULT_PERIOD;
		SaSessionTimeout.DEFAULT_PERIOD = 1;
		UbsTestSupport ubs = UbsTestSupport.start("[sapphire]\nsessionTimeout=10\n");
		SaSessionTimeout.DEFAULT_PERIOD = period;
		try
		{
			String reply = ubs.request(COUNTER, null, null, null, AFFINITY);
			reply = ubs.request(COUNTER, null, cookies(reply), null, AFFINITY);
			assertTrue(reply, reply.contains("count=2 hits=2"));
			Thread.sleep(12000);
			reply = ubs.request(COUNTER, null, cookies(reply), null, AFFINITY);
			assertTrue(reply, reply.contains("count=3 hits=1"));
		}
		finally
		{
			ubs.shutdown();
		}
	}

	@Test
	public void stateWithoutAffinityKeepsVariablesNotInstance() throws Exception
	{
		String reply = s_ubs.request(COUNTER, null, null, null);
		reply = s_ubs.request(COUNTER, null, cookies(reply), null);
		assertTrue(reply, reply.contains("count=2 hits=1"));
	}

	@Test
	public void sessionFromOtherHostStartsNewInstance() throws Exception
	{
		String reply = s_ubs.request(COUNTER, null, null, null, AFFINITY);
		reply = s_ubs.request(COUNTER, null, cookies(reply), null, "HTTP_BLUESTONE=host=10.0.0.9;port=81");
		assertTrue(reply, reply.contains("hits=1"));
	}

	@Test
	public void cookieNameMatchesInLowerCase() throws Exception
	{
		String reply = s_ubs.request(COUNTER, null, null, null, AFFINITY);
		reply = s_ubs.request(COUNTER, null, cookies(reply).replace("SA_TorreNo.testapps.CounterApp", "sa_torreno.testapps.counterapp"), null, AFFINITY);
		assertTrue(reply, reply.contains("count=2 hits=2"));
	}

	@Test
	public void aliasNamesApplication() throws Exception
	{
		assertTrue(s_ubs.request("/hello", "name=Bo", null, null).contains("Hello Bo from"));
	}

	@Test
	public void badPostLengthLineIsRejected() throws Exception
	{
		String reply = s_ubs.send("Env-Length = 0\nContent = 3\n\n".getBytes());
		assertTrue(reply, reply.contains("Post length information is invalid."));
	}

	/** A class that is no application; its static initializer notes that it ran. */
	public static class NoApp
	{
		static
		{
			s_noAppInitialized = true;
		}
	}

	static volatile boolean s_noAppInitialized;

	@Test
	public void classThatIsNoApplicationIsRefused() throws Exception
	{
		String reply = s_ubs.request("/java.lang.Object.class", null, null, null);
		assertTrue(reply, reply.contains("is not inherited from TorreNo.SaApp"));
		reply = s_ubs.request("/TorreNo.UbsTest$NoApp.class", null, null, null);
		assertTrue(reply, reply.contains("is not inherited from TorreNo.SaApp"));
		assertFalse(s_noAppInitialized);
	}

	@Test
	public void secureAppNamesAllowOnlyConfiguredApplications() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("appnamesecure=true\n[applications]\nhello=TorreNo.testapps.HelloApp.class\n");
		try
		{
			assertTrue(ubs.request(HELLO, null, null, null).contains("does not name a configured application"));
			assertTrue(ubs.request("/hello", "name=Cy", null, null).contains("Hello Cy from"));
		}
		finally
		{
			ubs.shutdown();
		}
	}

	/** A binary file posted as multipart comes out byte for byte, through both upload handlers. */
	@Test
	public void uploadKeepsFileBytes() throws Exception
	{
		byte[] file = { 'a', (byte) 0xC3, (byte) 0xA9, 'b', (byte) 0xFF, 'c' };
		ByteArrayOutputStream post = new ByteArrayOutputStream();
		post.write(("--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.bin\"\r\n"
			+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("ISO-8859-1"));
		post.write(file);
		post.write("\r\n--XyZ--\r\n".getBytes("ISO-8859-1"));
		byte[] body = post.toByteArray();
		String ctype = "multipart/form-data; boundary=XyZ";

		SaFileUpload upload = new SaFileUpload();
		upload.setTempDir(System.getProperty("java.io.tmpdir"));
		assertTrue(upload.init(new DataInputStream(new ByteArrayInputStream(body)), ctype, body.length, 4096, "iso-8859-1"));
		assertArrayEquals(file, upload.getContent("f"));
		upload.cleanup();

		SaSmallFileUpload small = new SaSmallFileUpload();
		assertTrue(small.init(new DataInputStream(new ByteArrayInputStream(body)), ctype, body.length, 4096, "iso-8859-1"));
		assertArrayEquals(file, small.retContent("f"));
	}
}
