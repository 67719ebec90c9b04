/*
 * Drives an FTP server over raw sockets. login opens the control connection and stores its reader
 * and writer in m_in and m_out; command, passive and upload then share them, so login must run
 * first in each test. Every transfer uses passive mode and a fresh data socket. The first test
 * runs SaXmlAppFTP as a child JVM backed by the UBS harness and fetches the result with RETR. The
 * second runs the FTP listener in this JVM and reads the result from a file.
 */
package TorreNo.ftp;

import static org.junit.Assert.*;

import TorreNo.UbsTestSupport;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

/** An uploaded document runs through the application named by the current folder; RETR gives the result. */
public class FtpServerTest
{
	BufferedReader m_in;
	OutputStream m_out;

	/** Sends one command on the control connection and returns the reply line. */
	String command(String line) throws Exception
	{
		// Each command goes out in ISO-8859-1, ends in CRLF, and is followed by reading exactly
		// one reply line, so a reply spread over several lines would leave lines for the next
		// read.
		m_out.write((line + "\r\n").getBytes("ISO-8859-1"));
		m_out.flush();
		return m_in.readLine();
	}

	/** PASV, then a connection to the port the server names. */
	Socket passive() throws Exception
	{
		String reply = command("PASV");
		assertTrue(reply, reply.startsWith("227"));
		// The text in parentheses is h1,h2,h3,h4,p1,p2. The host fields are ignored and the port
		// is p1*256+p2, so (127,0,0,1,195,80) gives 195*256+80 = 50000.
		String[] n = reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).split(",");
		return new Socket("127.0.0.1", Integer.parseInt(n[4]) * 256 + Integer.parseInt(n[5]));
	}

	/** Connects (retrying while the server starts), logs in and changes to the application's folder. */
	Socket login(int port) throws Exception
	{
		Socket control = UbsTestSupport.connect(port);
		control.setSoTimeout(20000);
		m_in = new BufferedReader(new InputStreamReader(control.getInputStream(), "ISO-8859-1"));
		m_out = control.getOutputStream();
		assertTrue(m_in.readLine().startsWith("220"));
		assertTrue(command("USER ann").startsWith("331"));
		assertTrue(command("PASS secret").startsWith("230"));
		assertTrue(command("CWD /TorreNo.testapps.ReceiptApp").startsWith("250"));
		return control;
	}

	/** STOR of text under name, in passive mode. */
	void upload(String name, String text) throws Exception
	{
		try (Socket data = passive())
		{
			// STOR is written without waiting for its reply. The data socket closes at the end of
			// the try block, which marks the end of the file, and only then are the 150 and 226
			// replies read from the control connection.
			m_out.write(("STOR " + name + "\r\n").getBytes("ISO-8859-1"));
			data.getOutputStream().write(text.getBytes("ISO-8859-1"));
		}
		assertTrue(m_in.readLine().startsWith("150"));
		assertTrue(m_in.readLine().startsWith("226"));
	}

	@Test
	public void uploadRunsThroughTheFolderApplicationAndRetrGivesTheResult() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("");
		Process server = null;
		try
		{
			File sapphire = Files.createTempDirectory("sapphire").toFile();
			File ini = UbsTestSupport.lbbClient(sapphire, "", ubs.port());
			int port = UbsTestSupport.freePort();
			// The child JVM reuses this JVM's java binary and class path, and gets the FTP port
			// and the settings file as its arguments.
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "TorreNo.ftp.SaXmlAppFTP", String.valueOf(port), ini.getPath());
			pb.environment().put("SAPPHIRE", sapphire.getPath());
			// The child's combined output goes to ftp.log in the temp folder, so a failed run can
			// be read there; the finally block destroys the process even when an assertion fails.
			server = pb.redirectErrorStream(true).redirectOutput(new File(sapphire, "ftp.log")).start();

			try (Socket c = login(port))
			{
				assertTrue(command("TYPE I").startsWith("200"));
				// An empty upload comes first, to show that a zero-byte document does not stop the
				// next one from being processed.
				upload("empty.xml", "");
				upload("order.xml", "<order>milk</order>");
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				try (Socket data = passive())
				{
					m_out.write("RETR order.xml\r\n".getBytes("ISO-8859-1"));
					// transferTo reads until the server closes the data connection, so the whole
					// result is in hand before the two replies are read.
					data.getInputStream().transferTo(result);
				}
				assertTrue(m_in.readLine().startsWith("150"));
				assertTrue(m_in.readLine().startsWith("226"));
				assertEquals("<?xml version=\"1.0\"?>\n<receipt><order>milk</order></receipt>", result.toString("ISO-8859-1"));
			}
		}
		finally
		{
			if (server != null)
				server.destroy();
			ubs.shutdown();
		}
	}

	/** The ULF FTP listener runs an upload through the folder's application (here to a file output), after an empty one. */
	@Test
	public void ftpListenerRunsTheUploadWhole() throws Exception
	{
		int port = UbsTestSupport.freePort();
		File dir = Files.createTempDirectory("ftp").toFile();
		// useCwdAsUrlSpec lets the CWD folder pick the application, and the file output device
		// writes the result to out.xml in the temp folder.
		TorreNo.ulf.SaListenerEngine engine = TorreNo.ulf.ListenerEngineTest.engine("<Listener className='TorreNo.ulf.SaFtpListener'"
			+ " synchronous='true' ftpPort='" + port + "' useCwdAsUrlSpec='true'><Executor className='TorreNo.ulf.SaDefaultRequestExecutor'/>"
			+ "<OutputDevice className='TorreNo.ulf.SaFileOutputObject' synchronous='true' dirName='" + dir.getPath()
			+ "' fileName='out.xml'/></Listener>");
		try
		{
			try (Socket c = login(port))
			{
				upload("empty.xml", "");
				upload("order.xml", "<order>tea</order>");
			}
			String expected = "<?xml version=\"1.0\"?>\n<receipt><order>tea</order></receipt>";
			assertEquals(expected, UbsTestSupport.awaitFile(new File(dir, "out.xml"), expected));
		}
		finally
		{
			TorreNo.ulf.ListenerEngineTest.stop(engine, port);
		}
	}
}
