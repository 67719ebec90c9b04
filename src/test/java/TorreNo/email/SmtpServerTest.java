/*
 * Checks the project's SMTP handling from both ends: receiving mail with SMTPMailTransport,
 * sending with it, and running mail through an application and mailing the result back. receive
 * runs the project receiver on one accepted socket and puts each received mail into a queue, which
 * tests poll with a deadline; send mails with javax.mail and retries until the server listens. One
 * test runs the SMTP Server in a child JVM that reaches a UBS through LBB client settings, and
 * another drives the ULF email listener in process; both check the reply that reaches a local
 * relay.
 */
package TorreNo.email;

import static org.junit.Assert.*;

import TorreNo.UbsTestSupport;
import TorreNo.email.smtp.SMTPAddress;
import TorreNo.email.smtp.SMTPMailConnector;
import TorreNo.email.smtp.SMTPMailTransport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** The SMTP server runs mailed documents through the application named by the recipient. */
public class SmtpServerTest
{
	/** Accepts one connection on server and receives its mail with the project's SMTP receiver. */
	static Thread receive(ServerSocket server, BlockingQueue<SMTPMailConnector> mails)
	{
		// The thread writes the 220 greeting itself, then hands the socket to the transport
		// through m_socket; run reads the commands, and each received mail's connector goes into
		// the queue.
		Thread t = new Thread(() -> {
			try (Socket s = server.accept())
			{
				s.getOutputStream().write("220 relay ready\r\n".getBytes("ISO-8859-1"));
				SMTPMailTransport transport = new SMTPMailTransport();
				transport.m_socket = s;
				// add throws when the queue is full, so each queue's capacity must match the
				// number of mails the test expects.
				transport.addMessageReceivedListener(e -> mails.add((SMTPMailConnector) e.getSource()));
				transport.run();
			}
			catch (Exception e)
			{
				// Failures are only printed; the test notices them through an empty queue.
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Mails text from ann@localhost with javax.mail, retrying while the server is not yet listening. */
	static void send(int port, String to, String text) throws Exception
	{
		Properties props = new Properties();
		props.put("mail.smtp.host", "127.0.0.1");
		props.put("mail.smtp.port", String.valueOf(port));
		MimeMessage mail = new MimeMessage(Session.getInstance(props));
		mail.setFrom(new InternetAddress("ann@localhost"));
		mail.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		mail.setSubject("order");
		mail.setText(text);
		// Up to 102 attempts about 100 ms apart, roughly 10 s, since the server may still be
		// starting in another process; the 102nd failure is rethrown.
		for (int i = 0; ; i++)
		{
			try
			{
				Transport.send(mail);
				return;
			}
			catch (javax.mail.MessagingException notYet)
			{
				if (i > 100)
					throw notYet;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void mailRunsThroughTheApplicationAndTheResultIsMailedBack() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("");
		Process server = null;
		try (ServerSocket relay = new ServerSocket(0))
		{
			File sapphire = Files.createTempDirectory("sapphire").toFile();
			// LBB client settings that send requests to this test's UBS; the child server gets the
			// ini path as an argument.
			File ini = UbsTestSupport.lbbClient(sapphire, "", ubs.port());
			BlockingQueue<SMTPMailConnector> replies = new ArrayBlockingQueue<>(1);
			receive(relay, replies);

			int port = UbsTestSupport.freePort();
			// The server runs in a child JVM with this JVM's class path; its arguments are its own
			// port, the ini file, and the relay host and port that replies go to.
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "TorreNo.email.smtp.Server", String.valueOf(port),
				ini.getPath(), "127.0.0.1", String.valueOf(relay.getLocalPort()));
			pb.environment().put("SAPPHIRE", sapphire.getPath());
			// The child's output goes to smtp.log in the temporary folder, so it stays out of the
			// test output.
			server = pb.redirectErrorStream(true).redirectOutput(new File(sapphire, "smtp.log")).start();

			// The recipient's local part names the application that the mailed document runs
			// through.
			send(port, "TorreNo.testapps.ReceiptApp@localhost", "<?xml version=\"1.0\"?>\n<order>milk</order>\n");

			// A null after 30 s means no reply reached the relay.
			SMTPMailConnector reply = replies.poll(30, TimeUnit.SECONDS);
			assertNotNull("no reply reached the relay", reply);
			// The reply goes back to the sender; getName gives the part before the @.
			assertEquals("ann", reply.getToAddresses()[0].getName());
			assertEquals("<?xml version=\"1.0\"?>\n<receipt><order>milk</order></receipt>\n", reply.getBody());
		}
		finally
		{
			// The child process is destroyed even when an assertion fails, then the UBS is
			// stopped.
			if (server != null)
				server.destroy();
			ubs.shutdown();
		}
	}

	/**
	 * Replies to each command, and DATA keeps the body from the XML declaration on, with dots
	 * unstuffed; a second mail on the connection goes to its own recipient only.
	 */
	@Test
	public void commandsAreAnsweredAndTheXmlBodyIsKept() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0))
		{
			BlockingQueue<SMTPMailConnector> mails = new ArrayBlockingQueue<>(2);
			Thread receiver = receive(server, mails);
			try (Socket s = new Socket("127.0.0.1", server.getLocalPort()))
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				OutputStream out = s.getOutputStream();
				assertTrue(in.readLine().startsWith("220"));
				// Each pair is a command and its expected reply code: EHLO is refused with 500,
				// MAIL FROM without angle brackets with 501, VRFY with 502; the first body has
				// lines before the XML declaration and a dot-stuffed line.
				String[][] dialogue = {
					{ "EHLO here", "500" }, { "HELO here", "250" }, { "NOOP", "250" },
					{ "MAIL FROM: ann@localhost", "501" }, { "MAIL FROM:<ann@localhost>", "250" },
					{ "RCPT TO:<Some.App@example.org>", "250" }, { "VRFY x", "502" }, { "DATA", "354" },
					{ "Subject: s\r\n\r\nnot xml\r\n<?xml version='1.0'?>\r\n..\r\n<a/>\r\n.", "250" },
					{ "MAIL FROM:<bob@localhost>", "250" }, { "RCPT TO:<Other.App@localhost>", "250" }, { "DATA", "354" },
					{ "<?xml version='1.0'?>\r\n<b/>\r\n.", "250" }, { "MAIL FROM:<>", "250" }, { "QUIT", "221" } };
				for (String[] step : dialogue)
				{
					out.write((step[0] + "\r\n").getBytes("ISO-8859-1"));
					out.flush();
					String line = in.readLine();
					// Multi-line replies mark every line but the last with '-' after the code, so
					// only the final line is checked.
					while (line.charAt(3) == '-')
						line = in.readLine();
					assertEquals(step[0], step[1], line.substring(0, 3));
				}
			}
			// Waits for the transport to finish after QUIT, so both mails are in the queue.
			receiver.join(5000);
			// Mails leave the queue in the order they were received.
			SMTPMailConnector mail = mails.poll(), second = mails.poll();
			assertEquals(1, second.getToAddresses().length);
			assertEquals("Other.App", second.getToAddresses()[0].getName());
			assertEquals("ann", mail.getFromAddress().getName());
			assertEquals("s", mail.getHeader("Subject"));
			assertEquals("example.org", mail.getToAddresses()[0].getLocation());
			// The header and the "not xml" line are dropped, ".." becomes "." and CRLF becomes
			// "\n".
			assertEquals("<?xml version='1.0'?>\n.\n<a/>\n", mail.getBody());
		}
	}

	/** A relay that refuses DATA is sent QUIT, and Send returns. */
	@Test(timeout = 20000)
	public void sendEndsWhenTheRelayRefusesData() throws Exception
	{
		try (ServerSocket relay = new ServerSocket(0))
		{
			Thread t = new Thread(() -> {
				try (Socket s = relay.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					s.getOutputStream().write("220 relay ready\r\n".getBytes("ISO-8859-1"));
					// The fake relay answers DATA with 554, QUIT with 221 and every other line
					// with 250, until the client closes.
					for (String line; (line = in.readLine()) != null; )
						s.getOutputStream().write((line.startsWith("DATA") ? "554 no\r\n" : line.startsWith("QUIT") ? "221 bye\r\n" : "250 ok\r\n").getBytes("ISO-8859-1"));
				}
				catch (Exception e)
				{
				}
			});
			t.setDaemon(true);
			t.start();
			SMTPMailConnector mail = new SMTPMailConnector();
			mail.setFromAddress(new SMTPAddress("ann@localhost"));
			mail.addToAddress(new SMTPAddress("bob@localhost"));
			try (Socket s = new Socket("127.0.0.1", relay.getLocalPort()))
			{
				// Returning at all is the check; nothing here inspects the result.
				new SMTPMailTransport().Send(mail, s);
			}
		}
	}

	/** The ULF email listener runs a mail through the recipient's application; the email output mails the result. */
	@Test
	public void emailListenerAndEmailOutput() throws Exception
	{
		try (ServerSocket relay = new ServerSocket(0))
		{
			BlockingQueue<SMTPMailConnector> replies = new ArrayBlockingQueue<>(1);
			receive(relay, replies);
			int port = UbsTestSupport.freePort();
			// The listener takes mail on port synchronously, uses the To address as the request's
			// URL spec, and its output device mails replies to the relay.
			TorreNo.ulf.SaListenerEngine engine = TorreNo.ulf.ListenerEngineTest.engine("<Listener className='TorreNo.ulf.SaEmailListener'"
				+ " synchronous='true' mailPort='" + port + "' useToAddressesAsUrlSpec='true'>"
				+ "<Executor className='TorreNo.ulf.SaDefaultRequestExecutor'/>"
				+ "<OutputDevice className='TorreNo.ulf.SaEmailOutputObject' ReplyMailHost='127.0.0.1' ReplyMailPort='"
				+ relay.getLocalPort() + "'/></Listener>");
			try
			{
				send(port, "TorreNo.testapps.ReceiptApp@localhost", "<?xml version=\"1.0\"?>\n<order>tea</order>\n");
				SMTPMailConnector reply = replies.poll(30, TimeUnit.SECONDS);
				assertNotNull("no reply reached the relay", reply);
				// Here the whole sender address is compared, not only its name.
				assertEquals("ann@localhost", reply.getToAddresses()[0].toString());
				assertEquals("<?xml version=\"1.0\"?>\n<receipt><order>tea</order></receipt>\n", reply.getBody());
			}
			finally
			{
				// Stops the engine even when an assertion fails.
				TorreNo.ulf.ListenerEngineTest.stop(engine, port);
			}
		}
	}
}
